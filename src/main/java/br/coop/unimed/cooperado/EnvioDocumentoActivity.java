package br.coop.unimed.cooperado;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.adapter.FotoAdapter;
import br.coop.unimed.cooperado.adapter.IFotoCaller;
import br.coop.unimed.cooperado.entity.DocumentosResponseEntity;
import br.coop.unimed.cooperado.entity.PostOkEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.fragment.NewCameraFragment;
import br.coop.unimed.cooperado.helper.FileHelper;
import br.coop.unimed.cooperado.helper.FileUtilsHelper;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Collects photos (camera or gallery) and documents, lists them with FotoAdapter and sends them
 * one per SyncService.postDocumento call. Every file is first copied into this screen's own folder,
 * so each entry is a local path that can be previewed, encoded and deleted once sent.
 */
public class EnvioDocumentoActivity extends ProgressAppCompatActivity implements IFotoCaller, IShowWarningMessageCaller {

    /**
     * Request codes of this screen. onActivityResult handles them itself, because the base class
     * treats any other non-negative code as a navigation id.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_FILE = 3;
    private static final int REQUEST_PERMISSION_CAMERA = 4;

    private static final int TAG_SESSAO_EXPIRADA = 99;
    private static final int TAG_ENVIADO = 100;

    /**
     * Sub-folder of the app's external files dir (shared with the FileProvider paths).
     */
    private static final String PASTA_DOCUMENTOS = "EnvioDocumento";
    /**
     * Size limit in KB, the same one the other attachment screens use.
     */
    private static final long TAMANHO_MAXIMO = 10000;

    private List<FotoHolder> mFotos = new ArrayList<>();
    private FotoAdapter mAdapter;
    private NewCameraFragment mCameraFragment;
    /**
     * File the camera app writes into; read back in onActivityResult.
     */
    private String mCurrentFilePath;
    private String mUltimaMensagem;

    /**
     * One chosen file: its display name and its local path.
     */
    public static class FotoHolder {
        public String nameFoto;
        public String pathFoto;

        public FotoHolder(String nameFoto, String pathFoto) {
            this.nameFoto = nameFoto;
            this.pathFoto = pathFoto;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_envio_documento, 1011);

        if (savedInstanceState != null) {
            // A chooser restored by the system has lost its listener, so it is closed.
            Fragment chooser = getSupportFragmentManager().findFragmentByTag("CameraFragment");
            if (chooser instanceof NewCameraFragment) {
                ((NewCameraFragment) chooser).dismissAllowingStateLoss();
            }
            mCurrentFilePath = savedInstanceState.getString("arquivoAtual");
            ArrayList<String> paths = savedInstanceState.getStringArrayList("fotos");
            if (paths != null) {
                for (String path : paths) {
                    mFotos.add(new FotoHolder(new File(path).getName(), path));
                }
            }
        }

        mAdapter = new FotoAdapter(this, new ArrayList<FotoHolder>(), (LinearLayout) findViewById(R.id.container_fotos), this);
        carregaFotos();

        findViewById(R.id.enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEnviar();
            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.misc4_envio_documento), false, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<String> paths = new ArrayList<>();
        for (FotoHolder foto : mFotos) {
            paths.add(foto.pathFoto);
        }
        outState.putStringArrayList("fotos", paths);
        outState.putString("arquivoAtual", mCurrentFilePath);
    }

