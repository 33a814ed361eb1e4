/*
 * Builds a form question as a list of CheckBox views, one for each answer text, each tagged with
 * its position. Every check or uncheck, including those made by setItemSelected, is reported to
 * mCaller with that position and the result of getAttrs(). setItemSelected and getDados restore or
 * write out the checked state as child indexes joined by ";". getIdsSelecionado instead writes out
 * the matching option ids from attr.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;
import br.coop.unimed.cooperado.helper.Validacao;

import java.util.List;

public class CheckBoxGroupCustom extends RelativeLayoutCustom {

    /**
     * Receives onClickSelect on every checked-state change, so it must be non-null before any box
     * changes state.
     */
    protected ICheckBoxCustomCaller mCaller;
    private LinearLayout containerCheck;

    public CheckBoxGroupCustom(Context context, int marginTop, List<String> respostas,
                               AtualizacaoCadastralEntity.Data.attrs attr, ICheckBoxCustomCaller mCaller) {
        super(context);
        this.context = context;
        this.marginTop = marginTop;
        this.attr = attr;
        this.mCaller = mCaller;
        init(respostas);
    }

    private void init(List<String> respostas) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_checkbox_group_custom, this, true);

        textView = (TextView) view.findViewById(R.id.label);
        String label = (attr.attrReq == 1) ? attr.attrName + "*" : attr.attrName;
        textView.setText(label);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The label keeps 3 pixels on each side and marginTop pixels above it.
        params.setMargins(3, marginTop, 3, 0);
        textView.setLayoutParams(params);

        int position = 0;
        containerCheck = (LinearLayout) view.findViewById(R.id.container_check);
        for (String resposta : respostas) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(resposta);
            checkBox.setTag(position);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checado) {
                    Integer posicao = (Integer) button.getTag();
                    // A missing tag is reported as position 0.
                    mCaller.onClickSelect(posicao == null ? 0 : posicao, getAttrs());
                }
            });
            containerCheck.addView(checkBox);
            position++;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        int cont = containerCheck.getChildCount();
        for (int i = 0; i < cont; i++) {
            View childAt = containerCheck.getChildAt(i);
            if (childAt instanceof CheckBox) {
                CheckBox check = (CheckBox) childAt;
                check.setEnabled(enabled);
            }
        }
    }

    /**
     * Checks every listed index without unchecking the others, so it adds to the existing state:
     * "0;2" checks boxes 0 and 2. An entry that fails the numeric test becomes -1. getChildAt
     * returns null for -1 and for an index equal to the child count, so those entries are skipped.
     */
    public void setItemSelected(String data) {
        if (!TextUtils.isEmpty(data)) {
            String[] ids = data.split(";");
            if (ids != null && ids.length > 0) {
                int cont = containerCheck.getChildCount();
                for (String id : ids) {
                    int index = -1;
                    if (!TextUtils.isEmpty(id) && Validacao.isNumerico(id)) {
                        index = Integer.valueOf(id);
                    }
                    if (index <= cont) {
                        View childAt = containerCheck.getChildAt(index);
                        if (childAt instanceof CheckBox) {
                            CheckBox check = (CheckBox) childAt;
                            check.setChecked(true);
                        }
                    }
                }
            } else {
                // This branch runs only when data consists solely of ";" characters, which split
                // turns into an empty array.
                int cont = containerCheck.getChildCount();
                int index = -1;
                if (!TextUtils.isEmpty(data) && Validacao.isNumerico(data)) {
                    index = Integer.valueOf(data);
                }
                if (index <= cont) {
                    View childAt = containerCheck.getChildAt(index);
                    if (childAt instanceof CheckBox) {
                        CheckBox check = (CheckBox) childAt;
                        check.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Joins checked boxes the same way getDados does, but uses the optionId at each checked index
     * of attr.options. This assumes the answer list given to the constructor lines up one to one
     * with attr.options; otherwise get(i) can throw IndexOutOfBoundsException.
     */
    public String getIdsSelecionado() {
        String result = "";
        String data = "";
        int cont = containerCheck.getChildCount();
        for (int i = 0; i < cont; i++) {
            View childAt = containerCheck.getChildAt(i);
            if (childAt instanceof CheckBox) {
                CheckBox check = (CheckBox) childAt;
                if(check.isChecked()){
                    result = data;
                    if(!TextUtils.isEmpty(result)){
                        result += ";";
                    }
                    result += attr.options.get(i).optionId;
                }
                data = result;
            }
        }
        if(!TextUtils.isEmpty(data))
            result = data;
        return result;
    }

    @Override
    public String getDados() {
        String result = "";
        String data = "";
        int cont = containerCheck.getChildCount();
        for (int i = 0; i < cont; i++) {
            View childAt = containerCheck.getChildAt(i);
            if (childAt instanceof CheckBox) {
                CheckBox check = (CheckBox) childAt;
                if(check.isChecked()){
                    result = data;
                    if(!TextUtils.isEmpty(result)){
                        result += ";";
                    }
                    result += String.valueOf(i);
                }
                data = result;
            }
        }
        if(!TextUtils.isEmpty(data))
            result = data;
        return result;
    }

    public String getAttrCode() {
        return attr.attrCode;
    }

}
