/*
 * Immutable record of four strings (shijian, detail, point, num) set in the constructor and read
 * by kehuPointAdapter when it binds a row.
 */
package com.example.myapplication.ViewHolder;

public class kehuPointItem {
    private String mshijian,mdetail,mpoint,mnum;
    public kehuPointItem(String shijian, String detail,String point,String num) {
        mshijian= shijian;
        mdetail = detail;
        mpoint = point;
        mnum= num;
    }

    public String getshijian() {
        return mshijian;
    }
    public String getdetail(){
        return mdetail;
    }
    public String getpoint(){
        return mpoint;
    }
    public String getnum(){
        return mnum;
    }
}
