package br.coop.unimed.cooperado.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Hands a destination address to an external navigation app.
 */
public class NavegacaoGps {

    /**
     * Joins the non-empty parts as "endereco, bairro, cidade, uf, pais" and starts turn-by-turn
     * navigation to it (google.navigation:). Without a navigation app it falls back to any map app
     * (geo:), then to the browser. Returns false when nothing could be opened or every part is empty.
     */
    public static boolean iniciarNavegacaoGps(Context context, String endereco, String bairro, String cidade, String uf, String pais) {
        String destino = juntar(endereco, bairro, cidade, uf, pais);
        if (context == null || TextUtils.isEmpty(destino))
            return false;

        String query = Uri.encode(destino);
        String[] uris = {
                "google.navigation:q=" + query,
                "geo:0,0?q=" + query,
                "https://www.google.com/maps/dir/?api=1&destination=" + query
        };

        for (String uri : uris) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // try the next, more generic, kind of app
            }
        }
        return false;
    }

    private static String juntar(String... partes) {
        StringBuilder sb = new StringBuilder();
        for (String parte : partes) {
            if (parte == null || parte.trim().isEmpty())
                continue;
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(parte.trim());
        }
        return sb.toString();
    }
}
