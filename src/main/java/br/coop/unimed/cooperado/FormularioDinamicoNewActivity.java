/*
 * Loads a multi-step registration-update form from the sync service, shows one
 * FormularioDinamicoNewFragment page per returned section in a non-swipeable ViewPager, and posts
 * the collected answers back. The answers live in one shared AtualizacaoCadastralEntity:
 * initFormulario normalises each attribute's resposta, and the page fragments write edits back
 * through updateData. Paging, back, the up arrow and the final submit all ask the current
 * CustomFragment to save and validate through salvarDados before moving on. Pages whose fragment
 * reports pularTela are skipped in the direction of travel. A successful post, or a confirmed
 * cancel, sets mCancelar so the next back press leaves the screen instead of stepping back a page.
 */
package br.coop.unimed.cooperado;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.coop.unimed.cooperado.dialog.DuplaEscolhasNewDialog;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralResponseEntity;
import br.coop.unimed.cooperado.entity.PostOkEntity;
import br.coop.unimed.cooperado.fragment.FormularioDinamicoNewFragment;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.ActionbarHelper;
import br.coop.unimed.cooperado.helper.Compress;
import br.coop.unimed.cooperado.helper.FileHelper;
import br.coop.unimed.cooperado.helper.FileUtilsHelper;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowQuestionYesNoCaller;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.helper.Validacao;
import br.coop.unimed.cooperado.layout.AlertScreenCustom;
import br.coop.unimed.cooperado.layout.CustomFragment;
import br.coop.unimed.cooperado.layout.EditTextCEPAutocompletarCustom;
import br.coop.unimed.cooperado.layout.NonSwipeableViewPager;
import br.coop.unimed.cooperado.layout.TextViewCustom;
import br.coop.unimed.cooperado.layout.ViewPagerAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FormularioDinamicoNewActivity extends ProgressAppCompatActivity implements IShowQuestionYesNoCaller, IShowWarningMessageCaller,
        ViewPager.OnPageChangeListener {

    public static final int TAG_INSERT = 2;
    public static final int TAG_CANCELAR = 1;
    /**
     * onShowWarningMessage reacts to only these two tags: TAG_END backs out of the form and
     * TAG_WARNING finishes the activity directly.
     */
    protected static final int TAG_END = 3;
    private static final int TAG_WARNING = 4;

    public NonSwipeableViewPager mViewPager;
    /**
     * Shared answer store, with one Data entry per page. Fragments fill its attrs' resposta fields
     * through updateData, and enviarAtualizacao reads them when posting. It stays null until the
     * first successful load, which keeps the pager count at 0.
     */
    private AtualizacaoCadastralEntity mAtualizacaoCadastralEntity;
    public AtualizacaoPagerAdapter mPagerAdapter;
    /**
     * When true, onBackPressed leaves through the base class instead of moving to the previous
     * page.
     */
    private boolean mCancelar;
    /**
     * Index of the last page the activity settled on. onPageSelected compares it with the new
     * position to tell forward from backward moves.
     */
    private int mCurrentPager;
    private AlertScreenCustom mAlertScreen;
    private TextViewCustom mTitulo;
    private TextViewCustom mTituloTela;
    private TextViewCustom mTvNumeroPassos;

    /**
     * False while the activity itself is jumping pages, either to revert a failed save or to skip
     * a page. The next onPageSelected then keeps skipping rather than saving again.
     */
    private boolean mTransicaoOk;

    /**
     * Fixed name, so each call to formataAnexosZip overwrites the same archive in the cache dir.
     */
    private static final String FILE_ZIP = "unimed_formulario.zip";

    // Extra address values filled by the CEP autocomplete fields (screenComp 23)
    private AtualizacaoCadastralEntity.Data registerFormExtras;
    /**
     * Screen id from the "idTela" extra. Only the value 1019 makes cancelar ask for confirmation.
     */
    private int mTelaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent!=null)
            mTelaId = intent.getIntExtra("idTela",0);
        String title = getTitulo(mTelaId);
        ActionbarHelper.setColorStatusBar(this, R.color.gradiente_start);
        setContentView(R.layout.activity_formulario_dinamico_new, 0, getResources().getColor(R.color.gradiente_start), true);
        mTitulo = findViewById(R.id.title_custom);
        mTituloTela = findViewById(R.id.title_custom_title);
        mTituloTela.setText(title);
        mTvNumeroPassos = findViewById(R.id.tv_numero_passo);
        mTransicaoOk = true;
        mCancelar = false;
        mCurrentPager = 0;
        // With an invalid login the drawer's sign-out routine runs and setup stops here, so the
        // pager is never attached and nothing is fetched.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
            return;
        }
        mViewPager = findViewById(R.id.view_pager_rematricula);
        mPagerAdapter = new AtualizacaoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps one page on each side of the current one alive. The neighbour a move leaves or
        // enters can then still be looked up as a fragment.
        mViewPager.setOffscreenPageLimit(1);
        if (getIntent() != null) {
            // The entity is still null at this point, so getCount is 0 and the pager stays empty
            // until initFormulario fills it.
            mPagerAdapter.notifyDataSetChanged();
        }
        mAlertScreen = findViewById(R.id.alert_screen);
        Globals.logEventAnalytics(getResources().getString(R.string.access_page),
                getResources().getString(R.string.page),
                getResources().getString(R.string.atualizacao_cadastral_evento), false, this);
        loadAtualizacaoCadastral();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadAtualizacaoCadastral() {
        showProgress();
        mGlobals.mSyncService.atualizacaoCadastral(Globals.hashLogin, new Callback<AtualizacaoCadastralEntity>() {
            @Override
            public void success(AtualizacaoCadastralEntity responseAtualizacaoCadatralEntity, Response response) {
                hideProgress();
                // Result 99 is accepted like 1 for showing the pager, and initFormulario
                // fills pages for both.
                if (responseAtualizacaoCadatralEntity.Result == 1 || responseAtualizacaoCadatralEntity.Result == 99) {
                    // A success result with no sections swaps the pager for the alert screen. The
                    // alert shows the server's message, or a default string when the message is
                    // empty.
                    if (responseAtualizacaoCadatralEntity.Data != null && responseAtualizacaoCadatralEntity.Data.size() > 0) {
                        mViewPager.setVisibility(View.VISIBLE);
                        mAlertScreen.setVisibility(View.GONE);
                        initFormulario(responseAtualizacaoCadatralEntity);
                    } else {
                        mViewPager.setVisibility(View.GONE);
                        mAlertScreen.setVisibility(View.VISIBLE);
                        mAlertScreen.setText(!TextUtils.isEmpty(responseAtualizacaoCadatralEntity.Message) ? responseAtualizacaoCadatralEntity.Message : getString(R.string.nao_exitem_protocolos_disponiveis));
                    }
                } else {
                    // Any other Result value hands the user to encaminhaFormularioPadrao instead
                    // of this dynamic form.
                    encaminhaFormularioPadrao(FormularioDinamicoNewActivity.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                mGlobals.showMessageService(FormularioDinamicoNewActivity.this, error);
            }
        });
    }

    /**
     * Converts each attribute's raw attrValue into the resposta format its widget type expects,
     * then publishes the entity to the adapter and sets the step label and first title. Null
     * sections and null attributes are skipped.
     */
    private void initFormulario(AtualizacaoCadastralEntity responseAtualizacaoCadastralEntity) {
        if (responseAtualizacaoCadastralEntity == null || (responseAtualizacaoCadastralEntity.Result != 1 && responseAtualizacaoCadastralEntity.Result != 99)) {
            return;
        }
        for (int i = 0; i < responseAtualizacaoCadastralEntity.Data.size(); i++) {
            AtualizacaoCadastralEntity.Data data = responseAtualizacaoCadastralEntity.Data.get(i);
            if (data == null) {
                continue;
            }
            for (int j = 0; j < data.attrs.size(); j++) {
                AtualizacaoCadastralEntity.Data.attrs attrs = data.attrs.get(j);
                if (attrs == null) {
                    continue;
                }

                // Types 12 and 13 store the position of the selected option rather than its value.
                if(attrs.screenComp==13 || attrs.screenComp==12){
                    attrs.resposta = String.valueOf(AtualizacaoCadastralEntity.getIndexOptions(attrs));
                }else {
                    // Type 11 stores the positions of all selected options from
                    // getIndexOptionsMultiple.
                    if (attrs.screenComp == 11) {
                        attrs.resposta = String.valueOf(AtualizacaoCadastralEntity.getIndexOptionsMultiple(attrs));
                    } else if (attrs.screenComp == 3) {
                        // Type 3 gets a blank option inserted at index 0, so every real option
                        // moves up one position. The stored index is found by parsing attrValue as
                        // a long id.
                        attrs.options.add(0, new AtualizacaoCadastralEntity.Data.attrs.options());
                        try {
                            if (!TextUtils.isEmpty(attrs.attrValue))
                                attrs.resposta = String.valueOf(AtualizacaoCadastralEntity.getIndexOptions(attrs, Long.parseLong(attrs.attrValue)));
                            else
                                attrs.resposta = "";
                        } catch (Exception e) {
                            // A non-numeric attrValue throws NumberFormatException from
                            // Long.parseLong and leaves the answer empty.
                            attrs.resposta = "";
                        }
                    } else {
                        attrs.resposta = attrs.attrValue;
                    }
                }
            }
        }
        mAtualizacaoCadastralEntity = responseAtualizacaoCadastralEntity;
        mPagerAdapter.notifyDataSetChanged();
        // A single section hides the step counter. With 4 sections, for example, the label reads
        // "Passo 1 de 4".
        if (mAtualizacaoCadastralEntity != null &&
                mAtualizacaoCadastralEntity.Data.size() == 1) {
            mTvNumeroPassos.setVisibility(View.GONE);
        } else {
            mTvNumeroPassos.setVisibility(View.VISIBLE);
            String passo = "Passo 1 de " + mAtualizacaoCadastralEntity.Data.size();
            mTvNumeroPassos.setText(passo);
        }
        setTitulo(0);
    }

    /**
     * The submit button validates only the page on screen, with proximaTela true, before posting
     * every section.
     */
    public void onClickContinuarInscricao() {
        boolean checaOk = salvarDados(true, mViewPager.getCurrentItem());
        if (!checaOk) {
            return;
        }
        enviarAtualizacao();
    }

    @Override
    public Context getContext() {
        return mGlobals;
    }

    /**
     * Saves and validates the current page, then advances one page. For example, from index 0 of 3
     * sections, next is 1, the pager shows page 1 and the label reads "Passo 2 de 3".
     */
    public void moveNext() {
        boolean checaOk = salvarDados(true, mViewPager.getCurrentItem());
        if (!checaOk) {
            return;
        }
        int next = mViewPager.getCurrentItem();
        next++;
        int max = mPagerAdapter.getCount();
        // On the last page next equals the count, so the pager stays where it is.
        if (next >= 0 && next < max) {
            mViewPager.setCurrentItem(next);
        }
        mCurrentPager = mViewPager.getCurrentItem();
        setTitulo(mCurrentPager);
        String passo = "Passo " + (next + 1) + " de " + mAtualizacaoCadastralEntity.Data.size();
        mTvNumeroPassos.setText(passo);
    }

    /**
     * Saves the current page with proximaTela false, so the fragment knows the user is going back,
     * then steps one page back.
     */
    public void movePrevious() {
        boolean checaOk = salvarDados(false, mViewPager.getCurrentItem());
        if (!checaOk) {
            return;
        }
        int previous = mViewPager.getCurrentItem();
        previous--;
        int max = mPagerAdapter.getCount();
        // From the first page, back turns into a cancel request instead of a page change.
        if (previous <= -1) {
            cancelar();
        } else {
            if (previous >= 0 && previous < max) {
                mViewPager.setCurrentItem(previous);
            }
            String passo = "Passo " + (previous + 1) + " de " + mAtualizacaoCadastralEntity.Data.size();
            mTvNumeroPassos.setText(passo);
            // Title and fragment content are refreshed only when the pager really changed page.
            if (mCurrentPager != mViewPager.getCurrentItem()) {
                mCurrentPager = mViewPager.getCurrentItem();
                setTitulo(mCurrentPager);
                loadView(mCurrentPager);
            }
        }
    }

    /**
     * Returns false only when the page's CustomFragment rejects its data, which blocks the move.
     * An index outside the page range, or a page with no registered CustomFragment, passes as
     * true.
     */
    private boolean salvarDados(boolean proximaTela, int current) {
        if (current < 0 || current >= mPagerAdapter.getCount()) {
            return true;
        }
        Fragment fragment = mPagerAdapter.getRegisteredFragment(current);
        if (fragment != null && fragment instanceof CustomFragment) {
            CustomFragment customFragment = (CustomFragment) fragment;
            return customFragment.salvarDados(proximaTela);
        }
        return true;
    }

    /**
     * Builds a page for one section. The fragment receives the section's Data object and its
     * sectionId as arguments.
     */
    public Fragment getAtualizacaoCadastralFragment(int position) {
        FormularioDinamicoNewFragment formularioDinamicoFragment = new FormularioDinamicoNewFragment();
        Bundle args = new Bundle();
        args.putSerializable("ex_atualizacao", mAtualizacaoCadastralEntity.Data.get(position));
        args.putLong("ex_selection_id", mAtualizacaoCadastralEntity.Data.get(position).sectionId);
        // The "ultimo" flag is set only on the last page. Earlier pages never carry the key.
        if (position == mPagerAdapter.getCount() - 1) {
            args.putBoolean("ultimo", true);
        }
        formularioDinamicoFragment.setArguments(args);
        return formularioDinamicoFragment;
    }

    /**
     * Positions outside the loaded sections leave the title unchanged.
     */
    private void setTitulo(int position) {
        if (position < 0 || position >= mAtualizacaoCadastralEntity.Data.size()) {
            return;
        }
        mTitulo.setText(mAtualizacaoCadastralEntity.Data.get(position).sectionName);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs after a page is selected. It validates the page just left, or undoes the move, and
     * skips pages the fragments mark as skippable. Example: with mCurrentPager 1 and position 2,
     * the move counts as forward and page 1 is saved. If page 1 rejects, the pager returns to 1
     * with mTransicaoOk false, and the follow-up call settles there.
     */
    @Override
    public void onPageSelected(int position) {
        boolean proximo = true;
        // The move counts as backward only when the new position is lower than the last settled
        // page.
        if (mCurrentPager > position) {
            proximo = false;
        }
        // While a redirect is in progress, keep skipping screens in the same direction
        if (!mTransicaoOk) {
            boolean pularTela = pularTela(mViewPager.getCurrentItem());
            if (pularTela) {
                mTransicaoOk = false;
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + (proximo ? 1 : -1));
            } else {
                mCurrentPager = mViewPager.getCurrentItem();
                mTransicaoOk = true;
            }
            return;
        }
        // The page left is taken to be the neighbour, one behind on a forward move and one ahead
        // on a backward move.
        boolean checaOk = salvarDados(proximo, mViewPager.getCurrentItem() + (proximo ? -1 : 1));
        if (!checaOk) {
            mTransicaoOk = false;
            // A failed save sends the pager straight back to the page that rejected its data.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + (proximo ? -1 : 1));
        } else {
            boolean pularTela = pularTela(mViewPager.getCurrentItem());
            if (pularTela) {
                mTransicaoOk = false;
                // A skippable page pushes the pager one more step in the same direction. The flag
                // makes the next call continue the chain.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + (proximo ? 1 : -1));
            } else {
                mTransicaoOk = true;
                // Only a page that was actually reached and kept gets its title set and its view
                // reloaded.
                if (mCurrentPager != mViewPager.getCurrentItem()) {
                    mCurrentPager = mViewPager.getCurrentItem();
                    setTitulo(mCurrentPager);
                    loadView(mCurrentPager);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores one answer in the entity. The section is found by its community register id. attrId
     * is the attribute's position in that section's list, not its attrs.attrId field. An
     * out-of-range position is ignored.
     */
    public void updateData(long idCommunityRegister, int attrId, String resposta) {
        int selectionId = mAtualizacaoCadastralEntity.getIndexCommunitiesRegisterFormModel(idCommunityRegister);
        if (selectionId > mAtualizacaoCadastralEntity.Data.size()) {
            return;
        }
        AtualizacaoCadastralEntity.Data data = mAtualizacaoCadastralEntity.Data.get(selectionId);
        if (attrId < 0 ||
                attrId >= data.attrs.size()) {
            return;
        }

        AtualizacaoCadastralEntity.Data.attrs attrs = data.attrs.get(attrId);
        if (attrs != null) {
            attrs.resposta = resposta;
            data.attrs.set(attrId, attrs);
        }
        mAtualizacaoCadastralEntity.Data.set(selectionId, data);

    }

    /**
     * Same as the other updateData, but also records the extra address values from a CEP
     * autocomplete field in registerFormExtras.
     */
    public void updateData(long idCommunityRegister, int attrId, String resposta, List<EditTextCEPAutocompletarCustom.ValorExtra> respostaExtra) {
        int selectionId = mAtualizacaoCadastralEntity.getIndexCommunitiesRegisterFormModel(idCommunityRegister);
        if (selectionId > mAtualizacaoCadastralEntity.Data.size()) {
            return;
        }
        AtualizacaoCadastralEntity.Data data = mAtualizacaoCadastralEntity.Data.get(selectionId);
        if (attrId < 0 ||
                attrId >= data.attrs.size()) {
            return;
        }
        AtualizacaoCadastralEntity.Data.attrs attrs = data.attrs.get(attrId);
        if (attrs != null) {
            attrs.resposta = resposta;
            data.attrs.set(attrId, attrs);
        }
        mAtualizacaoCadastralEntity.Data.set(selectionId, data);

        if (registerFormExtras == null) {
            // The extras holder is created on first use and kept for the rest of the activity's
            // life.
            registerFormExtras = new AtualizacaoCadastralEntity.Data();
            registerFormExtras.attrs = new ArrayList<>();
        }

        // Calling this again for the same attrId replaces its earlier entries, and
        // enviarAtualizacao sends them all.
        for (int k = registerFormExtras.attrs.size() - 1; k >= 0; k--) {
            if (registerFormExtras.attrs.get(k).attrId == attrs.attrId) {
                registerFormExtras.attrs.remove(k);
            }
        }
        // Each extra is stored as a screenComp 23 entry that carries the parent field's attrId.
        // This is how enviarAtualizacao matches extras to their field.
        for (EditTextCEPAutocompletarCustom.ValorExtra extra : respostaExtra) {
            AtualizacaoCadastralEntity.Data.attrs attrsExtra = new AtualizacaoCadastralEntity.Data.attrs();
            attrsExtra.attrId = attrs.attrId;
            attrsExtra.attrCode = extra.code;
            attrsExtra.respostaExtra = extra.resposta;
            attrsExtra.screenComp = 23;
            registerFormExtras.attrs.add(attrsExtra);
        }
    }

    /**
     * Returns the answer of the attribute with the given attrCode in that section. If several
     * attributes share the code, the last one wins. It returns null when none matches.
     */
    public String getAttrsEntity(long idCommunityRegister,String code) {
        String resposta = null;
        int selectionId = mAtualizacaoCadastralEntity.getIndexCommunitiesRegisterFormModel(idCommunityRegister);
        if (selectionId > mAtualizacaoCadastralEntity.Data.size()) {
            return resposta;
        }
        AtualizacaoCadastralEntity.Data data = mAtualizacaoCadastralEntity.Data.get(selectionId);
        if(data!=null){
            for (AtualizacaoCadastralEntity.Data.attrs a:data.attrs){
                if(a.attrCode.equals(code)){
                    resposta=a.resposta;
                }
            }
        }
        return resposta;
    }

    /**
     * Positions outside the pager, and pages without a registered CustomFragment, count as
     * skippable. Otherwise the fragment decides.
     */
    private boolean pularTela(int position) {
        if (position < 0 || position >= mPagerAdapter.getCount()) {
            return true;
        }
        Fragment fragment = mPagerAdapter.getRegisteredFragment(position);
        if (fragment != null && fragment instanceof CustomFragment) {
            CustomFragment customFragment = (CustomFragment) fragment;
            return customFragment.pularTela();
        }
        return true;
    }

    /**
     * Asks the page's CustomFragment to rebuild its view. Nothing happens for other fragment
     * types.
     */
    private void loadView(int position) {
        if (position < 0 || position >= mPagerAdapter.getCount()) {
            return;
        }
        Fragment fragment = mPagerAdapter.getRegisteredFragment(position);
        if (fragment != null && fragment instanceof CustomFragment) {
            CustomFragment customFragment = (CustomFragment) fragment;
            customFragment.loadView();
        }
    }

    @Override
    public void onBackPressed() {
        if (mCancelar) {
            super.onBackPressed(true);
        } else {
            movePrevious();
        }
    }

    @Override
    public void onShowQuestionYes(int tag, Object objectReturn) {
        mCancelar = true;
        onBackPressed();
    }

    @Override
    public void onShowQuestionNo(int tag, Object objectReturn) {
    }

    @Override
    public void onShowWarningCopy(int tag, Object object) {

    }

    @Override
    public void onShowWarningShare(int tag, Object object) {

    }

    /**
     * Pages are built on demand from the activity's current entity through
     * getAtualizacaoCadastralFragment.
     */
    public class AtualizacaoPagerAdapter extends ViewPagerAdapter {

        public AtualizacaoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getAtualizacaoCadastralFragment(position);
        }

        @Override
        public int getCount() {
            return mAtualizacaoCadastralEntity != null ? mAtualizacaoCadastralEntity.Data.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and recreate its pages on every
            // notifyDataSetChanged. Pages built before the data arrived are therefore replaced
            // with ones that carry the loaded sections.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * Returns the live entity the activity edits, so fragments read the same answers that will be
     * posted.
     */
    public AtualizacaoCadastralEntity getCommunityRegisterFormModel() {
        return mAtualizacaoCadastralEntity;
    }

    public void setCurrentViewPager(int currentViewPager) {
        mViewPager.setCurrentItem(currentViewPager);
    }

    public int getCountEtapas() {
        return mAtualizacaoCadastralEntity.Data.size();
    }

    /**
     * Asks for confirmation only when the screen id is 1019. Choosing "sim" sets mCancelar and
     * leaves. For any other id the call does nothing, so back on the first page stays put.
     */
    public void cancelar() {
        if(mTelaId == 1019){
            final DuplaEscolhasNewDialog duplaEscolhasDialog = DuplaEscolhasNewDialog.newInstance("", "", getString(R.string.nao), getString(R.string.sim), false);
            duplaEscolhasDialog.setCaller(new DuplaEscolhasNewDialog.iResponse() {
                @Override
                public void respostaEsq() {
                    duplaEscolhasDialog.dismiss();
                }

                @Override
                public void respostaDir() {
                    mCancelar = true;
                    onBackPressed();
                }
            });
            duplaEscolhasDialog.show(getSupportFragmentManager(), "AlertDialog");
        }
    }

    /**
     * Flattens every section's attributes, in page order, into one list of atributos and posts it
     * with the login hash. The progress dialog closes in both callbacks.
     */
    private void enviarAtualizacao() {
        mGlobals.openProgressDialog(this, null, getString(R.string.wait));
        List<AtualizacaoCadastralResponseEntity.atributos> listaAtributos = new ArrayList<>();

        for (AtualizacaoCadastralEntity.Data data : mAtualizacaoCadastralEntity.Data) {
            for (AtualizacaoCadastralEntity.Data.attrs attrs : data.attrs) {
                String resposta = attrs.resposta;
                // The checks run in this order and the first match wins. A type 3 field therefore
                // never gets the phone cleanup, even if its code contains FONE.
                if(attrs.screenComp == 3){
                    AtualizacaoCadastralEntity.OptionID optionID = AtualizacaoCadastralEntity.getIdOptions(attrs,attrs.resposta);
                    // The stored position is turned back into the option's index and id. Only the
                    // id is sent, and resposta is overwritten in the shared entity.
                    attrs.resposta = optionID.index;
                    resposta = optionID.id;
                }else
                if(attrs.attrCode.contains("FONE") || attrs.attrCode.contains("CELULAR")){
                    resposta = Validacao.removeCaracteresEspeciais(attrs.resposta);
                } else if(attrs.screenComp == 17){
                    // Type 17 holds a file path and is sent as the Base64 of the file's bytes. It
                    // is null when the path is empty or the read fails.
                    resposta = formataBase64(attrs.resposta);
                }else if(attrs.screenComp == 23 && attrs.respostaExtra.length()>0){
                    resposta = attrs.respostaExtra;
                }
                // Types 12, 13 and 11 also send the optionIds behind their stored positions. The
                // value comes from getOptionId.
                listaAtributos.add(new AtualizacaoCadastralResponseEntity.atributos(attrs.attrId, resposta, attrs.attrCode, getOptionId(attrs.screenComp, attrs.resposta, attrs.options)));
                // The address extras for a type 23 field are added right after that field. Each
                // extra prefers its respostaExtra over its resposta.
                if(attrs.screenComp == 23 && registerFormExtras != null){
                    for (AtualizacaoCadastralEntity.Data.attrs a :registerFormExtras.attrs) {
                        if (a.attrId == attrs.attrId) {
                            String respostaExtra = a.resposta;
                            if(a.respostaExtra.length()>0){
                               respostaExtra = a.respostaExtra;
                            }
                            listaAtributos.add(new AtualizacaoCadastralResponseEntity.atributos(a.attrId, respostaExtra, a.attrCode, getOptionId(attrs.screenComp, a.resposta, a.options)));
                        }
                    }
                }
            }
        }
        AtualizacaoCadastralResponseEntity atualizacaoCadastralEntity = new AtualizacaoCadastralResponseEntity(Globals.hashLogin, listaAtributos);
        Globals.logEventAnalytics(getResources().getString(R.string.action_sucess),
                getResources().getString(R.string.action),
                getResources().getString(R.string.atualizacao_cadastral_enviou), false, this);

        mGlobals.mSyncService.postAtualizacaoCadastral(atualizacaoCadastralEntity, new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity postOkEntity, Response response) {
                mGlobals.closeProgressDialog();
                // On Result 1 the global flag and the server's message are stored for other
                // screens, and the form closes.
                if (postOkEntity.Result == 1) {
                    Globals.atualizacao_cadastral = true;
                    mGlobals.atualizacao_cadastral_texto = postOkEntity.Message;
                    mCancelar = true;
                    onBackPressed();
                } else {
                    // Any other result keeps the user on the form and shows the server's message.
                    new ShowWarningMessage(FormularioDinamicoNewActivity.this, postOkEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.closeProgressDialog();
                mGlobals.showMessageService(FormularioDinamicoNewActivity.this, error);
            }
        });
    }

    /**
     * Maps a stored answer to the option ids the server expects. Type 17 maps by the file's MIME
     * type and type 23 always maps to "". All other types map option positions to optionIds.
     */
    public static String getOptionId(int screenComp, String value, List<AtualizacaoCadastralEntity.Data.attrs.options> options)
    {
        String idOptions = "";
        if (screenComp == 17) {
            // The extension is everything after the last dot, so "foto.png" gives "png". An
            // unknown extension falls back to image/jpeg.
            String extension = value.substring(value.lastIndexOf(".") + 1);
            String mimeType = FileUtilsHelper.getMimeTypeFromExtension(extension);
            if (mimeType == null) {
                mimeType = "image/jpeg";
            }
            idOptions = AtualizacaoCadastralEntity.getOptionIdAnexo(mimeType);
        }else if(screenComp == 23){

        }else {
            // Multiple answers are positions joined by ";". For example, "0;2" with three options
            // yields the optionIds of the first and third options, joined by ";". An empty value
            // or an empty option list yields "".
            if (options != null && options.size() > 0 && !TextUtils.isEmpty(value)) {
                String[] idsOp = value.split(";");
                if(idsOp!=null && idsOp.length>0){
                    int size = options.size();
                    for(String id: idsOp){
                        // A position that is not an integer throws NumberFormatException out of
                        // this method.
                        int index = Integer.valueOf(id);
                        if (index >= 0 && index <= size) {
                            idOptions += (!TextUtils.isEmpty(idOptions) ? ";" :"") + options.get(index).optionId;
                        }
                    }
                }else {
                    int size = options.size();
                    int index = Integer.valueOf(value);
                    if (index >= 0 && index <= size) {
                        idOptions += "" + options.get(index).optionId;
                    }
                }
            }
        }
        return idOptions;
    }

    /**
     * The previous zip in the cache dir is deleted first, so the archive holds only this one file.
     * It returns null for an empty path, or when zipping or encoding fails.
     */
    private String formataAnexosZip(String path) {
        if (path == null || path.length() <= 0) {
            return null;
        }

        String arquivos[] = new String[1];
        arquivos[0] = path;
        File cacheDir = getCacheDir();
        File zipArquivo = new File(cacheDir, FILE_ZIP);
        if (zipArquivo.exists()) {
            zipArquivo.delete();
        }

        // The single file is written into the fixed archive, which is then read back and encoded.
        Compress compress = new Compress(arquivos, zipArquivo.getAbsolutePath());
        compress.zip();
        String zipAnexos = null;

        try {
            zipAnexos = FileHelper.encodeFileToBase64Binary(zipArquivo.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return zipAnexos;
    }

    /**
     * Translates a section id into the page index that shows it.
     */
    public int getIndexTela(long selectionId){
        return mAtualizacaoCadastralEntity.getIndexCommunitiesRegisterFormModel(selectionId);
    }

    @Override
    public void onShowWarningMessage(int tag, Object caller) {
        if (TAG_END == tag) {
            mCancelar = true;
            onBackPressed();
        }
        if(tag == TAG_WARNING){
            finish();
        }
    }

    /**
     * The title is always the service description registered for id 1019.
     */
    private String getTitulo(int servicosId) {
        return Globals.getDescricaoServico(mGlobals, 1019);
    }

    /**
     * Reads the whole file at path and returns its Base64 text. An empty path or an IOException
     * gives null, with the stack trace printed.
     */
    private String formataBase64(String path){
        if (path == null || path.length() <= 0) {
            return null;
        }
        String anexo = null;
        try {
            anexo = FileHelper.encodeFileToBase64Binary(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return anexo;
    }
}
