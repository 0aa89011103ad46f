/*
 * Gives the app blocking access to a remote SQL Server database through the jTDS JDBC driver, with
 * one method per query or update. The data covered is customers (KEHU) and their addresses and
 * points, products, messages, app versions, and a daily numbered queue (paihao) with its line
 * items (paihaox). Every method opens its own connection through connectionclass, runs a single
 * statement, closes it, and turns a null connection or any exception into a default result such as
 * 0, false, null or an empty string. Some lookups hand back results only through public fields
 * (id1, name1, codigo1, shujuku1, xempresaid1, versionNeirong), so callers read those fields on
 * the same instance right after the call. Building a queue ticket needs a set order:
 * insertWaitPFSP sets waitNum and datax, and every following insertWaitXPFSP call reuses both for
 * its line items.
 */
package com.example.myapplication;

import android.os.StrictMode;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

/**
 * Holds no connection between calls, but the instance fields below carry results and queue state
 * from one call to the next, so one instance should serve one flow at a time.
 */
public class Dbstrings {
    /**
     * The four connection settings are read only by connectionclass, which splices them into the
     * jTDS URL; changing host, port or database means editing these constants.
     */
    static  final String USERNAME="YOUR_DB_USER";
    static final String PASSWORD="YOUR_DB_PASSWORD";
    static  final String DATABASE_NAME="PFSP";
    static final String DATABASE_URL="db.server.example:15900";
    /**
     * TAG labels the debug logs written when an update, insert or delete throws; most read methods
     * log nothing and only return their default.
     */
    private static final String TAG="REGISTER";
    /**
     * codigo1, name1, id1 and shujuku1 are filled by getINFOKEHU and getinfofromCodandEmail from
     * the last matching row; when no row matches they keep whatever an earlier call left in them.
     */
    public String codigo1;
    public String name1;
    public String id1;
    public String shujuku1;
    /**
     * TAG1 is used only by insertWaitPFSP, to log the ticket number it got.
     */
    private static final String TAG1="PFSjiezhang";
    /**
     * waitNum is the current queue ticket, set by insertWaitPFSP and read by insertWaitXPFSP as
     * the paihao value of each line item; it stays null until insertWaitPFSP has run on this
     * instance.
     */
    public String  waitNum;
    /**
     * datax is a "yyyy-MM-dd HH:mm:ss" local timestamp written by waiNumPFSP and
     * insertXiaoxiJiaoLIU; insertWaitPFSP and insertWaitXPFSP store it as the row date, so a chat
     * insert between those two calls changes the date that later line items get.
     */
    private String datax;
    /**
     * versionNeirong is the Descrip column that versionAPP reads along with the version number,
     * kept here because that method returns only one string.
     */
    public String  versionNeirong;
    /**
     * xempresaid1 is filled only by getinfofromCodandEmail.
     */
    public String xempresaid1;
    public static Boolean httpcache=true;
  /**
   * Returns a new open connection on every call, or null if the driver is missing or the server
   * can't be reached; each failure type is logged under its own tag, and callers test for null
   * before use.
   */
  public Connection connectionclass()
  {
      // Loosening the thread policy with permitAll keeps the blocking network calls that follow
      // from being rejected by StrictMode, even on the main thread.
      StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
      StrictMode.setThreadPolicy(policy);
      Connection connection=null;
      try
      {
          // Loading the jTDS driver class registers it with DriverManager, which lets the
          // jdbc:jtds:sqlserver URL below resolve; a missing library ends in the
          // ClassNotFoundException branch.
          Class.forName("net.sourceforge.jtds.jdbc.Driver");
          String ConnectionURL="jdbc:jtds:sqlserver://"+DATABASE_URL+";databaseName="+DATABASE_NAME+";user="+USERNAME+";password="+PASSWORD+";";
          connection=DriverManager.getConnection(ConnectionURL);
      }
      catch(SQLException se)
      {
          Log.e("erro here 1:",se.getMessage());
      }
      catch(ClassNotFoundException e)
      {
          Log.e("erro here2:",e.getMessage());
      }
      catch(Exception e)
      {
          Log.e("error here 3",e.getMessage());
      }
      return connection;
  }
  /**
   * Sums pago over the company's receipts whose shijian falls in the given year and month, leaving
   * out proforma and erro rows. For example, receipts of 10.5 and 4.5 give 15.0. When no row
   * qualifies, SUM yields SQL NULL, ss stays null, and parseDouble throws, so the result is the
   * initial 0, the same as on a connection failure.
   */
  public double monthtotalRecibo(String empresaid,String ano,String month){
      double x=0;
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="SELECT sum(pago) as 'count' from dbo.recibo where empresaid=? and year(shijian)=? and month(shijian)=? and proforma=0 and erro=0 " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,empresaid);
              stmt.setString(2,ano);
              stmt.setString(3,month);
              ResultSet rs=stmt.executeQuery();
              String ss = null;
              // The aggregate returns exactly one row, so the loop just takes its value.
              while (rs.next())
              {
                  ss=rs.getString("count");
              }
              con.close();
              stmt.close();
              x=Double.parseDouble(ss);
          }
      }
      catch(Exception ex)
      {

      }
      return x;
  }


  /**
   * Returns true only when exactly one customer of the company has this MOVEL; zero matches,
   * duplicates, a null connection or an error all give false.
   */
  public boolean checkMovel(String movel,String empresaid){
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="select MOVEL from KEHU where empresaid=? and MOVEL=?  " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,empresaid);
              stmt.setString(2,movel);
              ResultSet rs=stmt.executeQuery();
              int x=0;
              while (rs.next())
              {
                    x++;
              }
              if(x==1) {

                  con.close();
                  stmt.close();

                  return true;
              }
              else{

                  con.close();
                  stmt.close();

                  return false;
              }

          }
      }
      catch(Exception ex)
      {

      }
      return false;
  }
