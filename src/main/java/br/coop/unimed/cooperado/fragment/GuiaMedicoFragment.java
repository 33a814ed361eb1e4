/*
 * Drives the doctor-guide search form. It builds one filter picker per criterion, fills their
 * lists from the service, keeps each choice on its text field and turns the choices into a search
 * request for GuiaConsultaActivity. onCreateView wires the views and adapters, then loadCampos
 * presets and loads fields based on the hosting activity's quick-search flag or intent extras.
 * Picks from the filter dialog come back through onClick with a tag constant, which stores the
 * choice with setFiltro and reloads or clears dependent lists, such as cities after a state, or
 * plans, networks and resources after a Unimed. onClickBuscar reads the choices back from the view
 * tags, so those tags, not the visible text, hold the state the search uses.
 */
package br.coop.unimed.cooperado.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import br.coop.unimed.cooperado.GuiaConsultaActivity;
import br.coop.unimed.cooperado.GuiaMedicoActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.AbstractFiltroAdapter;
import br.coop.unimed.cooperado.adapter.IAbstractFiltroCaller;
import br.coop.unimed.cooperado.dialog.FiltrosDialogFragment;
import br.coop.unimed.cooperado.entity.GuiaConsultaRequestEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.entity.PlanoBeneficiarioEntity;
import br.coop.unimed.cooperado.entity.UnimedEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.ButtonCustom;
import br.coop.unimed.cooperado.layout.EditTextCustom;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Each criterion's choice is held as a GuiaMedicoEntity.Data on that field's inner EditText under
 * R.id.tag_abs_filtro, with the dialog's search text under R.id.tag_search_filtro; the methods
 * here read and write selections through those two tags.
 */
public class GuiaMedicoFragment extends FragmentGuiaMedico implements IAbstractFiltroCaller{
   /**
    * Tag values given to each AbstractFiltroAdapter and passed back in onClick to tell which field
    * a pick belongs to; they must stay distinct, since onClick switches on them.
    */
   public static final int TAG_ESTADOS = 1;
   public static final int TAG_CIDADES = 2;
   public static final int TAG_PLANOS = 3;
   public static final int TAG_REDE_REFERENCIADAS = 4;
   public static final int TAG_ESPECIALIDADES = 5;
   public static final int TAG_SERVICOS = 6;
   public static final int TAG_RECURSOS = 7;
   public static final int TAG_QUALIFICACOES = 8;
   public static final int TAG_UNIMED = 9;
   private EditTextCustom mNomeMedico;
   private EditTextCustom mBairro;
   private EditTextCustom mEstado;
   private EditTextCustom mPlano;
   private EditTextCustom mRede;
   private EditTextCustom mEspecialidade;
   private EditTextCustom mServicos;
   private EditTextCustom mRecursos;
   private EditTextCustom mQualificacoes;
   private EditTextCustom mUnimed;
   private Switch mChkUrgencia;
   private AbstractFiltroAdapter mAdapterEspecialidade;
   private AbstractFiltroAdapter mAdapterEstado;
   private AbstractFiltroAdapter mAdapterPlano;
   private AbstractFiltroAdapter mAdapterRede;
   private AbstractFiltroAdapter mAdapterServicos;
   private AbstractFiltroAdapter mAdapterRecursos;
   private AbstractFiltroAdapter mAdapterQualificacoes;
   private AbstractFiltroAdapter mAdapterUnimed;
   /**
    * Last dialog opened by openFiltrosDialogFragment; onClick dismisses it after applying a pick,
    * and it stays null until a dialog with items has been shown.
    */
   private FiltrosDialogFragment mFiltrosFragment;
   /**
    * Hosting activity, read for the quick-search flag, the saved request and the intent extras
    * that decide which fields loadCampos presets.
    */
   private GuiaMedicoActivity mActivity;

   /**
    * Request code that ties the speech recognizer's answer back to onActivityResult.
    */
   private final int REQ_CODE_SPEECH_INPUT = 100;


