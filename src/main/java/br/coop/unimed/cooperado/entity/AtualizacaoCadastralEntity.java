/*
 * Models a sectioned form: Data holds sections, each section has a list of attrs, and each attr
 * may carry options with a checked flag. Static helpers search these lists by id or name and turn
 * checked options into index strings. getOptionIdAnexo maps a MIME type to a code string. The int
 * and String constants are fixed values that none of these methods reads.
 */
package br.coop.unimed.cooperado.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class AtualizacaoCadastralEntity implements Serializable {

    /**
     * Codes run from 1 to 17 without gaps, then jump to 23; a new code that reused a value could
     * not be told apart from the existing one.
     */
    public static final int LABEL = 1;
    public static final int TEXTBOX = 2;
    public static final int DROPDOWN = 3;
    public static final int RADIOBUTTON = 4;
    public static final int DATE = 5;
    public static final int CEP = 6;
    public static final int CPF = 7;
    public static final int CNPJ = 8;
    public static final int EMAIL = 9;
    public static final int CHECKBOX = 10;
    public static final int MULTIPLECHECKBOX = 11;
    public static final int SINGLE_SELECTION_ICONIZED_BUTTONS = 12;
    public static final int SINGLE_SELECTION_BUTTONS = 13;
    public static final int RATING = 14;
    public static final int MULTIPLE_SELECTION_BUTTONS_TEXT = 15;
    public static final int TEXTBOX_NUMERICO = 16;
    public static final int ANEXO = 17;
    public static final int CEP_AUTOCOMPLETAR = 23;

    public static final String EXTRA_ATUALIZACAO_CADASTRAL = "ex_atualizacao";
    public static final String EXTRA_SECTION_ID = "ex_selection_id";

    private static final long serialVersionUID = 8820432880087076724L;

    public int Result;
    public String Message;


    public List<Data> Data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = -5186252447838170480L;
        public List<attrs> attrs;
        public long sectionId;
        public String sectionName;

        public static class attrs implements Serializable {

            private static final long serialVersionUID = -7947699681909621994L;
            public long attrId;
            public String attrHint;
            public String attrValue;
            public String attrName;
            public String attrCode;
            public int screenComp;
            public int screenOrder;
            public int attrReq;

            public List<options> options;

            public String resposta;

            /**
             * Starts as an empty string, while resposta starts as null.
             */
            public String respostaExtra = "";

            public static class options implements Serializable{

                private static final long serialVersionUID = -3205871339526699455L;

                /**
                 * An option whose fields are never assigned keeps these defaults, including
                 * optionId -1.
                 */
                public long optionId = -1;
                public String optionName = "";
                public int order = 0;
                public boolean optionChecked = false;
                public int type = 0;
            }


            public int hidden;
            public int readOnly;
        }

    }

    /**
     * Returns the index of the first section whose sectionId equals the argument, or -1 when Data
     * is null, empty or has no match. For section ids 10, 20 and 30, an argument of 20 gives 1.
     */
    public int getIndexCommunitiesRegisterFormModel(long optionId){
        if(Data != null && Data.size() > 0)
        {
            for(int i = 0; i < Data.size(); i++){
                if( Data.get(i).sectionId == optionId){
                    return i;
                }
            }
        }
        return -1;
    }

    // Retorna apenas o índice da primeira opção marcada
    public static String getIndexOptions(Data.attrs attrs)
    {
        // The loop breaks on the first hit while ids is still empty, so no ';' is ever added.
        // Checked options at 1 and 3 give "1"; nothing checked, or a null attrs or options list,
        // gives "".
        String ids = "";
        if(attrs != null && attrs.options != null){
            for(int i = 0; i < attrs.options.size(); i++){
                if(attrs.options.get(i).optionChecked){
                    ids +=  (TextUtils.isEmpty(ids) ? "" : ";") + i;
                    break;
                }
            }
        }
        return ids;
    }

    /**
     * Joins the index of every checked option with ';' in list order, with no leading separator.
     * Checked options at 0, 2 and 3 give "0;2;3"; a null list or nothing checked gives "".
     */
    public static String getIndexOptionsMultiple(Data.attrs attrs)
    {
        String ids = "";
        if(attrs != null && attrs.options != null){
            for(int i = 0; i < attrs.options.size(); i++){
                if(attrs.options.get(i).optionChecked){
                    ids +=  (TextUtils.isEmpty(ids) ? "" : ";") + i;
                }
            }
        }
        return ids;
    }

    /**
     * Returns the position of the first option with this optionId, or -1. Since unassigned options
     * keep optionId -1, passing -1 matches such an option, and that result looks like a normal
     * hit.
     */
    public static int getIndexOptions(Data.attrs attrs, long optionId)
    {
        if(attrs != null && attrs.options != null){
            for(int i = 0; i < attrs.options.size(); i++){
                if(attrs.options.get(i).optionId == optionId){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Result of getIdOptions: id holds the optionId and index holds the list position, both as
     * text.
     */
    public static class OptionID
    {
        public String id;
        public String index;

    }

    /**
     * attrs and its options list must be non-null, because neither is checked. Names are compared
     * ignoring case. For options "Sim" (id 7) and "Não" (id 8), the argument "não" gives index "1"
     * and id "8"; with no match, both fields stay "-1".
     */
    public static OptionID getIdOptions(Data.attrs attrs, String optionName)
    {
            OptionID optionID = new OptionID();
            optionID.index = "-1";
            optionID.id = "-1";

            for (int x = 0; x < attrs.options.size(); x++) {
                if (attrs.options.get(x).optionName.equalsIgnoreCase(optionName)) {
                    long opId = attrs.options.get(x).optionId;

                    optionID.index = String.valueOf(x);
                    optionID.id = String.valueOf(opId);

                    return optionID;
                }
            }

        return optionID;
    }

    /**
     * Matches mimeType exactly and case-sensitively, returning "1" to "7" in the order tested and
     * "" for any other type. mimeType must be non-null. "image/png" gives "6", but "IMAGE/PNG"
     * gives "".
     */
    public static String getOptionIdAnexo(String mimeType) {
        String optionId = "";
        //Word
        if (mimeType.equals("application/msword"))
            optionId = "1";
        else if (mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
            optionId = "2";

            //PDF
        else if (mimeType.equals("application/pdf"))
            optionId = "3";

            //Imagem
        else if (mimeType.equals("image/jpeg"))
            optionId = "4";
        else if (mimeType.equals("image/tiff"))
            optionId = "5";
        else if (mimeType.equals("image/png"))
            optionId = "6";
        else if (mimeType.equals("image/bmp"))
            optionId = "7";

        return optionId;
    }
}
