/*
 * Text view that replaces its typeface with one of three bundled slab font files loaded from
 * assets. The file is chosen either from the style of the typeface the view already has or from an
 * explicit index. Every constructor stores the context before calling init, because font loading
 * reads assets through mContext. init then applies the style-based choice once, at construction.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewTitleCustom extends AppCompatTextView {

    private Context mContext;

    public TextViewTitleCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs);
    }

    public TextViewTitleCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public TextViewTitleCustom(Context context) {
        super(context);
        mContext = context;
        init(null);
    }

    /**
     * Sets the text first, so the font swap in init happens after the text is in place.
     */
    public TextViewTitleCustom(Context context, String text, int defaultView) {
        super(context);
        mContext = context;
        setText(text);
        init(null);
    }

    private void init(AttributeSet attrs) {
        setTypeface();
    }

    /**
     * Index 0 loads the regular file, 1 the bold file and 2 the italic file. Any other index
     * leaves tf null and passes null to the platform setter.
     */
    public void setTypeface(int typefaceIndex) {
        Typeface tf = null;
        if (typefaceIndex == 0) {
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSlab-Regular.otf");
        } else if (typefaceIndex == 1) {
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSlab-Bold.otf");
        } else if (typefaceIndex == 2) {
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSlab-RegularItalic.otf");
        }
        setTypeface(tf);
    }

    /**
     * No typeface or a plain one gives the regular file. Bold is tested before italic, so a
     * bold-italic typeface gets the bold file. Each call creates a new Typeface from the asset.
     */
    public void setTypeface() {
        final Typeface tf = getTypeface();
        if (tf == null) {
            setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSlab-Regular.otf"));
        } else if (tf.isBold()) {
            setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSlab-Bold.otf"));
        } else if (tf.isItalic()) {
            setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSlab-RegularItalic.otf"));
        } else {
            setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSlab-Regular.otf"));
        }
    }
}
