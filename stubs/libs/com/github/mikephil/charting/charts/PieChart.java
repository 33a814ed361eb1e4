// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Draws the entries of its data set as slices of a circle, optionally with a hole. A highlight's x is
 * the index of its slice.
 */
public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mTransparentCircleRadius = 55f;
    private boolean mDrawCenterText = true;
    private Typeface mCenterTextTypeface;
    private boolean mDrawSliceText = true;
    private float mRotationAngle = 270f;
    private final RectF mCircle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Value labels show each slice's share in percent instead of its value. */
    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; invalidate(); }

    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; invalidate(); }

    public void setHoleColor(int color) { mHoleColor = color; invalidate(); }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) { mHoleRadius = percent; invalidate(); }

    public void setTransparentCircleColor(int color) { mTransparentCircleColor = color; invalidate(); }

    public void setTransparentCircleAlpha(int alpha) { mTransparentCircleAlpha = alpha; invalidate(); }

    /** Radius (percent of the pie radius) of the see-through ring drawn around the hole. */
    public void setTransparentCircleRadius(float percent) { mTransparentCircleRadius = percent; invalidate(); }

    /** Kept only: no centre text is set in this app. */
    public void setDrawCenterText(boolean enabled) { mDrawCenterText = enabled; }

    /**
     * Stored but never read, because this stub draws no centre text at all, whereas MPAndroidChart
     * draws a set centre text with this typeface.
     */
    public void setCenterTextTypeface(Typeface typeface) { mCenterTextTypeface = typeface; }

    /** Draws each slice's label under its value. */
    public void setDrawSliceText(boolean enabled) { mDrawSliceText = enabled; invalidate(); }

    /** Angle (degrees, clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) { mRotationAngle = angle; invalidate(); }

    public void animateY(int durationMillis, TimeInterpolator easing) {
        startAnimationY(durationMillis, easing);
    }

    private PieDataSet set() {
        return mData == null ? null : mData.getDataSetByIndex(0);
    }

    private float radius() { return mCircle.width() / 2f; }

    private float labelRadius() {
        return mDrawHole ? radius() * (1f + mHoleRadius / 100f) / 2f : radius() * 0.7f;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        PieDataSet set = set();
        int i = h == null ? -1 : (int) h.getX();
        return set == null || i < 0 || i >= set.getValues().size() ? null : set.getValues().get(i);
    }

    @Override
    protected void drawData(Canvas canvas, RectF r) {
        PieDataSet set = set();
        float sum = mData.getYValueSum();
        if (set == null || sum == 0f) return;
        float shift = dp(set.getSelectionShift());
        float rad = Math.max(1f, Math.min(r.width(), r.height()) / 2f - shift);
        mCircle.set(r.centerX() - rad, r.centerY() - rad, r.centerX() + rad, r.centerY() + rad);
        int selected = valuesToHighlight() ? (int) mIndicesToHighlight[0].getX() : -1;
        List<PieEntry> values = set.getValues();
        float angle = mRotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(null);
        for (int i = 0; i < values.size(); i++) {
            float sweep = Math.abs(values.get(i).getY()) / sum * 360f * mPhaseY;
            RectF oval = new RectF(mCircle);
            if (i == selected) {
                double mid = Math.toRadians(angle + sweep / 2f);
                oval.offset((float) Math.cos(mid) * shift, (float) Math.sin(mid) * shift);
            }
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(r.centerX(), r.centerY(), rad * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(r.centerX(), r.centerY(), rad * mHoleRadius / 100f, mPaint);
        }
        angle = mRotationAngle;
        for (int i = 0; i < values.size(); i++) {
            PieEntry e = values.get(i);
            float sweep = Math.abs(e.getY()) / sum * 360f * mPhaseY;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = r.centerX() + (float) Math.cos(mid) * labelRadius();
            float y = r.centerY() + (float) Math.sin(mid) * labelRadius();
            if (set.isDrawValuesEnabled()) {
                drawValue(canvas, set, e, 0, mUsePercentValues ? Math.abs(e.getY()) / sum * 100f : e.getY(), x, y);
            }
            if (mDrawSliceText && e.getLabel() != null) {
                mTextPaint.setColor(set.getValueTextColor());
                mTextPaint.setTextSize(sp(10));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(e.getLabel(), x, y + sp(12), mTextPaint);
            }
            angle += sweep;
        }
    }

    /**
     * Only a tap or a drag selects a slice here. MPAndroidChart's pie chart turns under a drag by
     * default, because rotation by touch is enabled, while this stub cannot be rotated by touch.
     */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = set();
        if (set == null || mData.getYValueSum() == 0f) return null;
        float dx = x - mCircle.centerX(), dy = y - mCircle.centerY();
        double dist = Math.hypot(dx, dy);
        if (dist > radius() || (mDrawHole && dist < radius() * mHoleRadius / 100f)) return null;
        float a = (float) Math.toDegrees(Math.atan2(dy, dx)) - mRotationAngle;
        a = ((a % 360f) + 360f) % 360f;
        float start = 0;
        List<PieEntry> values = set.getValues();
        for (int i = 0; i < values.size(); i++) {
            start += Math.abs(values.get(i).getY()) / mData.getYValueSum() * 360f;
            if (a <= start) return new Highlight(i, values.get(i).getY(), 0);
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h, Entry e) {
        PieDataSet set = set();
        float sum = mData.getYValueSum(), angle = mRotationAngle;
        int index = (int) h.getX();
        for (int i = 0; i < index; i++) angle += Math.abs(set.getValues().get(i).getY()) / sum * 360f * mPhaseY;
        double mid = Math.toRadians(angle + Math.abs(e.getY()) / sum * 180f * mPhaseY);
        return new float[]{mCircle.centerX() + (float) Math.cos(mid) * labelRadius(),
                mCircle.centerY() + (float) Math.sin(mid) * labelRadius()};
    }
}
