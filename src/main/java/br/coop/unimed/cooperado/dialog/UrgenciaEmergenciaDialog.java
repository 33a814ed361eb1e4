package br.coop.unimed.cooperado.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.coop.unimed.cooperado.R;

/**
 * Explains the urgency and emergency badge shown on a provider: what each kind of care means and
 * that the SAMU (192) handles emergencies.
 * The text is fixed; the button and the close icon only dismiss. RecursoProprioUnimedDialog only
 * swaps the layout.
 */
public class UrgenciaEmergenciaDialog extends DialogFragment {

    public UrgenciaEmergenciaDialog() {
    }

    public static UrgenciaEmergenciaDialog newInstance() {
        return new UrgenciaEmergenciaDialog();
    }

    protected int getLayout() {
        return R.layout.dialog_urgencia_emergencia;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(getLayout(), container, false);

        View.OnClickListener fechar = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        view.findViewById(R.id.button_ok).setOnClickListener(fechar);
        view.findViewById(R.id.img_close).setOnClickListener(fechar);

        return view;
    }

    /**
     * The window features are set here, before the dialog gets its content view.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.shape_round_corners));
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 90% of the visible width, height following the content, as in OkDialog.
        Rect displayRectangle = new Rect();
        Window window = getDialog().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        window.setLayout((int) (displayRectangle.width() * 0.90f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
