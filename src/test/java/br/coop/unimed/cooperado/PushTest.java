/*
 * The service the manifest declares for Firebase messaging events is found the way the platform
 * would find it. Its onNewToken and onMessageReceived are then called directly, as the Firebase
 * host would call them. Each test logs in first. The checks are the stub server's
 * registeredDevices map, keyed by Globals.deviceUUID, the warning shown by the running app, and
 * the notification's tap intent, which passes through login on its way to the screen named in the
 * tag.
 */
package br.coop.unimed.cooperado;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.TestBackend;
import br.coop.unimed.cooperado.entity.NotificacoesEntity;
import br.coop.unimed.cooperado.helper.Globals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The host hands the messaging service of the manifest a token and pushes; the app registers, warns or navigates. */
@RunWith(AppHostRunner.class)
public class PushTest {

    private Activity main;
    /**
     * The service is created once per test, after the login.
     */
    private FirebaseMessagingService service;

    @Before
    public void logIn() throws Exception {
        main = AppDriver.loggedIn("Unimed Vale Verde", "123456", "Unimed@2025");
        service = messagingService();
        // The device's part: it has a notification sound that the ringtone player can open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void aNewTokenRegistersTheDeviceAndAPushIsShownByTheRunningApp() {
        // Before any token is handed over, the stub server holds no device for this UUID.
        assertNull("getToken fails without Play services", TestBackend.server().registeredDevices().get(Globals.deviceUUID));

        service.onNewToken("token-do-host-1");
        // After the new token, registration is complete once the server's map holds 48213 for this
        // device.
        AppDriver.waitUntil(() -> Long.valueOf(48213).equals(TestBackend.server().registeredDevices().get(Globals.deviceUUID)));

        // A push with no tag is shown to the running app as a warning holding its message text.
        service.onMessageReceived(push("Repasse liberado", "Seu repasse de 05/2025 foi liberado.", null));
        AppDriver.waitUntil(() -> "Seu repasse de 05/2025 foi liberado.".equals(AppDriver.warning()));
    }

    @Test
    public void tappingThePushNotificationOpensTheScreenOfItsTag() throws Exception {
        // The tag is JSON carrying id, name and navId, which the app uses to pick the screen.
        service.onMessageReceived(push("Nova notícia", "Veja a notícia.", "{\"id\":1014,\"name\":\"Notícias\",\"navId\":7}"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // This is the Intent saved behind the first posted notification, which is what a tap on it
        // would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Starting that intent opens the login screen, which then starts the Activity that handles
        // the push.
        Activity login = AppDriver.start(tap);
        Activity pushed = AppDriver.next(login);

        Intent opened = shadowOf(pushed).getNextStartedActivity();
        assertEquals(NoticiaActivity.class.getName(), opened.getComponent().getClassName());
        // navId 7 from the tag reaches NoticiaActivity inside the Navegacao extra.
        assertEquals(7, ((NotificacoesEntity.Data.Navegacao) opened.getSerializableExtra("Navegacao")).navId);
    }

    /** The service the manifest declares for Firebase's messaging events, as the host finds and starts it. */
    @SuppressWarnings("unchecked")
    private static FirebaseMessagingService messagingService() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The lookup uses the messaging action, limited to the app's own package. If the manifest
        // declares no such service, info is null and the next line throws.
        ResolveInfo info = app.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // The class is loaded by its manifest name, and setupService creates the service and runs
        // its onCreate.
        return Robolectric.setupService((Class<? extends FirebaseMessagingService>) Class.forName(info.serviceInfo.name));
    }

    private static RemoteMessage push(String title, String message, String tag) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("message", message);
        if (tag != null)
            data.putString("tag", tag);
        // The data keys are title, message and an optional tag; a null tag is left out, so the app
        // sees no key at all.
        return new RemoteMessage(data);
    }
}
