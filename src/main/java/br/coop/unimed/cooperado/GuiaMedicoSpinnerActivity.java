/*
 * Lets the user pick a provider type from a two-entry list and shows the matching fragment in the
 * ll_guia_medico container. Tapping the read-only field opens a FiltrosDialogFragment over the
 * shared adapter. The dialog reports the choice back through onClick, which stores it on the
 * field's EditText tags via setFiltro and then calls openBannerFragment. openBannerFragment reads
 * the stored entry back from the tag, removes whichever fragment is showing, and adds
 * GuiaMedicoFragment for id "0" or RedeCredenciadaFragment for any other id. onCreate runs the
 * same onClick path once, so the screen starts with a choice applied.
 */
package br.coop.unimed.cooperado;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import br.coop.unimed.cooperado.adapter.AbstractFiltroAdapter;
import br.coop.unimed.cooperado.adapter.IAbstractFiltroCaller;
import br.coop.unimed.cooperado.dialog.FiltrosDialogFragment;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.fragment.GuiaMedicoFragment;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.fragment.RedeCredenciadaFragment;
import br.coop.unimed.cooperado.layout.EditTextCustom;

import java.util.ArrayList;
import java.util.List;

public class GuiaMedicoSpinnerActivity extends GuiaMedicoActivity implements IAbstractFiltroCaller {

    /**
     * Each value is the id of one list entry. TAG_TIPO_PRESTADOR is also the caller code the
     * adapter passes back to onClick, so it must stay equal to the value onClick switches on.
     */
    private static final int VIEW_PAGER_GUIA_MEDICO = 0;
    private static final int TAG_TIPO_PRESTADOR = 1;


