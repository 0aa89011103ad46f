/*
 * Drives the manager's report screens under Robolectric against the T5REPORT database: each test
 * seeds rows with sql, starts a screen with start, works its controls and checks what it shows and
 * what it writes back. The income chart, the history list, the second-hand product form and the
 * profit ranking with its per-item volume are each covered. Screens that load on background tasks
 * are awaited with waitFor, either on the data appearing or on the database's open session count
 * falling back to the figure settledSessions took before the action. The last test points
 * dbstringPFS.DATABASE_NAME at a database that does not exist to reach the error path.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.example.myapplication.seminovo.AddPs;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

/** Jobs J29-J32: the manager's reports (income chart, history, second-hand product, profit ranking). */
public class ReportJobsTest extends AppTest {
    /**
     * Every sql, value and sessions call in this class uses this database name, and shop and
     * account are given it too.
     */
    private static final String DB = "T5REPORT";
    /**
     * Read once when the class loads; seeded dates are built from it, so the chart test always
     * lands in this year and the one before, whatever day it runs.
     */
    private static final int YEAR = LocalDate.now().getYear();

    @Test
    public void j29_incomeChartShowsEachMonthOfThisAndEarlierYears() {
        shop(DB, "t5ch");
        // March of this year gets 10 and 5, which sum to the 15 expected for month 3. The 7.5 last
        // November shows only after switching to the previous year. The 99 belongs to another shop
        // and must never reach any bar.
        sql(DB, "INSERT INTO recibo(num, pago, empresaid, shijian) VALUES ('1', 10, 't5ch', ?), ('2', 5, 't5ch', ?),"
                + " ('3', 7.5, 't5ch', ?), ('4', 99, 'other', ?)",
                YEAR + "-03-01 09:00:00", YEAR + "-03-31 20:00:00", (YEAR - 1) + "-11-15 10:00:00", YEAR + "-03-02 09:00:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), chartActivity.class);
        // The chart takes its shop from this extra, so it must match the empresaid seeded above.
        intent.putExtra("charActivityempresaid", "t5ch");
        // Taken before start, so the wait below can tell when the chart's first load has closed
        // its connections.
        int open = settledSessions();
        chartActivity chart = start(chartActivity.class, intent);

        assertEquals(15f, month(chart, 3), 0.001);
        // Holds the year buttons back until the first load has released its sessions, so the
        // switch does not overlap it.
        waitFor(() -> sessions(DB) <= open);
        assertEquals(0f, month(chart, 11), 0.001);
        // anoP moves to the previous year: November now holds 7.5 and the year label tta reads
        // YEAR - 1.
        click(chart, R.id.anoP);
        assertEquals(7.5f, month(chart, 11), 0.001);
        assertEquals(String.valueOf(YEAR - 1), ((TextView) chart.findViewById(R.id.tta)).getText().toString());
        // estaano returns to this year, and March again sums to 10 + 5 = 15.
        click(chart, R.id.estaano);
        assertEquals(15f, month(chart, 3), 0.001);
        assertEquals("finished", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j30_historySearchesTwentyAPageAndMarksAnEntryRead() {
        account("t5hist", "pw", "Boss", "t5hi", DB);
        shop(DB, "t5hi");
        // One read entry, then 21 unread venda 1 to venda 21 and one unread apagou. Searching
        // venda with only unread shown finds the 21, so page one holds 20 and page two holds 1.
        sql(DB, "INSERT INTO history(neirong, data, operador, yiyue, empresaid) VALUES ('venda lida', '2024-01-01', 'ana', 1, 't5hi')");
        for (int i = 1; i <= 21; i++) {
            sql(DB, "INSERT INTO history(neirong, data, operador, yiyue, empresaid) VALUES (?, '2024-01-02', 'rui', 0, 't5hi')", "venda " + i);
        }
        sql(DB, "INSERT INTO history(neirong, data, operador, yiyue, empresaid) VALUES ('apagou', '2024-01-03', 'rui', 0, 't5hi')");
        history history = start(history.class);
        ListView list = history.findViewById(R.id.txtLIST);
        TextView page = history.findViewById(R.id.pall);

        ((TextView) history.findViewById(R.id.txtChaxunhistory)).setText("venda");
        click(history, R.id.bc2);
        // Newest first, so the top entry is venda 21 with its date.
        assertEquals(20, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).contains("venda 21  2024-01-02"));
        assertEquals("1/2", page.getText().toString());
        click(history, R.id.btnUp);
        assertEquals("2/2", page.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        // Each entry starts with the row ID and a dash; that ID is what the click marks and what
        // the toast repeats.
        String id = ((String) list.getAdapter().getItem(0)).split("-")[0];
        int open = settledSessions();
        // The only entry on page two is venda 1; clicking it sets yiyue to 1 on a background
        // session and drops it from the unread list, leaving 0.
        list.performItemClick(null, 0, 0);
        waitFor(() -> sessions(DB) <= open);
        assertEquals("1", value(DB, "SELECT yiyue FROM history WHERE ID = ?", id));
        assertEquals("ja lei " + id, ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());

        // unRead now lets read entries in: 22 matches leave venda 1 and venda lida on page two,
        // with venda lida, the lowest ID, last.
        click(history, R.id.unRead);
        click(history, R.id.btnUp);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(1)).startsWith(value(DB, "SELECT min(ID) FROM history WHERE empresaid = 't5hi'") + "-venda lida"));

        // A search that finds nothing after rows were shown tells the list, which else fails its next layout.
        boolean[] told = {false};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        ((TextView) history.findViewById(R.id.txtChaxunhistory)).setText("nada");
        click(history, R.id.bc2);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(told[0]);
    }

    @Test
    public void j31_secondHandProductIsAddedToTheShop() {
        account("t5ps", "pw", "Boss", "t5ps", DB);
        shop(DB, "t5ps");
        JingliMenu menu = start(JingliMenu.class);
        // R444 is expected to start AddPs, checked through the menu's next started intent.
        click(menu, R.id.R444);
        Intent next = next(menu);
        assertEquals(AddPs.class.getName(), next.getComponent().getClassName());
        AddPs add = start(AddPs.class, next);
        // AddPs fills in Procod itself; the test keeps it to find the saved row and only checks it
        // is not empty.
        String cod = ((TextView) add.findViewById(R.id.Procod)).getText().toString();
        TextView status = add.findViewById(R.id.ttx);

        ((TextView) add.findViewById(R.id.Proprice)).setText("45");
        // A price with no name is refused, and the status line ttx shows the name message.
        click(add, R.id.btnConnect);
        assertEquals("名称不能重复或者留空 nome nao pode repetido", status.getText().toString());
        ((TextView) add.findViewById(R.id.Proname)).setText("Bicicleta usada");
        click(add, R.id.btnConnect);
        // The 45 typed is stored and read back as 45.00 under the code the screen generated.
        assertEquals("45.00", value(DB, "SELECT preco FROM produto WHERE empresaid = 't5ps' AND item = 'Bicicleta usada' AND cod = ?", cod));
        assertTrue(cod.length() > 0);
    }

    @Test
    public void j32_profitRankingForTheYearAndThePickedMonthThenAnItemsVolume() {
        account("t5lu", "pw", "Boss", "t5lu", DB);
        shop(DB, "t5lu");
        // Day 10 two months back always lies in an earlier month than today; in January or
        // February it falls in last year.
        LocalDate picked = LocalDate.now().withDayOfMonth(10).minusMonths(2);
        // Profit per unit is preco minus jinjia: Mesa 10 - 7 = 3, Cadeira 5 - 1 = 4, Sofa 200 -
        // 100 = 100.
        sql(DB, "INSERT INTO produto(item, preco, jinjia, empresaid) VALUES ('t5 Mesa', 10, 7, 't5lu'), ('t5 Cadeira', 5, 1, 't5lu'), ('t5 Sofa', 200, 100, 't5lu')");
        // In the picked month Mesa sells 3 for 3 x 3 = 9 and Cadeira 2 for 2 x 4 = 8, so Mesa
        // leads. Sofa sells 1 today, so its 100 leads the yearly ranking.
        sql(DB, "INSERT INTO recibodetail(item, quanti, shijian, empresaid, retorna) VALUES ('t5 Mesa', 3, ?, 't5lu', 0), ('t5 Cadeira', 2, ?, 't5lu', 0),"
                + " ('t5 Sofa', 1, ?, 't5lu', 0)", picked + " 10:00:00", picked + " 11:00:00", LocalDate.now() + " 00:00:01");
        // One more Mesa in Lrecibodetail: the month's profit for Mesa stays 9, but the item's
        // volume counts it, giving 3 + 1 = 4.
        sql(DB, "INSERT INTO Lrecibodetail(item, quanti, shijian, empresaid, retorna) VALUES ('t5 Mesa', 1, ?, 't5lu', 0)", picked + " 12:00:00");
        lucro ranking = start(lucro.class);
        RecyclerView list = ranking.findViewById(R.id.kaishirecyclerView);
        waitFor(() -> list.getAdapter() != null);
        // Before any date is picked the ranking covers the year, and Sofa's 100 comes first.
        assertEquals("t5 Sofa", text(row(list, 0), R.id.kaishiitemname));

        click(ranking, R.id.picT);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, hence the minus one.
        dialog.updateDate(picked.getYear(), picked.getMonthValue() - 1, 10);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only Mesa and Cadeira sold in the picked month, ordered 9 over 8.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("t5 Mesa", text(row(list, 0), R.id.kaishiitemname));
        assertTrue(text(row(list, 0), R.id.kaishiitemDescrip).startsWith("Total lucro:9"));
        assertEquals("t5 Cadeira", text(row(list, 1), R.id.kaishiitemname));

        row(list, 0).performClick();
        Intent next = next(ranking);
        assertEquals("t5 Mesa", next.getStringExtra("proname"));
        lucroB volume = start(lucroB.class, next);
        RecyclerView years = volume.findViewById(R.id.kehurecyclerView);
        // Volume is grouped by year: a single row with 3 + 1 = 4 shown to three decimals.
        assertEquals(1, years.getAdapter().getItemCount());
        assertEquals("Volume de vendas: 4.000", text(row(years, 0), R.id.kehuPoint));
        int open = settledSessions();
        // Tapping the year loads its months into the bar chart on a background session; the one
        // bar sits at the picked month with height 4.
        row(years, 0).performClick();
        waitFor(() -> sessions(DB) <= open);
        BarDataSet set = ((BarChart) volume.findViewById(R.id.barChart)).getData().getDataSetByIndex(0);
        assertEquals(1, set.getEntryCount());
        assertEquals(picked.getMonthValue(), set.getEntryForIndex(0).getX(), 0);
        assertEquals(4f, set.getEntryForIndex(0).getY(), 0.001);

        // A tap on the shown month while the year's ranking is loaded but not yet shown opens the tapped item.
        List<Runnable> queued = new ArrayList<>();
        // From here AsyncTask work is queued instead of run, so the test decides when the load
        // happens.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ranking.findViewById(R.id.ano).performClick();
        // Runs the queued year load without idling the main looper, so the list still shows the
        // month's rows.
        queued.get(0).run();
        // The tap takes the row on screen, Mesa, not the year's leader.
        row(list, 0).performClick();
        assertEquals("t5 Mesa", next(ranking).getStringExtra("proname"));
        // Idling delivers the year's result, and Sofa is first again.
        idle();
        assertEquals("t5 Sofa", text(row(list, 0), R.id.kaishiitemname));
    }

    @Test
    public void j32_profitRankingTellsWhenTheDatabaseFails() {
        account("t5lf", "pw", "Boss", "t5lf", DB);
        shop(DB, "t5lf");
        // Sends the ranking's query to a database that does not exist, so its load fails.
        dbstringPFS.DATABASE_NAME = "T5-GONE";
        lucro ranking = start(lucro.class);
        RecyclerView list = ranking.findViewById(R.id.kaishirecyclerView);
        // An adapter is still set after the failure, which the wait relies on.
        waitFor(() -> list.getAdapter() != null);
        // Only that some toast appeared is checked, not its text.
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
    }

    /** The connections open once those the app has just closed are gone. */
    private static int settledSessions() {
        try {
            // The half-second pause lets connections closed by earlier steps leave the count, so
            // later waits compare against a settled figure.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of returning a count that may still include
            // closing sessions.
            throw new AssertionError(e);
        }
        return sessions(DB);
    }

    /** The bar of a month once the chart's background task has drawn it. */
    private static float month(chartActivity chart, int month) {
        BarChart bars = chart.findViewById(R.id.barChart);
        // The chart has no data until its background task sets it, so reading earlier would throw.
        waitFor(() -> bars.getData() != null);
        // Entries are indexed from zero, so month 3 is index 2.
        return bars.getData().getDataSetByIndex(0).getEntryForIndex(month - 1).getY();
    }
}
