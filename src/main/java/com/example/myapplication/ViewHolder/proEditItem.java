/*
 * Carries the four display strings for one product row, fixed once built. The adapter shows them
 * in the image, name, code and stock views.
 */
package com.example.myapplication.ViewHolder;

/**
 * One pro_edit_item row: image URL, text1 "item - $preco", text2 the product cod, text3 its stock.
 */
public class proEditItem {
    private String mImageResource;
    private String mText1, mText2, mText3;

    public proEditItem(String imageResource, String text1, String text2, String text3) {
        mImageResource = imageResource;
        mText1 = text1;
        mText2 = text2;
        mText3 = text3;
    }

    public String getImageResource() {
        return mImageResource;
    }
    public String getText1() {
        return mText1;
    }
    public String getText2() {
        return mText2;
    }
    public String getText3() {
        return mText3;
    }
}
