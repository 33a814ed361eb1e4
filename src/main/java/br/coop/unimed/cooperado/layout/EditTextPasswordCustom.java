/*
 * Composite field made of a label, an EditText, a progress spinner, an arrow button and a
 * container, configured from the EditTextCustom XML attributes. The constructor first inflates and
 * binds the child views. applyXmlAttributes then reads the label, hint, text sizes, maximum
 * length, input-type code, font and a right-hand drawable by index and applies them to those
 * views. Callers drive the field through the public methods, including startProgressBar and
 * stopProgressBar, which put a waiting message in the edit text and clear it again.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;

public class EditTextPasswordCustom extends RelativeLayout {

    private Context context;
    private EditText editText;
    private TextView textView;
    private ProgressBar progressBar;
    private ImageButton btnDown;
    private RelativeLayout relativeLayout;

    /**
     * Codes read from the input-type XML attribute and mapped to Android InputType flags in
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
    public static final int INPUT_TYPE_NUMBER_DECIMAL = 8;


    public EditTextPasswordCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // init must run first, because applyXmlAttributes writes into the views that init binds.
        init();
        applyXmlAttributes(attrs);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_edit_text_password_custom, this, true);
        textView = (TextView) v.findViewById(R.id.label);
        editText = (EditText) v.findViewById(R.id.edit);
        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        btnDown = (ImageButton) v.findViewById(R.id.btn_down);
        relativeLayout = (RelativeLayout) v.findViewById(R.id.container_edit_text_custom);
    }

    private void applyXmlAttributes(AttributeSet attrs) {
        // Attributes are read by raw index into the EditTextCustom styleable, so each index below
        // must match that attribute's position in the styleable.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EditTextCustom);

        String labelText = typedArray.getString(6);
        if (!TextUtils.isEmpty(labelText)) {
            textView.setText(labelText);
        }

        String hintText = typedArray.getString(4);
        if (!TextUtils.isEmpty(hintText)) {
            editText.setHint(hintText);
        }

        String textSizeLabel = typedArray.getString(7);
        // The size string must be a whole number for Integer.parseInt; "14", for example, sets
        // 14sp, while zero or a negative value keeps the layout's size.
        if (!TextUtils.isEmpty(textSizeLabel) && Integer.parseInt(textSizeLabel) > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(textSizeLabel));
        }

        String textSizeEdit = typedArray.getString(11);
        if (!TextUtils.isEmpty(textSizeEdit) && Integer.parseInt(textSizeEdit) > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(textSizeEdit));
        }

        // A positive maximum replaces every existing input filter with a single length filter. The
        // default 0, used when the attribute is absent, leaves the filters unchanged.
        int maxLength = typedArray.getInt(9, 0);
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            });
        }

        // Only codes above 0 enter this chain: 3 gives a digits-only field and 8 allows signed
        // decimals, for example. The default 0 sets no input type here.
        int inputType = typedArray.getInt(5, 0);
        if (inputType > 0) {
            if (inputType == INPUT_TYPE_NORMAL){
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            } else if (inputType == INPUT_TYPE_PASSWORD) {
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else if (inputType == INPUT_TYPE_NUMBER_PASSWORD) {
                editText.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
            } else if (inputType == INPUT_TYPE_NO_SUGGESTIONS) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            } else if (inputType == INPUT_TYPE_NUMERICO) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (inputType == INPUT_TYPE_EMAIL) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            } else if (inputType == INPUT_TYPE_PHONE) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (inputType == INPUT_TYPE_MULTI_LINE) {
                // Multi-line mode turns off single-line input, anchors text at the top and fixes
                // the box at five lines high.
                editText.setSingleLine(false);
                editText.setHorizontalScrollBarEnabled(false);
                editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    | InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                editText.setGravity(Gravity.TOP);
                editText.setMaxLines(5);
                editText.setLines(5);
            } else if (inputType == INPUT_TYPE_NUMBER_DECIMAL) {
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
            }
        }

        // The default 0 selects the regular font, so both label and edit text get it even without
        // the attribute; codes above 2 leave both typefaces as they are.
        int font = typedArray.getInt(3, 0);
        if (font >= 0) {
            Typeface typeface = null;
            if (font == 0) // regular
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Regular.otf");
            else if (font == 1) // bold
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Bold.otf");
            else if (font == 2) // italic
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-RegularItalic.otf");
            if (typeface != null) {
                editText.setTypeface(typeface);
                textView.setTypeface(typeface);
            }
        }

        // The drawable goes on the right of the edit text and replaces any compound drawables set
        // by the layout.
        Drawable drawable = typedArray.getDrawable(2);
        if (drawable != null) {
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        // A TypedArray must be recycled once reading is done.
        typedArray.recycle();
    }

    public void setError(String error){
        editText.setError(error);
    }

    public EditText getEditText() {
        return this.editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setImage(int resId) {
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setEditOpenDialog(){
        if(editText != null){
            editText.setCursorVisible(false);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
    }

    public void setEnable(boolean flag){
        if(editText != null){
            editText.setCursorVisible(flag);
            editText.setFocusable(flag);
            editText.setFocusableInTouchMode(flag);
        }
    }

    /**
     * Changes only the container's enabled state; the edit text's focus settings are left as they
     * are.
     */
    public void setEnableBackground(boolean flag) {
        relativeLayout.setEnabled(flag);
    }

    public void setDown(){
        btnDown.setVisibility(View.VISIBLE);
    }

    public ImageButton getDown() {
        return btnDown;
    }

    /**
     * Shows the spinner and writes the waiting string in grey into the field, overwriting any text
     * that was there.
     */
    public void startProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        editText.setTextColor(context.getResources().getColor(R.color.text_color_grey_litle));
        setText(context.getString(R.string.wait));
    }

    /**
     * Hides the spinner, restores black text and empties the field, so text entered before
     * startProgressBar is not brought back.
     */
    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
        editText.setTextColor(context.getResources().getColor(android.R.color.black));
        setText("");
    }

    public void setSaveEnabled_(boolean enable) {
        editText.setSaveEnabled(enable);
    }

    /**
     * A null label is ignored here and leaves the label as it was.
     */
    public void setLabel (String text) {
        if (text != null)
            textView.setText(text);
    }

    public void setHint (String hint) {
        if (hint != null)
            editText.setHint(hint);
    }
}
