/*
 * These tests drive the app from its launch through AppDriver, then check the screen reached, the
 * static Globals fields (mLogin, loggedIn, hashLogin) and the started intents. Those fields are
 * static and shared between tests, so every test first calls AppDriver.newProcess. The cases are:
 * a good login that reaches MainActivity, a form check that sends no request, the server's refusal
 * message, a login from stored credentials at the next launch, the tutorial dialog shown only at
 * the first launch, and a stale session that ends logged out.
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import br.coop.unimed.cooperado.helper.Globals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, resuming the session at a cold start and the first-run tutorial, from the app's start. */
@RunWith(AppHostRunner.class)
public class LoginActivityTest {

    @Before
    public void newProcess() {
        // The session lives in static Globals fields, so each test starts with this call instead
        // of keeping what the previous test left.
        AppDriver.newProcess();
    }

    @Test
    public void memberLogsInWithCooperativeAndCrmAndReachesTheDashboard() throws Exception {
        Activity login = AppDriver.launch();
        // No login has happened yet in this process, so the first screen must be the login form.
        assertTrue(login instanceof LoginActivity);

        // logInAndNext fills the cooperative, CRM and password and returns the next Activity
        // started. Reaching MainActivity means the server accepted the credentials.
        assertTrue(AppDriver.logInAndNext(login, "Unimed Vale Verde", "123456", "Unimed@2025") instanceof MainActivity);
        // The name comes from the first Data entry of the stored login reply, so a successful
        // login must leave Globals.mLogin filled.
        assertEquals("Ana Beatriz Carvalho Souza", Globals.mLogin.Data.get(0).nome);
        // The cooperative picked by name becomes the default, with coopId 101. ServicosParecerTest
        // sends the same number as unimed.
        assertEquals(101, ((Globals) login.getApplication()).getCooperativaDefault().coopId);
    }

    @Test
    public void aMemberWhoLeftTheLoginScreenAndCameBackStillLogsIn() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, AppDriver.launcher()).setup();
        // This is a full leave-and-return cycle, so the login must still work after the restart
        // callbacks have run.
        login.pause().stop().restart().start().resume();
        assertTrue(AppDriver.logInAndNext(login.get(), "Unimed Vale Verde", "123456", "Unimed@2025") instanceof MainActivity);
    }

    @Test
    public void emptyFieldIsRefusedLocallyAndWrongPasswordShowsTheServerMessage() throws Exception {
        Activity login = AppDriver.launch();

        AppDriver.logIn(login, "Unimed Vale Verde", "123456", "");
        // An empty password is caught by the field's own error text. The button stays enabled,
        // which shows that no request was started.
        assertEquals(login.getString(R.string.informe_senha), ((EditText) login.findViewById(R.id.edt_senha)).getError().toString());
        assertTrue("no request is pending", login.findViewById(R.id.button_login).isEnabled());

        // No cooperative is passed here, and the password is wrong. The refusal text comes from
        // the server, not from the form.
        AppDriver.logIn(login, null, "123456", "senha-errada");
        // The server's reply arrives asynchronously, so the test waits for the warning before it
        // compares the text.
        AppDriver.waitUntil(() -> AppDriver.warning() != null);
        assertEquals("Usuário ou senha inválidos.", AppDriver.warning());
        // A refused login must start no Activity and must leave loggedIn false.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(Globals.loggedIn);
    }

    @Test
    public void storedCredentialsAndCooperativeLogInAgainAtTheNextStart() throws Exception {
        Activity first = AppDriver.launch();
        // The member here is identified by a value with dots and a dash, not by the bare CRM
        // digits.
        AppDriver.logIn(first, "Unimed Vale Verde", "111.444.777-35", "Unimed@2025");
        AppDriver.waitUntil(() -> Globals.loggedIn);
        // The first session hash is kept so the test can show later that the second launch got a
        // new one.
        String firstSession = Globals.hashLogin;

        // A new process reads the stored credentials; location was granted in the meantime.
        AppDriver.newProcess();
        ((Globals) first.getApplication()).LoadPrefs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        Activity login = AppDriver.launch();
        // With stored credentials, the login screen goes on to MainActivity by itself, with no tap
        // on the form.
        assertTrue("the form is skipped", AppDriver.next(login) instanceof MainActivity);
        AppDriver.waitUntil(() -> Globals.loggedIn);
        // A different hash proves that a new login reached the server and the old session was not
        // reused.
        assertNotEquals(firstSession, Globals.hashLogin);
    }

    @Test
    public void firstRunShowsTheTutorialPagesFromTheServerOnlyOnce() throws Exception {
        FragmentActivity login = (FragmentActivity) AppDriver.launch();
        // The tutorial is a DialogFragment found by its tag, which must already exist right after
        // the first launch.
        DialogFragment tutorial = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("tutorialFragmento");
        ViewPager pages = tutorial.getDialog().findViewById(R.id.view_pager);
        // The pages come from the server and arrive later, so the test waits until the adapter
        // holds 3.
        AppDriver.waitUntil(() -> pages.getAdapter().getCount() == 3);

        // This second launch has no newProcess before it, so the first-run state carries over and
        // no tutorial is added.
        FragmentActivity again = (FragmentActivity) AppDriver.launch();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("tutorialFragmento"));
    }

    @Test
    public void aStaleSessionAnsweredWithResult99IsLoggedOut() throws Exception {
        // This is a session the stub server does not accept; the test name says the server answers
        // it with result 99.
        Globals.hashLogin = "sessao-vencida";
        Globals.loggedIn = true;

        AppDriver.launch();

        AppDriver.waitUntil(() -> !Globals.loggedIn);
        // Logging out clears the hash to the empty string, not to null.
        assertEquals("", Globals.hashLogin);
    }
}
