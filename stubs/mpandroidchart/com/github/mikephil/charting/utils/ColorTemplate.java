// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's
// callers (PFSchart, chartActivity, lucroB); only the members they use.
package com.github.mikephil.charting.utils;

/** Bar colour palette. */
public class ColorTemplate {
    public static final int[] MATERIAL_COLORS = {
            0xFF2196F3, 0xFF4CAF50, 0xFFFFC107, 0xFFF44336
    };
}
