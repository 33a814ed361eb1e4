/*
 * Exercises account work end to end through the app's screens: registration, password recovery by
 * e-mailed link, blocking after wrong passwords and unblocking, password change, contact data, the
 * privacy term, the satisfaction survey and a service that requires login. It then checks the
 * password and empty-field rules that are enforced before any request is made. Each test starts in
 * a new process with the remembered credentials cleared and waits on the warning dialog that
 * reports each request's outcome. Alongside the UI, the test talks to the stub server directly
 * over HTTP, creating an account or filling in its contact data first and afterwards logging in to
 * read what a job changed.
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.TestBackend;
import br.coop.unimed.cooperado.dialog.TermoDialog;
import br.coop.unimed.cooperado.dialog.TermoWebViewDialog;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.layout.EditTextCustom;
import br.coop.unimed.cooperado.layout.FoneEditTextCustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the app's start against the stub server, then the password rules and the
 * warnings they rest on. Jobs that change an account use one of their own, made from an entry of the cooperatives'
 * register (stub data "conta.cooperados"), so that the members other tests log in with stay as they are.
 */
@RunWith(AppHostRunner.class)
public class ContaJobsTest {

    /**
     * The cooperative names as the picker shows them. Tests pair VALE_VERDE with coopId 101 and
     * COSTA_NORTE with 202 when they call the server directly.
     */
    private static final String VALE_VERDE = "Unimed Vale Verde";
    private static final String COSTA_NORTE = "Unimed Costa Norte";

    @Before
    public void newProcess() {
        AppDriver.newProcess();
        // These static fields could otherwise carry a CRM and password from an earlier test into
        // the login screen, and several tests check which values that screen is prefilled with.
        Globals.currentMatricula = "";
        Globals.currentSenha = "";
    }

    @Test
    public void registerFromTheLoginScreenAndTheNewAccountLogsIn() throws Exception {
        Activity login = AppDriver.launch();
        login.findViewById(R.id.button_cadastrar).performClick();
        Activity registrar = AppDriver.nextScreen(login);

        type(registrar, R.id.edt_crm, "246810");
        type(registrar, R.id.edt_nome, "Juliana Prado Teixeira");
        type(registrar, R.id.edt_cpf, "52601815906");
        type(registrar, R.id.edt_email, "juliana.teixeira@email.com.br");
        ((FoneEditTextCustom) registrar.findViewById(R.id.edt_celular)).setText("12991112233");
        type(registrar, R.id.edt_senha, "Derma2025");
        type(registrar, R.id.edt_confirmacao_senha, "Derma2025");
        registrar.findViewById(R.id.button_registrar).performClick();

        AppDriver.waitUntil(() -> AppDriver.warning() != null);
        assertEquals("Cadastro realizado. Entre com o seu CRM e a senha cadastrada.", AppDriver.warning());
        // Dismissing the success warning is what leads to the login screen, and it should arrive
        // prefilled with the new credentials.
        ok();
        Activity prefilled = AppDriver.nextScreen(registrar);
        assertEquals("246810", AppDriver.text(prefilled, R.id.edt_usuario));
        assertEquals("Derma2025", AppDriver.text(prefilled, R.id.edt_senha));

        AppDriver.logIn(prefilled, VALE_VERDE, "246810", "Derma2025");
        // A newly registered account still has its contact data to fill in, so logging in goes to
        // CadastroComplementarActivity rather than the dashboard.
        assertTrue("a new account completes its contact data", AppDriver.nextScreen(prefilled) instanceof CadastroComplementarActivity);
        assertEquals("Juliana Prado Teixeira", Globals.mLogin.Data.get(0).nome);
    }

    @Test
    public void forgotPasswordSendsTheResetLinkToTheMembersEmail() throws Exception {
        Activity login = AppDriver.launch();
        login.findViewById(R.id.esqueceu_senha).performClick();
        Activity recuperar = AppDriver.nextScreen(login);

        pickCooperative(recuperar, VALE_VERDE);
        type(recuperar, R.id.edt_usuario, "123456");
        type(recuperar, R.id.edt_email, "ana.souza@valeverde.coop.br");
        recuperar.findViewById(R.id.button_enviar).performClick();

        AppDriver.waitUntil(() -> AppDriver.warning() != null);
        // The address is masked by keeping the first two characters of the local part and starring
        // the rest. For the nine-character local part, that is an followed by seven asterisks.
        assertEquals("Enviamos para an*******@valeverde.coop.br o link para criar uma nova senha.", AppDriver.warning());
        String email = TestBackend.server().lastEmail("ana.souza@valeverde.coop.br");
        assertTrue(email, email.contains("https://app.cooperativa.example/redefinir-senha?token="));
        // The link has to carry the login and the cooperative code 101, which is what lets the
        // reset screen work without asking for them again.
        assertTrue(email, email.endsWith("&login=123456&cdUnimed=101 no seu celular."));
    }

