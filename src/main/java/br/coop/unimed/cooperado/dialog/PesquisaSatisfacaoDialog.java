/*
 * Runs an in-app satisfaction survey. newInstance stores the survey object; onCreateView sorts its
 * sections by name into fields, fills the initial texts, and wires up the rating bar, the close
 * icon, the negative link and the positive button. The positive button drives a two-step flow kept
 * in resposta. The first tap records the star score and switches to the high-rating or low-rating
 * texts. A second tap posts the answer and then either opens the store or shows the comment-sent
 * texts. Each post goes through Globals, and its callback sets sync, which turns later close
 * actions into plain dismissal. The back key and dismissal both run the close icon's click
 * handler.
 */
package br.coop.unimed.cooperado.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.PesquisaSatisfacaoEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IGetPesquisaSatisfacao;
import br.coop.unimed.cooperado.layout.ButtonCustom;
import br.coop.unimed.cooperado.layout.EditTextCustom;
import br.coop.unimed.cooperado.layout.TextViewCustom;

import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

public class PesquisaSatisfacaoDialog extends DialogFragment {

    private TextViewCustom mTvTitulo, mTvDescricao, mTvInfo, mTvNegativo, mTvTituloTentar;
    private ImageView mIvEmoji,mIvFechar;
    private ButtonCustom btnPositivo;
    private EditTextCustom mEdtMensagem;
    private ConstraintLayout mClPesquisar, mClTentarNovamente;
    private ScaleRatingBar mRatingBar;

    /**
     * Label names are matched case-insensitively against each section's labels; the two ANDROID
     * variants are read only in the high-rating section.
     */
    static final String KEY_TITULO = "titulo";
    static final String KEY_DESCRICAO = "descricao";
    static final String KEY_INFO = "info";
    static final String KEY_INFO_ANDROID = "infoANDROID";
    static final String KEY_DESC_POSITIVO = "descPositivo";
    static final String KEY_DESC_POSITIVO_ANDROID = "descPositivoANDROID";
    static final String KEY_DESC_NEGATIVO = "descNegativo";

    /**
     * Section names used to sort the survey's sections, matched case-insensitively.
     */
    static final String SECAO_INICIAL = "INICIAL";
    static final String SECAO_NAO_RESPONDEU = "NAO_RESPONDEU";
    static final String SECAO_AVALIACAO_ALTA = "AVALIACAO_ALTA";
    static final String SECAO_AVALIACAO_BAIXA = "AVALIACAO_BAIXA";
    static final String SECAO_COMENTARIO_ENVIADO = "COMENTARIO_ENVIADO";

    private PesquisaSatisfacaoEntity.Get pesquisa;

    /**
     * These start as empty sections, so the fields are non-null even when the survey lacks a
     * section; onCreateView replaces them with the matching ones.
     */
    PesquisaSatisfacaoEntity.Get.Data.Secoes inicial = new PesquisaSatisfacaoEntity.Get.Data.Secoes();
    PesquisaSatisfacaoEntity.Get.Data.Secoes avaliacaoAlta = new PesquisaSatisfacaoEntity.Get.Data.Secoes();
    PesquisaSatisfacaoEntity.Get.Data.Secoes avaliacaoBaixa = new PesquisaSatisfacaoEntity.Get.Data.Secoes();
    PesquisaSatisfacaoEntity.Get.Data.Secoes comentarioEnviado = new PesquisaSatisfacaoEntity.Get.Data.Secoes();
    PesquisaSatisfacaoEntity.Get.Data.Secoes naoRespondeu = new PesquisaSatisfacaoEntity.Get.Data.Secoes();

    /**
     * The answer is built up across clicks. A nota above zero means a score was already recorded,
     * which is how the buttons tell the first tap from the second.
     */
    private PesquisaSatisfacaoEntity.Post resposta;
    private Globals mGlobals;
    /**
     * sync turns true once any post's callback arrives. backPressed tells that callback to dismiss
     * after a back-key close.
     */
    private boolean sync = false;
    private boolean backPressed = false;

    public interface iResponse {
        void resposta(String comentario, int nota);
    }

