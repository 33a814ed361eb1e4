/*
 * Wraps a labelled spinner for one attribute, inflated from the update-form spinner layout, with a
 * complementary text view kept hidden by the selection methods. The adapter is set by the caller
 * after construction, and the spinner's selected position indexes the attribute's options list, so
 * both must list items in the same order. The attribute is also attached as the spinner's tag and
 * read back by getTag.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;

public class SpinnerCustomAtualizacao extends RelativeLayoutCustom {

    private Spinner spinner;
    private TextView textoComplementar;
    private ArrayAdapter<String> adapter;

    public SpinnerCustomAtualizacao(Context context, int marginTopper,
                                    AtualizacaoCadastralEntity.Data.attrs attributes) {

        super(context);

        this.context = context;
        this.marginTop = marginTopper;
        this.attr = attributes;
        init();

    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Because attachToRoot is true, inflate returns this view, so the parameters set below
        // give the whole field its top margin.
        View currentView = inflater.inflate(R.layout.layout_spinner_custom_atualizacao, this, true);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(0, this.marginTop, 0, 0);

        currentView.setLayoutParams(params);

        this.textView = (TextView) currentView.findViewById(R.id.label);

        String label = this.attr.attrName;

        if (this.attr.attrReq == 1) {
            label += "*";
        }

        this.textView.setText(label);

        this.textoComplementar = (TextView) currentView.findViewById(R.id.texto_complementar);

        this.spinner = (Spinner) currentView.findViewById(R.id.spinner);
        // The tag lets code that holds only the Spinner find the attribute it belongs to.
        this.spinner.setTag(this.attr);

    }

    public int getSelectedItemPosition() {
        return spinner.getSelectedItemPosition();
    }

    public void setSelection(int posicao) {

        this.spinner.setSelection(posicao);

        // Any selection, valid or not, hides the complementary text.
        this.textoComplementar.setVisibility(GONE);

        if (posicao >= 0) {
            int tamanhoCampos = this.attr.options.size();
        }
    }

    /**
     * Enables or disables the spinner alone; the label and this container are left as they are.
     */
    @Override
    public void setEnabled(boolean ativo) {
        this.spinner.setEnabled(ativo);
    }

    public long getIdSelecionado() {
        // A Spinner with no selection reports -1; that or a position not below options.size()
        // returns 0, e.g. 4 options and position 4 return 0.
        int selectedItem = this.spinner.getSelectedItemPosition();

        if (selectedItem >= 0 && selectedItem < this.attr.options.size()) {
            return this.attr.options.get(selectedItem).optionId;
        } else {
            return 0;
        }

    }

    public AtualizacaoCadastralEntity.Data.attrs.options getOptionSelecionado() {
        int selectedItem = this.spinner.getSelectedItemPosition();

        // Uses the same bounds as getIdSelecionado but returns null outside them.
        if (selectedItem >= 0 && selectedItem < this.attr.options.size()) {
            return this.attr.options.get(selectedItem);
        } else {
            return null;
        }

    }

    /**
     * Returns the position as text, so an empty selection gives "-1" instead of the base default
     * "".
     */
    public String getDados() {
        return String.valueOf(this.spinner.getSelectedItemPosition());
    }

    public String getAttrCode() {
        return this.attr.attrCode;
    }

    public Spinner getSpinner() {
        return this.spinner;
    }

    public AtualizacaoCadastralEntity.Data.attrs getAttrsEntity() {
        return this.attr;
    }

    /**
     * Overrides View.getTag with a narrower type, so calling getTag on this view yields the
     * spinner's tag rather than its own.
     */
    public AtualizacaoCadastralEntity.Data.attrs getTag() {
        return (AtualizacaoCadastralEntity.Data.attrs) this.spinner.getTag();
    }

    public ArrayAdapter<String> getAdapter() {
        return this.adapter;
    }

    /**
     * The stored reference lets getAdapter hand back the typed adapter with no cast.
     */
    public void setAdapter(ArrayAdapter<String> adapter) {
        this.adapter = adapter;
        this.spinner.setAdapter(this.adapter);
    }

    public void setTextoComplementar(int posicao) {
        // Empties and hides the complementary text whatever position is passed.
        this.textoComplementar.setText("");
        this.textoComplementar.setVisibility(GONE);

        if (posicao >= 0) {
            int tamanhoCampos = this.attr.options.size();
        }
    }

}
