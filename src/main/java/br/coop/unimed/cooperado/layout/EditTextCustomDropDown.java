package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;

/**
 * Selection field for one dynamic registration-update attribute, reusing layout_edit_text_custom.
 * The EditText cannot be typed into and the dropdown button is shown, so a value is chosen
 * elsewhere and written with setText.
 */
public class EditTextCustomDropDown extends RelativeLayoutCustom {

    private RelativeLayout relativeLayout;
    private LinearLayout mLlEditText;
    private EditText editText;
    private ProgressBar progressBar;
    private ImageButton btnDown;

    /**
     * Construtor
     *
     * @param context  Context
     * @param marginTop margin value for top
     * @param attr attr with data do view
     */
    public EditTextCustomDropDown(Context context, int marginTop, AtualizacaoCadastralEntity.Data.attrs attr) {
        // context, marginTop and attr are inherited fields and must be set before init() reads
        // them.
        super(context);
        this.context = context;
        this.marginTop = marginTop;
        this.attr = attr;
        init();
    }

    /**
     * Inicializa componentes
     */
    private void init() {

        //Infla o layout do componente
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_edit_text_custom, this, true);

        //Seta margin top
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, marginTop, 0, 0);
        view.setLayoutParams(params);

        mLlEditText = (LinearLayout) view.findViewById(R.id.ll_edit_text);
        textView = (TextView) view.findViewById(R.id.label);
        editText = (EditText) view.findViewById(R.id.edit);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        btnDown = (ImageButton) view.findViewById(R.id.btn_down);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.container_edit_text_custom);

        // The attribute entry is stored as the EditText's tag, so code holding only the EditText
        // can tell which attribute it edits.
        editText.setTag(attr);
        setDown();
        // Focus and cursor are off so the field cannot be typed into, and the container is made
        // clickable to receive taps.
        setEnable(false);
        setClickable(true);
        // The plain value is in sp, so 14 means 14sp.
        setTextSize(14);

        // attrReq 1 marks a required field; for example, "Plano" becomes "Plano*".
        String strLabel = (attr.attrReq == 1 ? attr.attrName +"*" : attr.attrName);
        setLabel(strLabel);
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
     * Seta o tamanho da Font
     *
     * @param size tamanho em sp
     */
    public void setTextSize(int size) {
        editText.setTextSize(size);
    }

    public void setImage(int resId) {
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * Same effect as setEnable(false): no focus or cursor, and the view stays enabled.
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

    public void setEnableBackground(boolean enable) {
        mLlEditText.setBackgroundResource(enable ? R.drawable.background_edit_text_custom_enable : R.drawable.background_edit_text_custom);
        relativeLayout.setEnabled(enable);
    }

    /**
     * Seta a image button de dropdown
     *
     * @param resId inteiro id da imagem
     */
    public void setImageDown(int resId) {
        btnDown.setImageResource(resId);
        // Tints the icon grey whatever colours the drawable has.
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
        progressBar.setVisibility(VISIBLE);
        editText.setTextColor(context.getResources().getColor(R.color.text_color_grey_litle));
        // The wait message replaces the current text. stopProgressBar then sets it to "", so a
        // previously chosen value is removed.
        setText(context.getString(R.string.wait));
    }

    /**
     * Parar o componente progressBar
     */
    public void stopProgressBar() {
        progressBar.setVisibility(GONE);
        editText.setTextColor(context.getResources().getColor(android.R.color.black));
        setText("");
    }

    /**
     * The trailing underscore keeps this apart from View.setSaveEnabled, which would act on this
     * container.
     */
    public void setSaveEnabled_(boolean enabled) {
        editText.setSaveEnabled(enabled);
    }

    /**
     * Seta o label
     *
     * @param label String
     */
    public void setLabel(String label) {
        // A null label hides the label view. A non-null label does not make it visible again.
        if (label != null)
            textView.setText(label);
        else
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
        // Bold is checked before italic, so a bold italic face gets the bold file. A new Typeface
        // is loaded on each call.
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
     * Seta função do teclado
     *
     * @param action action
     */
    public void setImeOptions(int action) {
        editText.setImeOptions(action);
    }

    @Override
    public String getDados() {
        // Returns the selected text. An empty field gives "".
        String s = editText.getText().toString();
        return TextUtils.isEmpty(s) ? "" : s;
    }
}
