package br.coop.unimed.cooperado;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.TestBackend;
import br.coop.unimed.cooperado.entity.PDFEntity;
import br.coop.unimed.cooperado.entity.PushEntity;
import br.coop.unimed.cooperado.fragment.MainFragment;
import br.coop.unimed.cooperado.fragment.MenuFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.layout.EditTextCustom;
import br.coop.unimed.cooperado.layout.ViewPagerAdapter;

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
        return start(launcher());
    }

    /** The Intent of the manifest's MAIN/LAUNCHER filter, as the launcher or a notification tap sends it. */
    static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The launcher's Intent with the push the user taps in the notification. */
    static Intent pushTap(String message, String tag) {
        Intent tap = launcher();
        PushEntity push = new PushEntity();
        push.message = message;
        push.tag = tag;
        tap.putExtra("push", push);
        return tap;
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** A GPS fix at the position, taken now. */
    static Location location(double lat, double lon) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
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

    /** Waits until the Activity starts another one and returns the Intent it started. */
    static Intent started(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Taps the cooperative field of the form once the list has come, and returns the picker it opens. */
    static DialogFragment cooperativas(Activity login) {
        return filtros(login, login.findViewById(R.id.edt_cooperativa));
    }

    /** Taps a filter field (an EditTextCustom's field, or the view) once its list has come, and returns the picker it opens. */
    static DialogFragment filtros(Activity form, View field) {
        FragmentActivity activity = (FragmentActivity) form;
        View edit = field instanceof EditTextCustom ? ((EditTextCustom) field).getEditText() : field;
        waitUntil(() -> {
            edit.performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            return activity.getSupportFragmentManager().findFragmentByTag("FiltrosFragment") != null;
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FiltrosFragment");
    }

    /** Fills the login form: the cooperative from the picker, then CRM or CPF and password, and taps the button. */
    static void logIn(Activity login, String cooperativa, String usuario, String senha) {
        if (cooperativa != null)
            pickCooperativa(login, cooperativa);
        ((EditText) login.findViewById(R.id.edt_usuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.edt_senha)).setText(senha);
        login.findViewById(R.id.button_login).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the cooperative in the picker of the form's cooperative field. */
    static void pickCooperativa(Activity form, String cooperativa) {
        ListView list = cooperativas(form).getDialog().findViewById(R.id.abstract_filtro_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (cooperativa.equals(((TextView) row.findViewById(R.id.descricao)).getText().toString()))
                row.findViewById(R.id.container_list).performClick();
        }
    }

    /** Waits for the next screen the activity starts (past the location permission request) and runs it. */
    static Activity nextScreen(Activity from) throws Exception {
        waitUntil(() -> {
            Intent next;
            while ((next = shadowOf(from).peekNextStartedActivity()) != null && next.getComponent() == null)
                shadowOf(from).getNextStartedActivity();
            return next != null;
        });
        return next(from);
    }

    /** Logs in on the login screen and returns the screen the app starts then, running. */
    static Activity logInAndNext(Activity login, String cooperativa, String usuario, String senha) throws Exception {
        logIn(login, cooperativa, usuario, senha);
        return nextScreen(login);
    }

    /** A new process started from the launcher and logged in: returns the dashboard (MainActivity). */
    static Activity loggedIn(String cooperativa, String usuario, String senha) throws Exception {
        newProcess();
        return logInAndNext(launch(), cooperativa, usuario, senha);
    }

    /** The page of MainActivity's pager at the position (0 the dashboard, 1 the services menu), after a swipe to it. */
    static View page(Activity main, int position) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        return fragment(main, position == 0 ? MainFragment.class : MenuFragment.class);
    }

    /** The view of the activity's fragment of the type, as it shows now. */
    static View fragment(Activity activity, Class<?> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment) && fragment.getView() != null)
                return fragment.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Types the search on the services menu page and waits for the one section it finds; returns the sections. */
    static RecyclerView searchMenu(Activity main, String busca) {
        View page = page(main, 1);
        RecyclerView sections = page.findViewById(R.id.rv_menu);
        ((EditText) page.findViewById(R.id.edt_pesquisa)).setText(busca);
        waitUntil(() -> sections.getAdapter().getItemCount() == 1);
        return sections;
    }

    /** Searches the services menu, taps the entry it finds and returns the screen that opens. */
    static Activity openFromMenu(Activity main, String busca, String entrada) throws Exception {
        tap(searchMenu(main, busca), entrada);
        return next(main);
    }

    /** The fragment view of a ViewPagerAdapter's tab at the position. */
    static View tab(ViewPager pager, int position) {
        return ((ViewPagerAdapter) pager.getAdapter()).getRegisteredFragment(position).getView();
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

    /** Some text view under the root shows exactly the text. */
    static boolean shows(View root, String text) {
        return find(root, text) != null;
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

    /** The text the view of the id shows: an EditTextCustom's field, or a TextView's text. */
    static String text(View root, int id) {
        View view = root.findViewById(id);
        return view instanceof EditTextCustom ? ((EditTextCustom) view).getText() : ((TextView) view).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text at the id in the row of the list at the position, as the adapter makes it. */
    static String text(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** Every visible text the view shows, in screen order, after a layout on a phone-sized screen. */
    static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        ShadowLooper.idleMainLooper();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
        collect(view, all);
        return all;
    }

    private static void collect(View view, List<String> all) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            all.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), all);
    }

    /** Taps the view that opens a number picker, turns the picker to the index and confirms it. */
    static void pick(View button, int index) {
        button.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) picker.findViewById(R.id.custom_picker)).setValue(index);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the date picker of the row, sets the date and confirms it. */
    static void pickDate(Activity activity, int linha, String tag, int ano, int mes, int dia) {
        activity.findViewById(linha).performClick();
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        fm.executePendingTransactions();
        DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
        dialog.updateDate(ano, mes - 1, dia);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The stub server's answer to a GET of the main host, with the app's session. */
    static String server(String caminho) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.server().mainEndpoint() + caminho).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + Globals.hashLogin);
        c.setRequestProperty("X-CoopId", String.valueOf(Globals.getCooperativaID()));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The PDF the stub server makes for the request, asked for with the app's session. */
    static byte[] serverPdf(String caminho) throws Exception {
        return Base64.getDecoder().decode(new Gson().fromJson(server(caminho), PDFEntity.class).Data.file64);
    }

    /** The file's bytes read as ISO-8859-1 text, as a PDF's content is checked. */
    static String fileText(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    /** The message of the warning dialog shown last, or null. */
    static String warning() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.warning_message) == null)
            return null;
        return ((TextView) dialog.findViewById(R.id.warning_message)).getText().toString();
    }
}
