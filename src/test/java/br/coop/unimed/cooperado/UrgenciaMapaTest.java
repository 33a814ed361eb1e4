/*
 * Drives the app from a logged-in start to the urgency list and the provider map, with each test
 * setting the device position and the Geocoder shadow looking up the address of every position and
 * provider over HTTP. Each test first calls estaEm, which waits for Globals.mLocation to get a new
 * address, then opens the urgency menu and waits for the list adapter to fill. The map test starts
 * the location service by hand and gives MapaActivity a GoogleMap made of dynamic proxies that
 * keep each MarkerOptions passed to addMarker, so marker positions can be checked without drawing.
 * Globals.mLocation is shared static state: logIn clears and reloads it before every test, and
 * estaEm needs it non-null.
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import br.coop.unimed.cooperado.entity.GeocodeEntity;
import br.coop.unimed.cooperado.entity.MapaEntity;
import br.coop.unimed.cooperado.entity.UrgenciaEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.MyLocationBusiness;
import br.coop.unimed.cooperado.services.LocationIntentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The urgency and emergency providers by distance and an address on the map, from the app's start. The
 * device's geocoder is played by the geocoding web service the app names (BuildConfig.GEOCODE_URL, the stub server
 * here), Play services by a stand-in that says they are there, and the map by one that records what is drawn.
 */
@RunWith(AppHostRunner.class)
@Config(shadows = {UrgenciaMapaTest.GeocoderDoServidor.class, UrgenciaMapaTest.PlayServices.class},
        instrumentedPackages = {"com.google.android.gms.common"})
public class UrgenciaMapaTest {

    // Activity returned by the login in logIn; every test opens the urgency menu from it.
    private Activity main;

