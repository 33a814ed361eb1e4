/*
 * Shows the services the user can open as a searchable list of groups, built from
 * Globals.getServicosMenu(), and sends each tapped row to
 * NavigationDrawerFragment.onClickNavigation. onCreateView builds the adapter from createMenu,
 * wires the search field and prepares a snackbar pinned to the top of the screen. onStart shows
 * that snackbar once, when the static Globals.atualizacao_cadastral flag is set and the activity
 * reports page 1, then clears the flag. createMenu calls five group builders; each keeps the
 * services whose id is in its set and adds its group only if it found at least one.
 * updataMenuFragment rebuilds the groups and replaces the adapter's data only when
 * validaAlteracaoMenu finds a different group count or row count.
 */
package br.coop.unimed.cooperado.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.coop.unimed.cooperado.MainActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.MenuRecyclerViewAdapter;
import br.coop.unimed.cooperado.entity.DrawerLayoutEntity;
import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.helper.ActionbarHelper;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.layout.LogoCustom;
import br.coop.unimed.cooperado.layout.TextViewCustom;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's IMenuCaller, so row taps come back through onClick below.
 */
public class MenuFragment extends Fragment implements MenuRecyclerViewAdapter.IMenuCaller {

    /**
     * Holds the CoordinatorLayout that the snackbar attaches to, not the root view returned by
     * onCreateView.
     */
    private View view;
    private EditText mSearch;
    private Globals mGlobals;
    private MainActivity mActivity;
    private LogoCustom mLogoCustom;
    private MenuRecyclerViewAdapter mAdapter;
    private Snackbar snackbarAtualizacao;
    private View snackViewAtualizacao;

    public MenuFragment() {
        // Required empty public constructor
    }

    public static MenuFragment newInstance() {
        MenuFragment fragment = new MenuFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_menu, container, false);
        // The cast throws ClassCastException unless relative_layout is a CoordinatorLayout, and
        // the snackbar's TOP gravity below relies on CoordinatorLayout.LayoutParams.
        view = (CoordinatorLayout) v.findViewById(R.id.relative_layout);

        // Assumes the host is MainActivity; onStart (getPageSelected) and onClick both use this
        // reference.
        mActivity = (MainActivity) getActivity();
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        FirebaseAnalytics.getInstance(getContext()).setCurrentScreen(mActivity,
                this.getClass().getSimpleName(),
                getString(R.string.menu));

        //region Cabeçalho
        ActionbarHelper.setCustomToolbar(this, v, R.id.toolbar, getString(R.string.menu));

        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // Kept so that updataMenuFragment can refresh the displayed name after the menu changes.
        mLogoCustom = (LogoCustom) toolbar.findViewById(R.id.logo_custom_unimed);
        //endregion

        mGlobals = ((Globals) mActivity.getApplicationContext());

        RecyclerView rvMenu = (RecyclerView) v.findViewById(R.id.rv_menu);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvMenu.setLayoutManager(layoutManager);
        // The groups are read from Globals when the view is created; later changes reach the list
        // only through updataMenuFragment.
        mAdapter = new MenuRecyclerViewAdapter(getContext(), createMenu(), this);
        rvMenu.setAdapter(mAdapter);

        mSearch = (EditText) v.findViewById(R.id.edt_pesquisa);
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Filters from three characters on, or resets the filter when the field is cleared
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lengths 1 and 2 leave the current filter untouched, so deleting from "abc" back
                // to "ab" still shows the results filtered by "abc".
                if (s != null && s.length() >= 3) {
                    mAdapter.getFilter().filter(s == null ? "" : s);
                } else if (s != null && s.length() == 0) {
                    mAdapter.getFilter().filter(s == null ? "" : s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Created with empty text, which is then hidden and given a transparent background, so
        // only the custom layout added below is visible.
        snackbarAtualizacao = Snackbar.make(view, "", Snackbar.LENGTH_LONG);

        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbarAtualizacao.getView();
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT);
        TextView textView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);

