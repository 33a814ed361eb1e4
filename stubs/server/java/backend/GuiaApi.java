// Stand-in for the app's backend (which cannot be had here): the endpoints of the doctor guide (V3 and legacy national guide), favourites, urgency and provider data.
// JSON field names are the app's entity field names; its data is the "guia" section of stubs/server/data.json.
// It also plays the geocoding web service the app asks (GET /maps/api/geocode/json, as BuildConfig.GEOCODE_URL builds it).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static backend.ApiRequest.str;

final class GuiaApi {

    /** The "guia" section of the data file. */
    static final class Dados {
        List<Estado> estados = new ArrayList<>();
        List<Cidade> cidades = new ArrayList<>();
        List<Unimed> unimeds = new ArrayList<>();
        List<Item> redes = new ArrayList<>();
        List<Plano> planos = new ArrayList<>();
        List<Item> especialidades = new ArrayList<>();
        /** Provider types (médico, hospital...): the guide's "recursos" or "tipos de estabelecimento". */
        List<Item> tipos = new ArrayList<>();
        List<Item> qualificacoes = new ArrayList<>();
        List<Item> servicos = new ArrayList<>();
        /** Plan cards, found by the holder's CPF or by the card number. */
        List<Beneficiario> beneficiarios = new ArrayList<>();
        List<String> fonesSAMU = new ArrayList<>();
        /** Favourite providers of each member at start; changes are kept in memory. */
        List<Favoritos> favoritos = new ArrayList<>();
        List<Prestador> prestadores = new ArrayList<>();
    }

    static final class Estado {
        String uf;
        String nome;
    }

    static final class Cidade {
        String id;
        String nome;
        String uf;
        double lat;
        double lon;
    }

    static final class Unimed {
        String cdUnimed;
        String nome;
        String cidadeId;
        String endereco;
        String bairro;
        String cep;
        String telefone;
        String site;
        String ans;
        double lat;
        double lon;
        /** Cities the cooperative covers. */
        List<String> cidades = new ArrayList<>();
        List<String> fonesSOS = new ArrayList<>();
        List<String> fonesAloDr = new ArrayList<>();
    }

    static class Item {
        String id;
        String nome;
    }

    static final class Plano extends Item {
        String cdUnimed;
        String redeId;
        String regAns;
        String tipoContratacao;
    }

    static final class Beneficiario {
        String cpf;
        String nome;
        String carteira;
        String planoId;
    }

    static final class Favoritos {
        long pessoaId;
        List<String> prestadores = new ArrayList<>();
    }

    static final class Prestador {
        String id;
        String nome;
        String razaoSocial;
        String cpfCnpj;
        /** Id in tipos. */
        String tipo;
        String cdUnimed;
        String crm;
        String diretorTecnico;
        String conselhoProf;
        /** Date of the provider's last update, dd/MM/yyyy. */
        String atualizadoEm;
        List<String> especialidades = new ArrayList<>();
        List<String> areas = new ArrayList<>();
        List<String> qualificacoes = new ArrayList<>();
        List<String> servicos = new ArrayList<>();
        List<String> planos = new ArrayList<>();
        boolean urgencia;
        boolean recursoProprio;
        List<Endereco> enderecos = new ArrayList<>();
    }

    static final class Endereco {
        String logradouro;
        String num;
        String complemento;
        String bairro;
        String cep;
        String cidadeId;
        String fone;
        String whatsapp;
        String email;
        String site;
        double lat;
        double lon;
    }

    /** What a search asks for; null or empty parts match everything. */
    private static final class Filtro {
        String uf, cidade, bairro, plano, rede, especialidade, tipo, qualificacao, servico, texto, unimed;
        boolean urgencia;
        Double lat, lon, raio;
    }

    /** A provider that matched, with the distance of its nearest matching address (or null without a position). */
    private record Achado(Prestador p, List<Endereco> enderecos, Double distancia) {
    }

    private final Store store;
    private final Dados d;
    private final Map<Long, Set<String>> favoritos = new ConcurrentHashMap<>();
    /** Reported corrections, in arrival order: provider id -> request bodies. */
    private final Map<String, List<JsonObject>> erros = new LinkedHashMap<>();
    private int protocolos;

    GuiaApi(Store store) {
        this.store = store;
        this.d = store.data.guia;
    }

    void routes(StubServer server) {
        StubServer.Host m = StubServer.Host.MAIN;
        StubServer.Access pub = StubServer.Access.PUBLIC;
        StubServer.Access ses = StubServer.Access.SESSION;
        // V3 guide: the app sends no session to these.
        filtros(server, "/GuiaMedicoV3", pub, "/Redes");
        server.route(m, "GET", "/GuiaMedicoV3/Bairros", pub, r -> lista(bairros(r.query("cidadeId"))));
        server.route(m, "GET", "/GuiaMedicoV3/Unimeds", pub, this::unimedsV3);
        server.route(m, "GET", "/GuiaMedicoV3/BuscaSimples", pub, this::busca);
        server.route(m, "GET", "/GuiaMedicoV3/BuscaDetalhada", pub, this::busca);
        server.route(m, "GET", "/GuiaMedicoV3/Prestador", pub, this::prestadorV3);
        server.route(m, "GET", "/GuiaMedicoV3/PlanosPrestador", pub, this::planosPrestador);
        // Legacy national guide.
        filtros(server, "/GuiaMedicoNacional", ses, "/RedesReferenciadas");
        server.route(m, "GET", "/GuiaMedicoNacional/Servicos", ses, r -> lista(itens(d.servicos)));
        server.route(m, "GET", "/GuiaMedicoNacional/Unimeds", ses, this::unimedsNacional);
        server.route(m, "POST", "/GuiaMedicoNacional/Prestadores", ses, this::prestadoresNacional);
        server.route(m, "POST", "/GuiaMedicoNacional/ReportarErroPrestador", ses, this::reportarErro);
        // Accredited network, favourites and urgency.
        server.route(m, "GET", "/RedeCredenciada/Cidades", ses, r -> lista(cidades(r.query("uf"))));
        server.route(m, "GET", "/RedeCredenciada/Bairros", ses, this::bairrosRede);
        server.route(m, "GET", "/RedeCredenciada/Especialidades", ses, r -> lista(itens(d.especialidades)));
        server.route(m, "GET", "/RedeCredenciada/TiposPrestador", ses, this::tiposPrestador);
        server.route(m, "GET", "/RedeCredenciada/PrestadoresAgenda", ses, r -> consulta(r, false));
        server.route(m, "GET", "/GuiaMedico/Medicos", ses, r -> consulta(r, true));
        server.route(m, "GET", "/GuiaMedico/Favoritos", ses, r -> favoritosLista(r, true));
        server.route(m, "GET", "/RedeCredenciada/Favoritos", ses, r -> favoritosLista(r, false));
        server.route(m, "POST", "/GuiaMedico/PostFavorito", ses, this::postFavorito);
        server.route(m, "POST", "/RedeCredenciada/PostFavorito", ses, this::postFavorito);
        server.route(m, "GET", "/RedeCredenciada/Urgencia", ses, this::urgencia);
        server.route(StubServer.Host.GEOCODE, "GET", "/json", pub, this::geocode);
    }

