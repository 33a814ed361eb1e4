/*
 * Checkbox that swaps its typeface for a font file loaded from the app's assets. Every constructor
 * stores the context and then calls init, which runs the no-argument setTypeface to pick a
 * regular, bold or italic asset based on the typeface already on the view. setTypeface(int) lets
 * callers switch between the regular and bold assets later.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class CheckButtonCustom extends AppCompatCheckBox {
    /**
     * Kept so the typeface methods can reach the assets; every constructor sets it before init
     * runs.
     */
    private Context mContext;

    public CheckButtonCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(attrs);
    }

    public CheckButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs);
    }

    public CheckButtonCustom(Context context) {
        super(context);
        this.mContext = context;
        init(null);
    }

    public CheckButtonCustom(Context context,String text, int i) {
        super(context);
        this.mContext = context;
        this.setText(text);
        init(null);

    }

    private void init(AttributeSet attrs) {
        setTypeface();
    }

    /**
     * Only NORMAL and BOLD map to an asset; any other style, such as ITALIC, leaves tf null, and
     * that null is what gets passed on.
     */
    public void setTypeface(int style){
        Typeface tf = null;
        switch (style) {
            case Typeface.NORMAL:
                tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-Regular.otf");
                break;
            case Typeface.BOLD:
                tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-Bold.otf");
                break;
        }
        setTypeface(tf);
    }

    /**
     * Bold is tested before italic, so a bold italic face gets the bold asset, while a null or
     * plain face gets the regular one. Each call creates a new Typeface from the asset.
     */
    public void setTypeface() {
        Typeface face = getTypeface();
        Typeface tf = null;
        if (face == null){
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-Regular.otf");
            setTypeface(tf);
        } else if (face.isBold()){
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-Bold.otf");
            setTypeface(tf);
        } else if (face.isItalic()) {
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-RegularItalic.otf");
            setTypeface(tf);
        } else {
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-Regular.otf");
            setTypeface(tf);
        }
    }
}
