/*
 * Shows a single provider address on a Google map. onCreate reads the name and address from either
 * of two entity shapes into string fields and an optional LatLng, and fills the text rows at once.
 * The map arrives later in onMapReady: it places a marker when coordinates exist, and otherwise
 * starts the geocoding service. The service's answer reaches onEvent through EventBus and is
 * marked there. The options menu passes the same address fields to an external navigation helper.
 */
package br.coop.unimed.cooperado;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import br.coop.unimed.cooperado.domain.MessageEB;
import br.coop.unimed.cooperado.entity.GuiaConsultaResponseEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoV3Entity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.NavegacaoGps;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.services.LocationIntentService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.greenrobot.event.EventBus;

/**
 * Shows one provider address on the map. Extras "guia" and "endereco" come in two shapes:
 * GuiaConsultaResponseEntity (GuiaMedicoPrestador + its Enderecos) from GuiaDetalhesActivity, or
 * GuiaMedicoV3Entity (ResponseV3DetalheEntity + Enderecos) from GuiaMedicoV3DetalhesActivity.
 * An address without coordinates is geocoded by LocationIntentService, whose answer arrives
 * through EventBus as a MessageEB.
 */
public class GuiaMapaActivity extends ProgressAppCompatActivity implements OnMapReadyCallback {

