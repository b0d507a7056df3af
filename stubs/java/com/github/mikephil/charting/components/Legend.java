// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3 API). Not served by a registry here: a small
// working pie chart with the members the volunteer screen calls.
package com.github.mikephil.charting.components;

/**
 * The chart's legend (one coloured key per slice below the pie); shown unless disabled.
 */
public class Legend {

    private boolean enabled = true;

    /** Shows or hides the legend. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the legend is shown. */
    public boolean isEnabled() {
        return enabled;
    }
}
