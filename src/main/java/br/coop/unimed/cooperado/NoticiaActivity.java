/*
 * Lists news items in a RecyclerView. The list first shows the copy kept by mGlobals, then is
 * refreshed from the sync service. Adapter callbacks open a detail screen or the comments screen,
 * toggle a like, or download an attachment. The intent may carry a news item with files, which
 * opens its detail at once, or a Navegacao whose navId is fetched by loadNoticia and then opened.
 * One DownloadFileUrlThread runs at a time, and its success callback opens the file with an
 * ACTION_VIEW intent.
 */
package br.coop.unimed.cooperado;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.coop.unimed.cooperado.adapter.INoticiaAdapterCaller;
import br.coop.unimed.cooperado.adapter.NoticiaAdapter;
import br.coop.unimed.cooperado.entity.NoticiaEntity.Data;
import br.coop.unimed.cooperado.entity.NoticiaEntity.Noticia;
import br.coop.unimed.cooperado.entity.NoticiaEntity.Noticias;
import br.coop.unimed.cooperado.entity.NotificacoesEntity.Data.Navegacao;
import br.coop.unimed.cooperado.entity.PostOkEntity;
import br.coop.unimed.cooperado.helper.FileHelper;
import br.coop.unimed.cooperado.helper.FileUtilsHelper;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.thread.DownloadFileUrlThread;
import br.coop.unimed.cooperado.thread.IDownloadFileUrlCaller;

