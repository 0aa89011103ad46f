/*
 * Gives the job tests a common base: each test starts from a reset app and shared helpers, run
 * under AppRunner with Robolectric. The helpers cover SQL on the shop databases reached through
 * StandIns.tds(), starting screens, pressing views and reading what they show. appSetUp runs
 * before every test and puts back the static database, company and branch fields, so one test
 * cannot leave another logged in to its shop. The `waitFor` helper covers work the app does on its
 * own threads: it keeps draining the main looper until a condition holds.
 */
package com.example.myapplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.squareup.picasso.PicassoProvider;

import standin.StandIns;

/** Base of the job tests: the app under Robolectric with the stand-in servers of stubs/ up. */
@RunWith(AppRunner.class)
public abstract class AppTest {
    /** The storefront's fixed shop (Dbstrings, database PFSP). */
    static final String PFS_SHOP = "201805231255450";

    @Before
    public void appSetUp() {
        // Picasso gets its context from this provider, so screens that load images need it
        // registered before they start.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Every media source reports a 500 ms duration with no preparation delay, so players the
        // screens create can prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // These are static fields, and the code under test changes them. Setting them here makes
        // every test begin on the PFS database with no company and no branch.
        dbstringPFS.DATABASE_NAME = "PFS";
        Databasehelper.empresaid = "";
        Databasehelper.fendianid = null;
    }

    /** Runs a statement with parameters on a database of the SQL Server stand-in. */
    static void sql(String database, String statement, Object... params) {
        // The connection and statement are closed after each call, so a helper never leaves an
        // open session behind to be counted by `sessions`.
        try (Connection con = StandIns.tds().h2(database); PreparedStatement stmt = con.prepareStatement(statement)) {
            // JDBC parameters are numbered from 1, so params[0] binds the first `?`.
            for (int i = 0; i < params.length; i++) stmt.setObject(i + 1, params[i]);
            stmt.execute();
        } catch (Exception e) {
            // Any failure, SQL included, becomes a test failure whose message is the statement
            // itself.
            throw new AssertionError(statement, e);
        }
    }

    /** The rows a query with parameters gives on a database of the SQL Server stand-in, as text. */
    static List<List<String>> rows(String database, String query, Object... params) {
        List<List<String>> rows = new ArrayList<>();
        try (Connection con = StandIns.tds().h2(database); PreparedStatement stmt = con.prepareStatement(query)) {
            for (int i = 0; i < params.length; i++) stmt.setObject(i + 1, params[i]);
            try (ResultSet rs = stmt.executeQuery()) {
                // Every column is read with getString, so numbers come back as the database
                // formats them (a DECIMAL sum reads "60.00"), and SQL NULL becomes a null entry.
                int columns = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    List<String> row = new ArrayList<>();
                    for (int c = 1; c <= columns; c++) row.add(rs.getString(c));
                    rows.add(row);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(query, e);
        }
        return rows;
    }

    /** The first column of the first row of a query, or null when it gives no row. */
    static String value(String database, String query, Object... params) {
        List<List<String>> rows = rows(database, query, params);
        // An empty result gives null, and so does a first column that holds NULL.
        return rows.isEmpty() ? null : rows.get(0).get(0);
    }

    /**
     * Selects a shop's database as a login does, and gives the shop a manager row (jingli) whose end date lets it
     * in for another 30 days, so that the shop's jobs run behind the expiry check.
     */
    static void shop(String database, String empresaid) {
        dbstringPFS.DATABASE_NAME = database;
        // The end date is stored as ISO text, so a test run on a 1st of a month writes the 31st of
        // that month. Only the given database gets the row; PFSP does not.
        sql(database, "INSERT INTO jingli(empresaid, jiesu) VALUES (?, ?)", empresaid, LocalDate.now().plusDays(30).toString());
    }

    /** Saves the local account as the app's logins do (Databasehelper.insertData). */
    static Databasehelper account(String count, String mima, String name, String empresaid, String shujuku) {
        Databasehelper local = new Databasehelper(RuntimeEnvironment.getApplication());
        // The helper is returned so that a test can later change or read its operator fields.
        local.insertData(count, mima, name, empresaid, shujuku);
        return local;
    }

    /** The open sessions of a database of the SQL Server stand-in: one per app connection, and this query's own. */
    static int sessions(String database) {
        // The count includes the connection this query itself opens. A count taken before an
        // action can therefore be compared with one taken after, to see whether the app's own
        // connections have closed again.
        return Integer.parseInt(value(database, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"));
    }

    /** Starts a screen as its caller does, with the caller's intent (extras), through onCreate/onStart/onResume. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create, start, post-create, resume and makes the window visible. The idle()
        // after it then runs what onCreate and onResume posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> screen) {
        // A bare intent carries no extras, so this overload only suits screens that read none.
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The next screen an activity started, or null. */
    static Intent next(Activity activity) {
        // Each call removes the intent it returns, so a second call without a new start gives the
        // next intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs what is posted to the main thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text a view of a screen shows. */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text a view of a list row shows. */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A row of a list, laid out as on screen so that it can be read and clicked. */
    static View row(RecyclerView list, int position) {
        // A fixed 1080 by 20000 pixel size is tall enough for every row of these lists to be laid
        // out. findViewHolderForAdapterPosition only finds holders that have been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View row(Activity activity, int list, int position) {
        return row((RecyclerView) activity.findViewById(list), position);
    }

    /** Types into a field of a screen. */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits (10 s at most) for what the app's threads do, running what they post to the main thread. */
    static void waitFor(BooleanSupplier done) {
        // 500 rounds of 20 ms bound the wait at about 10 s. The main looper is drained each round
        // so that results the threads post back get applied.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is tested once more after the loop, so one that turns true during the last
        // sleep still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits until the app's UDP port is free: a closed socket frees it once its blocked reader has woken. */
    static void waitForFreePort(int port) {
        waitFor(() -> {
            // Binding succeeds only while no other socket holds the port. Try-with-resources
            // closes the probe at once so it does not hold the port itself.
            try (DatagramSocket probe = new DatagramSocket(port)) {
                return true;
            } catch (SocketException e) {
                return false;
            }
        });
    }

    /** Clicks a view of a screen and runs what the click posts. */
    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick only calls the listener. Whatever the listener posts runs in the idle()
        // that follows.
        view.performClick();
        idle();
    }
}