    private EditTextCustom mTipoPrestador;
    private AbstractFiltroAdapter mAdapterTipoPrestador;
    private FiltrosDialogFragment mFiltrosFragment;
    private GuiaMedicoFragment mGuiaMedicoFragment;
    private RedeCredenciadaFragment mRedeCredenciada;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guia_medico_spinner, getString(R.string.guia_medico));

        // onCreate returns after signing out, so the setup below does not run.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
            return;
        }

        mAdapterTipoPrestador = new AbstractFiltroAdapter(this, createTipoPrestador(), TAG_TIPO_PRESTADOR, false, this);
        mTipoPrestador = (EditTextCustom) findViewById(R.id.edt_tipo_prestador);
        // The field is disabled for typing but left clickable, so a tap on its inner EditText
        // opens the selection dialog instead of the keyboard. The dialog receives the entry and
        // text stored earlier on that EditText's tags.
        mTipoPrestador.setEnable(false);
        mTipoPrestador.setClickable(true);
        mTipoPrestador.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(mAdapterTipoPrestador, getString(R.string.selecione_tipo_prestador), (GuiaMedicoEntity.Data) v.getTag(R.id.tag_abs_filtro), (String) v.getTag(R.id.tag_search_filtro), (String) v.getTag(R.id.tag_tipo_prestador));
            }
        });

        // Simulates a selection with what the adapter returns from getTag(VIEW_PAGER_GUIA_MEDICO).
        // This fills the field and shows a fragment whenever that value is non-null.
        // mFiltrosFragment is still null here, so nothing is dismissed.
        this.onClick(mAdapterTipoPrestador.getTag(VIEW_PAGER_GUIA_MEDICO), "", TAG_TIPO_PRESTADOR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * When no entry is stored on the field, for example after setFiltro with null, nothing is
     * added.
     */
    public void openBannerFragment() {
        GuiaMedicoEntity.Data data = (GuiaMedicoEntity.Data) mTipoPrestador.getEditText().getTag(R.id.tag_abs_filtro);
        if (data != null) {
            FragmentTransaction transaction;
            // The id is parsed as an integer: "0" selects GuiaMedicoFragment, and "1" or any other
            // number selects RedeCredenciadaFragment. A non-numeric id throws
            // NumberFormatException.
            if (Integer.valueOf(data.id) == VIEW_PAGER_GUIA_MEDICO) {
                // Removing first keeps at most one fragment in the container and at most one of
                // the two references non-null.
                closeBannerFragment();
                mGuiaMedicoFragment = GuiaMedicoFragment.newInstance();
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.ll_guia_medico, mGuiaMedicoFragment);
                // commitAllowingStateLoss lets this run even after the activity state has been
                // saved, but the change may then be lost when that state is restored.
                transaction.commitAllowingStateLoss();

            } else {
                closeBannerFragment();
                mRedeCredenciada = RedeCredenciadaFragment.newInstance();
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.ll_guia_medico, mRedeCredenciada);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public void closeBannerFragment() {

        FragmentTransaction transaction;

        // Only one branch runs per call. openBannerFragment always calls this before setting a
        // reference, so at most one of the two is ever set.
        if (mGuiaMedicoFragment != null) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(mGuiaMedicoFragment);
            transaction.commitAllowingStateLoss();
            mGuiaMedicoFragment = null;
        } else if (mRedeCredenciada != null) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(mRedeCredenciada);
            transaction.commitAllowingStateLoss();
            mRedeCredenciada = null;
        }
    }

    private List<GuiaMedicoEntity.Data> createTipoPrestador() {
        List<GuiaMedicoEntity.Data> dataList = new ArrayList<>();

        // The ids are the constants as strings, "0" and "1", and idAux mirrors them.
        // openBannerFragment parses this id.
        GuiaMedicoEntity.Data data = new GuiaMedicoEntity.Data(String.valueOf(VIEW_PAGER_GUIA_MEDICO), getString(R.string.medicos_), false);
        data.idAux = "0";
        dataList.add(data);

        data = new GuiaMedicoEntity.Data(String.valueOf(TAG_TIPO_PRESTADOR), getString(R.string.clinicas_hospitais_laboratorios_), false);
        data.idAux = "1";
        dataList.add(data);

        return dataList;
    }

    private void openFiltrosDialogFragment(AbstractFiltroAdapter adapter, String tituloNome, GuiaMedicoEntity.Data filtroEntity, String filtro, String tipoPrestador) {
        // An entry with an empty name is passed to the dialog as no prior selection.
        if (filtroEntity != null && TextUtils.isEmpty(filtroEntity.nome)) {
            filtroEntity = null;
        }
        // With no options there is nothing to choose, so no dialog is shown.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // A new dialog is created on each tap and kept in mFiltrosFragment so that onClick can
        // dismiss it after a choice.
        mFiltrosFragment = new FiltrosDialogFragment();
        mFiltrosFragment.mAdapter = adapter;
        mFiltrosFragment.mFiltro = filtro;
        mFiltrosFragment.mTituloNome = tituloNome;
        mFiltrosFragment.mAbsFiltroEntity = filtroEntity;
        mFiltrosFragment.mItensSelecionados = tipoPrestador;
        mFiltrosFragment.show(getSupportFragmentManager(), "FiltrosFragment");
    }

    /**
     * tag_abs_filtro holds the chosen entry, which openBannerFragment and the click listener read
     * back; tag_search_filtro holds the filter text. A null entry clears the text and both tags.
     */
    private void setFiltro(EditTextCustom editTextCustom, GuiaMedicoEntity.Data data, String tipoPrestador) {
        if (data != null) {
            editTextCustom.setText(data.nome);
            editTextCustom.getEditText().setTag(R.id.tag_abs_filtro, data);
            editTextCustom.getEditText().setTag(R.id.tag_search_filtro, tipoPrestador);
        } else {
            editTextCustom.setText("");
            editTextCustom.getEditText().setTag(R.id.tag_abs_filtro, null);
            editTextCustom.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    /**
     * Only the provider-type caller is handled. Other caller values go straight to dismissing the
     * dialog.
     */
    @Override
    public void onClick(GuiaMedicoEntity.Data data, String filtro, int caller) {

        switch (caller) {
            case TAG_TIPO_PRESTADOR:
                setFiltro(mTipoPrestador, data, filtro);
                this.openBannerFragment();
        }

        // The reference stays null until the dialog has been opened once, as in the call from
        // onCreate.
        if (mFiltrosFragment != null) {
            mFiltrosFragment.dismiss();
        }
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> list, String filtro, int caller) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
