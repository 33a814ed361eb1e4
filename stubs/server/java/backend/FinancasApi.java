// Stand-in for the app's backend (which cannot be had here): the endpoints of the finance jobs (statements, charts, PDFs, INSS, IRPF, quota-parte, production, points, UTM).
// JSON field names are the app's entity field names; its data is the "financas" section of stubs/server/data.json.
// Every total is summed from the detailed entries, so the statements and production add up to the member's
// repasses and producao months that the dashboard shows, and the points to the member's pontos.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class FinancasApi {

    /** The "financas" section of the data file. */
    static final class Dados {
        /** Ceiling of the monthly INSS contribution base (salário de contribuição). */
        double tetoInss;
        /** Contact details of each cooperative, for the INSS declaration. */
        List<Endereco> cooperativas = new ArrayList<>();
        List<Cooperado> cooperados = new ArrayList<>();
        /** Procedures used with each plan card (extrato do plano). */
        List<Plano> planos = new ArrayList<>();
    }

    static final class Endereco {
        long coopId;
        String telefone, cep, bairro, cidade, uf;
    }

    /** One member's finance data. */
    static final class Cooperado {
        long pessoaId;
        /** The member's INSS registration (NIT). */
        String nit;
        List<Extrato> extratos = new ArrayList<>();
        List<Guia> producao = new ArrayList<>();
        List<Eixo> pontuacao = new ArrayList<>();
        /** Capital subscribed (quota-parte) and its contributions and movements. */
        double capitalSubscrito;
        List<Movimento> aportes = new ArrayList<>();
        List<Movimento> movimentos = new ArrayList<>();
    }

    /** The payment statement of one month (competencia yyyy-MM). */
    static final class Extrato {
        String competencia;
        List<Pagamento> pagamentos = new ArrayList<>();
        List<Secao> secoes = new ArrayList<>();
    }

    static final class Pagamento {
        String id;
        String nome;
        /** yyyy-MM-dd */
        String data;
    }

    static final class Secao {
        long secaoId;
        String nome;
        List<Evento> eventos = new ArrayList<>();
    }

    static final class Evento {
        String nome;
        int qtd;
        /** Negative for a discount. */
        double valor;
        /** Id of the payment that carried it. */
        String pagamento;
        /** True for the INSS withheld. */
        boolean inss;
    }

    static final class Guia {
        long id;
        String paciente, guia, procedimento;
        long procedimentoId;
        /** yyyy-MM-dd */
        String data;
        int qtd;
        double valor;
    }

    static final class Eixo {
        String titulo;
        List<Item> itens = new ArrayList<>();
    }

    static final class Item {
        String titulo;
        long maximo, pontos;
    }

    static final class Movimento {
        /** yyyy-MM-dd */
        String data;
        String descricao;
        double valor;
        /** Contributions only: "Pago" or "Em aberto". */
        String status;
    }

    static final class Plano {
        String carteira;
        List<Procedimento> procedimentos = new ArrayList<>();
    }

    static final class Procedimento {
        String codigo, nome, prestador;
        /** yyyy-MM-dd */
        String data;
        double valor;
    }

    private static final String TITULO_EXTRATO = "Total do repasse";
    private static final DateTimeFormatter MES_ANO = DateTimeFormatter.ofPattern("MM/yyyy");
    private static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final Store store;

    FinancasApi(Store store) {
        this.store = store;
        // A statement must add up to the member's repasse of that month, which the dashboard shows.
        for (Cooperado c : store.data.financas.cooperados)
            for (Model.Membro m : store.data.membros)
                if (m.pessoaId == c.pessoaId)
                    for (Extrato e : c.extratos)
                        for (Model.Lancamento r : m.repasses)
                            if (r.competencia.equals(e.competencia) && Math.abs(r.valor - total(e)) > 0.005)
                                throw new IllegalStateException("Statement " + e.competencia + " of " + m.pessoaId + " does not add up to its repasse");
    }

    void routes(StubServer server) {
        StubServer.Host m = StubServer.Host.MAIN;
        StubServer.Access s = StubServer.Access.SESSION;
        server.route(m, "GET", "/Medico/ExtratoCompetencias", s, this::extratoCompetencias);
        server.route(m, "GET", "/Medico/Extrato", s, this::extrato);
        server.route(m, "GET", "/Medico/ExtratoPagamentosMesAno", s, this::pagamentos);
        server.route(m, "GET", "/Medico/ExtratoDownload", s, this::extratoDownload);
        server.route(m, "GET", "/Medico/ExtratoCompetenciasPorAno", s, this::extratoAnos);
        server.route(m, "GET", "/Medico/ExtratoPorAno", s, this::extratoPorAno);
        server.route(m, "GET", "/Beneficiario/Extrato", s, this::extratoPlano);
        server.route(m, "GET", "/Medico/INSSCompetencias", s, this::inssCompetencias);
        server.route(m, "GET", "/Medico/INSS", s, this::inss);
        server.route(m, "GET", "/Medico/INSSPDF", s, this::inssPdf);
        server.route(m, "GET", "/Medico/IRPFAnoBase", s, this::irpfAnos);
        server.route(m, "GET", "/Medico/IRPF", s, this::irpf);
        server.route(m, "GET", "/Medico/IRPFPDF", s, this::irpfPdf);
        server.route(m, "GET", "/Medico/QuotaParte/ResumoPeriodos", s, this::quotaParteResumo);
        server.route(m, "GET", "/Medico/QuotaParte/ExtratoAporte", s, this::quotaParteExtrato);
        server.route(m, "GET", "/Medico/Producao", s, this::producao);
        server.route(m, "GET", "/Medico/Pontos", s, this::pontos);
        server.route(m, "GET", "/Medico/Utm", s, this::utm);
    }

    // ---- payment statement -------------------------------------------------------------------------------------

    /** GET /Medico/ExtratoCompetencias -> ExtratoCompetenciaEntity: the months with a statement, newest first, as MM/yyyy. */
    JsonObject extratoCompetencias(ApiRequest req) {
        JsonArray data = new JsonArray();
        for (Extrato e : extratos(req))
            data.add(nomeValor(Formats.competencia(e.competencia), Formats.competencia(e.competencia)));
        return Envelope.ok(data, data.isEmpty() ? "Nenhum extrato disponível." : "");
    }

    /** GET /Medico/Extrato?competencia=MM/yyyy -> ExtratoEntity: that month's sections with their events and totals. */
    JsonObject extrato(ApiRequest req) {
        String competencia = mesAno(req.query("competencia"));
        Extrato e = extrato(req, competencia);
        JsonObject d = new JsonObject();
        d.addProperty("tituloExtrato", TITULO_EXTRATO);
        JsonArray secoes = new JsonArray();
        if (e == null) {
            d.add("secoes", secoes);
            return Envelope.ok(d, "Nenhum lançamento na competência " + Formats.competencia(competencia) + ".");
        }
        for (Secao s : e.secoes) {
            JsonObject o = secao(s);
            JsonArray eventos = new JsonArray();
            for (Evento ev : s.eventos) {
                JsonObject x = new JsonObject();
                x.addProperty("nomeEvento", ev.nome);
                x.addProperty("qtd", ev.qtd);
                x.addProperty("valorFormatado", Formats.moeda(ev.valor));
                x.addProperty("tipoEvento", ev.valor < 0 ? "D" : "C");
                Pagamento p = pagamento(e, ev.pagamento);
                if (p != null) x.addProperty("dtPagto", Formats.data(p.data));
                eventos.add(x);
            }
            o.add("eventos", eventos);
            secoes.add(o);
        }
        d.addProperty("valorTotal", Formats.moeda(total(e)));
        d.add("secoes", secoes);
        return Envelope.ok(d, "");
    }

    /** GET /Medico/ExtratoPagamentosMesAno?mesAno=MM/yyyy -> ExtratoFiltroEntity: that month's payments (nome, valor = id). */
    JsonObject pagamentos(ApiRequest req) {
        Extrato e = extrato(req, mesAno(req.query("mesAno")));
        JsonArray data = new JsonArray();
        if (e != null)
            for (Pagamento p : e.pagamentos) data.add(nomeValor(p.nome, p.id));
        return Envelope.ok(data, "");
    }

    /** GET /Medico/ExtratoDownload?mesAno=MM/yyyy&titulo=paymentId -> PDFEntity: the PDF of that payment's events. */
    JsonObject extratoDownload(ApiRequest req) {
        String competencia = mesAno(req.query("mesAno"));
        Extrato e = extrato(req, competencia);
        Pagamento p = e == null ? null : pagamento(e, req.query("titulo"));
        if (p == null) return Envelope.erro("Pagamento não encontrado na competência " + Formats.competencia(competencia) + ".");
        List<String> linhas = new ArrayList<>();
        linhas.add(req.session.membro.nome + " - CRM " + req.session.membro.crm);
        linhas.add("Competência " + Formats.competencia(competencia) + " - " + p.nome + " em " + Formats.data(p.data));
        double total = 0;
        for (Secao s : e.secoes)
            for (Evento ev : s.eventos)
                if (p.id.equals(ev.pagamento)) {
                    linhas.add(s.nome + ": " + ev.nome + (ev.qtd > 0 ? " (" + ev.qtd + ")" : "") + "  " + Formats.moeda(ev.valor));
                    total += ev.valor;
                }
        linhas.add("Total do pagamento: " + Formats.moeda(total));
        return pdfEntity("extrato_" + competencia + "_" + p.id + ".pdf", "Extrato de repasse", linhas);
    }

    /** GET /Medico/ExtratoCompetenciasPorAno -> ExtratoCompetenciasAnoEntity: the years with a statement, newest first. */
    JsonObject extratoAnos(ApiRequest req) {
        TreeSet<String> anos = new TreeSet<>(Comparator.reverseOrder());
        for (Extrato e : extratos(req)) anos.add(e.competencia.substring(0, 4));
        JsonArray data = new JsonArray();
        for (String ano : anos) data.add(nomeValor(ano, ano));
        return Envelope.ok(data, data.isEmpty() ? "Nenhum extrato disponível." : "");
    }

    /** GET /Medico/ExtratoPorAno?competencia=yyyy -> ExtratoAnoEntity: each month of that year with its section totals. */
    JsonObject extratoPorAno(ApiRequest req) {
        String ano = req.query("competencia");
        if (ano == null || !ano.matches("\\d{4}")) return Envelope.erro("Informe o ano (competencia no formato yyyy).");
        JsonArray data = new JsonArray();
        for (Extrato e : extratos(req)) {
            if (!e.competencia.startsWith(ano)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("competenciaMes", e.competencia.substring(5));
            o.addProperty("tituloExtrato", TITULO_EXTRATO);
            o.addProperty("valorTotal", Formats.moeda(total(e)));
            JsonArray secoes = new JsonArray();
            for (Secao s : e.secoes) secoes.add(secao(s));
            o.add("secoes", secoes);
            data.add(o);
        }
        return Envelope.ok(data, data.isEmpty() ? "Nenhum extrato em " + ano + "." : "");
    }

    // ---- plan statement ----------------------------------------------------------------------------------------

    /**
     * GET /Beneficiario/Extrato?carteira=&competenciaInicial=MM/yyyy&competenciaFinal=MM/yyyy -> ExtratoPlanoEntity: the
     * card's procedures in that range, one section per month (newest first) with its total.
     */
    JsonObject extratoPlano(ApiRequest req) {
        YearMonth inicio = YearMonth.parse(mesAno(req.query("competenciaInicial")));
        YearMonth fim = YearMonth.parse(mesAno(req.query("competenciaFinal")));
        String carteira = req.query("carteira");
        Map<String, List<Procedimento>> meses = new LinkedHashMap<>();
        for (Plano p : store.data.financas.planos) {
            if (!p.carteira.equals(carteira)) continue;
            List<Procedimento> list = new ArrayList<>(p.procedimentos);
            list.sort(Comparator.comparing((Procedimento x) -> x.data).reversed());
            for (Procedimento x : list) {
                YearMonth mes = YearMonth.from(LocalDate.parse(x.data));
                if (!mes.isBefore(inicio) && !mes.isAfter(fim)) meses.computeIfAbsent(mes.format(MES_ANO), k -> new ArrayList<>()).add(x);
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, List<Procedimento>> mes : meses.entrySet()) {
            double total = 0;
            JsonArray procs = new JsonArray();
            for (Procedimento x : mes.getValue()) {
                JsonObject o = new JsonObject();
                o.addProperty("procedimentoId", x.codigo);
                o.addProperty("nomeProcedimento", x.nome);
                o.addProperty("dtRealizacao", Formats.data(x.data));
                o.addProperty("nomePrestador", x.prestador);
                procs.add(o);
                total += x.valor;
            }
            JsonObject o = nomeValor(mes.getKey(), Formats.moeda(total));
            o.add("procedimentos", procs);
            data.add(o);
        }
        return Envelope.ok(data, data.isEmpty() ? "Nenhum procedimento entre " + inicio.format(MES_ANO) + " e " + fim.format(MES_ANO) + "." : "");
    }

    // ---- INSS --------------------------------------------------------------------------------------------------

    /** GET /Medico/INSSCompetencias -> INSSCompetenciaEntity: the months with a statement (id yyyy-MM, nome MM/yyyy). */
    JsonObject inssCompetencias(ApiRequest req) {
        JsonArray data = new JsonArray();
        for (Extrato e : extratos(req)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", e.competencia);
            o.addProperty("nome", Formats.competencia(e.competencia));
            data.add(o);
        }
        return Envelope.ok(data, data.isEmpty() ? "Nenhuma competência disponível." : "");
    }

    /** GET /Medico/INSS?competencia=yyyy-MM -> INSSEntity: the cooperative and the month's remuneration, base and INSS withheld. */
    JsonObject inss(ApiRequest req) {
        Extrato e = extrato(req, req.query("competencia"));
        if (e == null) return Envelope.erro("Nenhuma declaração para a competência informada.");
        Model.Membro m = req.session.membro;
        Model.Cooperativa c = store.cooperativa(m.coopId);
        JsonObject coop = new JsonObject();
        coop.addProperty("razaoSocial", c.nomeFantasia);
        coop.addProperty("cnpj", c.cnpj);
        for (Endereco x : store.data.financas.cooperativas)
            if (x.coopId == c.coopId) {
                coop.addProperty("telefone", x.telefone);
                coop.addProperty("cep", x.cep);
                coop.addProperty("bairro", x.bairro);
                coop.addProperty("cidade", x.cidade);
                coop.addProperty("uf", x.uf);
            }
        JsonArray secoes = new JsonArray();
        for (String[] linha : linhasInss(e)) {
            JsonObject o = new JsonObject();
            o.addProperty("titulo", linha[0]);
            o.addProperty("valorFormatado", linha[1]);
            secoes.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("InscricaoINSS", cooperado(req).nit);
        d.add("cooperativa", coop);
        d.add("secoes", secoes);
        return Envelope.ok(d, "");
    }

    /** GET /Medico/INSSPDF?competencia=yyyy-MM -> PDFEntity: the same declaration as a PDF. */
    JsonObject inssPdf(ApiRequest req) {
        Extrato e = extrato(req, req.query("competencia"));
        if (e == null) return Envelope.erro("Nenhuma declaração para a competência informada.");
        Model.Membro m = req.session.membro;
        List<String> linhas = new ArrayList<>();
        linhas.add(store.cooperativa(m.coopId).nomeFantasia + " - CNPJ " + store.cooperativa(m.coopId).cnpj);
        linhas.add("Cooperado: " + m.nome + " - NIT " + cooperado(req).nit);
        linhas.add("Competência " + Formats.competencia(e.competencia));
        for (String[] linha : linhasInss(e)) linhas.add(linha[0] + ": " + linha[1]);
        return pdfEntity("inss_" + e.competencia + ".pdf", "Declaração de INSS", linhas);
    }

    private List<String[]> linhasInss(Extrato e) {
        double bruto = 0, retido = 0;
        for (Secao s : e.secoes)
            for (Evento ev : s.eventos) {
                if (ev.valor > 0) bruto += ev.valor;
                if (ev.inss) retido -= ev.valor;
            }
        List<String[]> l = new ArrayList<>();
        l.add(new String[] {"Remuneração bruta", Formats.moeda(bruto)});
        l.add(new String[] {"Salário de contribuição", Formats.moeda(Math.min(bruto, store.data.financas.tetoInss))});
        l.add(new String[] {"INSS retido", Formats.moeda(retido)});
        return l;
    }

    // ---- IRPF --------------------------------------------------------------------------------------------------

    /** GET /Medico/IRPFAnoBase -> IRPFAnoBaseEntity: the years with statements, newest first. */
    JsonObject irpfAnos(ApiRequest req) {
        TreeSet<String> anos = new TreeSet<>(Comparator.reverseOrder());
        for (Extrato e : extratos(req)) anos.add(e.competencia.substring(0, 4));
        JsonArray data = new JsonArray();
        for (String ano : anos) {
            JsonObject o = new JsonObject();
            o.addProperty("ano", ano);
            o.addProperty("titulo", "Ano-base " + ano);
            data.add(o);
        }
        return Envelope.ok(data, data.isEmpty() ? "Nenhum informe disponível." : "");
    }

    /** GET /Medico/IRPF?ano=yyyy -> IRPFEntity: the year's taxable income and INSS withheld, month by month. */
    JsonObject irpf(ApiRequest req) {
        String ano = req.query("ano");
        JsonArray data = new JsonArray();
        Map<String, double[]> anual = irpfAnual(req, ano);
        if (anual.isEmpty()) return Envelope.ok(data, "Nenhum rendimento no ano-base " + ano + ".");
        Model.Cooperativa c = store.cooperativa(req.session.membro.coopId);
        String[] categorias = {"Rendimentos tributáveis", "Contribuição previdenciária oficial (INSS)"};
        for (int i = 0; i < categorias.length; i++) {
            double soma = 0;
            JsonArray itens = new JsonArray();
            for (Map.Entry<String, double[]> mes : anual.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("categoria", Formats.competencia(mes.getKey()));
                item.addProperty("valor", mes.getValue()[i]);
                item.addProperty("valorFormatado", Formats.moeda(mes.getValue()[i]));
                JsonArray detalhes = new JsonArray();
                detalhes.add(detalhe("Fonte pagadora", c.nomeFantasia));
                detalhes.add(detalhe("CNPJ", c.cnpj));
                detalhes.add(detalhe("Competência", Formats.competencia(mes.getKey())));
                item.add("detalhes", detalhes);
                itens.add(item);
                soma += mes.getValue()[i];
            }
            JsonObject o = new JsonObject();
            o.addProperty("categoria", categorias[i]);
            o.addProperty("valor", soma);
            o.addProperty("valorFormatado", Formats.moeda(soma));
            o.add("itens", itens);
            data.add(o);
        }
        return Envelope.ok(data, "");
    }

    /** GET /Medico/IRPFPDF?ano=yyyy -> PDFEntity: the income report as a PDF. */
    JsonObject irpfPdf(ApiRequest req) {
        String ano = req.query("ano");
        Map<String, double[]> anual = irpfAnual(req, ano);
        if (anual.isEmpty()) return Envelope.erro("Nenhum rendimento no ano-base " + ano + ".");
        Model.Membro m = req.session.membro;
        Model.Cooperativa c = store.cooperativa(m.coopId);
        List<String> linhas = new ArrayList<>();
        linhas.add("Fonte pagadora: " + c.nomeFantasia + " - CNPJ " + c.cnpj);
        linhas.add("Beneficiário: " + m.nome + " - CPF " + Formats.cpfFormatado(m.cpf));
        linhas.add("Ano-base " + ano);
        double bruto = 0, inss = 0;
        for (Map.Entry<String, double[]> mes : anual.entrySet()) {
            linhas.add(Formats.competencia(mes.getKey()) + ": rendimentos " + Formats.moeda(mes.getValue()[0]) + ", INSS " + Formats.moeda(mes.getValue()[1]));
            bruto += mes.getValue()[0];
            inss += mes.getValue()[1];
        }
        linhas.add("Total de rendimentos tributáveis: " + Formats.moeda(bruto));
        linhas.add("Total de contribuição previdenciária: " + Formats.moeda(inss));
        return pdfEntity("irpf_" + ano + ".pdf", "Informe de rendimentos", linhas);
    }

    /** Month (yyyy-MM) -> {gross income, INSS withheld} of the year's statements, in month order. */
    private Map<String, double[]> irpfAnual(ApiRequest req, String ano) {
        Map<String, double[]> anual = new LinkedHashMap<>();
        List<Extrato> list = extratos(req);
        list.sort(Comparator.comparing(e -> e.competencia));
        for (Extrato e : list) {
            if (ano == null || !e.competencia.startsWith(ano + "-")) continue;
            double[] v = new double[2];
            for (Secao s : e.secoes)
                for (Evento ev : s.eventos) {
                    if (ev.valor > 0) v[0] += ev.valor;
                    if (ev.inss) v[1] -= ev.valor;
                }
            anual.put(e.competencia, v);
        }
        return anual;
    }

    // ---- quota-parte -------------------------------------------------------------------------------------------

    /** GET /Medico/QuotaParte/ResumoPeriodos -> QuotaParteEntity: capital subscribed, paid in and due; the years with entries. */
    JsonObject quotaParteResumo(ApiRequest req) {
        Cooperado c = cooperado(req);
        double pago = 0;
        TreeSet<String> anos = new TreeSet<>(Comparator.reverseOrder());
        for (Movimento a : c.aportes) {
            if ("Pago".equals(a.status)) pago += a.valor;
            anos.add(a.data.substring(0, 4));
        }
        for (Movimento x : c.movimentos) anos.add(x.data.substring(0, 4));
        JsonArray cabecalho = new JsonArray();
        cabecalho.add(itemValor("Capital subscrito", Formats.moeda(c.capitalSubscrito)));
        cabecalho.add(itemValor("Capital integralizado", Formats.moeda(pago)));
        cabecalho.add(itemValor("Capital a integralizar", Formats.moeda(c.capitalSubscrito - pago)));
        JsonArray periodos = new JsonArray();
        for (String ano : anos) {
            JsonObject o = new JsonObject();
            o.addProperty("periodoId", ano);
            o.addProperty("nomePeriodo", ano);
            periodos.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("cabecalho", cabecalho);
        d.add("periodos", periodos);
        return Envelope.ok(d, "");
    }

    /** GET /Medico/QuotaParte/ExtratoAporte?periodoId=yyyy -> QuotaParteExtratoAporteEntity: that year's movements and contributions. */
    JsonObject quotaParteExtrato(ApiRequest req) {
        String ano = req.query("periodoId");
        Cooperado c = cooperado(req);
        JsonArray extrato = new JsonArray(), aporte = new JsonArray();
        for (Movimento x : c.movimentos)
            if (x.data.startsWith(ano + "-")) {
                JsonObject o = new JsonObject();
                o.addProperty("data", Formats.data(x.data));
                o.addProperty("descricao", x.descricao);
                o.addProperty("valor", Formats.moeda(x.valor));
                extrato.add(o);
            }
        for (Movimento a : c.aportes)
            if (a.data.startsWith(ano + "-")) {
                JsonObject o = new JsonObject();
                o.addProperty("data", Formats.data(a.data));
                o.addProperty("valor", Formats.moeda(a.valor));
                o.addProperty("status", a.status);
                aporte.add(o);
            }
        JsonObject d = new JsonObject();
        d.add("extrato", extrato);
        d.add("aporte", aporte);
        return Envelope.ok(d, extrato.isEmpty() && aporte.isEmpty() ? "Nenhum lançamento em " + ano + "." : "");
    }

    // ---- production, points, UTM -------------------------------------------------------------------------------

    /** GET /Medico/Producao?dtInicio=dd/MM/yyyy&dtFim=dd/MM/yyyy -> ProducaoEntity: the guides done in that period, newest first. */
    JsonObject producao(ApiRequest req) {
        LocalDate inicio, fim;
        try {
            inicio = LocalDate.parse(req.query("dtInicio"), DIA);
            fim = LocalDate.parse(req.query("dtFim"), DIA);
        } catch (DateTimeParseException | NullPointerException e) {
            return Envelope.erro("Informe o período (dtInicio e dtFim no formato dd/MM/aaaa).");
        }
        List<Guia> list = new ArrayList<>();
        for (Guia g : cooperado(req).producao) {
            LocalDate d = LocalDate.parse(g.data);
            if (!d.isBefore(inicio) && !d.isAfter(fim)) list.add(g);
        }
        list.sort(Comparator.comparing((Guia g) -> g.data).reversed());
        JsonArray data = new JsonArray();
        for (Guia g : list) {
            JsonObject o = new JsonObject();
            o.addProperty("producaoId", g.id);
            o.addProperty("nomePaciente", g.paciente);
            o.addProperty("nrGuia", g.guia);
            o.addProperty("procedimentoId", g.procedimentoId);
            o.addProperty("nomeProcedimento", g.procedimento);
            o.addProperty("dtRealizacao", Formats.data(g.data));
            o.addProperty("quantidade", String.valueOf(g.qtd));
            o.addProperty("valor", Formats.moeda(g.valor));
            data.add(o);
        }
        return Envelope.ok(data, data.isEmpty() ? "Nenhuma produção entre " + inicio.format(DIA) + " e " + fim.format(DIA) + "." : "");
    }

    /** GET /Medico/Pontos -> PontosEntity: the maximum and the balance, summed from each axis's items. */
    JsonObject pontos(ApiRequest req) {
        long maximo = 0, saldo = 0;
        JsonArray eixos = new JsonArray();
        for (Eixo e : cooperado(req).pontuacao) {
            long eMax = 0, eSaldo = 0;
            JsonArray itens = new JsonArray();
            for (Item i : e.itens) {
                JsonObject o = new JsonObject();
                o.addProperty("itemTitulo", i.titulo);
                o.addProperty("itemMaximo", String.valueOf(i.maximo));
                o.addProperty("itemSaldo", String.valueOf(i.pontos));
                itens.add(o);
                eMax += i.maximo;
                eSaldo += i.pontos;
            }
            JsonObject o = new JsonObject();
            o.addProperty("eixoTitulo", e.titulo);
            o.addProperty("eixoMaximoTitulo", "Máximo");
            o.addProperty("eixoMaximo", String.valueOf(eMax));
            o.addProperty("eixoSaldoTitulo", "Pontos");
            o.addProperty("eixoSaldo", String.valueOf(eSaldo));
            o.add("itens", itens);
            eixos.add(o);
            maximo += eMax;
            saldo += eSaldo;
        }
        if (eixos.isEmpty()) return Envelope.erro("Nenhuma pontuação disponível.");
        JsonObject d = new JsonObject();
        d.addProperty("maximoTitulo", "Pontuação máxima");
        d.addProperty("maximoPontos", String.valueOf(maximo));
        d.addProperty("saldoTitulo", "Sua pontuação");
        d.addProperty("saldoPontos", String.valueOf(saldo));
        d.add("eixos", eixos);
        return Envelope.ok(d, "");
    }

    /**
     * GET /Medico/Utm?competencia=MM/yyyy -> MoedaEntity: the cooperative's UTM of each month up to that one (indiceId 10,
     * competencia MM/yyyy), then the average of each year, newest first (indiceId 0, competencia yyyy).
     */
    JsonObject utm(ApiRequest req) {
        String ate = mesAno(req.query("competencia"));
        List<Model.Lancamento> meses = new ArrayList<>();
        for (Model.Lancamento l : store.cooperativa(req.session.membro.coopId).utm)
            if (l.competencia.compareTo(ate) <= 0) meses.add(l);
        meses.sort(Comparator.comparing(l -> l.competencia));
        JsonArray data = new JsonArray();
        Map<String, double[]> anos = new LinkedHashMap<>();
        for (Model.Lancamento l : meses) {
            data.add(moeda(10, l.valor, Formats.competencia(l.competencia)));
            double[] soma = anos.computeIfAbsent(l.competencia.substring(0, 4), k -> new double[2]);
            soma[0] += l.valor;
            soma[1]++;
        }
        List<String> lista = new ArrayList<>(anos.keySet());
        lista.sort(Comparator.reverseOrder());
        for (String ano : lista) data.add(moeda(0, Math.round(anos.get(ano)[0] / anos.get(ano)[1] * 100) / 100.0, ano));
        return Envelope.ok(data, data.isEmpty() ? "Nenhum valor de UTM até " + Formats.competencia(ate) + "." : "");
    }

    private static JsonObject moeda(long indiceId, double valor, String competencia) {
        JsonObject o = new JsonObject();
        o.addProperty("indiceId", indiceId);
        o.addProperty("nome", "UTM");
        o.addProperty("valor", valor);
        o.addProperty("valorFomatado", Formats.moeda(valor));
        o.addProperty("competencia", competencia);
        return o;
    }

    // ---- helpers -----------------------------------------------------------------------------------------------

    /** The session member's data; an empty one when the section has none. */
    private Cooperado cooperado(ApiRequest req) {
        for (Cooperado c : store.data.financas.cooperados)
            if (c.pessoaId == req.session.membro.pessoaId) return c;
        return new Cooperado();
    }

    /** The member's statements, newest first. */
    private List<Extrato> extratos(ApiRequest req) {
        List<Extrato> list = new ArrayList<>(cooperado(req).extratos);
        list.sort(Comparator.comparing((Extrato e) -> e.competencia).reversed());
        return list;
    }

    private Extrato extrato(ApiRequest req, String competencia) {
        for (Extrato e : cooperado(req).extratos)
            if (e.competencia.equals(competencia)) return e;
        return null;
    }

    private static Pagamento pagamento(Extrato e, String id) {
        for (Pagamento p : e.pagamentos)
            if (p.id.equals(id)) return p;
        return null;
    }

    private static double total(Extrato e) {
        double t = 0;
        for (Secao s : e.secoes) t += total(s);
        return t;
    }

    private static double total(Secao s) {
        double t = 0;
        for (Evento ev : s.eventos) t += ev.valor;
        return t;
    }

    private static JsonObject secao(Secao s) {
        JsonObject o = new JsonObject();
        o.addProperty("secaoId", s.secaoId);
        o.addProperty("nomeSecao", s.nome);
        o.addProperty("totalSecao", Formats.moeda(total(s)));
        return o;
    }

    /** "04/2025" -> "2025-04"; BadRequest when it is not a month. */
    private static String mesAno(String mmYyyy) {
        try {
            return YearMonth.parse(mmYyyy == null ? "" : mmYyyy.trim(), MES_ANO).toString();
        } catch (DateTimeParseException e) {
            throw new ApiRequest.BadRequest("Competência inválida: use o formato MM/aaaa.");
        }
    }

    private static JsonObject nomeValor(String nome, String valor) {
        JsonObject o = new JsonObject();
        o.addProperty("nome", nome);
        o.addProperty("valor", valor);
        return o;
    }

    private static JsonObject itemValor(String item, String valor) {
        JsonObject o = new JsonObject();
        o.addProperty("item", item);
        o.addProperty("valor", valor);
        return o;
    }

    private static JsonObject detalhe(String titulo, String campo) {
        JsonObject o = new JsonObject();
        o.addProperty("Titulo", titulo);
        o.addProperty("Campo", campo);
        return o;
    }

    /** PDFEntity with a one-page PDF made from the lines. */
    private static JsonObject pdfEntity(String nome, String titulo, List<String> linhas) {
        JsonObject d = new JsonObject();
        d.addProperty("nome", nome);
        d.addProperty("mimeType", "application/pdf");
        d.addProperty("file64", Base64.getEncoder().encodeToString(pdf(titulo, linhas)));
        return Envelope.ok(d, "");
    }

    /** A minimal valid PDF: one A4 page with the title and one line of Helvetica text per entry. */
    static byte[] pdf(String titulo, List<String> linhas) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 50 790 Td (" + escape(titulo) + ") Tj /F1 11 Tf 0 -30 Td");
        for (String l : linhas) text.append(" (").append(escape(l)).append(") Tj 0 -18 Td");
        text.append(" ET");
        byte[] content = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objetos = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
            null
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] offsets = new int[objetos.length];
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objetos.length; i++) {
            offsets[i] = out.size();
            if (objetos[i] != null) {
                write(out, (i + 1) + " 0 obj\n" + objetos[i] + "\nendobj\n");
            } else {
                write(out, (i + 1) + " 0 obj\n<< /Length " + content.length + " >>\nstream\n");
                out.writeBytes(content);
                write(out, "\nendstream\nendobj\n");
            }
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objetos.length + 1) + "\n0000000000 65535 f \n");
        for (int o : offsets) x.append(String.format("%010d 00000 n \n", o));
        x.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, x.toString());
        return out.toByteArray();
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }
}
