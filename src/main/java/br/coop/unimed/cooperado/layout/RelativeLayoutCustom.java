/*
 * Base for the dynamic form fields: subclasses fill the shared label, context and attribute fields
 * during their own setup, and the methods here read them to colour errors, report whether an
 * answer is required and supply a default empty answer.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;

public class RelativeLayoutCustom extends RelativeLayout {

    protected int marginTop;
    protected TextView textView;
    protected Context context;
    protected AtualizacaoCadastralEntity.Data.attrs attr;


    public RelativeLayoutCustom(Context context) {
        super(context);
    }

    /**
     * Needs a subclass to have set textView and context first; otherwise it fails with a
     * NullPointerException.
     */
    public void setError(boolean error) {

        if (error) {
            this.textView.setTextColor(this.context.getResources().getColor(R.color.text_color_red));
        } else {
            this.textView.setTextColor(this.context.getResources().getColor(R.color.text_color_grey));
        }
    }

    public boolean getAttrReq() {
        return this.attr != null && this.attr.attrReq == 1;
    }

    public AtualizacaoCadastralEntity.Data.attrs getAttrs() {
        return this.attr;
    }

    public String getDados() {
        return "";
    }
}
