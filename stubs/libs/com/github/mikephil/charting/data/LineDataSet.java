// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Entries drawn as a line, with optional circles at the points and a filled area. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    /** How the points are joined; null (the default) joins them with straight lines. */
    public enum Mode { HORIZONTAL_BEZIER }

    private float mLineWidth = 2.5f;
    private float mCircleRadius = 4f;
    private int mCircleColor = Color.rgb(140, 234, 255);
    private boolean mDrawCircleHole = true;
    private boolean mDrawFilled = false;
    private int mFillColor = Color.rgb(140, 234, 255);
    private IFillFormatter mFillFormatter;
    private Mode mMode;
    private DashPathEffect mHighlightDash;
    private float mFormLineWidth = 1f;
    private DashPathEffect mFormLineDashEffect;
    private float mFormSize = 8f;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setLineWidth(float width) { mLineWidth = width; }

    @Override
    public float getLineWidth() { return mLineWidth; }

    public void setCircleRadius(float radius) { mCircleRadius = radius; }

    @Override
    public float getCircleRadius() { return mCircleRadius; }

    public void setCircleColor(int color) { mCircleColor = color; }

    @Override
    public int getCircleColor() { return mCircleColor; }

    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }

    @Override
    public boolean isDrawCircleHoleEnabled() { return mDrawCircleHole; }

    public void setDrawFilled(boolean enabled) { mDrawFilled = enabled; }

    @Override
    public boolean isDrawFilledEnabled() { return mDrawFilled; }

    public void setFillColor(int color) { mFillColor = color; }

    @Override
    public int getFillColor() { return mFillColor; }

    public void setFillFormatter(IFillFormatter formatter) { mFillFormatter = formatter; }

    @Override
    public IFillFormatter getFillFormatter() { return mFillFormatter; }

    public void setMode(Mode mode) { mMode = mode; }

    @Override
    public Mode getMode() { return mMode; }

    /** The highlight line is drawn dashed: lineLength on, spaceLength off, starting at phase. */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        mHighlightDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    @Override
    public DashPathEffect getDashPathEffectHighlight() { return mHighlightDash; }

    /** Legend form settings (kept; the legend draws a square per data set). */
    public void setFormLineWidth(float width) { mFormLineWidth = width; }

    public void setFormLineDashEffect(DashPathEffect effect) { mFormLineDashEffect = effect; }

    public void setFormSize(float size) { mFormSize = size; }
}
