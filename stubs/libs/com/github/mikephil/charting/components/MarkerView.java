// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A layout drawn by a chart at the highlighted value. Subclasses fill it in refreshContent and
 * place it with getOffset; it is kept inside the chart's bounds.
 */
public class MarkerView extends RelativeLayout {
    private Chart<?> mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** The chart this marker is drawn on, used to keep it inside the chart. */
    public void setChartView(Chart<?> chart) { mChart = chart; }

    /** Offset from the value's pixel to the marker's top-left; none by default. */
    public MPPointF getOffset() { return new MPPointF(0, 0); }

    /** getOffset(), moved so the marker stays inside the chart when drawn at (posX, posY). */
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF o = getOffset();
        MPPointF out = new MPPointF(o.x, o.y);
        if (posX + out.x < 0) out.x = -posX;
        else if (mChart != null && posX + getWidth() + out.x > mChart.getWidth()) out.x = mChart.getWidth() - posX - getWidth();
        if (posY + out.y < 0) out.y = -posY;
        else if (mChart != null && posY + getHeight() + out.y > mChart.getHeight()) out.y = mChart.getHeight() - posY - getHeight();
        return out;
    }

    /** Called before each draw with the highlighted entry; measures and lays out the content. */
    public void refreshContent(Entry e, Highlight highlight) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Draws the marker for a value at pixel (posX, posY). */
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        int save = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
