// Stand-in for the app's backend (which cannot be had here): the main host's /Medico endpoints the app calls around
// login — cooperatives, login, tutorial, logout — and those its dashboard calls (cards, notifications). JSON field names
// are the app's entity field names (CooperativaEntity, LoginEntity, TutorialEntity, LogoutEntity, CardEntity,
// NotificacoesEntity).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.ApiRequest.str;

final class MedicoApi {

    static final String MSG_LOGIN_INVALIDO = "Usuário ou senha inválidos.";

    private final Store store;

    MedicoApi(Store store) {
        this.store = store;
    }

    /** GET /Medico/Cooperativas (X-AppId) -> CooperativaEntity: the active cooperatives, by name. */
    JsonObject cooperativas(ApiRequest req) {
        long appId = req.headerLong("X-AppId", -1);
        if (!store.data.appIds.contains((int) appId)) return Envelope.erro("Aplicativo não autorizado.");

        List<Model.Cooperativa> list = new ArrayList<>();
        for (Model.Cooperativa c : store.data.cooperativas)
            if (c.ativa) list.add(c);
        list.sort(Comparator.comparing(c -> c.nome));

        JsonArray data = new JsonArray();
        for (Model.Cooperativa c : list) {
            JsonObject o = new JsonObject();
            o.addProperty("coopId", c.coopId);
            o.addProperty("nome", c.nome);
            o.addProperty("cidadeId", c.cidadeId);
            o.addProperty("lon", c.lon);
            o.addProperty("lat", c.lat);
            data.add(o);
        }
        return Envelope.ok(data, "");
    }

    /**
     * POST /Medico/Logar, body LoginEntity.Request -> LoginEntity. cpfMatricula is the member's CRM or CPF; the
     * cooperative is the body's coopId, or the X-CoopId header when the body has none. Success opens a session whose
     * random hash is Data[0].hashLogin.
     */
    JsonObject logar(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        String login = str(b, "cpfMatricula");
        String senha = str(b, "senha");
        long coopId;
        try {
            coopId = b.has("coopId") && b.get("coopId").isJsonPrimitive() ? b.get("coopId").getAsLong() : 0;
        } catch (NumberFormatException e) {
            throw new ApiRequest.BadRequest("Requisição inválida: coopId deve ser um número.");
        }
        if (coopId <= 0) coopId = req.headerLong("X-CoopId", 0);

        if (login == null || login.isBlank() || senha == null || senha.isEmpty())
            return Envelope.erro("Informe o usuário e a senha.");
        if (coopId <= 0) return Envelope.erro("Selecione a sua cooperativa.");
        Model.Cooperativa coop = store.cooperativa(coopId);
        if (coop == null || !coop.ativa) return Envelope.erro("Cooperativa não encontrada.");
        String digits = Formats.onlyDigits(login);
        if (digits.length() == 11 && !Formats.cpfValido(digits)) return Envelope.erro("CPF inválido.");

        Model.Membro m = store.membro(coopId, login);
        if (m != null && !m.senha.equals(senha)) ContaApi.senhaErrada(store, m);
        if (m == null || !m.senha.equals(senha)) return Envelope.erro(MSG_LOGIN_INVALIDO);
        ContaApi.senhaCerta(store, m);

        Store.Session s = store.novaSessao(m, login.trim());
        JsonArray data = new JsonArray();
        data.add(dadosLogin(req, s, coop));
        return Envelope.ok(data, "Login efetuado com sucesso.");
    }

