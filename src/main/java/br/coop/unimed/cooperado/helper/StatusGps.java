package br.coop.unimed.cooperado.helper;

import android.content.Context;
import android.location.LocationManager;

/**
 * Device location status.
 */
public class StatusGps {

    /**
     * True when the GPS or the network location provider is turned on. It says nothing about the
     * location permission.
     */
    public static boolean getStatusGps(Context context) {
        if (context == null)
            return false;

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return false;

        try {
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }
}
