// Stand-in for the app's backend (which cannot be had here): the endpoints of the registration update form, CEP, authorizations, CID-10, TUSS and exam indicators.
// JSON field names are the app's entity field names; its data is the "cadastro" section of stubs/server/data.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.ToDoubleFunction;

import static backend.ApiRequest.str;

final class CadastroApi {

    /** The "cadastro" section of the data file. */
    static final class Dados {
        /** The registration update form: its pages (sections) and fields, as AtualizacaoCadastralEntity.Data. */
        List<JsonObject> formulario = new ArrayList<>();
        /** pessoaId -> attrCode -> the member's current answer; posts replace them. */
        Map<String, Map<String, String>> respostas = new LinkedHashMap<>();
        List<Cep> ceps = new ArrayList<>();
        List<Codigo> cid10 = new ArrayList<>();
        List<Codigo> tuss = new ArrayList<>();
        /** pessoaId -> guides, as AutorizacaoEntity.Data without status (the status is the last history event). */
        Map<String, List<JsonObject>> autorizacoes = new LinkedHashMap<>();
        /** pessoaId -> exams the member requested, by month and specialty. */
        Map<String, List<MesExames>> exames = new LinkedHashMap<>();
        /** Averages of each specialty, against which a member's exams are compared. */
        List<Referencia> referencias = new ArrayList<>();
    }

    static final class Cep {
        String cep, logradouro, bairro, cidade, estado, uf;
    }

    static final class Codigo {
        String codigo, descricao;
    }

    static final class MesExames {
        /** yyyy-MM */
        String competencia;
        String especialidade;
        int consultas;
        int consultasComExames;
        List<Pedido> pedidos = new ArrayList<>();
    }

    static final class Pedido {
        String exame;
        int qtd;
        /** Unit cost, R$. */
        double valor;
    }

    static final class Referencia {
        String especialidade;
        double examesPorConsulta;
        /** exam -> its share of the specialty's exam cost. */
        Map<String, Double> participacao = new LinkedHashMap<>();
        /** exam -> requests per consultation in the specialty. */
        Map<String, Double> porConsulta = new LinkedHashMap<>();
    }

    private static final String TODAS = "0";

    private final Store store;

    CadastroApi(Store store) {
        this.store = store;
    }

