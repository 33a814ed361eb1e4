/*
 * EditText for passwords that shows a lock icon on the left and a visibility toggle on the right,
 * and maps taps on its compound drawables to a click listener. setCompoundDrawables records each
 * drawable so that onTouchEvent can test the touch point against its bounds. The listener
 * installed in init reacts only to the right icon, by calling setLocked. The view's tag holds the
 * current mode, and setLocked switches to the other mode, updating the icon, input type and tag
 * together.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import br.coop.unimed.cooperado.R;

public class EditTextPassword extends AppCompatEditText {

    /**
     * Values kept in the view's tag to record whether the text is currently hidden (PASSWORD) or
     * shown (NORMAL).
     */
    public static final int INPUT_TYPE_NORMAL = 1;
    public static final int INPUT_TYPE_PASSWORD = 2;

    private Drawable drawableRight;
    private Drawable drawableLeft;
    private Drawable drawableBottom;
    private Drawable drawableTop;

    private int actionX, actionY;
    private Context mContext;
    private DrawableClickListener clickListener;

    public EditTextPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public EditTextPassword(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // The tag starts as PASSWORD to match the ic_password_off icon set on the next line; the
        // right-icon tap casts this tag to Integer.
        setTag(INPUT_TYPE_PASSWORD);
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_senha, 0, R.drawable.ic_password_off, 0);
        setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-Regular.otf"));

        setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        // Passing the current mode makes setLocked switch to the opposite one,
                        // e.g. tag 2 shows the text and stores tag 1.
                        int inputType = (Integer) EditTextPassword.this.getTag();
                        setLocked(inputType);
                        break;

                    default:
                        break;
                }
            }

        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * setCompoundDrawablesWithIntrinsicBounds also ends up here, so icons set that way are
     * recorded. Only non-null arguments replace a stored drawable, so a null argument removes the
     * icon on screen but keeps the old one stored for hit-testing.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (left != null) {
            drawableLeft = left;
        }
        if (right != null) {
            drawableRight = right;
        }
        if (top != null) {
            drawableTop = top;
        }
        if (bottom != null) {
            drawableBottom = bottom;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is inspected; every other action goes straight to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            actionX = (int) event.getX();
            actionY = (int) event.getY();
            if (drawableBottom != null && drawableBottom.getBounds().contains(actionX, actionY)) {
                clickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);

                return super.onTouchEvent(event);
            }

            if (drawableTop != null && drawableTop.getBounds().contains(actionX, actionY)) {
                clickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
                return super.onTouchEvent(event);
            }

            // this works for left since container shares 0,0 origin with bounds
            if (drawableLeft != null) {
                Rect bounds = drawableLeft.getBounds();

                // fuzz is 13dp converted to pixels and rounded, e.g. 39 px on a screen with
                // density 3 (13*3 + 0.5, truncated).
                final double drawableSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
                final int fuzz = (int) (drawableSize + .5);

                int x = actionX;
                int y = actionY;
                // A touch outside the icon is shifted back by fuzz on each axis when the result
                // stays positive, then y is capped at x. For example, touch (50, 60) with fuzz 39
                // becomes (11, 21) and then (11, 11), which lies inside a 24x24 icon at the
                // origin.
                if (!bounds.contains(x, y)) {
                    int newFuzzX = actionX - fuzz;
                    int newFuzzY = actionY - fuzz;
                    if (newFuzzX > 0)
                        x = newFuzzX;
                    if (newFuzzY > 0)
                        y = newFuzzY;
                    if (x < y)
                        y = x;
                }

                if (bounds.contains(x, y) && clickListener != null) {
                    clickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                    // Marking the event as cancelled and returning false without calling super
                    // keeps the tap out of the EditText's own touch handling.
                    event.setAction(MotionEvent.ACTION_CANCEL);//prevent rename focus
                    return false;
                }
            }


            // enlarges the tap area and measures x from the right edge of the view
            if (drawableRight != null) {
                Rect bounds = drawableRight.getBounds();

                final int extraTapArea = 13;

                // Intrinsic bounds start at 0, so x is turned into a distance from the view's
                // right edge after adding 13 px of slack. With width 300, a touch at x 280 gives
                // 300 - 293 = 7, which is inside a 24 px-wide icon; a touch at x 290 gives -3,
                // which is raised to 10. y is moved up by 13 unless that result is zero or less,
                // in which case the raw y is used.
                int newActionX = actionX + extraTapArea, newActionY = actionY - extraTapArea;
                newActionX = getWidth() - newActionX;
                if (newActionX <= 0)
                    newActionX += extraTapArea;
                if (newActionY <= 0)
                    newActionY = actionY;

                if (bounds.contains(newActionX, newActionY)) {
                    if (clickListener != null) {
                        clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                        event.setAction(MotionEvent.ACTION_CANCEL);//prevent rename focus
                        return false;
                    }
                }

                // A touch that misses the right icon also returns here, so the final fallback is
                // reached only when no right drawable is stored.
                return super.onTouchEvent(event);
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        drawableRight = null;
        drawableBottom = null;
        drawableLeft = null;
        drawableTop = null;
        super.finalize();
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * inputType names the current mode, not the target. NORMAL hides the text and stores PASSWORD;
     * any other value shows the text and stores NORMAL.
     */
    public void setLocked(int inputType) {
        if (inputType == INPUT_TYPE_NORMAL) {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_senha, 0, R.drawable.ic_password_off, 0);
            setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            setTag(INPUT_TYPE_PASSWORD);
            setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-Regular.otf"));
        } else {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_senha, 0, R.drawable.ic_password_on, 0);
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            setTag(INPUT_TYPE_NORMAL);
            setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-Regular.otf"));
        }
        // Puts the cursor at the end of the existing text after the switch.
        setSelection(getText().length());
    }
}
