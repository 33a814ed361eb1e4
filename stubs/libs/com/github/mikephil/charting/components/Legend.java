// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.components;

/** The legend: one colour square and label per data set, laid out as configured. */
public class Legend extends ComponentBase {

    public enum LegendHorizontalAlignment { CENTER }

    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendOrientation { HORIZONTAL }

    private LegendHorizontalAlignment mHorizontal = LegendHorizontalAlignment.CENTER;
    private LegendVerticalAlignment mVertical = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private boolean mDrawInside = false;
    private float mXEntrySpace = 6f;

    public void setHorizontalAlignment(LegendHorizontalAlignment a) { mHorizontal = a; }

    public void setVerticalAlignment(LegendVerticalAlignment a) { mVertical = a; }

    public void setOrientation(LegendOrientation o) { mOrientation = o; }

    /** Drawn inside the data area instead of in its own strip below it. */
    public void setDrawInside(boolean inside) { mDrawInside = inside; }

    public boolean isDrawInsideEnabled() { return mDrawInside; }

    /** Space (dp) between two legend entries. */
    public void setXEntrySpace(float space) { mXEntrySpace = space; }

    public float getXEntrySpace() { return mXEntrySpace; }
}
