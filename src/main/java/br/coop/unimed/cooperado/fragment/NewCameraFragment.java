package br.coop.unimed.cooperado.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import br.coop.unimed.cooperado.R;

import java.io.Serializable;

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link NewCameraFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NewCameraFragment extends DialogFragment{

    /**
     * Flag values passed to iCameraClick.onClick to tell which row was tapped.
     */
    public static final int TIRAR_FOTO = 0;
    public static final int GALERIA = 1;
    public static final int SELECIONAR_ARQUIVO = 2;

    private iCameraClick cameraClick;

    public NewCameraFragment() {
        // Required empty public constructor
    }

    /**
     * Stores only "arquivos". The listener must come from setCameraClick, or from a "camera"
     * argument placed by the caller; without either the chooser closes itself.
     */
    public static NewCameraFragment newInstance(boolean mostrar_selecionar_arquivo) {
        NewCameraFragment fragment = new NewCameraFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("arquivos", mostrar_selecionar_arquivo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        boolean mostrarSelecionarArquivo = false;
        View v = inflater.inflate(R.layout.fragment_new_camera, container, false);

        if (getArguments() != null) {
            // A listener already set through setCameraClick takes precedence; the argument is read
            // only when none was set.
            if (cameraClick == null)
                cameraClick = (iCameraClick) getArguments().getSerializable("camera");

            mostrarSelecionarArquivo = getArguments().getBoolean("arquivos");
        }

        // Recreated by the system (e.g. after a rotation), the chooser has lost the listener set
        // through setCameraClick, so it closes instead of offering rows that lead nowhere.
        if (cameraClick == null) {
            dismissAllowingStateLoss();
        }

        v.findViewById(R.id.rl_tirar_foto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraClick.onClick(TIRAR_FOTO);
            }
        });

        v.findViewById(R.id.rl_selecionar_foto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraClick.onClick(GALERIA);
            }
        });

        RelativeLayout relLegals = (RelativeLayout) v.findViewById(R.id.rl_selecionar_arquivo);
        // The file row is shown and clickable only when newInstance was given true; otherwise it
        // takes no space.
        if (mostrarSelecionarArquivo) {
            relLegals.setVisibility(View.VISIBLE);
            relLegals.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraClick.onClick(SELECIONAR_ARQUIVO);
                }
            });
        } else
            relLegals.setVisibility(View.GONE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs here because the dialog window exists by onResume. Width is 90% of the screen, for
        // example 1080 px wide gives 1080 - 108 = 972 px. Height wraps the content.
        getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels - (int) (getResources().getDisplayMetrics().widthPixels * 0.1), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setCameraClick(iCameraClick cameraClick) {
        this.cameraClick = cameraClick;
    }

    /**
     * Serializable so an instance can travel in the arguments bundle under "camera".
     */
    public interface iCameraClick extends Serializable {
        void onClick(int flag);
    }
}
