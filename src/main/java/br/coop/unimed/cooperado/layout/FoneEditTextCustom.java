package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;

/**
 * A label above a FoneEditText, built in code. Label and hint come from the EditTextCustom
 * styleable (index 6 and 4); without a label the TextView stays hidden.
 */
public class FoneEditTextCustom extends LinearLayout {

    private TextView textView;
    private FoneEditText editText;

    public FoneEditTextCustom(Context context) {
        this(context, null);
    }

    public FoneEditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        textView = new TextView(context);
        textView.setVisibility(GONE);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The (Context, AttributeSet) constructor is the one that turns the phone mask on.
        editText = new FoneEditText(context, null);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextCustom);
            String label = a.getString(6);
            if (!TextUtils.isEmpty(label)) {
                textView.setText(label);
                textView.setVisibility(VISIBLE);
            }
            String hint = a.getString(4);
            if (!TextUtils.isEmpty(hint)) {
                editText.setHint(hint);
            }
            a.recycle();
        }
    }

    /**
     * The masked text, e.g. "(11)987654321"; callers strip the mask themselves.
     */
    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String s) {
        editText.setText(s);
    }
}
