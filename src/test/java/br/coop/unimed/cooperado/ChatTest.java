/*
 * Covers the service channel flows. abre opens the channel screen from the Chat entry. An online
 * channel starts a chat that is driven through the queue, the attendant's greeting, a sent message
 * and the closing rating. An offline channel opens a form that answers with a protocol number. Two
 * tests start at the login screen instead: with no session, the channel screen goes through login
 * before the offline form; and a ChatAdapter row is built directly to check what an opening post
 * shows. @Before gives each test a new process.
 */
package br.coop.unimed.cooperado;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.coop.unimed.cooperado.adapter.ChatAdapter;
import br.coop.unimed.cooperado.entity.ChatEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.layout.EditTextCustom;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static br.coop.unimed.cooperado.ComunicacaoTest.abre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Service channels, then a chat (queue, messages, end with a rating) or an offline message, from the app's start;
 * also the chat of the login screen, which with no session takes an offline message.
 */
@RunWith(AppHostRunner.class)
public class ChatTest {

    @Before
    public void newProcess() {
        AppDriver.newProcess();
    }

    @Test
    public void aChatWaitsInTheQueueThenTakesMessagesAndEndsClosedWithARating() throws Exception {
        Activity canais = abre("Chat");
        ListView list = canais.findViewById(R.id.list_canais_atendimento);
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("Relacionamento com o Cooperado"));
        AppDriver.tap(list, "Relacionamento com o Cooperado");
        // The chat screen is not run by itself: started returns the intent the channel screen
        // issued, and start builds the chat from it. The intent is kept to pass the result back
        // later.
        Intent iniciar = AppDriver.started(canais);
        Activity chat = AppDriver.start(iniciar);

        // First in line: the position shows and nothing can be typed until the attendant takes the chat.
        assertEquals("Você é o 1º da fila. Aguarde, em breve você será atendido.", AppDriver.text(chat, R.id.text_posicao_atendimento));
        EditText texto = chat.findViewById(R.id.message_send_text);
        // While the chat waits in the queue the input stays disabled; it is enabled once the
        // attendant's greeting has arrived.
        assertFalse(texto.isEnabled());
        ListView mensagens = chat.findViewById(R.id.message_list);
        AppDriver.waitUntil(() -> AppDriver.texts(mensagens).contains("Olá! Sou a Marina, do Relacionamento. Em que posso ajudar?"));
        assertEquals(View.GONE, chat.findViewById(R.id.card_posicao_atendimento).getVisibility());
        assertTrue(texto.isEnabled());

        texto.setText("Preciso da segunda via do informe.");
        chat.findViewById(R.id.message_send_button).performClick();
        // Waiting for the send button to be enabled again lets the send finish before the message
        // list is checked.
        AppDriver.waitUntil(() -> chat.findViewById(R.id.message_send_button).isEnabled());
        assertTrue(AppDriver.texts(mensagens).contains("Preciso da segunda via do informe."));

        // Leaving asks first; the channel screen then opens the rating.
        chat.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric does not hand a finished activity's result to its caller, so the chat's
        // result code and intent are passed to the channel screen by hand. The channel screen then
        // starts the rating screen.
        shadowOf(canais).receiveResult(iniciar, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
        Activity encerrar = AppDriver.next(canais);
        ((RatingBar) encerrar.findViewById(R.id.rating_bar)).setRating(4);
        encerrar.findViewById(R.id.enviar).performClick();
        AppDriver.waitUntil(encerrar::isFinishing);

        // The ended chat stays closed: reading it answers Result 2.
        ChatEntity[] lido = new ChatEntity[1];
        ((Globals) chat.getApplication()).mSyncService.chat(Globals.hashLogin, iniciar.getLongExtra("idAtendimento", 0), 0, new Callback<ChatEntity>() {
            @Override
            public void success(ChatEntity chatEntity, Response response) {
                lido[0] = chatEntity;
            }

            @Override
            public void failure(RetrofitError error) {
                // Rethrowing makes a failed read raise an error instead of leaving lido empty.
                throw error;
            }
        });
        AppDriver.waitUntil(() -> lido[0] != null);
        assertEquals(2, lido[0].Result);
    }

    @Test
    public void anOfflineChannelTakesAMessageWithAProtocol() throws Exception {
        Activity canais = abre("Chat");
        ListView list = canais.findViewById(R.id.list_canais_atendimento);
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("Faturamento"));
        AppDriver.tap(list, "Faturamento");
        Activity offline = AppDriver.next(canais);

        assertEquals("Ana Beatriz Carvalho Souza", AppDriver.text(offline, R.id.edt_nome));
        ((EditTextCustom) offline.findViewById(R.id.edt_contato)).setText("(12) 99123-4567");
        ((EditTextCustom) offline.findViewById(R.id.edt_solicitacao)).setText("Glosa");
        ((EditTextCustom) offline.findViewById(R.id.edt_mensagem)).setText("Guia 123 glosada em abril.");
        offline.findViewById(R.id.enviar).performClick();
        AppDriver.waitUntil(() -> AppDriver.warning() != null);
        assertTrue(AppDriver.warning(), AppDriver.warning().startsWith("Mensagem enviada. Protocolo nº "));
    }

    @Test
    public void fromTheLoginScreenWithNoSessionTheChatTakesAnOfflineMessage() throws Exception {
        Activity login = AppDriver.launch();
        login.findViewById(R.id.container_chat).performClick();
        Activity canais = AppDriver.next(login);
        Intent[] aberta = new Intent[1];
        // Because offline removes intents from the queue as it reads them, the assignment inside
        // the condition keeps the one it found.
        AppDriver.waitUntil(() -> (aberta[0] = offline(canais)) != null);
        Activity offline = AppDriver.start(aberta[0]);

        ((EditTextCustom) offline.findViewById(R.id.edt_nome)).setText("Maria Lopes");
        ((EditTextCustom) offline.findViewById(R.id.edt_contato)).setText("maria.lopes@email.com.br");
        ((EditTextCustom) offline.findViewById(R.id.edt_solicitacao)).setText("Cadastro");
        ((EditTextCustom) offline.findViewById(R.id.edt_mensagem)).setText("Como me torno cooperada?");
        offline.findViewById(R.id.enviar).performClick();
        AppDriver.waitUntil(() -> AppDriver.warning() != null);
        assertTrue(AppDriver.warning(), AppDriver.warning().startsWith("Mensagem enviada. Protocolo nº "));
    }

    @Test
    public void anOpeningPostShowsItsTextDateAndTime() throws Exception {
        Activity login = AppDriver.launch();
        List<ChatEntity.Data> posts = new ArrayList<>();
        posts.add(new ChatEntity.Data("17/12/2026", "09:30", "Atendimento iniciado.", true));
        // A bare FrameLayout serves as the parent, and the adapter is built outside any chat
        // screen with null as its third argument.
        View linha = new ChatAdapter(login, posts, null).getView(0, null, new FrameLayout(login));
        assertEquals(Arrays.asList("Atendimento iniciado.", "17/12/2026", "09:30"), AppDriver.texts(linha));
    }

    /** The offline message screen, once the channel screen has started it (it first sends a user with no session to login). */
    private static Intent offline(Activity canais) {
        // Each call to getNextStartedActivity removes the intent it returns. The loop drains the
        // queue past the login screen started first, and returns null if the offline screen has
        // not started yet.
        for (Intent it = shadowOf(canais).getNextStartedActivity(); it != null; it = shadowOf(canais).getNextStartedActivity())
            if (ChatOfflineActivity.class.getName().equals(it.getComponent().getClassName()))
                return it;
        return null;
    }
}
