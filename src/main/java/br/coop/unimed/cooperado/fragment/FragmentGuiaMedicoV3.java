/*
 * Base fragment for the medical-guide search screens. It turns read-only EditTextCustom fields
 * into dropdowns that open a selection dialog or a wallet picker. It also fetches filter options
 * from the sync service into AbstractFiltroAdapter instances. The success callback of
 * loadGuiaMedico chains further loads: a state list leads to a city load, and a city leads to
 * suburb, plan and network loads. Along the way it preselects values from the activity's cliente
 * or from Globals.mLocation. Subclasses supply setFiltro, initEditFiltro and
 * openFiltrosDialogFragment, and mActivity must be set before any load or click.
 */
package br.coop.unimed.cooperado.fragment;

import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.GuiaMedicoV3Activity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.AbstractFiltroAdapter;
import br.coop.unimed.cooperado.dialog.SelecaoCarteiraDialogFragment;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.entity.PlanoBeneficiarioEntity;
import br.coop.unimed.cooperado.entity.UnimedMaisProximaEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.EditTextCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class FragmentGuiaMedicoV3 extends Fragment {

    public EditTextCustom mEstado;
    public EditTextCustom mCidade;
    public EditTextCustom mPlano;
    public EditTextCustom mUnimed;
    public EditTextCustom mBairro;
    public EditTextCustom mRede;
    public EditTextCustom mCarteira;
    public EditTextCustom mCpfCarteira;
    protected Globals mGlobals;

    public AbstractFiltroAdapter mAdapterEstado;
    public AbstractFiltroAdapter mAdapterCidade;
    public AbstractFiltroAdapter mAdapterPlano;
    public AbstractFiltroAdapter mAdapterUnimed;
    public AbstractFiltroAdapter mAdapterBairro;
    public AbstractFiltroAdapter mAdapterRede;
    public AbstractFiltroAdapter mAdapterCarteira;
    /**
     * Id of the city chosen automatically from the device location; stays empty until then. It is
     * passed as the suburb argument of the suburb, plan and network loads.
     */
    public String cidadeSelecionadaId = "";

    /**
     * Not assigned in this class. The load callbacks, getRedeId, getPlanoId and selecaoCarteira
     * all dereference it without a null check.
     */
    public GuiaMedicoV3Activity mActivity;

    /**
     * Receives the adapter, its title, the field's current selection (tag_abs_filtro) and its
     * search text (tag_search_filtro). The last two are null if never set on the view.
     */
    public abstract void openFiltrosDialogFragment(AbstractFiltroAdapter mAdapterFiltro, String mTitulo,
                           GuiaMedicoEntity.Data lastSelected, String mFlagEspecialidade);

    /**
     * Makes a field a non-editable dropdown and stores the adapter as a view tag on the inner edit
     * text and the arrow. Each listener reads the adapter back from the clicked view and acts only
     * when that tag is present.
     */
    public EditTextCustom createEditFiltro(View view, int id, final AbstractFiltroAdapter adapter){

        EditTextCustom editText = (EditTextCustom) view.findViewById(id);
        editText.setDown();
        editText.setEnable(false);
        editText.setClickable(true);

        editText.getDown().setTag(R.id.tag_guia_adapter, adapter);
        editText.getEditText().setTag(R.id.tag_guia_adapter, adapter);

        editText.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractFiltroAdapter mAdapterEstado = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);
                if (mAdapterEstado != null){
                    openFiltrosDialogFragment(mAdapterEstado, mAdapterEstado.getTitulo(),
                            (GuiaMedicoEntity.Data) v.getTag(R.id.tag_abs_filtro),
                            (String) v.getTag(R.id.tag_search_filtro));
                }
            }
        });

        editText.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractFiltroAdapter mAdapterEstado = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);
                if (mAdapterEstado != null){
                    openFiltrosDialogFragment(mAdapterEstado, mAdapterEstado.getTitulo(),
                            (GuiaMedicoEntity.Data) v.getTag(R.id.tag_abs_filtro),
                            (String) v.getTag(R.id.tag_search_filtro));
                }
            }
        });

        editText.getLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractFiltroAdapter mAdapterEstado = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);
                if (mAdapterEstado != null){
                    openFiltrosDialogFragment(mAdapterEstado, mAdapterEstado.getTitulo(),
                            (GuiaMedicoEntity.Data) v.getTag(R.id.tag_abs_filtro),
                            (String) v.getTag(R.id.tag_search_filtro));
                }
            }
        });

        return editText;
    }

    /**
     * Same dropdown setup, but a click opens the wallet picker. The inner edit text uses the
     * captured adapter even when it is null; the arrow and layout handlers require the adapter tag
     * on the clicked view.
     */
    public EditTextCustom createEditFiltroCarteira(View view, int id, final AbstractFiltroAdapter adapter){

        EditTextCustom editText = (EditTextCustom) view.findViewById(id);
        editText.setDown();
        editText.setEnable(false);
        editText.setClickable(true);

        editText.getDown().setTag(R.id.tag_guia_adapter, adapter);
        editText.getEditText().setTag(R.id.tag_guia_adapter, adapter);

        editText.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecaoCarteira(adapter);
            }
        });

        editText.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractFiltroAdapter mAdapterEstado = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);
                if (mAdapterEstado != null){
                    selecaoCarteira(mAdapterEstado);
                }
            }
        });

        editText.getLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractFiltroAdapter mAdapterEstado = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);
                if (mAdapterEstado != null){
                    selecaoCarteira(mAdapterEstado);
                }
            }
        });

        return editText;
    }

    /**
     * These wrappers place each filter's values into loadGuiaMedico's positional parameters. The
     * int flag becomes the request tag and picks the post-processing branch. Callers here use 1
     * for states, 2 for cities, 3 for plans, 4 for networks and 10 for suburbs.
     */
    public void loadGuiaMedicoEstado(int flag, Globals global, EditTextCustom editText, AbstractFiltroAdapter adapter) {
        loadGuiaMedico(flag, global, editText, null, null, null, null, null, adapter);
    }

    public void loadGuiaMedicoServicos(int flag, Globals global, EditTextCustom editText, AbstractFiltroAdapter adapter) {
        loadGuiaMedico(flag, global, editText, null, null, null, null, null, adapter);
    }

    /**
     * The state code travels in the path parameter.
     */
    public void loadGuiaMedicoCidades(int flag, Globals global, EditTextCustom editText, String uf, AbstractFiltroAdapter adapter) {
        loadGuiaMedico(flag, global, editText, uf, null, null, null, null, adapter);
    }

    /**
     * The caller passes cidadeSelecionadaId here, so the value sent as suburb is a city id.
     */
    public void loadGuiaMedicoBairros(int flag, Globals global, EditTextCustom editText, String mSuburb, AbstractFiltroAdapter adapter) {
        loadGuiaMedico(flag, global, editText, null, mSuburb, null, null, null, adapter);
    }

    /**
     * The network argument goes to redeId and planoId stays null. The tag 4 branch relies on this
     * to reload plans for one network.
     */
    public void loadGuiaMedicoPlanos(int flag, Globals global, EditTextCustom editText, String coopdId, String suburb, String flagRede, AbstractFiltroAdapter adapter) {
        loadGuiaMedico(flag, global, editText, null, suburb, coopdId, flagRede, null, adapter);
    }

    /**
     * The plan argument goes to planoId, and redeId stays null.
     */
    public void loadGuiaMedicoRedes(int flag, Globals global, EditTextCustom editText, String mCoopId, String mSuburb, String mPlano, AbstractFiltroAdapter adapter) {
        loadGuiaMedico(flag, global, editText, null, mSuburb, mCoopId, null, mPlano, adapter);
    }

    public void loadGuiaMedicoEspecialidades(int flag, Globals global, EditTextCustom editText, AbstractFiltroAdapter adapter) {
        loadGuiaMedico(flag, global, editText, null, null, null, null, null, adapter);
    }

    public void loadGuiaMedicoRecursos(int flag, Globals global, EditTextCustom editText, String mCoopId, AbstractFiltroAdapter adapter) {
        loadGuiaMedico(flag, global, editText, null, null, mCoopId, null, null, adapter);
    }

    public void loadGuiaMedicoQualificacoes(int flag, Globals global, EditTextCustom editText, AbstractFiltroAdapter adapter) {
        loadGuiaMedico(flag, global, editText, null, null, null, null, null, adapter);
    }

    /**
     * Uses the Unimed endpoint instead. Null suburb and plan become "" because
     * loadGuiaMedicoUnimed calls isEmpty on the city argument, which would throw on null.
     */
    public void loadGuiaMedicoUnimeds(int flag, Globals global, EditTextCustom editText, String uf, String mSuburb, String mPlan, AbstractFiltroAdapter adapter, RetornoUnimed mRetorno) {
        loadGuiaMedicoUnimed(global, editText, uf, mSuburb == null ? "" : mSuburb,
                mPlan == null ? "" : mPlan, adapter, mRetorno);
    }

    /**
     * Fallback order: cliente.cdUnimed if non-empty, then the first login entry's coopId if
     * nonzero, then mActivity.coopId unless it is -1, else "". Example: cliente null, login coopId
     * 0, activity coopId 35 gives "35". A null mActivity gives "".
     */
    public String getCodigoUnimed() {
        if (mActivity != null){
            if (mActivity.cliente != null &&
                    mActivity.cliente.cdUnimed != null && !mActivity.cliente.cdUnimed.isEmpty())
                return mActivity.cliente.cdUnimed;
            if (Globals.mLogin != null && Globals.mLogin.Data != null &&
                    Globals.mLogin.Data.size() > 0 && Globals.mLogin.Data.get(0).coopId != 0)
                return String.valueOf(Globals.mLogin.Data.get(0).coopId);
            if (mActivity.coopId != -1)
                return mActivity.coopId + "";
        }
        return "";
    }

    /**
     * Returns the client's network id or "". Unlike getCodigoUnimed, it throws if mActivity is
     * null.
     */
    public String getRedeId() {
        return mActivity.cliente != null &&
        mActivity.cliente.redeId != null && !mActivity.cliente.redeId.isEmpty() ?
                mActivity.cliente.redeId : "";
    }

    public String getPlanoId() {
        return mActivity.cliente != null &&
                mActivity.cliente.planoId != null && !mActivity.cliente.planoId.isEmpty() ?
                mActivity.cliente.planoId : "";
    }

    /**
     * Asynchronous. On a reply with Result 1, non-null Data and a non-null adapter, it fills the
     * adapter, caches state and city lists on the activity, preselects values and starts dependent
     * loads. initEditFiltro runs after every successful HTTP reply, even when Result is not 1.
     */
    public void loadGuiaMedico(final int tag, final Globals global, final EditTextCustom edtLoad, String path,
                                  String mSuburb, String coopId, final String redeId, String planoId, final AbstractFiltroAdapter adpter) {

        global.mSyncService.getGuiaMedico(Globals.hashLogin, path, mSuburb, coopId,
                planoId, redeId, tag,
                new Callback<GuiaMedicoEntity>() {
                    @Override
                    public void success(GuiaMedicoEntity obj, Response response) {
                        if (obj.Result == 1 && obj.Data != null) {
                            if (adpter != null) {
                                adpter.setData(obj.Data);

                                if (tag == 1)
                                    mActivity.mListEstado = obj.Data;
                                if (tag == 2)
                                    mActivity.mListCidade = obj.Data;

                                // Network list with nothing selected. Only when the client has a
                                // plan id, it picks the network whose name matches cliente.rede,
                                // then reloads plans filtered by that network's id.
                                if (tag == 4 && edtLoad.getEditText().getTag(R.id.tag_abs_filtro) == null){
                                    // Holds cliente.rede, which is looked up by name below, not by
                                    // id.
                                    String mPlanoId = mActivity.cliente != null && mActivity.cliente.planoId != null && !mActivity.cliente.planoId.isEmpty() && mActivity.cliente.rede != null ?
                                            mActivity.cliente.rede : "";
                                    if (!mPlanoId.isEmpty()){
                                        GuiaMedicoEntity.Data data = adpter.getItemNome(mPlanoId);
                                        // Called even when no network matched, so setFiltro
                                        // receives a null item.
                                        setFiltro(edtLoad, data, null);
                                        if (data != null)
                                            loadGuiaMedicoPlanos(3, global, mPlano,
                                                    getCodigoUnimed(), cidadeSelecionadaId,
                                                    data.id, mAdapterPlano);
                                    }
                                }

                                // Plan list with nothing selected: the client's planoId is matched
                                // by id.
                                if (tag == 3 && edtLoad.getEditText().getTag(R.id.tag_abs_filtro) == null){
                                    String mPlano = mActivity.cliente != null && mActivity.cliente.planoId != null && !mActivity.cliente.planoId.isEmpty() ?
                                            mActivity.cliente.planoId : "";
                                    if (!mPlano.isEmpty()){
                                        GuiaMedicoEntity.Data data = adpter.getItemId(mPlano);
                                        setFiltro(edtLoad, data, null);
                                    }
                                }

                                // Location-based defaults apply only once a location is known.
                                if (Globals.mLocation != null) {
                                    // States. With no current selection, the located UF is
                                    // selected; otherwise the selected item's id is used. If the
                                    // resulting UF is non-empty, cities for it are loaded.
                                    // Example: located UF "SP", nothing chosen: SP is selected and
                                    // cities for SP are requested.
                                    if (tag == 1) {
                                        String mUF = "";
                                        if (edtLoad.getEditText().getTag(R.id.tag_abs_filtro) == null){
                                            mUF = Globals.mLocation.getUf();
                                            setFiltro(edtLoad, adpter.getItemId(mUF), null);
                                        }
                                        else{
                                            GuiaMedicoEntity.Data data = (GuiaMedicoEntity.Data) edtLoad.getEditText().getTag(R.id.tag_abs_filtro);
                                            mUF = data != null ? data.id : "";
                                        }
                                        if (!TextUtils.isEmpty(mUF)){
                                            loadGuiaMedicoCidades(2, global, mCidade, mUF, mAdapterCidade);
                                        }
                                    } else if (tag == 2) {
                                        // Cities, only when none is selected. The located city
                                        // name is matched against the list; on a hit its id is
                                        // kept and suburbs are loaded.
                                        if (edtLoad.getEditText().getTag(R.id.tag_abs_filtro) == null) {
                                            String mCidade = Globals.mLocation.getCidade();
                                            GuiaMedicoEntity.Data map = adpter.getItemNome(mCidade);
                                            setFiltro(edtLoad, map, null);
                                            if (map != null && map.id != null) {
                                                cidadeSelecionadaId = map.id;
                                                loadGuiaMedicoBairros(10, global, mBairro,
                                                        cidadeSelecionadaId, mAdapterBairro);
                                                // Plans and networks load here only without a
                                                // logged-in wallet: login absent, empty, or its
                                                // first entry lacking a carteira.
                                                if (Globals.mLogin == null || Globals.mLogin.Data == null || Globals.mLogin.Data.size() <= 0
                                                        || Globals.mLogin.Data.get(0).carteira == null) {
                                                    loadGuiaMedicoPlanos(3, global, mPlano,
                                                            getCodigoUnimed(), cidadeSelecionadaId, getRedeId(), mAdapterPlano);
                                                    loadGuiaMedicoRedes(4, global, mRede,
                                                            getCodigoUnimed(), cidadeSelecionadaId, getPlanoId(), mAdapterRede);
                                                }
                                            }
                                        }
                                    }
                                }

                                // A one-item list is selected outright, passing "" as the network
                                // flag. Example: a state with a single city gets that city filled
                                // in. This runs after the branches above, so it can replace their
                                // selection.
                                if (obj.Data.size() == 1) {
                                    setFiltro(edtLoad, adpter.getItemPosition(0), "");
                                }
                            }
                        }
                        initEditFiltro(edtLoad);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // On failure only the error is shown; initEditFiltro is not called, so the
                        // field is not re-initialised.
                        mGlobals.showMessageService(getActivity(), retrofitError);
                    }
                }
        );
    }

    /**
     * Receives the raw Unimed response from loadGuiaMedicoUnimed.
     */
    public interface RetornoUnimed {
        void OnRetornoUnimed(UnimedMaisProximaEntity obj);
    }

    /**
     * Copies each Unimed's code, name, latitude and longitude into GuiaMedicoEntity.Data, then
     * fills the adapter and the activity list. The adapter and cidadeId must be non-null.
     */
    public void loadGuiaMedicoUnimed(final Globals global, final EditTextCustom edtLoad, String path,
                                        String cidadeId, String mEspecialidade, final AbstractFiltroAdapter adpter,
                                        final RetornoUnimed mRetorno) {
        global.mSyncService.guiaMedicoUnimeds(path, cidadeId, mEspecialidade,
                new Callback<UnimedMaisProximaEntity>() {
                    @Override
                    public void success(UnimedMaisProximaEntity obj, Response response) {
                        if (obj.Result == 1 && obj.Data != null) {
                            List<GuiaMedicoEntity.Data> mList = new ArrayList<>();

                            for (UnimedMaisProximaEntity.Data mUnimed : obj.Data) {
                                mList.add(new GuiaMedicoEntity.Data(mUnimed.cdUnimed, mUnimed.nmUnimed, mUnimed.latitude, mUnimed.longitude));
                            }

                            adpter.setData(mList);
                            mActivity.mListUnimed = mList;
                            // An empty city always calls back with the whole list. With a city,
                            // only exactly one result is auto-selected and reported; zero or
                            // several results produce no callback.
                            if (cidadeId.isEmpty())
                                mRetorno.OnRetornoUnimed(obj);
                            else if (obj.Data.size() == 1) {
                                setFiltro(edtLoad, adpter.getItemPosition(0), "");
                                mActivity.unimed = adpter.getItemPosition(0);
                                // -1 marks coopId as unset, so getCodigoUnimed no longer falls
                                // back to it after a Unimed is chosen here.
                                mActivity.coopId = -1;
                                mRetorno.OnRetornoUnimed(obj);
                            }
                        } else {
                            // A reply with Result other than 1 shows the server's message.
                            new ShowWarningMessage(getActivity(), obj.Message);
                        }
                        initEditFiltro(edtLoad);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        mGlobals.showMessageService(getActivity(), retrofitError);
                    }
                }
        );
    }

    /**
     * Called after each successful reply of both loaders, so subclasses can refresh the field's
     * state.
     */
    public abstract void initEditFiltro(EditTextCustom editText);

    /**
     * Empty hooks (setCartoes, setCpfCarteira, setCartao) that subclasses may override;
     * selecaoCarteira calls setCartoes and setCartao.
     */
    public void setCartoes(List<GuiaMedicoEntity.Data> obj) {
    }

    public void setCpfCarteira(String flagCPF) {
    }

    /**
     * obj may be null when an automatic match fails.
     */
    public abstract void setFiltro(EditTextCustom edtLoad, GuiaMedicoEntity.Data obj, String flagRede);

    public void setCartao(GuiaMedicoEntity.Data obj) {
    }

    /**
     * Opens the wallet picker over the activity's beneficiary plans. On a choice it refreshes the
     * cards (when an adapter exists) and sets mActivity.cliente to the entry whose wallet and plan
     * name match, ignoring case. If several entries match, the last one wins, and setCartao runs
     * for each match.
     */
    private void selecaoCarteira(final AbstractFiltroAdapter adapter){
        SelecaoCarteiraDialogFragment mString = SelecaoCarteiraDialogFragment.newInstance(mActivity.planoBeneficiarioEntity, new SelecaoCarteiraDialogFragment.iCarteiraDialogCaller() {
            @Override
            public void onClick(LoginEntity.Contratos selecionado, boolean flagItem) {
                if (adapter != null) {
                    setCartoes(mActivity.cartoes);
                }

                for (PlanoBeneficiarioEntity.Data entity : mActivity.planoBeneficiarioEntity.Data) {
                    if (selecionado.carteira.equalsIgnoreCase(entity.carteira) &&
                            selecionado.plano.equalsIgnoreCase(entity.nomePlano)) {
                        mActivity.cliente = entity;
                        if (adapter != null) {
                            setCartao(new GuiaMedicoEntity.Data(entity.carteira, entity.carteira));
                        }
                    }
                }
            }

            // The caller interface carries Parcelable methods; this anonymous implementation
            // writes nothing into the parcel.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });

        mString.show(mActivity.getSupportFragmentManager(), "SelecaoCarteiraFragment");
    }
}