    @Test
    public void theEmailedLinkOpensTheResetAndTheNewPasswordLogsIn() throws Exception {
        register("Marcos Vinícius Alves", "135790", "083.016.613-05", "marcos.alves@email.com.br", "Anest2025");
        // Asks for the reset directly on the server, so the e-mail with its link exists before the
        // app is involved.
        assertEquals(1, get("Medico/RecuperarSenha?coopId=101&email=marcos.alves@email.com.br&matricula=135790").get("Result").getAsInt());

        // The link is opened the way the device would open it, through the manifest's VIEW filter,
        // which leads to the login screen and from there to AlterarSenhaActivity.
        Activity login = openLink(link("marcos.alves@email.com.br"));
        Activity alterar = AppDriver.nextScreen(login);
        assertTrue(alterar instanceof AlterarSenhaActivity);
        type(alterar, R.id.edt_nova_senha, "Anest2026");
        type(alterar, R.id.edt_confirmacao_senha, "Anest2026");
        alterar.findViewById(R.id.button_enviar).performClick();
        AppDriver.waitUntil(() -> AppDriver.warning() != null);
        assertEquals("Senha alterada. Entre com a nova senha.", AppDriver.warning());
        ok();

        Activity prefilled = AppDriver.nextScreen(alterar);
        assertEquals("135790", AppDriver.text(prefilled, R.id.edt_usuario));
        assertEquals("Anest2026", AppDriver.text(prefilled, R.id.edt_senha));
        AppDriver.logIn(prefilled, VALE_VERDE, "135790", "Anest2026");
        AppDriver.waitUntil(() -> Globals.loggedIn);
        // The old password now gets Result 0, which shows that the reset replaced it on the server
        // and did not just add a second one.
        assertEquals(0, logar(101, "135790", "Anest2025").get("Result").getAsInt());
    }

    @Test
    public void aBlockedMemberPicksAContactEmailAndGetsTheLinkThere() throws Exception {
        register("Patrícia Gomes Ribeiro", "112233", "186.091.390-34", "patricia@email.com.br", "Gineco2025");
        // Gives the account two contact addresses, so the blocked screen has two rows to choose
        // from.
        contato(101, "112233", "Gineco2025", "patricia.ribeiro@email.com.br", "patricia.ribeiro@valeverde.coop.br");

        Activity login = AppDriver.launch();
        block(login, VALE_VERDE, "112233");
        // The cooperative is passed as null because block already picked it on this login screen.
        AppDriver.logIn(login, null, "112233", "Gineco2025");
        FragmentActivity bloqueado = (FragmentActivity) AppDriver.nextScreen(login);
        assertTrue(bloqueado instanceof LoginBloqueadoActivity);

        ListView emails = bloqueado.findViewById(R.id.rv_email);
        AppDriver.waitUntil(() -> emails.getAdapter() != null && emails.getAdapter().getCount() == 2);
        // Row 1 is the corporate address. Its 16-character local part is masked to pa followed by
        // 14 asterisks.
        assertEquals("pa**************@valeverde.coop.br", tapRow(emails, 1));
        bloqueado.findViewById(R.id.button_enviar).performClick();

        Activity sair = AppDriver.nextScreen(bloqueado);
        assertEquals("Enviamos para pa**************@valeverde.coop.br as instruções para desbloquear o seu acesso.", AppDriver.warning());
        // After sending, the screen's button reads sair, the app's string for leaving.
        assertEquals(sair.getString(R.string.sair), AppDriver.text(sair, R.id.button_login));
        assertNotNull(TestBackend.server().lastEmail("patricia.ribeiro@valeverde.coop.br"));
        // Only the chosen address receives the instructions; the other one gets nothing.
        assertNull(TestBackend.server().lastEmail("patricia.ribeiro@email.com.br"));
    }

    @Test
    public void aBlockedMemberWithNoContactEmailUnblocksWithANewPassword() throws Exception {
        register("Eduardo Martins Costa", "445566", "996.030.824-30", "eduardo.costa@email.com.br", "Psiq2025x");

        Activity login = AppDriver.launch();
        block(login, COSTA_NORTE, "445566");
        AppDriver.logIn(login, null, "445566", "Psiq2025x");
        Activity bloqueado = AppDriver.nextScreen(login);
        // This account was registered without contact addresses, so the blocked screen moves
        // straight on to unblocking with a new password.
        Activity desbloquear = AppDriver.nextScreen(bloqueado);
        assertTrue(desbloquear instanceof LoginDesbloquearActivity);

        type(desbloquear, R.id.edt_senha, "Psiq2026x");
        type(desbloquear, R.id.edt_repetir_senha, "Psiq2026x");
        desbloquear.findViewById(R.id.button_desbloquear).performClick();

        Activity prefilled = AppDriver.nextScreen(desbloquear);
        assertEquals("Psiq2026x", AppDriver.text(prefilled, R.id.edt_senha));
        AppDriver.logIn(prefilled, null, "445566", "Psiq2026x");
        assertTrue(AppDriver.nextScreen(prefilled) instanceof CadastroComplementarActivity);
        // A successful unblock clears the blocked flag in the login response that Globals now
        // holds.
        assertFalse(Globals.mLogin.Data.get(0).bloqueado);
    }

