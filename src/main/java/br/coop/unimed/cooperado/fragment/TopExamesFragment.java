/*
 * Shows a list of exam items fetched from the sync service through a chart-style list adapter.
 * onCreateView builds the adapter with an empty list and binds it to the ListView, and every
 * onResume sends a fresh request whose callback replaces the adapter's data. The request therefore
 * relies on onCreateView having set mGlobals and mAdapter first.
 */
package br.coop.unimed.cooperado.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.ITopExamesCaller;
import br.coop.unimed.cooperado.adapter.TopExamesChartAdapter;
import br.coop.unimed.cooperado.entity.IndicadorTop10FinanceiroEntity;
import br.coop.unimed.cooperado.helper.Globals;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TopExamesFragment extends Fragment implements ITopExamesCaller {
    private Globals mGlobals;
    private ListView listView;
    private TopExamesChartAdapter mAdapter;

    public static TopExamesFragment newInstance() {
        TopExamesFragment fragment = new TopExamesFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_exames, container, false);
        // The application object is cast to Globals, which carries both the service client and the
        // message helper that the callbacks use.
        mGlobals = (Globals) getActivity().getApplicationContext();

        mAdapter = new TopExamesChartAdapter(getActivity(), new ArrayList<>(), this);
        listView = view.findViewById(R.id.list_top_exames);
        listView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading here rather than in onCreateView means that coming back to the fragment
        // refreshes the list.
        this.loadTopExames();
    }

    private void loadTopExames() {
        Callback<IndicadorTop10FinanceiroEntity> cb = new Callback<IndicadorTop10FinanceiroEntity>() {
            @Override
            public void success(IndicadorTop10FinanceiroEntity kpiData, Response response) {
                if (kpiData == null) {
                    return;
                }

                // Only a Result of 1 updates the list; any other code leaves the previous data on
                // screen and shows no message.
                if (kpiData.Result == 1) {
                    mAdapter.setData(kpiData.Data);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport errors go to the shared helper, and the list keeps whatever it showed
                // before.
                mGlobals.showMessageService(getActivity(), error);
            }
        };

        mGlobals.mSyncService.indicadorExamesTop10Financeiro(Globals.hashLogin, cb);
    }

    /**
     * The adapter delivers item taps here, but they do nothing.
     */
    @Override
    public void onClick(IndicadorTop10FinanceiroEntity.Data chartData) {
    }
}
