/*
 * Shows monthly averages as a paged line chart inside IndicadoresActivityNOVO, with year and
 * specialty filters. onCreateView builds the pager and a pair of iRefresh callbacks, stores them
 * in the static filtroOk, then calls the FiltroOk taken from the arguments. iFiltroOk fills the
 * year and specialty lists and builds or refreshes the two pickers. Each selection writes its id
 * into the activity and, except for the first automatic selection on each picker, calls
 * loadIndicadorExames(2). iRefreshOk takes the loaded data, splits it into pages of up to four
 * months and rebuilds the pager at page 0.
 */
package br.coop.unimed.cooperado.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.coop.unimed.cooperado.IndicadoresActivityNOVO;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.IndicadorFiltroEntity;
import br.coop.unimed.cooperado.entity.IndicadoresExamesEntity;
import br.coop.unimed.cooperado.helper.CustomPickerView;
import br.coop.unimed.cooperado.layout.ButtonCustom;
import br.coop.unimed.cooperado.layout.CustomViewPager;
import br.coop.unimed.cooperado.layout.ViewPagerAdapter;

import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MediasMensaisFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private CustomViewPager mViewPager;
    private MediasMensaisGraficoPagerAdapter mPagerAdapter;
    private CirclePageIndicator mIndicator;

    /**
     * Chart pages built by createListGrafico; it stays null until the first iRefreshOk, and while
     * null the adapter reports zero pages.
     */
    private List<MediaMensalGraficoFragment.LineChartEntity> mListGrafico;
    /**
     * Holds the page fragment the adapter created most recently, overwritten on every getItem
     * call.
     */
    private MediaMensalGraficoFragment mediaMensalGraficoFragment;
    private LinearLayout mLlGrafico;

    private ButtonCustom btnCompetencia;
    private ButtonCustom btnEspecialidade;

    private CustomPickerView mCompetenciaPicker;
    private CustomPickerView mEspecialidadePicker;

    /**
     * Each flag stays true until the first valid selection on its picker. That selection is made
     * automatically when the picker is built, and it updates the activity's filter without
     * reloading; later selections reload.
     */
    private boolean filtroEspecialidade = true;
    private boolean filtroCompetencia = true;

    private IndicadoresExamesEntity mLineChartEntity;
    /**
     * Filled by the last iFiltroOk in the same order as the picker items, so a picker index maps
     * directly to an entry here.
     */
    private List<IndicadorFiltroEntity.Ano> mListAno = new ArrayList<>();
    private List<IndicadorFiltroEntity.Especialidade> mListEspecialidades = new ArrayList<>();

    /**
     * This is static, so every onCreateView replaces it and getFiltroOk returns the callbacks of
     * the most recently created view, until that view is destroyed.
     */
    private static iRefresh filtroOk;
    /**
     * This view's own callbacks, kept so onDestroyView can tell whether the static filtroOk still
     * points at them.
     */
    private iRefresh mRefresh;

    private boolean mudouPeriodo = false;

    private IndicadoresActivityNOVO mActivity;

    /**
     * The FiltroOk travels in the arguments as a Serializable; onCreateView reads it back and
     * calls it once the callbacks exist.
     */
    public static MediasMensaisFragment newInstance(IndicadoresActivityNOVO.FiltroOk filtroOk) {
        MediasMensaisFragment fragment = new MediasMensaisFragment();
        Bundle args = new Bundle();
        args.putSerializable("filtro", filtroOk);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Callbacks exposed through getFiltroOk: iFiltroOk receives the filter options and iRefreshOk
     * receives the chart data.
     */
    public interface iRefresh extends Serializable {
        void iFiltroOk(IndicadorFiltroEntity obj);
        void iRefreshOk(IndicadoresExamesEntity obj);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_medias_mensais, container, false);

        mActivity = (IndicadoresActivityNOVO) getActivity();

        btnCompetencia = (ButtonCustom) rootView.findViewById(R.id.button_competencia);
        btnEspecialidade = (ButtonCustom) rootView.findViewById(R.id.button_especialidade);

        btnCompetencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCompetenciaPicker != null) {
                    mCompetenciaPicker.show();
                }
            }
        });

        btnEspecialidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEspecialidadePicker != null) {
                    mEspecialidadePicker.show();
                }
            }
        });

        mLlGrafico = (LinearLayout) rootView.findViewById(R.id.ll_grafico);

        // The pager is created in code rather than inflated, sized to the chart height from
        // resources and added to ll_grafico.
        mViewPager = new CustomViewPager(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.extrato_grafico_height));
        mViewPager.setLayoutParams(params);
        // A pager built in code has no id until one is generated here, and the child fragment
        // manager places page fragments by their container's id.
        mViewPager.setId(View.generateViewId());
        mViewPager.addOnPageChangeListener(this);
        // The child fragment manager nests the chart pages inside this fragment.
        mPagerAdapter = new MediasMensaisGraficoPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mLlGrafico.addView(mViewPager);

        mIndicator = rootView.findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(MediasMensaisFragment.this);

        Bundle bundle = getArguments();
        final IndicadoresActivityNOVO.FiltroOk mFiltroOk = (bundle != null) ? (IndicadoresActivityNOVO.FiltroOk) bundle.getSerializable("filtro") : null;

        // Stored in both the static field and this instance's field, so getFiltroOk and
        // onDestroyView see the same object.
        filtroOk = mRefresh = new iRefresh() {
            @Override
            public void iFiltroOk(IndicadorFiltroEntity obj) {

                // The lists are cleared and refilled rather than replaced, and the pickers are
                // rebuilt from the same lists, which keeps index-to-entry mapping aligned.
                mListAno.clear();
                mListEspecialidades.clear();
                mListAno.addAll(obj.Data.anos);
                mListEspecialidades.addAll(obj.Data.especialidades);

                createCompetenciaPicker(obj.Data.anos);
                createEspecialidadePicker(obj.Data.especialidades);
            }

            @Override
            public void iRefreshOk(IndicadoresExamesEntity obj) {
                mLineChartEntity = null;
                mLineChartEntity = obj;

                // After rebuilding the pages the adapter is set again, so the pager recreates
                // every page, and the view returns to the first page.
                mListGrafico = createListGrafico();
                mViewPager.setAdapter(mPagerAdapter);
                mViewPager.setOffscreenPageLimit(1);
                setCurrentViewPager();
            }
        };

        // Called only after the callbacks above are assigned, so anything it triggers through
        // getFiltroOk already finds them.
        mFiltroOk.OnFiltroOk();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The static reference is cleared only if it still holds this view's callbacks, because a
        // newer view may already have replaced it.
        if (filtroOk == mRefresh) {
            filtroOk = null;
        }
        mRefresh = null;
        super.onDestroyView();
    }

    /**
     * Maps the picker's selected index to mListAno, shows the chosen name on the button as
     * two-line HTML and stores its id in the activity. An out-of-range index changes nothing, not
     * even filtroCompetencia.
     */
    private void onClickCompetenciaSelecionado() {
        if (mListAno == null || mCompetenciaPicker == null)
            return;

        int position = mCompetenciaPicker.getSelectedIndex();
        if(position >= 0 && position < mListAno.size()) {
            String texto = "<font color=#5B5C65>"+getString(R.string.ano_filtro)+"</font><br/><font color=#333333><b>"+mCompetenciaPicker.getSelectedName()+"</b></font>";
            btnCompetencia.setText(Html.fromHtml(texto));

            IndicadorFiltroEntity.Ano ano = mListAno.get(position);
            if (ano != null) {
                mActivity.ano = ano.id;

                // The first pass, coming from createCompetenciaPicker, only clears the flag; each
                // later selection reloads with loadIndicadorExames(2).
                if (!filtroCompetencia)
                    mActivity.loadIndicadorExames(2);
                else
                    filtroCompetencia = false;
            }
        }
    }

    /**
     * Same steps as the year handler, applied to the specialty list, its button and
     * filtroEspecialidade.
     */
    private void onClickEspecialidadeSelecionado() {
        if (mListEspecialidades == null || mEspecialidadePicker == null)
            return;

        int position = mEspecialidadePicker.getSelectedIndex();
        if(position >= 0 && position < mListEspecialidades.size()) {
            String texto = "<font color=#5B5C65>"+getString(R.string.especialidade_filtro)+"</font><br/><font color=#333333><b>"+mEspecialidadePicker.getSelectedName()+"</b></font>";
            btnEspecialidade.setText(Html.fromHtml(texto));

            IndicadorFiltroEntity.Especialidade especialidade = mListEspecialidades.get(position);
            if (especialidade != null) {
                mActivity.especialidade = especialidade.id;

                if (!filtroEspecialidade)
                    mActivity.loadIndicadorExames(2);
                else
                    filtroEspecialidade = false;
            }
        }
    }

    /**
     * Builds the display names in list order, creates the dialog the first time and only swaps its
     * items afterwards, then applies the current selection at once. A null or empty list leaves
     * the picker and the filter untouched.
     */
    private void createCompetenciaPicker(List<IndicadorFiltroEntity.Ano> anos) {
        if (anos != null && anos.size() > 0) {
            String[] items = new String[anos.size()];
            int i = 0;
            for (IndicadorFiltroEntity.Ano e : anos) {
                items[i] = e.nome;
                i++;
            }

            if (mCompetenciaPicker == null) {
                mCompetenciaPicker = new CustomPickerView(mActivity, items, getString(R.string.selecione_ano));

                mCompetenciaPicker.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mudouPeriodo = true;
                        onClickCompetenciaSelecionado();
                    }
                },null);
            }
            else {
                mCompetenciaPicker.setData(items);
            }

            // Applies the selection immediately, so the button text and activity filter are set
            // without user input; on the first build this call consumes filtroCompetencia.
            onClickCompetenciaSelecionado();
        }
    }

    /**
     * Mirrors createCompetenciaPicker for the specialty list.
     */
    private void createEspecialidadePicker(List<IndicadorFiltroEntity.Especialidade> especialidades) {
        if (especialidades != null && especialidades.size() > 0) {
            String[] items = new String[especialidades.size()];
            int i = 0;
            for (IndicadorFiltroEntity.Especialidade e : especialidades) {
                items[i] = e.nome;
                i++;
            }

            if (mEspecialidadePicker == null) {
                mEspecialidadePicker = new CustomPickerView(mActivity, items, getString(R.string.selecione_especialidade));

                mEspecialidadePicker.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mudouPeriodo = true;
                        onClickEspecialidadeSelecionado();
                    }
                }, null);
            }
            else {
                mEspecialidadePicker.setData(items);
            }

            onClickEspecialidadeSelecionado();
        }
    }

    /**
     * Splits indicadorMedicoMensal into pages of up to four entries, keeping list order. For 10
     * entries the pages hold entries 0-3, 4-7 and 8-9, with secaoId 0, 4 and 8. With no data it
     * returns an empty list, leaving the pager without pages.
     */
    private List<MediaMensalGraficoFragment.LineChartEntity> createListGrafico() {
        List<MediaMensalGraficoFragment.LineChartEntity> list = new ArrayList<>();
        if (this.mLineChartEntity != null && this.mLineChartEntity.Data.indicadorMedicoMensal != null && this.mLineChartEntity.Data.indicadorMedicoMensal.size() > 0) {
            int maximo = this.mLineChartEntity.Data.indicadorMedicoMensal.size();
            int i = 0;
            while( i < maximo) {

                MediaMensalGraficoFragment.LineChartEntity obj = new MediaMensalGraficoFragment.LineChartEntity();
                obj.titulo = "Teste";
                obj.secaoId = i;
                obj.valores = new ArrayList<>();
                // The loop continues from the outer i, so each page starts where the previous one
                // stopped. Values arrive as strings with a decimal comma, so "12,5" becomes 12.5f;
                // a non-numeric value makes Float.parseFloat throw out of this method.
                for (; i < maximo; i++) {
                    // Cada pagina do grafico agrupa no maximo 4 competencias (MM/yyyy),
                    // com o valor do medico e a media da especialidade

                    MediaMensalGraficoFragment.LineChartEntity.Valor obj2 = new MediaMensalGraficoFragment.LineChartEntity.Valor(
                            this.mLineChartEntity.Data.indicadorMedicoMensal.get(i).competencia,
                            getNomeMes(this.mLineChartEntity.Data.indicadorMedicoMensal.get(i).competencia),
                            Float.parseFloat(this.mLineChartEntity.Data.indicadorMedicoMensal.get(i).valorMedico.replace(",",".")),
                            Float.parseFloat(this.mLineChartEntity.Data.indicadorMedicoMensal.get(i).valorMediaEspecialidade.replace(",",".")));

                    obj.valores.add(obj2);

                    // break skips the for loop's own i++, so i is advanced here to keep the fourth
                    // entry from repeating on the next page.
                    if (obj.valores.size() == 4) {
                        i++;
                        break;
                    }
                }
                list.add(obj);
            }
        }
        return list;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // not used
    }

    @Override
    public void onPageSelected(int position) {
        // not used
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // not used
    }

    private void setCurrentViewPager() {
        mViewPager.setCurrentItem(0);
    }

    /**
     * Turns a "MM/yyyy" string into the short month name in the device locale, with only the first
     * letter upper case; month 03 gives "Mar" under an English locale. If parsing fails, the input
     * is returned unchanged.
     */
    private String getNomeMes(String dateStr) {
        String nomeMes = dateStr;
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM/yyyy");
            Date data = format.parse(dateStr);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(data);

            String month_name = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());

            nomeMes = month_name.substring(0, 1).toUpperCase() + month_name.substring(1).toLowerCase();

        } catch (ParseException e) {
        }

        return nomeMes;
    }

    /**
     * Pages are built on demand from mListGrafico. POSITION_NONE makes the pager drop and recreate
     * every page whenever the adapter is reset, so no old chart survives a refresh.
     */
    public class MediasMensaisGraficoPagerAdapter extends ViewPagerAdapter {

        public MediasMensaisGraficoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every call creates a new page fragment and records it as the latest one.
            mediaMensalGraficoFragment = MediaMensalGraficoFragment.newInstance(mListGrafico.get(position), "1");
            return mediaMensalGraficoFragment;
        }

        @Override
        public int getCount() {
            return mListGrafico == null ? 0 : mListGrafico.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    public iRefresh getFiltroOk() {
        return filtroOk;
    }

    /**
     * Clears only the page fragment created most recently; other pages keep their charts.
     */
    public void limpaGraficos() {
        if (mediaMensalGraficoFragment != null) {
            mediaMensalGraficoFragment.limpaGraficos();
        }
    }

}
