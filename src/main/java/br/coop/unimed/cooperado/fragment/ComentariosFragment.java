/*
 * Comment list for one NoticiaEntity.Data. newInstance puts the item in the arguments, and
 * onCreateView fills a ComentarAdapter from it. The send button posts through
 * mGlobals.mSyncService and, on Result 1, inserts the comment locally. A delete tap asks for
 * confirmation, and the answer returns through IShowQuestionYesNoCaller before the server call.
 */
package br.coop.unimed.cooperado.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.ComentarAdapter;
import br.coop.unimed.cooperado.adapter.IComentarAdapterCaller;
import br.coop.unimed.cooperado.entity.NoticiaEntity;
import br.coop.unimed.cooperado.entity.PostOkEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowQuestionYesNoCaller;
import br.coop.unimed.cooperado.helper.ShowQuestionYesNo;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ComentariosFragment extends Fragment implements IComentarAdapterCaller, IShowQuestionYesNoCaller {
    /**
     * Tag passed to ShowQuestionYesNo for deletes and checked in onShowQuestionYes to recognise
     * that answer.
     */
    public static final int TAG_DELETE = 0;
    private ListView mListView;
    private NoticiaEntity.Data mNoticia;
    private ComentarAdapter mAdapter;
    private EditText mMensagem;
    private SimpleDateFormat mFormatDate;
    private Globals mGlobals;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comentarios, container, false);

        // Null arguments would fail here, so the fragment is expected to come from newInstance.
        mNoticia = (NoticiaEntity.Data) getArguments().getSerializable("Noticia");

        // The pattern dd/MM/yyyy HH:mm gives day, month, four-digit year and a 24-hour time for
        // comments added locally.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy HH:mm");

        mGlobals = (Globals) getActivity().getApplicationContext();

        mMensagem = (EditText) view.findViewById(R.id.comentario);

        // Falls back to an empty list when the item or its comments are null, so the adapter
        // always gets a list.
        List<NoticiaEntity.Data.Comentarios> comentarios = new ArrayList<>();

        if ( mNoticia != null && mNoticia.comentarios != null ){
            comentarios = mNoticia.comentarios;
        }

        mAdapter = new ComentarAdapter(getActivity(), comentarios,this);
        mListView = (ListView) view.findViewById(R.id.list_comentarios);
        mListView.setAdapter(mAdapter);

        ImageButton button = (ImageButton) view.findViewById(R.id.enviar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEnviar();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getContext() below returns mGlobals, and the fragment library asks for it while creating
        // the fragment, before onCreateView runs.
        mGlobals = (Globals) context.getApplicationContext();
    }

    public static ComentariosFragment newInstance(NoticiaEntity.Data noticia) {
        ComentariosFragment fragment = new ComentariosFragment();
        Bundle args = new Bundle();
        args.putSerializable("Noticia", noticia);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Blank input shows a warning. With text and a non-null mNoticia it posts the comment; with
     * mNoticia null it does nothing.
     */
    private void onClickEnviar(){
        if ( !TextUtils.isEmpty(mMensagem.getText().toString()) ){
            if ( mNoticia != null ){
                mGlobals.mSyncService.comentar(Globals.hashLogin, mNoticia.noticiaId, mMensagem.getText().toString(),new Callback<PostOkEntity>() {
                    @Override
                    public void success(PostOkEntity postOkEntity, Response response) {
                        // Result 1 marks success; any other value leaves the list and the input
                        // unchanged.
                        if ( postOkEntity.Result == 1 ) {
                            List<NoticiaEntity.Data.Comentarios> list = mAdapter.getData();
                            if (list == null)
                                list = new ArrayList<>();
                            NoticiaEntity.Data.Comentarios comentario = new NoticiaEntity.Data.Comentarios();
                            comentario.comentarioId = 1;
                            // The author name comes from the first entry of Globals.mLogin.Data,
                            // the same entry isMyCometario compares against.
                            comentario.nome = Globals.mLogin.Data.get(0).nome;
                            comentario.dtComentario = mFormatDate.format(new Date());
                            comentario.comentario = mMensagem.getText().toString();
                            // Index 0 puts the new comment at the top of the list.
                            list.add(0, comentario);
                            mAdapter.notifyDataSetChanged();
                            // The input is cleared only after the server accepts the comment, so a
                            // failed post keeps the typed text.
                            mMensagem.setText("");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failures go to mGlobals.showMessageService with the host activity.
                        mGlobals.showMessageService(getActivity(),error);
                    }
                });
            }
        }else{
            new ShowWarningMessage(getActivity(), getString(R.string.escreva_comentario));
        }

    }

    @Override
    public void onClick(NoticiaEntity.Data.Comentarios comentario) {

    }

    /**
     * Returns true only when login data exists with at least one entry and the comment's pessoaId
     * equals that entry's. Missing login data gives false rather than an exception.
     */
    private boolean isMyCometario(NoticiaEntity.Data.Comentarios comentario){
        return  ((Globals.mLogin != null) &&
                (Globals.mLogin.Data != null) &&
                (Globals.mLogin.Data.size() > 0) &&
                (comentario.pessoaId == Globals.mLogin.Data.get(0).pessoaId));
    }

    @Override
    public void onClickDelete(final NoticiaEntity.Data.Comentarios comentario) {
        // Taps on other users' comments are ignored. Own comments get a yes/no prompt carrying the
        // comment as its object.
        if ( isMyCometario(comentario)) {
            new ShowQuestionYesNo(getActivity(),  getString(R.string.deseja_deletar_comentario), TAG_DELETE, comentario,this);
        }
    }

    @Override
    public void onShowQuestionYes(int tag, Object obj) {
        if ( tag == TAG_DELETE ) {
            final NoticiaEntity.Data.Comentarios comentario = (NoticiaEntity.Data.Comentarios) obj;
            mGlobals.mSyncService.deleteComentario(Globals.hashLogin, comentario.comentarioId, new Callback<PostOkEntity>() {
                @Override
                public void success(PostOkEntity postOkEntity, Response response) {
                    // The adapter entry is removed only after the server reports Result 1.
                    if ( postOkEntity.Result == 1 ) {
                        mAdapter.remove(comentario);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    mGlobals.showMessageService(getActivity(),error);
                }
            });
        }
    }

    @Override
    public void onShowQuestionNo(int tag, Object obj) {

    }

    /**
     * Returns the application object rather than the host activity, so this fragment never hands
     * out an activity context here. Before onAttach it returns null.
     */
    @Override
    public Context getContext() {
        return mGlobals;
    }
}
