// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3 API). Not served by a registry here: a small
// working pie chart with the members the volunteer screen calls.
package com.github.mikephil.charting.data;

/**
 * One slice: its value and an attached object.
 */
public class PieEntry {

    private final float value;
    private final Object data;

    /** A slice of the given value carrying the given object. */
    public PieEntry(float value, Object data) {
        this.value = value;
        this.data = data;
    }

    /** The slice's value. */
    public float getValue() {
        return value;
    }

    /** The object attached to the slice. */
    public Object getData() {
        return data;
    }
}
