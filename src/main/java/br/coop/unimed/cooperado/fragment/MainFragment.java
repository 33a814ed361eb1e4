package br.coop.unimed.cooperado.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.coop.unimed.cooperado.AlterarSenhaLogadoActivity;
import br.coop.unimed.cooperado.CadastroComplementarActivity;
import br.coop.unimed.cooperado.MainActivity;
import br.coop.unimed.cooperado.MeuPerfilActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.ButtonMainRecyclerViewAdapter;
import br.coop.unimed.cooperado.adapter.DashboardRecyclerViewAdapter;
import br.coop.unimed.cooperado.domain.LoginEB;
import br.coop.unimed.cooperado.entity.CardEntity;
import br.coop.unimed.cooperado.entity.DrawerLayoutEntity;
import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.entity.NotificacoesEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.layout.LogoDashboardCustom;
import br.coop.unimed.cooperado.layout.TextViewCustom;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Dashboard, page 0 of MainActivity: greeting, the horizontal card lists of
 * dashboard.menusHorizontais, the main service buttons and the notification badge. Card and button
 * clicks go to the router NavigationDrawerFragment.onClickNavigation.
 */
public class MainFragment extends Fragment implements DashboardRecyclerViewAdapter.IDashboardCaller,
        ButtonMainRecyclerViewAdapter.IButonMainCaller {

    /**
     * Service buttons shown before the "mais" button, which opens the menu page.
     */
    private static final int TOTAL_BOTOES = 7;
    /**
     * "local" argument of the router, as MenuFragment passes it: exigeLogin is read from
     * servicosMenu.
     */
    private static final int LOCAL_MENU = 1;

    /**
     * The instance whose view exists, refreshed by the static checkNotificacoes().
     */
    private static MainFragment mInstance;

    private MainActivity mActivity;
    private Globals mGlobals;
    private View mCoordinator;
    private LogoDashboardCustom mLogo;
    private TextView mSaudacao;
    private View mFlNotificacao;
    private TextView mQtdNotificacao;
    private LinearLayout mLlMenusHorizontais;
    private ButtonMainRecyclerViewAdapter mButtonAdapter;
    private boolean mTermoExibido;

    public MainFragment() {
        // Required empty public constructor
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        mActivity = (MainActivity) getActivity();
        mGlobals = (Globals) mActivity.getApplicationContext();
        FirebaseAnalytics.getInstance(getContext()).setCurrentScreen(mActivity,
                this.getClass().getSimpleName(),
                getString(R.string.dashboard));

        mCoordinator = v.findViewById(R.id.coordinator_layout);
        mLogo = (LogoDashboardCustom) v.findViewById(R.id.logo_dashboard);
        mSaudacao = (TextView) v.findViewById(R.id.txt_saudacao);
        mFlNotificacao = v.findViewById(R.id.fl_notificacao);
        mQtdNotificacao = (TextView) v.findViewById(R.id.txt_qtd_notificacao);
        mLlMenusHorizontais = (LinearLayout) v.findViewById(R.id.ll_menus_horizontais);

        v.findViewById(R.id.img_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.openTutorial();
            }
        });

        mFlNotificacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationDrawerFragment.onClickNavigation(DrawerLayoutEntity.ID_NOTIFICACAO, mGlobals, mActivity, "", null,
                        LOCAL_MENU, NavigationDrawerFragment.FORMULARIO_DEFAULT_FALSE, 0);
            }
        });

        // The account screens; the contact data opens in its menu mode (toolbar, update label).
        v.findViewById(R.id.txt_meu_perfil).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(mActivity, MeuPerfilActivity.class));
            }
        });

        v.findViewById(R.id.txt_alterar_senha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(mActivity, AlterarSenhaLogadoActivity.class));
            }
        });

        v.findViewById(R.id.txt_dados_contato).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(mActivity, CadastroComplementarActivity.class).putExtra("menu", true));
            }
        });

        v.findViewById(R.id.txt_sair).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationDrawerFragment.onClickSair(mGlobals, mActivity);
            }
        });

        RecyclerView rvBotoes = (RecyclerView) v.findViewById(R.id.rv_botoes);
        rvBotoes.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rvBotoes.setNestedScrollingEnabled(false);
        mButtonAdapter = new ButtonMainRecyclerViewAdapter(mActivity, new ArrayList<DrawerLayoutEntity>(), this);
        rvBotoes.setAdapter(mButtonAdapter);

        mInstance = this;

        preencheDashboard();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A login finished by MainActivity (stored credentials) arrives as LoginEB.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // NotificacoesActivity updates the unread count while this page is hidden.
        atualizaNotificacao();
        exibeSnackbar();
        verificaTermo();
    }

    /**
     * The LGPD term is offered once per page while the login carries a term to accept
     * (dashboard.idTermoLGPD); MainActivity.onClickTermo shows it and sends the acceptance.
     */
    private void verificaTermo() {
        if (!mTermoExibido && possuiLogin() && Globals.mLogin.Data.get(0).dashboard != null
                && Globals.mLogin.Data.get(0).dashboard.idTermoLGPD > 0) {
            mTermoExibido = true;
            mActivity.onClickTermo();
        }
    }

    @Override
    public void onDestroyView() {
        if (mInstance == this)
            mInstance = null;
        super.onDestroyView();
    }

    /**
     * Asks the server for the notifications and refreshes the unread badge of the live page.
     * Called by MainActivity when a push arrives; does nothing while no page view exists.
     */
    public static void checkNotificacoes() {
        final MainFragment fragment = mInstance;
        if (fragment == null || fragment.mGlobals == null || !Globals.loggedIn)
            return;

        fragment.mGlobals.mSyncService.notificacao(Globals.hashLogin, new Callback<NotificacoesEntity>() {
            @Override
            public void success(NotificacoesEntity entity, Response response) {
                if (entity != null && entity.Result == 1 && entity.Data != null) {
                    int naoLidas = 0;
                    for (NotificacoesEntity.Data notificacao : entity.Data) {
                        if (!notificacao.lido)
                            naoLidas++;
                    }
                    Globals.notificacoesNaoLidas = naoLidas;
                }

                if (fragment == mInstance)
                    fragment.atualizaNotificacao();
            }

            @Override
            public void failure(RetrofitError error) {
                // The badge keeps its last count.
            }
        });
    }

    // EventBus event
    public void onEvent(final LoginEB loginEvent) {
        if (mActivity == null)
            return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Failures are handled by MainActivity. A success brings new dashboard data for
                // both pages.
                if (loginEvent != null && loginEvent.getSucesso() && getView() != null) {
                    preencheDashboard();
                    mActivity.updataMenuFragment();
                    if (isResumed())
                        verificaTermo();
                }
            }
        });
    }

    private static boolean possuiLogin() {
        return Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0;
    }

    /**
     * Rebuilds the page from Globals.mLogin. Without login data (MainActivity may still be logging
     * in) the page stays empty until the LoginEB event.
     */
    private void preencheDashboard() {
        if (!possuiLogin())
            return;

        LoginEntity.Data login = Globals.mLogin.Data.get(0);

        mLogo.setNomeUnimed();
        preencheSaudacao(login);

        List<DrawerLayoutEntity> botoes = new ArrayList<>();
        NavigationDrawerFragment.createListNavigationMenu(mGlobals, botoes, TOTAL_BOTOES);
        mButtonAdapter.setData(botoes);

        preencheCards();
        atualizaNotificacao();
    }

    private void preencheSaudacao(LoginEntity.Data login) {
        String saudacao = null;
        if (login.dashboard != null && !TextUtils.isEmpty(login.dashboard.msgSaudacao))
            saudacao = login.dashboard.msgSaudacao;
        else if (!TextUtils.isEmpty(login.msgSaudacao))
            saudacao = login.msgSaudacao;
        else if (!TextUtils.isEmpty(login.nome))
            saudacao = getString(R.string.home4_ola_nome, login.nome.trim().split(" ")[0]);

        mSaudacao.setText(saudacao);
        mSaudacao.setVisibility(TextUtils.isEmpty(saudacao) ? View.GONE : View.VISIBLE);
    }

    /**
     * One horizontal list per menu. Each adapter gets its own copy of the cards, so the updates
     * below do not touch the login lists, which Globals.updateDashboardMenusHorizontal keeps.
     */
    private void preencheCards() {
        mLlMenusHorizontais.removeAllViews();

        Set<Integer> servicosCarregar = new LinkedHashSet<>();

        for (LoginEntity.MenuHorizontal menu : Globals.getDashboardMenusHorizontal(mGlobals)) {
            if (menu == null || menu.cards == null || menu.cards.isEmpty())
                continue;

            RecyclerView rvCards = new RecyclerView(mActivity);
            rvCards.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
            rvCards.setNestedScrollingEnabled(false);
            rvCards.setPadding(0, getResources().getDimensionPixelSize(R.dimen.padding_5), 0, 0);
            rvCards.setAdapter(new DashboardRecyclerViewAdapter(mActivity, new ArrayList<>(menu.cards), this));
            mLlMenusHorizontais.addView(rvCards, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            for (LoginEntity.Card card : menu.cards) {
                if (card.carregar == 1)
                    servicosCarregar.add(card.servicoId);
            }
        }

        // Cards marked carregar are placeholders (skeletons) until their service sends them.
        for (Integer servicoId : servicosCarregar)
            carregaCards(servicoId);
    }

    private void carregaCards(final int servicoId) {
        mGlobals.mSyncService.getDashboardCards(Globals.hashLogin, servicoId, new Callback<CardEntity>() {
            @Override
            public void success(CardEntity entity, Response response) {
                if (entity != null && entity.Result == 1 && entity.Data != null) {
                    Globals.updateDashboardMenusHorizontal(servicoId, entity.Data);
                    atualizaCards(servicoId, entity.Data);
                } else {
                    // The service has nothing to show: its cards leave the dashboard.
                    Globals.updateDashboardMenusHorizontal(servicoId);
                    atualizaCards(servicoId, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only the page drops the placeholders; the login keeps them, so the next rebuild
                // asks again.
                atualizaCards(servicoId, null);
            }
        });
    }

    /**
     * Replaces the cards of servicoId with cards, or removes them when cards is null. A list left
     * empty is hidden.
     */
    private void atualizaCards(int servicoId, List<LoginEntity.Card> cards) {
        if (getView() == null)
            return;

        for (int i = 0; i < mLlMenusHorizontais.getChildCount(); i++) {
            RecyclerView rvCards = (RecyclerView) mLlMenusHorizontais.getChildAt(i);
            DashboardRecyclerViewAdapter adapter = (DashboardRecyclerViewAdapter) rvCards.getAdapter();

            if (cards != null)
                adapter.updateListCard(servicoId, cards);
            else
                adapter.updateCard(servicoId);

            rvCards.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The bell shows only when the login enables it (iconeNotificacao, the same flag the router
     * checks for 1502); the badge shows the unread count when there is one.
     */
    private void atualizaNotificacao() {
        if (mFlNotificacao == null)
            return;

        boolean exibe = possuiLogin() && Globals.mLogin.Data.get(0).dashboard != null
                && Globals.mLogin.Data.get(0).dashboard.iconeNotificacao;
        mFlNotificacao.setVisibility(exibe ? View.VISIBLE : View.GONE);

        int naoLidas = Globals.notificacoesNaoLidas;
        mQtdNotificacao.setText(naoLidas > 99 ? "99+" : String.valueOf(naoLidas));
        mQtdNotificacao.setVisibility(naoLidas > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows, once, the message another screen left in Globals (e.g. contact data or password
     * saved), as a bar at the top like MenuFragment's.
     */
    private void exibeSnackbar() {
        if (!Globals.showSnackbar)
            return;

        Globals.showSnackbar = false;
        if (TextUtils.isEmpty(Globals.snackbarMesage))
            return;

        final Snackbar snackbar = Snackbar.make(mCoordinator, "", Snackbar.LENGTH_LONG);

        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT);
        snackbarLayout.findViewById(R.id.snackbar_text).setVisibility(View.INVISIBLE);

        View snackView = LayoutInflater.from(mActivity).inflate(R.layout.layout_snackbar_atualizacao, null);
        ((TextViewCustom) snackView.findViewById(R.id.snackbar_masage)).setText(Globals.snackbarMesage);
        snackView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });

        ((CoordinatorLayout.LayoutParams) snackbarLayout.getLayoutParams()).gravity = Gravity.TOP;
        snackbarLayout.addView(snackView, 0);

        snackbar.show();
        Globals.snackbarMesage = "";
    }

    @Override
    public void onClickCard(LoginEntity.Card card) {
        // A card still loading opens nothing.
        if (card == null || card.carregar == 1)
            return;

        NavigationDrawerFragment.onClickNavigation(card.servicoId, mGlobals, mActivity, "", null,
                LOCAL_MENU, card.formularioDefault, 0);
    }

    @Override
    public void onClickCardItem(int servicoId, int itemId, String title) {
        // title is "NOME;subTitulo" and itemId the item's SECAO_ID: the router's "TITULO" path
        // (for 1001, the statement chart of that section and month).
        NavigationDrawerFragment.onClickNavigation(servicoId, mGlobals, mActivity, "TITULO", title,
                LOCAL_MENU, NavigationDrawerFragment.FORMULARIO_DEFAULT_FALSE, itemId);
    }

    @Override
    public void onClick(DrawerLayoutEntity button) {
        if (button == null || button.row == null)
            return;

        // The "mais" button (id 4) is not a screen: it turns to the menu page.
        if (button.row.id == DrawerLayoutEntity.MAIS_SERVICO) {
            mActivity.setPage(MainActivity.VIEW_PAGER_MENU);
            return;
        }

        NavigationDrawerFragment.onClickNavigation(button.row.id, mGlobals, mActivity, "", null,
                LOCAL_MENU, button.row.formularioDefault, 0);
    }
}
