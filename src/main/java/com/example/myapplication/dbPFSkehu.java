/*
 * Runs kehu queries over a jTDS JDBC connection to SQL Server: a lookup by vipcod that loads the
 * public fields, an update, an insert and a duplicate-name count. Each method opens its own
 * connection through connectionclass and closes it after the statement runs; a null connection
 * makes the method skip its query and return false. The public fields are only filled by
 * getinfofromVipcod, so read them after it returns true.
 */
package com.example.myapplication;

import android.os.StrictMode;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class dbPFSkehu {

    /**
     * Filled by getinfofromVipcod from the last matching row; when no row matches they keep their
     * earlier values.
     */
    public String kehuid,kehuname,kehutel,kehumovel,kehunif,kehuvipcod,picpath;

    public Connection connectionclass(){

        // Permitting all thread-policy actions lets the network connection open even on the main
        // thread, which StrictMode could otherwise reject.
        StrictMode.ThreadPolicy policy= new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Connection connection=null;

        try{
            // Loads the jTDS driver class so DriverManager can resolve the jdbc:jtds URL.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            String connectionURL="jdbc:jtds:sqlserver://www.storehost.example:15900;"+"databaseName="+ dbstringPFS.DATABASE_NAME+";user=<db_user>;password=<db_password>;";

            // On any failure the error is logged and connection stays null, so each caller checks
            // for null before use.
            connection= DriverManager.getConnection(connectionURL);
        }catch(SQLException se){
            Log.e("erro here 1:",se.getMessage());
        } catch(ClassNotFoundException e){
            Log.e("erro here2:",e.getMessage());
        }catch (Exception e){
            Log.e("error here 3",e.getMessage());
        }

        return connection;

    }

    /**
     * Counts matching rows while copying each into the fields; returns true only for exactly one
     * match, so zero or duplicate vipcod rows give false even though duplicates still overwrite
     * the fields.
     */
    public boolean getinfofromVipcod(String vipcod,String empresaid){

        int x=0;

        try{
            Connection con=connectionclass();
            if(con !=null){
                // isnull turns a missing picpath into an empty string, so picpath is not null
                // after a match.
                String query="select id,name,tel,movel,nif,vipcod,isnull(picpath,'')as picpath from kehu where empresaid=? and vipcod= ? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, vipcod);
                ResultSet rs = stmt.executeQuery();

                while (rs.next()){
                    x=x+1;
                    kehuid=rs.getString("id");

                    kehuname=rs.getString("name");
                    kehutel=rs.getString("tel");
                    kehumovel=rs.getString("movel");
                    kehunif=rs.getString("nif");
                    kehuvipcod=rs.getString("vipcod");
                    picpath=rs.getString("picpath");
                }
                    con.close();
                    stmt.close();
            }

        }catch(Exception ex){

        }

        return x==1;

    }


    /**
     * Returns true once executeUpdate runs, even if no row has that id; false on a null connection
     * or any exception.
     */
    public boolean UpdateKehu( String kehuid,String name,String tel,String movel,String picpath){

        try{
            Connection con=connectionclass();
            if(con !=null){
                String query="Update kehu set name=?,tel=?,movel=?,picpath=? where id=?  ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, name);
                stmt.setString(2, tel);
                stmt.setString(3, movel);
                stmt.setString(4, picpath);
                stmt.setString(5, kehuid);
                stmt.executeUpdate();
                con.close();
                stmt.close();
                return true;
            }

        }catch(Exception ex){
            Log.e("erro here 4:",ex.toString());
        }
        return false;
    }

    /**
     * Inserts one kehu row for empresaid; true means the insert ran, and no duplicate-name check
     * is made here.
     */
    public boolean addKehu(String name,String tel,String movel,String email,String nif,String empresaid,String picpathx){

        try{
            Connection con=connectionclass();
            if(con !=null){
                String query="Insert into kehu(Name,nif,tel,movel,email,empresaid,picpath) values(?,?,?,?,?,?,?) ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, name);
                stmt.setString(2, nif);
                stmt.setString(3, tel);
                stmt.setString(4, movel);
                stmt.setString(5, email);
                stmt.setString(6, empresaid);
                stmt.setString(7, picpathx);
                stmt.executeUpdate();
                con.close();
                stmt.close();
                return true;
            }

        }catch(Exception ex){
            Log.e("erro here 5:",ex.toString());
        }
        return false;
    }


    /**
     * True when at least one kehu of this company already has exactly this name; a null connection
     * or an error also returns false, the same as no match.
     */
    public boolean isnameChongfu(String name, String empresaid ){

        int x=0;

        try{
            Connection con=connectionclass();
            if(con !=null){
                String query="select count(*) as count from kehu where empresaid=? and name= ? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, name);
                ResultSet rs = stmt.executeQuery();
                while(rs.next()){
                     // count(*) yields a single row, read as text and parsed into x.
                     x=Integer.parseInt(rs.getString("count"));
                }

                  if(x>=1){
                     con.close();
                     stmt.close();
                    return true;
                }else{
                con.close();
                stmt.close();
                return false;}

            }

        }catch(Exception ex){
        }

        return false;

    }

}
