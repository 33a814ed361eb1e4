/*
 * Chart marker that shows the highlighted entry's value, formatted by Globals.formatValor, in a
 * bubble above the point. refreshContent fills in the text and, when back is set, shows the back
 * icon and wires a click on llCustomMarker to the caller's onBack. draw then records the top-left
 * corner where the marker landed, and onTouchEvent turns an ACTION_UP into a click on that same
 * container.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.helper.Globals;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Custom implementation of the MarkerView.
 *
 */
public class CustomMarkerView extends MarkerView {

    /**
     * Field initializers run after the super constructor has set up the layout, so this lookup can
     * find the view.
     */
    private LinearLayout llCustomMarker = (LinearLayout) findViewById(R.id.ll_custom_marker);

    private final TextView tvContent;
    /**
     * Passed to Globals.formatValor with each value; it stays true unless a constructor sets it.
     */
    private boolean sem_rs = true;
    private ImageView ivBack;
    /**
     * Zero keeps the layout's own text size; any positive value is applied on each refresh.
     */
    private float textSize = 0;
    private boolean back = false;
    private ICustomMarkerViewCaller mCaller = null;

    public  interface ICustomMarkerViewCaller {
        void onBack();
    }

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
        ivBack = (ImageView)findViewById(R.id.iv_back);
    }

    public CustomMarkerView(Context context, int layoutResource, boolean sem_rs) {
        super(context, layoutResource);
        this.sem_rs = sem_rs;
        tvContent = (TextView) findViewById(R.id.tvContent);
        ivBack = (ImageView)findViewById(R.id.iv_back);
    }

    public CustomMarkerView(Context context, int layoutResource, boolean sem_rs, float textSize) {
        super(context, layoutResource);
        this.sem_rs = sem_rs;
        this.textSize = textSize;
        tvContent = (TextView) findViewById(R.id.tvContent);
        ivBack = (ImageView)findViewById(R.id.iv_back);
    }

    public CustomMarkerView(Context context, int layoutResource, boolean sem_rs, float textSize, boolean back, ICustomMarkerViewCaller caller) {
        super(context, layoutResource);
        this.sem_rs = sem_rs;
        this.textSize = textSize;
        tvContent = (TextView) findViewById(R.id.tvContent);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        this.back = back;
        this.mCaller = caller;

    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float value = 0;

        // Candle entries show their high and other entries their y value; a null entry fails the
        // instanceof test and shows 0.
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            value = (ce != null) ? ce.getHigh() : 0;

        } else {
            value = (e != null) ? e.getY() : 0;
        }

        tvContent.setText(Globals.formatValor(value, sem_rs));
        if(textSize>0) tvContent.setTextSize(textSize);

        if (back) {
            ivBack.setVisibility(View.VISIBLE);
            // A new listener is set on every refresh and replaces the previous one; it does
            // nothing when no caller was given.
            llCustomMarker.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                        if (mCaller != null){
                            mCaller.onBack();
                        }
                    }
                }
            );
        } else {
            ivBack.setVisibility(View.GONE);
        }

        super.refreshContent(e, highlight);

    }

    @Override
    public MPPointF getOffset() {
        // Centers the marker horizontally over the point and puts its bottom edge on it; a 120 by
        // 60 view gets (-60, -60).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // performClick runs the listener that refreshContent set when back was enabled.
            llCustomMarker.performClick();
        }
        return super.onTouchEvent(event);
    }

    protected float drawingPosX;
    protected float drawingPosY;

    public void draw(Canvas canvas, float posX, float posY) {
        super.draw(canvas, posX, posY);


        // This is the offset the library computes for this point, which can differ from getOffset
        // near the chart edges.
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);

        // remember where the marker was drawn so touches can be matched to it
        drawingPosX = posX + offset.x;
        drawingPosY = posY + offset.y;
    }
}
