/*
 * Provides a labelled text field, inflated from a layout, with a progress indicator that can
 * temporarily replace the field's text with a wait message. Construction inflates the views first,
 * then applies the XML attributes to them: label text and size, hint, field text size, an input
 * type code and a right-side drawable. It then picks a font based on the field's current style.
 * The remaining methods pass text, errors, hints and enabled state through to the inner views.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;

public class CPFEditTextCustom extends RelativeLayout {
    /**
     * These are the codes for the input type attribute, which applyXmlAttributes maps to Android
     * InputType flags.
     */
    public static final int INPUT_TYPE_NORMAL = 0;
    public static final int INPUT_TYPE_PASSWORD = 1;
    public static final int INPUT_TYPE_NO_SUGGESTIONS = 2;
    public static final int INPUT_TYPE_NUMERICO = 3;
    public static final int INPUT_TYPE_EMAIL = 4;
    public static final int INPUT_TYPE_PHONE = 5;
    public static final int INPUT_TYPE_NUMBER_PASSWORD = 6;
    public static final int INPUT_TYPE_MULTI_LINE = 7;

    private TextView textView;
    private EditText editText;
    private Context context;
    private ProgressBar progressBar;
    private RelativeLayout relativeLayout;

    public CPFEditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // init must run first, because applyXmlAttributes writes to the views that init looks up.
        init();
        applyXmlAttributes(attrs);
    }

    private void init() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_cpf_edit_text_custom, this, true);

        textView = (TextView) view.findViewById(R.id.label);
        editText = (EditText) view.findViewById(R.id.edit);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.container_edit_text_custom);
    }

    private void applyXmlAttributes(AttributeSet attrs) {
        // Entries are read by their position in the EditTextCustom styleable. Index 6 sets the
        // label, 4 the hint, 7 the label size, 11 the field size, 5 the input type and 2 the right
        // drawable.
        TypedArray a = getContext()
                .obtainStyledAttributes(attrs, R.styleable.EditTextCustom);

        String text = a.getString(6);

        if (!TextUtils.isEmpty(text))
            textView.setText(text);

        text = a.getString(4);

        if (!TextUtils.isEmpty(text))
            editText.setHint(text);

        text = a.getString(7);
        // The size must be a whole-number string. "14" sets 14sp, "0" or a negative value keeps
        // the layout's size, and "14.5" makes Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(text) && Integer.parseInt(text) > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(text));
        }

        text = a.getString(11);
        if (!TextUtils.isEmpty(text) && Integer.parseInt(text) > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(text));
        }

        int type = a.getInt(5, INPUT_TYPE_NORMAL);
        // Only a positive code changes the input type, so the default of INPUT_TYPE_NORMAL keeps
        // whatever input type the layout set.
        if (type > 0) {
            if (type == 0) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            } else if (type == 1) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else if (type == 6) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            } else if (type == 2) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            } else if (type == 3) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (type == 4) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            } else if (type == 5) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (type == 7) {
                // The multi-line code also turns off single-line mode and fixes the field at five
                // lines, aligned to the top.
                editText.setSingleLine(false);
                editText.setHorizontalScrollBarEnabled(false);
                editText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                editText.setGravity(Gravity.TOP);
                editText.setMaxLines(5);
                editText.setLines(5);
            }
        }

        setTypeface();

        // The drawable goes at the end of the text field at its intrinsic size.
        Drawable rightDrawable = a.getDrawable(2);
        if (rightDrawable != null) {
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        }
        // The TypedArray is recycled only after its last read, which is the drawable above.
        a.recycle();

    }

    public void setError(String s) {
        editText.setError(s);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String s) {
        editText.setText(s);
    }


    /**
     * Only the cursor and focus are toggled, so a disabled field still shows its text but cannot
     * be typed into.
     */
    public void setEnable(boolean isEnable) {
        if (editText != null) {
            editText.setCursorVisible(isEnable);
            editText.setFocusable(isEnable);
            editText.setFocusableInTouchMode(isEnable);
        }
    }

    public void setEnableBackground(boolean isEnable) {
        relativeLayout.setEnabled(isEnable);
    }

    public void startProgressBar() {
        progressBar.setVisibility(VISIBLE);
        // Overwrites the current text with the wait message. stopProgressBar later clears it to
        // empty, so any earlier text is lost and must be set again.
        editText.setTextColor(context.getResources().getColor(R.color.text_color_grey_litle));
        setText(context.getString(R.string.wait));
    }

    public void stopProgressBar() {
        progressBar.setVisibility(GONE);
        editText.setTextColor(context.getResources().getColor(android.R.color.black));
        setText("");
    }

    public void setSaveEnabled_(boolean isEnable) {
        editText.setSaveEnabled(isEnable);
    }

    public void setLabel(String text) {
        if (text != null)
            textView.setText(text);
    }

    public void setHint(String text) {
        if (text != null)
            editText.setHint(text);
    }

    /**
     * Bold is tested before italic, so a bold italic face gets the bold asset, and a null or plain
     * face gets the regular one. Each call loads the font file from assets again.
     */
    public void setTypeface() {
        Typeface typeface = editText.getTypeface();

        if (typeface == null) {
            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Regular.otf"));
        } else if (typeface.isBold()) {
            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Bold.otf"));
        } else if (typeface.isItalic()) {
            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-RegularItalic.otf"));
        } else {
            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Regular.otf"));
        }
    }
}
