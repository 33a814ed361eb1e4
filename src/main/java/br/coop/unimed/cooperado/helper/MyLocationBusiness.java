package br.coop.unimed.cooperado.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import br.coop.unimed.cooperado.entity.GeocodeEntity;

import com.google.android.gms.maps.model.LatLng;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tracks the device position with LocationManager and resolves its address (street, city, state
 * and country) with the device Geocoder. The caller hears localizacaoAtualOk for each new position
 * and enderecoOk once its address is known; callbacks always arrive on the main thread, never from
 * inside the constructor.
 */
public class MyLocationBusiness implements LocationListener {

    private static final long MIN_TEMPO = 10000;
    private static final float MIN_DISTANCIA = 10;

    private static final String[][] ESTADOS = {
            {"AC", "Acre"}, {"AL", "Alagoas"}, {"AP", "Amapá"}, {"AM", "Amazonas"}, {"BA", "Bahia"},
            {"CE", "Ceará"}, {"DF", "Distrito Federal"}, {"ES", "Espírito Santo"}, {"GO", "Goiás"},
            {"MA", "Maranhão"}, {"MT", "Mato Grosso"}, {"MS", "Mato Grosso do Sul"},
            {"MG", "Minas Gerais"}, {"PA", "Pará"}, {"PB", "Paraíba"}, {"PR", "Paraná"},
            {"PE", "Pernambuco"}, {"PI", "Piauí"}, {"RJ", "Rio de Janeiro"},
            {"RN", "Rio Grande do Norte"}, {"RS", "Rio Grande do Sul"}, {"RO", "Rondônia"},
            {"RR", "Roraima"}, {"SC", "Santa Catarina"}, {"SP", "São Paulo"}, {"SE", "Sergipe"},
            {"TO", "Tocantins"}
    };
    private static final Map<String, String> SIGLAS = new HashMap<>();

    static {
        for (String[] estado : ESTADOS) {
            SIGLAS.put(normaliza(estado[1]), estado[0]);
            SIGLAS.put(normaliza(estado[0]), estado[0]);
        }
    }

    private final Context mContext;
    private final IMyLocationCaller mCaller;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationManager mLocationManager;

    private Location mLocationAtual;
    private String mEndereco;
    private String mCidade;
    private String mUf;
    private String mPais;

    /**
     * Bumped by myDisconnect, so results of lookups started before it are dropped.
     */
    private int mGeracao = 0;

    public MyLocationBusiness(Context context, IMyLocationCaller caller) {
        mContext = context;
        mCaller = caller;
        myConnect();
    }

    /**
     * Starts listening to the GPS and network providers. Without a location permission nothing
     * happens. The freshest last known position is reported right after the constructor returns.
     */
    private void myConnect() {
        if (!temPermissao())
            return;

        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null)
            return;

