/*
 * Chart marker that shows the highlighted value in a bubble with a down arrow and an optional back
 * icon. refreshContent aligns the arrow to the entry's position among mListSize entries and
 * formats the value through Globals.formatValor or as a percent. When back is set, it also wires a
 * click on rlCustomMarker to the caller's onBack with the entry index. draw records where the
 * marker landed, which CustomLineChart uses to forward touches here, and onTouchEvent turns an
 * ACTION_UP into that click.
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
public class CustomNewMarkerView extends MarkerView {

    /**
     * Found in a field initializer, which runs after the super constructor has set up the layout.
     */
    private RelativeLayout rlCustomMarker = (RelativeLayout) findViewById(R.id.rl_custom_marker);
    private final TextView tvContent;
    private boolean sem_rs = true;
    private ImageView ivBack;
    private ImageView ivDown;
    private float textSize = 0;
    private boolean back = false;
    private ICustomMarkerViewCaller mCaller = null;
    /**
     * Left at 0 by the shorter constructors. In that case x 0 puts the arrow on the left and any
     * other x of 0 or more centers it, since 0 never equals x + 1.
     */
    private int mListSize;
    private boolean percentual;

    public interface ICustomMarkerViewCaller {
        void onBack(int index);
    }

    public CustomNewMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        ivDown = (ImageView)findViewById(R.id.iv_down);
    }

    public CustomNewMarkerView(Context context, int layoutResource, boolean sem_rs) {
        super(context, layoutResource);
        this.sem_rs = sem_rs;
        tvContent = (TextView) findViewById(R.id.tvContent);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        ivDown = (ImageView)findViewById(R.id.iv_down);
    }

    public CustomNewMarkerView(Context context, int layoutResource, boolean sem_rs, float textSize) {
        super(context, layoutResource);
        this.sem_rs = sem_rs;
        this.textSize = textSize;
        tvContent = (TextView) findViewById(R.id.tvContent);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        ivDown = (ImageView)findViewById(R.id.iv_down);
    }

    public CustomNewMarkerView(Context context, int layoutResource, boolean sem_rs, float textSize, boolean back, int listSize, ICustomMarkerViewCaller caller) {
        super(context, layoutResource);
        this.sem_rs = sem_rs;
        this.textSize = textSize;
        tvContent = (TextView) findViewById(R.id.tvContent);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        ivDown = (ImageView)findViewById(R.id.iv_down);
        this.back = back;
        this.mCaller = caller;
        this.mListSize = listSize;
    }

    /**
     * The only constructor that sets percentual; the others leave it false.
     */
    public CustomNewMarkerView(Context context, int layoutResource, boolean sem_rs, boolean percentual, float textSize, boolean back, int listSize, ICustomMarkerViewCaller caller) {
        super(context, layoutResource);
        this.sem_rs = sem_rs;
        this.textSize = textSize;
        tvContent = (TextView) findViewById(R.id.tvContent);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        ivDown = (ImageView)findViewById(R.id.iv_down);
        this.percentual = percentual;
        this.back = back;
        this.mCaller = caller;
        this.mListSize = listSize;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float value = 0;

        // Candle entries show their high and other entries their y value.
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            value = (ce != null) ? ce.getHigh() : 0;

        } else {
            value = (e != null) ? e.getY() : 0;
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivDown.getLayoutParams();
        int dataIndex = (int) e.getX();
        // With mListSize 3, x 0 puts the arrow on the left, x 2 on the right and x 1 in the
        // center; a single-entry list is always centered.
        if (mListSize == 1)
            params.gravity = Gravity.CENTER_HORIZONTAL;
        else if (dataIndex == 0)
            params.gravity = Gravity.LEFT;
        else if (mListSize == dataIndex + 1)
            params.gravity = Gravity.RIGHT;
        else
            params.gravity = Gravity.CENTER_HORIZONTAL;

        ivDown.setLayoutParams(params);

        // Percent mode multiplies by 100 and truncates, so 0.456 shows 45%; otherwise
        // Globals.formatValor formats the value with sem_rs.
        if(!percentual)
            tvContent.setText(Globals.formatValor(value, sem_rs));
        else
            tvContent.setText((int)(value*100)+"%");
        if(textSize>0) tvContent.setTextSize(textSize);

        // the tag carries the entry index passed to the back callback
        if (back) {
            ivBack.setVisibility(View.VISIBLE);

            rlCustomMarker.setTag(dataIndex);
            // Each refresh replaces the listener and retags the container, so a click reports the
            // entry from the latest refresh.
            rlCustomMarker.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if (mCaller != null){
                          mCaller.onBack((int) v.getTag());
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
        // Centers the marker horizontally over the point with its bottom edge on it; integer
        // division shifts a 121-wide view by 60.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // CustomLineChart dispatches touches inside the drawn marker here, and the click runs
            // the listener set in refreshContent when back is on.
            rlCustomMarker.performClick();
        }
        return super.onTouchEvent(event);
    }

    protected float drawingPosX;
    protected float drawingPosY;

    public void draw(Canvas canvas, float posX, float posY) {
        super.draw(canvas, posX, posY);

        // This is the library's offset for this point, which can differ from getOffset near the
        // chart edges, so the recorded corner matches where the marker actually appears.
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);

        // remember where the marker was drawn so touches can be matched to it
        drawingPosX = posX + offset.x;
        drawingPosY = posY + offset.y;
    }
}
