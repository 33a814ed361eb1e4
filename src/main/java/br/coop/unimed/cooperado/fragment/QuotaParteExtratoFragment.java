/*
 * Lists the statement entries of the quota in a vertical RecyclerView. The adapter is created
 * empty in onCreateView and its data replaced by setListExtrato, so that method must only be
 * called once the view has been created.
 */
package br.coop.unimed.cooperado.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.QuotaParteExtratoAdapter;
import br.coop.unimed.cooperado.entity.QuotaParteExtratoAporteEntity;

import java.util.ArrayList;
import java.util.List;

public class QuotaParteExtratoFragment extends Fragment {

    private QuotaParteExtratoAdapter adapter;
    private RecyclerView rv;

    public QuotaParteExtratoFragment() {
        // Required empty public constructor
    }

    public static QuotaParteExtratoFragment newInstance() {
        QuotaParteExtratoFragment fragment = new QuotaParteExtratoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quota_parte_extrato, container, false);
        rv = (RecyclerView) v.findViewById(R.id.rv_extrato);
        // Starting with an empty list gives the RecyclerView an adapter before any statement data
        // are delivered.
        adapter = new QuotaParteExtratoAdapter(getActivity(), new ArrayList<QuotaParteExtratoAporteEntity.Data.Extrato>());
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        return v;
    }

    /**
     * Hands the list to the adapter, which decides how to store and redraw it.
     */
    public void setListExtrato(List<QuotaParteExtratoAporteEntity.Data.Extrato> list) {
        adapter.setData(list);
    }
}
