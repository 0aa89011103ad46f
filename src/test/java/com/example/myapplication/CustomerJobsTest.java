/*
 * Drives the customer-side screens as a user would, with the accounts and receipts placed
 * beforehand in the PFSP and CUS databases. Each test seeds rows through `kehu`, `sql` or
 * `account` and starts a screen with the extras its caller passes. It then feeds input through
 * scanner results, clicks, typed text or activity results, and checks the next intent, toasts,
 * dialogs and database rows. Work that the screens run on background threads is awaited by polling
 * the session count or the camera field.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraWrapper;

/** Jobs J7-J12: the customer's logins, home, points payment, account setup and entering the shop (PFSP). */
public class CustomerJobsTest extends AppTest {
    /**
     * Intent extras are keyed by this prefix plus a suffix: none, "2" and "3" for the home screen;
     * "11" and "22" for payment; " ID" for setup; " empresa" and " empresaName" for the shop.
     */
    private static final String KEY = "org.mentorschools.quicklauncher.something";

    @Test
    public void j7_scanningAShopCodeLogsInAsThatShop() {
        // The Xempresaid values double as the scanned shop codes, and the codes differ per test so
        // that `kehu` finds one row.
        String first = kehu("Loja Sol", "s1", "t2j7sol", "SOL");
        String second = kehu("Loja Mar", "m2", "t2j7mar", "MAR");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Scanlogoin scan = start(Scanlogoin.class);
        // Neither a code whose shop part matches no KEHU row nor a code without a dash starts a
        // screen or saves a local account.
        scan.handleResult(qr("t2noshop99-caixa"));
        assertNull(next(scan));
        scan.handleResult(qr("t2j7sol"));
        assertNull(next(scan));
        assertEquals(List.of(), local());

        // A dash-separated code of a known shop starts the next screen with the shop code as
        // extra, and a toast gives the generated ID and password.
        scan.handleResult(qr("t2j7sol-caixa1"));
        assertEquals("t2j7sol", next(scan).getStringExtra(KEY + " empresa"));
        assertEquals("your id is " + first + " password iss1 por favor change when you logo in", ShadowToast.getTextOfLatestToast());

        scan.handleResult(qr("t2j7mar-caixa2"));
        assertEquals(loja.class.getName(), next(scan).getComponent().getClassName());
        // After the second shop is scanned, the local table holds that shop's row alone (ID,
        // password, name, shop code, database).
        assertEquals(List.of(List.of(second, "m2", "Loja Mar", "t2j7mar", "MAR")), local());
    }

    @Test
    public void j8_googleSignInShowsTheAccountAndSignsOut() throws InterruptedException {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btngoogle);
        // The sign-in screen must be started for a result with request code 1000, because the
        // result delivered below is matched against it.
        assertEquals(1000, shadowOf(main).getNextStartedActivityForResult().requestCode);
        Intent signIn = next(main);

        // A cancelled status comes back as a toast and starts no page.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something is wrong erro is"));
        assertNull(next(main));

        GoogleSignInAccount account = GoogleSignInAccount.zaa("t2-g1", null, "ana@example.com", "Ana Silva", "Ana", "Silva",
                null, 4102444800L, "t2-g1", Collections.singleton(new Scope("email")));
        // The account is registered through zbn together with main.gso before the OK result
        // arrives.
        zbn.zbc(main).zbe(main.gso, account);
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        Intent page = next(main);
        assertEquals(facebookL.class.getName(), page.getComponent().getClassName());

        facebookL google = start(facebookL.class, page);
        assertEquals("Ana Silva ana@example.com", ((TextView) google.findViewById(R.id.name)).getText().toString());
        click(google, R.id.logout);
        // Sign-out finishes the screen asynchronously. The loop polls for up to 3 s, draining the
        // main looper between sleeps.
        for (int i = 0; i < 300 && !google.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(google.isFinishing());
        assertEquals(MainActivity.class.getName(), next(google).getComponent().getClassName());
    }

