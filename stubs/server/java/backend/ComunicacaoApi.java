// Stand-in for the app's backend (which cannot be had here): the endpoints of the events, benefits, news, contacts, chat and document upload.
// JSON field names are the app's entity field names; its data is the "comunicacao" section of stubs/server/data.json.
// Likes, comments, chats, offline messages and uploaded documents are kept in memory while the server runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static backend.ApiRequest.str;

final class ComunicacaoApi {

    /** The "comunicacao" section of the data file. Each entry belongs to the cooperative coopId. */
    static final class Dados {
        List<Evento> eventos = new ArrayList<>();
        List<Beneficio> beneficios = new ArrayList<>();
        List<Noticia> noticias = new ArrayList<>();
        List<Contatos> contatos = new ArrayList<>();
        List<Canal> canais = new ArrayList<>();
    }

    static final class Evento {
        int id;
        long coopId;
        String nome, local, descricao, palestrante;
        /** yyyy-MM-ddTHH:mm */
        String inicio, fim;
        /** File names under stubs/server/files. */
        List<String> imagens = new ArrayList<>();
    }

    static final class Beneficio {
        String id;
        long coopId;
        String nome, descricao, telefone, endereco;
    }

    static final class Noticia {
        long noticiaId;
        long coopId;
        /** yyyy-MM-dd */
        String data;
        String titulo;
        /** HTML body. */
        String descricao;
        List<Arquivo> arquivos = new ArrayList<>();
        List<Curtida> curtidas = new ArrayList<>();
        List<Comentario> comentarios = new ArrayList<>();
    }

    /** An attachment: a file under stubs/server/files, or (with linhas) a PDF the server writes from these lines. */
    static final class Arquivo {
        int arquivoId;
        String nome, contentType, arquivo;
        List<String> linhas;
    }

    static final class Curtida {
        long pessoaId;
        /** dd/MM/yyyy HH:mm */
        String data;
    }

    static final class Comentario {
        long comentarioId, pessoaId;
        /** dd/MM/yyyy HH:mm */
        String data;
        String texto;
    }

    /** The cooperative's contacts: its main phone and its offices by city. */
    static final class Contatos {
        long coopId;
        String telefone;
        List<Cidade> cidades = new ArrayList<>();
    }

    static final class Cidade {
        String cidade;
        List<Contato> contatos = new ArrayList<>();
    }

    static final class Contato {
        String setor, endereco, telefones, horarios, lat, lon;
    }

    /** A service channel. fila is how many members are ahead of one who starts a chat. */
    static final class Canal {
        long canalId, coopId;
        String nome, periodo, atendente, saudacao;
        boolean online;
        int fila;
    }

    /** A chat: in the queue while posicaoFila > 0, then open until the member ends it with a rating. */
    private static final class Atendimento {
        long id, pessoaId;
        Canal canal;
        int posicaoFila;
        boolean encerrado;
        int avaliacao;
        String comentario;
        final List<JsonObject> posts = new ArrayList<>();
    }

    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    private static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("HH:mm");
    private static final List<String> TIPOS_DOCUMENTO = List.of("jpg", "jpeg", "png", "pdf");

    private final Store store;
    private final Dados dados;
    private final Map<Long, Atendimento> atendimentos = new ConcurrentHashMap<>();
    /** Offline messages and uploaded documents share one protocol sequence. */
    private final List<JsonObject> mensagensOffline = new ArrayList<>();
    private final Map<Long, List<byte[]>> documentos = new ConcurrentHashMap<>();
    private long sequencia = 1000;

    ComunicacaoApi(Store store) {
        this.store = store;
        this.dados = store.data.comunicacao;
    }