    /**
     * The survey travels as a Serializable argument, so it is kept in the fragment's arguments
     * across recreation.
     */
    public static PesquisaSatisfacaoDialog newInstance(PesquisaSatisfacaoEntity.Get pesquisa) {
        PesquisaSatisfacaoDialog dialog = new PesquisaSatisfacaoDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("pesquisa", pesquisa);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_pesquisa_satisfacao, container, false);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_corners_min));

        Bundle bundle = getArguments();
        // Without a survey, the texts keep the layout defaults, and resposta gets no login hash or
        // survey id.
        if (bundle.getSerializable("pesquisa") != null) {
            pesquisa = (PesquisaSatisfacaoEntity.Get)bundle.getSerializable("pesquisa");
        }
        resposta = new PesquisaSatisfacaoEntity.Post();
        mGlobals = (Globals) getActivity().getApplicationContext();
        mTvTitulo = v.findViewById(R.id.tv_titulo);
        mTvTituloTentar = v.findViewById(R.id.tv_titulo_tentar);
        mTvDescricao = v.findViewById(R.id.tv_descricao);
        mTvInfo = v.findViewById(R.id.tv_info);
        btnPositivo = v.findViewById(R.id.button_positivo);
        mTvNegativo = v.findViewById(R.id.tv_negativo);
        mIvEmoji = v.findViewById(R.id.iv_emoji);
        mEdtMensagem = v.findViewById(R.id.edt_mensagem);
        mClPesquisar = v.findViewById(R.id.cl_pesquisar);
        mClTentarNovamente = v.findViewById(R.id.cl_tentar_novamente);
        mIvFechar = v.findViewById(R.id.iv_fechar);

        if (pesquisa != null) {

            // The answer is tagged with the global login hash and the survey id before any click
            // can post it.
            resposta.hashLogin = Globals.hashLogin;
            resposta.pesquisaId = pesquisa.Data.pesquisaId;

            // Only the initial section fills the visible texts now; the others are kept for later
            // clicks. If two sections share a name, the later one replaces the earlier.
            for (PesquisaSatisfacaoEntity.Get.Data.Secoes secoes : pesquisa.Data.secoes ){

                if (secoes.secao.equalsIgnoreCase(SECAO_INICIAL)) {
                    inicial = secoes;
                    for(PesquisaSatisfacaoEntity.Get.Data.Secoes.Labels labels : secoes.labels) {
                        if (labels.nome.equalsIgnoreCase(KEY_TITULO)) {
                            mTvTitulo.setText(labels.valor);

                        } else if (labels.nome.equalsIgnoreCase(KEY_DESCRICAO)) {
                            mTvDescricao.setText(labels.valor);

                        } else if (labels.nome.equalsIgnoreCase(KEY_INFO)) {
                            mTvInfo.setText(labels.valor);

                        } else if (labels.nome.equalsIgnoreCase(KEY_DESC_POSITIVO)) {
                            btnPositivo.setText(labels.valor);

                        } else if (labels.nome.equalsIgnoreCase(KEY_DESC_NEGATIVO)) {
                            mTvNegativo.setText(labels.valor);
                        }
                    }

                } else if (secoes.secao.equalsIgnoreCase(SECAO_NAO_RESPONDEU)) {
                    naoRespondeu = secoes;

                } else if (secoes.secao.equalsIgnoreCase(SECAO_AVALIACAO_ALTA)) {
                    avaliacaoAlta = secoes;

                } else if (secoes.secao.equalsIgnoreCase(SECAO_AVALIACAO_BAIXA)) {
                    avaliacaoBaixa = secoes;

                } else if (secoes.secao.equalsIgnoreCase(SECAO_COMENTARIO_ENVIADO)) {
                    comentarioEnviado = secoes;
                }
            }
        }

        mRatingBar = v.findViewById(R.id.rating_bar);
        // Once the user rates, at least one star stays selected
        mRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                mRatingBar.setMinimumStars(1);
                // The positive button becomes usable from the first rating change onward.
                btnPositivo.setEnabled(true);
            }
        });

        mIvFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no post has completed yet, closing sends the answer flagged as cancelled, and
                // the callback decides whether to dismiss. Once sync is set, closing just
                // dismisses.
                if(!sync){
                    resposta.cancelado = true;
                    postPesquisaSatisfacao(resposta);

                }else{
                    dismiss();
                }
            }
        });

        mTvNegativo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No score recorded yet: show the not-answered texts and the retry panel without
                // posting anything.
                if(naoRespondeu != null && resposta.nota <= 0){
                    for (PesquisaSatisfacaoEntity.Get.Data.Secoes.Labels labels : naoRespondeu.labels) {
                        if (labels.nome.equalsIgnoreCase(KEY_TITULO)) {
                            mTvTitulo.setText(labels.valor);

                        } else if (labels.nome.equalsIgnoreCase(KEY_DESCRICAO)) {
                            mTvDescricao.setText(labels.valor);

                        } else if (labels.nome.equalsIgnoreCase(KEY_INFO)) {
                            mTvTituloTentar.setText(labels.valor);
                        }
                    }
                    mTvInfo.setVisibility(View.GONE);
                    mClTentarNovamente.setVisibility(View.VISIBLE);
                    mClPesquisar.setVisibility(View.GONE);

                }else{
                    // A high score was recorded but the user declined the store. Show the
                    // not-answered texts and post with both registrouLoja and cancelado false.
                    if (resposta.nota >= 4) {
                        for (PesquisaSatisfacaoEntity.Get.Data.Secoes.Labels labels : naoRespondeu.labels) {
                            if (labels.nome.equalsIgnoreCase(KEY_TITULO)) {
                                mTvTitulo.setText(labels.valor);

                            } else if (labels.nome.equalsIgnoreCase(KEY_DESCRICAO)) {
                                mTvDescricao.setText(labels.valor);

                            } else if (labels.nome.equalsIgnoreCase(KEY_INFO)) {
                                mTvTituloTentar.setText(labels.valor);
                            }
                        }
                        mTvInfo.setVisibility(View.GONE);
                        mClTentarNovamente.setVisibility(View.VISIBLE);
                        mClPesquisar.setVisibility(View.GONE);

                        resposta.registrouLoja = false;
                        resposta.cancelado = false;

                        postPesquisaSatisfacao(resposta);

                    } else {
                        // A low score was recorded but the user declined to comment, so the answer
                        // is posted as cancelled before the not-answered texts are shown.
                        if(naoRespondeu != null) {
                            resposta.registrouLoja = false;
                            resposta.cancelado = true;

                            postPesquisaSatisfacao(resposta);
                            for (PesquisaSatisfacaoEntity.Get.Data.Secoes.Labels labels : naoRespondeu.labels) {
                                if (labels.nome.equalsIgnoreCase(KEY_TITULO)) {
                                    mTvTitulo.setText(labels.valor);

                                } else if (labels.nome.equalsIgnoreCase(KEY_DESCRICAO)) {
                                    mTvDescricao.setText(labels.valor);

                                } else if (labels.nome.equalsIgnoreCase(KEY_INFO)) {
                                    mTvTituloTentar.setText(labels.valor);
                                }
                            }
                            mTvInfo.setVisibility(View.GONE);
                            mClTentarNovamente.setVisibility(View.VISIBLE);
                            mClPesquisar.setVisibility(View.GONE);
                        }
                    }
                }

            }
        });

        btnPositivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A rating of 4 or more takes the high path and 3 or less the low one; a value
                // strictly between 3 and 4 matches neither, and the tap does nothing.
                if (mRatingBar.getRating() >= 4) {
                    if(avaliacaoAlta != null) {
                        // Second tap on the high path: the score is already stored, so mark the
                        // store review and post; the post callback then opens the store.
                        if(resposta.nota > 0){
                            resposta.registrouLoja = true;
                            postPesquisaSatisfacao(resposta);

                        }else {
                            // First tap on the high path: show the high-rating texts using the
                            // ANDROID label variants, swap the stars for the emoji, and record the
                            // score, e.g. 5 stars stores nota 5.
                            for (PesquisaSatisfacaoEntity.Get.Data.Secoes.Labels labels : avaliacaoAlta.labels) {
                                if (labels.nome.equalsIgnoreCase(KEY_TITULO)) {
                                    mTvTitulo.setText(labels.valor);

                                } else if (labels.nome.equalsIgnoreCase(KEY_DESCRICAO)) {
                                    mTvDescricao.setText(labels.valor);

                                } else if (labels.nome.equalsIgnoreCase(KEY_INFO_ANDROID)) {
                                    mTvInfo.setText(labels.valor);

                                } else if (labels.nome.equalsIgnoreCase(KEY_DESC_POSITIVO_ANDROID)) {
                                    btnPositivo.setText(labels.valor);

                                } else if (labels.nome.equalsIgnoreCase(KEY_DESC_NEGATIVO)) {
                                    mTvNegativo.setText(labels.valor);
                                }
                            }
                            mIvEmoji.setVisibility(View.VISIBLE);
                            mRatingBar.setVisibility(View.INVISIBLE);
                            resposta.cancelado = false;
                            resposta.nota = (int) mRatingBar.getRating();
                        }
                    }
                } else if (mRatingBar.getRating() <= 3) {
                    if(avaliacaoBaixa != null){
                        // Second tap on the low path: post the typed comment, then show the
                        // comment-sent texts in the retry panel.
                        if (resposta.nota > 0 && comentarioEnviado != null) {

                            resposta.comentario = mEdtMensagem.getText();

                            postPesquisaSatisfacao(resposta);

                            for (PesquisaSatisfacaoEntity.Get.Data.Secoes.Labels labels : comentarioEnviado.labels) {
                                if (labels.nome.equalsIgnoreCase(KEY_TITULO)) {
                                    mTvTitulo.setText(labels.valor);

                                } else if (labels.nome.equalsIgnoreCase(KEY_DESCRICAO)) {
                                    mTvDescricao.setText(labels.valor);

                                } else if (labels.nome.equalsIgnoreCase(KEY_INFO)) {
                                    mTvTituloTentar.setText(labels.valor);
                                }
                            }
                            mTvInfo.setVisibility(View.GONE);
                            mClTentarNovamente.setVisibility(View.VISIBLE);
                            mClPesquisar.setVisibility(View.GONE);

                        } else {
                            // First tap on the low path: fill the low-rating texts, then show the
                            // comment box.
                            for (PesquisaSatisfacaoEntity.Get.Data.Secoes.Labels labels : avaliacaoBaixa.labels) {
                                if (labels.nome.equalsIgnoreCase(KEY_TITULO)) {
                                    mTvTitulo.setText(labels.valor);

                                } else if (labels.nome.equalsIgnoreCase(KEY_DESCRICAO)) {
                                    // Keeps the description up to its first '&' and appends the
                                    // score in orange. For example, "Your score: &" with 2 stars
                                    // becomes "Your score: " followed by an orange 2.
                                    String descricao = labels.valor.substring(0, labels.valor.indexOf("&"));
                                    descricao += "<font color=#F47920>"+ (int)mRatingBar.getRating() +"</font>";
                                    mTvDescricao.setText(Html.fromHtml(descricao));

                                } else if (labels.nome.equalsIgnoreCase(KEY_INFO)) {
                                    mTvInfo.setText(labels.valor);

                                } else if (labels.nome.equalsIgnoreCase(KEY_DESC_POSITIVO)) {
                                    btnPositivo.setText(labels.valor);

                                } else if (labels.nome.equalsIgnoreCase(KEY_DESC_NEGATIVO)) {
                                    mTvNegativo.setText(labels.valor);
                                }
                            }
                            // The comment box stays visible for the second tap; the score is cast
                            // to int, e.g. 2.0 stars stores nota 2.
                            mEdtMensagem.setVisibility(View.VISIBLE);
                            mRatingBar.setVisibility(View.INVISIBLE);
                            resposta.cancelado = false;
                            resposta.nota = (int) mRatingBar.getRating();
                        }
                    }
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Rect displayRectangle = new Rect();
        Window window = getDialog().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // Width is 87% and height half of the visible frame, e.g. 1080×2000 gives 939×1000.
        final int dialogWidth = (int)(displayRectangle.width() * 0.87f);
        final int dialogHeight = (int) (displayRectangle.height() * 0.5f);

        // With TOP gravity, y is the offset from the top, so the window sits 80 px below the top
        // edge, centred horizontally.
        window.getAttributes().y = 80;
        window.setLayout(dialogWidth, dialogHeight);
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

    }

    /**
     * Sends the answer through Globals. The callback sets sync so later closes only dismiss, and
     * it stops if the fragment is no longer attached. Otherwise it opens the store when
     * registrouLoja is set, or dismisses when the close came from the back key.
     */
    public void postPesquisaSatisfacao(PesquisaSatisfacaoEntity.Post post){
        mGlobals.postPesquisaSatisfacao(post, new IGetPesquisaSatisfacao() {
            @Override
            public void onGetPesquisaSatisfacao(PesquisaSatisfacaoEntity.Get data) {
                sync = true;
                if (getActivity() == null) return;
                if (resposta.registrouLoja){
                    avaliarLoja();
                } else {
                    if (backPressed)
                        dismiss();
                }
            }
        });
    }

    public void avaliarLoja(){
        // Tries the store app's market link for this package first; if no app can handle it, it
        // opens the web store page instead. The dialog closes either way.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY keeps the store out of the back stack once the user leaves it; NEW_DOCUMENT
        // together with MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e1) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the global pending-survey reference, then runs the close handler, so a dismissal
        // before any post has completed still sends a cancelled answer.
        Globals.exibePesquisa = null;
        mIvFechar.callOnClick();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The back key runs the close handler instead of the default cancel. backPressed is set
        // first, so the post callback dismisses the dialog.
        final Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                backPressed = true;
                mIvFechar.callOnClick();
            }
        };

        return dialog;
    }
}
