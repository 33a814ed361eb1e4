/*
 * Animation that grows or shrinks a view's layout height, or its width when vertical is false,
 * between zero and a fixed size. It rewrites the layout params on each frame and requests a
 * layout. The constructor sets the starting size and makes the view visible at once, so the view
 * takes its start size before the animation runs, and a collapse ends by setting the view GONE.
 */
package br.coop.unimed.cooperado.helper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class DropdownAnimation extends Animation {
    private View view;
    private boolean expand;
    private final int initial;
    private boolean vertical;

    public DropdownAnimation(View view, boolean isExpand, int duration, int initial, boolean vertical) {

        this.view = view;
        this.expand = isExpand;
        this.initial = initial;
        this.vertical = vertical;

        if (vertical) {
            if (isExpand)
                view.getLayoutParams().height = 0;
            else
                view.getLayoutParams().height = initial;
        } else {
            if (isExpand)
                view.getLayoutParams().width = 0;
            else
                view.getLayoutParams().width = initial;
        }

        view.setVisibility(View.VISIBLE);

        setDuration(duration);
    }

    /**
     * Shorthand for a vertical animation lasting 1000 ms.
     */
    public DropdownAnimation(View v, boolean isExpand, int initial) {
        this(v, isExpand, 1000, initial, true);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        if (vertical) {
            int newHeight;
            if (expand) {
                // The size is the truncated fraction of initial for the current time: initial 200
                // at time 0.25 gives 50 when expanding and 150 when collapsing.
                newHeight = (int) (initial * interpolatedTime);
            } else {
                newHeight = (int) (initial * (1 - interpolatedTime));
            }
            view.getLayoutParams().height = newHeight;

        } else {
            int newWidth;
            if (expand) {
                newWidth = (int) (initial * interpolatedTime);
            } else {
                newWidth = (int) (initial * (1 - interpolatedTime));
            }
            view.getLayoutParams().width = newWidth;
        }

        view.requestLayout();
        // Only the final frame of a collapse hides the view, so the collapsed view takes no space
        // afterwards.
        if (interpolatedTime == 1 && !expand)
            view.setVisibility(View.GONE);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
