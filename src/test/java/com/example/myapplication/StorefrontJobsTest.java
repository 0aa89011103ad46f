/*
 * Exercises the storefront screens against the PFSP database and the local cart: product listing
 * and search, product page, cart and cart edit, checkout, addresses, orders, point payment, chat
 * and the about page. Each test seeds rows with sql and the helpers at the end, drives views by
 * id, then asserts on texts, titles, toasts, dialogs, started intents and the rows left behind.
 * The order tests also exchange GBK-encoded UDP lines with a message server on loopback port 6000,
 * and hello must register port 6111 before an order screen can hear lines sent by hears. Tests
 * that change the schema or hold a port undo it in finally blocks.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.myapplication.SqliteDb.cartDblocal2;
import com.example.myapplication.ViewHolder.DingdanItem;
import com.example.myapplication.ViewHolder.DingdanItemAdapter;

import standin.StandIns;

public class StorefrontJobsTest extends AppTest {
    /**
     * Database name used by every sql, rows and value call in this class.
     */
    private static final String PFSP = "PFSP";

    @Test
    public void j33_storefrontListsAndSearchesProductsWithTheirPrices() {
        product("T6Kaishi Cafe", "T6K1", "2.5", 9);
        product("T6Kaishi Bolo", "T6K2", "7", 8);
        // Unlike product(), this row has web=0 and no estoque; its name also matches the search,
        // yet only two results are expected below.
        sql(PFSP, "INSERT INTO produto(cod, item, preco, detail, tipo, empresaid, web, hideprice, hot) VALUES ('T6K3', 'T6Kaishi Oculto', 1, 'x', 'Systema de caixa', ?, 0, 0, 1)", PFS_SHOP);
        Kaishi store = start(Kaishi.class);
        RecyclerView list = store.findViewById(R.id.kaishirecyclerView);
        // Before any search, the counter label must agree with whatever number of rows the adapter
        // holds.
        assertEquals("find:" + list.getAdapter().getItemCount(), text(store, R.id.kaishi));

        EditText search = store.findViewById(R.id.kaishiItem);
        search.setText("T6Kaishi");
        // The search is fired as the keyboard's search key would fire it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("find:2", text(store, R.id.kaishi));
        // Row texts are joined by texts() with '|'; the price 2.5 must show as $2.50 and 7 as
        // $7.00.
        assertEquals("T6Kaishi Cafe|Descripção:T6Kaishi Cafe feito hoje|$2.50", texts(row(store, R.id.kaishirecyclerView, 0)));
        assertEquals("T6Kaishi Bolo|Descripção:T6Kaishi Bolo feito hoje|$7.00", texts(row(store, R.id.kaishirecyclerView, 1)));

        // Tapping a row must pass the product's name and shop id to the detail page in the named
        // extras.
        row(store, R.id.kaishirecyclerView, 1).performClick();
        Intent product = next(store);
        assertEquals(PFSprodetail.class.getName(), product.getComponent().getClassName());
        assertEquals("T6Kaishi Bolo", product.getStringExtra("pfsprodetailproname"));
        assertEquals(PFS_SHOP, product.getStringExtra("pfsprodetailempresaid"));
    }

    @Test
    public void j33_storeAndProductPageShowAnErrorWhenProductsCannotBeRead() {
        // With the table renamed, every read of produto fails, so both screens reach their error
        // path; the finally block renames it back so later tests still find the table.
        sql(PFSP, "ALTER TABLE produto RENAME TO produto_t6");
        try {
            start(Kaishi.class);
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("erro="));
            // Clears the first toast so the next assertion can only pass on a toast raised by the
            // product page.
            ShadowToast.reset();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PFSprodetail.class)
                    .putExtra("pfsprodetailempresaid", PFS_SHOP).putExtra("pfsprodetailproname", "T6Prod Cha");
            PFSprodetail page = start(PFSprodetail.class, intent);
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("erro="));
            // Besides the toast, the add-to-cart button must be disabled when the product could
            // not be read.
            assertFalse(page.findViewById(R.id.btnADDtoCart1).isEnabled());
        } finally {
            sql(PFSP, "ALTER TABLE produto_t6 RENAME TO produto");
        }
    }

    @Test
    public void j34_productPageQuantityButtonsTakeOnlyNumbersAboveZero() {
        product("T6Prod Mel", "T6P2", "4", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PFSprodetail.class)
                .putExtra("pfsprodetailempresaid", PFS_SHOP).putExtra("pfsprodetailproname", "T6Prod Mel");
        PFSprodetail page = start(PFSprodetail.class, intent);
        quantityButtonsRefuseAnEmptyField(page);
        // With 0 in the field, minus leaves 0 instead of going negative, while plus writes 1.0, as
        // a decimal number.
        type(page, R.id.shuliang1, "0");
        click(page, R.id.jian1);
        assertEquals("0", text(page, R.id.shuliang1));
        click(page, R.id.jia1);
        assertEquals("1.0", text(page, R.id.shuliang1));
    }

    @Test
    public void j34_productPageAddsToCartAndAsksVisitorToLogIn() {
        product("T6Prod Cha", "T6P1", "3.5", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PFSprodetail.class)
                .putExtra("pfsprodetailempresaid", PFS_SHOP).putExtra("pfsprodetailproname", "T6Prod Cha");
        PFSprodetail page = start(PFSprodetail.class, intent);
        assertEquals("T6P1", text(page, R.id.pfsProCod));
        // The price 3.5 shows as "$ 3.50", and the stock of 5 set by product() shows as 5.000.
        assertEquals("$ 3.50", text(page, R.id.pfsProprice));
        assertEquals("Detail: T6Prod Cha feito hoje \n Tipo:Systema de caixa \n Estoque:5.000", text(page, R.id.pfsProDetail));
        assertEquals(2, ((ViewPager) page.findViewById(R.id.view_pager)).getAdapter().getCount());

        // Without a logged-in account, adding to cart only raises a login dialog, and its positive
        // button leads to MainActivity.
        click(page, R.id.btnADDtoCart1);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Por favor log in first", shadowOf(login).getMessage().toString());
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), next(page).getComponent().getClassName());

        login("77034");
        // Once logged in as 77034, a quantity that is not a number is refused through the title
        // and nothing is added.
        type(page, R.id.shuliang1, "dois");
        click(page, R.id.btnADDtoCart1);
        assertEquals("quantidade so numerio!", page.getTitle().toString());
        type(page, R.id.shuliang1, "2");
        // Adds 2, plus turns the field into 3, then adds again; a single cart line of 5.0 is
        // expected, so a second add of the same product sums into the existing line.
        click(page, R.id.btnADDtoCart1);
        click(page, R.id.jia1);
        click(page, R.id.btnADDtoCart1);
        assertEquals(Arrays.asList(Arrays.asList("T6Prod Cha", "T6P1", "5.0", PFS_SHOP, "77034", "3.50")), cart());
    }

    @Test
    public void j35_cartShowsLinesAndTotalAndEditsALine() {
        cartLine("T6Cart Pao", "T6C1", "2", "2.5", "77035");
        cartLine("T6Cart Leite", "T6C2", "1", "4", "77035");
        PFScartshow cart = start(PFScartshow.class);
        // Total 9.0 is 2 × 2.5 + 1 × 4 and the quantity 3.0 is 2 + 1; the Leite line, added last,
        // is expected in row 0 as "price x quantity".
        assertEquals("Total:9.0", text(cart, R.id.ShowTotal1));
        assertEquals("quanti:3.0", text(cart, R.id.ShowQuanti1));
        assertEquals("T6Cart Leite|4 x 1|4.0|T6C2", texts(row(cart, R.id.CardShowrecyclerView1, 0)));

        row(cart, R.id.CardShowrecyclerView1, 0).performClick();
        PFScartEdit edit = start(PFScartEdit.class, next(cart));
        assertEquals("1", text(edit, R.id.shuliang1));
        // Plus takes the quantity from 1 to 2, so the line value becomes 2 × 4 = 8.0.
        click(edit, R.id.jia1);
        assertEquals("8.0", text(edit, R.id.pfsvalor));
        // Zero is refused when saving, and the edit screen stays open with a title message.
        type(edit, R.id.shuliang1, "0");
        click(edit, R.id.okmodifica);
        assertEquals("quantidade need>0!", edit.getTitle().toString());
        // Saving quantity 3 returns to the cart, whose total becomes 2 × 2.5 + 3 × 4 = 17.0.
        type(edit, R.id.shuliang1, "3");
        click(edit, R.id.okmodifica);
        assertEquals(PFScartshow.class.getName(), next(edit).getComponent().getClassName());
        assertEquals("Total:17.0", text(start(PFScartshow.class), R.id.ShowTotal1));
    }

    @Test
    public void j35_cartEditTakesOnlyNumbersAndChangesOnlyItsOwnShopsLine() {
        // Same name and code but another shop id, 'T6 Outra'; this line must keep quantity 1 when
        // the edit below saves.
        new cartDblocal2(RuntimeEnvironment.getApplication()).insertData("T6Edit Pao", "T6E1", "1", "", "T6 Outra", "77035", "2");
        cartLine("T6Edit Pao", "T6E1", "1", "2", "77035");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PFScartEdit.class)
                .putExtra("pfscarteditname", "T6Edit Pao").putExtra("pfscarteditcod", "T6E1").putExtra("preco", "2");
        PFScartEdit edit = start(PFScartEdit.class, intent);
        quantityButtonsRefuseAnEmptyField(edit);
        type(edit, R.id.shuliang1, "3");
        click(edit, R.id.okmodifica);
        // cart() rows read name, cod, quantity, shop, operator and price; only the PFS_SHOP line
        // moves from 1 to 3.
        assertEquals(Arrays.asList(Arrays.asList("T6Edit Pao", "T6E1", "3", PFS_SHOP, "77035", "2"),
                Arrays.asList("T6Edit Pao", "T6E1", "1", "T6 Outra", "77035", "2")), cart());
    }

    @Test
    public void j36_checkoutWritesOrderWithWaitNumberAndTellsTheShop() {
        String customer = customer("T6 Checkout", "1");
        // A default address (moren=1) for the customer; checkout must show it in the format
        // asserted below.
        sql(PFSP, "INSERT INTO KEHUdizhi(KEHUID, guojia, city, juti, lianxi, moren, name) VALUES (?, 'Portugal', 'Porto', 'Rua A 1', '911', 1, 'Ana')", customer);
        cartLine("T6Ord Pao", "T6O1", "2", "2.5", customer);
        cartLine("T6Ord Leite", "T6O2", "1", "4", customer);
        PFScartshow cart = start(PFScartshow.class);
        click(cart, R.id.btnSendtoWait1);
        PFSjiezhang checkout = start(PFSjiezhang.class, next(cart));
        // 2 × 2.5 + 1 × 4 = 9.0.
        assertEquals("Total: 9.0", checkout.getTitle().toString());
        String address = "Portugal / Porto / Rua A 1 / \n 911 name:Ana";
        assertEquals(address, text(checkout, R.id.pfskehulocalidade));
        // Opening checkout must register with the message server using the hello line for this
        // shop and customer; the test waits until the server has received it.
        waitFor(() -> StandIns.messages().received().contains("hello!demo#" + PFS_SHOP + "#" + customer));

        click(checkout, R.id.jiezhangok);
        List<List<String>> order = rows(PFSP, "SELECT paihao, descrip, fendianid, yifu FROM paihao WHERE caixa=?", customer);
        String wait = order.get(0).get(0);
        // The wait number must be eight digits, a dash and one or more digits.
        assertTrue(wait, wait.matches("\\d{8}-\\d+"));
        // The order is written with yifu 0, and its descrip carries the address text shown on the
        // checkout screen.
        assertEquals(Arrays.asList(Arrays.asList(wait, "Order from APP,Contacto:" + address, "1077", "0")), order);
        // Lines are read back by id in the order the cart listed them, Leite first, and valor is
        // quantity times price, e.g. 2 × 2.5 = 5.00.
        assertEquals(Arrays.asList(Arrays.asList("T6O2", "1.000", "4.00"), Arrays.asList("T6O1", "2.000", "5.00")),
                rows(PFSP, "SELECT cod, quanti, valor FROM paihaox WHERE paihao=? AND caixa=? ORDER BY id", wait, customer));
        // The shop notice joins customer, shop, the word clerk and the order text, ending in
        // Nwait* and the wait number; the same text must be toasted and reach the server.
        String message = customer + "#" + PFS_SHOP + "#clerk#Order from APP,Contacto:" + address + " Nwait*" + wait;
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        waitFor(() -> StandIns.messages().received().contains(message));
        // Checkout empties the local cart and then opens the orders screen.
        assertTrue(cart().isEmpty());
        assertEquals(PFSorder.class.getName(), next(checkout).getComponent().getClassName());
    }

    @Test
    public void j37_addressesAreAddedMadeDefaultAndDeleted() {
        String customer = customer("T6 Morada", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PFSkehudizhi.class).putExtra("PFSKEHUDIZHIID", customer);
        PFSkehudizhi addresses = start(PFSkehudizhi.class, intent);
        assertEquals("T6 Morada", text(addresses, R.id.name));
        // Spinner indices select entries from the screen's lists; going by the rows asserted
        // below, 1 and 2 give Brasil and São Paulo, 0 and 1 give Portugal and Porto.
        address(addresses, 1, 2, "Rua B 2", false);
        address(addresses, 0, 1, "Rua C 3", true);
        assertEquals("JA AGURDA SUCESSO!", addresses.getTitle().toString());
        String query = "SELECT guojia, city, juti, lianxi, moren FROM KEHUdizhi WHERE KEHUID=? ORDER BY ID";
        // Only the second address has moren=1, since it was saved with the default box ticked.
        assertEquals(Arrays.asList(Arrays.asList("Brasil", "São Paulo", "Rua B 2", "912", "0"),
                Arrays.asList("Portugal", "Porto", "Rua C 3", "912", "1")), rows(PFSP, query, customer));
        assertTrue(texts(row(addresses, R.id.RecyclerView1, 0)).endsWith("Default"));

        // Picking the first dialog item on row 1 moves the default flag to the other address, so
        // ordered by ID the flags read 1, 0.
        row(addresses, R.id.RecyclerView1, 1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(Arrays.asList("1", "0"), column(rows(PFSP, query, customer), 4));
        // Deleting from row 0 removes the Portugal address, leaving only Brasil, still the
        // default.
        row(addresses, R.id.RecyclerView1, 0).findViewById(R.id.carshowDelete).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(Arrays.asList(Arrays.asList("Brasil", "São Paulo", "Rua B 2", "912", "1")), rows(PFSP, query, customer));

        // The Gomain menu item leads to checkout and passes the customer id as
        // pfsjiezhangoperador.
        addresses.onOptionsItemSelected(new RoboMenuItem(R.id.Gomain));
        Intent checkout = next(addresses);
        assertEquals(PFSjiezhang.class.getName(), checkout.getComponent().getClassName());
        assertEquals(customer, checkout.getStringExtra("pfsjiezhangoperador"));
    }

    @Test
    public void j38_myOrdersFilterCancelConfirmAndShowShopStatus() throws Exception {
        String customer = customer("T6 Pedidos", "1");
        login(customer);
        // Arguments are yifu, done, zuofei: one unpaid, one paid, one paid and done, one
        // cancelled.
        order("T6-38-1", customer, 0, 0, 0);
        order("T6-38-2", customer, 1, 0, 0);
        order("T6-38-3", customer, 1, 1, 0);
        order("T6-38-4", customer, 0, 0, 1);
        // The customer's address is registered with the message server before the orders screen
        // opens; the hears call at the end depends on it.
        hello(customer);
        PFSorder orders = start(PFSorder.class);
        try {
            // Counts per filter: unpaid 1, paid 2, done 1, all 3; the cancelled T6-38-4 is left
            // out of every one.
            assertEquals("Existem 1 ordens sem pagamento!", orders.getTitle().toString());
            click(orders, R.id.allpay);
            assertEquals("Existem 2 ordens ja faz pagamento !", orders.getTitle().toString());
            click(orders, R.id.done);
            assertEquals("Existem 1 ordens ja completo!", orders.getTitle().toString());
            click(orders, R.id.todo);
            assertEquals("Existem 3 ordens !", orders.getTitle().toString());
            row(orders, R.id.RecyclerView1, 0).findViewById(R.id.pay).performClick();
            assertEquals("ja paga ante!", orders.getTitle().toString());

            // Row 2 gets a delete dialog and row 1 a "Confirmar recebimento" dialog; the rows then
            // show T6-38-1 with zuofei 1 and T6-38-2 with done 1, so row 2 held the unpaid order
            // and row 1 the paid one that was not yet done.
            row(orders, R.id.RecyclerView1, 2).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            assertEquals("The order ja delete!", orders.getTitle().toString());
            row(orders, R.id.RecyclerView1, 1).performClick();
            assertEquals("Confirmar recebimento", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            assertEquals(Arrays.asList(Arrays.asList("T6-38-1", "1", "0"), Arrays.asList("T6-38-2", "0", "1"), Arrays.asList("T6-38-3", "0", "1")),
                    rows(PFSP, "SELECT paihao, zuofei, done FROM paihao WHERE caixa=? AND paihao<>'T6-38-4' ORDER BY id", customer));

            hears(orders, customer, "Pedido a caminho");
        } finally {
            // The screen is finished even when an assertion fails, before another test opens an
            // order screen.
            orders.finish();
            assertTrue(orders.isFinishing());
        }
    }

    @Test
    public void j38_orderScreenOpenedAgainHearsTheShop() throws Exception {
        String customer = customer("T6 Reaberto", "1");
        login(customer);
        hello(customer);
        // The first screen is paused and stopped, not destroyed; the test then waits for port 6111
        // to be free before a second screen opens and must hear the next shop line.
        ActivityController<PFSorder> left = Robolectric.buildActivity(PFSorder.class).setup();
        hears(left.get(), customer, "Pedido aceite");
        left.pause().stop();
        waitForFreePort(6111);
        PFSorder orders = start(PFSorder.class);
        try {
            hears(orders, customer, "Pedido pronto");
        } finally {
            orders.finish();
            assertTrue(orders.isFinishing());
        }
    }

    /** Registers the customer's order screen address (port 6111) with the message server, as the app's hello does. */
    private static void hello(String customer) throws Exception {
        // Binding 6111 gives the server this return port; the try block releases the port
        // afterwards.
        try (DatagramSocket client = new DatagramSocket(6111)) {
            byte[] hello = ("hello!demo#" + PFS_SHOP + "#" + customer).getBytes("GBK");
            client.send(new DatagramPacket(hello, hello.length, InetAddress.getLoopbackAddress(), 6000));
            client.setSoTimeout(5000);
            // A reply of up to 64 bytes must arrive within five seconds, or receive throws and the
            // test fails; the reply's content is not checked.
            client.receive(new DatagramPacket(new byte[64], 64));
        }
    }

    /** Sends the shop's status line through the message server until the order screen shows it. */
    private static void hears(PFSorder orders, String customer, String line) throws Exception {
        // The line is sent again on every check, so a lost packet or one that arrives before the
        // screen listens does not fail the test; the check passes once infoget shows "loja", the
        // line and the fixed suffix.
        byte[] status = ("loja#" + PFS_SHOP + "#" + customer + "#" + line).getBytes("GBK");
        try (DatagramSocket shop = new DatagramSocket()) {
            waitFor(() -> {
                try {
                    shop.send(new DatagramPacket(status, status.length, InetAddress.getLoopbackAddress(), 6000));
                } catch (Exception e) {
                    // The lambda cannot throw checked exceptions, so a send failure becomes an
                    // AssertionError.
                    throw new AssertionError(e);
                }
                return text(orders, R.id.infoget).equals("loja " + line + " 请耐心等待");
            });
        }
    }

    @Test
    public void j38_orderRowReusedForAPaidOrderLosesTheUnpaidBackground() {
        // One holder is bound twice: first to an order in the "espera paga" state, which must set
        // a background, then to a "ja paga" order, which must clear it, so a reused row does not
        // keep the unpaid look.
        ArrayList<DingdanItem> items = new ArrayList<>(Arrays.asList(
                new DingdanItem("T6-38-5", "", "0", "Order from APP", "espera paga", "0"),
                new DingdanItem("T6-38-6", "", "0", "Order from APP", "ja paga", "0")));
        DingdanItemAdapter adapter = new DingdanItemAdapter(items, RuntimeEnvironment.getApplication());
        DingdanItemAdapter.ExampleViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        assertNotNull(holder.dingdan.getBackground());
        adapter.onBindViewHolder(holder, 1);
        assertNull(holder.dingdan.getBackground());
    }

    @Test
    public void j39_payOrderWithPointsAndPassword() {
        String customer = customer("T6 Pontos", "4321");
        login(customer);
        sql(PFSP, "INSERT INTO KEHUPoint(KEHUID, POINT, DETAIL) VALUES (?, 20, 'oferta')", customer);
        order("T6-39-1", customer, 0, 0, 0);
        // T6-39-1 totals 2 × 3.5 + 1 × 5 = 12; T6-39-2 totals 5 × 10 = 50, more than the 20
        // points.
        orderLine("T6-39-1", customer, "2", "3.5");
        orderLine("T6-39-1", customer, "1", "5");
        order("T6-39-2", customer, 0, 0, 0);
        orderLine("T6-39-2", customer, "5", "10");

        PFSpointpay big = pay("T6-39-2");
        // The password is checked before the balance: 0000 is refused first, then with the right
        // password the 50 order is refused for holding only 20.0.
        type(big, R.id.password, "0000");
        click(big, R.id.jiezhangok);
        assertEquals("Senha não está correta, você não pode concluir o pagamento!", big.getTitle().toString());
        type(big, R.id.password, "4321");
        click(big, R.id.jiezhangok);
        assertEquals("you point only:20.0", big.getTitle().toString());

        PFSpointpay small = pay("T6-39-1");
        assertEquals("T6-39-1", text(small, R.id.numwait));
        assertEquals("12.0", text(small, R.id.ShowTotal1));
        assertEquals(2, ((RecyclerView) small.findViewById(R.id.RecyclerView1)).getAdapter().getItemCount());
        type(small, R.id.password, "4321");
        click(small, R.id.jiezhangok);
        assertEquals("PAY SUCESSO!", small.getTitle().toString());
        assertFalse(small.findViewById(R.id.jiezhangok).isEnabled());
        // 20 − 12 = 8.00, kept as a separate −12 KEHUPoint row, so the original 20 row stays.
        assertEquals("8.00", value(PFSP, "SELECT sum(POINT) FROM KEHUPoint WHERE KEHUID=?", customer));
        assertEquals(Arrays.asList("-12.00", "pagamento num é T6-39-1", "PT6-39-1", PFS_SHOP),
                rows(PFSP, "SELECT POINT, DETAIL, NPASTA, empresaid FROM KEHUPoint WHERE KEHUID=? AND POINT<0", customer).get(0));
        // Ordered by id, only T6-39-1 is marked paid; T6-39-2 stays unpaid.
        assertEquals(Arrays.asList("1", "0"), column(rows(PFSP, "SELECT yifu FROM paihao WHERE caixa=? ORDER BY id", customer), 0));
        // Payment also leaves a message from '32737' to the customer; only its prefix is checked.
        assertTrue(value(PFSP, "SELECT neirong FROM xiaoxijiaoliu WHERE kehufrom='32737' AND kehuto=?", customer).startsWith("付款已经收到"));
    }

    @Test
    public void j40_chatShowsConversationAndSends() {
        String customer = customer("T6 Conversa", "1");
        login(customer);
        // Two messages, one each way between the customer and '32737'; the title counts them, an
        // empty send is refused, and a sent message clears the input and is stored third.
        sql(PFSP, "INSERT INTO xiaoxijiaoliu(kehufrom, kehuto, neirong, hide, yiyue) VALUES (?, '32737', 'Ola', 0, 0)", customer);
        sql(PFSP, "INSERT INTO xiaoxijiaoliu(kehufrom, kehuto, neirong, hide, yiyue) VALUES ('32737', ?, 'Bom dia', 0, 0)", customer);
        PFSqq chat = start(PFSqq.class);
        assertEquals("find 2", chat.getTitle().toString());
        click(chat, R.id.oksend);
        assertEquals("Por favor input message", chat.getTitle().toString());
        type(chat, R.id.inputmessage, "Quando chega?");
        click(chat, R.id.oksend);
        assertEquals("find 3", chat.getTitle().toString());
        assertEquals("", text(chat, R.id.inputmessage));
        assertEquals(Arrays.asList("Ola", "Bom dia", "Quando chega?"),
                column(rows(PFSP, "SELECT neirong FROM xiaoxijiaoliu WHERE ? IN (kehufrom, kehuto) ORDER BY id", customer), 0));
    }

    @Test
    public void j41_aboutPageOpensFromStoreAndGoesBack() {
        Kaishi store = start(Kaishi.class);
        // The logo opens the about page, and its back button finishes it.
        click(store, R.id.kaishilogo);
        PFS about = start(PFS.class, next(store));
        click(about, R.id.pfsback);
        assertTrue(about.isFinishing());
    }

    @Test
    public void j36_orderTotalsAgreeFromCartToPayment() {
        String customer = customer("T6 Totais", "1");
        login(customer);
        // With no cart lines for this customer, sending to wait only sets a title and starts
        // nothing.
        PFScartshow empty = start(PFScartshow.class);
        click(empty, R.id.btnSendtoWait1);
        assertEquals("you have nothing in cart!", empty.getTitle().toString());
        assertNull(next(empty));

        // 0.5 × 3 + 2 × 2.25 + 1 × 4 = 1.5 + 4.5 + 4 = 10; the same total must appear in the cart,
        // at checkout, in the stored lines as 10.00 and on the payment screen.
        cartLine("T6Tot A", "T6T1", "0.5", "3", customer);
        cartLine("T6Tot B", "T6T2", "2", "2.25", customer);
        cartLine("T6Tot C", "T6T3", "1", "4", customer);
        PFScartshow cart = start(PFScartshow.class);
        assertEquals("Total:10.0", text(cart, R.id.ShowTotal1));
        click(cart, R.id.btnSendtoWait1);
        PFSjiezhang checkout = start(PFSjiezhang.class, next(cart));
        assertEquals("Total: 10.0", checkout.getTitle().toString());
        waitFor(() -> StandIns.messages().received().contains("hello!demo#" + PFS_SHOP + "#" + customer));
        click(checkout, R.id.jiezhangok);
        String wait = value(PFSP, "SELECT paihao FROM paihao WHERE caixa=?", customer);
        assertEquals("10.00", value(PFSP, "SELECT sum(valor) FROM paihaox WHERE paihao=? AND caixa=?", wait, customer));
        assertEquals("10.0", text(pay(wait), R.id.ShowTotal1));
    }

    /** The minus and plus buttons of a storefront quantity field, tapped with the field empty, only say so. */
    private static void quantityButtonsRefuseAnEmptyField(Activity screen) {
        type(screen, R.id.shuliang1, "");
        click(screen, R.id.jian1);
        assertEquals("quantidade so numerio!", screen.getTitle().toString());
        // The title is cleared between taps so the second assertion can only pass if plus sets the
        // message itself.
        screen.setTitle("");
        click(screen, R.id.jia1);
        assertEquals("quantidade so numerio!", screen.getTitle().toString());
    }

    private static void product(String item, String cod, String preco, int hot) {
        // A listed product (web=1, hideprice=0) with stock 5 for PFS_SHOP; its detail is the name
        // plus " feito hoje", which the listing and page assertions expect.
        sql(PFSP, "INSERT INTO produto(cod, item, preco, detail, tipo, estoque, empresaid, web, hideprice, hot) VALUES (?, ?, ?, ?, 'Systema de caixa', 5, ?, 1, 0, ?)",
                cod, item, preco, item + " feito hoje", PFS_SHOP, hot);
    }

    private static String customer(String name, String mima) {
        // Returns the highest ID with that name, so a name reused across runs still gives the
        // newest customer; the mima value is what the point payment's password field must match.
        sql(PFSP, "INSERT INTO KEHU(NAME, mima) VALUES (?, ?)", name, mima);
        return value(PFSP, "SELECT max(ID) FROM KEHU WHERE NAME=?", name);
    }

    private static void login(String customer) {
        account(customer, "1", "cliente", "", "");
    }

    private static void order(String paihao, String customer, int yifu, int done, int zuofei) {
        // Parameters follow the SQL column order, so zuofei is bound before done although the
        // method takes yifu first.
        sql(PFSP, "INSERT INTO paihao(paihao, descrip, data, zuofei, done, empresaid, fendianid, caixa, yifu, sending) VALUES (?, 'Order from APP', CURRENT_TIMESTAMP, ?, ?, ?, '1077', ?, ?, 0)",
                paihao, zuofei, done, PFS_SHOP, customer, yifu);
    }

    private static void orderLine(String paihao, String customer, String quanti, String preco) {
        // valor is written as 0, so the 12.0 total the payment screen shows for T6-39-1 comes from
        // quantity and price.
        sql(PFSP, "INSERT INTO paihaox(cod, item, quanti, preco, precoc, valor, paihao, empresaid, caixa) VALUES ('T6X', 'T6 Item', ?, ?, ?, 0, ?, ?, ?)",
                quanti, preco, preco, paihao, PFS_SHOP, customer);
    }

    private static PFSpointpay pay(String paihao) {
        return start(PFSpointpay.class, new Intent(RuntimeEnvironment.getApplication(), PFSpointpay.class).putExtra("PFSpointpayNum", paihao));
    }

    private static void cartLine(String name, String cod, String quanti, String preco, String operador) {
        // Every line goes to PFS_SHOP with an empty fourth argument; cart() reads the operator and
        // price back at columns 7 and 9.
        new cartDblocal2(RuntimeEnvironment.getApplication()).insertData(name, cod, quanti, "", PFS_SHOP, operador, preco);
    }

    private static List<List<String>> cart() {
        List<List<String>> lines = new ArrayList<>();
        // Reads every cart row and keeps columns 1, 2, 3, 5, 7 and 9, which the assertions treat
        // as name, cod, quantity, shop, operator and price.
        try (Cursor c = new cartDblocal2(RuntimeEnvironment.getApplication()).getAllData()) {
            while (c.moveToNext()) lines.add(Arrays.asList(c.getString(1), c.getString(2), c.getString(3), c.getString(5), c.getString(7), c.getString(9)));
        }
        return lines;
    }

    /**
     * Fills the address form and presses ok; the contact is always 912.
     */
    private static void address(PFSkehudizhi screen, int country, int city, String local, boolean moren) {
        ((Spinner) screen.findViewById(R.id.country)).setSelection(country);
        ((Spinner) screen.findViewById(R.id.city)).setSelection(city);
        type(screen, R.id.local, local);
        type(screen, R.id.contacto, "912");
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(moren);
        click(screen, R.id.ok);
    }

    private static List<String> column(List<List<String>> rows, int index) {
        List<String> values = new ArrayList<>();
        for (List<String> row : rows) values.add(row.get(index));
        return values;
    }

    private static String texts(View view) {
        // A TextView gives its own text whole; a group joins its children's non-empty texts with
        // '|', depth first; any other view gives an empty string.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String inner = texts(group.getChildAt(i));
                if (!inner.isEmpty()) all.append(all.length() > 0 ? "|" : "").append(inner);
            }
        }
        return all.toString();
    }
}
