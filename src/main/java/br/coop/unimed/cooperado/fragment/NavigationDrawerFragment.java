/*
 * Provides the app's navigation drawer as an expandable list, plus a static dispatcher that turns
 * a service id into the screen it opens. onCreateView builds the list from a header row with the
 * logged-in user's name and e-mail, followed by the services from Globals. Taps on a row come back
 * through onClickDrawerLayout and go into onClickNavigation, which applies form-type shortcuts,
 * then menu and login gates, then a switch on the id. The host must implement
 * NavigationDrawerCallbacks and call setUp before the drawer methods work. Whether the user has
 * already opened the drawer is kept in the default SharedPreferences, so it survives restarts.
 */
package br.coop.unimed.cooperado.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;

import br.coop.unimed.cooperado.AutorizacoesActivity;
import br.coop.unimed.cooperado.BeneficioActivity;
import br.coop.unimed.cooperado.CIDActivity;
import br.coop.unimed.cooperado.CanaisAtendimentoActivity;
import br.coop.unimed.cooperado.ContatoActivity;
import br.coop.unimed.cooperado.EnvioDocumentoActivity;
import br.coop.unimed.cooperado.EventoActivity;
import br.coop.unimed.cooperado.ExtratoActivity;
import br.coop.unimed.cooperado.ExtratoGraficoActivity;
import br.coop.unimed.cooperado.ExtratoPlanoActivity;
import br.coop.unimed.cooperado.FormularioDinamicoNewActivity;
import br.coop.unimed.cooperado.FormularioSemIntegracaoActivity;
import br.coop.unimed.cooperado.GuiaFavoritosActivity;
import br.coop.unimed.cooperado.GuiaMedicoV3Activity;
import br.coop.unimed.cooperado.INSSActivity;
import br.coop.unimed.cooperado.INSSPDFActivity;
import br.coop.unimed.cooperado.IRPFActivity;
import br.coop.unimed.cooperado.IRPFPDFActivity;
import br.coop.unimed.cooperado.IndicadoresActivity;
import br.coop.unimed.cooperado.IndicadoresActivityNOVO;
import br.coop.unimed.cooperado.LoginActivity;
import br.coop.unimed.cooperado.NoticiaActivity;
import br.coop.unimed.cooperado.NotificacoesActivity;
import br.coop.unimed.cooperado.PoliticaPrivacidadeActivity;
import br.coop.unimed.cooperado.PontuacaoActivity;
import br.coop.unimed.cooperado.ProducaoActivity;
import br.coop.unimed.cooperado.QuotaParteActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.TUSSActivity;
import br.coop.unimed.cooperado.UrgenciaActivity;
import br.coop.unimed.cooperado.UtmActivity;
import br.coop.unimed.cooperado.WebViewActivity;
import br.coop.unimed.cooperado.adapter.DrawerExpanableAdapter;
import br.coop.unimed.cooperado.adapter.IDrawerLayoutAdapterCaller;
import br.coop.unimed.cooperado.entity.DrawerLayoutEntity;
import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.helper.FileHelper;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IURLExternaCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowQuestionYesNo;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements IDrawerLayoutAdapterCaller {

    /**
     * Sentinel for formularioDefault meaning none of the three form branches applies, so
     * onClickNavigation falls through to the menu check and the id switch.
     */
    public final static int FORMULARIO_DEFAULT_FALSE = -1;
    /**
     * When the login is valid, a formularioDefault of 1, 2 or 3 opens the generic form screen, an
     * in-app web view, or an external link fetched through Globals. Each of these ends the
     * dispatch early.
     */
    private final static int FORMULARIO_DEFAULT = 1;
    private final static int FORMULARIO_DEFAULT_URL_INTERNA = 2;
    private final static int FORMULARIO_DEFAULT_URL_EXTERNA = 3;
    /**
     * Remember the position of the selected item.
     */
    private final static String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Per the design guidelines, you should show the drawer on launch until the user manually expands it. This shared preference tracks this.
     */
    private final static String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ExpandableListView mDrawerListView;
    private View mFragmentContainerView;
    private DrawerExpanableAdapter mAdapter;
    /**
     * Index checked in the list. It is restored from the saved bundle in onCreate and written back
     * in onSaveInstanceState.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * True only when onCreate received a saved bundle. setUp then skips opening the drawer
     * automatically, so recreating the activity does not pop it open again.
     */
    private boolean mFromSavedInstanceState;
    /**
     * Mirrors the PREF_USER_LEARNED_DRAWER preference. It is read in onCreate and set the first
     * time the user opens the drawer.
     */
    private boolean mUserLearnedDrawer;
    /**
     * Application object cast to Globals in onCreateView and handed to onClickNavigation when a
     * row is tapped.
     */
    private Globals mGlobals;

    public NavigationDrawerFragment() {
    }

    /**
     * Short form used for drawer taps. It passes FORMULARIO_DEFAULT as mostrarFormularioDefault
     * and FORMULARIO_DEFAULT_FALSE (-1) as formularioDefault, with no extra and section id 0.
     * Because -1 matches none of the form branches, dispatch goes straight to the menu and login
     * gates and then the id switch.
     */
    public static void onClickNavigation(int iIdNavigationMenu, Globals _global, ProgressAppCompatActivity activity) {
        onClickNavigation(iIdNavigationMenu, _global, activity, null, null, FORMULARIO_DEFAULT,
                FORMULARIO_DEFAULT_FALSE, 0);

    }

    /**
     * Works in three stages: form-type shortcuts when the login is valid, then the menu-membership
     * and login gates, then a switch on the id. strExtra names the single extra and objExtra is
     * its value; an empty or null strExtra adds no extra. Ids that Globals.isServicoMenu rejects,
     * and ids with no case in the switch, start nothing.
     */
    public static void onClickNavigation(int iIdNavigationMenu, final Globals _global,
                                         final ProgressAppCompatActivity activity, String strExtra, final Serializable objExtra, int mostrarFormularioDefault,
                                         int formularioDefault, int secaoId) {
        if (_global.validaLogin()) {
            // Example: id 1004 with formularioDefault 1 opens FormularioSemIntegracaoActivity with
            // servicoId 1004, instead of the id's own screen.
            if (formularioDefault == FORMULARIO_DEFAULT) {
                Intent goto_FormularioPadrao = new Intent(activity, FormularioSemIntegracaoActivity.class);
                goto_FormularioPadrao.putExtra("servicoId", iIdNavigationMenu);
                activity.startActivity(goto_FormularioPadrao);
                return;
            }

            if (formularioDefault == FORMULARIO_DEFAULT_URL_INTERNA) {
                Intent goto_WebView = new Intent(activity, WebViewActivity.class);
                // The web view receives the id as a String under servico_id, while the form screen
                // above receives an int under servicoId.
                goto_WebView.putExtra("servico_id", Integer.toString(iIdNavigationMenu));
                activity.startActivity(goto_WebView);
                return;
            }

            if (formularioDefault == FORMULARIO_DEFAULT_URL_EXTERNA) {
                // The wheel is shown before the asynchronous lookup starts. It is hidden at the
                // end of the callback on both the success and the error path.
                activity.showProgressWheel();
                _global.loadURLExterna(Integer.toString(iIdNavigationMenu), new IURLExternaCaller() {
                    @Override
                    public void onURLExterna(String strURLExterna, String strMediaSource, String strErro) {
                        if (strURLExterna != null) { // Abrir link no browser do
                            // aparelho
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The MIME type comes from the media source returned with the URL, so
                            // the system chooses an app able to open that type.
                            intent.setDataAndType(Uri.parse(strURLExterna), FileHelper.getMimeType(strMediaSource));
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // No installed app can open this link and type.
                            }
                        } else {
                            // A null URL means the lookup failed, and strErro carries the text
                            // shown to the user.
                            new ShowWarningMessage(activity, strErro);
                        }
                        // Placed after the try block, so the wheel is hidden even when no
                        // installed app could handle the intent.
                        activity.hideProgressWheel();
                    }
                });

                return;
            }
        }

        // Reached when the login is not valid, or when formularioDefault matched none of 1, 2 or
        // 3.
        if (Globals.isServicoMenu(iIdNavigationMenu) == false) {
            return;
        }

        // A service that needs a login while none is valid asks for one. The yes goes to
        // ProgressAppCompatActivity.onShowQuestionYes, which opens the login for this id.
        if (!Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
            new ShowQuestionYesNo(activity, activity.getString(R.string.account_login_necessario), ProgressAppCompatActivity.TAG_LOGIN, iIdNavigationMenu, activity);
            return;
        }

        // Each case below repeats the Globals.getExigeLogin check, with the same values that
        // passed above, before building its intent. Any non-empty strExtra is forwarded unchanged,
        // except where a case says otherwise.
        switch (iIdNavigationMenu) {
            case 5: { // Login
                Intent intent;

                intent = new Intent(activity, LoginActivity.class);
                if (TextUtils.isEmpty(strExtra) == false) intent.putExtra(strExtra, objExtra);
                activity.startActivity(intent);
                break;
            }
            // Logs out in order: start the login screen in a new task, drop the session through
            // Globals.logout, then finish the current activity. onClickSair performs the same
            // steps.
            case 1501: { // Sair

                Intent intent = new Intent(activity, LoginActivity.class);
                // NEW_TASK combined with CLEAR_TASK removes the task's existing activities, so
                // Back cannot return to a logged-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);

                _global.logout(true);

                activity.finish();
                break;
            }
            case 1502: { // Notificacoes

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent goto_Notificacoes = new Intent(activity, NotificacoesActivity.class);

                    if (TextUtils.isEmpty(strExtra) == false) {
                        goto_Notificacoes.putExtra(strExtra, objExtra);
                    }

                    activity.startActivity(goto_Notificacoes);
                }
                break;
            }
            case 1003: { // UTM

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent perfil = new Intent(activity, UtmActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false) perfil.putExtra(strExtra, objExtra);
                    activity.startActivity(perfil);
                }
                break;
            }
            case 1004: { // Guia Médico

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent guia = new Intent(activity, GuiaMedicoV3Activity.class);
                    if (TextUtils.isEmpty(strExtra) == false) guia.putExtra(strExtra, objExtra);
                    activity.startActivity(guia);
                }
                break;
            }
            case 1005: { // Urgencia

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent urgencia = new Intent(activity, UrgenciaActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false) urgencia.putExtra(strExtra, objExtra);
                    activity.startActivity(urgencia);
                }
                break;
            }
            case 1006: { // Guia Favoritos

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent guiaFavoritos = new Intent(activity, GuiaFavoritosActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false) guiaFavoritos.putExtra(strExtra, objExtra);
                    activity.startActivity(guiaFavoritos);
                }
                break;
            }
            case 1007: { // Eventos

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent goto_Eventos = new Intent(activity, EventoActivity.class);
                    // When launched from the notifications screen, the events screen gets
                    // NO_HISTORY, so it is not kept in the back stack once the user leaves it. The
                    // notices case below does the same.
                    if (activity instanceof NotificacoesActivity) {
                        goto_Eventos.setFlags(goto_Eventos.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    }
                    if (TextUtils.isEmpty(strExtra) == false) goto_Eventos.putExtra(strExtra, objExtra);
                    activity.startActivity(goto_Eventos);
                }
                break;
            }
            case 1008: { // Benefícios

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent goto_Beneficios = new Intent(activity, BeneficioActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false) goto_Beneficios.putExtra(strExtra, objExtra);
                    activity.startActivity(goto_Beneficios);
                }
                break;
            }
            case 1009: { // Producão

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent goto_Producao = new Intent(activity, ProducaoActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false) {
                        goto_Producao.putExtra(strExtra, objExtra);
                    }
                    activity.startActivity(goto_Producao);
                }
                break;
            }
            case 1010: { // Pontuacao

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent goto_Pontuacao = new Intent(activity, PontuacaoActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false) goto_Pontuacao.putExtra(strExtra, objExtra);
                    activity.startActivity(goto_Pontuacao);
                }
                break;
            }
            case 1001: { // Extratos

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    // The chart screen is chosen only when ExtratoActivity.coopExibeGrafico()
                    // returns true and the extra is named TITULO. strExtra.equals runs only after
                    // the emptiness check, so it never sees null.
                    if (ExtratoActivity.coopExibeGrafico() && !TextUtils.isEmpty(strExtra) && strExtra.equals("TITULO")) {
                        // On this path objExtra must be a String; any other type makes the cast
                        // throw ClassCastException.
                        String[] parametrosExtraExtrato = ExtratoGraficoActivity.formataParametrosExtra((String) objExtra);

                        // Only a three-part result opens the chart. Part 0 becomes the TITULO
                        // extra, and parts 1 and 2 are parsed into the MES and ANO integers, which
                        // throws NumberFormatException if they are not numeric. Any other result
                        // starts no screen at all.
                        if (parametrosExtraExtrato != null && parametrosExtraExtrato.length == 3) {

                            Intent goto_ExtratoGrafico = new Intent(activity, ExtratoGraficoActivity.class);
                            if (TextUtils.isEmpty(strExtra) == false) {
                                goto_ExtratoGrafico.putExtra(strExtra, parametrosExtraExtrato[0]);
                            }
                            goto_ExtratoGrafico.putExtra("MES", Integer.valueOf(parametrosExtraExtrato[1]));
                            goto_ExtratoGrafico.putExtra("ANO", Integer.valueOf(parametrosExtraExtrato[2]));
                            goto_ExtratoGrafico.putExtra("SECAO_ID", secaoId);
                            activity.startActivity(goto_ExtratoGrafico);
                        }
                    } else {

                        Intent goto_Extratos = new Intent(activity, ExtratoActivity.class);
                        if (TextUtils.isEmpty(strExtra) == false) goto_Extratos.putExtra(strExtra, objExtra);
                        // SECAO_ID goes to both statement screens; when reached from the drawer it
                        // is 0.
                        goto_Extratos.putExtra("SECAO_ID", secaoId);
                        activity.startActivity(goto_Extratos);
                    }
                }
                break;
            }
            case 9004: { // Extratos de Plano

                if (Globals.getExigeLogin(_global, 9004, mostrarFormularioDefault)) {
                    Intent goto_Extratos = new Intent(activity, ExtratoPlanoActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false) goto_Extratos.putExtra(strExtra, objExtra);
                    activity.startActivity(goto_Extratos);
                }
                break;
            }
            case 1011: { // Envio de Documento

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent goto_Envio = new Intent(activity, EnvioDocumentoActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false) goto_Envio.putExtra(strExtra, objExtra);
                    activity.startActivity(goto_Envio);
                }
                break;
            }
            case 1012: { // Contato

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent goto_Contato = new Intent(activity, ContatoActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false) goto_Contato.putExtra(strExtra, objExtra);
                    activity.startActivity(goto_Contato);
                }
                break;
            }
            case 1013: { // Canais Atendimento

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent goto_Canais = new Intent(activity, CanaisAtendimentoActivity.class);
                    goto_Canais.putExtra("idTela", 1019);
                    if (TextUtils.isEmpty(strExtra) == false) {
                        goto_Canais.putExtra(strExtra, objExtra);
                    }
                    activity.startActivity(goto_Canais);
                }
                break;
            }
            case 1014: { // Notícias
                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent goto_Noticias = new Intent(activity, NoticiaActivity.class);
                    if (activity instanceof NotificacoesActivity) {
                        goto_Noticias.setFlags(goto_Noticias.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    }
                    if (TextUtils.isEmpty(strExtra) == false) goto_Noticias.putExtra(strExtra, objExtra);
                    activity.startActivity(goto_Noticias);
                }
                break;
            }
            case 1505: { // Política de Privacidade
                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    // Unlike the other cases, no extra is forwarded to the privacy policy screen.
                    Intent goto_Privacidade = new Intent(activity, PoliticaPrivacidadeActivity.class);
                    activity.startActivity(goto_Privacidade);
                }
                break;
            }
            case 1015: { // IRPF

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent goto_IRPF = new Intent(activity, IRPFActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false) goto_IRPF.putExtra(strExtra, objExtra);
                    activity.startActivity(goto_IRPF);
                }
                break;
            }
            case 1016: { // Autorizaca

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent goto_Autorizacao = new Intent(activity, AutorizacoesActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false) goto_Autorizacao.putExtra(strExtra, objExtra);
                    activity.startActivity(goto_Autorizacao);
                }
                break;
            }
            case 1017: { // TUSS

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent goto_TUSS = new Intent(activity, TUSSActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false) goto_TUSS.putExtra(strExtra, objExtra);
                    activity.startActivity(goto_TUSS);
                }
                break;
            }
            case 1018: { // CID

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent goto_CID = new Intent(activity, CIDActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false) goto_CID.putExtra(strExtra, objExtra);
                    activity.startActivity(goto_CID);
                }
                break;
            }
            case 1019: { // Autorizaca

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent goto_Aut = new Intent(activity, FormularioDinamicoNewActivity.class);
                    // The dynamic form screen receives idTela 1019, the same value as this case's
                    // id.
                    goto_Aut.putExtra("idTela", 1019);
                    if (TextUtils.isEmpty(strExtra) == false) goto_Aut.putExtra(strExtra, objExtra);
                    activity.startActivity(goto_Aut);
                }
                break;
            }
            case 1020: {  // INSSActivity

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent goto_INSS = new Intent(activity, INSSActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false)
                        goto_INSS.putExtra(strExtra, objExtra);
                    activity.startActivity(goto_INSS);
                }
                break;
            }
            case 1021: { // Indicadores

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent goto_Indicadores = new Intent(activity, IndicadoresActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false) goto_Indicadores.putExtra(strExtra, objExtra);
                    activity.startActivity(goto_Indicadores);
                }
                break;
            }
            case 1022: {  // INSSPDFActivity  - Pdf

                if (Globals.getExigeLogin(_global, iIdNavigationMenu, mostrarFormularioDefault)) {
                    Intent goto_INSS = new Intent(activity, INSSPDFActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false)
                        goto_INSS.putExtra(strExtra, objExtra);
                    activity.startActivity(goto_INSS);
                }
                break;
            }

            case 1024: {  //IRPFPDFActivity  - Pdf

                if (Globals.getExigeLogin(_global, 1024, mostrarFormularioDefault)) {
                    Intent goto_INSS = new Intent(activity, IRPFPDFActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false)
                        goto_INSS.putExtra(strExtra, objExtra);
                    activity.startActivity(goto_INSS);
                }
                break;
            }
            case 1025: {  // Quota-Partes

                if (Globals.getExigeLogin(_global, 1025, mostrarFormularioDefault)) {
                    Intent goto_INSS = new Intent(activity, QuotaParteActivity.class);
                    if (TextUtils.isEmpty(strExtra) == false)
                        goto_INSS.putExtra(strExtra, objExtra);
                    activity.startActivity(goto_INSS);
                }
                break;

            }
            case 1026: {  // Indicadores Novo

                if (Globals.getExigeLogin(_global, 1026, mostrarFormularioDefault)) {
                    Intent indicadoresActivityNOVO = new Intent(activity, IndicadoresActivityNOVO.class);
                    if (TextUtils.isEmpty(strExtra) == false)
                        indicadoresActivityNOVO.putExtra(strExtra, objExtra);
                    activity.startActivity(indicadoresActivityNOVO);
                }
                break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onAttach has already run at this point, so mCallbacks is set. While the list view and
        // the drawer are not set yet, selectItem only reports the position to the host.
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated
        // awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to false, so on a fresh install setUp opens the drawer once.
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            // A restored bundle also sets mFromSavedInstanceState, which suppresses the automatic
            // opening in setUp.
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without the setHasOptionsMenu call below, this fragment's onCreateOptionsMenu and
        // onOptionsItemSelected are not invoked, and the toggle never sees the home button.
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions
        // in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout root is itself the ExpandableListView, and it is returned as the fragment's
        // view.
        mDrawerListView = (ExpandableListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // Requires the application class to be Globals; otherwise the cast throws.
        mGlobals = (Globals) getActivity().getApplicationContext();

        List<DrawerLayoutEntity> entity = new ArrayList<>();

        // Header row with the logged user's name and e-mail
        DrawerLayoutEntity.DrawerLayoutRow rowTopo = new DrawerLayoutEntity.DrawerLayoutRow(
                -1,
                "",
                Globals.mLogin.Data.get(0).nome,
                Globals.mLogin.Data.get(0).email,
                0,
                "");

        // The header group has id -1 and no children. Building it needs Globals.mLogin holding at
        // least one entry in Data, since get(0) throws on an empty list.
        entity.add(new DrawerLayoutEntity(rowTopo, null));

        // Service rows are appended after the header, one group per service from
        // Globals.getServicosMenu, in that order.
        createListNavigation(getContext(), entity);

        // Passing this as the caller sends row taps back to onClickDrawerLayout.
        mAdapter = new DrawerExpanableAdapter(getActivity(), entity, this);

        mDrawerListView.setAdapter(mAdapter);
        // Uses the position restored in onCreate, so the checked row survives recreation.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        // Every group is expanded so child rows show without a tap.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mDrawerListView.expandGroup(i);
        }
        return mDrawerListView;
    }

    /**
     * Builds a service list capped at iTotalServicos, plus a "more" row when services are cut off.
     * Example: 10 services with a limit of 6 give rows for the first 6 and a seventh row with id
     * 4; 4 services with a limit of 6 give 4 rows and no extra row. A null or empty list adds
     * nothing.
     */
    public static void createListNavigationMenu(Globals _global, List<DrawerLayoutEntity> _list_Navigation, int iTotalServicos) {
        List<LoginEntity.Servicos> listServicos = Globals.getServicosMenu();

        if (listServicos == null || listServicos.size() <= 0) {
            return;
        }

        // Lowering the limit to the list size keeps get() within bounds in the loop.
        if (listServicos.size() < iTotalServicos) {
            iTotalServicos = listServicos.size();
        }

        for (int iIndexNavigation = 0; iIndexNavigation < iTotalServicos; iIndexNavigation++) {
            LoginEntity.Servicos servico = listServicos.get(iIndexNavigation);
            _list_Navigation.add(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(servico.id, servico.nome, DrawerLayoutEntity
                    .getIconeServicos
                            (servico.id, 2), servico.formularioDefault), null));
        }

        // Extra "more" entry when there are services beyond the limit
        if (listServicos.size() > iTotalServicos) {
            // The extra row uses id 4, the label from R.string.mais, and FORMULARIO_DEFAULT_FALSE
            // as its form type.
            _list_Navigation.add(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(4, _global
                    .getString(R.string.mais), DrawerLayoutEntity.getIconeServicos(4,
                    2), FORMULARIO_DEFAULT_FALSE), null));
        }
    }

    /**
     * Appends one row per menu service, with the green background color and a second
     * getIconeServicos argument of 1. Rows go after whatever the list already holds.
     */
    public static void createListNavigation(Context ctx, List<DrawerLayoutEntity> _list_Navigation) {
        for (LoginEntity.Servicos servico : Globals.getServicosMenu()) {
            _list_Navigation.add(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(servico.id, servico.nome, R.color
                    .background_color_green, DrawerLayoutEntity.getIconeServicos(servico.id, 1)), null));
        }
    }

    /**
     * Same as createListNavigation, but over Globals.getServicosDashboard and with a second
     * getIconeServicos argument of 2.
     */
    public static void createListNavigationDashboard(Context ctx, List<DrawerLayoutEntity> _list_Navigation) {
        for (LoginEntity.Servicos servico : Globals.getServicosDashboard()) {
            _list_Navigation.add(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(servico.id, servico.nome, R.color
                    .background_color_green, DrawerLayoutEntity.getIconeServicos(servico.id, 2)), null));
        }
    }

    /**
     * Returns false until setUp has stored the DrawerLayout, so callers may ask at any time.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Must run while the fragment is attached, because getActivity() supplies the container
        // view. openDrawers, closeDrawers and the toggle-based methods need the fields set here.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(), /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            // The isAdded checks stop these callbacks from using getActivity() after the fragment
            // is detached, when it returns null.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu(); // calls
                // onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // Only the first manual open writes the flag, and commit stores it synchronously.
                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).commit();
                }

                getActivity().supportInvalidateOptionsMenu(); // calls
                // onPrepareOptionsMenu()
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer,
        // per the navigation drawer design guidelines.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            // Example: a first launch with no saved state opens the drawer. After a recreation,
            // mFromSavedInstanceState is true, so the drawer stays as it was restored.
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so that syncState runs after the layout has restored its open or closed
                // state, letting the indicator match it.
                mDrawerToggle.syncState();
            }
        });

        // Registering the toggle as the drawer listener is what routes open and close events to
        // the callbacks above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    private void selectItem(int position) {
        // The position is stored first, so onSaveInstanceState saves it even when no view exists
        // yet. Each later step is skipped while its target is null.
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);

        }
        if (mDrawerLayout != null) {
            // Closes the drawer after a choice, as onClickDrawerLayout also does.
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement NavigationDrawerCallbacks; otherwise attaching fails with a
            // message naming the interface.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem stops calling into a detached activity.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwarding needs setUp to have created mDrawerToggle first.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, update the action bar. See also
        // showGlobalContextActionBar, which controls the top-left area of the action bar.
        if (mDrawerLayout != null && isDrawerOpen()) {
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-button tap to open or close the drawer; any other item goes
        // to the base class.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showGlobalContextActionBar() {

    }

    private ActionBar getActionBar() {
        // Requires the host to be an AppCompatActivity.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onClickDrawerLayout(int iIdNavigationMenu) {
        // Row taps use the short overload, so the form branches are skipped. The host must be a
        // ProgressAppCompatActivity.
        onClickNavigation(iIdNavigationMenu, mGlobals, (ProgressAppCompatActivity) getActivity());
        // The drawer closes after dispatch, even when no screen was started.
        mDrawerLayout.closeDrawers();
    }

    public void openDrawers() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawers() {
        mDrawerLayout.closeDrawers();
    }

    /**
     * Same steps as the 1501 case, without the menu and login gates: the login screen starts in a
     * cleared task, then the session is dropped and the current activity finishes.
     */
    public static void onClickSair(final Globals _global, final ProgressAppCompatActivity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);

        _global.logout(true);

        activity.finish();
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);

    }

}
