/*
 * Lists the aporte entries of the quota statement in a vertical RecyclerView. onCreateView creates
 * the adapter with an empty list, and setListAporte later replaces its data, so setListAporte must
 * only run after the view has been created.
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
import br.coop.unimed.cooperado.adapter.QuotaParteAporteAdapter;
import br.coop.unimed.cooperado.entity.QuotaParteExtratoAporteEntity;

import java.util.ArrayList;
import java.util.List;

public class QuotaParteAporteFragment extends Fragment {

    private QuotaParteAporteAdapter adapter;
    private RecyclerView rv;

    public QuotaParteAporteFragment() {
        // Required empty public constructor
    }

    public static QuotaParteAporteFragment newInstance() {
        QuotaParteAporteFragment fragment = new QuotaParteAporteFragment();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quota_parte_aporte, container, false);
        rv = (RecyclerView) v.findViewById(R.id.rv_extrato);
        // Starting with an empty list gives the RecyclerView an adapter before the data arrive.
        adapter = new QuotaParteAporteAdapter(getActivity(), new ArrayList<QuotaParteExtratoAporteEntity.Data.Aporte>());
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        return v;
    }

    /**
     * Hands the list to the adapter, which decides how to store and redraw it.
     */
    public void setListAporte(List<QuotaParteExtratoAporteEntity.Data.Aporte> list) {
        adapter.setData(list);
    }
}
