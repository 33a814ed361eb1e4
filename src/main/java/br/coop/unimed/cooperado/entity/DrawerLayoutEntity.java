/*
 * Defines fixed int codes for menu kinds, menu items and menu links, a DrawerLayoutRow record for
 * one row, and getIconeServicos, which maps an id to a drawable resource. A DrawerLayoutEntity
 * pairs one row with a list of rows. DrawerLayoutRow has five constructors, each filling a
 * different subset of fields. getIconeServicos switches on the id and, for some ids, uses tipo to
 * choose between two icons.
 */
package br.coop.unimed.cooperado.entity;

import br.coop.unimed.cooperado.R;

import java.util.List;

public class DrawerLayoutEntity {

    /**
     * The constructor stores both row and listRow exactly as given.
     */
    public DrawerLayoutRow row;
    public List<DrawerLayoutRow> listRow;

    /* Menus/Submenus */
    public static final int MENU = 1;
    /**
     * The menu-kind codes are MENU 1, DASHBOARD 2, MAIS_SERVICO 4 and LOGIN 5. MAIS_SERVICO is
     * also a case in getIconeServicos, and no item id shares its value 4.
     */
    public static final int DASHBOARD = 2;
    public static final int LOGIN = 5;
    public static final int MAIS_SERVICO = 4;

    /* ITENS DO MENU */
    public static final int ID_REPASSE = 1001;
    /**
     * Item ids run without gaps from 1001 to 1026. getIconeServicos switches on them, so a new id
     * needs a case there or it falls through to the default 0.
     */
    public static final int ID_EXTRATO_RESUMIDO = 1002;
    public static final int ID_UTM = 1003;
    public static final int ID_GUIA_MEDICO = 1004;
    public static final int ID_URGENCIA_EMERGENCIA = 1005;
    public static final int ID_FAVORITO_GUIA_MEDICO = 1006;
    public static final int ID_EVENTOS = 1007;
    public static final int ID_BENEFICIOS = 1008;
    public static final int ID_PRODUCAO = 1009;
    public static final int ID_PONTUACAO = 1010;
    public static final int ID_DOCUMENTOS = 1011;
    public static final int ID_CONTATOS = 1012;
    public static final int ID_CHAT = 1013;
    public static final int ID_NOTICIAS = 1014;
    public static final int ID_IRPF = 1015;
    public static final int ID_AUTORIZACOES = 1016;
    public static final int ID_TUSS = 1017;
    public static final int ID_CID = 1018;
    public static final int ID_ATUALIZACAO_CADASTRAL = 1019;
    public static final int ID_INSS = 1020;
    public static final int ID_INDICADORES = 1021;
    public static final int ID_INSS_PDF = 1022;
    public static final int ID_PARECER_MEDICO = 1023;
    public static final int ID_IRPF_PDF = 1024;
    public static final int ID_QUOTA_PARTE = 1025;
    public static final int ID_INDICADORES_NOVO = 1026;
    /**
     * These two use the 9000 range: ID_CONFIGURACAO returns 0 from getIconeServicos, and
     * ID_EXTRATO_PLANO reaches the default, also 0.
     */
    public static final int ID_CONFIGURACAO = 9003;
    public static final int ID_EXTRATO_PLANO = 9004;

    /**
     * Ids in the 1500 range: ID_SAIR gives icon 0, while the other two have icons of their own.
     */
    public static final int ID_SAIR = 1501;
    public static final int ID_NOTIFICACAO = 1502;
    public static final int ID_POLITICA_PRIVACIDADE = 1505;


    /*MENU LINKS*/
    public static final int MENU_MINHA_UNIMED = 100;
    /**
     * Link codes start at 100 and skip 101.
     */
    public static final int MENU_MINHAS_FINANCAS = 102;
    public static final int MENU_CONSULTAS_EXAMES = 103;
    public static final int MENU_GUIA_MEDICO = 104;
    public static final int MENU_FALE_CONOSCO = 105;
    public static final int MENU_RESULTADOS = 106;
    public static final int MENU_OUTROS = 107;



    public DrawerLayoutEntity(DrawerLayoutRow row, List<DrawerLayoutRow> listRow) {
        this.row = row;
        this.listRow = listRow;
    }

    public static class DrawerLayoutRow {

        /**
         * A field that a constructor leaves unset keeps its Java default: 0 for ints and null for
         * strings.
         */
        public int id;
        public String foto;
        public String nome;
        public String email;
        public String texto;
        public int formularioDefault;
        public int color;
        public int icone;


        /**
         * Sets every field except formularioDefault and color, which stay 0.
         */
        public DrawerLayoutRow(int id, String foto, String nome, String email, int icone, String texto) {
            this.id = id;
            this.foto = foto;
            this.nome = nome;
            this.email = email;
            this.texto = texto;
            this.icone = icone;
        }

        /**
         * foto, nome and email become empty strings; color and formularioDefault stay 0.
         */
        public DrawerLayoutRow(int id, int icone, String texto) {
            this.id = id;
            this.foto = "";
            this.nome = "";
            this.email = "";
            this.texto = texto;
            this.icone = icone;
        }

        /**
         * color is set here, while icone and formularioDefault stay 0.
         */
        public DrawerLayoutRow(int id, String texto, int color) {
            this.id = id;
            this.foto = "";
            this.nome = "";
            this.email = "";
            this.texto = texto;
            this.color = color;
        }