    @Test
    public void changeThePasswordFromTheDashboardAndTheNewOneLogsIn() throws Exception {
        register("Fernanda Lopes Araújo", "778899", "628.194.821-12", "fernanda@email.com.br", "Oftalmo2025");
        // Filling in the contact data beforehand lets the login go straight to MainActivity; an
        // empty corporate address is accepted here.
        contato(202, "778899", "Oftalmo2025", "fernanda.araujo@email.com.br", "");
        Activity main = logIn(COSTA_NORTE, "778899", "Oftalmo2025");

        // Page 0 of the dashboard holds the profile and change-password links.
        AppDriver.page(main, 0).findViewById(R.id.txt_alterar_senha).performClick();
        Activity alterar = AppDriver.nextScreen(main);
        type(alterar, R.id.edt_senha_atual, "Oftalmo2025");
        type(alterar, R.id.edt_senha, "Oftalmo2026");
        type(alterar, R.id.edt_repetir_senha, "Oftalmo2026");
        alterar.findViewById(R.id.button_alterar_senha).performClick();

        Activity prefilled = AppDriver.nextScreen(alterar);
        assertEquals("Oftalmo2026", AppDriver.text(prefilled, R.id.edt_senha));
        AppDriver.logIn(prefilled, null, "778899", "Oftalmo2026");
        assertTrue(AppDriver.nextScreen(prefilled) instanceof MainActivity);
        // The server must reject the old password once the change has been made.
        assertEquals(0, logar(202, "778899", "Oftalmo2025").get("Result").getAsInt());
    }

    @Test
    public void contactDataAskedAtLoginIsSavedAndNotAskedAgain() throws Exception {
        register("Gustavo Henrique Reis", "314159", "993.518.190-19", "gustavo@email.com.br", "Uro2025ab");
        Activity login = AppDriver.launch();
        AppDriver.logIn(login, VALE_VERDE, "314159", "Uro2025ab");
        Activity cadastro = AppDriver.nextScreen(login);
        assertTrue(cadastro instanceof CadastroComplementarActivity);

        type(cadastro, R.id.edt_pessoal, "gustavo.reis@email.com.br");
        type(cadastro, R.id.edt_coorporativo, "gustavo.reis@valeverde.coop.br");
        ((FoneEditTextCustom) cadastro.findViewById(R.id.edt_celular)).setText("12988776655");
        // Marks the corporate address as the main one, which is why the server reports it as the
        // account's e-mail below.
        cadastro.findViewById(R.id.rb_coorporativo).performClick();
        cadastro.findViewById(R.id.button_salvar).performClick();
        assertTrue(AppDriver.nextScreen(cadastro) instanceof MainActivity);

        JsonObject again = logar(101, "314159", "Uro2025ab").getAsJsonArray("Data").get(0).getAsJsonObject();
        assertFalse(again.get("atualizarDadosContato").getAsBoolean());
        assertEquals("gustavo.reis@valeverde.coop.br", again.get("email").getAsString());
        // The digits entered as 12988776655 come back from the server in formatted form.
        assertEquals("(12) 98877-6655", again.getAsJsonObject("dadosContato").get("celular").getAsString());
    }

    @Test
    public void profileFromTheDashboard() throws Exception {
        Activity main = logIn(VALE_VERDE, "123456", "Unimed@2025");
        AppDriver.page(main, 0).findViewById(R.id.txt_meu_perfil).performClick();
        Activity perfil = AppDriver.nextScreen(main);

        assertEquals("Ana Beatriz Carvalho Souza", AppDriver.text(perfil, R.id.tv_nome));
        assertEquals("Pediatria, Neonatologia", AppDriver.text(perfil, R.id.tv_especialidade));
        assertEquals(VALE_VERDE, AppDriver.text(perfil, R.id.tv_unimed));
        // The registration number and the CRM are separate values, and the profile shows both.
        assertEquals("004821", AppDriver.text(perfil, R.id.tv_matricula));
        assertEquals("123456", AppDriver.text(perfil, R.id.tv_crm));
    }

    @Test
    public void theLgpdTermIsOfferedOnTheDashboardUntilAccepted() throws Exception {
        register("Helena Duarte Campos", "271828", "937.865.797-41", "helena@email.com.br", "Endo2025ab");
        contato(101, "271828", "Endo2025ab", "helena.campos@email.com.br", "");
        FragmentActivity main = (FragmentActivity) logIn(VALE_VERDE, "271828", "Endo2025ab");

        // The term dialog is added under the tag AlertDialog, and the wait lasts until the
        // fragment under that tag is a TermoDialog.
        AppDriver.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("AlertDialog") instanceof TermoDialog);
        DialogFragment termo = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AlertDialog");
        termo.getDialog().findViewById(R.id.button_vamos_la).performClick();
        // Accepting dismisses the dialog, and getDialog returns null once it has gone.
        AppDriver.waitUntil(() -> termo.getDialog() == null);