import java.io.File;
import java.text.SimpleDateFormat;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NoticiaActivity extends ProgressAppCompatActivity implements INoticiaAdapterCaller, IDownloadFileUrlCaller {

    private RecyclerView mRvNoticia;
    private NoticiaAdapter mAdapter;
    private TextView mInformacao;
    /**
     * Non-null while a download runs; onClickLink ignores new links until a download callback
     * clears it.
     */
    private DownloadFileUrlThread mDownloadThread;
    /**
     * Navigation target from the intent; its navId selects the item that loadNoticia fetches.
     */
    private Navegacao mNavegacao;
    private SimpleDateFormat mFormatDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticias, 1014);

        mFormatDate = (SimpleDateFormat)SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy");

        mInformacao = (TextView) findViewById(R.id.informacao);
        // Seeding the adapter with the saved news lets the list show before the network reply
        // arrives.
        mAdapter = new NoticiaAdapter(this, mGlobals.getNoticia(), this);
        mRvNoticia = (RecyclerView) findViewById(R.id.rv_noticia);
        mRvNoticia.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvNoticia.setAdapter(mAdapter);

        if (getIntent() != null && getIntent().getExtras() != null) {
            Data data = (Data) getIntent().getExtras().getSerializable("Noticia");
            // A news item passed with at least one file opens its detail directly. Otherwise a
            // Navegacao extra, if present, starts a fetch of one item by navId.
            if (data != null && data.arquivos != null && data.arquivos.size() > 0) {
                onClickNoticia(data);
            } else {
                Navegacao navegacao = (Navegacao) getIntent().getSerializableExtra("Navegacao");
                mNavegacao = navegacao;
                if (mNavegacao != null) {
                    loadNoticia(String.valueOf(navegacao.navId));
                }
            }
        }

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.noticias), false, this);

        // The list is refreshed in every case, including after a detail screen was started above.
        loadNoticias();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches the news list with the session hash and an empty second argument. Result 1 with Data
     * stores the list in mGlobals and shows it. Result 1 without Data, or any other Result, shows
     * the server Message in place of the list. A null body only hides the progress; a failure
     * hides it and reports the error.
     */
    private void loadNoticias() {
        showProgress();
        mGlobals.mSyncService.noticias(Globals.hashLogin, "", new Callback<Noticias>() {
            @Override
            public void success(Noticias noticia, Response response) {
                if (noticia != null) {
                    if (noticia.Result == 1) {
                        if (noticia.Data != null) {
                            mGlobals.saveNoticia(noticia.Data);
                            mAdapter.setData(noticia.Data);
                            mRvNoticia.setVisibility(View.VISIBLE);
                            mInformacao.setVisibility(View.GONE);
                        } else {
                            mInformacao.setText(noticia.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mRvNoticia.setVisibility(View.GONE);
                        }
                    } else {
                        mInformacao.setText(noticia.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mRvNoticia.setVisibility(View.GONE);
                    }
                }
                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                mGlobals.showMessageService(NoticiaActivity.this, error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClickNoticia(Data data) {
        if (data != null) {
            Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action), getResources().getString(R.string.noticia) + " - " + data.dtNoticia, false, this);
            Intent intent = new Intent(this, NoticiaDetalheActivity.class);
            intent.putExtra("Noticia", data);
            startActivity(intent);
        }
    }

    @Override
    public Context getContext() {
        // Download requests get mGlobals as their context rather than the activity.
        return mGlobals;
    }

    @Override
    public void downloadFileUrlOK(String pathname, int type) {
        mDownloadThread = null;
        mGlobals.closeProgressDialog();
        openFile(pathname);
    }

    @Override
    public void downloadFileUrlNOK(String pathname, int type) {
        mDownloadThread = null;
        mGlobals.closeProgressDialog();
    }

    @Override
    public void downloadFileUrlCanceled(int type) {
        mDownloadThread = null;
        mGlobals.closeProgressDialog();
    }

    /**
     * Abre o arquivo baixado na tela
     *
     * @param pathname Caminho do arquivo
     */
    protected void openFile(String pathname) {
        String filename = pathname.toString();
        if (!TextUtils.isEmpty(filename)) {
            int index = filename.lastIndexOf("/");
            if (index > -1)
                filename = filename.substring(index + 1);
        }

        if (!TextUtils.isEmpty(filename)) {
            File file = new File(pathname);
            if (file.exists()) {
                try {
                    Uri path = Uri.fromFile(file);
                    Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
                    pdfOpenintent.setDataAndType(path, FileHelper.getMimeType(file.getName()));
                    pdfOpenintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(pdfOpenintent);
                } catch (Exception e) {
                    e.printStackTrace();
                    mGlobals.toastError(e);
                }
            }
        }
    }

    @Override
    public void onClickCurtir(final Data noticia) {
        if (this.mAdapter.isMyCurtidas(noticia.curtidas)) {
            mGlobals.mSyncService.descurtir(Globals.hashLogin, noticia.noticiaId, new Callback<PostOkEntity>() {
                @Override
                public void success(PostOkEntity postOkEntity, Response response) {
                    if (postOkEntity.Result == 1) {
                        loadNoticias();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    mGlobals.showMessageService(NoticiaActivity.this, error);
                }
            });
        } else {
            mGlobals.mSyncService.curtir(Globals.hashLogin, noticia.noticiaId, new Callback<PostOkEntity>() {
                @Override
                public void success(PostOkEntity postOkEntity, Response response) {
                    if (postOkEntity.Result == 1) {
                        loadNoticias();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    mGlobals.showMessageService(NoticiaActivity.this, error);
                }
            });
        }
    }

    @Override
    public void onClickComentar(Data noticia) {
        Intent intent = new Intent(this, ComentariosCurtidasActivity.class);
        intent.putExtra("Noticia", noticia);
        startActivity(intent);
    }

    @Override
    public void onClickLink(String link) {
        // An attachment: downloaded by mDownloadThread and opened in downloadFileUrlOK.
        if (mDownloadThread != null)
            return;
        // The dialog stays open until a download callback closes it. The local target path is
        // built from the link's last path segment, so two links with the same file name map to the
        // same path.
        mGlobals.openProgressDialog(this, null, getString(R.string.wait));
        mDownloadThread = new DownloadFileUrlThread();
        mDownloadThread.downloadFileUrl(this, this, link, FileUtilsHelper.getPathTo(this, Uri.parse(link).getLastPathSegment()), 0, false);
    }

    /**
     * Fetches one news item by id for the Navegacao extra. Result 1 with Data opens its detail
     * through onClickNoticia; otherwise the server Message replaces the list, as in loadNoticias.
     */
    private void loadNoticia(String id) {
        showProgress();
        mGlobals.mSyncService.getNoticia(Globals.hashLogin, id, new Callback<Noticia>() {
            @Override
            public void success(Noticia noticia, Response response) {
                if (noticia != null) {
                    if (noticia.Result == 1) {
                        if (noticia.Data != null) {
                            onClickNoticia(noticia.Data);
                        } else {
                            mInformacao.setText(noticia.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mRvNoticia.setVisibility(View.GONE);
                        }
                    } else {
                        mInformacao.setText(noticia.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mRvNoticia.setVisibility(View.GONE);
                    }
                }
                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                mGlobals.showMessageService(NoticiaActivity.this, error);
            }
        });
    }
}
