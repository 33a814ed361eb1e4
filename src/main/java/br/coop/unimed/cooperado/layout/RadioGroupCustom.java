/*
 * Builds a labelled radio-button question from a list of option texts and reports the chosen
 * answer as its index. The constructor stores context, top margin and attribute on the base-class
 * fields before inflating, because init reads all three. The label, the required flag and the base
 * setError share the inflated label view, and the index read back by getDados is the same
 * zero-based index that setItemSelected takes.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;

import java.util.List;

public class RadioGroupCustom extends RelativeLayoutCustom {

    private RadioGroup radioGroup;

    public RadioGroupCustom(Context context, int marginTopper, List<String> opcoes,
                            AtualizacaoCadastralEntity.Data.attrs attributes) {
        super(context);

        this.context = context;
        this.marginTop = marginTopper;
        this.attr = attributes;
        init(opcoes);
    }

    private void init(List<String> opcoes) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View currentView = inflater.inflate(R.layout.layout_radio_group_custom, this, true);

        this.textView = (TextView) currentView.findViewById(R.id.label);

        String label = attr.attrName;

        // A required attribute (attrReq 1) gets an asterisk, so a name "Phone" is shown as
        // "Phone*".
        if (this.attr.attrReq == 1) {
            label += "*";
        }

        this.textView.setText(label);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Only the label view gets the top margin and 3-pixel side margins; the inflated root
        // keeps its own parameters.
        params.setMargins(3, this.marginTop, 3, 0);

        this.textView.setLayoutParams(params);

        this.radioGroup = (RadioGroup) currentView.findViewById(R.id.container_radio);

        // Buttons are added in list order, so option i becomes child i and an index read back maps
        // to opcoes.get(i).
        for (String opcao : opcoes) {
            RadioButton radioButton = new RadioButton(this.context);
            radioButton.setText(opcao);
            this.radioGroup.addView(radioButton);
        }

    }

    @Override
    public void setEnabled(boolean ativo) {
        // Toggles each button individually; the group and its label are not changed.
        int totalChidren = this.radioGroup.getChildCount();
        for (int i = 0; i < totalChidren; i++) {
            View view = this.radioGroup.getChildAt(i);
            if (view instanceof RadioButton) {
                ((RadioButton) view).setEnabled(ativo);
            }
        }
    }

    public void setItemSelected(Integer codigoSelecao) {

        int totalChildren = this.radioGroup.getChildCount();

        if (codigoSelecao <= totalChildren) {
            // An index equal to the child count gives null from getChildAt, which the instanceof
            // check then skips.
            View view = this.radioGroup.getChildAt(codigoSelecao);

            if (view instanceof RadioButton) {
                ((RadioButton) view).setChecked(true);
            }
        }
    }

    @Override
    public String getDados() {
        int totalChidren = this.radioGroup.getChildCount();

        // Returns the first checked index as text, e.g. "1" when the second option is checked, and
        // "" when none is.
        for (int i = 0; i < totalChidren; i++) {
            View view = this.radioGroup.getChildAt(i);

            if (view instanceof RadioButton) {
                if (((RadioButton) view).isChecked()) {
                    return String.valueOf(i);
                }
            }

        }

        return "";
    }

    public String getAttrCode() {
        return this.attr.attrCode;
    }

}