    void routes(StubServer server) {
        server.route(StubServer.Host.MAIN, "GET", "/Medico/Eventos", StubServer.Access.SESSION, this::eventos);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/Evento", StubServer.Access.SESSION, this::evento);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/Beneficios", StubServer.Access.SESSION, this::beneficios);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/Noticias", StubServer.Access.SESSION, this::noticias);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/Noticia", StubServer.Access.SESSION, this::noticia);
        // The app downloads attachments with a plain GET that carries no session.
        server.route(StubServer.Host.MAIN, "GET", "/Medico/NoticiaAnexo", StubServer.Access.PUBLIC, this::anexo);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/CurtirNoticia", StubServer.Access.SESSION, this::curtir);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/DescurtirNoticia", StubServer.Access.SESSION, this::descurtir);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/ComentarNoticia", StubServer.Access.SESSION, this::comentar);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/DeleteComentarioNoticia", StubServer.Access.SESSION, this::deleteComentario);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/Contato", StubServer.Access.SESSION, this::contatos);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/CanaisAtendimento", StubServer.Access.SESSION, this::canais);
        // From the login screen the app asks for a chat (channel 0) and posts an offline message with no session.
        server.route(StubServer.Host.MAIN, "GET", "/Medico/IniciarChat", StubServer.Access.OPTIONAL, this::iniciarChat);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/Chat", StubServer.Access.SESSION, this::chat);
        server.route(StubServer.Host.MAIN, "POST", "/Medico/PostMessageChat", StubServer.Access.SESSION, this::postMessageChat);
        server.route(StubServer.Host.MAIN, "POST", "/Medico/EncerrarChat", StubServer.Access.SESSION, this::encerrarChat);
        server.route(StubServer.Host.MAIN, "POST", "/Medico/PostMessageChatOffline", StubServer.Access.OPTIONAL, this::chatOffline);
        server.route(StubServer.Host.MAIN, "POST", "/Medico/PostDocumento", StubServer.Access.SESSION, this::postDocumento);
    }

    // ---- events ------------------------------------------------------------------------------------------------

    /** GET /Medico/Eventos?dtInicio=dd/MM/yyyy -> EventoEntity.Enventos: the cooperative's events not ended before that day, by start. */
    JsonObject eventos(ApiRequest req) {
        String dtInicio = req.query("dtInicio");
        LocalDate desde;
        try {
            desde = dtInicio == null || dtInicio.isBlank() ? null : LocalDate.parse(dtInicio.trim(), DATA);
        } catch (DateTimeParseException e) {
            return Envelope.erro("Data inválida (dtInicio): use dd/MM/aaaa.");
        }
        List<Evento> lista = new ArrayList<>();
        for (Evento e : dados.eventos)
            if (e.coopId == coop(req) && (desde == null || !LocalDateTime.parse(e.fim).toLocalDate().isBefore(desde))) lista.add(e);
        lista.sort(Comparator.comparing(e -> e.inicio));
        JsonArray data = new JsonArray();
        for (Evento e : lista) data.add(evento(req, e));
        return Envelope.ok(data, lista.isEmpty() ? "Nenhum evento programado." : "");
    }

    /** GET /Medico/Evento?eventoId=N -> EventoEntity.Envento. */
    JsonObject evento(ApiRequest req) {
        Integer id = req.queryInt("eventoId");
        for (Evento e : dados.eventos)
            if (id != null && e.id == id && e.coopId == coop(req)) return Envelope.ok(evento(req, e), "");
        return Envelope.erro("Evento não encontrado.");
    }

    private static JsonObject evento(ApiRequest req, Evento e) {
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.addProperty("nome", e.nome);
        o.addProperty("local", e.local);
        o.addProperty("descricao", e.descricao);
        o.addProperty("palestrante", e.palestrante);
        o.addProperty("dataInicioEvento", LocalDateTime.parse(e.inicio).format(DATA_HORA));
        o.addProperty("dataFimEvento", LocalDateTime.parse(e.fim).format(DATA_HORA));
        JsonArray imagens = new JsonArray();
        for (int i = 0; i < e.imagens.size(); i++) {
            JsonObject img = new JsonObject();
            img.addProperty("id", i + 1);
            img.addProperty("nome", e.imagens.get(i));
            img.addProperty("imagem", req.fileUrl(e.imagens.get(i)));
            imagens.add(img);
        }
        o.add("listaImagens", imagens);
        return o;
    }

    // ---- benefits ----------------------------------------------------------------------------------------------

    /** GET /Medico/Beneficios -> BeneficioEntity: the cooperative's benefits, in data order. */
    JsonObject beneficios(ApiRequest req) {
        JsonArray data = new JsonArray();
        for (Beneficio b : dados.beneficios) {
            if (b.coopId != coop(req)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("nome", b.nome);
            o.addProperty("descricao", b.descricao);
            o.addProperty("telefone", b.telefone);
            o.addProperty("endereco", b.endereco);
            data.add(o);
        }
        return Envelope.ok(data, data.isEmpty() ? "Nenhum benefício disponível para a sua cooperativa." : "");
    }

    // ---- news --------------------------------------------------------------------------------------------------

    /** GET /Medico/Noticias -> NoticiaEntity.Noticias: the cooperative's news, newest first, with likes and comments. */
    synchronized JsonObject noticias(ApiRequest req) {
        List<Noticia> lista = new ArrayList<>();
        for (Noticia n : dados.noticias)
            if (n.coopId == coop(req)) lista.add(n);
        lista.sort(Comparator.comparing((Noticia n) -> n.data).reversed());
        JsonArray data = new JsonArray();
        for (Noticia n : lista) data.add(noticia(req, n));
        return Envelope.ok(data, lista.isEmpty() ? "Nenhuma notícia publicada." : "");
    }

    /** GET /Medico/Noticia?noticiaId=N -> NoticiaEntity.Noticia. */
    synchronized JsonObject noticia(ApiRequest req) {
        Noticia n = noticia(req, req.query("noticiaId"));
        return n == null ? Envelope.erro("Notícia não encontrada.") : Envelope.ok(noticia(req, n), "");
    }

    /** GET /Medico/NoticiaAnexo?arquivoId=N -> {nome, file64}: the attachment, a PDF written from its lines. */
    synchronized JsonObject anexo(ApiRequest req) {
        Integer id = req.queryInt("arquivoId");
        for (Noticia n : dados.noticias)
            for (Arquivo a : n.arquivos)
                if (id != null && a.arquivoId == id && a.linhas != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("nome", a.nome);
                    o.addProperty("file64", Base64.getEncoder().encodeToString(pdf(n.titulo, a.linhas)));
                    return Envelope.ok(o, "");
                }
        return Envelope.erro("Anexo não encontrado.");
    }

    /** GET /Medico/CurtirNoticia?noticiaId=N: the member likes the news once. */
    synchronized JsonObject curtir(ApiRequest req) {
        Noticia n = noticia(req, req.query("noticiaId"));
        if (n == null) return Envelope.erro("Notícia não encontrada.");
        long pessoaId = req.session.membro.pessoaId;
        for (Curtida c : n.curtidas)
            if (c.pessoaId == pessoaId) return Envelope.erro("Você já curtiu esta notícia.");
        Curtida c = new Curtida();
        c.pessoaId = pessoaId;
        c.data = agora(req).format(DATA_HORA);
        n.curtidas.add(c);
        return Envelope.ok(new JsonArray(), "Notícia curtida.");
    }

    /** GET /Medico/DescurtirNoticia?noticiaId=N: removes the member's like. */
    synchronized JsonObject descurtir(ApiRequest req) {
        Noticia n = noticia(req, req.query("noticiaId"));
        if (n == null) return Envelope.erro("Notícia não encontrada.");
        long pessoaId = req.session.membro.pessoaId;
        if (!n.curtidas.removeIf(c -> c.pessoaId == pessoaId)) return Envelope.erro("Você ainda não curtiu esta notícia.");
        return Envelope.ok(new JsonArray(), "Curtida removida.");
    }

    /** GET /Medico/ComentarNoticia?noticiaId=N&descricao=text: adds the member's comment. */
    synchronized JsonObject comentar(ApiRequest req) {
        Noticia n = noticia(req, req.query("noticiaId"));
        if (n == null) return Envelope.erro("Notícia não encontrada.");
        String texto = req.query("descricao");
        if (texto == null || texto.isBlank()) return Envelope.erro("Escreva um comentário.");
        long max = 0;
        for (Noticia x : dados.noticias)
            for (Comentario c : x.comentarios) max = Math.max(max, c.comentarioId);
        Comentario c = new Comentario();
        c.comentarioId = max + 1;
        c.pessoaId = req.session.membro.pessoaId;
        c.data = agora(req).format(DATA_HORA);
        c.texto = texto.trim();
        n.comentarios.add(0, c);
        JsonArray data = new JsonArray();
        data.add(String.valueOf(c.comentarioId));
        return Envelope.ok(data, "Comentário publicado.");
    }

    /** GET /Medico/DeleteComentarioNoticia?comentarioId=N: deletes one of the member's own comments. */
    synchronized JsonObject deleteComentario(ApiRequest req) {
        Integer id = req.queryInt("comentarioId");
        for (Noticia n : dados.noticias)
            for (Comentario c : n.comentarios)
                if (id != null && c.comentarioId == id && n.coopId == coop(req)) {
                    if (c.pessoaId != req.session.membro.pessoaId) return Envelope.erro("Você só pode excluir os seus comentários.");
                    n.comentarios.remove(c);
                    return Envelope.ok(new JsonArray(), "Comentário excluído.");
                }
        return Envelope.erro("Comentário não encontrado.");
    }

    private Noticia noticia(ApiRequest req, String id) {
        for (Noticia n : dados.noticias)
            if (String.valueOf(n.noticiaId).equals(id) && n.coopId == coop(req)) return n;
        return null;
    }

    private JsonObject noticia(ApiRequest req, Noticia n) {
        JsonObject o = new JsonObject();
        o.addProperty("noticiaId", n.noticiaId);
        o.addProperty("dtNoticia", LocalDate.parse(n.data).format(DATA));
        o.addProperty("titulo", n.titulo);
        o.addProperty("descricao", n.descricao);
        JsonArray arquivos = new JsonArray();
        for (Arquivo a : n.arquivos) {
            JsonObject x = new JsonObject();
            x.addProperty("arquivoId", a.arquivoId);
            x.addProperty("nomeOriginal", a.nome);
            x.addProperty("contentType", a.contentType);
            x.addProperty("url", a.linhas != null ? req.baseUrl() + StubServer.Host.MAIN.prefix + "/Medico/NoticiaAnexo?arquivoId=" + a.arquivoId : req.fileUrl(a.arquivo));
            arquivos.add(x);
        }
        o.add("arquivos", arquivos);
        JsonArray curtidas = new JsonArray();
        for (Curtida c : n.curtidas) {
            JsonObject x = new JsonObject();
            x.addProperty("nome", nome(c.pessoaId));
            x.addProperty("pessoaId", c.pessoaId);
            x.addProperty("dtCurtida", c.data);
            curtidas.add(x);
        }
        o.add("curtidas", curtidas);
        JsonArray comentarios = new JsonArray();
        for (Comentario c : n.comentarios) {
            JsonObject x = new JsonObject();
            x.addProperty("comentarioId", c.comentarioId);
            x.addProperty("pessoaId", c.pessoaId);
            x.addProperty("nome", nome(c.pessoaId));
            x.addProperty("dtComentario", c.data);
            x.addProperty("comentario", c.texto);
            comentarios.add(x);
        }
        o.add("comentarios", comentarios);
        return o;
    }

    // ---- contacts ----------------------------------------------------------------------------------------------

    /** GET /Medico/Contato?cidade=X -> ContatoEntity: the offices by city (one city when given); Message is the main phone. */
    JsonObject contatos(ApiRequest req) {
        String cidade = req.query("cidade");
        for (Contatos cs : dados.contatos) {
            if (cs.coopId != coop(req)) continue;
            JsonArray data = new JsonArray();
            for (Cidade c : cs.cidades) {
                if (cidade != null && !cidade.isBlank() && !c.cidade.equalsIgnoreCase(cidade.trim())) continue;
                JsonArray lista = new JsonArray();
                for (Contato x : c.contatos) {
                    JsonObject o = new JsonObject();
                    o.addProperty("SETOR", x.setor);
                    o.addProperty("ENDERECO", x.endereco);
                    o.addProperty("TELEFONES", x.telefones);
                    o.addProperty("HORARIOS", x.horarios);
                    o.addProperty("COORDENADAS", x.lat == null ? "" : x.lat + "," + x.lon);
                    o.addProperty("latitude", x.lat);
                    o.addProperty("longitude", x.lon);
                    lista.add(o);
                }
                JsonObject g = new JsonObject();
                g.addProperty("CIDADE", c.cidade);
                g.add("CONTATOS", lista);
                data.add(g);
            }
            if (data.isEmpty()) return Envelope.erro("Nenhum contato encontrado em " + cidade + ".");
            return Envelope.ok(data, cs.telefone);
        }
        return Envelope.erro("Contatos indisponíveis para a sua cooperativa.");
    }

    // ---- chat --------------------------------------------------------------------------------------------------

    /** GET /Medico/CanaisAtendimento -> CanaisAtendimentoEntity: the cooperative's channels. */
    JsonObject canais(ApiRequest req) {
        JsonArray data = new JsonArray();
        for (Canal c : dados.canais) {
            if (c.coopId != coop(req)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("canalId", c.canalId);
            o.addProperty("nomeCanal", c.nome);
            o.addProperty("periodoAtendimento", c.periodo);
            o.addProperty("online", c.online);
            data.add(o);
        }
        return data.isEmpty() ? Envelope.erro("Nenhum canal de atendimento disponível.") : Envelope.ok(data, "");
    }

    /**
     * GET /Medico/IniciarChat?canalId=N -> IniciarChatEntity. Starts the member's chat on an online channel behind the
     * channel's queue, or returns the open one; each later call finds the queue one place shorter, and at the front the
     * attendant greets. With no session, or an offline or unknown channel, Data.online is false (offline message).
     */
    synchronized JsonObject iniciarChat(ApiRequest req) {
        Integer canalId = req.queryInt("canalId");
        Canal canal = null;
        for (Canal c : dados.canais)
            if (canalId != null && c.canalId == canalId && c.coopId == coop(req)) canal = c;
        JsonObject data = new JsonObject();
        if (req.session == null || canal == null || !canal.online) {
            data.addProperty("atendimentoId", 0);
            data.addProperty("posicaoFila", 0);
            data.addProperty("online", false);
            return Envelope.ok(data, "Atendimento indisponível no momento. Deixe a sua mensagem.");
        }
        Atendimento a = null;
        for (Atendimento x : atendimentos.values())
            if (!x.encerrado && x.canal == canal && x.pessoaId == req.session.membro.pessoaId) a = x;
        if (a == null) {
            a = new Atendimento();
            a.id = ++sequencia;
            a.pessoaId = req.session.membro.pessoaId;
            a.canal = canal;
            a.posicaoFila = canal.fila + 1;
            atendimentos.put(a.id, a);
        }
        if (a.posicaoFila > 0 && --a.posicaoFila == 0) a.posts.add(post(req, a, canal.saudacao, true));
        data.addProperty("atendimentoId", a.id);
        data.addProperty("posicaoFila", a.posicaoFila);
        data.addProperty("online", true);
        return Envelope.ok(data, a.posicaoFila > 0 ? "Você é o " + a.posicaoFila + "º da fila. Aguarde, em breve você será atendido."
                : "Você está sendo atendido por " + canal.atendente + ".");
    }

    /** GET /Medico/Chat?atendimentoId=N&postId=M -> ChatEntity: the posts after M; Result 2 once the chat has ended. */
    synchronized JsonObject chat(ApiRequest req) {
        Atendimento a = atendimento(req, req.query("atendimentoId"));
        if (a == null) return Envelope.erro("Atendimento não encontrado.");
        long postId = req.queryInt("postId") == null ? 0 : req.queryInt("postId");
        JsonArray data = new JsonArray();
        for (JsonObject p : a.posts)
            if (p.get("postId").getAsLong() > postId) data.add(p.deepCopy());
        if (a.encerrado) return withData(Envelope.result(2, "Este atendimento foi encerrado."), data);
        return Envelope.ok(data, "");
    }

    /** POST /Medico/PostMessageChat {atendimentoId, msg} -> ChatEntity with every post of the chat. */
    synchronized JsonObject postMessageChat(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        Atendimento a = atendimento(req, str(b, "atendimentoId"));
        if (a == null) return Envelope.erro("Atendimento não encontrado.");
        if (a.encerrado) return Envelope.erro("Este atendimento foi encerrado.");
        if (a.posicaoFila > 0) return Envelope.erro("Aguarde a sua vez na fila.");
        String msg = str(b, "msg");
        if (msg == null || msg.isBlank()) return Envelope.erro("Digite uma mensagem.");
        a.posts.add(post(req, a, msg.trim(), false));
        JsonArray data = new JsonArray();
        for (JsonObject p : a.posts) data.add(p.deepCopy());
        return Envelope.ok(data, "");
    }

    /** POST /Medico/EncerrarChat {atendimentoId, avaliacao 1-5, comentario}: ends the chat with the member's rating. */
    synchronized JsonObject encerrarChat(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        Atendimento a = atendimento(req, str(b, "atendimentoId"));
        if (a == null) return Envelope.erro("Atendimento não encontrado.");
        if (a.encerrado) return Envelope.erro("Este atendimento já foi encerrado.");
        int avaliacao;
        try {
            avaliacao = Integer.parseInt(String.valueOf(str(b, "avaliacao")).trim());
        } catch (NumberFormatException e) {
            avaliacao = 0;
        }
        if (avaliacao < 1 || avaliacao > 5) return Envelope.erro("Avalie o atendimento com 1 a 5 estrelas.");
        a.encerrado = true;
        a.avaliacao = avaliacao;
        a.comentario = str(b, "comentario");
        return Envelope.ok(new JsonArray(), "Atendimento encerrado. Obrigado pela avaliação.");
    }

    /**
     * POST /Medico/PostMessageChatOffline {canalId, tipoSolicitacao, msg, nome, contato} -> PostChatOfflineRespEntity.
     * Channel 0 is the general contact the login screen uses, with no session and maybe no cooperative picked yet.
     */
    synchronized JsonObject chatOffline(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        long coopId = req.session != null ? req.session.membro.coopId : req.headerLong("X-CoopId", 0);
        long canalId = b.has("canalId") ? b.get("canalId").getAsLong() : 0;
        boolean canalValido = canalId == 0;
        for (Canal c : dados.canais)
            if (c.canalId == canalId && c.coopId == coopId) canalValido = true;
        if (!canalValido) return Envelope.erro("Canal de atendimento não encontrado.");
        for (String campo : new String[] {"nome", "contato", "tipoSolicitacao", "msg"})
            if (str(b, campo) == null || str(b, campo).isBlank()) return Envelope.erro("Preencha todos os campos (" + campo + ").");
        JsonObject m = b.deepCopy();
        m.remove("hashLogin");
        m.addProperty("protocolo", ++sequencia);
        mensagensOffline.add(m);
        JsonObject data = new JsonObject();
        data.addProperty("atendimentoId", sequencia);
        data.addProperty("posicaoFila", 0);
        data.addProperty("online", false);
        data.addProperty("canalId", canalId);
        return Envelope.ok(data, "Mensagem enviada. Protocolo nº " + sequencia + ". Responderemos pelo contato informado.");
    }

    private Atendimento atendimento(ApiRequest req, String id) {
        try {
            Atendimento a = id == null ? null : atendimentos.get(Long.parseLong(id.trim()));
            return a != null && a.pessoaId == req.session.membro.pessoaId ? a : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JsonObject post(ApiRequest req, Atendimento a, String msg, boolean atendente) {
        ZonedDateTime agora = agora(req);
        JsonObject p = new JsonObject();
        p.addProperty("postId", a.posts.size() + 1);
        p.addProperty("data", agora.format(DATA));
        p.addProperty("hora", agora.format(HORA));
        p.addProperty("msg", msg);
        p.addProperty("atendente", atendente);
        p.addProperty("nome", atendente ? a.canal.atendente : nome(a.pessoaId));
        // Always false: the app's ChatAdapter never looks up the views of an opening-message row.
        p.addProperty("msgInicial", false);
        return p;
    }

    private static JsonObject withData(JsonObject envelope, JsonElement data) {
        envelope.add("Data", data);
        return envelope;
    }

    // ---- documents ---------------------------------------------------------------------------------------------

    /** POST /Medico/PostDocumento {tipoDocumento, fileStr64}: keeps the member's document and answers with its protocol. */
    synchronized JsonObject postDocumento(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        String tipo = str(b, "tipoDocumento");
        if (tipo == null || !TIPOS_DOCUMENTO.contains(tipo.toLowerCase())) return Envelope.erro("Envie imagens (JPG, PNG) ou documentos PDF.");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(String.valueOf(str(b, "fileStr64")));
        } catch (IllegalArgumentException e) {
            return Envelope.erro("Arquivo inválido.");
        }
        if (bytes.length == 0) return Envelope.erro("Arquivo vazio.");
        List<byte[]> lista = documentos.computeIfAbsent(req.session.membro.pessoaId, k -> new ArrayList<>());
        lista.add(bytes);
        JsonArray data = new JsonArray();
        data.add(String.valueOf(++sequencia));
        return Envelope.ok(data, "Documento recebido: protocolo nº " + sequencia + " (" + bytes.length + " bytes). Você enviou " + lista.size() + " documento(s).");
    }

    // ---- helpers -----------------------------------------------------------------------------------------------

    private static long coop(ApiRequest req) {
        return req.session != null ? req.session.membro.coopId : req.headerLong("X-CoopId", 0);
    }

    private String nome(long pessoaId) {
        for (Model.Membro m : store.data.membros)
            if (m.pessoaId == pessoaId) return m.nome;
        return "";
    }

    private static ZonedDateTime agora(ApiRequest req) {
        return ZonedDateTime.now(Formats.zona(req.header("X-FusoHorarioId")));
    }

    /** A one-page PDF (Helvetica, Latin-1 text) with the title and the lines. */
    static byte[] pdf(String titulo, List<String> linhas) {
        StringBuilder texto = new StringBuilder("BT /F1 16 Tf 50 790 Td (").append(escape(titulo)).append(") Tj /F1 11 Tf");
        for (String l : linhas) texto.append(" 0 -20 Td (").append(escape(l)).append(") Tj");
        texto.append(" ET");
        byte[] stream = texto.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objetos = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
            "<< /Length " + stream.length + " >>\nstream\n" + new String(stream, StandardCharsets.ISO_8859_1) + "\nendstream"
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objetos.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objetos.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objetos[i] + "\nendobj\n");
        }
        int inicioXref = out.size();
        write(out, xref + "trailer\n<< /Size " + (objetos.length + 1) + " /Root 1 0 R >>\nstartxref\n" + inicioXref + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
