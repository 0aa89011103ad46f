// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's
// callers (PFSchart, chartActivity, lucroB); only the members they use.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/** The data sets a BarChart shows. */
public class BarData {
    private final List<BarDataSet> dataSets;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public BarDataSet getDataSetByIndex(int index) {
        // An index out of range throws here, whereas MPAndroidChart returns null.
        return dataSets.get(index);
    }
}
