// Stand-in for ScaleRatingBar (com.willy.ratingbar), which is not served by any registry here.
// It holds only the members this app calls.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/** The rating bar used in layouts. */
public class ScaleRatingBar extends BaseRatingBar {
    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
