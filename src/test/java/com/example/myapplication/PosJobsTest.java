package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.myapplication.SqliteDb.cartDblocal;
import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.MesaitemAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;

/** Jobs J13-J20: the shop's POS (operator login, search, cart, waiting orders, tables) on the shop database POS. */
public class PosJobsTest extends AppTest {
    private static final String DB = "POS";
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
    private static final String NOW = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    @Test
    public void j13_operatorLogsInAndIsLoggedInAgainUntilDeleted() {
        shop(DB, "POS13");
        sql(DB, "INSERT INTO caixa(name, codigo, empresaid, fendianid) VALUES ('ana', '111', 'POS13', 'F1')");
        sql("PFSP", "INSERT INTO KEHU(NAME, mima, Xempresaid) VALUES ('t3 owner', 'pw13', 'POS13')");
        Databasehelper local = account(value("PFSP", "SELECT ID FROM KEHU WHERE Xempresaid = 'POS13'"), "pw13", "Shop", "POS13", DB);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), loja.class)
                .putExtra("org.mentorschools.quicklauncher.something empresa", "POS13")
                .putExtra("org.mentorschools.quicklauncher.something empresaName", "Loja 13");

        loja login = start(loja.class, intent);
        assertEquals("Loja 13", login.getTitle());
        ((EditText) login.findViewById(R.id.txtName)).setText("ana");
        ((EditText) login.findViewById(R.id.txtCodigo)).setText("999");
        click(login, R.id.btnOK);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(next(login));
        ((EditText) login.findViewById(R.id.txtCodigo)).setText("111");
        click(login, R.id.btnOK);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("POS13", next(login).getStringExtra("chaxun2empresaid"));
        assertEquals("ana", local.operadordget());
        assertEquals("F1", local.fendianidGet());

        loja again = start(loja.class, intent);
        assertEquals(chaxu.class.getName(), next(again).getComponent().getClassName());
        assertEquals("ana", text(again, R.id.txtName));

        sql(DB, "DELETE FROM caixa WHERE empresaid = 'POS13'");
        loja deleted = start(loja.class, intent);
        assertEquals("you have been delete ana", ShadowToast.getTextOfLatestToast());
        assertNull(next(deleted));
    }

    @Test
    public void j14_posHomeShowsTilesAndWaitingCountSearchesAndOffersItsMenu() {
        Databasehelper local = operator("E14", "ana");
        sql(DB, "INSERT INTO tipo(tipo, empresaid) VALUES ('Comida', 'E14'), ('Bebida', 'E14'), ('Roupa', 'E99')");
        order("1", "E14", "F1", NOW, 0);
        order("2", "E14", "F1", NOW, 0);
        order("3", "E14", "F1", NOW, 1);
        order("4", "E14", "F2", NOW, 0);
        product("7891", "Agua", "1.50", "Bebida", "E14");
        product("7892", "Agua com gas", "2.00", "Bebida", "E14");

        chaxu home = start(chaxu.class, home("E14"));
        assertEquals("F1 / ana", home.getTitle());
        assertEquals("2 is waiting", text(home, R.id.waitB));
        assertEquals(2, adapter(home, R.id.recyclerView).getItemCount());
        clickRow(home, R.id.recyclerView, 0, 0);
        Intent tile = next(home);
        assertEquals(menu2.class.getName(), tile.getComponent().getClassName());
        assertEquals("Bebida", tile.getStringExtra("menu2empresaidtipo"));

        search(home, "xyz");
        assertEquals("não encontre nada!", ShadowToast.getTextOfLatestToast());
        assertNull(next(home));
        search(home, "Agua");
        assertEquals("Agua", next(home).getStringExtra("menu2empresaiditem"));
        search(home, "7891");
        Intent detail = next(home);
        assertEquals(proDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("7891", detail.getStringExtra("prodetailcod"));
        assertTrue(home.isFinishing());

        home = start(chaxu.class, home("E14"));
        assertEquals(CardShow.class.getName(), menu(home, R.id.item1).getComponent().getClassName());
        assertNull(menu(home, R.id.itemJINGLI));
        assertEquals("you have no right", ShadowToast.getTextOfLatestToast());
        local.updateDataOperador("1", "admin", "F1");
        assertEquals(JingliMenu.class.getName(), menu(home, R.id.itemJINGLI).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), menu(home, R.id.likai).getComponent().getClassName());
        Intent change = menu(home, R.id.TrocaO);
        assertEquals(loja.class.getName(), change.getComponent().getClassName());
        assertEquals("E14", change.getStringExtra("org.mentorschools.quicklauncher.something empresa"));
        assertEquals("", local.operadordget());
    }

    @Test
    public void j15_productListByNameAndCategoryOpensTheProduct() {
        operator("E15", "ana");
        product("7891", "Agua", "1.50", "Bebida", "E15");
        product("7892", "Agua de coco", "2.00", "Fruta", "E15");
        product("7893", "Pao", "0.25", "Padaria", "E15");

        menu2 byName = start(menu2.class, list("E15", "Agua", ""));
        assertEquals("find 2", byName.getTitle());
        menu2 inCategory = start(menu2.class, list("E15", "Agua", "Fruta"));
        assertEquals(1, adapter(inCategory, R.id.RecyclerView).getItemCount());
        clickRow(inCategory, R.id.RecyclerView, 0, 0);
        Intent detail = next(inCategory);
        assertEquals(proDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("7892", detail.getStringExtra("prodetailcod"));
        assertEquals("E15", detail.getStringExtra("prodetailempresaid"));
    }

    @Test
    public void j16_productDetailAddsToTheCartAndMergesARepeatedCode() {
        operator("E16", "ana");
        sql(DB, "INSERT INTO produto(cod, item, preco, detail, empresaid) VALUES ('7891', 'Agua', 1.50, 'garrafa 1L', 'E16')");

        proDetail detail = start(proDetail.class, detail("E16", "7891"));
        assertEquals("Agua", text(detail, R.id.product_name_detail));
        assertEquals("1.50", text(detail, R.id.product_price_detail));
        assertEquals("garrafa 1L", text(detail, R.id.product_detail_detail));
        click(detail, R.id.jia);
        assertEquals("2.0", text(detail, R.id.shuliang));
        click(detail, R.id.btnADDtoCart);
        assertEquals("ja aumenta em cart", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.shuliang)).setText("3");
        click(detail, R.id.btnADDtoCart);
        assertEquals("item: Agua agora tem5.0 in cart", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(List.of("Agua", "7891", "5.0", "1.50", "F1", "E16", "ana")), cartRows());
        click(detail, R.id.add_product_cart);
        assertEquals(CardShow.class.getName(), next(detail).getComponent().getClassName());
        ((EditText) detail.findViewById(R.id.shuliang)).setText("");
        click(detail, R.id.jia);
        click(detail, R.id.jian);
        click(detail, R.id.btnADDtoCart);
        assertEquals("", text(detail, R.id.shuliang));
        assertEquals("5.0", cartRows().get(0).get(2));
    }

    @Test
    public void j16_productThatDidNotLoadAddsNothingToTheCart() {
        operator("E23", "ana");
        dbstringPFS.DATABASE_NAME = "no-shop";
        proDetail detail = start(proDetail.class, detail("E23", "7891"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("erro="));
        click(detail, R.id.btnADDtoCart);
        assertTrue(cartRows().isEmpty());
    }

    @Test
    public void j17_cartShowsTotalsDeletesClearsAndEditsALine() {
        operator("E17", "ana");
        cart("Agua", "7891", "2", "1.50", "E17");
        cart("Pao", "100", "3", "0.25", "E17");

        CardShow cardShow = start(CardShow.class);
        assertEquals(2, adapter(cardShow, R.id.CardShowrecyclerView).getItemCount());
        assertEquals("Total:3.75", text(cardShow, R.id.ShowTotal));
        assertEquals("quanti:5.0", text(cardShow, R.id.ShowQuanti));
        clickRow(cardShow, R.id.CardShowrecyclerView, 0, R.id.carshowDelete);
        assertEquals("QUER DELETE?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer(0);
        assertEquals("Total:3.0", text(cardShow, R.id.ShowTotal));
        assertEquals(1, adapter(cardShow, R.id.CardShowrecyclerView).getItemCount());
        clickRow(cardShow, R.id.CardShowrecyclerView, 0, 0);

        EditCart edit = start(EditCart.class, next(cardShow));
        assertEquals("2", text(edit, R.id.EditQuanti));
        click(edit, R.id.Editjia);
        click(edit, R.id.EditOK);
        assertEquals("Total:4.5", text(start(CardShow.class, next(edit)), R.id.ShowTotal));

        cardShow = start(CardShow.class);
        click(cardShow, R.id.deleteCart);
        answer(0);
        assertTrue(cartRows().isEmpty());
        cardShow = start(CardShow.class);
        click(cardShow, R.id.btnSendtoWait);
        assertTrue(cardShow.isFinishing());
        assertNull(next(cardShow));
    }

    @Test
    public void j18_cartBecomesAWaitingOrderWithBarcodeAndPrintedReceipt() throws Exception {
        operator("E18", "ana");
        sql(DB, "INSERT INTO fendian(fendianid, fendian, empresaid) VALUES ('F1', 'Loja Centro', 'E18')");
        order("x", "E18", "F1", NOW, 1);
        cart("Agua", "7891", "2", "1.50", "E18");
        cart("Pao", "100", "3", "0.25", "E18");
        BluetoothSocket socket = printer();

        BlueActivity blue = start(BlueActivity.class);
        assertEquals("fendian: Loja Centro", ShadowToast.getTextOfLatestToast());
        ((EditText) blue.findViewById(R.id.miaosu)).setText("janela");
        click(blue, R.id.button9);
        String number = TODAY + "-2";
        assertEquals("等待队列已经插入，waiNum ja send to Caixa,waitNum is " + number, ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(List.of("janela", "0", "0", "ana", "Android")),
                rows(DB, "SELECT descrip, zuofei, done, caixa, cliente FROM paihao WHERE empresaid = 'E18' AND paihao = ?", number));
        assertEquals(List.of(List.of("100", "Pao", "3.000", "0.25", "0.75", "ana"), List.of("7891", "Agua", "2.000", "1.50", "3.00", "ana")),
                rows(DB, "SELECT cod, item, quanti, preco, valor, caixa FROM paihaox WHERE empresaid = 'E18' AND paihao = ? ORDER BY id", number));
        Bitmap barcode = ((BitmapDrawable) ((ImageView) blue.findViewById(R.id.codigobarra)).getDrawable()).getBitmap();
        assertEquals(number, code128(barcode));
        String receipt = printed(socket);
        assertTrue(receipt, receipt.startsWith("\u001ba\u0000WaitNum: " + number + "\nLoja Centro\noperador: ana\nData: "));
        assertTrue(receipt, receipt.endsWith("#Pao\n3  X  0.25\n#Agua\n2  X  1.50\n\n\u001ba\u0001Total: 3.75\u001bd\u0004"));
        assertTrue(blue.isFinishing());
        assertTrue(cartRows().isEmpty());

        cart("Agua", "7891", "2", "1.50", "E18");
        shadowOf(socket).setConnectException(new IOException("printer off"));
        blue = start(BlueActivity.class);
        click(blue, R.id.button9);
        AlertDialog failed = waitForDialog();
        assertEquals("bLUETOOTH fail", shadowOf(failed).getTitle());
        assertEquals("XX:XX:XX:XX:44:55", shadowOf(failed).getMessage());
        assertFalse(blue.isFinishing());
        assertTrue(cartRows().isEmpty());
        failed.dismiss();
        idle();
        assertTrue(blue.isFinishing());

        cart("Agua", "7891", "2", "1.50", "E18");
        cart("Pao", "100", "3", "0.25", "E18");
        blue = start(BlueActivity.class);
        click(blue, R.id.noprint);
        assertEquals("2", value(DB, "SELECT count(*) FROM paihaox WHERE empresaid = 'E18' AND paihao = ?", TODAY + "-4"));
        assertTrue(cartRows().isEmpty());
        assertEquals("E18", next(blue).getStringExtra("chaxun2empresaid"));
    }

    @Test
    public void j18_printWithNoPairedPrinterKeepsTheOrderAndSaysSo() {
        operator("E24", "ana");
        cart("Agua", "7891", "2", "1.50", "E24");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BlueActivity blue = start(BlueActivity.class);
        click(blue, R.id.button9);
        assertEquals("bLUETOOTH fail", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("1", value(DB, "SELECT count(*) FROM paihaox WHERE empresaid = 'E24'"));
        assertTrue(cartRows().isEmpty());
    }

    @Test
    public void j19_restaurantPicksATableShowingBusyOrFreeAsTheWaitNumber() {
        operator("E19", "ana");
        restaurant();
        sql(DB, "INSERT INTO mesanum(mesanum, descrip, empresaid, fendianid) VALUES ('1', 'janela', 'E19', 'F1'), ('2', 'porta', 'E19', 'F1')");
        order("2", "E19", "F1", NOW, 0);
        cart("Agua", "7891", "2", "1.50", "E19");

        BlueActivity noTable = start(BlueActivity.class);
        assertEquals(View.VISIBLE, noTable.findViewById(R.id.R1).getVisibility());
        click(noTable, R.id.button9);
        assertEquals(MesaSelect.class.getName(), next(noTable).getComponent().getClassName());
        assertEquals("0", value(DB, "SELECT count(*) FROM paihaox WHERE empresaid = 'E19'"));

        MesaSelect tables = start(MesaSelect.class);
        assertEquals("Por favor escolhe Mesa", tables.getTitle());
        assertEquals("Livre", rowText(tables, R.id.RecyclerView, 0, R.id.isBusy));
        assertEquals("ja ocupay", rowText(tables, R.id.RecyclerView, 1, R.id.isBusy));
        RecyclerView list = tables.findViewById(R.id.RecyclerView);
        MesaitemAdapter.ExampleViewHolder holder = ((MesaitemAdapter) list.getAdapter()).createViewHolder(list, 0);
        ((MesaitemAdapter) list.getAdapter()).bindViewHolder(holder, 1);
        ((MesaitemAdapter) list.getAdapter()).bindViewHolder(holder, 0);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) holder.mesaback.getBackground()).getColor());
        clickRow(tables, R.id.RecyclerView, 0, 0);
        BlueActivity blue = start(BlueActivity.class, next(tables));
        assertEquals("1", text(blue, R.id.Nummesa));
        click(blue, R.id.noprint);
        assertEquals("1", value(DB, "SELECT count(*) FROM paihao WHERE empresaid = 'E19' AND paihao = '1'"));
        assertEquals("1", value(DB, "SELECT paihao FROM paihaox WHERE empresaid = 'E19'"));
        dbstringPFS.DATABASE_NAME = "no-shop";
        start(MesaSelect.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("erro="));
    }

    @Test
    public void j20_waitingOrdersOfAChosenDayShowTheirLinesAndDeleteOne() {
        operator("E20", "ana");
        order("hoje", "E20", "F1", NOW, 0);
        order("B1", "E20", "F1", "2024-03-05 09:00:00", 0);
        order("B2", "E20", "F1", "2024-03-05 10:00:00", 0);
        order("B3", "E20", "F1", "2024-03-05 11:00:00", 1);
        order("B4", "E20", "F2", "2024-03-05 11:00:00", 0);
        line("B1", "7891", "Agua", "2", "1.50", "3.00", "E20");
        line("B1", "100", "Pao", "3", "0.25", "0.75", "E20");

        waitNum waiting = start(waitNum.class);
        assertEquals("find 1", waiting.getTitle());
        click(waiting, R.id.imagex);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2024-03-05", text(waiting, R.id.shijian));
        assertEquals(2, adapter(waiting, R.id.kehurecyclerView).getItemCount());
        clickRow(waiting, R.id.kehurecyclerView, 1, 0);

        waitNumShow lines = start(waitNumShow.class, next(waiting));
        assertEquals("B1  total:3.75", lines.getTitle());
        assertEquals(2, adapter(lines, R.id.RecyclerView).getItemCount());
        clickRow(lines, R.id.RecyclerView, 0, R.id.carshowDelete);
        answer(0);
        assertEquals("ja delete o cod: 100", lines.getTitle());
        assertEquals(List.of(List.of("7891")), rows(DB, "SELECT cod FROM paihaox WHERE empresaid = 'E20' AND paihao = 'B1'"));
    }

    @Test
    public void rules_waitNumberCountsTodaysOrdersOfTheShopBranchOnly() {
        operator("E21", "ana");
        cart("Agua", "7891", "1", "1.50", "E21");
        order("y", "E21", "F1", "2020-01-01 12:00:00", 0);
        order("b", "E21", "F2", NOW, 0);
        order("s", "E99", "F1", NOW, 0);
        click(start(BlueActivity.class), R.id.noprint);
        assertEquals("1", value(DB, "SELECT count(*) FROM paihao WHERE empresaid = 'E21' AND paihao = ?", TODAY + "-1"));

        cart("Agua", "7891", "1", "1.50", "E21");
        sql(DB, "INSERT INTO paihao(paihao, data, zuofei, done, empresaid, fendianid) VALUES ('v', ?, 1, 1, 'E21', 'F1')", NOW);
        click(start(BlueActivity.class), R.id.noprint);
        assertEquals("1", value(DB, "SELECT count(*) FROM paihao WHERE empresaid = 'E21' AND paihao = ?", TODAY + "-3"));
    }

    @Test
    public void rules_cartAndOrderTotalsAreTheSumOfPriceTimesQuantity() {
        operator("E22", "ana");
        cart("Queijo", "200", "0.5", "3.30", "E22");
        cart("Pao", "100", "3", "0.25", "E22");
        CardShow cardShow = start(CardShow.class);
        assertEquals(2.4, Double.parseDouble(text(cardShow, R.id.ShowTotal).substring(6)), 1e-9);
        assertEquals("quanti:3.5", text(cardShow, R.id.ShowQuanti));

        click(start(BlueActivity.class), R.id.noprint);
        String number = TODAY + "-1";
        assertEquals(Arrays.asList("0.500", "3.30", "1.65"),
                rows(DB, "SELECT quanti, preco, valor FROM paihaox WHERE empresaid = 'E22' AND cod = '200'").get(0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), waitNumShow.class)
                .putExtra("waitnumshowEmpresaid", "E22").putExtra("waitnumshowFendianid", "F1").putExtra("waitnumshowPasta", number);
        assertEquals(number + "  total:2.4", start(waitNumShow.class, intent).getTitle());
    }

    /** A shop whose operator of branch F1 is logged in on this device. */
    private static Databasehelper operator(String empresaid, String operador) {
        shop(DB, empresaid);
        Databasehelper local = account("1", "pw", "Shop", empresaid, DB);
        local.updateDataOperador("1", operador, "F1");
        return local;
    }

    private static void restaurant() {
        yuyan settings = new yuyan(RuntimeEnvironment.getApplication());
        settings.insertData("Português", "", "");
        settings.updateLojaType("1", "1");
    }

    private static void product(String cod, String item, String preco, String tipo, String empresaid) {
        sql(DB, "INSERT INTO produto(cod, item, preco, tipo, empresaid) VALUES (?, ?, ?, ?, ?)", cod, item, preco, tipo, empresaid);
    }

    private static void order(String paihao, String empresaid, String fendianid, String data, int done) {
        sql(DB, "INSERT INTO paihao(paihao, descrip, data, zuofei, done, empresaid, fendianid, caixa) VALUES (?, 'mesa', ?, 0, ?, ?, ?, 'ana')",
                paihao, data, done, empresaid, fendianid);
    }

    private static void line(String paihao, String cod, String item, String quanti, String preco, String valor, String empresaid) {
        sql(DB, "INSERT INTO paihaox(cod, item, quanti, preco, valor, paihao, empresaid, fendianid) VALUES (?, ?, ?, ?, ?, ?, ?, 'F1')",
                cod, item, quanti, preco, valor, paihao, empresaid);
    }

    /** A cart line as proDetail adds it. */
    private static void cart(String name, String cod, String quanti, String preco, String empresaid) {
        new cartDblocal(RuntimeEnvironment.getApplication()).insertData(name, cod, quanti, "F1", empresaid, NOW, "ana", preco);
    }

    private static List<List<String>> cartRows() {
        List<List<String>> rows = new ArrayList<>();
        try (Cursor res = new cartDblocal(RuntimeEnvironment.getApplication()).getAllData()) {
            while (res.moveToNext()) {
                rows.add(List.of(res.getString(1), res.getString(2), res.getString(3), res.getString(9), res.getString(4), res.getString(5), res.getString(7)));
            }
        }
        return rows;
    }

    private static Intent home(String empresaid) {
        return new Intent(RuntimeEnvironment.getApplication(), chaxu.class).putExtra("chaxun2empresaid", empresaid);
    }

    private static Intent list(String empresaid, String item, String tipo) {
        return new Intent(RuntimeEnvironment.getApplication(), menu2.class).putExtra("menu2empresaid", empresaid)
                .putExtra("menu2empresaiditem", item).putExtra("menu2empresaidtipo", tipo);
    }

    private static Intent detail(String empresaid, String cod) {
        return new Intent(RuntimeEnvironment.getApplication(), proDetail.class).putExtra("prodetailempresaid", empresaid)
                .putExtra("prodetailcod", cod);
    }

    private static void search(chaxu home, String text) {
        ((EditText) home.findViewById(R.id.txtChaxun1)).setText(text);
        click(home, R.id.button12);
    }

    private static Intent menu(Activity activity, int item) {
        activity.onOptionsItemSelected(new RoboMenuItem(item));
        idle();
        return next(activity);
    }

    private static RecyclerView.Adapter<?> adapter(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter();
    }

    private static View row(Activity activity, int list, int position, int view) {
        View row = ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
        return view == 0 ? row : row.findViewById(view);
    }

    private static String rowText(Activity activity, int list, int position, int view) {
        return ((TextView) row(activity, list, position, view)).getText().toString();
    }

    private static void clickRow(Activity activity, int list, int position, int view) {
        row(activity, list, position, view).performClick();
        idle();
    }

    private static void answer(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** The first bonded device, a printer whose RFCOMM socket the test reads. */
    private static BluetoothSocket printer() throws IOException {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Set.of(device));
        return device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** What the printer received once Blue's connecting thread reported back. */
    private static String printed(BluetoothSocket socket) throws Exception {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        for (int i = 0; i < 500 && sink.available() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, "GBK");
    }

    private static AlertDialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String code128(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
