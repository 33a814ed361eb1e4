/*
 * Shows the logged-in user's profile: name, specialties, Unimed, registration number and CRM,
 * taken from the stored login data, plus a link back.
 */
package br.coop.unimed.cooperado;

import android.os.Bundle;
import android.view.View;

import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.layout.TextViewCustom;

public class MeuPerfilActivity extends ProgressAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meu_perfil, getString(R.string.meu_perfil));

        findViewById(R.id.tv_voltar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextViewCustom) findViewById(R.id.tv_nome)).setText(Globals.mLogin.Data.get(0).nome);
        ((TextViewCustom) findViewById(R.id.tv_especialidade)).setText(Globals.mLogin.Data.get(0).nomeEspecialidades);
        ((TextViewCustom) findViewById(R.id.tv_unimed)).setText(Globals.mLogin.Data.get(0).nomeUnimed);
        ((TextViewCustom) findViewById(R.id.tv_matricula)).setText(Globals.mLogin.Data.get(0).matricula);
        ((TextViewCustom) findViewById(R.id.tv_crm)).setText(Globals.mLogin.Data.get(0).crm);

    }
}
