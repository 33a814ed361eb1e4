/*
 * A new token is saved and then registered. Each incoming message is turned into a PushEntity and
 * saved, the notification count is raised by one, a PendingIntent to LoginActivity is built, the
 * channel is created on Android 8 and later, and the notification is posted. The same computed id
 * is used as the PendingIntent request code and as the notification id.
 */
package br.coop.unimed.cooperado.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import br.coop.unimed.cooperado.LoginActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.PushEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.PushHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the pushes: each message becomes a PushEntity (data keys title, message and tag, the
 * tag being the JSON {id, name, navId} of PushDataEntity), queued in PushHelper for MainActivity's
 * check and shown as a notification whose tap opens LoginActivity with the "push" extra.
 */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // Needs the app's Application class to be Globals. The token is saved before registerPush
        // is called.
        Globals globals = (Globals) getApplicationContext();
        globals.saveTokenFireBase(token);
        globals.registerPush();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        PushEntity push = new PushEntity();
        // A non-empty data value wins over the notification payload; if both are missing, the
        // result is "".
        push.title = valor(data.get("title"), notification != null ? notification.getTitle() : null);
        push.message = valor(data.get("message"), notification != null ? notification.getBody() : null);
        push.tag = valor(data.get("tag"), null);
        // The current milliseconds mod Integer.MAX_VALUE give a non-negative int. Because it is
        // the request code too, each push gets its own PendingIntent, with its own extra.
        push.notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        PushHelper.SavePush(push);

        Globals globals = (Globals) getApplicationContext();
        // Raised once for every message received.
        globals.saveCountNotification(globals.getCountNotification() + 1);

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(PushHelper.PUSH_EXTRA, push);
        // NEW_TASK is needed because the tap starts an Activity outside any existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, push.notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String canal = getString(R.string.misc4_canal_push);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 on; creating the same channel again leaves
        // it in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(canal, getString(R.string.misc4_canal_push_nome), NotificationManager.IMPORTANCE_HIGH));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, canal)
                .setSmallIcon(R.drawable.ic_cooperado)
                .setContentTitle(TextUtils.isEmpty(push.title) ? getString(R.string.app_name) : push.title)
                .setContentText(push.message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(push.notificationId, builder.build());
    }

    /**
     * Returns the first non-empty value, otherwise alternativo, and "" when that is null.
     */
    private static String valor(String valor, String alternativo) {
        if (!TextUtils.isEmpty(valor))
            return valor;
        return alternativo == null ? "" : alternativo;
    }
}
