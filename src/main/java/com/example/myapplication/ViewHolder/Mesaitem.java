/*
 * Holds one table row for MesaitemAdapter: table number, description, busy label and a flag
 * string; the adapter shows the delete icon only when the flag is "1".
 */
package com.example.myapplication.ViewHolder;

public class Mesaitem {
    private String mMesanum;
    private String mDescrip;
    private String mIsbusy;
    private String mWithdelete;
    public Mesaitem(String mesanum, String descrip, String isbusy, String withDelete) {
        mMesanum = mesanum;
        mDescrip = descrip;
        mIsbusy = isbusy;
        mWithdelete = withDelete;

    }
    public String getmDescrip() {
        return mDescrip;
    }
    public String getmIsbusy() {
        return mIsbusy;
    }
    public String getmMesanum() {
        return mMesanum;
    }
    public String getmWithdelete() {return mWithdelete;}

}