    /** The lists of the guide's filters, the same in the V3 and the national guide (which names the networks' list otherwise). */
    private void filtros(StubServer server, String guia, StubServer.Access access, String redes) {
        StubServer.Host m = StubServer.Host.MAIN;
        server.route(m, "GET", guia + "/PlanosBeneficiario", access, this::planosBeneficiario);
        server.route(m, "GET", guia + "/Estados", access, r -> lista(estados()));
        server.route(m, "GET", guia + "/Cidades", access, r -> lista(cidades(r.query("uf"))));
        server.route(m, "GET", guia + "/Planos", access, r -> lista(planos(r.query("cdUnimed"), r.query("redeId"))));
        server.route(m, "GET", guia + redes, access, r -> lista(redes(r.query("cdUnimed"), r.query("planoId"))));
        server.route(m, "GET", guia + "/Especialidades", access, r -> lista(itens(d.especialidades)));
        server.route(m, "GET", guia + "/Recursos", access, r -> lista(itens(d.tipos)));
        server.route(m, "GET", guia + "/Qualificacoes", access, r -> lista(itens(d.qualificacoes)));
    }

    // ---- lists ------------------------------------------------------------------------------------------------

    private static JsonObject lista(JsonArray a) {
        return Envelope.ok(a, "");
    }

