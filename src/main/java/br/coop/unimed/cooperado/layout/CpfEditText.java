/*
 * Text field that masks up to 11 digits as ###.###.###-## while the user types. A digit-only key
 * listener limits keyboard input, and a TextWatcher rebuilds the whole masked text after every
 * change. The watcher uses isUpdating to ignore the change caused by its own setText. getCleanText
 * returns the digits with the mask removed.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

public class CpfEditText extends EditText {

    /**
     * Set just before the watcher calls setText; the re-entrant afterTextChanged sees it, clears
     * it and returns, which keeps the watcher from reformatting its own output endlessly.
     */
    private boolean isUpdating;
    /**
     * Cursor index in the 14-character mask for each digit count from 0 to 11. For example, 4
     * digits give "123.4  .   -  " and index 5, right after the 4.
     */
    private int[] positioning = {0, 1, 2, 3, 5, 6, 7, 9, 10, 11, 13, 14};
    private final KeylistenerNumber keylistenerNumber = new KeylistenerNumber();

    public CpfEditText(Context context) {
        super(context);
        initialize();
    }

    public CpfEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CpfEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public String getCleanText() {
        String cpf = getText().toString();
        cpf = cpf.replaceAll("[^0-9]*", "");
        return cpf;
    }

    private void initialize() {
        this.setKeyListener(this.keylistenerNumber);

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String originalText = s.toString();

                if (isUpdating) {
                    isUpdating = false;
                    return;
                }

                // Strips everything but digits, whatever the source of the text, so separators
                // from a pasted value or from the previous mask are dropped before rebuilding.
                originalText = originalText.replaceAll("[^0-9]*", "");
                if (originalText.length() > 11) {
                    originalText = originalText.substring(0, 11);
                }
                int length = originalText.length();
                // Padding with spaces keeps every substring below in range for short input, while
                // length keeps the real digit count for the cursor.
                originalText = padNumber(originalText, 11);

                String newText = originalText.substring(0, 3) + "." + originalText.substring(3, 6) + "." +
                        originalText.substring(6, 9) + "-" + originalText.substring(9, 11);


                isUpdating = true;
                // With no digits the result is the bare mask; if a hint is set, the field is
                // cleared instead so the hint shows.
                if (newText.equals("   .   .   -  ") && !TextUtils.isEmpty(getHint())) {
                    setText("");
                } else {
                    setText(newText);
                    setSelection(positioning[length]);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    protected String padNumber(String number, int target) {
        String paddedNumber = new String(number);
        for (int i = 0; i < target - number.length(); i++) {
            paddedNumber += " ";
        }

        return paddedNumber;
    }

    private class KeylistenerNumber extends NumberKeyListener {
        protected char[] getAcceptedChars() {
            return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

        }

        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }
    }
}
