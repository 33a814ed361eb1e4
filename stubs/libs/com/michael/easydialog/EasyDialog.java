// Stand-in for EasyDialog (com.michael.easydialog), which is not served by any registry here.
// It holds only the members this app calls.
package com.michael.easydialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A tooltip-like popup: the given layout on a coloured box placed below (or, with Gravity.TOP, above)
 * the attached view, over a full-screen translucent dialog whose colour is the outside colour.
 * Translation/alpha animations run on show and dismiss.
 */
public class EasyDialog {
    private final Activity mActivity;
    private final Dialog mDialog;
    private final FrameLayout mRoot;
    private final FrameLayout mBox;
    private View mAnchor;
    private int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private boolean mTouchOutsideDismiss = true;
    private boolean mMatchParent = false;
    private int mMarginLeft, mMarginRight;
    private final List<Animator> mShow = new ArrayList<>();
    private final List<Animator> mDismiss = new ArrayList<>();

    public EasyDialog(Activity activity) {
        mActivity = activity;
        mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        mRoot = new FrameLayout(activity);
        mBox = new FrameLayout(activity);
        mBox.setBackgroundColor(Color.WHITE);
        mRoot.addView(mBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRoot.setOnClickListener(v -> {
            if (mTouchOutsideDismiss) dismissAnimated();
        });
        mBox.setClickable(true);
        mDialog.setContentView(mRoot);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public EasyDialog setLayout(View layout) {
        mBox.removeAllViews();
        mBox.addView(layout);
        return this;
    }

    /** Colour of the box holding the layout. */
    public EasyDialog setBackgroundColor(int color) {
        mBox.setBackgroundColor(color);
        return this;
    }

    /** Colour of the screen around the box. */
    public EasyDialog setOutsideColor(int color) {
        mRoot.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setLocationByAttachedView(View view) {
        mAnchor = view;
        return this;
    }

    /** android.view.Gravity flags: TOP puts the box above the view, else below; the horizontal part aligns it. */
    public EasyDialog setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    /** Translation animation on show: direction 0 moves along x, otherwise along y. */
    public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) {
        mShow.add(translation(direction, duration, values));
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float... values) {
        mShow.add(ObjectAnimator.ofFloat(mBox, View.ALPHA, values).setDuration(duration));
        return this;
    }

    public EasyDialog setAnimationTranslationDismiss(int direction, int duration, float... values) {
        mDismiss.add(translation(direction, duration, values));
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        mDismiss.add(ObjectAnimator.ofFloat(mBox, View.ALPHA, values).setDuration(duration));
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        mTouchOutsideDismiss = dismiss;
        mDialog.setCanceledOnTouchOutside(dismiss);
        return this;
    }

    /** The box spans the screen width minus the left/right margins. */
    public EasyDialog setMatchParent(boolean matchParent) {
        mMatchParent = matchParent;
        return this;
    }

    /** Margins (px) kept between the box and the screen edges. */
    public EasyDialog setMarginLeftAndRight(int left, int right) {
        mMarginLeft = left;
        mMarginRight = right;
        return this;
    }

    private Animator translation(int direction, int duration, float... values) {
        return ObjectAnimator.ofFloat(mBox, direction == 0 ? View.TRANSLATION_X : View.TRANSLATION_Y, values)
                .setDuration(duration);
    }

    public EasyDialog show() {
        if (mActivity.isFinishing()) return this;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBox.getLayoutParams();
        lp.width = mMatchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.leftMargin = mMarginLeft;
        lp.rightMargin = mMarginRight;
        mBox.setLayoutParams(lp);
        mBox.setVisibility(View.INVISIBLE);
        mDialog.show();
        mRoot.post(this::place);
        return this;
    }

    /** Puts the box next to the anchor (once sizes are known), then runs the show animations. */
    private void place() {
        int[] root = new int[2];
        mRoot.getLocationOnScreen(root);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBox.getLayoutParams();
        if (mAnchor != null) {
            int[] a = new int[2];
            mAnchor.getLocationOnScreen(a);
            int ax = a[0] - root[0], ay = a[1] - root[1];
            boolean above = (mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
            lp.topMargin = Math.max(0, above ? ay - mBox.getHeight() : ay + mAnchor.getHeight());
            if (!mMatchParent) {
                int h = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                int x = h == Gravity.LEFT ? ax : h == Gravity.RIGHT ? ax + mAnchor.getWidth() - mBox.getWidth()
                        : ax + (mAnchor.getWidth() - mBox.getWidth()) / 2;
                lp.leftMargin = Math.max(mMarginLeft, Math.min(x, mRoot.getWidth() - mMarginRight - mBox.getWidth()));
            }
        }
        mBox.setLayoutParams(lp);
        mBox.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(mShow);
        set.start();
    }

    private void dismissAnimated() {
        if (mDismiss.isEmpty()) {
            mDialog.dismiss();
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(mDismiss);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mDialog.dismiss();
            }
        });
        set.start();
    }
}
