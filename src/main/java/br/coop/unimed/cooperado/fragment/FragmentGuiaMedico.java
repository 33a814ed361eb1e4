/*
 * Drives the chained filter fields of a medical-guide search screen. createEditFiltro turns an
 * EditTextCustom into a picker whose clicks open a filter dialog for the adapter kept in the
 * view's tags. The loadGuiaMedico* methods all delegate to loadGuiaMedico, which fetches one list
 * from the sync service by a numeric tag, fills the adapter and lets subclasses show the selection
 * through setFiltro and initEditFiltro. Loading the state list (tag 1) with a known location
 * chains a city load (tag 2) into mCidade and mAdapterCidade, so subclasses must set those fields
 * before that load.
 */
package br.coop.unimed.cooperado.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.AbstractFiltroAdapter;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.layout.EditTextCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class FragmentGuiaMedico extends Fragment {
    /**
     * Target field and adapter of the city load chained from a successful state load.
     */
    public EditTextCustom mCidade;
    public AbstractFiltroAdapter mAdapterCidade;
    /**
     * Used only to show the service message when Result is not 1.
     */
    protected Globals mGlobals;

    /**
     * Both the wrapped EditText and the down view get the same click behaviour, so either one
     * opens the dialog for the given adapter.
     */
    public EditTextCustom createEditFiltro(View view, int id, final AbstractFiltroAdapter adapter) {
        EditTextCustom edtFiltro = (EditTextCustom) view.findViewById(id);
        edtFiltro.setDown();
        edtFiltro.setEnable(false);
        edtFiltro.setClickable(true);
        // The adapter is stored on each clickable view so each listener recovers it from the view
        // that was clicked rather than from the enclosing parameter.
        edtFiltro.getDown().setTag(R.id.tag_guia_adapter, adapter);
        edtFiltro.getEditText().setTag(R.id.tag_guia_adapter, adapter);

        edtFiltro.getEditText().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current selection and search text come from the clicked view's tags
                        // and are null until something sets them.
                        AbstractFiltroAdapter adapter = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);
                        if(adapter != null){
                            openFiltrosDialogFragment( adapter , adapter.getTitulo(), (GuiaMedicoEntity.Data)v.getTag(R.id.tag_abs_filtro),(String)v.getTag(R.id.tag_search_filtro));
                        }
                    }
                });
        edtFiltro.getDown().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AbstractFiltroAdapter adapter = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);
                        if(adapter != null){
                            openFiltrosDialogFragment(  adapter , adapter.getTitulo(), (GuiaMedicoEntity.Data)v.getTag(R.id.tag_abs_filtro), (String)v.getTag(R.id.tag_search_filtro));
                        }
                    }
                });

        return edtFiltro;
    }

    /**
     * The state, service, specialty and qualification loaders send no ids and differ only by the
     * tag they pass.
     */
    public void loadGuiaMedicoEstado(final int tag, final Globals globals, final EditTextCustom edtLoad, final AbstractFiltroAdapter adpter) {
        loadGuiaMedico(tag, globals, edtLoad,null,null,null,null,adpter);
    }

   public void loadGuiaMedicoServicos(final int tag, final Globals globals, final EditTextCustom edtLoad, final AbstractFiltroAdapter adpter) {
      loadGuiaMedico(tag, globals, edtLoad,null,null,null,null,adpter);
    }

    public void loadGuiaMedicoCidades(final int tag, final Globals globals, final EditTextCustom edtLoad, final String ufId, final AbstractFiltroAdapter adpter) {
        loadGuiaMedico(tag, globals, edtLoad,ufId,null,null,null,adpter);
    }

    public void loadGuiaMedicoPlanos(final int tag, final Globals globals, final EditTextCustom edtLoad, final String ufId, final String cidadeId, final AbstractFiltroAdapter adpter) {
        loadGuiaMedico(tag, globals, edtLoad,null,ufId, cidadeId, null,adpter);
    }

    public void loadGuiaMedicoRedeReferenciadas(final int tag, final Globals globals, final EditTextCustom edtLoad, final String planoId, final String tipoServico, final AbstractFiltroAdapter adpter) {
        loadGuiaMedico(tag, globals, edtLoad,null, planoId,null, tipoServico, adpter);
    }
    public void loadGuiaMedicoEspecialidades(final int tag, final Globals globals, final EditTextCustom edtLoad, final AbstractFiltroAdapter adpter) {
        loadGuiaMedico(tag, globals, edtLoad,null,null,null,null,adpter);
    }
    public void loadGuiaMedicoRecursos(final int tag, final Globals globals, final EditTextCustom edtLoad, final String planoId, final AbstractFiltroAdapter adpter) {
        loadGuiaMedico(tag, globals, edtLoad,null,planoId,null,null,adpter);
    }
    public void loadGuiaMedicoQualificacoes(final int tag, final Globals globals, final EditTextCustom edtLoad, final AbstractFiltroAdapter adpter) {
        loadGuiaMedico(tag, globals, edtLoad,null,null,null,null,adpter);
    }
    /**
     * The tag picks which list the service returns and which preselection branch runs on success.
     */
    public void loadGuiaMedico(final int tag, final Globals globals, final EditTextCustom edtLoad,final String ufId, final String planoId, final String redeReferenciadaId, final String recursoId , final AbstractFiltroAdapter adpter) {

        globals.mSyncService.getGuiaMedicoNacional(Globals.hashLogin,
                ufId,
                planoId,
                recursoId,
                redeReferenciadaId,
                tag,
                new Callback<GuiaMedicoEntity>() {
                    @Override
                    public void success(GuiaMedicoEntity model, Response response) {
                        // Result 1 means success; any other value shows Message and leaves the
                        // adapter untouched.
                        if(model.Result == 1) {
                            adpter.setData(model.Data);

                            // tag 1 = estados, tag 2 = cidades: preselect from the current location
                            if(Globals.mLocation != null && tag == 1){
                                String ufSigla = "";
                                // The state is preselected from the location only when no choice
                                // is stored yet; otherwise the stored Data's id is reused as the
                                // state code for the city load.
                                if( edtLoad.getEditText().getTag(R.id.tag_abs_filtro) == null ){
                                    ufSigla = Globals.mLocation.getUfSigla(Globals.mLocation.getUf());
                                    setFiltro(edtLoad,adpter.getItemId(ufSigla),null);

                                }else{
                                    GuiaMedicoEntity.Data data = (GuiaMedicoEntity.Data) edtLoad.getEditText().getTag(R.id.tag_abs_filtro);
                                    if ( data != null ) {
                                        ufSigla = data.id;
                                    }
                                }
                                // When a state code is known, for example one derived from the
                                // location, loadGuiaMedicoCidades(2, ...) runs with it and fills
                                // mCidade, so cities follow the state without a click.
                                if (! TextUtils.isEmpty(ufSigla)) {
                                    loadGuiaMedicoCidades(2, globals, mCidade,
                                            ufSigla, mAdapterCidade);
                                }
                            }else if(Globals.mLocation != null && tag == 2) {
                                // Cities are matched by name rather than id, and again only when
                                // nothing is selected.
                                if( edtLoad.getEditText().getTag(R.id.tag_abs_filtro) == null ) {
                                    String cidade = Globals.mLocation.getCidade();
                                    setFiltro(edtLoad, adpter.getItemNome(cidade), null);
                                }
                            }

                            // A list with exactly one item is selected automatically with an empty
                            // value; this runs after the location preselection and so replaces it.
                            if( model.Data.size() == 1){
                                setFiltro(edtLoad, adpter.getItemPosition(0) , "");
                            }

                        }else{
                            mGlobals.toastError(model.Message);
                        }
                        // Runs after both a successful and a non-1 Result, but not after a
                        // transport failure.
                        initEditFiltro(edtLoad);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network or conversion failures go to the shared service message handler
                        // instead of the toast.
                        globals.showMessageService(getActivity(), error);
                    }
                });

    }



    /**
     * Each screen implements these: initEditFiltro refreshes a field after a load, setFiltro
     * applies a Data and value to a field, and openFiltrosDialogFragment shows the picker for an
     * adapter.
     */
    public abstract void initEditFiltro(EditTextCustom edtLoad);
    public abstract void setFiltro(EditTextCustom edtLoad, GuiaMedicoEntity.Data data, String value);
    public abstract void openFiltrosDialogFragment(final AbstractFiltroAdapter fragmentFiltros, final String mTitulo, GuiaMedicoEntity.Data id, String tag);



}