    void routes(StubServer server) {
        server.route(StubServer.Host.MAIN, "GET", "/Medico/AtualizacaoCadastral", StubServer.Access.SESSION, this::formulario);
        server.route(StubServer.Host.MAIN, "POST", "/Medico/PostAtualizacaoCadastral", StubServer.Access.SESSION, this::postFormulario);
        server.route(StubServer.Host.MAIN, "GET", "/Aplicativo/CEP", StubServer.Access.SESSION, this::cep);
        server.route(StubServer.Host.MAIN, "GET", "/Beneficiario/Autorizacoes", StubServer.Access.SESSION, this::autorizacoes);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/CID", StubServer.Access.SESSION, req -> busca(req, store.data.cadastro.cid10));
        server.route(StubServer.Host.MAIN, "GET", "/Medico/TUSS", StubServer.Access.SESSION, req -> busca(req, store.data.cadastro.tuss));
        server.route(StubServer.Host.MAIN, "GET", "/Medico/IndicadorExamesConsultaMensal", StubServer.Access.SESSION, this::consultaMensal);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/IndicadorMedicoTopExamesFinanceiro", StubServer.Access.SESSION, this::topFinanceiro);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/indicadoresExamesFiltros", StubServer.Access.SESSION, this::filtros);
        server.route(StubServer.Host.MAIN, "GET", "/Medico/IndicadoresExames", StubServer.Access.SESSION, this::indicadoresExames);
    }

    // ---- registration update -----------------------------------------------------------------------------------

    /** GET /Medico/AtualizacaoCadastral -> AtualizacaoCadastralEntity: the form's pages, each field holding the member's answer or record. */
    synchronized JsonObject formulario(ApiRequest req) {
        Map<String, String> respostas = respostas(req);
        JsonArray data = new JsonArray();
        for (JsonObject secao : store.data.cadastro.formulario) {
            JsonObject s = secao.deepCopy();
            for (JsonElement e : s.getAsJsonArray("attrs")) {
                JsonObject a = e.getAsJsonObject();
                String code = a.get("attrCode").getAsString();
                String valor = respostas.getOrDefault(code, doCadastro(req.session.membro, code));
                if (a.has("options")) {
                    // Choice fields carry the answer as the checked option(s); dropdowns (3) as the option id.
                    for (JsonElement o : a.getAsJsonArray("options"))
                        o.getAsJsonObject().addProperty("optionChecked", List.of(valor.split(";")).contains(o.getAsJsonObject().get("optionId").getAsString()));
                }
                a.addProperty("attrValue", a.get("screenComp").getAsInt() == 17 ? "" : valor);
            }
            data.add(s);
        }
        return Envelope.ok(data, "");
    }

    /**
     * POST /Medico/PostAtualizacaoCadastral, body AtualizacaoCadastralResponseEntity {hashLogin, atributos[{attrId,
     * attrValue, attrCode, optionId}]}. Every required field must come filled and a CEP must be a known one; then the
     * answers replace the member's (choice fields keep their option ids) and the next GET shows them.
     */
    synchronized JsonObject postFormulario(ApiRequest req) throws IOException {
        JsonArray atributos = req.jsonBody().getAsJsonArray("atributos");
        if (atributos == null) throw new ApiRequest.BadRequest("Requisição inválida: informe os atributos.");
        Map<String, String> recebidos = new LinkedHashMap<>(), opcoes = new LinkedHashMap<>();
        for (JsonElement e : atributos) {
            JsonObject a = e.getAsJsonObject();
            String code = str(a, "attrCode"), valor = str(a, "attrValue"), option = str(a, "optionId");
            if (code == null) continue;
            recebidos.put(code, valor == null ? "" : valor);
            if (option != null && !option.isEmpty() && !option.equals("-1")) opcoes.put(code, option);
        }
        Map<String, Integer> tipos = new LinkedHashMap<>();
        for (JsonObject secao : store.data.cadastro.formulario)
            for (JsonElement e : secao.getAsJsonArray("attrs")) {
                JsonObject a = e.getAsJsonObject();
                String code = a.get("attrCode").getAsString(), valor = recebidos.get(code);
                int tipo = a.get("screenComp").getAsInt();
                tipos.put(code, tipo);
                boolean vazio = valor == null || valor.isBlank();
                if (a.get("attrReq").getAsInt() == 1 && tipo != 1 && vazio) return Envelope.erro("Preencha o campo " + a.get("attrName").getAsString() + ".");
                if (tipo == 23 && !vazio && cep(valor) == null) return Envelope.erro("CEP " + valor + " não encontrado.");
                if (tipo == 23 && !vazio && recebidos.getOrDefault(code + "_NUMERO", "").isBlank()) return Envelope.erro("Informe o número do endereço.");
                if (tipo == 17 && !vazio && Base64.getMimeDecoder().decode(valor).length == 0) return Envelope.erro("O anexo " + a.get("attrName").getAsString() + " está vazio.");
            }
        Map<String, String> respostas = respostas(req);
        recebidos.forEach((code, valor) -> {
            int tipo = tipos.getOrDefault(code, 0);
            // Choice fields keep the chosen option ids; an attachment is kept only as received.
            respostas.put(code, tipo == 17 ? "recebido" : opcoes.containsKey(code) && tipo != 23 ? opcoes.get(code) : valor);
        });
        JsonArray data = new JsonArray();
        data.add(String.valueOf(recebidos.size()));
        return Envelope.ok(data, "Recebemos a sua atualização cadastral. Os dados serão conferidos pela cooperativa.");
    }

    /** Where the member saved no answer, the name, e-mail and mobile of the member's record. */
    private static String doCadastro(Model.Membro m, String code) {
        String v = code.equals("NOME") ? m.nome : code.equals("EMAIL") ? m.email : code.equals("CELULAR") ? m.celular : null;
        return v == null ? "" : v;
    }

    private Map<String, String> respostas(ApiRequest req) {
        return store.data.cadastro.respostas.computeIfAbsent(String.valueOf(req.session.membro.pessoaId), k -> new LinkedHashMap<>());
    }

    /** GET /Aplicativo/CEP?cep=12345-678 -> CEPAutocompletarEntity: the address of that CEP. */
    JsonObject cep(ApiRequest req) {
        String digits = Formats.onlyDigits(req.query("cep"));
        if (digits.length() != 8) return Envelope.erro("CEP inválido: informe os 8 dígitos.");
        Cep c = cep(digits);
        if (c == null) return Envelope.erro("CEP não encontrado.");
        JsonObject o = new JsonObject();
        o.addProperty("cep", digits.substring(0, 5) + "-" + digits.substring(5));
        o.addProperty("logradouro", c.logradouro);
        o.addProperty("bairro", c.bairro);
        o.addProperty("cidade", c.cidade);
        o.addProperty("estado", c.estado);
        o.addProperty("uf", c.uf);
        return Envelope.ok(o, "");
    }

    private Cep cep(String cep) {
        for (Cep c : store.data.cadastro.ceps)
            if (Formats.onlyDigits(c.cep).equals(Formats.onlyDigits(cep))) return c;
        return null;
    }

    // ---- authorizations, CID-10, TUSS --------------------------------------------------------------------------

    /** GET /Beneficiario/Autorizacoes -> AutorizacaoEntity: the member's guides, newest first, each with the status of its last event. */
    JsonObject autorizacoes(ApiRequest req) {
        List<JsonObject> guias = new ArrayList<>();
        for (JsonObject g : store.data.cadastro.autorizacoes.getOrDefault(String.valueOf(req.session.membro.pessoaId), List.of())) {
            JsonObject o = g.deepCopy();
            String status = "Em estudo", ultimo = "";
            for (JsonElement h : o.getAsJsonArray("historico")) {
                String dt = iso(h.getAsJsonObject().get("dtEvento").getAsString());
                if (dt.compareTo(ultimo) >= 0) {
                    ultimo = dt;
                    status = h.getAsJsonObject().get("status").getAsString();
                }
            }
            o.addProperty("status", status);
            guias.add(o);
        }
        guias.sort(Comparator.comparing((JsonObject o) -> iso(o.get("dtSolicitacao").getAsString())).reversed());
        JsonArray data = new JsonArray();
        guias.forEach(data::add);
        return Envelope.ok(data, guias.isEmpty() ? "Nenhuma autorização encontrada." : "");
    }

    /** GET /Medico/CID or /Medico/TUSS ?codigoNome=... -> CIDEntity: the entries whose code starts with, or description contains, the term. */
    private JsonObject busca(ApiRequest req, List<Codigo> tabela) {
        String termo = req.query("codigoNome") == null ? "" : req.query("codigoNome").trim();
        String t = plain(termo), td = Formats.onlyDigits(termo).isEmpty() ? null : plain(termo).replaceAll("[^a-z0-9]", "");
        JsonArray data = new JsonArray();
        for (Codigo c : tabela) {
            boolean porCodigo = td != null && plain(c.codigo).replaceAll("[^a-z0-9]", "").startsWith(td);
            if (t.isEmpty() || porCodigo || plain(c.codigo).startsWith(t) || plain(c.descricao).contains(t)) {
                JsonObject o = new JsonObject();
                o.addProperty("codigo", c.codigo);
                o.addProperty("descricao", c.descricao);
                data.add(o);
            }
        }
        return Envelope.ok(data, data.size() == 0 ? "Nenhum resultado encontrado para \"" + termo + "\"." : "");
    }

    // ---- exam indicators ---------------------------------------------------------------------------------------

    private List<MesExames> exames(ApiRequest req) {
        return store.data.cadastro.exames.getOrDefault(String.valueOf(req.session.membro.pessoaId), List.of());
    }

    /** GET /Medico/IndicadorExamesConsultaMensal -> IndicadorConsultaMensalEntity: exams per consultation by month, newest first. */
    JsonObject consultaMensal(ApiRequest req) {
        JsonArray data = new JsonArray();
        for (List<MesExames> mes : porMes(exames(req)).descendingMap().values()) {
            double atual = qtd(mes) / consultas(mes), refer = ponderado(mes, r -> r.examesPorConsulta);
            JsonObject o = new JsonObject();
            o.addProperty("competencia", Formats.competencia(mes.get(0).competencia));
            o.addProperty("valorAtual", decimal(atual));
            o.addProperty("valorRefer", decimal(refer));
            o.addProperty("cor", String.valueOf(cor(atual, refer)));
            data.add(o);
        }
        return Envelope.ok(data, data.size() == 0 ? "Nenhum exame solicitado." : "");
    }

    /** GET /Medico/IndicadorMedicoTopExamesFinanceiro -> the 10 exams of highest cost: their share of the member's exam cost against the specialty's. */
    JsonObject topFinanceiro(ApiRequest req) {
        List<MesExames> todos = exames(req);
        Map<String, Double> custo = custoPorExame(todos);
        double total = custo.values().stream().mapToDouble(Double::doubleValue).sum();
        JsonArray data = new JsonArray();
        custo.entrySet().stream().sorted(Map.Entry.<String, Double>comparingByValue().reversed()).limit(10).forEach(en -> {
            double atual = en.getValue() / total, refer = ponderado(todos, r -> r.participacao.getOrDefault(en.getKey(), 0.0));
            JsonObject o = new JsonObject();
            o.addProperty("exame", en.getKey());
            o.addProperty("valorAtual", String.format(Locale.ROOT, "%.4f", atual));
            o.addProperty("valorRefer", String.format(Locale.ROOT, "%.4f", refer));
            o.addProperty("cor", String.valueOf(cor(atual, refer)));
            data.add(o);
        });
        return Envelope.ok(data, "");
    }

    /** GET /Medico/indicadoresExamesFiltros -> IndicadorFiltroEntity: the months, years and specialties the member has exams in. */
    JsonObject filtros(ApiRequest req) {
        TreeSet<String> meses = new TreeSet<>(Comparator.reverseOrder()), anos = new TreeSet<>(Comparator.reverseOrder()), esp = new TreeSet<>();
        for (MesExames m : exames(req)) {
            meses.add(m.competencia);
            anos.add(m.competencia.substring(0, 4));
            esp.add(m.especialidade);
        }
        JsonObject d = new JsonObject();
        d.add("competencias", opcoes(meses, true));
        d.add("anos", opcoes(anos, false));
        // "Todas" (no filter) comes first, so it is the screens' default.
        JsonArray e = new JsonArray();
        JsonObject todas = new JsonObject();
        todas.addProperty("id", TODAS);
        todas.addProperty("nome", "Todas");
        e.add(todas);
        e.addAll(opcoes(esp, false));
        d.add("especialidades", e);
        return Envelope.ok(d, "");
    }

    /**
     * GET /Medico/IndicadoresExames?competencia=yyyy-MM|yyyy&especialidade=name|0 -> IndicadoresExamesEntity: counts,
     * costs, monthly averages and top exams of the member's exams in that period and specialty.
     */
    JsonObject indicadoresExames(ApiRequest req) {
        String periodo = req.query("competencia"), especialidade = req.query("especialidade");
        if (periodo == null || periodo.isBlank()) return Envelope.erro("Informe a competência ou o ano.");
        List<MesExames> sel = new ArrayList<>();
        for (MesExames m : exames(req))
            if (m.competencia.startsWith(periodo.trim()) && (especialidade == null || TODAS.equals(especialidade) || m.especialidade.equals(especialidade))) sel.add(m);
        if (sel.isEmpty()) return Envelope.erro("Nenhum exame solicitado no período.");

        int comExames = 0;
        for (MesExames m : sel) comExames += m.consultasComExames;
        JsonObject d = new JsonObject();
        d.addProperty("numeroExamesSolicitados", String.valueOf((int) qtd(sel)));
        d.addProperty("numeroConsultas", String.valueOf((int) consultas(sel)));
        d.addProperty("numeroConsultasComExames", String.valueOf(comExames));

        JsonArray impacto = new JsonArray();
        custoPorExame(sel).entrySet().stream().sorted(Map.Entry.<String, Double>comparingByValue().reversed()).forEach(en -> {
            JsonObject o = new JsonObject();
            o.addProperty("exame", en.getKey());
            o.addProperty("valor", String.format(Locale.ROOT, "%.2f", en.getValue()));
            impacto.add(o);
        });
        d.add("examesImpactoFinanceiro", impacto);

        JsonArray mensal = new JsonArray();
        for (List<MesExames> mes : porMes(sel).values()) {
            double atual = qtd(mes) / consultas(mes), refer = ponderado(mes, r -> r.examesPorConsulta);
            JsonObject o = new JsonObject();
            o.addProperty("competencia", Formats.competencia(mes.get(0).competencia));
            o.addProperty("valorMedico", decimal(atual));
            o.addProperty("valorMediaEspecialidade", decimal(refer));
            o.addProperty("cor", String.valueOf(cor(atual, refer)));
            mensal.add(o);
        }
        d.add("indicadorMedicoMensal", mensal);

        JsonObject medico = new JsonObject();
        medico.addProperty("valorMedico", Math.round(qtd(sel) / consultas(sel) * 100) / 100.0);
        medico.addProperty("valorMediaEspecialidade", Math.round(ponderado(sel, r -> r.examesPorConsulta) * 100) / 100.0);
        d.add("indicadorMedico", medico);

        Map<String, Double> porExame = new TreeMap<>();
        for (MesExames m : sel)
            for (Pedido p : m.pedidos) porExame.merge(p.exame, (double) p.qtd, Double::sum);
        JsonArray top = new JsonArray();
        double total = qtd(sel), consultas = consultas(sel);
        porExame.entrySet().stream().sorted(Map.Entry.<String, Double>comparingByValue().reversed()).limit(10).forEach(en -> {
            JsonObject o = new JsonObject();
            o.addProperty("exame", en.getKey());
            o.addProperty("pencentualRelacaoTotal", decimal(en.getValue() / total * 100));
            o.addProperty("valorMedico", decimal(en.getValue() / consultas));
            o.addProperty("valorMediaEspecialidade", decimal(ponderado(sel, r -> r.porConsulta.getOrDefault(en.getKey(), 0.0))));
            top.add(o);
        });
        d.add("topExamesSolicitados", top);
        return Envelope.ok(d, "");
    }

    private static TreeMap<String, List<MesExames>> porMes(List<MesExames> list) {
        TreeMap<String, List<MesExames>> m = new TreeMap<>();
        for (MesExames e : list) m.computeIfAbsent(e.competencia, k -> new ArrayList<>()).add(e);
        return m;
    }

    private static double qtd(List<MesExames> list) {
        double n = 0;
        for (MesExames m : list)
            for (Pedido p : m.pedidos) n += p.qtd;
        return n;
    }

    private static double consultas(List<MesExames> list) {
        double n = 0;
        for (MesExames m : list) n += m.consultas;
        return Math.max(n, 1);
    }

    private static Map<String, Double> custoPorExame(List<MesExames> list) {
        Map<String, Double> custo = new TreeMap<>();
        for (MesExames m : list)
            for (Pedido p : m.pedidos) custo.merge(p.exame, p.qtd * p.valor, Double::sum);
        return custo;
    }

    /** The specialty reference, weighted by the consultations of each month and specialty. */
    private double ponderado(List<MesExames> list, ToDoubleFunction<Referencia> valor) {
        double soma = 0;
        for (MesExames m : list)
            for (Referencia r : store.data.cadastro.referencias)
                if (r.especialidade.equals(m.especialidade)) soma += m.consultas * valor.applyAsDouble(r);
        return soma / consultas(list);
    }

    /** 1 green up to the reference, 2 yellow up to 20% above it, 3 red beyond. */
    private static int cor(double atual, double refer) {
        return atual <= refer ? 1 : atual <= refer * 1.2 ? 2 : 3;
    }

    private static JsonArray opcoes(Iterable<String> ids, boolean mes) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("nome", mes ? Formats.competencia(id) : id);
            a.add(o);
        }
        return a;
    }

    // ---- helpers -----------------------------------------------------------------------------------------------

    /** 1.8 -> "1,80" */
    private static String decimal(double v) {
        return String.format(Locale.ROOT, "%.2f", v).replace('.', ',');
    }

    /** "dd/MM/yyyy[ HH:mm]" -> "yyyy-MM-dd[ HH:mm]", for ordering. */
    private static String iso(String data) {
        return data.substring(6, 10) + "-" + data.substring(3, 5) + "-" + data.substring(0, 2) + data.substring(10);
    }

    private static String plain(String s) {
        return Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
