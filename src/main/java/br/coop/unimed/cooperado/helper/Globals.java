/*
 * Holds the app's process-wide state and acts as its service hub. At startup it prepares image
 * loading, Fresco, Firebase Analytics, the state lookup table and the FCM token. The logged-in
 * session lives in static fields that other screens read directly. A login result comes back
 * through a SyncService callback, is copied into those fields by setLoginSucesso, saved to
 * SharedPreferences and then posted on the EventBus. Most remote methods wrap one SyncService call
 * in a Retrofit callback and turn the server's Result code into a simpler callback value, usually
 * null or -1 on failure. Small JSON caches are kept in the cache directory, and per-matricula data
 * is kept in SharedPreferences.
 */
package br.coop.unimed.cooperado.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.domain.LoginEB;
import br.coop.unimed.cooperado.entity.CEPAutocompletarEntity;
import br.coop.unimed.cooperado.entity.CooperativaEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoV3Entity;
import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.entity.LogoutEntity;
import br.coop.unimed.cooperado.entity.NoticiaEntity;
import br.coop.unimed.cooperado.entity.ParecerPedidoEntity;
import br.coop.unimed.cooperado.entity.ParecerRegistroEntity;
import br.coop.unimed.cooperado.entity.PesquisaSatisfacaoEntity;
import br.coop.unimed.cooperado.entity.PlanoBeneficiarioEntity;
import br.coop.unimed.cooperado.entity.PostRegistrarDeviceEntity;
import br.coop.unimed.cooperado.entity.PushEntity;
import br.coop.unimed.cooperado.entity.URLExternaEntity;
import br.coop.unimed.cooperado.sync.SyncService;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * As an Application subclass, one instance lives for the whole process. Most state is static, so
 * helpers and screens can reach it without that instance. It also receives location callbacks,
 * because loadLocation passes this object as the IMyLocationCaller.
 */
public class Globals extends MultiDexApplication implements IMyLocationCaller {
    public static final int APP_ID = 1;
    public static final int TAKE_COUNT = 20;
    /**
     * Sent as its string form ("3") in the deviceType field of every login request.
     */
    public static final int DEVICE_TYPE = 3;
    /**
     * These codes are compared with the Result or status field of server responses. loadURLExterna
     * handles RESULT_TOKEN_INVALID the same way as RESULT_ERROR.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_TOKEN_INVALID = 99;
    /**
     * Read by AuthDownloader for the X-CoopId header of every image request. Always change it
     * through setCooperativaID so the Analytics user property stays in step.
     */
    private static long mCooperativaID;
    public static boolean atualizacao_cadastral = false;
    private static long mPessoaID;
    public static boolean loggedIn = false;
    /**
     * The single SharedPreferences file that every save and get method in this class reads and
     * writes.
     */
    public static final String PREFS_NAMES = "ARA_COOPERADO_SHARED_PREFS";
    public static boolean isPrepared = false;
    public static String currentMatricula = "";
    public static String currentSenha = "";
    /**
     * Session hash returned by login and passed as the first argument to most SyncService calls.
     * It is emptied on logout, and validaLogin treats an empty value as not logged in.
     */
    public static String hashLogin = "";
    public static String mLogoUnimed = "";
    /**
     * Random UUID created once by carregaDeviceUUID and persisted. It identifies the device in
     * push registration and in the logout call.
     */
    public static String deviceUUID = "";
    public static int LastGcmNotificationId = 0;
    public static String GcmProjectNumber = "";
    public static int notificacoesNaoLidas = 0;
    public static MyLocationBusiness mLocation;
    public static LoginEntity mLogin;
    public static boolean IsListeningGcm = false;
    public static PushEntity push;
    /**
     * Cache file name patterns. The %s is filled with currentMatricula, so each matricula has its
     * own files; for example matricula 123 gives file_cache_uni_ep_123.json. Logout with cleared
     * credentials deletes all six.
     */
    public static String localFileExtratoPontos = "file_cache_uni_ep_%s.json";
    public static String localFileExtratoMedico = "file_cache_uni_em_%s.json";
    public static String localFilePesquisaProducao = "file_cache_uni_pp_%s.json";
    public static String localFileClubeCooperado = "file_cache_uni_clube_%s.json";
    public static String localFileInterligando = "file_cache_uni_int_%s.json";
    public static String localFileNotificacoes = "file_cache_uni_not_%s.json";
    /**
     * Maps a state name to its id. createHashEstados fills it by index from two parallel string
     * arrays.
     */
    public HashMap<String, String> estados;
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Only cancelled and nulled, in stopReloginTimer, which logout calls.
     */
    private Timer timerRelogin = null;
    public static PesquisaSatisfacaoEntity.Get exibePesquisa;
    public String atualizacao_cadastral_texto = "";
    /**
     * Checked by showMessageService so that a second warning dialog is not opened while one is
     * still showing.
     */
    public ShowWarningMessage mWarningMessage = null;
    /**
     * At most one progress dialog is tracked. Null means none is open, which lets
     * openProgressDialog create a new one.
     */
    public ProgressDialog mProgressDialog;

    public Gson gson;
    public SyncService mSyncService;
    public static String snackbarMesage = "";
    public static boolean showSnackbar = false;


    @Override
    public void onCreate() {
        super.onCreate();
        // Creates the location helper only if fine location permission is already granted;
        // otherwise this call does nothing.
        loadLocation();

        gson = new Gson();
        // Must be created before PrepareApp and getPushToken, because registerPush, reached from
        // getPushToken, calls mSyncService.
        mSyncService = new SyncService(this);
        // Restores the saved credentials and makes sure deviceUUID is set. registerPush needs
        // deviceUUID and returns early without it.
        PrepareApp();

        @SuppressWarnings("deprecation")
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // Global image loader setup: lower thread priority, one cached size per image in memory,
        // and a disk cache of at most 50 MiB with MD5-hashed file names.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO runs the most recently queued downloads first, so images requested last (for
        // example rows just scrolled into view) load before older requests.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Every image download goes through AuthDownloader, which adds app and cooperative
        // headers.
        config.imageDownloader(new AuthDownloader(getApplicationContext()));
        config.writeDebugLogs(); // Remover isso ao gerar o APK de produção

        // ImageLoader has to be initialized once before any display call. Doing it at application
        // start means it is ready for every activity.
        ImageLoader.getInstance().init(config.build());

        initFresco();

        //region Google Analytics
        if (null == mFirebaseAnalytics) {
            // The field is static, so the Analytics instance is fetched only once per process even
            // if this code runs again.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.setUserProperty("ambiente_app", getString(R.string.producao));

        }
        //endregion


        createHashEstados();

        // Only fetches a token when none is stored yet. Once a token arrives it is saved and the
        // device is registered.
        getPushToken();
    }

