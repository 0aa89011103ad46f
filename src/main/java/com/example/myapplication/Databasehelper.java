/*
 * Keeps a single local SQLite table, YONGHU_TABALE, holding the account and setting columns named
 * by COL_1 to COL_9. The read helpers all walk getAllData, which returns rows with the highest ID
 * first, to the end. Each one therefore ends with the value from the row with the lowest ID.
 * empresaidGet stores its result in the public static empresaid, which other screens read after
 * calling it. The update helpers target one row by ID and return true whether or not a row
 * matched.
 */
package com.example.myapplication;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Databasehelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "YONGHU.db";
    public static final String TABLE_NAME = "YONGHU_TABALE";
    public static final String COL_1 = "ID";
    public static final String COL_2 ="COUNT";
    public static final String COL_3 ="MIMA";
    public static final String COL_4 ="NAME";
    public static final String COL_5 ="xempresaid";
    public static final String COL_6 ="operador";
    public static final String COL_7 ="fendianid";

    public static final String COL_8 ="version";
    public static final String COL_9 ="shujuku";
    /**
     * empresaid starts as "" and changes only through empresaidGet. fendianid is public static and
     * is not assigned in this class, so it holds whatever another class stored there.
     */
    public static String empresaid="";
    public static String fendianid;
    public Databasehelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        // Opening the writable database here makes SQLite run onCreate on first construction
        // rather than at the first query.
        this.getWritableDatabase();
        }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String sqldb="create table "+TABLE_NAME+"(ID INTEGER PRIMARY KEY AUTOINCREMENT,COUNT TEXT,MIMA TEXT,NAME TEXT,xempresaid TEXT,operador TEXT, fendianid TEXT,version TEXT,shujuku Text)";
        db.execSQL(sqldb);


    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every stored row is lost before onCreate
        // recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
        onCreate(db);
    }

    public boolean insertData( String count,String mima,String name,String xempresaid, String shujuku){
        SQLiteDatabase DB = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put(COL_2,count);
        contentValues.put(COL_3,mima);
        contentValues.put(COL_4,name);
        contentValues.put(COL_5,xempresaid);
        // operador and fendianid start as empty strings, so later reads, including the trim in
        // operadordget, get a non-null value. version is stored as the literal "2020".
        contentValues.put(COL_6,"");
        contentValues.put(COL_7,"");
        contentValues.put(COL_8,"2020");
        contentValues.put(COL_9,shujuku);
        long result = DB.insert(TABLE_NAME,null,contentValues);
        // Returns false only when SQLite reports -1 for a failed insert.
        if(result==-1)
            return false;
        else
            return true;
    }

    public Cursor getAllData(){
     SQLiteDatabase DB = this.getWritableDatabase();
     return DB.rawQuery("select * from "+TABLE_NAME+" order by ID desc",null);
    }

    /**
     * Overwrites COUNT, MIMA, NAME, xempresaid and shujuku on the row with the matching ID,
     * leaving operador, fendianid and version as they were.
     */
    public boolean updateData(String id,String IDX, String mima,String name,String Xempresaid, String shujuku) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2,IDX);
        contentValues.put(COL_3,mima);
        contentValues.put(COL_4,name);

        contentValues.put(COL_5,Xempresaid);

        contentValues.put(COL_9,shujuku);

        db.update(TABLE_NAME,contentValues,"ID = ?",new String[] { id });
        return true;
    }

    /**
     * Writes the given name into the operador column of the row with the matching ID.
     */
    public boolean ClearOperador(String id,String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(COL_6,name);
        db.update(TABLE_NAME,contentValues,"ID = ?",new String[] { id });
        return true;
    }
    /**
     * Because rows come newest first, the static ends with the lowest-ID row's xempresaid. With an
     * empty table, empresaid keeps its previous value.
     */
    public void empresaidGet(){

     Cursor res=getAllData();
        String temp = null;
        if(res.getCount()!=0) {
            while (res.moveToNext()) {
                temp = res.getString(res.getColumnIndex(COL_5));

                empresaid=temp;

            }
        }
        res.close();

        }
    /**
     * Returns shujuku from the lowest-ID row, or null when the table is empty.
     */
    public String shujuku(){

        Cursor res=getAllData();
        String temp = null;
        if(res.getCount()!=0) {
            while (res.moveToNext()) {
                temp = res.getString(res.getColumnIndex(COL_9));



            }
        }
        res.close();
return temp;
    }
    /**
     * Returns fendianid from the lowest-ID row, or null when the table is empty; the static
     * fendianid is not touched.
     */
    public String fendianidGet(){

        Cursor res=getAllData();
        String temp = null;
        if(res.getCount()!=0) {
            while (res.moveToNext()) {
                temp = res.getString(res.getColumnIndex(COL_7));

            }
        }
return temp;
    }
    public String operadordget(){

        Cursor res=getAllData();
        String temp = null;
        if(res.getCount()!=0) {
            while (res.moveToNext()) {
                // trim throws NullPointerException if operador is null; rows made by insertData
                // hold "" instead.
                temp = res.getString(res.getColumnIndex(COL_6)).trim();



            }
        }
return temp;
    }
    public String countGet(){

        Cursor res=getAllData();
        String temp = null;
        if(res.getCount()!=0) {
            while (res.moveToNext()) {
                temp = res.getString(res.getColumnIndex(COL_2));




            }
        }
return temp;
    }
    public boolean updateVersion(String id, String version) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_8,version);
        db.update(TABLE_NAME,contentValues,"ID = ?",new String[] { id });
        return true;
    }
    /**
     * Sets operador and fendianid together on the row with the matching ID.
     */
    public boolean updateDataOperador(String id,String operador,String fendianid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_6,operador);
        contentValues.put(COL_7,fendianid);
        db.update(TABLE_NAME,contentValues,"ID = ?",new String[] { id });
        return true;
    }
    public boolean updateDataNoempresaid(String id,String IDX, String mima,String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2,IDX);
        contentValues.put(COL_3,mima);
        contentValues.put(COL_4,name);


        db.update(TABLE_NAME,contentValues,"ID = ?",new String[] { id });
        return true;
    }
    /**
     * Returns the number of rows deleted, which is 0 when no ID matches.
     */
    public Integer deleteData (String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME,"ID = ?",new String[] {id});
    }
}
