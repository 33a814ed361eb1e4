// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Base of all charts: a plain View that keeps its data, legend, description, marker, highlights and
 * selection listener, and draws the data scaled to the view. A tap selects the nearest value.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet>> extends View {
    private static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() { };

    protected T mData;
    protected MarkerView mMarker;
    protected Highlight[] mIndicesToHighlight;
    protected OnChartValueSelectedListener mSelectionListener;
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerDrag = true;
    protected float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    protected float mPhaseY = 1f;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private boolean mDrawMarkers = true;
    private String mNoDataText = "No chart data available.";
    private ValueAnimator mAnimator;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() { return mData; }

    /** Call after the data changed: recomputes ranges and redraws. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
            calcMinMax();
        }
        invalidate();
    }

    /** Recomputes value ranges; charts with axes override it. */
    protected void calcMinMax() { }

    /** Removes the data; the chart shows the "no data" text. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    /** Removes all data sets but keeps the (now empty) data object. */
    public void clearValues() {
        if (mData != null) mData.getDataSets().clear();
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public Description getDescription() { return mDescription; }

    public Legend getLegend() { return mLegend; }

    /** Extra space (dp) around the drawn chart. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
        invalidate();
    }

    public void setMarker(MarkerView marker) { mMarker = marker; }

    public MarkerView getMarker() { return mMarker; }

    public boolean isDrawMarkersEnabled() { return mDrawMarkers; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** Highlights the given values (null clears); the listener is not called. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /** Lets the values grow from 0 to full height over the given time. */
    public void animateY(int durationMillis) {
        startAnimationY(durationMillis, null);
    }

    protected void startAnimationY(int durationMillis, TimeInterpolator easing) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        if (easing != null) mAnimator.setInterpolator(easing);
        mAnimator.addUpdateListener(a -> {
            mPhaseY = (Float) a.getAnimatedValue();
            invalidate();
        });
        mPhaseY = 0f;
        mAnimator.start();
    }

    /** The highlight for a touch at the given pixel, or null when nothing is there. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Pixel position where the marker for this highlighted entry is drawn. */
    protected abstract float[] getMarkerPosition(Highlight h, Entry e);

    /** Draws the data inside the content rect. */
    protected abstract void drawData(Canvas canvas, RectF content);

    /** The entry a highlight points at: the entry of its data set closest to its x. */
    protected Entry getEntryForHighlight(Highlight h) {
        if (mData == null || h == null) return null;
        IDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        return set == null ? null : closestEntry(set.getValues(), h.getX());
    }

    protected static Entry closestEntry(List<? extends Entry> values, float x) {
        Entry best = null;
        for (Entry e : values) {
            if (e != null && (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x))) best = e;
        }
        return best;
    }

    /** Selects h (or clears when h is null or already selected) and tells the listener. */
    protected void selectHighlight(Highlight h, boolean same, boolean callListener) {
        Entry e = getEntryForHighlight(h);
        if (h == null || e == null || same) {
            mIndicesToHighlight = null;
            if (callListener && mSelectionListener != null) mSelectionListener.onNothingSelected();
        } else {
            mIndicesToHighlight = new Highlight[]{h};
            if (callListener && mSelectionListener != null) mSelectionListener.onValueSelected(e, h);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) return true;
        if (action == MotionEvent.ACTION_UP || (action == MotionEvent.ACTION_MOVE && mHighlightPerDrag)) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            Highlight cur = valuesToHighlight() ? mIndicesToHighlight[0] : null;
            boolean same = h != null && cur != null && cur.getX() == h.getX()
                    && cur.getDataSetIndex() == h.getDataSetIndex();
            if (action == MotionEvent.ACTION_UP) {
                performClick();
                selectHighlight(h, same, true);
            } else if (h != null && !same) {
                selectHighlight(h, false, true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    protected float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    protected float sp(float v) {
        return v * getResources().getDisplayMetrics().scaledDensity;
    }

    /** The data area: view minus padding, extra offsets and the legend strip. */
    protected void calculateOffsets(RectF r) {
        r.set(getPaddingLeft() + dp(mExtraLeft), getPaddingTop() + dp(mExtraTop),
                getWidth() - getPaddingRight() - dp(mExtraRight), getHeight() - getPaddingBottom() - dp(mExtraBottom));
        if (hasLegend() && !mLegend.isDrawInsideEnabled()) r.bottom -= sp(11) * 1.8f;
    }

    private boolean hasLegend() {
        return mLegend.isEnabled() && mData != null && mData.getDataSetCount() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mTextPaint.setColor(Color.rgb(247, 189, 51));
                mTextPaint.setTextSize(sp(12));
                mTextPaint.setTypeface(null);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        calcMinMax();
        calculateOffsets(content);
        drawData(canvas, content);
        if (hasLegend()) drawLegend(canvas, content);
        if (mMarker != null && mDrawMarkers && valuesToHighlight()) {
            for (Highlight h : mIndicesToHighlight) {
                Entry e = getEntryForHighlight(h);
                if (e == null) continue;
                mMarker.refreshContent(e, h);
                float[] pos = getMarkerPosition(h, e);
                mMarker.draw(canvas, pos[0], pos[1]);
            }
        }
    }

    /** One colour square and label per labelled data set, in a centred row below the data. */
    private void drawLegend(Canvas canvas, RectF content) {
        float text = sp(11), box = dp(8), gap = dp(4), space = dp(mLegend.getXEntrySpace());
        mTextPaint.setTextSize(text);
        mTextPaint.setTypeface(null);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setColor(Color.BLACK);
        List<? extends IDataSet> sets = mData.getDataSets();
        float total = 0;
        for (IDataSet s : sets) {
            if (s.getLabel() != null && !s.getLabel().isEmpty()) total += box + gap + mTextPaint.measureText(s.getLabel()) + space;
        }
        float x = (getWidth() - total + space) / 2f;
        float y = mLegend.isDrawInsideEnabled() ? content.bottom - text : content.bottom + text * 1.4f;
        for (IDataSet s : sets) {
            if (s.getLabel() == null || s.getLabel().isEmpty()) continue;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(s.getColor(0));
            canvas.drawRect(x, y - box, x + box, y, mPaint);
            x += box + gap;
            canvas.drawText(s.getLabel(), x, y, mTextPaint);
            x += mTextPaint.measureText(s.getLabel()) + space;
        }
    }

    /** Draws the value label of an entry centred at (x, y), through the set's formatter. */
    protected void drawValue(Canvas canvas, IDataSet set, Entry e, int dataSetIndex, float value, float x, float y) {
        if (set.getValueTextSize() <= 0) return;
        ValueFormatter f = set.getValueFormatter() != null ? set.getValueFormatter() : DEFAULT_FORMATTER;
        String text = f.getFormattedValue(value, e, dataSetIndex, mViewPortHandler);
        if (text == null) return;
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        Typeface tf = set.getValueTypeface();
        mTextPaint.setTypeface(tf);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, mTextPaint);
    }
}
