// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.components;

/** The chart description label (this app only switches it off; it has no text). */
public class Description extends ComponentBase {
}
