/*
 * Reformats a text field's input as the user types by inserting separators into its characters. Up
 * to 11 characters get a 3.3.3-rest mask and 12 or more get the 2.3.3/4-rest mask. Each change
 * reads the field passed to the constructor rather than the callback text, strips existing
 * separators and spaces, and writes the masked text back with the cursor at the end. It reformats
 * only when the stripped length has grown since the previous change, and a flag makes the change
 * event raised by its own write do nothing.
 */
package garbebex.thesales.formatadores;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class CnpjTextWatcher implements TextWatcher {

    /**
     * Set while the field is being rewritten; setTextKeepState raises onTextChanged again, and
     * this flag turns that nested call into a no-op.
     */
    private boolean editando = false;
    private String cnpj;
    /**
     * Stripped length seen on the previous change; a new length not above it is handled as a
     * deletion or an unchanged edit.
     */
    private int tamAnt = 0;
    private EditText et;

    public CnpjTextWatcher(EditText et) {
        this.et = et;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (!editando) {

            editando = !editando;
            String parte0, parte1 = "", parte2, parte3, parte4;

            // Separators are removed first so the mask is always rebuilt from bare characters;
            // only dots, slashes, hyphens and spaces are stripped, so any other symbol stays in
            // and counts toward the length.
            cnpj = et.getText().toString();
            cnpj = cnpj.replace(".", "");
            cnpj = cnpj.replace("/", "");
            cnpj = cnpj.replace("-", "");
            cnpj = cnpj.replaceAll(" ", "");

            // Under 3 characters, or not longer than last time, the field's own text is kept
            // unformatted; it is still written back below when over 2 characters, which moves the
            // cursor to the end.
            if (cnpj.length() < 3 || cnpj.length() <= tamAnt) {
                tamAnt = cnpj.length();
                cnpj = et.getText().toString();
            } else if (cnpj.length() >= 12) {
                // 14 characters such as 12345678000195 become 12.345.678/0001-95; at exactly 12
                // the last group is empty, giving 12.345.678/9012- with a trailing hyphen.
                parte0 = cnpj.substring(0, 2);

                if (cnpj.length() >= 12) {
                    parte1 = cnpj.substring(2, 5);
                    parte2 = cnpj.substring(5, 8);
                    parte3 = cnpj.substring(8, 12);
                    parte4 = cnpj.substring(12);
                    tamAnt = cnpj.length();
                    cnpj = parte0 + "." + parte1 + "." + parte2 + "/" + parte3 + "-" + parte4;
                } else if (cnpj.length() >= 8) {
                    parte1 = cnpj.substring(2, 5);
                    parte2 = cnpj.substring(5, 8);
                    parte3 = cnpj.substring(8);
                    tamAnt = cnpj.length();
                    cnpj = parte0 + "." + parte1 + "." + parte2 + "/" + parte3;
                } else if (cnpj.length() >= 5) {
                    parte1 = cnpj.substring(2, 5);
                    parte2 = cnpj.substring(5);
                    tamAnt = cnpj.length();
                    cnpj = parte0 + "." + parte1 + "." + parte2;
                } else if (cnpj.length() >= 2) {
                    tamAnt = cnpj.length();
                    cnpj = parte0 + "." + parte1;
                }
            } else if (cnpj.length() >= 9) {
                parte0 = cnpj.substring(0, 3);
                parte1 = cnpj.substring(3, 6);
                parte2 = cnpj.substring(6, 9);
                parte3 = cnpj.substring(9);
                tamAnt = cnpj.length();
                cnpj = parte0 + "." + parte1 + "." + parte2 + "-" + parte3;
            } else if (cnpj.length() >= 7) {
                parte0 = cnpj.substring(0, 3);
                parte1 = cnpj.substring(3, 6);
                parte2 = cnpj.substring(6);
                tamAnt = cnpj.length();
                cnpj = parte0 + "." + parte1 + "." + parte2;
            } else if (cnpj.length() >= 3) {
                // From 3 to 6 characters: 1234 becomes 123.4, and exactly 3 gives 123 with a
                // trailing dot.
                parte0 = cnpj.substring(0, 3);
                parte1 = cnpj.substring(3);
                tamAnt = cnpj.length();
                cnpj = parte0 + "." + parte1;
            }

            // Results of 2 characters or fewer are not written back; setSelection puts the cursor
            // after the last character wherever it was before.
            if (cnpj.length() > 2) {
                et.setTextKeepState(cnpj, TextView.BufferType.EDITABLE);
                et.setSelection(cnpj.length());
            }

            // Cleared only after the write, so the nested event raised by setTextKeepState still
            // saw the flag set.
            editando = !editando;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