        // Inflated without a parent and inserted at index 0 of the snackbar layout, ahead of the
        // hidden text view; the close icon dismisses it early.
        snackViewAtualizacao = inflater.inflate(R.layout.layout_snackbar_atualizacao, null);
        ImageView imagem = (ImageView) snackViewAtualizacao.findViewById(R.id.img_close);
        imagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbarAtualizacao.dismiss();
            }
        });

        // Moves the snackbar from the default bottom position to the top of the CoordinatorLayout.
        ViewGroup.LayoutParams params1 = snackbarLayout.getLayoutParams();
        ((CoordinatorLayout.LayoutParams) params1).gravity = Gravity.TOP;
        snackbarLayout.addView(snackViewAtualizacao, 0);

        KeyboardHelper.hideKeyboard(mActivity);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is static and cleared only after showing, so if another page is selected the
        // message waits for a later onStart; when the text is empty, the layout's own text is
        // shown.
        if (Globals.atualizacao_cadastral && mActivity.getPageSelected() == 1) {
            if (mGlobals.atualizacao_cadastral_texto.length() > 0)
                ((TextViewCustom) snackViewAtualizacao.findViewById(R.id.snackbar_masage)).setText(mGlobals.atualizacao_cadastral_texto);

            snackbarAtualizacao.show();
            Globals.atualizacao_cadastral = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Collects services 1012 and 1013, in the order of servicosList, under a header row with id
     * 105 and icon -1.
     */
    private void createFaleConosco(final List<LoginEntity.Servicos> servicosList, List<DrawerLayoutEntity> dle) {
        List<DrawerLayoutEntity.DrawerLayoutRow> list = new ArrayList<>();
        for (LoginEntity.Servicos item : servicosList) {
            switch (item.id) {
                case 1013:
                case 1012:
                    list.add(new DrawerLayoutEntity.DrawerLayoutRow(item.id, item.nome, DrawerLayoutEntity.getIconeServicos(item.id, 2), item.formularioDefault));
                    break;
            }
        }
        if (list.size() > 0) {
            dle.add(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(
                    105, getString(R.string.fale_conosco), getString(R.string.fale_conosco_sub_titulo), -1), list));
        }
    }

    /**
     * Collects services 1007, 1008, 1010, 1014, 1019 and 1505 under header id 100; no group is
     * added when none are present.
     */
    private void createMinhaUnimed(final List<LoginEntity.Servicos> servicosList, List<DrawerLayoutEntity> dle) {

        List<DrawerLayoutEntity.DrawerLayoutRow> list2 = new ArrayList<>();
        List<DrawerLayoutEntity.DrawerLayoutRow> list = new ArrayList<>();
        for (LoginEntity.Servicos item : servicosList) {
            switch (item.id) {
                case 1008:
                case 1014:
                case 1019:
                case 1007:
                case 1010:
                case 1505:
                    list.add(new DrawerLayoutEntity.DrawerLayoutRow(item.id, item.nome, DrawerLayoutEntity.getIconeServicos(item.id, 2), item.formularioDefault));
                    break;
            }
        }
        if (list.size() > 0) {
            dle.add(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(100,
                    getString(R.string.minha_unimed),
                    getString(R.string.minha_unimed_sub_titulo),
                    -1),
                    list));
        }
    }

    /**
     * Collects services 1001, 1009, 1015, 1020, 1022, 1024 and 1025 under header id 102.
     */
    private void createMinhasFinancas(final List<LoginEntity.Servicos> servicosList, List<DrawerLayoutEntity> dle) {
        List<DrawerLayoutEntity.DrawerLayoutRow> list2 = new ArrayList<>();
        List<DrawerLayoutEntity.DrawerLayoutRow> list = new ArrayList<>();
        for (LoginEntity.Servicos item : servicosList) {
            switch (item.id) {
                case 1001:
                case 1020:
                case 1022:
                case 1015:
                case 1024:
                case 1009:
                case 1025:
                    list.add(new DrawerLayoutEntity.DrawerLayoutRow(item.id, item.nome, DrawerLayoutEntity.getIconeServicos(item.id, 2), item.formularioDefault));
                    break;
            }
        }
        if (list.size() > 0) {
            dle.add(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(102,
                    getString(R.string.minhas_financas),
                    getString(R.string.minhas_financas_sub_titulo),
                    -1),
                    list));
        }
    }

    /**
     * Collects services 1004, 1005 and 1006 under header id 104.
     */
    private void createGuiaMedico(final List<LoginEntity.Servicos> servicosList, List<DrawerLayoutEntity> dle) {
        List<DrawerLayoutEntity.DrawerLayoutRow> list2 = new ArrayList<>();
        List<DrawerLayoutEntity.DrawerLayoutRow> list = new ArrayList<>();
        for (LoginEntity.Servicos item : servicosList) {
            if (item.id == 1004 ||
                    item.id == 1006 ||
                    item.id == 1005) {
                list.add(new DrawerLayoutEntity.DrawerLayoutRow(item.id, item.nome, DrawerLayoutEntity.getIconeServicos(item.id, 2), item.formularioDefault));
            }
        }
        if (list.size() > 0) {
            dle.add(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(104,
                    getString(R.string.guia_medico),
                    getString(R.string.guia_medico_sub_titulo),
                    -1),
                    list));
        }
    }

    /**
     * Collects services 1003, 1011, 1017, 1018, 1021, 1026 and 1502 under header id 107.
     */
    private void createTermosMedicos(final List<LoginEntity.Servicos> servicosList, List<DrawerLayoutEntity> dle) {
        List<DrawerLayoutEntity.DrawerLayoutRow> list2 = new ArrayList<>();
        List<DrawerLayoutEntity.DrawerLayoutRow> list = new ArrayList<>();
        for (LoginEntity.Servicos item : servicosList) {
            switch (item.id) {
                case 1021:
                case 1026:
                case 1018:
                case 1011:
                case 1017:
                case 1003:
                case 1502:
                    list.add(new DrawerLayoutEntity.DrawerLayoutRow(item.id, item.nome, DrawerLayoutEntity.getIconeServicos(item.id, 2), item.formularioDefault));
                    break;
            }
        }
        if (list.size() > 0) {
            dle.add(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(107,
                    getString(R.string.termos_medicos),
                    getString(R.string.termos_medicos_sub_titulo),
                    -1),
                    list));
        }
    }

    /**
     * The calls below fix the on-screen order of the groups, which does not follow their header
     * ids. A null or empty service list yields an empty menu, and a service id that is in no
     * group's set never appears. Example: services 1001 and 1012 give two groups, the finances
     * group with one row and the contact group with one row.
     */
    private List<DrawerLayoutEntity> createMenu() {
        List<LoginEntity.Servicos> servicosList = Globals.getServicosMenu();
        List<DrawerLayoutEntity> dle = new ArrayList<>();
        if (servicosList != null && servicosList.size() > 0) {

            createMinhasFinancas(servicosList, dle);

            createMinhaUnimed(servicosList, dle);

            createTermosMedicos(servicosList, dle);

            createGuiaMedico(servicosList, dle);

            createFaleConosco(servicosList, dle);
        }
        return dle;
    }

    @Override
    public void onClick(DrawerLayoutEntity.DrawerLayoutRow dle) {

        // Passes only the tapped row's id and formularioDefault; the other arguments are the same
        // for every tap from this menu.
        NavigationDrawerFragment.onClickNavigation(dle.id, mGlobals, mActivity, "", null, 1, dle.formularioDefault, 0);
    }

    /**
     * Clearing the search text fires onTextChanged with length 0, which resets the filter on the
     * new data; when nothing changed, the typed search and its filter are kept.
     */
    public void updataMenuFragment() {
        List<DrawerLayoutEntity> menu = createMenu();
        if (validaAlteracaoMenu(menu)) {
            mAdapter.setData(menu);
            mSearch.setText("");
            mLogoCustom.setNomeUnimed();
        }
    }

    /**
     * Compares counts only: equal group counts whose row counts all match return false even if the
     * ids differ. It also returns false when the adapter or either list is null. Example: old row
     * counts [3, 2] against new [3, 3] return true at index 1; two old groups against three new
     * return true.
     */
    private boolean validaAlteracaoMenu(List<DrawerLayoutEntity> menu) {

        boolean alterarMenu = false;
        if (mAdapter != null) {

            List<DrawerLayoutEntity> dados = mAdapter.getData();
            if (menu != null && dados != null) {

                if (menu.size() == dados.size()) {

                    for (int i = 0; i < menu.size(); i++) {

                        if (i >= 0 && i < menu.size() && i < dados.size()) {
                            DrawerLayoutEntity Entity = menu.get(i);
                            DrawerLayoutEntity eDados = dados.get(i);
                            if (Entity.listRow.size() != eDados.listRow.size()) {
                                alterarMenu = true;
                                break;
                            }
                        }
                    }

                } else {
                    alterarMenu = true;
                }
            }
        }

        return alterarMenu;
    }

}
