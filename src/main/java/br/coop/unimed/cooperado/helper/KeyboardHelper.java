package br.coop.unimed.cooperado.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public class KeyboardHelper {

    /**
     * Keeps the keyboard from opening on its own when the screen starts (callers run this while
     * building the screen) and closes it if it is already open for the focused view.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null)
            return;

        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        View view = activity.getCurrentFocus();
        if (view != null)
            hideFromWindow(activity, view);
    }

    /**
     * Closes the keyboard even when nothing in the activity has focus (for example when a dialog
     * is opening): the window's decor view supplies the window token then. The activity's soft input mode
     * is left unchanged.
     */
    public static void hideKeyboardNew(Activity activity) {
        if (activity == null)
            return;

        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        hideFromWindow(activity, view);
    }

    private static void hideFromWindow(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
