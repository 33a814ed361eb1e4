/*
 * Drives a detailed provider-search form in which each filter field is bound to an
 * AbstractFiltroAdapter and reports selections back through onClick, keyed by the TAG_* constants.
 * Choosing an option cascades: a state reloads cities, and a city reloads neighbourhoods, plans,
 * networks and, when no code is set, the nearest mUnimed entry. The chosen option lives as the
 * R.id.tag_abs_filtro tag on each field's inner EditText, and pesquisar reads those tags into a
 * RequestDetalhadoV3Entity before opening GuiaMedicoV3ListaPrestadoresActivity. Client, state,
 * city, mUnimed and CPF error state are shared with the host GuiaMedicoV3Activity. Coordinates
 * come from Globals.mLocation, the fused location client, or an mUnimed entry as a fallback.
 */
package br.coop.unimed.cooperado.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import br.coop.unimed.cooperado.GuiaMedicoV3Activity;
import br.coop.unimed.cooperado.GuiaMedicoV3ListaPrestadoresActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.AbstractFiltroAdapter;
import br.coop.unimed.cooperado.adapter.IAbstractFiltroCaller;
import br.coop.unimed.cooperado.dialog.FiltrosDialogFragment;
import br.coop.unimed.cooperado.dialog.SelecaoCarteiraDialogFragment;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoV3Entity;
import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.entity.PlanoBeneficiarioEntity;
import br.coop.unimed.cooperado.entity.UnimedMaisProximaEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IGetPlanosBeneficiarios;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.helper.StatusGps;
import br.coop.unimed.cooperado.layout.ButtonCustom;
import br.coop.unimed.cooperado.layout.EditTextCustom;
import br.coop.unimed.cooperado.layout.TextViewCustom;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fields such as mEstado, mAdapterEstado, mActivity, mGlobals, mCarteira and cidadeSelecionadaId
 * are not declared here, so they come from FragmentGuiaMedicoV3. As the IAbstractFiltroCaller,
 * this fragment receives every adapter selection in onClick and opens the picker dialog in
 * openFiltrosDialogFragment.
 */
public class GuiaMedicoV3DetalhadoFragment extends FragmentGuiaMedicoV3 implements IAbstractFiltroCaller {

    /**
     * Each adapter is built with one of these tags, and onClick switches on it to tell which field
     * raised the selection, so every adapter in use needs a distinct value.
     */
    public static final int TAG_ESTADOS = 1;
    public static final int TAG_CIDADES = 2;
    public static final int TAG_PLANOS = 3;
    public static final int TAG_REDE = 4;
    public static final int TAG_ESPECIALIDADES = 5;
    public static final int TAG_RECURSOS = 7;
    public static final int TAG_QUALIFICACOES = 8;
    public static final int TAG_UNIMED = 9;
    public static final int TAG_BAIRROS = 10;
    public static final int TAG_CARTAO = 11;

    /**
     * Id passed to ShowWarningMessage when Buscar is pressed without a state and a city. It shares
     * the value 1 with TAG_ESTADOS, but the two are never compared with each other.
     */
    private static final int TAG_RESULTADO_VAZIO = 1;
    /**
     * Keeps the most recent picker opened by openFiltrosDialogFragment so that onClick can dismiss
     * it once a value has been chosen.
     */
    private FiltrosDialogFragment mFiltrosFragment;
    private EditTextCustom mTipoEstablecimento;
    private EditTextCustom mQualificacoes;
    private EditTextCustom mEspecialidade;
    private EditTextCustom mNomeMedico;
    private TextViewCustom mTvErroCpf;

    private Switch mChkUrgencia;
    /**
     * Request code for the speech recognizer, matched in onActivityResult next to 123 (provider
     * list) and 234 (location settings). It has to stay distinct from both.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private TextViewCustom tvVer;
    private AppCompatImageView imgVer;
    private LinearLayout layoutVerMais;
    private ConstraintLayout mClLocalizacaoAtiva;
    private ConstraintLayout mClLocalizacaoDesativada;
    private FusedLocationProviderClient fusedLocationClient;

    private AbstractFiltroAdapter mAdapterTipoEstabelecimento;
    private AbstractFiltroAdapter mAdapterQualificacoes;
    private AbstractFiltroAdapter mAdapterEspecialidade;

    /**
     * Fallback coordinates taken from a chosen mUnimed entry or from the nearest-unit lookup after
     * a city is picked. A state change resets them to empty, and pesquisar only uses them when
     * both are non-empty.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Set while a CPF lookup started from afterTextChanged is running, so that further keystrokes,
     * and the setText that writes the text back, do not start another lookup.
     */
    private boolean buscando = false;


    /**
     * Takes no arguments, so all of the form's state arrives later through setCpfCarteira,
     * setCartoes, setCartao or the shared activity fields.
     */
    public static GuiaMedicoV3DetalhadoFragment newInstance() {
        return new GuiaMedicoV3DetalhadoFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The casts below expect the application context to be Globals and the host to be
        // GuiaMedicoV3Activity; any other host throws ClassCastException here.
        View root = inflater.inflate(R.layout.fragment_guia_medico_v3_detalhado, container, false);
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (GuiaMedicoV3Activity) getActivity();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mActivity);

        mClLocalizacaoAtiva = root.findViewById(R.id.cl_localizacao_ativa);
        mClLocalizacaoDesativada = root.findViewById(R.id.cl_localizacao_desativada);

