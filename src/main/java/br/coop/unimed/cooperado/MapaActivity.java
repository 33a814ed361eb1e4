/*
 * Shows one place on a Google map with a marker, and its name and address lines above the map. The
 * place arrives as a serialized MapaEntity under the "extra_mapa" extra. onCreate fills the text
 * views and asks the map fragment for the map. Once Play services report success, onMapReady
 * starts LocationIntentService with either the stored coordinates or the joined address text. The
 * resolved address comes back over EventBus as a MessageEB, and onEvent passes its position to
 * initMap, which adds the marker and centres the camera. Without an entity, an address or a
 * resolved result, the marker falls back to mPositionUnimed.
 */
package br.coop.unimed.cooperado;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import br.coop.unimed.cooperado.domain.MessageEB;
import br.coop.unimed.cooperado.entity.MapaEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.NavegacaoGps;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.services.LocationIntentService;
import br.coop.unimed.cooperado.thread.IRouteCaller;
import br.coop.unimed.cooperado.thread.RouteThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

/**
 * Registered on EventBus from onCreate to onDestroy so that onEvent receives geocoding results;
 * the IRouteCaller callbacks draw a route polyline or show a route error.
 */
public class MapaActivity extends ProgressAppCompatActivity implements IRouteCaller, OnMapReadyCallback {

    private static final boolean VERSAO_COM_ROTA = false;

    /**
     * Place to show, read from the intent; stays null when the "extra_mapa" extra is missing.
     */
    private MapaEntity mMapaEntity;
    /**
     * Last address delivered through onEvent, used there to build the marker position.
     */
    private Address mAddress;
    /**
     * Assigned only in onMapReady when Play services report SUCCESS; initMap and routeOK draw on
     * it, so they depend on that having happened first.
     */
    private GoogleMap map;
    private MapFragment mapFragment;
    /**
     * Position used for the marker and camera when no address could be resolved; set in onCreate.
     */
    private LatLng mPositionUnimed;
    /**
     * Set back to null by routeOK and routeError once a route request finishes.
     */
    private RouteThread mRouteThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and screen title are both passed to the base class's two-argument setContentView.
        setContentView(R.layout.activity_mapa, getString(R.string.mapa));

