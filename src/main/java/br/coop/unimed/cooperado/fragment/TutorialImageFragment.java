/*
 * Renders one tutorial page and forwards its taps to the dialog that created it. newInstance packs
 * the page data, a last-page flag and the caller into the arguments, and onCreateView unpacks
 * them, picks the image source and wires the tap handlers. Tapping the image asks the caller to
 * advance, while either skip view asks it to end the tutorial.
 */
package br.coop.unimed.cooperado.fragment;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.TutorialEntity;
import br.coop.unimed.cooperado.helper.Globals;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class TutorialImageFragment extends DialogFragment {
    static private final String TAG = "debugTutorial";
    private SimpleDraweeView mImgTutorial;

    private Globals mGlobals;

    private ITutorialDialogCaller mCaller;
    private TutorialEntity.Data mTutorial;

    /**
     * ultimo marks the final page, and the caller has to be Parcelable to go into the Bundle.
     */
    public static TutorialImageFragment newInstance(TutorialEntity.Data tutorial, boolean ultimo, ITutorialDialogCaller caller) {
        TutorialImageFragment fragment = new TutorialImageFragment();

        Bundle args = new Bundle();
        args.putSerializable("tutorial", tutorial);
        args.putParcelable("caller", caller);
        args.putBoolean("ultimo", ultimo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tutorial_imagem, container, false);

        // Without arguments, the inflated layout is returned with no image and no tap handlers.
        if (this.getArguments() == null) {
            return view;
        }

        mCaller = (ITutorialDialogCaller) this.getArguments().getParcelable("caller");
        mTutorial = (TutorialEntity.Data) this.getArguments().getSerializable("tutorial");
        boolean ultimo = this.getArguments().getBoolean("ultimo");

        mImgTutorial = view.findViewById(R.id.img_tutorial);

        // The last page hides the skip container, because tapping the image there already ends the
        // tutorial through movePageTutorial.
        if (ultimo) {
            View pular = view.findViewById(R.id.cl_pular);
            pular.setVisibility(View.GONE);
        }

        // A non-empty url takes precedence and is loaded through Fresco. Otherwise a positive
        // icone is used as a drawable resource id, and with neither the view keeps its layout
        // default.
        if (!TextUtils.isEmpty(mTutorial.url)) {
            Uri uri = Uri.parse(mTutorial.url);
            BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                }
            };

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setControllerListener(listener)
                    .build();

            mImgTutorial.setController(controller);
        } else if (mTutorial.icone > 0) {
            mImgTutorial.setImageResource(mTutorial.icone);
        }

        mImgTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller decides whether this advances a page or finishes; on the last page it
                // finishes.
                mCaller.movePageTutorial();
            }
        });

        view.findViewById(R.id.cl_pular).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCaller.pularTutorial();
            }
        });

        // The text and its container both skip, so a tap on either one reaches pularTutorial.
        view.findViewById(R.id.tv_pular).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCaller.pularTutorial();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