    @Test
    public void j9_customerHomeGreetsAndOpensPayAndSetup() {
        // The greeting and points are shown exactly as passed. The ID (suffix "3") is forwarded as
        // "11" to payment and as " ID" to setup, and the points as "22".
        Intent home = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
                .putExtra(KEY, "Oi:Rita").putExtra(KEY + "2", "120.5").putExtra(KEY + "3", "t2-9");
        SecondActivity second = start(SecondActivity.class, home);
        assertEquals("Oi:Rita", ((TextView) second.findViewById(R.id.secondName)).getText().toString());
        assertEquals("120.5", ((TextView) second.findViewById(R.id.secondPoint)).getText().toString());

        click(second, R.id.secondPay);
        Intent pay = next(second);
        assertEquals(Main2Activity.class.getName(), pay.getComponent().getClassName());
        assertEquals("t2-9", pay.getStringExtra(KEY + "11"));
        assertEquals("120.5", pay.getStringExtra(KEY + "22"));

        click(second, R.id.secondSetup);
        Intent setup = next(second);
        assertEquals(setUpActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("t2-9", setup.getStringExtra(KEY + " ID"));
    }

    @Test
    public void j10_payingAScannedReceiptWithPoints() {
        String id = kehu("Rui", "r1", "t2-j10", "");
        // The customer starts with 100 points, and two unpaid receipts, N1 and N2, are open for
        // payee t2-e10.
        sql("PFSP", "INSERT INTO KEHUPoint(KEHUID, POINT, DETAIL) VALUES (?, 100, 'start')", id);
        sql("PFSP", "INSERT INTO payLista(npasta, empresaid) VALUES ('t2-N1', 't2-e10'), ('t2-N2', 't2-e10')");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Main2Activity pay = start(Main2Activity.class, new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra(KEY + "11", id).putExtra(KEY + "22", "100.0"));

        // A receipt code with only three fields opens no detail dialog.
        pay.handleResult(qr("t2-N1," + id + ",40"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now afternoon, so that a 12-hour clock would store another hour.
        int offset = Math.floorMod(15 - LocalDateTime.now(ZoneOffset.UTC).getHour(), 24);
        // Offsets above 14 are mapped into -9..-1, which keeps every zone valid and the local hour
        // at 15. For example, at 20:00 UTC floorMod(-5, 24) is 19, which becomes UTC-5, and local
        // time is 15:00.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset)));
        // Nanoseconds are dropped, so a stored time without fractions of a second still counts as
        // not before `before`.
        LocalDateTime before = LocalDateTime.now().withNano(0);
        try {
            // The dialog reads receipt number, total and payee from the scanned fields. The
            // finally block puts the zone back even when the payment fails.
            assertEquals("N/t2-N1\n total: 40\n Payto:t2-e10", payScan(pay, "t2-N1," + id + ",40,t2-e10,Padaria"));
        } finally {
            TimeZone.setDefault(zone);
        }
        // The stored DATA must fall within a minute after `before`. A value stored in 12-hour form
        // would land twelve hours earlier and fail.
        LocalDateTime paid = Timestamp.valueOf(value("PFSP", "SELECT DATA FROM KEHUPoint WHERE KEHUID = ? AND NPASTA = 't2-N1'", id)).toLocalDateTime();
        assertTrue(paid + " after " + before, !paid.isBefore(before) && paid.isBefore(before.plusMinutes(1)));
        assertEquals("购买成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // 100 − 40 leaves 60, and the receipt leaves payLista once it is paid.
        assertEquals("60.00", value("PFSP", "SELECT SUM(POINT) FROM KEHUPoint WHERE KEHUID = ?", id));
        assertEquals("comprar from:Padaria", value("PFSP", "SELECT DETAIL FROM KEHUPoint WHERE KEHUID = ? AND NPASTA = 't2-N1'", id));
        assertEquals("0", value("PFSP", "SELECT COUNT(*) FROM payLista WHERE npasta = 't2-N1'"));

        payScan(pay, "t2-N1," + id + ",40,t2-e10,Padaria");
        // Paying N1 a second time is refused, and 343 confirms that no points moved.
        assertEquals("该单据已付清", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A total of 150 is more than the balance, so N2 stays in payLista and the sum is still
        // 60.
        payScan(pay, "t2-N2," + id + ",150,t2-e10,Padaria");
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("点数不够", shadowOf(refused).getTitle().toString());
        assertEquals("Point not enough！ you point only have: 100.0", shadowOf(refused).getMessage().toString());
        assertEquals("1", value("PFSP", "SELECT COUNT(*) FROM payLista WHERE npasta = 't2-N2'"));
        assertEquals("60.00", value("PFSP", "SELECT SUM(POINT) FROM KEHUPoint WHERE KEHUID = ?", id));

        // A total the points table does not take: the receipt stays unpaid and no success is shown.
        payScan(pay, "t2-N2," + id + ", 40,t2-e10,Padaria");
        // The total " 40", with a leading space, is refused by the points table. The app shows a
        // failure toast instead of a success dialog, and N2 stays unpaid.
        assertEquals("购买失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("Recibo detail", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("1", value("PFSP", "SELECT COUNT(*) FROM payLista WHERE npasta = 't2-N2'"));
    }

    @Test
    public void j7_j10_scannersReleaseTheCameraWhilePaused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra(KEY + "11", "t2-0").putExtra(KEY + "22", "0");
        // Both scanner screens run the same cycle. Pausing must release the camera, and resuming
        // must hold an unreleased one again.
        for (ActivityController<? extends Activity> screen
                : List.of(Robolectric.buildActivity(Scanlogoin.class), Robolectric.buildActivity(Main2Activity.class, pay))) {
            Camera camera = camera(screen.setup().get());
            screen.pause();
            assertTrue(shadowOf(camera).isReleased());
            screen.resume();
            assertFalse(shadowOf(camera(screen.get())).isReleased());
            // Each screen is torn down in full so that its camera is free before the next screen
            // opens one.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void j11_accountSetupChangesPasswordAndAppliesForAShop() {
        String id = kehu("Eva", "old", "t2-j11", "");
        // The local account and the PFSP row share the ID and password, so both can be checked
        // after the change.
        account(id, "old", "Eva", "t2-j11", "");
        setUpActivity setup = start(setUpActivity.class, new Intent(RuntimeEnvironment.getApplication(), setUpActivity.class)
                .putExtra(KEY + " ID", id));
        assertEquals("Eva", text(setup, R.id.editText3));

        click(setup, R.id.button4);
        // An empty password is reported only in the screen title, and no dialog appears.
        assertEquals("密码不能为空！", setup.getTitle().toString());
        type(setup, R.id.editText5, "new1");
        type(setup, R.id.editText6, "new2");
        click(setup, R.id.button4);
        assertEquals("password is not the same, you need input again", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A mismatched confirmation leaves the stored password unchanged.
        assertEquals("old", value("PFSP", "SELECT mima FROM KEHU WHERE ID = ?", id));

        type(setup, R.id.editText6, "new1");
        type(setup, R.id.editText3, "Eva Lima");
        // The update runs on a background thread. Waiting for the session count to fall back to
        // this baseline means its connection has closed and its writes are done.
        int before = sessions("PFSP");
        click(setup, R.id.button4);
        waitFor(() -> sessions("PFSP") <= before);
        assertEquals("you have change password sucesso!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(List.of("new1", "Eva Lima"), rows("PFSP", "SELECT mima, NAME FROM KEHU WHERE ID = ?", id).get(0));
        // Both the server row and the local row take the new password and name, and MainActivity
        // is started afterwards.
        assertEquals(List.of(List.of(id, "new1", "Eva Lima", "t2-j11", "")), local());
        assertEquals("本地数据已经更新", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next(setup).getComponent().getClassName());

        click(setup, R.id.wantLoja);
        // wantLoja reveals the pp1 panel that holds the request field.
        assertEquals(View.VISIBLE, setup.findViewById(R.id.pp1).getVisibility());
        type(setup, R.id.shenqingneirong, "Loja Eva, Porto");
        click(setup, R.id.SHENQING);
        waitFor(() -> sessions("PFSP") <= before);
        // The request is stored as an unread (yiyue 0) message of type loja, addressed to the
        // PFS_SHOP shop, and then the button is disabled.
        assertEquals(List.of(id + " 申请关联商店，提交的内容：Loja Eva, Porto", "201805231255450", "0", "loja"),
                rows("PFSP", "SELECT neirong, empresaid, yiyue, type FROM xiaoxi WHERE operador = ?", id).get(0));
        assertEquals("申请成功，正在核实，请等待回复", setup.getTitle().toString());
        assertFalse(setup.findViewById(R.id.SHENQING).isEnabled());
    }

    @Test
    public void j12_enteringTheShopChecksTheSevenDayGrace() {
        account("t2-12", "p", "Loja Lua", "t2-j12", "CUS");
        // An end date 6 days ago is still inside the grace period, so the shop opens and its CUS
        // database is selected.
        sql("CUS", "INSERT INTO jingli(empresaid, jiesu) VALUES ('t2-j12', ?)", LocalDate.now().minusDays(6).toString());
        MainActivity main = start(MainActivity.class);

        click(main, R.id.button8);
        Intent shop = next(main);
        assertEquals(loja.class.getName(), shop.getComponent().getClassName());
        assertEquals("t2-j12", shop.getStringExtra(KEY + " empresa"));
        assertEquals("Loja Lua", shop.getStringExtra(KEY + " empresaName"));
        assertEquals("CUS", dbstringPFS.DATABASE_NAME);

        // At 7 days overdue the shop is blocked. The dialog gives the day count as -7 and no
        // screen starts.
        sql("CUS", "UPDATE jingli SET jiesu = ? WHERE empresaid = 't2-j12'", LocalDate.now().minusDays(7).toString());
        click(main, R.id.button8);
        assertNull(next(main));
        AlertDialog blocked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(blocked).getTitle().toString());
        assertEquals("使用期超过 -7 天，请和技术联系", shadowOf(blocked).getMessage().toString());
    }

    @Test
    public void j12_aShopWithoutADatabaseDoesNotOpen() {
        // An account with an empty database name opens nothing, and DATABASE_NAME keeps the PFS
        // value from appSetUp.
        account("t2-12b", "p", "Loja Sem", "t2-j12b", "");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.button8);
        assertNull(next(main));
        assertEquals("PFS", dbstringPFS.DATABASE_NAME);
    }

    /** The camera a scanner screen holds, once it has opened it. */
    private static Camera camera(Activity screen) throws Exception {
        // The scanner view and its camera wrapper are private fields, read here by reflection.
        Field view = screen.getClass().getDeclaredField("scannerView");
        Field wrapper = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
        view.setAccessible(true);
        wrapper.setAccessible(true);
        // The camera opens asynchronously, so the wrapper stays null for a while after resume.
        waitFor(() -> {
            try {
                return wrapper.get(view.get(screen)) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return ((CameraWrapper) wrapper.get(view.get(screen))).mCamera;
    }

    /** A KEHU row in PFSP, as the platform makes it; gives its ID. */
    private static String kehu(String name, String mima, String xempresaid, String shujuku) {
        // The database assigns ID, which is looked up again by Xempresaid. Each call therefore
        // needs a Xempresaid that no other row uses.
        sql("PFSP", "INSERT INTO KEHU(NAME, mima, Xempresaid, shujuKU) VALUES (?, ?, ?, ?)", name, mima, xempresaid, shujuku);
        return value("PFSP", "SELECT ID FROM KEHU WHERE Xempresaid = ?", xempresaid);
    }

    private static Result qr(String text) {
        // Only the text and the format are set. The raw bytes and result points are null.
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    /** Scans a receipt, answers "OK PAGA" on its detail dialog, and gives that dialog's message. */
    private static String payScan(Main2Activity pay, String receipt) {
        pay.handleResult(qr(receipt));
        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read before the click, because paying replaces the latest dialog.
        String message = shadowOf(detail).getMessage().toString();
        // The neutral button is the "OK PAGA" answer, and the idle() runs what it posts.
        detail.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        return message;
    }

    /** The local account rows (COUNT, MIMA, NAME, xempresaid, shujuku). */
    private static List<List<String>> local() {
        Cursor res = new Databasehelper(RuntimeEnvironment.getApplication()).getAllData();
        List<List<String>> rows = new ArrayList<>();
        while (res.moveToNext()) rows.add(List.of(res.getString(1), res.getString(2), res.getString(3), res.getString(4), res.getString(8)));
        return rows;
    }

}
