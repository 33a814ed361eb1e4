/*
 * Quick search tab that takes one text, typed or dictated, adds the client's plan, network, card
 * and Unimed code, and attaches coordinates before opening the provider list. Coordinates come
 * from the first source that has them: the shared Globals.mLocation, the fused provider's last
 * location, the Unimed stored on the host activity, or a Unimed lookup by code; when none has
 * them, a warning is shown. verificaGps switches between the location-on and location-off panels;
 * it runs at creation, after returning from the settings screen and after a card is set. A card
 * picked in the filter dialog reaches onClick, which updates the card field and the host's client.
 * State is shared with GuiaMedicoV3Activity (cliente, unimed, cartoes, filtro) and with the
 * inherited adapter and card fields.
 */
package br.coop.unimed.cooperado.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import br.coop.unimed.cooperado.GuiaMedicoV3Activity;
import br.coop.unimed.cooperado.GuiaMedicoV3ListaPrestadoresActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.AbstractFiltroAdapter;
import br.coop.unimed.cooperado.adapter.IAbstractFiltroCaller;
import br.coop.unimed.cooperado.dialog.FiltrosDialogFragment;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoV3Entity;
import br.coop.unimed.cooperado.entity.UnimedMaisProximaEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.helper.StatusGps;
import br.coop.unimed.cooperado.layout.EditTextCustom;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Quick search tab of the guide: one free text (doctor name, specialty or place) searched near the
 * user for the selected card. It builds a RequestSimplesV3Entity and opens
 * GuiaMedicoV3ListaPrestadoresActivity, which runs the simple search.
 */
public class GuiaMedicoV3RapidoFragment extends FragmentGuiaMedicoV3 implements IAbstractFiltroCaller {

    /**
     * Same tag values as the detailed tab.
     */
    public static final int TAG_UNIMED = 9;
    /**
     * TAG_CARTAO marks the card adapter and is the only tag onClick acts on; TAG_UNIMED marks the
     * Unimed adapter handed to the lookup.
     */
    public static final int TAG_CARTAO = 11;

    /**
     * Must differ from 123 (result list) and 234 (location settings).
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    private EditTextCustom mBusca;
    private ConstraintLayout mClLocalizacaoAtiva;
    private ConstraintLayout mClLocalizacaoDesativada;
    /**
     * Created in onCreateView from the host activity; pesquisar and verificaGps read last
     * locations through it.
     */
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Kept so that onClick can dismiss the dialog that produced the selection.
     */
    private FiltrosDialogFragment mFiltrosFragment;

    public static GuiaMedicoV3RapidoFragment newInstance() {
        return new GuiaMedicoV3RapidoFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_guia_medico_v3_rapido, container, false);
        // The host activity must be a GuiaMedicoV3Activity.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (GuiaMedicoV3Activity) getActivity();
        // Built before any search or verificaGps call, both of which use it.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mActivity);

