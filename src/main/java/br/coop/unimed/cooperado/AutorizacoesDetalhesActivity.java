/*
 * Shows the details of one authorization passed in the intent extra "Autorizacao": header text
 * views are filled from that object, and a two-page pager below shows its procedures and its
 * history in fragments built from the same object. The login check runs first; if it fails the
 * user is signed out before any view is set up. onResume refills the header from the same object
 * each time. Whenever a page is selected, changeTabsFont restyles the tab titles so that only the
 * tab of the current page is bold.
 */
package br.coop.unimed.cooperado;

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

import br.coop.unimed.cooperado.entity.AutorizacaoEntity;
import br.coop.unimed.cooperado.fragment.AutorizacaoHistoricosFragment;
import br.coop.unimed.cooperado.fragment.AutorizacaoProcedimentosFragment;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.layout.CustomViewPager;
import br.coop.unimed.cooperado.layout.ViewPagerAdapter;

import com.hold1.pagertabsindicator.PagerTabsIndicator;

public class AutorizacoesDetalhesActivity extends ProgressAppCompatActivity
		implements ViewPager.OnPageChangeListener {

	private PagerTabsIndicator mTabs;
	private CustomViewPager mViewPager;
	private AutorizacoesVirtualPagerAdapter mPagerAdapter;
	private AutorizacaoEntity.Data autorizacao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autorizacao_detalhes, 1016);

		// Returning here leaves autorizacao null, so the loadAutorizacaoDetalhes call from
		// onResume writes nothing.
		if (!mGlobals.validaLogin()) {
			NavigationDrawerFragment.onClickSair(mGlobals, this);
			return;
		}

		// If the extra is absent this is null: the header stays blank and both fragments receive
		// null.
		autorizacao = (AutorizacaoEntity.Data)getIntent().getSerializableExtra("Autorizacao");
		loadAutorizacaoDetalhes();

		mViewPager = (CustomViewPager) findViewById(R.id.view_pager_autorizacao);
		mTabs = (PagerTabsIndicator) findViewById(R.id.tabs);

		mPagerAdapter = new AutorizacoesVirtualPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		// With only two pages, a limit of 1 keeps both fragments alive whichever page is showing.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.addOnPageChangeListener(this);
		mTabs.setViewPager(mViewPager);
		// Because getItemPosition returns POSITION_NONE, this notify makes the pager drop any
		// fragment it holds and rebuild each page from getItem.
		mPagerAdapter.notifyDataSetChanged();

		// This first call styles the tabs before any page is selected, so tab 0 starts bold.
		changeTabsFont();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAutorizacaoDetalhes();
	}

	/**
	 * Only text views are written here, so it can safely run again on each resume; nothing is
	 * added twice.
	 */
	private void loadAutorizacaoDetalhes() {
        if (autorizacao != null) {
			TextView guia = (TextView) findViewById(R.id.autorizacao_detalhes_guia);
            TextView data = (TextView) findViewById(R.id.autorizacao_detalhes_data_solicitacao);
            TextView senha = (TextView) findViewById(R.id.autorizacao_detalhes_senha);
            TextView validadeSenha = (TextView) findViewById(R.id.autorizacao_detalhes_validade_senha);

            ((TextView) findViewById(R.id.autorizacao_detalhes_situacao)).setText(autorizacao.status);
			((TextView) findViewById(R.id.autorizacao_detalhes_tipo)).setText(autorizacao.tipo);
			((TextView) findViewById(R.id.autorizacao_detalhes_medico)).setText(autorizacao.medico);
            guia.setText(autorizacao.guia);
            data.setText(autorizacao.dtSolicitacao);
            senha.setText(String.valueOf(autorizacao.senha));
            validadeSenha.setText(autorizacao.dtValidadeSenha);
        }
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_chat, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_chat) {
			NavigationDrawerFragment.onClickNavigation(1013, mGlobals, this,"", null, 1, -1, 0);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public class AutorizacoesVirtualPagerAdapter extends ViewPagerAdapter {

		public AutorizacoesVirtualPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 gets the history page, which with getCount of 2 means only
			// position 1.
			if (position == 0) {
				return AutorizacaoProcedimentosFragment.newInstance(autorizacao);
			} else {
				return AutorizacaoHistoricosFragment.newInstance(autorizacao);
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (position == 0) {
				return getString(R.string.procedimentos);
			} else {
				return getString(R.string.historico);
			}
		}

		@Override
		public int getCount() {
			return 2;
		}

		/**
		 * Returning POSITION_NONE marks every existing page as changed, so notifyDataSetChanged
		 * always recreates the fragments rather than reusing them.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		changeTabsFont();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	// Selected tab uses the bold font, the others the regular one
	private void changeTabsFont() {

		// Treats the indicator's first child as the tab strip, with one ViewGroup per tab in page
		// order; index j is then compared with the pager's current item.
		ViewGroup vg = (ViewGroup) mTabs.getChildAt(0);
		int tabsCount = vg.getChildCount();
		for (int j = 0; j < tabsCount; j++) {
			ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);

			int tabChildsCount = vgTab.getChildCount();
			for (int i = 0; i < tabChildsCount; i++) {
				View tabViewChild = vgTab.getChildAt(i);
				if (tabViewChild instanceof TextView) {
					// Typeface.createFromAsset is called once per text view on every page change,
					// so each tab gets a freshly loaded typeface.
					if (j == mViewPager.getCurrentItem())
						((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UnimedSans-Bold.otf"));
					else {
						((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UnimedSans-Regular.otf"));
					}
					((TextView) tabViewChild).setAllCaps(false);
				}
			}
		}
		// Runs after the loop, so if the strip's focused child is itself a TextView it ends up
		// with the regular font even if the loop made it bold.
		View focusView = vg.getFocusedChild();
		if (focusView != null && focusView instanceof TextView) {
			TextView textViewFocus = (TextView) focusView;
			textViewFocus.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UnimedSans-Regular.otf"));
			textViewFocus.setAllCaps(false);
		}
	}

}
