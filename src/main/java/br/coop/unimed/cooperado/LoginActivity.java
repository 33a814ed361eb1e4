/*
 * Runs the login screen. The user picks a cooperative from a filter dialog and types a
 * registration and a password, and mGlobals.startLogin does the login. The result comes back later
 * as a LoginEB event on EventBus, and finalizaLogin turns it into a move to the blocked-login
 * screen, the contact-update screen or the main screen, or a result sent back to a caller that
 * passed "tela". onCreate also forwards a push payload or a password-recovery link, skips straight
 * to the main screen when saved credentials and location permission allow it, and switches to a
 * logout mode when launched with "sair".
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.coop.unimed.cooperado.adapter.AbstractFiltroAdapter;
import br.coop.unimed.cooperado.adapter.IAbstractFiltroCaller;
import br.coop.unimed.cooperado.dialog.FiltrosDialogFragment;
import br.coop.unimed.cooperado.domain.LoginEB;
import br.coop.unimed.cooperado.domain.TutorialEventBus;
import br.coop.unimed.cooperado.entity.CooperativaEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.entity.PushEntity;
import br.coop.unimed.cooperado.entity.ResetarSenhaEntity;
import br.coop.unimed.cooperado.fragment.LoginBloqueadoListEmailFragment;
import br.coop.unimed.cooperado.fragment.TutorialDialogFragment;
import br.coop.unimed.cooperado.helper.BadgeUtils;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.Phone;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressWarnings("unused")
public class LoginActivity extends ProgressAppCompatActivity implements IAbstractFiltroCaller {

    /**
     * Request code for the fine-location prompt; onRequestPermissionsResult matches it before
     * reloading the location.
     */
    public static final int PERMISSIONS_REQUEST = 99;

    private EditText mEdtCooperativa;
    private AbstractFiltroAdapter mAdapterCooperativas;
    private EditText mEdtUsuario;
    private EditText mEdtSenha;
    private FiltrosDialogFragment mFiltrosFragment;
    private Button mBtnAcessar;
    private ImageView mImgBack;
    private TextView mTxtDesejaSair;
    private TextView mTxtEsqueciMinhaSenha;

    /**
     * Notification payload taken from the launching intent and passed to MainActivity whenever
     * this screen starts it; stays null when the launch carried none.
     */
    private PushEntity mPush = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login, this.getString(R.string.login), R.color.actionbar_status_color);

        // Registered before any login can start so the LoginEB that startLogin produces reaches
        // onEvent; onStop and onDestroy unregister, and onRestart registers again.
        EventBus.getDefault().register(this);

        // Opening the login screen resets the stored notification count to zero and clears the
        // launcher badge.
        mGlobals.saveCountNotification(0);
        BadgeUtils.clearBadge(this);

        Intent intent = getIntent();
        if (intent.hasExtra("push")) {

            try {
                mPush = (PushEntity) intent.getSerializableExtra("push");
                // Removing the extra means later reads of this same intent no longer see the
                // payload.
                intent.removeExtra("push");
            }
            catch (Exception ex) {
                // A payload that fails the cast is only logged; mPush stays null and the screen
                // carries on as a normal login.
                ex.printStackTrace();
            }

        }
        else {

            String action = getIntent().getAction();
            Uri data = getIntent().getData();
            // Any launch with both an action and a data URI is taken as a recovery link; a missing
            // query parameter leaves its request field null and does not stop the move to
            // AlterarSenhaActivity.
            if (!TextUtils.isEmpty(action) && data != null) {

                ResetarSenhaEntity.Request request = new ResetarSenhaEntity.Request();

                // Link de recuperacao de senha: parametros token, login e cdUnimed
                String scheme = data.getScheme();
                String authority = data.getAuthority();
                String path = data.getPath();
                List<String> params = new ArrayList<>(data.getQueryParameterNames());
                String token = data.getQueryParameter("token");
                String matricula = data.getQueryParameter("login");
                String cdUnimed = data.getQueryParameter("cdUnimed");

                request.token = token;
                request.matricula = matricula;
                request.coopId = cdUnimed;

                // onCreate keeps running after this call, so the login screen is still built
                // underneath the password-change screen.
                Intent i = new Intent(LoginActivity.this, AlterarSenhaActivity.class);
                i.putExtra("recuperarSenha", request);
                startActivity(i);
            }

        }

        TextView txtVersao = (TextView) findViewById(R.id.versao);
        txtVersao.setText(mGlobals.getVersaoFormatada());
        txtVersao.setVisibility(View.VISIBLE);

        // The adapter starts empty and loadCooperativa fills it on each resume; until then
        // openFiltrosDialogFragment refuses to open, so taps on the field do nothing.
        mAdapterCooperativas = new AbstractFiltroAdapter(
                this,
                new ArrayList<>(),
                0,
                getString(R.string.selecione_cooperativa),
                this
        );

        mEdtCooperativa = findViewById(R.id.edt_cooperativa);
        // With focus turned off the keyboard never opens and the field acts as a button; the
        // chosen CooperativaEntity.Data is kept in the view's tag, which onClickLogin,
        // finalizaLogin and the forgot-password link read.
        mEdtCooperativa.setCursorVisible(false);
        mEdtCooperativa.setFocusable(false);
        mEdtCooperativa.setFocusableInTouchMode(false);
        mEdtCooperativa.setClickable(true);
        mEdtCooperativa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openFiltrosDialogFragment(mAdapterCooperativas, getString(R.string.selecione_cooperativa));
            }

        });
        initCooperativa();

        mEdtUsuario = (EditText) findViewById(R.id.edt_usuario);
        // Prefills the credentials Globals still holds; the same values decide the automatic
        // forward at the end of onCreate.
        if (!TextUtils.isEmpty(Globals.currentMatricula))
            mEdtUsuario.setText(Globals.currentMatricula);

        mEdtSenha = (EditText) findViewById(R.id.edt_senha);
        if (!TextUtils.isEmpty(Globals.currentSenha))
            mEdtSenha.setText(Globals.currentSenha);
        mEdtSenha.setOnEditorActionListener(new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
              // The keyboard's send action submits the same way as the login button; any other
              // action is left to the default handling.
              if (actionId == EditorInfo.IME_ACTION_SEND) {
                  onClickLogin();
                  return true;
              }
              return false;
          }
        });

        // A launch flagged "recuperarSenha" overwrites the prefilled user with the "matricula"
        // extra, and the password only when a "senha" extra is present.
        if (getIntent().hasExtra("recuperarSenha") && getIntent().getBooleanExtra("recuperarSenha", false)) {
            mEdtUsuario.setText(getIntent().getStringExtra("matricula"));

            if(getIntent().hasExtra("senha")){
                mEdtSenha.setText(getIntent().getStringExtra("senha"));
            }
        }

        // The bundled font is loaded from assets on each creation and applied to the three input
        // fields only.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/UnimedSans-Regular.otf");

        mEdtCooperativa.setTypeface(tf);
        mEdtUsuario.setTypeface(tf);
        mEdtSenha.setTypeface(tf);

        mBtnAcessar = (Button) findViewById(R.id.button_login);
        mBtnAcessar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The button doubles as logout: its label, set to the sair text in "sair" mode,
                // decides which action a click runs. Both sides come from getString, so they keep
                // matching if the resource changes.
                if(mBtnAcessar.getText().toString().equals(getString(R.string.sair))){

                    // After logout the normal login layout is restored: both fields are editable
                    // again and the password is cleared, but the user text is kept.
                    mGlobals.logout(true);

                    mEdtUsuario.setEnabled(true);
                    mEdtSenha.setEnabled(true);
                    mEdtSenha.setText("");
                    mBtnAcessar.setText(getString(R.string.acessar));
                    mImgBack.setVisibility(View.INVISIBLE);
                    mTxtDesejaSair.setVisibility(View.GONE);
                    mTxtEsqueciMinhaSenha.setVisibility(View.VISIBLE);
                    mBtnAcessar.setText(getString(R.string.acessar));

                }else{
                    onClickLogin();
                }

            }

        });

        Button mBtnCadastrar = (Button) findViewById(R.id.button_cadastrar);
        mBtnCadastrar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickCadastrar();
            }

        });

        LinearLayout containerChat = findViewById(R.id.container_chat);
        containerChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClickChat();

            }

        });

        LinearLayout containerFaleConosco = findViewById(R.id.container_fale_conosco);
        containerFaleConosco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When openPhone returns false, the code checks READ_PHONE_NUMBERS on Android 11
                // and newer and READ_PHONE_STATE below that. If it is already granted the failed
                // call is shown as a warning; if not, it asks with code 0, which
                // onRequestPermissionsResult does not handle.
                if (!Phone.openPhone(LoginActivity.this, LoginActivity.this.getString(R.string.numero_fale_conosco))) {

                    String permission = Manifest.permission.READ_PHONE_STATE;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        permission = Manifest.permission.READ_PHONE_NUMBERS;
                    }

                    if (Globals.checkPermission(LoginActivity.this, permission)) {
                        new ShowWarningMessage(LoginActivity.this, getString(R.string.falhar_ao_realizar_ligacao));
                    } else {
                        Globals.requestPermissions(LoginActivity.this, new String[] {permission}, 0);
                    }

                }

            }

        });

        TextView txtEsqueceuSenha = findViewById(R.id.esqueceu_senha);
        txtEsqueceuSenha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LoginActivity.this, RecuperarSenhaActivity.class);
                // Passes the selected cooperative, or null if none has been chosen, to the
                // recovery screen.
                intent.putExtra("cooperativa", (Serializable) mEdtCooperativa.getTag());
                startActivity(intent);

            }

        });

        mTxtDesejaSair = (TextView) findViewById(R.id.nao_lembra_senha);
        mTxtEsqueciMinhaSenha = (TextView) findViewById(R.id.esqueceu_senha);
        mImgBack = (ImageView) findViewById(R.id.img_back);

        Intent intentSair = getIntent();
        if (intentSair.hasExtra("sair") && intentSair.getBooleanExtra("sair", false)) { // Volta para tela de login quando clica no sair

            // Fields are locked so the only action left is confirming logout; the back arrow is
            // shown tinted white, and a block message is shown when the intent carries one.
            mEdtUsuario.setEnabled(false);
            mEdtSenha.setEnabled(false);
            mBtnAcessar.setText(getString(R.string.sair));
            mTxtDesejaSair.setVisibility(View.VISIBLE);
            mTxtEsqueciMinhaSenha.setVisibility(View.GONE);
            mImgBack.setVisibility(View.VISIBLE);
            mImgBack.setColorFilter(ContextCompat.getColor(this, R.color.background_color_white), PorterDuff.Mode.SRC_IN);
            if (intentSair.hasExtra(LoginBloqueadoListEmailFragment.BLOQUEADO_EXTRA))
                new ShowWarningMessage(this, intentSair.getStringExtra(LoginBloqueadoListEmailFragment.BLOQUEADO_EXTRA));

            mImgBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // onBackPressed sees the arrow visible and takes the superclass path.
                    onBackPressed();
                }

            });

        } else { // Esconde o botao back.

            mImgBack.setVisibility(View.INVISIBLE);
            mTxtDesejaSair.setVisibility(View.GONE);
            mTxtEsqueciMinhaSenha.setVisibility(View.VISIBLE);
            mBtnAcessar.setText(getString(R.string.acessar));

            // On the first run the tutorial is shown and permission is not asked, so hasPermission
            // stays false and no automatic forward happens. The permission request comes later,
            // when the TutorialEventBus close event arrives.
            boolean hasPermission = false;

            if (!mGlobals.isTutorialExibido(this)) {

                mGlobals.saveTutorialExibido();

                TutorialDialogFragment newFragment = TutorialDialogFragment.newInstance();
                newFragment.show(getSupportFragmentManager(), "tutorialFragmento");

            } else {


                hasPermission = initPermissions();

            }

            // A push with a complete saved session (logged in, and non-empty hash, registration
            // and password) goes straight to MainActivity with the payload, and this screen
            // finishes.
            if (mPush != null && Globals.loggedIn &&
                    (Globals.hashLogin != null && !Globals.hashLogin.equals("")) &&
                    (Globals.currentMatricula != null && !Globals.currentMatricula.equals("")) &&
                    (Globals.currentSenha != null && !Globals.currentSenha.equals(""))) {

                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (mPush != null) {
                    i.putExtra("push", mPush);
                }
                startActivity(i);
                finish();

            } else if (!intent.hasExtra("tela") && !TextUtils.isEmpty(Globals.currentMatricula) &&
                    !TextUtils.isEmpty(Globals.currentSenha) &&
                    hasPermission) {

                // Outside "tela" mode, with saved credentials and location already granted, the
                // user is forwarded without a new login call; no LoginEB is expected, so the
                // subscription is dropped.
                startMainActivity();

                EventBus.getDefault().unregister(this);

            }

        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Registers again because onStop removed the subscription.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true only when fine location is already granted; otherwise it starts the system
     * prompt and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    private boolean initPermissions() {

        boolean success = false;

        String[] permissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
        if (!Globals.checkPermission(this, permissions)) {
            Globals.requestPermissions(this, permissions, LoginActivity.PERMISSIONS_REQUEST);
        } else {
            success = true;
        }

        return success;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cooperative list is fetched again on every resume, and the location is loaded only
        // while the permission is held.
        loadCooperativa();
        if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.i("LOAD_LOCATION", "************ login onresume ***********");
            mGlobals.loadLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only PERMISSIONS_REQUEST is handled; it checks the permission again instead of reading
        // grantResults, so a denial simply does nothing.
        switch (requestCode) {
            case LoginActivity.PERMISSIONS_REQUEST: {
                if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Log.i("LOAD_LOCATION", "************ login onRequestPermissionsResult ***********");
                    mGlobals.loadLocation();
                }
                break;
            }
        }
    }

    protected void onClickCadastrar() {

        Intent intent = new Intent(LoginActivity.this, RegistrarActivity.class);
        startActivity(intent);

    }

    protected void onClickChat() {
        Intent i = new Intent(this, CanaisAtendimentoActivity.class);
        // NEW_TASK with CLEAR_TASK replaces the whole task, which removes this login screen from
        // it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("login", true);
        startActivity(i);
    }

    /**
     * Locks the inputs and the button while a login is in flight so a second tap cannot start
     * another one; finalizaLogin unlocks them when the result arrives.
     */
    private void showProgressLocal() {
        mEdtUsuario.setEnabled(false);
        mEdtSenha.setEnabled(false);
        mBtnAcessar.setEnabled(false);

        showProgressWheel();
    }

    private void hideProgressLocal() {
        mEdtUsuario.setEnabled(true);
        mEdtSenha.setEnabled(true);
        mBtnAcessar.setEnabled(true);

        hideProgressWheel();
    }

    /**
     * Checks all three fields without stopping at the first failure, so every empty field shows
     * its error at once. The cooperative needs both text and a tag. Example: cooperative chosen,
     * user "123", empty password gives only the password error and sends no request.
     */
    private void onClickLogin() {
        boolean valid = true;
        long cooperativaId = 0;

        String appVersionName = mGlobals.getAppVersionName();
        String osVersionRelease = Build.VERSION.RELEASE;

        if (!TextUtils.isEmpty(mEdtCooperativa.getText().toString()) && mEdtCooperativa.getTag() != null) {
            CooperativaEntity.Data cooperativa = (CooperativaEntity.Data) mEdtCooperativa.getTag();
            cooperativaId =  cooperativa.coopId;
            mEdtCooperativa.setError(null);
        }
        else {
            valid = false;
            mEdtCooperativa.setError(getString(R.string.informe_cooperativa));
        }

        // Check for a valid crm.
        if (TextUtils.isEmpty(mEdtUsuario.getText().toString())) {
            valid = false;
            mEdtUsuario.setError(getString(R.string.informe_crm));
        }
        else
            mEdtUsuario.setError(null);


        if (TextUtils.isEmpty(mEdtSenha.getText().toString())) {
            valid = false;
            mEdtSenha.setError(getString(R.string.informe_senha));
        }
        else
            mEdtSenha.setError(null);

        if (!valid)
            return;

        // startLogin returns nothing useful here; the outcome arrives as a LoginEB through
        // onEvent.
        showProgressLocal();
        mGlobals.startLogin(
                this,
                cooperativaId,
                mEdtUsuario.getText().toString(),
                mEdtSenha.getText().toString());

    }

    /**
     * CLEAR_TASK removes this screen along with the rest of the task, so it does not need to call
     * finish itself.
     */
    public void startMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (mPush != null) {
            i.putExtra("push", mPush);
        }
        startActivity(i);
    }

    @SuppressWarnings("unused")
    public void onEvent(final LoginEB loginEvent) {

        // The event may be posted off the main thread, so the UI work is moved to it; a null event
        // is ignored.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loginEvent != null)
                    finalizaLogin(loginEvent);
            }

        });

    }

    /**
     * Unlocks the form. On success it saves the cooperative as the default and then takes the
     * first branch that matches: blocked, then contact update, then "tela", then the main screen.
     * It reads only the first element of Data, so it expects at least one.
     */
    private void finalizaLogin(LoginEB result) {

        hideProgressLocal();

        if (result.getSucesso()) {
            CooperativaEntity.Data cooperativa = (CooperativaEntity.Data) mEdtCooperativa.getTag();

            if (cooperativa != null)
                mGlobals.saveCooperativaDefault(cooperativa);

            LoginEntity.Data login = result.getLogin().Data.get(0);
            if (login.bloqueado)
                startActivity(new Intent(this, LoginBloqueadoActivity.class));
            else if (login.atualizarDadosContato)
                startActivity(new Intent(this, CadastroComplementarActivity.class));
            else if (getIntent().hasExtra("tela")) {
                // Opened for a result by ProgressAppCompatActivity.onShowQuestionYes, whose
                // onActivityResult then opens the screen "tela".
                setResult(RESULT_OK);
                finish();
            } else
                startMainActivity();
        }
        else {
            // The server's Message is shown when a login body exists; otherwise a generic HTTP
            // error text is shown.
            if (result.getLogin() != null) {
                new ShowWarningMessage(this, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, result.getLogin().Message);
            }
            else {
                new ShowWarningMessage(this, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, getString(R.string.http_error));
            }

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the bar shows no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the list without blocking. A Result of 1 replaces the adapter data; any other value
     * shows the server message, and a request failure goes to showMessageService.
     */
    private void loadCooperativa() {

        if (mGlobals.getCooperativaDefault() == null)
            mEdtCooperativa.getTag();

        mGlobals.mSyncService.cooperativas(new Callback<CooperativaEntity>() {
            @Override
            public void success(CooperativaEntity entity, Response response) {

                if (entity.Result == 1) {
                    mAdapterCooperativas.setData(CooperativaEntity.createListFiltro(entity.Data));
                } else {
                    new ShowWarningMessage(LoginActivity.this, entity.Message);
                }

                if (mGlobals.getCooperativaDefault() == null)
                    mEdtCooperativa.getTag();

            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.showMessageService(LoginActivity.this, error);

                if (mGlobals.getCooperativaDefault() == null)
                    mEdtCooperativa.getTag();
            }
        });

    }

    /**
     * Callback from the filter dialog: an item sets the text and tag, a null item clears the
     * selection, and the dialog is always dismissed. This relies on mFiltrosFragment having been
     * set by openFiltrosDialogFragment.
     */
    @Override
    public void onClick(GuiaMedicoEntity.Data data, String filtro, int pos) {

        if (data != null) {
            CooperativaEntity.Data object = (CooperativaEntity.Data) data.object;
            if (object != null)
            {
                mEdtCooperativa.setText(object.nome);
                mEdtCooperativa.setTag(object);
                mEdtCooperativa.setError(null);
            }
        }
        else
        {
            mEdtCooperativa.setText("");
            mEdtCooperativa.setTag(null);
        }
        mFiltrosFragment.dismiss();

    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> data, String filtro, int pos) {

    }

    /**
     * Builds a new dialog on each open, with an empty filter and no filter entity, so it always
     * starts unfiltered.
     */
    private void openFiltrosDialogFragment(AbstractFiltroAdapter mAdapter, String mTituloNome) {

        if(mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        mFiltrosFragment = new FiltrosDialogFragment();
        mFiltrosFragment.mAdapter = mAdapter;
        mFiltrosFragment.mFiltro = "";
        mFiltrosFragment.mTituloNome = mTituloNome;
        mFiltrosFragment.mAbsFiltroEntity = null;
        mFiltrosFragment.show(getSupportFragmentManager(), "FiltrosFragment");

    }

    /**
     * In "sair" mode, where the arrow is visible, the superclass handler runs; otherwise
     * finishAffinity closes this screen and those below it in the task instead of going back past
     * login.
     */
    @Override
    public void onBackPressed() {
        if (mImgBack.getVisibility() == View.VISIBLE) {

            super.onBackPressed(true);

        } else {
            finishAffinity();
        }
    }

    /**
     * A saved default wins; the "cooperativa" extra is used only when no default exists and the
     * launch is flagged "recuperarSenha".
     */
    private void initCooperativa() {
        CooperativaEntity.Data cooperativaDefault = mGlobals.getCooperativaDefault();

        if (cooperativaDefault == null && getIntent().hasExtra("recuperarSenha") && getIntent().getBooleanExtra("recuperarSenha", false)) {
            cooperativaDefault = (CooperativaEntity.Data) getIntent().getSerializableExtra("cooperativa");
        }

        if (cooperativaDefault != null) {
            mEdtCooperativa.setText(cooperativaDefault.nome);
            mEdtCooperativa.setTag(cooperativaDefault);
        }
    }

    /**
     * The tutorial's close event runs the location request that was put off on the first run.
     */
    @SuppressWarnings("unused")
    public void onEvent(final TutorialEventBus tutorialEvent) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (tutorialEvent != null && tutorialEvent.getClose()) {
                    initPermissions();
                }
            }

        });

    }
}
