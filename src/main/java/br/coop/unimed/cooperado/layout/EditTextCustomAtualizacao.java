/*
 * Builds one field of a registration update form from an attribute object. The label comes from
 * the attribute name, the editor class from its screen component and code, and the hint from its
 * hint text. The constructor stores context, top margin and attribute before init, which reads
 * them to inflate, size and fill the views. On first focus a text watcher is attached; while the
 * field is focusable it shows the clear icon for non-empty text and resets both error styles.
 * setError and setErro recolor the label, text and underline, setErro also showing or hiding a
 * message, and getDados returns the entered text.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;

public class EditTextCustomAtualizacao extends RelativeLayoutCustom {

    public static final int INPUT_TYPE_NORMAL = 0;
    public static final int INPUT_TYPE_PASSWORD = 1;
    public static final int INPUT_TYPE_NO_SUGGESTIONS = 2;
    public static final int INPUT_TYPE_NUMERICO = 3;
    public static final int INPUT_TYPE_EMAIL = 4;
    public static final int INPUT_TYPE_PHONE = 5;
    public static final int INPUT_TYPE_NUMBER_PASSWORD = 6;
    public static final int INPUT_TYPE_MULTI_LINE = 7;

    private RelativeLayout relativeLayout;
    private ImageView imgClear;
    private View viewEdit;
    private EditText editText;
    private TextViewCustom tvErro;
    /**
     * Set once the text watcher has been attached, so later focus gains add no second watcher.
     */
    private boolean watcherAdded;

    /**
     * Construtor
     *
     * @param context  Context
     * @param marginTop margin value for top
     * @param attr attr with data do view
     */
    public EditTextCustomAtualizacao(Context context, int marginTop, AtualizacaoCadastralEntity.Data.attrs attr) {
        super(context);
        this.context = context;
        this.marginTop = marginTop;
        this.attr = attr;
        // init must come last because it reads context, marginTop and attr, which are assigned
        // just above.
        init();
    }

    /**
     * Inicializa componentes
     */
    private void init() {

        //Infla o layout do componente
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_edit_text_custom_atualizacao, this, true);

        //Seta margin top
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the top margin is set and its value is in pixels: marginTop 24 gives 24px above the
        // field and none on the other sides.
        params.setMargins(0, marginTop, 0, 0);
        view.setLayoutParams(params);

        tvErro = (TextViewCustom) view.findViewById(R.id.tv_erro);
        textView = (TextView) view.findViewById(R.id.tv_label);
        imgClear = (ImageView) view.findViewById(R.id.img_clear);
        // Required attributes (attrReq 1) get an asterisk, so a name of Nome becomes Nome*.
        textView.setText((attr.attrReq == 1 ? attr.attrName + "*" : attr.attrName));

        imgClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which then hides this icon if the watcher
                // is attached and the field is focusable.
                editText.setText("");
            }
        });

        relativeLayout = (RelativeLayout) view.findViewById(R.id.container_edit_text_custom);
        viewEdit = view.findViewById(R.id.viewEdit);
        // In the editor choice below, the screen component is tested before the code, so a date,
        // CPF or CEP component wins even when the code contains FONE or CELULAR. Everything else
        // gets a plain EditText.
        LinearLayout containerEdit = (LinearLayout) view.findViewById(R.id.container_edit);

        // Tipo do campo: 5 = data, 7 = CPF, 6 = CEP
        if (attr.screenComp == 5)
            editText = new DataEditText(context, null, R.style.edit_text_atualizacao);
        else if (attr.screenComp == 7)
            editText = new CpfEditText(context, null, R.style.edit_text_atualizacao);
        else if (attr.screenComp == 6)
            editText = new CepEditText(context, null, R.style.edit_text_atualizacao);
        else if (attr.attrCode.contains("FONE") || attr.attrCode.contains("CELULAR"))
            editText = new FoneEditText(context, null, R.style.edit_text_atualizacao);
        else
            editText = new EditText(context, null, R.style.edit_text_atualizacao);

        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        // getDimension already returns pixels, so the pixel unit is used to keep the size from
        // being scaled a second time.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_12));
        // Padding is in raw pixels, not dp: 10 above the text and 5 below.
        editText.setPadding(0, 10, 0, 5);
        editText.setClickable(true);
        editText.setCursorVisible(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);

        // A null or empty hint becomes the empty string, so setHint is always called with a
        // non-null value.
        String strHint = "";
        if (!TextUtils.isEmpty(attr.attrHint))
            strHint = attr.attrHint;
        editText.setHint(strHint);

        // The editor exists in the view tree only from here on; the focus listener below refers to
        // it.
        containerEdit.addView(editText);

        // A text watcher is attached when the field first gains focus. When focus is lost, only the
        // clear icon is hidden.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Without this guard, each focus gain would stack another watcher running the
                    // same logic.
                    if (watcherAdded) return;
                    watcherAdded = true;
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Checks focusability so a field disabled with setEnable(false)
                            // neither shows the clear icon nor clears errors when its text is set
                            // from code.
                            if (editText.isFocusable()){
                                if (editable.length() > 0) {
                                    // Any non-empty text resets both error styles. For example,
                                    // typing one character after a failed validation removes the
                                    // red colors and hides the message.
                                    setError(false);
                                    setErro(false, "");
                                    imgClear.setVisibility(VISIBLE);
                                } else {
                                    imgClear.setVisibility(GONE);
                                }
                            }
                        }
                    });
                } else {
                    // Losing focus hides the clear icon, but the watcher stays attached for the
                    // life of the view.
                    imgClear.setVisibility(GONE);
                }
            }
        });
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

    /**
     * The afterTextChanged check reads the focusable flag set here, so disabling also stops the
     * watcher's effects.
     */
    public void setEnable(boolean enable) {
        if (editText != null) {
            editText.setCursorVisible(enable);
            editText.setFocusable(enable);
            editText.setFocusableInTouchMode(enable);
        }
    }

    public void setEnableBackground(boolean enable) {
        // Only the container's enabled state changes; no background is swapped here.
        relativeLayout.setEnabled(enable);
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
        // A null label is ignored, keeping the current text, including any asterisk added in init.
        if (label != null)
            textView.setText(label);
    }

    public void setImage(int resId) {
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * Seta o tipo do campo como normal
     */
    public void setEditTypeNormal() {
        editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_NORMAL);
    }

    /**
     * Seta o tipo do campo como senha
     */
    public void setEditTypePassword() {
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Seta o tipo do campo como senha
     */
    public void setEditTypeNumberPassword() {
        editText.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Seta o tipo do campo sem sugestões
     */
    public void setEditTypeNoSuggestions() {
        // The no-suggestions flag is combined with the text class.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * Replaces all filters on the editor, so any filter set earlier is dropped. A length of 5 caps
     * input at five characters.
     */
    public void setMaxLength(int length) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(FilterArray);
    }

    /**
     * Seta o tipo do campo como no numérico
     */
    public void setEditTypeNumber() {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setEditTypeNumberDecimal() {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }

    /**
     * Seta o tipo do campo como no email
     */
    public void setEditTypeEmail() {
        editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Seta o tipo do campo como no Telefone
     */
    public void setEditTypePhone() {
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Seta o tipo do campo como no multi line
     */
    public void setEditTypeMultiLine() {
        // Fixes the field at five lines tall, with text starting at the top and no horizontal
        // scrollbar.
        editText.setSingleLine(false);
        editText.setHorizontalScrollBarEnabled(false);
        editText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setGravity(Gravity.TOP);
        editText.setMaxLines(5);
        editText.setLines(5);
    }

    @Override
    public String getDados() {
        String s = editText.getText().toString();
        // Never returns null: an empty field yields the empty string.
        return TextUtils.isEmpty(s) ? "" : s;
    }

    public String getAttrCode() {
        // Read straight from the attribute given to the constructor, so it identifies which
        // attribute this field's value belongs to.
        return attr.attrCode;
    }

    public int getAttrScreenComp() {
        return attr.screenComp;
    }

    @Override
    public void setError(boolean error) {
        // Recolors the label, text and underline together but leaves the message view untouched;
        // setErro also updates the message.
        if (error) {
            textView.setTextColor(context.getResources().getColor(R.color.background_color_red));
            editText.setTextColor(context.getResources().getColor(R.color.background_color_red));
            viewEdit.setBackgroundColor(context.getResources().getColor(R.color.background_color_red));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.text_color_dark_black));
            editText.setTextColor(context.getResources().getColor(R.color.text_color_dark_black));
            viewEdit.setBackgroundColor(context.getResources().getColor(R.color.text_color_dark_black));
        }
    }

    /**
     * With false, the message argument is ignored; the message view is emptied and hidden.
     */
    public void setErro(boolean b, String erro) {
        if (b) {
            textView.setTextColor(context.getResources().getColor(R.color.background_color_red));
            editText.setTextColor(context.getResources().getColor(R.color.background_color_red));
            viewEdit.setBackgroundColor(context.getResources().getColor(R.color.background_color_red));
            tvErro.setText(erro);
            tvErro.setVisibility(VISIBLE);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.text_color_dark_black));
            editText.setTextColor(context.getResources().getColor(R.color.text_color_dark_black));
            viewEdit.setBackgroundColor(context.getResources().getColor(R.color.text_color_dark_black));
            tvErro.setText("");
            tvErro.setVisibility(GONE);
        }
    }
}
