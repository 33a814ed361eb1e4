/*
 * Keeps a CEP field in the "ddddd-ddd" mask as the user types. A key listener lets only digits in,
 * and a TextWatcher rebuilds the whole text after each change, then writes it back with the cursor
 * placed after the last digit.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Field that formats input as a CEP mask "ddddd-ddd" while typing and accepts only digits.
 */
public class CepEditText extends AppCompatEditText {

    private final KeylistenerNumber keylistenerNumber = new KeylistenerNumber();
    /**
     * Cursor index after n digits, for n = 0 to 8, skipping the '-' at 5: 6 digits give
     * "12345-6  " and the cursor goes to 7.
     */
    private int[] positioning = {0, 1, 2, 3, 4, 5, 7, 8, 9};
    /**
     * Set just before the watcher's own setText, so the afterTextChanged that this call fires
     * skips once instead of reformatting again and again.
     */
    private boolean isUpdating;

    public CepEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CepEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        setKeyListener(keylistenerNumber);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdating) {
                    isUpdating = false;
                    return;
                }

                // This also strips the dash and the padding spaces left by the previous rewrite,
                // so only the typed digits are reformatted.
                String cep = s.toString().replaceAll("[^0-9]*", "");
                // Pasted input is cut to eight digits, e.g. "123456789" becomes "12345678".
                if (cep.length() > 8) {
                    cep = cep.substring(0, 8);
                }
                int length = cep.length();
                // Space padding keeps the substrings in bounds, e.g. "123456" becomes "12345-6  ".
                cep = padNumber(cep, 8);
                String newText = cep.substring(0, 5) + "-" + cep.substring(5, 8);

                isUpdating = true;
                // With no digits the mask would show only spaces and a dash. When the field has a
                // hint, it is emptied instead so the hint stays visible.
                if (newText.equals("     -   ") && !TextUtils.isEmpty(getHint())) {
                    setText("");
                } else {
                    setText(newText);
                    // The length is 0 to 8 after the cut, so it always falls within positioning.
                    setSelection(positioning[length]);
                }
            }
        });
    }

    protected String padNumber(String number, int target) {
        StringBuilder paddedNumber = new StringBuilder(number);
        while (paddedNumber.length() < target) {
            paddedNumber.append(' ');
        }
        return paddedNumber.toString();
    }

    private class KeylistenerNumber extends NumberKeyListener {
        @Override
        protected char[] getAcceptedChars() {
            return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }
    }
}
