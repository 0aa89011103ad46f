/*
 * Holds one kaishi list entry, an image address string plus name, description and price text,
 * fixed at construction and read by kaishiAdapter through its getters.
 */
package com.example.myapplication.ViewHolder;

public class kaishiItem {
    private String mImageResource;
    private String mName,mDecrip,mPrice;
    public kaishiItem(String imageResource, String Name,String Descrip,String Price) {

        mImageResource= imageResource;
        mName = Name;
        mDecrip = Descrip;
        mPrice=Price;

    }

    public String getmImageResource() {
        return mImageResource;
    }
    public String getmName(){
        return mName;
    }
    public String getmDecrip(){
        return mDecrip;
    }
    public String getmPrice(){
        return mPrice;
    }
}
