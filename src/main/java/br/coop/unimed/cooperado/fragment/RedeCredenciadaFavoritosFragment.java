/*
 * Shows the signed-in user's favourite providers in a list, fetched from the sync service each
 * time the fragment resumes. Results fill a GuiaConsultaAdapter, or a message view when the
 * service returns no data or a non-1 Result. Tapping an item opens the detail screen, and the
 * favourite control sends a toggle request and drops the item from the list once the service
 * confirms.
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
import br.coop.unimed.cooperado.entity.GuiaConsultaEntity.Data;
import br.coop.unimed.cooperado.entity.PostOkEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RedeCredenciadaFavoritosFragment extends Fragment implements IGuiaConsultaCaller {

    public static RedeCredenciadaFavoritosFragment newInstance() {
        return new RedeCredenciadaFavoritosFragment();
    }

    private GuiaFavoritosActivity mActivity;
    private GuiaConsultaAdapter mAdapter;
    private ListView mListView;
    private TextView mInformacao;
    private Globals mGlobals;

    public RedeCredenciadaFavoritosFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_favoritos, container, false);

        mGlobals = (Globals) getActivity().getApplicationContext();

        // The cast requires the host activity to be GuiaFavoritosActivity, since loadFavoritos
        // calls its showProgress and hideProgress.
        mActivity = (GuiaFavoritosActivity) getActivity();

        mInformacao = (TextView) rootView.findViewById(R.id.informacao);

        // The adapter starts empty and gets its rows only from a successful load; passing this
        // routes row clicks back to the IGuiaConsultaCaller methods below.
        mAdapter = new GuiaConsultaAdapter(getActivity(), 1, new ArrayList<Data>(), this);

        mListView = (ListView) rootView.findViewById(R.id.list_favoritos);
        mListView.setAdapter(mAdapter);

        return rootView;

    }

    @Override
    public void onResume() {

        super.onResume();

        // Loading here rather than in onCreateView refetches the list every time the user comes
        // back, for example from the detail screen.
        loadFavoritos();

    }

    private void loadFavoritos() {

        mActivity.showProgress();

        mGlobals.mSyncService.favoritos(1, Globals.hashLogin, "", new Callback<GuiaConsultaEntity>() {
            @Override
            public void success(GuiaConsultaEntity guiaConsultaEntity, Response response) {
                // A null body leaves both views as they were; only the progress indicator is
                // cleared.
                if (guiaConsultaEntity != null) {
                    if (guiaConsultaEntity.Result == 1) {
                        if (guiaConsultaEntity.Data != null) {
                            mAdapter.setData(guiaConsultaEntity.Data);
                            mListView.setVisibility(ListView.VISIBLE);
                            mInformacao.setVisibility(TextView.GONE);
                        } else {
                            // Result 1 with null Data is treated like a failure result: the
                            // service Message replaces the list.
                            mInformacao.setText(guiaConsultaEntity.Message);
                            mInformacao.setVisibility(TextView.VISIBLE);
                            mListView.setVisibility(ListView.GONE);
                        }
                    } else {
                        mInformacao.setText(guiaConsultaEntity.Message);
                        mInformacao.setVisibility(TextView.VISIBLE);
                        mListView.setVisibility(ListView.GONE);
                    }
                }
                // Runs on every success path, so the progress shown at the start of loadFavoritos
                // is always dismissed once a response arrives.
                mActivity.hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgress();
                // On a transport error the list keeps its previous contents and only the error
                // message is shown.
                mGlobals.showMessageService(getActivity(), error);
            }
        });

    }

    @Override
    public void newPage(int Pagina) {

    }

    @Override
    public void onClick(Data data) {
        // Chama a activity
        Intent intent = new Intent(getActivity(), GuiaDetalhesActivity.class);
        intent.putExtra("tipoConsulta", 1);
        // The Data object travels as an Intent extra, so it must be Serializable or Parcelable for
        // this overload to compile.
        intent.putExtra("detalhes", data);
        startActivity(intent);
    }

    @Override
    public void onClickAgenda(final Data data) {

    }

    @Override
    public void onClickFavorito(final Data data) {

        // The flag sent depends on the item's current state: favorito "S" sends "E", and any other
        // value sends "I".
        mGlobals.mSyncService.postFavorito(1, Globals.hashLogin, data.id, data.favorito.equals("S") ? "E" : "I", new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity postOkEntity, Response response) {
                if (postOkEntity.Result == 1) {
                    // The row is removed locally instead of reloading, so the list stays in step
                    // with the server without another request.
                    mAdapter.remove(data);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // When Result is not 1, the row stays and the service Message is shown as a
                    // warning.
                    new ShowWarningMessage(getActivity(), postOkEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.showMessageService(getActivity(), error);
            }
        });

    }

}
