/*
 * Shows the historico list of one AutorizacaoEntity.Data in a ListView. newInstance stores the
 * item in the arguments Bundle, and onCreateView reads it back and hands the list to an
 * AutorizacoesDetalhesAdapter.
 */
package br.coop.unimed.cooperado.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.MainActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.AutorizacoesDetalhesAdapter;
import br.coop.unimed.cooperado.entity.AutorizacaoEntity;

import java.util.ArrayList;

public class AutorizacaoHistoricosFragment extends Fragment {
    private MainActivity mActivity;
    private ListView mListView;
    private LinearLayout mContainerUnder;
    private AutorizacoesDetalhesAdapter mAdapter;
    private AutorizacaoEntity.Data mHistoricos;

    /**
     * Use this factory rather than the constructor, because onCreateView reads the "historico"
     * argument it stores. The item must be Serializable for putSerializable.
     */
    public static AutorizacaoHistoricosFragment newInstance(AutorizacaoEntity.Data historico) {
        AutorizacaoHistoricosFragment fragment = new AutorizacaoHistoricosFragment();
        Bundle args = new Bundle();
        args.putSerializable("historico", historico);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_autorizacao_historicos, container, false);

        mHistoricos = (AutorizacaoEntity.Data) getArguments().getSerializable("historico");

        // The adapter starts with an empty list and is attached at once, so the view shows an
        // empty list when there is no history.
        mAdapter = new AutorizacoesDetalhesAdapter(getActivity(), new ArrayList<>());
        mListView = (ListView) view.findViewById(R.id.list_autorizacoes_detalhes);
        mListView.setAdapter(mAdapter);


        // setData runs only for a non-empty history; a null item, a null list or zero entries keep
        // the empty adapter.
        if ( mHistoricos != null && mHistoricos.historico != null && mHistoricos.historico.size() > 0) {
            mAdapter.setData(mHistoricos.historico);
        }

        return view;
    }
}
