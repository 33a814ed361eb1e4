/*
 * Dialog whose three option views report codes 0, 1 and 2 to an iCameraClick. A cancel button
 * dismisses it, and an info icon opens an animated EasyDialog tooltip. The listener comes from
 * setCameraClick or from a Serializable "camera" argument. onResume stretches the window to full
 * width and pins it to the bottom.
 */
package br.coop.unimed.cooperado.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;

import com.michael.easydialog.EasyDialog;

import java.io.Serializable;

public class CameraFragmentNew extends DialogFragment{
    /**
     * Receives the option codes. No click handler checks it for null, so it must be set before the
     * user taps an option.
     */
    private iCameraClick cameraClick;
    private ProgressAppCompatActivity mActivity;

    //TOOLTIP
    private ImageView mImgMaisInformacoes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = (inflater.inflate(R.layout.fragment_camera_new, container, false));

        mImgMaisInformacoes = view.findViewById(R.id.img_mais_informacoes_passo_2);

        // When arguments exist, the "camera" entry replaces any listener given to setCameraClick,
        // and the listener becomes null if that key is missing.
        if(getArguments() != null)
            cameraClick = (iCameraClick) this.getArguments().getSerializable("camera");

        view.findViewById(R.id.cl_tirar_foto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends code 0 for cl_tirar_foto. The dialog stays open, because only btn_cancelar
                // dismisses it here.
                cameraClick.onClick(0);
            }
        });
        view.findViewById(R.id.cl_selecionar_foto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraClick.onClick(1);
            }
        });
        view.findViewById(R.id.cl_selecionar_arquivo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraClick.onClick(2);
            }
        });

        view.findViewById(R.id.btn_cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //Tooltip
        final View tooltipView = getLayoutInflater().inflate( R.layout.layout_tootip, null);

        // The tooltip view is inflated once per onCreateView without a parent and is reused on
        // each tap of the info icon.
        mImgMaisInformacoes.setOnClickListener( new View.OnClickListener(){
            public void onClick(View anchorView){

                // A view can have only one parent, so it is detached from the previous tooltip
                // before it is handed to a new EasyDialog.
                if ( tooltipView.getParent() != null){
                    ((ViewGroup)tooltipView.getParent()).removeView(tooltipView);
                }

                // Uses mActivity from setActivity, or the host activity when it is not set. Anchored
                // to the tapped icon, it animates in over 1000 ms and out over 500 ms, and closes on
                // an outside touch.
                final Activity activity = mActivity != null ? mActivity : getActivity();
                EasyDialog easyDialog = new EasyDialog(activity)
                        .setLayout(tooltipView)
                        .setBackgroundColor( activity.getResources().getColor(R.color.black_overlay) )
                        .setLocationByAttachedView( anchorView )
                        .setGravity( Gravity.CENTER_HORIZONTAL)
                        .setAnimationTranslationShow(0, 1000, -600f, 100f, -50f, 50f, 0f)
                        .setAnimationAlphaShow(1000, 0.3f, 1.0f)
                        .setAnimationTranslationDismiss(0, 500, -50f, 800f)
                        .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(true)
                        .setMarginLeftAndRight(24, 24)
                        .setOutsideColor( activity.getResources().getColor(R.color.zxing_transparent) );

                easyDialog.show();

            }
        });

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Runs each time the dialog resumes, after its window exists: the window gets full width,
        // content height, and is pinned to the bottom.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);

    }

    public void setCameraClick(iCameraClick click){
        this.cameraClick = click;
    }

    public void setActivity(ProgressAppCompatActivity activity){
        this.mActivity = activity;
    }

    /**
     * Extends Serializable so a listener can travel in the arguments Bundle under "camera". Any
     * state it captures must then be serializable too.
     */
    public interface iCameraClick extends Serializable {
        void onClick(int tipo);
    }
}
