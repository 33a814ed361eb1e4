// Stand-in for PagerTabsIndicator (com.hold1.pagertabsindicator), which is not served by any registry here.
// It holds only the members this app calls.
package com.hold1.pagertabsindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A tab strip for a ViewPager: one tab per page showing the adapter's page title. Tapping a tab
 * selects its page; a bar under the tabs follows the pager's scrolling. Its first child is the
 * strip, holding one ViewGroup per tab (in page order) that contains the tab's TextView.
 */
public class PagerTabsIndicator extends FrameLayout {
    private final LinearLayout mStrip;
    private final Paint mIndicatorPaint = new Paint();
    private ViewPager mPager;
    private PagerAdapter mAdapter;
    private int mPosition;
    private float mOffset;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildTabs();
        }
    };

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mPosition = position;
            mOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            mPosition = position;
            mOffset = 0f;
            updateSelection();
        }
    };

    private final ViewPager.OnAdapterChangeListener mAdapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            watchAdapter(newAdapter);
        }
    };

    public PagerTabsIndicator(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, which styles the tabs and bar from its tab_* layout attributes, this
     * stub reads none of them. The bar is always 3dp high, in the theme's colorAccent or dark grey
     * when none resolves, and titles keep plain TextView styling.
     */
    public PagerTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TypedValue accent = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT;
        mIndicatorPaint.setColor(found ? accent.data : Color.DKGRAY);
    }

    /** Binds the tabs to the pager (replacing any earlier binding). */
    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
            mPager.removeOnAdapterChangeListener(mAdapterListener);
        }
        mPager = pager;
        mPosition = pager == null ? 0 : pager.getCurrentItem();
        mOffset = 0f;
        if (pager != null) {
            pager.addOnPageChangeListener(mPageListener);
            pager.addOnAdapterChangeListener(mAdapterListener);
        }
        watchAdapter(pager == null ? null : pager.getAdapter());
    }

    private void watchAdapter(PagerAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(mObserver);
        buildTabs();
    }

    private void buildTabs() {
        mStrip.removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int page = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setClickable(true);
            tab.setOnClickListener(v -> {
                if (mPager != null) mPager.setCurrentItem(page);
            });
            TextView title = new TextView(getContext());
            CharSequence text = mAdapter.getPageTitle(i);
            title.setText(text == null ? "" : text);
            title.setGravity(Gravity.CENTER);
            title.setAllCaps(true);
            tab.addView(title);
            mStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (mPosition >= count) mPosition = Math.max(0, count - 1);
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < mStrip.getChildCount(); i++) mStrip.getChildAt(i).setSelected(i == mPosition);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = mStrip.getChildCount();
        if (count == 0) return;
        View tab = mStrip.getChildAt(Math.min(mPosition, count - 1));
        float left = tab.getLeft(), right = tab.getRight();
        if (mOffset > 0f && mPosition + 1 < count) {
            View next = mStrip.getChildAt(mPosition + 1);
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        float h = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - h, right, getHeight(), mIndicatorPaint);
    }
}
