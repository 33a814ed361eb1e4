// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by any registry here.
// It holds only the members this app calls (plus the getters its own drawing needs).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Common state of all data sets: entries, label, colours, value labels and the value range. */
public abstract class DataSet<T extends Entry> implements IDataSet {
    private List<T> mValues;
    private String mLabel;
    private final List<Integer> mColors = new ArrayList<>();
    private boolean mDrawValues = true;
    private ValueFormatter mValueFormatter;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 9f;
    private boolean mDrawIcons = true;
    private Typeface mValueTypeface;
    private float mYMin, mYMax, mXMin, mXMax;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<>() : values;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
        notifyDataSetChanged();
    }

    @Override
    public List<T> getValues() { return mValues; }

    public void setValues(List<T> values) {
        mValues = values == null ? new ArrayList<>() : values;
        notifyDataSetChanged();
    }

    /** Recomputes the value range after the entries changed. */
    public void notifyDataSetChanged() {
        mYMin = mXMin = Float.MAX_VALUE;
        mYMax = mXMax = -Float.MAX_VALUE;
        for (T e : mValues) {
            if (e == null) continue;
            mYMin = Math.min(mYMin, e.getY());
            mYMax = Math.max(mYMax, e.getY());
            mXMin = Math.min(mXMin, e.getX());
            mXMax = Math.max(mXMax, e.getX());
        }
    }

    @Override
    public float getYMin() { return mYMin; }

    @Override
    public float getYMax() { return mYMax; }

    @Override
    public float getXMin() { return mXMin; }

    @Override
    public float getXMax() { return mXMax; }

    @Override
    public String getLabel() { return mLabel; }

    public void setLabel(String label) { mLabel = label; }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(int... colors) {
        mColors.clear();
        for (int c : colors) mColors.add(c);
    }

    public void setColors(List<Integer> colors) {
        mColors.clear();
        mColors.addAll(colors);
    }

    @Override
    public int getColor(int index) {
        // A negative index is wrapped by its absolute value and an empty colour list gives gray in
        // this stub, where MPAndroidChart uses the index modulo the list size without either
        // guard.
        return mColors.isEmpty() ? Color.GRAY : mColors.get(Math.abs(index) % mColors.size());
    }

    /** Entries carry no icons here, so this flag is only kept. */
    public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }

    @Override
    public boolean isDrawValuesEnabled() { return mDrawValues; }

    @Override
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    /**
     * Returns null until a formatter is set, unlike MPAndroidChart, which hands back its default
     * value formatter in that case.
     */
    @Override
    public ValueFormatter getValueFormatter() { return mValueFormatter; }

    @Override
    public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }

    @Override
    public int getValueTextColor() { return mValueTextColor; }

    @Override
    public void setValueTextColor(int color) { mValueTextColor = color; }

    @Override
    public float getValueTextSize() { return mValueTextSize; }

    @Override
    public void setValueTextSize(float size) { mValueTextSize = size; }

    @Override
    public Typeface getValueTypeface() { return mValueTypeface; }

    @Override
    public void setValueTypeface(Typeface typeface) { mValueTypeface = typeface; }
}
