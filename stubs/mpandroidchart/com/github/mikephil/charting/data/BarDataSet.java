// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's
// callers (PFSchart, chartActivity, lucroB); only the members they use.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/** A labelled list of bars with their colours and value text style. Keeps the caller's list. */
public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    /**
     * MPAndroidChart's default bar colour is a light blue, not gray.
     */
    private int[] colors = {Color.GRAY};
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 12f;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    /** Colours repeat when there are more bars than colours. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextSize(float size) {
        // The size is stored as given, whereas MPAndroidChart converts it from dp to pixels.
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
