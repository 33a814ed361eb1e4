/*
 * Shows the comments and likes of one news item, received as the serializable extra "Noticia", on
 * two ViewPager pages under a tab strip. onCreate first checks the login. A user who fails the
 * check goes to LoginActivity. Otherwise onCreate connects the pager adapter, the tab indicator
 * and this activity as page listener. The inner adapter builds each page's fragment from the same
 * news object and labels each tab with a count taken from that object's lists. Each page selection
 * reapplies the tab fonts so that only the current tab is bold.
 */
package br.coop.unimed.cooperado;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.coop.unimed.cooperado.entity.NoticiaEntity;
import br.coop.unimed.cooperado.fragment.ComentariosFragment;
import br.coop.unimed.cooperado.fragment.CurtidasFragment;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.layout.ViewPagerAdapter;

import com.hold1.pagertabsindicator.PagerTabsIndicator;

import java.util.List;

public class ComentariosCurtidasActivity extends ProgressAppCompatActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private PagerTabsIndicator mTabs;
    private ComentariosCurtidasPagerAdapter mPagerAdapter;
    private NoticiaEntity.Data mNoticia;

    /**
     * Page positions. getItem and getPageTitle both switch on these, and getCount returns 2, so
     * all three must agree.
     */
    private static final int VIEW_PAGER_COMENTARIOS = 0;
    private static final int VIEW_PAGER_CURTIDAS = 1;

    public boolean mNovoRegistro;

    public ComentariosCurtidasActivity(){}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comentarios_curtidas, getString(R.string.comentar_curtir));

        // This is read before the login check. Both fragments and both tab titles are built from
        // this one object.
        mNoticia = (NoticiaEntity.Data) this.getIntent().getSerializableExtra("Noticia");

        // onCreate returns after finish(), so the pager setup below does not run.
        if(!mGlobals.validaLogin()){

            Intent it = new Intent(this, LoginActivity.class);

            // CLEAR_TASK together with NEW_TASK removes the task's existing activities, so
            // pressing back from the login screen does not return here.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(it);
            finish();
            return;

        }


        //Configurando tabhost
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabs = (PagerTabsIndicator) findViewById(R.id.tabs);

        mPagerAdapter = new ComentariosCurtidasPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mPagerAdapter);
        // With only two pages, this keeps both fragments alive while either page is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);
        // This must run before changeTabsFont, because that method walks the tab views that the
        // indicator builds from the pager.
        mTabs.setViewPager(mViewPager);

        changeTabsFont();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu resource, so this activity adds no menu items of
        // its own.
        return true;
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }


    @Override
    public void onPageSelected(int arg0) {
        // The bold face marks the current page, so every selection restyles all tabs against the
        // new current item.
        changeTabsFont();
    }

    public class ComentariosCurtidasPagerAdapter extends ViewPagerAdapter {


        public ComentariosCurtidasPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case VIEW_PAGER_COMENTARIOS:
                    return ComentariosFragment.newInstance(mNoticia);
                case VIEW_PAGER_CURTIDAS:
                    return CurtidasFragment.newInstance(mNoticia);

                default:
                    return null;
            }

        }


        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case VIEW_PAGER_COMENTARIOS:
                    // The localized label is followed by the list size. For example, three
                    // comments give the label plus " (3)", while a null or empty list gives the
                    // bare label.
                    return getString(R.string.comentarios) + getComentarios(mNoticia.comentarios);
                case VIEW_PAGER_CURTIDAS:
                    return getString(R.string.curtidas) + getCurtidas(mNoticia.curtidas);

                default:
                    return "";
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * A null list and an empty list are treated alike and add no suffix. The same holds in
     * getComentarios below.
     */
    private String getCurtidas(List<NoticiaEntity.Data.Curtidas> listCurtidas){
        if (listCurtidas != null && listCurtidas.size() > 0)
            return " ("+ listCurtidas.size()+")";
        else
            return "";
    }

    private String getComentarios(List<NoticiaEntity.Data.Comentarios> listComentarios){
        if (listComentarios != null && listComentarios.size() > 0)
            return " ("+ listComentarios.size()+")";
        else
            return "";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);

    }

    /**
     * This assumes the indicator's first child is a ViewGroup with one child ViewGroup per tab, in
     * page order. The outer index j is compared with the pager's current item to choose the face.
     * A new Typeface is loaded from assets for every TextView on every call.
     */
    private void changeTabsFont() {

        ViewGroup vg = (ViewGroup) mTabs.getChildAt(0);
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


                    ((TextView)tabViewChild).setAllCaps(false);
                }
            }
        }

        // After the loop, if the tab row's focused child is itself a TextView, it gets the regular
        // face and all caps off.
        View childEffet = vg.getFocusedChild();
        if (childEffet instanceof TextView) {
            TextView teste = (TextView) childEffet;
            teste.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UnimedSans-Regular.otf"));
            teste.setAllCaps(false);
        }
    }
}