    /** LoginEntity.Data for the session's member. */
    private JsonObject dadosLogin(ApiRequest req, Store.Session s, Model.Cooperativa coop) throws IOException {
        Model.Membro m = s.membro;
        String saudacao = Formats.saudacao(Formats.zona(req.header("X-FusoHorarioId"))) + ", " + tratamento(m);

        JsonObject d = new JsonObject();
        d.addProperty("hashLogin", s.hash);
        d.addProperty("pessoaId", m.pessoaId);
        d.addProperty("coopId", coop.coopId);
        d.addProperty("nome", m.nome);
        d.addProperty("crm", m.crm);
        d.addProperty("cpf", Formats.cpfFormatado(m.cpf));
        d.addProperty("cnpj", m.cnpj);
        d.addProperty("dtNasc", Formats.data(m.dtNasc));
        d.addProperty("login", s.login);
        d.addProperty("matricula", m.matricula);
        d.addProperty("carteira", m.carteira);
        d.addProperty("cns", m.cns);
        d.addProperty("idExterno", m.idExterno);
        d.addProperty("pessoaTipoId", m.pessoaTipoId);
        d.addProperty("cdPrestador", m.cdPrestador);
        d.addProperty("email", m.email);
        d.addProperty("celular", m.celular);
        d.addProperty("fone", m.fone);
        d.addProperty("bloqueado", m.bloqueado);
        d.addProperty("atualizarDadosContato", m.atualizarDadosContato);
        if (m.dadosContato != null) d.add("dadosContato", m.dadosContato.deepCopy());
        d.add("contratos", m.contratos != null ? m.contratos.deepCopy() : new JsonArray());
        d.addProperty("nomeEspecialidades", String.join(", ", m.especialidades));
        d.addProperty("msgSaudacao", saudacao);

        d.addProperty("nomeUnimed", coop.nome);
        d.addProperty("nomeFantasiaUnimed", coop.nomeFantasia);
        d.addProperty("dataInicioUnimed", Formats.data(coop.dataInicio));
        d.addProperty("nomeLogoUnimed", coop.logo);
        // The app decodes this with Base64 and caches it (Globals.mLogoUnimed), so it is the PNG itself, not a URL.
        d.addProperty("logoUnimed", coop.logo == null ? "" : store.fileBase64(coop.logo));

        d.add("dashboard", dashboard(req, m, coop, saudacao));
        return d;
    }

    /** LoginEntity.Dashboard: summaries computed from the member's months, the menu from the cooperative's services. */
    private JsonObject dashboard(ApiRequest req, Model.Membro m, Model.Cooperativa coop, String saudacao) {
        JsonObject d = new JsonObject();
        Model.Lancamento repasse = Store.ultimo(m.repasses);
        Model.Lancamento producao = Store.ultimo(m.producao);
        Model.Lancamento utm = Store.ultimo(coop.utm);
        if (repasse != null) {
            d.addProperty("extratoCompetencia", Formats.competencia(repasse.competencia));
            d.addProperty("extratoValor", Formats.moeda(repasse.valor));
        }
        if (producao != null) {
            d.addProperty("producaoCompetencia", Formats.competencia(producao.competencia));
            d.addProperty("producaoValor", Formats.moeda(producao.valor));
        }
        if (utm != null) {
            d.addProperty("utmCompetencia", Formats.competencia(utm.competencia));
            d.addProperty("utmValor", Formats.moeda(utm.valor));
        }
        d.addProperty("pontos", String.valueOf(m.pontos));
        d.addProperty("msgSaudacao", saudacao);
        d.add("eventos", new JsonArray());

        int naoLidas = 0;
        for (Model.Notificacao n : m.notificacoes)
            if (!n.lido) naoLidas++;
        JsonObject notificacao = new JsonObject();
        notificacao.addProperty("qtdNotificacoes", String.valueOf(naoLidas));
        d.add("notificacao", notificacao);
        // The bell shows when the cooperative offers the notifications service (1502).
        d.addProperty("iconeNotificacao", coop.servicosMenu.contains(1502));

        JsonArray servicos = new JsonArray();
        for (int id : coop.servicosMenu) {
            Model.Servico s = store.servico(id);
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("nome", s.nome);
            o.addProperty("formularioDefault", s.formularioDefault);
            o.addProperty("exigeLogin", s.exigeLogin);
            servicos.add(o);
        }
        d.add("servicosMenu", servicos);
        d.add("configServicos", coop.configServicos != null ? coop.configServicos.deepCopy() : new JsonArray());

        JsonObject msgTop = m.msgTOP != null ? m.msgTOP.deepCopy() : new JsonObject();
        if (!msgTop.has("exibirMsgTop")) msgTop.addProperty("exibirMsgTop", false);
        d.add("msgTOP", msgTop);
        d.addProperty("unimedNaoIntegrada", !coop.integrada);
        d.add("menusHorizontais", m.menusHorizontais != null ? absoluteFiles(req, m.menusHorizontais.deepCopy()) : new JsonArray());
        d.add("indicador", m.indicador != null ? m.indicador.deepCopy() : new JsonArray());
        d.addProperty("idTermoLGPD", ContaApi.termoPendente(store, m));
        return d;
    }

