/*
 * Lists the user's favorite providers and lets each one be opened or unfavorited. The list loads
 * in onResume, so it reloads each time the fragment returns to the foreground, with the activity's
 * progress indicator shown during the request. Tapping an item opens GuiaDetalhesActivity; tapping
 * its favorite toggle posts the change and, when the server accepts it, removes the row from the
 * list.
 */
package br.coop.unimed.cooperado.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.GuiaDetalhesActivity;
import br.coop.unimed.cooperado.GuiaFavoritosActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.GuiaConsultaAdapter;
import br.coop.unimed.cooperado.adapter.IGuiaConsultaCaller;
import br.coop.unimed.cooperado.entity.GuiaConsultaEntity;
import br.coop.unimed.cooperado.entity.PostOkEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedicoFavoritosFragment extends Fragment implements IGuiaConsultaCaller {

    private GuiaConsultaAdapter mAdapter;

    /**
     * Cast from getActivity, so the fragment must live inside GuiaFavoritosActivity, which
     * supplies showProgress and hideProgress.
     */
    private GuiaFavoritosActivity mActivity;

    private Globals mGlobals;

    private TextView mInformacao;
    private ListView mListView;

    public static MedicoFavoritosFragment newInstance() {
        return new MedicoFavoritosFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favoritos, container, false);
        // The application context is cast to Globals, which holds the sync service and the login
        // hash used by both requests.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (GuiaFavoritosActivity) getActivity();

        mInformacao = (TextView) view.findViewById(R.id.informacao);

        // The adapter starts empty; loadFavoritos fills it.
        mAdapter = new GuiaConsultaAdapter(getActivity(), 0, new ArrayList<>(), this);

        mListView = (ListView) view.findViewById(R.id.list_favoritos);
        mListView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFavoritos();
    }

    @Override
    public void newPage(int page) {

    }

    private void loadFavoritos() {
        mActivity.showProgress();
        // Result 1 with data shows the list. Result 1 without data, or any other Result, shows the
        // server's Message in place of the list. A null body changes neither view but still hides
        // the progress.
        mGlobals.mSyncService.favoritos(0, Globals.hashLogin, "", new Callback<GuiaConsultaEntity>() {
            @Override
            public void success(GuiaConsultaEntity obj, Response response) {
                if(obj != null) {
                    // Sucess
                    if(obj.Result == 1) {
                        if (obj.Data != null) {
                            mAdapter.setData(obj.Data);
                            mListView.setVisibility(View.VISIBLE);
                            mInformacao.setVisibility(View.GONE);
                        }
                        else {
                            mInformacao.setText(obj.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                    // Failed
                    else {
                        mInformacao.setText(obj.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }
                mActivity.hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network or HTTP error the progress is hidden and Globals shows the error
                // message.
                mActivity.hideProgress();
                mGlobals.showMessageService(MedicoFavoritosFragment.this.getActivity(), error);
            }
        });
    }

    @Override
    public void onClick(GuiaConsultaEntity.Data obj) {
        Intent intent = new Intent(getActivity(), GuiaDetalhesActivity.class);
        // The details screen receives provider type 0 and the tapped item as extras.
        intent.putExtra("tipoPrestador", 0);
        intent.putExtra("detalhes", obj);
        startActivity(intent);
    }

    @Override
    public void onClickAgenda(GuiaConsultaEntity.Data obj) {

    }

    @Override
    public void onClickFavorito(final GuiaConsultaEntity.Data obj) {
        // Sends "E" when the item's favorito is "S" and "I" otherwise. On Result 1 the row is
        // removed locally without reloading; any other Result shows the server message as a
        // warning.
        mGlobals.mSyncService.postFavorito(0, Globals.hashLogin, obj.id, (obj.favorito.equals("S")) ? "E" : "I", new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity obj2, Response response) {
                // Sucess
                if(obj2.Result == 1) {
                    mAdapter.remove(obj);
                    mAdapter.notifyDataSetChanged();
                }
                else {
                    new ShowWarningMessage(getActivity(), obj2.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.showMessageService(getActivity(), error);
            }
        });
    }
}