    @Override
    protected void onDestroy() {
        // Copies left behind when the user leaves without sending are removed.
        if (isFinishing()) {
            File[] files = getDiretorio().listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Redraws the list: every chosen file, then one empty slot whose button adds a new file.
     */
    private void carregaFotos() {
        List<FotoHolder> data = new ArrayList<>(mFotos);
        data.add(null);
        mAdapter.setData(data);
        mAdapter.loadView();
    }

    @Override
    public void onClickFoto(int id, FotoHolder foto) {
        // Only the empty slot reports a click here (foto is null).
        mCameraFragment = NewCameraFragment.newInstance(true);
        mCameraFragment.setCameraClick(new NewCameraFragment.iCameraClick() {
            @Override
            public void onClick(int flag) {
                if (flag == NewCameraFragment.TIRAR_FOTO) {
                    tirarFoto();
                } else if (flag == NewCameraFragment.GALERIA) {
                    selecionaArquivo("image/*", REQUEST_GALLERY);
                } else if (flag == NewCameraFragment.SELECIONAR_ARQUIVO) {
                    selecionaArquivo("*/*", REQUEST_FILE);
                }
                mCameraFragment.dismiss();
            }
        });
        mCameraFragment.show(getSupportFragmentManager(), "CameraFragment");
    }

    @Override
    public void onClickExcluir(int id, FotoHolder foto) {
        if (foto != null && mFotos.remove(foto)) {
            new File(foto.pathFoto).delete();
            carregaFotos();
        }
    }

    /**
     * Asks for the camera permission first; onRequestPermissionsResult comes back here once it
     * is granted.
     */
    private void tirarFoto() {
        if (!Globals.checkPermission(this, Manifest.permission.CAMERA)) {
            Globals.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            photoFile = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", getDiretorio());
            mCurrentFilePath = photoFile.getAbsolutePath();
            // The camera app gets a FileProvider URI; the authority must match the manifest.
            Uri photoURI = FileProvider.getUriForFile(this, getString(R.string.authorities_file_provider), photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            // No camera app, or the file could not be created.
            e.printStackTrace();
            if (photoFile != null) {
                photoFile.delete();
            }
            mCurrentFilePath = null;
            mGlobals.toastError(e);
        }
    }

    /**
     * Opens the system picker. Documents are limited to PDF and images.
     */
    private void selecionaArquivo(String tipo, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(tipo);
        if (requestCode == REQUEST_FILE) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "image/jpeg", "image/png"});
        }
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            mGlobals.toastError(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            tirarFoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    adicionaArquivo(mCurrentFilePath);
                } else if (!TextUtils.isEmpty(mCurrentFilePath)) {
                    // Cancelled: the empty file created for the camera is dropped.
                    new File(mCurrentFilePath).delete();
                }
                mCurrentFilePath = null;
                break;
            case REQUEST_GALLERY:
            case REQUEST_FILE:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    new CopiaArquivoTask().execute(data.getData());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Adds a local file to the list, unless it is missing, empty or above the size limit.
     */
    private void adicionaArquivo(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists() || new File(path).length() == 0) {
            return;
        }
        if (FileUtilsHelper.getSizeFile(path) > TAMANHO_MAXIMO) {
            new File(path).delete();
            new ShowWarningMessage(this, getString(R.string.tamanho_maximo_do_anexo));
            return;
        }
        mFotos.add(new FotoHolder(new File(path).getName(), path));
        carregaFotos();
    }