        JsonObject again = logar(101, "271828", "Endo2025ab").getAsJsonArray("Data").get(0).getAsJsonObject();
        // After acceptance the server reports idTermoLGPD as 0 in the dashboard data.
        assertEquals(0, again.getAsJsonObject("dashboard").get("idTermoLGPD").getAsInt());
    }

    @Test
    public void theTermCanAlsoBeAcceptedFromThePolicyPage() throws Exception {
        register("Otávio Batista Lemos", "173205", "314.278.905-79", "otavio@email.com.br", "Pedia2025");
        contato(202, "173205", "Pedia2025", "otavio.lemos@email.com.br", "");
        FragmentActivity main = (FragmentActivity) logIn(COSTA_NORTE, "173205", "Pedia2025");

        AppDriver.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("AlertDialog") instanceof TermoDialog);
        DialogFragment termo = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AlertDialog");
        termo.getDialog().findViewById(R.id.tv_ver_politica).performClick();
        // Runs the main looper so the policy dialog opened by the tap is attached before the
        // fragments are searched.
        ShadowLooper.idleMainLooper();
        DialogFragment politica = null;
        // The policy dialog is found by its type rather than by a tag; the last TermoWebViewDialog
        // in the list is the one kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof TermoWebViewDialog)
                politica = (DialogFragment) f;
        WebView web = politica.getDialog().findViewById(R.id.web_view);
        AppDriver.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The policy page is requested with the member's registration number as a query parameter.
        assertEquals(TestBackend.server().fileUrl("politica_privacidade.html") + "?matricula=016019", shadowOf(web).getLastLoadedUrl());
        politica.getDialog().findViewById(R.id.button_vamos_la).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(termo.getDialog());
        // Accepting from the policy page closes both dialogs, the term dialog as well as the
        // policy dialog.
        assertNull(politica.getDialog());

        // The acceptance reaches the server after the dialogs close, so the check is polled. A
        // failed request is rethrown as an AssertionError because the lambda cannot throw checked
        // exceptions.
        AppDriver.waitUntil(() -> {
            try {
                return logar(202, "173205", "Pedia2025").getAsJsonArray("Data").get(0).getAsJsonObject()
                        .getAsJsonObject("dashboard").get("idTermoLGPD").getAsInt() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theSurveyAfterAnActionIsAnsweredAndNotAskedAgain() throws Exception {
        register("Igor Nascimento Freitas", "161803", "543.231.948-97", "igor@email.com.br", "Neuro2025");
        contato(202, "161803", "Neuro2025", "igor.freitas@email.com.br", "");
        FragmentActivity main = (FragmentActivity) logIn(COSTA_NORTE, "161803", "Neuro2025");

        // A screen's action logged with exibirPesquisa (as ProducaoActivity's date change does), then back on the dashboard.
        Globals.logEventAnalytics("action_sucess", "action", "Alterou a data", true, (ProgressAppCompatActivity) main);
        // Logging the event with the survey flag set fills Globals.exibePesquisa once its request
        // has completed.
        AppDriver.waitUntil(() -> Globals.exibePesquisa != null);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // Pausing and resuming the dashboard copies a return from another screen, and the survey
        // is shown on that resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ShadowLooper.idleMainLooper();

        Dialog pesquisa = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PesquisaSatisfacao")).getDialog();
        assertEquals("O que você está achando do aplicativo?", ((TextView) pesquisa.findViewById(R.id.tv_titulo)).getText().toString());
        // Five stars, then the positive button, lead to the follow-up question whose title is
        // checked next.
        touchStar(pesquisa.findViewById(R.id.rating_bar), 5);
        pesquisa.findViewById(R.id.button_positivo).performClick();
        assertEquals("Que bom que você gostou!", ((TextView) pesquisa.findViewById(R.id.tv_titulo)).getText().toString());
        // The second positive answer opens the app's store page.
        pesquisa.findViewById(R.id.button_positivo).performClick();

        assertEquals(Uri.parse("market://details?id=br.coop.unimed.cooperado"), AppDriver.started(main).getData());
        // Once answered, the survey endpoint returns Result 0 for this login.
        assertEquals(0, get("Medico/PesquisaSatisfacao", Globals.hashLogin).get("Result").getAsInt());
    }

    @Test
    public void thePrivacyPolicyShowsTheAcceptedTermAndOpensItsPdf() throws Exception {
        Activity main = logIn(VALE_VERDE, "123456", "Unimed@2025");
        AppDriver.tap(AppDriver.page(main, 1).findViewById(R.id.rv_menu), "Política de Privacidade");
        Activity politica = AppDriver.nextScreen(main);

        // The accepted term's version is loaded from the server, so the button is pressed only
        // after the version text ends in 2.0.
        AppDriver.waitUntil(() -> AppDriver.text(politica, R.id.txt_versao).endsWith("2.0"));
        // The write permission is granted before the tap so that the PDF is saved rather than a
        // permission request being raised.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        politica.findViewById(R.id.button_pdf).performClick();

        Intent view = shadowOf(politica).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The PDF is saved in the app's Downloads folder under the file name that ends the
        // Intent's URI.
        File pdf = new File(politica.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), view.getData().getLastPathSegment());
        String content = AppDriver.fileText(pdf);
        assertTrue(content.startsWith("%PDF-1.4"));
        // The parentheses are escaped because PDF text strings escape them, and the file is
        // checked in its raw form.
        assertTrue(content.contains("Aceito por Ana Beatriz Carvalho Souza \\(CRM 123456\\) em 10/03/2025."));
    }

    @Test
    public void aServiceThatNeedsLoginAsksForItThenOpens() throws Exception {
        Activity main = logIn(VALE_VERDE, "123456", "Unimed@2025");
        ((Globals) main.getApplication()).logout(false);

        AppDriver.tap(AppDriver.page(main, 1).findViewById(R.id.rv_menu), "Produção Médica");
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping a service that needs a session first asks whether to log in.
        assertEquals(main.getString(R.string.account_login_necessario), shadowOf(question).getMessage().toString());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent forResult = shadowOf(main).getNextStartedActivityForResult().intent;
        // The login is started for a result and carries the extra tela with the value 1009.
        assertEquals(1009, forResult.getIntExtra("tela", -1));
        Activity login = AppDriver.start(forResult);
        AppDriver.logIn(login, null, "123456", "Unimed@2025");
        // A login started for a result finishes with RESULT_OK instead of opening the dashboard.
        AppDriver.waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Passing that result back to the dashboard by hand is what makes it open the service it
        // was asked for.
        shadowOf(main).receiveResult(forResult, Activity.RESULT_OK, null);
        assertEquals(ProducaoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the rules the jobs rest on ----------------------------------------------------------------------------

    @Test
    public void passwordRulesTickAsTheUserTypesAndRefuseAPasswordOutsideThem() throws Exception {
        Activity main = logIn(VALE_VERDE, "123456", "Unimed@2025");
        AppDriver.page(main, 0).findViewById(R.id.txt_alterar_senha).performClick();
        Activity alterar = AppDriver.nextScreen(main);
        View button = alterar.findViewById(R.id.button_alterar_senha);

        // Eight letters tick cb_minimo and cb_letras_numeros, but cb_sem_especiais stays clear
        // until a digit is present, and the button stays disabled.
        type(alterar, R.id.edt_senha, "abcdefgh");
        type(alterar, R.id.edt_repetir_senha, "abcdefgh");
        assertTrue(checked(alterar, R.id.cb_minimo) && checked(alterar, R.id.cb_letras_numeros));
        assertFalse("a digit is needed", checked(alterar, R.id.cb_sem_especiais));
        assertFalse(button.isEnabled());
        // Replacing one letter with a digit satisfies every box, and the button becomes enabled.
        type(alterar, R.id.edt_senha, "abcdefg1");
        type(alterar, R.id.edt_repetir_senha, "abcdefg1");
        assertTrue(button.isEnabled());
        // Seven digits and a single letter disable the button again, because at least two letters
        // are required.
        type(alterar, R.id.edt_senha, "1234567a");
        type(alterar, R.id.edt_repetir_senha, "1234567a");
        assertFalse("two letters at least", button.isEnabled());
        // Four characters clear cb_minimo, whose minimum is eight.
        type(alterar, R.id.edt_senha, "abc1");
        assertFalse("8 characters at least", checked(alterar, R.id.cb_minimo));

        // Started directly, without going through the blocked screen, to check its own handling of
        // the rules.
        Activity desbloquear = AppDriver.start(new Intent(main, LoginDesbloquearActivity.class));
        type(desbloquear, R.id.edt_senha, "abcd-1234");
        type(desbloquear, R.id.edt_repetir_senha, "abcd-1234");
        assertFalse("no special characters", checked(desbloquear, R.id.cb_sem_especiais));
        // The hyphen clears cb_sem_especiais. Pressing the button anyway shows senha_fora_padrao
        // and starts no screen.
        desbloquear.findViewById(R.id.button_desbloquear).performClick();
        assertEquals(desbloquear.getString(R.string.senha_fora_padrao), AppDriver.text(desbloquear, R.id.tv_erro));
        assertNull(shadowOf(desbloquear).peekNextStartedActivity());
    }

    @Test
    public void passwordsThatDifferAreRefusedBeforeAnyRequest() throws Exception {
        Activity main = logIn(VALE_VERDE, "123456", "Unimed@2025");
        AppDriver.page(main, 0).findViewById(R.id.txt_alterar_senha).performClick();
        Activity alterar = AppDriver.nextScreen(main);
        type(alterar, R.id.edt_senha_atual, "Unimed@2025");
        type(alterar, R.id.edt_senha, "abcdefg1");
        type(alterar, R.id.edt_repetir_senha, "abcdefg2");
        alterar.findViewById(R.id.button_alterar_senha).performClick();
        // The mismatch is reported on the screen before the current password is checked.
        assertEquals(alterar.getString(R.string.senhas_nao_conferem), AppDriver.text(alterar, R.id.tv_erro));

        // With matching new passwords, a wrong current password is reported in its own error
        // field.
        type(alterar, R.id.edt_senha_atual, "Unimed@2024");
        alterar.findViewById(R.id.button_alterar_senha).performClick();
        assertEquals(alterar.getString(R.string.senha_incorreta), AppDriver.text(alterar, R.id.tv_erro_senha_atual));

        Activity desbloquear = AppDriver.start(new Intent(main, LoginDesbloquearActivity.class));
        type(desbloquear, R.id.edt_senha, "abcd1234");
        type(desbloquear, R.id.edt_repetir_senha, "abcd1235");
        desbloquear.findViewById(R.id.button_desbloquear).performClick();
        assertEquals(desbloquear.getString(R.string.senhas_nao_conferem), AppDriver.text(desbloquear, R.id.tv_erro));

        // The token x is enough here because the mismatch is caught on the device before any
        // request is sent.
        Activity reset = AppDriver.nextScreen(openLink("https://app.cooperativa.example/redefinir-senha?token=x&login=123456&cdUnimed=101"));
        type(reset, R.id.edt_nova_senha, "abcd1234");
        type(reset, R.id.edt_confirmacao_senha, "abcd1243");
        reset.findViewById(R.id.button_enviar).performClick();
        assertEquals(reset.getString(R.string.senha_confirmacao_diferente), error(reset, R.id.edt_confirmacao_senha));
        // The two values differ only in letter case and are still refused.
        type(reset, R.id.edt_confirmacao_senha, "ABCD1234");
        reset.findViewById(R.id.button_enviar).performClick();
        assertEquals("letter case counts", reset.getString(R.string.senha_confirmacao_diferente), error(reset, R.id.edt_confirmacao_senha));

        Activity registrar = AppDriver.start(new Intent(main, RegistrarActivity.class));
        type(registrar, R.id.edt_senha, "abcd1234");
        type(registrar, R.id.edt_confirmacao_senha, "abcd12345");
        // Dialogs are counted before the tap because a request would show a progress dialog; the
        // count staying the same shows that nothing was sent.
        int dialogs = ShadowDialog.getShownDialogs().size();
        registrar.findViewById(R.id.button_registrar).performClick();
        assertEquals(registrar.getString(R.string.senha_confirmacao_diferente), error(registrar, R.id.edt_confirmacao_senha));
        type(registrar, R.id.edt_confirmacao_senha, "ABCD1234");
        registrar.findViewById(R.id.button_registrar).performClick();
        assertEquals(registrar.getString(R.string.senha_confirmacao_diferente), error(registrar, R.id.edt_confirmacao_senha));
        assertEquals("no progress, no request", dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() throws Exception {
        Activity login = AppDriver.launch();
        login.findViewById(R.id.button_cadastrar).performClick();
        Activity registrar = AppDriver.nextScreen(login);
        // Counted before the tap so that the check at the end can tell that no progress dialog,
        // and therefore no request, followed the empty form.
        int dialogs = ShadowDialog.getShownDialogs().size();
        registrar.findViewById(R.id.button_registrar).performClick();
        assertEquals(registrar.getString(R.string.insira_numero_crm), error(registrar, R.id.edt_crm));
        assertEquals(registrar.getString(R.string.insira_nome), error(registrar, R.id.edt_nome));
        assertEquals(registrar.getString(R.string.insira_email), error(registrar, R.id.edt_email));
        assertEquals(registrar.getString(R.string.insira_senha), error(registrar, R.id.edt_senha));
        assertEquals("no progress, no request", dialogs, ShadowDialog.getShownDialogs().size());

        // The token x is never sent: the empty new password is caught first.
        Activity reset = AppDriver.nextScreen(openLink("https://app.cooperativa.example/redefinir-senha?token=x&login=123456&cdUnimed=101"));
        dialogs = ShadowDialog.getShownDialogs().size();
        reset.findViewById(R.id.button_enviar).performClick();
        assertEquals(reset.getString(R.string.digite_nova_senha), error(reset, R.id.edt_nova_senha));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        login.findViewById(R.id.esqueceu_senha).performClick();
        Activity recuperar = AppDriver.nextScreen(login);
        recuperar.findViewById(R.id.button_enviar).performClick();
        // The recovery screen checks the cooperative first and reports it in a warning rather than
        // as a field error.
        assertEquals(recuperar.getString(R.string.informe_cooperativa), AppDriver.warning());
    }

    @Test
    public void theServerRefusesAWrongEmailAMemberNotInTheRegisterAndAUsedLink() throws Exception {
        Activity login = AppDriver.launch();
        login.findViewById(R.id.esqueceu_senha).performClick();
        Activity recuperar = AppDriver.nextScreen(login);
        pickCooperative(recuperar, VALE_VERDE);
        type(recuperar, R.id.edt_usuario, "123456");
        type(recuperar, R.id.edt_email, "outra.pessoa@email.com.br");
        recuperar.findViewById(R.id.button_enviar).performClick();
        AppDriver.waitUntil(() -> AppDriver.warning() != null);
        assertEquals("O e-mail informado não é o cadastrado para este usuário.", AppDriver.warning());
        // The server refuses the mismatched address without sending it any e-mail.
        assertNull(TestBackend.server().lastEmail("outra.pessoa@email.com.br"));

        ok();
        login.findViewById(R.id.button_cadastrar).performClick();
        Activity registrar = AppDriver.nextScreen(login);
        type(registrar, R.id.edt_crm, "999999");
        type(registrar, R.id.edt_nome, "Paula Ribeiro");
        type(registrar, R.id.edt_cpf, "18609139034");
        type(registrar, R.id.edt_email, "paula@email.com.br");
        type(registrar, R.id.edt_senha, "abcd1234");
        type(registrar, R.id.edt_confirmacao_senha, "abcd1234");
        registrar.findViewById(R.id.button_registrar).performClick();
        AppDriver.waitUntil(() -> AppDriver.warning() != null);
        // The CPF and CRM pair is not in the cooperatives' register, so the server refuses the
        // account.
        assertEquals("CPF e CRM não constam no cadastro de cooperados. Procure a sua cooperativa.", AppDriver.warning());
        ok();
        // A refused registration leaves the user on the registration screen.
        assertNull("no login screen after a refused registration", shadowOf(registrar).peekNextStartedActivity());

        register("Larissa Moura Pinto", "141421", "757.491.186-06", "larissa@email.com.br", "Reuma2025");
        get("Medico/RecuperarSenha?coopId=101&email=larissa@email.com.br&matricula=141421");
        String link = link("larissa@email.com.br");
        // The same link is used twice; the first use sets Reuma2026 and the second is refused.
        for (String senha : new String[] {"Reuma2026", "Reuma2027"}) {
            Activity reset = AppDriver.nextScreen(openLink(link));
            type(reset, R.id.edt_nova_senha, senha);
            type(reset, R.id.edt_confirmacao_senha, senha);
            reset.findViewById(R.id.button_enviar).performClick();
            // Waits for a warning with text, so an empty warning does not count as the reply.
            AppDriver.waitUntil(() -> AppDriver.warning() != null && !AppDriver.warning().isEmpty());
            if (senha.equals("Reuma2027"))
                assertEquals("Link inválido ou já utilizado. Peça um novo em Esqueci minha senha.", AppDriver.warning());
            ok();
        }
        // The refused second use leaves the first new password in place.
        assertEquals(1, logar(101, "141421", "Reuma2026").get("Result").getAsInt());
    }

    // ---- helpers -----------------------------------------------------------------------------------------------

    /** Logs in from the launcher and returns the dashboard. */
    private static Activity logIn(String cooperativa, String usuario, String senha) throws Exception {
        Activity main = AppDriver.logInAndNext(AppDriver.launch(), cooperativa, usuario, senha);
        // Fails here, instead of deep inside a test, when the login leads somewhere other than the
        // dashboard, such as the contact-data or blocked screen.
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /** Three wrong passwords in a row block the login. */
    private static void block(Activity login, String cooperativa, String usuario) {
        for (int i = 0; i < 3; i++) {
            // The cooperative is picked only on the first attempt. The three wrong passwords are
            // errada0, errada1 and errada2, and each warning is dismissed before the next try.
            AppDriver.logIn(login, i == 0 ? cooperativa : null, usuario, "errada" + i);
            AppDriver.waitUntil(() -> AppDriver.warning() != null);
            ok();
        }
    }

    /** The login screen as the device opens it for a link (the manifest's VIEW filter). */
    private static Activity openLink(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clears the component so that resolveActivity goes through the manifest's intent filters,
        // as the system would for a link.
        view.setComponent(null);
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);
        // Made explicit after the check above so that AppDriver.start can launch it.
        view.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return AppDriver.start(view);
    }

    /** The link of the last e-mail to the address. */
    private static String link(String email) {
        String body = TestBackend.server().lastEmail(email);
        return body.substring(body.indexOf("https://"), body.indexOf(" no seu celular."));
    }

    private static void pickCooperative(Activity activity, String nome) {
        AppDriver.pickCooperativa(activity, nome);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row at the position of the e-mail list and returns the address it shows. */
    private static String tapRow(ListView list, int position) {
        // A null convertView makes the adapter build a new row for the position, independent of
        // the rows the list has laid out.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.card_view).performClick();
        ShadowLooper.idleMainLooper();
        // The list redraws the picked row, which reports it to the screen.
        list.getAdapter().getView(position, null, list);
        // The address is read from the row that was clicked, not from the one the redraw built.
        return AppDriver.text(row, R.id.tv_email);
    }

    /** A finger on the n-th of the five stars. */
    private static void touchStar(View bar, int n) {
        // Sized to 500 by 100 so that each of the five stars is 100 pixels wide. The touch at x =
        // 100n - 50 falls in the middle of star n; for n = 5 that is 450.
        bar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 500, 100);
        long t = SystemClock.uptimeMillis();
        float x = 100 * n - 50;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        // A down and then an up 50 ms later at the same point make a tap the rating bar handles as
        // a choice.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 50, 0));
    }

    /** Taps OK on the warning shown last. */
    private static void ok() {
        // Assumes the latest dialog is the app's warning layout with a warning_ok button. The
        // looper is then run so whatever the button starts has taken place.
        ShadowDialog.getLatestDialog().findViewById(R.id.warning_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity activity, int id, String value) {
        View view = activity.findViewById(id);
        // Reaches the inner EditText of the custom fields. Any other kind of view is cast to
        // CPFEditTextCustom, so an unexpected type fails with a ClassCastException.
        EditText edit = view instanceof EditTextCustom ? ((EditTextCustom) view).getEditText()
                : view instanceof EditText ? (EditText) view : ((br.coop.unimed.cooperado.layout.CPFEditTextCustom) view).getEditText();
        edit.setText(value);
    }

    private static String error(Activity activity, int id) {
        View view = activity.findViewById(id);
        EditText edit = view instanceof EditTextCustom ? ((EditTextCustom) view).getEditText() : (EditText) view;
        // Returns null when the field shows no error, so a missing error fails the assertEquals
        // with null.
        return edit.getError() == null ? null : edit.getError().toString();
    }

    private static boolean checked(Activity activity, int id) {
        return ((android.widget.CheckBox) activity.findViewById(id)).isChecked();
    }

    // The stub server, called as another device would: to make an account or read what a job changed.

    private static void register(String nome, String crm, String cpf, String email, String senha) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("nome", nome);
        body.addProperty("matricula", crm);
        body.addProperty("cpf", cpf);
        body.addProperty("email", email);
        body.addProperty("senha", senha);
        // Result 1 means the server created the account. It will refuse a CPF and CRM pair that is
        // not in the register.
        assertEquals(1, post("Medico/Post", null, body.toString()).get("Result").getAsInt());
    }

    private static void contato(long coopId, String crm, String senha, String pessoal, String corporativo) throws Exception {
        // Logs in first for the hashLogin, which the contact-data request then needs as its bearer
        // token.
        String hash = logar(coopId, crm, senha).getAsJsonArray("Data").get(0).getAsJsonObject().get("hashLogin").getAsString();
        JsonObject body = new JsonObject();
        body.addProperty("emailPessoal", pessoal);
        body.addProperty("emailCorporativo", corporativo);
        body.addProperty("emailPrincipal", 1);
        body.addProperty("celular", "85999887766");
        assertEquals(1, post("Medico/postDadosContato", hash, body.toString()).get("Result").getAsInt());
    }

    private static JsonObject logar(long coopId, String usuario, String senha) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("cpfMatricula", usuario);
        body.addProperty("senha", senha);
        body.addProperty("coopId", coopId);
        // Returns the whole response. Tests read Result as 1 for accepted and 0 for rejected
        // credentials, and read Data for the account's state.
        return post("Medico/Logar", null, body.toString());
    }

    private static JsonObject get(String path) throws Exception {
        return get(path, null);
    }

    private static JsonObject get(String path, String hash) throws Exception {
        return call("GET", path, hash, null);
    }

    private static JsonObject post(String path, String hash, String json) throws Exception {
        return call("POST", path, hash, json);
    }

    private static JsonObject call(String method, String path, String hash, String json) throws Exception {
        // The path is appended to the stub server's main endpoint exactly as given, so any query
        // string has to be part of it.
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.server().mainEndpoint() + path).openConnection();
        c.setRequestMethod(method);
        // The Authorization header is sent only for calls that carry a login hash.
        if (hash != null)
            c.setRequestProperty("Authorization", "Bearer " + hash);
        if (json != null) {
            // Setting doOutput allows a request body; it is done only when there is JSON to send,
            // so a GET stays without a body.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Codes of 400 and above are read from the error stream, so a refusal from the server is
        // still parsed as JSON instead of throwing.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
