/*
 * Chart marker for line charts that shows a value bubble in one of two layouts, a normal one and
 * an inverted one, tinted by data set. refreshContent picks the layout from the highlight's data
 * index and colors the box and arrow. It also aligns the arrow to the entry's position among
 * mListSize entries, fills in the text and wires the back click. refreshContent sets invert for
 * the inverted layout, and draw reads and clears that flag to shift the marker down, so
 * refreshContent must run before each draw. Clicks go through rlCustomMarker.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Custom implementation of the MarkerView.
 *
 */
public class CustomNewMarkerLine extends MarkerView {

    private RelativeLayout rlCustomMarker = (RelativeLayout) findViewById(R.id.rl_custom_marker);
    private RelativeLayout rlCustomMarkerInvertertido = (RelativeLayout) findViewById(R.id.rl_custom_marker_invertido);
    private LinearLayout linearLayout   =   (LinearLayout)  findViewById(R.id.layout);
    private LinearLayout linearLayoutInvertido = (LinearLayout) findViewById(R.id.layout_invertido);
    private final TextView tvContent;
    private final TextView tvContentInvertido;
    private boolean sem_rs;
    private ImageView ivBack;
    private ImageView ivDown;
    private ImageView ivDownInvertido;
    private float textSize;
    private boolean back;
    private ICustomMarkerViewCaller mCaller;
    /**
     * Number of entries the chart shows; it is used only to decide whether the arrow sits left,
     * center or right.
     */
    private int mListSize;
    /**
     * When true, the value is shown as a whole percent instead of with one decimal.
     */
    private boolean percentual;
    /**
     * Set by refreshContent for the inverted layout and cleared by the next draw, after draw has
     * moved the marker down.
     */
    private boolean invert = false;

    public interface ICustomMarkerViewCaller {
        void onBack(int index);
    }

    public CustomNewMarkerLine(Context context, int layoutResource, boolean sem_rs, float textSize, boolean back, int listSize, ICustomMarkerViewCaller caller) {
        super(context, layoutResource);
        this.sem_rs = sem_rs;
        this.textSize = textSize;
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvContentInvertido = (TextView) findViewById(R.id.tvContent_invertido);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        ivDown = (ImageView)findViewById(R.id.iv_down);
        ivDownInvertido = (ImageView)findViewById(R.id.iv_down_invertido);
        this.back = back;
        this.mCaller = caller;
        this.mListSize = listSize;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float value = 0;

        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            value = (ce != null) ? ce.getHigh() : 0;

        } else {
            value = (e != null) ? e.getY() : 0;
        }

        // A data index of 1 shows the inverted layout and hides the normal one; any other index
        // does the reverse.
        if (highlight.getDataIndex() == 1) {
            invert = true;
            linearLayoutInvertido.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayoutInvertido.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        }

        // Data set 1 is drawn grey and every other data set green, on whichever layout is showing.
        if (highlight.getDataSetIndex() == 1) {
            if (highlight.getDataIndex() == 1) {
                rlCustomMarkerInvertertido.setBackground(getResources().getDrawable(R.drawable.background_box_grey));
                ivDownInvertido.setColorFilter(getResources().getColor(R.color.bubble_grey));
            } else {
                rlCustomMarker.setBackground(getResources().getDrawable(R.drawable.background_box_grey));
                ivDown.setColorFilter(getResources().getColor(R.color.bubble_grey));
            }
        } else {
            if (highlight.getDataIndex() == 1) {
                rlCustomMarkerInvertertido.setBackground(getResources().getDrawable(R.drawable.background_box_green_mk));
                ivDownInvertido.setColorFilter(getResources().getColor(R.color.button_green_background));
            } else {
                rlCustomMarker.setBackground(getResources().getDrawable(R.drawable.background_box_green_mk));
                ivDown.setColorFilter(getResources().getColor(R.color.button_green_background));
            }
        }
        // Truncates the entry's x to the index used for arrow alignment and for the back callback.
        int dataIndex = (int) e.getX();

        if (invert) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivDownInvertido.getLayoutParams();
            // With mListSize 5, x 0 puts the arrow on the left, x 4 on the right and x 2 in the
            // center; a one-entry list is always centered.
            if (mListSize == 1)
                params.gravity = Gravity.CENTER_HORIZONTAL;
            else if (dataIndex == 0)
                params.gravity = Gravity.LEFT;
            else if (mListSize == dataIndex + 1)
                params.gravity = Gravity.RIGHT;
            else
                params.gravity = Gravity.CENTER_HORIZONTAL;

            ivDownInvertido.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivDown.getLayoutParams();
            if (mListSize == 1)
                params.gravity = Gravity.CENTER_HORIZONTAL;
            else if (dataIndex == 0)
                params.gravity = Gravity.LEFT;
            else if (mListSize == dataIndex + 1)
                params.gravity = Gravity.RIGHT;
            else
                params.gravity = Gravity.CENTER_HORIZONTAL;

            ivDown.setLayoutParams(params);
        }

        // Plain values get one decimal using the default locale, so 12.34 becomes 12.3; percent
        // values are multiplied by 100 and truncated, so 0.456 becomes 45%.
        if(!percentual) {
            if (invert) {
                tvContentInvertido.setText(String.format("%.1f", value));
            } else {
                tvContent.setText(String.format("%.1f", value));
            }
        } else {
            if (invert)
                tvContentInvertido.setText((int) (value * 100) + "%");
            else
                tvContent.setText((int) (value * 100) + "%");
        }
        if(textSize>0) {
            if (invert)
                tvContentInvertido.setTextSize(textSize);
            else
                tvContent.setTextSize(textSize);
        }
        // the tag carries the entry index passed to the back callback
        if (back) {
            ivBack.setVisibility(View.VISIBLE);

            // Only the normal layout's container gets the tag and the listener, and the touch
            // handler clicks that container.
            rlCustomMarker.setTag(dataIndex);
            rlCustomMarker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCaller != null){
                        mCaller.onBack((int) v.getTag());
                    }
                }
            });
        } else {
            ivBack.setVisibility(View.GONE);
        }

        super.refreshContent(e, highlight);

    }

    @Override
    public MPPointF getOffset() {
        // Centers the marker horizontally over the point with its bottom edge on it, for example
        // (-60, -60) for a 120 by 60 view.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rlCustomMarker.performClick();
        }
        return super.onTouchEvent(event);
    }

    protected float drawingPosX;
    protected float drawingPosY;

    public void draw(Canvas canvas, float posX, float posY) {

        // Moves the anchor down by linearLayout's height, so the inverted bubble is drawn lower by
        // that amount; clearing invert limits the shift to this one draw.
        if (invert) {
            posY += linearLayout.getHeight();
            invert = false;
        }

        super.draw(canvas, posX, posY);

        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);

        // remember where the marker was drawn so touches can be matched to it
        drawingPosX = posX + offset.x;
        drawingPosY = posY + offset.y;
    }
}
