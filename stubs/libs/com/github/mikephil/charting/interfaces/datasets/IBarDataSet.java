// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.interfaces.datasets;

/** A data set drawn as bars. */
public interface IBarDataSet extends IDataSet {
}
