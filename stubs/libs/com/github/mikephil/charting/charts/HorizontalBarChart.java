// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/** A BarChart whose bars lie horizontally: x runs down the left side, values to the right. */
public class HorizontalBarChart extends BarChart {
    public HorizontalBarChart(Context context) {
        super(context);
        mHorizontal = true;
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontal = true;
    }
}
