/*
 * A compound Android form field for a Brazilian postal code (CEP) that masks typed digits as
 * "NNNNN-NNN" and, once eight digits are present, asks the hosting activity's globals to look the
 * code up, then fills state, city, street and neighborhood fields from the reply. The constructor
 * inflates the layout in init, wires clear buttons and focus-driven watchers, then applies XML
 * attributes, so the XML hint wins over the attribute hint. Two flags shared by the CEP watcher,
 * isUpdating and altera, stop the watcher's own setText calls from reformatting twice or
 * triggering a second lookup. Results are read back through getDados for the CEP and
 * getDadosExtras for the address parts.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;
import br.coop.unimed.cooperado.entity.CEPAutocompletarEntity;
import br.coop.unimed.cooperado.helper.IGetCEPAutocompletarEntity;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class EditTextCEPAutocompletarCustom extends RelativeLayoutCustom {

    /**
     * Set just before the CEP watcher calls setText on itself, so the nested afterTextChanged that
     * setText fires returns at once and resets the flag instead of reformatting again.
     */
    private boolean isUpdating;
    /**
     * When false, the next formatting pass skips the lookup and sets this back to true; it is
     * cleared only right before the returned CEP is written into the field, so that write cannot
     * start another request.
     */
    private boolean altera;
    private TextViewCustom tvLabel, tvLabelUf, tvLabelMunicipio, tvLabelRua, tvLabelBairro, tvLabelNumero, tvLabelComplemento,
            tvErro;
    private EditText editText, editUf, editMunicipio, editRua, editBairro, editNumero, editComplemento;
    /**
     * Receives every non-null lookup result, success or failure, and the "don't know the CEP" tap.
     */
    private IGetCEPAutocompletarEntity iGetAutoComplete;
    private View viewEdit, viewEditUf, viewEditMunicipio, viewEditRua, viewEditBairro, viewEditNumero, viewEditComplemento;
    private ImageView imgClear, imgClearNumero, imgClearComplemento;
    /**
     * Container for the address fields, hidden until the first non-null lookup result arrives.
     */
    private ConstraintLayout clRetorno;
    /**
     * Each flag makes sure the matching clear-icon watcher is attached only on the first focus
     * gain, so refocusing does not stack duplicate watchers.
     */
    private boolean watcherCepAdded, watcherNumeroAdded, watcherComplementoAdded;
    // por causa da mascara do edit text para manter a mesma posiçao.
    private int[] positioning = new int[]{0, 1, 2, 3, 4, 5, 7, 8, 9};
    /**
     * Digit count of a full CEP; with positioning it places the cursor, e.g. 6 digits give
     * "12345-6  " and positioning[6] = 7, right after the sixth digit and past the hyphen.
     */
    final int maxNumberLength = 8;

    public EditTextCEPAutocompletarCustom(Context context) {
        super(context);
        altera = true;
        this.context = context;
        init();
    }

    /**
     * marginTop and attr must be assigned before init runs, since init reads both for the layout
     * margin and the label and hint.
     */
    public EditTextCEPAutocompletarCustom(Context context, AttributeSet attrs, final int marginTop, AtualizacaoCadastralEntity.Data.attrs attr, IGetCEPAutocompletarEntity iGetAutoComplete) {
        super(context);
        altera = true;

        this.context = context;
        this.marginTop = marginTop;
        this.attr = attr;
        this.iGetAutoComplete = iGetAutoComplete;
        init();
        applyXmlAttributes(attrs);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.layout_edit_text_cep_autocompletar, this, true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Offsets the whole inflated block from the field above it; in the one-argument
        // constructor marginTop keeps whatever value the base class gives it.
        params.setMargins(0, marginTop, 0, 0);
        view.setLayoutParams(params);

        editText = (EditText) view.findViewById(R.id.edit_texto);
        tvLabel = (TextViewCustom) view.findViewById(R.id.tv_label);
        tvLabelUf = (TextViewCustom) view.findViewById(R.id.tv_label_uf);
        tvLabelMunicipio = (TextViewCustom) view.findViewById(R.id.tv_label_municipio);
        tvLabelRua = (TextViewCustom) view.findViewById(R.id.tv_label_rua);
        tvLabelBairro = (TextViewCustom) view.findViewById(R.id.tv_label_bairro);
        tvLabelNumero = (TextViewCustom) view.findViewById(R.id.tv_label_numero);
        tvLabelComplemento = (TextViewCustom) view.findViewById(R.id.tv_label_complemento);
        tvErro = (TextViewCustom) view.findViewById(R.id.tv_erro);

        viewEdit = view.findViewById(R.id.viewEdit);
        viewEditUf = view.findViewById(R.id.viewUf);
        viewEditMunicipio = view.findViewById(R.id.viewMunicipio);
        viewEditRua = view.findViewById(R.id.viewRua);
        viewEditBairro = view.findViewById(R.id.viewBairro);
        viewEditNumero = view.findViewById(R.id.viewNumero);
        viewEditComplemento = view.findViewById(R.id.viewComplemento);

        imgClear = (ImageView) view.findViewById(R.id.img_clear);
        imgClearNumero = (ImageView) view.findViewById(R.id.img_clear_numero);
        imgClearComplemento = (ImageView) view.findViewById(R.id.img_clear_complemento);

        clRetorno = (ConstraintLayout) view.findViewById(R.id.cl_retorno);

        editUf = (EditText) view.findViewById(R.id.edit_uf);
        editMunicipio = (EditText) view.findViewById(R.id.edit_municipio);
        editRua = (EditText) view.findViewById(R.id.edit_rua);
        editBairro = (EditText) view.findViewById(R.id.edit_bairro);
        editNumero = (EditText) view.findViewById(R.id.edit_numero);
        editComplemento = (EditText) view.findViewById(R.id.edit_complemento);

        // Required attributes (attrReq == 1) get a trailing "*" on the label. The one-argument
        // constructor has no attribute, so the label and hint stay empty.
        if (attr != null) {
            tvLabel.setText((attr.attrReq == 1 ? attr.attrName + "*" : attr.attrName));
            editText.setHint((!TextUtils.isEmpty(attr.attrHint) ? attr.attrHint : ""));
        }

        imgClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        imgClearNumero.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editNumero.setText("");
            }
        });

        imgClearComplemento.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editComplemento.setText("");
            }
        });
        view.findViewById(R.id.tv_nao_sabe_cep).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iGetAutoComplete.onClickNaoSabeCEP();
            }
        });

        // Losing focus hides the clear icon; the watcher that shows it again is attached lazily on
        // first focus.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    imgClear.setVisibility(GONE);
                } else {
                    if (watcherCepAdded) return;
                    watcherCepAdded = true;
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // A field made non-focusable through setEditOpenDialog or
                            // setEnable(false) never shows its clear icon, even when its text
                            // changes.
                            if (editText.isFocusable()) {
                                if (s.length() > 0) {
                                    imgClear.setVisibility(VISIBLE);
                                } else {
                                    imgClear.setVisibility(GONE);
                                }
                            }

                        }
                    });
                }
            }
        });

        editNumero.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    imgClearNumero.setVisibility(GONE);
                } else {
                    if (watcherNumeroAdded) return;
                    watcherNumeroAdded = true;
                    editNumero.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (editNumero.isFocusable()) {
                                if (s.length() > 0) {
                                    // Typing a number also restores the normal colors, undoing the
                                    // red that validaPreechimento(true) applies to an empty
                                    // number.
                                    tvLabelNumero.setTextColor(context.getResources().getColor(R.color.text_color_dark_black));
                                    editNumero.setTextColor(context.getResources().getColor(R.color.text_color_dark_black));
                                    viewEditNumero.setBackgroundColor(context.getResources().getColor(R.color.text_color_dark_black));
                                    imgClearNumero.setVisibility(VISIBLE);
                                } else {
                                    imgClearNumero.setVisibility(GONE);
                                }
                            }

                        }
                    });
                }
            }
        });

        editComplemento.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    imgClearComplemento.setVisibility(GONE);
                } else {
                    if (watcherComplementoAdded) return;
                    watcherComplementoAdded = true;
                    editComplemento.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (editComplemento.isFocusable()) {
                                if (s.length() > 0) {
                                    imgClearComplemento.setVisibility(VISIBLE);
                                } else {
                                    imgClearComplemento.setVisibility(GONE);
                                }
                            }

                        }
                    });
                }
            }
        });

        // The masking and lookup watcher, attached once at construction, unlike the focus-driven
        // clear-icon watchers.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                if (text.length() > 0) {
                    // Any non-empty text clears the red error colors, but tvErro's message is left
                    // as is; only setErro(false, ...) hides it.
                    setError(false);
                }

                String originalString = text.toString();
                // This is the nested call caused by the setText below; it consumes the flag and
                // leaves the text untouched.
                if (isUpdating) {
                    isUpdating = false;
                    return;
                }

                // Keeps only digits, so the hyphen and padding spaces from the previous mask are
                // dropped; e.g. "0131 -   " plus a typed "0" becomes "01310".
                String str = originalString.replaceAll("[^0-9]*", "");
                if (str.length() > maxNumberLength) {
                    str = str.substring(0, maxNumberLength);
                }

                // Digit count, after truncation to at most eight, used both as the index into
                // positioning and as the trigger for the lookup.
                int position = str.length();
                String number = padNumber(str, maxNumberLength);

                // Padding guarantees eight characters, so both substrings are always in range;
                // e.g. "01310" pads to "01310   " and is shown as "01310-   " with the cursor at
                // positioning[5] = 5.
                str = number.substring(0, 5) + "-" + number.substring(5, 8);
                isUpdating = true;

                // With no digits the mask would be blanks and a hyphen; when a hint exists the
                // field is emptied instead so the hint shows. This setText also goes through the
                // isUpdating early return.
                if ((str.equals("     -   ")) && !TextUtils.isEmpty(editText.getHint())) {
                    editText.setText("");
                } else {
                    editText.setText(str);
                    editText.setSelection(positioning[position]);

                    if (altera) {
                        // The lookup fires only on a complete eight-digit CEP; position can never
                        // exceed eight because of the truncation above.
                        if (position >= 8) {
                            ((ProgressAppCompatActivity) context).showProgressWheel();
                            ((ProgressAppCompatActivity) context).mGlobals.getDadosCEP(context, str, new IGetCEPAutocompletarEntity() {
                                @Override
                                public void onGetCEPEntity(CEPAutocompletarEntity entity) {
                                    ((ProgressAppCompatActivity) context).hideProgressWheel();

                                    // A null entity only hides the progress wheel; address fields
                                    // and errors stay as they were.
                                    if (entity != null) {
                                        if (entity.Result == 1) {
                                            iGetAutoComplete.onGetCEPEntity(entity);
                                            clRetorno.setVisibility(VISIBLE);
                                            editUf.setText(entity.Data.uf);
                                            editMunicipio.setText(entity.Data.cidade);
                                            editRua.setText(entity.Data.logradouro);
                                            editBairro.setText(entity.Data.bairro);
                                            setErro(false, "");
                                            // With false the number field is not checked, so this
                                            // call changes no colors and returns true.
                                            validaPreechimento(false);
                                            // Cleared right before rewriting the field with the
                                            // server's CEP: that write runs the watcher again,
                                            // which formats it and then resets altera to true
                                            // through the else branch below instead of querying
                                            // again.
                                            altera = false;
                                            editText.setText(entity.Data.cep);
                                        } else {
                                            // A failed lookup still reaches the listener and shows
                                            // the container, but the address fields are cleared,
                                            // and the error text appears only when the server sent
                                            // a message.
                                            iGetAutoComplete.onGetCEPEntity(entity);
                                            clRetorno.setVisibility(VISIBLE);
                                            editUf.setText("");
                                            editMunicipio.setText("");
                                            editRua.setText("");
                                            editBairro.setText("");
                                            if (entity.Message != null) {
                                                setErro(true, entity.Message);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onClickNaoSabeCEP() {

                                }

                            });
                        }
                    } else {
                        altera = true;
                    }
                }
            }
        });
    }

    private void applyXmlAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet,
                R.styleable.EditTextCustom);

        // Styleable entries are read by index within EditTextCustom: 4 is the hint, 11 the text
        // size, 1 and 2 the left and right drawables.
        final String hint = typedArray.getString(4);
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }

        typedArray.getString(7);
        final String minText = typedArray.getString(11);
        // The size string is parsed as an integer for the positive check and then as a float, so a
        // value such as "14" is applied as 14sp; a non-integer string makes parseInt throw.
        if (!TextUtils.isEmpty(minText) && Integer.parseInt(minText) > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(minText));
        }

        final Drawable drawableRight = typedArray.getDrawable(2);
        final Drawable drawableLeft = typedArray.getDrawable(1);

        if ((drawableRight != null) || (drawableLeft != null)) {
            editText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRight, null);

            if (drawableLeft != null) {
                // Padding of 10 pixels is added only when there is a left drawable.
                editText.setCompoundDrawablePadding(10);
            }
        }
        // The TypedArray goes back to the pool once all entries are read; reading it after this
        // line would be invalid.
        typedArray.recycle();
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public String getDados() {
        String dado = editText.getText().toString();

        if (TextUtils.isEmpty(dado)) {
            dado = "";
        }
        return dado;
    }

    /**
     * Builds six code/answer pairs in a fixed order: UF, city, street, neighborhood, number and
     * complement. Each code is attr.attrCode plus a suffix, e.g. attrCode "END" gives "END_UF" and
     * "END_NUMERO". It reads attr, so it relies on an instance built with an attribute.
     */
    public List<ValorExtra> getDadosExtras() {
        List<ValorExtra> valorExtra = new ArrayList<>();
        ValorExtra dado = new ValorExtra();
        dado.code = attr.attrCode + "_UF";
        dado.resposta = editUf.getText().toString();
        valorExtra.add(dado);
        dado = new ValorExtra();
        dado.code = attr.attrCode + "_MUNICIPIO";
        dado.resposta = editMunicipio.getText().toString();
        valorExtra.add(dado);
        dado = new ValorExtra();
        dado.code = attr.attrCode + "_RUA";
        dado.resposta = editRua.getText().toString();
        valorExtra.add(dado);
        dado = new ValorExtra();
        dado.code = attr.attrCode + "_BAIRRO";
        dado.resposta = editBairro.getText().toString();
        valorExtra.add(dado);
        dado = new ValorExtra();
        dado.code = attr.attrCode + "_NUMERO";
        dado.resposta = editNumero.getText().toString();
        valorExtra.add(dado);
        dado = new ValorExtra();
        dado.code = attr.attrCode + "_COMPLEMENTO";
        dado.resposta = editComplemento.getText().toString();
        valorExtra.add(dado);

        return valorExtra;
    }

    public void setText(String texto) {
        // Text set here goes through the masking watcher, so a full eight-digit value also
        // triggers a lookup while altera is true.
        editText.setText(texto);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setTextSize(int tamanho) {
        // Uses TextView's default unit, scaled pixels.
        editText.setTextSize(tamanho);
    }

    public void setImage(int codigo) {
        // Sets only a right-side drawable by resource id, removing any left drawable set from XML.
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, codigo, 0);
    }

    /**
     * Makes the CEP field unfocusable and hides the cursor, so taps do not bring up the keyboard
     * and the clear icon no longer appears.
     */
    public void setEditOpenDialog() {
        if (editText != null) {
            editText.setCursorVisible(false);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
    }

    public void setEnable(boolean enable) {
        if (editText != null) {
            editText.setCursorVisible(enable);
            editText.setFocusable(enable);
            editText.setFocusableInTouchMode(enable);
        }
    }

    public void setHint(String hint) {
        if (hint != null) {
            editText.setHint(hint);
        }
    }

    @Override
    public void setError(boolean error) {
        // Changes only colors of the CEP label, text and underline; the message under the field is
        // handled by setErro.
        if (error) {
            tvLabel.setTextColor(context.getResources().getColor(R.color.background_color_red));
            editText.setTextColor(context.getResources().getColor(R.color.background_color_red));
            viewEdit.setBackgroundColor(context.getResources().getColor(R.color.background_color_red));
        } else {
            tvLabel.setTextColor(context.getResources().getColor(R.color.text_color_dark_black));
            editText.setTextColor(context.getResources().getColor(R.color.text_color_dark_black));
            viewEdit.setBackgroundColor(context.getResources().getColor(R.color.text_color_dark_black));
        }
    }

    /**
     * Like setError, but also sets and shows the message under the field when true, and empties
     * and hides it when false.
     */
    public void setErro(boolean error, String message) {
        if (error) {
            tvLabel.setTextColor(context.getResources().getColor(R.color.background_color_red));
            editText.setTextColor(context.getResources().getColor(R.color.background_color_red));
            viewEdit.setBackgroundColor(context.getResources().getColor(R.color.background_color_red));
            tvErro.setText(message);
            tvErro.setVisibility(VISIBLE);
        } else {
            tvLabel.setTextColor(context.getResources().getColor(R.color.text_color_dark_black));
            editText.setTextColor(context.getResources().getColor(R.color.text_color_dark_black));
            viewEdit.setBackgroundColor(context.getResources().getColor(R.color.text_color_dark_black));
            tvErro.setText("");
            tvErro.setVisibility(GONE);
        }
    }

    /**
     * Appends spaces until the string reaches maxLength; longer input is returned as is, so
     * callers truncate first. E.g. "123" with 8 gives "123" followed by five spaces.
     */
    protected String padNumber(String number, int maxLength) {
        number = new String(number);
        int numberLength = number.length();

        for (int i = 0; i < (maxLength - numberLength); i++) {
            number += " ";
        }

        return number;
    }

    /**
     * Only checks the number field when retornoFalse is true: an empty number turns its label,
     * text and underline red and returns false; otherwise colors are reset and it returns true.
     * With false it touches nothing and returns true.
     */
    public boolean validaPreechimento(boolean retornoFalse) {
        boolean retorno = true;

        if (retornoFalse) {
            if (editNumero.getText().length() == 0) {
                tvLabelNumero.setTextColor(context.getResources().getColor(R.color.background_color_red));
                editNumero.setTextColor(context.getResources().getColor(R.color.background_color_red));
                viewEditNumero.setBackgroundColor(context.getResources().getColor(R.color.background_color_red));
                retorno = false;
            } else {
                tvLabelNumero.setTextColor(context.getResources().getColor(R.color.text_color_dark_black));
                editNumero.setTextColor(context.getResources().getColor(R.color.text_color_dark_black));
                viewEditNumero.setBackgroundColor(context.getResources().getColor(R.color.text_color_dark_black));
            }
        }
        return retorno;
    }

    public void startProgressBar() {
    }

    public void stopProgressBar() {
    }

    public void setLabel(String label) {

    }

    /**
     * Inner class holding one extra answer: code is the attribute code plus a suffix, resposta the
     * field's text, as built by getDadosExtras.
     */
    public class ValorExtra {
        public String code;
        public String resposta;
    }
}
