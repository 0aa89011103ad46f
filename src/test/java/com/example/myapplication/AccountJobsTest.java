/*
 * Drives the account screens end to end under Robolectric. Each test seeds the PFSP database
 * through the AppTest helpers sql, value and account, starts an activity and acts on its views. It
 * then checks the next started intent, titles, toasts, dialogs and database rows. The private
 * helpers wrap the input steps: kehu inserts a KEHU row and reads back its ID, and login, fill and
 * enterCode type into a form and click it. sendCode and mailedCode wait for the mail that carries
 * the code and pull its digits out. Data persists across tests in one JVM, so every row uses a t1
 * name that no other test shares.
 */
package com.example.myapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.myapplication.SqliteDb.yuyan;

import standin.StandIns;

/** Jobs J1-J6: start, language, password login, update check, register and email login (PFSP). */
public class AccountJobsTest extends AppTest {
    /**
     * Prefix of the intent extra keys the screens exchange: loja reads its shop id and name under
     * KEY plus a suffix, and the home intent carries the greeting under KEY and the points under
     * KEY + "2".
     */
    private static final String KEY = "org.mentorschools.quicklauncher.something";

    @Test
    public void j1_startRoutesByTheLocalAccount() {
        // The splash fires nothing right after start. Only after 1.5 s of main-looper time does it
        // open MainActivity, because no local account is stored yet.
        piantou splash = start(piantou.class);
        assertNull(next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());

        // With a local account whose ID is 32737 the splash goes to PFScenter instead. account
        // returns the Databasehelper so that the stored row can be rewritten below.
        Databasehelper local = account("32737", "a1", "Admin", "t1-e1", "PFSP");
        assertEquals(PFScenter.class.getName(), next(start(piantou.class)).getComponent().getClassName());

        // Rewriting the stored row with another ID and a shop sends the splash to chaxu, passing
        // the row's shop id as an extra. The splash also sets dbstringPFS.DATABASE_NAME to the
        // row's last field.
        local.updateData("1", "t1-101", "c1", "Casa", "t1-e1", "T1SHOP");
        Intent pos = next(start(piantou.class));
        assertEquals(chaxu.class.getName(), pos.getComponent().getClassName());
        assertEquals("t1-e1", pos.getStringExtra("chaxun2empresaid"));
        assertEquals("T1SHOP", dbstringPFS.DATABASE_NAME);
    }

    @Test
    public void j2_languageIsStoredAndSwitchesTexts() {
        MainActivity main = start(MainActivity.class);
        // Index 1 of the language spinner stores 中文 through yuyan and switches the button texts at
        // once. A loja screen started afterwards reads the stored choice for its hint.
        choose(main, 1);
        assertEquals("中文", new yuyan(RuntimeEnvironment.getApplication()).getYuyan());
        assertEquals("确定登录 商店", text(main, R.id.button) + " " + text(main, R.id.button8));
        loja operator = start(loja.class, new Intent(RuntimeEnvironment.getApplication(), loja.class)
                .putExtra(KEY + " empresa", "t1-e2").putExtra(KEY + " empresaName", "Casa"));
        assertEquals("输入用户名", ((TextView) operator.findViewById(R.id.txtName)).getHint().toString());

        // Index 0 switches back to Português and the Portuguese texts, checked the same way.
        choose(main, 0);
        assertEquals("Português", new yuyan(RuntimeEnvironment.getApplication()).getYuyan());
        assertEquals("ok log in Loja", text(main, R.id.button) + " " + text(main, R.id.button8));
    }

    @Test
    public void j3_passwordLoginSavesTheAccountAndGreets() {
        // The user is bound to shop t1-e3 and gets two point rows, 100 and 50, so the greeting
        // screen must show their sum, 150.0.
        String id = kehu("t1 Ana", "pw3", null, "t1-e3", "T1SHOP3");
        sql("PFSP", "INSERT INTO KEHUPoint(KEHUID, POINT, DETAIL) VALUES (?, 100, 'a'), (?, 50, 'b')", id, id);
        MainActivity main = start(MainActivity.class);

        // A wrong password shows this toast and starts nothing. The wait then holds until the
        // sessions count for PFSP is back to at most its earlier value, so the failed attempt
        // keeps nothing open.
        int before = sessions("PFSP");
        login(main, id, "bad");
        assertEquals("you have no bind any company yet!,pealse contacto your agent!", ShadowToast.getTextOfLatestToast());
        assertNull(next(main));
        waitFor(() -> sessions("PFSP") <= before);

        // The right password stores the ID as the local account, read back by countGet. The home
        // intent, fed to SecondActivity, shows Oi: plus the name and 150.0 = 100 + 50.
        login(main, id, "pw3");
        Intent home = next(main);
        assertEquals(id, new Databasehelper(RuntimeEnvironment.getApplication()).countGet());
        SecondActivity second = start(SecondActivity.class, home);
        assertEquals("Oi:t1 Ana", text(second, R.id.secondName));
        assertEquals("150.0", text(second, R.id.secondPoint));
    }

