/*
 * Gives the Android app its access to a SQL Server database through the jTDS JDBC driver. Each
 * public method opens its own connection through connectionclass, runs one parameterized statement
 * and closes the connection before it returns. No method throws on a database failure except
 * daypass: errors are caught and turned into a default result (false, null, "-999", 0, or a page
 * count built from the last stored total). Some results are also left in public fields: fendianid
 * from LoginO, codPro from isCodOnly and findProname, and xproall from the two page-count queries.
 * A caller reads those fields after the matching call. Almost every query is scoped by an
 * empresaid argument, and tongbuPCall fans one change out to one caixaTongbu row per PC listed in
 * pclista.
 */
package com.example.myapplication;

import android.os.StrictMode;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class dbstringPFS {
    /**
     * This field is static and not final, so changing it changes the databaseName in the URL for
     * every later connectionclass call on every instance.
     */
    public static  String DATABASE_NAME = "PFS";

    public static final String DATABASE_URL="db.example:15900";
    public static final String USERNAME="YOUR_USERNAME";
    public static final String PASSWORD="YOUR_PASSWORD";
    /**
     * Returns a new open connection, or null if the driver can't be loaded or the connect fails;
     * the failure is only logged. The caller owns the connection and must close it, and every
     * caller in this class checks for null and skips its query when the connection is null.
     */
    public Connection connectionclass( ) {
        // A permitAll policy lets the blocking network connect here, and the queries the callers
        // run afterwards, proceed on whatever thread calls this, including the main thread. The
        // new policy stays set on that thread after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection con = null;
        String ConnectionURL = null;
        try {
            // Loading the class registers the jTDS driver with DriverManager; without it
            // getConnection finds no driver that accepts a jdbc:jtds URL.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnectionURL = "jdbc:jtds:sqlserver://"+DATABASE_URL+";"
                    + "databaseName="+DATABASE_NAME+";user="+USERNAME+";password="+PASSWORD+";";
            con = DriverManager.getConnection(ConnectionURL);
        } catch (SQLException se) {
            Log.e("erro here 1:", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("erro here2:", e.getMessage());
        } catch (Exception e) {
            Log.e("error here 3", e.getMessage());
        }
        return con;
    }
    /**
     * Holds the cod of the last row read by isCodOnly or findProname. It keeps its previous value
     * when a query returns no rows, fails, or gets no connection.
     */
    public String codPro;

    /**
     * Returns true only when exactly one caixa row matches the company, name and codigo. Zero
     * matches, several matches, no connection and any exception all give false, so a caller can't
     * tell a network failure from a wrong codigo.
     */
    public boolean LoginO(String name,String codigo,String empresaid){
        Connection con ;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "select name,fendianid from caixa where empresaid=?" +
                        " and name=? and codigo=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, name);
                stmt.setString(3, codigo);
                ResultSet rs = stmt.executeQuery();
                int x=0;
                while (rs.next()) {
                    x++;
                    // The field is overwritten for each row. After the loop it holds the branch of
                    // the last matching row, even when several rows matched and the method goes on
                    // to return false.
                    fendianid= rs.getString("fendianid");
                }
                // x counts the matching rows. Only a count of exactly 1 counts as a successful
                // login.
                if(x==1){
                    con.close();
                    stmt.close();
                    return true;
                }else{
                    con.close();
                    stmt.close();
                    return false;
                }
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }
    /**
     * Returns true when no product of the company has an item containing the given text. Any count
     * other than "0" falls through the loop and returns false, and so do a missing connection and
     * an exception.
     */
    public boolean itemFindno(String item,String empresaid){
        Connection con ;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "select count(*) as 'countP' from produto where empresaid=?" +" and item like ? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                // The argument is wrapped in %, so any substring matches, and % or _ inside item
                // act as wildcards too. An empty item becomes "%%" and matches every product, so
                // the result is then false whenever the company has any products.
                stmt.setString(2, "%"+item+"%");
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    // count(*) always yields exactly one row, so this loop runs once, and the
                    // value is compared as the string "0".
                    if(rs.getString("countP").equals("0")){
                        con.close();
                        stmt.close();
                        return true;
                    }
                }
                con.close();
                stmt.close();
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    /**
     * Returns true when exactly one product of the company has this cod, and stores the code in
     * codPro. A duplicated code (two rows) returns false, even though codPro has still been set.
     */
    public boolean isCodOnly(String cod,String empresaid){
        Connection con ;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "select cod from produto where empresaid=?" +
                        " and cod=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, cod);
                ResultSet rs = stmt.executeQuery();
                int x=0;
                while (rs.next()) {
                    x++;
                    codPro= rs.getString("cod");
                }
                if(x==1){
                    con.close();
                    stmt.close();
                    return true;
                }else{
                    con.close();
                    stmt.close();
                    return false;
                }
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    /**
     * Looks the product up by its exact item name rather than by substring. It returns true and
     * leaves the product's code in codPro only when the name is unique. With two products of the
     * same name it returns false, but codPro holds the code of the last one read.
     */
    public boolean findProname(String item,String empresaid){
        Connection con ;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "select cod from produto where empresaid=?" +
                        " and item=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, item);
                ResultSet rs = stmt.executeQuery();
                int x=0;
                while (rs.next()) {
                    x++;
                    codPro= rs.getString("cod");
                }
                if(x==1){
                    con.close();
                    stmt.close();
                    return true;
                }else{
                    con.close();
                    stmt.close();
                    return false;
                }
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }
    /**
     * Returns true when no caixa row of the company has this operator name, that is, when the
     * count is "0". A missing connection or an exception returns false, the same as when the name
     * exists.
     */
    public boolean isOperadorDelete(String operador,String empresaid){
        Connection con ;
        String x = null;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "select count(*) as 'count' from caixa where empresaid=?" +
                        " and name=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, operador);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    x= rs.getString("count");
                }
                if(x.equals("0")){
                    con.close();
                    stmt.close();
                    return true;
                }else{
                    con.close();
                    stmt.close();
                    return false;
                }
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }
    /**
     * Returns the number of products of the company. x starts at 0 and is only replaced after a
     * successful parse, so a missing connection or a failed query gives 0.
     */
    public Integer QuantiPro(String empresaid){
        Connection con ;
        Integer x =0;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "select count(*) as 'count' from produto where empresaid=?";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    x = Integer.parseInt(rs.getString("count"));
                }
                con.close();
                stmt.close();
            }
        }catch (Exception e){
            return x;
        }
        return x;
    }
    // 按每页20条计算页数
    public Integer QuantiProfind(String empresaid,String item){
        Connection con ;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "select count(*) as 'count' from produto where empresaid=?" +
                        " and  item like ? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, "%"+item+"%");
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    xproall = Integer.parseInt(rs.getString("count"));
                }
                con.close();
                stmt.close();
            }
        }catch (Exception e){
            return (xproall/20)+1;
        }
        return (xproall/20)+1;
    }
    /**
     * xproall is shared by QuantiProfind and historyfind, so it always holds the count from
     * whichever of them last succeeded.
     */
    public Integer xproall=0;
    /**
     * With readall equal to 1, counts every history entry whose neirong contains item. Any other
     * value counts only entries still marked unread (yiyue=0). The count goes through the same
     * page formula as QuantiProfind and uses the same shared field.
     */
    public Integer historyfind(String empresaid,String item,int readall){
        Connection con ;
        String query;
        try {
            con = connectionclass();
            if (con != null) {
                if(readall==1){
                    query = "select count(*) as 'count' from history where empresaid=?" +
                            " and  neirong like ?   ";
                }else{
                    query = "select count(*) as 'count' from history where empresaid=?" +
                            " and  neirong like ? and yiyue=0 ";
                }

                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, "%"+item+"%");
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    xproall = Integer.parseInt(rs.getString("count"));
                }
                con.close();
                stmt.close();
            }
        }catch (Exception e){
            return (xproall/20)+1;
        }
        return (xproall/20)+1;
    }
    /**
     * Sets yiyue to 1 for one history row. historyfind filters on this flag when readall is not 1,
     * so a marked entry drops out of the unread count. Failures are ignored silently.
     */
    public void historyUpdateyiyue(String id){
        Connection con ;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "update history  set yiyue=1 where id=?  ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, id);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception e){
        }
    }
    /**
     * Sums pago over receipts whose shijian is at or after the start of the given month and before
     * the start of the next month. The connection belongs to the caller: only the statement is
     * closed here, so the caller can reuse the connection for several months and must close it
     * itself.
     */
    public double monthtotalRecibo(String empresaid,String ano,String month, Connection con){
        double x = 0;
        String month1= ano+"-"+month;
        // The upper bound comes from addMonth, so December rolls over to January of the following
        // year. If month1 can't be parsed, addMonth returns "" and the upper bound becomes an
        // empty string.
        String month2=addMonth(1,month1);
        try {
            if (con != null) {
                String query = "SELECT sum(pago) as 'count'"+" from dbo.recibo where empresaid=?" +
                        " and shijian>=? and shijian<? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, month1);
                stmt.setString(3, month2);
                ResultSet rs = stmt.executeQuery();
                String ss= null;
                while (rs.next()) {
                    ss= rs.getString("count");
                }
                stmt.close();
                // When no receipt matches, SUM returns NULL and ss stays null. parseDouble(null)
                // then throws, and the catch returns the initial 0.
                x= Double.parseDouble(ss);
            }
        }catch (Exception e){
            return x;
        }
        return x;
    }
    /**
     * Parses a year-month string, moves it by x months (negative values move backwards) and
     * formats it back in the same pattern. Calendar carries the year, so month 12 plus 1 becomes
     * month 01 of the next year. Any parse failure returns "".
     */
    public String addMonth(int x,String dateString){
        // 创建 SimpleDateFormat 对象，指定日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        try {
            // 将字符串解析为 Date 对象
            Date date = sdf.parse(dateString);
            // 创建 Calendar 对象，并设置为解析得到的 Date 对象
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // 在日历中添加 x 月
            calendar.add(Calendar.MONTH, x);
            // 获取新的 Date 对象
            Date newDate = calendar.getTime();
            // 格式化新的 Date 对象为字符串
            return sdf.format(newDate);
        }catch (Exception e){
            return "";
        }
    }
    /**
     * Log tag used only by UpdateFendianEstoque.
     */
    private static final String TAG = "Estoquefendian";
    /**
     * Returns the stock of one product at one branch as text. "-999" stands for no row, no
     * connection and any error alike. A NULL estoque column comes back as null, and with several
     * rows the last one wins.
     */
    public String Estoquefendian(String empresaid,String cod,String fendianid){
        String ss= "-999";
        try {
            Connection con = connectionclass();
            if (con != null) {
                String query = "SELECT estoque"+" from dbo.estoquefendian where empresaid=?" +
                        " and cod=? and fendianid=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, cod);
                stmt.setString(3, fendianid);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    ss= rs.getString("estoque");
                }
                con.close();
                stmt.close();
                return ss;
            }
        }catch (Exception e){
            return "-999";
        }
        return "-999";
    }
    /**
     * Set by LoginO; it stays null until a login query returns at least one row.
     */
    public String fendianid=null;
    /**
     * Returns the item name for a product code. It gives null when the code is unknown, when there
     * is no connection, or when the query fails. With duplicate codes the last row's name is
     * returned.
     */
    public String NamePro(String empresaid,String cod){
        String ss=null;
        try {
            Connection con = connectionclass();
            if (con != null) {
                String query = "SELECT item,id"+" from dbo.produto where empresaid=?" +
                        " and cod=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, cod);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    ss= rs.getString("item");
                }
                con.close();
                stmt.close();
                return ss;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }
    private static final  String TAGx="proEdit";
    /**
     * Returns the product's id, read through the alias idx, as a string. It gives null when no
     * product has the code, and logs the result either way.
     */
    public String idProZZ(String empresaid,String cod){
        String ss= null;
        try {
            Connection con = connectionclass();
            if (con != null) {
                String query = "SELECT id as 'idx'"+" from dbo.produto where empresaid=?" +
                        " and cod=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, cod);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    ss= rs.getString("idx");
                }
                con.close();
                stmt.close();
            }
            // This line also runs when there is no connection, in which case it logs idx= null.
            Log.d(TAGx, "idx= " + ss);
        }catch (Exception e){
            Log.d(TAGx, "idx erro is null??????" + ss);
            return ss;
        }
        return ss;
    }
    /**
     * Returns true when any sync row of type 'pro' exists for this caixaid. Unlike the other
     * checks, a missing connection or an exception returns true, so a failure reads as "rows
     * exist".
     */
    public boolean checkidpinTong(String idprox){
        String x = null;
        try {
            Connection con = connectionclass();
            if (con != null) {
                String query = "select count(*) as count from caixaTongbu where caixaid=? and type='pro' ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, idprox);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    x= rs.getString("count");
                }
                if(x.equals("0")){
                    con.close();
                    stmt.close();
                    return false;
                }else{
                    con.close();
                    stmt.close();
                    return true;
                }
            }
        }catch (Exception e){
            return true;
        }
        return true;
    }
    /**
     * Sets status 2 on every 'pro' sync row for this caixaid, across every PC at once.
     */
    public void updateTongbuTodelete(String idprox){
        Connection con ;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "update caixaTongbu  set status=2 where caixaid=? and type='pro'  ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, idprox);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception e){
        }
    }
    /**
     * Reads every PC registered for the company and adds one sync row per PC through caixaTongbu.
     * Each call there opens its own second connection while this result set is still open, and
     * catches its own errors, so one PC failing doesn't stop the loop.
     */
    public void tongbuPCall(String proid,int  status,String type,String empresaid){
        Connection con ;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "SELECT pc"+" from dbo.pclista where  empresaid=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    String pcdizhi=  rs.getString("pc");
                    caixaTongbu(proid,pcdizhi,status,type);
                }
                con.close();
                stmt.close();
            }
        }catch (Exception e){
        }
    }
    /**
     * The timestamp comes from the device clock as yyyy-MM-dd HH:mm:ss. yiyue is written as '0',
     * so a new entry counts as unread for historyfind until historyUpdateyiyue marks it.
     */
    public void historyInsert(String neirong,String operador,String empresaid){
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String shijian = sdf.format(c.getTime());
        try {
            Connection con = connectionclass();
            if (con != null) {
                String query = "Insert into history(neirong,data,operador,yiyue,empresaid) values(?,?,?,'0' ,? ) ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, neirong);
                stmt.setString(2, shijian);
                stmt.setString(3, operador);
                stmt.setString(4, empresaid);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception ex){
            Log.d(TAGx, "caixa TONGBU ERRO?=" + ex);
        }
    }
    // 每台PC的同一caixaid只插入一次同步记录
    private void caixaTongbu(String idxx,String pc,int status,String type) {
        try {
            Connection con = connectionclass();
            if (con != null) {
                // The existence check matches only caixaid and pc, not type, so a row of another
                // type for the same caixaid on that PC also blocks the insert. idxx and pc are
                // bound twice, at positions 5 and 6, because every ? is a separate parameter.
                String query = "Insert into caixaTongbu(pc,caixaid,status,type) Select ?,?," +
                        "?,?  where not exists(select caixaid from caixaTongbu where caixaid=? and pc=?) ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, pc);
                stmt.setString(2, idxx);
                stmt.setInt(3, status);
                stmt.setString(4, type);
                stmt.setString(5, idxx);
                stmt.setString(6, pc);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception ex){
            Log.d(TAGx, "caixa TONGBU ERRO?=" + ex);
        }
    }
    /**
     * Returns the branch name for a fendianid. It gives null when the branch is not found, when
     * there is no connection, or on error.
     */
    public String NameFendian(String fendianid){
        try {
            Connection con = connectionclass();
            if (con != null) {
                String query = "SELECT fendian"+" from dbo.fendian where fendianid=?  ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, fendianid);
                ResultSet rs = stmt.executeQuery();
                String ss= null;
                while (rs.next()) {
                    ss= rs.getString("fendian");
                }
                con.close();
                stmt.close();
                return ss;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }
    /**
     * Overwrites one product's stock at one branch. When no estoquefendian row exists, the update
     * changes nothing and no row is inserted. On failure it logs every argument under TAG.
     */
    public void UpdateFendianEstoque(String cod,String empresaid,String estoque,String fendianidx){
        Connection con ;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "update estoquefendian set estoque=? where empresaid=? and cod=? and fendianid=?";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, estoque);
                stmt.setString(2, empresaid);
                stmt.setString(3, cod);
                stmt.setString(4, fendianidx);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception ex){
            Log.d(TAG, "ex:" + ex.toString()+" cod:" + cod+"/empresaid:" + empresaid+"/estoque:"+estoque+"/fendianidx:"+fendianidx);
        }
    }
    /**
     * Returns true only when exactly one paihao row of the branch carries this number; a count of
     * 0 or of 2 or more gives false. It doesn't filter by date, zuofei or done, so old tickets
     * with the same number count too.
     */
    public boolean ismesaNumBusy(String mesaNum,String empresaid,String fendianid){
        Connection con ;
        String x = null;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "select count(*) as count from paihao where empresaid=? and fendianid=? and paihao=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, fendianid);
                stmt.setString(3, mesaNum);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    x= rs.getString("count");
                }
                if(x.equals("1")){
                    con.close();
                    stmt.close();
                    return true;
                }else{
                    con.close();
                    stmt.close();
                    return false;
                }
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }
    /**
     * Counts the branch's tickets whose data falls on the given day, and returns the count as
     * text. It gives null on failure. The string parameters are compared with the integer results
     * of year(), month() and day(), so SQL Server converts them, and "05" matches month 5.
     */
    public String waiNum(String empresaid,String fendianid,String nian,String yue,String ri){
        try {
            Connection con = connectionclass();
            if (con != null) {
                String query = "SELECT count(*) as 'count'"+" from dbo.paihao where empresaid=?" +
                        " and fendianid=? and year(data)=? and month(data)=? and day(data)=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, fendianid);
                stmt.setString(3, nian);
                stmt.setString(4, yue);
                stmt.setString(5, ri);
                ResultSet rs = stmt.executeQuery();
                String ss= null;
                while (rs.next()) {
                    ss= rs.getString("count");
                }
                con.close();
                stmt.close();
                return ss;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }
    /**
     * Counts the branch's open tickets, those neither voided (zuofei=0) nor finished (done=0),
     * over all days. It gives null on failure.
     */
    public String waiNumOperador(String empresaid,String fendianid){
        try {
            Connection con = connectionclass();
            if (con != null) {
                String query = "SELECT count(*) as 'count'"+" from dbo.paihao where empresaid=?" +
                        " and fendianid=? and  zuofei=0 and done=0 ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, fendianid);
                ResultSet rs = stmt.executeQuery();
                String ss= null;
                while (rs.next()) {
                    ss= rs.getString("count");
                }
                con.close();
                stmt.close();
                return ss;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }
    /**
     * Returns the number of days from today until the jiesu date of the company's jingli row,
     * which is negative once that date has passed. ss starts at "0", so a missing row, a missing
     * connection or a query error all give 0.
     */
    public Integer daypass(String empresaid){
        String ss="0";
        Connection con  = connectionclass();
        if (con != null) {
            try {
                String query = "SELECT DATEDIFF(day, GETDATE()," +
                        "SUBSTRING(jiesu,1,10)) AS DateDiff from  jingli where empresaid= ?  ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    ss = rs.getString("DateDiff");
                }
                con.close();
                stmt.close();
            }catch (Exception e){
            }
        }
        // parseInt sits outside the try, so a NULL DateDiff (a NULL jiesu) makes this method throw
        // NumberFormatException to its caller.
        return Integer.parseInt(ss);
    }

    /**
     * Builds a product code from "p", the company's current product count and a random four-digit
     * number. nextInt(8999) gives 0..8998, so the number is 1000..9998; with 37 products and a
     * draw of 4521 the result is "p374521". The code isn't checked against existing ones here, and
     * null is returned on failure.
     */
    public String CodSuiji(String empresaid){
        Random rand = new Random();
        int randomNumber = rand.nextInt(8999) + 1000;
        try {
            Connection con = connectionclass();
            if (con != null) {
                String query = "SELECT count(*) as 'count'"+" from dbo.produto where empresaid=?  ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                ResultSet rs = stmt.executeQuery();
                String ss= null;
                while (rs.next()) {
                    ss= rs.getString("count");
                }
                con.close();
                stmt.close();
                return "p"+ss+randomNumber;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }
    /**
     * Creates a ticket header in paihao, stamped with the device time, with zuofei, done, hide and
     * proforma all '0'. Every failure is swallowed, so the caller gets no sign that the insert
     * didn't happen.
     */
    public void insertWait(String waitNum,String empresaid,String fendianid,String caixa,String cliente,String descrip){
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String shijian = sdf.format(c.getTime());
        try {
            Connection con = connectionclass();
            if (con != null) {
                String query = "Insert into paihao(paihao,descrip,data,zuofei,done,empresaid,fendianid,caixa,hide,proforma,cliente) values(?,?,?,'0' ,'0',?,?,?,'0','0',?) ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, waitNum);
                stmt.setString(2, descrip);
                stmt.setString(3, shijian);
                stmt.setString(4, empresaid);
                stmt.setString(5, fendianid);
                stmt.setString(6, caixa);
                stmt.setString(7, cliente);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception ex){
        }
    }
    /**
     * Adds one line item to ticket waitNum. preco is bound twice, as preco and as precoc, with
     * desconto '0', so the charged price equals the list price. valor is stored as the caller
     * passes it, not computed from quanti and preco, and the line is written with done '1' and pay
     * '0'.
     */
    public void insertWaitX(String waitNum,String cod,String item,String quanti,String preco,String valor,String empresaid,String fendianid,String caixa){
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String shijian = sdf.format(c.getTime());
        try {
            Connection con = connectionclass();
            if (con != null) {
                String query = "Insert into paihaox(cod,item,quanti,preco,desconto,precoc" +
                        ", valor,isento,paihao,data,done,pay,empresaid,fendianid,caixa)" +
                        " values(?,?,?,?,'0',?,?,'0',?,?,'1','0',?,?,?) ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, cod);
                stmt.setString(2, item);
                stmt.setString(3, quanti);
                stmt.setString(4, preco);
                stmt.setString(5, preco);
                stmt.setString(6, valor);
                stmt.setString(7, waitNum);
                stmt.setString(8, shijian);
                stmt.setString(9, empresaid);
                stmt.setString(10, fendianid);
                stmt.setString(11, caixa);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception ex){
        }
    }
    /**
     * Removes every line of this product from the ticket, not only one, since all rows matching
     * cod are deleted.
     */
    public void deleteWaitX1(String cod,String empresaid,String fendianid,String paihao){
        Connection con ;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "delete paihaox where empresaid=? and fendianid=? and paihao=?  and cod=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, fendianid);
                stmt.setString(3, paihao);
                stmt.setString(4, cod);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception ex){
        }
    }
    /**
     * Builds one text line per item in the form item quanti*precoc=valor followed by a newline,
     * for example "Cola 2*1.5=3". ss is returned after the catch, so an error partway through
     * returns the lines read so far, and no lines at all give "".
     */
    public String getwaitDetail(String waitNum,String empresaid){
        String ss="";
        Connection con  = connectionclass();
        if (con != null) {
            try {
                String query = "SELECT  item,quanti,precoc,valor  from paihaox where empresaid= ? and paihao=?  ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, waitNum);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    ss+= rs.getString("item")+" "+rs.getString("quanti")+
                            "*"+rs.getString("precoc")+"="+rs.getString("valor")+"\n";
                }
                con.close();
                stmt.close();
            }catch (Exception e){
            }
        }
        return ss;
    }
    /**
     * Returns the sum of the ticket's valor column. With no lines SUM is NULL, parseFloat(null)
     * throws, and the initial 0 is returned; a failure also returns 0.
     */
    public float paihaoXsoma(String waitNum,String empresaid){
        float ss=0;
        Connection con  = connectionclass();
        if (con != null) {
            try {
                String query = "SELECT  sum(valor) as count from paihaox where empresaid= ? and paihao=?  ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, waitNum);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    ss= Float.parseFloat(rs.getString("count"));
                }
                con.close();
                stmt.close();
            }catch (Exception e){
            }
        }
        return ss;
    }

    /**
     * Inserts a product with detail fixed to 'from Phone' and every other flag, price and stock
     * column written as '0'. Only cod, item, peso, preco, tipo, empresaid and expira come from the
     * caller.
     */
    public void insertPro(String cod, String item, String preco , String empresaid,int peso,String tipo,int expira) {
        try {
            Connection con = connectionclass();
            if (con != null) {
                String query = "Insert into produto(cod,item,peso,preco,detail,jinjia,tipo,isento,isdesconto" +
                        ",desonto,empresaid,isvendegrosso,quantigrosso,precogrosso,m2,estoque,expira)" +
                        " values(?,?,?,?,'from Phone','0',?,'0','0','0',?,'0','0','0','0','0',?) ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, cod);
                stmt.setString(2, item);
                stmt.setInt(3, peso);
                stmt.setString(4, preco);
                stmt.setString(5, tipo);
                stmt.setString(6, empresaid);
                stmt.setInt(7, expira);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception ex){
        }
    }
    /**
     * Adds a table with status '0'. Duplicates are not checked here; ismesaChongfu reports whether
     * exactly one row with the number already exists.
     */
    public void addMesa(String mesa, String descrip , String fendianid,String empresaid){
        try {
            Connection con = connectionclass();
            if (con != null) {
                String query = "Insert into mesanum(mesanum,descrip,empresaid,fendianid,status) values(?,?,?,?,'0' ) ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, mesa);
                stmt.setString(2, descrip);
                stmt.setString(3, empresaid);
                stmt.setString(4, fendianid);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception ex){
        }
    }
    /**
     * Returns true only when exactly one row with this table number exists in the branch. A count
     * of 0 or of 2 or more, no connection and errors all return false.
     */
    public boolean ismesaChongfu(String mesa, String fendianid,String empresaid){
        Connection con ;
        String x = null;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "select count(*) as 'count' from mesanum where empresaid=? and fendianid=? and mesanum=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, fendianid);
                stmt.setString(3, mesa);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    x= rs.getString("count");
                }
                if(x.equals("1")){
                    con.close();
                    stmt.close();
                    return true;
                }else{
                    con.close();
                    stmt.close();
                    return false;
                }
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }
    /**
     * Deletes every row with this table number in the branch, including any duplicates.
     */
    public void deletemesa(String mesa, String fendianid,String empresaid){
        Connection con ;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "delete mesanum where empresaid=? and fendianid=? and mesanum=?";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, fendianid);
                stmt.setString(3, mesa);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception ex){
        }
    }
    /**
     * Inserts a category row. isweb is stored as the string the caller passes, and existing names
     * aren't checked.
     */
    public void insertTipo(String tipo, String empresaid,String isweb) {
        try {
            Connection con = connectionclass();
            if (con != null) {
                String query = "Insert into tipo(tipo,empresaid,isweb) values(?, ?,?) ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, tipo);
                stmt.setString(2, empresaid);
                stmt.setString(3, isweb);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception ex){
        }
    }
    /**
     * Deletes the product rows with this code. Branch stock in estoquefendian and caixaTongbu sync
     * rows are not touched by this method.
     */
    public void deletePro(String cod, String empresaid){
        Connection con ;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "delete produto where empresaid=? and cod=?";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, cod);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception ex){
        }
    }
    /**
     * Deletes the category rows with this name; products whose tipo still holds the name are left
     * unchanged here.
     */
    public void deleteTipo(String tipo, String empresaid){
        Connection con ;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "delete tipo where empresaid=? and tipo=?";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, tipo);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception ex){
        }
    }
    /**
     * Rewrites all ten listed columns in one update, so callers must pass the current values of
     * any fields they don't mean to change. The product is found by empresaid and cod, and a code
     * that matches no row changes nothing.
     */
    public void UpdatePro(String cod, String empresaid, String preco , String jinjia,
                          String descrip,String tipo,String estoque,int ispeso,int isfix,String item,int expira,Double baozhiqi){
        Connection con ;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "update produto set item=?,preco=?,jinjia=?,detail=?,estoque=?,peso=?,isprecoFix=?,tipo=?,expira=?,baozhiqi=? where empresaid=? and cod=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, item);
                stmt.setString(2, preco);
                stmt.setString(3, jinjia);
                stmt.setString(4, descrip);
                stmt.setString(5, estoque);
                stmt.setInt(6, ispeso);
                stmt.setInt(7, isfix);
                stmt.setString(8, tipo);
                stmt.setInt(9, expira);
                stmt.setObject(10, baozhiqi);
                stmt.setString(11, empresaid);
                stmt.setString(12, cod);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception ex){
        }
    }
    /**
     * Sets the company-wide estoque column in produto. It is separate from the per-branch stock
     * that UpdateFendianEstoque writes to estoquefendian.
     */
    public void UpdateProEstoqueA(String cod,String empresaid,String estoqueN){
        Connection con ;
        try {
            con = connectionclass();
            if (con != null) {
                String query = "update produto set estoque=? where empresaid=? and cod=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, estoqueN);
                stmt.setString(2, empresaid);
                stmt.setString(3, cod);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception ex){
        }
    }
}
