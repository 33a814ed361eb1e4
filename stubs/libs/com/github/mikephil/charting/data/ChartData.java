// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data sets of a chart. Value-label settings made here apply to every set. */
public abstract class ChartData<T extends IDataSet> {
    private final List<T> mDataSets;

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<>() : dataSets;
    }

    @SafeVarargs
    public ChartData(T... dataSets) {
        this(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public List<T> getDataSets() { return mDataSets; }

    public int getDataSetCount() { return mDataSets.size(); }

    public T getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    /** Recomputes the value range of every set after entries changed. */
    public void notifyDataChanged() {
        for (T set : mDataSets) {
            if (set instanceof DataSet) ((DataSet<?>) set).notifyDataSetChanged();
        }
    }

    public float getYMin() {
        float v = Float.MAX_VALUE;
        for (T s : mDataSets) if (!s.getValues().isEmpty()) v = Math.min(v, s.getYMin());
        return v;
    }

    public float getYMax() {
        float v = -Float.MAX_VALUE;
        for (T s : mDataSets) if (!s.getValues().isEmpty()) v = Math.max(v, s.getYMax());
        return v;
    }

    public float getXMin() {
        float v = Float.MAX_VALUE;
        for (T s : mDataSets) if (!s.getValues().isEmpty()) v = Math.min(v, s.getXMin());
        return v;
    }

    public float getXMax() {
        float v = -Float.MAX_VALUE;
        for (T s : mDataSets) if (!s.getValues().isEmpty()) v = Math.max(v, s.getXMax());
        return v;
    }

    public int getEntryCount() {
        int n = 0;
        for (T s : mDataSets) n += s.getValues().size();
        return n;
    }

    public void setDrawValues(boolean enabled) {
        for (T s : mDataSets) s.setDrawValues(enabled);
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (T s : mDataSets) s.setValueFormatter(formatter);
    }

    public void setValueTextColor(int color) {
        for (T s : mDataSets) s.setValueTextColor(color);
    }

    public void setValueTextSize(float size) {
        for (T s : mDataSets) s.setValueTextSize(size);
    }

    public void setValueTypeface(Typeface typeface) {
        for (T s : mDataSets) s.setValueTypeface(typeface);
    }
}
