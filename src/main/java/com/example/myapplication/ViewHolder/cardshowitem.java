/*
 * Immutable holder of one card's image address and four display strings (item name, price,
 * subtotal value, code), set once in the constructor and read by cardshowAdapter when it binds a
 * row.
 */
package com.example.myapplication.ViewHolder;

public class cardshowitem {
    private String mImageResource;
    private String mitem,mprice,mvalor,mcod;
    public cardshowitem(String imageResource, String item, String price, String valor, String cod) {

        mImageResource = imageResource;
        mitem = item;
        mprice = price;
        mvalor = valor;
        mcod=cod;
    }
    public String getImageResource() {
        return mImageResource;
    }

    public String getMitem(){
        return mitem;
    }

    public String getMprice(){
        return mprice;
    }

    public String getMvalor(){
        return mvalor;
    }

    public String getMcod(){
        return mcod;
    }
}
