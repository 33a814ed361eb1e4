/*
 * Dialog that lists one category of a provider's details, each entry as a row inflated from
 * layout_value. The "tipo" argument chooses the category: specialties, areas of practice or
 * service groups. newInstance packs the provider and the type into arguments. onCreateView reads
 * them back, sets the title, fills ll_detalhes and wires the close icon to dismiss.
 */
package br.coop.unimed.cooperado.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.ImagePerfilAdapter;
import br.coop.unimed.cooperado.entity.GuiaConsultaResponseEntity;
import br.coop.unimed.cooperado.helper.Globals;

import java.util.List;

public class GuiaDetalhesDialogFragment extends DialogFragment {

    private Globals mGlobals;
    private GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador mGuia;

    /**
     * Values for the "tipo" argument. Any value other than 1 or 2 is shown as services.
     */
    public static final int TIPO_ESPECIALIDADE = 1;
    public static final int TIPO_AREA_ATUACAO = 2;
    public static final int TIPO_SERVICOS = 3;

    private int mTipo;

    private ImagePerfilAdapter mAdapter;
    private GridView mGridView;
    private List<Integer> mImagens;

    public static GuiaDetalhesDialogFragment newInstance(
            int flag,
            GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador obj) {
        GuiaDetalhesDialogFragment f = new GuiaDetalhesDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable("guia", obj);
        args.putSerializable("tipo", flag);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_guia_detalhe_dialog, container, false);

        // Without arguments the bare layout is returned, with no title, no list and an unwired
        // close icon.
        if (getArguments() == null) {
            return mView;
        }

        mGuia = (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador) getArguments().getSerializable("guia");
        mTipo = getArguments().getInt("tipo");

        // The final else covers TIPO_SERVICOS and every unrecognised type.
        if (mTipo == TIPO_ESPECIALIDADE) {
            TextView text = mView.findViewById(R.id.txt_lbl_titulo);
            text.setText(getString(R.string.especialidade_s_));
            createList(mGuia.prestador.especialidades, (LinearLayout) mView.findViewById(R.id.ll_detalhes));
        } else if (mTipo == TIPO_AREA_ATUACAO) {
            TextView text = mView.findViewById(R.id.txt_lbl_titulo);
            text.setText(getString(R.string.area_s_atuacao_));
            createList(mGuia.prestador.areaAtuacao, (LinearLayout) mView.findViewById(R.id.ll_detalhes));
        } else {
            TextView text = mView.findViewById(R.id.txt_lbl_titulo);
            text.setText(getString(R.string.servicos_s_));
            createList(mGuia.prestador.gruposServico, (LinearLayout) mView.findViewById(R.id.ll_detalhes));
        }

        mView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickClose();
            }
        });

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onClickClose() {
        this.dismiss();
    }

    /**
     * Clears earlier rows first, so calling it again does not duplicate entries. A null or empty
     * list hides the container. Otherwise each entry's nome fills the address text view and the
     * phone view is hidden.
     */
    private void createList(List<GuiaConsultaResponseEntity.InfoEntity> list, LinearLayout view) {

            view.removeAllViews();
            if (list != null && list.size() > 0) {
                view.setVisibility(View.VISIBLE);
                LayoutInflater layoutInflater =
                        (LayoutInflater) getContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (int i = 0; i < list.size(); i++) {
                    GuiaConsultaResponseEntity.InfoEntity detalhe = list.get(i);
                    // Inflated with a null parent, so addView gives the row the container's
                    // default layout params rather than those on the XML root.
                    LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.layout_value, null, false);
                    TextView txtView = layout.findViewById(R.id.txt_endereco);
                    TextView txt = layout.findViewById(R.id.txt_telefone);
                    txt.setVisibility(View.GONE);
                    txtView.setText(detalhe.nome);

                    view.addView(layout);
                }
            } else {
                view.setVisibility(View.GONE);
            }
    }
}