        // Without a valid login the user is signed out through the drawer's exit handler, and the
        // rest of setup is skipped, including EventBus registration and the map request.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
            return;
        }

        // Registering before onMapReady can start LocationIntentService lets onEvent receive that
        // service's result.
        EventBus.getDefault().register(this);

        mPositionUnimed = new LatLng(-21.7898678, -48.181092);

        Intent intent = getIntent();
        if (intent != null) {
            mMapaEntity = (MapaEntity) intent.getSerializableExtra("extra_mapa");

            // An empty address or neighbourhood hides its line. The city line hides only when the
            // city is empty, and otherwise shows city and state joined by " / ", e.g. city "X"
            // with state "SP" shows "X / SP".
            if (mMapaEntity != null) {
                ((TextView) findViewById(R.id.nome)).setText(mMapaEntity.nome);
                ((TextView) findViewById(R.id.endereco)).setText(mMapaEntity.endereco);
                ((TextView) findViewById(R.id.endereco)).setVisibility(TextUtils.isEmpty(mMapaEntity.endereco) ? View.GONE : View.VISIBLE);
                ((TextView) findViewById(R.id.bairro)).setText(mMapaEntity.bairro);
                ((TextView) findViewById(R.id.bairro)).setVisibility(TextUtils.isEmpty(mMapaEntity.bairro) ? View.GONE : View.VISIBLE);
                ((TextView) findViewById(R.id.cidade_uf)).setText(mMapaEntity.cidade + " / " + mMapaEntity.uf);
                ((TextView) findViewById(R.id.cidade_uf)).setVisibility(TextUtils.isEmpty(mMapaEntity.cidade) ? View.GONE : View.VISIBLE);
            }
        }

        // The map fragment comes from the layout; getMapAsync calls onMapReady back once the map
        // exists.
        mapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment));
        mapFragment.getMapAsync(this);
        mapFragment.onCreate(savedInstanceState);
    }

    /**
     * Builds the marker and moves the camera. With a position, the marker carries the entity's
     * name and address, plus its icon resource when icone is positive. With null, it sits at
     * mPositionUnimed with the app name as title and an empty snippet. Either way the camera
     * animates to the point at zoom level 16 before the marker is added.
     */
    private void initMap(LatLng position) {
        CameraUpdate center;
        MarkerOptions checkIn;
        if (position != null) {
            if (mMapaEntity.icone > 0)
                checkIn = createCheckIn(position, mMapaEntity.nome, mMapaEntity.endereco, mMapaEntity.icone);
            else
                checkIn = createCheckIn(position, mMapaEntity.nome, mMapaEntity.endereco);
        } else {
            // No resolved address: fall back to the default position
            position = mPositionUnimed;
            if (mMapaEntity != null && mMapaEntity.icone > 0)
                checkIn = createCheckIn(mPositionUnimed, getString(R.string.app_name), "", mMapaEntity.icone);
            else
                checkIn = createCheckIn(mPositionUnimed, getString(R.string.app_name), "");
        }
        if (position != null) {
            center = CameraUpdateFactory.newLatLngZoom(position, 16);
            // createCheckIn returns null only for a null position, so the camera move and the
            // marker are applied together or not at all.
            if (checkIn != null && center != null) {
                map.animateCamera(center);
                map.addMarker(checkIn);
            }
        }
    }

    /**
     * Builds a Directions API JSON request URL from two points. It holds origin and destination as
     * "lat,lng", a waypoints parameter listing both points, and sensor=false. For origin (1.5,
     * 2.5) and destination (3.0, 4.0) the query starts origin=1.5,2.5&destination=3.0,4.0. The
     * doubles are concatenated as Java prints them.
     */
    private String getMapsApiDirectionsUrl(LatLng origin, LatLng dest) {
        String waypoints = "waypoints=optimize:true|"
                + origin.latitude + "," + origin.longitude
                + "||" + dest.latitude + "," + dest.longitude;

        String sensor = "sensor=false";
        String params = "origin=" + origin.latitude + "," + origin.longitude + "&destination=" + dest.latitude + "," + dest.longitude
                + "&%20" + waypoints + "&" + sensor;
        String url = "https://maps.googleapis.com/maps/api/directions/json?" + params;
        return url;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so that events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Marker options with title, snippet and an icon taken from the drawable resource id icone;
     * null when latlng is null.
     */
    private MarkerOptions createCheckIn(LatLng latlng, String title, String message, int icone) {
        MarkerOptions ret = null;

        if (latlng != null) {
            ret = new MarkerOptions().position(latlng);
            ret.title(title);
            ret.snippet(message);
            ret.icon(BitmapDescriptorFactory.fromResource(icone));
        }

        return ret;
    }

    /**
     * Same as the four-argument form, but keeps the map's default marker icon.
     */
    private MarkerOptions createCheckIn(LatLng latlng, String title, String message) {
        MarkerOptions ret = null;
        if (latlng != null) {
            ret = new MarkerOptions().position(latlng);

            ret.title(title);
            ret.snippet(message);
        }
        return ret;
    }

    /**
     * Geocodes free address text with the platform Geocoder on the calling thread, asking for up
     * to 5 matches and using the first. It returns null when there is no match or the lookup
     * throws IOException, in which case the stack trace is printed.
     */
    public LatLng getLocationFromAddress(String strAddress) {

        Geocoder coder = new Geocoder(this);
        List<Address> address;
        LatLng p1 = null;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.size() == 0) {
                return null;
            }

            Address location = address.get(0);
            location.getLatitude();
            location.getLongitude();

            if (location != null)
                p1 = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (IOException ex) {

            ex.printStackTrace();
        }

        return p1;
    }

    @Override
    public void routeOK(PolylineOptions options) {
        mRouteThread = null;
        map.addPolyline(options);
    }

    @Override
    public void routeError(String error) {
        mRouteThread = null;
        ShowWarningMessage msg = new ShowWarningMessage(this, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, error);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mapa, menu);
        // Returning true keeps the inflated menu shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The Up button behaves like Back.
                onBackPressed();
                return true;
            case R.id.action_mapa:
                // Hands the address parts to external navigation. Without an entity nothing
                // happens here.
                if (mMapaEntity != null)
                    NavegacaoGps.iniciarNavegacaoGps(this, mMapaEntity.endereco, mMapaEntity.bairro, mMapaEntity.cidade, mMapaEntity.uf, "");
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only SUCCESS sets up the map. Missing or outdated Play services get a warning dialog,
        // and any other result does nothing, so map stays null.
        int googleAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        switch (googleAvailable) {
            case ConnectionResult.SERVICE_MISSING:
                ShowWarningMessage alert = new ShowWarningMessage(MapaActivity.this, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, getString(R.string.servicos_google_play_faltando));
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                ShowWarningMessage alert2 = new ShowWarningMessage(MapaActivity.this, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, getString(R.string.versao_instalada_servicos_google_play_desatualizada));
                break;
            case ConnectionResult.SUCCESS:
                if (mapFragment != null) {
                    map = googleMap;
                    // The built-in my-location button is hidden. The location dot is turned on
                    // only when both fine and coarse location permissions are granted, because
                    // setMyLocationEnabled needs them.
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        map.setMyLocationEnabled(true);

                    // When both stored coordinates are non-empty, they go as type 3 with an empty
                    // address; otherwise the address goes as type 1 with zero coordinates.
                    // Double.valueOf throws NumberFormatException if a stored coordinate is not a
                    // number.
                    if (mMapaEntity != null && mMapaEntity.endereco != null) {
                        if (!TextUtils.isEmpty(mMapaEntity.latitude) && !TextUtils.isEmpty(mMapaEntity.longitude))
                            callIntentService(3, "", Double.valueOf(mMapaEntity.latitude), Double.valueOf(mMapaEntity.longitude));
                        else {
                            // Type 1 sends a comma-joined address, skipping empty parts. The last
                            // part is the country from Globals.mLocation, or the default string
                            // when there is no location.
                            callIntentService(1, GuiaMapaActivity.juntar(GuiaMapaActivity.juntar(GuiaMapaActivity.juntar(GuiaMapaActivity.juntar(mMapaEntity.endereco, mMapaEntity.bairro), mMapaEntity.cidade), mMapaEntity.uf),
                                    Globals.mLocation != null ? Globals.mLocation.getPais() : getString(R.string.brasil)), 0, 0);
                        }
                    } else {
                        // No entity or no address: the fallback marker is shown at once, without
                        // starting the service.
                        initMap(null);
                    }
                }
                break;
        }
    }

    /**
     * Packs the request into the "type", "address", "latitude" and "longitude" extras and starts
     * LocationIntentService through mGlobals. A MessageEB posted on EventBus is then handled in
     * onEvent.
     */
    public void callIntentService(int type, String address, double latitude, double longitude) {
        Intent intent = new Intent(mGlobals, LocationIntentService.class);
        intent.putExtra("type", type);
        intent.putExtra("address", address);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        mGlobals.startService(intent);
    }

    /**
     * EventBus handler for MessageEB. Map work is posted with runOnUiThread because the handler
     * runs on whichever thread posted the event. A null result address leads to initMap(null) and
     * so to the fallback marker.
     */
    public void onEvent(final MessageEB message) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (message != null) {
                    mAddress = message.getResultAddress();
                    LatLng latLng = mAddress != null ? new LatLng(mAddress.getLatitude(),
                            mAddress.getLongitude()) : null;
                    initMap(latLng);
                }
            }
        });
    }
}
