/*
 * Ends a chat session by posting a star rating and a comment together with the session id read
 * from the "idAtendimento" extra. The rating bar's listener shows a word for the current star
 * count. The send button submits only when at least one whole star is chosen. onClickEnvio shows a
 * progress dialog and posts through the sync service. On a success result it leaves through
 * onBackPressed; any other result, or a network error, shows a message and keeps the screen open.
 */
package br.coop.unimed.cooperado;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import br.coop.unimed.cooperado.entity.PostEncerrarChatEntity;
import br.coop.unimed.cooperado.entity.PostOkEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.EditTextCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EncerrarChatActivity extends ProgressAppCompatActivity {

    private long mAtendimentoId;
    private RatingBar ratingBar;
    private TextView txtRatingValue;
    private EditTextCustom edtComentario;
    /**
     * The Result value in the encerrarChat reply that counts as success.
     */
    public static final int SUCESSO = 1;
    public static final int FALHA = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encerrar_chat, getString(R.string.encerrar_chat));


        // Defaults to 0 when the extra is missing, and is then sent as "0".
        mAtendimentoId = getIntent().getLongExtra("idAtendimento", 0);

        ratingBar = (RatingBar)findViewById(R.id.rating_bar);
        txtRatingValue = (TextView) findViewById(R.id.rating_bar_texto);
        edtComentario = (EditTextCustom) findViewById(R.id.edt_mensagem);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is cast to int, so a fractional value such as 3.5, if the bar
                // allows it, is labeled as 3.
                txtRatingValue.setText(getValueRating((int) rating));
            }
        });

        Button btnEnviar = (Button) findViewById(R.id.enviar);
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same truncation applies here, so a rating below 1.0 counts as no rating.
                if((int) ratingBar.getRating() > 0 ){
                    onClickEnvio();
                }else{
                    new ShowWarningMessage(EncerrarChatActivity.this, getString(R.string.avaliar_atendimento_chat));
                }

            }
        });
    }


    protected void onClickEnvio()
    {
        mGlobals.openProgressDialog(this, null, getString(R.string.wait));

        Integer avaliacao = (int) ratingBar.getRating();
        String msg = edtComentario.getText();

        // The rating and the id are sent as strings. For example, 4 stars are sent as "4". The
        // comment is sent as typed, even if empty.
        PostEncerrarChatEntity encerrarChatEntity = new PostEncerrarChatEntity(Globals.hashLogin, String.valueOf(mAtendimentoId), String.valueOf(avaliacao), msg);

        mGlobals.mSyncService.encerrarChat(encerrarChatEntity, new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity postOkEntity, Response response) {
                mGlobals.closeProgressDialog();

                // The progress dialog is closed first on both paths, so it never stays open after
                // a reply.
                if (postOkEntity.Result == SUCESSO) {
                    onBackPressed();
                } else {
                    new ShowWarningMessage(EncerrarChatActivity.this, postOkEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.closeProgressDialog();
                mGlobals.showMessageService(EncerrarChatActivity.this, error);
            }
        });
    }

    private String getValueRating(int rating){
        // Maps 1 to 5 onto the labels from worst to best. Zero and any other value return an empty
        // string, which clears the label.
        switch (rating){
            case 1:
                return getString(R.string.pessimo);
            case 2:
                return getString(R.string.ruim);
            case 3:
                return getString(R.string.regular);
            case 4:
                return getString(R.string.bom);
            case 5:
                return getString(R.string.otimo);
            default:
                return "";
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

}
