/*
 * Builds a form question as a row of ButtonSelectIconCustom icons, one for each option of attr, in
 * either single-choice or rating mode. Icons report clicks through onClick, and removeSelecao then
 * redraws the whole row. Single-choice mode keeps only the clicked icon. Rating mode lights every
 * icon up to the clicked one and shows that option's name in label_resposta, which is visible only
 * in rating mode. getRating tells the icons which mode applies. setItemSelected restores a stored
 * answer and getDados writes the current one as indexes joined by ";".
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;

public class ButtonSelectIconGroupCustom extends RelativeLayoutCustom implements ButtonSelectIconCustom.IButtonSelectIconCustomCaller {

    /**
     * False means single choice. True means a scale on which every icon up to the chosen one is
     * lit.
     */
    private boolean rating = false;
    private LinearLayout respostas;
    private TextView label_resposta;

    public ButtonSelectIconGroupCustom(Context context, boolean rating, AtualizacaoCadastralEntity.Data.attrs attr) {
        super(context);
        this.context = context;
        this.attr = attr;
        this.rating = rating;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_button_select_icon_group_custom, this, true);

        textView = (TextView) view.findViewById(R.id.pergunta);
        label_resposta = (TextView) view.findViewById(R.id.texto_resposta);
        respostas = (LinearLayout) view.findViewById(R.id.container_resposta);

        String label = (attr.attrReq == 1) ? attr.attrName + "*" : attr.attrName;
        textView.setText(label);
        label_resposta.setVisibility(rating ? VISIBLE : GONE);
        respostas.removeAllViews();
        int position = 0;
        for (AtualizacaoCadastralEntity.Data.attrs.options option : attr.options) {
            ButtonSelectIconCustom buttonSelectCustom = new ButtonSelectIconCustom(context, position, option, this);
            respostas.addView(buttonSelectCustom);
            position++;
        }
    }

    @Override
    public void onClick(int position) {
        removeSelecao(position);
    }

    /**
     * Rating example with five icons: position 2 lights icons 0 to 2, unlights 3 and 4, and shows
     * option 2's name. Position -1 unlights every icon and clears the label. In single-choice mode
     * the icon at position keeps whatever state its own click gave it.
     */
    private void removeSelecao(int position) {
        if (!rating) {
            int cont = respostas.getChildCount();
            for (int i = 0; i < cont; i++) {
                if (i != position) {
                    ButtonSelectIconCustom childAt = (ButtonSelectIconCustom) respostas.getChildAt(i);
                    childAt.setSelecionado(false);
                }
            }
        } else {
            if (position < 0)
                label_resposta.setText("");
            int cont = respostas.getChildCount();
            for (int i = 0; i < cont; i++) {
                ButtonSelectIconCustom childAt = (ButtonSelectIconCustom) respostas.getChildAt(i);
                if (i <= position) {
                    childAt.setSelecionado(true);
                } else {
                    childAt.setSelecionado(false);
                }
                if (position == i) {
                    label_resposta.setText(childAt.getLabelResposta());
                }
            }
        }
    }

    /**
     * data holds child indexes separated by ";". Each index is applied in turn through
     * removeSelecao; without rating the last one decides the result, with rating the highest one
     * does. In rating mode "1;3" ends with icons 0 to
     * 3 lit. A non-numeric entry makes Integer.valueOf throw NumberFormatException.
     */
    public void setItemSelected(String data) {
        if (!TextUtils.isEmpty(data)) {
            String[] ids = data.split(";");
            if (ids != null && ids.length > 0) {
                int cont = respostas.getChildCount();
                int maior = -1;
                for (String id : ids) {
                    int index = Integer.valueOf(id);
                    // getDados lists indexes highest first, so its rating output, such as "2;1;0",
                    // applies 2 and skips the rest.
                    if (rating && index < maior)
                        continue;
                    maior = index;
                    // An index equal to the child count gives a null child. The instanceof test
                    // skips it, and removeSelecao still runs.
                    if (index <= cont) {
                        View childAt = respostas.getChildAt(index);
                        if (childAt instanceof ButtonSelectIconCustom) {
                            ButtonSelectIconCustom check = (ButtonSelectIconCustom) childAt;
                            check.setSelecionado(true);
                        }
                    }
                    removeSelecao(index);
                }
            } else {
                // This branch runs only when data holds nothing but ";" characters, and
                // Integer.valueOf then throws NumberFormatException.
                int cont = respostas.getChildCount();
                int index = Integer.valueOf(data);
                if (index <= cont) {
                    View childAt = respostas.getChildAt(index);
                    if (childAt instanceof ButtonSelectIconCustom) {
                        ButtonSelectIconCustom buttonSelectCustom = (ButtonSelectIconCustom) childAt;
                        buttonSelectCustom.setSelecionado(true);
                    }
                    removeSelecao(index);
                }
            }
        }
    }

    @Override
    public String getDados() {
        String ids = "";
        String data = "";
        int cont = respostas.getChildCount();
        for (int i = cont-1; i >= 0; i--) {
            View childAt = respostas.getChildAt(i);
            if (childAt instanceof ButtonSelectIconCustom) {
                ButtonSelectIconCustom buttonSelectCustom = (ButtonSelectIconCustom) childAt;
                if (buttonSelectCustom.isChecked()) {
                    ids = data;
                    if (!TextUtils.isEmpty(ids))
                        ids += ";";
                    ids += String.valueOf(i);
                }
                data = ids;
            }
        }
        if (!TextUtils.isEmpty(data))
            ids = data;
        return ids;
    }

    public String getAttrCode() {
        return attr.attrCode;
    }

    @Override
    public boolean getRating() {
        return rating;
    }

}
