/*
 * Hosts the home screen, a two-page pager holding the main fragment and the menu fragment, and
 * handles push notifications, the LGPD term and login results. On creation, when no valid login
 * exists, it starts a login with the stored matricula, password and default cooperative. That
 * result arrives later as a LoginEB event, and a failure signs the user out. While the activity is
 * resumed, a timer polls PushHelper every second and shows or acts on queued pushes on the UI
 * thread. A push carried in the launch intent navigates directly through pushAction.
 */
package br.coop.unimed.cooperado;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.coop.unimed.cooperado.dialog.PesquisaSatisfacaoDialog;
import br.coop.unimed.cooperado.dialog.TermoDialog;
import br.coop.unimed.cooperado.dialog.TermoWebViewDialog;
import br.coop.unimed.cooperado.domain.LoginEB;
import br.coop.unimed.cooperado.entity.CooperativaEntity;
import br.coop.unimed.cooperado.entity.NotificacoesEntity;
import br.coop.unimed.cooperado.entity.PostOkEntity;
import br.coop.unimed.cooperado.entity.PushDataEntity;
import br.coop.unimed.cooperado.entity.PushEntity;
import br.coop.unimed.cooperado.fragment.MainFragment;
import br.coop.unimed.cooperado.fragment.MenuFragment;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.fragment.TutorialDialogFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowQuestionYesNoCaller;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.PushHelper;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.ViewPagerAdapter;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 
 * Classe que implementa a activity principal 
 * 
 */
public class MainActivity extends ProgressAppCompatActivity implements IShowQuestionYesNoCaller, ViewPager.OnPageChangeListener {

	/**
	 * Request code used for push navigation and for push questions answered in onShowQuestionYes.
	 */
	public static final int TAG_PUSH = 1;
	/* Pager */
	public static final int VIEW_PAGER_MAIN = 0;
	public static final int VIEW_PAGER_MENU = 1;
	private Globals mGlobals;

	private MainPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	private Timer mTimerPush;
	/**
	 * Holds a push taken from PushHelper that has not yet been handed to the UI thread; if it is
	 * non-null on entry to checkPushNotifications, the push counts as already pending.
	 */
	private PushEntity mPush;

