/*
 * A parecer request is created with serviceCriarPedido, then answered with
 * serviceCadastrarRegistro, and its status is read back through listagemPedidosMedicos. Each
 * service callback hands an int to an AtomicInteger through a method reference, and the test waits
 * until that value is no longer 0. So 0 means no reply yet, and -1 is the refusal reported for an
 * unknown member.
 */
package br.coop.unimed.cooperado;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import br.coop.unimed.cooperado.entity.ParecerPedidoEntity;
import br.coop.unimed.cooperado.entity.ParecerRegistroEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The parecer calls (create a request, add an entry, list the member's requests) against the parecer host. */
@RunWith(AppHostRunner.class)
public class ServicosParecerTest {

    @Test
    public void aRequestIsCreatedListedAndAnsweredAndAnUnknownMemberIsRefused() throws Exception {
        // The cast is needed because the service methods take a ProgressAppCompatActivity.
        ProgressAppCompatActivity main = (ProgressAppCompatActivity) AppDriver.loggedIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Globals globals = (Globals) main.getApplication();

        ParecerPedidoEntity.Request pedido = new ParecerPedidoEntity.Request();
        // 101, 123456 and 4821 match the cooperative id, the CRM and the member number of this
        // login.
        pedido.unimed = 101;
        pedido.crm = 123456;
        pedido.matricula = 4821;
        pedido.tituloPedido = "Parecer sobre artroplastia de quadril";
        pedido.especialidadeSolicitada = "Ortopedia e Traumatologia";
        // 0 marks "no reply yet"; a callback that reported 0 would make the wait never end.
        AtomicInteger idPedido = new AtomicInteger(0);
        globals.serviceCriarPedido(main, pedido, idPedido::set);
        AppDriver.waitUntil(() -> idPedido.get() != 0);
        assertTrue(idPedido.get() > 0);
        // A new request is listed with status 1.
        assertEquals(1, status(globals, idPedido.get()));

        ParecerRegistroEntity.Request registro = new ParecerRegistroEntity.Request();
        registro.cdPedido = idPedido.get();
        // The entry comes from the answering side (isSolicitante false), which moves the request
        // to status 2.
        registro.isSolicitante = false;
        registro.descRegistro = "Indicação confirmada; seguir com o procedimento.";
        AtomicInteger idRegistro = new AtomicInteger(0);
        globals.serviceCadastrarRegistro(main, registro, idRegistro::set);
        AppDriver.waitUntil(() -> idRegistro.get() != 0);
        assertTrue(idRegistro.get() > 0);
        assertEquals("answered", 2, status(globals, idPedido.get()));

        // The same request with an unknown matricula must be refused: the callback gets -1, and
        // the server's message is shown.
        pedido.matricula = 999999;
        AtomicInteger recusado = new AtomicInteger(0);
        globals.serviceCriarPedido(main, pedido, recusado::set);
        AppDriver.waitUntil(() -> recusado.get() != 0);
        assertEquals(-1, recusado.get());
        assertEquals("Médico não encontrado na cooperativa.", AppDriver.warning());
    }

    /** statusPedido of the request in the member's list from listagemPedidosMedicos. */
    private static int status(Globals globals, int idPedido) {
        ParecerPedidoEntity.Lista.Request request = new ParecerPedidoEntity.Lista.Request();
        request.unimed = 101;
        request.matricula = 4821;
        AtomicReference<ParecerPedidoEntity.Lista> lista = new AtomicReference<>();
        globals.mSyncService.listagemPedidosMedicos(Globals.hashLogin, request, new Callback<ParecerPedidoEntity.Lista>() {
            @Override
            public void success(ParecerPedidoEntity.Lista entity, Response response) {
                lista.set(entity);
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError(error);
            }
        });
        AppDriver.waitUntil(() -> lista.get() != null);
        for (ParecerPedidoEntity.Lista.Data data : lista.get().data)
            if (data.idPedido == idPedido)
                return data.statusPedido;
        throw new AssertionError("request " + idPedido + " is not listed");
    }
}
