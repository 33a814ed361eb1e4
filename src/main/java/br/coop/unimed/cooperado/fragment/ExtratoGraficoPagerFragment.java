/*
 * Splits one LineChartEntity into pages of at most four values and shows each page as an
 * ExtratoGraficoFragment inside a ViewPager built in code. onCreateView reads the arguments and
 * builds mListGrafico through createListGrafico. It then creates the pager with a generated id and
 * the inner adapter on the child fragment manager, selects the page holding the selected month,
 * and links the CirclePageIndicator. Only after that is the pager added to the ll_grafico
 * container. The adapter reads mListGrafico and mMesSelecionado, so both must be set before
 * setAdapter.
 */
package br.coop.unimed.cooperado.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.coop.unimed.cooperado.ExtratoGraficoActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.fragment.ExtratoGraficoFragment.LineChartEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.layout.CustomViewPager;
import br.coop.unimed.cooperado.layout.ViewPagerAdapter;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ExtratoGraficoPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private List<LineChartEntity> mListGrafico;
    private ExtratoGraficoActivity mActivity;

    private ExtratoGraficoPagerAdapter mPagerAdapter;
    private CustomViewPager mViewPager;
    private CirclePageIndicator mIndicator;

    private int mMesSelecionado;
    private Globals mGlobals;

    private LineChartEntity mLineChartEntity;
    private LinearLayout mLlGrafico;

    public ExtratoGraficoPagerFragment() {
        // Required empty public constructor
    }

    public static ExtratoGraficoPagerFragment newInstance(LineChartEntity lineChartEntity, int mesSelecionado) {
        ExtratoGraficoPagerFragment fragment = new ExtratoGraficoPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("line", lineChartEntity);
        args.putInt("mes", mesSelecionado);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_extrato_grafico_pager, container, false);

        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (ExtratoGraficoActivity) getActivity();

        mMesSelecionado = getArguments().getInt("mes");
        mLineChartEntity = (LineChartEntity) getArguments().getSerializable("line");
        mListGrafico = createListGrafico();

        mLlGrafico = view.findViewById(R.id.ll_grafico);

        mViewPager = new CustomViewPager(getActivity());
        mViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , getResources().getDimensionPixelOffset(R.dimen.extrato_grafico_height)
        ));
        // A ViewPager hosting fragments needs a view id so the fragment manager can place and
        // restore its pages; generateViewId supplies one that is unique within the process.
        int mPageId = View.generateViewId();
        mViewPager.setId(mPageId);
        // The child fragment manager ties the page fragments to this fragment's lifecycle instead
        // of the activity's.
        mPagerAdapter = new ExtratoGraficoPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(this);
        setCurrentViewPager();

        mIndicator = view.findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(this);

        mLlGrafico.addView(mViewPager);

        return view;
    }

    /**
     * Picks the starting page: 0, unless mMesSelecionado is positive and some page holds a Valor
     * with that competenciaMes. The break only leaves the inner loop, so when several pages match
     * the last one wins; a month found on pages 0 and 2 selects page 2.
     */
    private void setCurrentViewPager() {
        int posicaoSelecionada = 0;
        if (mMesSelecionado > 0) {
            for (int pos = 0; pos < mListGrafico.size(); pos++) {
                for (LineChartEntity.Valor valor: mListGrafico.get(pos).valores) {
                    if (valor.competenciaMes == mMesSelecionado) {
                        posicaoSelecionada = pos;
                        break;
                    }
                }
            }
        }
        mViewPager.setCurrentItem(posicaoSelecionada);
    }

    // Splits the values into pages of up to 4 entries each
    private List<LineChartEntity> createListGrafico() {
        List<LineChartEntity> mList = new ArrayList<>();
        if (mLineChartEntity != null && mLineChartEntity.valores != null && mLineChartEntity.valores.size() > 0) {
            int indexMin = 0;
            int count = mLineChartEntity.valores.size();
            // indexMin moves to one past the last copied value, so each pass resumes where the
            // previous page stopped; 10 values give pages of 4, 4 and 2. A null or empty source
            // yields an empty list, which leaves the pager with no pages.
            while (indexMin < count) {
                // Each page repeats the source titulo and secaoId and holds references to the
                // source Valor objects rather than copies.
                LineChartEntity lineChartEntity = new LineChartEntity();
                lineChartEntity.titulo = mLineChartEntity.titulo;
                lineChartEntity.secaoId = mLineChartEntity.secaoId;
                lineChartEntity.valores = new ArrayList<>();
                for (int pos = indexMin; pos < count; pos++) {
                    LineChartEntity.Valor valor = mLineChartEntity.valores.get(pos);
                    lineChartEntity.valores.add(valor);
                    indexMin = pos + 1;
                    if (lineChartEntity.valores.size() == 4) {
                        break;
                    }
                }


                mList.add(lineChartEntity);
            }
        }

        return mList;
    }

    /**
     * Returns the application object once onCreateView has set mGlobals, and the usual fragment
     * context before that.
     */
    @Override
    public Context getContext() {
        return mGlobals != null ? mGlobals : super.getContext();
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

    public class ExtratoGraficoPagerAdapter extends ViewPagerAdapter {

        public ExtratoGraficoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Every page gets its own slice plus the same selected month, so only the page
            // containing that month highlights a point.
            return ExtratoGraficoFragment.newInstance(mListGrafico.get(position), mMesSelecionado);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as stale whenever the adapter is notified of a
            // change, so the pager rebuilds its pages instead of reusing them.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mListGrafico.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no titles; the circle indicator shows position only.
            return "";
        }
    }

}
