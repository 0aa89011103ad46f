/*
 * Holds one message row for XiaoxiItemAdapter: time, sender, receiver, content and a yiyue value,
 * set once by the constructor, which takes content before yiyue.
 */
package com.example.myapplication.ViewHolder;

public class XiaoxiItem {
    private String Mdata;
    private String Mfrom;
    private String Mto;
    private String Myiyue;
    private String Mneirong;

    public XiaoxiItem(String data, String from, String to, String neirong, String yiyue) {
        Mdata = data;
        Mfrom = from;
        Mto = to;
        Mneirong = neirong;
        Myiyue = yiyue;

    }
    public String getMdata() {
        return Mdata;
    }
    public String getMfrom() {
        return Mfrom;
    }
    public String getMto() {
        return Mto;
    }
    public String getMneirong() {
        return Mneirong;
    }
    public String getMyiyue() {
        return Myiyue;
    }
}
