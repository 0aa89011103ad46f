// Stand-in for Microsoft SQL Server (the app's jTDS 1.3.1 databases PFSP, PFS, PFS1...): a TDS 7.1 front end over H2.
// Speaks what jTDS sends with its defaults (no PRELOGIN as ssl is off): LOGIN7, SQL batches and the RPCs sp_prepare
// (answered with an error, so jTDS falls back to sp_executesql) and sp_executesql. Every SQL statement runs on an H2
// database (MSSQLServer mode, case-insensitive), one per SQL Server database name, created with the schema file on
// first use; the only rewrites are the few T-SQL forms H2 does not take (see rewrite()).
package standin.sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TdsServer implements AutoCloseable {

    private static final LocalDate BASE = LocalDate.of(1900, 1, 1);
    private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34}; // SQL_Latin1_General_CP1_CI_AS
    private static final int PACKET = 4096;
    // session options jTDS sends (connection setup, setRowCount/TextSize); H2 has no equivalent, so they are dropped
    private static final Pattern SESSION_SET = Pattern.compile("(?i)\\bSET\\s+(TRANSACTION\\s+ISOLATION\\s+LEVEL\\s+"
            + "(READ\\s+\\w+|REPEATABLE\\s+READ|\\w+)|(IMPLICIT_TRANSACTIONS|QUOTED_IDENTIFIER|TEXTSIZE|ROWCOUNT|"
            + "NOCOUNT|ANSI_\\w+|ARITHABORT|CONCAT_NULL_YIELDS_NULL|DATEFORMAT|LANGUAGE)\\s+[-\\w]+)");
    private static final Pattern DELETE_NO_FROM = Pattern.compile("(?i)^(\\s*DELETE)\\s+(?!FROM\\b)");
    private static final Pattern ALIAS_END = Pattern.compile("(?i)\\bAS\\s*$");

    private final ServerSocket listener;
    private final Path dataDir;
    private final Path schemaSql;
    private final String memPrefix = "tds" + System.identityHashCode(this) + "_";
    private final Map<String, Connection> keepers = new ConcurrentHashMap<>(); // keep each database open
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    private TdsServer(int port, Path dataDir, Path schemaSql) throws IOException {
        this.listener = new ServerSocket(port);
        this.dataDir = dataDir;
        this.schemaSql = schemaSql;
    }

    public static TdsServer start(int port, Path dataDir, Path schemaSql) {
        try {
            TdsServer server = new TdsServer(port, dataDir, schemaSql);
            Thread accept = new Thread(server::acceptLoop, "tds-accept");
            accept.setDaemon(true);
            accept.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Direct H2 connection to that database (created and schema-loaded if new). */
    public Connection h2(String databaseName) {
        try {
            Connection c = connect(url(open(databaseName)));
            c.createStatement().execute("SET SCHEMA dbo");
            return c;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        for (Connection c : keepers.values()) {
            try (Statement st = c.createStatement()) {
                st.execute("SHUTDOWN");
            } catch (SQLException ignored) {
            }
        }
        keepers.clear();
    }

    public static void main(String[] args) throws InterruptedException {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/data/sqlserver");
        Path schema = Paths.get(args.length > 1 ? args[1] : "src/main/sql/schema.sql");
        start(15900, data, schema);
        System.out.println("SQL Server stand-in on port 15900, data in " + data.toAbsolutePath());
        Thread.currentThread().join();
    }

    // ---- databases ----

    /** H2's own driver, not DriverManager: under Robolectric the registered driver may belong to another class loader. */
    private static Connection connect(String url) throws SQLException {
        Properties login = new Properties();
        login.setProperty("user", "sa");
        login.setProperty("password", "");
        return new org.h2.Driver().connect(url, login);
    }

    private String url(String key) {
        // Without a data directory, each database lives only in memory under a prefix unique to
        // this instance, so its data is gone once close() shuts it down.
        String base = dataDir == null ? "jdbc:h2:mem:" + memPrefix + key
                : "jdbc:h2:file:" + dataDir.toAbsolutePath().resolve(key);
        // Locks wait at most ten seconds and then fail, whereas SQL Server by default waits
        // without limit.
        return base + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE"
                + ";DB_CLOSE_DELAY=-1;LOCK_TIMEOUT=10000";
    }

    /** Opens (creating and loading the schema on first use) the database; returns its key. */
    private synchronized String open(String databaseName) throws SQLException {
        // An empty name in LOGIN7 selects PFS, whereas SQL Server would use the login's default
        // database.
        String key = (databaseName.isEmpty() ? "PFS" : databaseName).toUpperCase(Locale.ROOT);
        if (!key.matches("\\w+")) throw new SQLException("Cannot open database \"" + databaseName + "\".", "42000", 4060);
        // SQL Server refuses an unknown database name with error 4060. Here, any name made of word
        // characters gets a new database, loaded with the schema.
        if (keepers.containsKey(key)) return key;
        Connection c = connect(url(key));
        try (Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME='dbo'")) {
            rs.next();
            if (rs.getInt(1) == 0) {
                st.execute("CREATE SCHEMA dbo");
                st.execute("SET SCHEMA dbo");
                if (schemaSql != null) {
                    String script = new String(Files.readAllBytes(schemaSql), StandardCharsets.UTF_8)
                            .replaceAll("(?m)--.*$", "");
                    for (String sql : script.split(";\\s*(\\r?\\n|$)")) {
                        if (!sql.isBlank()) st.execute(rewrite(sql, new ArrayList<>()));
                    }
                }
            }
        } catch (IOException e) {
            throw new SQLException("Cannot read schema " + schemaSql + ": " + e, "42000", 4060);
        }
        keepers.put(key, c);
        return key;
    }

    /**
     * The T-SQL forms H2 rejects, rewritten: jTDS's session SET options and SELECT @@MAX_PRECISION, single-quoted
     * column aliases (AS 'count' -> AS "count"), DELETE without FROM, and jTDS's @P0.. parameter markers (-> ?,
     * their numbers collected in order).
     */
    static String rewrite(String sql, List<Integer> order) {
        // Because these options are removed, SET ROWCOUNT and SET TEXTSIZE limit nothing. SET
        // IMPLICIT_TRANSACTIONS ON also has no effect, so the H2 connection stays in JDBC's
        // default autocommit and each statement commits at once.
        sql = SESSION_SET.matcher(sql).replaceAll("");
        sql = sql.replaceAll("(?i)@@MAX_PRECISION", "38");
        sql = DELETE_NO_FROM.matcher(sql).replaceFirst("$1 FROM ");
        StringBuilder out = new StringBuilder();
        int i = 0, n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            if (c == '\'') {
                int j = i + 1;
                while (j < n && !(sql.charAt(j) == '\'' && (j + 1 >= n || sql.charAt(j + 1) != '\''))) {
                    j += sql.charAt(j) == '\'' ? 2 : 1;
                }
                String text = sql.substring(i + 1, Math.min(j, n));
                if (ALIAS_END.matcher(out).find()) out.append('"').append(text.replace("\"", "\"\"")).append('"');
                else out.append('\'').append(text).append('\'');
                i = j + 1;
            } else if (c == '@' && i + 2 < n && sql.charAt(i + 1) == 'P' && Character.isDigit(sql.charAt(i + 2))) {
                int j = i + 2;
                while (j < n && Character.isDigit(sql.charAt(j))) j++;
                order.add(Integer.parseInt(sql.substring(i + 2, j)));
                out.append('?');
                i = j;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    // ---- connections ----

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "tds-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Connection db = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                int[] type = new int[1];
                byte[] msg = readMessage(in, type);
                if (msg == null) return;
                Tokens t = new Tokens();
                if (type[0] == 0x10) {                     // LOGIN7
                    ByteBuffer b = ByteBuffer.wrap(msg).order(ByteOrder.LITTLE_ENDIAN);
                    String name = new String(msg, b.getShort(68) & 0xFFFF, (b.getShort(70) & 0xFFFF) * 2,
                            StandardCharsets.UTF_16LE);
                    try {
                        // Only the database name is read from LOGIN7. The user name, password and
                        // requested packet size are never checked, and every session reaches H2 as
                        // sa.
                        String key = open(name);
                        db = connect(url(key));
                        db.createStatement().execute("SET SCHEMA dbo");
                        t.loginAck(name.isEmpty() ? "PFS" : name);
                        t.done(0xFD, 0, 0, 0);
                    } catch (SQLException e) {
                        t.error(e);
                        t.done(0xFD, 2, 0, 0);
                        t.send(out);
                        return;
                    }
                } else if (type[0] == 0x01 && db != null) { // SQL batch
                    run(db, new String(msg, StandardCharsets.UTF_16LE), new ArrayList<>(), t, false);
                } else if (type[0] == 0x03 && db != null) { // RPC
                    rpc(db, ByteBuffer.wrap(msg).order(ByteOrder.LITTLE_ENDIAN), t);
                } else if (type[0] == 0x06) {               // attention
                    // Each statement runs to completion before the next packet is read, so an
                    // attention cancels nothing and is only acknowledged.
                    t.done(0xFD, 0x20, 0, 0);
                } else {
                    // Any other packet type ends the connection, where SQL Server would answer it.
                    return;
                }
                t.send(out);
            }
        } catch (IOException ignored) {
        } finally {
            clients.remove(socket);
            if (db != null) {
                try {
                    db.close();
                } catch (SQLException ignored) {
                }
            }
        }
    }

    private static byte[] readMessage(DataInputStream in, int[] type) throws IOException {
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        int status;
        do {
            byte[] head = new byte[8];
            int first = in.read();
            if (first < 0) return null;
            head[0] = (byte) first;
            in.readFully(head, 1, 7);
            type[0] = head[0] & 0xFF;
            status = head[1];
            byte[] body = new byte[((head[2] & 0xFF) << 8 | (head[3] & 0xFF)) - 8];
            in.readFully(body);
            msg.write(body);
        } while ((status & 1) == 0);
        return msg.toByteArray();
    }

    private void rpc(Connection db, ByteBuffer b, Tokens t) {
        int nameLen = b.getShort() & 0xFFFF;
        String proc;
        if (nameLen == 0xFFFF) {
            int id = b.getShort();
            proc = id == 10 ? "sp_executesql" : id == 11 ? "sp_prepare" : "sp_" + id;
        } else {
            proc = readUcs2(b, nameLen);
        }
        b.getShort(); // option flags
        List<Object> values = new ArrayList<>();
        while (b.hasRemaining()) {
            readUcs2(b, b.get() & 0xFF); // parameter name
            // The status byte is skipped, so output parameters are never returned as they would be
            // from SQL Server. Every value is used only as input.
            b.get();                     // status
            values.add(readValue(b));
        }
        if (proc.equalsIgnoreCase("sp_executesql")) {
            List<Integer> order = new ArrayList<>();
            String sql = (String) values.get(0);
            List<Object> args = new ArrayList<>();
            String h2Sql = rewrite(sql, order);
            // Value 0 is the statement and value 1 is the parameter declaration, which is ignored,
            // so types come only from each value's own TYPE_INFO. @Pn maps to values[2 + n], so
            // "a=@P1 AND b=@P0" binds values[3], then values[2].
            for (int n : order) args.add(values.get(2 + n));
            run(db, h2Sql, args, t, true);
        } else {
            // no prepared-statement handles here: jTDS then runs the statement through sp_executesql
            t.error(2812, "Could not find stored procedure '" + proc + "'.");
            t.done(0xFE, 2, 0, 0);
        }
    }

    private void run(Connection db, String sql, List<Object> args, Tokens t, boolean inProc) {
        if (!inProc) sql = rewrite(sql, new ArrayList<>());
        int doneToken = inProc ? 0xFF : 0xFD;
        int more = inProc ? 1 : 0;
        if (sql.isBlank()) {
            t.done(doneToken, more, 0, 0);
        } else {
            // The whole batch is prepared as one H2 statement and gets at most one result, where
            // SQL Server answers each statement of a batch.
            try (PreparedStatement ps = db.prepareStatement(sql)) {
                for (int i = 0; i < args.size(); i++) ps.setObject(i + 1, args.get(i));
                if (ps.execute()) {
                    try (ResultSet rs = ps.getResultSet()) {
                        t.done(doneToken, more | 0x10, 0xC1, t.rows(rs));
                    }
                } else {
                    t.done(doneToken, more | 0x10, 0xC3, ps.getUpdateCount());
                }
            } catch (SQLException e) {
                t.error(e);
                t.done(doneToken, more | 2, 0, 0);
            }
        }
        if (inProc) {
            t.b.write(0x79);
            t.int32(0);
            t.done(0xFE, 0, 0, 0);
        }
    }

    private static String readUcs2(ByteBuffer b, int chars) {
        byte[] s = new byte[chars * 2];
        b.get(s);
        return new String(s, StandardCharsets.UTF_16LE);
    }

    /** One RPC parameter (TYPE_INFO and value) as jTDS writes it (TdsData.writeParam, TDS 8). */
    private static Object readValue(ByteBuffer b) {
        int type = b.get() & 0xFF;
        switch (type) {
            case 0x26: case 0x68: case 0x6D: case 0x6F: { // INTN, BITN, FLTN, DATETIMN
                b.get();
                int len = b.get() & 0xFF;
                if (len == 0) return null;
                if (type == 0x68) return b.get() != 0;
                if (type == 0x26) return len == 8 ? (Object) b.getLong() : len == 4 ? b.getInt() : len == 2 ? b.getShort() : b.get();
                if (type == 0x6D) return len == 8 ? (Object) b.getDouble() : (Object) b.getFloat();
                int days = b.getInt();
                long ticks = b.getInt() & 0xFFFFFFFFL;
                return Timestamp.valueOf(BASE.plusDays(days).atStartOfDay().plusNanos(ticks * 10_000_000L / 3));
            }
            case 0x27: { // VARCHAR: jTDS's null of unknown type (setObject(i, null))
                b.get();
                byte[] v = new byte[b.get() & 0xFF];
                b.get(v);
                return v.length == 0 ? null : new String(v, Charset.forName("windows-1252"));
            }
            case 0x6A: case 0x6C: { // DECIMALN, NUMERICN
                b.get();
                b.get();
                int scale = b.get();
                int len = b.get() & 0xFF;
                if (len == 0) return null;
                int sign = b.get();
                byte[] mag = new byte[len - 1];
                for (int i = mag.length - 1; i >= 0; i--) mag[i] = b.get();
                BigDecimal v = new BigDecimal(new BigInteger(1, mag), scale);
                return sign == 0 ? v.negate() : v;
            }
            case 0xE7: case 0xA7: case 0xA5: case 0xAD: case 0xEF: case 0xAF: { // (N)VARCHAR, (N)CHAR, VARBINARY, BINARY
                b.getShort();
                boolean text = type != 0xA5 && type != 0xAD;
                if (text) b.get(new byte[5]);
                int len = b.getShort() & 0xFFFF;
                if (len == 0xFFFF) return null;
                byte[] v = new byte[len];
                b.get(v);
                return !text ? v : new String(v, type == 0xE7 || type == 0xEF ? StandardCharsets.UTF_16LE : Charset.forName("windows-1252"));
            }
            case 0x63: case 0x23: case 0x22: { // NTEXT, TEXT, IMAGE
                b.getInt();
                if (type != 0x22) b.get(new byte[5]);
                int len = b.getInt();
                if (len < 0) return null;
                byte[] v = new byte[len];
                b.get(v);
                return type == 0x22 ? v : new String(v, type == 0x63 ? StandardCharsets.UTF_16LE : Charset.forName("windows-1252"));
            }
            // This exception escapes serve(), which catches only IOException, so the client loses
            // its connection rather than getting an error token.
            default:
                throw new IllegalStateException("TDS parameter type 0x" + Integer.toHexString(type) + " not handled");
        }
    }

    /** Response tokens, sent in packets of type 4 (tabular result). */
    private static final class Tokens {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();

        void int16(int v) {
            b.write(v);
            b.write(v >> 8);
        }

        void int32(int v) {
            int16(v);
            int16(v >> 16);
        }

        void bytes(byte[] v) {
            b.write(v, 0, v.length);
        }

        void bVarchar(String s) {
            b.write(s.length());
            bytes(s.getBytes(StandardCharsets.UTF_16LE));
        }

        void loginAck(String database) {
            envChange(1, database, "master");
            envChange(4, Integer.toString(PACKET), Integer.toString(PACKET));
            b.write(0xE3);                               // ENVCHANGE collation
            int16(1 + 1 + 5 + 1);
            b.write(7);
            b.write(5);
            bytes(COLLATION);
            b.write(0);
            String product = "Microsoft SQL Server";
            b.write(0xAD);                               // LOGINACK
            int16(1 + 4 + 1 + product.length() * 2 + 4);
            b.write(1);
            bytes(new byte[] {0x71, 0x00, 0x00, 0x01});  // TDS 7.1
            bVarchar(product);
            bytes(new byte[] {10, 50, 0x06, 0x40});      // 10.50.1600
        }

        void envChange(int type, String now, String before) {
            b.write(0xE3);
            int16(1 + 1 + now.length() * 2 + 1 + before.length() * 2);
            b.write(type);
            bVarchar(now);
            bVarchar(before);
        }

        void done(int token, int status, int command, int count) {
            b.write(token);
            int16(status);
            int16(command);
            int32(count);
        }

        void error(SQLException e) {
            String state = e.getSQLState() == null ? "" : e.getSQLState();
            // Error numbers are only approximated from H2's SQLState. The text is H2's own
            // message, cut at 2000 characters, not SQL Server's wording.
            int number = e.getErrorCode() == 4060 ? 4060
                    : state.equals("42S02") || state.equals("42S04") ? 208   // H2 42102/42104: no such table
                    : state.equals("42S22") ? 207                           // no such column
                    : state.equals("23505") ? 2627                          // duplicate key
                    : state.equals("23502") ? 515                           // NULL into NOT NULL column
                    : state.startsWith("22") ? 245                          // conversion failed
                    : state.startsWith("42") ? 102 : 50000;                 // syntax, other
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            error(number, message.length() > 2000 ? message.substring(0, 2000) : message);
        }

        void error(int number, String message) {
            String server = "standin";
            b.write(0xAA);
            int16(4 + 1 + 1 + 2 + message.length() * 2 + 1 + server.length() * 2 + 1 + 2);
            int32(number);
            b.write(1);   // state
            b.write(16);  // class (severity)
            int16(message.length());
            bytes(message.getBytes(StandardCharsets.UTF_16LE));
            bVarchar(server);
            b.write(0);   // procedure name
            int16(1);     // line
        }

        /** COLMETADATA and ROW tokens for the result set; returns the row count. */
        int rows(ResultSet rs) throws SQLException {
            ResultSetMetaData md = rs.getMetaData();
            int cols = md.getColumnCount();
            int[] kind = new int[cols + 1];
            int[] scale = new int[cols + 1];
            b.write(0x81);
            int16(cols);
            for (int i = 1; i <= cols; i++) {
                int16(0);      // user type
                int16(0x09);   // nullable, updatable unknown
                switch (md.getColumnType(i)) {
                    // SMALLINT and TINYINT columns are widened to 4-byte INTN, and every decimal
                    // is declared with precision 38, so the metadata jTDS sees differs from SQL
                    // Server's.
                    case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
                        kind[i] = 4; b.write(0x26); b.write(4); break;
                    case Types.BIGINT:
                        kind[i] = 8; b.write(0x26); b.write(8); break;
                    case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
                        kind[i] = 'F'; b.write(0x6D); b.write(8); break;
                    case Types.DECIMAL: case Types.NUMERIC:
                        kind[i] = 'N';
                        scale[i] = Math.min(Math.max(md.getScale(i), 0), 38);
                        b.write(0x6A); b.write(17); b.write(38); b.write(scale[i]); break;
                    case Types.BOOLEAN: case Types.BIT:
                        kind[i] = 'B'; b.write(0x68); b.write(1); break;
                    case Types.DATE: case Types.TIMESTAMP: case Types.TIME: case Types.TIMESTAMP_WITH_TIMEZONE:
                        // Every date and time kind, TIME included, is sent as an 8-byte DATETIME.
                        kind[i] = 'D'; b.write(0x6F); b.write(8); break;
                    default:
                        // All remaining column types, binary included, go out as NVARCHAR text
                        // read through getString().
                        kind[i] = 'S'; b.write(0xE7); int16(8000); bytes(COLLATION);
                }
                bVarchar(md.getColumnLabel(i));
            }
            int count = 0;
            while (rs.next()) {
                count++;
                b.write(0xD1);
                for (int i = 1; i <= cols; i++) {
                    Object v = rs.getObject(i);
                    if (v == null) {
                        if (kind[i] == 'S') int16(0xFFFF);
                        else b.write(0);
                        continue;
                    }
                    switch (kind[i]) {
                        case 4: b.write(4); int32(rs.getInt(i)); break;
                        case 8: b.write(8); long l = rs.getLong(i); int32((int) l); int32((int) (l >> 32)); break;
                        case 'F': b.write(8); long d = Double.doubleToLongBits(rs.getDouble(i)); int32((int) d); int32((int) (d >> 32)); break;
                        case 'B': b.write(1); b.write(rs.getBoolean(i) ? 1 : 0); break;
                        case 'N': {
                            BigInteger u = rs.getBigDecimal(i).setScale(scale[i], RoundingMode.HALF_UP).unscaledValue();
                            b.write(17);
                            b.write(u.signum() < 0 ? 0 : 1);
                            byte[] mag = u.abs().toByteArray();
                            for (int k = 0; k < 16; k++) b.write(k < mag.length ? mag[mag.length - 1 - k] : 0);
                            break;
                        }
                        case 'D': {
                            LocalDateTime when = rs.getTimestamp(i).toLocalDateTime();
                            long days = ChronoUnit.DAYS.between(BASE, when.toLocalDate());
                            long ticks = Math.round(when.toLocalTime().toNanoOfDay() * 3 / 10_000_000.0);
                            if (ticks >= 300L * 86400) { days++; ticks = 0; }
                            b.write(8); int32((int) days); int32((int) ticks);
                            break;
                        }
                        default: {
                            byte[] s = rs.getString(i).getBytes(StandardCharsets.UTF_16LE);
                            int16(s.length); bytes(s);
                        }
                    }
                }
            }
            return count;
        }

        void send(OutputStream out) throws IOException {
            byte[] all = b.toByteArray();
            int pos = 0, id = 1;
            do {
                int len = Math.min(PACKET - 8, all.length - pos);
                boolean last = pos + len >= all.length;
                // Every response from every connection carries the same session id, and packets
                // never exceed 4096 bytes, whatever size the client asked for.
                out.write(new byte[] {4, (byte) (last ? 1 : 0), (byte) ((len + 8) >> 8), (byte) (len + 8), 0, 0x33, (byte) id++, 0});
                out.write(all, pos, len);
                pos += len;
            } while (pos < all.length);
            out.flush();
            b.reset();
        }
    }
}
