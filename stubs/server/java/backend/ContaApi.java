// Stand-in for the app's backend (which cannot be had here): the endpoints of the account jobs (register, password recovery and changes, blocked login, contact data, LGPD term, satisfaction survey, privacy policy).
// JSON field names are the app's entity field names; its data is the "conta" section of stubs/server/data.json.
// What requests change (passwords, blocks, contact data, accounts, term acceptances, survey answers) is kept in memory:
// on the member (Model.Membro) where the login answer reads it, else in this section.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static backend.ApiRequest.str;

final class ContaApi {

    /** The "conta" section of the data file. */
    static final class Dados {
        /** Wrong passwords in a row that block a login. */
        int tentativasBloqueio = 3;
        /** Address of the reset link sent by e-mail; LoginActivity's VIEW filter opens it. */
        String linkRedefinicao;
        /** The cooperatives' register of members who have no app account yet; registering needs an entry. */
        List<Cooperado> cooperados = new ArrayList<>();
        /** LGPD terms; the one in force for a cooperative is its highest termoId. */
        List<Termo> termosLGPD = new ArrayList<>();
        List<Aceite> aceitesLGPD = new ArrayList<>();
        /** The survey in force (PesquisaSatisfacaoEntity.Get.Data: pesquisaId and secoes). */
        JsonObject pesquisa;
        List<Resposta> respostasPesquisa = new ArrayList<>();

        // state of the running server, not in the file
        transient Map<Long, Integer> falhas = new ConcurrentHashMap<>();
        transient Map<String, Token> tokens = new ConcurrentHashMap<>();
        /** E-mails sent: {to, body}. */
        transient List<String[]> emails = new CopyOnWriteArrayList<>();
    }

    static final class Cooperado {
        long pessoaId;
        long coopId;
        String nome;
        String tratamento;
        String crm;
        String cpf;
        String matricula;
        List<String> especialidades = new ArrayList<>();
    }

    static final class Termo {
        int termoId;
        long coopId;
        String versao;
        String titulo;
        /** yyyy-MM-dd */
        String publicacao;
        List<String> texto = new ArrayList<>();
    }

    static final class Aceite {
        long pessoaId;
        int termoId;
        /** yyyy-MM-dd */
        String data;
    }

    static final class Resposta {
        long pessoaId;
        int pesquisaId;
        int nota;
        String comentario;
        boolean cancelado;
        boolean registrouLoja;
    }

    private record Token(long pessoaId, long coopId, String login) {
    }

    static final String MSG_LINK_INVALIDO = "Link inválido ou já utilizado. Peça um novo em Esqueci minha senha.";
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;
    private final Dados d;

    ContaApi(Store store) {
        this.store = store;
        this.d = store.data.conta;
        // Requests add to these while others read them.
        d.aceitesLGPD = new CopyOnWriteArrayList<>(d.aceitesLGPD);
        d.respostasPesquisa = new CopyOnWriteArrayList<>(d.respostasPesquisa);
    }

