/*
 * Runs the three-page registration update form against the server. @Before logs in from a new
 * process and builds the main activity, and each test opens the form through the menu search with
 * openForm. next taps a page's button and waits for the pager to move, while tapNext only taps, so
 * a test can see a page hold. The CEP helpers wait for the progress wheel after typing, because
 * the lookup's answer fills the address page. chooseAttachment drives the attachment chooser and
 * returns the intent the form starts, and the test hands that intent back with receiveResult.
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.layout.EditTextCustomAtualizacao;
import br.coop.unimed.cooperado.layout.ProgressWheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The registration update form (1019), its page flow, required fields, CEP lookup and attachments. */
@RunWith(AppHostRunner.class)
public class CadastroAtualizacaoTest {

    /**
     * Kept as a controller so openForm can pause and stop the menu screen, and the first test can
     * restart and resume it to see the notice.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void logIn() throws Exception {
        AppDriver.newProcess();
        // Cleared before login so the document test can tell that its own submission set the flag.
        Globals.atualizacao_cadastral = false;
        Activity login = AppDriver.launch();
        AppDriver.logIn(login, "Unimed Vale Verde", "123456", "Unimed@2025");
        // MainActivity is built from the intent the login screen started, then taken through
        // create, start and resume by setup.
        main = Robolectric.buildActivity(MainActivity.class, AppDriver.started(login)).setup();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void formFromTheMenuIsPostedAndTheMenuShowsTheServerNotice() throws Exception {
        FormularioDinamicoNewActivity form = openForm();
        ((EditTextCustomAtualizacao) field(form, 0, 1)).setText("ana.beatriz@consultorio.med.br");
        next(form, 0);
        cep(form, "12245000", "250");
        next(form, 1);
        // This pins that the address page let the form through to the attachments page once both
        // CEP and number were filled.
        assertEquals(2, form.mViewPager.getCurrentItem());

        // The camera writes the photo to the FileProvider URI the app hands it.
        Application app = form.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A capture activity with a default-category filter is registered, so the image-capture
        // intent resolves in the package manager.
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        Intent shot = chooseAttachment(form, R.id.cl_tirar_foto);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must belong to the app's own FileProvider authority.
        assertEquals(form.getString(R.string.authorities_file_provider), out.getAuthority());
        // The app has already created the photo file before starting the camera. Writing bytes
        // into each file in the pictures folder does what the camera would do.
        for (File f : form.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles())
            Files.write(f.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        shadowOf(form).receiveResult(shot, Activity.RESULT_OK, null);
        // The attachment row shows the photo file's name, which begins with JPEG_.
        assertTrue(AppDriver.text(page(form, 2), R.id.txt_nome_arquivo).startsWith("JPEG_"));

        tapNext(form, 2);
        AppDriver.waitUntil(form::isFinishing);

        // Back on the menu page, the notice carries the server's message.
        main.restart().resume();
        ShadowLooper.idleMainLooper();
        TextView notice = main.get().findViewById(R.id.snackbar_masage);
        assertTrue(notice.isShown());
        assertTrue(notice.getText().toString().startsWith("Recebemos a sua atualização cadastral"));

        // The next load shows what was posted.
        FormularioDinamicoNewActivity again = openForm();
        assertEquals("ana.beatriz@consultorio.med.br", ((EditTextCustomAtualizacao) field(again, 0, 1)).getDados());
        // The saved CEP is looked up again when the page opens, so the state field is polled until
        // that answer has filled it.
        AppDriver.waitUntil(() -> "SP".equals(AppDriver.text(page(again, 1), R.id.edit_uf)));
        // The CEP comes back masked: 12245000 shows as 12245-000.
        assertEquals("12245-000", AppDriver.text(page(again, 1), R.id.edit_texto));
    }

    @Test
    public void requiredAndInvalidFieldsHoldThePageAndBackStepsThenAsksBeforeLeaving() throws Exception {
        FormularioDinamicoNewActivity form = openForm();
        EditTextCustomAtualizacao email = (EditTextCustomAtualizacao) field(form, 0, 1);

        email.setText("");
        tapNext(form, 0);
        assertEquals(0, form.mViewPager.getCurrentItem());
        // The dialog is found by the tag AlertDialog; the leave confirmation further down uses the
        // same tag.
        DialogFragment ok = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("AlertDialog");
        assertEquals(form.getString(R.string.preencha_campos_sinalizados_vermelho),
                ((TextView) ok.getDialog().findViewById(R.id.tv_mensagem)).getText().toString());
        ok.dismiss();

        email.setText("ana.souza@");
        tapNext(form, 0);
        assertEquals(0, form.mViewPager.getCurrentItem());
        // An invalid address holds the page with an inline message instead of the dialog. shows
        // searches the page for a visible TextView with exactly that text.
        assertTrue(shows(page(form, 0), form.getString(R.string.email_invalido)));

        email.setText("ana.souza@valeverde.coop.br");
        next(form, 0);
        assertEquals("Passo 2 de 3", AppDriver.text(form, R.id.tv_numero_passo));
        // A CEP found, but no number: the page holds too.
        cep(form, "12245000", "");
        tapNext(form, 1);
        assertEquals(1, form.mViewPager.getCurrentItem());

        // On a later page, back moves the pager one page back instead of leaving the form.
        form.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(0, form.mViewPager.getCurrentItem());
        assertEquals("Passo 1 de 3", AppDriver.text(form, R.id.tv_numero_passo));

        // On the first page, back does not finish the form. It asks first, and only the yes button
        // finishes it.
        form.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(form.isFinishing());
        DialogFragment sair = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("AlertDialog");
        AppDriver.tap(sair.getDialog().getWindow().getDecorView(), form.getString(R.string.sim));
        assertTrue(form.isFinishing());
    }

    @Test
    public void cepOfEightDigitsIsLookedUpAndAnUnknownOneShowsTheServerMessage() throws Exception {
        FormularioDinamicoNewActivity form = openForm();
        next(form, 0);
        View endereco = page(form, 1);
        EditText cep = endereco.findViewById(R.id.edit_texto);

        cep.setText("1224");
        // The CEP field masks the text as it is typed: four digits give "1224 - " followed by
        // spaces for the missing digits.
        assertEquals("1224 -   ", cep.getText().toString());

        cep("99999999", form);
        assertEquals("99999-999", cep.getText().toString());
        // An unknown CEP leaves the street empty and shows the server's message on the page.
        assertTrue(shows(endereco, "CEP não encontrado."));
        assertEquals("", AppDriver.text(endereco, R.id.edit_rua));

        cep("60160230", form);
        assertEquals("Fortaleza", AppDriver.text(endereco, R.id.edit_municipio));
        assertEquals("Rua Silva Paulet", AppDriver.text(endereco, R.id.edit_rua));

        endereco.findViewById(R.id.tv_nao_sabe_cep).performClick();
        // The "don't know my CEP" link starts a view intent for a CEP search page.
        Intent correios = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, correios.getAction());
        assertTrue(correios.getDataString().contains("correios"));
    }

    @Test
    public void documentPickerCopiesTheChosenDocumentIntoTheForm() throws Exception {
        FormularioDinamicoNewActivity form = openForm();
        next(form, 0);
        cep(form, "12243260", "12");
        next(form, 1);
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent pick = chooseAttachment(form, R.id.cl_selecionar_arquivo);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // The document chosen is offered through the app's FileProvider, as a documents app offers its own.
        File doc = new File(form.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "comprovante.pdf");
        // The documents folder may not exist yet in the test's files directory, so it is created
        // first.
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        // Getting the URI through the app's own FileProvider lets the form read the document
        // through a content URI, as it would from a documents app.
        Uri uri = FileProvider.getUriForFile(form, form.getString(R.string.authorities_file_provider), doc);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        TextView nome = page(form, 2).findViewById(R.id.txt_nome_arquivo);
        // The document is copied into the form after the result arrives, so the file name is
        // polled for.
        AppDriver.waitUntil(() -> "comprovante.pdf".equals(nome.getText().toString()));
        tapNext(form, 2);
        AppDriver.waitUntil(form::isFinishing);
        // The flag was cleared in logIn, so true here comes from this form's submission.
        assertTrue(Globals.atualizacao_cadastral);
    }

    // ---- helpers -----------------------------------------------------------------------------------------------

    /** Menu page, search, tap the entry: the form opens on its first page once the server answered, saved CEP included. */
    private FormularioDinamicoNewActivity openForm() throws Exception {
        MainActivity activity = main.get();
        AppDriver.tap(AppDriver.searchMenu(activity, "Atualiz"), "Atualização Cadastral");
        // The menu screen is paused and stopped as Android would do when the form covers it.
        main.pause().stop();
        FormularioDinamicoNewActivity form = (FormularioDinamicoNewActivity) AppDriver.next(activity);
        // Waits for all three pages and for the address fragment, because page(form, 1) is read
        // right after this.
        AppDriver.waitUntil(() -> form.mPagerAdapter.getCount() == 3 && form.mPagerAdapter.getRegisteredFragment(1) != null);
        // A saved CEP is looked up as its page opens; its answer would overwrite a CEP typed before it came.
        ProgressWheel wheel = form.findViewById(R.id.progress_wheel);
        AppDriver.waitUntil(() -> !wheel.isSpinning());
        return form;
    }

