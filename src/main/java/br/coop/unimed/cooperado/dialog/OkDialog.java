/*
 * Shows a titled message with one confirm button and a close icon. newInstance packs the texts
 * into the arguments bundle, and onCreateView reads them back into the views. Both the button and
 * the close icon report true to the optional callback set by setCaller, then dismiss. onResume
 * sizes the window to 90% of the visible width.
 */
package br.coop.unimed.cooperado.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.layout.ButtonCustom;
import br.coop.unimed.cooperado.layout.TextViewCustom;

public class OkDialog extends DialogFragment {

    /**
     * Optional listener set through setCaller; while it is null, clicks only dismiss. It is a
     * plain field, not an argument, so a fragment recreated by the framework starts with it null.
     */
    private iResponse iResponse;

    /**
     * The framework recreates fragments through this empty constructor, so configuration goes
     * through newInstance's arguments.
     */
    public OkDialog() {
    }

    public interface iResponse {
        void resposta(boolean arquivo);
    }

    /**
     * The keys written here must match the ones onCreateView reads, or the texts silently fall
     * back to defaults.
     */
    public static OkDialog newInstance(String titulo, String mensagem, String botao, boolean isCancelar) {
        OkDialog okDialog = new OkDialog();
        Bundle args = new Bundle();
        args.putString("titulo", titulo);
        args.putString("mensagem", mensagem);
        args.putString("button", botao);
        args.putBoolean("cancelar", isCancelar);

        okDialog.setArguments(args);
        return okDialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        // A tap outside cancels the dialog without running either click handler, so the callback
        // is not called in that case.
        getDialog().setCanceledOnTouchOutside(true);
        // requestFeature must run before the window content is added, which is why it happens here
        // rather than in onViewCreated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_dialog_ok, container, false);
        TextViewCustom tvTitulo = view.findViewById(R.id.tv_titulo);
        TextViewCustom tvMensagem = view.findViewById(R.id.tv_mensagem);
        ButtonCustom btnOk = view.findViewById(R.id.button_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both actions report true, so the caller cannot tell the button from the close
                // icon.
                if(iResponse != null)
                    iResponse.resposta(true);
                OkDialog.this.dismiss();
            }
        });

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(iResponse != null)
                    iResponse.resposta(true);
                OkDialog.this.dismiss();
            }
        });

        Bundle args = getArguments();
        if(args != null){
            // A missing or empty title leaves the layout's default text in place.
            if(args.getString("titulo") != null && args.getString("titulo").length() > 0) {
                tvTitulo.setText(args.getString("titulo"));
            }
            if(args.getString("mensagem") != null && args.getString("mensagem").length() > 0) {
                // The message is parsed as HTML, so simple tags render; a missing or empty message
                // shows a fixed string resource instead.
                tvMensagem.setText(Html.fromHtml(args.getString("mensagem")));
            }else{
                tvMensagem.setText(R.string.preencha_campos_sinalizados_vermelho);
            }
            if(args.getString("button") != null && args.getString("button").length() > 0){
                btnOk.setText(args.getString("button"));
            }
        }
        KeyboardHelper.hideKeyboardNew(getActivity());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Replaces the default window background with the rounded-corner shape.
        getDialog().getWindow().
                setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_corners));
    }

    public void onResume() {
        super.onResume();

        Rect displayRectangle = new Rect();
        Window window = getDialog().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Width is 90% of the visible frame, e.g. a 1080 px frame gives 972 px; height wraps the
        // content.
        window.setLayout((int) (displayRectangle.width() * 0.90f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * The click handlers read the field when tapped, so it can be set any time before the user
     * acts.
     */
    public void setCaller(iResponse iResponse) {
        this.iResponse = iResponse;
    }

}
