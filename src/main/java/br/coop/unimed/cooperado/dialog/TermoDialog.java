package br.coop.unimed.cooperado.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.layout.ButtonCustom;
import br.coop.unimed.cooperado.layout.TextViewCustom;

/**
 * LGPD term notice shown from MainActivity.onClickTermo. "Vamos lá" accepts the term and the link
 * opens the privacy policy; both only report to the caller, which sends the acceptance and
 * dismisses this dialog. It cannot be cancelled, so the user has to go through one of them.
 */
public class TermoDialog extends DialogFragment {

    private iResponse iResponse;

    public interface iResponse {
        void vamosLa();

        void verPolitica();
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public TermoDialog() {
    }

    public static TermoDialog newInstance() {
        TermoDialog termoDialog = new TermoDialog();
        termoDialog.setCancelable(false);
        return termoDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_termo, container, false);

        ButtonCustom btnVamosLa = view.findViewById(R.id.button_vamos_la);
        btnVamosLa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iResponse != null)
                    iResponse.vamosLa();
            }
        });

        TextViewCustom tvVerPolitica = view.findViewById(R.id.tv_ver_politica);
        tvVerPolitica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iResponse != null)
                    iResponse.verPolitica();
            }
        });

        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_corners));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 90% of the visible width, height from the content.
        Rect displayRectangle = new Rect();
        Window window = getDialog().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        window.setLayout((int) (displayRectangle.width() * 0.90f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The caller is kept only in a field, so a recreated dialog has no caller until this is called
     * again.
     */
    public void setCaller(iResponse iResponse) {
        this.iResponse = iResponse;
    }
}
