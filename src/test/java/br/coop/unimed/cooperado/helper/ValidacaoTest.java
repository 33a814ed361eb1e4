/*
 * Checks Validacao's form checks directly, with a plain Application so none of the app's startup
 * runs.
 */
package br.coop.unimed.cooperado.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The form rules that registration, login recovery and the registration update rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValidacaoTest {

    @Test
    public void cpfAcceptsValidDigitsWithOrWithoutMaskAndRejectsTheRest() {
        assertTrue(Validacao.isCPF("111.444.777-35"));
        assertTrue(Validacao.isCPF("11144477735"));
        // Same digits as the valid CPF but a wrong last check digit.
        assertFalse(Validacao.isCPF("111.444.777-36"));
        // Repeated digits are rejected although their check digits work out: for 111111111 both
        // come to 1.
        assertFalse(Validacao.isCPF("11111111111"));
        // Ten digits are rejected.
        assertFalse(Validacao.isCPF("1114447773"));
        // Eleven bare digits get the 3-3-3-2 mask.
        assertEquals("111.444.777-35", Validacao.imprimeCPF("11144477735"));
    }

    @Test
    public void phoneAndCepRulesCountDigitsAfterStrippingTheMask() {
        // Eleven digits once the mask is removed are accepted; the short number has only seven.
        assertTrue(Validacao.validaTelefoneDDD("(31) 99876-5432"));
        assertFalse(Validacao.validaTelefoneDDD("9876-543"));
        assertFalse(Validacao.validaTelefone("3333-33a3"));
        assertTrue(Validacao.validaCep("01310-100"));
        // The postal code has seven digits here against eight in the valid one.
        assertFalse(Validacao.validaCep("0131-100"));
    }

    @Test
    public void emailRejectsLeadingOrTrailingDotsAndParentheses() {
        assertTrue(Validacao.isValidaEmail("medico@cooperativa.example"));
        assertFalse(Validacao.isValidaEmail(".medico@cooperativa.example"));
        assertFalse(Validacao.isValidaEmail("med(ico)@cooperativa.example"));
        assertFalse(Validacao.isValidaEmail(""));
    }

    @Test
    public void birthDateMustBeInThePastAndSearchIgnoresAccents() {
        assertTrue(Validacao.validaDataNascimento("01/01/1980"));
        assertFalse(Validacao.validaDataNascimento("01/01/2999"));
        // Text that is not a date gives false instead of throwing.
        assertFalse(Validacao.validaDataNascimento("ontem"));
        assertTrue(Validacao.contains("José Antônio", "jose anto"));
        // An empty search term matches nothing.
        assertFalse(Validacao.contains("José", ""));
    }
}
