/*
 * Keeps a second local cart table in cartLocal2.db with the same columns as cartDblocal. Unlike
 * cartDblocal, it stamps each insert with the current time and matches lookups and quanti updates
 * on both cod and empresaid. isChongfu scans rows newest first and, on a hit, stores that row's
 * quanti in the public field quantiBefore, so a caller should read that field only after a true
 * result. Totals come from walking every row and parsing the text preco and quanti columns.
 */
package com.example.myapplication.SqliteDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class cartDblocal2 extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "cartLocal2.db";
    public static final String TABLE_NAME = "cart";
    public static final String COL_1 = "ID";
    public static final String COL_2 = "name";
    public static final String COL_3 = "cod";
    public static final String COL_4 = "quanti";
    public static final String COL_5 = "fendianid";
    public static final String COL_6 = "empresaid";
    public static final String COL_7 = "data";
    public static final String COL_8 = "operador";
    public static final String COL_9 = "isUpload";
    public static final String COL_10 = "preco";
    /**
     * Holds the quanti of the last row that isChongfu matched; a false result leaves any earlier
     * value in place.
     */
    public String quantiBefore;

    public cartDblocal2(Context context) {
        super(context, DATABASE_NAME, null, 1);

        // Opens at once so onCreate builds the table as soon as the object is made.
        this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String sqldb = "create table " + TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,cod TEXT," +
                "quanti TEXT,fendianid TEXT,empresaid TEXT,data TEXT,operador Text,isUpload INTEGER," +
                "preco Text)";
        db.execSQL(sqldb);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean insertData(String namex,
                              String codx,
                              String quantiX,
                              String fendianidx,
                              String empresaidx,
                              String operadorx,
                              String preco){

        // The data column gets the current time in the default time zone, on a 24-hour clock, so
        // the text sorts in time order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String date = sdf.format(c.getTime());


        SQLiteDatabase DB = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2,namex);
        contentValues.put(COL_3,codx);
        contentValues.put(COL_4,quantiX);
        contentValues.put(COL_5,fendianidx);
        contentValues.put(COL_6,empresaidx);
        contentValues.put(COL_7,date);
        contentValues.put(COL_8,operadorx);
        // New rows start with isUpload 0, and no method here sets it to anything else.
        contentValues.put(COL_9,0);
        contentValues.put(COL_10,preco);


        long result = DB.insert(TABLE_NAME,null,contentValues);


        // insert yields -1 on failure, so any real row ID returns true.
        if(result == -1){
            return false;
        }else {
            return true;
        }
    }

    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Newest row first; isChongfu stops at the first match in this order.
        return db.rawQuery("select * from " + TABLE_NAME + " order by ID desc", null);
    }

    public boolean updateQuanti(String cod,String empresaid,String quanti) {
        SQLiteDatabase  db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_4,quanti);
        // Matches on cod and empresaid, as isChongfu does.
        db.update(TABLE_NAME,contentValues,"cod=? and empresaid=?", new String[]{cod,empresaid});
        // Returns true even when no row has that cod and empresaid pair.
        return true;
    }

    /**
     * Uses Double.parseDouble, so text such as 12, 1.5, -3 or 1e3 counts as numeric and other text
     * does not; a null argument throws NullPointerException rather than returning false.
     */
    public static boolean isNumeric(String str) {
        try {
            Double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public boolean isChongfu(String cod,String empresaid) {

        // Walks rows newest first, so when there are duplicates the newest matching row supplies
        // quantiBefore.
        Cursor res = getAllData();
        if(res.getCount()!=0){
            while (res.moveToNext()){
                String codx = res.getString(res.getColumnIndex(COL_3));
                String empresaidx = res.getString(res.getColumnIndex(COL_6));
                if (codx.equals(cod)&& empresaidx.equals(empresaid)){
                    quantiBefore = res.getString(res.getColumnIndex(COL_4));
                    // The cursor is closed on both exits, the early return and the fall-through.
                    res.close();
                    return  true;
                }
            }
        }
        res.close();


        return false;
    }

    public void deleteData(){
        // Clears every row but leaves quantiBefore as it was.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_NAME);
    }

    public void deleteDataWithName(String namex) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_NAME +" where name= ?", new Object[]{namex});
    }

    public void deleteDataWithCod(String cod){
        SQLiteDatabase db =  this.getWritableDatabase();
        db.execSQL("delete from "+TABLE_NAME + " where cod= ?", new Object[]{cod});
    }

    public double totalcart() {
        double totalx = 0;
        Cursor res = getAllData();
        // An empty table returns 0.
        if(res.getCount()!=0){
            while (res.moveToNext()){

                String quanti = res.getString(res.getColumnIndex(COL_4));
                String preco = res.getString(res.getColumnIndex(COL_10));

                // A parse failure throws NumberFormatException. Example: preco 3, quanti 2 plus
                // preco 0.5, quanti 4 total 6 + 2 = 8.
                double precox = Double.parseDouble(preco);
                double quantix = Double.parseDouble(quanti);

                totalx += precox * quantix;
            }
        }
        return totalx;
    }


    public double totalQuanti() {
        double totalx =0;
        Cursor res = getAllData();
        if(res.getCount()!=0){
            while (res.moveToNext()){
                String quanti = res.getString(res.getColumnIndex(COL_4));
                // Sums quanti over all rows, so 2 and 4 give 6.0.
                double  quantix = Double.parseDouble(quanti);
                totalx +=quantix;

            }
        }
        return totalx;
    }

}
