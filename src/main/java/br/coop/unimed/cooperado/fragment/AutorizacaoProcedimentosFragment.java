/*
 * Shows the procedimentos list of one AutorizacaoEntity.Data. It reuses the historicos layout with
 * its two header labels rewritten, and the item travels through the arguments Bundle under the key
 * "historico".
 */
package br.coop.unimed.cooperado.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.MainActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.AutorizacoesProcedimentosAdapter;
import br.coop.unimed.cooperado.entity.AutorizacaoEntity;

import java.util.ArrayList;

public class AutorizacaoProcedimentosFragment extends Fragment {
    private MainActivity mActivity;
    private ListView mListView;
    private LinearLayout mContainerUnder;
    private AutorizacoesProcedimentosAdapter mAdapter;
    private AutorizacaoEntity.Data mHistoricos;

    /**
     * Stores the item under "historico", the key onCreateView reads, so the fragment must be
     * created here.
     */
    public static AutorizacaoProcedimentosFragment newInstance(AutorizacaoEntity.Data historico) {
        AutorizacaoProcedimentosFragment fragment = new AutorizacaoProcedimentosFragment();
        Bundle args = new Bundle();
        args.putSerializable("historico", historico);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout as AutorizacaoHistoricosFragment, and the two header labels are
        // overwritten right after.
        View view = inflater.inflate(R.layout.fragment_autorizacao_historicos, container, false);
        TextView label1 = (TextView) view.findViewById(R.id.txt_label_1);
        label1.setText(getString(R.string.procedimento_));
        TextView label2 = (TextView) view.findViewById(R.id.txt_label_2);
        // Joins the autorizada_ and solicitada_ strings with " / " into a single header.
        label2.setText(getString(R.string.autorizada_) + " / " + getString(R.string.solicitada_));
        mHistoricos = (AutorizacaoEntity.Data) getArguments().getSerializable("historico");

        // The adapter is attached empty first, so the list view exists even when no procedures
        // arrive.
        mAdapter = new AutorizacoesProcedimentosAdapter(getActivity(), new ArrayList<>());
        mListView = (ListView) view.findViewById(R.id.list_autorizacoes_detalhes);
        mListView.setAdapter(mAdapter);

        // The list is filled only when procedimentos is present and non-empty; otherwise the
        // adapter keeps its empty list.
        if ( mHistoricos != null && mHistoricos.procedimentos != null && mHistoricos.procedimentos.size() > 0) {
            mAdapter.setData(mHistoricos.procedimentos);
        }

        return view;
    }
}
