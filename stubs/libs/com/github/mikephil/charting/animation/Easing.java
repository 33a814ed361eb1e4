// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/** Easing curves for chart animations. */
public final class Easing {
    private Easing() {}

    /** Quadratic ease-in for the first half, ease-out for the second. */
    public static final TimeInterpolator EaseInOutQuad = t -> {
        float u = t * 2f;
        if (u < 1f) return 0.5f * u * u;
        u -= 1f;
        return -0.5f * (u * (u - 2f) - 1f);
    };
}