///Insert PRODUTO pfsp ;
  public void insertProPFSP(
          String cod, String item, String preco,
        String empresaid,String jinjia,String jinjiaChina,String estoque,
        String detail,String tipo){
      // The timestamp comes from the device clock in its local time zone and is sent as text into
      // dataAdd.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Calendar c = Calendar.getInstance();
      String date = sdf.format(c.getTime());
      try
      {
     Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              // The ten placeholders map in order to cod, item, preco, detail, jinjia, tipo,
              // empresaid, estoque, jinjiaRMB (from jinjiaChina) and dataAdd. Every other column
              // is fixed: web is '1' and peso, the discount, wholesale, m2, hot, point and
              // hotproforma columns are zero. Adding a column means renumbering the setString
              // calls below.
              String query="Insert into produto" +
                      "(cod,item,peso,preco,detail,jinjia,tipo,isento,isdesconto,desonto,empresaid,isvendegrosso,quantigrosso,precogrosso,m2,estoque,jinjiaRMB,web,hot,point,hotproforma,dataAdd) " +
                      "values(?,?,'0',?,?,?,?," +
                      "'0','0','0',?,'0','0','0','0',?,?,'1','0','0',0,?) " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,cod);
              stmt.setString(2,item);
              stmt.setString(3,preco);
              stmt.setString(4,detail);
              stmt.setString(5,jinjia);
              stmt.setString(6,tipo);
              stmt.setString(7,empresaid);
              stmt.setString(8,estoque);
              stmt.setString(9,jinjiaChina);
              stmt.setString(10,date);
              stmt.executeUpdate();
              con.close();
              stmt.close();
          }
      }
      catch(Exception ex)
      {

      }
  }
///////QuantiPro
  public Integer QuantiPro(String empresaid){
      // Counts the company's products; the one aggregate row overwrites the 0 default, which is
      // kept only on failure.
      Integer x=0;
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="select count(*) as 'count' from produto where empresaid=?";
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,empresaid);
              ResultSet rs=stmt.executeQuery();
              while (rs.next())
              {
                  x=Integer.parseInt(rs.getString("count"));
              }
              con.close();
              stmt.close();

          }
      }
      catch(Exception ex)
      {

      }
      return x;

  }
///////isCodOnlyPFSP
  public boolean isCodOnlyPFSP(String cod,String empresaid) {
      // Reports whether cod is still free within the company: true only when the count is "0". An
      // existing code, a null connection and an error all return false, so a failure looks the
      // same as a taken code.
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="select count(*) as 'count' from produto where empresaid=? and cod=? " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,empresaid);
              stmt.setString(2,cod);
              ResultSet rs=stmt.executeQuery();
              String x="0";
              while (rs.next())
              {
                  x=rs.getString("count");
              }
              if(x.equals("0")) {

                  con.close();
                  stmt.close();

                  return true;
              }
              else{

                  con.close();
                  stmt.close();

                  return false;
              }

          }
      }
      catch(Exception ex)
      {

      }
      return false;
  }

