// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.components;

/** The x axis: label text settings, position and range. */
public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private float mTextSize = 10f;
    private int mTextColor = android.graphics.Color.BLACK;

    public void setPosition(XAxisPosition position) { mPosition = position; }

    /** Label text size in sp. */
    public void setTextSize(float size) { mTextSize = size; }

    public float getTextSize() { return mTextSize; }

    public void setTextColor(int color) { mTextColor = color; }

    public int getTextColor() { return mTextColor; }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
        setGranularityEnabled(true);
    }

    /** Labels sit between grid lines instead of on them. */
    public void setCenterAxisLabels(boolean enabled) { mCenterAxisLabels = enabled; }

    public void setAxisMaximum(float max) {
        mCustomMax = true;
        mAxisMaximum = max;
    }

    public boolean isAxisMaxCustom() { return mCustomMax; }

    public void setLabelCount(int count) { mLabelCount = count; }
}
