/*
 * Once the view has a size, onSizeChanged turns it into circleBounds, and every onDraw paints
 * inside that rectangle. While isSpinning is true, each frame moves the bar by the time passed
 * since the last frame and then asks for another frame. spin and stopSpinning change that flag and
 * the bar's starting point. The colour and text setters change a Paint or the text and ask for a
 * redraw, so they can be called at any time.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Spinning progress indicator: a faint full circle (the rim) with a short arc (the bar) that turns
 * around it while spinning, and an optional text in the middle. Drawn in onDraw, which keeps
 * invalidating itself until stopSpinning is called.
 */
public class ProgressWheel extends View {

    /**
     * Sweep of the bar in degrees; 60 is one sixth of the circle.
     */
    private static final int BAR_LENGTH = 60;
    /**
     * Degrees per second, so the speed does not depend on the frame rate.
     */
    private static final float SPIN_SPEED = 270f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private String text = "";
    private boolean isSpinning = false;
    /**
     * Start of the bar in degrees, kept in [0, 360) by the modulo in onDraw; 0 is the top of the
     * circle.
     */
    private float angle = 0;
    /**
     * Uptime in milliseconds of the last spinning frame, used to measure how long each frame took.
     */
    private long lastTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Rim and bar both use this width, so the single inset in onSizeChanged keeps both strokes
        // inside the view.
        float barWidth = dp(4);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setColor(0xAA000000);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(0x22000000);
        textPaint.setColor(0xFF000000);
        textPaint.setTextSize(dp(14));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred 60dp square: resolveSize uses it for wrap_content, caps it under AT_MOST and
        // ignores it for an exact size.
        int size = (int) dp(60);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle is a square centred in the view, inset so the stroke is not clipped.
        float inset = barPaint.getStrokeWidth() / 2;
        // For w=200, h=100, no padding and a 12px stroke: diameter 100, left 50, top 0, inset 6,
        // so the bounds are (56, 6, 144, 94).
        float diameter = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - diameter) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - diameter) / 2;
        circleBounds.set(left + inset, top + inset, left + diameter - inset, top + diameter - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Start 360 is the same as 0, and a 360 sweep draws the whole rim.
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);

        if (isSpinning) {
            long now = SystemClock.uptimeMillis();
            // With a 16ms frame the bar moves 270 * 16 / 1000 = 4.32 degrees.
            angle = (angle + SPIN_SPEED * (now - lastTime) / 1000f) % 360;
            lastTime = now;
            // Canvas angle 0 points to 3 o'clock, so the -90 offset puts angle 0 at the top.
            canvas.drawArc(circleBounds, angle - 90, BAR_LENGTH, false, barPaint);
            // Asks for the next frame; the loop ends on the first frame drawn after isSpinning
            // becomes false.
            invalidate();
        }

        if (text.length() > 0) {
            // Vertically centred on the middle of the circle.
            float y = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, circleBounds.centerX(), y, textPaint);
        }
    }

    public boolean isSpinning() {
        return isSpinning;
    }

    public void spin() {
        // Without resetting the time, the first frame would count all the time the wheel was
        // stopped and the bar would jump.
        lastTime = SystemClock.uptimeMillis();
        isSpinning = true;
        invalidate();
    }

    public void stopSpinning() {
        isSpinning = false;
        // The next spin then starts from the top.
        angle = 0;
        invalidate();
    }

    public void setText(String text) {
        // Null is stored as "" so that the length check in onDraw cannot throw.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setBarColor(int barColor) {
        barPaint.setColor(barColor);
        invalidate();
    }

    public void setRimColor(int rimColor) {
        rimPaint.setColor(rimColor);
        invalidate();
    }
}
