// Stand-in for CirclePageIndicator (com.viewpagerindicator) for the androidx ViewPager; the served
// library only supports the old support-library ViewPager. It holds only the members this app calls.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * One small circle per page of the bound ViewPager, the current page's filled. Page events from the
 * pager are forwarded to the listener given to setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrent;
    private float mOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, which reads radius, colours, snap and centring from layout attributes,
     * this stub ignores attrs: circles always have a 3dp radius with fixed grey and dark grey
     * colours.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStroke.setStyle(Paint.Style.STROKE);
        mStroke.setColor(Color.GRAY);
        mStroke.setStrokeWidth(dp(1));
        mFill.setColor(Color.DKGRAY);
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    /**
     * Unlike the library, which throws IllegalStateException for a pager without an adapter, this
     * stub accepts one and simply draws no circles.
     */
    public void setViewPager(ViewPager pager) {
        if (mPager != null) mPager.removeOnPageChangeListener(this);
        mPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            mCurrent = pager.getCurrentItem();
        }
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrent = position;
        mOffset = positionOffset;
        invalidate();
        if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mCurrent = position;
        mOffset = 0f;
        invalidate();
        if (mListener != null) mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }

    private int count() {
        return mPager == null || mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float r = dp(3);
        int w = (int) (getPaddingLeft() + getPaddingRight() + count() * r * 2 + Math.max(0, count() - 1) * r + 1);
        int h = (int) (getPaddingTop() + getPaddingBottom() + r * 2 + dp(2));
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = count();
        if (n == 0) return;
        float r = dp(3), step = r * 3;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (n * 2 * r + (n - 1) * r)) / 2f + r;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < n; i++) canvas.drawCircle(left + i * step, cy, r, mStroke);
        canvas.drawCircle(left + (mCurrent + mOffset) * step, cy, r, mFill);
    }
}
