// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.components;

/** A value axis (left or right). Its automatic range adds 10% of the data range at both ends. */
public class YAxis extends AxisBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART }

    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;

    public YAxis() {
        mSpacePercent = 0.1f;
    }

    public void setPosition(YAxisLabelPosition position) { mPosition = position; }

    /** Same as setAxisMinimum. */
    public void setAxisMinValue(float min) { setAxisMinimum(min); }

    /** About count labels; "force" is kept but the step is always rounded. */
    public void setLabelCount(int count, boolean force) { mLabelCount = count; }
}
