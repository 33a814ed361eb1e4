// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Turns values (axis positions or data values) into label text. */
public abstract class ValueFormatter {

    /** Axis labels use this form; the default prints the value with at most one decimal. */
    public String getFormattedValue(float value) {
        if (value == (long) value) return String.valueOf((long) value);
        return String.format(java.util.Locale.getDefault(), "%.1f", value);
    }

    /** Data value labels use this form; the default uses {@link #getFormattedValue(float)}. */
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return getFormattedValue(value);
    }
}
