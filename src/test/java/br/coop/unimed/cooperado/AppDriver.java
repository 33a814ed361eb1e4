package br.coop.unimed.cooperado;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import br.coop.unimed.cooperado.helper.Globals;

import static org.robolectric.Shadows.shadowOf;

/** What a user and the Android host do with the app in a test: start it, wait for answers, pick, type and tap. */
final class AppDriver {

    private AppDriver() {
    }

    /** A new process has no session in memory; the Application has just read its preferences. */
    static void newProcess() {
        Globals.mLogin = null;
        Globals.hashLogin = "";
        Globals.loggedIn = false;
    }

    /** Starts the Activity of the manifest's MAIN/LAUNCHER filter, as the launcher does. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main thread until the condition holds, while answers come from the stub server. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the app did not get there in time");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The Activity that the given one started last, now running. */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null)
            throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
        return start(intent);
    }

    /** Taps the cooperative field of the login form once the list has come, and returns the picker it opens. */
    static DialogFragment cooperativas(Activity login) {
        FragmentActivity activity = (FragmentActivity) login;
        waitUntil(() -> {
            login.findViewById(R.id.edt_cooperativa).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            return activity.getSupportFragmentManager().findFragmentByTag("FiltrosFragment") != null;
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FiltrosFragment");
    }

    /** Fills the login form: the cooperative from the picker, then CRM or CPF and password, and taps the button. */
    static void logIn(Activity login, String cooperativa, String usuario, String senha) {
        if (cooperativa != null) {
            ListView list = cooperativas(login).getDialog().findViewById(R.id.abstract_filtro_list);
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                if (cooperativa.equals(((TextView) row.findViewById(R.id.descricao)).getText().toString()))
                    row.findViewById(R.id.container_list).performClick();
            }
        }
        ((EditText) login.findViewById(R.id.edt_usuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.edt_senha)).setText(senha);
        login.findViewById(R.id.button_login).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the clickable view that shows the given text, as a finger on that text would. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null)
            throw new AssertionError("nothing shows " + text);
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The message of the warning dialog shown last, or null. */
    static String warning() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.warning_message) == null)
            return null;
        return ((TextView) dialog.findViewById(R.id.warning_message)).getText().toString();
    }
}
