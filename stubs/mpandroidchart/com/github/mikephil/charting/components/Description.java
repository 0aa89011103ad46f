// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's
// callers (PFSchart, chartActivity, lucroB); only the members they use.
package com.github.mikephil.charting.components;

/** The chart's description text. */
public class Description {
    /**
     * MPAndroidChart's default text is "Description Label".
     */
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
