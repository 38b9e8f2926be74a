/*
 * Tests Validador, which gathers checks on EditText fields and reports through valida whether all
 * of them passed, setting the given message as the error of a field that fails.
 */
package garbebex.thesales.validadores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidadorTest {

    private EditText campo(String texto) {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        et.setText(texto);
        return et;
    }

    @Test
    public void checkDigitsFormatsAndRequiredFields() {
        Validador ok = new Validador();
        ok.cnpj(campo("11.222.333/0001-81"), "x");
        ok.cpf(campo("111.444.777-35"), "x");
        ok.cep(campo("13010-000"), "x");
        ok.email(campo("compras@alfa.com.br"), "x");
        ok.notNull(campo("a"), "x");
        assertTrue(ok.valida());

        // Each bad value fails in its own Validador: a wrong last check digit, a CNPJ of all ones
        // whose first check digit works out to 8 (weights 5 to 2 then 9 to 2 sum to 58, 58 mod 11
        // is 3, 11 minus 3 is 8), a short CEP, an address with no domain, and blanks only.
        String[][] ruins = {{"cnpj", "11.222.333/0001-82"}, {"cnpj", "11.111.111/1111-11"}, {"cpf", "111.444.777-36"},
                {"cep", "1301-000"}, {"email", "compras@"}, {"notNull", "  "}};
        for (String[] ruim : ruins) {
            Validador v = new Validador();
            EditText et = campo(ruim[1]);
            switch (ruim[0]) {
                case "cnpj": v.cnpj(et, "inválido"); break;
                case "cpf": v.cpf(et, "inválido"); break;
                case "cep": v.cep(et, "inválido"); break;
                case "email": v.email(et, "inválido"); break;
                default: v.notNull(et, "inválido");
            }
            assertFalse(ruim[1], v.valida());
            assertEquals("inválido", et.getError().toString());
        }
        // A CEP without the dash passes, and a field that passes gets no error.
        EditText semErro = campo("13010000");
        new Validador().cep(semErro, "x");
        assertNull(semErro.getError());
    }
}
