package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.helper.Globals;

/**
 * Toolbar logo of the logged-in cooperative. The image is the Base64 logo from the login data
 * (or the one stored in Globals), with the bundled Unimed logo as fallback. The width can be set
 * with the AttrLogoCustom attribute (index 0); otherwise the image wraps its content.
 */
public class LogoCustom extends LinearLayout {

    private ImageView mImgLogo;

    public LogoCustom(Context context) {
        this(context, null);
    }

    public LogoCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);

        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AttrLogoCustom);
            width = (int) a.getDimension(0, width);
            a.recycle();
        }

        mImgLogo = new ImageView(context);
        mImgLogo.setAdjustViewBounds(true);
        mImgLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImgLogo, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        setNomeUnimed();
    }

    /**
     * Shows the logo and name of the cooperative from the current login. Called again when the
     * menu changes, e.g. after logging in with another cooperative.
     */
    public void setNomeUnimed() {
        String logoUnimed = Globals.mLogoUnimed;
        String nomeUnimed = null;

        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0) {
            if (!TextUtils.isEmpty(Globals.mLogin.Data.get(0).logoUnimed)) {
                logoUnimed = Globals.mLogin.Data.get(0).logoUnimed;
            }
            nomeUnimed = Globals.mLogin.Data.get(0).nomeUnimed;
        }

        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(logoUnimed)) {
            try {
                byte[] decoded = Base64.decode(logoUnimed, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            } catch (IllegalArgumentException e) {
                // Malformed Base64: falls back to the bundled logo.
            }
        }

        if (bitmap != null) {
            mImgLogo.setImageBitmap(bitmap);
        } else {
            mImgLogo.setImageResource(R.drawable.ic_vd_logo_unimed);
        }

        mImgLogo.setContentDescription(nomeUnimed);
        mImgLogo.setVisibility(VISIBLE);
    }
}