    /**
     * GET /Medico/Tutorial?tipoDevice=N -> TutorialEntity: the pages for that device type (and those for every device,
     * tipoDevice 0), in order, each with the absolute URL of its image.
     */
    JsonObject tutorial(ApiRequest req) {
        Integer tipo = req.queryInt("tipoDevice");
        if (tipo == null) return Envelope.erro("Informe o tipo do dispositivo (tipoDevice).");

        List<Model.TutorialPage> pages = new ArrayList<>();
        for (Model.TutorialPage p : store.data.tutorial)
            if (p.tipoDevice == 0 || p.tipoDevice == tipo) pages.add(p);
        if (pages.isEmpty()) return Envelope.erro("Nenhum tutorial disponível para este dispositivo.");
        pages.sort(Comparator.comparingInt((Model.TutorialPage p) -> p.ordem).thenComparingInt(p -> p.tutorialId));

        JsonArray data = new JsonArray();
        for (Model.TutorialPage p : pages) {
            JsonObject o = new JsonObject();
            o.addProperty("tutorialId", p.tutorialId);
            o.addProperty("url", req.fileUrl(p.imagem));
            // A drawable id of the app; the server cannot know one, and the app prefers url anyway.
            o.addProperty("icone", 0);
            data.add(o);
        }
        return Envelope.ok(data, "");
    }

    /**
     * GET /Medico/Logout?deviceToken=... -> LogoutEntity. Ends the session (its hash stops working) and forgets the
     * device registered under that token.
     */
    JsonObject logout(ApiRequest req) {
        store.encerrarSessao(req.session.hash);
        String deviceToken = req.query("deviceToken");
        Store.Device d = store.removerDevice(deviceToken);
        return Envelope.ok(d != null ? "Sessão encerrada e dispositivo removido." : "Sessão encerrada.", "Logout efetuado com sucesso.");
    }

    /**
     * GET /Medico/Dashboard/cards?servicoId=N -> CardEntity: the member's dashboard cards of that service, loaded
     * (carregar 0). The login answer sends cards marked "carregar": 1 in the data as placeholders, and the app's
     * dashboard asks here for them.
     */
    JsonObject dashboardCards(ApiRequest req) {
        Integer servicoId = req.queryInt("servicoId");
        if (servicoId == null) return Envelope.erro("Informe o serviço (servicoId).");

        JsonArray data = new JsonArray();
        JsonArray menus = req.session.membro.menusHorizontais;
        if (menus != null)
            for (JsonElement menu : menus)
                for (JsonElement card : menu.getAsJsonObject().getAsJsonArray("cards")) {
                    JsonObject c = card.getAsJsonObject();
                    if (c.has("servicoId") && c.get("servicoId").getAsInt() == servicoId) {
                        JsonObject loaded = absoluteFiles(req, c.deepCopy()).getAsJsonObject();
                        loaded.addProperty("carregar", 0);
                        data.add(loaded);
                    }
                }
        return Envelope.ok(data, "");
    }

    /** GET /Medico/Notificacoes -> NotificacoesEntity: the session member's notifications, newest first. */
    JsonObject notificacoes(ApiRequest req) {
        List<Model.Notificacao> list = new ArrayList<>(req.session.membro.notificacoes);
        list.sort(Comparator.comparingLong((Model.Notificacao n) -> n.alertaId).reversed());
        JsonArray data = new JsonArray();
        for (Model.Notificacao n : list) {
            JsonObject o = new JsonObject();
            o.addProperty("alertaId", n.alertaId);
            o.addProperty("dtAlerta", n.dtAlerta);
            o.addProperty("titulo", n.titulo);
            o.addProperty("alerta", n.alerta);
            o.addProperty("navegacao", n.navegacao);
            o.addProperty("lido", n.lido);
            data.add(o);
        }
        return Envelope.ok(data, "");
    }

    // ---- helpers -----------------------------------------------------------------------------------------------

    private static String tratamento(Model.Membro m) {
        String primeiro = m.nome == null ? "" : m.nome.trim().split("\\s+")[0];
        return (m.tratamento == null || m.tratamento.isBlank() ? "" : m.tratamento.trim() + " ") + primeiro;
    }

    /** Turns every string "/files/x" in the tree into this server's absolute URL for x (the app loads them as URIs). */
    private static JsonElement absoluteFiles(ApiRequest req, JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absoluteFiles(req, a.get(i)));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(absoluteFiles(req, en.getValue()));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith(StubServer.FILES_PREFIX)) return new JsonPrimitive(req.fileUrl(s.substring(StubServer.FILES_PREFIX.length())));
        }
        return e;
    }
}
