/*
 * Hosts a quick-search tab and a detailed-search tab in a ViewPager, and feeds both with the
 * logged-in user's plan cards and GPS state. When the login has a CPF, getDadosCliente builds the
 * tabs and then fetches the plans. setDadosCliente turns each plan into a card, makes the first
 * one the default and hands the card list to both fragments. A GPS LocationListener, registered
 * only while location permission is held, asks both fragments to re-check GPS on each update or
 * when GPS is disabled. The tabs must exist before any of these callbacks run, since the casts
 * rely on index 0 being the quick search and index 1 the detailed search.
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.coop.unimed.cooperado.entity.GuiaConsultaRequestEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoV3Entity;
import br.coop.unimed.cooperado.entity.PlanoBeneficiarioEntity;
import br.coop.unimed.cooperado.fragment.FragmentGuiaMedicoV3;
import br.coop.unimed.cooperado.fragment.GuiaMedicoV3DetalhadoFragment;
import br.coop.unimed.cooperado.fragment.GuiaMedicoV3RapidoFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IGetPlanosBeneficiarios;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;

import com.hold1.pagertabsindicator.PagerTabsIndicator;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GuiaMedicoV3Activity extends ProgressAppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * A RESULT_OK result for this request code switches the pager to the detailed tab.
     */
    public static final int REQEST_CODE = 123;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_REQUEST = 98;
    public static final int REQEST_CODE_ACTIVITY_GPS = 234;

    public ViewPager mViewPager;
    public GuiaMedicoEntity.Data unimed;
    public GuiaMedicoEntity.Data estado;
    public GuiaMedicoEntity.Data cidade;
    public GuiaConsultaRequestEntity mGuiaRequest;

    private LocationManager locationManager;

    private EditText mEdtFiltro;
    private PagerTabsIndicator tabLayout;
    private ConstraintLayout mClFiltro;

    private TabAdapter adapter;

    /**
     * Search text taken from the launching intent.
     */
    public String filtro;
    public int coopId = -1;

    /**
     * One-shot flag: when true, changeTabsFont clears it and jumps to the detailed tab.
     */
    public boolean detalhado;

    public List<GuiaMedicoEntity.Data> mListEstado = new ArrayList<>();
    public List<GuiaMedicoEntity.Data> mListCidade = new ArrayList<>();
    public List<GuiaMedicoEntity.Data> mListUnimed = new ArrayList<>();

    /**
     * Set to false after the first onResume, so the location permission is requested at most once
     * per activity instance.
     */
    public boolean checarPermissao = true;

    /**
     * The currently selected plan. It starts as an empty entry so that onPageSelected can read it
     * before any plan is loaded.
     */
    public PlanoBeneficiarioEntity.Data cliente;
    /**
     * Card number of the first loaded plan, passed to whichever tab is selected. It stays null
     * until plans arrive.
     */
    public String cpfCarteira;

    /**
     * Set, together with mensagemErroCPF, only when the server answers with a Result other than 1.
     * A network failure leaves both untouched.
     */
    public boolean erroCPF = false;
    public String mensagemErroCPF = "";

    /**
     * Holds one card per loaded plan, built with the plan's carteira as both id and name. clientes
     * holds the plans in the same order.
     */
    public List<GuiaMedicoEntity.Data> cartoes = new ArrayList<>();
    public List<PlanoBeneficiarioEntity.Data> clientes = new ArrayList<>();
    public PlanoBeneficiarioEntity planoBeneficiarioEntity = new PlanoBeneficiarioEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guia_medico_v3, 0);

        if (getIntent() != null && getIntent().getExtras() != null) {

            if (getIntent().hasExtra("request")) {
                filtro = ((GuiaMedicoV3Entity.RequestSimplesV3Entity) getIntent().getExtras().getSerializable("request")).filtro;
            }
            // Read after "request", so a plain "filtro" extra wins when both are present.
            if (getIntent().hasExtra("filtro")) {
                filtro = getIntent().getStringExtra("filtro");
            }
            if (getIntent().hasExtra("detalhado")) {
                detalhado = getIntent().getBooleanExtra("detalhado", false);
            }
        }

        mClFiltro = findViewById(R.id.cl_filtro);
        mEdtFiltro = findViewById(R.id.edt_filtro);
        findViewById(R.id.clear_filtro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtFiltro.setText("");
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        tabLayout = (PagerTabsIndicator) findViewById(R.id.tabLayout);

        findViewById(R.id.iv_fechar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtFiltro.setText("");
                setFiltro();
            }
        });

        cliente = new PlanoBeneficiarioEntity.Data();

        // With a non-empty CPF in the first login entry, the plans are fetched and getDadosCliente
        // builds the tabs. Otherwise only the tabs are built and no card is set.
        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0
                && Globals.mLogin.Data.get(0).cpf != null && !Globals.mLogin.Data.get(0).cpf.isEmpty()) {
            getDadosCliente(Globals.mLogin.Data.get(0).cpf);
        } else {
            criaAbas();
        }

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without either location permission, onCreate returns here. GPS updates are then
        // registered only after a grant, in onRequestPermissionsResult, and the analytics event is
        // not logged.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Per the LocationManager contract, GPS updates arrive at most every 1000 ms and only
        // after a move of at least 10 metres.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, locationListenerGPS);

        Globals.logEventAnalytics(getResources().getString(R.string.access_page),getResources().getString(R.string.page),getResources().getString(R.string.guia_medico),false,GuiaMedicoV3Activity.this);
    }


    private void criaAbas(){
        adapter = new TabAdapter(getSupportFragmentManager());

        // The order of these two calls fixes the indexes the rest of the class casts: 0 is the
        // quick search and 1 the detailed search.
        adapter.addFragment(GuiaMedicoV3RapidoFragment.newInstance(), getString(R.string.busca_rapida));
        adapter.addFragment(GuiaMedicoV3DetalhadoFragment.newInstance(), getString(R.string.busca_detalhada));
        mViewPager.setAdapter(adapter);

        tabLayout.setViewPager(mViewPager);


        // Walks the indicator's first child, then that child's first child, making each TextView
        // directly inside it bold. This depends on that exact nesting; a child that is not a
        // ViewGroup throws ClassCastException.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        ViewGroup vgTab = (ViewGroup) vg.getChildAt(0);
        int tabsCount = vgTab.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            View tabViewChild = vgTab.getChildAt(j);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(null, Typeface.BOLD);
            }
        }


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Each newly selected tab receives cpfCarteira and a card built from cliente, so a
            // card chosen through setCliente carries across tabs.
            @Override
            public void onPageSelected(int position) {

                ((FragmentGuiaMedicoV3) adapter.getItem(position)).setCpfCarteira(cpfCarteira);
                ((FragmentGuiaMedicoV3) adapter.getItem(position)).setCartao(new GuiaMedicoEntity.Data(cliente.carteira, cliente.carteira));


                changeTabsFont();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Styles the initial page. When the detalhado flag is set, this call is also what moves
        // the pager to the detailed tab on start.
        changeTabsFont();
    }

    public void setFiltro() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQEST_CODE && resultCode == RESULT_OK) {
            setCurrentPage(1);
        }
    }

    /**
     * Treats each child of the indicator's first child as one tab with index j. TextViews in the
     * tab whose index equals the current page get the bold font asset, the others get the regular
     * one, and all-caps is turned off. The fonts are loaded from assets on every call.
     */
    private void changeTabsFont() {

        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    if (j == mViewPager.getCurrentItem()) {
                        ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UnimedSans-Bold.otf"));
                    } else {
                        ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UnimedSans-Regular.otf"));
                    }
                    ((TextView) tabViewChild).setAllCaps(false);
                }
            }
        }


        // A focused TextView directly under that container is reset to the regular font.
        View focusedChild = vg.getFocusedChild();
        if (focusedChild instanceof TextView) {
            TextView txt = (TextView) focusedChild;
            txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UnimedSans-Regular.otf"));
            txt.setAllCaps(false);
        }


        // The flag is cleared before setCurrentPage because setCurrentItem fires onPageSelected,
        // which calls this method again. For example, with detalhado=true the call from criaAbas
        // moves to page 1, and the nested call sees false and only restyles.
        if (detalhado) {
            detalhado = false;
            setCurrentPage(1);
        }

    }

    /**
     * Wraps the sync service call. A Result of 1 passes the entity to the callback; any other
     * Result, or a network failure, passes null, so callers need only test the entity.
     */
    public void getPlanosBeneficiario(String cpf, final IGetPlanosBeneficiarios callback) {

        Callback<PlanoBeneficiarioEntity> teste = new Callback<PlanoBeneficiarioEntity>() {
            @Override
            public void success(PlanoBeneficiarioEntity planoBeneficiarioEntity, Response response) {
                if (planoBeneficiarioEntity.Result == 1) {
                    callback.onGetPlanosBeneficiarios(planoBeneficiarioEntity, planoBeneficiarioEntity.Message);
                } else {

                    // For example, an empty Message stores the cpf-not-found string in
                    // mensagemErroCPF, while the callback still receives the raw, empty Message.
                    if (planoBeneficiarioEntity.Message != null && planoBeneficiarioEntity.Message.length() > 0)
                        mensagemErroCPF = planoBeneficiarioEntity.Message;
                    else
                        mensagemErroCPF = getResources().getString(R.string.cartao_cpf_nao_encontrado);


                    erroCPF = true;

                    callback.onGetPlanosBeneficiarios(null, planoBeneficiarioEntity.Message);

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // erroCPF is not changed here, so a connection error is reported only through the
                // callback message.
                callback.onGetPlanosBeneficiarios(null, error.getMessage());
            }
        };

        mGlobals.mSyncService.getPlanosBeneficiario(cpf, teste);

    }

    public void setCurrentPage(int page) {
        mViewPager.setCurrentItem(page);
    }

    private void getDadosCliente(String cpf) {
        // The tabs are built before the request, so adapter is set when the response arrives.
        criaAbas();
        showProgressWheel();
        getPlanosBeneficiario(cpf, new IGetPlanosBeneficiarios() {
            @Override
            public void onGetPlanosBeneficiarios(PlanoBeneficiarioEntity entity, String mensagem) {

                // Hidden on both outcomes, because this callback runs for success and failure
                // alike.
                hideProgressWheel();

                if (entity != null) {
                    setDadosCliente(entity);
                }else{

                    // On failure both tabs are told there is no card.
                    if(adapter != null){
                        ((GuiaMedicoV3RapidoFragment)adapter.mFragmentList.get(0)).setCartao(null);
                        ((GuiaMedicoV3DetalhadoFragment)adapter.mFragmentList.get(1)).setCartao(null);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the fine-location permission is requested here. A grant is handled in
        // onRequestPermissionsResult.
        if (checarPermissao) {
            if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
            }

            checarPermissao = false;
        }
    }

    /**
     * Both tabs re-check GPS on every location update.
     */
    LocationListener locationListenerGPS = new LocationListener() {
        public void onLocationChanged(Location location) {
            if (adapter != null) {
                ((GuiaMedicoV3RapidoFragment) adapter.mFragmentList.get(0)).verificaGps();
                ((GuiaMedicoV3DetalhadoFragment) adapter.mFragmentList.get(1)).verificaGps();
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        // Only the GPS provider counts. Clearing the shared Globals.mLocation makes the tabs'
        // re-check see no position.
        public void onProviderDisabled(String provider) {
            if(LocationManager.GPS_PROVIDER.equals(provider)){
                Globals.mLocation = null;

                if (adapter != null) {
                    ((GuiaMedicoV3RapidoFragment) adapter.mFragmentList.get(0)).verificaGps();
                    ((GuiaMedicoV3DetalhadoFragment) adapter.mFragmentList.get(1)).verificaGps();
                }
            }

        }
    };


    @Override
    protected void onDestroy() {
        // Unregisters the listener so updates stop reaching the fragments of a destroyed activity.
        // The call is made even when no updates were registered.
        locationManager.removeUpdates(locationListenerGPS);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST) {

            // The permission is checked again directly rather than read from grantResults, so the
            // branch runs only if fine location is now held.
            if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                mGlobals.loadLocation();
                // adapter is set by this point because both onCreate branches build the tabs
                // first. Only the quick-search tab is asked to re-check GPS.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, locationListenerGPS);
                ((GuiaMedicoV3RapidoFragment)adapter.getItem(0)).verificaGps();
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called once the plans are loaded. For example, plans with cards A and B give cartoes [A, B],
     * make A the current cliente and cpfCarteira, and write A into the first login entry. clientes
     * and cartoes are appended to, not replaced.
     */
    public void setDadosCliente(PlanoBeneficiarioEntity planoBeneficiarioEntity) {
        this.planoBeneficiarioEntity = planoBeneficiarioEntity;

        clientes.addAll(planoBeneficiarioEntity.Data);

        for (int i = 0; i < this.planoBeneficiarioEntity.Data.size(); i++) {
            PlanoBeneficiarioEntity.Data dados = this.planoBeneficiarioEntity.Data.get(i);
            GuiaMedicoEntity.Data data = new GuiaMedicoEntity.Data(dados.carteira,dados.carteira);
            cartoes.add(data);

            if(i == 0) {
                cliente = dados;
                cpfCarteira = dados.carteira;
                // Writes into the shared login data. Globals.mLogin.Data is non-empty here because
                // getDadosCliente runs only after that was checked.
                Globals.mLogin.Data.get(0).carteira = dados.carteira;

                if(adapter != null){
                    ((GuiaMedicoV3RapidoFragment) adapter.mFragmentList.get(0)).setCartao(new GuiaMedicoEntity.Data(dados.carteira,dados.carteira));
                    ((GuiaMedicoV3DetalhadoFragment) adapter.mFragmentList.get(1)).setCartao(new GuiaMedicoEntity.Data(dados.carteira,dados.carteira));
                }

            }
        }

        // The full card list goes to both tabs. When Data is empty, they receive the lists without
        // new cards.
        if(adapter != null) {
            ((GuiaMedicoV3RapidoFragment)adapter.mFragmentList.get(0)).setCartoes(cartoes);
            ((GuiaMedicoV3DetalhadoFragment) adapter.mFragmentList.get(1)).setCartoes(cartoes);
        }
    }

    /**
     * Finds the plan whose carteira equals the card's id, ignoring case. With several matches the
     * last one wins, and with none cliente stays as it was. Cards in cartoes use the carteira as
     * id, so each of them finds its plan.
     */
    public void setCliente(GuiaMedicoEntity.Data cartao){
        for (PlanoBeneficiarioEntity.Data dados: clientes) {
            if(dados.carteira.equalsIgnoreCase(cartao.id)){
                cliente = dados;
            }
        }
    }

    /**
     * Pager adapter over a fixed list of fragment instances built in criaAbas. getItem returns the
     * stored instance instead of creating one, and the titles sit in a parallel list at the same
     * index. The outer class reads mFragmentList directly to reach the two fragments.
     */
    public class TabAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
