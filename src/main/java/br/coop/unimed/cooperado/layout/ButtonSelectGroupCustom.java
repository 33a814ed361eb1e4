/*
 * Builds one form question as a row of ButtonSelectCustom choices, one for each option of attr, in
 * either single-choice or multiple-choice mode. Each child reports its clicks back through
 * onClick, and in single-choice mode that clears every other child. setItemSelected restores a
 * stored answer and getDados writes out the current one, both as child indexes joined by ";". The
 * output of getDados can therefore be passed back into setItemSelected.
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

public class ButtonSelectGroupCustom extends RelativeLayoutCustom implements ButtonSelectCustom.IButtonSelectCustomCaller {

    /**
     * When true, several options can stay selected at once. When false, a click or a restored
     * index clears every other child.
     */
    private boolean multiple;
    private LinearLayout respostas;

    public ButtonSelectGroupCustom(Context context, boolean multiple, AtualizacaoCadastralEntity.Data.attrs attr) {
        super(context);
        this.context = context;
        this.attr = attr;
        this.multiple = multiple;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_button_select_group_custom, this, true);

        textView = (TextView) view.findViewById(R.id.pergunta);
        respostas = (LinearLayout) view.findViewById(R.id.container_resposta);

        // A required attribute, one with an attrReq of 1, gets a trailing asterisk on its question
        // text.
        String label = (attr.attrReq == 1) ? attr.attrName + "*" : attr.attrName;
        textView.setText(label);
        // Clearing the container first keeps each child's index equal to its option's position,
        // which setItemSelected and getDados both rely on.
        respostas.removeAllViews();
        int position = 0;
        for (AtualizacaoCadastralEntity.Data.attrs.options option : attr.options) {
            ButtonSelectCustom buttonSelectCustom = new ButtonSelectCustom(context, position, option, this);
            respostas.addView(buttonSelectCustom);
            position++;
        }
    }

    @Override
    public void onClick(int position) {
        removeSelecao(position);
    }

    /**
     * Children are cast without a check because init adds only ButtonSelectCustom views. The child
     * at position keeps whatever state it already has.
     */
    private void removeSelecao(int position) {
        if (!multiple) {
            int cont = respostas.getChildCount();
            for (int i = 0; i < cont; i++) {
                if (i != position) {
                    ButtonSelectCustom childAt = (ButtonSelectCustom) respostas.getChildAt(i);
                    childAt.setSelecionado(false);
                }
            }
        }
    }


    /**
     * Selects each listed index and runs removeSelecao after it, so in single-choice mode only the
     * last index stays selected: "0;2" leaves just child 2. An index equal to the child count
     * gives a null child, which the instanceof test skips.
     */
    public void setItemSelected(String data) {
        if (!TextUtils.isEmpty(data)) {
            String[] ids = data.split(";");
            if (ids != null && ids.length > 0) {
                int cont = respostas.getChildCount();
                for (String id : ids) {
                    int index = Integer.valueOf(id);
                    if (index <= cont) {
                        View childAt = respostas.getChildAt(index);
                        if (childAt instanceof ButtonSelectCustom) {
                            ButtonSelectCustom check = (ButtonSelectCustom) childAt;
                            check.setSelecionado(true);
                        }
                    }
                    removeSelecao(index);
                }
            } else {
                // This branch runs only when split yields no entries, which happens when data
                // holds nothing but ";" characters. Integer.valueOf then throws
                // NumberFormatException.
                int cont = respostas.getChildCount();
                int index = Integer.valueOf(data);
                if (index <= cont) {
                    View childAt = respostas.getChildAt(index);
                    if (childAt instanceof ButtonSelectCustom) {
                        ButtonSelectCustom buttonSelectCustom = (ButtonSelectCustom) childAt;
                        buttonSelectCustom.setSelecionado(true);
                    }
                    removeSelecao(index);
                }
            }
        }
    }

    @Override
    public String getDados() {
        // Joins the indexes of checked children in ascending order. With children 1 and 3 checked,
        // i=1 gives "1" and i=3 gives "1;3". With nothing checked the result is the empty string.
        String ids = "";
        String data = "";
        int cont = respostas.getChildCount();
        for (int i = 0; i < cont; i++) {
            View childAt = respostas.getChildAt(i);
            if (childAt instanceof ButtonSelectCustom) {
                ButtonSelectCustom buttonSelectCustom = (ButtonSelectCustom) childAt;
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

}
