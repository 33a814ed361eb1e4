/*
 * Drives the app's communication screens end to end against the stub server. Each test begins in a
 * new process and reaches its screen through abre. abre logs in, narrows the dashboard menu by
 * search, taps the one remaining service and starts the Intent the menu fired. That Intent is kept
 * in the static field tela, so a test can open the same screen a second time and see what the
 * server now holds. Globals.mLocation is static state shared across tests, so the @After hook
 * empties it. Galeria is registered under MediaStore's authority so that sharing a news item has
 * somewhere to write its image.
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.List;

import br.coop.unimed.cooperado.entity.MapaEntity;
import br.coop.unimed.cooperado.helper.Globals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Events, benefits, news, comments, contacts, a call from the login screen and sending documents, from the app's
 * start against the stub server.
 */
@RunWith(AppHostRunner.class)
public class ComunicacaoTest {

    /** The Intent the menu started for the service last opened. */
    private static Intent tela;

    /**
     * Runs before every test, so each one starts through AppDriver.newProcess rather than from the
     * screens the previous test left behind.
     */
    @Before
    public void newProcess() {
        AppDriver.newProcess();
    }

    /** The location business is static: a later test starts without this one's. */
    @After
    public void semLocalizacao() {
        Globals.mLocation = null;
    }

    @Test
    public void eventsAreListedByStartAndATapShowsTheDetails() throws Exception {
        Activity eventos = abre("Eventos");
        ListView list = eventos.findViewById(R.id.list_evento);
        // The adapter is filled from the server response after the screen opens, so the test polls
        // until all three events are present before it checks their order.
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("Curso de Suporte Básico de Vida", AppDriver.texts(list).get(0));

        AppDriver.tap(list, "Jornada de Pediatria do Vale");
        // The details are shown in the app's warning dialog, which AppDriver.warning reads back as
        // text.
        assertTrue(AppDriver.warning().contains("Dra. Helena Prado"));
    }

    @Test
    public void benefitPhoneOpensTheDialerAndItsAddressTheMap() throws Exception {
        Activity beneficios = abre("Benefícios");
        ExpandableListView list = beneficios.findViewById(R.id.list_beneficio);
        // The expandable list is filled asynchronously, so the test waits for a benefit's group to
        // appear before tapping its child rows.
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("Academia Vida Ativa"));

        // Tapping the phone row has to start ACTION_DIAL, which opens the dialer without placing a
        // call, with the number carried as a tel: URI.
        AppDriver.tap(list, "1239214455");
        Intent dial = shadowOf(beneficios).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1239214455", dial.getDataString());

