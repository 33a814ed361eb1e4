/*
 * Shows a list of providers for a medical-guide search passed in through the Intent, as either a
 * simple or a detailed request. onCreate passes the Intent extra to add on one of two request
 * fields, and whichever field has a non-null raio decides which search is run. The first load,
 * paging through newPage and the filter dialog all call the matching load method. Each load fills
 * the adapter, or shows a message in place of the list. The search box filters the loaded rows on
 * the client, and its text is kept in the view tag so it is reapplied after each reload. Tapping a
 * provider fetches its details, copies the list's distances onto matching addresses and opens the
 * detail screen.
 */
package br.coop.unimed.cooperado;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.coop.unimed.cooperado.adapter.GuiaMedicoV3PrestadoresAdapter;
import br.coop.unimed.cooperado.adapter.IGuiaMedicoV3ResponseCaller;
import br.coop.unimed.cooperado.dialog.GuiaMedicoFiltroDialog;
import br.coop.unimed.cooperado.entity.GuiaMedicoV3Entity;
import br.coop.unimed.cooperado.helper.IGetGuiaMedicoPrestadorV3Response;
import br.coop.unimed.cooperado.helper.IGetGuiaMedicoV3Response;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.EditTextCustom;
import br.coop.unimed.cooperado.layout.TextViewCustom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Receives provider taps and page requests from the adapter, and dismissals from the warning
 * dialogs it opens.
 */
