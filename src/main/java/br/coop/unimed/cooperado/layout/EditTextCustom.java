/*
 * Wraps an inflated layout as a labeled text field, configured once from XML attributes: label,
 * hint, text sizes, maximum length, character counter, clear view, input type, font and end icon.
 * The constructor first calls init, which inflates the layout and finds the child views. It then
 * calls applyXmlAttributes, which writes into those views, so this order is required. After
 * construction, callers drive the field through setters for text, label, hint, error look, enabled
 * state, dropdown and search buttons, and a loading state that temporarily replaces the text.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.coop.unimed.cooperado.R;

public class EditTextCustom extends RelativeLayout {

    /**
     * Input-type codes compared against the integer read from the styled attributes in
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

    private RelativeLayout relativeLayout;
    private LinearLayout mLayout;
    private RelativeLayout mRlEdit;
    private TextView textView;
    private TextView textViewRight;
    private EditText editText;
    private ProgressBar progressBar;
    private ImageButton btnDown;
    private ImageButton btnPesquisar;
    private Boolean contador;
    private Boolean limpar;
    private TextViewCustom tvLimpar;
    /**
     * Maximum character count taken from XML, 0 when unset; both the length filter and the counter
     * text read it.
     */
    private int maxLen;

    /**
     * Contexto
     */
    private Context context;
    private LinearLayout llEditText;

    /**
     * Only this two-argument constructor exists, so the view is built from XML. The context is
     * stored before init because init needs it to get the inflater.
     */
    public EditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        applyXmlAttributes(attrs);
    }

    /**
     * Inicializa componentes
     */
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true makes the returned view this wrapper, so the
        // findViewById calls below search the freshly inflated children.
        View view = layoutInflater.inflate(R.layout.layout_edit_text_custom, this, true);

        llEditText = (LinearLayout) view.findViewById(R.id.ll_edit_text);
        textView = (TextView) view.findViewById(R.id.label);
        textViewRight = (TextView) view.findViewById(R.id.labelRight);
        editText = (EditText) view.findViewById(R.id.edit);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        btnPesquisar = (ImageButton) view.findViewById(R.id.btn_pesquisa);
        btnDown = (ImageButton) view.findViewById(R.id.btn_down);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.container_edit_text_custom);
        mRlEdit = (RelativeLayout) view.findViewById(R.id.rl_edit);
        tvLimpar = (TextViewCustom) view.findViewById(R.id.tv_limpar);
        mLayout = (LinearLayout) view.findViewById(R.id.layout);

    }

    /**
     * Aplica as configurações dos atributos definidos no xml
     *
     * @param attrs Atributos
     */
    private void applyXmlAttributes(AttributeSet attrs) {
        // Values are read by their position in the R.styleable.EditTextCustom array, so the
        // numeric indices below must match the order of that declaration.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EditTextCustom);

        String label = typedArray.getString(6);
        if (!TextUtils.isEmpty(label)) {
            textView.setText(label);
        } else {
            // A missing or empty label hides the label view entirely instead of leaving a blank
            // gap.
            textView.setVisibility(GONE);
        }

        String hint = typedArray.getString(4);
        if (!TextUtils.isEmpty(hint)){
            editText.setHint(hint);
        }

        String labelTextSize = typedArray.getString(7);
        // The size string must parse as an integer. A value such as 14.5 makes Integer.parseInt
        // throw NumberFormatException, and 0 or a negative number keeps the layout's size. A value
        // of 16 sets 16sp.
        if (!TextUtils.isEmpty(labelTextSize) && Integer.parseInt(labelTextSize) > 0)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(labelTextSize));

        String editTextSize = typedArray.getString(11);
        if (!TextUtils.isEmpty(editTextSize) && Integer.parseInt(editTextSize) > 0)
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(editTextSize));

        // The default of 0 installs no filter, so input length is not capped.
        maxLen = typedArray.getInt(9, 0);
        if (maxLen > 0) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLen);
            // setFilters replaces every existing filter on the field with this one-element array.
            editText.setFilters(FilterArray);
        }

        // The counter text starts here. For maxLen 40 it reads "0/40", and with no max length
        // it reads "0/0". A text watcher updates it as the user types.
        contador = typedArray.getBoolean(0, false);
        if (contador) {
            textViewRight.setText("0/" + maxLen);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    textViewRight.setText(s.length() + "/" + maxLen);
                }
            });
        } else {
            textViewRight.setVisibility(GONE);
        }

        limpar = typedArray.getBoolean(8, false);
        // Only the visibility of the clear view is decided here.
        if (limpar) {
            tvLimpar.setVisibility(VISIBLE);
        } else {
            tvLimpar.setVisibility(GONE);
        }

        int type = typedArray.getInt(5, 0);
        // Codes of 0 or below skip every branch without calling setInputType, as do codes above 8,
        // leaving the input type defined by the inflated layout.
        if (type > 0) {
            if (type == INPUT_TYPE_NORMAL) {
                editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_NORMAL);
            } else if (type == INPUT_TYPE_PASSWORD) {
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
            } else if (type == INPUT_TYPE_NUMBER_PASSWORD) {
                editText.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_NUMBER);
            } else if (type == INPUT_TYPE_NO_SUGGESTIONS) {
                // The no-suggestions flag is combined with the text class.
                editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                        | InputType.TYPE_CLASS_TEXT);
            } else if (type == INPUT_TYPE_NUMERICO) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (type == INPUT_TYPE_EMAIL) {
                editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                        | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        | InputType.TYPE_CLASS_TEXT);
            } else if (type == INPUT_TYPE_PHONE) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (type == INPUT_TYPE_MULTI_LINE) {
                // Single-line mode is turned off, then the field is fixed at five lines tall with
                // text starting at the top and no horizontal scrollbar.
                editText.setSingleLine(false);
                editText.setHorizontalScrollBarEnabled(false);
                editText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                editText.setGravity(Gravity.TOP);
                editText.setMaxLines(5);
                editText.setLines(5);
            } else if (type == INPUT_TYPE_NUMBER_DECIMAL) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | InputType.TYPE_NUMBER_FLAG_SIGNED);
            }
        }

        // Runs after the input type is chosen, so the asset font is the last typeface applied to
        // the field.
        setTypeface();

        Drawable drawable = typedArray.getDrawable(2);
        if (drawable != null) {
            // The drawable goes on the end (right) side, sized by its intrinsic bounds.
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        // Recycled only after the last read; the TypedArray must not be used after this call.
        typedArray.recycle();
    }

    /**
     * Seta erro no erditText
     *
     * @param message Menssagem
     */
    public void setError(String message) {
        this.editText.setError(message);
    }

    /**
     * Retorna o componente a EditText
     *
     * @return retorna componente EditText
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * Retorna texto da EditText
     *
     * @return EditText String
     */
    public String getText() {
        // While startProgressBar is active this returns the wait message, not user input.
        return editText.getText().toString();
    }

    /**
     * Seta Texto na EditText
     *
     * @param text String
     */
    public void setText(String text) {
        editText.setText(text);
    }

    public void setImage(int resId) {
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * Removes the cursor and focusability so a tap can open a picker instead of the keyboard; the
     * effect matches setEnable(false).
     */
    public void setEditOpenDialog() {
        if (editText != null) {
            editText.setCursorVisible(false);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
    }

    /**
     * Changes typing, cursor and focus only; the background is handled separately by
     * setEnableBackground.
     */
    public void setEnable(boolean enable) {
        if (editText != null) {
            editText.setCursorVisible(enable);
            editText.setFocusable(enable);
            editText.setFocusableInTouchMode(enable);
        }
    }

    /**
     * Swaps the inner background drawable and sets the container's enabled flag; whether the user
     * can type is governed by setEnable.
     */
    public void setEnableBackground(boolean enable) {
        llEditText.setBackgroundResource(enable ? R.drawable.background_edit_text_custom_enable : R.drawable.background_edit_text_custom);
        relativeLayout.setEnabled(enable);
    }

    /**
     * Seta a image button de dropdown
     *
     * @param resId inteiro id da imagem
     */
    public void setImageDown(int resId) {
        btnDown.setImageResource(resId);
        // SRC_IN tints every opaque pixel of the icon grey while keeping its shape.
        btnDown.setColorFilter(ContextCompat.getColor(context, R.color.background_color_grey), PorterDuff.Mode.SRC_IN);
        btnDown.setVisibility(View.VISIBLE);
    }

    /**
     * Seta a visibilidade do botão para visivel
     */
    public void setDown() {
        btnDown.setVisibility(View.VISIBLE);
    }

    /**
     * Retorna o botão dropdown
     *
     * @return ImageButton dropdown
     */
    public ImageButton getDown() {
        return btnDown;
    }

    /**
     * Inicia o componente progressBar
     */
    public void startProgressBar() {
        // Overwrites the field text with the wait message in grey; the previous text is not kept
        // anywhere.
        progressBar.setVisibility(VISIBLE);
        editText.setTextColor(context.getResources().getColor(R.color.text_color_grey_litle));
        setText(context.getString(R.string.wait));
    }

    /**
     * Parar o componente progressBar
     */
    public void stopProgressBar() {
        // Clears the text to empty rather than restoring earlier content, and resets the color to
        // black.
        progressBar.setVisibility(GONE);
        editText.setTextColor(context.getResources().getColor(android.R.color.black));
        setText("");
    }

    public void setSaveEnabled_(boolean enabled) {
        editText.setSaveEnabled(enabled);
    }

    /**
     * Seta o label
     *
     * @param label String
     */
    public void setLabel(String label) {
        // A null label hides the label view. A non-null label makes a hidden label visible
        // again.
        if (label != null) {
            textView.setText(label);
            textView.setVisibility(VISIBLE);
        } else
            textView.setVisibility(GONE);
    }

    /**
     * Seta o hint
     *
     * @param hint String
     */
    public void setHint(String hint) {
        if (hint != null)
            editText.setHint(hint);
    }

    /**
     * Aplica a fonte conforme o estilo atual do texto
     */
    public void setTypeface() {
        // Bold is tested before italic, so a bold italic typeface gets the bold font, while a null
        // or plain typeface gets the regular one. Each call loads the font from the assets again.
        Typeface typeface = editText.getTypeface();
        if (typeface == null) {
            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Regular.otf"));
        } else if (typeface.isBold()) {
            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Bold.otf"));
        } else if (typeface.isItalic()) {
            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-RegularItalic.otf"));
        } else {
            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Regular.otf")); // Regular
        }
    }

    /**
     * Seta o botão pesquisa na view
     */
    public void setPesquisar() {
        btnPesquisar.setVisibility(VISIBLE);
    }

    /**
     * Seta função do teclado
     *
     * @param action action
     */
    public void setImeOptions(int action) {
        editText.setImeOptions(action);
    }

    public ImageButton getBtnPesquisar() {
        return btnPesquisar;
    }

    public ImageButton getBtnDow() {
        return btnDown;
    }

    public LinearLayout getLayout() {
        return mLayout;
    }

    /**
     * Replaces only the background of the inner edit container; the message set through setError
     * is independent of this.
     */
    public void setErro(boolean b) {
        if (b) {
            mRlEdit.setBackground(getResources().getDrawable(R.drawable.background_edit_text_custom_erro));
        } else {
            mRlEdit.setBackground(getResources().getDrawable(R.drawable.background_edit_text_custom));
        }
    }
}
