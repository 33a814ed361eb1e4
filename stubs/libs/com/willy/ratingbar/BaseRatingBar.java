// Stand-in for ScaleRatingBar (com.willy.ratingbar), which is not served by any registry here.
// It holds only the members this app calls.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A row of five stars; touching or dragging over it sets the rating in whole stars (never below the
 * minimum). Filled stars are drawn gold, the others grey.
 */
public class BaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private static final int NUM_STARS = 5;
    private float mRating;
    private int mMinimumStars;
    private OnRatingChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, which takes the star count, rating, minimum stars, step size and star
     * drawables from layout attributes, this stub ignores attrs. It always draws five path-drawn
     * stars, and the rating starts at 0.
     */
    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setMinimumHeight((int) (32 * getResources().getDisplayMetrics().density));
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public float getRating() { return mRating; }

    /** The rating can no longer go below this many stars (the current rating is raised if needed). */
    public void setMinimumStars(int minimumStars) {
        mMinimumStars = Math.max(0, Math.min(NUM_STARS, minimumStars));
        if (mRating < mMinimumStars) setRating(mMinimumStars, false);
    }

    private void setRating(float rating, boolean fromUser) {
        rating = Math.max(mMinimumStars, Math.min(NUM_STARS, rating));
        if (rating == mRating) return;
        mRating = rating;
        invalidate();
        if (mListener != null) mListener.onRatingChange(this, rating, fromUser);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float w = getWidth() - getPaddingLeft() - getPaddingRight();
            float x = event.getX() - getPaddingLeft();
            setRating(w <= 0 ? 0 : (float) Math.ceil(x / (w / NUM_STARS)), true);
            if (action == MotionEvent.ACTION_UP) performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) NUM_STARS;
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(cell, h) * 0.45f;
        for (int i = 0; i < NUM_STARS; i++) {
            float cx = getPaddingLeft() + cell * (i + 0.5f), cy = getPaddingTop() + h / 2f;
            Path star = new Path();
            for (int k = 0; k < 10; k++) {
                double a = Math.PI / 5 * k - Math.PI / 2;
                float rr = k % 2 == 0 ? r : r * 0.45f;
                float px = cx + (float) Math.cos(a) * rr, py = cy + (float) Math.sin(a) * rr;
                if (k == 0) star.moveTo(px, py); else star.lineTo(px, py);
            }
            star.close();
            mPaint.setColor(i < mRating ? Color.rgb(255, 193, 7) : Color.LTGRAY);
            canvas.drawPath(star, mPaint);
        }
    }
}
