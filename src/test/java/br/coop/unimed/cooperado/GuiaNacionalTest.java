/*
 * Walks the legacy national guide from filter to details for a member with no plan card. The
 * filter screen first reports that no plans were found, the CPF-or-card field is cleared, state
 * and city are picked, and the edt_unimed field fills in on its own before advancing. The guide
 * then keeps the chosen city, its search lists two providers, and one of them opens its details.
 * Each screen after the first is run by GuiaMedicoTest.abre from the Intent the previous screen
 * started.
 */
package br.coop.unimed.cooperado;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.coop.unimed.cooperado.entity.GuiaConsultaResponseEntity;
import br.coop.unimed.cooperado.fragment.GuiaMedicoFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.layout.EditTextCustom;

import static org.junit.Assert.assertEquals;

/**
 * The legacy national guide (filter, guide, results, details). Nothing in the app starts
 * GuiaMedicoFiltroActivity, so after the login it is started as the system starts any registered screen. The member has no plan card of her own, so she searches by place.
 */
@RunWith(AppHostRunner.class)
public class GuiaNacionalTest {

    private Activity main;

    @Before
    public void logIn() throws Exception {
        main = AppDriver.loggedIn("Unimed Costa Norte", "123456", "Rafa!2025");
        Globals.mLocation = null; // no position: the member picks the place
    }

    @Test
    public void stateCityAndUnimedOfTheFilterNarrowTheNationalGuideAndAResultOpensItsDetails() throws Exception {
        // startActivity only records the Intent; abre then picks it up and runs it.
        main.startActivity(new Intent(main, GuiaMedicoFiltroActivity.class));
        Activity filtro = GuiaMedicoTest.abre(main);
        // With no card found, the filter's first lookup ends in this warning.
        AppDriver.waitUntil(() -> "Não encontramos planos para o CPF ou carteira informado.".equals(AppDriver.warning()));
        ((EditTextCustom) filtro.findViewById(R.id.edt_cpf_carteira)).setText("");
        // With the CPF-or-card field empty, the search goes by place.
        GuiaMedicoTest.escolhe(filtro, filtro.findViewById(R.id.edt_estado), "São Paulo");
        GuiaMedicoTest.escolhe(filtro, filtro.findViewById(R.id.edt_cidade), "Taubaté");
        EditTextCustom unimed = filtro.findViewById(R.id.edt_unimed);
        // Once the city is picked, edt_unimed fills in without the member choosing it.
        AppDriver.waitUntil(() -> "Unimed Vale Verde - São José dos Campos/SP".equals(unimed.getText()));
        filtro.findViewById(R.id.btn_avancar).performClick();

        Activity guia = GuiaMedicoTest.abre(filtro);
        EditTextCustom cidade = AppDriver.fragment(guia, GuiaMedicoFragment.class).findViewById(R.id.edt_cidade);
        // The guide screen receives the city picked in the filter.
        assertEquals("Taubaté", cidade.getText());
        AppDriver.fragment(guia, GuiaMedicoFragment.class).findViewById(R.id.button_buscar).performClick();

        Activity resultado = GuiaMedicoTest.abre(guia);
        ListView lista = resultado.findViewById(R.id.list_guia_consulta);
        AppDriver.waitUntil(() -> lista.getAdapter().getCount() > 0);
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            nomes.add(((GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador) lista.getAdapter().getItem(i)).prestador.nomePrestador);
        // Exactly these two providers, in this order, for Taubaté.
        assertEquals(Arrays.asList("Dr. Marcos Tavares", "Hospital Regional de Taubate"), nomes);

        // Row 1 is the hospital; its ll_todo_guia_consulta area opens the details.
        lista.getAdapter().getView(1, null, lista).findViewById(R.id.ll_todo_guia_consulta).performClick();
        Activity detalhe = GuiaMedicoTest.abre(resultado);
        assertEquals("Hospital Regional de Taubate", AppDriver.text(detalhe, R.id.txt_nome));
    }
}
