/*
 * Models the login exchange. Request carries the credentials and device details, and the response
 * holds Result, Message and a list of Data records. Data can be filled field by field or built
 * from a JSONObject: the JSON constructor reads the flat values through JsonHelper and then nests
 * a Contato and a Dashboard. Dashboard, Card and Item form a menu model in which cards hold
 * key/value items that getValor and getListItens search by key. Most nested classes are static,
 * but Servicos and ConfigServicos are inner classes tied to a LoginEntity instance.
 */
package br.coop.unimed.cooperado.entity;

import br.coop.unimed.cooperado.helper.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginEntity implements Serializable {
    private static final long serialVersionUID = 2678677998993980056L;
    public int Result;
    public String Message;
    public List<Data> Data;
    /**
     * Login request body. cpfMatricula and senha identify the user, and the remaining fields
     * describe the device and the app version.
     */
    public static class Request {
        public String cpfMatricula;
        public String senha;
        public String deviceType;
        public long coopId;
        public String deviceToken;
        public String appVersion;
        public String osVersion;
    }
    /**
     * Holds one login record. The no-argument constructor leaves every field at its default so
     * that fields can be assigned directly.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 4887465763604284291L;
        public String dataInicioUnimed;
        public String nomeLogoUnimed;
        public String nomeUnimed;
        public String nomeFantasiaUnimed;
        public String cnpj;
        public String dtNasc;

        public String hashLogin;
        public long pessoaId;
        public String nome;
        public String crm;
        public List<Contratos> contratos;
        public boolean bloqueado;
        public String matricula;
        public String logoUnimed;
        public String msgSaudacao;
        public String login;
        public String senha;
        public long coopId;
        public String carteira;
        public boolean atualizarDadosContato;
        public Contato dadosContato;
        public long cdPrestador;
        public String cns;
        public String celular;
        public String email;
        public String fone;
        public String cpf;
        public String idExterno;
        public int pessoaTipoId;

        public String nomeEspecialidades;
        public Dashboard dashboard;

        public Data() {

        }

        /**
         * Reads the flat fields through JsonHelper first and the nested objects last, so how
         * JsonHelper handles a missing key decides what each string or primitive holds. It never
         * reads dataInicioUnimed, nomeLogoUnimed, nomeFantasiaUnimed, contratos, logoUnimed,
         * msgSaudacao or cdPrestador, so those keep their defaults.
         */
        public Data(JSONObject json) {
            JsonHelper jsonHelper = new JsonHelper(json);
            hashLogin = jsonHelper.getString("hashLogin");
            // getInt returns an int, which is widened into the long pessoaId and coopId fields.
            pessoaId = jsonHelper.getInt("pessoaId");
            coopId = jsonHelper.getInt("coopId");
            nome = jsonHelper.getString("nome");
            email = jsonHelper.getString("email");
            cpf = jsonHelper.getString("cpf");
            cnpj = jsonHelper.getString("cnpj");
            dtNasc = jsonHelper.getString("dtNasc");
            fone = jsonHelper.getString("fone");
            celular = jsonHelper.getString("celular");
            cns = jsonHelper.getString("cns");
            idExterno = jsonHelper.getString("idExterno");
            pessoaTipoId = jsonHelper.getInt("pessoaTipoId");
            matricula = jsonHelper.getString("matricula");
            carteira = jsonHelper.getString("carteira");
            login = jsonHelper.getString("login");
            senha = jsonHelper.getString("senha");
            bloqueado = jsonHelper.getBoolean("bloqueado");
            atualizarDadosContato = jsonHelper.getBoolean("atualizarDadosContato");
            nomeEspecialidades = jsonHelper.getString("nomeEspecialidades");
            nomeUnimed = jsonHelper.getString("nomeUnimed");

            crm = jsonHelper.getString("crm");

            // org.json's getJSONObject throws JSONException when a key is missing or not an
            // object. dadosContato is read with optJSONObject, so a missing one leaves only that
            // field null.
            try {
                JSONObject objContato = json.optJSONObject("dadosContato");
                if (objContato != null)
                    dadosContato = new Contato(objContato);

                // A missing or non-object dashboard throws here into the catch. dashboard stays
                // null, while every field set above, dadosContato included, keeps its value.
                JSONObject objDashboard = json.getJSONObject("dashboard");
                if (objDashboard != null)
                    dashboard = new Dashboard(objDashboard);
            } catch (JSONException e) {
                // The exception is only printed and the constructor still returns normally, so
                // callers must allow a null dashboard.
                e.printStackTrace();
            }
        }
    }
    /**
     * Contract entry whose five fields are all set by its constructor.
     */
    public static class Contratos  implements Serializable {
        private static final long serialVersionUID = -6252208873684034062L;
        public Contratos(String carteira, String plano, String contratante, String status, boolean selecionado) {
            this.carteira = carteira;
            this.plano = plano;
            this.contratante = contratante;
            this.status = status;
            this.selecionado = selecionado;
        }

        public String carteira;
        public String plano;
        public String contratante;
        public String status;
        public boolean selecionado;
    }
    /**
     * Unlike the other Serializable classes here, Contato declares no serialVersionUID, so Java
     * derives one from the class's shape.
     */
    public static class Contato implements Serializable{
        public String emailPessoal;
        public String emailCorporativo;
        public int emailPrincipal;
        public String celular;

        public Contato(JSONObject json) {
            JsonHelper jsonHelper = new JsonHelper(json);
            emailPessoal = jsonHelper.getString("emailPessoal");
            emailCorporativo = jsonHelper.getString("emailCorporativo");
            emailPrincipal = jsonHelper.getInt("emailPrincipal");
            celular = jsonHelper.getString("celular");
        }


    }

    /**
     * Holds paired competence and value strings for extrato, producao and utm, plus lists of
     * services, horizontal menus and indicators.
     */
    public static class Dashboard implements Serializable{
        private static final long serialVersionUID = 6922474138661584165L;
        public String extratoCompetencia;
        public String extratoValor;
        public String producaoCompetencia;
        public String producaoValor;
        public String utmCompetencia;
        public String utmValor;
        public String pontos;
        public String msgSaudacao;
        public ArrayList<EventoEntity.Data> eventos;
        public boolean iconeNotificacao;
        public Notificacao notificacao;
        public List<ConfigServicos> configServicos;
        public msgTOP msgTOP;
        public List<Servicos> servicosMenu;
        // Indica quando a Unimed não está integrada com o sistema
        public boolean unimedNaoIntegrada;
        public List<MenuHorizontal> menusHorizontais;
        public ArrayList<Indicador> indicador;
        public int idTermoLGPD;

        /**
         * Reads only the seven competence, value and pontos strings. The lists, flags, msgTOP and
         * notificacao stay null or false, so code that uses a Dashboard built this way must fill
         * them or check for them. idTermoLGPD is set to 0.
         */
        public Dashboard(JSONObject json) {
            JsonHelper jsonHelper = new JsonHelper(json);
            extratoCompetencia = jsonHelper.getString("extratoCompetencia");
            extratoValor = jsonHelper.getString("extratoValor");
            producaoCompetencia = jsonHelper.getString("producaoCompetencia");
            producaoValor = jsonHelper.getString("producaoValor");
            utmCompetencia = jsonHelper.getString("utmCompetencia");
            utmValor = jsonHelper.getString("utmValor");
            pontos = jsonHelper.getString("pontos");
            idTermoLGPD = 0;
        }
    }
    public static class Notificacao {
        public String qtdNotificacoes;
    }
    /**
     * Servicos and ConfigServicos are non-static inner classes, so creating one directly needs an
     * enclosing LoginEntity instance.
     */
    public class Servicos{
        public int id;
        public String nome;
        public int formularioDefault;
        public int exigeLogin;
    }
    /**
     * Groups name/value Config pairs under a servicoId. Config is itself an inner class of
     * ConfigServicos.
     */
    public class ConfigServicos{
        public int servicoId;
        public List<Config> config;
        public class Config{
            public String nome;
            public String valor;
        }
    }
    public static class msgTOP{
        public boolean exibirMsgTop;
        public String msg;
        public String titulo;
        public String navegacao;
    }
    /**
     * Holds the cards of one horizontal menu.
     */
    public static class MenuHorizontal{
        public List<Card> cards;
    }
    /**
     * A card whose content is a list of key/value items. The constructor sets tipo, titulo,
     * servicoId, formularioDefault and itens, and leaves subTitulo, exigeLogin, cardId and
     * carregar at null or 0.
     */
    public static class Card{
        public int tipo;
        public String titulo;
        public String subTitulo;
        public int servicoId;
        public int formularioDefault;
        public int exigeLogin;
        public int cardId;
        public int carregar;
        public List<Item> itens;
        public Card(int tipo, String titulo, int servicoId, int formularioDefault, List<Item> itens) {
            this.tipo = tipo;
            this.titulo = titulo;
            this.servicoId = servicoId;
            this.formularioDefault = formularioDefault;
            this.itens = itens;
        }

        /**
         * Scans every item and keeps the last match instead of stopping at the first. With items
         * (a,1) and (a,2), getValor("a") returns "2", and with no match it returns the empty
         * string. itens and each item's chave must be non-null, or the loop throws
         * NullPointerException.
         */
        public String getValor(String chave) {
            String vl_valor = "";
            for (Item item : itens)
                if (item.chave.equals(chave))
                    vl_valor = item.valor;
            return vl_valor;
        }
        /**
         * Returns the child list of the last item whose chave matches. If nothing matches, or the
         * match has null itens, it returns a new empty ArrayList, so callers can iterate without a
         * null check.
         */
        public List<Item> getListItens(String chave) {
            List<Item> itensReturn = null;
            for (Item item : itens)
                if (item.chave.equals(chave))
                    itensReturn = item.itens;
            return itensReturn != null ? itensReturn : new ArrayList<>();
        }
    }
    /**
     * A key/value node that can also hold child items, which lets a card carry a tree of values.
     */
    public static class Item{
        public String chave;
        public String valor;
        public List<Item> itens;
        /**
         * The constructor leaves itens null, so calling getValor on an item built this way throws
         * until itens is assigned.
         */
        public Item(String chave, String valor) {
            this.chave = chave;
            this.valor = valor;
        }
        /**
         * Uses the same last-match search as Card.getValor, over this item's own children.
         */
        public String getValor(String chave) {
            String vl_valor = "";
            for (Item item : itens)
                if (item.chave.equals(chave))
                    vl_valor = item.valor;
            return vl_valor;
        }
    }

    /**
     * An indicator whose current and reference values are kept as strings, together with a cor, a
     * competencia and a titulo.
     */
    public static class Indicador implements Serializable {
        private static final long serialVersionUID = -3382475070379978290L;
        public String cor;
        public String competencia;
        public String valorAtual;
        public String valorRefer;
        public String titulo;
    }
}
