/*
 * Shows a two-button confirmation dialog as soon as it is constructed and reports the choice to a
 * listener. It hands back the tag and data given at construction so one listener can tell dialogs
 * apart. The short constructor labels the buttons with the sim and nao strings, and the other
 * takes custom labels. Dismissing by back or an outside tap calls neither method, since no cancel
 * listener is set.
 */
package br.coop.unimed.cooperado.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import br.coop.unimed.cooperado.R;

public class ShowQuestionYesNo {
    //PROPERTIES
    private IShowQuestionYesNoCaller caller;

    //CONSTRUCTORS
    public ShowQuestionYesNo(Context context, String message, final int tag, final Object data, IShowQuestionYesNoCaller listener) {
        createShowQuestionYesNo(context, message, tag, data, listener, context.getString(R.string.sim), context.getString(R.string.nao));
    }

    public ShowQuestionYesNo(Context context, String message, final int tag, final Object data, IShowQuestionYesNoCaller listener, String pos, String neg) {
        createShowQuestionYesNo(context, message, tag, data, listener, pos, neg);
    }

    private void createShowQuestionYesNo(Context context, String message, final int tag, final Object data, IShowQuestionYesNoCaller listener, String pos, String neg) {
        // Stored before the buttons are built, because their click handlers read it later.
        caller = listener;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(pos, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onShowQuestionYes(tag, data);
            }
        });
        builder.setNegativeButton(neg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onShowQuestionNo(tag, data);
            }

        });

        builder.show();
    }

    //CALLERS
    private void onShowQuestionYes(int tag, Object data) {
        caller.onShowQuestionYes(tag, data);
    }

    private void onShowQuestionNo(int tag, Object data) {
        caller.onShowQuestionNo(tag, data);
    }
}
