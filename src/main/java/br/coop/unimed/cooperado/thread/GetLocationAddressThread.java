/*
 * Turns an address string into coordinates on an AsyncTask and reports through
 * IGetLocationAddressCaller. It tries the device Geocoder first and falls back to an HTTP
 * geocoding request through Retrofit. Only one lookup runs at a time: mTask is set when a lookup
 * starts and cleared in onPostExecute, and calls in between are ignored. The HTTP path also fills
 * the public addresses field from the first result's address components, as a side effect.
 */
package br.coop.unimed.cooperado.thread;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import br.coop.unimed.cooperado.BuildConfig;
import br.coop.unimed.cooperado.entity.GeocodeEntity;
import br.coop.unimed.cooperado.helper.MyLocationBusiness;
import br.coop.unimed.cooperado.sync.ServiceInterface;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetLocationAddressThread {

    /**
     * Set only by an HTTP geocode reply with status OK and at least one result; otherwise it keeps
     * its previous value.
     */
    public List<Address> addresses;

    private IGetLocationAddressCaller mCaller;
    private ReadTask mTask;

    /**
     * The caller is stored before the task starts, because getGeocoder takes its Context from
     * mCaller.
     */
    public void getLocationAddress (IGetLocationAddressCaller caller, String address) {

        if (mTask != null) {
            return;
        }

        mCaller = caller;
        mTask = new ReadTask();
        mTask.execute(address);
    }


    /**
     * Waits on a latch, so it blocks its calling thread until the Retrofit callback fires;
     * ReadTask calls it from doInBackground. Returns null when the request fails, the reply has no
     * results, or parsing throws.
     */
    public LatLng getLocationInfo(final String addressInfo) {
        String address = addressInfo;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            try {
                // If encoding fails, the raw text is sent unencoded.
                address = URLEncoder.encode(addressInfo, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(BuildConfig.GEOCODE_URL)
                    .setLogLevel(BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                    .build();

            // The reply comes on another thread; this background task waits for it below.
            final CountDownLatch resposta = new CountDownLatch(1);
            restAdapter.create(ServiceInterface.class).geocodeAddress(address, "true", new Callback<GeocodeEntity>() {
                @Override
                public void success(GeocodeEntity geocodeEntity, Response response) {
                    if(geocodeEntity != null && geocodeEntity.status.equalsIgnoreCase("OK")) {
                        if(geocodeEntity.results != null && geocodeEntity.results.size() > 0 ) {
                            addresses = MyLocationBusiness.createListAddress(geocodeEntity.results.get(0).address_components);
                        }
                    }
                    // The reply's JSON is what the parsing below reads.
                    stringBuilder.append(new Gson().toJson(geocodeEntity));
                    resposta.countDown();
                }

                @Override
                public void failure(RetrofitError error) {
                    // Releases the wait without appending a reply, so no coordinates are parsed
                    // below and null is returned.
                    resposta.countDown();
                }
            });
            resposta.await();

        } catch (Exception ex) {
            System.out.print("Erro na localização... " + ex.getMessage());
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());

            // Reads results[0].geometry.location from the re-serialized reply. Any missing piece
            // throws JSONException, which leads to the null return.
            double lng = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lng");

            double lat = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lat");

            return new LatLng(lat, lng);

        } catch (JSONException e) {
            //ignore
        }
        return null;
    }

    /**
     * Uses the platform Geocoder with the English locale when one is present. Returns null when no
     * Geocoder is present, no match is found, or the lookup throws.
     */
    public LatLng getGeocoder(String addressStr) {

        LatLng location = null;

        if(Geocoder.isPresent()){
            try {
                Geocoder gc = new Geocoder(mCaller.getContext(), Locale.ENGLISH);
                List<Address> addressList = gc.getFromLocationName(addressStr, 1);
                if (addressList.size() > 0) {
                    location = new LatLng(addressList.get(0).getLatitude(), addressList.get(0).getLongitude());
                }

            } catch (Exception ex) {
                //ignore
            }
        }

        return location;
    }

    private class ReadTask extends AsyncTask<String, Void, LatLng> {

        @Override
        protected LatLng doInBackground(String... url) {
            // The HTTP lookup runs only when the platform lookup gives no coordinates.
            LatLng location = getGeocoder(url[0]);

            if(location == null) {
                location = getLocationInfo(url[0]);
            }
            return location;
        }

        @Override
        protected void onPostExecute(LatLng result) {
            // Cleared before the callbacks, so another lookup can be started from inside them.
            mTask = null;
            if(result != null) {
                mCaller.getLocationAddressOK(result);
            } else {
                mCaller.getLocationAddressError("Deu erro não achou o endereço.");
            }

            super.onPostExecute(result);
        }
    }
}
