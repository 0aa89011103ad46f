package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaStore;

import com.github.mikephil.charting.charts.BarChart;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import standin.StandIns;

/** Jobs J42-J48: the storefront's admin (local account 32737). */
public class AdminJobsTest extends AppTest {

    @Test
    public void j42_adminCentreCountsUnreadMessagesAndOpensItsTools() {
        // The local account 32737 makes the splash open PFScenter. Its message row counts unread
        // xiaoxi rows across the whole table, so the expected number is queried after inserting
        // two unread rows.
        account("32737", "pw", "Admin", PFS_SHOP, "PFS");
        sql("PFSP", "INSERT INTO xiaoxi(neirong, empresaid, yiyue, type) VALUES ('t5 centro 1', 't5', 0, 'kehu'), ('t5 centro 2', 't5', 0, 'kehu')");
        String unread = value("PFSP", "SELECT count(*) FROM xiaoxi WHERE yiyue = 0");
        piantou splash = start(piantou.class);
        Intent next = next(splash);
        assertEquals(PFScenter.class.getName(), next.getComponent().getClassName());
        PFScenter centre = start(PFScenter.class, next);
        assertEquals("消息中心（" + unread + "）", text(centre, R.id.xiaoxijilu));

        // Each row of the centre opens the tool at the same index in tools, and next(centre) takes
        // the intent that the click started.
        int[] rows = {R.id.pfsCliente, R.id.pfsMessage, R.id.pfschart, R.id.pfsProduto, R.id.kaishilogo, R.id.pfsxiaoxicenter};
        Class<?>[] tools = {PFSjingli.class, PFSxiaoxi.class, PFSchart.class, PFSproadd.class, Kaishi.class, UdpSend.class};
        for (int i = 0; i < rows.length; i++) {
            click(centre, rows[i]);
            assertEquals(tools[i].getName(), next(centre).getComponent().getClassName());
        }
    }