///////isCodOnlyPFSP--for item
public boolean isNameproOnlyPFSP(String item,String empresaid) {
    // Same check as isCodOnlyPFSP but on the item name, so a name counts as free only when no
    // product of the company already uses it.
    try
    {
        Connection con=Dbstrings.this.connectionclass();
        if(con!=null)
        {
            String query="select count(*) as 'count' from produto where empresaid=? and item=? " ;
            PreparedStatement stmt=con.prepareStatement(query);
            stmt.setString(1,empresaid);
            stmt.setString(2,item);
            ResultSet rs=stmt.executeQuery();
            String x="0";
            while (rs.next())
            {
                x=rs.getString("count");
            }
            if(x.equals("0")) {

                con.close();
                stmt.close();

                return true;
            }
            else{

                con.close();
                stmt.close();

                return false;
            }

        }
    }
    catch(Exception ex)
    {

    }
    return false;
}

  /**
   * Builds a product code from the company's product count plus a random four-digit number;
   * nothing here tests the result against existing codes, and isCodOnlyPFSP can do that.
   */
  public  String CodSuijiPFSP(String empresaid){
      Random rand = new Random();
      // nextInt(8999) gives 0 to 8998, so after adding 1000 the suffix always has four digits,
      // from 1000 to 9998.
      int randomNumber = rand.nextInt(8999)+1000;
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="SELECT count(*) as 'count' from dbo.produto where empresaid=?  " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,empresaid);
              ResultSet rs=stmt.executeQuery();
              String ss = null;
              while (rs.next())
              {
                  ss=rs.getString("count");
              }
              con.close();
              stmt.close();
              // Example: 42 existing products and a random 5731 give "PF425731". Null is returned
              // only when the connection or query fails.
              return "PF"+ss+randomNumber;
          }
      }
      catch(Exception ex)
      {

      }
      return null;
  }

  /**
   * Returns the item name of the product with this code in the company; if several rows match the
   * last one read wins, and no match gives null.
   */
  public  String NamePro(String empresaid,String cod){
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="SELECT item from dbo.produto where empresaid=? and cod=? " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,empresaid);
              stmt.setString(2,cod);
              ResultSet rs=stmt.executeQuery();
              String ss = null;
              while (rs.next())
              {
                  ss=rs.getString("item");
              }
              con.close();
              stmt.close();
              return ss;
          }
      }
      catch(Exception ex)
      {

      }
      return null;
  }

  /////checkEmailKehuisCHONGFU
  public boolean checkEmailKehuisCHONGFU(String EMAIL,String empresaid){
      // Despite the name, returns true only when exactly one customer of the company has this
      // email; none or several give false, as does any failure.
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="select email from KEHU where empresaid=? and email=?  " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,empresaid);
              stmt.setString(2,EMAIL);
              ResultSet rs=stmt.executeQuery();
              int x=0;
              while (rs.next())
              {
                  x++;
              }
              if(x==1) {

                  con.close();
                  stmt.close();

                  return true;
              }
              else{

                  con.close();
                  stmt.close();

                  return false;
              }

          }
      }
      catch(Exception ex)
      {

      }
      return false;

  }
  /**
   * Looks up a customer ID by NAME across all companies, with no empresaid filter; with several
   * same-named customers the last row read is returned, and no match gives null.
   */
  public String MyID(String NAME){
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="select ID  from KEHU where NAME=?   " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,NAME);
              ResultSet rs=stmt.executeQuery();
              String ss = null;
              while (rs.next())
              {
                  ss=rs.getString("ID");
              }
              con.close();
              stmt.close();
              return ss;
          }
      }
      catch(Exception ex)
      {

      }
      return null;
  }
/**
 * Reverse of MyID: the name for a customer id, or null when none matches or the query fails.
 */
public String Kehuname(String id){
    try
    {
        Connection con=Dbstrings.this.connectionclass();
        if(con!=null)
        {
            String query="select name  from KEHU where id=?   " ;
            PreparedStatement stmt=con.prepareStatement(query);
            stmt.setString(1,id);
            ResultSet rs=stmt.executeQuery();
            String ss = null;
            while (rs.next())
            {
                ss=rs.getString("name");
            }
            con.close();
            stmt.close();
            return ss;
        }
    }
    catch(Exception ex)
    {

    }
    return null;
}

