/*
 * Main menu button built from an inflated layout with an icon and a label, both filled from XML
 * attributes of the ButtonMain styleable. The constructor calls init before applyXmlAttributes
 * because the latter writes into the views that init looks up. getButtonMain exposes the inner
 * container so callers can work with it directly.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;

public class ButtonMainCustom extends RelativeLayout {

    private TextView textView;
    private ImageView imageView;
    private Context context;
    private LinearLayout button_main;

    public ButtonMainCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        applyXmlAttributes(attrs);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.layout_button_main, this, true);

        button_main = v.findViewById(R.id.button_main);
        textView = v.findViewById(R.id.text_button);
        imageView = v.findViewById(R.id.image_button);

    }

    private void applyXmlAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ButtonMain);
        // Indexes 1 and 0 are positions within the R.styleable.ButtonMain array, so they follow
        // the order of the attributes declared there.
        String text = typedArray.getString(1);

        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }

        Drawable background = typedArray.getDrawable(0);
        if (background != null) {
            imageView.setBackgroundDrawable(background);
        }
        // recycle returns the TypedArray for reuse, so it must come after the last read from it.
        typedArray.recycle();
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Regular.otf"));
    }

    public LinearLayout getButtonMain() {
        return button_main;
    }
}
