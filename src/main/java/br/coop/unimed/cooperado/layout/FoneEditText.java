/*
 * Phone-number EditText that accepts only digits and rewrites its text after each edit into "(DD)"
 * followed by up to nine more digits, padded with spaces. The TextWatcher strips non-digits, caps
 * them at eleven, pads to ten or eleven characters, formats the result and places the cursor from
 * the positioning table. isUpdating stops the watcher's own setText from being formatted a second
 * time. getCleanText returns only the digits.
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

public class FoneEditText extends EditText {

    private final KeylistenerNumber keylistenerNumber = new KeylistenerNumber();
    /**
     * Cursor index after formatting, looked up by digit count. For example, digits 119 give
     * "(11)9" plus spaces and index 5, just after the third digit; 11 digits give 13, the full
     * length.
     */
    private int[] positioning = { 0, 2, 3, 5, 6, 7, 8, 9, 10, 11, 12, 13 };
    private boolean isUpdating;

    public FoneEditText(final Context context) {
        super(context);
        initialize();
    }

    public FoneEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public FoneEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public String getCleanText () {
        String phone = getText().toString();
        phone = phone.replaceAll("[^0-9]*", "");
        return phone;
    }

    private void initialize() {
        setKeyListener(keylistenerNumber);
        // " - " is set before the watcher is attached, so it is not formatted until the first
        // edit.
        setText(" - ");
        setSelection(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String originalString = s.toString();

                // The setText below fires this watcher again; the flag absorbs that one nested
                // call and resets itself.
                if (isUpdating) {
                    isUpdating = false;
                    return;
                }

                String intOnly = originalString.replaceAll("[^0-9]*", "");

                if (intOnly.length() > 11) {
                    intOnly = intOnly.substring(0, 11);
                }

                int len = intOnly.length();
                // Ten or fewer digits are padded to 10 characters and split 2 + 8; eleven digits
                // are split 2 + 9.
                if (len <= 10) {
                    intOnly = padNumber(intOnly, 10);
                } else {
                    intOnly = padNumber(intOnly, 11);
                }

                String phone = "(" + intOnly.substring(0, 2) + ")"
                    + (len <= 10 ? intOnly.substring(2, 10) : intOnly.substring(2, 11));

                isUpdating = true;
                // With no digits the result is only brackets and spaces; if a hint is set, the
                // field is emptied instead so the hint shows.
                if (phone.equals("(  )        ") && !TextUtils.isEmpty(getHint())) {
                    setText("");
                } else {
                    setText(phone);
                    setSelection(positioning[len]);
                }

            }
        });
    }

    /**
     * Appends spaces until size is reached; a string already that long or longer is returned
     * unchanged.
     */
    protected String padNumber(final String original, final int size) {
        String buff = new String(original);
        for (int i = 0; i < size-original.length(); i++)
            buff += " ";

        return buff;
    }

    private class KeylistenerNumber extends NumberKeyListener {
        @Override
        protected char[] getAcceptedChars() {
            return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        }

        @Override
        public int getInputType() {
            // Reporting the number class makes the soft keyboard show digits.
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }
    }
}
