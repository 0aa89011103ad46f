/*
 * Holds one client row's image string and four texts, filled by the caller and read by kehuAdapter
 * when binding.
 */
package com.example.myapplication.kehuPfs;

/**
 * One kehu_item row: image URL, text1 the name, text2 the vipcod (findKehu looks the client up by
 * it), text3 the vip date and text4 the vip end date.
 */
public class kehuitem {
    private String mImageResource;
    private String mText1, mText2, mText3, mText4;

    /**
     * The named parameters map onto text1 through text4 in order, while the getters keep the
     * generic names.
     */
    public kehuitem(String imageResource, String name, String vipcod, String vipdata, String vipend) {
        mImageResource = imageResource;
        mText1 = name;
        mText2 = vipcod;
        mText3 = vipdata;
        mText4 = vipend;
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
    public String getText4() {
        return mText4;
    }
}
