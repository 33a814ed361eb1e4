package br.coop.unimed.cooperado.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Brazilian phone number formatting, dialer and WhatsApp.
 */
public class Phone {

    /**
     * Formats by digit count, ignoring any punctuation in the input:
     * 11 digits "(51) 99999-8888", 10 digits "(51) 3333-4444", 9 "99999-8888", 8 "3333-4444",
     * "0800 123 4567" for 0800/0300/0500/0900 numbers, and "+55 (51) ..." when the country code
     * is present. A trunk 0 before the area code is dropped. Anything else (short numbers such as
     * 192, foreign numbers) comes back trimmed and unchanged; null gives "".
     */
    public static String format(String numero) {
        if (numero == null)
            return "";

        String digitos = numero.replaceAll("[^0-9]", "");

        if (digitos.length() == 11 && digitos.matches("0[3589]00\\d{7}"))
            return digitos.substring(0, 4) + " " + digitos.substring(4, 7) + " " + digitos.substring(7);

        if ((digitos.length() == 11 || digitos.length() == 12) && digitos.startsWith("0"))
            digitos = digitos.substring(1);

        if ((digitos.length() == 12 || digitos.length() == 13) && digitos.startsWith("55"))
            return "+55 " + format(digitos.substring(2));

        switch (digitos.length()) {
            case 11:
                return "(" + digitos.substring(0, 2) + ") " + digitos.substring(2, 7) + "-" + digitos.substring(7);
            case 10:
                return "(" + digitos.substring(0, 2) + ") " + digitos.substring(2, 6) + "-" + digitos.substring(6);
            case 9:
                return digitos.substring(0, 5) + "-" + digitos.substring(5);
            case 8:
                return digitos.substring(0, 4) + "-" + digitos.substring(4);
            default:
                return numero.trim();
        }
    }

    /**
     * Opens the dialer with the number filled in (ACTION_DIAL, so no CALL_PHONE permission is
     * needed). Returns false when the number has no digits or no app can dial.
     */
    public static boolean openPhone(Context context, String numero) {
        if (context == null || TextUtils.isEmpty(numero))
            return false;

        String digitos = numero.replaceAll("[^0-9+]", "");
        if (TextUtils.isEmpty(digitos.replace("+", "")))
            return false;

        return start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(digitos))));
    }

    /**
     * Opens a WhatsApp chat with the number through a wa.me link (WhatsApp, or the browser when it
     * is not installed). Numbers with area code but no country code get Brazil's 55. Returns false
     * when the number has no digits or nothing could open the link.
     */
    public static boolean openWhatsApp(Context context, String numero) {
        if (context == null || TextUtils.isEmpty(numero))
            return false;

        String digitos = numero.replaceAll("[^0-9]", "");
        if ((digitos.length() == 11 || digitos.length() == 12) && digitos.startsWith("0"))
            digitos = digitos.substring(1);
        if (digitos.length() == 10 || digitos.length() == 11)
            digitos = "55" + digitos;
        if (TextUtils.isEmpty(digitos))
            return false;

        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + digitos)));
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