    void routes(StubServer server) {
        server.route(StubServer.Host.MAIN, "POST", "/Medico/Post", StubServer.Access.PUBLIC, this::registrar);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/RecuperarSenha", StubServer.Access.PUBLIC, this::recuperarSenha);
        // The app sends the e-mailed token as Bearer; it is no session hash, so the body's token is read.
        server.route(StubServer.Host.MAIN, "POST", "/Medico/ResetarSenha", StubServer.Access.PUBLIC, this::resetarSenha);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/getemailsrecuperarsenha", StubServer.Access.PUBLIC, this::emailsRecuperarSenha);
        server.route(StubServer.Host.MAIN, "POST", "/Medico/postRecuperarSenha", StubServer.Access.SESSION, this::postRecuperarSenha);
        server.route(StubServer.Host.MAIN, "POST", "/Medico/postDesbloquearUsuario", StubServer.Access.SESSION, this::desbloquear);
        server.route(StubServer.Host.MAIN, "POST", "/Medico/AlterarSenha", StubServer.Access.SESSION, this::alterarSenha);
        server.route(StubServer.Host.MAIN, "POST", "/Medico/postDadosContato", StubServer.Access.SESSION, this::dadosContato);
        server.route(StubServer.Host.PUSH, "GET", "/Medico/AceitarTermoLGPD", StubServer.Access.SESSION, this::aceitarTermo);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/TermoLGPDAceito", StubServer.Access.SESSION, this::termoAceito);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/PesquisaSatisfacao", StubServer.Access.SESSION, this::pesquisa);
        server.route(StubServer.Host.MAIN, "POST", "/Medico/PostPesquisaSatisfacao", StubServer.Access.SESSION, this::responderPesquisa);
    }

    // ---- login (called by MedicoApi.logar) ----------------------------------------------------------------------

    /** A wrong password; the tentativasBloqueio-th in a row blocks the member. */
    static void senhaErrada(Store store, Model.Membro m) {
        Dados d = store.data.conta;
        int n = d.falhas.merge(m.pessoaId, 1, Integer::sum);
        if (n >= d.tentativasBloqueio) m.bloqueado = true;
    }

    /** A right password clears the count; a blocked member still logs in, flagged bloqueado, to unblock. */
    static void senhaCerta(Store store, Model.Membro m) {
        store.data.conta.falhas.remove(m.pessoaId);
    }

    /** dashboard.idTermoLGPD: the term in force for the member's cooperative while the member has not accepted it, else 0. */
    static int termoPendente(Store store, Model.Membro m) {
        Termo t = vigente(store.data.conta, m.coopId);
        return t == null || aceite(store.data.conta, m.pessoaId, t.termoId) != null ? 0 : t.termoId;
    }

    // ---- register and passwords ---------------------------------------------------------------------------------

    /**
     * POST /Medico/Post, body PostRegistrarEntity -> PostOkEntity. CPF and CRM (matricula) must be those of an entry of
     * the cooperatives' register with no account yet; the account is made in that entry's cooperative (the app's coopId
     * is a fixed 4), with the typed password. Its contact data is to be completed (CadastroComplementar) at first login.
     */
    JsonObject registrar(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        String nome = str(b, "nome"), email = str(b, "email"), cpf = str(b, "cpf"), crm = str(b, "matricula"), senha = str(b, "senha");
        if (vazio(nome) || vazio(email) || vazio(cpf) || vazio(crm) || senha == null || senha.isEmpty())
            return Envelope.erro("Preencha nome, CRM, CPF, e-mail e senha.");
        if (!Formats.cpfValido(cpf)) return Envelope.erro("CPF inválido.");
        if (!email.trim().matches(EMAIL)) return Envelope.erro("E-mail inválido.");
        String regra = regraSenha(senha);
        if (regra != null) return Envelope.erro(regra);

        Cooperado c = null;
        for (Cooperado x : d.cooperados)
            if (Formats.onlyDigits(x.cpf).equals(Formats.onlyDigits(cpf)) && Formats.onlyDigits(x.crm).equals(Formats.onlyDigits(crm))) c = x;
        if (c == null) return Envelope.erro("CPF e CRM não constam no cadastro de cooperados. Procure a sua cooperativa.");

        synchronized (store.data) {
            if (store.membro(c.coopId, cpf) != null || store.membro(c.coopId, crm) != null)
                return Envelope.erro("Já existe uma conta para este CPF e CRM. Use Esqueci minha senha.");
            Model.Membro m = new Model.Membro();
            m.pessoaId = c.pessoaId;
            m.coopId = c.coopId;
            m.nome = nome.trim();
            m.tratamento = c.tratamento;
            m.crm = c.crm;
            m.cpf = c.cpf;
            m.matricula = c.matricula;
            m.especialidades = new ArrayList<>(c.especialidades);
            m.senha = senha;
            m.dtNasc = dataIso(str(b, "dtNasc"));
            m.email = email.trim();
            m.fone = str(b, "fone");
            m.celular = str(b, "celular");
            m.dadosContato = contato("", "", 0, "");
            m.atualizarDadosContato = true;
            // Copy on write: logins read the list on other threads.
            List<Model.Membro> membros = new ArrayList<>(store.data.membros);
            membros.add(m);
            store.data.membros = membros;
        }
        JsonArray data = new JsonArray();
        data.add(c.crm);
        return Envelope.ok(data, "Cadastro realizado. Entre com o seu CRM e a senha cadastrada.");
    }

    /**
     * GET /Medico/RecuperarSenha?coopId&email&matricula -> PostResponseStringEntity. The e-mail must be one the member
     * has; a reset link (token, login, cdUnimed) is sent to it.
     */
    JsonObject recuperarSenha(ApiRequest req) {
        long coopId = queryLong(req, "coopId");
        String email = req.query("email"), login = req.query("matricula");
        if (coopId <= 0 || vazio(email) || vazio(login)) return Envelope.erro("Informe a cooperativa, o usuário e o e-mail.");
        Model.Membro m = store.membro(coopId, login);
        if (m == null) return Envelope.erro("Usuário não encontrado nesta cooperativa.");
        if (!emailsDo(m).contains(email.trim().toLowerCase(Locale.ROOT))) return Envelope.erro("O e-mail informado não é o cadastrado para este usuário.");
        enviarLink(m, login.trim(), email.trim());
        return Envelope.ok(mascara(email.trim()), "Enviamos para " + mascara(email.trim()) + " o link para criar uma nova senha.");
    }

    /** POST /Medico/ResetarSenha, body ResetarSenhaEntity.Request -> ResetarSenhaEntity.Response. A link works once. */
    JsonObject resetarSenha(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        String token = str(b, "token"), senha = str(b, "senha");
        Token t = token == null ? null : d.tokens.get(token);
        if (t == null || t.coopId != longDe(str(b, "coopId")) || !Formats.onlyDigits(t.login).equals(Formats.onlyDigits(str(b, "matricula"))))
            return Envelope.erro(MSG_LINK_INVALIDO);
        String regra = regraSenha(senha);
        if (regra != null) return Envelope.erro(regra);
        Model.Membro m = membro(t.pessoaId);
        novaSenha(m, senha);
        return Envelope.ok("", "Senha alterada. Entre com a nova senha.");
    }

    /** GET /Medico/getemailsrecuperarsenha?coopId&login -> RecuperarSenhaEntity.Response: the contact e-mails, masked. */
    JsonObject emailsRecuperarSenha(ApiRequest req) {
        Model.Membro m = store.membro(queryLong(req, "coopId"), req.query("login"));
        if (m == null) return Envelope.erro("Usuário não encontrado nesta cooperativa.");
        JsonArray data = new JsonArray();
        for (String tipo : new String[] {"1", "2"}) {
            String email = emailContato(m, tipo);
            if (!vazio(email)) {
                JsonObject o = new JsonObject();
                o.addProperty("tipoEmail", tipo);
                o.addProperty("email", mascara(email));
                data.add(o);
            }
        }
        if (data.isEmpty()) return Envelope.erro("Não há e-mail de contato cadastrado. Procure a sua cooperativa.");
        return Envelope.ok(data, "");
    }

    /** POST /Medico/postRecuperarSenha, body {coopId, login, tipoEmail}: sends the reset link to the chosen contact e-mail. */
    JsonObject postRecuperarSenha(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        Model.Membro m = req.session.membro;
        if (store.membro(longDe(str(b, "coopId")), str(b, "login")) != m) return Envelope.erro("Usuário não encontrado nesta cooperativa.");
        String email = emailContato(m, str(b, "tipoEmail"));
        if (vazio(email)) return Envelope.erro("Selecione um e-mail cadastrado.");
        enviarLink(m, str(b, "login"), email);
        return Envelope.ok(mascara(email), "Enviamos para " + mascara(email) + " as instruções para desbloquear o seu acesso.");
    }

    /** POST /Medico/postDesbloquearUsuario, body {coopId, login, senha}: a blocked member sets a new password. */
    JsonObject desbloquear(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        Model.Membro m = req.session.membro;
        if (!m.bloqueado) return Envelope.erro("O seu acesso não está bloqueado.");
        String regra = regraSenha(str(b, "senha"));
        if (regra != null) return Envelope.erro(regra);
        novaSenha(m, str(b, "senha"));
        return Envelope.ok("", "Acesso desbloqueado. Entre com a nova senha.");
    }

    /** POST /Medico/AlterarSenha, body ResetarSenhaEntity.Logado {senhaAtual, novaSenha}. */
    JsonObject alterarSenha(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        Model.Membro m = req.session.membro;
        String atual = str(b, "senhaAtual"), nova = str(b, "novaSenha");
        if (!m.senha.equals(atual)) return Envelope.erro("A senha atual não confere.");
        String regra = regraSenha(nova);
        if (regra != null) return Envelope.erro(regra);
        if (nova.equals(atual)) return Envelope.erro("A nova senha deve ser diferente da atual.");
        novaSenha(m, nova);
        return Envelope.ok("", "Senha alterada com sucesso.");
    }

    /**
     * POST /Medico/postDadosContato, body CadastroComplementarEntity. Saves the contact data; the principal e-mail
     * becomes the member's e-mail and the login stops asking for the update.
     */
    JsonObject dadosContato(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        String pessoal = trim(str(b, "emailPessoal")), corporativo = trim(str(b, "emailCorporativo"));
        String celular = Formats.onlyDigits(str(b, "celular"));
        int principal = b.has("emailPrincipal") ? b.get("emailPrincipal").getAsInt() : 0;
        if (pessoal.isEmpty() && corporativo.isEmpty()) return Envelope.erro("Informe ao menos um e-mail.");
        for (String e : new String[] {pessoal, corporativo})
            if (!e.isEmpty() && !e.matches(EMAIL)) return Envelope.erro("E-mail inválido: " + e);
        if (!celular.isEmpty() && celular.length() != 10 && celular.length() != 11) return Envelope.erro("Celular inválido.");
        if (corporativo.isEmpty()) principal = 1;
        else if (pessoal.isEmpty()) principal = 2;
        else if (principal != 1 && principal != 2) return Envelope.erro("Escolha o e-mail principal.");
        if (!celular.isEmpty())
            celular = "(" + celular.substring(0, 2) + ") " + celular.substring(2, celular.length() - 4) + "-" + celular.substring(celular.length() - 4);

        Model.Membro m = req.session.membro;
        m.dadosContato = contato(pessoal, corporativo, principal, celular);
        m.email = principal == 1 ? pessoal : corporativo;
        m.celular = celular;
        m.atualizarDadosContato = false;
        return Envelope.ok("", "Dados de contato atualizados com sucesso.");
    }

    // ---- LGPD term and privacy policy ---------------------------------------------------------------------------

    /** GET /Medico/AceitarTermoLGPD?termoId (push host) -> PostOkEntity: accepts the term in force. */
    JsonObject aceitarTermo(ApiRequest req) {
        Model.Membro m = req.session.membro;
        Termo t = vigente(d, m.coopId);
        if (t == null || !String.valueOf(t.termoId).equals(req.query("termoId"))) return Envelope.erro("Termo não encontrado.");
        synchronized (d) {
            if (aceite(d, m.pessoaId, t.termoId) == null) {
                Aceite a = new Aceite();
                a.pessoaId = m.pessoaId;
                a.termoId = t.termoId;
                a.data = LocalDate.now(Formats.DEFAULT_ZONE).toString();
                d.aceitesLGPD.add(a);
            }
        }
        return Envelope.ok(new JsonArray(), "Termo aceito.");
    }

    /** GET /Medico/TermoLGPDAceito -> TermoAceitoEntity: the last term the member accepted, as a PDF made here. */
    JsonObject termoAceito(ApiRequest req) {
        Model.Membro m = req.session.membro;
        Aceite ultimo = null;
        for (Aceite a : d.aceitesLGPD)
            if (a.pessoaId == m.pessoaId && (ultimo == null || a.termoId > ultimo.termoId)) ultimo = a;
        Termo t = ultimo == null ? null : termo(ultimo.termoId);
        if (t == null) return Envelope.erro("Você ainda não aceitou o termo de privacidade.");

        List<String> linhas = new ArrayList<>();
        linhas.add(t.titulo);
        linhas.add("Versão " + t.versao + ", publicada em " + Formats.data(t.publicacao));
        linhas.add("");
        for (String p : t.texto) {
            linhas.addAll(quebra(p, 90));
            linhas.add("");
        }
        linhas.add("Aceito por " + m.nome + " (CRM " + m.crm + ") em " + Formats.data(ultimo.data) + ".");
        JsonObject data = new JsonObject();
        data.addProperty("versao", t.versao);
        data.addProperty("pdf", Base64.getEncoder().encodeToString(pdf(linhas)));
        return Envelope.ok(data, "");
    }

    // ---- satisfaction survey ------------------------------------------------------------------------------------

    /** GET /Medico/PesquisaSatisfacao -> PesquisaSatisfacaoEntity.Get: the survey in force, until the member answers it. */
    JsonObject pesquisa(ApiRequest req) {
        if (d.pesquisa == null) return Envelope.erro("Nenhuma pesquisa disponível.");
        Resposta r = resposta(req.session.membro.pessoaId, d.pesquisa.get("pesquisaId").getAsInt());
        if (r != null && !r.cancelado) return Envelope.erro("Nenhuma pesquisa disponível.");
        return Envelope.ok(d.pesquisa.deepCopy(), "");
    }

    /**
     * POST /Medico/PostPesquisaSatisfacao, body PesquisaSatisfacaoEntity.Post -> PesquisaSatisfacaoEntity. An answer
     * (nota 1-5) ends the survey for the member; a cancel keeps it for later and does not replace an answer.
     */
    JsonObject responderPesquisa(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        Resposta nova = new Gson().fromJson(b, Resposta.class);
        if (d.pesquisa == null || nova.pesquisaId != d.pesquisa.get("pesquisaId").getAsInt()) return Envelope.erro("Pesquisa não encontrada.");
        if (!nova.cancelado && (nova.nota < 1 || nova.nota > 5)) return Envelope.erro("Dê uma nota de 1 a 5.");
        nova.pessoaId = req.session.membro.pessoaId;
        synchronized (d) {
            Resposta antiga = resposta(nova.pessoaId, nova.pesquisaId);
            if (antiga != null && nova.cancelado && !antiga.cancelado) return Envelope.ok("", "Resposta já registrada.");
            if (antiga != null) d.respostasPesquisa.remove(antiga);
            d.respostasPesquisa.add(nova);
        }
        return Envelope.ok("", nova.cancelado ? "Pesquisa adiada." : "Obrigado pela sua avaliação.");
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    /** The last e-mail sent to the address, or null. */
    static String ultimoEmail(Store store, String para) {
        String body = null;
        for (String[] e : store.data.conta.emails)
            if (e[0].equalsIgnoreCase(para)) body = e[1];
        return body;
    }

    /** Null when the password may be used: at least 8 characters, with letters and digits. */
    static String regraSenha(String senha) {
        if (senha == null || senha.length() < 8 || !senha.matches(".*[A-Za-z].*") || !senha.matches(".*[0-9].*"))
            return "A senha deve ter no mínimo 8 caracteres, com letras e números.";
        return null;
    }

    private void novaSenha(Model.Membro m, String senha) {
        m.senha = senha;
        m.bloqueado = false;
        d.falhas.remove(m.pessoaId);
        d.tokens.values().removeIf(t -> t.pessoaId == m.pessoaId);
    }

    private void enviarLink(Model.Membro m, String login, String para) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        d.tokens.put(token.toString(), new Token(m.pessoaId, m.coopId, login));
        String link = d.linkRedefinicao + "?token=" + token + "&login=" + URLEncoder.encode(login, StandardCharsets.UTF_8) + "&cdUnimed=" + m.coopId;
        d.emails.add(new String[] {para, "Olá, " + m.nome + ". Para criar uma nova senha, acesse " + link + " no seu celular."});
    }

    private static List<String> emailsDo(Model.Membro m) {
        List<String> l = new ArrayList<>();
        for (String e : new String[] {m.email, emailContato(m, "1"), emailContato(m, "2")})
            if (!vazio(e)) l.add(e.trim().toLowerCase(Locale.ROOT));
        return l;
    }

    /** tipoEmail "1" is the personal contact e-mail, "2" the corporate one (as emailPrincipal). */
    private static String emailContato(Model.Membro m, String tipo) {
        if (m.dadosContato == null) return null;
        JsonElement e = m.dadosContato.get("1".equals(tipo) ? "emailPessoal" : "2".equals(tipo) ? "emailCorporativo" : "-");
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject contato(String pessoal, String corporativo, int principal, String celular) {
        JsonObject o = new JsonObject();
        o.addProperty("emailPessoal", pessoal);
        o.addProperty("emailCorporativo", corporativo);
        o.addProperty("emailPrincipal", principal);
        o.addProperty("celular", celular);
        return o;
    }

    /** "ana.souza@x.coop.br" -> "an*******@x.coop.br" */
    static String mascara(String email) {
        int at = email.indexOf('@');
        int keep = Math.min(2, Math.max(at, 0));
        return email.substring(0, keep) + "*".repeat(Math.max(at - keep, 0)) + email.substring(Math.max(at, 0));
    }

    private Model.Membro membro(long pessoaId) {
        for (Model.Membro m : store.data.membros)
            if (m.pessoaId == pessoaId) return m;
        return null;
    }

    private static Termo vigente(Dados d, long coopId) {
        Termo v = null;
        for (Termo t : d.termosLGPD)
            if (t.coopId == coopId && (v == null || t.termoId > v.termoId)) v = t;
        return v;
    }

    private Termo termo(int termoId) {
        for (Termo t : d.termosLGPD)
            if (t.termoId == termoId) return t;
        return null;
    }

    private static Aceite aceite(Dados d, long pessoaId, int termoId) {
        for (Aceite a : d.aceitesLGPD)
            if (a.pessoaId == pessoaId && a.termoId == termoId) return a;
        return null;
    }

    private Resposta resposta(long pessoaId, int pesquisaId) {
        for (Resposta r : d.respostasPesquisa)
            if (r.pessoaId == pessoaId && r.pesquisaId == pesquisaId) return r;
        return null;
    }

    /** A one-page PDF of the lines in Helvetica (WinAnsi covers Portuguese). */
    static byte[] pdf(List<String> linhas) {
        Charset ansi = Charset.forName("windows-1252");
        ByteArrayOutputStream conteudo = new ByteArrayOutputStream();
        StringBuilder s = new StringBuilder("BT /F1 10 Tf 14 TL 50 800 Td\n");
        for (String l : linhas)
            s.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        s.append("ET\n");
        conteudo.writeBytes(s.toString().getBytes(ansi));

        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                null};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] offsets = new int[objetos.length];
        out.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < objetos.length; i++) {
            offsets[i] = out.size();
            out.writeBytes(((i + 1) + " 0 obj\n").getBytes(StandardCharsets.US_ASCII));
            if (objetos[i] != null) {
                out.writeBytes(objetos[i].getBytes(StandardCharsets.US_ASCII));
            } else {
                out.writeBytes(("<< /Length " + conteudo.size() + " >>\nstream\n").getBytes(StandardCharsets.US_ASCII));
                out.writeBytes(conteudo.toByteArray());
                out.writeBytes("endstream".getBytes(StandardCharsets.US_ASCII));
            }
            out.writeBytes("\nendobj\n".getBytes(StandardCharsets.US_ASCII));
        }
        int xref = out.size();
        StringBuilder t = new StringBuilder("xref\n0 " + (objetos.length + 1) + "\n0000000000 65535 f \n");
        for (int o : offsets) t.append(String.format("%010d 00000 n \n", o));
        t.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.writeBytes(t.toString().getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    private static List<String> quebra(String texto, int largura) {
        List<String> l = new ArrayList<>();
        StringBuilder linha = new StringBuilder();
        for (String palavra : texto.split("\\s+")) {
            if (linha.length() > 0 && linha.length() + 1 + palavra.length() > largura) {
                l.add(linha.toString());
                linha.setLength(0);
            }
            if (linha.length() > 0) linha.append(' ');
            linha.append(palavra);
        }
        if (linha.length() > 0) l.add(linha.toString());
        return l;
    }

    /** "22/07/1984" -> "1984-07-22"; null when empty or not a date. */
    private static String dataIso(String ddMMyyyy) {
        try {
            return vazio(ddMMyyyy) ? null : LocalDate.parse(ddMMyyyy.trim(), DateTimeFormatter.ofPattern("dd/MM/yyyy")).toString();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static long queryLong(ApiRequest req, String name) {
        return longDe(req.query(name));
    }

    private static long longDe(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean vazio(String s) {
        return s == null || s.isBlank();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