    @Test
    public void j4_newerVersionDownloadsTheApkAndChecksItsSignature() throws Exception {
        // The FTP root serves a PFS.apk that is just these bytes, so the download succeeds but the
        // signature check must reject it.
        byte[] foreign = "not the app".getBytes();
        Path apk = StandIns.ftpRoot().resolve("download/PFS.apk");
        Files.createDirectories(apk.getParent());
        Files.write(apk, foreign);
        // Creates the Downloads directory so that the screen has somewhere to write the file.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        account("t1-104", "c4", "Rita", "t1-e4", "T1SHOP");
        // A versionApp row with version 2099 makes MainActivity offer an update as soon as it
        // starts. The finally block deletes the row so that later tests starting MainActivity see
        // no dialog, as j3_rulesStartAndLoginForwardByTheAccount asserts.
        sql("PFSP", "INSERT INTO versionApp(versionN, Descrip, tipoAPP) VALUES ('2099', 'faster', '1')");
        try {
            MainActivity main = start(MainActivity.class);
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("PFSApp tem novo version! 2099", shadowOf(update).getTitle().toString());
            // Accepting the update copies the file byte for byte into Downloads, and the info text
            // then reports the mismatched signature.
            update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertArrayEquals(foreign, Files.readAllBytes(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toPath().resolve("PFS.apk")));
            assertEquals("apk signature does not match", text(main, R.id.info));
            // A remote path that does not exist makes downloadftp.connect return false.
            assertFalse(new downloadftp().connect("/download/none.apk", Files.createTempFile("none", ".apk").toString()));
        } finally {
            sql("PFSP", "DELETE FROM versionApp WHERE versionN = '2099'");
        }
    }