////versionApp
  public String versionAPP(String tipoapp){
      // Returns versionN for the given app type and, as a side effect, stores that row's Descrip
      // in versionNeirong; with several rows both come from the last one, and with none
      // versionNeirong keeps its old value.
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="select versionN,Descrip from versionApp where tipoAPP=?   " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,tipoapp);
              ResultSet rs=stmt.executeQuery();
              String ss = null;
              while (rs.next())
              {
                  ss=rs.getString("versionN");
                  versionNeirong=rs.getString("Descrip");
              }
              con.close();
              stmt.close();
              return ss;
          }
      }
      catch(Exception ex)
      {

      }
      return null;
  }


  /**
   * Writes the code to every KEHU row with this email, in any company; LoginKEHUemaileverifyCod
   * and getinfofromCodandEmail later match on email plus verifyCod.
   */
  public void SaveVerifyCodKehuemail(String email,String Cod){
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if (con!=null)
          {
              String query=" Update KEHU SET verifyCod=? where email=? " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,Cod);
              stmt.setString(2,email);
              stmt.executeUpdate();
              con.close();
              stmt.close();
          }
      }
      catch (Exception ex)
      {
          Log.d(TAG,"EX IS"+ex.toString());
      }
  }

  /**
   * Stores status as its decimal text in logUseEmail for every row with this email; logWay reads
   * the value back by customer ID.
   */
  public void UseEmailLogin(String email,int status){
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if (con!=null)
          {
              String query=" Update KEHU SET logUseEmail=? where email=? " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,String.valueOf(status));
              stmt.setString(2,email);
              stmt.executeUpdate();
              con.close();
              stmt.close();
          }
      }
      catch (Exception ex)
      {
          Log.d(TAG,"EX IS"+ex.toString());
      }
  }

  /**
   * Sets the email of one customer, chosen by ID, which is what the email-based methods above then
   * match on.
   */
  public void SaveEmailLogin(String email,String kehuid){
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if (con!=null)
          {
              String query=" Update KEHU SET EMAIL=? where ID=? " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,email);
              stmt.setString(2,kehuid);
              stmt.executeUpdate();
              con.close();
              stmt.close();
          }
      }catch (Exception ex)
      {
          Log.d(TAG,"EX IS"+ex.toString());
      }
  }
  /**
   * Returns the customer's logUseEmail value: "" when no row matches or the query fails, and null
   * when the column itself is NULL, since JDBC getString maps SQL NULL to null.
   */
  public String logWay(String idx){
      String x="";
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="select logUseEmail  from KEHU where ID=?  " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,idx);
              ResultSet rs=stmt.executeQuery();
              while (rs.next())
              {
                  x=rs.getString("logUseEmail");
              }
              con.close();
              stmt.close();
          }
      }catch (Exception ex)
      {
          Log.d(TAG,"EX IS"+ex.toString());
      }
      Log.d(TAG,"x= "+x);
      return  x;
  }
  /**
   * Returns the customer's email, or null when the ID is unknown, the column is empty or the query
   * fails.
   */
  public String getEmail(String idx){
      String x=null;
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="select email from KEHU where ID=?  " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,idx);
              ResultSet rs=stmt.executeQuery();
              while (rs.next())
              {
                  x=rs.getString("email");
              }
              con.close();
              stmt.close();
          }
      }
      catch(Exception ex)
      {

      }
      return x;
  }

  /**
   * codigo is stored in mima, vip and fornecedores start at 0 and nif at an empty string; columns
   * left out of the list, such as Xempresaid and verifyCod, get the table default, so Updatekehu
   * is what links the customer for the Xempresaid lookups.
   */
  public void insertKehu(String name,String codigo,String movel,String email
          ,String empresaid,String detail) {
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="INSERT INTO KEHU(NAME,mima,MOVEL,EMAIL,empresaid,vip,fornecedores,detail,nif) values(?,?,?,?,?,0,0,?,'') " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,name);
              stmt.setString(2,codigo);
              stmt.setString(3,movel);
              stmt.setString(4,email);
              stmt.setString(5,empresaid);
              stmt.setString(6,detail);
              stmt.executeUpdate();

              con.close();
              stmt.close();
          }
      }catch (Exception ex)
      {
          Log.d(TAG,"EX IS"+ex.toString());
      }
  }


  /**
   * Removes the customer row by id using SQL Server's DELETE form without FROM; the customer's
   * kehudizhi addresses are not touched here.
   */
  public void DeleteKehu(String id)
  {
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if (con!=null)
          {
              String query=" Delete kehu where id=? " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,id);
              stmt.executeUpdate();
              con.close();
              stmt.close();
          }
      }
      catch (Exception ex)
      {
          Log.d(TAG,"EX IS"+ex.toString());
      }
  }



  //DeleteKehudizhi
  public void DeleteKehudizhi(String id)
  {
      // Removes a single address row by its own id, not by customer.
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if (con!=null)
          {
              String query=" Delete kehudizhi where id=? " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,id);
              stmt.executeUpdate();
              con.close();
              stmt.close();
          }
      }
      catch (Exception ex)
      {
          Log.d(TAG,"EX IS"+ex.toString());
      }
  }
