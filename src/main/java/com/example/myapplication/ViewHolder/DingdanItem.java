/*
 * Holds one order row as seven strings that DingdanItemAdapter reads through the getters to fill a
 * list row; all values are set once, in the constructor.
 */
package com.example.myapplication.ViewHolder;

public class DingdanItem {
    private String Mnum;
    private String Mdata;
    private String Mdescrip;
    private String Msend;
    private String Mpay;
    private String Mimage;
    private String Mconfirma;
    /**
     * Arguments come in the order num, data, send, descrip, pay, confirma, which is not the field
     * order, so callers must follow this signature rather than the fields.
     */
    public DingdanItem(String num, String data,String send,String descrip, String pay, String confirma) {
        Mnum=num;
        Mdata = data;
        Msend = send;
        Mdescrip = descrip;
        Mpay = pay;
        Mconfirma = confirma;

    }
    public String getMnum() {return Mnum;}
    public String getMdata() {
        return Mdata;
    }
    public String getMdescrip() {
        return Mdescrip;
    }
    public String getMsend() {
        return Msend;
    }
    public String getMpay() {
        return Mpay;
    }
    public String getMconfirma() {return Mconfirma;}
}