        AppDriver.tap(list, "Rua Sete de Setembro, 88, Taubaté - SP");
        // getNextStartedActivity removes each Intent as it is read, so this second call returns
        // the map Intent and not the dial Intent again.
        Intent mapa = shadowOf(beneficios).getNextStartedActivity();
        assertEquals(MapaActivity.class.getName(), mapa.getComponent().getClassName());
        // The address reaches MapaActivity inside a serialized MapaEntity under the extra_mapa
        // key, not as a plain string extra.
        assertEquals("Rua Sete de Setembro, 88, Taubaté - SP", ((MapaEntity) mapa.getSerializableExtra("extra_mapa")).endereco);
    }

    @Test
    public void newsAreLikedAndUnlikedAndTheirPdfAttachmentOpens() throws Exception {
        Activity noticias = abre("Notícias");
        RecyclerView list = noticias.findViewById(R.id.rv_noticia);
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("Curtir (1)"));
        assertEquals("Campanha de vacinação contra a gripe", AppDriver.texts(list).get(0));

        // Liking changes the label from Curtir to Curtido and raises the count from 1 to 2. A
        // second tap undoes it, so the label returns to Curtir (1) and the next test sees the same
        // starting count.
        AppDriver.tap(list, "Curtir (1)");
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("Curtido (2)"));
        AppDriver.tap(list, "Curtido (2)");
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("Curtir (1)"));

        AppDriver.tap(list, "Calendario_vacinacao.pdf");
        Intent view = AppDriver.started(noticias);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The attachment has been saved to a local file whose path is the Intent's data. Its
        // content is read back to check that it is a PDF and that it carries a line of the
        // campaign text.
        String pdf = AppDriver.fileText(new File(view.getData().getPath()));
        assertTrue(pdf.startsWith("%PDF-") && pdf.contains("(16/06 a 27/06: demais cooperados e dependentes.)"));
    }

    @Test
    public void newsDetailShowsTheItemAndSharesItAsAnImage() throws Exception {
        Activity noticias = abre("Notícias");
        RecyclerView list = noticias.findViewById(R.id.rv_noticia);
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("Novo sistema de autorizações"));

        AppDriver.tap(list, "Novo sistema de autorizações");
        Activity detalhe = AppDriver.next(noticias);
        assertEquals("28/04/2025", AppDriver.text(detalhe, R.id.txt_data));

        // Registers Galeria under MediaStore's authority so that the app's insert into the gallery
        // returns Galeria.imagem(). The output stream registered next then captures the bytes
        // written to that URI.
        Robolectric.setupContentProvider(Galeria.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream imagem = new ByteArrayOutputStream();
        shadowOf(detalhe.getContentResolver()).registerOutputStream(Galeria.imagem(), imagem);
        shadowOf(detalhe).clickMenuItem(R.id.action_share);
        // Sharing goes through a chooser, so the ACTION_SEND Intent itself is wrapped in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(detalhe).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals(Galeria.imagem(), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // A non-empty stream shows that the detail was actually written out as an image, not only
        // that a URI was passed along.
        assertTrue(imagem.size() > 0);
    }

    @Test
    public void aMemberCommentsAndLaterDeletesOnlyHerOwnComment() throws Exception {
        Activity noticias = abre("Notícias");
        RecyclerView list = noticias.findViewById(R.id.rv_noticia);
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("Comentários (1)"));

        AppDriver.tap(list, "Comentários (1)");
        Activity comentarios = AppDriver.next(noticias);
        ((EditText) comentarios.findViewById(R.id.comentario)).setText("Já agendei a minha dose.");
        // Sending must add the new comment to the list without reopening the screen.
        comentarios.findViewById(R.id.enviar).performClick();
        ListView lista = comentarios.findViewById(R.id.list_comentarios);
        AppDriver.waitUntil(() -> AppDriver.texts(lista).contains("Já agendei a minha dose."));

        // The next visit reads the comments from the server: a long press on someone else's asks nothing.
        Activity again = AppDriver.start(tela);
        RecyclerView list2 = again.findViewById(R.id.rv_noticia);
        AppDriver.waitUntil(() -> AppDriver.texts(list2).contains("Comentários (2)"));
        AppDriver.tap(list2, "Comentários (2)");
        Activity comentarios2 = AppDriver.next(again);
        ListView lista2 = comentarios2.findViewById(R.id.list_comentarios);
        linha(lista2, "Ótima iniciativa!").performLongClick();
        // Getting no dialog at all is the check here: the delete question is offered only for the
        // logged-in member's own comment.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        linha(lista2, "Já agendei a minha dose.").performLongClick();
        // Confirming the question deletes the comment, and the wait passes only once the row has
        // gone from the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(() -> !AppDriver.texts(lista2).contains("Já agendei a minha dose."));
    }

    @Test
    public void contactsAreSortedByDistanceFromTheDevicesLocationAndDialed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission has to be granted and a fix simulated before loadLocation runs;
        // otherwise Globals would have no location to sort the contacts by.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location taubate = AppDriver.location(-23.0264, -45.5553);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(taubate);
        // Emptying the field first makes loadLocation take the simulated fix rather than keep a
        // location already stored.
        Globals.mLocation = null;
        ((Globals) app).loadLocation();

        Activity contatos = abre("Contatos");
        ExpandableListView list = contatos.findViewById(R.id.list_contato);
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("Jacareí"));
        List<String> grupos = AppDriver.texts(list);
        // With a location available, the groups are ordered nearest first from the simulated fix,
        // which is the opposite of the server order checked in the next test.
        assertTrue(grupos.indexOf("Taubaté") < grupos.indexOf("São José dos Campos"));
        assertTrue(grupos.indexOf("São José dos Campos") < grupos.indexOf("Jacareí"));

        // The dial button belongs to a single contact row, so linha first finds the row by its
        // text and the click is sent to the button inside it.
        linha(list, "Unidade Taubaté").findViewById(R.id.button_ligar).performClick();
        assertEquals("tel:1236214100", shadowOf(contatos).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutALocationTheContactsKeepTheServersOrder() throws Exception {
        // Set explicitly so the result does not depend on which test ran earlier in the same JVM.
        Globals.mLocation = null;
        Activity contatos = abre("Contatos");
        ExpandableListView list = contatos.findViewById(R.id.list_contato);
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("Jacareí"));
        List<String> grupos = AppDriver.texts(list);
        // Without a location the groups keep the order the server sent, which is the reverse of
        // the distance order above.
        assertTrue(grupos.indexOf("Jacareí") < grupos.indexOf("São José dos Campos"));
        assertTrue(grupos.indexOf("São José dos Campos") < grupos.indexOf("Taubaté"));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsUploadedAndKeptByTheServer() throws Exception {
        FragmentActivity envio = (FragmentActivity) abre("Envio de Documentos");
        // The camera permission is granted before the tap, so the app goes straight to its camera
        // choice instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        envio.findViewById(R.id.tirar_foto).performClick();
        // Runs pending fragment transactions so that CameraFragment is attached and can be found
        // by its tag on the next line.
        envio.getSupportFragmentManager().executePendingTransactions();
        ((DialogFragment) envio.getSupportFragmentManager().findFragmentByTag("CameraFragment")).getView().findViewById(R.id.rl_tirar_foto).performClick();

        Intent camera = shadowOf(envio).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app writes its picture into the file the app handed it.
        File foto = envio.getExternalFilesDir("EnvioDocumento").listFiles()[0];
        // Twelve bytes, which is the size the upload warning is expected to report.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, 5, 6, (byte) 0xFF, (byte) 0xD9};
        Files.write(foto.toPath(), jpeg);
        // Hands the result back as the camera app would, after the file has already been written.
        shadowOf(envio).receiveResult(camera, Activity.RESULT_OK, null);

        envio.findViewById(R.id.enviar).performClick();
        AppDriver.waitUntil(() -> AppDriver.warning() != null);
        assertTrue(AppDriver.warning(), AppDriver.warning().contains("(12 bytes)"));
        // After a successful upload the local photo is removed, leaving the folder empty.
        assertEquals(0, envio.getExternalFilesDir("EnvioDocumento").listFiles().length);
    }

    @Test
    public void faleConoscoOnTheLoginScreenDialsTheCooperative() throws Exception {
        Activity login = AppDriver.launch();
        login.findViewById(R.id.container_fale_conosco).performClick();

        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is read from the app's own string resource, so the test follows whatever
        // value that resource holds.
        assertEquals("tel:" + login.getString(R.string.numero_fale_conosco), dial.getDataString());
    }

    /** Logs in, searches the menu for the service and taps it; returns the screen it opens. */
    static Activity abre(String servico) throws Exception {
        // Every service is opened as the same member, so tests that change server data have to
        // undo it or accept that it has changed.
        Activity main = AppDriver.logInAndNext(AppDriver.launch(), "Unimed Vale Verde", "123456", "Unimed@2025");
        RecyclerView sections = AppDriver.searchMenu(main, servico);
        // Waits until the search leaves exactly one section and that section is the requested
        // service, so the tap cannot land on a different entry.
        AppDriver.waitUntil(() -> sections.getAdapter().getItemCount() == 1 && AppDriver.texts(sections).contains(servico));
        AppDriver.tap(sections, servico);
        // Stored in tela so that a test can start the same screen again later.
        tela = shadowOf(main).getNextStartedActivity();
        return AppDriver.start(tela);
    }

    /** The row of the list that shows the text. */
    static View linha(ViewGroup list, String text) {
        AppDriver.texts(list);
        // Only the children the list currently holds are scanned, so a row that is not among them
        // ends in the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++)
            if (AppDriver.texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        throw new AssertionError("no row shows " + text);
    }

    /** The device's gallery (MediaStore): it gives the image the app saves before sharing it a place. */
    public static class Galeria extends ContentProvider {
        static Uri imagem() {
            // Every insert answers with this fixed URI. It is also the URI the test registers its
            // output stream on and compares with EXTRA_STREAM.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ignores the values it is given, so any image the app inserts ends up at the same
            // URI.
            return imagem();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one updated row, so an update the app makes after inserting the image counts
            // as done.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // No query returns rows.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as PNG, the same type the share Intent is checked against.
            return "image/png";
        }
    }
}