        mClLocalizacaoAtiva = root.findViewById(R.id.cl_localizacao_ativa);
        mClLocalizacaoDesativada = root.findViewById(R.id.cl_localizacao_desativada);
        // Opens the system location settings; the return (234) checks GPS again.
        mClLocalizacaoDesativada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 234);
            }
        });

        // Both adapters start empty. Cards arrive through setCartoes; the Unimed adapter is only
        // handed to loadGuiaMedicoUnimeds in the lookup path.
        mAdapterCarteira = new AbstractFiltroAdapter(mActivity, new ArrayList<GuiaMedicoEntity.Data>(), TAG_CARTAO, getString(R.string.selecione_carteira), this);
        mAdapterUnimed = new AbstractFiltroAdapter(mActivity, new ArrayList<GuiaMedicoEntity.Data>(), TAG_UNIMED, getString(R.string.selecione_unimed), this);
        mCarteira = createEditFiltroCarteira(root, R.id.edt_carteira, mAdapterCarteira);

        mBusca = root.findViewById(R.id.edt_busca_rapida);
        // Microphone icon on the field's side image; its click starts speech input below.
        mBusca.setImageDown(R.drawable.ic_microfone);
        // Makes the keyboard show a search key, whose IME_ACTION_SEARCH the editor listener turns
        // into pesquisar.
        mBusca.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // A text brought back by the list screen ("filtro" extra) fills the field again.
        if (!TextUtils.isEmpty(mActivity.filtro)) {
            mBusca.setText(mActivity.filtro);
        }
        mBusca.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptSpeechInput();
            }
        });
        mBusca.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pesquisar();
                    return true;
                }
                // Other editor actions return false so the default handling still runs.
                return false;
            }
        });

        root.findViewById(R.id.button_buscar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pesquisar();
            }
        });

        // The activity may have loaded the cards before this view existed.
        if (mActivity.cartoes.size() > 0) {
            // When the list is still empty here, the field stays as the adapter set it until
            // setCartoes is called later.
            setCartoes(mActivity.cartoes);
        }
        if (mActivity.cliente != null && !TextUtils.isEmpty(mActivity.cliente.carteira)) {
            // Preselects the client's card with a Data built only from the card number, so the
            // field shows that number.
            setFiltro(mCarteira, new GuiaMedicoEntity.Data(mActivity.cliente.carteira, mActivity.cliente.carteira), "");
        }

        // Runs after the two panels are found; before that, verificaGps returns early.
        verificaGps();
        KeyboardHelper.hideKeyboard(getActivity());
        return root;
    }

    /**
     * Builds the simple search for the typed text and the selected client (plan, network, card and
     * Unimed). Location comes from the stored fix when it has nonzero coordinates; otherwise from
     * the device's last location, then the chosen Unimed, then a lookup of the client's Unimed.
     */
    private void pesquisar() {
        // A null text counts as empty, and the trim makes input of only spaces count as empty too,
        // so both end in the warning.
        String texto = mBusca.getText() == null ? "" : mBusca.getText().trim();
        if (TextUtils.isEmpty(texto)) {
            new ShowWarningMessage(mActivity, getString(R.string.guia4b_informe_busca));
            return;
        }
        KeyboardHelper.hideKeyboard(getActivity());

        // Final because the location callbacks below fill in the coordinates after this method has
        // returned.
        final GuiaMedicoV3Entity.RequestSimplesV3Entity request = new GuiaMedicoV3Entity.RequestSimplesV3Entity();
        // First page of 20 results within radius 100, as in the detailed tab.
        request.raio = "100";
        request.pagina = "1";
        request.qtdRegistros = "20";
        request.filtro = texto;
        request.plano = getPlanoId();
        // Defaults to an empty string so a missing client or network still sends a value;
        // carteirinha stays unset when there is no client.
        request.rede = "";
        if (mActivity.cliente != null) {
            request.rede = mActivity.cliente.rede != null ? mActivity.cliente.rede : "";
            request.carteirinha = mActivity.cliente.carteira;
        }
        request.codUnimed = getCodigoUnimed();

        // A stored fix is used only when both coordinates are nonzero; for example latitude -23.5
        // with longitude 0 is rejected and the device location is tried next.
        if (Globals.mLocation != null && Globals.mLocation.getLatLng() != null
                && Globals.mLocation.getLatLng().latitude != 0 && Globals.mLocation.getLatLng().longitude != 0) {
            LatLng latLng = Globals.mLocation.getLatLng();
            request.latitude = String.valueOf(latLng.latitude);
            request.longitude = String.valueOf(latLng.longitude);
            abrirLista(request);
            return;
        }

        // Either permission is enough to ask for the last location; only when both are denied does
        // the search go straight to the Unimed fallback.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            pesquisarSemLocalizacao(request);
            return;
        }

        // Asynchronous: the list opens from the success callback, and a null location or a failure
        // both fall back to pesquisarSemLocalizacao.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(mActivity, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            // Stores the fresh fix in the shared Globals.mLocation, the object the
                            // first branch of pesquisar reads.
                            mGlobals.loadLocation();
                            if (Globals.mLocation != null) {
                                Globals.mLocation.setLasCurrentLocation(location);
                            }
                            request.latitude = String.valueOf(location.getLatitude());
                            request.longitude = String.valueOf(location.getLongitude());
                            abrirLista(request);
                        } else {
                            pesquisarSemLocalizacao(request);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        pesquisarSemLocalizacao(request);
                    }
                });
    }

    /**
     * Without a device location the coordinates of the Unimed stored on the activity are used;
     * without one, the client's Unimed is looked up by code. When nothing gives coordinates the
     * user is asked to turn on the GPS.
     */
    private void pesquisarSemLocalizacao(final GuiaMedicoV3Entity.RequestSimplesV3Entity request) {
        // The Unimed's coordinate strings are copied into the request as they are, without
        // parsing.
        if (mActivity.unimed != null && !TextUtils.isEmpty(mActivity.unimed.latitude) && !TextUtils.isEmpty(mActivity.unimed.longitude)) {
            request.latitude = mActivity.unimed.latitude;
            request.longitude = mActivity.unimed.longitude;
            abrirLista(request);
        } else if (!TextUtils.isEmpty(getCodigoUnimed())) {
            // An empty state is sent when the client or its Unimed state is unknown.
            String uf = mActivity.cliente != null && mActivity.cliente.ufUnimed != null ? mActivity.cliente.ufUnimed : "";
            loadGuiaMedicoUnimeds(TAG_UNIMED, mGlobals, null, uf, null, getCodigoUnimed(), mAdapterUnimed, new RetornoUnimed() {
                @Override
                public void OnRetornoUnimed(UnimedMaisProximaEntity obj) {
                    // Only the first result is used, and it must have both coordinates; an empty
                    // reply or missing coordinates end in the same warning as having no Unimed
                    // code.
                    if (obj != null && obj.Data != null && obj.Data.size() > 0
                            && !TextUtils.isEmpty(obj.Data.get(0).latitude) && !TextUtils.isEmpty(obj.Data.get(0).longitude)) {
                        request.latitude = obj.Data.get(0).latitude;
                        request.longitude = obj.Data.get(0).longitude;
                        abrirLista(request);
                    } else {
                        new ShowWarningMessage(mActivity, getString(R.string.guia4b_sem_localizacao));
                    }
                }
            });
        } else {
            new ShowWarningMessage(mActivity, getString(R.string.guia4b_sem_localizacao));
        }
    }

    /**
     * "identificado" tells the list whether the client has a card, as opposed to no plan found.
     */
    private void abrirLista(GuiaMedicoV3Entity.RequestSimplesV3Entity request) {
        Intent it = new Intent(getActivity(), GuiaMedicoV3ListaPrestadoresActivity.class);
        it.putExtra("request", request);
        // True whenever the client has a non-null card number, even an empty one.
        it.putExtra("identificado", mActivity.cliente != null && mActivity.cliente.carteira != null);
        // The result comes back in onActivityResult under the same request code.
        startActivityForResult(it, GuiaMedicoV3Activity.REQEST_CODE);
    }

    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The recognizer is asked for the device's default locale, so speech in another language
        // may be transcribed poorly.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            // Thrown when no app on the device handles speech recognition; the user gets a short
            // toast and the field is left unchanged.
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // An empty result list returns RESULT_OK: go to the detailed tab.
            case GuiaMedicoV3Activity.REQEST_CODE:
                // Needs both RESULT_OK and a data Intent; a RESULT_OK without an Intent keeps the
                // user on this tab.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mActivity.setCurrentPage(1);
                }
                break;
            case REQ_CODE_SPEECH_INPUT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (result != null && result.size() > 0) {
                        // Only the best hypothesis is used; it replaces the field text but does
                        // not start a search.
                        mBusca.setText(result.get(0));
                    }
                }
                break;
            case GuiaMedicoV3Activity.REQEST_CODE_ACTIVITY_GPS:
                // Called on any return from settings, whatever the result code, since the user may
                // have turned GPS on or left it off.
                verificaGps();
                break;
        }
    }

    /**
     * Shows the location-on or location-off panel. Called by the activity on GPS changes, possibly
     * before this view exists, hence the null checks.
     */
    public void verificaGps() {
        if (mActivity == null || mClLocalizacaoAtiva == null) {
            return;
        }
        if (StatusGps.getStatusGps(mActivity)) {
            mClLocalizacaoAtiva.setVisibility(View.VISIBLE);
            mClLocalizacaoDesativada.setVisibility(View.GONE);
            // With GPS on but no permission, the active panel is shown yet no fix is refreshed.
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Only refreshes the shared fix in the background so the next search can use it;
                // no search is started.
                fusedLocationClient.getLastLocation().addOnSuccessListener(mActivity, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            mGlobals.loadLocation();
                            if (Globals.mLocation != null) {
                                Globals.mLocation.setLasCurrentLocation(location);
                            }
                        }
                    }
                });
            }
        } else {
            mClLocalizacaoAtiva.setVisibility(View.GONE);
            mClLocalizacaoDesativada.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The card field is shown only when the CPF has cards to pick from.
     */
    @Override
    public void setCartoes(List<GuiaMedicoEntity.Data> cartoes) {
        if (mAdapterCarteira == null || mCarteira == null || cartoes == null) {
            return;
        }
        mAdapterCarteira.setData(cartoes);
        // An empty list hides the card field entirely.
        mCarteira.setVisibility(cartoes.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A null card (failed plan lookup) keeps the field as it is; the search then runs without a card.
     */
    @Override
    public void setCartao(GuiaMedicoEntity.Data cartao) {
        if (mCarteira == null) {
            return;
        }
        // A card with an empty id is ignored in the same way as a null card.
        if (cartao != null && !TextUtils.isEmpty(cartao.id)) {
            setFiltro(mCarteira, cartao, "");
        }
        // Re-checks the panels now that the client may have changed.
        verificaGps();
    }

    @Override
    public void setFiltro(EditTextCustom editText, GuiaMedicoEntity.Data value, String termoBusca) {
        if (editText == null) {
            return;
        }
        if (value != null) {
            // The field shows nome, while the tags keep the whole object and the search term so
            // initEditFiltro and the filter dialog can restore them.
            editText.setText(value.nome);
            editText.getEditText().setTag(R.id.tag_abs_filtro, value);
            editText.getEditText().setTag(R.id.tag_search_filtro, termoBusca);
        } else {
            // A null value clears the text and both tags, leaving no stored selection.
            editText.setText("");
            editText.getEditText().setTag(R.id.tag_abs_filtro, null);
            editText.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    @Override
    public void initEditFiltro(EditTextCustom editText) {
        if (editText != null) {
            // Puts the stored selection's name back into the field; without a tag the current text
            // is left untouched.
            GuiaMedicoEntity.Data tag = (GuiaMedicoEntity.Data) editText.getEditText().getTag(R.id.tag_abs_filtro);
            if (tag != null) {
                editText.setText(tag.nome);
            }
        }
    }

    @Override
    public void openFiltrosDialogFragment(AbstractFiltroAdapter mAdapter, String mTituloNome, GuiaMedicoEntity.Data mAbsFiltroEntity, String mFiltro) {
        // With an empty adapter nothing opens, so tapping the card field before the cards arrive
        // does nothing.
        if (mAdapter != null && mAdapter.getCount() != 0) {
            mFiltrosFragment = new FiltrosDialogFragment();
            // The dialog is set up through its public fields before being shown.
            mFiltrosFragment.mAdapter = mAdapter;
            mFiltrosFragment.mFiltro = mFiltro;
            mFiltrosFragment.mTituloNome = mTituloNome;
            mFiltrosFragment.mAbsFiltroEntity = mAbsFiltroEntity;
            mFiltrosFragment.show(getFragmentManager(), "FiltrosFragment");
        }
    }

    // IAbstractFiltroCaller
    @Override
    public void onClick(GuiaMedicoEntity.Data data, String termoBusca, int nomeTag) {
        // Only card selections change state; a selection with any other tag just closes the
        // dialog.
        if (nomeTag == TAG_CARTAO) {
            setFiltro(mCarteira, data, termoBusca);
            if (data != null) {
                // Makes the chosen card the host's client and stores its displayed name as
                // cpfCarteira; a null selection only clears the field.
                mActivity.setCliente(data);
                mActivity.cpfCarteira = data.nome;
            }
        }
        if (mFiltrosFragment != null) {
            mFiltrosFragment.dismiss();
        }
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> list, String termoBusca, int nomeTag) {
    }
}
