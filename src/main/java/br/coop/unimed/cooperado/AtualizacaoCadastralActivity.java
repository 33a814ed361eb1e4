/*
 * Runs a multi-step registration-update form. It fetches the form definition for the logged-in
 * user, shows one pager page per returned section, and posts every answer back in one request. All
 * answers are kept in mAtualizacaoCadastralEntity, which the public methods updateData and
 * getAttrsEntity read and change by section id. Each page that is a CustomFragment saves and
 * validates itself through salvarDados, and can ask to be passed over through pularTela. Every
 * page change ends in onPageSelected, whether it comes from the next/previous buttons or from the
 * pager, and leaving the screen needs a confirmation unless the submission succeeded.
 */
package br.coop.unimed.cooperado;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralResponseEntity;
import br.coop.unimed.cooperado.entity.PostOkEntity;
import br.coop.unimed.cooperado.fragment.AtualizacaoCadastralFragment;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.FileHelper;
import br.coop.unimed.cooperado.helper.FileUtilsHelper;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowQuestionYesNoCaller;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowQuestionYesNo;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.helper.Validacao;
import br.coop.unimed.cooperado.layout.CustomFragment;
import br.coop.unimed.cooperado.layout.NonSwipeableViewPager;
import br.coop.unimed.cooperado.layout.TitleCustom;
import br.coop.unimed.cooperado.layout.ViewPagerAdapter;

