// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Draws each entry as a bar from 0 to its value; bars of several sets can be grouped. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private int mMaxVisibleValueCount = 100;
    private boolean mGrouped = false;
    private float mGroupFromX, mGroupSpace, mBarSpace;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() { return mData; }

    /** Draws a grey shadow over the full value range behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
        invalidate();
    }

    /** Value labels go beyond the bar end (true) or inside it (false). */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
        invalidate();
    }

    /** Value labels are drawn only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
        invalidate();
    }

    /** At most this x range is shown, starting at the axis minimum. */
    public void setVisibleXRangeMaximum(float range) {
        mVisibleXRangeMax = range;
        invalidate();
    }

    /**
     * Groups the bars: the j-th entry of every set goes into group j, groups are laid out from fromX
     * one group width apart (see BarData.getGroupWidth) with the sets side by side inside a group.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mGrouped = true;
        mGroupFromX = fromX;
        mGroupSpace = groupSpace;
        mBarSpace = barSpace;
        notifyDataSetChanged();
    }

    /** Left and right x of the bar for the j-th entry of set s. */
    private float[] barRange(int s, int j, Entry e) {
        float w = mData.getBarWidth();
        if (!mGrouped) return new float[]{e.getX() - w / 2f, e.getX() + w / 2f};
        float left = mGroupFromX + j * mData.getGroupWidth(mGroupSpace, mBarSpace)
                + mGroupSpace / 2f + s * (w + mBarSpace) + mBarSpace / 2f;
        return new float[]{left, left + w};
    }

    @Override
    protected float[] getDataXRange() {
        if (mGrouped) {
            int n = 0;
            for (IBarDataSet s : mData.getDataSets()) n = Math.max(n, s.getValues().size());
            return new float[]{mGroupFromX, mGroupFromX + n * mData.getGroupWidth(mGroupSpace, mBarSpace)};
        }
        float w = mData.getBarWidth() / 2f;
        return new float[]{mData.getXMin() - w, mData.getXMax() + w};
    }

    /** Pixel rect of the bar from value 'from' to value 'to'. */
    private RectF barRect(float[] xr, float from, float to) {
        float[] a = toPixel(xr[0], from).clone();
        float[] b = toPixel(xr[1], to);
        return new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
    }

    @Override
    protected void drawSeries(Canvas canvas, RectF r) {
        boolean values = mData.getEntryCount() < mMaxVisibleValueCount;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            List<? extends Entry> list = set.getValues();
            for (int j = 0; j < list.size(); j++) {
                Entry e = list.get(j);
                float[] xr = barRange(s, j, e);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setPathEffect(null);
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(barRect(xr, getAxisLeft().getAxisMinimum(), getAxisLeft().getAxisMaximum()), mPaint);
                }
                RectF bar = barRect(xr, 0f, e.getY() * mPhaseY);
                mPaint.setColor(set.getColor(j));
                canvas.drawRect(bar, mPaint);
                if (values && set.isDrawValuesEnabled()) {
                    float t = dp(set.getValueTextSize());
                    boolean up = e.getY() >= 0;
                    float x, y;
                    if (mHorizontal) {
                        float end = up ? bar.right : bar.left;
                        float shift = (mDrawValueAboveBar ? 1 : -1) * (up ? 1 : -1) * (t * 1.5f);
                        x = end + shift;
                        y = bar.centerY() + t / 3;
                    } else {
                        x = bar.centerX();
                        y = mDrawValueAboveBar ? (up ? bar.top - t / 2 : bar.bottom + t) : (up ? bar.top + t * 1.2f : bar.bottom - t / 2);
                    }
                    drawValue(canvas, set, e, s, e.getY(), x, y);
                }
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            List<? extends Entry> list = mData.getDataSetByIndex(s).getValues();
            for (int j = 0; j < list.size(); j++) {
                Entry e = list.get(j);
                RectF bar = barRect(barRange(s, j, e), getAxisLeft().getAxisMinimum(), getAxisLeft().getAxisMaximum());
                if (bar.contains(x, y)) return new Highlight(e.getX(), e.getY(), s);
            }
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h, Entry e) {
        int s = h.getDataSetIndex();
        IBarDataSet set = mData.getDataSetByIndex(s);
        float[] xr = barRange(s, set.getValues().indexOf(e), e);
        return toPixel((xr[0] + xr[1]) / 2f, e.getY() * mPhaseY).clone();
    }
}
