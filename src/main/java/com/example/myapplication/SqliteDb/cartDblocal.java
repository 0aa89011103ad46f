/*
 * Keeps a local SQLite cart table in cartLocal.db, with one row per inserted entry, text columns
 * and an isUpload flag. The constructor opens the database at once, so onCreate builds the table
 * on first use, and each insert, update and delete method opens the writable handle itself.
 * getAllData returns rows newest first. The total and operador methods walk that cursor, so their
 * results depend on that order and on every stored preco and quanti parsing as a number.
 */
package com.example.myapplication.SqliteDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class cartDblocal extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "cartLocal.db";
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

    public cartDblocal(Context context) {
        // Version 1; raising it triggers onUpgrade, which drops the table and every row in it.
        super(context, DATABASE_NAME, null, 1);

        // Opening here creates the file and runs onCreate right away rather than on the first
        // query.
        this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String sqldb = "create table " + TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,cod TEXT,quanti TEXT,fendianid TEXT,empresaid TEXT,data TEXT,operador Text,isUpload INTEGER,preco Text)";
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
                              String datax,
                              String operadorx,
                              String preco){

        SQLiteDatabase DB = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2,namex);
        contentValues.put(COL_3,codx);
        contentValues.put(COL_4,quantiX);
        contentValues.put(COL_5,fendianidx);
        contentValues.put(COL_6,empresaidx);
        contentValues.put(COL_7,datax);
        contentValues.put(COL_8,operadorx);
        // Every new row starts with isUpload 0, and no method in this class changes it.
        contentValues.put(COL_9,0);
        contentValues.put(COL_10,preco);


        long result = DB.insert(TABLE_NAME,null,contentValues);


        // SQLiteDatabase.insert returns -1 on failure and otherwise the new row ID, so any real ID
        // maps to true.
        if(result == -1){
            return false;
        }else {
            return true;
        }
    }

    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Descending ID puts the most recently inserted row first; the caller receives the open
        // cursor.
        return db.rawQuery("select * from " + TABLE_NAME + " order by ID desc", null);
    }

    public boolean updateQuanti(String cod,String quanti) {
        SQLiteDatabase  db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_4,quanti);
        // Changes quanti on every row with this cod, and returns true whether zero or many rows
        // matched.
        db.update(TABLE_NAME,contentValues,"cod=?", new String[]{cod});
        return true;
    }

    public void deleteData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all rows; AUTOINCREMENT still keeps new IDs above any used before.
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
        // An empty table skips the loop and returns 0.
        if(res.getCount()!=0){
            while (res.moveToNext()){

                String quanti = res.getString(res.getColumnIndex(COL_4));
                String preco = res.getString(res.getColumnIndex(COL_10));

                // Both columns are text, so a value that isn't a number throws
                // NumberFormatException here. Example: rows with preco 2.5, quanti 4 and preco 1,
                // quanti 3 give 10 + 3 = 13.
                double precox = Double.parseDouble(preco);
                double quantix = Double.parseDouble(quanti);

                totalx += precox * quantix;
            }
        }
        return totalx;
    }

    public String operador() {
        String operadorx=null;
        Cursor res = getAllData();
        if(res.getCount()!=0){
            // Rows come newest first and each pass overwrites the value, so the result is the
            // operador of the oldest row, or null when the table is empty.
            while (res.moveToNext()){
                operadorx = res.getString(res.getColumnIndex(COL_8));

            }
        }
        return operadorx;
    }

    public double totalQuanti() {
        double totalx =0;
        Cursor res = getAllData();
        if(res.getCount()!=0){
            while (res.moveToNext()){
                String quanti = res.getString(res.getColumnIndex(COL_4));
                // Sums quanti across rows, so 4 and 3 give 7.0; a non-numeric value throws
                // NumberFormatException.
                double  quantix = Double.parseDouble(quanti);
                totalx +=quantix;

            }
        }
        return totalx;
    }

}
