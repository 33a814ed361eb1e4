/*
 * Button that keeps its text as written and replaces the system typeface with the app's bundled
 * font family, picking the bold, italic or regular file from the style set on the button.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ButtonCustom extends AppCompatButton {
    private Context mContext;

    public ButtonCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(attrs);
    }

    public ButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs);
    }

    public ButtonCustom(Context context) {
        super(context);
        this.mContext = context;
        init(null);
    }

    private void init(AttributeSet attrs) {
        // Clearing the transformation method turns off the default all-caps transformation, so
        // labels keep their original case.
        setTransformationMethod(null);
        setTypeface();
    }


    /**
     * Define o tipo de fonte para os labels do app (configurável pelo campo tag 'textStyle' do xml)
     */
    public void setTypeface() {

        Typeface typeface = getTypeface();

        // Sem estilo definido usa a fonte regular
        if (typeface == null) {
            this.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-Regular.otf"));
        } else {
            // Bold is checked first, so a bold italic style gets the bold file; a missing style,
            // or any other style, gets the regular file.
            if (typeface.isBold()) {
                this.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-Bold.otf"));
            } else if (typeface.isItalic()) {
                this.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-RegularItalic.otf"));
            } else {
                this.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-Regular.otf"));
            }
        }
    }
}
