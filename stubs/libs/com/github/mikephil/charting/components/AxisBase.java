// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Common axis state: range, label and line settings, and label positions. */
public abstract class AxisBase extends ComponentBase {
    private boolean mDrawAxisLine = true;
    private boolean mDrawGridLines = true;
    private boolean mDrawLabels = true;
    private boolean mGranularityEnabled = false;
    protected float mGranularity = 1f;
    private float mGridLineWidth = 1f;
    private Typeface mTypeface;
    private ValueFormatter mValueFormatter;
    protected int mLabelCount = 6;
    protected boolean mCenterAxisLabels = false;
    protected boolean mCustomMin = false;
    protected boolean mCustomMax = false;
    protected float mAxisMinimum = 0f;
    protected float mAxisMaximum = 0f;
    /** Share of the data range added below and above it when the range is not custom. */
    protected float mSpacePercent = 0f;

    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }

    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }

    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return mDrawLabels; }

    public void setGranularityEnabled(boolean enabled) { mGranularityEnabled = enabled; }

    /** Width (dp) of the grid lines; 0 draws hairlines. */
    public void setGridLineWidth(float width) { mGridLineWidth = width; }

    public float getGridLineWidth() { return mGridLineWidth; }

    public void setTypeface(Typeface typeface) { mTypeface = typeface; }

    public Typeface getTypeface() { return mTypeface; }

    public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }

    public void setAxisMinimum(float min) {
        mCustomMin = true;
        mAxisMinimum = min;
    }

    public float getAxisMinimum() { return mAxisMinimum; }

    public float getAxisMaximum() { return mAxisMaximum; }

    /** Sets the axis range from the data range, keeping custom ends. */
    public void calculate(float dataMin, float dataMax) {
        float range = Math.abs(dataMax - dataMin);
        if (range == 0f) range = Math.max(1f, Math.abs(dataMax));
        if (!mCustomMin) mAxisMinimum = dataMin - range * mSpacePercent;
        if (!mCustomMax) mAxisMaximum = dataMax + range * mSpacePercent;
        if (mAxisMaximum <= mAxisMinimum) mAxisMaximum = mAxisMinimum + 1f;
    }

    /** Label text for an axis position, through the formatter when one is set. */
    public String getFormattedLabel(float value) {
        if (mValueFormatter != null) return mValueFormatter.getFormattedValue(value);
        if (value == (long) value) return String.valueOf((long) value);
        return String.format(java.util.Locale.getDefault(), "%.1f", value);
    }

    /** Axis positions that get a label (and grid line): about labelCount of them at a round step. */
    public float[] getLabelPositions() {
        float range = mAxisMaximum - mAxisMinimum;
        int count = Math.max(2, mLabelCount);
        double raw = range / (count - 1);
        if (!(raw > 0) || Double.isInfinite(raw)) return new float[0];
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / mag;
        double step = (norm > 5 ? 10 : norm > 2 ? 5 : norm > 1 ? 2 : 1) * mag;
        if (mGranularityEnabled && step < mGranularity) step = mGranularity;
        double first = Math.ceil(mAxisMinimum / step) * step;
        int n = 0;
        for (double v = first; v <= mAxisMaximum + 1e-4; v += step) n++;
        float[] out = new float[n];
        for (int i = 0; i < n; i++) {
            out[i] = (float) (first + i * step + (mCenterAxisLabels ? step / 2 : 0));
        }
        return out;
    }
}
