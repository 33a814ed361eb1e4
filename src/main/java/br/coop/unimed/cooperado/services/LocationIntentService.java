/*
 * Background service that resolves one location request per intent with the platform Geocoder and
 * publishes the first match on the default EventBus inside a MessageEB. The "type" extra selects
 * the input: 3 reads latitude and longitude, 2 reads a Location parcelable, and anything else
 * reads an address string. A message is posted for every intent, carrying null when the lookup
 * throws or finds nothing, so subscribers must handle a null address.
 */
package br.coop.unimed.cooperado.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import br.coop.unimed.cooperado.domain.MessageEB;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationIntentService extends IntentService {

    /**
     * These constants hold 1, 2 and 3, the same values onHandleIntent compares as literals.
     */
    public static int TIPO_ENDERECO = 1;
    public static int TIPO_LOCALIZACAO = 2;
    public static int TIPO_LAT_LONG = 3;

    public LocationIntentService() {
        super("worker_thread");
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        // A missing type extra defaults to 1, which takes the address-name lookup.
        int tipo = intent.getIntExtra("type", 1);
        Address resultAddress = null;
        String address = null;
        Location location = null;

        double lat = 0;
        double lon = 0;


        if(tipo == 3) {
            lat = intent.getDoubleExtra("latitude", 0);
            lon = intent.getDoubleExtra("longitude", 0);
        } else if(tipo == 2){
            location = intent.getParcelableExtra("location");
        } else {
            address = intent.getStringExtra("address");
        }

        Geocoder geocoder = null;
        List<Address> addresses = new ArrayList<>();
        geocoder = new Geocoder(this, Locale.getDefault());

        try {
            if (tipo == 3) {
                addresses = (ArrayList<Address>)geocoder.getFromLocation(lat, lon, 1);
            } else if (location != null){
                addresses = (ArrayList<Address>)geocoder.getFromLocation(location.getLatitude(), location.getLongitude() ,1);
            }else {
                addresses = (ArrayList<Address>)geocoder.getFromLocationName(address, 1);
            }

        } catch (IOException ioException) {
            ioException.printStackTrace();

        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
        }

        // Only one result is requested, so the first entry is the whole answer.
        if (addresses != null && addresses.size() > 0) {
            resultAddress = addresses.get(0);

        }

        MessageEB mensage = new MessageEB();
        mensage.setResultAddress(resultAddress);
        EventBus.getDefault().post(mensage);
    }
}
