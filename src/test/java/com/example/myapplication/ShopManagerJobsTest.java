/*
 * Drives the shop manager's screens under Robolectric against the T4SHOP database: customers,
 * barcode scans, the manager menu, adding, editing and paging products, warehouse and branch
 * stock, the day's receipts and restaurant settings. Each test seeds rows with sql, usually logs
 * in through login, starts a screen, acts on it and checks both the views and the rows written.
 * When a screen starts another, the started intent is taken with next, checked with expect and
 * passed to start to carry the flow on. The customer test ends by pointing
 * dbstringPFS.DATABASE_NAME at a database that does not exist to reach the error messages.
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
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.kehuPfs.addKehu;
import com.example.myapplication.kehuPfs.findKehu;
import com.example.myapplication.kehuPfs.kehuEdit;
import com.example.myapplication.seminovo.AddPs;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import standin.StandIns;

public class ShopManagerJobsTest extends AppTest {
    private static final String DB = "T4SHOP";

    @Test
    public void j21_customersSearchedAddedAndEdited() {
        // login creates the shop and an operator account for it, so the customer screens work on
        // empresaid t4e21.
        login("t4e21", "F21", "op21");
        sql(DB, "INSERT INTO kehu(name, vipcod, tel, empresaid) VALUES ('Ana Silva', 'V21', '111', 't4e21'), ('Bruno', 'V22', '222', 't4e21')");
        findKehu find = start(findKehu.class);
        click(find, R.id.addmoreKehu);
        // The add button must start addKehu; its intent then opens that screen.
        addKehu add = start(addKehu.class, expect(next(find), addKehu.class));
        type(add, R.id.kehuname, "Carla");
        type(add, R.id.kehutel, "333");
        type(add, R.id.kehuemail, "carla@t4.example");
        // Counted before the save, so the wait below knows when the insert's connection has
        // closed.
        int open = sessions(DB);
        click(add, R.id.oksave);
        assertEquals("you have add cliente sucesso!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> sessions(DB) <= open);
        // A successful save clears the name field for the next customer.
        assertEquals("", text(add, R.id.kehuname));
        // An empty name and the existing name Bruno get the same refusal, so the table still holds
        // exactly three customers.
        for (String name : new String[] {"", "Bruno"}) {
            type(add, R.id.kehuname, name);
            click(add, R.id.oksave);
            assertEquals("O nome não pode estar vazio ou repetido!", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(Arrays.asList(Arrays.asList("Ana Silva", "111"), Arrays.asList("Bruno", "222"), Arrays.asList("Carla", "333")),
                rows(DB, "SELECT name, tel FROM kehu WHERE empresaid=? ORDER BY name", "t4e21"));

        // Two matches for a followed by a space show the term is trimmed: Ana Silva and Carla
        // contain a, Bruno does not.
        type(find, R.id.kehuitem, "a ");
        click(find, R.id.ic_magnify);
        assertEquals(2, count(find, R.id.kehuPFSrecyclerView));
        // Row 1 is Carla, so Ana Silva is row 0, the one opened next.
        assertEquals("Carla", ((TextView) row(find, R.id.kehuPFSrecyclerView, 1).findViewById(R.id.kehuName)).getText().toString());
        row(find, R.id.kehuPFSrecyclerView, 0).performClick();
        Intent edit = expect(next(find), kehuEdit.class);
        assertEquals("Ana Silva", edit.getStringExtra("kehuname"));
        kehuEdit editor = start(kehuEdit.class, edit);
        assertEquals("111", text(editor, R.id.kehutel));
        // Renaming to another customer's name is refused just as on the add screen.
        type(editor, R.id.kehuname, "Bruno");
        click(editor, R.id.oksave);
        assertEquals("O nome não pode estar vazio ou repetido!", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.kehuname, "Ana Maria");
        type(editor, R.id.kehumovel, "999");
        click(editor, R.id.oksave);
        // The edited row is found again by its vipcod, which the edit leaves alone.
        assertEquals(Arrays.asList("Ana Maria", "999"), rows(DB, "SELECT name, movel FROM kehu WHERE vipcod='V21'").get(0));
        waitFor(() -> sessions(DB) <= open);
        // From here every lookup goes to a database that does not exist.
        dbstringPFS.DATABASE_NAME = "no-shop";
        click(find, R.id.ic_magnify);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("erro="));
        // A save that does not reach the database says so, and the typed customer stays in the form.
        type(editor, R.id.kehuname, "Ana Paula");
        click(editor, R.id.oksave);
        assertEquals("erro update cliente!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.kehuname, "Dina");
        click(add, R.id.oksave);
        assertEquals("erro add cliente!", ShadowToast.getTextOfLatestToast());
        assertEquals("Dina", text(add, R.id.kehuname));
    }

    @Test
    public void j22_scannedCodeOpensProductOrFillsProAdd() {
        login("t4e22", "F22", "op22");
        sql(DB, "INSERT INTO produto(cod, item, preco, empresaid) VALUES ('789', 'Milk', 1.5, 't4e22')");
        // The extra 0 means the scan is not for ProAdd, so a known code opens proDetail with code
        // and shop, and the scanner finishes.
        ScanCod fromChaxu = scanner(ScanCod.class, scan("t4e22", "0"));
        fromChaxu.handleResult(new Result("789", null, null, BarcodeFormat.QR_CODE));
        Intent detail = expect(next(fromChaxu), proDetail.class);
        assertEquals("789", detail.getStringExtra("prodetailcod"));
        assertEquals("t4e22", detail.getStringExtra("prodetailempresaid"));
        assertTrue(fromChaxu.isFinishing());
        ScanCod unknown = scanner(ScanCod.class, scan("t4e22", "0"));
        // An unknown code stays on the scanner with a toast and starts nothing.
        unknown.handleResult(new Result("000", null, null, BarcodeFormat.QR_CODE));
        assertEquals("não encontre nada!", ShadowToast.getTextOfLatestToast());
        assertNull(next(unknown));

        ProAdd add = start(ProAdd.class, proAdd("t4e22", "p1"));
        // From ProAdd the scanner is started with scanisforproadd 1, and then it returns the code
        // as a result instead of opening a screen.
        click(add, R.id.scanMore);
        Intent forResult = expect(next(add), ScanCod.class);
        assertEquals("1", forResult.getStringExtra("scanisforproadd"));
        ScanCod scanner = scanner(ScanCod.class, forResult);
        scanner.handleResult(new Result("5601234", null, null, BarcodeFormat.QR_CODE));
        ShadowActivity answered = shadowOf(scanner);
        assertEquals(Activity.RESULT_OK, answered.getResultCode());
        // Robolectric does not pass results between activities by itself, so the scanner's result
        // is handed to ProAdd, which puts the code into Procod.
        shadowOf(add).receiveResult(forResult, answered.getResultCode(), answered.getResultIntent());
        assertEquals("5601234", text(add, R.id.Procod));
    }

    @Test
    public void j23_managerTilesEmailAndEmailOnlyLogin() {
        // The manager's own record is a PFSP KEHU row with email login off; the account below is
        // keyed by that row's ID.
        sql("PFSP", "INSERT INTO KEHU(NAME, EMAIL, logUseEmail) VALUES (?, ?, 0)", "t4-j23", "old@t4.example");
        String id = value("PFSP", "SELECT ID FROM KEHU WHERE NAME=?", "t4-j23");
        shop(DB, "t4e23");
        account(id, "m", "t4-j23", "t4e23", DB);
        JingliMenu menu = start(JingliMenu.class);
        assertEquals("old@t4.example", text(menu, R.id.myemail));
        type(menu, R.id.myemail, "new@t4.example");
        // The outcome of saving the email is reported on the screen title.
        click(menu, R.id.oksaveEmail);
        assertEquals("ja Update email sucesso!", menu.getTitle().toString());
        CompoundButton useEmail = menu.findViewById(R.id.useemail);
        assertFalse(useEmail.isChecked());
        // Ticking useemail stores logUseEmail 1, next to the email saved just before.
        useEmail.performClick();
        assertEquals(Arrays.asList("new@t4.example", "1"), rows("PFSP", "SELECT EMAIL, logUseEmail FROM KEHU WHERE ID=?", id).get(0));

        click(menu, R.id.R1);
        Intent proAdd = expect(next(menu), ProAdd.class);
        assertEquals("t4e23", proAdd.getStringExtra("proAddempresaid"));
        // The product code handed to ProAdd is p0 followed by four digits.
        assertTrue(proAdd.getStringExtra("proAddCod").matches("p0\\d{4}"));
        click(menu, R.id.R2);
        assertEquals("t4e23", expect(next(menu), proEdit.class).getStringExtra("proEditempresaid"));
        click(menu, R.id.R3);
        assertEquals("t4e23", expect(next(menu), chartActivity.class).getStringExtra("charActivityempresaid"));
        // The remaining tiles only need to start the right screen; tiles and screens are paired by
        // index.
        int[] tiles = {R.id.R4, R.id.R6, R.id.R333, R.id.R444};
        Class<?>[] screens = {FechacontaHoje.class, LojaSetting.class, history.class, AddPs.class};
        for (int i = 0; i < tiles.length; i++) {
            click(menu, tiles[i]);
            expect(next(menu), screens[i]);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j24_productAddedWithPhotoUploadedAndRandomCode() throws Exception {
        login("t4e24", "F24", "op24");
        sql(DB, "INSERT INTO pclista(pc, empresaid) VALUES ('PC-A', 't4e24'), ('PC-B', 't4e24')");
        sql(DB, "INSERT INTO produto(cod, item, preco, tipo, empresaid) VALUES ('111', 'Bread', 1, 'Food', 't4e24')");
        // ProAdd's camera flow inserts into and queries MediaStore, so Gallery answers for that
        // authority.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Granted up front so ProAdd never stops at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProAdd add = start(ProAdd.class, proAdd("t4e24", "p17"));
        // With one product seeded, the count reads 1.
        assertEquals("Total produto：1", text(add, R.id.ttx));
        // The random code button writes p1 followed by four digits into Procod.
        click(add, R.id.proAddSUIJIcod);
        assertTrue(text(add, R.id.Procod).matches("p1\\d{4}"));

        // Each row breaks one rule: code 111 is taken, name Bread is taken, the name is empty, the
        // name holds a slash, the price is empty, the price uses a comma. The count check after
        // the loop shows none of them inserted anything.
        String[][] mistakes = {
            {"111", "Cake", "2.5", "条形码不能重复 codigo nao pode repetido"},
            {"222", "Bread", "2.5", "名称不能重复或者留空 nome nao pode repetido"},
            {"222", "", "2.5", "名称不能重复或者留空 nome nao pode repetido"},
            {"222", "Ca/ke", "2.5", "名称中不能有字符/,nao pode tem / em nome!"},
            {"222", "Cake", "", "价格不能为空"},
            {"222", "Cake", "2,5", "价格只能是数字"}};
        for (String[] m : mistakes) {
            type(add, R.id.Procod, m[0]);
            type(add, R.id.Proname, m[1]);
            type(add, R.id.Proprice, m[2]);
            click(add, R.id.btnConnect);
            assertEquals(m[3], text(add, R.id.ttx));
        }
        assertEquals("1", value(DB, "SELECT count(*) FROM produto WHERE empresaid='t4e24'"));

        click(add, R.id.btnCap);
        Intent camera = next(add);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 64 by 48 red bitmap is what MediaStore hands back as the thumbnail, so the preview has
        // a real bitmap to show.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ShadowMediaStore.setStubBitmapForThumbnails(photo);
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent());
        ImageView image = add.findViewById(R.id.image_view);
        // The preview appears asynchronously; the loop sleeps and idles the looper for up to 200
        // rounds until a BitmapDrawable is set.
        for (int i = 0; i < 200 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        // Type Food and the two ticked boxes become tipo Food, peso 1 and expira 1 in the saved
        // row.
        type(add, R.id.Protype, "Food");
        ((CompoundButton) add.findViewById(R.id.ispeso)).setChecked(true);
        ((CompoundButton) add.findViewById(R.id.isExpira)).setChecked(true);
        // Code 222 and name Cake remain from the last mistake row; only the price is corrected, so
        // this save succeeds and the total becomes 2.
        type(add, R.id.Proprice, "2.5");
        click(add, R.id.btnConnect);
        assertEquals("成功上传!现有产品总数为 2", text(add, R.id.ttx));
        assertEquals("", text(add, R.id.Proname));
        // Price is stored with two decimals, stock with three, and detail marks the product as
        // entered from the phone.
        assertEquals(Arrays.asList("Cake", "2.50", "1", "Food", "1", "from Phone", "0.000"),
                rows(DB, "SELECT item, preco, peso, tipo, expira, detail, estoque FROM produto WHERE empresaid='t4e24' AND cod='222'").get(0));
        String id = value(DB, "SELECT id FROM produto WHERE cod='222' AND empresaid='t4e24'");
        // One sync row per PC in pclista, each status 1 and type pro, keyed by the new product's
        // id.
        assertEquals(Arrays.asList(Arrays.asList("PC-A", "1", "pro"), Arrays.asList("PC-B", "1", "pro")),
                rows(DB, "SELECT pc, status, type FROM caixaTongbu WHERE caixaid=? ORDER BY pc", id));

        // The photo is uploaded into the shop's images folder as the item name plus 500.jpg.
        Path uploaded = StandIns.ftpRoot().resolve("t4e24/images/Cake500.jpg");
        assertTrue(Files.size(uploaded) > 0);
        // Fetching the same path over HTTP must return exactly the uploaded bytes.
        HttpURLConnection http = (HttpURLConnection) new URL("http://www.shop.example/t4e24/images/Cake500.jpg").openConnection();
        try (InputStream in = http.getInputStream()) {
            assertEquals(200, http.getResponseCode());
            assertTrue(Arrays.equals(Files.readAllBytes(uploaded), in.readAllBytes()));
        }
        // Updatepp opens proEdit with the last added item's name.
        click(add, R.id.Updatepp);
        assertEquals("Cake", expect(next(add), proEdit.class).getStringExtra("lastAddTEXT"));

        // The next product, added with no photo of its own, does not get the last product's photo.
        type(add, R.id.Procod, "333");
        type(add, R.id.Proname, "Pie");
        type(add, R.id.Proprice, "3");
        click(add, R.id.btnConnect);
        assertFalse(Arrays.equals(Files.readAllBytes(uploaded), Files.readAllBytes(StandIns.ftpRoot().resolve("t4e24/images/Pie500.jpg"))));
    }

    @Test
    public void j25_productsSearchedDeletedEditedAndScanned() {
        login("t4e25", "F25", "op25");
        sql(DB, "INSERT INTO pclista(pc, empresaid) VALUES ('PC-25', 't4e25')");
        sql(DB, "INSERT INTO produto(cod, item, preco, jinjia, estoque, empresaid) VALUES ('T1', 'Tea Green', 1, 0, 5, 't4e25'), ('T2', 'Tea Black', 2, 0, 6, 't4e25'), ('C1', 'Coffee', 3, 0, 7, 't4e25')");
        String greenId = value(DB, "SELECT id FROM produto WHERE cod='T1' AND empresaid='t4e25'");
        // A sync row for Tea Green on PC-25, so the delete can be seen through its status.
        sql(DB, "INSERT INTO caixaTongbu(pc, caixaid, status, type) VALUES ('PC-25', ?, 1, 'pro')", greenId);
        proEdit edit = start(proEdit.class, proEdit("t4e25"));
        type(edit, R.id.proEditItem, "Tea");
        click(edit, R.id.ic_magnify);
        assertEquals(2, count(edit, R.id.EditrecyclerView));
        assertEquals("find 2", menuTitle(edit));
        // Two results fit on one page, so the page buttons are hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.btnDown).getVisibility());
        // Row 1 is Tea Green, so Tea Black is row 0, the one edited below.
        assertEquals("Tea Green - $1.00", ((TextView) row(edit, R.id.EditrecyclerView, 1).findViewById(R.id.proEditName)).getText().toString());

        row(edit, R.id.EditrecyclerView, 1).findViewById(R.id.proEditDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing the dialog's first item confirms the delete.
        shadowOf(ask).clickOnItem(0);
        idle();
        assertNull(value(DB, "SELECT id FROM produto WHERE cod='T1'"));
        // The product row goes, but its sync row stays with status 2, and an unread history entry
        // names the operator set by login.
        assertEquals("2", value(DB, "SELECT status FROM caixaTongbu WHERE caixaid=?", greenId));
        assertEquals(Arrays.asList("T1 ja delete from movel ", "op25", "0"),
                rows(DB, "SELECT neirong, operador, yiyue FROM history WHERE empresaid='t4e25'").get(0));
        assertEquals("you have delete Tea Green - $1.00 agora tem: 2", menuTitle(edit));
        assertEquals(1, count(edit, R.id.EditrecyclerView));

        row(edit, R.id.EditrecyclerView, 0).performClick();
        proUpdate update = start(proUpdate.class, expect(next(edit), proUpdate.class));
        assertEquals("Tea Black", text(update, R.id.updateItem));
        // A price that is not a number is refused with a toast.
        type(update, R.id.updatePreco, "2.x");
        click(update, R.id.updateSave);
        assertEquals("Numero only", ShadowToast.getTextOfLatestToast());
        type(update, R.id.updatePreco, "2.75");
        type(update, R.id.updateItem, "Tea Black Big");
        click(update, R.id.updateSave);
        // The new name and price are saved while stock keeps its 6.
        assertEquals(Arrays.asList("Tea Black Big", "2.75", "6.000"),
                rows(DB, "SELECT item, preco, estoque FROM produto WHERE cod='T2' AND empresaid='t4e25'").get(0));
        // An update sets the PC's sync row to status 1 and logs its own history entry.
        assertEquals("1", value(DB, "SELECT status FROM caixaTongbu WHERE pc='PC-25' AND caixaid=(SELECT id FROM produto WHERE cod='T2' AND empresaid='t4e25')"));
        assertEquals("1", value(DB, "SELECT count(*) FROM history WHERE neirong='T2 ja update from movel' AND empresaid='t4e25'"));

        click(edit, R.id.scanMore);
        ScanCodUpdate scanner = scanner(ScanCodUpdate.class, expect(next(edit), ScanCodUpdate.class));
        // ScanCodUpdate forwards the scanned code, with the shop id, to proUpdate.
        scanner.handleResult(new Result("C1", null, null, BarcodeFormat.EAN_13));
        Intent scanned = expect(next(scanner), proUpdate.class);
        assertEquals("C1", scanned.getStringExtra("proUpdateCod"));
        assertEquals("t4e25", scanned.getStringExtra("proUpdateempresaid"));
    }

    @Test
    public void proEditShowsTwentyAPageAndWrapsAround() {
        shop(DB, "t4p19");
        for (int n = 1; n <= 21; n++) {
            // Codes 1 to 19 go to both shops, 20 and 21 only to t4p21, so one shop has 19 matches
            // and the other 21.
            for (String empresaid : n <= 19 ? new String[] {"t4p19", "t4p21"} : new String[] {"t4p21"}) {
                sql(DB, "INSERT INTO produto(cod, item, preco, estoque, empresaid) VALUES (?, ?, 1, 0, ?)", "R" + n, "Rice " + n, empresaid);
            }
        }
        String[][] expected = {{"t4p19", "find 19", null}, {"t4p21", "find 21", "1/2"}};
        for (String[] e : expected) {
            proEdit edit = start(proEdit.class, proEdit(e[0]));
            type(edit, R.id.proEditItem, "Rice");
            click(edit, R.id.ic_magnify);
            assertEquals(e[1], menuTitle(edit));
            // Pages hold 20: 19 matches show all with no page label, 21 show 20 labelled 1/2.
            assertEquals(e[2] == null ? 19 : 20, count(edit, R.id.EditrecyclerView));
            assertEquals(e[2] == null ? View.GONE : View.VISIBLE, edit.findViewById(R.id.pall).getVisibility());
            if (e[2] != null) assertEquals(e[2], text(edit, R.id.pall));
        }
        proEdit edit = start(proEdit.class, proEdit("t4p21"));
        type(edit, R.id.proEditItem, "Rice");
        click(edit, R.id.ic_magnify);
        // btnUp moves forward: page two holds the one remaining row, Rice 1.
        click(edit, R.id.btnUp);
        assertEquals("2/2", text(edit, R.id.pall));
        assertEquals(1, count(edit, R.id.EditrecyclerView));
        assertEquals("Rice 1 - $1.00", ((TextView) row(edit, R.id.EditrecyclerView, 0).findViewById(R.id.proEditName)).getText().toString());
        // Forward from the last page wraps to 1/2, and back from the first wraps to 2/2.
        click(edit, R.id.btnUp);
        assertEquals("1/2", text(edit, R.id.pall));
        assertEquals(20, count(edit, R.id.EditrecyclerView));
        click(edit, R.id.btnDown);
        assertEquals("2/2", text(edit, R.id.pall));
    }

    @Test
    public void j26_warehouseAndBranchStockTakeNumbersOnly() {
        login("t4e26", "F261", "op26");
        sql(DB, "INSERT INTO produto(cod, item, preco, estoque, empresaid) VALUES ('E1', 'Oil', 4, 7, 't4e26')");
        sql(DB, "INSERT INTO fendian(fendianid, fendian, empresaid) VALUES ('F261', 'Centro', 't4e26'), ('F262', 'Norte', 't4e26')");
        sql(DB, "INSERT INTO estoquefendian(estoque, empresaid, cod, fendianid) VALUES (4, 't4e26', 'E1', 'F261')");
        // The screen gets the product code and warehouse stock as extras; the stock field shows
        // the extra's text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Estoquefendian.class);
        intent.putExtra("estoquefendianCod", "E1");
        intent.putExtra("estoquefendianEstoqueA", "7.000");
        Estoquefendian stock = start(Estoquefendian.class, intent);
        assertEquals("Oil", text(stock, R.id.Proname11));
        assertEquals("7.000", text(stock, R.id.proEstoque));
        assertEquals("cod:E1", stock.getTitle().toString());
        // Text that is not a number is refused on the title and nothing is written.
        type(stock, R.id.proEstoque, "nove");
        click(stock, R.id.MODIFICAa);
        assertEquals("Number only", stock.getTitle().toString());
        type(stock, R.id.proEstoque, "9");
        click(stock, R.id.MODIFICAa);
        // Saving 9 writes 9.000 to produto.estoque.
        assertEquals("Armazém agora tem 9", stock.getTitle().toString());
        assertEquals("9.000", value(DB, "SELECT estoque FROM produto WHERE cod='E1' AND empresaid='t4e26'"));

        // One card per branch: Centro has a stock row of 4, Norte has none, so Norte shows 0, a
        // disabled save button and its status message.
        assertEquals(2, count(stock, R.id.CardShowrecyclerView1));
        View centro = row(stock, R.id.CardShowrecyclerView1, 0);
        View norte = row(stock, R.id.CardShowrecyclerView1, 1);
        assertEquals("4.000", ((TextView) centro.findViewById(R.id.fendianEstoque)).getText().toString());
        assertEquals("0", ((TextView) norte.findViewById(R.id.fendianEstoque)).getText().toString());
        assertFalse(norte.findViewById(R.id.fendianmodifica).isEnabled());
        assertEquals("não foi inserida", ((TextView) norte.findViewById(R.id.sucesso)).getText().toString());
        ((EditText) centro.findViewById(R.id.fendianEstoque)).setText("x");
        // A letter instead of a number is refused on the card's own status line.
        centro.findViewById(R.id.fendianmodifica).performClick();
        assertEquals("Numero only", ((TextView) centro.findViewById(R.id.sucesso)).getText().toString());
        ((EditText) centro.findViewById(R.id.fendianEstoque)).setText("5");
        centro.findViewById(R.id.fendianmodifica).performClick();
        // Saving 5 updates Centro's estoquefendian row to 5.000.
        assertEquals("ja renova estoque!", ((TextView) centro.findViewById(R.id.sucesso)).getText().toString());
        assertEquals("5.000", value(DB, "SELECT estoque FROM estoquefendian WHERE cod='E1' AND fendianid='F261' AND empresaid='t4e26'"));

        // A row recycled from a branch with no stock entered to one with stock can be saved again.
        RecyclerView branches = stock.findViewById(R.id.CardShowrecyclerView1);
        RecyclerView.Adapter adapter = branches.getAdapter();
        // Binds one holder to Norte and then Centro, as a recycled row would be, so Norte's
        // disabled button and message must not carry over.
        RecyclerView.ViewHolder reused = adapter.createViewHolder(branches, 0);
        adapter.bindViewHolder(reused, 1);
        adapter.bindViewHolder(reused, 0);
        assertTrue(reused.itemView.findViewById(R.id.fendianmodifica).isEnabled());
        assertEquals("", text(reused.itemView, R.id.sucesso));
    }

    @Test
    public void j27_daysReceiptsByBranchWithTotalAndLines() {
        login("t4e27", "F271", "op27");
        String today = LocalDate.now().toString();
        String yesterday = LocalDate.now().minusDays(1).toString();
        sql(DB, "INSERT INTO fendian(fendianid, fendian, empresaid) VALUES ('F271', 'Centro', 't4e27'), ('F272', 'Norte', 't4e27')");
        // Today's Centro receipts pay 10 and 5.5; the 99 has retorna 1 and the 3 is dated
        // yesterday, so today's total is 10 + 5.5 = 15.5.
        sql(DB, "INSERT INTO recibo(num, pago, empresaid, shijian, caixa, fendianid, retorna) VALUES "
                + "('1-1-1', 10, 't4e27', ?, 'C1', 'F271', 0), ('1-1-2', 5.5, 't4e27', ?, 'C1', 'F271', 0), "
                + "('1-1-3', 99, 't4e27', ?, 'C1', 'F271', 1), ('1-1-4', 3, 't4e27', ?, 'C1', 'F271', 0)",
                today + " 10:00:00", today + " 11:00:00", today + " 12:00:00", yesterday + " 09:00:00");
        // Norte's receipt is in Lrecibo, and its single line of 2 at 3.5 makes the receipt's 7.
        sql(DB, "INSERT INTO Lrecibo(num, pago, shijian, caixa, fendianid, retorna) VALUES ('2-2-2-2', 7, ?, 'C2', 'F272', 0)", today + " 13:00:00");
        sql(DB, "INSERT INTO Lrecibodetail(item, preco, quanti, cod, fendianid, shijian, num, empresaid, retorna) VALUES "
                + "('Wine', 3.5, 2, 'W1', 'F272', ?, '2-2-2-2', 't4e27', 0)", today + " 13:00:00");
        FechacontaHoje day = start(FechacontaHoje.class);
        assertEquals(today, text(day, R.id.shijian));
        // At first only the two counted Centro receipts show, totalling 15.5.
        assertEquals(2, count(day, R.id.RecyclerViewX));
        assertEquals("15.5", text(day, R.id.totalx));
        ListView branches = day.findViewById(R.id.txtLIST);
        // Branch entries read fendianid, a slash, then the branch name.
        assertEquals("F272/Norte", branches.getItemAtPosition(1));

        // Picking Norte shows its one Lrecibo receipt of 7.
        shadowOf(branches).performItemClick(1);
        idle();
        assertEquals(1, count(day, R.id.RecyclerViewX));
        assertEquals("7.0", text(day, R.id.totalx));
        row(day, R.id.RecyclerViewX, 0).performClick();
        Intent receipt = expect(next(day), CardShowRecibodetail.class);
        assertEquals("2-2-2-2", receipt.getStringExtra("numrecibo"));
        CardShowRecibodetail lines = start(CardShowRecibodetail.class, receipt);
        assertEquals(1, count(lines, R.id.CardShowrecyclerView));
        // The receipt's one line shows quantity 2 and total 2 x 3.5 = 7.
        assertEquals("Quanti:2.0", text(lines, R.id.ShowQuanti));
        assertEquals("Total:7.0", text(lines, R.id.ShowTotal));

        // A date picked after a branch shows that branch's receipts.
        click(day, R.id.picT);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, count(day, R.id.RecyclerViewX));
        assertEquals("7.0", text(day, R.id.totalx));
        // Back to Centro before picking yesterday.
        shadowOf(branches).performItemClick(0);
        idle();

        click(day, R.id.picT);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate before = LocalDate.now().minusDays(1);
        // DatePickerDialog months count from zero, hence the minus one.
        picker.updateDate(before.getYear(), before.getMonthValue() - 1, before.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(yesterday, text(day, R.id.shijian));
        assertEquals(1, count(day, R.id.RecyclerViewX));
        // Yesterday Centro has only the 3 receipt.
        assertEquals("3.0", text(day, R.id.totalx));
    }

    @Test
    public void j28_restaurantModeLanguageBranchAndTables() {
        login("t4e28", "F281", "op28");
        // Seeds yuyan with one row; the two switches below change what getLojaType and
        // getShiyongguojia return.
        new yuyan(RuntimeEnvironment.getApplication()).insertData("Português", "", "");
        sql(DB, "INSERT INTO fendian(fendianid, fendian, empresaid) VALUES ('F281', 'Centro', 't4e28'), ('F282', 'Norte', 't4e28')");
        sql(DB, "INSERT INTO mesanum(mesanum, descrip, empresaid, fendianid, status) VALUES ('1', 'Janela', 't4e28', 'F282', 0)");
        LojaSetting setting = start(LojaSetting.class);
        // Table controls stay hidden until restaurant mode is on.
        assertEquals(View.GONE, setting.findViewById(R.id.addMesa).getVisibility());
        // switch1 makes getLojaType return 1 and ischina makes getShiyongguojia return 1, after
        // which addMesa appears.
        setting.findViewById(R.id.switch1).performClick();
        setting.findViewById(R.id.ischina).performClick();
        yuyan saved = new yuyan(RuntimeEnvironment.getApplication());
        assertEquals("1", saved.getLojaType());
        assertEquals("1", saved.getShiyongguojia());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.addMesa).getVisibility());

        assertEquals(2, count(setting, R.id.RecyclerViewloja));
        // Picking Norte puts F282 in lojaid and titles the screen with its one table.
        row(setting, R.id.RecyclerViewloja, 1).performClick();
        assertEquals("F282", text(setting, R.id.lojaid));
        assertEquals("Norte tem:1 mesa", setting.getTitle().toString());
        // An empty table number is refused on the title.
        type(setting, R.id.inputMesaNum, "");
        click(setting, R.id.addMesa);
        assertEquals("Input Mesa Numeiro!", setting.getTitle().toString());
        // A number Norte already has is refused and the field is cleared.
        type(setting, R.id.inputMesaNum, "1");
        click(setting, R.id.addMesa);
        assertEquals("Mesa Num não pode repedito!", setting.getTitle().toString());
        assertEquals("", text(setting, R.id.inputMesaNum));
        type(setting, R.id.inputMesaNum, "2");
        type(setting, R.id.inputMesaDescrip, "Porta");
        click(setting, R.id.addMesa);
        assertEquals("add sucesso，agora tem 2", setting.getTitle().toString());
        assertEquals(Arrays.asList(Arrays.asList("1", "Janela"), Arrays.asList("2", "Porta")),
                rows(DB, "SELECT mesanum, descrip FROM mesanum WHERE empresaid='t4e28' AND fendianid='F282' ORDER BY mesanum"));

        // Row 0 is table 2, the one just added, since table 1 is what remains after the delete.
        row(setting, R.id.RecyclerView, 0).findViewById(R.id.deleteMesa).performClick();
        assertEquals("Delete sucesso!", setting.getTitle().toString());
        assertEquals(1, count(setting, R.id.RecyclerView));
        assertEquals(Arrays.asList(Arrays.asList("1")), rows(DB, "SELECT mesanum FROM mesanum WHERE empresaid='t4e28'"));
    }

    @Test
    public void lookupsNeedExactlyOneRow() {
        login("t4r1", "FR1", "opr1");
        // Two products share code D1, and the scanner treats that like no match at all.
        sql(DB, "INSERT INTO produto(cod, item, preco, empresaid) VALUES ('D1', 'Twin A', 1, 't4r1'), ('D1', 'Twin B', 1, 't4r1')");
        ScanCod scanner = scanner(ScanCod.class, scan("t4r1", "0"));
        scanner.handleResult(new Result("D1", null, null, BarcodeFormat.QR_CODE));
        assertEquals("não encontre nada!", ShadowToast.getTextOfLatestToast());
        assertNull(next(scanner));

        // Dora and Duda share vipcod VD, Eva alone has VE.
        sql(DB, "INSERT INTO kehu(name, vipcod, empresaid) VALUES ('Dora', 'VD', 't4r1'), ('Duda', 'VD', 't4r1'), ('Eva', 'VE', 't4r1')");
        findKehu find = start(findKehu.class);
        // An empty search lists all three customers.
        click(find, R.id.ic_magnify);
        assertEquals(3, count(find, R.id.kehuPFSrecyclerView));
        // Tapping Dora, whose vipcod is shared, opens nothing; tapping Eva opens her editor.
        row(find, R.id.kehuPFSrecyclerView, 0).performClick();
        assertNull(next(find));
        row(find, R.id.kehuPFSrecyclerView, 2).performClick();
        assertEquals("Eva", expect(next(find), kehuEdit.class).getStringExtra("kehuname"));
    }

    /** Stand-in for the phone's MediaStore: the row the camera's photo is saved under, with its path as _data. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every insert returns row 1 under the given uri.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns one row whose DATA column holds the same camera path, whatever
            // was asked.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {"/sdcard/DCIM/Camera/1.jpg"});
            return cursor;
        }
    }

    private static void login(String empresaid, String fendianid, String operador) {
        shop(DB, empresaid);
        // The account id is t4- plus the shop id, and updateDataOperador then records the operator
        // and branch.
        account("t4-" + empresaid, "m", "t4", empresaid, DB).updateDataOperador("1", operador, fendianid);
    }

    /** Starts a scanner and takes away its camera permission request. */
    private static <T extends Activity> T scanner(Class<T> screen, Intent intent) {
        T activity = start(screen, intent);
        next(activity);
        return activity;
    }

    private static Intent scan(String empresaid, String forProAdd) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanCod.class);
        intent.putExtra("scanXempresaid", empresaid);
        intent.putExtra("scanisforproadd", forProAdd);
        return intent;
    }

    private static Intent proAdd(String empresaid, String cod) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProAdd.class);
        intent.putExtra("proAddempresaid", empresaid);
        intent.putExtra("proAddCod", cod);
        return intent;
    }

    private static Intent proEdit(String empresaid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), proEdit.class);
        intent.putExtra("proEditempresaid", empresaid);
        return intent;
    }

    private static Intent expect(Intent started, Class<?> screen) {
        // A null intent throws at getComponent, which also fails the test.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private static String menuTitle(proEdit activity) {
        // activity.menu is the options menu the screen keeps; this item's title carries the search
        // count and the delete message.
        return activity.menu.findItem(R.id.EditQuanti).getTitle().toString();
    }

    private static int count(Activity activity, int recycler) {
        return ((RecyclerView) activity.findViewById(recycler)).getAdapter().getItemCount();
    }
}