    private static JsonObject item(String id, String nome) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("nome", nome);
        return o;
    }

    private static JsonArray itens(List<? extends Item> list) {
        JsonArray a = new JsonArray();
        for (Item i : list) a.add(item(i.id, i.nome));
        return a;
    }

    private JsonArray estados() {
        JsonArray a = new JsonArray();
        for (Estado e : d.estados) a.add(item(e.uf, e.nome));
        return a;
    }

    /** The cities of a state, given by its code ("SP") or its name ("São Paulo"). */
    private JsonArray cidades(String uf) {
        JsonArray a = new JsonArray();
        for (Cidade c : d.cidades)
            if (vazio(uf) || daUf(c, uf)) {
                JsonObject o = item(c.id, c.nome);
                o.addProperty("latitude", String.valueOf(c.lat));
                o.addProperty("longitude", String.valueOf(c.lon));
                a.add(o);
            }
        return a;
    }

    /** The neighbourhoods where the city has providers, by name. */
    private JsonArray bairros(String cidadeId) {
        JsonArray a = new JsonArray();
        for (String b : nomesBairros(cidadeId)) a.add(item(b, b));
        return a;
    }

    private Set<String> nomesBairros(String cidadeId) {
        Set<String> s = new java.util.TreeSet<>();
        for (Prestador p : d.prestadores)
            for (Endereco e : p.enderecos)
                if (vazio(cidadeId) || cidadeId.equals(e.cidadeId)) s.add(e.bairro);
        return s;
    }

    private JsonArray planos(String cdUnimed, String redeId) {
        JsonArray a = new JsonArray();
        for (Plano p : d.planos)
            if ((vazio(cdUnimed) || cdUnimed.equals(p.cdUnimed)) && (vazio(redeId) || redeId.equals(p.redeId))) a.add(item(p.id, p.nome));
        return a;
    }

    private JsonArray redes(String cdUnimed, String planoId) {
        Set<String> ids = new LinkedHashSet<>();
        for (Plano p : d.planos)
            if ((vazio(cdUnimed) || cdUnimed.equals(p.cdUnimed)) && (vazio(planoId) || planoId.equals(p.id))) ids.add(p.redeId);
        JsonArray a = new JsonArray();
        for (Item r : d.redes)
            if (ids.contains(r.id)) a.add(item(r.id, r.nome));
        return a;
    }

    /** GET .../PlanosBeneficiario?carteiraCPF= -> PlanoBeneficiarioEntity: the plan cards of a CPF, or the one card of that number. */
    private JsonObject planosBeneficiario(ApiRequest req) {
        String chave = Formats.onlyDigits(req.query("carteiraCPF"));
        JsonArray a = new JsonArray();
        for (Beneficiario b : d.beneficiarios) {
            if (chave.isEmpty() || !(chave.equals(Formats.onlyDigits(b.cpf)) || chave.equals(b.carteira))) continue;
            Plano p = porId(d.planos, b.planoId);
            Unimed u = unimed(p.cdUnimed);
            JsonObject o = new JsonObject();
            o.addProperty("nome", b.nome);
            o.addProperty("carteira", b.carteira);
            o.addProperty("planoId", p.id);
            o.addProperty("nomePlano", p.nome);
            o.addProperty("redeId", p.redeId);
            o.addProperty("rede", porId(d.redes, p.redeId).nome);
            o.addProperty("cdUnimed", p.cdUnimed);
            o.addProperty("cdCidadeUnimed", u.cidadeId);
            o.addProperty("ufUnimed", cidade(u.cidadeId).uf);
            a.add(o);
        }
        if (a.isEmpty()) return Envelope.erro("Não encontramos planos para o CPF ou carteira informado.");
        return Envelope.ok(a, "");
    }

    /** GET /GuiaMedicoV3/Unimeds?uf=&cdCidade=&cdUnimed= -> UnimedMaisProximaEntity: the cooperatives covering that place. */
    private JsonObject unimedsV3(ApiRequest req) {
        String uf = req.query("uf"), cidade = req.query("cdCidade"), cd = req.query("cdUnimed");
        JsonArray a = new JsonArray();
        for (Unimed u : d.unimeds) {
            if (!vazio(cd) && !cd.equals(u.cdUnimed)) continue;
            if (!vazio(cidade) && !u.cidades.contains(cidade)) continue;
            if (!vazio(uf) && u.cidades.stream().noneMatch(c -> daUf(cidade(c), uf))) continue;
            Cidade c = cidade(u.cidadeId);
            JsonObject o = new JsonObject();
            o.addProperty("cdUnimed", u.cdUnimed);
            o.addProperty("nmUnimed", u.nome);
            o.addProperty("cdCidade", c.id);
            o.addProperty("cidade", c.nome);
            o.addProperty("uf", c.uf);
            o.addProperty("endereco", u.endereco);
            o.addProperty("bairro", u.bairro);
            o.addProperty("cep", u.cep);
            o.addProperty("telefone", u.telefone);
            o.addProperty("site", u.site);
            o.addProperty("nroANS", u.ans);
            o.addProperty("latitude", String.valueOf(u.lat));
            o.addProperty("longitude", String.valueOf(u.lon));
            a.add(o);
        }
        if (a.isEmpty()) return Envelope.erro("Nenhuma Unimed atende a localidade informada.");
        return Envelope.ok(a, "");
    }

    /** GET /GuiaMedicoNacional/Unimeds?cidadeId=&latitude=&longitude= -> UnimedEntity: those covering the city, or all by distance. */
    private JsonObject unimedsNacional(ApiRequest req) {
        String cidadeId = req.query("cidadeId");
        Double lat = num(req.query("latitude")), lon = num(req.query("longitude"));
        List<Unimed> list = new ArrayList<>();
        for (Unimed u : d.unimeds)
            if (vazio(cidadeId) || u.cidades.contains(cidadeId)) list.add(u);
        if (vazio(cidadeId) && lat != null && lon != null) list.sort(Comparator.comparingDouble(u -> km(lat, lon, u.lat, u.lon)));
        JsonArray a = new JsonArray();
        for (Unimed u : list) {
            Cidade c = cidade(u.cidadeId);
            JsonObject o = new JsonObject();
            o.addProperty("cdUnimed", u.cdUnimed);
            o.addProperty("nomeUnimed", u.nome);
            o.addProperty("nomeUnimedCombo", u.nome + " - " + c.nome + "/" + c.uf);
            o.addProperty("cidadeId", c.id);
            o.addProperty("nomeCidade", c.nome);
            o.addProperty("uf", c.uf);
            o.addProperty("nomeEstado", estado(c.uf).nome);
            o.addProperty("latitude", String.valueOf(u.lat));
            o.addProperty("longitude", String.valueOf(u.lon));
            a.add(o);
        }
        return Envelope.ok(a, "");
    }

    private JsonObject bairrosRede(ApiRequest req) {
        String nome = req.query("nome");
        JsonArray a = new JsonArray();
        for (String b : nomesBairros(req.query("cidadeId")))
            if (vazio(nome) || norm(b).contains(norm(nome))) a.add(b);
        return Envelope.ok(a, "");
    }

    private JsonObject tiposPrestador(ApiRequest req) {
        JsonArray a = new JsonArray();
        for (Item t : d.tipos) {
            JsonObject o = new JsonObject();
            o.addProperty("tipoId", t.id);
            o.addProperty("nomeTipo", t.nome);
            a.add(o);
        }
        return Envelope.ok(a, "");
    }

    // ---- searching --------------------------------------------------------------------------------------------

    private List<Achado> buscar(Filtro f) {
        List<Achado> out = new ArrayList<>();
        for (Prestador p : d.prestadores) {
            if (!vazio(f.unimed) && !f.unimed.equals(p.cdUnimed)) continue;
            if (!vazio(f.plano) && !p.planos.contains(f.plano)) continue;
            if (!vazio(f.rede) && p.planos.stream().map(id -> porId(d.planos, id).redeId).noneMatch(r -> r.equals(f.rede) || mesmo(porId(d.redes, r).nome, f.rede))) continue;
            if (!vazio(f.especialidade) && !temItem(p.especialidades, d.especialidades, f.especialidade)) continue;
            if (!vazio(f.servico) && !temItem(p.servicos, d.servicos, f.servico) && !temItem(p.especialidades, d.especialidades, f.servico)) continue;
            if (!vazio(f.tipo) && !f.tipo.equals(p.tipo)) continue;
            if (!vazio(f.qualificacao) && !p.qualificacoes.contains(f.qualificacao)) continue;
            if (f.urgencia && !p.urgencia) continue;
            if (!vazio(f.texto) && !texto(p).contains(norm(f.texto))) continue;
            List<Endereco> ends = new ArrayList<>();
            for (Endereco e : p.enderecos) {
                Cidade c = cidade(e.cidadeId);
                if (!vazio(f.uf) && !daUf(c, f.uf)) continue;
                if (!vazio(f.cidade) && !(f.cidade.equals(c.id) || mesmo(c.nome, f.cidade))) continue;
                if (!vazio(f.bairro) && !mesmo(e.bairro, f.bairro)) continue;
                ends.add(e);
            }
            if (ends.isEmpty()) continue;
            Double dist = null;
            if (f.lat != null && f.lon != null) {
                ends.sort(Comparator.comparingDouble(e -> km(f.lat, f.lon, e.lat, e.lon)));
                dist = km(f.lat, f.lon, ends.get(0).lat, ends.get(0).lon);
                if (f.raio != null && dist > f.raio) continue;
            }
            out.add(new Achado(p, ends, dist));
        }
        Comparator<Achado> porNome = Comparator.comparing(a -> norm(a.p.nome));
        out.sort(f.lat != null && f.lon != null ? Comparator.comparingDouble((Achado a) -> a.distancia).thenComparing(porNome) : porNome);
        return out;
    }

    /**
     * GET /GuiaMedicoV3/BuscaSimples and /BuscaDetalhada -> ResponseV3Entity: one page (pagina from 1, qtdRegistros
     * per page) of the providers matching the filters, nearest first. The simple search keeps to raio km around the
     * position; the detailed one names the place instead.
     */
    private JsonObject busca(ApiRequest req) {
        Filtro f = new Filtro();
        f.texto = req.query("filtro");
        f.plano = req.query("plano");
        f.rede = req.query("rede");
        f.uf = req.query("estado");
        f.cidade = req.query("cidade");
        f.bairro = req.query("bairro");
        f.qualificacao = req.query("qualificacao");
        f.tipo = req.query("tipo");
        f.servico = req.query("servico");
        f.urgencia = "true".equalsIgnoreCase(req.query("urgencia"));
        f.lat = num(req.query("latitude"));
        f.lon = num(req.query("longitude"));
        if (vazio(f.cidade)) f.raio = num(req.query("raio"));
        int pagina = inteiro(req.query("pagina"), 1), qtd = inteiro(req.query("qtdRegistros"), 20);
        if (pagina < 1 || qtd < 1) return Envelope.erro("Página inválida.");

        List<Achado> achados = buscar(f);
        JsonArray prestadores = new JsonArray();
        for (Achado a : pagina(achados, (pagina - 1) * qtd, qtd)) prestadores.add(prestadorV3(a.p, a.enderecos, f.lat, f.lon, a.distancia));
        JsonObject data = new JsonObject();
        data.addProperty("idBusca", Integer.toHexString((req.path + f.texto + f.cidade + f.plano).hashCode()));
        data.addProperty("totalEncontrado", achados.size());
        data.addProperty("page", pagina);
        data.add("prestadores", prestadores);
        return Envelope.ok(data, achados.isEmpty() ? "Nenhum prestador encontrado para os filtros informados." : "");
    }

    /** GET /GuiaMedicoV3/Prestador?idPrestador= -> ResponseV3DetalheEntity with the one provider. */
    private JsonObject prestadorV3(ApiRequest req) {
        Prestador p = prestador(req.query("idPrestador"));
        if (p == null) return Envelope.erro("Prestador não encontrado.");
        JsonObject o = prestadorV3(p, p.enderecos, null, null, null);
        o.addProperty("tipoRede", tipoRede(p));
        o.addProperty("tipoRedeDesc", tipoRede(p));
        o.addProperty("diretorTecnico", p.diretorTecnico);
        o.addProperty("dtUltimaAtualizacao", p.atualizadoEm);
        JsonArray a = new JsonArray();
        a.add(o);
        return Envelope.ok(a, "");
    }

    private JsonObject prestadorV3(Prestador p, List<Endereco> ends, Double lat, Double lon, Double dist) {
        JsonObject o = new JsonObject();
        o.addProperty("idPrestador", p.id);
        o.addProperty("cdPrestador", p.id);
        o.addProperty("nmPrestador", p.nome);
        o.addProperty("nmFantasia", p.nome);
        o.addProperty("razaoSocial", p.razaoSocial);
        o.addProperty("cpfCnpj", p.cpfCnpj);
        o.addProperty("cdUnimedOrigem", p.cdUnimed);
        o.addProperty("unimedCredenciada", unimed(p.cdUnimed).nome);
        o.addProperty("tipoPrestadorNome", porId(d.tipos, p.tipo).nome);
        o.addProperty("conselhoProf", p.conselhoProf != null ? p.conselhoProf : p.crm);
        List<String> esp = nomes(p.especialidades, d.especialidades);
        if (!esp.isEmpty()) o.addProperty("espPrim", esp.get(0));
        if (esp.size() > 1) o.addProperty("espSec", String.join(", ", esp.subList(1, esp.size())));
        if (!p.areas.isEmpty()) o.addProperty("areaPrim", String.join(", ", p.areas));
        o.addProperty("observacao", observacao(p));
        o.addProperty("status", true);
        JsonObject flags = new JsonObject();
        for (String fl : new String[] {"flMestrado", "flDoutoradoPosDoutorado", "flPosGraduacao", "flCertIso", "flCertEntidades", "flQualiMonitorada", "flExclusaoSubst", "flComunicEventos", "flPossuiExcecao"})
            flags.addProperty(fl, false);
        flags.addProperty("flEspecialista", p.qualificacoes.contains("Q1"));
        flags.addProperty("flResidencia", p.qualificacoes.contains("Q2"));
        flags.addProperty("flProgAcreditacao", p.qualificacoes.contains("Q3"));
        flags.addProperty("flUrgEmerg", p.urgencia);
        flags.addProperty("flRecursoUnimed", p.recursoProprio);
        o.add("flags", flags);
        JsonArray servicos = servicosV3(p);
        o.add("servicos", servicos);
        JsonArray a = new JsonArray();
        int i = 0;
        for (Endereco e : ends) {
            Cidade c = cidade(e.cidadeId);
            JsonObject x = new JsonObject();
            x.addProperty("id", p.id + "-" + (++i));
            x.addProperty("descricao", e.logradouro);
            x.addProperty("num", e.num);
            x.addProperty("complemento", e.complemento != null ? e.complemento : "");
            x.addProperty("bairro", e.bairro);
            x.addProperty("cep", e.cep);
            x.addProperty("cidade", c.nome);
            x.addProperty("estado", estado(c.uf).nome);
            x.addProperty("sgEstado", c.uf);
            x.addProperty("fonePrincipal", e.fone);
            x.addProperty("foneWhatsapp", e.whatsapp);
            x.addProperty("emailPrincipal", e.email);
            x.addProperty("site", e.site);
            x.addProperty("latitude", e.lat);
            x.addProperty("longitude", e.lon);
            if (lat != null && lon != null) x.addProperty("distancia", arred(km(lat, lon, e.lat, e.lon)));
            x.add("servicos", servicos.deepCopy());
            a.add(x);
        }
        o.add("enderecos", a);
        if (dist != null) o.addProperty("distance", arred(dist));
        return o;
    }

    private JsonArray servicosV3(Prestador p) {
        JsonArray a = new JsonArray();
        for (String id : p.servicos) {
            JsonObject s = item(id, porId(d.servicos, id).nome);
            s.addProperty("descricao", porId(d.servicos, id).nome);
            a.add(s);
        }
        return a;
    }

    /**
     * GET /GuiaMedicoV3/PlanosPrestador?prestadorId=&pagina=&qtdRegistros= -> GuiaPlanosAtendidosEntity: one page of
     * the plans the provider serves, each with the URL of its PDF, which the server writes from its data.
     */
    private JsonObject planosPrestador(ApiRequest req) throws IOException {
        Prestador p = prestador(req.query("prestadorId"));
        if (p == null) return Envelope.erro("Prestador não encontrado.");
        int pagina = inteiro(req.query("pagina"), 1), qtd = inteiro(req.query("qtdRegistros"), 20);
        if (pagina < 1 || qtd < 1) return Envelope.erro("Página inválida.");
        JsonArray a = new JsonArray();
        for (String id : pagina(p.planos, (pagina - 1) * qtd, qtd)) {
            Plano pl = porId(d.planos, id);
            JsonObject o = new JsonObject();
            o.addProperty("nmUnimed", unimed(pl.cdUnimed).nome);
            o.addProperty("codUnimed", Integer.parseInt(pl.cdUnimed));
            o.addProperty("nmProduto", pl.nome);
            o.addProperty("regAns", pl.regAns);
            o.addProperty("sitAns", "Ativo");
            o.addProperty("tpContratacao", pl.tipoContratacao);
            o.addProperty("codRede", pl.redeId);
            o.addProperty("urlPdf", req.fileUrl(pdfPlano(pl)));
            o.addProperty("fgPdf", "S");
            a.add(o);
        }
        return Envelope.ok(a, "");
    }

    /** Writes stubs/server/files/guia-plano-<id>.pdf: the plan, its network and the providers that serve it. */
    private synchronized String pdfPlano(Plano pl) throws IOException {
        List<String> linhas = new ArrayList<>();
        linhas.add(pl.nome + " - " + unimed(pl.cdUnimed).nome);
        linhas.add("Registro ANS " + pl.regAns + " - " + pl.tipoContratacao + " - " + porId(d.redes, pl.redeId).nome);
        for (Prestador p : d.prestadores)
            if (p.planos.contains(pl.id)) linhas.add(p.nome + " - " + porId(d.tipos, p.tipo).nome + " - " + cidade(p.enderecos.get(0).cidadeId).nome);
        String nome = "guia-plano-" + pl.id + ".pdf";
        Files.write(new File(store.filesDir, nome).toPath(), pdf(linhas));
        return nome;
    }

    /** A minimal one-page PDF 1.4 showing the lines in Helvetica (Latin-1 text). */
    static byte[] pdf(List<String> linhas) {
        StringBuilder t = new StringBuilder("BT /F1 10 Tf 40 800 Td 14 TL\n");
        for (String l : linhas) t.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        t.append("ET");
        byte[] conteudo = t.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] obj = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                null,
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"};
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        List<Integer> pos = new ArrayList<>();
        escreve(out, "%PDF-1.4\n");
        for (int i = 0; i < obj.length; i++) {
            pos.add(out.size());
            if (obj[i] == null) {
                escreve(out, (i + 1) + " 0 obj\n<< /Length " + conteudo.length + " >>\nstream\n");
                out.writeBytes(conteudo);
                escreve(out, "\nendstream\nendobj\n");
            } else {
                escreve(out, (i + 1) + " 0 obj\n" + obj[i] + "\nendobj\n");
            }
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (obj.length + 1) + "\n0000000000 65535 f \n");
        for (int p : pos) x.append(String.format("%010d 00000 n \n", p));
        x.append("trailer\n<< /Size ").append(obj.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        escreve(out, x.toString());
        return out.toByteArray();
    }

    private static void escreve(java.io.ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * POST /GuiaMedicoNacional/Prestadores, body GuiaConsultaRequestEntity -> GuiaConsultaResponseEntity: page "page"
     * (from 0, 10 a page) of the providers matching the filters, by distance when the body has geo and order
     * DISTANCIA_ASC, else by name.
     */
    private JsonObject prestadoresNacional(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        Filtro f = new Filtro();
        if (b.has("filters") && b.get("filters").isJsonArray())
            for (JsonElement e : b.getAsJsonArray("filters")) {
                String v = str(e.getAsJsonObject(), "value"), k = String.valueOf(str(e.getAsJsonObject(), "field"));
                switch (k) {
                    case "SEARCH", "NOME_PRESTADOR" -> f.texto = v;
                    case "ESTADO" -> f.uf = v;
                    case "CIDADE" -> f.cidade = v;
                    case "BAIRRO" -> f.bairro = v;
                    case "CD_UNIMED" -> f.unimed = v;
                    case "PLANO" -> f.plano = v;
                    case "REDE" -> f.rede = v;
                    case "ESPECIALIDADE" -> f.especialidade = v;
                    case "SERVICO" -> f.servico = v;
                    case "TIPO_RECURSO" -> f.tipo = v;
                    case "QUALIFICACAO" -> f.qualificacao = v;
                    case "URGENCIA_EMERGENCIA" -> f.urgencia = "S".equalsIgnoreCase(v);
                    default -> throw new ApiRequest.BadRequest("Filtro desconhecido: " + k);
                }
            }
        JsonObject geo = b.has("geo") && b.get("geo").isJsonObject() ? b.getAsJsonObject("geo") : null;
        if (geo != null && "DISTANCIA_ASC".equals(str(b, "order"))) {
            f.lat = num(str(geo, "latitude"));
            f.lon = num(str(geo, "longitude"));
        }
        int page = b.has("page") ? b.get("page").getAsInt() : 0;
        if (page < 0) return Envelope.erro("Página inválida.");
        List<Achado> achados = buscar(f);
        JsonArray lista = new JsonArray();
        for (Achado a : pagina(achados, page * 10, 10)) {
            JsonObject g = new JsonObject();
            g.add("prestador", prestadorNacional(a.p, a.enderecos, f.lat, f.lon));
            if (a.distancia != null) g.addProperty("distanciaFormatada", km(a.distancia));
            g.addProperty("score", 1);
            lista.add(g);
        }
        JsonObject pg = new JsonObject();
        pg.addProperty("total", achados.size());
        pg.addProperty("page", page);
        pg.addProperty("count", lista.size());
        JsonObject data = new JsonObject();
        data.add("page", pg);
        data.add("guiaMedicoPrestador", lista);
        return Envelope.ok(data, achados.isEmpty() ? "Nenhum prestador encontrado para os filtros informados." : "");
    }

    private JsonObject prestadorNacional(Prestador p, List<Endereco> ends, Double lat, Double lon) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("nomePrestador", p.nome);
        o.addProperty("razaoSocial", p.razaoSocial);
        o.addProperty("cpfCnpj", p.cpfCnpj);
        o.add("tipoPrestador", info(p.tipo, porId(d.tipos, p.tipo).nome));
        o.addProperty("codUnimedOrigem", p.cdUnimed);
        o.addProperty("unimedCredenciada", unimed(p.cdUnimed).nome);
        o.addProperty("codPrestador", p.id);
        o.addProperty("diretorTecnico", p.diretorTecnico);
        o.addProperty("dataAtualizacao", p.atualizadoEm);
        o.addProperty("observacao", observacao(p));
        o.addProperty("urgenciaEmergencia", p.urgencia ? "S" : "N");
        JsonArray esp = new JsonArray();
        for (String id : p.especialidades) esp.add(info(id, porId(d.especialidades, id).nome));
        o.add("especialidades", esp);
        o.addProperty("especialidadesFormatadas", String.join(", ", nomes(p.especialidades, d.especialidades)));
        o.addProperty("areaAtuacaoFormatada", String.join(", ", p.areas));
        o.add("qualificacoes", qualificacoes(p));
        JsonObject flags = new JsonObject();
        flags.addProperty("iconeRecursoUnimed", p.recursoProprio ? "S" : "N");
        flags.addProperty("iconeUrgenciaEmergencia", p.urgencia ? "S" : "N");
        flags.addProperty("iconeExclusaoSubstituicao", "N");
        o.add("flags", flags);
        String servicos = String.join(", ", nomes(p.servicos, d.servicos));
        JsonArray a = new JsonArray();
        int i = 0;
        for (Endereco e : ends) {
            Cidade c = cidade(e.cidadeId);
            JsonObject x = new JsonObject();
            x.addProperty("idEndereco", p.id + "-" + (++i));
            x.addProperty("cep", e.cep);
            x.addProperty("descricaoEndereco", e.logradouro);
            x.addProperty("numEndereco", e.num);
            x.addProperty("complementoEndereco", e.complemento);
            x.addProperty("bairro", e.bairro);
            x.addProperty("latitude", String.valueOf(e.lat));
            x.addProperty("longitude", String.valueOf(e.lon));
            JsonObject rede = new JsonObject();
            rede.addProperty("nome", tipoRede(p));
            x.add("tipoRedeCredenciada", rede);
            JsonObject cid = new JsonObject();
            cid.addProperty("idCidade", c.id);
            cid.addProperty("nmCidade", c.nome);
            cid.addProperty("sgUF", c.uf);
            cid.addProperty("nmEstado", estado(c.uf).nome);
            x.add("cidade", cid);
            x.addProperty("enderecoFormatado", endereco(e));
            if (lat != null && lon != null) {
                double km = km(lat, lon, e.lat, e.lon);
                x.addProperty("distancia", arred(km));
                x.addProperty("distanciaFormatada", km(km));
            }
            JsonArray emails = new JsonArray();
            if (e.email != null) emails.add(e.email);
            x.add("emails", emails);
            x.addProperty("gruposServicoFormatados", servicos);
            x.add("fonesWhatsApp", fones(e));
            a.add(x);
        }
        o.add("enderecos", a);
        return o;
    }

    private static JsonArray fones(Endereco e) {
        JsonArray a = new JsonArray();
        JsonObject t = new JsonObject();
        t.addProperty("numero", e.fone);
        a.add(t);
        if (!vazio(e.whatsapp)) {
            JsonObject w = new JsonObject();
            w.addProperty("numero", e.whatsapp);
            w.addProperty("whatsApp", e.whatsapp);
            a.add(w);
        }
        return a;
    }

    /**
     * GET /GuiaMedico/Medicos (doctors) and /RedeCredenciada/PrestadoresAgenda (the rest of the network, or the type
     * asked) -> GuiaConsultaEntity: the providers of the city (and neighbourhood, specialty, name) with the member's
     * favourite mark.
     */
    private JsonObject consulta(ApiRequest req, boolean medicos) {
        Filtro f = new Filtro();
        f.cidade = req.query("cidadeId");
        f.bairro = req.query("bairro");
        f.especialidade = req.query("especialidadeId");
        f.texto = req.query("nome");
        String tipo = req.query("tipoPrestador");
        Set<String> fav = favoritos(req);
        JsonArray a = new JsonArray();
        for (Achado x : buscar(f))
            if (daLista(x.p, medicos, tipo))
                a.add(consultaItem(x.p, x.enderecos.get(0), fav));
        return Envelope.ok(a, a.isEmpty() ? "Nenhum prestador encontrado para os filtros informados." : "");
    }

    /** The provider belongs in the list: doctors (type 1), or the rest of the network, or the type asked. */
    private static boolean daLista(Prestador p, boolean medicos, String tipo) {
        return medicos ? "1".equals(p.tipo) : (vazio(tipo) ? !"1".equals(p.tipo) : tipo.equals(p.tipo));
    }

    private JsonObject consultaItem(Prestador p, Endereco e, Set<String> fav) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("nomePrestador", p.nome);
        o.addProperty("nomeFantasia", p.nome);
        o.addProperty("crm", p.crm);
        o.addProperty("tipoPrestador", porId(d.tipos, p.tipo).nome);
        o.addProperty("tipoRede", tipoRede(p));
        o.addProperty("especialidades", String.join(", ", nomes(p.especialidades, d.especialidades)));
        o.addProperty("areaAtuacao", String.join(", ", p.areas));
        enderecoItem(o, e, true);
        o.addProperty("favorito", fav.contains(p.id) ? "S" : "N");
        o.addProperty("urgenciaEmergencia", p.urgencia ? "S" : "N");
        o.add("qualificacoes", qualificacoes(p));
        return o;
    }

    // ---- favourites -------------------------------------------------------------------------------------------

    private Set<String> favoritos(ApiRequest req) {
        long pessoa = req.session.membro.pessoaId;
        return favoritos.computeIfAbsent(pessoa, k -> {
            Set<String> s = ConcurrentHashMap.newKeySet();
            for (Favoritos f : d.favoritos)
                if (f.pessoaId == k) s.addAll(f.prestadores);
            return s;
        });
    }

    /** GET /GuiaMedico/Favoritos (doctors) and /RedeCredenciada/Favoritos?tipoPrestador= (the rest) -> GuiaConsultaEntity. */
    private JsonObject favoritosLista(ApiRequest req, boolean medicos) {
        String tipo = req.query("tipoPrestador");
        Set<String> fav = favoritos(req);
        JsonArray a = new JsonArray();
        for (Prestador p : d.prestadores)
            if (fav.contains(p.id) && daLista(p, medicos, tipo))
                a.add(consultaItem(p, p.enderecos.get(0), fav));
        if (a.isEmpty()) return Envelope.ok((JsonElement) null, "Você ainda não tem favoritos.");
        return Envelope.ok(a, "");
    }

    /** POST .../PostFavorito?prestadorId=&operacao=I|E -> PostOkEntity: adds (I) or removes (E) the favourite; Data lists them. */
    private JsonObject postFavorito(ApiRequest req) {
        Prestador p = prestador(req.query("prestadorId"));
        if (p == null) return Envelope.erro("Prestador não encontrado.");
        String op = req.query("operacao");
        Set<String> fav = favoritos(req);
        if ("I".equalsIgnoreCase(op)) fav.add(p.id);
        else if ("E".equalsIgnoreCase(op)) fav.remove(p.id);
        else return Envelope.erro("Operação inválida: use I para incluir ou E para excluir.");
        JsonArray a = new JsonArray();
        fav.stream().sorted().forEach(a::add);
        return Envelope.ok(a, "I".equalsIgnoreCase(op) ? "Favorito incluído." : "Favorito excluído.");
    }

    // ---- corrections ------------------------------------------------------------------------------------------

    /**
     * POST /GuiaMedicoNacional/ReportarErroPrestador, body GuiaReportarErroEntity -> PostOkEntity. The provider is
     * found by its CNPJ/CPF or name; the correction is kept, and the provider's details tell of those pending.
     */
    private synchronized JsonObject reportarErro(ApiRequest req) throws IOException {
        JsonObject b = req.jsonBody();
        String doc = Formats.onlyDigits(str(b, "cnpj")), nome = str(b, "nomePrestador");
        Prestador alvo = null;
        for (Prestador p : d.prestadores)
            if (doc.isEmpty() ? mesmo(p.nome, nome) : doc.equals(Formats.onlyDigits(p.cpfCnpj))) alvo = p;
        if (alvo == null) return Envelope.erro("Prestador não encontrado.");
        JsonArray itens = b.has("infoCorrecoes") && b.get("infoCorrecoes").isJsonArray() ? b.getAsJsonArray("infoCorrecoes") : new JsonArray();
        if (itens.isEmpty()) return Envelope.erro("Selecione ao menos um item para corrigir.");
        for (JsonElement e : itens) {
            int i = e.getAsJsonObject().get("indice").getAsInt();
            if (i < 0 || i >= alvo.enderecos.size()) return Envelope.erro("Endereço inexistente no item " + i + ".");
        }
        List<JsonObject> doPrestador = erros.computeIfAbsent(alvo.id, k -> new ArrayList<>());
        doPrestador.add(b);
        protocolos++;
        return Envelope.ok((JsonElement) null, "Recebemos sua correção (protocolo " + protocolos + "). Há " + doPrestador.size()
                + " correção(ões) em análise para " + alvo.nome + ".");
    }

    private synchronized String observacao(Prestador p) {
        List<JsonObject> l = erros.get(p.id);
        return l == null ? null : "Dados em revisão: " + l.size() + " correção(ões) em análise.";
    }

    // ---- urgency ----------------------------------------------------------------------------------------------

    /**
     * GET /RedeCredenciada/Urgencia?nomeCidade=&uf=&lat=&lon= -> UrgenciaEntity: the member's cooperative's SOS and
     * doctor-line phones, SAMU, and the urgency providers nearest first (or those of the city when no position).
     */
    private JsonObject urgencia(ApiRequest req) {
        Unimed u = unimed(String.valueOf(req.session.membro.coopId));
        Double lat = num(req.query("lat")), lon = num(req.query("lon"));
        String nomeCidade = req.query("nomeCidade"), uf = req.query("uf");
        Filtro f = new Filtro();
        f.urgencia = true;
        f.lat = lat;
        f.lon = lon;
        if (lat == null || lon == null) {
            f.cidade = nomeCidade;
            f.uf = uf;
        }
        JsonArray a = new JsonArray();
        for (Achado x : buscar(f)) {
            Endereco e = x.enderecos.get(0);
            JsonObject o = new JsonObject();
            o.addProperty("id", Long.parseLong(x.p.id));
            o.addProperty("nomeFantasia", x.p.nome);
            o.addProperty("nomePrestador", x.p.razaoSocial != null ? x.p.razaoSocial : x.p.nome);
            o.addProperty("tipoPrestador", porId(d.tipos, x.p.tipo).nome);
            o.addProperty("tipoRede", tipoRede(x.p));
            o.addProperty("especialidades", String.join(", ", nomes(x.p.especialidades, d.especialidades)));
            enderecoItem(o, e, false);
            JsonArray fones = new JsonArray();
            fones.add(e.fone);
            o.add("fones", fones);
            o.addProperty("urgenciaEmergencia", "S");
            o.addProperty("latitude", String.valueOf(e.lat));
            o.addProperty("longitude", String.valueOf(e.lon));
            if (x.distancia != null) {
                o.addProperty("distancia", arred(x.distancia));
                o.addProperty("distanciaString", km(x.distancia));
            }
            a.add(o);
        }
        // Out of the cooperative's area when the member is in a city it does not cover.
        boolean fora = !vazio(nomeCidade) && u.cidades.stream().noneMatch(id -> mesmo(cidade(id).nome, nomeCidade));
        JsonObject data = new JsonObject();
        data.addProperty("SOS", !u.fonesSOS.isEmpty());
        data.addProperty("SOSForaAreaCobertura", fora);
        data.add("FonesSOS", strings(u.fonesSOS));
        data.addProperty("AloDr", !u.fonesAloDr.isEmpty());
        data.add("FonesAloDr", strings(u.fonesAloDr));
        data.add("prestadores", a);
        data.addProperty("SAMU", !d.fonesSAMU.isEmpty());
        data.add("FonesSAMU", strings(d.fonesSAMU));
        return Envelope.ok(data, "");
    }

    // ---- geocoding --------------------------------------------------------------------------------------------

    /**
     * GET /maps/api/geocode/json?address=... or ?latlng=lat,lng -> GeocodeEntity (status and results, as the public
     * geocoding services answer). Known places are the providers' and cooperatives' addresses and the city centres;
     * an address is matched by its street and number, or else by its city; a position by the nearest place.
     */
    private JsonObject geocode(ApiRequest req) {
        List<JsonObject> lugares = new ArrayList<>();
        String latlng = req.query("latlng"), address = req.query("address");
        if (!vazio(latlng)) {
            String[] p = latlng.split(",");
            Double lat = p.length == 2 ? num(p[0]) : null, lon = p.length == 2 ? num(p[1]) : null;
            if (lat == null || lon == null) throw new ApiRequest.BadRequest("latlng deve ser lat,lng.");
            Endereco perto = null;
            for (Prestador x : d.prestadores)
                for (Endereco e : x.enderecos)
                    if (perto == null || km(lat, lon, e.lat, e.lon) < km(lat, lon, perto.lat, perto.lon)) perto = e;
            // Reverse geocoding here answers only with the nearest provider address, and only when
            // it lies under 50 km away; anywhere else it gives ZERO_RESULTS. The public geocoding
            // service, unlike this stub, resolves any position to a street address. Cooperative
            // addresses and city centres are never returned for a position here.
            if (perto != null && km(lat, lon, perto.lat, perto.lon) < 50) lugares.add(lugar(perto.logradouro, perto.num, perto.bairro, perto.cep, cidade(perto.cidadeId), perto.lat, perto.lon));
        } else if (!vazio(address)) {
            // An address is found here only when its text holds both the street and the number of
            // a provider address, or else a known city name, and at most one result is ever
            // returned. The public geocoding service, unlike this stub, resolves any address and
            // can return several results.
            String a = norm(address);
            for (Prestador x : d.prestadores)
                for (Endereco e : x.enderecos)
                    if (a.contains(norm(e.logradouro)) && a.contains(norm(e.num)) && lugares.isEmpty())
                        lugares.add(lugar(e.logradouro, e.num, e.bairro, e.cep, cidade(e.cidadeId), e.lat, e.lon));
            for (Cidade c : d.cidades)
                if (lugares.isEmpty() && a.contains(norm(c.nome))) lugares.add(lugar(null, null, null, null, c, c.lat, c.lon));
        } else {
            // A request with neither address nor latlng is thrown out here as a bad request. The
            // public geocoding service instead answers such a request with the status
            // INVALID_REQUEST in its JSON body.
            throw new ApiRequest.BadRequest("Informe address ou latlng.");
        }
        JsonObject o = new JsonObject();
        JsonArray results = new JsonArray();
        lugares.forEach(results::add);
        o.add("results", results);
        o.addProperty("status", lugares.isEmpty() ? "ZERO_RESULTS" : "OK");
        return o;
    }

    private JsonObject lugar(String rua, String num, String bairro, String cep, Cidade c, double lat, double lon) {
        JsonArray comps = new JsonArray();
        Map<String, String> partes = new LinkedHashMap<>();
        partes.put("route", rua);
        partes.put("street_number", num);
        partes.put("sublocality", bairro);
        partes.put("locality", c.nome);
        partes.put("administrative_area_level_1", estado(c.uf).nome);
        partes.put("country", "Brasil");
        partes.put("postal_code", cep);
        for (Map.Entry<String, String> e : partes.entrySet()) {
            if (e.getValue() == null) continue;
            JsonObject x = new JsonObject();
            JsonArray types = new JsonArray();
            // Each component gets only its own single type here. The public geocoding service also
            // tags the sublocality, locality, state and country components with "political".
            types.add(e.getKey());
            x.add("types", types);
            x.addProperty("long_name", e.getValue());
            x.addProperty("short_name", e.getKey().equals("administrative_area_level_1") ? c.uf : e.getKey().equals("country") ? "BR" : e.getValue());
            comps.add(x);
        }
        JsonObject loc = new JsonObject();
        loc.addProperty("lat", lat);
        loc.addProperty("lng", lon);
        JsonObject geo = new JsonObject();
        geo.add("location", loc);
        geo.addProperty("location_type", rua != null ? "ROOFTOP" : "APPROXIMATE");
        JsonObject r = new JsonObject();
        r.add("address_components", comps);
        r.add("geometry", geo);
        r.addProperty("formatted_address", (rua != null ? rua + ", " + num + " - " + bairro + ", " : "") + c.nome + " - " + c.uf + ", Brasil");
        return r;
    }

    // ---- helpers ----------------------------------------------------------------------------------------------

    private Prestador prestador(String id) {
        for (Prestador p : d.prestadores)
            if (p.id.equals(id)) return p;
        return null;
    }

    private Cidade cidade(String id) {
        for (Cidade c : d.cidades)
            if (c.id.equals(id)) return c;
        throw new IllegalStateException("Unknown city " + id);
    }

    private Estado estado(String uf) {
        for (Estado e : d.estados)
            if (e.uf.equals(uf)) return e;
        throw new IllegalStateException("Unknown state " + uf);
    }

    private Unimed unimed(String cd) {
        for (Unimed u : d.unimeds)
            if (u.cdUnimed.equals(cd)) return u;
        throw new IllegalStateException("Unknown Unimed " + cd);
    }

    private static <T extends Item> T porId(List<T> list, String id) {
        for (T i : list)
            if (i.id.equals(id)) return i;
        throw new IllegalStateException("Unknown id " + id);
    }

    private static List<String> nomes(List<String> ids, List<? extends Item> list) {
        List<String> out = new ArrayList<>();
        for (String id : ids) out.add(porId(list, id).nome);
        return out;
    }

    /** The provider has the item, given by id or by name. */
    private static boolean temItem(List<String> ids, List<? extends Item> list, String idOuNome) {
        for (String id : ids)
            if (id.equals(idOuNome) || mesmo(porId(list, id).nome, idOuNome)) return true;
        return false;
    }

    private boolean daUf(Cidade c, String uf) {
        return c.uf.equalsIgnoreCase(uf.trim()) || mesmo(estado(c.uf).nome, uf);
    }

    private String texto(Prestador p) {
        return norm(p.nome + " " + (p.razaoSocial == null ? "" : p.razaoSocial) + " " + String.join(" ", nomes(p.especialidades, d.especialidades)) + " " + String.join(" ", p.areas));
    }

    private String tipoRede(Prestador p) {
        return p.recursoProprio ? "Recurso próprio" : "Rede credenciada";
    }

    private String endereco(Endereco e) {
        Cidade c = cidade(e.cidadeId);
        return e.logradouro + ", " + e.num + (vazio(e.complemento) ? "" : " " + e.complemento) + " - " + e.bairro + " - " + c.nome + "/" + c.uf + " - CEP " + e.cep;
    }

    /** The address and phone of a network list's item (GuiaConsultaEntity; UrgenciaEntity's has no CEP). */
    private void enderecoItem(JsonObject o, Endereco e, boolean cep) {
        Cidade c = cidade(e.cidadeId);
        o.addProperty("logradouro", e.logradouro);
        o.addProperty("numero", e.num);
        o.addProperty("complemento", e.complemento);
        o.addProperty("bairro", e.bairro);
        if (cep) o.addProperty("cep", e.cep);
        o.addProperty("municipio", c.nome);
        o.addProperty("uf", c.uf);
        String digitos = Formats.onlyDigits(e.fone);
        o.addProperty("ddd", digitos.substring(0, 2));
        o.addProperty("telefone", digitos.substring(2));
    }

    private static JsonArray qualificacoes(Prestador p) {
        JsonArray q = new JsonArray();
        for (String id : p.qualificacoes) {
            JsonObject x = new JsonObject();
            x.addProperty("tipo", id);
            q.add(x);
        }
        return q;
    }

    private static JsonObject info(String codigo, String nome) {
        JsonObject o = new JsonObject();
        o.addProperty("codigo", codigo);
        o.addProperty("nome", nome);
        return o;
    }

    private static JsonArray strings(List<String> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static <T> List<T> pagina(List<T> l, int de, int qtd) {
        return de >= l.size() ? List.of() : l.subList(de, Math.min(l.size(), de + qtd));
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.toRadians(lat2 - lat1), s = Math.toRadians(lon2 - lon1);
        double a = Math.sin(r / 2) * Math.sin(r / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(s / 2) * Math.sin(s / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double arred(double km) {
        return Math.round(km * 10) / 10.0;
    }

    private static String km(double km) {
        return String.format(new Locale("pt", "BR"), "%.1f km", km);
    }

    private static boolean vazio(String s) {
        return s == null || s.isBlank();
    }

    private static boolean mesmo(String a, String b) {
        return a != null && b != null && norm(a).equals(norm(b));
    }

    private static String norm(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    private static Double num(String s) {
        try {
            return vazio(s) ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int inteiro(String s, int padrao) {
        try {
            return vazio(s) ? padrao : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
