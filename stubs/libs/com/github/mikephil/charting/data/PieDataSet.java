// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/** Entries drawn as pie slices. */
public class PieDataSet extends DataSet<PieEntry> {
    private float mSelectionShift = 18f;
    private MPPointF mIconsOffset = new MPPointF(0, 0);

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    /** How far (dp) a selected slice moves out from the centre. */
    public void setSelectionShift(float shift) { mSelectionShift = shift; }

    public float getSelectionShift() { return mSelectionShift; }

    /** Entries carry no icons here, so the offset is only kept. */
    public void setIconsOffset(MPPointF offset) { mIconsOffset = offset; }
}
