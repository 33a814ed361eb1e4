/*
 * Shows a two-button confirmation dialog. newInstance stores the title, message, button labels and
 * outside-touch flag in the fragment arguments, so they are kept when the fragment is recreated.
 * onCreateView reads the arguments to fill the message and labels and to set cancelar,
 * onViewCreated applies that flag and the rounded background, and onResume sizes the window to 90%
 * of the visible width. The right and left buttons call respostaDir or respostaEsq on the listener
 * from setCaller, if one is set, and then dismiss; the close icon only dismisses.
 */
package br.coop.unimed.cooperado.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.layout.ButtonCustom;
import br.coop.unimed.cooperado.layout.TextViewCustom;

public class DuplaEscolhasNewDialog extends DialogFragment
{
    /**
     * Optional listener kept in a plain field, not in the arguments.
     */
    private iResponse iResponse;
    /**
     * Read from the arguments in onCreateView and applied in onViewCreated, which runs afterwards.
     */
    private boolean   cancelar;

    public static DuplaEscolhasNewDialog newInstance(String titulo, String mensagem, String buttonEsq, String buttonDir, boolean cancelar)
    {
        DuplaEscolhasNewDialog mExitDialog = new DuplaEscolhasNewDialog();

        Bundle bundle = new Bundle();
        bundle.putString("titulo", titulo);
        bundle.putString("mensagem", mensagem);
        bundle.putString("buttonEsq", buttonEsq);
        bundle.putString("buttonDir", buttonDir);
        bundle.putBoolean("cancelar",cancelar);
        mExitDialog.setArguments(bundle);

        return mExitDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_dialog_dupla_escolha_new, container, false);

        final TextViewCustom tvMensagem = (TextViewCustom) view.findViewById(R.id.tv_mensagem);
        final ButtonCustom buttonDir = (ButtonCustom) view.findViewById(R.id.button_dir);
        final ButtonCustom buttonEsq = (ButtonCustom) view.findViewById(R.id.button_esq);

        view.findViewById(R.id.iv_fechar).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        buttonDir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                // Without a listener the button only dismisses the dialog.
                if(iResponse != null)
                    iResponse.respostaDir();

                dismiss();
            }
        });

        buttonEsq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                if(iResponse != null)
                    iResponse.respostaEsq();

                dismiss();
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {

            // The message is parsed as HTML; a null or empty message falls back to the
            // R.string.deseja_cancelar_atualizacao_cadastral text.
            if (bundle.getString("mensagem") != null && bundle.getString("mensagem").length() > 0)
                tvMensagem.setText(Html.fromHtml(bundle.getString("mensagem")));
            else
                tvMensagem.setText(R.string.deseja_cancelar_atualizacao_cadastral);

            // A null or empty label keeps the button text set in the layout.
            if (bundle.getString("buttonDir") != null && bundle.getString("buttonDir").length() > 0)
                buttonDir.setText(bundle.getString("buttonDir"));

            if (bundle.getString("buttonEsq") != null && bundle.getString("buttonEsq").length() > 0)
                buttonEsq.setText(bundle.getString("buttonEsq"));
        }
        // With no arguments, the dialog cannot be closed by touching outside it.
        cancelar = bundle != null && bundle.getBoolean("cancelar");
        KeyboardHelper.hideKeyboardNew(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the soft keyboard hidden while the dialog is shown.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().setCanceledOnTouchOutside(cancelar);

        getDialog().getWindow().setBackgroundDrawable( ContextCompat.getDrawable(getContext(), R.drawable.shape_round_corners) );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        //Obtem o tamanho da tela
        Rect displayRectangle = new Rect();
        Window window = this.getDialog().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // A frame 1080 pixels wide gives (int)(1080 × 0.90) = 972 pixels of width, while the
        // height wraps the content.
        int _width  = (int) (displayRectangle.width() * 0.90f);
        int _height = (int) (displayRectangle.height());

        window.setLayout(_width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Must be called before a button is pressed for the answer to be delivered.
     */
    public void setCaller(iResponse iResponse){
        this.iResponse = iResponse;
    }

    public interface iResponse
    {
        void respostaDir();

        void respostaEsq();
    }
}