        /**
         * Differs from the next constructor only in the type of its third parameter. A String
         * third argument picks this one and fills texto; an int picks the next one and fills
         * icone.
         */
        public DrawerLayoutRow(int id, String nome, String texto, int formularioDefault) {
            this.id = id;
            this.foto = "";
            this.nome = nome;
            this.email = "";
            this.texto = texto;
            this.icone = 0;
            this.color =  0;
            this.formularioDefault = formularioDefault;
        }

        /**
         * foto, email and texto become empty strings; nome, icone and formularioDefault come from
         * the arguments.
         */
        public DrawerLayoutRow(int id, String nome, int icone, int formularioDefault) {
            this.id = id;
            this.foto = "";
            this.nome = nome;
            this.email = "";
            this.texto = "";
            this.icone = icone;
            this.color =  color;
            this.formularioDefault = formularioDefault;
        }
    }

    /*
        Retorna o ícone do serviço.
         - tipo 1 devolve o ícone de Menu; qualquer outro valor, o ícone do Dashboard
     */
    public static int getIconeServicos(int id, int tipo)
    {

        // Ids with no case here, including MENU, DASHBOARD, LOGIN and ID_EXTRATO_PLANO, fall
        // through to the default and return 0.
        switch (id) {

            case MAIS_SERVICO:
            {
               return R.drawable.ic_main_mais_opcoes;
            }
            case ID_REPASSE:
            case ID_EXTRATO_RESUMIDO:
            {
                // For example, getIconeServicos(ID_REPASSE, 1) gives ic_menu_extrato_pagamento,
                // while tipo 2 or any other value gives ic_main_extrato_pagamento.
                return tipo == 1 ? R.drawable.ic_menu_extrato_pagamento : R.drawable.ic_main_extrato_pagamento;
            }
            case ID_UTM:
            {
                // Returns one icon whatever tipo is, as every case without a tipo test does.
                return R.drawable.ic_main_new_utm;
            }
            case ID_GUIA_MEDICO:
            {
                return R.drawable.ic_main_new_guia_medico;
            }
            case ID_TUSS:
            {
                return R.drawable.ic_main_new_tuss;
            }
            case ID_CID:
            {
                return R.drawable.ic_main_new_cid;
            }
            case ID_POLITICA_PRIVACIDADE:
            {
                return R.drawable.ic_main_new_politica_privacidade;
            }
            case ID_NOTIFICACAO:
            {
                return R.drawable.ic_main_new_notificacao;
            }
            case ID_URGENCIA_EMERGENCIA:
            {
                return R.drawable.ic_main_new_urgencia_emergencia;
            }
            case ID_IRPF:
            case ID_IRPF_PDF:
            {
                return tipo == 1 ? R.drawable.ic_menu_declaracao_irpf : R.drawable.ic_main_declaracao_irpf;
            }
            case ID_INSS:
            case ID_INSS_PDF:
            {
                return tipo == 1 ? R.drawable.ic_menu_declaracao_inss : R.drawable.ic_main_declaracao_inss;
            }
            case ID_AUTORIZACOES:
            {
                // This is the only negative result, unlike the 0 returned for ID_SAIR,
                // ID_CONFIGURACAO and unmatched ids.
                return -1;
            }
            case ID_PRODUCAO:
            {
                return R.drawable.ic_main_new_producao;
            }
            case ID_PONTUACAO:
            {
                return R.drawable.ic_main_new_pontuacao;
            }
            case ID_FAVORITO_GUIA_MEDICO:
            {
                return R.drawable.ic_main_new_favoritos;
            }
            case ID_EVENTOS:
            {
                return tipo == 1 ? R.drawable.ic_menu_eventos : R.drawable.ic_main_eventos;

            }
            case ID_BENEFICIOS:
            {
                return tipo == 1 ? R.drawable.ic_menu_beneficios : R.drawable.ic_main_beneficios;
            }
            case ID_DOCUMENTOS:
            {
                return tipo == 1 ? R.drawable.ic_menu_documentos_imagem : R.drawable.ic_main_documentos_imagem;
            }
            case ID_CONTATOS:
            {
                return tipo == 1 ? R.drawable.ic_menu_contatos : R.drawable.ic_main_contatos;
            }
            case ID_CHAT:
            {
                return tipo == 1 ? R.drawable.ic_menu_chat : R.drawable.ic_main_chat;
            }
            case ID_NOTICIAS:
            {
                return tipo == 1 ? R.drawable.ic_menu_noticias : R.drawable.ic_main_noticias;
            }
            case ID_ATUALIZACAO_CADASTRAL:
            {
                return tipo == 1 ? R.drawable.ic_menu_atualizacao_cadastral : R.drawable.ic_main_atualizacao_cadastral;
            }
            case ID_QUOTA_PARTE:
            {
                return R.drawable.ic_main_quota_parte;
            }
            case ID_INDICADORES:
            // Both indicator ids share one pair of icons.
            case ID_INDICADORES_NOVO:
            {
                return tipo == 1 ? R.drawable.ic_menu_top_10_exames : R.drawable.ic_main_top_10_exames;
            }
            case ID_PARECER_MEDICO:
            {
                return R.drawable.ic_parecer_medico;
            }

            // ID_SAIR and ID_CONFIGURACAO return the same 0 as any unmatched id.
            case ID_SAIR:
            case ID_CONFIGURACAO:
            default:
            {
                return 0;
            }
        }
    }

}
