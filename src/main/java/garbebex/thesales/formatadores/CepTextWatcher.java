/*
 * Strips hyphens and spaces from the watched text on each change and, only when the digit count
 * has grown past five, rewrites it with a hyphen after the fifth digit and the caret at the end.
 */
package garbebex.thesales.formatadores;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Masks a CEP as digits are typed: "12345678" becomes "12345-678". Deletions are left as typed.
 */
public class CepTextWatcher implements TextWatcher {

    private boolean editando = false;
    private String cep;
    /**
     * Digit count after the previous change; a count no larger than this marks a deletion or
     * same-length edit, left unformatted.
     */
    private int tamAnt = 0;
    private EditText et;

    public CepTextWatcher(EditText et) {
        this.et = et;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The flag turns the nested call from setTextKeepState into a no-op.
        if (!editando) {

            editando = !editando;

            cep = et.getText().toString().replace("-", "").replaceAll(" ", "");

            if (cep.length() <= 5 || cep.length() <= tamAnt) {
                tamAnt = cep.length();
            } else {
                tamAnt = cep.length();
                // Example: with tamAnt 6, "12345-67" strips to "1234567", seven digits, and is
                // written back as "12345-67".
                cep = cep.substring(0, 5) + "-" + cep.substring(5);
                et.setTextKeepState(cep, TextView.BufferType.EDITABLE);
                et.setSelection(cep.length());
            }

            editando = !editando;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