    /**
     * Records the screen name for the given activity. It does nothing until onCreate has set up
     * Analytics.
     */
    public static void logGoogleAnalytics(final AppCompatActivity activity, final String activityName) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setCurrentScreen(activity, activityName, null);
        }
    }


    public static long getCooperativaID() {
        return mCooperativaID;
    }

    /**
     * Also sets the CooperativaId user property, so Analytics events after login carry the
     * cooperative.
     */
    public static void setCooperativaID(long cooperativaID) {
        mCooperativaID = cooperativaID;
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserProperty("CooperativaId", String.valueOf(cooperativaID));
        }
    }

    public static long getPessoaID() {
        return mPessoaID;
    }

    /**
     * Also sets the Analytics user id to the person id, so later events are linked to that person.
     */
    public static void setPessoaID(long pessoaID) {
        mPessoaID = pessoaID;
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserId(String.valueOf(pessoaID));
        }
    }

    private void initFresco() {
        Fresco.initialize(this);
    }

    /**
     * Disconnects and drops the helper, so a later loadLocation call can create a fresh one.
     */
    public void stopLocation() {
        if (mLocation != null) {
            mLocation.myDisconnect();
            mLocation = null;
        }
    }

    /**
     * isPrepared becomes true only after LoadPrefs has run, so that flag means the credentials and
     * deviceUUID are in memory.
     */
    public void PrepareApp() {
        LoadPrefs();

        isPrepared = true;
    }

    /**
     * Writes the six session values shown here. It uses commit, which writes synchronously, so the
     * values are on disk before the method returns; the other save methods use the asynchronous
     * apply.
     */
    public void savePrefs() {
        SharedPreferences pref = getSharedPreferences(PREFS_NAMES, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("lastMatricula", currentMatricula);
        edit.putString("lastSenha", currentSenha);
        edit.putString("deviceUUID", deviceUUID);
        edit.putInt("LastGcmNotificationId", LastGcmNotificationId);
        edit.putString("GcmProjectNumber", GcmProjectNumber);
        edit.putString("logoUnimed", mLogoUnimed);

        edit.commit();
    }

    /**
     * Missing keys fall back to empty strings or 0. On first run deviceUUID is empty, so
     * carregaDeviceUUID generates one and calls savePrefs.
     */
    public void LoadPrefs() {
        SharedPreferences pref = getSharedPreferences(PREFS_NAMES, Context.MODE_PRIVATE);
        currentMatricula = pref.getString("lastMatricula", "");
        currentSenha = pref.getString("lastSenha", "");
        deviceUUID = pref.getString("deviceUUID", "");
        LastGcmNotificationId = pref.getInt("LastGcmNotificationId", 0);
        GcmProjectNumber = pref.getString("GcmProjectNumber", "");
        mLogoUnimed = pref.getString("logoUnimed", "");

        carregaDeviceUUID();
    }

    /**
     * Atualiza ou preenche o uuid deste device
     */
    public void carregaDeviceUUID() {
        // A UUID is generated only when none exists, so the same id survives logouts and restarts.
        // It is saved at once so a crash cannot lose it.
        if (TextUtils.isEmpty(deviceUUID)) {
            deviceUUID = UUID.randomUUID().toString();
            savePrefs();
        }
    }

    /**
     * Returns 0 if the package info cannot be read.
     */
    public int getAppVersionCode() {
        int v = 0;
        try {
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Returns the versao string resource, a space, the version name and a trailing space. For a
     * version name of 2.1 the result ends in " 2.1 ".
     */
    public String getVersaoFormatada() {
        return getString(R.string.versao) + " " + getAppVersionName() + " ";
    }

    /**
     * Returns an empty string if the package info cannot be read.
     */
    public String getAppVersionName() {
        String v = "";
        try {
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Ends the session. It always clears the login state; when clearCredentials is true it also
     * wipes the password, the logo and the cached data.
     */
    public void logout(boolean clearCredentials) {
        // Must run first because it sends the current hashLogin, which is cleared a few lines
        // below.
        unregisterPush();

        // The password and logo are wiped and the caches of the current matricula are deleted.
        // currentMatricula itself is kept, so savePrefs stores it again.
        if (clearCredentials) {
            currentSenha = ""; // Limpando uma das credenciais
            mLogoUnimed = ""; //Limpa novamente o logo da imagem
            //Limpando os conteúdos em cache
            deleteJSONArray(String.format(localFileExtratoMedico, currentMatricula));
            deleteJSONArray(String.format(localFileExtratoPontos, currentMatricula));
            deleteJSONArray(String.format(localFilePesquisaProducao, currentMatricula));
            deleteJSONArray(String.format(localFileInterligando, currentMatricula));
            deleteJSONArray(String.format(localFileNotificacoes, currentMatricula));
            deleteJSONArray(String.format(localFileClubeCooperado, currentMatricula));

            // Resetting the flag lets the not-integrated notice be shown again after the next
            // login.
            saveUnimedNaoIntegradaExibido(false);
        }
        // These fields are cleared whatever clearCredentials is.
        loggedIn = false;
        hashLogin = "";
        savePrefs();

        stopLocation();
        stopReloginTimer();

        // Usually does nothing, because deviceUUID is not cleared during logout.
        carregaDeviceUUID();

        // Re-registers the FCM token with the now-empty hashLogin, once unregisterPush has been
        // sent.
        registerPush();
    }

    /**
     * Safe to call when no timer exists. The field ends up null in both cases.
     */
    public void stopReloginTimer() {
        if (timerRelogin != null)
            timerRelogin.cancel();
        timerRelogin = null;
    }

    /**
     * Stores the JSON text as a Java-serialized String in the cache directory. loadJSONObject
     * expects exactly this format. Any existing file is deleted first. Errors are printed and
     * swallowed, so a failed write can leave no file at all.
     */
    public void saveJSONObject(String localFile, JSONObject obj) {
        FileOutputStream fos = null;
        ObjectOutputStream out = null;
        try {
            File file = new File(this.getCacheDir(), localFile);
            if (file.exists())
                file.delete();

            fos = new FileOutputStream(file);
            out = new ObjectOutputStream(fos);
            // Writing the text instead of the JSONObject is needed because org.json objects are
            // not Serializable.
            out.writeObject(obj.toString());
        } catch (Exception i) {
            i.printStackTrace();
        } finally
        {
            try {
                if (out != null)
                    out.close();

                if (fos != null)
                    fos.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Returns null when the file is missing or when reading or parsing fails, for example if the
     * file was written in another format. Both streams are closed in finally in every case.
     */
    public JSONObject loadJSONObject(String localFile) {
        JSONObject product = null;
        ObjectInputStream is = null;
        FileInputStream fis = null;
        try {
            File file = new File(this.getCacheDir(), localFile);
            if (!file.exists())
                return null;

            fis = new FileInputStream(file);
            is = new ObjectInputStream(fis);
            // The cast matches saveJSONObject, which stored obj.toString().
            String value = (String) is.readObject();
            product = new JSONObject(value);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();

                if (fis != null)
                    fis.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return product;
    }

    /**
     * A missing file is not an error. Files in the cache directory can also be removed by the
     * system, so callers must cope with a later load returning null.
     */
    public void deleteJSONObject(String localFile) {
        try {
            File file = new File(this.getCacheDir(), localFile);

            if (file.exists())
                file.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same file format as saveJSONObject (serialized String), so a name saved here must be read
     * back with loadJSONArray.
     */
    public void saveJSONArray(String localFile, JSONArray obj) {
        FileOutputStream fos = null;
        ObjectOutputStream out = null;
        try {
            File file = new File(this.getCacheDir(), localFile);
            if (file.exists())
                file.delete();

            fos = new FileOutputStream(file);
            out = new ObjectOutputStream(fos);
            out.writeObject(obj.toString());
        } catch (Exception i) {
            i.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();

                if (fos != null)
                    fos.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a missing file, a read error, or text that is not a JSON array, such as a
     * file saved by saveJSONObject.
     */
    public JSONArray loadJSONArray(String localFile) {
        JSONArray product = null;
        ObjectInputStream is = null;
        FileInputStream fis = null;
        try {
            File file = new File(this.getCacheDir(), localFile);
            if (!file.exists())
                return null;

            fis = new FileInputStream(file);
            is = new ObjectInputStream(fis);
            String value = (String) is.readObject();
            product = new JSONArray(value);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();

                if (fis != null)
                    fis.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return product;
    }

    /**
     * Does the same as deleteJSONObject: either one deletes any cache file by name.
     */
    public void deleteJSONArray(String localFile) {
        try {
            File file = new File(this.getCacheDir(), localFile);

            if (file.exists())
                file.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a long toast. Exceptions from Toast, such as calling it from a thread without a
     * Looper, are printed and swallowed.
     */
    public static void toastError(Context con, String error) {
        try {
            Toast.makeText(con, error, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void toastError(String error) {
        toastError(getApplicationContext(), error);
    }

    /**
     * Shows nothing when the exception is null or has an empty message.
     */
    public void toastError(Exception ex) {
        if (ex != null && !TextUtils.isEmpty(ex.getMessage()))
            toastError(getApplicationContext(), ex.getMessage());
    }


    /**
     * Parses a Brazilian-formatted amount by removing thousands dots, turning the decimal comma
     * into a dot, and dropping R$, + and -. For example "R$1.234,56" becomes 1234.56. Because the
     * minus is removed, "-10,50" gives 10.5, so the result is never negative. Empty or null input
     * gives 0.
     */
    public static float desformataValor(String valor) {
        float retorno = 0;
        if (!TextUtils.isEmpty(valor)) {
            valor = valor.replaceAll("\\.", "") // retira .
                    .replace(",", ".") // substitui , por .
                    .replace("R$", "") // retira R$
                    .replace("+", "") // retira +
                    .replace("-", ""); // retira -
            if (!TextUtils.isEmpty(valor))
                retorno = Float.parseFloat(valor);
        }
        return retorno;
    }

    /**
     * With cifrao true, the R$ symbol is removed and replaced by "-" for negative values; whatever
     * separator the formatter puts after the symbol is kept, so -5 gives "-" + separator + "5,00".
     * With cifrao false it delegates to formatValor(double).
     */
    public static String formatValor(double valor, boolean cifrao) {
        String retorno;
        NumberFormat defaultFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        if (cifrao) {
            if (valor < 0) {
                double neg = valor * -1;
                retorno = defaultFormat.format(neg);
                retorno = retorno.replace("R$", "-");

            } else
                retorno = defaultFormat.format(valor).replace("R$", "");
        } else
            retorno = formatValor(valor);

        return retorno;
    }

    /**
     * Formats in pt-BR currency. Any non-breaking space the formatter puts after R$ is removed,
     * then one normal space is added. For example 1234.5 gives "R$ 1.234,50" and -5 gives "- R$
     * 5,00", with the sign placed before the symbol.
     */
    public static String formatValor(double valor) {
        String retorno;
        NumberFormat defaultFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        if (valor < 0) {
            double neg = valor * -1;
            retorno = defaultFormat.format(neg).replace("\u00a0", "");
            retorno = retorno.replace("R$", "- R$ ");
        } else
            retorno = defaultFormat.format(valor).replace("\u00a0", "").replace("R$", "R$ ");

        return retorno;
    }

    /**
     * Turns null into an empty string and returns any other text unchanged.
     */
    public static String isEmpty(String texto) {
        return (TextUtils.isEmpty(texto) ? "" : texto);
    }

    /**
     * Opens a dialog only when none is tracked. A second call while one is open is ignored, even
     * if its text is different.
     */
    public void openProgressDialog(Context con, String header, String texto) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(con, header, texto);
        }
    }

    /**
     * Any dismiss error is swallowed, for example when the owning window is already gone.
     */
    public void closeProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            // The field is nulled in finally, so the next openProgressDialog works even if dismiss
            // threw.
            mProgressDialog = null;
        }
    }

    /**
     * Builds a fresh map each time it is called, replacing the previous one.
     */
    public void createHashEstados() {
        estados = new HashMap<>();
        // Names and ids are paired by index, so estados_array_ids needs at least as many entries
        // as estados_array. If a name appears twice, the id at the later index is kept.
        for (int i = 0; i < this.getResources().getStringArray(R.array.estados_array).length; i++) {
            estados.put(this.getResources().getStringArray(R.array.estados_array)[i], this.getResources().getStringArray(R.array.estados_array_ids)[i]);
        }
    }

    /**
     * Logged in means a non-empty hashLogin and a login entity with at least one Data element;
     * either missing gives false.
     */
    public boolean validaLogin() {
        if (!TextUtils.isEmpty(Globals.hashLogin) && Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the stored FCM token and deviceUUID to the server, together with the current
     * hashLogin, which may be empty.
     */
    public void registerPush() {
        final String fireBaseToken = getTokenFireBase();
        // Returns early until both the token and the UUID exist. getPushToken calls this again
        // once the token is fetched.
        if (TextUtils.isEmpty(fireBaseToken) || TextUtils.isEmpty(Globals.deviceUUID))
            return;

        PostRegistrarDeviceEntity.Resquest req = new PostRegistrarDeviceEntity.Resquest(Globals.deviceUUID, fireBaseToken);
        // Success and failure are both ignored, so callers get no signal about the registration
        // result.
        mSyncService.postRegistrarDevice(Globals.hashLogin, req, new Callback<PostRegistrarDeviceEntity.Response>() {
            @Override
            public void success(PostRegistrarDeviceEntity.Response response, Response response2) {
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }

    /**
     * Uses the SyncService logout call with the current hashLogin and deviceUUID. The response is
     * ignored.
     */
    public void unregisterPush() {
        if (TextUtils.isEmpty(Globals.deviceUUID))
            return;

        mSyncService.logout(Globals.hashLogin, Globals.deviceUUID, new Callback<LogoutEntity>() {
            @Override
            public void success(LogoutEntity entity, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Both callbacks disconnect only when the location and the address are both known. Whichever
     * of the two arrives second ends the location updates.
     */
    @Override
    public void localizacaoAtualOk() {
        if ((mLocation.getLocationAtual() != null) && (mLocation.getEndereco() != null)) {
            mLocation.myDisconnect();
        }

    }

    @Override
    public void enderecoOk() {
        if ((mLocation.getLocationAtual() != null) && (mLocation.getEndereco() != null)) {
            mLocation.myDisconnect();
        }
    }

    /**
     * Looks only at whether the active network reports itself connected. It does not check that
     * the server can be reached.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Shows a generic warning dialog. The message depends only on connectivity, not on the
     * exception's content.
     */
    public void showMessageService(Context con, Exception ex) {
        // Returns if the tracked dialog is still visible. A tracked dialog that has already closed
        // is forgotten.
        if (mWarningMessage != null && mWarningMessage.mAlertDialog.isShowing())
            return;

        if (mWarningMessage != null && !mWarningMessage.mAlertDialog.isShowing())
            mWarningMessage = null;

        if (!isOnline()) {
            new ShowWarningMessage(con, getString(R.string.erro_sem_acesso_internet));
        } else {
            new ShowWarningMessage(con, getString(R.string.http_error));
        }
    }

    private SharedPreferences getSharedPrefs() {
        return getSharedPreferences(PREFS_NAMES, Context.MODE_PRIVATE);
    }

    /**
     * Stored under count_notification in the shared prefs file.
     */
    public void saveCountNotification(int countNotification) {

        SharedPreferences pref = getSharedPrefs();
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("count_notification", countNotification);
        edit.commit();

    }

    /**
     * Returns 0 if no count has been saved.
     */
    public int getCountNotification() {
        int count;

        SharedPreferences pref = getSharedPrefs();
        count = pref.getInt("count_notification", 0);


        return count;
    }


    /**
     * Saves the news list as a Gson JSON array under Noticias_<matricula>, for example
     * "Noticias_123". Writing uses apply, so it completes in the background.
     */
    public void saveNoticia(List<NoticiaEntity.Data> noticia) {

        SharedPreferences pref = getSharedPrefs();
        SharedPreferences.Editor edit = pref.edit();

        NoticiaEntity.Data[] noticiaEntities = noticia.toArray(
                new NoticiaEntity.Data[noticia.size()]);

        String json = gson.toJson(noticiaEntities);

        edit.putString("Noticias" + "_" + Globals.currentMatricula, json);
        edit.apply();

    }

    /**
     * Reads with the current matricula, so it must match the one used when saving. Returns a
     * modifiable ArrayList, which is empty when nothing is stored or the JSON cannot be parsed.
     */
    public List<NoticiaEntity.Data> getNoticia() {

        try {
            SharedPreferences pref = getSharedPrefs();
            String json = pref.getString("Noticias" + "_" + Globals.currentMatricula, null);

            if (!(json == null || json.equals(""))) {
                NoticiaEntity.Data[] noticiaEntity =
                        gson.fromJson(json, NoticiaEntity.Data[].class);

                return new ArrayList<>(Arrays.asList(noticiaEntity));
            } else {
                return new ArrayList<>();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList<>();
        }


    }

    /**
     * Below Marshmallow, permissions are granted at install time, so the method returns true. From
     * Marshmallow on it stops at the first permission not granted. An empty array gives true.
     */
    public static boolean checkPermission(Context con, String[] permissions) {
        boolean result = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(con, permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * The user's answer is delivered to the activity's onRequestPermissionsResult with the same
     * requestCode.
     */
    public static void requestPermissions(ProgressAppCompatActivity activity, String[] permissões, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissões, requestCode);
    }

    /**
     * Single-permission form with the same rule: always true below Marshmallow.
     */
    public static boolean checkPermission(Context con, String permission) {
        boolean result = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (ContextCompat.checkSelfPermission(con, permission) != PackageManager.PERMISSION_GRANTED) {
            result = false;
        }


        return result;
    }

    /**
     * Does nothing when a helper already exists or when fine location is not granted. This object
     * is passed as both the context and the callback receiver.
     */
    public void loadLocation() {
        if (mLocation == null && Globals.checkPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION))
            mLocation = new MyLocationBusiness(this, this);
    }

    /**
     * Empty tokens are not stored, so getPushToken keeps trying on later starts until a real token
     * is saved.
     */
    public void saveTokenFireBase(String tokenFireBase) {
        if (TextUtils.isEmpty(tokenFireBase))
            return;
        SharedPreferences pref = getSharedPrefs();
        SharedPreferences.Editor edit = pref.edit();

        edit.putString("tokenFireBase", tokenFireBase);
        edit.apply();


    }

    /**
     * Returns an empty string when no token has been saved yet.
     */
    public String getTokenFireBase() {
        String tokenFireBase = "";
        try {
            SharedPreferences pref = getSharedPrefs();
            tokenFireBase = pref.getString("tokenFireBase", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return tokenFireBase;

    }

    /**
     * Returns the same list object held in mLogin when it has entries, so a caller's changes alter
     * the session data. Otherwise it returns a new empty list.
     */
    public static List<LoginEntity.MenuHorizontal> getDashboardMenusHorizontal(Globals globals) {
        List<LoginEntity.MenuHorizontal> menusHorizontais = new ArrayList<>();

        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0 &&
                Globals.mLogin.Data.get(0).dashboard != null && Globals.mLogin.Data.get(0).dashboard.menusHorizontais != null &&
                Globals.mLogin.Data.get(0).dashboard.menusHorizontais.size() > 0) {
            menusHorizontais = Globals.mLogin.Data.get(0).dashboard.menusHorizontais;
        }

        return menusHorizontais;
    }

    /**
     * Reads servicosMenu of the first login Data element. A new empty list is returned when there
     * is no login or no entries.
     */
    public static List<LoginEntity.Servicos> getServicosMenu() {

        List<LoginEntity.Servicos> servicos = new ArrayList<>();

        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0 &&
                Globals.mLogin.Data.get(0).dashboard.servicosMenu != null &&
                Globals.mLogin.Data.get(0).dashboard.servicosMenu.size() > 0) {
            servicos = Globals.mLogin.Data.get(0).dashboard.servicosMenu;
        }
        return servicos;
    }

    /**
     * Toast form of showMessageService: the message depends only on connectivity.
     */
    public void toastMessageService() {
        if (!isOnline())
            toastError(getString(R.string.erro_sem_acesso_internet));
        else {
            toastError(getString(R.string.http_error));
        }
    }

    /**
     * Ids 4 and 5 always count as menu services. For 1502 the answer is true when the first login
     * record's dashboard sets iconeNotificacao; this needs mLogin to be loaded. Any other id, or
     * 1502 with the flag false, is true only if some menu entry has that id.
     */
    public static boolean isServicoMenu(int idServio) {
        if (idServio == 4 || idServio == 5) {
            return true;
        }
        if (idServio == 1502 && mLogin.Data.get(0).dashboard.iconeNotificacao) {
            return true;
        }

        boolean servicoMenu = false;

        for (LoginEntity.Servicos servicos : getServicosMenu()) {
            if (idServio == servicos.id) {
                servicoMenu = true;
            }
        }

        return servicoMenu;
    }

    public static List<LoginEntity.Servicos> getServicosDashboard() {
        List<LoginEntity.Servicos> servicos = new ArrayList<>();

        return servicos;
    }

    public static boolean getServicoDashboard(int idServio) {
        boolean servicoDashboard = false;

        for (LoginEntity.Servicos servicos : getServicosDashboard()) {
            if (idServio == servicos.id) {
                servicoDashboard = true;
            }
        }

        return servicoDashboard;
    }

    /**
     * Static form for callers that hold the instance. It just returns the instance check.
     */
    public static boolean validaLogin(Globals globals) {
        if (globals.validaLogin()) {
            return true;
        } else
            return false;
    }

    /**
     * local 1 searches the menu services and local 2 the dashboard services; any other value needs
     * no login. For example, if service 10 has exigeLogin 1 and hashLogin is empty, the result is
     * false. A service that needs no login, or is not found, gives true.
     */
    public static boolean getExigeLogin(Globals globals, int idServio, int local) {
        boolean exigeLogin = false;

        // O último serviço com o id informado define se o login é exigido
        if (local == 1) {
            for (LoginEntity.Servicos servicos : getServicosMenu()) {
                if (idServio == servicos.id) {
                    exigeLogin = servicos.exigeLogin == 1;
                }
            }
        } else if (local == 2) {
            for (LoginEntity.Servicos servicos : getServicosDashboard()) {
                if (idServio == servicos.id) {
                    exigeLogin = servicos.exigeLogin == 1;
                }
            }
        }

        if (exigeLogin)
            return validaLogin(globals);

        return true;
    }

    /**
     * Uses the name of the last matching menu entry. If that name is empty it tries the dashboard
     * list, and returns an empty string if nothing matches.
     */
    public static String getDescricaoServico(Globals globals, int idServio) {
        String nomeServico = "";

        for (LoginEntity.Servicos servicos : getServicosMenu()) {
            if (idServio == servicos.id) {
                nomeServico = servicos.nome;
            }
        }
        if (TextUtils.isEmpty(nomeServico)) {
            for (LoginEntity.Servicos servicos : getServicosDashboard()) {
                if (idServio == servicos.id) {
                    nomeServico = servicos.nome;
                }
            }
        }
        return nomeServico;
    }

    /**
     * Saved as Gson JSON under CooperativaDefault_<matricula>, so each matricula has its own
     * default.
     */
    public void saveCooperativaDefault(CooperativaEntity.Data currentCooperativa) {
        SharedPreferences pref = getSharedPrefs();
        SharedPreferences.Editor edit = pref.edit();

        String json = gson.toJson(currentCooperativa, CooperativaEntity.Data.class);
        edit.putString("CooperativaDefault" + "_" + Globals.currentMatricula, json);
        edit.apply();
    }

    /**
     * Returns null when nothing is stored for the current matricula or when parsing fails.
     */
    public CooperativaEntity.Data getCooperativaDefault() {

        try {
            SharedPreferences pref = getSharedPrefs();
            String json = pref.getString("CooperativaDefault" + "_" + Globals.currentMatricula, null);
            if (!(json == null || json.equals(""))) {
                CooperativaEntity.Data cooperativaEntity =
                        gson.fromJson(json, CooperativaEntity.Data.class);
                return cooperativaEntity;
            }
        } catch (Exception e) {

        }

        return null;
    }


    /**
     * Método utilizado para salvar as informações do plano do beneficiário com a chave "PlanoBen_<MATRICULA>" no SharedPreferences
     * @param planoBeneficiarioEntities Lista de plano beneficiário
     * @param matricula Matricula para salvar o plano
     * */
    public void savePlanoBeneficiario(final List<PlanoBeneficiarioEntity.Data> planoBeneficiarioEntities, final String matricula) {
        // Stores the list as a Gson JSON array with apply.
        SharedPreferences.Editor edit = getSharedPreferences(PREFS_NAMES, Context.MODE_PRIVATE).edit();

        PlanoBeneficiarioEntity.Data[] obj = planoBeneficiarioEntities.toArray(new PlanoBeneficiarioEntity.Data[planoBeneficiarioEntities.size()]);

        String json = gson.toJson(obj);
        edit.putString("PlanoBen" + "_" + matricula, json);
        edit.apply();
    }

    /**
     * Método utilizado para retornar as informações do plano do beneficiário com a chave "PlanoBen_<MATRICULA>" no SharedPreferences
     *
     * @param matricula Matricula para salvar o plano
     * @return Retorna a lista de plano beneficiário
     * */
    public List<PlanoBeneficiarioEntity.Data> getPlanoBeneficiario(final String matricula){
        try {
            SharedPreferences pref = getSharedPreferences(PREFS_NAMES, Context.MODE_PRIVATE);
            String json = pref.getString("PlanoBen" + "_" + matricula, null);

            if (!(json == null || json.equals(""))) {

                PlanoBeneficiarioEntity.Data[] planoBeneficiarioEntity =
                        gson.fromJson(json, PlanoBeneficiarioEntity.Data[].class);

                // Arrays.asList returns a fixed-size list, so callers cannot add or remove items.
                // Unlike getNoticia, a missing entry gives null rather than an empty list.
                return Arrays.asList(planoBeneficiarioEntity);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Método utilizado para deixar salvo no SharedPreferences que já foi lido o tutorial do App
     * */
    public void saveTutorialExibido() {
        SharedPreferences pref = getSharedPrefs();
        SharedPreferences.Editor edit = pref.edit();

        // 500 is only a marker value; isTutorialExibido compares against the same number.
        edit.putInt("TUTORIAL", 500);
        edit.apply();
    }

    /**
     * Método utilizado para retornar se o tutorial do App foi visualizado ou não
     *
     * @param activity Activity chamadora
     * @return Retorna True caso o tutorial tenha sido exibido, caso contrario retorna False
     * */
    public boolean isTutorialExibido(Activity activity) {
        try {
            SharedPreferences pref = getSharedPrefs();
            // Any other stored value, including the default 0 when nothing is saved, means the
            // tutorial has not been shown.
            int exibido = pref.getInt("TUTORIAL", 0);
            return (500 == exibido);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Método utilizado para salvar a flag que informa que já foi lida a informação de unimed não integrada, para que não seja exibida mais vezes
     *
     * @param exibido True se já foi capturada a informação do usuário quando a unimed não é integrada, caso contrário, False
     * */
    public void saveUnimedNaoIntegradaExibido(boolean exibido) {
        // logout resets this flag to false when credentials are cleared.
        SharedPreferences pref = getSharedPrefs();
        SharedPreferences.Editor edit = pref.edit();

        edit.putBoolean("unimed_nao_integrada", exibido);
        edit.apply();
    }

    /**
     * Método utilizado para retornar se a informação sobre a unimed não ser integrada, já foi exibido para o usuário
     *
     * @return Retorna True caso o usuário já tenha sido informado que sua unimed não é integrada, caso contrario retorna False
     * */
    public boolean isUnimedNaoIntegradaExibido() {
        try {
            SharedPreferences pref = getSharedPrefs();
            return pref.getBoolean("unimed_nao_integrada", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike the other lookups, this stops at the first matching menu entry. It returns -1 when
     * the id is not in the menu.
     */
    public static int getFormularioDefault(int idServio, Globals globals) {
        int formularioDefault = -1;
        for (LoginEntity.Servicos servicos : getServicosMenu()) {
            if (idServio == servicos.id) {
                formularioDefault = servicos.formularioDefault;
                break;
            }
        }
        return formularioDefault;
    }

    /**
     * Asks the server to resolve a URL and calls onURLExterna(url, mimeType, message). On success
     * the URL is set and the message is null; otherwise the URL and type are null and the message
     * explains why. A Result other than 0, 1 or 99 reaches no branch, so the caller is not called.
     */
    public void loadURLExterna(final String url, final IURLExternaCaller caller) {
        mSyncService.getURLExterna(Globals.hashLogin, url, new Callback<URLExternaEntity>() {
            @Override
            public void success(URLExternaEntity entity, Response response) {
                // A success code with a missing or empty URL is reported like an error, using the
                // server's message.
                if (entity.Result == RESULT_SUCCESS) {
                    if (entity.Data != null && entity.Data.url != null && entity.Data.url.length() > 0) {
                        caller.onURLExterna(entity.Data.url, entity.Data.mimeType, null);
                    } else {
                        caller.onURLExterna(null, null, entity.Message);
                    }
                } else if (entity.Result == RESULT_TOKEN_INVALID) {
                    caller.onURLExterna(null, null, entity.Message);
                } else if (entity.Result == RESULT_ERROR)
                    caller.onURLExterna(null, null, entity.Message);

            }

            @Override
            public void failure(RetrofitError error) {
                // Transport failures pass the Retrofit error message instead of a server message.
                caller.onURLExterna(null, null, error.getMessage());
            }
        });
    }

    /**
     * Serviço criar pedido interno
     */
    public void serviceCriarPedido(final ProgressAppCompatActivity activity, final ParecerPedidoEntity.Request request, final IReturnIntCaller returnIntCaller) {

        // The progress wheel is shown before the call and hidden in both the success and failure
        // paths, before the caller is notified.
        activity.showProgressWheel();
        mSyncService.criarPedido(Globals.hashLogin, request, new Callback<ParecerPedidoEntity.Response>() {
            @Override
            public void success(ParecerPedidoEntity.Response entity, Response response) {
                activity.hideProgressWheel();
                // Compares status, not Result. -1 tells the caller the request failed, and the
                // server's message is shown in a warning dialog.
                if (entity.status == RESULT_SUCCESS)
                    returnIntCaller.onReturnInt(entity.idEntidade);
                else {
                    new ShowWarningMessage(activity, entity.Message);
                    returnIntCaller.onReturnInt(-1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                activity.hideProgressWheel();
                // On transport failure a generic dialog is shown, based on connectivity, and the
                // caller gets -1.
                showMessageService(activity, error);
                returnIntCaller.onReturnInt(-1);
            }
        });

    }

    /**
     * Serviço cadastrar registro interno
     */
    public void serviceCadastrarRegistro(final ProgressAppCompatActivity activity, final ParecerRegistroEntity.Request request, final IReturnIntCaller returnIntCaller) {

        // Follows the same rules as serviceCriarPedido: idEntidade when status is success,
        // otherwise -1, with the progress wheel hidden on both paths.
        activity.showProgressWheel();
        mSyncService.cadastrarRegistro(Globals.hashLogin, request, new Callback<ParecerRegistroEntity.Response>() {
            @Override
            public void success(ParecerRegistroEntity.Response entity, Response response) {
                activity.hideProgressWheel();
                if (entity.status == RESULT_SUCCESS)
                    returnIntCaller.onReturnInt(entity.idEntidade);
                else {
                    new ShowWarningMessage(activity, entity.Message);
                    returnIntCaller.onReturnInt(-1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                activity.hideProgressWheel();
                showMessageService(activity, error);
                returnIntCaller.onReturnInt(-1);
            }
        });

    }

    /**
     * Carrega pesquisa
     */
    public void getPesquisaSatisfacao(final IGetPesquisaSatisfacao callback) {
        // The callback gets the survey entity only when Result is 1. Any other code or a failure
        // gives null.
        mSyncService.getPesquisaSatisfacao(Globals.hashLogin, new Callback<PesquisaSatisfacaoEntity.Get>() {
            @Override
            public void success(PesquisaSatisfacaoEntity.Get entity, Response response) {
                if (entity.Result == 1)
                    callback.onGetPesquisaSatisfacao(entity);
                else {
                    callback.onGetPesquisaSatisfacao(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onGetPesquisaSatisfacao(null);
            }
        });
    }


    /**
     * Envia a resposta da pesquisa
     */
    public void postPesquisaSatisfacao(PesquisaSatisfacaoEntity.Post post, final IGetPesquisaSatisfacao callback) {
        // The callback receives null whatever the outcome, so it only signals that the send has
        // finished.
        mSyncService.postPesquisaSatisfacao(Globals.hashLogin, post, new Callback<PesquisaSatisfacaoEntity>() {
            @Override
            public void success(PesquisaSatisfacaoEntity entity, Response response) {
                if (entity != null && entity.Result == 1)
                    callback.onGetPesquisaSatisfacao(null);
                else
                    callback.onGetPesquisaSatisfacao(null);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onGetPesquisaSatisfacao(null);
            }
        });
    }

    /**
     * Logs one event with a single key/value parameter once Analytics is ready. The activity is
     * used only when exibirPesquisa is true.
     */
    public static void logEventAnalytics(String event, String key, String value, boolean exibirPesquisa, ProgressAppCompatActivity activity) {
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(key, value);
            mFirebaseAnalytics.logEvent(event, bundle);
        }

        if (exibirPesquisa)
            activity.getPesquisaSatisfacao(activity);
    }

    /**
     * Guia médico retorno v3 da busca simples
     */
    public void getGuiaMedicoBuscaSimples(final Context con, GuiaMedicoV3Entity.RequestSimplesV3Entity obj, final IGetGuiaMedicoV3Response callback) {
        // Success needs Result 1 and at least one prestador, with an empty message. An empty
        // result or an error code gives null with the server's message.
        mSyncService.getGuiaMedicoBuscaSimples(obj, new Callback<GuiaMedicoV3Entity.ResponseV3Entity>() {
            @Override
            public void success(GuiaMedicoV3Entity.ResponseV3Entity response, Response response2) {
                if (response.Result == 1) {
                    if (response.Data != null && response.Data.prestadores != null && response.Data.prestadores.size() >= 1) {
                        callback.onGetGuiaMedicoV3Response(response, "");
                    } else {
                        callback.onGetGuiaMedicoV3Response(null, response.Message);
                    }
                } else {
                    callback.onGetGuiaMedicoV3Response(null, response.Message);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the callback gets null and an empty message first, then a generic
                // warning dialog is shown on the given context.
                callback.onGetGuiaMedicoV3Response(null, "");
                showMessageService(con, error);
            }
        });

    }

    /**
     * Guia médico detalhada
     */
    public void getGuiaMedicoBuscaDetalhada(final Context con, GuiaMedicoV3Entity.RequestDetalhadoV3Entity obj, final IGetGuiaMedicoV3Response callback) {
        // Same rules as the simple search: at least one prestador is needed for a non-null
        // response.
        mSyncService.getGuiaMedicoBuscaDetalhada(obj, new Callback<GuiaMedicoV3Entity.ResponseV3Entity>() {
            @Override
            public void success(GuiaMedicoV3Entity.ResponseV3Entity response, Response response2) {
                if (response.Result == 1) {
                    if (response.Data != null && response.Data.prestadores != null && response.Data.prestadores.size() >= 1) {
                        callback.onGetGuiaMedicoV3Response(response, "");
                    } else {
                        callback.onGetGuiaMedicoV3Response(null, response.Message);
                    }
                } else {
                    callback.onGetGuiaMedicoV3Response(null, response.Message);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                callback.onGetGuiaMedicoV3Response(null, "");
                showMessageService(con, error);
            }
        });

    }

    /**
     * Guia médico prestador
     */
    public void getGuiaMedicoPrestador(final Context con, String id, final IGetGuiaMedicoPrestadorV3Response callback) {
        // Passes the detail only when Result is 1. Other codes give null with the server message;
        // a failure gives null, "" and a warning dialog.
        mSyncService.getGuiaMedicoPrestador(id, new Callback<GuiaMedicoV3Entity.ResponseV3DetalheEntity>() {
            @Override
            public void success(GuiaMedicoV3Entity.ResponseV3DetalheEntity entity, Response response) {
                if (entity.Result == 1)
                    callback.onGetGuiaMedicoV3DetalheResponse(entity, "");
                else {
                    callback.onGetGuiaMedicoV3DetalheResponse(null, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onGetGuiaMedicoV3DetalheResponse(null, "");
                showMessageService(con, error);
            }
        });

    }

    /**
     * Preenche o autocomplete
     */
    public void getAutoComplete(final String termo, final IGetAutoComplete callback) {

        // The callback gets the response only when Result is 1, and null otherwise, including on
        // failure. No dialog is shown.
        mSyncService.getAutoComplete(termo, new Callback<GuiaMedicoEntity.AutoCompleteResponse>() {
            @Override
            public void success(GuiaMedicoEntity.AutoCompleteResponse retorno, Response response) {
                if (retorno.Result == 1)
                    callback.onGetAutoComplete(retorno);
                else
                    callback.onGetAutoComplete(null);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onGetAutoComplete(null);
            }
        });
    }

    /**
     * Removes every card with this servicoId from every horizontal menu of the current login,
     * changing the session data in place.
     */
    public static void updateDashboardMenusHorizontal(int idServio) {
        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0 &&
                Globals.mLogin.Data.get(0).dashboard != null && Globals.mLogin.Data.get(0).dashboard.menusHorizontais != null &&
                Globals.mLogin.Data.get(0).dashboard.menusHorizontais.size() > 0) {
            for (LoginEntity.MenuHorizontal menuHorizontal : Globals.mLogin.Data.get(0).dashboard.menusHorizontais) {
                // Walks the list backwards so each removal only shifts items already checked. For
                // example, with servicoIds [7,3,7] and id 7, it removes index 2, keeps index 1,
                // then removes index 0, leaving [3].
                for (int i = menuHorizontal.cards.size() - 1; i >= 0 && i != -1; i--) {
                    if (menuHorizontal.cards.get(i).servicoId == idServio) {
                        menuHorizontal.cards.remove(i);
                    }
                }
            }
        }
    }

    /**
     * A card matches only when both servicoId and cardId are equal. Returns null when nothing
     * matches.
     */
    private static LoginEntity.Card getCard(List<LoginEntity.Card> cards, LoginEntity.Card card) {
        for (LoginEntity.Card c : cards) {
            if (c.servicoId == card.servicoId) {
                if (c.cardId == card.cardId) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * Each card of this service is replaced by the incoming card with the same servicoId and
     * cardId, or removed if there is none. For example, cards (7,a) and (7,b) with an update list
     * holding only (7,a) leave the new (7,a) and drop (7,b).
     */
    public static void updateDashboardMenusHorizontal(int idServio, List<LoginEntity.Card> atualizarCards) {
        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0 &&
                Globals.mLogin.Data.get(0).dashboard != null && Globals.mLogin.Data.get(0).dashboard.menusHorizontais != null &&
                Globals.mLogin.Data.get(0).dashboard.menusHorizontais.size() > 0) {
            for (LoginEntity.MenuHorizontal menuHorizontal : Globals.mLogin.Data.get(0).dashboard.menusHorizontais) {

                // Going backwards keeps the indices of unvisited cards valid when one is removed.
                for (int i = menuHorizontal.cards.size() - 1; i >= 0 && i != -1; i--) {
                    LoginEntity.Card card = menuHorizontal.cards.get(i);

                    if (card.servicoId == idServio) {
                        LoginEntity.Card newCard = getCard(atualizarCards, card);

                        if (newCard != null) {
                            menuHorizontal.cards.set(i, newCard);
                        } else {
                            menuHorizontal.cards.remove(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the unread count string from the current login and returns 0 when it is missing or
     * empty. The string must hold a decimal integer for Integer.valueOf to parse.
     */
    public static int getQuatidadeNotificacao() {
        int qtd = 0;
        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0 &&
                Globals.mLogin.Data.get(0).dashboard != null && Globals.mLogin.Data.get(0).dashboard.notificacao != null &&
                !TextUtils.isEmpty(Globals.mLogin.Data.get(0).dashboard.notificacao.qtdNotificacoes)) {
            qtd = Integer.valueOf(Globals.mLogin.Data.get(0).dashboard.notificacao.qtdNotificacoes);
        }

        return qtd;
    }

    /**
     * Passes the entity on whatever its Result is, and null on transport failure.
     */
    public void getDadosCEP(final Context con, final String cep, final IGetCEPAutocompletarEntity callback) {

        mSyncService.getDadosCEP(cep, new Callback<CEPAutocompletarEntity>() {
            @Override
            public void success(CEPAutocompletarEntity entity, Response response) {
                // The CEP field shows the server's message for a CEP it does not find.
                callback.onGetCEPEntity(entity);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onGetCEPEntity(null);
            }
        });
    }


    /**
     * Método utilizado para realizar o login
     *
     * @param matricula Argumento com a matricula
     * @param senha     Argumento com a senha
     */
    public void startLogin(ProgressAppCompatActivity activity, long coopid, String matricula, String senha) {

        // Builds the login request from the arguments, the app version name, the constant device
        // type and the OS release.
        LoginEntity.Request request = new LoginEntity.Request();
        request.coopId = coopid;
        request.cpfMatricula = matricula;
        request.senha = senha;
        request.appVersion = getAppVersionName();
        request.deviceToken = "xxx";
        request.deviceType = String.valueOf(Globals.DEVICE_TYPE);
        request.osVersion = Build.VERSION.RELEASE;

        // The outcome is not returned to the caller but posted on the EventBus by retornoLogin. A
        // success body whose entity is null posts no event.
        mSyncService.login(coopid, request, new Callback<LoginEntity>() {
            @Override
            public void success(LoginEntity entity, Response response) {
                if (entity != null) {
                    if (entity.Result == Globals.RESULT_SUCCESS) {
                        // Globals is updated before the event is posted, so subscribers already
                        // see the new session state.
                        setLoginSucesso(entity, matricula, senha);
                        retornoLogin(true, entity);
                    } else {
                        retornoLogin(false, entity);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                retornoLogin(false, null);
            }
        });
    }

    /**
     * Wraps the outcome in a LoginEB and posts it on the default EventBus. Only subscribers
     * registered at that moment receive it.
     */
    public void retornoLogin(boolean result, LoginEntity entity) {
        LoginEB loginEB = new LoginEB();
        loginEB.setResult(result, entity);
        EventBus.getDefault().post(loginEB);
    }

    /**
     * Copies the first Data element of the login into the static session fields. The entity must
     * have that element with a dashboard and notificacao, because they are read without checks.
     */
    public void setLoginSucesso(LoginEntity entity, String matricula, String senha) {
        Globals.currentMatricula = matricula;
        Globals.currentSenha = senha;
        // An empty count gives 0. For example "3" gives 3.
        Globals.notificacoesNaoLidas = TextUtils.isEmpty(entity.Data.get(0).dashboard.notificacao.qtdNotificacoes) ? 0 : Integer.valueOf(entity.Data.get(0).dashboard.notificacao.qtdNotificacoes);
        Globals.hashLogin = TextUtils.isEmpty(entity.Data.get(0).hashLogin) ? "" : entity.Data.get(0).hashLogin;
        Globals.mLogin = entity;
        Globals.loggedIn = true;
        Globals.mLogoUnimed = entity.Data.get(0).logoUnimed;
        setPessoaID(entity.Data.get(0).pessoaId);
        // Runs after the matricula, password and logo fields are set, so the new session values
        // are what gets persisted.
        savePrefs();
        setCooperativaID(entity.Data.get(0).coopId);

        // Enviando o token do fcm para o endpoint
        registerPush();
    }

    /**
     * Returns the id of the device's default time zone, such as "America/Sao_Paulo".
     */
    public static String getTimezone() {
        TimeZone tz = Calendar.getInstance().getTimeZone();

        return tz.getID();
    }

    /**
     * Skips the request when a token is already stored. Otherwise it asks FCM once and, when it
     * succeeds, stores the token and registers the device; a failure only shows a toast.
     */
    public void getPushToken() {
        if (TextUtils.isEmpty(getTokenFireBase())) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        toastError(getApplicationContext(), "Fetching FCM registration token failed");
                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();
                    saveTokenFireBase(token);
                    registerPush();
                }
            });
        }
    }

    /**
     * Classe utilizada para passar o header customizado ao efetuar download das imagens
     */
    public class AuthDownloader extends BaseImageDownloader {

        /**
         * Inner class, so it can read the current cooperative id at the time of each download.
         */
        public AuthDownloader(Context context) {
            super(context);
        }

        /**
         * Treats the display options' extra object as a map of request headers and copies each
         * entry onto the connection.
         */
        @Override
        protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
            HttpURLConnection connection = super.createConnection(url, extra);
            @SuppressWarnings("unchecked")
            Map<String, String> headers = (Map<String, String>) extra;
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }

            // Set after the extras, so these two fixed headers replace any extra header with the
            // same name. The cooperative id is read for each connection, so changes after login
            // apply to later downloads.
            connection.setRequestProperty("X-AppId", "1");
            connection.setRequestProperty("X-CoopId", String.valueOf(getCooperativaID()));

            return connection;
        }
    }
}
