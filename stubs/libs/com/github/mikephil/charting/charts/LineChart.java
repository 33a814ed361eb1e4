// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Draws each data set as a (straight or smoothed) line with optional points, fill and values. */
public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LineData getLineData() { return mData; }

    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }

    /** A drag over the chart moves the highlight along the line. */
    public void setHighlightPerDragEnabled(boolean enabled) { mHighlightPerDrag = enabled; }

    /** Kept only: this chart has no fling/pan/scale gestures. */
    public void setDragDecelerationFrictionCoef(float coef) { mDragDecelerationFrictionCoef = coef; }

    /**
     * Stored but never read. MPAndroidChart pans a zoomed chart under a drag when this is on, but
     * this stub has no pan gesture, and a drag only moves the highlight.
     */
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }

    /**
     * Stored but never read. MPAndroidChart allows pinch zoom when this is on; here only zoom()
     * and fitScreen() change the scale.
     */
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }

    /** Draws a frame around the data area. */
    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
        invalidate();
    }

    /** Extra space (dp) above the data area. */
    public void setExtraTopOffset(float offset) {
        mExtraTop = offset;
        invalidate();
    }

    /** Zooms by the given factors around the pixel (x, y); a total zoom below 1 resets it. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        mZoomMatrix.postScale(scaleX, scaleY, x, y);
        float[] v = new float[9];
        mZoomMatrix.getValues(v);
        // Any total scale below 1 on either axis drops the whole zoom on both axes. MPAndroidChart
        // instead clamps each axis to its minimum scale, which is 1 by default, and keeps the
        // other axis as it is.
        if (v[0] < 1f || v[4] < 1f) mZoomMatrix.reset();
        invalidate();
    }

    /** Resets any zoom. */
    public void fitScreen() {
        mZoomMatrix.reset();
        invalidate();
    }

    /** Highlights the entry of data set dataSetIndex closest to x (a negative index clears). */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        ILineDataSet set = mData == null ? null : mData.getDataSetByIndex(dataSetIndex);
        Entry e = set == null ? null : closestEntry(set.getValues(), x);
        selectHighlight(e == null ? null : new Highlight(e.getX(), e.getY(), dataSetIndex), false, callListener);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            for (Entry e : mData.getDataSetByIndex(i).getValues()) {
                float[] p = toPixel(e.getX(), e.getY() * mPhaseY);
                float d = Math.abs(p[0] - x) * 1000f + Math.abs(p[1] - y);
                if (d < bestDist) {
                    bestDist = d;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h, Entry e) {
        return toPixel(e.getX(), e.getY() * mPhaseY).clone();
    }

    @Override
    protected void drawSeries(Canvas canvas, RectF r) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            List<? extends Entry> values = set.getValues();
            if (values.isEmpty()) continue;
            Path line = new Path();
            float px = 0, py = 0;
            for (int j = 0; j < values.size(); j++) {
                float[] p = toPixel(values.get(j).getX(), values.get(j).getY() * mPhaseY);
                if (j == 0) line.moveTo(p[0], p[1]);
                else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    float cx = (px + p[0]) / 2f;
                    line.cubicTo(cx, py, cx, p[1], p[0], p[1]);
                } else line.lineTo(p[0], p[1]);
                px = p[0];
                py = p[1];
            }
            if (set.isDrawFilledEnabled()) {
                float fillY = set.getFillFormatter() != null
                        ? set.getFillFormatter().getFillLinePosition(set, this) : getAxisLeft().getAxisMinimum();
                Path fill = new Path(line);
                fill.lineTo(px, toPixel(values.get(values.size() - 1).getX(), fillY)[1]);
                float[] first = toPixel(values.get(0).getX(), fillY);
                fill.lineTo(first[0], first[1]);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setPathEffect(null);
                mPaint.setColor(set.getFillColor());
                // The fill alpha is fixed at 85 here. MPAndroidChart takes the data set's own fill
                // alpha, which is 85 unless it is changed.
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setPathEffect(null);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(line, mPaint);
            for (Entry e : values) {
                float[] p = toPixel(e.getX(), e.getY() * mPhaseY);
                if (set.getCircleRadius() > 0) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(p[0], p[1], dp(set.getCircleRadius()), mPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mPaint.setColor(Color.WHITE);
                        canvas.drawCircle(p[0], p[1], dp(set.getCircleRadius()) / 2f, mPaint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, e, i, e.getY(), p[0], p[1] - dp(set.getCircleRadius() + 4));
                }
            }
        }
        if (valuesToHighlight()) {
            for (Highlight h : mIndicesToHighlight) {
                Entry e = getEntryForHighlight(h);
                if (e == null) continue;
                ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
                float x = toPixel(e.getX(), e.getY())[0];
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(1));
                // Only a vertical indicator is drawn, 1 dp wide, in the fixed default highlight
                // colour. MPAndroidChart takes the colour and width from the data set and by
                // default also draws a horizontal line through the value.
                mPaint.setColor(Color.rgb(255, 187, 115));
                mPaint.setPathEffect(set.getDashPathEffectHighlight());
                Path p = new Path();
                p.moveTo(x, r.top);
                p.lineTo(x, r.bottom);
                canvas.drawPath(p, mPaint);
                mPaint.setPathEffect(null);
            }
        }
    }
}