   public static GuiaMedicoFragment newInstance() {
      return new GuiaMedicoFragment();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.fragment_guia_medico, container, false);

      // Requires the application object to be Globals and the host to be GuiaMedicoActivity;
      // either cast throws ClassCastException otherwise.
      mGlobals = (Globals) getActivity().getApplicationContext();
      mActivity = (GuiaMedicoActivity) getActivity();


      // Every adapter starts with an empty list and this fragment as caller; the loaders and
      // loadUnimed fill the lists later, and a pick calls onClick with the adapter's tag.
      mAdapterEspecialidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_ESPECIALIDADES, getString(R.string.selecione_especialidade_ou_area_atuacao)
         ,this);

      mAdapterEstado = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_ESTADOS, getString(R.string.selecione_estado)
         , this);

      // The city adapter and field are inherited fields, assigned here like the rest.
      mAdapterCidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_CIDADES, getString(R.string.selecione_cidade)
         , this);

      mAdapterPlano = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_PLANOS, getString(R.string.selecione_plano)
         , this);

      mAdapterRede = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_REDE_REFERENCIADAS
         , getString(R.string.selecione_rede_referenciada), this);

      mAdapterServicos = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_SERVICOS, getString(R.string.selecione_servicos)
         , this);

      mAdapterRecursos = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_RECURSOS, getString(R.string.selecione_tipo_recurso)
         , this);

      mAdapterQualificacoes = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_QUALIFICACOES, getString(R.string.selecione_qualificacao)
         , this);

      mAdapterUnimed = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_UNIMED, getString(R.string.selecione_unimed)
         , this);

      mNomeMedico = (EditTextCustom) v.findViewById(R.id.edt_nome_medico);
      // The name field's trailing icon is a microphone; clicking it starts speech input, whose
      // result fills this field.
      mNomeMedico.setImageDown(R.drawable.ic_microfone);
      mNomeMedico.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

      mChkUrgencia = (Switch) v.findViewById(R.id.urgencia_emergencia);
      mBairro = (EditTextCustom) v.findViewById(R.id.edt_bairro);
      mBairro.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

      mEstado = createEditFiltro(v, R.id.edt_estado, mAdapterEstado);
      mCidade = createEditFiltro(v, R.id.edt_cidade, mAdapterCidade);
      mPlano = createEditFiltro(v, R.id.edt_plano, mAdapterPlano);
      mRede = createEditFiltro(v, R.id.edt_rede_referenciada, mAdapterRede);

      mEspecialidade = createEditFiltro(v, R.id.edt_especialidade, mAdapterEspecialidade);
      mServicos = createEditFiltro(v, R.id.edt_servicos, mAdapterServicos);
      mRecursos = createEditFiltro(v, R.id.edt_recursos, mAdapterRecursos);
      mQualificacoes = createEditFiltro(v, R.id.edt_qualificacao, mAdapterQualificacoes);
      mUnimed = createEditFiltro(v, R.id.edt_unimed, mAdapterUnimed);

      mNomeMedico.getDown().setOnClickListener(new OnClickListener(){
         public void onClick(View v){
            promptSpeechInput();
         }
      });

      // The keyboard's search action in the name or neighbourhood field runs the same search as
      // the button; returning true consumes that action, and any other action falls through to
      // default handling.
      mNomeMedico.getEditText().setOnEditorActionListener(new OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               onClickBuscar();
               return true;
            }
            return false;
         }
      });

      mBairro.getEditText().setOnEditorActionListener(new OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               onClickBuscar();
               return true;
            }
            return false;
         }
      });
      
      ((ButtonCustom) v.findViewById(R.id.button_buscar)).setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            onClickBuscar();
         }
      });

      // Runs only after every field and adapter exists, because it presets tags on them and starts
      // loads into their adapters.
      loadCampos();

      KeyboardHelper.hideKeyboard(getActivity());

      return v;
   }

   @Override
   public void onResume(){
      super.onResume();
   }

   /**
    * Returns the chosen Unimed's id, or an empty string when none is stored, so callers can pass
    * it straight to the loaders.
    */
   private String getCodigoUnimed(){
      EditText editText = mUnimed.getEditText();
      GuiaMedicoEntity.Data data = (GuiaMedicoEntity.Data)editText.getTag(R.id.tag_abs_filtro);

      return data != null ? data.id : "";
   }


   /**
    * Picks one of three setups; when the activity is not in quick mode and has neither a
    * cpfCarteira nor a unimedId extra, no list is loaded here and the fields start empty.
    */
   private void loadCampos() {
      if (mActivity.mGuiaRapido) {
         loadGuiaMedicoEstado(TAG_ESTADOS, mGlobals, mEstado, mAdapterEstado);
         loadGuiaMedicoEspecialidades(TAG_ESPECIALIDADES, mGlobals, mEspecialidade, mAdapterEspecialidade);
         loadGuiaMedicoServicos(TAG_SERVICOS, mGlobals, mServicos, mAdapterServicos);
         loadGuiaMedicoQualificacoes(TAG_QUALIFICACOES, mGlobals, mQualificacoes, mAdapterQualificacoes);
         // In quick mode no Unimed is stored yet, so getCodigoUnimed gives an empty string here;
         // resources and plans are loaded again once loadUnimed selects a single Unimed.
         loadGuiaMedicoRecursos(TAG_RECURSOS, mGlobals, mRecursos, getCodigoUnimed(), mAdapterRecursos);

          // With a known location, Unimeds are looked up by coordinates and no state; if the
          // service returns exactly one, loadUnimed selects it.
          if(Globals.mLocation != null){
              LatLng latLng = Globals.mLocation.getLatLng();

              if(latLng != null)
                  loadUnimed("", String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
          }


         if (mActivity.mGuiaRequest != null) {
            // Restores the previous search text; inside this branch the quick flag is true, so the
            // key read is SEARCH, matching what onClickBuscar writes in quick mode.
            mNomeMedico.setText(mActivity.mGuiaRequest.getFilter(mActivity.mGuiaRapido ? "SEARCH" : "NOME_PRESTADOR"));
         }

         mGlobals.validaLogin();

          // Quick mode hides the neighbourhood, plan, network, specialty, service, resource and
          // qualification fields; state and city stay visible, though onClickBuscar does not send
          // them in quick mode.
          mBairro.setVisibility(View.GONE);
          mPlano.setVisibility(View.GONE);
          mRede.setVisibility(View.GONE);
          mEspecialidade.setVisibility(View.GONE);
          mServicos.setVisibility(View.GONE);
          mRecursos.setVisibility(View.GONE);
          mQualificacoes.setVisibility(View.GONE);

      } else
      if (mActivity.getIntent().hasExtra("cpfCarteira")) {
         String unimedId = mActivity.getIntent().getStringExtra("unimedId");
         String planoId = mActivity.getIntent().getStringExtra("planoId");
         String planoNome = mActivity.getIntent().getStringExtra("planoNome");
         String redeId = mActivity.getIntent().getStringExtra("redeId");
         String redeNome = mActivity.getIntent().getStringExtra("redeNome");

         mUnimed.setVisibility(View.GONE);
         setFiltro(mUnimed, new GuiaMedicoEntity.Data(unimedId, ""), "");
         mPlano.setEnableBackground(true);
         setFiltro(mPlano, new GuiaMedicoEntity.Data(planoId, planoNome), "");
         mRede.setEnableBackground(true);
         setFiltro(mRede, new GuiaMedicoEntity.Data(redeId, redeNome), "");

         loadGuiaMedicoEstado(TAG_ESTADOS, mGlobals, mEstado, mAdapterEstado);
         loadGuiaMedicoEspecialidades(TAG_ESPECIALIDADES, mGlobals, mEspecialidade, mAdapterEspecialidade);
         loadGuiaMedicoServicos(TAG_SERVICOS, mGlobals, mServicos, mAdapterServicos);
         loadGuiaMedicoQualificacoes(TAG_QUALIFICACOES, mGlobals, mQualificacoes, mAdapterQualificacoes);
         // getCodigoUnimed now returns the unimedId extra because setFiltro above stored it first;
         // moving these loads above the presets would send an empty code.
         loadGuiaMedicoRecursos(TAG_RECURSOS, mGlobals, mRecursos, getCodigoUnimed(), mAdapterRecursos);

      } else if (mActivity.getIntent().hasExtra("unimedId")) {
         String unimedId = mActivity.getIntent().getStringExtra("unimedId");
         String unimedNome = mActivity.getIntent().getStringExtra("unimedNome");

         mUnimed.setVisibility(View.GONE);
         setFiltro(mUnimed, new GuiaMedicoEntity.Data(unimedId, unimedNome), "");
         // The state and city chosen in GuiaMedicoFiltroActivity come along with the Unimed.
         setFiltro(mEstado, new GuiaMedicoEntity.Data(mActivity.getIntent().getStringExtra("estadoId"), mActivity.getIntent().getStringExtra("estadoNome")), "");
         setFiltro(mCidade, new GuiaMedicoEntity.Data(mActivity.getIntent().getStringExtra("cidadeId"), mActivity.getIntent().getStringExtra("cidadeNome")), "");

         loadGuiaMedicoEstado(TAG_ESTADOS, mGlobals, mEstado, mAdapterEstado);
         loadGuiaMedicoEspecialidades(TAG_ESPECIALIDADES, mGlobals, mEspecialidade, mAdapterEspecialidade);
         loadGuiaMedicoServicos(TAG_SERVICOS, mGlobals, mServicos, mAdapterServicos);
         loadGuiaMedicoQualificacoes(TAG_QUALIFICACOES, mGlobals, mQualificacoes, mAdapterQualificacoes);
         loadGuiaMedicoRecursos(TAG_RECURSOS, mGlobals, mRecursos, getCodigoUnimed(), mAdapterRecursos);
         loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), "", mAdapterPlano);
         loadGuiaMedicoRedeReferenciadas(TAG_REDE_REFERENCIADAS, mGlobals, mRede, getCodigoUnimed(), "", mAdapterRede);
      }
   }

   /**
    * Locks plan and network to the card holder's first plan. A cached list from Globals is used
    * when it has entries; otherwise the service is asked and its answer is cached under the same
    * key. With an empty carteiraCpf nothing is locked and the plan list is loaded for the current
    * Unimed.
    */
   public void loadPlanoBeneficiario(final String carteiraCpf){
      String hash = "";

      if(!TextUtils.isEmpty(carteiraCpf)) {
         List<PlanoBeneficiarioEntity.Data>planoBeneficiario = mGlobals.getPlanoBeneficiario(carteiraCpf);

         // Only the first plan is used; plan and network are stored, disabled and hidden, so
         // onClickBuscar still sends them while the user cannot change them.
         if(planoBeneficiario != null && planoBeneficiario.size() > 0){
            setFiltro(mPlano, new GuiaMedicoEntity.Data(planoBeneficiario.get(0).planoId, planoBeneficiario.get(0).nomePlano), "");
            mPlano.setEnable(false);
            mPlano.setVisibility(View.GONE);
            setFiltro(mRede, new GuiaMedicoEntity.Data(planoBeneficiario.get(0).redeId, planoBeneficiario.get(0).rede), "");
            mRede.setEnable(false);
            mRede.setVisibility(View.GONE);
         }else {
            // Without a login hash the request goes out with an empty one.
            if (Globals.hashLogin != null)
               hash = Globals.hashLogin;

            mGlobals.mSyncService.getGuiaMedicoNacionalPlanosBeneficiario(hash, carteiraCpf, new Callback<PlanoBeneficiarioEntity>() {
               @Override
               public void success(PlanoBeneficiarioEntity results, Response response) {
                  // Result 1 means success; any other value shows the service's message and leaves
                  // the fields untouched.
                  if (results.Result != 1) {
                     new ShowWarningMessage(getActivity(), results.Message);
                  } else {
                     if (results.Data != null) {
                        // Caching happens before the size check, so an empty answer is saved too,
                        // and only a non-empty one locks the fields.
                        mGlobals.savePlanoBeneficiario(results.Data, carteiraCpf);

                        if (results.Data.size() > 0) {
                           setFiltro(mPlano, new GuiaMedicoEntity.Data(results.Data.get(0).planoId, results.Data.get(0).nomePlano), "");
                           mPlano.setEnable(false);
                           mPlano.setVisibility(View.GONE);
                           setFiltro(mRede, new GuiaMedicoEntity.Data(results.Data.get(0).redeId, results.Data.get(0).rede), "");
                           mRede.setEnable(false);
                           mRede.setVisibility(View.GONE);
                        }
                     }
                  }
               }

               @Override
               public void failure(RetrofitError error) {
                  // Network and HTTP errors are reported through Globals; the fields keep their
                  // current state.
                  mGlobals.showMessageService(getActivity(), error);
               }
            });
         }
      }else{
         loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), "", mAdapterPlano);
      }
   }

   /**
    * Fills the Unimed list, either by state code or by coordinates. A request is sent only when uf
    * is non-empty or both lat and lng are; for example uf "", lat "-23.5", lng "" sends nothing
    * and leaves the list as it was.
    */
   public void loadUnimed(String uf, String lat, String lng){
      String hash = "";

      if(!TextUtils.isEmpty(uf) || (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng))){
         if(Globals.hashLogin != null)
            hash = Globals.hashLogin;

         mGlobals.mSyncService.getGuiaMedicoNacionalUnimeds(hash, uf, lat, lng, new Callback<UnimedEntity>() {
            @Override
            public void success(UnimedEntity results, Response response) {

               if(results.Result == 1){
                  if(results.Data != null){
                     if(results.Data.size() > 0){
                        // The service entities are converted to the shared Data type that the
                        // filter adapter lists.
                        List<GuiaMedicoEntity.Data> data = UnimedEntity.createGuiaMedico(results.Data);
                        mAdapterUnimed.setData(data);

                        // A single match is selected for the user, and its resources and plans
                        // load at once; with two or more the list waits for a pick in the dialog.
                        // Neither case touches the network list.
                        if(results.Data.size() == 1) {
                           setFiltro(mUnimed, mAdapterUnimed.getItemPosition(0), "");
                           loadGuiaMedicoRecursos(TAG_RECURSOS, mGlobals, mRecursos, getCodigoUnimed(), mAdapterRecursos);
                           loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), "", mAdapterPlano);
                        }
                     }
                  }
               }
            }

            @Override
            public void failure(RetrofitError error) {
               mGlobals.showMessageService(getActivity(), error);
            }
         });
      }
   }

   /**
    * Stores a choice: its name becomes the visible text, and the Data object and search text go
    * into the view tags. A null choice clears the text and both tags, which is how dependent
    * fields are reset.
    */
   @Override
   public void setFiltro(EditTextCustom editFiltro, GuiaMedicoEntity.Data data, String filtro){
      if(data != null) {
         editFiltro.setText(data.nome);
         editFiltro.getEditText().setTag(R.id.tag_abs_filtro, data);

         editFiltro.getEditText().setTag(R.id.tag_search_filtro, filtro);
      }else {
         editFiltro.setText("");
         editFiltro.getEditText().setTag(R.id.tag_abs_filtro, null);

         editFiltro.getEditText().setTag(R.id.tag_search_filtro, null);
      }
   }

   @Override
   public void onClickList(List<GuiaMedicoEntity.Data> data, String filtro, int tag) {

   }

   /**
    * Applies a dialog pick chosen by the adapter tag and cascades it: a new state clears the city,
    * and a new Unimed clears plan, network and resources. Each dependent list is reloaded for the
    * new id, or emptied when the pick is null.
    */
   @Override
   public void onClick(GuiaMedicoEntity.Data data, String filtro, int tag) {
      switch(tag){
         case TAG_ESTADOS:
            setFiltro(mEstado, data, filtro);
            setFiltro(mCidade, null, "");
            if(data != null)
               loadGuiaMedicoCidades(TAG_CIDADES, mGlobals, mCidade, data.id, mAdapterCidade);
            else
               mAdapterCidade.setData(new ArrayList<GuiaMedicoEntity.Data>());

            // When validaLogin reports false and the Unimed field is shown, the Unimed choice is
            // cleared and its list reloaded with the new state's id as the UF, so the Unimed list
            // follows the chosen state.
            if(!Globals.validaLogin(mGlobals)) {
               if (mUnimed.getVisibility() == View.VISIBLE) {
                  setFiltro(mUnimed, null, "");
                  if (data != null)
                     loadUnimed(data.id, "", "");
                  else
                     mAdapterUnimed.setData(new ArrayList<GuiaMedicoEntity.Data>());
               }
            }
            break;
         case TAG_CIDADES:
            setFiltro(mCidade, data, filtro);

            // Same Unimed refresh as for a state, passing the city's id as the first argument of
            // loadUnimed.
            if(!Globals.validaLogin(mGlobals)) {
               if (mUnimed.getVisibility() == View.VISIBLE){
                  setFiltro(mUnimed, null, "");
                  if (data != null)
                     loadUnimed(data.id, "", "");
                  else
                     mAdapterUnimed.setData(new ArrayList<GuiaMedicoEntity.Data>());
               }
            }
            break;
         case TAG_PLANOS:
            setFiltro(mPlano, data, filtro);

            // Plan and network narrow each other: a chosen plan reloads the network list for that
            // plan, and a cleared plan reloads it with an empty id. The current network choice is
            // kept, not cleared.
            loadGuiaMedicoRedeReferenciadas(TAG_REDE_REFERENCIADAS, mGlobals, mRede, getCodigoUnimed(), data != null ? data.id : "", mAdapterRede);
            break;
         case TAG_REDE_REFERENCIADAS:
            setFiltro(mRede, data, filtro);

            // Mirror of the plan case: the plan list is reloaded, filtered by the chosen network,
            // and the current plan choice is kept.
            loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), data != null ? data.id : "", mAdapterPlano);
            break;
         case TAG_ESPECIALIDADES:
            setFiltro(mEspecialidade, data, filtro);
            break;
         case TAG_SERVICOS:
            setFiltro(mServicos, data, filtro);
            break;
         case TAG_RECURSOS:
            setFiltro(mRecursos, data, filtro);
            break;
         case TAG_QUALIFICACOES:
            setFiltro(mQualificacoes, data, filtro);
            break;
         case TAG_UNIMED:
            setFiltro(mUnimed, data, filtro);
            setFiltro(mPlano, null, "");
            setFiltro(mRede, null, "");
            setFiltro(mRecursos, null, "");
            // data.id is passed directly; it equals what getCodigoUnimed would now return, since
            // setFiltro stored it just above.
            if (data != null){
               loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, data.id, "", mAdapterPlano);
               loadGuiaMedicoRedeReferenciadas(TAG_REDE_REFERENCIADAS, mGlobals, mRede, data.id, "", mAdapterRede);
               loadGuiaMedicoRecursos(TAG_RECURSOS, mGlobals, mRecursos, data.id, mAdapterRecursos);
            }else{
               mAdapterPlano.setData(new ArrayList<GuiaMedicoEntity.Data>());
               mAdapterRede.setData(new ArrayList<GuiaMedicoEntity.Data>());
               mAdapterRecursos.setData(new ArrayList<GuiaMedicoEntity.Data>());
            }
            break;
      }

      // The dialog is closed after every pick, including a tag that matches no case.
      if(mFiltrosFragment != null)
         mFiltrosFragment.dismiss();

   }

   /**
    * Builds the search request from the stored choices and opens GuiaConsultaActivity. A Unimed
    * choice is required; without one only a warning is shown. Each field adds one key and id pair
    * when it holds a choice, in a fixed order, and empty fields add nothing.
    */
   private void onClickBuscar(){
      EditText editText = mUnimed.getEditText();
      GuiaMedicoEntity.Data cidade = null;
      String valor;

      if(editText.getTag(R.id.tag_abs_filtro) != null) {
         List<GuiaConsultaRequestEntity.Filters> filters = new ArrayList<>();

         // The name is trimmed, so a name of only spaces adds no filter; in quick mode it is sent
         // as a SEARCH term, otherwise as NOME_PRESTADOR.
         String nomePrestador = mNomeMedico.getText().trim();
         if (!TextUtils.isEmpty(nomePrestador))
            filters.add(new GuiaConsultaRequestEntity.Filters(mActivity.mGuiaRapido ? "SEARCH" : "NOME_PRESTADOR", nomePrestador));

         // State and city are sent only in the advanced search.
         if(!mActivity.mGuiaRapido) {
            GuiaMedicoEntity.Data estado = (GuiaMedicoEntity.Data) mEstado.getEditText().getTag(R.id.tag_abs_filtro);
            if (estado != null)
               filters.add(new GuiaConsultaRequestEntity.Filters("ESTADO", estado.id));
         }
         if(!mActivity.mGuiaRapido) {
            GuiaMedicoEntity.Data cid = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);
            if (cid != null) {
               filters.add(new GuiaConsultaRequestEntity.Filters("CIDADE", cid.id));

               cidade = cid;
            }
         }

         // The neighbourhood is sent as typed, without trimming.
         valor = mBairro.getText();
         if(!TextUtils.isEmpty(valor))
            filters.add(new GuiaConsultaRequestEntity.Filters("BAIRRO", valor));

         GuiaMedicoEntity.Data unimed = (GuiaMedicoEntity.Data) editText.getTag(R.id.tag_abs_filtro);
         if(unimed != null)
            filters.add(new GuiaConsultaRequestEntity.Filters("CD_UNIMED", unimed.id));

         editText = mPlano.getEditText();
         GuiaMedicoEntity.Data plano = (GuiaMedicoEntity.Data)editText.getTag(R.id.tag_abs_filtro);
         if(plano != null)
            filters.add(new GuiaConsultaRequestEntity.Filters("PLANO", plano.id));

         editText = mRede.getEditText();
         GuiaMedicoEntity.Data rede = (GuiaMedicoEntity.Data)editText.getTag(R.id.tag_abs_filtro);
         if(rede != null)
            filters.add(new GuiaConsultaRequestEntity.Filters("REDE", rede.id));

         editText = mEspecialidade.getEditText();
         GuiaMedicoEntity.Data especialidades = (GuiaMedicoEntity.Data)editText.getTag(R.id.tag_abs_filtro);
         if(especialidades != null)
            filters.add(new GuiaConsultaRequestEntity.Filters("ESPECIALIDADE", especialidades.id));

         editText = mServicos.getEditText();
         GuiaMedicoEntity.Data servicos = (GuiaMedicoEntity.Data)editText.getTag(R.id.tag_abs_filtro);
         if(servicos != null)
            filters.add(new GuiaConsultaRequestEntity.Filters("SERVICO", servicos.id));

         editText = mRecursos.getEditText();
         GuiaMedicoEntity.Data recurso = (GuiaMedicoEntity.Data)editText.getTag(R.id.tag_abs_filtro);
         if(recurso != null)
            filters.add(new GuiaConsultaRequestEntity.Filters("TIPO_RECURSO", recurso.id));

         editText = mQualificacoes.getEditText();
         GuiaMedicoEntity.Data qualificacao = (GuiaMedicoEntity.Data)editText.getTag(R.id.tag_abs_filtro);
         if(qualificacao != null)
            filters.add(new GuiaConsultaRequestEntity.Filters("QUALIFICACAO", qualificacao.id));

         // Urgency is sent only when checked, with the value S; unchecked adds no filter.
         if(mChkUrgencia.isChecked())
            filters.add(new GuiaConsultaRequestEntity.Filters("URGENCIA_EMERGENCIA", "S"));

         Intent intent = new Intent(getActivity(), GuiaConsultaActivity.class);

         GuiaConsultaRequestEntity.Geo geLatLng = null;

         // Coordinates are attached only when a location with a LatLng is known.
         if(Globals.mLocation != null && Globals.mLocation.getLatLng() != null) {
             LatLng latLng = Globals.mLocation.getLatLng();
             geLatLng = new GuiaConsultaRequestEntity.Geo(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
         }

         // With coordinates the results are sorted by ascending distance, otherwise by score; the
         // mode is SIMPLE in quick search and ADVANCED otherwise. For example, quick mode with a
         // name, a Unimed and a known location sends the SEARCH and CD_UNIMED filters, SIMPLE and
         // DISTANCIA_ASC.
         GuiaConsultaRequestEntity request = new GuiaConsultaRequestEntity(0, filters, geLatLng, mActivity.mGuiaRapido ? "SIMPLE" : "ADVANCED", false, geLatLng != null ? "DISTANCIA_ASC" : "SCORE");
         // The request travels as an intent extra under the key request, so its class must be
         // storable in an intent.
         intent.putExtra("request", request);
         startActivity(intent);
      }else{
         new ShowWarningMessage(getActivity(), getString(R.string.selecione_uma_unimed));
      }
   }

   @Override
   public void initEditFiltro(EditTextCustom edtCustom) {
      if(edtCustom != null) {
         GuiaMedicoEntity.Data data = (GuiaMedicoEntity.Data)edtCustom.getEditText().getTag(R.id.tag_abs_filtro);
         if(data != null)
            edtCustom.setText(data.nome);
      }
   }

   @Override
   public void openFiltrosDialogFragment(AbstractFiltroAdapter adapter, String nome, GuiaMedicoEntity.Data selected, String filtro) {
      if(selected != null && TextUtils.isEmpty(selected.nome))
         selected = null;

      if(adapter != null && adapter.getCount() != 0) {
         mFiltrosFragment = new FiltrosDialogFragment();
         mFiltrosFragment.mAdapter = adapter;
         mFiltrosFragment.mFiltro = filtro;
         mFiltrosFragment.mTituloNome = nome;
         mFiltrosFragment.mAbsFiltroEntity = selected;
         mFiltrosFragment.show(getFragmentManager(), "FiltrosFragment");
      }
   }

   /**
    * Starts the platform speech recognizer in free-form mode with the device's default language;
    * if no app handles the intent, a short toast is shown instead.
    */
   private void promptSpeechInput() {
      Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
         RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
      intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));

      try {
         startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
      } catch (ActivityNotFoundException a) {
         Toast.makeText(getActivity(),
            getString(R.string.speech_not_supported),
            Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * Receiving speech input
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      switch (requestCode) {
         case REQ_CODE_SPEECH_INPUT: {
            // Only a successful result with data fills the field, so cancelling leaves the name
            // untouched; the first entry of the results list replaces any typed text.
            if (resultCode == Activity.RESULT_OK && null != data) {

               ArrayList<String> result = data
                  .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

               mNomeMedico.setText(result.get(0));
            }
            break;
         }
      }
   }
}
