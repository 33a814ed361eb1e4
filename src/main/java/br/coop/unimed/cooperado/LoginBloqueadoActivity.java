/*
 * Shown when login reports a blocked account. If the first login record has contact data with a
 * corporate or personal e-mail longer than one character, LoginBloqueadoListEmailFragment replaces
 * the static layout; otherwise the screen hands off to LoginDesbloquearActivity and finishes.
 * Voltar reopens LoginActivity in its "sair" mode on a fresh task.
 */
package br.coop.unimed.cooperado;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.fragment.LoginBloqueadoListEmailFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;

public class LoginBloqueadoActivity extends ProgressAppCompatActivity {

    private LoginEntity mLoginEntity;
    private ConstraintLayout mClLoginBloqueado;
    private FrameLayout mFrameLayout;
    private FragmentManager fm;
    private FragmentTransaction mFragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bloqueado, this.getString(R.string.login_bloqueado));

        View txtVoltar = findViewById(R.id.tv_voltar);
        txtVoltar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LoginBloqueadoActivity.this, LoginActivity.class);
                // CLEAR_TASK drops this screen and everything under it, and "sair" makes
                // LoginActivity show its logout mode.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("sair", true);
                startActivity(intent);

            }

        });

        mClLoginBloqueado = (ConstraintLayout)findViewById(R.id.cl_login_bloqueado);
        mFrameLayout = (FrameLayout)findViewById(R.id.fragment_content);
        fm = getSupportFragmentManager();

        if(Globals.mLogin != null && Globals.mLogin.Data.get(0).dadosContato != null &&
                (Globals.mLogin.Data.get(0).dadosContato.emailCorporativo.length() > 1 ||
                        Globals.mLogin.Data.get(0).dadosContato.emailPessoal.length() > 1)){

            setLoginBloqueadoListEmailFragment();

        } else {
            // No e-mail to send the instructions to: the member unblocks by setting a new
            // password, on the screen that shares this layout.
            startActivity(new Intent(this, LoginDesbloquearActivity.class));
            finish();
        }

    }

    public void setLoginBloqueadoListEmailFragment(){
        mFragmentTransaction = fm.beginTransaction();
        // The fragment goes on the back stack; the container is shown and the static layout
        // hidden.
        mFragmentTransaction.replace(R.id.fragment_content, LoginBloqueadoListEmailFragment.newInstance(false), "Carteiras");
        mFragmentTransaction.addToBackStack(LoginBloqueadoListEmailFragment.class.toString());
        mFragmentTransaction.commit();
        mFrameLayout.setVisibility(View.VISIBLE);
        mClLoginBloqueado.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Pending commits run first so the count includes a fragment just added; any entry present
        // is popped before the default back handling.
        fm.executePendingTransactions();

        if (fm.getBackStackEntryCount() == 1){
            fm.popBackStack();
        } else if(fm.getBackStackEntryCount() > 1){
            fm.popBackStack();
        }

        super.onBackPressed();
    }

}
