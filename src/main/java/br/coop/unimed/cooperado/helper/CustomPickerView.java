/*
 * Wraps a NumberPicker, inflated from a layout, in an AlertDialog that lists strings and gives
 * back the chosen index or string. The view is inflated in the constructor, but the picker, the
 * dialog and the button listeners are bound only in build. So build must run before show, setData
 * and the picker getters and setters, which otherwise find no dialog or picker. show throws
 * IllegalStateException if build has not run.
 */
package br.coop.unimed.cooperado.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;

import br.coop.unimed.cooperado.R;

public class CustomPickerView {
    private AlertDialog.Builder mBuilder;
    private AlertDialog mPickerDialog;
    private String[] mData = new String[]{};
    private NumberPicker mNumberPicker;
    private Activity mActivity;
    private View mView;
    private boolean mBuild = false;
    private String mTitulo;
    /**
     * currentIndex is only reset to 0 by build and setData, and nothing in the class moves it
     * afterwards.
     */
    private int currentIndex;

    public CustomPickerView(Activity activity) {
        mActivity = activity;
        mView = mActivity.getLayoutInflater().inflate(R.layout.layout_custom_picker_view, null);
    }

    public CustomPickerView(Activity activity, String[] data, String titulo) {
        this.mData = data;
        this.mActivity = activity;
        this.mTitulo = titulo;
        mView = mActivity.getLayoutInflater().inflate(R.layout.layout_custom_picker_view, null);
    }

    public void setData(String[] data) {
        // Clearing the old labels first keeps the picker from indexing the previous array while
        // the range is changed to fit the new one.
        this.mNumberPicker.setDisplayedValues(null); //Limpar dados anterires
        this.mData = data;

        this.mNumberPicker.setMinValue(0);
        // The range is 0..length-1, one position per string; for example, 3 strings give 0..2.
        this.mNumberPicker.setMaxValue(this.mData.length - 1);
        this.mNumberPicker.setDisplayedValues(data);
        currentIndex = 0;
    }

    public void build(final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
        build(-1, positiveListener, negativeListener);
    }

    public void build(int targetIndex, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
        currentIndex = 0; //Volta o index para o inicio

        // Targets below -1 or above the array length fall back to 0, and -1, which the overload
        // without an index passes, also selects the first item.
        if (targetIndex > mData.length || targetIndex < -1)
            targetIndex = 0;

        if (targetIndex == -1) targetIndex = 0;

        mBuilder = new AlertDialog.Builder(mActivity);
        mBuilder.setView(mView);
        mNumberPicker = (NumberPicker) mView.findViewById(R.id.custom_picker);
        mNumberPicker.setDisplayedValues(mData);
        mNumberPicker.setMinValue(0);
        mNumberPicker.setMaxValue(mData.length - 1);
        mNumberPicker.setValue(targetIndex);
        // Blocking descendant focus keeps the picker's text field from taking focus, so the value
        // is scrolled rather than typed.
        mNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // The title falls back to the selecionar string when none was given.
        mBuilder.setTitle(TextUtils.isEmpty(mTitulo) ? mActivity.getString(R.string.selecionar) : mTitulo);
        mBuilder.setPositiveButton(mActivity.getString(R.string.positive_button_text), positiveListener);
        mBuilder.setNegativeButton(mActivity.getString(R.string.negative_button_text), negativeListener);

        mBuild = true;
        mPickerDialog = mBuilder.create();
    }

    public void show() {
        if (!mBuild)
            throw new IllegalStateException("Build picker before use");

        mPickerDialog.show();
    }

    public int getSelectedIndex() {
        return mNumberPicker.getValue();
    }

    public void setSelectedIndex(int index) {
        mNumberPicker.setValue(index);
    }

    public String getSelectedName() {
        // Maps the picker position back to the string at that index of mData.
        return mData[mNumberPicker.getValue()];
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setValueChangedListener(NumberPicker.OnValueChangeListener onValueChange) {
        this.mNumberPicker.setOnValueChangedListener(onValueChange);
    }

    public void setWrapSelectorWheel(boolean wrap) {
        this.mNumberPicker.setWrapSelectorWheel(wrap);
    }
}
