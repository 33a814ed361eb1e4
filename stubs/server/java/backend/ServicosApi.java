// Stand-in for the app's backend (which cannot be had here): the endpoints of the notifications, push, services shown as a form, web page or link, and the parecer host's calls.
// JSON field names are the app's entity field names; its data is the "servicosApp" section of stubs/server/data.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.Normalizer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static backend.ApiRequest.str;

final class ServicosApi {

    /** The "servicosApp" section of the data file. */
    static final class Dados {
        /** Address of each service shown as a web page, a PDF or an outside link (formularioDefault 2 or 3). */
        List<Link> links = new ArrayList<>();
        /** Cities (IBGE codes) the plain form offers. */
        List<Cidade> cidades = new ArrayList<>();
        /** Medical opinion requests on the parecer host; ids of new ones follow the highest. */
        List<Pedido> pedidos = new ArrayList<>();
    }

    static final class Link {
        int servicoId;
        /** "/files/x" for a file of this server; a "?matricula=" with the member's is added to pages. */
        String url;
        String mimeType;
    }

    static final class Cidade {
        String codigoIBGE;
        String nome;
        String uf;
    }

    static final class Pedido {
        int idPedido;
        long unimed;
        int matricula;
        String tituloPedido;
        String especialidadeSolicitada;
        /** 1 waiting for an answer, 2 answered. */
        int statusPedido;
        /** dd/MM/yyyy */
        String dataSolicitacao;
        String ultimaDataStatus;
        List<Registro> registros = new ArrayList<>();
    }

    static final class Registro {
        int idRegistro;
        boolean isSolicitante;
        String descRegistro;
        List<String> anexos = new ArrayList<>();
    }

    private final Store store;
    private final List<JsonObject> formularios = new ArrayList<>();

    ServicosApi(Store store) {
        this.store = store;
    }

    void routes(StubServer server) {
        server.route(StubServer.Host.MAIN, "POST", "/Medico/PostNotificacaoLida", StubServer.Access.SESSION, req -> marcarNotificacao(req, true));
        server.route(StubServer.Host.MAIN, "POST", "/Medico/PostNotificacaoNaoLida", StubServer.Access.SESSION, req -> marcarNotificacao(req, false));
        server.route(StubServer.Host.MAIN, "GET", "/URLExterna/URLExternaServico", StubServer.Access.SESSION, this::urlExterna);
        server.route(StubServer.Host.MAIN, "GET", "/Beneficiario/CidadesIBGE", StubServer.Access.SESSION, this::cidadesIBGE);
        server.route(StubServer.Host.MAIN, "POST", "/Beneficiario/PostFormularioSemIntegracao", StubServer.Access.SESSION, this::formularioSemIntegracao);
        // The parecer host gets no Authorization header: the body names the cooperative and the member.
        server.route(StubServer.Host.PARECER, "POST", "/pedido/cadastrarPedido", StubServer.Access.PUBLIC, this::cadastrarPedido);
        server.route(StubServer.Host.PARECER, "POST", "/pedido/listagemPedidosMedicos", StubServer.Access.PUBLIC, this::listagemPedidos);
        server.route(StubServer.Host.PARECER, "POST", "/registro/cadastrarRegistro", StubServer.Access.PUBLIC, this::cadastrarRegistro);
    }

    /** POST /Medico/PostNotificacaoLida and /PostNotificacaoNaoLida, body {hashLogin, alertaId}: the next list shows the change. */
    JsonObject marcarNotificacao(ApiRequest req, boolean lido) throws IOException {
        long alertaId = num(req.jsonBody(), "alertaId");
        synchronized (store) {
            for (Model.Notificacao n : req.session.membro.notificacoes)
                if (n.alertaId == alertaId) {
                    n.lido = lido;
                    return Envelope.ok((JsonElement) null, lido ? "Notificação marcada como lida." : "Notificação marcada como não lida.");
                }
        }
        return Envelope.erro("Notificação não encontrada.");
    }

