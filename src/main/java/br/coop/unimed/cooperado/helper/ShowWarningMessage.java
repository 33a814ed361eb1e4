/*
 * Shows a custom single-button warning dialog as soon as it is constructed. Every constructor
 * funnels into createWarningMessage, which fills missing parts with no title, no subtitle, icon 0,
 * tag -1, no caller and a cancelable dialog. The optional caller is told through
 * onShowWarningMessage, with the stored tag and data, whether the user taps OK or cancels.
 */
package br.coop.unimed.cooperado.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;

public class ShowWarningMessage {
    //PROPERTIES
    public Dialog mAlertDialog;

    /**
     * Kept in fields so the listeners read them when they fire, with -1 and null as the defaults
     * when no tag or data is given.
     */
    private int mTag = -1;
    private Object mData = null;
    private IShowWarningMessageCaller mCaller = null;

    //CONSTRUCTORS
    public ShowWarningMessage(Context context, String message) {
        createWarningMessage(context, null, null, 0, message, null, -1, null, false, false, true);
    }

    public ShowWarningMessage(Context context, String message, int tag, IShowWarningMessageCaller caller) {
        createWarningMessage(context, null, null, 0, message, caller, tag, null, false, false, true);
    }

    public ShowWarningMessage(Context context, String title, String message) {
        createWarningMessage(context, title, null, 0, message, null, -1, null, false, false, true);
    }

    public ShowWarningMessage(Context context, String title, String message, int tag, IShowWarningMessageCaller caller, Object object, boolean isHideGone, boolean isColorRed) {
        createWarningMessage(context, title, null, 0, message, caller, tag, object, isHideGone, isColorRed, true);
    }

    public ShowWarningMessage(Context context, String title, String subtitle, int icon, String message) {
        createWarningMessage(context, title, subtitle, icon, message, null, -1, null, false, false, true);
    }

    public ShowWarningMessage(Context context, String title, String subtitle, int icon, String message, IShowWarningMessageCaller caller, int tag, Object object) {
        createWarningMessage(context, title, subtitle, icon, message, caller, tag, object, false, false, true);
    }

    public ShowWarningMessage(Context context, String title, String subtitle, int icon, String message, IShowWarningMessageCaller caller, int tag, Object object, boolean disableHelp, boolean disableCall) {
        createWarningMessage(context, title, subtitle, icon, message, caller, tag, object, disableHelp, disableCall, true);
    }

    /**
     * The only constructor that can make the dialog non-cancelable, which leaves OK as the single
     * way to close it.
     */
    public ShowWarningMessage(Context context, String message, boolean cancelable, int tag, IShowWarningMessageCaller caller) {
        createWarningMessage(context, null, null, 0, message, caller, tag, null, false, false, cancelable);
    }

    private void createWarningMessage(Context context, String title, String subtitle, int icon, String message, IShowWarningMessageCaller caller, final int tag, final Object data, boolean disableHelp, boolean disableCall, boolean cancelable) {
        mTag = tag;
        mData = data;
        mCaller = caller;

        mAlertDialog = new Dialog(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(R.layout.dialog_warning);
        mAlertDialog.setCancelable(cancelable);

        // An icon of 0 or less hides the icon view.
        if (icon > 0)
            ((ImageView) mAlertDialog.findViewById(R.id.warning_icon)).setImageResource(icon);
        else
            ((ImageView) mAlertDialog.findViewById(R.id.warning_icon)).setVisibility(View.GONE);

        if (!TextUtils.isEmpty(title))
            ((TextView) mAlertDialog.findViewById(R.id.warning_title)).setText(title);
        else
            ((TextView) mAlertDialog.findViewById(R.id.warning_title)).setVisibility(View.GONE);

        // With icon 0 and an empty title, the whole header row is hidden.
        if (icon == 0 && TextUtils.isEmpty(title))
            ((LinearLayout) mAlertDialog.findViewById(R.id.warning_container_title)).setVisibility(View.GONE);

        // An empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            ((TextView) mAlertDialog.findViewById(R.id.warning_message)).setText(message);
        }

        // Fires on back or an outside tap when the dialog is cancelable. The OK button's dismiss
        // does not fire it, so the caller is told once per close.
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCaller != null)
                    mCaller.onShowWarningMessage(mTag, mData);
            }
        });

        ((Button) mAlertDialog.findViewById(R.id.warning_ok)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Dismissed before notifying, so the dialog is already gone when the caller runs.
                mAlertDialog.dismiss();
                if (mCaller != null)
                    mCaller.onShowWarningMessage(mTag, mData);
            }
        });

        mAlertDialog.show();

    }
}
