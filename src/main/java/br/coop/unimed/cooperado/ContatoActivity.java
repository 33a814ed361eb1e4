/*
 * Lists contact groups in an expandable list with the nearest group first, above a main phone
 * number that can be tapped to dial. onResume asks once for fine location and then calls
 * loadContato. loadContato fetches the contacts from the sync service and shows either the list or
 * the server's message. Before display it sorts the groups through ordenaListContatos, which uses
 * getDistance and the location held in Globals.mLocation. If location permission is granted later,
 * onRequestPermissionsResult starts a location load and reloads the list one second later so
 * distances can be filled in. The adapter calls back into onClickMapa and onClickPhone for each
 * contact's map and call actions.
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.coop.unimed.cooperado.adapter.ContatoExpanableAdapter;
import br.coop.unimed.cooperado.adapter.IContatoAdapterCaller;
import br.coop.unimed.cooperado.entity.ContatoEntity;
import br.coop.unimed.cooperado.entity.MapaEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.Phone;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.TitleCustom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContatoActivity extends ProgressAppCompatActivity implements IContatoAdapterCaller {

    private ExpandableListView mListView;
    private ContatoExpanableAdapter mAdapter;
    private TextView mInformacao;
    private TextView mTelefone;
    /**
     * This flag lives only in this instance and is not saved to the Bundle, so a recreated
     * activity starts with false and may ask again.
     */
    private boolean mLocationRequested;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same code 1012 is used for the title lookup below, so the two calls should change
        // together.
        setContentView(R.layout.activity_contato, 1012);

        TitleCustom title = (TitleCustom) findViewById(R.id.titleCustom);
        title.setTitle(Globals.getDescricaoServico(mGlobals, 1012));

        mTelefone = (TextView) findViewById(R.id.telefone_contato);
        mInformacao = (TextView) findViewById(R.id.informacao);

        // The adapter starts empty, so getGroupCount is 0 until the first successful load.
        // loadContato relies on this to show the progress indicator only the first time.
        mAdapter = new ContatoExpanableAdapter(this, new ArrayList<ContatoEntity.Data>(), this);
        mListView = (ExpandableListView) findViewById(R.id.list_contato);
        mListView.setAdapter(mAdapter);

        LinearLayout containerTelefone = (LinearLayout) findViewById(R.id.container_telefone);
        containerTelefone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If dialing fails, the handler checks the phone permission for this SDK level:
                // READ_PHONE_NUMBERS from API 30 onward, READ_PHONE_STATE before that. If the
                // permission is missing, it requests it with code 0, which
                // onRequestPermissionsResult does not handle. If the permission is already held,
                // it shows the failure warning.
                if (!Phone.openPhone(ContatoActivity.this, Phone.format(mTelefone.getText().toString()))) {
                    String permission;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        permission = Manifest.permission.READ_PHONE_NUMBERS;
                    } else {
                        permission = Manifest.permission.READ_PHONE_STATE;
                    }
                    if (!Globals.checkPermission(ContatoActivity.this, permission)) {
                        Globals.requestPermissions(ContatoActivity.this, new String[]{permission}, 0);
                    } else {
                        new ShowWarningMessage(ContatoActivity.this, getString(R.string.falhar_ao_realizar_ligacao));
                    }
                }
            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.access_page),
                getResources().getString(R.string.page),
                getResources().getString(R.string.contato), false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on resume and requested at most once. Code 99 is answered in
        // onRequestPermissionsResult, which reloads once location is known.
        if (!mLocationRequested && !Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            mLocationRequested = true;
            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
        }

        // This runs on every resume, so returning to the screen refreshes the list.
        loadContato();
    }

    private void loadContato(){
        // Later refreshes update the list in place without a progress indicator.
        if (mAdapter != null && mAdapter.getGroupCount() == 0) {
            showProgress();
        }

        mGlobals.mSyncService.contatos(Globals.hashLogin, "", new Callback<ContatoEntity>() {


            @Override
            public void success(ContatoEntity contatoEntity, Response response) {

                // If the entity is null, only the progress indicator is hidden and the views keep
                // their previous state.
                if (contatoEntity != null) {
                    // A Result of 1 means success. Any other value shows Message in place of the
                    // list.
                    if (contatoEntity.Result != 1) {
                        mInformacao.setText(contatoEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        if (contatoEntity.Data != null) {
                            // On success, the Message field carries the main phone number. The
                            // container click reads it back from mTelefone to dial.
                            mTelefone.setText(contatoEntity.Message);
                            mAdapter.setData(ordenaListContatos(contatoEntity.Data));
                            // Every group is expanded after each load, so all contacts are visible
                            // without tapping.
                            for ( int i = 0; i < mAdapter.getGroupCount(); i++){
                                mListView.expandGroup(i);
                            }
                            mListView.setVisibility(View.VISIBLE);
                            mInformacao.setVisibility(View.GONE);
                        } else {
                            mInformacao.setText(contatoEntity.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                }

                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                mGlobals.showMessageService(ContatoActivity.this, error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public Context getContext() {
        return mGlobals;
    }

    @Override
    public void onClickMapa(ContatoEntity.Data.CONTATOS data, String cidade) {
        // The map entry uses the sector as title, the contact's address, an empty field, the given
        // city, a fixed state "RS" and a place icon.
        MapaEntity mapaEntity = new MapaEntity(data.SETOR, data.ENDERECO, "", cidade, "RS", R.drawable.ic_maps_place);

        Intent it = new Intent(ContatoActivity.this, MapaActivity.class);
        it.putExtra("extra_mapa", mapaEntity);
        startActivity(it);
    }

    @Override
    public void onClickPhone(ContatoEntity.Data.CONTATOS data) {
        Globals.logEventAnalytics(getResources().getString(R.string.action_sucess),
                getResources().getString(R.string.action),
                getResources().getString(R.string.contato_ligou_para_contato), false, this);

        // Same fallback as the main phone container: request the permission if it is missing,
        // otherwise warn.
        if (!Phone.openPhone(this, Phone.format(data.TELEFONES))) {
            String permission;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                permission = Manifest.permission.READ_PHONE_NUMBERS;
            } else {
                permission = Manifest.permission.READ_PHONE_STATE;
            }
            if (!Globals.checkPermission(this, permission)) {
                Globals.requestPermissions(this, new String[]{permission}, 0);
            } else {
                new ShowWarningMessage(this, getString(R.string.falhar_ao_realizar_ligacao));
            }
        }
    }

    /**
     * Ordena a listagem pela menor distância entre o usuário e os contatos de cada item
     */
    public List<ContatoEntity.Data> ordenaListContatos(List<ContatoEntity.Data> datas){
        // Each group's distance is the minimum over its contacts. For example, contacts at 12 km,
        // without coordinates (-1) and at 5 km give 5. Without a known location every contact
        // gives -1, so every group stays at 99999. The set call writes the same object back into
        // its slot.
        for (int i = 0 ; i < datas.size(); i++){
            ContatoEntity.Data data = datas.get(i);
            if (data != null){
                // A group with no contacts keeps 99999 km and sorts last. A contact without
                // coordinates gives -1 and is ignored when picking the group's minimum.
                int menorDist = 99999;

                for(ContatoEntity.Data.CONTATOS con : data.CONTATOS){

                    int distancia = getDistance(con.latitude, con.longitude);

                    if(distancia >= 0 && menorDist > distancia)
                        menorDist = distancia;
                }

                data.distancia = menorDist;

                datas.set(i,data);
            }
        }

        // Ascending by distance. Collections.sort is stable, so ties keep their server order, and
        // the list is sorted in place and returned.
        Collections.sort(datas, new Comparator<ContatoEntity.Data>() {
            @Override
            public int compare(ContatoEntity.Data data, ContatoEntity.Data data2) {
                if (data.distancia > data2.distancia)
                    return 1;
                else if (data.distancia < data2.distancia)
                    return -1;
                else
                    return 0;
            }
        });

        return datas;
    }


    /**
     * Retorna a distancia que o usuário se encontra do ponto enviado
     */
    public static int getDistance(String latitude, String longitude) {
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && Globals.mLocation != null) {
            // Only the text before the first comma is parsed. A value without a comma is parsed
            // whole. Double.parseDouble throws NumberFormatException on text it cannot read.
            String lat = latitude.substring(0, latitude.contains(",") ? latitude.indexOf(",") : latitude.length());
            String lon = longitude.substring(0, longitude.contains(",") ? longitude.indexOf(",") : longitude.length());

            double lati = Double.parseDouble(lat);
            double longit = Double.parseDouble(lon);

            Location pointA = Globals.mLocation.getLocationAtual();

            if (pointA != null) {
                // distanceTo returns meters. The int cast truncates, so 1,999 m gives 1 and
                // anything under 1 km gives 0.
                Location pointB = new Location("point B");
                pointB.setLatitude(lati);
                pointB.setLongitude(longit);

                //Dividido por 1000 para trabalhar com km
                return (int) (pointA.distanceTo(pointB) / 1000);
            }
        }

        // Returned when a coordinate is empty, Globals.mLocation is null, or there is no current
        // position.
        return -1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the location request is handled here. Code 0 from the call fallbacks is ignored.
        if (requestCode == 99) {
            if (Globals.checkPermission(ContatoActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // If no position is known when the delayed reload runs, distances stay -1 and the
                // order is unchanged until the next load.
                mGlobals.loadLocation();

                //Aguarda 1 segundo pela atualização da localização antes de recarregar
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadContato();
                    }
                }, 1000);
            }
        }
    }
}
