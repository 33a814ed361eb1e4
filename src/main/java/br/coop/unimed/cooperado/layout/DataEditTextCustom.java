/*
 * Builds a labelled text field as one view: it inflates a layout holding a label, an edit field, a
 * progress bar and a container, then styles them from EditTextCustom XML attributes read by index.
 * Callers then work the inner field through wrappers for text, error, hint, label, right-hand
 * image and focusability, or swap its content for a wait message while loading. At construction
 * the field's font is replaced by an asset font picked from its current style.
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

public class DataEditTextCustom extends RelativeLayout {
    /**
     * Codes for the inputType attribute (index 5), turned into Android input-type flags in
     * applyXmlAttributes.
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
    /**
     * Kept to reach resources, assets and the inflater service.
     */
    private Context context;
    private RelativeLayout relativeLayout;
    private ProgressBar progressBar;


    public DataEditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // init must run first, because it looks up the child views that the attributes are applied
        // to.
        init();
        applyXmlAttributes(attrs);
    }

    private void init() {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot true adds the layout's views under this RelativeLayout, so the findViewById
        // calls below search them.
        View view = layoutInflater.inflate(R.layout.layout_data_edit_text_custom, this, true);

        textView = (TextView) view.findViewById(R.id.label);
        editText = (EditText) view.findViewById(R.id.edit);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.container_edit_text_custom);

    }

    private void applyXmlAttributes(AttributeSet attrs) {

        // The numbers used below are positions in the R.styleable.EditTextCustom array rather than
        // named constants.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EditTextCustom);

        String label = typedArray.getString(6);
        if (!TextUtils.isEmpty(label)) {
            textView.setText(label);
        }

        String hint = typedArray.getString(4);
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }

        String textSizeLabel = typedArray.getString(7);
        // Sizes arrive as strings; one that parses to an integer above zero, e.g. "14", becomes a
        // 14sp text size.
        if (!TextUtils.isEmpty(textSizeLabel) && Integer.parseInt(textSizeLabel) > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(textSizeLabel));
        }

        String textSize = typedArray.getString(11);
        if (!TextUtils.isEmpty(textSize) && Integer.parseInt(textSize) > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(textSize));
        }

        // A missing attribute reads as 0, which leaves the input type set by the layout.
        int inputType = typedArray.getInt(5, 0);

        if (inputType > 0) {
            if (inputType == INPUT_TYPE_NORMAL) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            } else if (inputType == INPUT_TYPE_PASSWORD) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else if (inputType == INPUT_TYPE_NUMBER_PASSWORD) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            } else if (inputType == INPUT_TYPE_NO_SUGGESTIONS) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            } else if (inputType == INPUT_TYPE_NUMERICO) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (inputType == INPUT_TYPE_EMAIL) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            } else if (inputType == INPUT_TYPE_PHONE) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (inputType == INPUT_TYPE_MULTI_LINE) {
                // Multi-line mode also shows exactly five lines, aligned to the top, with no
                // horizontal scroll bar.
                editText.setSingleLine(false);
                editText.setHorizontalScrollBarEnabled(false);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                editText.setGravity(Gravity.TOP);
                editText.setMaxLines(5);
                editText.setLines(5);
            }
        }

        setTypeface();


        // The drawable goes at the right edge, sized to its intrinsic bounds.
        Drawable image = typedArray.getDrawable(2);
        if (image != null) {
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, image, null);
        }

        // Recycled only after every attribute has been read; the array must not be used
        // afterwards.
        typedArray.recycle();
    }

    public void setError(String message) {
        editText.setError(message);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Only cursor and focus change. The field keeps its enabled state and text, but when false it
     * cannot be focused for typing.
     */
    public void setEnable(boolean enable) {

        if (editText != null) {
            editText.setCursorVisible(enable);
            editText.setFocusable(enable);
            editText.setFocusableInTouchMode(enable);
        }
    }

    /**
     * Toggles only the container's enabled state; the edit field is left as it is.
     */
    public void setEnableBackground(boolean enable) {

        relativeLayout.setEnabled(enable);

    }

    /**
     * Replaces the field's content with the wait string in grey while the spinner shows.
     */
    public void startProgressBar() {

        progressBar.setVisibility(View.VISIBLE);
        editText.setTextColor(context.getResources().getColor(R.color.text_color_grey_litle));
        setText(context.getString(R.string.wait));

    }

    /**
     * Clears the text rather than restoring it, so callers must set the real value after stopping.
     */
    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
        editText.setTextColor(context.getResources().getColor(android.R.color.black));
        setText("");

    }

    /**
     * Controls whether the inner field saves and restores its own state with the view hierarchy.
     */
    public void setSaveEnabled_(boolean enable) {

        editText.setSaveEnabled(enable);
    }

    public void setLabel(String labelText){

        if(labelText != null){
            textView.setText(labelText);
        }

    }

    public void setHint(String hintText){

        if(hintText != null){
            editText.setHint(hintText);
        }

    }

    /**
     * Takes a drawable resource id for the right edge; the other three sides are cleared.
     */
    public void setImage(int drawable){
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);

    }

    /**
     * Bold takes priority over italic, so a bold italic face gets the bold file; a null or plain
     * face gets the regular one.
     */
    public void setTypeface(){

        Typeface typeface = editText.getTypeface();

        if(typeface == null){

            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Regular.otf"));

        } else {
            if (typeface.isBold()) {
                editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Bold.otf"));

            } else if (typeface.isItalic()) {
                editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-RegularItalic.otf"));

            } else {
                editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Regular.otf"));
            }
        }

    }
}