    @Test
    public void j43_customersAreSearchedLinkedUnlinkedAndDeleted() {
        // Ana is bound to a shop (confirma 1, Xempresaid t5shopA) and Rui is not. Both names
        // contain the search term, so the search finds 2.
        sql("PFSP", "INSERT INTO KEHU(NAME, MOVEL, mima, confirma, Xempresaid, detail) VALUES ('t5kehu Ana', '911', 'a1', 1, 't5shopA', 'vip'),"
                + " ('t5kehu Rui', '922', 'r2', 0, NULL, 'novo')");
        PFSjingli customers = start(PFSjingli.class);
        RecyclerView list = customers.findViewById(R.id.kehurecyclerView);
        TextView search = customers.findViewById(R.id.pfsjingliClienteitem);
        search.setText("t5kehu");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("find 2", customers.getTitle().toString());
        // The toggle limits the list to bound customers, leaving only Ana. Her row shows name
        // /phone and her detail. A second click restores both rows.
        click(customers, R.id.checkKehuGuanliang);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("t5kehu Ana /911", text(row(list, 0), R.id.nameTextView));
        assertEquals("vip", text(row(list, 0), R.id.cardshowSubtotal));
        click(customers, R.id.checkKehuGuanliang);
        assertEquals(2, list.getAdapter().getItemCount());

        String rui = value("PFSP", "SELECT ID FROM KEHU WHERE NAME = 't5kehu Rui'");
        // With both rows shown, row 0 is Rui's, as the extra checked below proves. The first
        // dialog item opens pfsClienteEdit with his ID.
        row(list, 0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent next = next(customers);
        assertEquals(rui, next.getStringExtra("pfsclienteID"));
        pfsClienteEdit edit = start(pfsClienteEdit.class, next);
        ((TextView) edit.findViewById(R.id.pfsClienteEmpresaid)).setText("t5shopB");
        // The C toggle followed by OK binds the customer to the typed shop and sets confirma to 1,
        // leaving detail untouched. Toggling and saving again unbinds him and sets confirma back
        // to 0.
        click(edit, R.id.pfsclienteeditC);
        click(edit, R.id.pfsClienteOK);
        assertEquals("更新成功！客户关联商店的id是t5shopB", edit.getTitle().toString());
        assertEquals("[1, t5shopB]", rows("PFSP", "SELECT confirma, Xempresaid FROM KEHU WHERE ID = ?", rui).get(0).toString());
        assertEquals("novo", value("PFSP", "SELECT detail FROM KEHU WHERE ID = ?", rui));
        click(edit, R.id.pfsclienteeditC);
        click(edit, R.id.pfsClienteOK);
        assertEquals("更新成功！客户没有商店关联", edit.getTitle().toString());
        assertEquals("0", value("PFSP", "SELECT confirma FROM KEHU WHERE ID = ?", rui));

        // The row's delete button, confirmed with the dialog's first item, removes Rui from KEHU
        // and from the list.
        row(list, 0).findViewById(R.id.carshowDelete).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("删除成功！", customers.getTitle().toString());
        assertEquals(null, value("PFSP", "SELECT ID FROM KEHU WHERE ID = ?", rui));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void j44_storefrontProductIsScannedCheckedSavedAndItsPhotoUploadedTwice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the camera and storage permissions so that the photo and save steps run without
        // prompting.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PFSproadd first = start(PFSproadd.class);
        // randomlogo fills in a non-empty code. scanMore finishes this screen and opens
        // ScancodPFSP, whose scan result reopens PFSproadd with the scanned code.
        click(first, R.id.randomlogo);
        assertNotEquals("", text(first, R.id.txtCodigo));
        click(first, R.id.scanMore);
        assertTrue(first.isFinishing());
        ScancodPFSP scan = start(ScancodPFSP.class, next(first));
        // The nanoTime suffix keeps codes and names unique while data persists. substring(8) keeps
        // from the ninth character on, so a code of t5123456789012 gives the name t5Lamp789012.
        String cod = "t5" + System.nanoTime();
        scan.handleResult(new Result(cod, null, null, BarcodeFormat.QR_CODE));
        PFSproadd add = start(PFSproadd.class, next(scan));
        assertEquals(cod, text(add, R.id.txtCodigo));

        String name = "t5Lamp" + cod.substring(8);
        ((TextView) add.findViewById(R.id.txtName)).setText(name);
        ((TextView) add.findViewById(R.id.txtjiage)).setText("12,5x");
        // A price that is not a number stops the save and shows a message in the title.
        click(add, R.id.btnsave);
        assertEquals("销售价只能是数字！", add.getTitle().toString());
        ((TextView) add.findViewById(R.id.txtjiage)).setText("12.5");
        ((TextView) add.findViewById(R.id.txtjinjia)).setText("8");
        ((TextView) add.findViewById(R.id.txtjinjiaZ)).setText("6");
        ((TextView) add.findViewById(R.id.txtEstoque)).setText("4");
        ((TextView) add.findViewById(R.id.txtMiaosu)).setText("candeeiro");
        takePhoto(add);
        click(add, R.id.btnsave);
        // The row stores prices with two decimals and stock with three: 12.5 becomes 12.50, 8
        // becomes 8.00 and 4 becomes 4.000. The txtjinjiaZ field lands in jinjiaRMB.
        assertEquals("[12.50, 8.00, 6.00, 4.000, candeeiro]", rows("PFSP", "SELECT preco, jinjia, jinjiaRMB, estoque, detail"
                + " FROM produto WHERE empresaid = ? AND cod = ? AND item = ?", PFS_SHOP, cod, name).get(0).toString());
        // The photo is uploaded twice under the shop's images folder: once with 500 appended to
        // the name and once with the plain name.
        Path images = StandIns.ftpRoot().resolve(PFS_SHOP).resolve("images");
        assertTrue(Files.size(images.resolve(name + "500.jpg")) > 0);
        assertTrue(Files.size(images.resolve(name + ".jpg")) > 0);
        assertTrue(add.getTitle().toString().startsWith("成功上传!现有产品总数为 "));
    }

    @Test
    public void j44_photoIsSavedAndUploadedOnceStoragePermissionIsGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PFSproadd add = start(PFSproadd.class);
        // substring(9) drops t5w and the first six digits, so t5w123456789012 gives the name
        // t5Vaso789012.
        String cod = "t5w" + System.nanoTime();
        String name = "t5Vaso" + cod.substring(9);
        ((TextView) add.findViewById(R.id.txtCodigo)).setText(cod);
        ((TextView) add.findViewById(R.id.txtName)).setText(name);
        ((TextView) add.findViewById(R.id.txtjiage)).setText("3");
        ((TextView) add.findViewById(R.id.txtjinjia)).setText("2");
        ((TextView) add.findViewById(R.id.txtjinjiaZ)).setText("1");
        ((TextView) add.findViewById(R.id.txtEstoque)).setText("5");
        takePhoto(add);
        // Storage is denied only after the photo is taken. The product row is still saved, but the
        // upload fails and sets the error title.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(add, R.id.btnsave);
        assertEquals(name, value("PFSP", "SELECT item FROM produto WHERE empresaid = ? AND cod = ?", PFS_SHOP, cod));
        assertEquals("图片上传错误!", add.getTitle().toString());
        // Granting storage and delivering the result for the last requested code makes the screen
        // redo the upload without another click. The product row is unchanged and the 500 image
        // now exists.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.onRequestPermissionsResult(shadowOf(add).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(name, value("PFSP", "SELECT item FROM produto WHERE empresaid = ? AND cod = ?", PFS_SHOP, cod));
        assertTrue(Files.size(StandIns.ftpRoot().resolve(PFS_SHOP).resolve("images").resolve(name + "500.jpg")) > 0);
        assertTrue(add.getTitle().toString().startsWith("成功上传!现有产品总数为 "));
    }

