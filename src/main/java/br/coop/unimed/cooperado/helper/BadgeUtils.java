package br.coop.unimed.cooperado.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Launcher badge (unread count on the app icon) helpers.
 */
public class BadgeUtils {

    /**
     * Sets the badge count to 0 through the BADGE_COUNT_UPDATE broadcast understood by the
     * launchers that support it. Launchers that do not listen for it simply ignore it, and
     * notifications already shown are left alone.
     */
    public static void clearBadge(Context context) {
        if (context == null)
            return;

        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName launcher = launchIntent != null ? launchIntent.getComponent() : null;
            if (launcher == null)
                return;

            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", 0);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", launcher.getClassName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            // Badges are cosmetic: a launcher that refuses the broadcast must not break the caller.
        }
    }
}
