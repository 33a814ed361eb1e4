// Stand-in for VectorChildFinder (com.devs.vectorchildfinder), which is not served by any registry here.
// It holds only the members this app calls.
package com.devs.vectorchildfinder;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one of the app's vector drawables, shows it in the given ImageView and finds its paths by
 * name so they can be recoloured.
 */
public class VectorChildFinder {
    private final VectorDrawableCompat mDrawable;

    public VectorChildFinder(Context context, int vectorResId, ImageView imageView) {
        mDrawable = new VectorDrawableCompat(context.getResources(), context.getTheme(), vectorResId);
        imageView.setImageDrawable(mDrawable);
    }

    /** The path with android:name equal to pathName, or null. */
    public VectorDrawableCompat.VFullPath findPathByName(String pathName) {
        return mDrawable.findPath(pathName);
    }
}
