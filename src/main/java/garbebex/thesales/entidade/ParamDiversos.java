/*
 * Holds the param_diversos table name and its column names, plus a nested Tipo class of
 * five-letter codes. Each row has a tipo, a codigo, a descricao and three generic columns, param1
 * to param3.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class ParamDiversos implements BaseColumns {

    public static final String NOME_TABELA = "param_diversos";

    public static final String ID = "_id";
    public static final String TIPO = "tipo";
    public static final String CODIGO = "codigo";
    public static final String DESCRICAO = "descricao";
    public static final String PARAM1 = "param1";
    public static final String PARAM2 = "param2";
    public static final String PARAM3 = "param3";

    /**
     * Each of the 19 Tipo constants is a five-character upper-case string equal to its own name,
     * so the literal and the constant can be used interchangeably.
     */
    public static final class Tipo {
        public static final String SITCL = "SITCL";
        public static final String CODEP = "CODEP";
        public static final String PVISI = "PVISI";
        public static final String RMENU = "RMENU";
        public static final String STCLI = "STCLI";
        public static final String SITPE = "SITPE";
        public static final String COPAG = "COPAG";
        public static final String REGIA = "REGIA";
        public static final String URGEN = "URGEN";
        public static final String TPPAG = "TPPAG";
        public static final String PZMED = "PZMED";
        public static final String COPOR = "COPOR";
        public static final String TPPED = "TPPED";
        public static final String NVISI = "NVISI";
        public static final String NVEND = "NVEND";
        public static final String TPFRE = "TPFRE";
        public static final String STPED = "STPED";
        public static final String GRCLI = "GRCLI";
        public static final String SGMER = "SGMER";
    }

}
