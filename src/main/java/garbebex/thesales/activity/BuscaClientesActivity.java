package garbebex.thesales.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The customer search hub the dashboard opens with the int extra "action".
 */
public class BuscaClientesActivity extends AppCompatActivity {

    /** A city and its state, as the search filters on them. */
    public static class CidadeUf {
        public String Cidade;
        public String UF;
    }

    /** A route (param_diversos of type ROTA). */
    public static class Rotas {
        public int Codigo;
    }

    /** A region (param_diversos of type REGIA). */
    public static class Regiao {
        public int codigo;
    }
}
