/*
 * Builds a TextWatcher that rewrites the field after each edit: it keeps only the digits, pours
 * them through one of two masks and puts the cursor at the end.
 */
package com.lanvivik.booksso.toolbox;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input mask: each '#' takes one typed digit, any other character is a separator written before
 * the next digit. mask2 is used once the digits no longer fit in mask.
 */
public class MascaraEditText {

    public static TextWatcher insert(final String mask, final String mask2, final EditText target) {
        return new TextWatcher() {
            // Set around setText, which fires afterTextChanged again; the nested call sees the
            // flag and returns at once instead of looping.
            private boolean atualizando;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (atualizando) {
                    return;
                }
                String digitos = s.toString().replaceAll("[^0-9]", "");
                // Counts the '#' slots in mask; for example, "##-##" has 4, so typing a fifth
                // digit selects mask2.
                String mascara = digitos.length() > mask.replaceAll("[^#]", "").length() ? mask2 : mask;
                StringBuilder texto = new StringBuilder();
                int i = 0;
                for (char c : mascara.toCharArray()) {
                    // Stops when the digits run out, so no trailing separator is written: with
                    // "##-##", "12" gives "12" and "123" gives "12-3". Digits beyond the last slot
                    // are dropped.
                    if (i == digitos.length()) {
                        break;
                    }
                    texto.append(c == '#' ? digitos.charAt(i++) : c);
                }
                atualizando = true;
                target.setText(texto);
                target.setSelection(texto.length());
                atualizando = false;
            }
        };
    }
}
