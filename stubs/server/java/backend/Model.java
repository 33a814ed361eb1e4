// Stand-in for the app's backend (which cannot be had here): the shape of stubs/server/data.json.
// Field names here are the data file's own names; the JSON the server answers with is built from them in the *Api classes,
// under the app's entity field names.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Model {

    private Model() {
    }

    /** The whole data file. */
    static final class DataFile {
        String _about;
        /** X-AppId values the server accepts (the app sends 1). */
        List<Integer> appIds = new ArrayList<>();
        /** Service catalogue: id, name and how the app opens it. */
        List<Servico> servicos = new ArrayList<>();
        List<Cooperativa> cooperativas = new ArrayList<>();
        List<Membro> membros = new ArrayList<>();
        List<TutorialPage> tutorial = new ArrayList<>();
        ContaApi.Dados conta = new ContaApi.Dados();
        ServicosApi.Dados servicosApp = new ServicosApi.Dados();
        FinancasApi.Dados financas = new FinancasApi.Dados();
        ComunicacaoApi.Dados comunicacao = new ComunicacaoApi.Dados();
        CadastroApi.Dados cadastro = new CadastroApi.Dados();
        GuiaApi.Dados guia = new GuiaApi.Dados();
    }

    static final class Servico {
        int id;
        String nome;
        /** 1 form screen, 2 internal web view, 3 external URL; anything else opens the app's own screen. */
        int formularioDefault;
        int exigeLogin;
    }

    static final class Cooperativa {
        long coopId;
        String nome;
        String nomeFantasia;
        String cnpj;
        String cidadeId;
        String lat;
        String lon;
        /** yyyy-MM-dd */
        String dataInicio;
        /** File name under stubs/server/files; sent base64 in the login answer. */
        String logo;
        boolean ativa = true;
        /** False makes the login answer say unimedNaoIntegrada. */
        boolean integrada = true;
        int idTermoLGPD;
        /** Ids from the service catalogue, in menu order. */
        List<Integer> servicosMenu = new ArrayList<>();
        /** UTM value by month. */
        List<Lancamento> utm = new ArrayList<>();
        JsonArray configServicos;
    }

    /** A cooperative member (doctor). */
    static final class Membro {
        long pessoaId;
        long coopId;
        String nome;
        /** "Dr." or "Dra.", used in the greeting. */
        String tratamento;
        String crm;
        /** State of the CRM (a CRM number is unique only within a state); informational. */
        String crmUf;
        String cpf;
        String senha;
        String matricula;
        String carteira;
        String cns;
        String cnpj;
        String idExterno;
        /** yyyy-MM-dd */
        String dtNasc;
        String email;
        String celular;
        String fone;
        List<String> especialidades = new ArrayList<>();
        long cdPrestador;
        int pessoaTipoId;
        boolean bloqueado;
        boolean atualizarDadosContato;
        JsonObject dadosContato;
        JsonArray contratos;
        /** Payments (repasse) by month; the latest is the dashboard's extrato. */
        List<Lancamento> repasses = new ArrayList<>();
        /** Production by month; the latest is the dashboard's producao. */
        List<Lancamento> producao = new ArrayList<>();
        long pontos;
        List<Notificacao> notificacoes = new ArrayList<>();
        JsonObject msgTOP;
        /**
         * Dashboard card rows, passed on as LoginEntity.MenuHorizontal; "/files/x" strings become absolute URLs. Cards with
         * "carregar": 1 go out as placeholders at login and are served loaded by /Medico/Dashboard/cards.
         */
        JsonArray menusHorizontais;
        JsonArray indicador;
    }

    static final class Lancamento {
        /** yyyy-MM */
        String competencia;
        double valor;
    }

    static final class Notificacao {
        long alertaId;
        String dtAlerta;
        String titulo;
        String alerta;
        String navegacao;
        boolean lido;
    }

    static final class TutorialPage {
        int tutorialId;
        /** Device type the page is for (the app sends 3); 0 means every device. */
        int tipoDevice;
        int ordem;
        /** File name under stubs/server/files. */
        String imagem;
    }
}
