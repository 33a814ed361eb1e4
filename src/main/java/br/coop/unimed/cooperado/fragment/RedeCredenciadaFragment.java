/*
 * Drives a search form for the accredited network (state, city, neighborhood, provider type,
 * specialty and a free-text place), and on search opens GuiaConsultaActivity with the chosen
 * values as extras. Each field's inner EditText keeps its selection in view tags: the chosen
 * entity, the dialog's search text and, for provider type, a semicolon list of idAux values.
 * Validation, reloads and the dialogs all read those tags. Tapping a field opens a
 * FiltrosDialogFragment over that field's adapter, and the choice comes back through onClick or
 * onClickList with one of the TAG_ codes. Choices cascade: a state clears the city and loads
 * cities, a city clears and reloads neighborhoods and specialties, and a provider type clears and
 * reloads specialties; each load shows a progress bar on its field and reapplies the stored
 * selection when the reply arrives.
 */
package br.coop.unimed.cooperado.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.GuiaConsultaActivity;
import br.coop.unimed.cooperado.GuiaMedicoActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.AbstractFiltroAdapter;
import br.coop.unimed.cooperado.adapter.IAbstractFiltroCaller;
import br.coop.unimed.cooperado.dialog.FiltrosDialogFragment;
import br.coop.unimed.cooperado.entity.BairroEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.entity.TipoPrestadorEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.ButtonCustom;
import br.coop.unimed.cooperado.layout.EditTextCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RedeCredenciadaFragment extends Fragment implements IAbstractFiltroCaller {

    /**
     * Codes given to each adapter and handed back as tipo to onClick and onClickList, telling
     * which field a selection belongs to.
     */
    public static final int TAG_TIPO_PRESTADOR = 0;
    public static final int TAG_ESPECIALIDADE = 1;
    public static final int TAG_CIDADE = 2;
    public static final int TAG_BAIRRO = 3;
    public static final int TAG_ESTADO = 4;

    /**
     * Attention message under the city, shown only while the selected city has msgAtencao set.
     */
    private TextView mMsgGuiaMedicoEstado;
    private EditTextCustom mEstado;
    private EditTextCustom mCidade;
    private EditTextCustom mBairro;
    private EditTextCustom mTipoPrestador;
    private EditTextCustom mEspecialidade;
    /**
     * Free text not backed by an adapter; sent as the "nome" extra, and enough on its own to pass
     * validation once state and city are set.
     */
    private EditTextCustom mLocal;

    /**
     * Application object, used for its sync service and for showing service errors.
     */
    private Globals mGlobals;
    private GuiaMedicoActivity mActivity;

    private AbstractFiltroAdapter mAdapterEspecialidade;
    private AbstractFiltroAdapter mAdapterTipoPrestador;
    private AbstractFiltroAdapter mAdapterCidade;
    private AbstractFiltroAdapter mAdapterBairro;
    private AbstractFiltroAdapter mAdapterEstado;

    /**
     * Last dialog opened by openFiltrosDialogFragment, kept so the callbacks can dismiss it; stays
     * null until a field with a non-empty list is tapped.
     */
    private FiltrosDialogFragment mFiltrosFragment;

    public static RedeCredenciadaFragment newInstance() {
        return new RedeCredenciadaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rede_credenciada, container, false);

        // Both casts require the host to be GuiaMedicoActivity and the Application class to be
        // Globals, otherwise a ClassCastException is thrown here.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (GuiaMedicoActivity) getActivity();

        mMsgGuiaMedicoEstado = (TextView) view.findViewById(R.id.msg_guia_medico_estados);

        //tipo prestador
        mTipoPrestador = (EditTextCustom) view.findViewById(R.id.edt_tipo_prestador);
        mTipoPrestador.setEnable(false);
        mTipoPrestador.setClickable(true);
        // The listener sits on the inner EditText, the same view whose tags setFiltro writes, so
        // v.getTag yields the current selection and search text to preload the dialog. Only the
        // provider-type field ever sets tag_tipo_prestador; the other fields pass null there.
        mTipoPrestador.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(mAdapterTipoPrestador, getString(R.string.selecione_tipo_prestador),
                        (GuiaMedicoEntity.Data) v.getTag(R.id.tag_abs_filtro), (String) v.getTag(R.id.tag_search_filtro), (String) v.getTag(R.id.tag_tipo_prestador));
            }

        });

        //especialidade
        mEspecialidade = (EditTextCustom) view.findViewById(R.id.edt_especialidade);
        mEspecialidade.setEnable(false);
        mEspecialidade.setClickable(true);
        mEspecialidade.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(mAdapterEspecialidade, getString(R.string.selecione_especialidade),
                        (GuiaMedicoEntity.Data) v.getTag(R.id.tag_abs_filtro), (String) v.getTag(R.id.tag_search_filtro), (String) v.getTag(R.id.tag_tipo_prestador));
            }
        });

        //estado
        mEstado = (EditTextCustom) view.findViewById(R.id.edt_estado);
        mEstado.setEnable(false);
        mEstado.setClickable(true);
        mEstado.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(mAdapterEstado, getString(R.string.selecione_estado),
                        (GuiaMedicoEntity.Data) v.getTag(R.id.tag_abs_filtro), (String) v.getTag(R.id.tag_search_filtro), (String) v.getTag(R.id.tag_tipo_prestador));
            }
        });

        //cidade
        mCidade = (EditTextCustom) view.findViewById(R.id.edt_cidade);
        mCidade.setEnable(false);
        mCidade.setClickable(true);
        mCidade.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(mAdapterCidade, getString(R.string.selecione_cidade),
                        (GuiaMedicoEntity.Data) v.getTag(R.id.tag_abs_filtro), (String) v.getTag(R.id.tag_search_filtro), (String) v.getTag(R.id.tag_tipo_prestador));
            }
        });


        //Bairro
        mBairro = (EditTextCustom) view.findViewById(R.id.edt_bairro);
        mBairro.setEnable(false);
        mBairro.setClickable(true);
        mBairro.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(mAdapterBairro, getString(R.string.selecione_bairro),
                        (GuiaMedicoEntity.Data) v.getTag(R.id.tag_abs_filtro), (String) v.getTag(R.id.tag_search_filtro), (String) v.getTag(R.id.tag_tipo_prestador));
            }
        });

        mLocal = (EditTextCustom) view.findViewById(R.id.edt_local);

        // Each adapter starts empty and receives this fragment as caller together with its TAG_
        // code; the load methods fill them later.
        mAdapterEspecialidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_ESPECIALIDADE, getString(R.string.selecione_especialidade), this);
        mAdapterTipoPrestador = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_TIPO_PRESTADOR, getString(R.string.selecione_tipo_prestador), this);
        mAdapterCidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_CIDADE, getString(R.string.selecione_cidade), this);
        mAdapterBairro = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_BAIRRO, getString(R.string.selecione_bairro), this);
        mAdapterEstado = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_ESTADO, getString(R.string.selecione_estado), this);

        ButtonCustom buscar = (ButtonCustom) view.findViewById(R.id.button_buscar);
        buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order so only the first missing item is reported: state, then
                // city, then at least one of specialty, provider type or place. Provider type is
                // tested through tag_tipo_prestador because its tag_abs_filtro is kept null.
                if (mEstado.getEditText().getTag(R.id.tag_abs_filtro) == null) {
                    new ShowWarningMessage(getActivity(), getString(R.string.selecione_um_estado));
                } else if (mCidade.getEditText().getTag(R.id.tag_abs_filtro) == null) {
                    new ShowWarningMessage(getActivity(), getString(R.string.selecione_uma_cidade));
                } else if (mEspecialidade.getEditText().getTag(R.id.tag_abs_filtro) == null && TextUtils.isEmpty((String) mTipoPrestador.getEditText().getTag(R.id.tag_tipo_prestador)) && TextUtils.isEmpty(mLocal.getText())) {
                    new ShowWarningMessage(getActivity(), getString(R.string.selecione_especialidade_ou_local));
                } else {

                    GuiaMedicoEntity.Data cidade = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);
                    // Unset values become ""; the neighborhood is optional here.
                    String cidadeId = cidade != null ? String.valueOf(cidade.id) : "";

                    GuiaMedicoEntity.Data bairro = (GuiaMedicoEntity.Data) mBairro.getEditText().getTag(R.id.tag_abs_filtro);
                    // The neighborhood is sent by its nome, while city and specialty are sent by
                    // id.
                    String bairroId = bairro != null ? bairro.nome : "";

                    GuiaMedicoEntity.Data especialidade = (GuiaMedicoEntity.Data) mEspecialidade.getEditText().getTag(R.id.tag_abs_filtro);
                    String especialidadeId = especialidade != null ? String.valueOf(especialidade.id) : "";

                    // Provider types go out in the form built by formataTipoPrestador, e.g. a
                    // stored "2;5" becomes "2','5".
                    String tipoPrestador = formataTipoPrestador();

                    Intent intent = new Intent(getActivity(), GuiaConsultaActivity.class);
                    // This screen always sends tipoConsulta 1 and an empty area of practice.
                    intent.putExtra("tipoConsulta", 1);
                    intent.putExtra("cidadeId", cidadeId);
                    intent.putExtra("bairroId", bairroId);
                    intent.putExtra("especialidadeId", especialidadeId);
                    intent.putExtra("areaAtuacaoId", "");
                    intent.putExtra("tipoPrestador", tipoPrestador);
                    intent.putExtra("nome", mLocal.getText());
                    startActivity(intent);
                }
            }
        });

        //Selecionar estado, quando houver apenas um ou resolve a localização
        if (mEstado.getEditText().getTag(R.id.tag_abs_filtro) == null) {
            // Default state on first display: the only item when the list holds exactly one,
            // otherwise the UF of the last known location. Both go through onClick as if picked in
            // the dialog, so the city list loads too.
            if (mAdapterEstado.getCount() == 1) {

                onClick(mAdapterEstado.getTag(0), "", TAG_ESTADO);

            } else if (Globals.mLocation != null) {

                String estado = Globals.mLocation.getUf();
                if (Globals.mLocation != null && !TextUtils.isEmpty(estado)) {
                    onClick(mAdapterEstado.getItemNome(estado), "", TAG_ESTADO);
                }
            }
        }

        KeyboardHelper.hideKeyboard(getActivity());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Provider types are reloaded on every resume; when the reply arrives, initTipoPrestador
        // rebuilds the shown names from the ids already stored, so the selection survives the
        // reload.
        loadTipoPrestador();

        // Cities are reloaded for the selected state's idAux, the same value loadCidade compares
        // the reply against.
        GuiaMedicoEntity.Data estado = (GuiaMedicoEntity.Data) mEstado.getEditText().getTag(R.id.tag_abs_filtro);
        if (estado != null) {
            loadCidade(estado.idAux);
        }
    }

    /**
     * Rewrites the specialty text from the stored entity after a load; when the selection was
     * cleared first, nothing is written and the text stays empty.
     */
    private void initEspecialidade() {

        GuiaMedicoEntity.Data guiaMedico = (GuiaMedicoEntity.Data) mEspecialidade.getEditText().getTag(R.id.tag_abs_filtro);

        if (guiaMedico != null) {
            mEspecialidade.setText(guiaMedico.nome);
        }
    }

    /**
     * Same as initEspecialidade for the city field; runs after every city reply with a response,
     * whatever its Result.
     */
    private void initCidade() {
        GuiaMedicoEntity.Data guiaMedico = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);

        if (guiaMedico != null) {
            mCidade.setText(guiaMedico.nome);
        }
    }

    /**
     * Same as initEspecialidade for the neighborhood field.
     */
    private void initBairro() {
        GuiaMedicoEntity.Data guiaMedico = (GuiaMedicoEntity.Data) mBairro.getEditText().getTag(R.id.tag_abs_filtro);

        if (guiaMedico != null) {
            mBairro.setText(guiaMedico.nome);
        }
    }

    /**
     * Maps the stored idAux list back to display names using the freshly loaded adapter; without a
     * stored selection the text is left unchanged.
     */
    private void initTipoPrestador() {

        String itensSelecionados = (String) mTipoPrestador.getEditText().getTag(R.id.tag_tipo_prestador);

        if (itensSelecionados != null) {

            // Example: stored "3;7" with adapter items idAux "7" (nome X) then "3" (nome Y) gives
            // "X;Y", in adapter order rather than selection order. Ids absent from the list drop
            // out of the text but stay in the tag.
            String[] itens = itensSelecionados.split(";");

            int size = mAdapterTipoPrestador.getCount();

            String nomesSelecionados = "";
            GuiaMedicoEntity.Data guiaMedico;
            for (int j = 0; j < size; j++) {

                guiaMedico = (GuiaMedicoEntity.Data) mAdapterTipoPrestador.getData().get(j);
                if (guiaMedico != null) {

                    for (int i = 0; i < itens.length; i++) {

                        if (guiaMedico.idAux.equals(itens[i])) {
                            nomesSelecionados += TextUtils.isEmpty(nomesSelecionados) ? "" : ";";
                            nomesSelecionados += guiaMedico.nome;
                        }
                    }
                }
            }

            mTipoPrestador.setText(nomesSelecionados);
        }
    }

    private void loadTipoPrestador() {

        mTipoPrestador.startProgressBar();
        mGlobals.mSyncService.redeCredenciadaTipoPrestador(Globals.hashLogin, new Callback<TipoPrestadorEntity>() {
            @Override
            public void success(TipoPrestadorEntity tipoPrestador, Response response) {

                // Result 1 means success; any other value shows the server Message and keeps the
                // previous list. In both cases the progress bar stops and the names are reapplied.
                if (tipoPrestador.Result == 1) {
                    mAdapterTipoPrestador.setData(tipoPrestador.createGuiaMedico());
                } else {
                    new ShowWarningMessage(getActivity(), tipoPrestador.Message);
                }
                mTipoPrestador.stopProgressBar();
                initTipoPrestador();
            }

            @Override
            public void failure(RetrofitError error) {
                // On a transport failure the list is untouched and initTipoPrestador is not
                // called.
                mTipoPrestador.stopProgressBar();
                mGlobals.showMessageService(getActivity(), error);
            }
        });
    }

    private String formataTipoPrestador() {
        String itensSelecionados = (String) mTipoPrestador.getEditText().getTag(R.id.tag_tipo_prestador);
        // Replaces each ";" with "','" and adds no outer quotes: "a;b;c" becomes "a','b','c", a
        // single "a" stays "a", and null or empty gives "".
        String id = TextUtils.isEmpty(itensSelecionados) ? "" : itensSelecionados.replace(";", "','");

        return id;
    }

    /**
     * Requests specialties for the city's id, filtered by the current provider types. Without a
     * city nothing is requested and the list keeps its current items.
     */
    private void loadEspecialidade(GuiaMedicoEntity.Data cidade) {

        String tipoPrestador = formataTipoPrestador();
        if (cidade != null) {
            mEspecialidade.startProgressBar();
            mGlobals.mSyncService.redeCredenciadaEspecialidade(Globals.hashLogin, tipoPrestador, "", cidade.id, new Callback<GuiaMedicoEntity>() {
                @Override
                public void success(GuiaMedicoEntity especialidade, Response response) {

                    if (especialidade.Result == 1) {
                        mAdapterEspecialidade.setData(especialidade.Data);
                    } else {
                        new ShowWarningMessage(getActivity(), especialidade.Message);
                    }
                    mEspecialidade.stopProgressBar();
                    initEspecialidade();
                }

                @Override
                public void failure(RetrofitError error) {
                    mEspecialidade.stopProgressBar();
                    mGlobals.showMessageService(getActivity(), error);
                }
            });
        }
    }

    /**
     * A non-empty state idAux triggers a city request; an empty one means no state, and both the
     * city and neighborhood lists and selections are cleared instead.
     */
    private void loadCidade(final String idEstado) {

        if (!TextUtils.isEmpty(idEstado)) {
            mCidade.startProgressBar();
            mGlobals.mSyncService.redeCredenciadaCidade(Globals.hashLogin, "", idEstado, new Callback<GuiaMedicoEntity>() {
                @Override
                public void success(GuiaMedicoEntity guiaMedicoEntity, Response response) {

                    if (guiaMedicoEntity.Result == 1) {

                        // The response is applied only if the requested state is still selected, so a
                        // reply arriving after the state was cleared or changed does not refill the city list.
                        GuiaMedicoEntity.Data estado = (GuiaMedicoEntity.Data) mEstado.getEditText().getTag(R.id.tag_abs_filtro);

                        if (estado != null && idEstado.equals(estado.idAux)) {

                            mAdapterCidade.setData(guiaMedicoEntity.Data);


                            // When no city is chosen yet, the city from the last known location is
                            // selected through onClick, which then loads neighborhoods and
                            // specialties. This depends on onClick(TAG_ESTADO) clearing the city
                            // before calling loadCidade.
                            if ((mCidade.getEditText().getTag(R.id.tag_abs_filtro) == null) && (Globals.mLocation != null && !TextUtils.isEmpty(Globals.mLocation.getCidade()))) {
                                String cidade = Globals.mLocation.getCidade();
                                onClick(mAdapterCidade.getItemNome(cidade), "", TAG_CIDADE);
                            }

                        }

                    } else {
                        new ShowWarningMessage(getActivity(), guiaMedicoEntity.Message);
                    }
                    mCidade.stopProgressBar();
                    // Runs for stale and failed-result replies too, re-showing whatever city is
                    // currently stored.
                    initCidade();
                }

                @Override
                public void failure(RetrofitError error) {

                    mCidade.stopProgressBar();
                    mGlobals.showMessageService(getActivity(), error);
                }
            });
        } else {

            mAdapterCidade.clearData();
            // Clearing the city through onClick also hides the attention message, clears the
            // specialty and, through loadBairro(null), clears the neighborhood list and selection.
            onClick(null, "", TAG_CIDADE);
            mAdapterBairro.clearData();
            onClick(null, "", TAG_BAIRRO);
        }
    }

    /**
     * Requests neighborhoods for the city's id; without a city the list and selection are cleared
     * instead.
     */
    private void loadBairro(GuiaMedicoEntity.Data cidade) {

        if (cidade != null) {
            mBairro.startProgressBar();
            mGlobals.mSyncService.redeCredenciadaBairro(Globals.hashLogin, cidade.id, "", new Callback<BairroEntity>() {
                @Override
                public void success(BairroEntity bairroEntity, Response response) {

                    if (bairroEntity.Result == 1) {

                        // The reply is applied only while some city is still selected, so a reply
                        // arriving after the city was cleared leaves the emptied list alone.
                        GuiaMedicoEntity.Data cidade = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);
                        if (cidade != null) {
                            mAdapterBairro.setData(bairroEntity.createGuiaMedico());
                        }

                    } else {
                        new ShowWarningMessage(getActivity(), bairroEntity.Message);
                    }
                    mBairro.stopProgressBar();
                    initBairro();
                }

                @Override
                public void failure(RetrofitError error) {

                    mBairro.stopProgressBar();
                    mGlobals.showMessageService(getActivity(), error);
                }
            });
        } else {
            // Clearing goes through onClick so the open dialog is dismissed as well.
            mAdapterBairro.clearData();
            onClick(null, "", TAG_BAIRRO);
        }
    }


    /*-------------------------------------------------- Filtros ------------------------------------------------*/

    private void openFiltrosDialogFragment(AbstractFiltroAdapter mAdapter, String mTituloNome,
                                           GuiaMedicoEntity.Data mAbsFiltroEntity, String mFiltro, String mItensSelecionados) {

        //se estiver vazio zera.
        if (mAbsFiltroEntity != null && TextUtils.isEmpty(mAbsFiltroEntity.nome)) {
            // An entity with an empty nome counts as no selection, so the dialog opens with
            // nothing preselected.
            mAbsFiltroEntity = null;
        }

        // Nothing opens while the list is empty, for example before its load returns or while no
        // city is chosen.
        if (mAdapter != null && mAdapter.getCount() != 0) {

            mFiltrosFragment = new FiltrosDialogFragment();
            // The dialog's inputs are handed over through its public fields before show; the
            // adapter instance is shared with this fragment.
            mFiltrosFragment.mAdapter = mAdapter;
            mFiltrosFragment.mFiltro = mFiltro;
            mFiltrosFragment.mTituloNome = mTituloNome;
            mFiltrosFragment.mAbsFiltroEntity = mAbsFiltroEntity;
            mFiltrosFragment.mItensSelecionados = mItensSelecionados;

            mFiltrosFragment.show(getFragmentManager(), "FiltrosFragment");
        }
    }

    /**
     * Stores or clears a single selection: visible text plus the entity and search tags that
     * validation, the dialogs and the init methods read later.
     */
    private void setFiltro(EditTextCustom edtFiltro, GuiaMedicoEntity.Data entity, String search) {

        if (entity != null) {
            edtFiltro.setText(entity.nome);
            edtFiltro.getEditText().setTag(R.id.tag_abs_filtro, entity);
            edtFiltro.getEditText().setTag(R.id.tag_search_filtro, search);

        } else {
            edtFiltro.setText("");
            edtFiltro.getEditText().setTag(R.id.tag_abs_filtro, null);
            edtFiltro.getEditText().setTag(R.id.tag_search_filtro, null);

        }
    }

    /**
     * Single-item selection for provider type keeps tag_abs_filtro null and stores the idAux in
     * tag_tipo_prestador.
     */
    private void setFiltroTipoPrestador(EditTextCustom edtFiltro, GuiaMedicoEntity.Data entity, String search) {

        if (entity != null) {
            edtFiltro.setText(entity.nome);
            edtFiltro.getEditText().setTag(R.id.tag_abs_filtro, null);
            edtFiltro.getEditText().setTag(R.id.tag_tipo_prestador, entity.idAux);
            edtFiltro.getEditText().setTag(R.id.tag_search_filtro, search);

        } else {
            // Clearing removes all three tags, so the search validation and formataTipoPrestador
            // see no provider type.
            edtFiltro.setText("");
            edtFiltro.getEditText().setTag(R.id.tag_abs_filtro, null);
            edtFiltro.getEditText().setTag(R.id.tag_tipo_prestador, null);
            edtFiltro.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    /**
     * Single-selection callback from the dialogs, also called directly for defaults and for
     * clearing. Each branch clears the dependent fields before starting their loads, so the init
     * methods cannot restore a stale choice and the location-based city pick sees an empty city.
     */
    @Override
    public void onClick(GuiaMedicoEntity.Data entity, String search, int tipo) {

        if (tipo == TAG_TIPO_PRESTADOR) {
            setFiltroTipoPrestador(mTipoPrestador, entity, search);

            // Specialties depend on provider type, so the old specialty is cleared and the list
            // reloaded for the selected city.
            setFiltro(mEspecialidade, null, "");

            GuiaMedicoEntity.Data cidade = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);
            loadEspecialidade(cidade);
        } else if (tipo == TAG_ESPECIALIDADE) {
            setFiltro(mEspecialidade, entity, search);
        } else if (tipo == TAG_ESTADO) {
            setFiltro(mEstado, entity, search);
            setFiltro(mCidade, null, "");
            loadCidade(entity != null ? entity.idAux : "");
        } else if (tipo == TAG_CIDADE) {

            // Hidden first and shown again only for a city flagged msgAtencao, so clearing the
            // city always hides it.
            mMsgGuiaMedicoEstado.setVisibility(View.GONE);

            if (entity != null && entity.msgAtencao) {
                mMsgGuiaMedicoEstado.setVisibility(View.VISIBLE);
            }

            setFiltro(mCidade, entity, search);
            setFiltro(mBairro, null, "");
            loadBairro(entity);

            setFiltro(mEspecialidade, null, "");
            loadEspecialidade(entity);
        } else if (tipo == TAG_BAIRRO) {
            setFiltro(mBairro, entity, search);
        }

        // Closes the last opened dialog after every selection, including selections made in code
        // such as the default state or the location city.
        if (mFiltrosFragment != null) {
            mFiltrosFragment.dismiss();
        }
    }

    /**
     * Multi-selection callback; only TAG_TIPO_PRESTADOR is handled and any other code does
     * nothing.
     */
    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> list, String search, int tipo) {

        if (tipo == TAG_TIPO_PRESTADOR) {

            if (list != null) {

                String nomesSelecionados = "";
                String idsSelecionados = "";
                // Example: A (idAux "2", selected), B (not selected) and C (idAux "5", selected)
                // give text "A;C" and tag "2;5". With nothing selected both are "", which the
                // search validation treats as no provider type.
                for (GuiaMedicoEntity.Data entity : list) {
                    if (entity.selecionado) {
                        nomesSelecionados += TextUtils.isEmpty(nomesSelecionados) ? "" : ";";
                        nomesSelecionados += entity.nome;

                        idsSelecionados += TextUtils.isEmpty(idsSelecionados) ? "" : ";";
                        idsSelecionados += entity.idAux;
                    }
                }

                mTipoPrestador.setText(nomesSelecionados);
                mTipoPrestador.getEditText().setTag(R.id.tag_abs_filtro, null);
                mTipoPrestador.getEditText().setTag(R.id.tag_search_filtro, search);
                mTipoPrestador.getEditText().setTag(R.id.tag_tipo_prestador, idsSelecionados);
            } else {
                mTipoPrestador.setText("");
                mTipoPrestador.getEditText().setTag(R.id.tag_abs_filtro, null);
                mTipoPrestador.getEditText().setTag(R.id.tag_search_filtro, null);
                mTipoPrestador.getEditText().setTag(R.id.tag_tipo_prestador, null);
            }

            // As with a single provider type, the specialty is cleared and reloaded for the
            // selected city under the new types.
            setFiltro(mEspecialidade, null, "");

            GuiaMedicoEntity.Data cidade = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);
            loadEspecialidade(cidade);

            mFiltrosFragment.dismiss();

        }
    }
}
