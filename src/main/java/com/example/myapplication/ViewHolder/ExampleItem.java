/*
 * Holds the three strings for one list row. text1 is the only value that can change after
 * construction.
 */
package com.example.myapplication.ViewHolder;

/**
 * Display data for one example_item row: an image URL, text1 (shown in the fendianid view) and
 * text2 (the title).
 */
public class ExampleItem {
    private String mImageResource;
    private String mText1;
    private String mText2;

    public ExampleItem(String imageResource, String text1, String text2) {
        mImageResource = imageResource;
        mText1 = text1;
        mText2 = text2;
    }

    /**
     * Changes only the stored value; a row already on screen shows the new text once it is bound
     * again.
     */
    public void changeText1(String text) {
        mText1 = text;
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
}
