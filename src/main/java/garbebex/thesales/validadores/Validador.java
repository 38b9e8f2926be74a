/*
 * Validates EditText contents and remembers whether any check failed. Each public check passes its
 * outcome to check, which sets the field's error and clears the shared valido flag. The flag never
 * returns to true, so a new Validador is needed for each round, and valida is read after all the
 * checks.
 */
package garbebex.thesales.validadores;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Collects the errors of the fields checked, marking each field with its message; valida() tells
 * whether any check failed.
 */
public class Validador {

    private boolean valido = true;

    public void notNull(EditText et, String msg) {
        check(et, et.getText().toString().trim().length() > 0, msg);
    }

    /** 99999-999 or eight digits. */
    public void cep(EditText et, String msg) {
        check(et, et.getText().toString().matches("\\d{5}-?\\d{3}"), msg);
    }

    public void cnpj(EditText et, String msg) {
        String d = et.getText().toString().replaceAll("\\D", "");
        // Non-digits are stripped first, and a run of one repeated digit is rejected; all zeros,
        // for example, would pass both check digits.
        check(et, d.length() == 14 && !d.matches("(\\d)\\1*")
                && digito(d, 12, new int[]{5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2})
                && digito(d, 13, new int[]{6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2}), msg);
    }

    public void cpf(EditText et, String msg) {
        String d = et.getText().toString().replaceAll("\\D", "");
        check(et, d.length() == 11 && !d.matches("(\\d)\\1*")
                && digito(d, 9, new int[]{10, 9, 8, 7, 6, 5, 4, 3, 2})
                && digito(d, 10, new int[]{11, 10, 9, 8, 7, 6, 5, 4, 3, 2}), msg);
    }

    public void email(EditText et, String msg) {
        check(et, Patterns.EMAIL_ADDRESS.matcher(et.getText().toString().trim()).matches(), msg);
    }

    public boolean valida() {
        return valido;
    }

    /** Modulo 11 check digit at position pos, from the digits before it and their weights. */
    private static boolean digito(String d, int pos, int[] pesos) {
        // Example: 123456789 with weights 10 down to 2 sums to 210, remainder 1, so the tenth
        // digit must be 0. Then 1234567890 with weights 11 down to 2 sums to 255, remainder 2, so
        // the eleventh digit must be 9.
        int soma = 0;
        for (int i = 0; i < pesos.length; i++) {
            soma += (d.charAt(i) - '0') * pesos[i];
        }
        int resto = soma % 11;
        return d.charAt(pos) - '0' == (resto < 2 ? 0 : 11 - resto);
    }

    private void check(EditText et, boolean ok, String msg) {
        if (!ok) {
            et.setError(msg);
            valido = false;
        }
    }
}
