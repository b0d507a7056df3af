// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3 API). Not served by a registry here: a small
// working pie chart with the members the volunteer screen calls.
package com.github.mikephil.charting.data;

/**
 * What a PieChart shows: one data set, and whether slice values are drawn.
 */
public class PieData {

    private final PieDataSet dataSet;
    private boolean drawValues = true;

    /** Chart data of one data set. */
    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** Whether the value of each slice is drawn on it. */
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    /** See setDrawValues. */
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** The data set. */
    public PieDataSet getDataSet() {
        return dataSet;
    }

    /** The sum of the slice values. */
    public float getYValueSum() {
        float sum = 0;
        for (PieEntry e : dataSet.getEntries()) sum += e.getValue();
        return sum;
    }
}