    private static View page(FormularioDinamicoNewActivity form, int position) {
        // The fragment and its view are used without checks, so page is only called for pages that
        // already exist.
        return form.mPagerAdapter.getRegisteredFragment(position).getView();
    }

    private static View field(FormularioDinamicoNewActivity form, int position, int index) {
        // index counts the container's children in layout order; in these tests field(form, 0, 1)
        // is the email field.
        return ((ViewGroup) page(form, position).findViewById(R.id.container_fields)).getChildAt(index);
    }

    private static void tapNext(FormularioDinamicoNewActivity form, int position) {
        page(form, position).findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void next(FormularioDinamicoNewActivity form, int position) {
        tapNext(form, position);
        // Waits until the pager is one page past position, then runs pending fragment transactions
        // so the new page's view exists before it is read.
        AppDriver.waitUntil(() -> form.mViewPager.getCurrentItem() == position + 1);
        form.getSupportFragmentManager().executePendingTransactions();
    }

    /** Types the CEP and the number once the server has answered. */
    private static void cep(FormularioDinamicoNewActivity form, String cep, String numero) {
        cep(cep, form);
        ((EditText) page(form, 1).findViewById(R.id.edit_numero)).setText(numero);
    }

    /**
     * Shares its name with the three-argument helper and differs only in argument order. It types
     * the CEP and returns once the wheel has stopped, that is, once the lookup has ended.
     */
    private static void cep(String cep, FormularioDinamicoNewActivity form) {
        ((EditText) page(form, 1).findViewById(R.id.edit_texto)).setText(cep);
        ProgressWheel wheel = form.findViewById(R.id.progress_wheel);
        AppDriver.waitUntil(() -> !wheel.isSpinning());
    }

    /** Taps the attachment field and the given option of the chooser; returns the Intent the app starts. */
    private static Intent chooseAttachment(FormularioDinamicoNewActivity form, int option) {
        page(form, 2).findViewById(R.id.img_anexo).performClick();
        ShadowLooper.idleMainLooper();
        // The chooser is a DialogFragment tagged CameraFragment, and its options are views inside
        // its dialog.
        DialogFragment chooser = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("CameraFragment");
        chooser.getDialog().findViewById(option).performClick();
        ShadowLooper.idleMainLooper();
        // The option starts an intent and no real activity. The intent is taken from the shadow's
        // queue, and the test fails if no intent was started.
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static boolean shows(View view, String text) {
        // Searches depth-first. A TextView matches only if it is shown and its text is exactly
        // equal. Otherwise each child of a ViewGroup is searched in turn, and the first match
        // returns true.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
