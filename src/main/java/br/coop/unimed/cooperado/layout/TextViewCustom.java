/*
 * Text view that replaces its typeface with a bundled font from the app assets, chosen from the
 * style it already has: each constructor calls init, which calls the no-argument setTypeface.
 * Because XML attributes are applied by the superclass constructor first, textStyle="bold" in a
 * layout leads to the Bold file.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewCustom extends AppCompatTextView {

    private Context mContext;

    public TextViewCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(attrs);
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs);
    }

    public TextViewCustom(Context context) {
        super(context);
        this.mContext = context;
        init(null);
    }

    public TextViewCustom(Context context, String text, int textStyle) {
        super(context);
        this.mContext = context;
        this.setText(text);
        init(null);
    }

    private void init(AttributeSet attrs) {

        setTypeface();
    }

    /**
     * 0 loads the regular file and 1 the bold file; any other value passes null to setTypeface.
     */
    public void setTypeface(int textStyle) {
        Typeface typeFace = null;

        if (textStyle == 0) {
            typeFace = Typeface.createFromAsset(this.mContext.getAssets(), "fonts/UnimedSans-Regular.otf");
        } else if (textStyle == 1) {
            typeFace = Typeface.createFromAsset(this.mContext.getAssets(), "fonts/UnimedSans-Bold.otf");
        }

        setTypeface(typeFace);
    }

    public void setTypeface() {

        // Bold is tested before italic, so a bold-italic style gets the Bold file, while a null or
        // plain typeface gets Regular.
        Typeface typeFace = getTypeface();
        Typeface newTypeFace = null;

        if (typeFace == null) {
            // createFromAsset throws a RuntimeException if the font asset cannot be found.
            newTypeFace = Typeface.createFromAsset(this.mContext.getAssets(), "fonts/UnimedSans-Regular.otf");
            setTypeface(newTypeFace);
        } else if (typeFace.isBold()) {
            newTypeFace = Typeface.createFromAsset(this.mContext.getAssets(), "fonts/UnimedSans-Bold.otf");
            setTypeface(newTypeFace);
        } else if (typeFace.isItalic()) {
            newTypeFace = Typeface.createFromAsset(this.mContext.getAssets(), "fonts/UnimedSans-RegularItalic.otf");
            setTypeface(newTypeFace);
        } else {
            newTypeFace = Typeface.createFromAsset(this.mContext.getAssets(), "fonts/UnimedSans-Regular.otf");
            setTypeface(newTypeFace);
        }
    }

}
