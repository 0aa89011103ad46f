/*
 * Stores a few app settings in a table named cart inside its own file yuyan.db, using the columns
 * yuyan, y1 and y2. Each update method rewrites one column of the row with the given ID. Each
 * getter walks all rows newest first and keeps the last value seen, so it returns the oldest row's
 * column, or an empty string when no row exists. waitNum reads getLojaType and getYuyan to choose
 * its title and whether to show the date picker icon.
 */
package com.example.myapplication.SqliteDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class yuyan extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "yuyan.db";
    /**
     * The table name matches the cart helpers, but each helper opens a different database file, so
     * the tables do not collide.
     */
    public static final String TABLE_NAME = "cart";
    public static final String COL_1 = "ID";
    public static final String COL_2 = "yuyan";
    public static final String COL_3 = "y1";
    public static final String COL_4 = "y2";



    public yuyan(Context context) {
        // Version 1; a higher version drops and recreates the table, losing the stored settings.
        super(context, DATABASE_NAME, null, 1);

        this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String sqldb = "create table " + TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT,yuyan TEXT,y1 TEXT,y2 TEXT )";
        db.execSQL(sqldb);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean insertData(String yuyan1,String y1,String y2){

        SQLiteDatabase DB = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2,yuyan1);
        contentValues.put(COL_3,y1);
        contentValues.put(COL_4,y2);



        long result = DB.insert(TABLE_NAME,null,contentValues);


        // insert returns -1 on failure, which maps to false.
        if(result == -1){
            return false;
        }else {
            return true;
        }
    }

    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("select * from " + TABLE_NAME + " order by ID desc", null);
    }

    public boolean updateYuyan(String id,String yuyan1) {
        SQLiteDatabase  db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2,yuyan1);
        // ID is matched as text; returns true even if no row has that ID.
        db.update(TABLE_NAME,contentValues,"ID=?", new String[]{id});
        return true;
    }
    public boolean updateLojaType(String id,String Lojatype) {
        SQLiteDatabase  db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Writes y1, the column that getLojaType reads.
        contentValues.put(COL_3,Lojatype);
        db.update(TABLE_NAME,contentValues,"ID=?", new String[]{id});
        return true;
    }
    public boolean updateGUOJIA(String id,String GUOJIA) {
        SQLiteDatabase  db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Writes y2, the column that getShiyongguojia reads.
        contentValues.put(COL_4,GUOJIA);
        db.update(TABLE_NAME,contentValues,"ID=?", new String[]{id});
        return true;
    }

    public String getShiyongguojia() {
        String guojia = "";
        Cursor res = getAllData();
        if(res.getCount()!=0){
            while (res.moveToNext()){
                // Each pass overwrites the value, so with rows ID 1 and 2 the value from ID 1 is
                // returned.
                guojia = res.getString(res.getColumnIndex(COL_4));

            }
        }
        res.close();
        return guojia;
    }

    public String getYuyan() {
        String yuyan1 = "";
        Cursor res = getAllData();
        if(res.getCount()!=0){
            while (res.moveToNext()){
                yuyan1 = res.getString(res.getColumnIndex(COL_2));

            }
        }
        return yuyan1;
    }
    public String getLojaType() {
        String type = "";
        Cursor res = getAllData();
        if(res.getCount()!=0){
            while (res.moveToNext()){
                type = res.getString(res.getColumnIndex(COL_3));

            }
        }
        return type;
    }

}
