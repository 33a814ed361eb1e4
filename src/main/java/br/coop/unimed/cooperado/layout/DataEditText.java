/*
 * Masks typed digits as NN/NN/NNNN, filling missing digits with spaces. A key listener lets only
 * digits in. After each change, a text watcher rebuilds the whole masked string, writes it back
 * with setText and puts the cursor after the last digit. The isUpdating flag is shared between the
 * watcher and its own setText. getCleanText returns just the digits.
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

public class DataEditText extends AppCompatEditText {

    final private KeylistenerNumber keylistenerNumber;
    /**
     * Cursor position for each digit count from 0 to 8, skipping the slashes: e.g. 3 digits give
     * "12/3 /    " and the cursor goes to 4, just after the third digit.
     */
    private int[] sel = {0, 1, 2, 4, 5, 7, 8, 9, 10};
    private boolean isUpdating;

    public DataEditText(Context context) {
        super(context);
        keylistenerNumber = new KeylistenerNumber();
        initialize();
    }

    public DataEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        keylistenerNumber = new KeylistenerNumber();
        initialize();
    }

    public DataEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        keylistenerNumber = new KeylistenerNumber();
        initialize();
    }

    public String getCleanText(){

        String cleanStr  = this.getText().toString();

        cleanStr = cleanStr.replaceAll("[^0-9]*", "");

        return cleanStr;

    }

    private void initialize() {

        this.setKeyListener(keylistenerNumber);

        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                String str = s.toString();

                // setText below fires this callback again; the flag makes that second pass return
                // at once and clears itself for the next real edit.
                if (isUpdating) {
                    isUpdating = false;
                    return;
                }

                str = str.replaceAll("[^0-9]*", "");

                if (str.length() > 8) {
                    str = str.substring(0, 8);
                }

                // Counted before padding, so it is the number of real digits (0 to 8) and a valid
                // index into sel.
                int sellen = str.length();

                str = padNumber(str, 8);

                str = str.substring(0, 2) + "/" + str.substring(2, 4) + "/" + str.substring(4, 8);

                isUpdating = true;

                // With no digits left and a hint set, the field is emptied so the hint shows
                // instead of a blank mask; isUpdating is already true, so the re-entrant call is
                // skipped.
                if (str.equals("  /  /    ") && !TextUtils.isEmpty(getHint())) {
                    setText("");
                    return;
                }

                setText(str);

                setSelection(sel[sellen]);

            }
        });
    }

    /**
     * Appends spaces until the string is pad characters long; a string already that long or longer
     * comes back unchanged.
     */
    protected String padNumber(String str, int pad) {
        String retorno = new String(str);

        for (int i = 0; i < (pad - str.length()); i++) {
            retorno += " ";
        }
        return retorno;
    }

    private class KeylistenerNumber extends NumberKeyListener{

        protected char[] getAcceptedChars() {
            return new char[]{'0','1','2','3','4','5','6','7','8','9'};
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }
    }
}