        // Every adapter starts with an empty list and is filled later by the loadGuiaMedico* calls
        // or by setData. Each one gets its own TAG, its placeholder title and this fragment as the
        // caller, so that selections come back through onClick.
        mAdapterCarteira = new AbstractFiltroAdapter(mActivity, new ArrayList<GuiaMedicoEntity.Data>(), TAG_CARTAO, getString(R.string.selecione_carteira), this);
        mAdapterEspecialidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_ESPECIALIDADES, getString(R.string.selecione_especialidade_ou_area_atuacao), this);
        mAdapterEstado = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_ESTADOS, getString(R.string.selecione_estado), this);
        mAdapterCidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_CIDADES, getString(R.string.selecione_cidade), this);
        mAdapterBairro = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_BAIRROS, getString(R.string.selecione_bairro), this);
        mAdapterPlano = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_PLANOS, getString(R.string.selecione_plano), this);
        mAdapterRede = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_REDE, getString(R.string.selecione_rede_referenciada), this);

        mAdapterTipoEstabelecimento = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_RECURSOS, getString(R.string.selecione_tipo_de_estabelecimento), this);
        mAdapterQualificacoes = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_QUALIFICACOES, getString(R.string.selecione_qualificacao), this);
        mAdapterUnimed = new AbstractFiltroAdapter(mActivity, new ArrayList<GuiaMedicoEntity.Data>(), TAG_UNIMED, getString(R.string.selecione_unimed), this);


        // The name field has a microphone icon whose click starts speech input, and its keyboard
        // search action runs onClickBuscar.
        mNomeMedico = root.findViewById(R.id.edt_nome_medico);
        mNomeMedico.setImageDown(R.drawable.ic_microfone);
        mNomeMedico.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mChkUrgencia = root.findViewById(R.id.urgencia_emergencia);
        // The fields are created only after all adapters exist, because createEditFiltro receives
        // the adapter that backs each field. mCarteira uses a separate card variant.
        mEstado = createEditFiltro(root, R.id.edt_estado, mAdapterEstado);
        mCidade = createEditFiltro(root, R.id.edt_cidade, mAdapterCidade);
        mBairro = createEditFiltro(root, R.id.edt_bairro, mAdapterBairro);
        mPlano = createEditFiltro(root, R.id.edt_plano, mAdapterPlano);
        mCarteira = createEditFiltroCarteira(root, R.id.edt_carteira, mAdapterCarteira);
        mRede = createEditFiltro(root, R.id.edt_rede_referenciada, mAdapterRede);
        mEspecialidade = createEditFiltro(root, R.id.edt_especialidade, mAdapterEspecialidade);
        mUnimed = createEditFiltro(root, R.id.edt_unimed, mAdapterUnimed);


        mTipoEstablecimento = createEditFiltro(root, R.id.edt_tipo_estabelecimento, mAdapterTipoEstabelecimento);
        mQualificacoes = createEditFiltro(root, R.id.edt_qualificacao, mAdapterQualificacoes);

        tvVer = root.findViewById(R.id.tv_ver);
        imgVer = root.findViewById(R.id.img_ver);
        layoutVerMais = root.findViewById(R.id.layout_ver_mais);
        mCpfCarteira = root.findViewById(R.id.edt_cpf);
        mTvErroCpf = root.findViewById(R.id.tv_erro_cpf);

        // This must run after mActivity, fusedLocationClient, the two location panels and mUnimed
        // are assigned, because verificaGps reads all of them.
        verificaGps();

        // For a client who already has a card, the CPF field is hidden. Network and plan are
        // prefilled from the client's ids and names with a null search term, then locked by
        // passing false to setDisablePlanoRede.
        if( mActivity.cliente != null && mActivity.cliente.carteira != null && !mActivity.cliente.carteira.isEmpty()){

             mCpfCarteira.setVisibility(View.GONE);

            GuiaMedicoEntity.Data dataRede = new GuiaMedicoEntity.Data(mActivity.cliente.redeId, mActivity.cliente.rede);
            setFiltro( mRede, dataRede, null);
            GuiaMedicoEntity.Data dataPlano = new GuiaMedicoEntity.Data( mActivity.cliente.planoId, mActivity.cliente.nomePlano);
            setFiltro( mPlano, dataPlano, null);

            setDisablePlanoRede(false);
        }

        mNomeMedico.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptSpeechInput();
            }
        });

        mNomeMedico.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Any other action returns false so
                // the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickBuscar();
                    return true;
                }
                return false;
            }
        });

        // A search from the neighbourhood keyboard goes straight to onClickBuscar without the
        // state/city check that the Buscar button applies.
        mBairro.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickBuscar();
                    return true;
                }
                return false;
            }
        });

        ((ButtonCustom) root.findViewById(R.id.button_buscar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads the selection tags, not the visible text. A state or city that
                // was typed but never picked from the list counts as missing and triggers the
                // warning.
                GuiaMedicoEntity.Data estado = (GuiaMedicoEntity.Data) mEstado.getEditText().getTag(R.id.tag_abs_filtro);
                GuiaMedicoEntity.Data cidade = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);

                if (estado != null && cidade != null) {
                    onClickBuscar();
                } else {
                    new ShowWarningMessage(mActivity, "Selecione o Estado e a Cidade.", TAG_RESULTADO_VAZIO, null);
                }
            }
        });

        // click ao clicar na img ver mais ou ver menos
        imgVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expanded or collapsed state is held only by layoutVerMais's visibility. The
                // icon and the text label toggle it the same way, so either one flips it.
                if (layoutVerMais.getVisibility() == View.GONE) { // se o layout estiver escondido, mostra ele
                    layoutVerMais.setVisibility(View.VISIBLE);
                    tvVer.setText(getResources().getString(R.string.ver_menos_filtros));
                    imgVer.setBackgroundResource(R.drawable.ic_ver_menos);
                } else { // se não esconde o layout
                    layoutVerMais.setVisibility(View.GONE);
                    tvVer.setText(getResources().getString(R.string.ver_mais_filtros));
                    imgVer.setBackgroundResource(R.drawable.ic_ver_mais);
                }
            }
        });

        // click ao clicar no box "ver mais onde temos o text e a img juntos"
        tvVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the icon listener, so that tapping the label gives the same
                // result as tapping the image.
                if (layoutVerMais.getVisibility() == View.GONE) { // se o layout estiver escondido, mostra ele
                    layoutVerMais.setVisibility(View.VISIBLE);
                    tvVer.setText(getResources().getString(R.string.ver_menos_filtros));
                    imgVer.setBackgroundResource(R.drawable.ic_ver_menos);
                } else { // se não esconde o layout
                    layoutVerMais.setVisibility(View.GONE);
                    tvVer.setText(getResources().getString(R.string.ver_mais_filtros));
                    imgVer.setBackgroundResource(R.drawable.ic_ver_mais);
                }
            }
        });

        root.findViewById(R.id.tv_limpar_dados).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the visible text and both tags of every field, since the tags are what
                // pesquisar and the Buscar check read. mUnimed, mCarteira, the urgency switch and
                // the stored latitude/longitude are left unchanged.
                mCpfCarteira.setText("");
                mEspecialidade.setText("");
                mEspecialidade.getEditText().setTag(R.id.tag_abs_filtro, null);
                mEspecialidade.getEditText().setTag(R.id.tag_search_filtro, null);
                mNomeMedico.setText("");
                mNomeMedico.getEditText().setTag(R.id.tag_abs_filtro, null);
                mNomeMedico.getEditText().setTag(R.id.tag_search_filtro, null);
                mEstado.setText("");
                mEstado.getEditText().setTag(R.id.tag_abs_filtro, null);
                mEstado.getEditText().setTag(R.id.tag_search_filtro, null);
                mCidade.setText("");
                mCidade.getEditText().setTag(R.id.tag_abs_filtro, null);
                mCidade.getEditText().setTag(R.id.tag_search_filtro, null);
                mBairro.setText("");
                mBairro.getEditText().setTag(R.id.tag_abs_filtro, null);
                mBairro.getEditText().setTag(R.id.tag_search_filtro, null);
                mTipoEstablecimento.setText("");
                mTipoEstablecimento.getEditText().setTag(R.id.tag_abs_filtro, null);
                mTipoEstablecimento.getEditText().setTag(R.id.tag_search_filtro, null);
                mQualificacoes.setText("");
                mQualificacoes.getEditText().setTag(R.id.tag_abs_filtro, null);
                mQualificacoes.getEditText().setTag(R.id.tag_search_filtro, null);
                // Network and plan are cleared only when the client has no card, so values
                // prefilled for an identified client survive the reset.
                if (mActivity.cliente.carteira == null) {
                    mRede.setText("");
                    mRede.getEditText().setTag(R.id.tag_abs_filtro, null);
                    mRede.getEditText().setTag(R.id.tag_search_filtro, null);
                    mPlano.setText("");
                    mPlano.getEditText().setTag(R.id.tag_abs_filtro, null);
                    mPlano.getEditText().setTag(R.id.tag_search_filtro, null);
                }
                // After clearing, the state list is fetched again rather than reused from the
                // activity cache.
                loadGuiaMedicoEstado(TAG_ESTADOS, mGlobals, mEstado, mAdapterEstado);
            }
        });

        mCpfCarteira.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once an error is shown, typing any character hides it, removes the field's error
                // look and resets the shared mActivity.erroCPF flag.
                if( mTvErroCpf.getVisibility() == View.VISIBLE ){
                    if(s.length() > 0){
                        mTvErroCpf.setText("");
                        mCpfCarteira.setErro(false);
                        mTvErroCpf.setVisibility(View.GONE);
                        mActivity.erroCPF = false;
                    }
                }

                // The typed value is mirrored into the activity only while the CPF field is
                // visible. With the card selector shown, cpfCarteira is set in onClick under
                // TAG_CARTAO instead.
                if( mCpfCarteira.getVisibility() == View.VISIBLE ){
                    mActivity.cpfCarteira = s.toString();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The lookup starts once at least 11 characters are typed (the digit count of a
                // CPF). It runs only for an unidentified client. buscando stops repeated lookups
                // while typing continues and is set back to false after a beneficiary has
                // been applied or the lookup fails.
                if (s.length() >= 11 && !buscando && mActivity.cliente.carteira == null) {
                    // The flag is raised before the asynchronous call, so a lookup is already
                    // marked as running when the callback fires.
                    buscando = true;
                    // The text is captured now so the callback can write exactly this value back
                    // after the progress indicator stops.
                    final String texto = mCpfCarteira.getText();
                    mCpfCarteira.startProgressBar();
                    mActivity.getPlanosBeneficiario(texto, new IGetPlanosBeneficiarios() {
                        @Override
                        public void onGetPlanosBeneficiarios(final PlanoBeneficiarioEntity planoBeneficiarioEntity, String mensagemErroCPF) {
                            mCpfCarteira.stopProgressBar();
                            // Writing the text back fires this watcher again. buscando is still
                            // true at this point, so no second lookup starts.
                            mCpfCarteira.setText(texto);
                            if( planoBeneficiarioEntity != null ){
                                // With several beneficiaries the user picks one in
                                // SelecaoCarteiraDialogFragment. With one, it is applied directly.
                                // On the multi-result path, buscando stays true until a contract
                                // that matches is clicked.
                                if (planoBeneficiarioEntity.Data.size() > 1) {
                                    final SelecaoCarteiraDialogFragment crtBottomSheetDialogFragment = SelecaoCarteiraDialogFragment.newInstance(planoBeneficiarioEntity, new SelecaoCarteiraDialogFragment.iCarteiraDialogCaller() {
                                        @Override
                                        public void onClick(LoginEntity.Contratos selectContrato, boolean fromEditFiltro) {
                                            // The picked contract is matched to a beneficiary by
                                            // card number and plan name, ignoring case. On a match
                                            // the client is replaced and plans and networks are
                                            // reloaded for cidadeSelecionadaId; if several entries
                                            // match, the last one wins.
                                            for ( PlanoBeneficiarioEntity.Data beneficiario : planoBeneficiarioEntity.Data ) {
                                                if( selectContrato.carteira.equalsIgnoreCase( beneficiario.carteira) && selectContrato.plano.equalsIgnoreCase( beneficiario.nomePlano) ){
                                                    mActivity.cliente = beneficiario;
                                                    loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), cidadeSelecionadaId, getRedeId(), mAdapterPlano);
                                                    loadGuiaMedicoRedes(TAG_REDE, mGlobals, mRede, getCodigoUnimed(), cidadeSelecionadaId, getPlanoId(), mAdapterRede);

                                                    mRede.setClickable( true );
                                                    mPlano.setClickable( true );

                                                    buscando = false;

                                                }
                                            }
                                        }

                                        // The dialog's caller interface declares these Parcelable
                                        // methods. This callback reports 0 and writes no fields.
                                        @Override
                                        public int describeContents() {
                                            return 0;
                                        }

                                        @Override
                                        public void writeToParcel(Parcel parcel, int i) {

                                        }
                                    });
                                    // getFragmentManager supplies the manager for the bottom
                                    // sheet; the tag names the transaction.
                                    crtBottomSheetDialogFragment.show(getFragmentManager(), "SelecaoCarteiraFragment");
                                } else {
                                    // A single result becomes the client at once, and the network
                                    // and plan fields are made clickable again.
                                    mActivity.cliente = planoBeneficiarioEntity.Data.get(0);
                                    mRede.setClickable( true );
                                    mPlano.setClickable( true );
                                    buscando = false;
                                }
                            }else{
                                // A failed lookup frees the flag so the next edit can retry. The
                                // message is shown only when the service returned non-empty text.
                                buscando = false;
                                if( mensagemErroCPF != null &&  !mensagemErroCPF.isEmpty() ) {
                                    mTvErroCpf.setText(mensagemErroCPF);
                                    mCpfCarteira.setErro(true);
                                    mTvErroCpf.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            }
        });

        // Losing focus runs the lookup again. This runs regardless of text length or the buscando
        // flag, and keeps the beneficiary already chosen for this CPF, otherwise takes the first.
        mCpfCarteira.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // b is false when the field loses focus, so the lookup runs when the user leaves
                // the field, not when they enter it.
                if (!b) {
                    final String texto = mCpfCarteira.getText();
                    mCpfCarteira.startProgressBar();
                    mActivity.getPlanosBeneficiario(texto, new IGetPlanosBeneficiarios() {
                        @Override
                        public void onGetPlanosBeneficiarios(final PlanoBeneficiarioEntity planoBeneficiarioEntity, String mensagemErroCPF) {
                            mCpfCarteira.stopProgressBar();
                            mCpfCarteira.setText(texto);
                            if( planoBeneficiarioEntity != null ){
                                // Starts from the first result. The loop replaces it with the
                                // entry whose card and plan name match the current client, so a
                                // previous choice is kept. For example, with results [A, B] and
                                // the client already set to B's card and plan, B is kept, while a
                                // new CPF with no match falls back to A.
                                PlanoBeneficiarioEntity.Data escolhido = planoBeneficiarioEntity.Data.get(0);
                                for ( PlanoBeneficiarioEntity.Data beneficiario : planoBeneficiarioEntity.Data ) {
                                    if( mActivity.cliente != null && mActivity.cliente.carteira != null && mActivity.cliente.nomePlano != null
                                            && mActivity.cliente.carteira.equalsIgnoreCase( beneficiario.carteira) && mActivity.cliente.nomePlano.equalsIgnoreCase( beneficiario.nomePlano) ){
                                        escolhido = beneficiario;
                                    }
                                }
                                mActivity.cliente = escolhido;
                                mRede.setClickable( true );
                                mPlano.setClickable( true );
                            }else{
                                // Unlike the text-watcher path, no buscando flag is involved here,
                                // so the error display is the only effect of a failed lookup.
                                if( mensagemErroCPF != null && !mensagemErroCPF.isEmpty() ) {

                                    mTvErroCpf.setText(mensagemErroCPF);
                                    mCpfCarteira.setErro(true);
                                    mTvErroCpf.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            }
        });


        mCpfCarteira.getOnFocusChangeListener();

        // Option lists are loaded last, once every field and adapter exists, and the keyboard is
        // hidden so the form opens without it.
        loadCampos();
        KeyboardHelper.hideKeyboard(getActivity());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadCampos() {

        // The state list is reused from the activity's mListEstado when it is non-empty, which
        // avoids a second fetch when the fragment is recreated. Otherwise it is fetched.
        if (mActivity.mListEstado.size() > 0) {
            mAdapterEstado.setData(mActivity.mListEstado);
        } else {
            loadGuiaMedicoEstado(TAG_ESTADOS, mGlobals, mEstado, mAdapterEstado);
        }

        // Specialties, qualifications and establishment types are fetched on every call.
        // Establishment types depend on getCodigoUnimed.
        loadGuiaMedicoEspecialidades(TAG_ESPECIALIDADES, mGlobals, mEspecialidade, mAdapterEspecialidade);
        loadGuiaMedicoQualificacoes(TAG_QUALIFICACOES, mGlobals, mQualificacoes, mAdapterQualificacoes);
        loadGuiaMedicoRecursos(TAG_RECURSOS, mGlobals, mTipoEstablecimento, getCodigoUnimed(), mAdapterTipoEstabelecimento);
        // Plans and networks start with an empty city id. Later reloads pass cidadeSelecionadaId
        // or the chosen city's id, and each list is filtered by the other's current id through
        // getRedeId and getPlanoId.
        loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), "", getRedeId(), mAdapterPlano);
        loadGuiaMedicoRedes(TAG_REDE, mGlobals, mRede, getCodigoUnimed(), "", getPlanoId(), mAdapterRede);

    }

    @Override
    public void setFiltro(EditTextCustom editText, GuiaMedicoEntity.Data value, String termoBusca) {
        if (value != null) {
            editText.setText(value.nome);
            editText.getEditText().setTag(R.id.tag_abs_filtro, value);
            editText.getEditText().setTag(R.id.tag_search_filtro, termoBusca);
        } else {
            editText.setText("");
            editText.getEditText().setTag(R.id.tag_abs_filtro, null);
            editText.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }


    @Override
    public void onClick(final GuiaMedicoEntity.Data data, String termoBusca, int nomeTag) {
        // Runs for every pick made in a picker, dispatching on the tag given to the adapter. After
        // the switch, any open picker dialog is dismissed.
        switch (nomeTag) {
            case TAG_ESTADOS:
                // A new state invalidates city, neighbourhood, mUnimed and the fallback
                // coordinates, because they all belong to the previous state. The choice is also
                // published to mActivity.estado.
                setFiltro(mEstado, data, termoBusca);
                mActivity.estado = data;
                setFiltro(mCidade, null, "");
                setFiltro(mBairro, null, "");
                setFiltro(mUnimed, null, "");
                latitude = "";
                longitude = "";
                mActivity.unimed = null;
                // Cities are loaded by the state's id. A cleared state empties the city and
                // mUnimed lists, but the neighbourhood adapter keeps its data.
                if (data != null) {
                    loadGuiaMedicoCidades(TAG_CIDADES, mGlobals, mCidade, data.id, mAdapterCidade);
                } else {
                    mAdapterCidade.setData(new ArrayList<GuiaMedicoEntity.Data>());
                    mAdapterUnimed.setData(new ArrayList<GuiaMedicoEntity.Data>());
                }
                break;
            case TAG_CIDADES:

                // The city is published to mActivity.cidade so setCpfCarteira can restore it
                // later.
                setFiltro(mCidade, data, termoBusca);
                mActivity.cidade = data;
                setFiltro(mBairro, null, "");

                // Plan and network are reset only when there is no logged-in card: no login, no
                // Data, an empty Data list, or an empty card on the first entry. For a logged-in
                // card holder they stay as they were.
                if ( (Globals.mLogin == null || Globals.mLogin.Data == null || Globals.mLogin.Data.size() <= 0 || Globals.mLogin.Data.get(0).carteira.isEmpty())) {
                    setFiltro(mPlano, null, "");
                    setFiltro(mRede, null, "");
                }

                if (data != null) {
                    // cidadeSelecionadaId is kept for the later reloads made by the network pick,
                    // the contract dialog and setCpfCarteira.
                    cidadeSelecionadaId = data.id;
                    loadGuiaMedicoBairros(TAG_BAIRROS, mGlobals, mBairro, data.id, mAdapterBairro);
                    if ((Globals.mLogin == null || Globals.mLogin.Data == null || Globals.mLogin.Data.size() <= 0 || Globals.mLogin.Data.get(0).carteira.isEmpty())) {
                        loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), data.id, getRedeId(), mAdapterPlano);
                        loadGuiaMedicoRedes(TAG_REDE, mGlobals, mRede, getCodigoUnimed(), data.id, getPlanoId(), mAdapterRede);
                    }
                    // The nearest unit is looked up only when no code is set yet. Its first
                    // entry's coordinates become the fallback that pesquisar uses when the device
                    // has no last location.
                    if (getCodigoUnimed().isEmpty()) {
                        loadGuiaMedicoUnimeds(TAG_UNIMED, mGlobals, mUnimed, mEstado.getText(), data.id, null, mAdapterUnimed, new RetornoUnimed() {
                            @Override
                            public void OnRetornoUnimed(UnimedMaisProximaEntity unimedMaisProximaEntity) {
                                latitude = unimedMaisProximaEntity.Data.get(0).latitude;
                                longitude = unimedMaisProximaEntity.Data.get(0).longitude;
                            }
                        });
                    }
                } else {
                    // A cleared city empties every list that depends on it, including plans and
                    // networks, whether or not a card is logged in.
                    mAdapterBairro.setData(new ArrayList<GuiaMedicoEntity.Data>());
                    mAdapterPlano.setData(new ArrayList<GuiaMedicoEntity.Data>());
                    mAdapterRede.setData(new ArrayList<GuiaMedicoEntity.Data>());
                    mAdapterUnimed.setData(new ArrayList<GuiaMedicoEntity.Data>());
                }
                break;
            case TAG_BAIRROS:
                setFiltro(mBairro, data, termoBusca);
                break;
            case TAG_PLANOS:
                setFiltro(mPlano, data, termoBusca);
                break;
            case TAG_REDE:
                setFiltro(mRede, data, termoBusca);
                // Picking a network reloads plans filtered by that network and the current city.
                // Clearing the network leaves the plan list as it is.
                if (data != null) {
                    loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), cidadeSelecionadaId, data != null ? data.id : "", mAdapterPlano);
                }
                break;
            case TAG_ESPECIALIDADES:
                setFiltro(mEspecialidade, data, termoBusca);
                break;
            case TAG_RECURSOS:
                setFiltro(mTipoEstablecimento, data, termoBusca);
                break;
            case TAG_QUALIFICACOES:
                setFiltro(mQualificacoes, data, termoBusca);
                break;
            case TAG_UNIMED:
                setFiltro(mUnimed, data, termoBusca);
                // A chosen mUnimed entry supplies both the fallback coordinates and
                // mActivity.unimed. Clearing it empties the field but keeps the previous
                // coordinates.
                if (data != null) {
                    latitude = data.latitude;
                    longitude = data.longitude;
                    mActivity.unimed = data;
                }
                break;
            case TAG_CARTAO:
                setFiltro(mCarteira, data, termoBusca);
                // The chosen card becomes the activity's client through setCliente. The card's
                // display name is stored as cpfCarteira.
                if (data != null) {
                    mActivity.setCliente( data );

                    mActivity.cpfCarteira = data.nome;
                }
                break;
        }
        // e depois, fechando o dialog, caso aberto
        if (mFiltrosFragment != null)
            mFiltrosFragment.dismiss();
    }

    /**
     * Multi-selection results are ignored, because every field on this form holds a single value.
     */
    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> list, String termoBusca, int nomeTag) {
    }

    private void onClickBuscar(){
        // Busca novamente as informações do cliente antes de pesquisar
        if( !mCpfCarteira.getText().isEmpty() && mActivity.cliente.carteira == null) {
            mActivity.getPlanosBeneficiario(mCpfCarteira.getText(), new IGetPlanosBeneficiarios() {
                @Override
                public void onGetPlanosBeneficiarios(final PlanoBeneficiarioEntity planoBeneficiarioEntity, String mensagemErroCPF) {
                    if( planoBeneficiarioEntity != null ){
                        mActivity.cliente = planoBeneficiarioEntity.Data.get(0);
                        pesquisar();
                    }else{
                        if( mensagemErroCPF != null &&  !mensagemErroCPF.isEmpty() ) {
                            mTvErroCpf.setText(mensagemErroCPF);
                            mCpfCarteira.setErro(true);
                            mTvErroCpf.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            pesquisar();
        }
    }

    private void pesquisar() {
        // Records whether the list screen can be opened synchronously at the end of the method.
        // Every path that waits for a location callback sets it to false, so the screen is opened
        // only once.
        boolean pesquisar = true;
        final GuiaMedicoV3Entity.RequestDetalhadoV3Entity requestDetalhado = new GuiaMedicoV3Entity.RequestDetalhadoV3Entity();
        // Paging and radius are fixed: page "1", 20 records and a raio of "100", all sent as
        // strings.
        requestDetalhado.raio = "100";
        requestDetalhado.pagina = "1";
        requestDetalhado.qtdRegistros = "20";

        // Plan and network copied from the client here are overwritten unconditionally by the
        // field tags below. Only carteirinha keeps the client's value.
        if( mActivity.cliente != null ){
            requestDetalhado.plano = mActivity.cliente.planoId;
            requestDetalhado.rede = mActivity.cliente.rede;
            requestDetalhado.carteirinha = mActivity.cliente.carteira;
        }


        // A name made only of spaces trims to empty and is sent as "".
        String nome = mNomeMedico.getText().trim();

        if (!TextUtils.isEmpty(nome)) {
            requestDetalhado.filtro = nome;
        } else {
            requestDetalhado.filtro = "";
        }

        boolean isUrgencia = mChkUrgencia.isChecked();
        // urgencia is set only when the switch is on. Otherwise the entity keeps its own default.
        if (isUrgencia) {
            requestDetalhado.urgencia = true;
        }

        if (!StatusGps.getStatusGps(mActivity) && (Globals.mLocation == null || Globals.mLocation.getLatLng() == null)) {
            pesquisar = false;
        }
        // State, city, neighbourhood, network and specialty are sent by name, while plan,
        // qualification and establishment type are sent by id. A missing neighbourhood, plan,
        // network, qualification, type or specialty is sent as "", but a missing state or city
        // leaves the entity's default.
        GuiaMedicoEntity.Data estado = (GuiaMedicoEntity.Data) mEstado.getEditText().getTag(R.id.tag_abs_filtro);
        if (estado != null) {
            requestDetalhado.estado = estado.nome;
        }
        GuiaMedicoEntity.Data cidade = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);
        if (cidade != null) {
            requestDetalhado.cidade = cidade.nome;
        }

        requestDetalhado.bairro = "";
        GuiaMedicoEntity.Data bairro = (GuiaMedicoEntity.Data) mBairro.getEditText().getTag(R.id.tag_abs_filtro);
        if (bairro != null) {
            requestDetalhado.bairro = bairro.nome;
        }
        requestDetalhado.plano = "";
        GuiaMedicoEntity.Data plano = (GuiaMedicoEntity.Data) mPlano.getEditText().getTag(R.id.tag_abs_filtro);
        if (plano != null) {
            requestDetalhado.plano = plano.id;
        }

        requestDetalhado.rede = "";
        GuiaMedicoEntity.Data rede = (GuiaMedicoEntity.Data) mRede.getEditText().getTag(R.id.tag_abs_filtro);
        if (rede != null) {
            requestDetalhado.rede = rede.nome;
        }

        requestDetalhado.qualificacao = "";
        GuiaMedicoEntity.Data qualificacao = (GuiaMedicoEntity.Data) mQualificacoes.getEditText().getTag(R.id.tag_abs_filtro);
        if (qualificacao != null) {
            requestDetalhado.qualificacao = qualificacao.id;
        }

        requestDetalhado.tipo = "";
        GuiaMedicoEntity.Data tipo_estabelecimento = (GuiaMedicoEntity.Data) mTipoEstablecimento.getEditText().getTag(R.id.tag_abs_filtro);
        if (tipo_estabelecimento != null) {
            requestDetalhado.tipo = tipo_estabelecimento.id;
        }

        requestDetalhado.servico = "";
        GuiaMedicoEntity.Data especialidade = (GuiaMedicoEntity.Data) mEspecialidade.getEditText().getTag(R.id.tag_abs_filtro);
        if (especialidade != null) {
            requestDetalhado.servico = especialidade.nome;
        }

        // The unit code goes with every request, whatever coordinates are chosen later.
        requestDetalhado.codUnimed = getCodigoUnimed();

        // The stored location is used directly only when both coordinates are non-zero. For
        // example, a stored latitude of 0 with any longitude goes down the fused-location path
        // instead.
        if (Globals.mLocation != null && Globals.mLocation.getLatLng() != null && Globals.mLocation.getLatLng().latitude != 0 && Globals.mLocation.getLatLng().longitude != 0) {
            LatLng latLng = Globals.mLocation.getLatLng();
            requestDetalhado.latitude = String.valueOf(latLng.latitude);
            requestDetalhado.longitude = String.valueOf(latLng.longitude);

        } else {
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // a busca da localização segue mesmo sem a permissão concedida
            }
            // Asks the fused client for the last known location. Every branch in the callbacks
            // opens the list screen itself, with request code 123 so that onActivityResult sees
            // its result.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(mActivity, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            Intent it = new Intent(getActivity(), GuiaMedicoV3ListaPrestadoresActivity.class);
                            // loadLocation runs before Globals.mLocation is dereferenced on this
                            // callback.
                            mGlobals.loadLocation();
                            // A fresh fix is stored in Globals.mLocation and read back as a
                            // LatLng, so the request carries the same coordinates the app keeps
                            // for later searches.
                            if (location != null) {
                                Globals.mLocation.setLasCurrentLocation(location);
                                LatLng latLng = Globals.mLocation.getLatLng();
                                requestDetalhado.latitude = String.valueOf(latLng.latitude);
                                requestDetalhado.longitude = String.valueOf(latLng.longitude);
                                it.putExtra("requestDetalhado", requestDetalhado);
                                it.putExtra("identificado", mActivity.cliente.carteira != null);
                                startActivityForResult(it, 123);
                            } else {
                                // With no fix, coordinates saved from an earlier mUnimed choice or
                                // city lookup are used when both are non-empty.
                                if( !latitude.isEmpty() && !longitude.isEmpty()){
                                    requestDetalhado.latitude = latitude;
                                    requestDetalhado.longitude = longitude;
                                    it.putExtra("requestDetalhado", requestDetalhado);
                                    it.putExtra("identificado", mActivity.cliente.carteira != null);
                                    startActivityForResult(it, 123);
                                }else {
                                    // As a last resort the nearest unit is looked up by state text
                                    // and unit code. The search opens only if the response's first
                                    // entry has a non-empty latitude and longitude; otherwise
                                    // nothing happens.
                                    loadGuiaMedicoUnimeds(TAG_UNIMED, mGlobals, mUnimed, mEstado.getText(), null, getCodigoUnimed(), mAdapterUnimed, new RetornoUnimed() {
                                        @Override
                                        public void OnRetornoUnimed(UnimedMaisProximaEntity unimedMaisProximaEntity) {
                                            if (unimedMaisProximaEntity != null) {
                                                if (unimedMaisProximaEntity.Data.get(0).latitude != null && !unimedMaisProximaEntity.Data.get(0).latitude.isEmpty()
                                                        && unimedMaisProximaEntity.Data.get(0).longitude != null && !unimedMaisProximaEntity.Data.get(0).longitude.isEmpty()) {
                                                    requestDetalhado.latitude = unimedMaisProximaEntity.Data.get(0).latitude;
                                                    requestDetalhado.longitude = unimedMaisProximaEntity.Data.get(0).longitude;
                                                    it.putExtra("requestDetalhado", requestDetalhado);
                                                    it.putExtra("identificado", mActivity.cliente.carteira != null);
                                                    startActivityForResult(it, 123);
                                                }
                                            }
                                        }
                                    });
                                }

                            }

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // When the location request fails, mActivity.unimed's coordinates are
                            // used first. Without a chosen unit, the lookup runs only when a unit
                            // code exists, so with neither, no screen opens.
                            Intent it = new Intent(getActivity(), GuiaMedicoV3ListaPrestadoresActivity.class);
                            if (mActivity.unimed != null) {
                                requestDetalhado.latitude = mActivity.unimed.latitude;
                                requestDetalhado.longitude = mActivity.unimed.longitude;
                                it.putExtra("requestDetalhado", requestDetalhado);
                                it.putExtra("identificado", mActivity.cliente.carteira != null);
                                startActivityForResult(it, 123);
                            } else {
                                if (getCodigoUnimed() != null && !getCodigoUnimed().isEmpty()) {
                                    loadGuiaMedicoUnimeds(TAG_UNIMED, mGlobals, mUnimed, mEstado.getText(), null, getCodigoUnimed(), mAdapterUnimed, new RetornoUnimed() {
                                        @Override
                                        public void OnRetornoUnimed(UnimedMaisProximaEntity unimedMaisProximaEntity) {
                                            if (unimedMaisProximaEntity != null) {
                                                if (unimedMaisProximaEntity.Data.get(0).latitude != null && !unimedMaisProximaEntity.Data.get(0).latitude.isEmpty()
                                                        && unimedMaisProximaEntity.Data.get(0).longitude != null && !unimedMaisProximaEntity.Data.get(0).longitude.isEmpty()) {
                                                    requestDetalhado.latitude = unimedMaisProximaEntity.Data.get(0).latitude;
                                                    requestDetalhado.longitude = unimedMaisProximaEntity.Data.get(0).longitude;
                                                    it.putExtra("requestDetalhado", requestDetalhado);
                                                    it.putExtra("identificado", mActivity.cliente.carteira != null);
                                                    startActivityForResult(it, 123);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });

            // The list is opened from one of the callbacks above, so the synchronous start below
            // must be skipped.
            pesquisar = false;
        }

        if (pesquisar) {
            // identificado tells the list screen whether the client has a card. Reading it
            // dereferences mActivity.cliente.
            Intent it = new Intent(getActivity(), GuiaMedicoV3ListaPrestadoresActivity.class);
            it.putExtra("requestDetalhado", requestDetalhado);
            it.putExtra("identificado", mActivity.cliente.carteira != null);
            startActivityForResult(it, 123);
        }
    }

    @Override
    public void initEditFiltro(EditTextCustom editText) {
        // Restores the visible text from the stored selection. A field with no selection keeps
        // whatever text it shows.
        if (editText != null) {
            GuiaMedicoEntity.Data tag = (GuiaMedicoEntity.Data) editText.getEditText().getTag(R.id.tag_abs_filtro);
            if (tag != null) {
                editText.setText(tag.nome);
            }
        }
    }

    @Override
    public void openFiltrosDialogFragment(AbstractFiltroAdapter mAdapter, String mTituloNome, GuiaMedicoEntity.Data mAbsFiltroEntity, String mFiltro) {
        // A selection with an empty name is passed to the dialog as no selection.
        if (mAbsFiltroEntity != null && TextUtils.isEmpty(mAbsFiltroEntity.nome)) {
            mAbsFiltroEntity = null;
        }

        // The picker opens only when the adapter has items, so tapping a field whose list has not
        // loaded yet, or came back empty, does nothing.
        if (mAdapter != null && mAdapter.getCount() != 0) {
            mFiltrosFragment = new FiltrosDialogFragment();
            mFiltrosFragment.mAdapter = mAdapter;
            mFiltrosFragment.mFiltro = mFiltro;
            mFiltrosFragment.mTituloNome = mTituloNome;
            mFiltrosFragment.mAbsFiltroEntity = mAbsFiltroEntity;
            mFiltrosFragment.show(getFragmentManager(), "FiltrosFragment");
        }
    }

    /**
     * Showing google speech input dialog
     */
    private void promptSpeechInput() {
        // Free-form recognition in the device's default locale. The result returns to
        // onActivityResult under REQ_CODE_SPEECH_INPUT.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        // Devices with no activity that handles speech recognition get a short toast instead of a
        // crash.
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receiving speech input, the provider list result and the return from the location settings
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 123 is the provider list opened by pesquisar. An OK result that carries data
        // switches the host to page 1.
        switch (requestCode) {
            case 123: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mActivity.setCurrentPage(1);
                }
                break;
            }
            case REQ_CODE_SPEECH_INPUT: {
                // Only the first recognized phrase is used, and it replaces the doctor-name text.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    mNomeMedico.setText(result.get(0));
                }
                break;
            }
            // Returning from the location settings screen re-runs verificaGps whatever the result
            // code, since the user may have turned GPS on or off.
            case 234:
                verificaGps();
                break;
        }
    }

    @Override
    public void setCpfCarteira(String cpf) {
        // The null checks allow this to be called before onCreateView has created the fields.
        super.setCpfCarteira(cpf);
        if (mCpfCarteira != null) {
            mCpfCarteira.setText(cpf);
        }

        if (mActivity != null) {
            // Restores state, city and mUnimed from the activity's shared fields. The city list is
            // refilled from mListCidade only when the adapter is empty, and plans and networks are
            // reloaded for the restored city.
            if (mActivity.estado != null) {
                setFiltro(mEstado, mActivity.estado, null);
            }
            if (mActivity.cidade != null) {
                if ((mAdapterCidade.getData().size() <= 0)) {
                    mAdapterCidade.setData(mActivity.mListCidade);
                }
                setFiltro(mCidade, mActivity.cidade, null);
                loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), mActivity.cidade.id, getRedeId(), mAdapterPlano);
                loadGuiaMedicoRedes(TAG_REDE, mGlobals, mRede, getCodigoUnimed(), mActivity.cidade.id, getPlanoId(), mAdapterRede);
            }
            if (mActivity.unimed != null && mUnimed != null) {
                mAdapterUnimed.setData(mActivity.mListUnimed);
                setFiltro(mUnimed, mActivity.unimed, null);
                // The restored unit's coordinates become the fallback for pesquisar again.
                latitude = mActivity.unimed.latitude;
                longitude = mActivity.unimed.longitude;
            }
        }

        // With a unit code set, plans and networks are reloaded for cidadeSelecionadaId. When a
        // city was also restored above, both lists are requested twice.
        if (!getCodigoUnimed().isEmpty()) {
            loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), cidadeSelecionadaId, getRedeId(), mAdapterPlano);
            loadGuiaMedicoRedes(TAG_REDE, mGlobals, mRede, getCodigoUnimed(), cidadeSelecionadaId, getPlanoId(), mAdapterRede);
        }
    }

    /**
     * The argument is the enabled state: true unlocks network and plan, false locks them. The
     * drop-down button, the inner EditText and the custom view are all set, so neither tapping nor
     * typing reaches the field.
     */
    public void setDisablePlanoRede( boolean habilitado ){
        mRede.getBtnDow().setEnabled(habilitado);
        mRede.getEditText().setEnabled(habilitado);
        mRede.setEnable(habilitado);
        mRede.getEditText().setClickable(habilitado);
        mRede.setClickable(habilitado);

        mPlano.getBtnDow().setEnabled(habilitado);
        mPlano.getEditText().setEnabled(habilitado);
        mPlano.setEnable(habilitado);
        mPlano.setEnable(habilitado);
        mPlano.setClickable(habilitado);
        mPlano.getEditText().setClickable(habilitado);
    }

    public void verificaGps(){
        if( mActivity != null ){
            // With GPS off, the disabled-location panel is shown. mUnimed is shown only for
            // clients without a card, so they can choose a unit whose coordinates stand in for the
            // device location.
            if(!StatusGps.getStatusGps(mActivity)) {
                mClLocalizacaoDesativada.setVisibility(View.VISIBLE);
                mClLocalizacaoAtiva.setVisibility(View.GONE);
                if( mActivity.cliente != null && mActivity.cliente.carteira != null && !mActivity.cliente.carteira.isEmpty()){
                    mUnimed.setVisibility(View.GONE);
                }else{
                    mUnimed.setVisibility(View.VISIBLE);
                }
            }else{
                // With GPS on but neither location permission granted, the method returns here.
                // The panels keep their previous visibility and the settings click listener below
                // is not attached.
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                fusedLocationClient.getLastLocation().addOnSuccessListener(mActivity, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        mGlobals.loadLocation();
                        if (location != null) {
                            Globals.mLocation.setLasCurrentLocation(location);
                            // A fresh fix preselects the state by the location's UF, but only when
                            // no state is chosen yet, and then loads the cities with that UF. A
                            // manual choice is never overwritten.
                            if(mEstado.getEditText().getTag(R.id.tag_abs_filtro) == null && mAdapterEstado != null) {
                                String uf = Globals.mLocation.getUf();
                                setFiltro(mEstado, mAdapterEstado.getItemId(uf), null);
                                if (!TextUtils.isEmpty(uf)) {
                                    loadGuiaMedicoCidades(TAG_CIDADES, mGlobals, mCidade, uf, mAdapterCidade);
                                }
                            }
                        }else{
                            // With no last location, the client is obtained again from
                            // LocationServices.
                            fusedLocationClient = LocationServices.getFusedLocationProviderClient(mActivity);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.getMessage();
                    }
                });
                // The panels switch as soon as the request is made, before its result arrives, and
                // mUnimed is hidden because device coordinates will be used.
                mClLocalizacaoAtiva.setVisibility(View.VISIBLE);
                mClLocalizacaoDesativada.setVisibility(View.GONE);
                mUnimed.setVisibility(View.GONE);
            }
            // The panel finds itself by its own id. A tap opens the system location settings with
            // code 234, which brings control back to verificaGps through onActivityResult. The
            // listener is set again on every call.
            mClLocalizacaoDesativada.findViewById(R.id.cl_localizacao_desativada).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 234);
                }
            });

        }
    }

    @Override
    public void setCartoes(List<GuiaMedicoEntity.Data> cartoes) {
        // Receiving cards swaps the CPF field for the card selector and reloads networks with an
        // empty city id for the current plan.
        mAdapterCarteira.setData(cartoes);
        mCarteira.setVisibility(View.VISIBLE);
        mCpfCarteira.setVisibility(View.GONE);

        loadGuiaMedicoRedes(TAG_REDE, mGlobals, mRede, getCodigoUnimed(), "", getPlanoId(), mAdapterRede);

        // For a client who already has a card, network and plan are locked, as in onCreateView.
        if( mActivity.cliente != null && mActivity.cliente.carteira != null && !mActivity.cliente.carteira.isEmpty()){
            setDisablePlanoRede(false);
        }
    }

    @Override
    public void setCartao(GuiaMedicoEntity.Data cartao) {
        // A selected card fills the card field with an empty search term, and its id goes through
        // setCpfCarteira, which also restores state, city and unit from the activity.
        if(cartao != null){
            setFiltro(mCarteira, cartao, "");
            setCpfCarteira(cartao.id);
        }
        // The location panels are refreshed after the card is applied, because mUnimed's
        // visibility depends on whether the client has a card.
        verificaGps();

        // An error flagged on the activity, for example by a lookup made before this view existed,
        // is shown here with the activity's stored message.
        if( mActivity.erroCPF ){
            mTvErroCpf.setText(mActivity.mensagemErroCPF);
            mCpfCarteira.setErro(true);
            mTvErroCpf.setVisibility(View.VISIBLE);
        }

    }

}
