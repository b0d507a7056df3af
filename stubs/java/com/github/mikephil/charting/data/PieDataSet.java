// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3 API). Not served by a registry here: a small
// working pie chart with the members the volunteer screen calls.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The slices of a pie with their colours (used in turn, from the first again when slices outnumber them).
 */
public class PieDataSet {

    private final List<PieEntry> entries;
    private final String label;
    private int[] colors = {Color.LTGRAY};

    /** A data set of the given slices under a label. */
    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<PieEntry>();
        this.label = label;
    }

    /** Sets the colours from colour resource ids, resolved through the context. */
    public void setColors(int[] colorResIds, Context context) {
        int[] resolved = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) resolved[i] = context.getResources().getColor(colorResIds[i], context.getTheme());
        if (resolved.length > 0) colors = resolved;
    }

    /** The colour of the slice at the index. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    /** The slices. */
    public List<PieEntry> getEntries() {
        return entries;
    }

    /** The label of the set. */
    public String getLabel() {
        return label;
    }
}