public class GuiaMedicoV3ListaPrestadoresActivity extends ProgressAppCompatActivity
        implements IGuiaMedicoV3ResponseCaller, IShowWarningMessageCaller{

    /**
     * Tag for the search warning dialogs on this screen, which is handled in onShowWarningMessage.
     */
    private static final int TAG_RESULTADO_VAZIO = 1;

    /**
     * Tag for the provider detail warnings, which leave the list as it is.
     */
    private static final int TAG_PRESTADOR = 2;

    /**
     * Starts empty in onCreate; each successful load replaces its contents through setData.
     */
    private GuiaMedicoV3PrestadoresAdapter mAdapter;
    private ListView mListView;

    /**
     * Given the dd/MM/yyyy pattern in onCreate.
     */
    private SimpleDateFormat mFormatDate;
    private TextView mInformacao;
    /**
     * The tag of this view holds the last text typed into the search box, so that text can be
     * filtered again after new data arrives.
     */
    private EditTextCustom mSearch;
    private TextViewCustom mSubtitle;

    /**
     * Both request objects are final and start empty, so the Intent data is passed to add on them
     * rather than assigned. The one whose raio is non-null is the active search, and the simple
     * request is always checked first.
     */
    private final GuiaMedicoV3Entity.RequestSimplesV3Entity mGuiaSimplesRequest = new GuiaMedicoV3Entity.RequestSimplesV3Entity();
    private final GuiaMedicoV3Entity.RequestDetalhadoV3Entity mGuiaDetalhadoRequest = new GuiaMedicoV3Entity.RequestDetalhadoV3Entity();

    /**
     * identificado hides the subtitle. dashboard changes what back navigation and goBuscaDetalhada
     * open.
     */
    private boolean identificado = false, dashboard = false;
    /**
     * True only when the last load came from the filter dialog. It is passed to setData, and it
     * makes an empty-result warning reopen the filter instead of leaving the screen.
     */
    public boolean filtro;
    public int page = 1;
    /**
     * Made visible once a load returns a provider list.
     */
    private ConstraintLayout clFiltrar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guia_medico_lista_prestadores, 0);

        // The cast lets applyPattern replace the locale's default pattern.
        this.mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        this.mFormatDate.applyPattern("dd/MM/yyyy");

        if (this.getIntent() != null && this.getIntent().getExtras() != null) {

            // Only one extra is used. If both are present, "request" wins and "requestDetalhado"
            // is ignored.
            if (this.getIntent().getSerializableExtra("request") != null)
                this.mGuiaSimplesRequest.add((GuiaMedicoV3Entity.RequestSimplesV3Entity) this.getIntent().getSerializableExtra("request"));
            else if (this.getIntent().getSerializableExtra("requestDetalhado") != null)
                this.mGuiaDetalhadoRequest.add((GuiaMedicoV3Entity.RequestDetalhadoV3Entity) this.getIntent().getSerializableExtra("requestDetalhado"));

            this.identificado = this.getIntent().getBooleanExtra("identificado", false);
            this.dashboard = this.getIntent().getBooleanExtra("dashboard", false);
        }

        //Componentes da Activity
        clFiltrar = findViewById(R.id.cl_filtrar);
        this.mInformacao = findViewById(R.id.informacao);
        this.mSubtitle = findViewById(R.id.txt_sub_titulo);

        // The subtitle is shown only to users who are not identified, and tapping it goes back.
        if (!this.identificado) {
            this.mSubtitle.setVisibility(View.VISIBLE);
        } else {
            this.mSubtitle.setVisibility(View.GONE);
        }

        this.mSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Adaptador da Lista
        this.mAdapter = new GuiaMedicoV3PrestadoresAdapter(this,1,new ArrayList<GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador>(), false, this);
        this.mListView = findViewById(R.id.list_guia_consulta);
        this.mListView.setAdapter(this.mAdapter);

        this.mSearch = findViewById(R.id.edt_filtro);
        // The tag starts as "" so that the TextUtils.isEmpty check after a load has nothing to
        // reapply until the user types.
        this.mSearch.setTag("");

        this.mSearch.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false for other actions leaves
                // them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String text = v.getText().toString();
                    v.setTag(text);
                    if (text == null)
                        text = "";
                    mAdapter.getFilter().filter(text);
                    return true;
                }
                return false;
            }
        });

        this.mSearch.getEditText().addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // Every change saves the current text in the mSearch tag and filters the adapter's
            // rows locally, without a new request.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                mSearch.setTag(s != null ? s.toString() : "");
                mAdapter.getFilter().filter(s == null ? "" : s);
            }
        });

        ((ImageButton) findViewById(R.id.clear_filtro)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires onTextChanged, which resets the stored tag to "".
                mSearch.setText("");
                mAdapter.getFilter().filter("");
            }
        });

        clFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtroClick();
            }
        });

        // The first load runs only if one request carries a raio. If neither does, nothing is
        // requested and the list stays empty.
        if (this.mGuiaSimplesRequest.raio != null) {
            filtro = false;
            loadGuiaMedicoSimples(this.mGuiaSimplesRequest);
        }
        else if (this.mGuiaDetalhadoRequest.raio != null) {
            filtro = false;
            loadGuiaMedicoDetalhada(this.mGuiaDetalhadoRequest);
        }
        KeyboardHelper.hideKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

   /**
    * Shows the progress wheel and hides it when the callback arrives. A Result other than 1, or a
    * null Data or prestadores, puts response.Message in place of the list. An empty list opens a
    * TAG_RESULTADO_VAZIO warning. A null response with a non-empty msg shows msg, and a null
    * response with an empty msg only hides the wheel.
    */
   private void loadGuiaMedicoSimples(final GuiaMedicoV3Entity.RequestSimplesV3Entity request) {
        showProgressWheel();
        mGlobals.getGuiaMedicoBuscaSimples(this, request, new IGetGuiaMedicoV3Response() {
            @Override
            public void onGetGuiaMedicoV3Response(GuiaMedicoV3Entity.ResponseV3Entity response, String msg) {

                hideProgressWheel();
                if (response != null) {

                    if (response.Result != 1) {
                        mInformacao.setText(response.Message);

                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        if (response.Data != null && response.Data.prestadores != null) {
                            // Here the filter button appears even when the list is empty, unlike
                            // the detailed search, where it appears only with rows.
                            clFiltrar.setVisibility(View.VISIBLE);
                            if (response.Data.prestadores.size() > 0) {

                                // request.pagina must hold a decimal integer, or parseInt throws.
                                // For example, "2" stamps page 2 on the data so the adapter knows
                                // which page it holds.
                                response.Data.page = Integer.parseInt(request.pagina);
                                mAdapter.setData(response.Data, response.Data.prestadores, filtro);

                                mListView.setVisibility(View.VISIBLE);
                                mInformacao.setVisibility(View.GONE);

                                // Setting the saved text again fires the watcher, which filters
                                // the newly loaded rows by it.
                                String search = (String) mSearch.getTag();
                                if (!TextUtils.isEmpty(search))
                                    mSearch.setText(search);

                            } else {
                                String message = getString(R.string.busca_sem_resultado);

                                new ShowWarningMessage(GuiaMedicoV3ListaPrestadoresActivity.this, message,
                                        TAG_RESULTADO_VAZIO, GuiaMedicoV3ListaPrestadoresActivity.this);
                            }
                        } else {
                            mInformacao.setText(response.Message);

                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                } else if (!msg.isEmpty()) {
                    new ShowWarningMessage(GuiaMedicoV3ListaPrestadoresActivity.this, msg,
                            TAG_RESULTADO_VAZIO, GuiaMedicoV3ListaPrestadoresActivity.this);
                }
            }
        });
    }

    /**
     * Works like loadGuiaMedicoSimples, except that the page number is stamped whenever Data is
     * non-null, even for a failed Result, and the filter button is shown only when rows came back.
     */
    private void loadGuiaMedicoDetalhada(final GuiaMedicoV3Entity.RequestDetalhadoV3Entity request) {

        showProgressWheel();
        mGlobals.getGuiaMedicoBuscaDetalhada(this, request, new IGetGuiaMedicoV3Response() {
            @Override
            public void onGetGuiaMedicoV3Response(GuiaMedicoV3Entity.ResponseV3Entity response, String msg) {

                hideProgressWheel();
                if (response != null) {

                    // Runs before the Result check, so a non-numeric pagina throws even on an
                    // error response.
                    if (response.Data != null)
                        response.Data.page = Integer.parseInt(request.pagina);

                    if (response.Result != 1) {

                        mInformacao.setText(response.Message);

                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        if (response.Data != null && response.Data.prestadores != null) {

                            if (response.Data.prestadores.size() > 0) {
                                clFiltrar.setVisibility(View.VISIBLE);
                                mAdapter.setData(response.Data, response.Data.prestadores, filtro);

                                mListView.setVisibility(View.VISIBLE);
                                mInformacao.setVisibility(View.GONE);

                                String search = (String) mSearch.getTag();
                                if (!TextUtils.isEmpty(search))
                                    mSearch.setText(search);
                            } else {
                                String message = getString(R.string.busca_sem_resultado);

                                new ShowWarningMessage(GuiaMedicoV3ListaPrestadoresActivity.this, message,
                                        TAG_RESULTADO_VAZIO, GuiaMedicoV3ListaPrestadoresActivity.this);
                            }
                        } else {
                            mInformacao.setText(response.Message);

                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                } else if (!msg.isEmpty()) {
                    new ShowWarningMessage(GuiaMedicoV3ListaPrestadoresActivity.this, msg,
                            TAG_RESULTADO_VAZIO, GuiaMedicoV3ListaPrestadoresActivity.this);
                }
            }
        });
    }

    /**
     * The base overload with true runs first. From the dashboard, GuiaMedicoV3Activity is also
     * brought back with CLEAR_TOP, which removes the activities above it, and it receives the
     * filtro of the simple request even when a detailed search was active.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
        if (this.dashboard) {
            Intent intent = new Intent(this, GuiaMedicoV3Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("filtro", mGuiaSimplesRequest.filtro);
            this.startActivity(intent);
        }
    }

    //IGuiaMedicoV3ResponseCaller
    @Override
    public void onClickFavorito(GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador prestador, IGuiaMedicoReturnCaller caller) {

    }

    /**
     * A tap fetches that provider's full details by its id.
     */
    @Override
    public void onClick(GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador prestador) {
        loadGuiaMedicoPrestador(prestador);
    }

    @Override
    public void onClickVerTodos(int tipoEspecialidade, GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador prestador) {

    }

    //IShowWarningMessageCaller
    @Override
    public void onShowWarningMessage(int tag, Object result) {

        // After a filtered search, the filter is reopened so the user can change it. Otherwise the
        // screen is left. TAG_PRESTADOR only closes the dialog.
        if (tag == TAG_RESULTADO_VAZIO) {
            if (this.filtro) {
                filtroClick();
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    public void onShowWarningCopy(int tag, Object result) {

    }

    @Override
    public void onShowWarningShare(int tag, Object result) {

    }

    /**
     * Reloads whichever search is active with the page number asked for by the adapter. For
     * example, 3 becomes "3", is sent, and is parsed back into Data.page. filtro is cleared, so an
     * empty page leaves the screen instead of reopening the filter.
     */
    @Override
    public void newPage(int pagina) {
        if (this.mGuiaSimplesRequest.raio != null) {

            this.mGuiaSimplesRequest.pagina = String.valueOf(pagina);
            filtro = false;
            loadGuiaMedicoSimples(this.mGuiaSimplesRequest);

        } else if (this.mGuiaDetalhadoRequest.raio != null) {

            this.mGuiaDetalhadoRequest.pagina = String.valueOf(pagina);
            filtro = false;
            loadGuiaMedicoDetalhada(this.mGuiaDetalhadoRequest);
        }
    }

    /**
     * Every failure warning uses TAG_PRESTADOR, so dismissing it leaves the list as it is. A
     * Result other than 1 shows the server message, or busca_sem_resultado when that message is
     * blank.
     */
    private void loadGuiaMedicoPrestador(final GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador prestador) {
        showProgressWheel();
        mGlobals.getGuiaMedicoPrestador(this, prestador.idPrestador, new IGetGuiaMedicoPrestadorV3Response() {

            @Override
            public void onGetGuiaMedicoV3DetalheResponse(GuiaMedicoV3Entity.ResponseV3DetalheEntity response, String msg) {

                hideProgressWheel();
                if (response != null) {

                    if (response.Result != 1) {
                        String message = TextUtils.isEmpty(response.Message) ? getString(R.string.busca_sem_resultado) : response.Message;

                        new ShowWarningMessage(GuiaMedicoV3ListaPrestadoresActivity.this, message,
                                TAG_PRESTADOR, GuiaMedicoV3ListaPrestadoresActivity.this);
                    } else {
                        if (response.Data != null && response.Data.size() > 0) {
                            // Distances are merged only when both the first detail record and the
                            // tapped provider have addresses.
                            if (response.Data.get(0).enderecos != null && response.Data.get(0).enderecos.size() > 0 &&
                                    prestador.enderecos != null && prestador.enderecos.size() > 0) {
                                // Each detail address is compared with every listed address.
                                // Matching needs equal descricao and equal num, ignoring case, so
                                // "Rua A" 10 matches "rua a" 10 and takes its distancia. When
                                // several listed addresses match, the last one wins. Detail
                                // addresses need a non-null descricao and num, because
                                // equalsIgnoreCase is called on them.
                                for(int i=0; i < response.Data.get(0).enderecos.size(); i++){
                                    for(int j=0; j < prestador.enderecos.size(); j++){
                                        if(response.Data.get(0).enderecos.get(i).descricao
                                                .equalsIgnoreCase(prestador.enderecos.get(j).descricao) &&
                                           response.Data.get(0).enderecos.get(i).num
                                                .equalsIgnoreCase(prestador.enderecos.get(j).num)){
                                            response.Data.get(0).enderecos.get(i).distancia = prestador.enderecos.get(j).distancia;
                                        }
                                    }
                                }
                            }
                            Intent detalheActivity = new Intent(
                                    GuiaMedicoV3ListaPrestadoresActivity.this,
                                    GuiaMedicoV3DetalhesActivity.class);

                            // The whole detail response, with the merged distances, goes to the
                            // detail screen under "guia".
                            detalheActivity.putExtra("guia", response);

                            GuiaMedicoV3ListaPrestadoresActivity.this.startActivity(detalheActivity);
                        } else {
                            String message = getString(R.string.busca_sem_resultado);

                            new ShowWarningMessage(GuiaMedicoV3ListaPrestadoresActivity.this, message,
                                    TAG_PRESTADOR, GuiaMedicoV3ListaPrestadoresActivity.this);
                        }
                    }
                } else if (!msg.isEmpty()) {
                    new ShowWarningMessage(GuiaMedicoV3ListaPrestadoresActivity.this, msg,
                            TAG_PRESTADOR, GuiaMedicoV3ListaPrestadoresActivity.this);
                }
            }
        });
    }

    /**
     * Opens the filter dialog for the active request. One request must have a non-null raio,
     * otherwise dialog is still null at show and the call throws.
     */
    private void filtroClick() {

        GuiaMedicoFiltroDialog dialog = null;

        if (this.mGuiaSimplesRequest.raio != null)
            dialog = GuiaMedicoFiltroDialog.newInstance(this.mGuiaSimplesRequest);
        else if (this.mGuiaDetalhadoRequest.raio != null)
            dialog = GuiaMedicoFiltroDialog.newInstance(this.mGuiaDetalhadoRequest);

        // The caller is attached right after show, before the user can act in the dialog.
        dialog.show(getSupportFragmentManager(), "GuiaMedicoFiltro");
        dialog.setCaller(new GuiaMedicoFiltroDialog.iResponse() {
            @Override
            public void resposta(GuiaMedicoV3Entity.RequestSimplesV3Entity requestSimples, GuiaMedicoV3Entity.RequestDetalhadoV3Entity requestDetalhado) {
                // Only urgencia and raio are taken from the dialog, and the rest of the active
                // request is kept. pagina goes back to "1" so the filtered search starts on its
                // first page. The list is hidden until the response arrives, and filtro is set so
                // an empty result reopens this dialog.
                if (requestSimples != null) {
                    mGuiaSimplesRequest.urgencia = requestSimples.urgencia;
                    mGuiaSimplesRequest.raio = requestSimples.raio;
                    mGuiaSimplesRequest.pagina = "1";
                    mListView.setVisibility(View.GONE);
                    filtro = true;
                    loadGuiaMedicoSimples(mGuiaSimplesRequest);
                } else if (requestDetalhado != null) {
                    mGuiaDetalhadoRequest.urgencia = requestDetalhado.urgencia;
                    mGuiaDetalhadoRequest.raio = requestDetalhado.raio;
                    mGuiaDetalhadoRequest.pagina = "1";
                    mListView.setVisibility(View.GONE);
                    filtro = true;
                    loadGuiaMedicoDetalhada(mGuiaDetalhadoRequest);
                }
            }

            @Override
            public void goBuscaDetalhada() {

                if(!dashboard) {
                    Intent intent = new Intent();
                    GuiaMedicoV3ListaPrestadoresActivity.this.setResult(RESULT_OK, intent);
                }else{
                    Intent intent = new Intent(GuiaMedicoV3ListaPrestadoresActivity.this, GuiaMedicoV3Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("detalhado", true);
                    GuiaMedicoV3ListaPrestadoresActivity.this.startActivity(intent);
                }

                GuiaMedicoV3ListaPrestadoresActivity.this.finish();
            }
        });
    }
}
