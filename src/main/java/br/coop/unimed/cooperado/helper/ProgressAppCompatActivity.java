/*
 * Base activity that wraps every screen's content in a shared layout with a progress wheel, names
 * the screen for the toolbar and analytics, and adds slide animations to forward and back
 * navigation. Every setContentView variant goes through init, which installs the wrapper layout,
 * caches the progress views and the Globals application object, and returns the frame that holds
 * the screen's own content. It also answers yes/no dialogs by opening the login screen. When login
 * succeeds, it opens the screen whose id was used as the request code, and that pending code
 * survives activity recreation through the saved state.
 */
package br.coop.unimed.cooperado.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import br.coop.unimed.cooperado.FormularioSemIntegracaoActivity;
import br.coop.unimed.cooperado.LoginActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.PesquisaSatisfacaoEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.layout.ProgressWheel;

public class ProgressAppCompatActivity extends AppCompatActivity implements IShowQuestionYesNoCaller {

    //PROPERTIES
    public static final int TAG_LOGIN = 9999;

    /**
     * Application object cast to Globals, which stays null until the first setContentView call
     * runs init.
     */
    public Globals mGlobals;

    private LinearLayout mLlProgressWheel;
    private ProgressBar mProgressBar;
    private ProgressWheel mProgressWheel;
    /**
     * Set by the two- to four-argument setContentView overloads and logged to analytics on each
     * resume when not empty.
     */
    private String mScreenName;
    /**
     * Request code of the pending login launch, or -1 when no login is pending; onActivityResult
     * compares incoming codes against it.
     */
    private int mLoginRequestCode = -1;

    //INIT
    @Override
    public void setContentView(View view) {
        ViewGroup groupView = init();
        groupView.addView(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater layoutInflater = getLayoutInflater();
        ViewGroup viewGroup = init();
        // Inflates with the frame as parent and attaches the result, so the screen sits inside the
        // progress wrapper instead of replacing it.
        layoutInflater.inflate(layoutResID, viewGroup, true);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ViewGroup groupView = init();
        groupView.addView(view, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screens set up only through a plain setContentView have no name, so nothing is logged
        // for them.
        if (!TextUtils.isEmpty(mScreenName))
            Globals.logGoogleAnalytics(this, mScreenName);
    }


    public void setContentView(int id, int idTxt) {
        // Runs init first, so mGlobals is already set when getScreenName checks it.
        setContentView(id);
        String texto = getScreenName(idTxt);
        mScreenName = texto;
        ActionbarHelper.setCustomToolbar(this, R.id.toolbar, texto);
    }

    public void setContentView(int id, String texto) {
        setContentView(id);

        mScreenName = texto;
        ActionbarHelper.setCustomToolbar(this, R.id.toolbar, texto);
    }

    /**
     * Unlike the other overloads, this one colors the status bar and leaves the toolbar untouched,
     * though the name is still logged.
     */
    public void setContentView(int id, String texto, int color) {
        setContentView(id);
        mScreenName = texto;
        ActionbarHelper.setColorStatusBar(this, color);
    }

    public void setContentView(int id, int idTxt, int menu, boolean listview) {
        setContentView(id);

        String texto = getScreenName(idTxt);
        mScreenName = texto;
        ActionbarHelper.setCustomToolbar(this, R.id.toolbar, texto, menu, listview);
    }

    /**
     * Resolves a display name. With no Globals or a non-positive id it uses the activity title and
     * swaps the app name for the dashboard string. Otherwise it asks Globals for the service
     * description of the id and falls back to the title when that is empty. For example, id 0 on
     * an activity titled with the app name yields the dashboard text.
     */
    private String getScreenName(int tela) {
        String result;

        if (mGlobals == null || (tela <= 0)) {
            result = getTitle().toString();

            if (result.equals(getString(R.string.app_name)))
                result = getString(R.string.dashboard);
        } else {
            result = Globals.getDescricaoServico(mGlobals, tela);

            if (TextUtils.isEmpty(result))
                result = getTitle().toString();
        }

        return result;
    }

    /**
     * Replaces the whole window content with the wrapper layout on each call, so a second
     * setContentView discards the earlier content and rebinds the progress fields.
     */
    private ViewGroup init() {
        super.setContentView(R.layout.activity_progress_actionbar);
        mProgressBar = ((ProgressBar) findViewById(R.id.activity_bar));

        mProgressWheel = ((ProgressWheel) findViewById(R.id.progress_wheel));
        mLlProgressWheel = ((LinearLayout) findViewById(R.id.rl_progress_wheel));
        // The cast requires the application class to be Globals.
        mGlobals = ((Globals) getApplicationContext());
        return (ViewGroup) findViewById(R.id.activity_frame);
    }

    public ProgressBar getProgressBar() {
        return this.mProgressBar;
    }

    public void showProgress() {
        showProgressWheel();
    }

    public void hideProgress() {
        hideProgressWheel();
    }

    /**
     * Shows the container and the wheel together and starts spinning; before init has found the
     * wheel this does nothing.
     */
    public void showProgressWheel() {
        if (mProgressWheel != null) {
            mLlProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.spin();
        }
    }

    public void showProgressWheel(String texto) {
        if (mProgressWheel != null) {
            if (!TextUtils.isEmpty(texto)) {
                // Empty or null text keeps whatever text the wheel already shows.
                mProgressWheel.setText(texto);
            }

            mLlProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.spin();
        }
    }

    public void hideProgressWheel() {
        // Only a spinning wheel is hidden, so hiding twice or before showing does nothing.
        if (mProgressWheel != null && mProgressWheel.isSpinning()) {
            mLlProgressWheel.setVisibility(View.GONE);
            mProgressWheel.setVisibility(View.GONE);
            mProgressWheel.stopSpinning();
        }
    }

    /**
     * Takes a color resource id and applies that one color to the wheel's text, rim and bar.
     */
    public void colorProgressWheel(int id) {
        if (mProgressWheel != null) {
            mProgressWheel.setTextColor(getResources().getColor(id));
            mProgressWheel.setRimColor(getResources().getColor(id));
            mProgressWheel.setBarColor(getResources().getColor(id));
        }
    }

    public void backgroundColorProgressWheel(int id) {
        if (mLlProgressWheel != null) {
            mLlProgressWheel.setBackgroundColor(getResources().getColor(id));
        }
    }

    //ANIMATION
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.swipe_right_to_left_fast_in, R.anim.swipe_right_to_left_fast_out);
    }

