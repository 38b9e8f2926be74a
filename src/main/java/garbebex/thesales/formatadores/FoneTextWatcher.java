/*
 * Masks a phone number in a text field as the user types, turning its characters into (2) 4-rest
 * or (2) 5-rest form. Each change reads the field passed to the constructor, strips dots, slashes,
 * hyphens, parentheses and spaces, and reformats only when the stripped length has grown since the
 * last call. The result is written back with the cursor at the end, while a flag turns the change
 * event caused by that write into a no-op.
 */
package garbebex.thesales.formatadores;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class FoneTextWatcher implements TextWatcher {

    private boolean editando = false;
    private String fone;
    private int tamAnt = 0;
    private EditText et;

    public FoneTextWatcher(EditText et) {
        this.et = et;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (!editando) {

            editando = !editando;
            String parte0, parte1, parte2, digitos;

            fone = et.getText().toString();
            fone = fone.replace(".", "");
            fone = fone.replace("/", "");
            fone = fone.replace("-", "");
            fone = fone.replace("(", "");
            fone = fone.replace(")", "");
            fone = fone.replaceAll(" ", "");
            // Kept because fone is overwritten by every branch below, and the 14-character case
            // rebuilds its mask from this stripped copy.
            digitos = fone;

            // Shorter than 2, or no longer than last time as after a deletion, the raw field text
            // is kept.
            if (fone.length() < 2 || fone.length() <= tamAnt) {
                tamAnt = fone.length();
                fone = et.getText().toString();
            } else if (fone.length() >= 11) {
                parte0 = fone.substring(0, 2);
                parte1 = fone.substring(2, 7);
                parte2 = fone.substring(7);
                tamAnt = fone.length();
                fone = "(" + parte0 + ") " + parte1 + "-" + parte2;
            } else if (fone.length() >= 7) {
                parte0 = fone.substring(0, 2);
                parte1 = fone.substring(2, 6);
                parte2 = fone.substring(6);
                tamAnt = fone.length();
                fone = "(" + parte0 + ") " + parte1 + "-" + parte2;
            } else if (fone.length() >= 3) {
                parte0 = fone.substring(0, 2);
                parte1 = fone.substring(2);
                tamAnt = fone.length();
                fone = "(" + parte0 + ") " + parte1;
            } else if (fone.length() >= 2) {
                parte0 = fone.substring(0, 2);
                tamAnt = fone.length();
                fone = "(" + parte0 + ") ";
            }

            // tamAnt holds the stripped length here, so this runs whenever 14 characters are
            // present, even when the deletion branch kept the raw text; it reapplies the 2-5-rest
            // mask, e.g. 12345678901234 becomes (12) 34567-8901234.
            if(tamAnt == 14) {
                parte0 = digitos.substring(0, 2);
                parte1 = digitos.substring(2, 7);
                parte2 = digitos.substring(7);
                tamAnt = digitos.length();
                fone = "(" + parte0 + ") " + parte1 + "-" + parte2;
            }

            // Results of 2 characters or fewer are left in the field as they are.
            if (fone.length() > 2) {
                et.setTextKeepState(fone, TextView.BufferType.EDITABLE);
                et.setSelection(fone.length());
            }

            editando = !editando;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