	/**
	 * Guards against overlapping runs of checkPushNotifications; it is set on the timer thread and
	 * cleared once a push is taken or none is found.
	 */
	private boolean mCheckingPush;
	/**
	 * Static fields shared by the callbacks in onClickTermo, which dismiss the dialogs and set
	 * these fields back to null.
	 */
	static TermoDialog termoDialog;
	static TermoWebViewDialog termoWebViewDialog;
	/**
	 * Last page reported by onPageSelected; it starts at VIEW_PAGER_MAIN.
	 */
	private int pageSelected = 0;

/**
 *
 * Método de inicialização da activity
 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// registra para receber eventos do EventBus
		EventBus.getDefault().register(this);
		
		mGlobals = (Globals)getApplicationContext();
		
		// verifica a cooperativa default setada pelo usuário e tenta se logar com a mesma
		CooperativaEntity.Data cooperativaDefault = mGlobals.getCooperativaDefault();
		// A login is started only when validaLogin fails and the matricula, the password and the
		// default cooperative are all present.
		if( !mGlobals.validaLogin() ) {
			if( !TextUtils.isEmpty( Globals.currentMatricula ) && !TextUtils.isEmpty( Globals.currentSenha ) && cooperativaDefault != null ) {
				mGlobals.startLogin( this, cooperativaDefault.coopId, Globals.currentMatricula, Globals.currentSenha );
			}
		}

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

		mViewPager.setAdapter(mPagerAdapter);
		// With only two pages, a limit of 2 keeps the page that is off screen alive instead of
		// destroying it.
		mViewPager.setOffscreenPageLimit(2);
		
		mViewPager.addOnPageChangeListener(this);
		
		/* Verifica se foi feito intent de uma push */
		Intent intent = getIntent();
		if (intent.hasExtra("push")) {
			try {
				PushEntity push = (PushEntity) intent.getSerializableExtra("push");
				// Removing the extra means later reads of this intent no longer find the push.
				intent.removeExtra("push");
				
				if (push != null && push.tag != null){
					PushHelper.RemovePush(push.notificationId);
					// The push tag is parsed as JSON; a malformed tag throws, and the catch below
					// only prints the error.
					pushAction(new PushDataEntity(new JSONObject(push.tag)));						
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// registra novamente ao voltar a ficar visivel
	@Override
	protected void onStart() {
	    super.onStart();
	    // onCreate has already registered before the first onStart, so this check avoids a second
	    // registration; later starts re-register after onStop.
	    if (!EventBus.getDefault().isRegistered(this)) {
	        EventBus.getDefault().register(this);
	    }
	}

	// desregistra para não receber eventos do EventBus
	@Override
	protected void onStop() {
	    super.onStop();
	    EventBus.getDefault().unregister(this);
	}

    @Override
    protected void onPause()
    {
        super.onPause();

        // desabilita a escuta de push e cancela a verificacao periodica
        Globals.IsListeningGcm = false;

        // Cancelling and clearing the timer stops the push polling while the activity is paused.
        if (mTimerPush != null)
        {
            mTimerPush.cancel();
            mTimerPush = null;

        }
    }

	@Override
	protected void onResume()
	{
		super.onResume();

        if( Globals.exibePesquisa != null && Globals.exibePesquisa.Data != null && Globals.exibePesquisa.Data.secoes != null )   {
            // The survey dialog is shown on each resume while Globals.exibePesquisa holds
            // sections.
            PesquisaSatisfacaoDialog.newInstance( Globals.exibePesquisa ).show( getSupportFragmentManager(), "PesquisaSatisfacao" );
        }

        // habilita a escuta de push e agenda a verificacao periodica
        Globals.IsListeningGcm = true;

        // Any earlier timer is cancelled first, so only one polling task runs.
        if (mTimerPush != null)
        {
			mTimerPush.cancel();
        }
        mTimerPush = new Timer();
        // The first check runs after 2000 ms and then every 1000 ms at a fixed rate, on the
        // Timer's background thread.
        mTimerPush.scheduleAtFixedRate(new TimerTask() {
			 
            @Override
            public void run() {
                checkPushNotifications();
            }
        },2000, 1000);

	}
	
	/**
	 * Runs on the timer thread and does nothing while logged out or while another run holds
	 * mCheckingPush. It takes the next push only when none is held. A fresh push plays the default
	 * notification sound, then shows as a warning message that also refreshes the main fragment's
	 * notifications. A push already held on entry goes straight to pushAction. The held push and
	 * the PushHelper queue are cleared before the work is posted to the UI thread.
	 */
	protected void  checkPushNotifications() {

		if (!Globals.loggedIn) return;

		if (mCheckingPush) return;
		mCheckingPush = true;
		try {
			
			// true quando a push ja estava pendente antes desta verificacao
			boolean alreadyPending = true;
			if (mPush == null) 	{
				alreadyPending = false;
				mPush = PushHelper.NextPush();
				
				if(mPush != null)
				{
					Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				    Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), uri);
				    ringtone.play();
				}
			}

			if (mPush != null) {
				// An empty tag yields a PushDataEntity built from null.
				final PushDataEntity pushData = new  PushDataEntity(TextUtils.isEmpty(mPush.tag) ? null : new JSONObject(mPush.tag)); 
				final PushEntity push = mPush;
				final boolean pending = alreadyPending; 
				mPush = null;
				PushHelper.ClearPushs();
				// The guard is cleared here, before the UI work runs, so the next timer tick can
				// check again.
				mCheckingPush = false;
				
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (pending) pushAction(pushData);
						else {

							// The titled form of the warning is used only when the push has a
							// non-empty title.
							if(push.title != null && !push.title.isEmpty())
								new ShowWarningMessage(MainActivity.this, push.title, push.message);
							else 
								new ShowWarningMessage(MainActivity.this, push.message);
							
							// atualiza as notificacoes
							((MainFragment)mPagerAdapter.getRegisteredFragment(VIEW_PAGER_MAIN)).checkNotificacoes();
						}
					}
				});
			}
			else {
				mCheckingPush = false;
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Navigates as if the drawer item with pushData.id had been chosen. A navId above 0 builds a
	 * Navegacao entry and passes the "Navegacao" label; otherwise an empty label and no navigation
	 * object are passed. A null pushData does nothing.
	 */
	private void pushAction(PushDataEntity pushData)
	{
		if (pushData != null) {
			
			if (pushData.navId > 0) {
				NotificacoesEntity.Data.Navegacao navegacao = new NotificacoesEntity.Data.Navegacao(pushData.id,
						pushData.name, pushData.navId);
				NavigationDrawerFragment.onClickNavigation(pushData.id, mGlobals, this, "Navegacao", navegacao, TAG_PUSH, -1, 0);
			}
			else {
				NavigationDrawerFragment.onClickNavigation(pushData.id, mGlobals, this, "", null, TAG_PUSH, -1, 0);
			}
		}
	}
	
	@Override
	public void onShowQuestionYes(int requestCode, Object data) {
		// Answers to push questions that carry data navigate; the login question (TAG_LOGIN) is
		// the base class's.
		if (requestCode == TAG_PUSH && data != null) {
			pushAction((PushDataEntity)data);
		} else if (requestCode == TAG_LOGIN) {
			super.onShowQuestionYes(requestCode, data);
		}
	}

	@Override
	public void onShowQuestionNo(int requestCode, Object data) {
	}	

	public void openTutorial() {
        TutorialDialogFragment fg = TutorialDialogFragment.newInstance();
        fg.show(getSupportFragmentManager(), "tutorialFragmento");
	}

	/**
	 * A fixed two-page adapter; any position other than the two pager constants yields a null
	 * fragment and an empty title.
	 */
	public class MainPagerAdapter extends ViewPagerAdapter {

		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position)
			{
			case VIEW_PAGER_MAIN:
				return MainFragment.newInstance();

			case VIEW_PAGER_MENU:
				return MenuFragment.newInstance();
			}
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position)
			{
			case VIEW_PAGER_MAIN:
				return getString(R.string.app_name);

			case VIEW_PAGER_MENU:
				return getString(R.string.mais_opcoes);
			}
			return "";
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int page) {
		pageSelected = page;		
	}

	@Override
	public void onBackPressed() {
		
		// Back on the menu page scrolls to the main page instead of leaving the activity.
		if( mViewPager.getCurrentItem() == VIEW_PAGER_MENU ) {
			mViewPager.setCurrentItem( VIEW_PAGER_MAIN, true );
		} else {
			super.onBackPressed();
		}
		
	}
	
	public void setPage( int page ) {
		mViewPager.setCurrentItem( page, true );
	}
	
	/**
	 * Accepting in the term dialog sends the acceptance for the login's idTermoLGPD and closes the
	 * dialog when the reply arrives, whatever its Result. Viewing the policy opens a web view
	 * dialog whose accept closes both dialogs at once and sends the same acceptance without
	 * waiting for the reply. Both paths need Globals.mLogin to have a first Data entry.
	 */
	public void onClickTermo() {

		termoDialog = TermoDialog.newInstance();
		termoDialog.setCaller(new TermoDialog.iResponse() {

			@Override
			public void vamosLa() {

                mGlobals.mSyncService.getAceitarTermoLGPD( String.valueOf( Globals.mLogin.Data.get( 0 ).dashboard.idTermoLGPD ), new Callback<PostOkEntity>() {

                    @Override
                    public void success( PostOkEntity postOk, Response response ) {
                        hideProgressWheel();
                        if( postOk.Result == 1 ) {
                            termoDialog.dismiss();
                            termoDialog = null;

                        } else {
                            termoDialog.dismiss();
                            termoDialog = null;
                        }
                    }

                    @Override
                    public void failure( RetrofitError error ) {
                        hideProgressWheel();
                        // On failure the term dialog is left open and only the error is shown.
                        mGlobals.showMessageService( MainActivity.this, error );
                    }
                });
			}

			@Override
			public void verPolitica() {

				termoWebViewDialog = TermoWebViewDialog.newInstance(String.valueOf(Globals.mLogin.Data.get(0).dashboard.idTermoLGPD), null);
				termoWebViewDialog.setCaller(new TermoWebViewDialog.iResponse() {

					@Override
					public void vamosLa() {
						termoDialog.dismiss();
						termoDialog = null;

						mGlobals.mSyncService.getAceitarTermoLGPD( String.valueOf( Globals.mLogin.Data.get( 0 ).dashboard.idTermoLGPD ), new Callback<PostOkEntity>() {

							@Override
							public void success( PostOkEntity postOk, Response response ) {
								hideProgressWheel();
							}

							@Override
							public void failure( RetrofitError error ) {
								hideProgressWheel();
								mGlobals.showMessageService( MainActivity.this, error );
							}
						});

						termoWebViewDialog.dismiss();
						termoWebViewDialog = null;
					}
				});
				termoWebViewDialog.show(getSupportFragmentManager(), "AlertDialog");
			}
		});

		termoDialog.show(getSupportFragmentManager(), "AlertDialog");
	}
	
	// EventBus event
	public void onEvent( final LoginEB loginEvent ) {
		
		// The event is handled on the UI thread, and a null event is ignored.
		runOnUiThread( new Runnable() {

			@Override
			public void run() {
				
				// valida o retorno
				if( loginEvent != null ) {
					finalizaLogin( loginEvent );
				}
			}
		} );
	}
	
	// valida o retorno do login, se ocorrer um erro exibe a mensagem e sai da conta
	private void finalizaLogin( LoginEB loginEvent ) {
		// A successful login needs no action here. On failure, the server message is shown when
		// the event carries a login and the generic HTTP error otherwise; closing the warning
		// signs the user out.
		if( !loginEvent.getSucesso() ) {
			new ShowWarningMessage( this, loginEvent.getLogin() != null ? loginEvent.getMensagem() : getString(R.string.http_error), false, 0, new IShowWarningMessageCaller() {
				
				@Override
				public void onShowWarningShare( int requestCode, Object data ) { }
				
				@Override
				public void onShowWarningMessage( int requestCode, Object data ) {
					NavigationDrawerFragment.onClickSair( mGlobals, MainActivity.this );
				}
				
				@Override
				public void onShowWarningCopy( int requestCode, Object data ) { }
			} );
		}
	}

	public void updataMenuFragment() {

		Fragment fragment = mPagerAdapter.getRegisteredFragment(VIEW_PAGER_MENU);
		// Delegates only when the menu page exists, is attached and has a view, so a call made
		// before the page is built does nothing.
		if (fragment != null && fragment.isAdded() && fragment.getView() != null && (fragment instanceof MenuFragment)) {
			((MenuFragment) fragment).updataMenuFragment();
		}
	}

    public int getPageSelected(){
        return pageSelected;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