//Updatekehu
public void Updatekehu(String id,String detail,String xempresaid,String confirma)
{
    // Sets confirma, DETAIL and Xempresaid together; LoginKEHU, getINFOKEHU, getCountid,
    // getCountPassword and getName all filter on Xempresaid, so this update decides which customer
    // they find.
    try
    {
        Connection con=Dbstrings.this.connectionclass();
        if (con!=null)
        {
            String query=" Update kehu set confirma=?,DETAIL=?,Xempresaid=? where id=? " ;
            PreparedStatement stmt=con.prepareStatement(query);
            stmt.setString(1,confirma);
            stmt.setString(2,detail);
            stmt.setString(3,xempresaid);
            stmt.setString(4,id);
            stmt.executeUpdate();
            con.close();
            stmt.close();
        }
    }
    catch (Exception ex)
    {
        Log.d(TAG,"EX IS"+ex.toString());
    }
}
  ////XiaoxiCount
  public int XiaoxiCount()
  {
      // Counts unread messages (yiyue=0) across all companies; a plain Statement is enough because
      // the query takes no parameters, and 0 is also the result on failure.
      try
      {
          Connection con=Dbstrings.this.connectionclass();

          if(con!=null)
          {
              String query="select count(*)AS 'count' from xiaoxi where yiyue=0 " ;
              Statement stmt=con.createStatement();
              ResultSet rs=stmt.executeQuery(query);
              String ss = null;
              while (rs.next())
              {
                  ss=rs.getString("count");
              }
              con.close();
              stmt.close();
              return  Integer.parseInt(ss);
          }
      }
      catch(Exception ex)
      {

      }
      return 0;
  }
  /**
   * Counts all customers of every company; 0 means either an empty table or a failure.
   */
  public int CountKEHU()
  {
      try
      {
          Connection con=Dbstrings.this.connectionclass();

          if(con!=null)
          {
              String query="select count(*)AS 'count' from KEHU  " ;
              Statement stmt=con.createStatement();
              ResultSet rs=stmt.executeQuery(query);
              String ss = null;
              while (rs.next())
              {
                  ss=rs.getString("count");
              }
              con.close();
              stmt.close();
              return  Integer.parseInt(ss);
          }
      }
      catch(Exception ex)
      {

      }
      return 0;
  }
  /**
   * Marks every unread message read, with no company filter, so XiaoxiCount returns 0 afterwards
   * until new rows such as those from SHENQING arrive.
   */
  public void Xiaoxiyiyue()
  {
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if (con!=null)
          {
              String query=" Update xiaoxi set yiyue=1  where yiyue=0 " ;
              Statement stmt=con.createStatement();
              stmt.executeUpdate(query);
              con.close();
              stmt.close();
          }
      }
      catch (Exception ex)
      {
          Log.d(TAG,"EX IS"+ex.toString());
      }
  }

  /**
   * Makes one address the customer's default in two steps on separate connections: first this row
   * gets moren=1, then SETkehudizhiMOREN1 clears moren on the customer's other addresses.
   */
  public void SETkehudizhiMOREN(String id,String kehuid)
  {
      /////////先设置自己为moren;
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if (con!=null)
          {
              String query=" Update kehudizhi set moren=1 where id=? " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,id);
              stmt.executeUpdate();
              con.close();
              stmt.close();
          }
      }
      catch (Exception ex)
      {
          Log.d(TAG,"EX IS"+ex.toString());
      }
      // The call sits after the try block, so the clearing step runs even when setting the chosen
      // row failed.
      SETkehudizhiMOREN1(id,kehuid);
  }

  private void SETkehudizhiMOREN1(String id,String kehuid)
  {
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if (con!=null)
          {
              // NOT binds tighter than AND, so this reads as "id differs and kehuid matches": only
              // the other addresses of the same customer are reset.
              String query=" Update kehudizhi set moren=0 where not id=? and kehuid=? " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,id);
              stmt.setString(2,kehuid);
              stmt.executeUpdate();
              con.close();
              stmt.close();
          }
      }
      catch (Exception ex)
      {
          Log.d(TAG,"EX IS"+ex.toString());
      }

  }



  /**
   * Appends one points entry with the current local timestamp in DATA and num in NPASTA; points
   * are never updated in place, and Mypoint adds up every entry.
   */
  public void insertKehuPoint(String KEHUID,String point,String empresaid,String detail,String num) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Calendar c = Calendar.getInstance();
      String date = sdf.format(c.getTime());
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="Insert into KEHUPoint(KEHUID,POINT,DETAIL,DATA,NPASTA,empresaid) values(?,?,?,?,?,? ) " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,KEHUID);
              stmt.setString(2,point);
              stmt.setString(3,detail);
              stmt.setString(4,date);
              stmt.setString(5,num);
              stmt.setString(6,empresaid);
              stmt.executeUpdate();

              con.close();
              stmt.close();
          }
      }catch (Exception ex)
      {
          Log.d(TAG,"EX IS"+ex.toString());
      }
  }
  /**
   * Sums POINT over every entry of the customer, so negative entries lower the balance: entries
   * 10, 5 and -3 give 12.0. With no entries SUM is NULL, parseFloat throws, and the result is 0,
   * the same as on failure.
   */
  public float Mypoint(String id){
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="select sum(POINT)AS 'POINT' from KEHUPoint where KEHUID=?   " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,id);
              ResultSet rs=stmt.executeQuery();
              String ss = null;
              while (rs.next())
              {
                  ss=rs.getString("POINT");
              }
              con.close();
              stmt.close();
              return  Float.parseFloat(ss);

          }
      }
      catch(Exception ex)
      {

      }
      return 0;
  }

  /**
   * Adding an address with moren 1 does not clear the other defaults; SETkehudizhiMOREN does that,
   * often with the ID from getLastIdKEHUDIZHI.
   */
  public void insertKehuDizhi(String KEHUID
          ,String guojia,String city,String juti,String lianxi,Integer moren,String name) {
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="Insert into KEHUdizhi(KEHUID,guojia,city,juti,lianxi,moren,name) values(?,?,?,?,?,?,? ) " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,KEHUID);
              stmt.setString(2,guojia);
              stmt.setString(3,city);
              stmt.setString(4,juti);
              stmt.setString(5,lianxi);
              // String.valueOf turns a null moren into the text "null", so a null argument reaches
              // the database as that string rather than as SQL NULL.
              stmt.setString(6,String.valueOf(moren));
              stmt.setString(7,name);
              stmt.executeUpdate();
              con.close();
              stmt.close();
          }
      }
      catch(Exception ex)
      {

      }
  }

  public String getLastIdKEHUDIZHI(){
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              // Takes the highest ID in the whole table across all customers, so right after
              // insertKehuDizhi it is the new row only if no other insert came in between.
              String query="SELECT TOP(1)ID from KEHUDIZHI ORDER BY ID DESC " ;
              Statement stmt=con.createStatement();
              ResultSet rs=stmt.executeQuery(query);
              String ss = null;
              while (rs.next())
              {
                  ss=rs.getString("ID");
              }
              con.close();
              stmt.close();
              return ss;
          }
      }
      catch(Exception ex)
      {

      }

      return null;
  }

  /**
   * Records a request as a message: neirong is the text, the customer id goes into operador, and
   * yiyue=0 makes it unread, so XiaoxiCount counts it.
   */
  public void SHENQING(String KEHUID,String neirong,String type) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Calendar c = Calendar.getInstance();
      String date = sdf.format(c.getTime());
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              // The empresaid value is written into the query as a fixed literal rather than
              // bound, so every request goes to that same company.
              String query="Insert into xiaoxi(neirong,empresaid,shijian,yiyue,operador,type) values(?,'201805231255450',?,0,?,?  ) " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,neirong);
              stmt.setString(2,date);
              stmt.setString(3,KEHUID);
              stmt.setString(4,type);
              stmt.executeUpdate();
              con.close();
              stmt.close();
          }
      }catch (Exception ex)
      {
          Log.d(TAG,"EX IS"+ex.toString());
      }
  }

  /**
   * Accepts the email and verification code only when exactly one customer row matches; count(*)
   * always returns one row, so the text "0" or any count above 1 means rejection.
   */
  public boolean LoginKEHUemaileverifyCod(String email,String cod){
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="select count(*) as count from KEHU where email=? and verifycod=?" ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,email);
              stmt.setString(2,cod);
              ResultSet rs=stmt.executeQuery();
              String x=null;
              while (rs.next())
              {
                  x=rs.getString("count");
              }

              // If the row can't be read, x stays null and equals throws; the catch then leads to
              // the final false.
              if(x.equals("1")) {

                  con.close();
                  stmt.close();

                  return true;
              }
              else{

                  con.close();
                  stmt.close();

                  return false;
              }

          }
      }
      catch (Exception ex)
      {

      }
      return false;
  }


  /**
   * The parameter named count carries the customer ID. Login succeeds only when one row matches
   * Xempresaid, ID and mima together.
   */
  public boolean LoginKEHU(String   count,String codigo,String empresaid){
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="select ID,NAME,MIMA from KEHU where Xempresaid=? and ID=? and mima=? " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,empresaid);
              stmt.setString(2,count);
              stmt.setString(3,codigo);
              ResultSet rs=stmt.executeQuery();
              int x=0;
              while (rs.next())
              {
                  x++;
              }
              if(x==1) {

                  con.close();
                  stmt.close();

                  return true;
              }
              else{

                  con.close();
                  stmt.close();

                  return false;
              }

          }
      }
      catch(Exception ex)
      {

      }
      return false;
  }

  /////checkKehuPassword
  public boolean checkKehuPassword(String   count,String codigo){
      // Same test as LoginKEHU without the Xempresaid filter, so it checks only that this ID and
      // mima belong to the same row.
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="select ID,NAME,MIMA from KEHU where ID=? and mima=? " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,count);
              stmt.setString(2,codigo);
              ResultSet rs=stmt.executeQuery();
              int x=0;
              while (rs.next())
              {
                  x++;
              }
              if(x==1) {

                  con.close();
                  stmt.close();

                  return true;
              }
              else{

                  con.close();
                  stmt.close();

                  return false;
              }

          }
      }
      catch(Exception ex)
      {

      }
      return false;
  }

  /**
   * Returns nothing; the result is the four public fields, taken from the last customer row with
   * this Xempresaid, and they keep earlier values when no row matches.
   */
  public void getINFOKEHU(String xempresaid){
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="select ID,NAME,mima,shujuKU from KEHU where Xempresaid=? " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,xempresaid);
              ResultSet rs=stmt.executeQuery();
              while (rs.next())
              {
                  // Each row overwrites all four fields, so with several matching customers the
                  // fields always describe a single row, the last one read.
                  id1=rs.getString("ID");
                 name1=rs.getString("NAME");
                  codigo1=rs.getString("mima");
                  shujuku1=rs.getString("shujuKU");
              }
              con.close();
              stmt.close();

          }
      }
      catch(Exception ex)
      {

      }
  }

    /////getCountid
    public String getCountid(String xempresaid){
        // Returns the ID of the last customer with this Xempresaid, or "" when none matches or the
        // query fails.
        String ss="";
        try
        {
            Connection con=Dbstrings.this.connectionclass();
            if(con!=null)
            {
                String query="select ID from KEHU where Xempresaid=? " ;
                PreparedStatement stmt=con.prepareStatement(query);
                stmt.setString(1,xempresaid);
                ResultSet rs=stmt.executeQuery();
                while (rs.next())
                {
                    // Reading "id" finds the selected ID column because JDBC column labels are
                    // matched without regard to case.
                    ss=rs.getString("id");

                }
                con.close();
                stmt.close();

            }
        }
        catch(Exception ex)
        {

        }
        return ss;

    }
  public String getCountPassword(String xempresaid){
      // Same lookup as getCountid but returns the mima column, again "" on no match or failure.
      String ss="";
    try
    {
        Connection con=Dbstrings.this.connectionclass();
        if(con!=null)
        {
            String query="select mima from KEHU where Xempresaid=? " ;
            PreparedStatement stmt=con.prepareStatement(query);
            stmt.setString(1,xempresaid);
            ResultSet rs=stmt.executeQuery();
            while (rs.next())
            {
                ss=rs.getString("mima");

            }
            con.close();
            stmt.close();

        }
    }
    catch(Exception ex)
        {

        }
       return ss;

    }
    public String getName(String xempresaid){
        // Same pattern, returning the name of the last matching customer, or "".
        String ss="";
        try
        {
            Connection con=Dbstrings.this.connectionclass();
            if(con!=null)
            {
                String query="select name from KEHU where Xempresaid=? " ;
                PreparedStatement stmt=con.prepareStatement(query);
                stmt.setString(1,xempresaid);
                ResultSet rs=stmt.executeQuery();
                while (rs.next())
                {
                    ss=rs.getString("name");

                }
                con.close();
                stmt.close();

            }
        }
        catch(Exception ex)
        {

        }
        return ss;

    }
    /**
     * Uses the same match as LoginKEHUemaileverifyCod but loads ID, NAME, MIMA, Xempresaid and
     * shujuku into the public fields instead of returning a result; fields keep old values when no
     * row matches.
     */
    public void getinfofromCodandEmail(String email,String cod){
        try
        {
            Connection con=Dbstrings.this.connectionclass();
            if(con!=null)
            {
                String query="select ID,NAME,MIMA,Xempresaid,shujuku from KEHU where email=? and verifycod=? " ;
                PreparedStatement stmt=con.prepareStatement(query);
                stmt.setString(1,email);
                stmt.setString(2,cod);
                ResultSet rs=stmt.executeQuery();
                while (rs.next())
                {
                    id1=rs.getString("ID");
                    name1=rs.getString("NAME");
                    codigo1=rs.getString("MIMA");
                    // The label "xempresaid" finds the selected Xempresaid column because JDBC
                    // column labels are case-insensitive.
                    xempresaid1=rs.getString("xempresaid");
                    shujuku1=rs.getString("shujuku");
                }
                con.close();
                stmt.close();
            }
        }
        catch(Exception ex)
        {

        }
    }