    private File getDiretorio() {
        File dir = getExternalFilesDir(PASTA_DOCUMENTOS);
        if (dir == null) {
            dir = new File(getCacheDir(), PASTA_DOCUMENTOS);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Copies a picked content URI into this screen's folder in the background.
     */
    private class CopiaArquivoTask extends AsyncTask<Uri, Void, String> {
        private Exception mErro;

        @Override
        protected void onPreExecute() {
            showProgressWheel();
        }

        @Override
        protected String doInBackground(Uri... uris) {
            try {
                return copiaArquivo(uris[0]);
            } catch (Exception e) {
                e.printStackTrace();
                mErro = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            hideProgressWheel();
            if (path == null && mErro != null) {
                mGlobals.toastError(mErro);
            }
            adicionaArquivo(path);
        }
    }

    /**
     * Returns the copy's path, or null when the content cannot be read.
     */
    private String copiaArquivo(Uri uri) throws IOException {
        InputStream input = getContentResolver().openInputStream(uri);
        if (input == null) {
            return null;
        }

        // A missing display name becomes "documento_<time>" with the extension of the mime type.
        String nome = null;
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    nome = cursor.getString(index);
                }
            }
            cursor.close();
        }
        if (TextUtils.isEmpty(nome)) {
            String extensao = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
            nome = "documento_" + System.currentTimeMillis() + (TextUtils.isEmpty(extensao) ? "" : "." + extensao);
        }

        // getName drops any directory part, so the copy always stays inside the folder. A name
        // already in the list gets a time prefix so it does not overwrite the earlier copy.
        File target = new File(getDiretorio(), new File(nome).getName());
        if (target.exists()) {
            target = new File(getDiretorio(), System.currentTimeMillis() + "_" + target.getName());
        }

        OutputStream output = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[4096];
            int size;
            while ((size = input.read(buffer)) > 0) {
                output.write(buffer, 0, size);
            }
            output.flush();
        } finally {
            output.close();
            input.close();
        }
        return target.getAbsolutePath();
    }

    private void onClickEnviar() {
        if (mFotos.isEmpty()) {
            new ShowWarningMessage(this, getString(R.string.misc4_selecione_documento));
            return;
        }
        mUltimaMensagem = null;
        showProgressWheel();
        enviaProximo();
    }

    /**
     * Sends the first file of the list. Each success removes it from the list and sends the next,
     * so after a failure only the files not yet sent remain.
     */
    private void enviaProximo() {
        if (mFotos.isEmpty()) {
            hideProgressWheel();
            Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action), getResources().getString(R.string.misc4_envio_documento), false, this);
            new ShowWarningMessage(this, TextUtils.isEmpty(mUltimaMensagem) ? getString(R.string.misc4_documentos_enviados) : mUltimaMensagem, TAG_ENVIADO, this);
            return;
        }

        final FotoHolder foto = mFotos.get(0);
        String base64;
        try {
            base64 = FileHelper.encodeFileToBase64Binary(foto.pathFoto);
        } catch (IOException e) {
            e.printStackTrace();
            hideProgressWheel();
            new ShowWarningMessage(this, getString(R.string.misc4_erro_arquivo, foto.nameFoto));
            return;
        }

        // The document type sent is the file extension, e.g. "jpg" or "pdf".
        String tipoDocumento = "";
        int ponto = foto.nameFoto.lastIndexOf(".");
        if (ponto > -1) {
            tipoDocumento = foto.nameFoto.substring(ponto + 1).toLowerCase();
        }

        DocumentosResponseEntity request = new DocumentosResponseEntity(Globals.hashLogin, tipoDocumento, base64);
        mGlobals.mSyncService.postDocumento(request, new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity postOkEntity, Response response) {
                // A screen recreated meanwhile lists these files again, so they stay for it.
                if (isDestroyed()) {
                    return;
                }
                if (postOkEntity != null && postOkEntity.Result == 1) {
                    mUltimaMensagem = postOkEntity.Message;
                    mFotos.remove(foto);
                    new File(foto.pathFoto).delete();
                    carregaFotos();
                    enviaProximo();
                } else {
                    hideProgressWheel();
                    if (postOkEntity == null) {
                        new ShowWarningMessage(EnvioDocumentoActivity.this, getString(R.string.http_error));
                    } else if (postOkEntity.Result == 99) {
                        // Session expired
                        new ShowWarningMessage(EnvioDocumentoActivity.this, postOkEntity.Message, TAG_SESSAO_EXPIRADA, EnvioDocumentoActivity.this);
                    } else {
                        new ShowWarningMessage(EnvioDocumentoActivity.this, postOkEntity.Message);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(EnvioDocumentoActivity.this, error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public Context getContext() {
        // Returns mGlobals, as the neighbouring screens do.
        return mGlobals;
    }

    @Override
    public void onShowWarningMessage(int tag, Object data) {
        if (tag == TAG_SESSAO_EXPIRADA) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
        } else if (tag == TAG_ENVIADO) {
            finish();
        }
    }

    @Override
    public void onShowWarningCopy(int tag, Object data) {}

    @Override
    public void onShowWarningShare(int tag, Object data) {}
}