    public void startActivity(Intent intent, boolean animation) {
        // Calls the superclass directly, bypassing the overridden startActivity, so the slide
        // plays only when animation is true.
        super.startActivity(intent);
        if (animation)
            overridePendingTransition(R.anim.swipe_right_to_left_fast_in, R.anim.swipe_right_to_left_fast_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.swipe_right_to_left_fast_in, R.anim.swipe_right_to_left_fast_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.swipe_left_to_right_fast_in, R.anim.swipe_left_to_right_fast_out);
    }

    public void onBackPressed(boolean animation) {
        super.onBackPressed();
        if (animation)
            overridePendingTransition(R.anim.swipe_left_to_right_fast_in, R.anim.swipe_left_to_right_fast_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes through the overridden onBackPressed, so the toolbar's up arrow gets the
                // same reverse slide as the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login request code is treated as a navigation id and opened when the login
        // succeeds. onShowQuestionYes uses the chosen id as the request code for
        // LoginActivity, so the intended screen opens after returning. Negative codes skip this.
        if (requestCode >= 0 && requestCode == mLoginRequestCode) {
            // Cleared before acting, so a later result with the same code is not taken for this
            // login.
            mLoginRequestCode = -1;
            // Only a successful login navigates, and a cancelled one just drops the pending code.
            // The request code doubles as the navigation id: code 7 opens screen 7 with its
            // default form.
            if (resultCode == Activity.RESULT_OK)
                NavigationDrawerFragment.onClickNavigation(requestCode, mGlobals, ProgressAppCompatActivity.this, "", null, 0, Globals.getFormularioDefault(requestCode, mGlobals), 0);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept across recreation, so a login result delivered to a rebuilt activity still matches.
        outState.putInt("loginRequestCode", mLoginRequestCode);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mLoginRequestCode = savedInstanceState.getInt("loginRequestCode", -1);
    }

    @Override
    public void onShowQuestionYes(int tag, Object data) {
        // data must be an Integer; the unboxing cast fails for anything else, including null.
        int idBut = (int) data;

        // A non-negative id opens login with any tag, and TAG_LOGIN opens it even for a negative
        // id. With id -1, startActivityForResult delivers no result and onActivityResult also
        // skips negative codes, so login opens with nothing after it. With id 4, screen 4 opens
        // once login returns OK.
        if (tag == TAG_LOGIN || idBut > -1) {
            Intent intent = new Intent(ProgressAppCompatActivity.this, LoginActivity.class);
            intent.putExtra("tela", idBut);
            mLoginRequestCode = idBut;
            // Goes through the overridden startActivityForResult, so this launch also slides in.
            startActivityForResult(intent, idBut);
        }
    }

    @Override
    public void onShowQuestionNo(int i, Object o) {

    }

    @Override
    public Context getContext() {
        // Returns the application object cached by init, so this is null before any
        // setContentView.
        return mGlobals;
    }

    public void retornaLogin() {
        Intent intent = new Intent(ProgressAppCompatActivity.this, LoginActivity.class);

        // Clearing the task leaves login as the only activity, so back cannot return to any
        // earlier screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Uses the overridden startActivity, so the slide animation still plays.
        startActivity(intent);
        finish();
    }

    /**
     * Acts on the given activity, not on this one: it starts the form from that activity and
     * finishes it. NO_HISTORY drops the form from the back stack once the user leaves it.
     */
    public void encaminhaFormularioPadrao(Activity activity) {
        Intent intent = new Intent(activity, FormularioSemIntegracaoActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        activity.startActivity(intent);
        activity.finish();
    }

    public void getPesquisaSatisfacao(final Activity activity) {
        IGetPesquisaSatisfacao pesquisaSatisfacao = new IGetPesquisaSatisfacao() {
            @Override
            public void onGetPesquisaSatisfacao(PesquisaSatisfacaoEntity.Get auxiliar) {
                // Stores only a result that has sections, and only while no survey is held yet, so
                // the first usable result wins and later ones are ignored.
                if(auxiliar != null && auxiliar.Data != null && auxiliar.Data.secoes != null && Globals.exibePesquisa == null) {
                    Globals.exibePesquisa = auxiliar;
                }
            }
        };

        // The result arrives later through the callback, and nothing is returned here.
        mGlobals.getPesquisaSatisfacao(pesquisaSatisfacao);
    }
}