/////waiNum
    public void waitNUmdeletePFSP(String paihao,String caixa){
        // Marks a ticket cancelled (zuofei=1) only while it is unpaid (yifu=0), so a paid ticket
        // with the same number and caixa is left as it was.
        try
        {
            Connection con=Dbstrings.this.connectionclass();
            if(con!=null)
            {

                String query="Update paihao set zuofei=1 where paihao=? and caixa=? and yifu=0 " ;
                PreparedStatement stmt=con.prepareStatement(query);
                stmt.setString(1,paihao);
                stmt.setString(2,caixa);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }
        catch(Exception ex)
        {

        }
    }
    /**
     * The kehuid argument is matched against the caixa column; sets yifu=1, which also shields the
     * ticket from waitNUmdeletePFSP.
     */
    public void UpdatePaihaoyifu(String paihao,String kehuid){
        try
        {
            Connection con=Dbstrings.this.connectionclass();
            if (con!=null)
            {
                String query=" Update paihao set yifu=1 where paihao=? and caixa=? " ;
                PreparedStatement stmt=con.prepareStatement(query);
                stmt.setString(1,paihao);
                stmt.setString(2,kehuid);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception ex)
        {

        }
    }
    /**
     * Sets done=1 on the ticket, again matching kehuid against caixa.
     */
    public void UpdatePaihaoConfirma(String paihao,String kehuid){
        try
        {
            Connection con=Dbstrings.this.connectionclass();
            if (con!=null)
            {
                String query=" Update paihao set done=1 where paihao=? and caixa=? " ;
                PreparedStatement stmt=con.prepareStatement(query);
                stmt.setString(1,paihao);
                stmt.setString(2,kehuid);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }catch (Exception ex)
        {

        }
    }
    /**
     * Builds the next ticket number from the device's current date: today's tickets for the
     * company are counted, one is added, and the result is the yyyyMMdd digits, a dash, and that
     * number. With three tickets already today the suffix is -4. Cancelled tickets still count, so
     * numbers are not reused within a day. It also leaves the current timestamp in datax, which
     * insertWaitPFSP stores with the ticket.
     */
    public String waiNumPFSP(String empresaid){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdf1= new SimpleDateFormat("MM");
        SimpleDateFormat sdf2=new SimpleDateFormat("dd");
        SimpleDateFormat sdf3  = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String nian = sdf.format(c.getTime());
        String yue = sdf1.format(c.getTime());
        String ri =sdf2.format(c.getTime());
        String  data  = sdf3.format(c.getTime());
        datax  = sdf5.format(c.getTime());
        try
        {
            Connection con=Dbstrings.this.connectionclass();
            if(con!=null)
            {
                // Year, month and day are bound as text and compared with the parts of the data
                // column, so a ticket belongs to the day shown by the device clock when it was
                // stored.
                String query="SELECT count(*)+1 as 'count' from dbo.paihao where empresaid=? and year(data)=? and month(data)=? and day(data)=? " ;
                PreparedStatement stmt=con.prepareStatement(query);
                stmt.setString(1,empresaid);
                stmt.setString(2,nian);
                stmt.setString(3,yue);
                stmt.setString(4,ri);
                ResultSet rs=stmt.executeQuery();
                String ss = null;
                while (rs.next())
                {
                    ss=rs.getString("count");
                }
                con.close();
                stmt.close();
                return data+"-"+ss;
            }
        }
        catch(Exception ex)
        {

        }
        return null;
    }
  // waitNum
    public void insertWaitPFSP(String empresaid,String fendianid,String  caixa,String  descrip){

        // Asks for the number first because waiNumPFSP also sets datax; if that call fails waitNum
        // is null and the insert below still runs with a null paihao.
        waitNum=waiNumPFSP(empresaid);
        Log.d(TAG1,"wait NUm is "+waitNum);
        try
        {
            Connection con=Dbstrings.this.connectionclass();
            if(con!=null)
            {
                // New tickets start with zuofei, done, yifu and sending at zero, that is open,
                // unpaid and not cancelled.
                String query="Insert into paihao(paihao,descrip,data,zuofei,done,empresaid,fendianid,caixa,yifu,sending)" +
                        " values(?,?,?,'0' ,'0',?,?,?,0,0) " ;
                PreparedStatement stmt=con.prepareStatement(query);
                stmt.setString(1,waitNum);
                stmt.setString(2,descrip);
                stmt.setString(3,datax);
                stmt.setString(4,empresaid);
                stmt.setString(5,fendianid);
                stmt.setString(6,caixa);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }
        catch(Exception ex)
        {

        }
    }
    /**
     * Stores a message from one customer to another as visible (hide=0) and unread (yiyue=0); the
     * timestamp goes through the shared datax field and so replaces the queue ticket's date.
     */
    public void insertXiaoxiJiaoLIU(String fromid,String toid,String neirong){
        SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
       datax  = sdf5.format(c.getTime());
        try
        {
            Connection con=Dbstrings.this.connectionclass();
            if(con!=null)
            {
                String query="Insert into xiaoxijiaoliu(kehufrom,kehuto,neirong,shijian,hide,yiyue)" +
                        " values(? ,? ,?,? ,0,0) " ;
                PreparedStatement stmt=con.prepareStatement(query);
                stmt.setString(1,fromid);
                stmt.setString(2,toid);
                stmt.setString(3,neirong);
                stmt.setString(4,datax);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }
        catch(Exception ex)
        {

        }
    }
    /**
     * Adds one line item to the current ticket, taking the ticket number from waitNum and the date
     * from datax; both come from the most recent insertWaitPFSP on this instance.
     */
    public void insertWaitXPFSP(String cod,String item,String quanti,String preco,String valor,String empresaid,String fendianid,String caixa){
        try
        {
            Connection con=Dbstrings.this.connectionclass();
            if(con!=null)
            {
                String query="Insert into paihaox(cod,item,quanti,preco,desconto,precoc, valor,isento,paihao,data,done,pay,empresaid,fendianid,caixa) values(?,?,?,?,'0',?,?,'0',?,?,'1','0',?,?,?) " ;
                PreparedStatement stmt=con.prepareStatement(query);
                stmt.setString(1,cod);
                stmt.setString(2,item);
                stmt.setString(3,quanti);
                stmt.setString(4,preco);
                // preco is bound twice, as both preco and precoc, and desconto is fixed at '0', so
                // the stored unit price after discount equals the list price.
                stmt.setString(5,preco);
                stmt.setString(6,valor);
                stmt.setString(7,waitNum);
                stmt.setString(8,datax);
                stmt.setString(9,empresaid);
                stmt.setString(10,fendianid);
                stmt.setString(11,caixa);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        }
        catch(Exception ex)
        {

        }
    }
  /**
   * Returns the ticket total as the sum of quanti*precoc over its line items: lines of 2 × 3.5 and
   * 1 × 4 give 11.0. A ticket with no items gives SQL NULL, the parse throws, and x stays 0.
   */
  public double totalWaitPFSP(String num){
        double x=0;
      try
      {
          Connection con=Dbstrings.this.connectionclass();
          if(con!=null)
          {
              String query="SELECT sum(quanti*precoc) as 'count' from dbo.paihaox where paihao=? " ;
              PreparedStatement stmt=con.prepareStatement(query);
              stmt.setString(1,num);
              ResultSet rs=stmt.executeQuery();
              while (rs.next())
              {
                  x=Double.parseDouble(rs.getString("count"));
              }
              con.close();
              stmt.close();
          }
      }
      catch(Exception ex)
      {

      }
      return x;
  }
 /**
  * Returns the customer's default address as one display string, or null when the customer has no
  * address with moren=1.
  */
 public String jiazaidizhi(String kehuid){
     String x=null;
     try
     {
         Connection con=Dbstrings.this.connectionclass();
         if(con!=null)
         {
             // If more than one address has moren=1, TOP(1) with ORDER BY ID DESC picks the
             // newest.
             String  query="select Top(1)guojia,city,juti,lianxi,name from KEHUdizhi where KEHUID=? and moren=1 ORDER BY ID DESC " ;
             PreparedStatement stmt=con.prepareStatement(query);
             stmt.setString(1,kehuid);
             ResultSet rs=stmt.executeQuery();
             while (rs.next()){
                  String  guojia =rs.getString("guojia");
                  String  city =rs.getString("city");
                  String  juti =rs.getString("juti");
                  String  lianxi =rs.getString("lianxi");
                 String  name =rs.getString("name");

                 // Fields are joined with " / " and a line break before the contact; a NULL column
                 // shows up as the text "null" in the result.
                 x=guojia+" / "+city+" / "+juti+" / \n "+lianxi+" name:"+name;

             }
             con.close();
             stmt.close();
         }
     }
     catch(Exception ex)
     {
            Log.d("PFSpointpay","pointpay erro is "+ex.toString());
     }
     return  x;
 }

}
