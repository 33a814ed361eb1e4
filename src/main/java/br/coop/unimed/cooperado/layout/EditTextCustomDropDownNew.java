/*
 * Builds a labelled dropdown-style text field from a form attribute entry. The constructor stores
 * the context, top margin and attribute on inherited fields. init then inflates the layout, binds
 * the label, edit box, arrow button and underline view, and applies the hint, the required marker
 * and a non-focusable state. Validation feedback goes through setError(boolean), which recolours
 * the label, text and underline; typing any character resets them to the normal colour, and
 * getDados exposes the current text.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;

public class EditTextCustomDropDownNew extends RelativeLayoutCustom {

    private ImageButton btnDown;
    private EditText editText;
    private View viewEdit;

    /**
     * The fields must be assigned before init runs, because init reads context, marginTop and
     * attr.
     */
    public EditTextCustomDropDownNew(Context context, int tamanho, AtualizacaoCadastralEntity.Data.attrs attrs) {
        super(context);
        this.context = context;
        this.marginTop = tamanho;
        this.attr = attrs;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated root to this layout, so the margin params set below
        // apply to that child.
        View v = inflater.inflate(R.layout.layout_edit_text_custom_new, this, true);

        // The top margin comes from the constructor's tamanho value and spaces this field from
        // whatever sits above it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, marginTop, 0, 0);
        v.setLayoutParams(params);

        textView = (TextView) v.findViewById(R.id.label);
        editText = (EditText) v.findViewById(R.id.edit);
        btnDown = (ImageButton) v.findViewById(R.id.btn_down);
        viewEdit = (View) v.findViewById(R.id.viewEdit);

        // The attribute object is stored as the edit box's tag, so code that holds only the
        // EditText can get back to its form attribute.
        editText.setTag(attr);
        editText.setHint(!TextUtils.isEmpty(attr.attrHint) ? attr.attrHint : "");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears the red error state as soon as the field holds at least one character;
                // emptying the field does not set the error again.
                if (editable.length() > 0)
                    setError(false);
            }
        });

        setDown();
        // Starting without a cursor or focus keeps the keyboard from taking the field; the layout
        // itself is made clickable on the next line.
        setEnable(false);
        setClickable(true);

        // When attrReq equals 1 an asterisk is appended, e.g. a name "Phone" is shown as "Phone*".
        setLabel((attr.attrReq == 1) ? attr.attrName + "*" : attr.attrName );
    }

    /**
     * Sets the EditText's built-in error message, which is separate from the colour-based
     * setError(boolean) below.
     */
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

    public void setTextSize(int textSize) {
        editText.setTextSize(textSize);
    }

    public void setImage(int resId) {
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * Has the same effect as setEnable(false): it hides the cursor and blocks focus, so taps do
     * not start text entry.
     */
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

    public void setImageDown(int resId) {
        btnDown.setImageResource(resId);
        // The grey colour is applied with SRC_IN, so the icon keeps its shape but every opaque
        // pixel takes that single colour.
        btnDown.setColorFilter(ContextCompat.getColor(context, R.color.background_color_grey), PorterDuff.Mode.SRC_IN);
        btnDown.setVisibility(View.VISIBLE);
    }

    public void setDown(){
        btnDown.setVisibility(View.VISIBLE);
    }

    public ImageButton getDown() {
        return btnDown;
    }

    public void setSaveEnabled_(boolean enable) {
        editText.setSaveEnabled(enable);
    }

    /**
     * A null label hides the label view; a later non-null call sets the text but does not make the
     * view visible again.
     */
    public void setLabel (String text) {
        if (text != null) {
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void setHint (String hint) {
        if (hint != null) {
            editText.setHint(hint);
        }
    }

    /**
     * Chooses a font asset from the current typeface's style. No typeface or a plain style gives
     * regular, bold gives bold (also when the style is bold italic), and italic alone gives the
     * italic file.
     */
    public void setTypeface() {
        Typeface typeface = editText.getTypeface();
        if (typeface == null)
            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Regular.otf"));
        else if (typeface.isBold())
            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Bold.otf"));
        else if (typeface.isItalic())
            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-RegularItalic.otf"));
        else
            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Regular.otf"));
    }

    public void setImeOptions(int imeOption) {
        editText.setImeOptions(imeOption);
    }

    @Override
    public String getDados() {
        String editValue = editText.getText().toString();
        // Returns the typed text, with empty input given as an empty string.
        return TextUtils.isEmpty(editValue) ? "" : editValue;
    }

    @Override
    public void setError(boolean hasError) {
        // true paints the label, text and underline red; false restores dark black on all three,
        // which is also what typing into the field triggers.
        if (hasError) {
            textView.setTextColor(context.getResources().getColor(R.color.background_color_red));
            editText.setTextColor(context.getResources().getColor(R.color.background_color_red));
            viewEdit.setBackgroundColor(context.getResources().getColor(R.color.background_color_red));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.text_color_dark_black));
            editText.setTextColor(context.getResources().getColor(R.color.text_color_dark_black));
            viewEdit.setBackgroundColor(context.getResources().getColor(R.color.text_color_dark_black));
        }
    }
}
