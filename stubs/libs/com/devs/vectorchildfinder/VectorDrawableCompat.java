// Stand-in for VectorChildFinder (com.devs.vectorchildfinder), which is not served by any registry here.
// It holds only the members this app calls (plus what its own loading and drawing need).
package com.devs.vectorchildfinder;

import android.content.res.Resources;
import android.util.TypedValue;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * A vector drawable read from an app vector XML resource: its size, viewport and paths (with group
 * transforms). Paths can be looked up by name and recoloured; the drawable redraws itself.
 */
public class VectorDrawableCompat extends Drawable {
    private static final String NS = "http://schemas.android.com/apk/res/android";

    /** One named path of the drawable. */
    public static class VFullPath {
        final String name;
        final Path path;
        int fillColor;
        int strokeColor;
        float strokeWidth;
        float fillAlpha = 1f;
        VectorDrawableCompat owner;

        VFullPath(String name, Path path) {
            this.name = name;
            this.path = path;
        }

        public void setFillColor(int color) {
            fillColor = color;
            if (owner != null) owner.invalidateSelf();
        }
    }

    private final List<VFullPath> mPaths = new ArrayList<>();
    private float mViewportWidth = 24f, mViewportHeight = 24f;
    private int mWidth, mHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private int mAlpha = 255;

    VectorDrawableCompat(Resources res, Resources.Theme theme, int resId) {
        float density = res.getDisplayMetrics().density;
        Deque<Matrix> groups = new ArrayDeque<>();
        groups.push(new Matrix());
        try (XmlResourceParser p = res.getXml(resId)) {
            for (int t = p.next(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
                if (t == XmlPullParser.START_TAG) {
                    switch (p.getName()) {
                        case "vector":
                            // Only size and viewport are read from the vector tag; its
                            // android:alpha and android:tint are ignored here, while Android's
                            // vector drawables apply them.
                            mViewportWidth = p.getAttributeFloatValue(NS, "viewportWidth", 24f);
                            mViewportHeight = p.getAttributeFloatValue(NS, "viewportHeight", 24f);
                            mWidth = Math.round(dimension(p.getAttributeValue(NS, "width"), mViewportWidth) * density);
                            mHeight = Math.round(dimension(p.getAttributeValue(NS, "height"), mViewportHeight) * density);
                            break;
                        case "group":
                            groups.push(groupMatrix(p, groups.peek()));
                            break;
                        case "path":
                            String data = p.getAttributeValue(NS, "pathData");
                            Path path = data == null ? new Path() : PathParser.createPathFromPathData(data);
                            path.transform(groups.peek());
                            VFullPath vp = new VFullPath(p.getAttributeValue(NS, "name"), path);
                            vp.fillColor = color(res, theme, p, "fillColor");
                            vp.strokeColor = color(res, theme, p, "strokeColor");
                            vp.strokeWidth = p.getAttributeFloatValue(NS, "strokeWidth", 0f);
                            vp.fillAlpha = p.getAttributeFloatValue(NS, "fillAlpha", 1f);
                            vp.owner = this;
                            mPaths.add(vp);
                            break;
                        // Tags other than vector, group and path are skipped, so a clip-path has
                        // no effect here, whereas Android clips the paths that follow it.
                        default:
                    }
                } else if (t == XmlPullParser.END_TAG && "group".equals(p.getName())) {
                    groups.pop();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read vector drawable " + resId, e);
        }
    }

    private static Matrix groupMatrix(XmlResourceParser p, Matrix parent) {
        float px = p.getAttributeFloatValue(NS, "pivotX", 0f), py = p.getAttributeFloatValue(NS, "pivotY", 0f);
        Matrix m = new Matrix();
        m.postTranslate(-px, -py);
        m.postScale(p.getAttributeFloatValue(NS, "scaleX", 1f), p.getAttributeFloatValue(NS, "scaleY", 1f));
        m.postRotate(p.getAttributeFloatValue(NS, "rotation", 0f), 0, 0);
        m.postTranslate(p.getAttributeFloatValue(NS, "translateX", 0f) + px, p.getAttributeFloatValue(NS, "translateY", 0f) + py);
        m.postConcat(parent);
        return m;
    }

    /** "24dp", "24.0dip" or "24" as a number; the fallback when missing. */
    private static float dimension(String value, float fallback) {
        if (value == null) return fallback;
        String num = value.replaceAll("[^0-9.\\-]", "");
        try {
            return num.isEmpty() ? fallback : Float.parseFloat(num);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A colour attribute: a colour resource, a theme attribute, or #RGB, #ARGB, #RRGGBB, #AARRGGBB. */
    private static int color(Resources res, Resources.Theme theme, XmlResourceParser p, String attr) {
        String v = p.getAttributeValue(NS, attr);
        if (v == null) return Color.TRANSPARENT;
        if (v.startsWith("?")) {
            TypedValue tv = new TypedValue();
            int id = p.getAttributeResourceValue(NS, attr, 0);
            if (id == 0) id = Integer.parseInt(v.substring(1));
            if (theme == null || !theme.resolveAttribute(id, tv, true)) return Color.TRANSPARENT;
            if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) return tv.data;
            return tv.resourceId != 0 ? res.getColorStateList(tv.resourceId, theme).getDefaultColor() : Color.TRANSPARENT;
        }
        int ref = p.getAttributeResourceValue(NS, attr, 0);
        if (ref != 0) return res.getColorStateList(ref, theme).getDefaultColor();
        if (!v.startsWith("#")) return Color.TRANSPARENT;
        if (v.length() == 4 || v.length() == 5) {
            StringBuilder b = new StringBuilder("#");
            for (int i = 1; i < v.length(); i++) b.append(v.charAt(i)).append(v.charAt(i));
            v = b.toString();
        }
        return Color.parseColor(v);
    }

    VFullPath findPath(String name) {
        for (VFullPath p : mPaths) if (name != null && name.equals(p.name)) return p;
        return null;
    }

    @Override
    public int getIntrinsicWidth() { return mWidth; }

    @Override
    public int getIntrinsicHeight() { return mHeight; }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty()) return;
        mMatrix.setScale(b.width() / mViewportWidth, b.height() / mViewportHeight);
        mMatrix.postTranslate(b.left, b.top);
        float scale = Math.min(b.width() / mViewportWidth, b.height() / mViewportHeight);
        for (VFullPath vp : mPaths) {
            Path path = new Path(vp.path);
            path.transform(mMatrix);
            if (Color.alpha(vp.fillColor) != 0) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(vp.fillColor);
                mPaint.setAlpha(Math.round(Color.alpha(vp.fillColor) * vp.fillAlpha * mAlpha / 255f));
                canvas.drawPath(path, mPaint);
            }
            if (Color.alpha(vp.strokeColor) != 0 && vp.strokeWidth > 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(vp.strokeColor);
                mPaint.setAlpha(Color.alpha(vp.strokeColor) * mAlpha / 255);
                mPaint.setStrokeWidth(vp.strokeWidth * scale);
                canvas.drawPath(path, mPaint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) { mPaint.setColorFilter(colorFilter); }

    @Override
    public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
