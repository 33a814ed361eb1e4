/*
 * Shows a required-aware question label above a container of answer views and reads or restores
 * selected answers as a semicolon-separated list of child indexes. It declares its own context and
 * attr fields that hide those of RelativeLayoutCustom, so the constructor writes both copies; the
 * base setError, getAttrReq and getAttrs read only the base copies. Click callbacks arrive through
 * the ButtonSelectIconCustom caller interface and clear every other child's selection.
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

public class RatingGroupCustom extends RelativeLayoutCustom implements ButtonSelectIconCustom.IButtonSelectIconCustomCaller {

    private LinearLayout respostas;
    private Context context;
    private AtualizacaoCadastralEntity.Data.attrs attr;

    public RatingGroupCustom(Context context, AtualizacaoCadastralEntity.Data.attrs attributes) {
        super(context);
        this.context = context;
        // Without these base-class assignments setError would dereference a null context and
        // getAttrReq would always answer false.
        super.context = context;
        this.attr = attributes;
        super.attr = attributes;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View currentView = inflater.inflate(R.layout.layout_rating_group_custom, this, true);

        this.textView = (TextView) currentView.findViewById(R.id.pergunta);

        this.respostas = (LinearLayout) currentView.findViewById(R.id.container_resposta);

        String label = this.attr.attrName;

        if (this.attr.attrReq == 1) {
            label += "*";
        }

        this.textView.setText(label);

        // Clearing first guarantees the container holds only the RatingCustom added next, at index
        // 0.
        this.respostas.removeAllViews();

        RatingCustom rating = new RatingCustom(context, 0, this.attr.options);
        this.respostas.addView(rating);

    }

    @Override
    public void onClick(int position) {
        int childCount = this.respostas.getChildCount();

        for (int i = 0; i < childCount; i++) {
            // Skips the clicked index, so that child keeps its state while all others are
            // deselected.
            if (i != position) {
                View view = this.respostas.getChildAt(i);
                ((ButtonSelectIconCustom) view).setSelecionado(false);
            }
        }
    }

    public void setItemSelected(String posicoes) {
        if (!TextUtils.isEmpty(posicoes)) {
            // A value such as "0;2" splits into "0" and "2" and selects children 0 and 2; a part
            // that is not an integer makes Integer.valueOf throw NumberFormatException.
            String[] ids = posicoes.split(";");

            if (ids != null && ids.length > 0) {
                int totalChildren = this.respostas.getChildCount();
                for (String id : ids) {
                    int posicao = Integer.valueOf(id);

                    // A position equal to the child count returns null from getChildAt, and the
                    // instanceof test then does nothing.
                    if (posicao <= totalChildren) {
                        View view = this.respostas.getChildAt(posicao);

                        if (view instanceof ButtonSelectIconCustom) {
                            ((ButtonSelectIconCustom) view).setSelecionado(true);
                        }
                    }
                }
            } else {
                int totalChildren = this.respostas.getChildCount();

                int posicao = Integer.valueOf(posicoes);

                if (posicao <= totalChildren) {
                    View view = this.respostas.getChildAt(posicao);

                    if (view instanceof ButtonSelectIconCustom) {
                        ((ButtonSelectIconCustom) view).setSelecionado(true);
                    }
                }
            }
        }
    }

    @Override
    public String getDados() {
        int totalChildren = this.respostas.getChildCount();

        String resposta = "";

        for (int i = 0; i < totalChildren; i++) {
            View view = this.respostas.getChildAt(i);

            if (view instanceof ButtonSelectIconCustom) {
                if (((ButtonSelectIconCustom) view).isChecked()) {
                    // The separator is added only once an index is already present, so checked
                    // children 0 and 2 give "0;2" and none gives "".
                    resposta += !TextUtils.isEmpty(resposta) ? ";" : "";
                    resposta += String.valueOf(i);
                }
            }
        }

        if (!TextUtils.isEmpty(resposta)) {
            resposta = resposta;
        } else {
            resposta = "";
        }

        return resposta;
    }

    public String getAttrCode() {
        return this.attr.attrCode;
    }

    /**
     * Answers the caller interface's rating query with false.
     */
    @Override
    public boolean getRating() {
        return false;
    }

}
