/*
 * Shows a dialog that cannot be cancelled and pages through tutorial images fetched from the
 * tutorial service. onCreateView sizes the ViewPager from the screen metrics, attaches the circle
 * indicator and starts the request in init. On success the fetched list replaces mListTutorial and
 * the adapter rebuilds its pages. Each page is a TutorialImageFragment that calls back into
 * movePageTutorial or pularTutorial, and both post a TutorialEventBus(true) before dismissing when
 * the tutorial ends. Error results show a warning whose code 0 callback also dismisses the dialog.
 */
package br.coop.unimed.cooperado.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.domain.TutorialEventBus;
import br.coop.unimed.cooperado.entity.TutorialEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.ViewPagerAdapter;

import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TutorialDialogFragment extends DialogFragment implements
        ViewPager.OnPageChangeListener, ITutorialDialogCaller, IShowWarningMessageCaller {
    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;

    private Globals mGlobals;

    private TutorialPagerAdapter mPagerAdapter;
    /**
     * Starts empty, so the adapter reports zero pages until the service answers. The adapter reads
     * this field directly, so reassigning it is how new pages appear.
     */
    private List<TutorialEntity.Data> mListTutorial;

    public static TutorialDialogFragment newInstance() {
        return new TutorialDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);

        // The title feature has to be requested before the dialog content is shown, which is why
        // it happens here in onCreateView.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close the dialog. It closes only by finishing, by
        // skipping or through the warning callback.
        this.getDialog().setCancelable(false);

        mGlobals = (Globals) getActivity().getApplicationContext();
        mListTutorial = new ArrayList<>();

        mViewPager = view.findViewById(R.id.view_pager);
        mPagerAdapter = new TutorialPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so neighbouring images stay
        // loaded while swiping.
        mViewPager.setOffscreenPageLimit(2);

        int altura = this.getHeight();
        int largura = this.getWidth();

        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        // Height becomes screen height times 2240/2792 and width becomes screen width times
        // 1200/1440. For a 1080x2000 screen that gives 1604 by 900 pixels.
        params.height = calcula(2792, 2240, altura);
        params.width = calcula(1440, 1200, largura);
        mViewPager.requestLayout();

        mIndicator = view.findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(this);

        this.init(view);

        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListTutorial != null) {
            mListTutorial.size();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mListTutorial != null) {
            mListTutorial.size();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListTutorial != null) {
            mListTutorial.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init(final View view) {
        Callback<TutorialEntity> cb = new Callback<TutorialEntity>() {
            @Override
            public void success(TutorialEntity entity, Response response) {
                if (entity != null && entity.Result == 1) {
                    mListTutorial = entity.Data;
                    mPagerAdapter.notifyDataSetChanged();
                } else if (entity != null && entity.Result == 99) {
                    mGlobals.logout(false);
                } else {
                    // A null body or any other Result shows a warning with code 0, and
                    // onShowWarningMessage turns that into a dismiss.
                    new ShowWarningMessage(getActivity(), entity != null ? entity.Message : getString(R.string.http_error), 0, TutorialDialogFragment.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.showMessageService(getActivity(), error);
                // Besides the shared service message, a code 0 warning is shown so that the dialog
                // closes once the user acknowledges it.
                new ShowWarningMessage(getActivity(), getString(R.string.http_error), 0, TutorialDialogFragment.this);
            }
        };

        mGlobals.mSyncService.tutorial(Globals.hashLogin, cb);
    }

    @Override
    public void movePageTutorial() {
        // Targets the next page. With three pages and the last one showing, the target is 3, which
        // equals the count and ends the tutorial.
        int currentItem = mViewPager.getCurrentItem() + 1;
        int totalFragment = mPagerAdapter.getCount();
        if (currentItem >= 0 && currentItem < totalFragment) {
            mViewPager.setCurrentItem(currentItem);
        } else if (currentItem >= totalFragment) {
            // Listeners receive the completion event before the dialog goes away.
            EventBus.getDefault().post(new TutorialEventBus(true));
            this.dismiss();
        }
    }

    @Override
    public void pularTutorial() {
        // Skipping posts the same completion event as finishing the last page.
        EventBus.getDefault().post(new TutorialEventBus(true));
        this.dismiss();
    }

    @Override
    public void onShowWarningShare(int code, Object result) {
    }

    @Override
    public void onShowWarningCopy(int code, Object result) {
    }

    @Override
    public void onShowWarningMessage(int code, Object result) {
        // Only code 0, the code used by every warning this class raises, closes the dialog.
        if (code == 0) {
            this.dismiss();
        }
    }

    private int getHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private int getWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    // Scales the screen dimension by the ratio altura_2 / altura_1
    private int calcula(int altura_1, int altura_2, int altura_tela) {
        // The multiplication and division happen in int before either cast, so the result is
        // already truncated; 2000 * 2240 / 2792 gives 1604.
        return (int) (float) ((altura_tela * altura_2) / altura_1);
    }

    public class TutorialPagerAdapter extends ViewPagerAdapter {
        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The last index is flagged so that its page hides the skip control, and each page
            // receives this dialog as its caller.
            return TutorialImageFragment.newInstance(mListTutorial.get(position), position == mListTutorial.size() - 1, TutorialDialogFragment.this);
        }

        @Override
        public int getCount() {
            return mListTutorial.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty because the indicator shows only circles.
            return "";
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes the ViewPager recreate all pages after
            // notifyDataSetChanged, so pages built against the empty list are replaced by the
            // fetched ones.
            return POSITION_NONE;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
