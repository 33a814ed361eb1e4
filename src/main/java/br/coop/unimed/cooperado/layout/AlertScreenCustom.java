/*
 * Custom view that shows a single alert message: each constructor stores the context and inflates
 * layout_alert_view into the view, and setText then writes into the inflated text view.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;

public class AlertScreenCustom extends LinearLayout {

    private Context mContext;
    private AttributeSet mAttrs;
    private TextView mTxtAlert;

    public AlertScreenCustom(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public AlertScreenCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mAttrs = attrs;
        init();
    }

    public AlertScreenCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.mAttrs = attrs;
        init();
    }

    private void init() {
        // Inflating with this as root and attachToRoot set to true adds the layout's views as
        // children of this LinearLayout, so txt_alert is looked up in that tree.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_alert_view, this, true);
        mTxtAlert = view.findViewById(R.id.txt_alert);
    }

    public void setText(String value) {
        if (mTxtAlert != null) {
            // A null or empty value is shown as empty text.
            mTxtAlert.setText(TextUtils.isEmpty(value) ? "" : value);
        }
    }
}
