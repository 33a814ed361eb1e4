/*
 * Lets the user set a search radius with a slider and an urgency switch on a request object handed
 * in through newInstance, then returns it through iResponse. onCreateView restores both controls
 * from whichever request is present. The filter button writes them back, passes both references to
 * resposta and dismisses. A stored radius of "5" is shown as slider position 0, and position 0 is
 * written back as "5". setCaller must be called before any button is used.
 */
package br.coop.unimed.cooperado.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.GuiaMedicoV3Entity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.layout.ButtonCustom;

import com.google.android.material.slider.Slider;

public class GuiaMedicoFiltroDialog extends DialogFragment {
    private iResponse mCaller;
    private ImageView mIvFechar;
    private Slider slider;
    private Switch urgenciaEmergencia;
    private ButtonCustom btnFiltrar;
    private Globals mGlobals;
    /**
     * Each newInstance fills only one of these, so the other stays null.
     */
    private GuiaMedicoV3Entity.RequestSimplesV3Entity mGuiaSimplesRequest;
    private GuiaMedicoV3Entity.RequestDetalhadoV3Entity mGuiaDetalhadoRequest;

    public static GuiaMedicoFiltroDialog newInstance(GuiaMedicoV3Entity.RequestSimplesV3Entity request) {
        GuiaMedicoFiltroDialog f = new GuiaMedicoFiltroDialog();

        Bundle args = new Bundle();
        // Only this key is written, so reading "requestDetalhado" later yields null.
        args.putSerializable("request", request);

        f.setArguments(args);
        return f;
    }

    public static GuiaMedicoFiltroDialog newInstance(GuiaMedicoV3Entity.RequestDetalhadoV3Entity requestDetalhado) {
        GuiaMedicoFiltroDialog f = new GuiaMedicoFiltroDialog();

        Bundle args = new Bundle();
        args.putSerializable("requestDetalhado", requestDetalhado);

        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_guia_medico_filtro, container, false);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_corners_min));
        Bundle extras = getArguments();
        // Both keys are read when either exists, and the absent one simply gives null.
        if (extras.getSerializable("request") != null || extras.getSerializable("requestDetalhado") != null) {
            mGuiaSimplesRequest = (GuiaMedicoV3Entity.RequestSimplesV3Entity) extras.getSerializable("request");
            mGuiaDetalhadoRequest = (GuiaMedicoV3Entity.RequestDetalhadoV3Entity) extras.getSerializable("requestDetalhado");
        }

        mGlobals = (Globals) getActivity().getApplicationContext();

        mIvFechar = (ImageView) view.findViewById(R.id.iv_fechar);
        slider = (Slider) view.findViewById(R.id.slider);
        urgenciaEmergencia = (Switch) view.findViewById(R.id.urgencia_emergencia);
        btnFiltrar = (ButtonCustom) view.findViewById(R.id.button_filtrar);

        mIvFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mGuiaSimplesRequest != null) {
                    mGuiaSimplesRequest.urgencia = urgenciaEmergencia.isChecked();
                    // The float is converted through its text and cut at the decimal point: 12.0
                    // becomes "12.0", then "12". A slider at 0.0 stores "5".
                    mGuiaSimplesRequest.raio = !String.valueOf(slider.getValue()).equals("0.0") ? String.valueOf(slider.getValue()).substring(0,String.valueOf(slider.getValue()).indexOf('.')) : "5";
                }else if(mGuiaDetalhadoRequest != null) {
                    mGuiaDetalhadoRequest.urgencia = urgenciaEmergencia.isChecked();
                    mGuiaDetalhadoRequest.raio = !String.valueOf(slider.getValue()).equals("0.0") ? String.valueOf(slider.getValue()).substring(0,String.valueOf(slider.getValue()).indexOf('.')) : "5";
                }
                // Both references go to the caller, and the one not supplied through newInstance
                // is null. When both exist, the simple request is checked first and only it is
                // written.
                mCaller.resposta(mGuiaSimplesRequest,mGuiaDetalhadoRequest);
                dismiss();
            }
        });

        if (mGuiaSimplesRequest != null) {
            // raio must parse as a float. "10" puts the slider at 10, while "5" maps to 0,
            // mirroring the write-back in the filter button.
            slider.setValue(Float.parseFloat(!mGuiaSimplesRequest.raio.equalsIgnoreCase("5") ? mGuiaSimplesRequest.raio : "0"));
            urgenciaEmergencia.setChecked(mGuiaSimplesRequest.urgencia);
        }else if(mGuiaDetalhadoRequest != null){
            slider.setValue(Float.parseFloat(!mGuiaDetalhadoRequest.raio.equalsIgnoreCase("5") ? mGuiaDetalhadoRequest.raio : "0"));
            urgenciaEmergencia.setChecked(mGuiaDetalhadoRequest.urgencia);
        }

        slider.setLabelFormatter(null);
        view.findViewById(R.id.tv_ir_para_busca).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands control to the caller without dismissing, so closing is left to it.
                mCaller.goBuscaDetalhada();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Rect displayRectangle = new Rect();
        Window window = getDialog().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The window takes 87% of the visible width and 60% of its height, e.g. 1080x1920 gives
        // 939x1152. With CENTER gravity, y = 80 moves it 80 px down from center.
        int width = (int) (displayRectangle.width() * 0.87f);
        int height = (int) (displayRectangle.height() * 0.60f);
        window.getAttributes().y = 80;
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }

    public interface iResponse {
        void resposta(GuiaMedicoV3Entity.RequestSimplesV3Entity guiaSimplesRequest, GuiaMedicoV3Entity.RequestDetalhadoV3Entity guiaDetalhadoRequest);
        void goBuscaDetalhada();
    }

    public void setCaller(iResponse caller) {
        mCaller = caller;
    }


}