    @Before
    public void logIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted before the app starts, so its location code runs with
        // access already given.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main = AppDriver.loggedIn("Unimed Vale Verde", "123456", "Unimed@2025");
        // Clearing the static field before loadLocation makes each test start from what that call
        // builds, not from a position set during login.
        Globals.mLocation = null; // a new process knows no position yet
        ((Globals) app).loadLocation();
    }

    @Test
    public void urgencyListsSosDoctorLineNearestProvidersAndSamuAndCalls() throws Exception {
        // Set before the menu opens, so the list is built from this position and its geocoded
        // city.
        estaEm(-23.1795, -45.8868);
        Activity urgencia = GuiaMedicoTest.menu(main, "Urgência e Emergência");
        ListView lista = urgencia.findViewById(R.id.list_urgencia);
        // The list fills after the menu opens, so the test polls the adapter instead of reading it
        // at once.
        AppDriver.waitUntil(() -> lista.getAdapter().getCount() > 0);
        List<Integer> tipos = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            tipos.add(item(lista, i).option);
        // Row types in list order: one row each of 0, 1 and 4, five rows of 2, then one of 3; the
        // Samu button is read from the last row.
        assertEquals(Arrays.asList(0, 1, 4, 2, 2, 2, 2, 2, 3), tipos);
        assertEquals("São José dos Campos", Globals.mLocation.getCidade());

        lista.getAdapter().getView(0, null, lista).findViewById(R.id.button_sos).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the check after the
        // next click sees only that click's intent.
        assertEquals("tel:1239210800", shadowOf(urgencia).getNextStartedActivity().getData().toString());
        lista.getAdapter().getView(8, null, lista).findViewById(R.id.button_samu).performClick();
        assertEquals("tel:192", shadowOf(urgencia).getNextStartedActivity().getData().toString());
    }

    @Test
    public void providersComeNearestFirstFromWhereTheMemberIs() throws Exception {
        estaEm(-23.1795, -45.8868);
        // Same position as the first test; the two providers at the end keep their places, while
        // the first three swap order when the position moves south.
        assertEquals(Arrays.asList("Pronto-Socorro Central", "Hospital Vale Verde", "Hospital Santa Clara", "Hospital Regional de Taubate", "Hospital Costa Norte"),
                prestadores(GuiaMedicoTest.menu(main, "Urgência e Emergência")));
        // This position must geocode to an address other than the previous one, or estaEm keeps
        // waiting.
        estaEm(-23.2280, -45.8900);
        assertEquals(Arrays.asList("Hospital Santa Clara", "Hospital Vale Verde", "Pronto-Socorro Central", "Hospital Regional de Taubate", "Hospital Costa Norte"),
                prestadores(GuiaMedicoTest.menu(main, "Urgência e Emergência")));
    }

    @Test
    public void theMapShowsTheProviderWhereTheGeocoderPutsIt() throws Exception {
        estaEm(-23.1795, -45.8868);
        Activity urgencia = GuiaMedicoTest.menu(main, "Urgência e Emergência");
        ListView lista = urgencia.findViewById(R.id.list_urgencia);
        AppDriver.waitUntil(() -> lista.getAdapter().getCount() > 0);
        // Row 4 is the second provider row, after the three leading rows; at this position that is
        // Hospital Vale Verde, as the previous test shows.
        lista.getAdapter().getView(4, null, lista).findViewById(R.id.button_ver_mapa).performClick();
        MapaActivity mapa = (MapaActivity) AppDriver.next(urgencia);
        assertEquals("Hospital Vale Verde", AppDriver.text(mapa, R.id.nome));
        assertEquals("Av. Nove de Julho 1200", AppDriver.text(mapa, R.id.endereco));

        List<MarkerOptions> marcas = new ArrayList<>();
        // The proxy map draws nothing; markers the activity adds end up in marcas.
        mapa.onMapReady(mapa(marcas));
        // The activity's service start is only recorded by Robolectric, so the test takes that
        // intent and runs LocationIntentService itself.
        Intent servico = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationIntentService.class.getName(), servico.getComponent().getClassName());
        Robolectric.buildIntentService(LocationIntentService.class, servico).create().handleIntent();
        AppDriver.waitUntil(() -> !marcas.isEmpty());
        // The marker stands where the Geocoder shadow puts the provider's address, not at a
        // position carried by the list item.
        assertEquals(new LatLng(-23.1931, -45.8961), marcas.get(0).getPosition());

        shadowOf(mapa).clickMenuItem(R.id.action_mapa);
        Intent navegar = shadowOf(mapa).getNextStartedActivity();
        // The navigation intent must carry the provider's address (Av. Nove de Julho 1200); the
        // data string is the failure message.
        assertTrue(navegar.getDataString(), navegar.getDataString().contains("Nove"));
    }

    // ---- helpers -----------------------------------------------------------------------------------------------

    /** The run's position for the device; its address comes from the geocoder. */
    private static void estaEm(double lat, double lon) {
        // The address before the move is kept so the wait can tell when the new position has been
        // geocoded.
        String antes = Globals.mLocation.getEndereco();
        Globals.mLocation.setLasCurrentLocation(AppDriver.location(lat, lon));
        // Waits for a non-null address that differs from the old one; two positions with the same
        // address would never end this wait.
        AppDriver.waitUntil(() -> Globals.mLocation.getEndereco() != null && !Globals.mLocation.getEndereco().equals(antes));
    }

    // The adapter's items must be UrgenciaEntity.Data.Prestadores, or the cast throws.
    private static UrgenciaEntity.Data.Prestadores item(ListView lista, int i) {
        return (UrgenciaEntity.Data.Prestadores) lista.getAdapter().getItem(i);
    }

    private static List<String> prestadores(Activity urgencia) {
        ListView lista = urgencia.findViewById(R.id.list_urgencia);
        AppDriver.waitUntil(() -> lista.getAdapter().getCount() > 0);
        List<String> nomes = new ArrayList<>();
        // Keeps only rows whose option is UrgenciaEntity.PRESTADOR, in list order, so the result
        // is the providers' distance order.
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            if (item(lista, i).option == UrgenciaEntity.PRESTADOR)
                nomes.add(item(lista, i).nomeFantasia);
        return nomes;
    }

    /** A map that draws nothing and keeps the markers added to it. */
    private static GoogleMap mapa(List<MarkerOptions> marcas) {
        // The factories get proxy delegates before the map exists, so the camera and marker-icon
        // calls the activity makes are answered by proxies and do nothing.
        CameraUpdateFactory.zza(nada(ICameraUpdateFactoryDelegate.class, null));
        BitmapDescriptorFactory.zza(nada(com.google.android.gms.internal.maps.zzi.class, null));
        return new GoogleMap(nada(IGoogleMapDelegate.class, marcas));
    }

    @SuppressWarnings("unchecked")
    private static <T> T nada(Class<T> tipo, List<MarkerOptions> marcas) {
        // One handler serves every method of the proxied interface, chosen by name and return type
        // alone.
        return (T) Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[] {tipo}, (p, m, args) -> {
            // Only the map delegate gets a list, so only its addMarker calls are recorded; nested
            // proxies are made with null and keep nothing.
            if (m.getName().equals("addMarker") && marcas != null)
                marcas.add((MarkerOptions) args[0]);
            Class<?> r = m.getReturnType();
            // An interface result becomes another proxy, so chained calls on what the map returns
            // keep working instead of hitting null.
            if (r.isInterface())
                return nada(r, null);
            if (r == boolean.class)
                return false;
            if (r.isPrimitive() && r != void.class)
                return r == float.class ? 0f : r == double.class ? 0d : r == long.class ? 0L : 0;
            return null;
        });
    }

    /** The device's geocoder, answered by the geocoding web service at BuildConfig.GEOCODE_URL. */
    @Implements(Geocoder.class)
    public static class GeocoderDoServidor {

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder, so code that checks isPresent first goes on to geocode.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws Exception {
            // maxResults is ignored; all results are returned. Example: -23.1795, -45.8868 asks
            // for latlng=-23.1795,-45.8868.
            return pergunta("latlng=" + latitude + "," + longitude);
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) throws Exception {
            // The name is URL-encoded so spaces and accented letters in an address survive the
            // query string.
            return pergunta("address=" + URLEncoder.encode(locationName, "UTF-8"));
        }

        private static List<Address> pergunta(String consulta) throws Exception {
            // GEOCODE_URL is joined as it stands, so it must already end where "json" belongs.
            URL url = new URL(BuildConfig.GEOCODE_URL + "json?sensor=true&" + consulta);
            GeocodeEntity resposta;
            try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                resposta = new Gson().fromJson(in, GeocodeEntity.class);
            }
            List<Address> lista = new ArrayList<>();
            // One Address per result, in the service's order; no results give an empty list.
            for (GeocodeEntity.results r : resposta.results) {
                // Street fields come from the app's own component parsing, taking its first
                // Address; the coordinates come from the result's geometry.
                Address a = MyLocationBusiness.createListAddress(r.address_components).get(0);
                a.setLatitude(r.geometry.location.lat);
                a.setLongitude(r.geometry.location.lng);
                lista.add(a);
            }
            return lista;
        }
    }

    /** Google Play services, said to be there. */
    @Implements(className = "com.google.android.gms.common.GooglePlayServicesUtil")
    public static class PlayServices {

        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            // 0 is ConnectionResult.SUCCESS; the class is in com.google.android.gms.common, which
            // is why that package is instrumented, or the shadow would not apply.
            return 0;
        }
    }
}
