/*
 * Line chart that lets a visible CustomNewMarkerView receive the touches that land on it.
 * onTouchEvent builds the marker's rectangle from the position recorded in its last draw plus its
 * width and height. Touches inside that rectangle are forwarded to the marker and consumed; all
 * other touches go to the chart as usual.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;

public class CustomLineChart extends LineChart {

    public CustomLineChart(Context context) {
        super(context);
    }

    public CustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isShowingMarker() && getMarker() instanceof CustomNewMarkerView) {
            CustomNewMarkerView markerView = (CustomNewMarkerView) getMarker();

            Rect rect = new Rect(
                    (int)markerView.drawingPosX,
                    (int)markerView.drawingPosY,
                    (int)markerView.drawingPosX + markerView.getWidth(),
                    (int)markerView.drawingPosY + markerView.getHeight()
            );

            if (rect.contains((int)event.getX(), (int)event.getY())) {
                markerView.dispatchTouchEvent(event);
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * True only while a marker is set, marker drawing is enabled and some value is highlighted.
     */
    private boolean isShowingMarker(){
        return mMarker != null && isDrawMarkersEnabled() && valuesToHighlight();
    }
}