import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AtualizacaoCadastralActivity extends ProgressAppCompatActivity implements IShowQuestionYesNoCaller, IShowWarningMessageCaller, ViewPager.OnPageChangeListener {

    /**
     * TAG_END marks the success dialog whose dismissal closes the screen; TAG_CANCELAR marks the
     * leave confirmation.
     */
    protected static final int TAG_END = 3;
    public static final int TAG_CANCELAR = 1;
    public static final int TAG_INSERT = 2;

    private TitleCustom mTitulo;
    private NonSwipeableViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private AtualizacaoPagerAdapter mPagerAdapter;
    /**
     * Index of the last page that settled; onPageSelected compares it with the new position to
     * tell forward moves from backward ones.
     */
    private int mCurrentPager;
    /**
     * False while the pager is being moved by onPageSelected itself, so the next selection event
     * only checks skipping and does not save or validate again.
     */
    private boolean mTransicaoOk;
    private int mTelaId;

    private LinearLayout mNext;
    private LinearLayout mPrevious;
    /**
     * Once true, onBackPressed leaves without asking; it is set by a confirmed cancel or by a
     * successful submission.
     */
    private boolean mCancelar;

    private AtualizacaoCadastralEntity mAtualizacaoCadastralEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent != null) {
            mTelaId = intent.getIntExtra("idTela", 0);
        }

        // Only screen id 1019 gets a title here; it is replaced by the first section's name once
        // the form loads.
        String title = getTitulo(mTelaId);

        setContentView(R.layout.activity_atualizacao_cadastral, title);

        mTitulo = (TitleCustom) findViewById(R.id.titleCustom);
        mTitulo.setTitle(title);

        mTransicaoOk = true;
        mCancelar = false;
        mCurrentPager = 0;

        // Without a valid login the user is signed out, and none of the views or listeners below
        // are set up.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, AtualizacaoCadastralActivity.this);
            return;
        }

        mViewPager = (NonSwipeableViewPager) findViewById(R.id.view_pager_rematricula);
        mPagerAdapter = new AtualizacaoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(1);

        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        // Page changes are received through the indicator bound to the pager just above, so every
        // move, including the setCurrentItem calls made in this class, ends up in onPageSelected.
        mIndicator.setOnPageChangeListener(this);

        if (getIntent() != null) {
            // Nothing is loaded yet at this point, so the adapter still reports zero pages.
            mPagerAdapter.notifyDataSetChanged();
        }

        mNext = (LinearLayout) findViewById(R.id.button_next);

        // The tag says what the button does: true moves to the next page, and false (set on the
        // last page by setVisibility) submits the form.
        mNext.setTag(true);

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((Boolean) v.getTag()) {

                    moveNext();

                } else {

                    onClickContinuarInscricao();

                }
            }
        });

        mPrevious = (LinearLayout) findViewById(R.id.button_previous);
        mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                movePrevious();


            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.atualizacao_cadastral), false, AtualizacaoCadastralActivity.this);

        //carrega o modelo de cadastro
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
            public void success(AtualizacaoCadastralEntity communitiesRegisterFormModel, Response response) {
                // The form is built only on success, and initFormulario ignores a missing body or
                // a Result other than 1, which leaves the pager empty with no message.
                initFormulario(communitiesRegisterFormModel);
                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                mGlobals.showMessageService(AtualizacaoCadastralActivity.this, error);
            }
        });
    }

    /**
     * Prepares each attribute's working answer (resposta) from the server values, then hands the
     * entity to the pager.
     */
    private void initFormulario(AtualizacaoCadastralEntity communitiesRegisterFormModel) {
        if (communitiesRegisterFormModel == null || communitiesRegisterFormModel.Result != 1) {
            return;
        }

        // configura as respostas para indicar quais item ja foram selecionados
        for (int i = 0; i < communitiesRegisterFormModel.Data.size(); i++) {
            AtualizacaoCadastralEntity.Data data = communitiesRegisterFormModel.Data.get(i);
            if (data == null)
                continue;
            for (int j = 0; j < data.attrs.size(); j++) {
                AtualizacaoCadastralEntity.Data.attrs attrs = data.attrs.get(j);

                if (attrs == null)
                    continue;

                switch (attrs.screenComp) {
                    case 13:
                    case 12:
                        attrs.resposta = String.valueOf(AtualizacaoCadastralEntity.getIndexOptions(attrs));
                        break;

                    case 11:
                        attrs.resposta = String.valueOf(AtualizacaoCadastralEntity.getIndexOptionsMultiple(attrs));
                        break;

                    case 3:
                        // A blank option is put first, which shifts every real option up by one
                        // index. When the lookup yields an empty answer and attrValue is set, the
                        // answer comes from a lookup that uses attrValue as a number, so attrValue
                        // must parse as a long or Long.valueOf throws NumberFormatException.
                        attrs.options.add(0, new AtualizacaoCadastralEntity.Data.attrs.options());
                        attrs.resposta = String.valueOf(AtualizacaoCadastralEntity.getIndexOptions(attrs));

                        if (TextUtils.isEmpty(attrs.resposta) && !TextUtils.isEmpty(attrs.attrValue)) {
                            attrs.resposta = String.valueOf(AtualizacaoCadastralEntity.getIndexOptions(attrs, Long.valueOf(attrs.attrValue)));
                        }
                        break;

                    default:
                        attrs.resposta = attrs.attrValue;
                        break;
                }
            }
        }

        mAtualizacaoCadastralEntity = communitiesRegisterFormModel;
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page from the loaded
        // sections.
        mPagerAdapter.notifyDataSetChanged();

        // With a single section the indicator is hidden, since there is nothing to page between.
        if (mAtualizacaoCadastralEntity != null && mAtualizacaoCadastralEntity.Data.size() == 1) {
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
        }

        setTitulo(0);

    }

    /**
     * Reached from the next button on the last page; the current page must save and validate
     * before anything is sent.
     */
    protected void onClickContinuarInscricao() {

        if (!salvarDados(true, mViewPager.getCurrentItem())) {
            return;
        }

        //realiza o envio da atualizacao cadastral
        enviarAtualizacao();
    }

    @Override
    public Context getContext() {
        return mGlobals;
    }

    /**
     * Saves the current page first, and a failed save keeps the user on it; moving past the last
     * page is ignored. setCurrentItem then triggers onPageSelected, which runs the save check
     * again for the page being left and may skip further pages.
     */
    public void moveNext() {

        if (!salvarDados(true, mViewPager.getCurrentItem())) {
            return;
        }

        int position = mViewPager.getCurrentItem() + 1;

        int count = mPagerAdapter.getCount();

        if (!(position >= 0 && position < count))
            return;

        mViewPager.setCurrentItem(position);

        setVisibility();
    }

    /**
     * Nothing is saved here, but onPageSelected still saves the page being left once the move
     * happens.
     */
    public void movePrevious() {
        int position = mViewPager.getCurrentItem() - 1;

        int count = mPagerAdapter.getCount();

        if (!(position >= 0 && position < count))
            return;

        mViewPager.setCurrentItem(position);

        setVisibility();
    }

    /**
     * Returns the page fragment's verdict. A position out of range, or one without a
     * CustomFragment, lets the move go ahead.
     */
    private boolean salvarDados(boolean next, int position) {

        if (position >= 0 && position < mPagerAdapter.getCount()) {
            Fragment registeredFragment = mPagerAdapter.getRegisteredFragment(position);
            if (registeredFragment != null && registeredFragment instanceof CustomFragment) {
                return ((CustomFragment) registeredFragment).salvarDados(next);
            }

        }

        return true;
    }

    /**
     * Refreshes the navigation buttons for the current page. Example with three sections: on page
     * 0 previous is hidden and next shows the arrow. On page 2 previous is shown, next shows its
     * text and its tag turns false, so a click submits.
     */
    public void setVisibility() {

        int position = mViewPager.getCurrentItem();
        int count = mPagerAdapter.getCount();

        //visible/hide previous
        mPrevious.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);

        int ultimoElemento = count - 1;

        //continuar inscricao
        if (position == ultimoElemento) {

            findViewById(R.id.img_next).setVisibility(View.GONE);
            findViewById(R.id.txt_next).setVisibility(View.VISIBLE);

            mNext.setTag(false);

        } else {

            findViewById(R.id.img_next).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_next).setVisibility(View.GONE);

            mNext.setTag(true);

        }

        //visible next
        mNext.setVisibility(View.VISIBLE);

    }

    /**
     * Builds a fresh page for the section at position and passes it the section object and its
     * sectionId through the arguments. The entity is set by then, because getCount stays zero
     * until it loads.
     */
    public Fragment getAtualizacaoCadastralFragment(int position) {

        AtualizacaoCadastralFragment fragment = new AtualizacaoCadastralFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("ex_atualizacao", mAtualizacaoCadastralEntity.Data.get(position));
        bundle.putLong("ex_selection_id", mAtualizacaoCadastralEntity.Data.get(position).sectionId);

        fragment.setArguments(bundle);

        return fragment;

    }

    private void setTitulo(int position) {

        // Out-of-range positions leave the title unchanged.
        if (!(position >= 0 && position < mAtualizacaoCadastralEntity.Data.size()))
            return;

        mTitulo.setTitle(mAtualizacaoCadastralEntity.Data.get(position).sectionName);
    }

    @Override
    public void onPageSelected(int position) {

        // direcao is true for a forward move, meaning the new position is at or after
        // mCurrentPager.
        boolean direcao = mCurrentPager <= position;

        // This event was caused by this method itself. It keeps stepping in the same direction
        // past pages that ask to be skipped, then only records the page it lands on. Example:
        // moving from page 1 to page 2 when page 2 asks to be skipped sends the pager on to 3, and
        // if page 3 does not ask, mCurrentPager becomes 3.
        if (!mTransicaoOk) {
            if (pularTela(mViewPager.getCurrentItem())) {

                mTransicaoOk = false;
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + (direcao ? 1 : -1));

                return;
            }

            mTransicaoOk = true;
            mCurrentPager = mViewPager.getCurrentItem();

            return;
        }

        // The page just left is saved: the one behind on a forward move, the one ahead on a
        // backward move. A failed save sends the pager back to it.
        if (!salvarDados(direcao, mViewPager.getCurrentItem() + (direcao ? -1 : 1))) {
            mTransicaoOk = false;
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + (direcao ? -1 : 1));

            return;
        }

        // A page that asks to be skipped is passed over in the direction of travel, and the event
        // that follows takes the mTransicaoOk false branch.
        if (pularTela(mViewPager.getCurrentItem())) {

            mTransicaoOk = false;
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + (direcao ? 1 : -1));

            return;
        }

        setVisibility();

        mTransicaoOk = true;

        // The title and page content are refreshed only when the settled page has actually
        // changed.
        if (mCurrentPager != mViewPager.getCurrentItem()) {
            mCurrentPager = mViewPager.getCurrentItem();

            setTitulo(mCurrentPager);

            loadView(mCurrentPager);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Stores an answer on the attribute at attrIdPosition inside the section with sectionId; an
     * attrIdPosition outside that section's list changes nothing.
     */
    public void updateData(long sectionId, int attrIdPosition, String resposta) {

        int indexCommunitiesRegisterFormModel = mAtualizacaoCadastralEntity.getIndexCommunitiesRegisterFormModel(sectionId);

        if (indexCommunitiesRegisterFormModel <= mAtualizacaoCadastralEntity.Data.size()) {

            AtualizacaoCadastralEntity.Data data = mAtualizacaoCadastralEntity.Data.get(indexCommunitiesRegisterFormModel);

            if (attrIdPosition >= 0 && attrIdPosition < data.attrs.size()) {

                AtualizacaoCadastralEntity.Data.attrs attrs = data.attrs.get(attrIdPosition);

                if (attrs != null) {
                    attrs.resposta = resposta;
                    data.attrs.set(attrIdPosition, attrs);
                }

                mAtualizacaoCadastralEntity.Data.set(indexCommunitiesRegisterFormModel, data);
            }


        }
    }

    /**
     * Returns the working answer of the attribute with the given code in that section. With
     * several matches the last one wins; with no match, or a null section entry, the result is
     * null.
     */
    public String getAttrsEntity(long sectionId, String attrCode) {

        int indexCommunitiesRegisterFormModel = mAtualizacaoCadastralEntity.getIndexCommunitiesRegisterFormModel(sectionId);

        String resposta = null;

        if (indexCommunitiesRegisterFormModel <= mAtualizacaoCadastralEntity.Data.size()) {

            AtualizacaoCadastralEntity.Data data = mAtualizacaoCadastralEntity.Data.get(indexCommunitiesRegisterFormModel);

            if (data == null)
                return null;

            for (AtualizacaoCadastralEntity.Data.attrs attrs : data.attrs) {
                if (attrs.attrCode.equals(attrCode)) {
                    resposta = attrs.resposta;
                }
            }

        }

        return resposta;
    }

    /**
     * A position with no registered CustomFragment counts as skippable, so onPageSelected moves
     * past it.
     */
    private boolean pularTela(int position) {

        if (position >= 0 && position < mPagerAdapter.getCount()) {

            Fragment registeredFragment = mPagerAdapter.getRegisteredFragment(position);

            if (registeredFragment != null && registeredFragment instanceof CustomFragment) {
                return ((CustomFragment) registeredFragment).pularTela();
            }
        }

        return true;

    }

    /**
     * Asks the page fragment to refresh its view when it is a CustomFragment; other positions are
     * ignored.
     */
    private void loadView(int position) {

        if (position >= 0 && position < mPagerAdapter.getCount()) {

            Fragment registeredFragment = mPagerAdapter.getRegisteredFragment(position);

            if (registeredFragment != null && registeredFragment instanceof CustomFragment) {
                ((CustomFragment) registeredFragment).loadView();
            }

        }

    }

    @Override
    public void onBackPressed() {

        // The first back press asks for confirmation with TAG_CANCELAR; a yes sets mCancelar and
        // calls this method again, which then leaves.
        if (mCancelar) {
            super.onBackPressed(true);
        } else {
            new ShowQuestionYesNo(AtualizacaoCadastralActivity.this, getString(R.string.deseja_cancelar_inscricao), TAG_CANCELAR, null, AtualizacaoCadastralActivity.this);
        }

    }

    @Override
    public void onShowQuestionYes(int tag, Object object) {
        // The tag is not checked, since TAG_CANCELAR is the only question this class shows.
        mCancelar = true;
        onBackPressed();
    }

    @Override
    public void onShowQuestionNo(int tag, Object object) {

    }

    public AtualizacaoCadastralEntity getCommunityRegisterFormModel() {
        return mAtualizacaoCadastralEntity;
    }

    public void setCurrentViewPager(int position) {
        mViewPager.setCurrentItem(position);
    }

    public int getCountEtapas() {
        return mAtualizacaoCadastralEntity.Data.size();
    }

    /**
     * Builds one entry for every attribute of every section, including unanswered ones, and posts
     * them together with the login hash.
     */
    private void enviarAtualizacao() {

        mGlobals.openProgressDialog(AtualizacaoCadastralActivity.this, null, getString(R.string.wait));

        List<AtualizacaoCadastralResponseEntity.atributos> atributos = new ArrayList<>();

        for (AtualizacaoCadastralEntity.Data data : mAtualizacaoCadastralEntity.Data) {

            for (AtualizacaoCadastralEntity.Data.attrs attrs : data.attrs) {

                String resposta = attrs.resposta;

                // A type 3 answer is replaced in the entity itself by the index that getIdOptions
                // returns and is sent as empty text, so the choice reaches the server only through
                // the optionId. The checks are ordered, so a type 3 attribute with a phone code is
                // not stripped.
                if (attrs.screenComp == 3) {
                    attrs.resposta = AtualizacaoCadastralEntity.getIdOptions(attrs, attrs.resposta).index;
                    resposta = "";
                } else if (attrs.attrCode.contains("FONE") || attrs.attrCode.contains("CELULAR")) {
                    resposta = Validacao.removeCaracteresEspeciais(attrs.resposta);
                } else if (attrs.screenComp == 17) {
                    // File attributes send the file content as Base64, which is null when the path
                    // is empty or cannot be read. getOptionId still receives the path, so it can
                    // derive the type from the extension.
                    resposta = formataBase64(attrs.resposta);
                }

                atributos.add(new AtualizacaoCadastralResponseEntity.atributos(attrs.attrId, resposta, attrs.attrCode, getOptionId(attrs.screenComp, attrs.resposta, attrs.options)));

            }
        }

        AtualizacaoCadastralResponseEntity atualizacaoCadastralResponseEntity = new AtualizacaoCadastralResponseEntity(Globals.hashLogin, atributos);

        mGlobals.mSyncService.postAtualizacaoCadastral(atualizacaoCadastralResponseEntity, new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity postOkEntity, Response response) {
                mGlobals.closeProgressDialog();

                // Only Result 1 shows the message tagged TAG_END, whose dismissal closes the
                // screen; any other result shows the server's message and keeps the screen open.
                if (postOkEntity.Result == 1) {
                    Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action), getResources().getString(R.string.atualizacao_cadastral_realizou_atualizacao), true, AtualizacaoCadastralActivity.this);

                    new ShowWarningMessage(AtualizacaoCadastralActivity.this, postOkEntity.Message, TAG_END, AtualizacaoCadastralActivity.this);
                } else {
                    new ShowWarningMessage(AtualizacaoCadastralActivity.this, postOkEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.closeProgressDialog();
                mGlobals.showMessageService(AtualizacaoCadastralActivity.this, error);
            }
        });

    }

    /**
     * Type 17 answers are file paths, and the id comes from the MIME type of the text after the
     * last dot; "foto.jpg" gives "jpg". With no dot, the whole string is used, and an empty path
     * gives "". Other answers are semicolon-separated indices, for example "0;2", which yields the
     * optionIds of entries 0 and 2 joined by ";". A non-numeric entry throws
     * NumberFormatException.
     */
    public static String getOptionId(int screenComp, String option, List<AtualizacaoCadastralEntity.Data.attrs.options> options) {

        String optionId = "";

        if (screenComp == 17 && !TextUtils.isEmpty(option)) {

            // lastIndexOf gives -1 when there is no dot, so the substring then starts at 0.
            String arquivoExtensao = option.substring(option.lastIndexOf(".") + 1);
            String arquivoTipo = FileUtilsHelper.getMimeTypeFromExtension(arquivoExtensao);

            optionId = AtualizacaoCadastralEntity.getOptionIdAnexo(arquivoTipo);
        } else {
            if (options != null && options.size() > 0 && !TextUtils.isEmpty(option)) {

                String[] indices = option.split(";");

                if (indices != null && indices.length > 0) {
                    int size = options.size();

                    for (String resposta : indices) {
                        // Each entry is parsed as a position in options, so "1;3" with option ids
                        // A, B, C, D gives "B;D".
                        int index = Integer.valueOf(resposta);

                        if (index >= 0 && index <= size) {
                            // The separator is added only once something has been collected, so
                            // the result never starts with ';'.
                            optionId += (TextUtils.isEmpty(optionId) ? "" : ";") + options.get(index).optionId;
                        }
                    }

                } else {
                    int size = options.size();

                    int index = Integer.valueOf(option);

                    if (index >= 0 && index <= size) {
                        optionId += options.get(index).optionId;
                    }

                }
            }
        }
        return optionId;
    }

    public int getIndexTela(long sectionId) {
        return mAtualizacaoCadastralEntity.getIndexCommunitiesRegisterFormModel(sectionId);
    }

    @Override
    public void onShowWarningMessage(int tag, Object object) {
        //fecha a tela apos o envio com sucesso
        if (TAG_END == tag) {
            mCancelar = true;
            onBackPressed();
        }
    }

    private String getTitulo(int telaId) {

        // Any id other than 1019 gives an empty title.
        switch (telaId) {
            case 1019:
                return Globals.getDescricaoServico(mGlobals, 1019);
            default:
                return "";
        }
    }

    /**
     * Creates pages on demand from the loaded sections and has no pages until the entity is set.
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
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return mAtualizacaoCadastralEntity != null ? mAtualizacaoCadastralEntity.Data.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and recreate the pages, which
            // initFormulario relies on to show the loaded sections.
            return POSITION_NONE;
        }
    }

    @Override
    public void onShowWarningCopy(int id, Object object) {

    }

    @Override
    public void onShowWarningShare(int id, Object object) {

    }

    private String formataBase64(String caminho) {

        // Returns null for an empty path, and also when reading the file throws IOException, after
        // printing the stack trace.
        if (caminho == null || caminho.length() <= 0) {
            return null;
        }

        String encodedfile = null;
        try {
            encodedfile = FileHelper.encodeFileToBase64Binary(caminho);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return encodedfile;
    }
}