    @Test
    public void j45_messagesUnreadTopTwentyShopApplicationsSearchSenderAndMarkAllRead() {
        // 21 unread messages match one search term, one more than the 20-row cap that the xiaoxi20
        // toggle applies.
        for (int i = 0; i < 21; i++) {
            sql("PFSP", "INSERT INTO xiaoxi(neirong, empresaid, yiyue, operador, type) VALUES (?, 't5', 0, 't5op', 'kehu')", "t5top " + i);
        }
        sql("PFSP", "INSERT INTO xiaoxi(neirong, empresaid, yiyue, operador, type) VALUES ('t5msg pedido', 't5', 0, 't5opA', 'kehu'),"
                + " ('t5msg abrir loja', 't5', 0, 't5opB', 'loja'), ('t5msg antigo', 't5', 1, 't5opC', 'kehu')");
        String unread = value("PFSP", "SELECT count(*) FROM xiaoxi WHERE yiyue = 0");
        PFSxiaoxi messages = start(PFSxiaoxi.class);
        RecyclerView list = messages.findViewById(R.id.pfsxiaoxirecyclerView);
        assertEquals("有" + unread + "消息未读", messages.getTitle().toString());
        TextView search = messages.findViewById(R.id.kaishiItem1);

        search.setText("t5top");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("you find 21", messages.getTitle().toString());
        // With the cap on, the same search finds 20. The next click turns the cap off again.
        click(messages, R.id.xiaoxi20);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("you find 20", messages.getTitle().toString());
        click(messages, R.id.xiaoxi20);
        // xiaoxiLOja limits the search to loja messages, so only the shop application matches.
        // Clicking its row shows its operador in the title.
        click(messages, R.id.xiaoxiLOja);
        search.setText("t5msg");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("t5msg abrir loja", text(row(list, 0), R.id.kehuDetail));
        row(list, 0).performClick();
        assertEquals("操作员： t5opB", messages.getTitle().toString());
        click(messages, R.id.xiaoxiLOja);

        // kaishis1 lists the messages already read, here only the one inserted with yiyue 1.
        click(messages, R.id.kaishis1);
        assertEquals("you find 1", messages.getTitle().toString());
        assertEquals("t5msg antigo", text(row(list, 0), R.id.kehuDetail));
        // okyiyue marks everything read, which empties the list and leaves no unread t5 row.
        click(messages, R.id.okyiyue);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("0", value("PFSP", "SELECT count(*) FROM xiaoxi WHERE yiyue = 0 AND empresaid = 't5'"));
    }

