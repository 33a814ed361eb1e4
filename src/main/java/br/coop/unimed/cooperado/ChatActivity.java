/*
 * Runs a live chat with an attendant for one attendance whose id, queue state and channel come
 * from the launching intent. When the queue position is zero it loads the messages and polls them
 * on a timer. Otherwise it shows the queue card and polls the start-chat service until the
 * position reaches zero, then switches to message polling. Sending a message stops polling, adds
 * the message locally, posts it and restarts polling when the reply succeeds. The flags mGetChat
 * and mGetIniciarChat drop any request that starts while another is in flight. Leaving requires a
 * confirmation or warning callback to set mSair, which lets onBackPressed cancel both timers,
 * close the screen and return result code 5.
 */
package br.coop.unimed.cooperado;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import br.coop.unimed.cooperado.adapter.ChatAdapter;
import br.coop.unimed.cooperado.adapter.IChatAdapterCaller;
import br.coop.unimed.cooperado.entity.CanaisAtendimentoEntity;
import br.coop.unimed.cooperado.entity.ChatEntity;
import br.coop.unimed.cooperado.entity.IniciarChatEntity;
import br.coop.unimed.cooperado.entity.PostChatEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowQuestionYesNoCaller;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowQuestionYesNo;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.TextViewCustom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ChatActivity extends ProgressAppCompatActivity implements IChatAdapterCaller, View.OnClickListener,
        OnRefreshListener, IShowQuestionYesNoCaller, IShowWarningMessageCaller {
    public static final int TAKE_COUNT_NEW_POST = 5;
    public static final int NEW_POST_ID = -1;

    /**
     * Carrega os posts periodicamente
     */
    public static final int TAG_LOAD = 0;

    /**
     * Recarrega todos os posts
     */
    public static final int TAG_RELOAD = 1;

    /**
     * Load inicial dos posts
     */
    public static final int TAG_LOAD_INICIAL = 2;

    /**
     * Timer that polls messages. It is replaced, not reused, on each start, because a cancelled
     * Timer cannot schedule tasks again.
     */
    private Timer mTimerMenssage = null;

    /**
     * Result code from the chat service that ends the session. It is also used as the warning
     * dialog tag so that onShowWarningMessage can recognise this case.
     */
    private static final int TAG_CONVERSA_ENCERRADA_ATENDENTE = 98;

    private ChatAdapter mAdapter = null;
    public String mDestinationName;
    public long mAtendimentoId;
    private ImageView mSend;
    private EditText mText;
    private ListView mList;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * True while a chat request is in flight. It is cleared in both success and failure so that
     * polling can resume after an error.
     */
    private boolean mGetChat = false;
    /**
     * Set only by the dialog callbacks. While false, back shows the confirmation instead of
     * closing.
     */
    private boolean mSair = false;

    private ImageView mImgFilaChat;
    private IniciarChatEntity mIniciarChat;
    private CardView mCardPosicaoAtendimento;
    private TextViewCustom mPosicaoAtendimento;
    private boolean mGetIniciarChat = false;
    private Timer mTimerPosicaoAtendimento = null;
    private CanaisAtendimentoEntity.Data mCanalAtendimento;
    private String mNome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat, 1013);

        // Without a valid login the user is signed out and setup stops, so none of the views or
        // timers below are created.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
            return;
        }
        // The name of the first login entry becomes the author shown on messages sent locally.
        mNome = mGlobals.mLogin.Data.get(0).nome;
        mAtendimentoId = getIntent().getLongExtra("idAtendimento", 0);
        // The code reads mIniciarChat.Data below without a null check, so callers must pass this
        // extra.
        mIniciarChat = (IniciarChatEntity) getIntent().getSerializableExtra("iniciarChat");
        mCanalAtendimento = (CanaisAtendimentoEntity.Data) getIntent().getSerializableExtra("CanalAtendimento");

        // Built with getContext(), which returns the global object rather than this activity.
        mPullToRefreshLayout = new PullToRefreshLayout(getContext());

        mImgFilaChat = (ImageView) findViewById(R.id.img_fila_chat);
        mImgFilaChat.setColorFilter(ContextCompat.getColor(this, R.color.background_color_green), PorterDuff.Mode.SRC_IN);

        mCardPosicaoAtendimento = (CardView) findViewById(R.id.card_posicao_atendimento);
        mPosicaoAtendimento = (TextViewCustom) findViewById(R.id.text_posicao_atendimento);

        mSend = (ImageView) findViewById(R.id.message_send_button);
        mSend.setOnClickListener(this);
        mText = (EditText) findViewById(R.id.message_send_text);
        mAdapter = new ChatAdapter(this, new ArrayList<ChatEntity.Data>(), this);
        mList = (ListView) findViewById(R.id.message_list);
        mList.setAdapter(mAdapter);
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any scroll state change hides the soft keyboard.
                KeyboardHelper.hideKeyboard(ChatActivity.this);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        // Configuração do Pull to Refresh
        ActionBarPullToRefresh.from(this)
                .theseChildrenArePullable(mList)
                .listener(this)
                .setup(mPullToRefreshLayout);


        KeyboardHelper.hideKeyboard(this);

        // Position 0 means the chat can start now. Any other value keeps input disabled and polls
        // the queue until it reaches 0.
        if (mIniciarChat.Data.posicaoFila == 0) {
            mCardPosicaoAtendimento.setVisibility(View.GONE);
            getPrivateConversations(TAG_LOAD_INICIAL, TAKE_COUNT_NEW_POST * 4);
            startTimer();
        } else {
            mCardPosicaoAtendimento.setVisibility(View.VISIBLE);
            mPosicaoAtendimento.setText(mIniciarChat.Message);
            mSend.setEnabled(false);
            mText.setEnabled(false);
            startTimerPosicaoAtendimento();
        }

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.chat), false, this);

    }


    /**
     * Faz a chamada do webservice de chat
     */
    public void getPrivateConversations(final int tag, int qtd) {
        // Drops the call if a previous request has not answered yet. This matters because the
        // timer fires every second, while a response can take longer.
        if (mGetChat) return;
        mGetChat = true;
        mGlobals.mSyncService.chat(mGlobals.hashLogin, mAtendimentoId, 0, new Callback<ChatEntity>() {
            @Override
            public void success(ChatEntity result, Response response) {
                mGetChat = false;

                // A result of 1 enables input again. This also covers a chat that was started from
                // the queue with input disabled.
                if (result.Result == 1) {
                    mSend.setEnabled(true);
                    mText.setEnabled(true);

                    mList.setVisibility(View.VISIBLE);

                    if (tag == TAG_LOAD || tag == TAG_LOAD_INICIAL) {

                        if (result.Data != null && result.Data.size() > 0) {

                            // The count is taken before the update so the list scrolls to the last
                            // post only when the update changed it. For example, 10 posts before
                            // and 12 after selects position 11, while an unchanged count leaves
                            // the user's scroll position alone.
                            int iCount = mAdapter.getCount();
                            mAdapter.setPosts(result.Data);
                            if ((tag == TAG_LOAD_INICIAL || tag == TAG_LOAD) && iCount != mAdapter.getCount()) {
                                mList.setSelection(mAdapter.getCount() - 1);
                            }
                        } else if (mAdapter.getCount() == 0) {
                            // When there is no data and the adapter is empty, an empty list is
                            // still handed to the adapter.
                            ArrayList<ChatEntity.Data> dados = new ArrayList<>();
                            mAdapter.setPosts(dados);
                            mList.setSelection(mAdapter.getCount() - 1);
                        }
                    } else if (tag == TAG_RELOAD) {
                        // For a reload, the adapter decides whether anything changed, and the list
                        // scrolls to the end only if it returns true.
                        if (mAdapter.setReloadPosts(result.Data)) {
                            mList.setSelection(mAdapter.getCount() - 1);
                        }
                    }
                } else if (result.Result == TAG_CONVERSA_ENCERRADA_ATENDENTE) {
                    // Stops message polling before the warning appears, so no further requests run
                    // while it is shown. Dismissing the warning closes the screen.
                    cancelTimer();
                    new ShowWarningMessage(ChatActivity.this, result.Message, TAG_CONVERSA_ENCERRADA_ATENDENTE, ChatActivity.this);
                } else if (result.Result == 2) {
                    // A result of 2 shows the returned posts but disables sending and typing.
                    if (result.Data != null && result.Data.size() > 0) {
                        mAdapter.setPosts(result.Data);
                        mList.setSelection(mAdapter.getCount() - 1);
                        mSend.setEnabled(false);
                        mText.setEnabled(false);
                    }

                } else if (tag == TAG_LOAD) {
                    // Any other result code on a periodic load empties the list.
                    mAdapter.clear();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGetChat = false;
                // On failure only the busy flag is reset, so the next timer tick tries again.
                mGlobals.showMessageService(ChatActivity.this, error);
            }
        });
    }


    @Override
    public Context getContext() {
        // Returns the global object held by the base class, not the activity itself.
        return this.mGlobals;
    }


    @Override
    public void onBackPressed() {
        // The first back press only asks for confirmation. Only after a dialog callback sets mSair
        // are the timers cancelled and the screen closed.
        if (mSair) {
            if (mTimerMenssage != null) {
                mTimerMenssage.cancel();
            }
            if (mTimerPosicaoAtendimento != null) {
                mTimerPosicaoAtendimento.cancel();
            }
            // Fecha a activity
            super.onBackPressed(true);
        } else {
            new ShowQuestionYesNo(this, getString(R.string.deseja_encerrar_chat), 0, null, this);
        }
    }


    /**
     * Método para pegar a data atual do sistema no formato dd/MM/yyyy
     */
    public String getDataAtual() {
        // Builds a new formatter on each call from the default instance, using
        // day/month/four-digit year.
        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        dateFormat.applyPattern("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Método para pegar a hora atual do sistema
     */
    public String getHoraAtual() {
        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        // Two-digit hour on a 24-hour clock, followed by minutes.
        dateFormat.applyPattern("HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Método para enviar a mensagem digitada no chat
     */
    @Override
    public void onClick(View view) {
        // Responsável por enviar uma mensagem
        if (view.getId() == R.id.message_send_button) {
            final String message = mText.getText().toString();

            // Empty text is ignored, so nothing is posted and polling keeps running.
            if (!TextUtils.isEmpty(message)) {
                // Polling is paused so that a poll answer cannot overwrite the list while the sent
                // message is still pending.
                cancelTimer();
                // Id 0 marks a locally created post. The date and time come from the device clock
                // until the server's list replaces it.
                ChatEntity.Data post = new ChatEntity.Data(0, getDataAtual(), getHoraAtual(), message, false, mNome);
                mAdapter.addPost(post);
                mList.setSelection(mAdapter.getCount() - 1);

                // Only the send button is disabled, so the user can keep typing while the post is
                // in flight.
                mSend.setEnabled(false);
                mText.setText("");


                PostChatEntity postChatEntity = new PostChatEntity(mGlobals.hashLogin, String.valueOf(mAtendimentoId), message, "0");

                mGlobals.mSyncService.postMessageChat(postChatEntity, new Callback<ChatEntity>() {
                    @Override
                    public void success(ChatEntity result, Response response) {
                        if (result.Result == 1) {
                            // The server's list replaces the local post, and only a result of 1
                            // restarts polling.
                            mAdapter.setPosts(result.Data);
                            mList.setSelection(mAdapter.getCount() - 1);
                            mSend.setEnabled(true);
                            startTimer();
                        } else {
                            // On a rejected post or a network failure, sending is allowed again
                            // but startTimer is not called.
                            mSend.setEnabled(true);
                            mGlobals.toastError(result.Message);
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mSend.setEnabled(true);
                        mGlobals.showMessageService(ChatActivity.this, error);
                    }
                });
            }
        }
    }

    private void cancelTimerPosicaoAtendimento() {
        if (mTimerPosicaoAtendimento != null) {
            mTimerPosicaoAtendimento.cancel();
        }
    }

    private void startTimerPosicaoAtendimento() {
        // Cancels any earlier queue timer first so that two timers never poll at the same time.
        cancelTimerPosicaoAtendimento();
        mTimerPosicaoAtendimento = new Timer();
        mTimerPosicaoAtendimento.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getIniciarChat();
            }

        }, 5000, 1000);
    }

    public void getIniciarChat() {
        // The same single-request guard as getPrivateConversations, using its own flag.
        if (mGetIniciarChat) return;
        mGetIniciarChat = true;
        mGlobals.mSyncService.iniciarChat(mGlobals.hashLogin, mCanalAtendimento.canalId, new Callback<IniciarChatEntity>() {
            @Override
            public void success(IniciarChatEntity result, Response response) {
                mGetIniciarChat = false;

                if (result.Result == 1) {

                    // While the position is above 0 the server message is shown and input stays
                    // disabled. At 0 the queue timer stops and the screen switches to the same
                    // path as a chat that started immediately in onCreate.
                    if (result.Data.posicaoFila > 0) {
                        mPosicaoAtendimento.setText(result.Message);
                        mSend.setEnabled(false);
                        mText.setEnabled(false);
                    } else {
                        cancelTimerPosicaoAtendimento();
                        mSend.setEnabled(true);
                        mText.setEnabled(true);

                        mCardPosicaoAtendimento.setVisibility(View.GONE);
                        getPrivateConversations(TAG_LOAD_INICIAL, TAKE_COUNT_NEW_POST * 4);
                        startTimer();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGetIniciarChat = false;

                mGlobals.showMessageService(ChatActivity.this, error);
            }
        });
    }

    private void cancelTimer() {
        if (mTimerMenssage != null) {
            mTimerMenssage.cancel();
        }
    }

    private void startTimer() {
        cancelTimer();
        // Message polling calls getPrivateConversations with TAG_LOAD, first after 5 seconds and
        // then once a second.
        mTimerMenssage = new Timer();
        mTimerMenssage.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getPrivateConversations(TAG_LOAD, TAKE_COUNT_NEW_POST);
            }

        }, 5000, 1000);
    }


    @Override
    protected void onDestroy() {
        // Stops both timers so that no polling runs after the activity is destroyed.
        cancelTimer();
        cancelTimerPosicaoAtendimento();
        super.onDestroy();
    }

    @Override
    public void onPrivateConversation(long mensagemId) {
    }


    /**
     * Verifica se o teclado virtual está aberto
     */
    protected boolean isKeyboardOpen() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // The height of the root view minus the visible frame estimates the keyboard height. For
        // example, a 1920-pixel root with a 1100-pixel visible frame gives 820, which is above the
        // 100 threshold, so the method returns true.
        int heightDiff = getWindow().getDecorView().getRootView().getHeight() - (r.bottom - r.top);
        return heightDiff > 100;
    }

    /**
     * Seta o PullToRefresh como em progresso
     */
    protected void setPullToRefreshing() {
        if (mPullToRefreshLayout != null)
            mPullToRefreshLayout.setRefreshing(true);
    }

    /**
     * Seta o PullToRefresh como completo
     */
    protected void setPullToRefreshComplete() {
        if (mPullToRefreshLayout != null)
            mPullToRefreshLayout.setRefreshComplete();
    }

    @Override
    public void onRefreshStarted(View view) {
        // Pulling to refresh only asks the adapter for its first post id, and the returned value
        // is not used.
        mAdapter.getPrimeiroPostId();
    }

    @Override
    public void onShowQuestionYes(int tag, Object obj) {
        Intent ret = new Intent();
        ret.putExtra("idAtendimento", mAtendimentoId);
        // Tells the caller whether any messages were shown, in addition to the attendance id.
        ret.putExtra("chat", (mAdapter.getCount() > 0));
        // Result code 5 is returned both after the user confirms leaving and after the attendant
        // ends the chat.
        setResult(5, ret);
        mSair = true;
        // mSair is set before the call so that onBackPressed takes the closing branch instead of
        // asking again.
        onBackPressed();
    }

    @Override
    public void onShowQuestionNo(int tag, Object obj) {

    }

    @Override
    public void onShowWarningCopy(int tag, Object obj) {

    }

    @Override
    public void onShowWarningShare(int tag, Object obj) {

    }

    @Override
    public void onShowWarningMessage(int tag, Object obj) {
        // The end-of-chat warning also returns the attendance id. Any other warning closes the
        // screen without setting a result.
        if (TAG_CONVERSA_ENCERRADA_ATENDENTE == tag) {
            Intent ret = new Intent();
            ret.putExtra("idAtendimento", mAtendimentoId);
            setResult(5, ret);
            mSair = true;
            onBackPressed();
        } else {
            mSair = true;
            onBackPressed();
        }
    }
}
