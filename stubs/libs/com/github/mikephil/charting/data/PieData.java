// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.data;

/** The single data set of a PieChart. */
public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }

    /** Sum of all slice values. */
    public float getYValueSum() {
        float sum = 0;
        for (PieDataSet s : getDataSets()) for (PieEntry e : s.getValues()) sum += Math.abs(e.getY());
        return sum;
    }
}