    @Test
    public void j46_storefrontIncomeChartForTheChosenYear() {
        // The two valid May 2020 receipts sum to 20 + 30 = 50. The 99 receipt has erro 1 and is
        // left out of the total.
        sql("PFSP", "INSERT INTO recibo(num, pago, empresaid, shijian, proforma, erro) VALUES ('t5a', 20, ?, '2020-05-03 10:00:00', 0, 0),"
                + " ('t5b', 30, ?, '2020-05-30 18:00:00', 0, 0), ('t5c', 99, ?, '2020-05-04 10:00:00', 0, 1)", PFS_SHOP, PFS_SHOP, PFS_SHOP);
        PFSchart chart = start(PFSchart.class);
        Spinner years = chart.findViewById(R.id.nian);
        // Picks the year by its position in the nian array resource.
        years.setSelection(Arrays.asList(chart.getResources().getStringArray(R.array.nian)).indexOf("2020"));
        idle();
        BarChart bars = chart.findViewById(R.id.barChart);
        // The chart has one bar per month, indexed from 0, so May is entry 4 and June is entry 5.
        assertEquals(12, bars.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(50f, bars.getData().getDataSetByIndex(0).getEntryForIndex(4).getY(), 0.001);
        assertEquals(0f, bars.getData().getDataSetByIndex(0).getEntryForIndex(5).getY(), 0.001);
    }

    @Test
    public void j47_udpMonitorResendsEveryThirtySecondsListsRepliesAndNotifies() {
        Application app = RuntimeEnvironment.getApplication();
        UdpSend monitor = start(UdpSend.class);
        // Starting the screen starts a service whose inputExtra is waiting for news!.
        assertEquals("waiting for news!", shadowOf(app).getNextStartedService().getStringExtra("inputExtra"));
        ((TextView) monitor.findViewById(R.id.address)).setText("127.0.0.1");
        ((TextView) monitor.findViewById(R.id.port)).setText("6000");
        ((TextView) monitor.findViewById(R.id.XIoxi)).setText("hello!admin#PFS#t5mon");
        // Connect sends the typed text to the StandIns message server.
        click(monitor, R.id.connect);
        waitFor(() -> StandIns.messages().received().contains("hello!admin#PFS#t5mon"));

        ((TextView) monitor.findViewById(R.id.XIoxi)).setText("t5#PFS#t5mon#novidade 1");
        // After 30 s of looper time the screen sends the current text again. The reply is listed
        // as novidade 1, counted in qNEWS, plays mySong and is passed to a newly started service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ListView list = monitor.findViewById(R.id.txtLIST);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("novidade 1", list.getAdapter().getItem(0));
        assertEquals("find 1", text(monitor, R.id.qNEWS));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(monitor.mySong).getState());
        assertEquals("novidade 1", shadowOf(app).getNextStartedService().getStringExtra("inputExtra"));

        // Finds the Stop button by its text; clicking it stops ExampleService.
        ArrayList<View> stop = new ArrayList<>();
        monitor.getWindow().getDecorView().findViewsWithText(stop, "Stop", View.FIND_VIEWS_WITH_TEXT);
        stop.get(0).performClick();
        assertEquals(ExampleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void j47_connectWithoutAPortIsIgnoredAndTheCountdownEndsWithTheScreen() {
        ActivityController<UdpSend> controller = Robolectric.buildActivity(UdpSend.class).setup();
        UdpSend monitor = controller.get();
        ((TextView) monitor.findViewById(R.id.port)).setText("");
        // With an empty port, connect does nothing and the button stays enabled.
        click(monitor, R.id.connect);
        assertTrue(monitor.findViewById(R.id.connect).isEnabled());
        ((TextView) monitor.findViewById(R.id.address)).setText("127.0.0.1");
        ((TextView) monitor.findViewById(R.id.port)).setText("6000");
        ((TextView) monitor.findViewById(R.id.XIoxi)).setText("hello!admin#PFS#t5fim");
        click(monitor, R.id.connect);
        // After connect the title counts down. Destroying the screen must stop the countdown, so
        // 10 more seconds leave the title unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String left = monitor.getTitle().toString();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(left, monitor.getTitle().toString());
    }

    @Test
    public void j48_messageCentreListensAgainAfterAPause() throws Exception {
        ActivityController<PFSmessageCenter> controller = Robolectric.buildActivity(PFSmessageCenter.class).setup();
        PFSmessageCenter centre = controller.get();
        try {
            ListView list = centre.findViewById(R.id.txtLIST);
            waitFor(() -> list.getAdapter().getCount() == 1);
            // Pausing releases port 6111, and the test waits until the port is free so that the
            // resume can bind it again.
            controller.pause();
            waitForFreePort(6111);
            controller.resume();
            // The resume adds a second line. A datagram encoded in GBK and sent to port 6000 then
            // adds a third line and sets the title.
            byte[] note = "t5#201805231255450#admin#outra vez".getBytes("GBK");
            waitFor(() -> list.getAdapter().getCount() == 2);
            try (DatagramSocket user = new DatagramSocket()) {
                user.send(new DatagramPacket(note, note.length, InetAddress.getByName("127.0.0.1"), 6000));
            }
            waitFor(() -> list.getAdapter().getCount() == 3);
            assertEquals("接收到数据了! t5#201805231255450#admin#outra vez", centre.getTitle().toString());
        } finally {
            // Tears the screen down in finally so that its sockets do not outlive the test.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void j48_messageCentreSaysHelloAndListsWhatArrives() throws Exception {
        ActivityController<PFSmessageCenter> controller = Robolectric.buildActivity(PFSmessageCenter.class).setup();
        PFSmessageCenter centre = controller.get();
        try {
            ListView list = centre.findViewById(R.id.txtLIST);
            waitFor(() -> list.getAdapter().getCount() == 1);
            // On start the centre lists its connection line and has already sent its hello message
            // to the server.
            assertEquals("ja connect to server!", list.getAdapter().getItem(0));
            assertTrue(StandIns.messages().received().contains("hello!user#201805231255450#admin"));
            byte[] note = "t5#201805231255450#admin#ola".getBytes("GBK");
            try (DatagramSocket user = new DatagramSocket()) {
                user.send(new DatagramPacket(note, note.length, InetAddress.getByName("127.0.0.1"), 6000));
            }
            waitFor(() -> list.getAdapter().getCount() == 2);
            assertEquals("接收到数据了! t5#201805231255450#admin#ola", centre.getTitle().toString());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Answers the camera: the photo is taken (MediaStore gives its picture); Picasso delivers it after a 200 ms batch. */
    private static void takePhoto(Activity screen) {
        // Clicking pic1 starts the camera intent. The stub thumbnail makes MediaStore hand back a
        // 40x30 bitmap once the OK result arrives.
        click(screen, R.id.pic1);
        Intent camera = next(screen);
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        ImageView pic = screen.findViewById(R.id.pic1);
        // Each poll advances the looper by 250 ms, past the 200 ms batch, until the image view
        // holds a bitmap.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return pic.getDrawable() instanceof BitmapDrawable;
        });
    }
}