    /**
     * Filled once in onCreate and read by the text rows, the marker title and snippet, the
     * geocoding query and the navigation action.
     */
    private String mNome, mLogradouro, mBairro, mCidade, mUf;
    /**
     * Null until valid coordinates come from the extras or from a geocoding answer in onEvent.
     */
    private LatLng mPosition;
    /**
     * Stays null unless Play Services report SUCCESS in onMapReady; addMarker checks for that.
     */
    private GoogleMap map;
    private MapFragment mapFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_mapa, getString(R.string.mapa));

        // For a logged-out user this returns before the EventBus registration, the text setup and
        // the map request.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
            return;
        }

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        String enderecoFormatado = null;
        // Without extras every field stays null, so the text rows are hidden and the map gets no
        // marker and no geocoding.
        if (intent != null && intent.getExtras() != null) {
            Object guia = intent.getSerializableExtra("guia");
            Object endereco = intent.getSerializableExtra("endereco");

            // instanceof also rejects null, so a missing or unknown guia leaves mNome null and the
            // name row hidden.
            if (guia instanceof GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador) {
                GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador prestador = (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador) guia;
                if (prestador.prestador != null)
                    mNome = prestador.prestador.nomePrestador;
            } else if (guia instanceof GuiaMedicoV3Entity.ResponseV3DetalheEntity) {
                GuiaMedicoV3Entity.ResponseV3DetalheEntity detalhe = (GuiaMedicoV3Entity.ResponseV3DetalheEntity) guia;
                // Only the first detail row's name is used.
                if (detalhe.Data != null && detalhe.Data.size() > 0)
                    mNome = detalhe.Data.get(0).nmPrestador;
            }

            if (endereco instanceof GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos) {
                GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos item = (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos) endereco;
                // For example, "Rua A" and "10" become "Rua A, 10".
                mLogradouro = juntar(item.descricaoEndereco, item.numEndereco);
                mBairro = item.bairro;
                if (item.cidade != null) {
                    mCidade = item.cidade.nmCidade;
                    mUf = item.cidade.sgUF;
                }
                // The national shape may carry a ready-made formatted address, which takes
                // priority over the one built below.
                enderecoFormatado = item.enderecoFormatado;
                // Coordinates arrive as text and may use a decimal comma: "-25,4" parses as -25.4.
                mPosition = toLatLng(toDouble(item.latitude), toDouble(item.longitude));
            } else if (endereco instanceof GuiaMedicoV3Entity.Enderecos) {
                GuiaMedicoV3Entity.Enderecos item = (GuiaMedicoV3Entity.Enderecos) endereco;
                mLogradouro = juntar(item.descricao, item.num);
                mBairro = item.bairro;
                mCidade = item.cidade;
                mUf = item.sgEstado;
                // The V3 shape's coordinates go straight to toLatLng without string parsing.
                mPosition = toLatLng(item.latitude, item.longitude);
            }
        }

        // Used only when no formatted address came in. For example, "Rua A, 10" and "Centro" give
        // "Rua A, 10 - Centro", a bairro alone gives "Centro", and with both empty the row is
        // hidden.
        if (TextUtils.isEmpty(enderecoFormatado))
            enderecoFormatado = TextUtils.isEmpty(mBairro) ? mLogradouro
                    : (TextUtils.isEmpty(mLogradouro) ? mBairro : mLogradouro + " - " + mBairro);

        setTexto(R.id.nome, mNome);
        setTexto(R.id.endereco, enderecoFormatado);
        // For example, "Curitiba / PR", or just the city when UF is empty; without a city the row
        // is hidden even if UF is set.
        setTexto(R.id.cidade_uf, TextUtils.isEmpty(mCidade) ? null : mCidade + (TextUtils.isEmpty(mUf) ? "" : " / " + mUf));

        // The map field stays null until onMapReady runs; nothing else on this screen needs it.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
        // Without the fragment, onMapReady never runs, so there is no marker and no geocoding.
        if (mapFragment != null)
            mapFragment.getMapAsync(this);
    }

    private void setTexto(int id, String texto) {
        TextView txt = (TextView) findViewById(id);
        txt.setText(texto);
        // Null and empty text both hide the row instead of leaving a blank line.
        txt.setVisibility(TextUtils.isEmpty(texto) ? View.GONE : View.VISIBLE);
    }

    /**
     * "a, b", skipping empty parts.
     */
    static String juntar(String a, String b) {
        // For example, (null, "b") gives "b" and (null, null) gives "", which lets the nested
        // calls in onMapReady build a query from partial addresses.
        if (TextUtils.isEmpty(a))
            return TextUtils.isEmpty(b) ? "" : b;
        return TextUtils.isEmpty(b) ? a : a + ", " + b;
    }

    private static Double toDouble(String valor) {
        // Empty or unparsable text becomes null, which toLatLng treats as having no coordinates.
        if (TextUtils.isEmpty(valor))
            return null;
        try {
            return Double.valueOf(valor.replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Missing or zero coordinates count as none.
     */
    private static LatLng toLatLng(Double latitude, Double longitude) {
        // Only the pair (0, 0) is rejected; a single zero, such as latitude 0 with longitude -50,
        // is kept.
        if (latitude == null || longitude == null || (latitude == 0 && longitude == 0))
            return null;
        return new LatLng(latitude, longitude);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no geocoding event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mapa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_mapa:
                // Hands the address to an external navigation app.
                NavegacaoGps.iniciarNavegacaoGps(this, mLogradouro, mBairro, mCidade, mUf, "");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only SUCCESS takes the map. A missing or outdated Play Services install shows a warning,
        // and any other result leaves the map unused.
        int googleAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        switch (googleAvailable) {
            case ConnectionResult.SERVICE_MISSING:
                new ShowWarningMessage(this, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, getString(R.string.servicos_google_play_faltando));
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                new ShowWarningMessage(this, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, getString(R.string.versao_instalada_servicos_google_play_desatualizada));
                break;
            case ConnectionResult.SUCCESS:
                map = googleMap;
                map.getUiSettings().setMyLocationButtonEnabled(false);
                // The my-location layer needs both location permissions granted; the my-location
                // button stays off either way.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    map.setMyLocationEnabled(true);

                // Known coordinates take precedence, so geocoding runs only when there are none
                // but some address text exists.
                if (mPosition != null) {
                    addMarker(mPosition);
                } else if (!TextUtils.isEmpty(mLogradouro) || !TextUtils.isEmpty(mCidade)) {
                    // No coordinates: geocode the address text (type 1); the answer comes in onEvent.
                    Intent intent = new Intent(mGlobals, LocationIntentService.class);
                    intent.putExtra("type", LocationIntentService.TIPO_ENDERECO);
                    // Nested juntar calls build a comma-separated query. For example, "Rua A, 10",
                    // "Centro", "Curitiba", "PR" and the country give "Rua A, 10, Centro,
                    // Curitiba, PR, " followed by the country, with empty parts skipped. The
                    // country comes from Globals.mLocation when set, otherwise from the brasil
                    // string.
                    intent.putExtra("address", juntar(juntar(juntar(juntar(mLogradouro, mBairro), mCidade), mUf),
                            Globals.mLocation != null ? Globals.mLocation.getPais() : getString(R.string.brasil)));
                    mGlobals.startService(intent);
                }
                break;
        }
    }

    private void addMarker(LatLng position) {
        if (map == null || position == null)
            return;
        map.addMarker(new MarkerOptions().position(position).title(mNome).snippet(mLogradouro));
        // Zoom level 16 frames the street around the marker.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
    }

    /**
     * EventBus delivers on the posting thread, so the map is touched on the UI thread.
     */
    public void onEvent(final MessageEB message) {
        runOnUiThread(new Runnable() {
            public void run() {
                // A null message or an answer without an address is ignored, so the map stays
                // without a marker.
                Address address = message != null ? message.getResultAddress() : null;
                if (address != null) {
                    mPosition = new LatLng(address.getLatitude(), address.getLongitude());
                    addMarker(mPosition);
                }
            }
        });
    }
}