    /** GET /URLExterna/URLExternaServico?servicoId=N -> URLExternaEntity: the address of a service the member's cooperative offers. */
    JsonObject urlExterna(ApiRequest req) {
        Integer servicoId = req.queryInt("servicoId");
        if (servicoId == null) return Envelope.erro("Informe o serviço (servicoId).");
        Link link = null;
        for (Link l : store.data.servicosApp.links)
            if (l.servicoId == servicoId) link = l;
        if (link == null || !oferece(req, servicoId)) return Envelope.erro("Serviço sem endereço cadastrado para a sua cooperativa.");

        String url = link.url;
        if (url.startsWith(StubServer.FILES_PREFIX)) url = req.fileUrl(url.substring(StubServer.FILES_PREFIX.length()));
        if (link.mimeType.startsWith("text/html")) url += "?matricula=" + req.session.membro.matricula;
        JsonObject d = new JsonObject();
        d.addProperty("url", url);
        d.addProperty("mimeType", link.mimeType);
        return Envelope.ok(d, "");
    }

    /** GET /Beneficiario/CidadesIBGE?cidade=text -> CidadeIBGEEntity: the cities whose name contains the text, by name. */
    JsonObject cidadesIBGE(ApiRequest req) {
        String filtro = semAcento(req.query("cidade") == null ? "" : req.query("cidade").trim());
        JsonArray data = new JsonArray();
        store.data.servicosApp.cidades.stream().filter(c -> semAcento(c.nome).contains(filtro))
                .sorted((a, b) -> a.nome.compareTo(b.nome)).forEach(c -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("codigoIBGE", c.codigoIBGE);
                    o.addProperty("nome", c.nome);
                    o.addProperty("uf", c.uf);
                    data.add(o);
                });
        if (data.isEmpty()) return Envelope.erro("Nenhuma cidade encontrada.");
        return Envelope.ok(data, "");
    }

    /**
     * POST /Beneficiario/PostFormularioSemIntegracao, body {cidadeIBGE, telefone, mensagem, servicoId} ->
     * PostResponseStringEntity whose Data is the request's protocol number.
     */
    JsonObject formularioSemIntegracao(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        String cidade = str(b, "cidadeIBGE");
        String telefone = Formats.onlyDigits(str(b, "telefone"));
        String mensagem = str(b, "mensagem");
        String servico = str(b, "servicoId");
        if (store.data.servicosApp.cidades.stream().noneMatch(c -> c.codigoIBGE.equals(cidade))) return Envelope.erro("Cidade não encontrada.");
        if (telefone.length() < 10 || telefone.length() > 11) return Envelope.erro("Telefone inválido.");
        if (mensagem == null || mensagem.isBlank()) return Envelope.erro("Escreva a sua mensagem.");
        if (servico != null) {
            int id = (int) num(b, "servicoId");
            Model.Servico s = store.servico(id);
            if (s == null || s.formularioDefault != 1 || !oferece(req, id)) return Envelope.erro("Serviço não disponível como formulário.");
        }
        synchronized (formularios) {
            b.addProperty("pessoaId", req.session.membro.pessoaId);
            formularios.add(b);
            String protocolo = String.format(Locale.ROOT, "%d%06d", LocalDate.now(Formats.DEFAULT_ZONE).getYear(), formularios.size());
            return Envelope.ok(protocolo, "Solicitação enviada com sucesso. Protocolo " + protocolo + ".");
        }
    }

    /** POST /parecer/pedido/cadastrarPedido, body ParecerPedidoEntity.Request -> {status, Message, idEntidade}. */
    JsonObject cadastrarPedido(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        long unimed = num(b, "unimed");
        int matricula = (int) num(b, "matricula");
        String titulo = str(b, "tituloPedido");
        String especialidade = str(b, "especialidadeSolicitada");
        if (membro(unimed, matricula) == null) return parecer(0, "Médico não encontrado na cooperativa.", 0);
        if (titulo == null || titulo.isBlank() || especialidade == null || especialidade.isBlank())
            return parecer(0, "Informe o título e a especialidade do pedido.", 0);
        synchronized (store) {
            Pedido p = new Pedido();
            List<Pedido> pedidos = store.data.servicosApp.pedidos;
            p.idPedido = pedidos.stream().mapToInt(x -> x.idPedido).max().orElse(0) + 1;
            p.unimed = unimed;
            p.matricula = matricula;
            p.tituloPedido = titulo.trim();
            p.especialidadeSolicitada = especialidade.trim();
            p.statusPedido = 1;
            p.dataSolicitacao = hoje();
            p.ultimaDataStatus = p.dataSolicitacao;
            pedidos.add(p);
            return parecer(1, "Pedido cadastrado com sucesso.", p.idPedido);
        }
    }

    /** POST /parecer/pedido/listagemPedidosMedicos, body {unimed, matricula} -> ParecerPedidoEntity.Lista, newest first. */
    JsonObject listagemPedidos(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        long unimed = num(b, "unimed");
        int matricula = (int) num(b, "matricula");
        JsonObject o = new JsonObject();
        if (membro(unimed, matricula) == null) {
            o.addProperty("status", 0);
            o.addProperty("message", "Médico não encontrado na cooperativa.");
            return o;
        }
        JsonArray data = new JsonArray();
        synchronized (store) {
            for (int i = store.data.servicosApp.pedidos.size() - 1; i >= 0; i--) {
                Pedido p = store.data.servicosApp.pedidos.get(i);
                if (p.unimed != unimed || p.matricula != matricula) continue;
                JsonObject d = new JsonObject();
                d.addProperty("idPedido", p.idPedido);
                d.addProperty("tituloPedido", p.tituloPedido);
                d.addProperty("dataSolicitacao", p.dataSolicitacao);
                d.addProperty("especialidadeSolicitada", p.especialidadeSolicitada);
                d.addProperty("statusPedido", p.statusPedido);
                d.addProperty("ultimaDataStatus", p.ultimaDataStatus);
                data.add(d);
            }
        }
        o.addProperty("status", 1);
        o.addProperty("message", data.isEmpty() ? "Nenhum pedido encontrado." : "");
        o.add("data", data);
        return o;
    }

    /**
     * POST /parecer/registro/cadastrarRegistro, body ParecerRegistroEntity.Request: adds an entry to the request; an entry
     * by the one who gives the opinion (isSolicitante false) marks the request answered.
     */
    JsonObject cadastrarRegistro(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        int cdPedido = (int) num(b, "cdPedido");
        String desc = str(b, "descRegistro");
        if (desc == null || desc.isBlank()) return parecer(0, "Descreva o registro.", 0);
        synchronized (store) {
            for (Pedido p : store.data.servicosApp.pedidos)
                if (p.idPedido == cdPedido) {
                    Registro r = new Registro();
                    r.idRegistro = p.idPedido * 100 + p.registros.size() + 1;
                    r.isSolicitante = b.has("isSolicitante") && b.get("isSolicitante").getAsBoolean();
                    r.descRegistro = desc.trim();
                    if (b.has("arr_anexo") && b.get("arr_anexo").isJsonArray())
                        for (JsonElement a : b.getAsJsonArray("arr_anexo")) r.anexos.add(a.getAsString());
                    p.registros.add(r);
                    if (!r.isSolicitante) p.statusPedido = 2;
                    p.ultimaDataStatus = hoje();
                    return parecer(1, "Registro cadastrado com sucesso.", r.idRegistro);
                }
        }
        return parecer(0, "Pedido não encontrado.", 0);
    }

    // ---- helpers -----------------------------------------------------------------------------------------------

    /** True when the session member's cooperative has the service in its menu. */
    private boolean oferece(ApiRequest req, int servicoId) {
        return store.cooperativa(req.session.membro.coopId).servicosMenu.contains(servicoId);
    }

    private Model.Membro membro(long coopId, int matricula) {
        for (Model.Membro m : store.data.membros)
            if (m.coopId == coopId && m.matricula != null && !Formats.onlyDigits(m.matricula).isEmpty()
                    && Integer.parseInt(Formats.onlyDigits(m.matricula)) == matricula) return m;
        return null;
    }

    private static JsonObject parecer(int status, String message, int idEntidade) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("Message", message);
        o.addProperty("idEntidade", idEntidade);
        return o;
    }

    private static String hoje() {
        return Formats.data(LocalDate.now(Formats.DEFAULT_ZONE).toString());
    }

    private static String semAcento(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static long num(JsonObject o, String name) {
        try {
            JsonElement e = o.get(name);
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (NumberFormatException | UnsupportedOperationException e) {
            throw new ApiRequest.BadRequest("Requisição inválida: " + name + " deve ser um número.");
        }
    }
}