        try {
            Location melhor = null;
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (melhor == null || location.getTime() > melhor.getTime()))
                    melhor = location;
            }
            if (melhor != null) {
                final Location ultima = melhor;
                final int geracao = mGeracao;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (geracao == mGeracao && mLocationAtual == null)
                            atualizaLocalizacao(ultima);
                    }
                });
            }

            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    if (mLocationManager.getAllProviders().contains(provider))
                        mLocationManager.requestLocationUpdates(provider, MIN_TEMPO, MIN_DISTANCIA, this, Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException e) {
                    // this provider is not allowed or missing: go on with the next one
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // permission revoked meanwhile or provider missing: keep whatever was found
        }
    }

    /**
     * Stops the position updates and drops pending callbacks. The last position and address stay
     * readable, and setLasCurrentLocation still works.
     */
    public void myDisconnect() {
        mGeracao++;
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationManager != null)
            mLocationManager.removeUpdates(this);
    }

    /**
     * Takes a position found elsewhere (e.g. the fused provider) as the current one and resolves
     * its address. Until that arrives the getters return the previous address.
     */
    public void setLasCurrentLocation(Location location) {
        if (location != null)
            atualizaLocalizacao(location);
    }

    private void atualizaLocalizacao(Location location) {
        mLocationAtual = location;
        mCaller.localizacaoAtualOk();
        buscaEndereco(location);
    }

    /**
     * Reverse geocoding runs on a worker thread; the result is applied on the main thread.
     */
    private void buscaEndereco(final Location location) {
        if (!Geocoder.isPresent())
            return;

        final int geracao = mGeracao;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> addresses = null;
                try {
                    Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                } catch (Exception e) {
                    // no network or no geocoder backend: the address stays as it was
                }
                if (addresses == null || addresses.isEmpty())
                    return;

                final Address address = addresses.get(0);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (geracao == mGeracao && location == mLocationAtual)
                            atualizaEndereco(address);
                    }
                });
            }
        }).start();
    }

    private void atualizaEndereco(Address address) {
        String rua = address.getAddressLine(0);
        if (TextUtils.isEmpty(rua))
            rua = junta(address.getThoroughfare(), address.getSubThoroughfare());
        mEndereco = rua != null ? rua : "";
        mCidade = !TextUtils.isEmpty(address.getLocality()) ? address.getLocality() : address.getSubAdminArea();
        mUf = limpaEstado(address.getAdminArea());
        mPais = address.getCountryName();
        mCaller.enderecoOk();
    }

    /**
     * Builds one Address from the components of a geocoding web result (route, street_number,
     * sublocality, locality, administrative_area_level_1/2, country, postal_code). Returns an empty
     * list when there are no components.
     */
    public static List<Address> createListAddress(List<GeocodeEntity.results.address_components> components) {
        List<Address> lista = new ArrayList<>();
        if (components == null || components.isEmpty())
            return lista;

        Address address = new Address(Locale.getDefault());
        for (GeocodeEntity.results.address_components c : components) {
            if (c == null || c.types == null)
                continue;
            if (c.types.contains("route"))
                address.setThoroughfare(c.long_name);
            else if (c.types.contains("street_number"))
                address.setSubThoroughfare(c.long_name);
            else if (c.types.contains("sublocality") || c.types.contains("sublocality_level_1"))
                address.setSubLocality(c.long_name);
            else if (c.types.contains("locality"))
                address.setLocality(c.long_name);
            else if (c.types.contains("administrative_area_level_2"))
                address.setSubAdminArea(c.long_name);
            else if (c.types.contains("administrative_area_level_1"))
                address.setAdminArea(c.long_name);
            else if (c.types.contains("country")) {
                address.setCountryName(c.long_name);
                address.setCountryCode(c.short_name);
            } else if (c.types.contains("postal_code"))
                address.setPostalCode(c.long_name);
        }
        if (address.getLocality() == null)
            address.setLocality(address.getSubAdminArea());

        String rua = junta(address.getThoroughfare(), address.getSubThoroughfare());
        if (!TextUtils.isEmpty(rua))
            address.setAddressLine(0, rua);

        lista.add(address);
        return lista;
    }

    /**
     * Null until a position is known.
     */
    public Location getLocationAtual() {
        return mLocationAtual;
    }

    /**
     * Null until a position is known.
     */
    public LatLng getLatLng() {
        return mLocationAtual == null ? null : new LatLng(mLocationAtual.getLatitude(), mLocationAtual.getLongitude());
    }

    /**
     * Street line of the address; null until an address has been resolved.
     */
    public String getEndereco() {
        return mEndereco;
    }

    /**
     * City name, e.g. "Porto Alegre"; null until an address has been resolved.
     */
    public String getCidade() {
        return mCidade;
    }

    /**
     * State name without prefixes such as "State of", e.g. "Rio Grande do Sul"; null until an
     * address has been resolved. getUfSigla turns it into "RS".
     */
    public String getUf() {
        return mUf;
    }

    /**
     * Country name; "Brasil" until an address has been resolved.
     */
    public String getPais() {
        return !TextUtils.isEmpty(mPais) ? mPais : "Brasil";
    }

    /**
     * Two-letter code of a Brazilian state given by name ("São Paulo", "Sao Paulo", "State of São
     * Paulo") or code ("sp"). "" when null or not a Brazilian state.
     */
    public String getUfSigla(String uf) {
        if (TextUtils.isEmpty(uf))
            return "";
        String sigla = SIGLAS.get(normaliza(limpaEstado(uf)));
        return sigla != null ? sigla : "";
    }

    private boolean temPermissao() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static String limpaEstado(String estado) {
        if (estado == null)
            return null;
        return estado.trim().replaceFirst("(?i)^(state of|estado d[eoa]) ", "");
    }

    private static String normaliza(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").trim().toLowerCase(Locale.ROOT);
    }

    private static String junta(String rua, String numero) {
        if (TextUtils.isEmpty(rua))
            return null;
        return TextUtils.isEmpty(numero) ? rua : rua + ", " + numero;
    }

    //LocationListener
    @Override
    public void onLocationChanged(Location location) {
        if (location != null)
            atualizaLocalizacao(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