    @Test
    public void j5_registerChecksAndCreatesTheAccount() {
        kehu("t1 Old", "x", "t1-old@pfs.example", null, null);
        sql("PFSP", "UPDATE KEHU SET empresaid = ? WHERE NAME = 't1 Old'", PFS_SHOP);
        REGISTER register = start(REGISTER.class);

        // Each bad form stops the registration. A malformed email or an & in the name is reported
        // in the title. An empty name or a known email is reported in a dialog message. In every
        // case no screen is started.
        assertEquals("Por favor input email certo!", fill(register, "t1 Rute", "r5", "rute.pfs.example").getTitle());
        assertEquals("& is ilegal,troca letra!", fill(register, "t1 R&R", "r5", "t1-rute@pfs.example").getTitle());
        fill(register, "", "r5", "t1-rute@pfs.example");
        assertEquals("NAME CAN NOT BE EMPTY!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        fill(register, "t1 Rute", "r5", "t1-old@pfs.example");
        assertEquals("O Email ja register ante,voce ja esquece? pode pergunta nos caixa!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(next(register));

        // A valid form inserts a KEHU row for PFS_SHOP with the typed password and credits it
        // 300.00 points. It also saves the row as the local account, toasts success and returns to
        // MainActivity.
        fill(register, "t1 Rute", "r5", "t1-rute@pfs.example");
        String id = value("PFSP", "SELECT ID FROM KEHU WHERE EMAIL = 't1-rute@pfs.example' AND empresaid = ? AND mima = 'r5'", PFS_SHOP);
        assertEquals("300.00", value("PFSP", "SELECT SUM(POINT) FROM KEHUPoint WHERE KEHUID = ?", id));
        assertEquals(id, new Databasehelper(RuntimeEnvironment.getApplication()).countGet());
        assertEquals("Resiger sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next(register).getComponent().getClassName());
        // The saved account has no shop, so the splash now goes to MainActivity and
        // Databasehelper.empresaid stays null.
        assertEquals(MainActivity.class.getName(), next(start(piantou.class)).getComponent().getClassName());
        assertNull(Databasehelper.empresaid);
    }

    @Test
    public void j6_emailCodeLogsIn() throws Exception {
        // The user exists both in KEHU and as the local account, with one point row of 20.
        String id = kehu("t1 Eva", "e6", "t1-eva@pfs.example", "t1-e6", "T1SHOP6");
        sql("PFSP", "INSERT INTO KEHUPoint(KEHUID, POINT, DETAIL) VALUES (?, 20, 'a')", id);
        account(id, "e6", "t1 Eva", "t1-e6", "T1SHOP6");
        EmailLogin login = start(EmailLogin.class);

        // sendCode returns the code found in the mailed text. It must be four digits, equal
        // KEHU.verifyCod, and the R2 code panel must become visible.
        String code = sendCode(login, "t1-eva@pfs.example");
        assertTrue(code.matches("\\d{4}"));
        assertEquals(code, value("PFSP", "SELECT verifyCod FROM KEHU WHERE ID = ?", id));
        assertEquals(View.VISIBLE, login.findViewById(R.id.R2).getVisibility());

        // A code other than the mailed one sets the title to fail.
        enterCode(login, "0999");
        assertEquals("fail", login.getTitle());
        // The mailed code logs in, and the home intent carries Oi:t1 Eva under KEY and 20.0 under
        // KEY + "2".
        enterCode(login, code);
        assertEquals("you login sucesso!", login.getTitle());
        Intent home = next(login);
        assertEquals("Oi:t1 Eva", home.getStringExtra(KEY));
        assertEquals("20.0", home.getStringExtra(KEY + "2"));
        // The same code entered a second time fails, so a code logs in only once.
        enterCode(login, code);
        assertEquals("fail", login.getTitle());
    }

    @Test
    public void j3_rulesStartAndLoginForwardByTheAccount() {
        // The user has no shop and logUseEmail = 1. The splash therefore goes to MainActivity,
        // which at once forwards to EmailLogin without showing any update dialog.
        String id = kehu("t1 Rosa", "r7", "t1-rosa@pfs.example", null, null);
        sql("PFSP", "UPDATE KEHU SET logUseEmail = 1 WHERE ID = ?", id);
        account(id, "r7", "t1 Rosa", null, null);
        assertEquals(MainActivity.class.getName(), next(start(piantou.class)).getComponent().getClassName());

        MainActivity main = start(MainActivity.class);
        assertEquals(EmailLogin.class.getName(), next(main).getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Even a login with the right password forwards to EmailLogin and finishes MainActivity.
        login(main, id, "r7");
        assertEquals(EmailLogin.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void j6_rulesEmailCodeNeedsOneAccountWithAnEmail() throws Exception {
        // Two KEHU rows share one email, so the code mailed to that address does not log in and
        // nothing is started.
        String first = kehu("t1 Duo A", "d1", "t1-duo@pfs.example", null, null);
        kehu("t1 Duo B", "d2", "t1-duo@pfs.example", null, null);
        Databasehelper local = account(first, "d1", "t1 Duo A", null, null);
        EmailLogin shared = start(EmailLogin.class);
        enterCode(shared, sendCode(shared, "t1-duo@pfs.example"));
        assertEquals("fail", shared.getTitle());
        assertNull(next(shared));

        // Switches the local account to a fresh row that has no email; the ID returned by kehu is
        // passed straight in. EmailLogin then toasts and finishes on start.
        local.updateData("1", kehu("t1 Sem", "s1", null, null, null), "s1", "t1 Sem", null, null);
        assertTrue(start(EmailLogin.class).isFinishing());
        assertEquals(" nao tem email register", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Inserts a KEHU row and returns its database-assigned ID by looking it up by NAME. For that
     * reason, names must not repeat within the database.
     */
    private static String kehu(String name, String mima, String email, String xempresaid, String shujuku) {
        sql("PFSP", "INSERT INTO KEHU(NAME, mima, EMAIL, Xempresaid, shujuKU) VALUES (?, ?, ?, ?, ?)", name, mima, email, xempresaid, shujuku);
        return value("PFSP", "SELECT ID FROM KEHU WHERE NAME = ?", name);
    }

    /** Picks a spinner item as a user does: a touch, then one selection (Robolectric's own extra callback turned off). */
    private static void choose(MainActivity main, int position) {
        Spinner spinner = main.findViewById(R.id.yuyan);
        // Idles first so that the spinner's setup callbacks have already run before the pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Touches the spinner first, as a user would before choosing an item.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            spinner.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            // Clears the property in finally so that other tests keep Robolectric's default
            // spinner behaviour.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    private static void login(MainActivity main, String id, String mima) {
        ((TextView) main.findViewById(R.id.editText)).setText(id);
        ((TextView) main.findViewById(R.id.editText2)).setText(mima);
        // Clicks the login button after filling in the ID and password.
        click(main, R.id.button);
    }

    private static REGISTER fill(REGISTER register, String name, String mima, String email) {
        ((TextView) register.findViewById(R.id.editText7)).setText(name);
        ((TextView) register.findViewById(R.id.regCodigo)).setText(mima);
        ((TextView) register.findViewById(R.id.emailx)).setText(email);
        // Returns the same activity so that callers can read its title inline.
        click(register, R.id.button11);
        return register;
    }

    private static String sendCode(EmailLogin login, String email) throws Exception {
        // Clicks send, then polls up to 500 times at 10 ms each, about 5 s, running the main
        // looper on each pass. It stops when an alert whose title contains Success appears, clicks
        // that alert's positive button, and returns the code from the mail. If no such alert
        // appears, sent is still null and the test fails at the click.
        click(login, R.id.oksend);
        AlertDialog sent = null;
        for (int i = 0; i < 500 && sent == null; i++) {
            Thread.sleep(10);
            idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && shadowOf(latest).getTitle().toString().contains("Success")) sent = latest;
        }
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return mailedCode(email);
    }

    /** The code in the last mail to an address. */
    private static String mailedCode(String email) {
        String code = null;
        // Scans every mail that StandIns recorded and overwrites code on each match, so the last
        // mail to that address wins. It returns null when no mail matches.
        for (String mail : StandIns.mails()) {
            Matcher body = Pattern.compile("Obrigado!VerifyCod is:(\\d+)").matcher(mail);
            if (mail.contains("To: " + email) && body.find()) code = body.group(1);
        }
        return code;
    }

    private static void enterCode(EmailLogin login, String code) {
        ((TextView) login.findViewById(R.id.txtVerifyCod)).setText(code);
        // Presses the login button after typing the code.
        click(login, R.id.login);
    }
}
