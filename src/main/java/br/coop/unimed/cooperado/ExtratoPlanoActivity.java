/*
 * Loads the plan statement for the interval shown in two text views, mInicial and mFinal. Their
 * text is the query state, read by every load. onCreate checks the login, sets both views to the
 * current month and loads. Tapping either view opens a date picker tagged with which bound it
 * edits. onDatePickerSelect rebuilds the pair, rejects an initial month after the final one, and
 * writes both and reloads only when the order holds. The card sent with each request is chosen by
 * getCarteira from the login data.
 */
package br.coop.unimed.cooperado;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.adapter.ExtratoPlanoAdapter;
import br.coop.unimed.cooperado.entity.ExtratoPlanoEntity;
import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.DatePickerFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IDatePickerFragmentCaller;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.TitleCustom;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Plan (beneficiary) statement (service 9004): the procedures used with the logged-in card
 * between an initial and a final competence (MM/yyyy), grouped in pinned sections.
 */
public class ExtratoPlanoActivity extends ProgressAppCompatActivity implements IDatePickerFragmentCaller, IShowWarningMessageCaller {

    private static final int SERVICO_ID = 9004;
    /**
     * Tags passed to the date picker and returned by it, telling which bound was edited.
     */
    private static final int TAG_DATA_INICIAL = 1;
    private static final int TAG_DATA_FINAL = 2;

    private PinnedSectionListView mListView;
    private ExtratoPlanoAdapter mAdapter;
    private TextView mInicial, mFinal, mInformacao;
    /**
     * One formatter serves for the text shown, the values sent, and the month comparisons in
     * toAnoMes.
     */
    private SimpleDateFormat mFormatDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String titulo = Globals.getDescricaoServico((Globals) getApplicationContext(), SERVICO_ID);
        if (TextUtils.isEmpty(titulo))
            titulo = getString(R.string.fin4a_extrato_plano);

        setContentView(R.layout.activity_extrato_plano, titulo);
        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        titleCustom.setTitle(titulo);

        // Checked before any view is set up. The return skips the rest of onCreate once the screen
        // is finishing.
        if (!mGlobals.validaLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        // Competences are shown and sent as MM/yyyy
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("MM/yyyy");

        mInformacao = (TextView) findViewById(R.id.informacao);
        mAdapter = new ExtratoPlanoAdapter(this, new ArrayList<ExtratoPlanoEntity.Data.Procedimentos>());
        mListView = (PinnedSectionListView) findViewById(R.id.list_extrato_plano);
        mListView.setAdapter(mAdapter);

        mInicial = (TextView) findViewById(R.id.texto_data_inicial);
        mFinal = (TextView) findViewById(R.id.texto_data_final);

        RelativeLayout rlInicial = (RelativeLayout) findViewById(R.id.data_inicial);
        rlInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenDatePicker(mInicial, TAG_DATA_INICIAL);
            }
        });

        RelativeLayout rlFinal = (RelativeLayout) findViewById(R.id.data_final);
        rlFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenDatePicker(mFinal, TAG_DATA_FINAL);
            }
        });

        // Both start on the current month
        String mesAtual = mFormatDate.format(new Date());
        mInicial.setText(mesAtual);
        mFinal.setText(mesAtual);

        // The first load always covers just the current month.
        loadExtratoPlano();

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), titulo, false, this);
    }

    /**
     * The selected contract's card, else the first contract's, else the login card.
     */
    private String getCarteira() {
        // Returns null when there is no login data; that null is sent to the service as the card.
        if (Globals.mLogin == null || Globals.mLogin.Data == null || Globals.mLogin.Data.size() == 0)
            return null;

        LoginEntity.Data login = Globals.mLogin.Data.get(0);
        if (login.contratos != null && login.contratos.size() > 0) {
            for (LoginEntity.Contratos contrato : login.contratos) {
                // The first selected contract with a card wins.
                if (contrato.selecionado && !TextUtils.isEmpty(contrato.carteira))
                    return contrato.carteira;
            }
            // If no contract is selected, the first contract's card is used, but only when it is
            // not empty.
            if (!TextUtils.isEmpty(login.contratos.get(0).carteira))
                return login.contratos.get(0).carteira;
        }
        // Also reached when contracts exist but none gives a usable card.
        return login.carteira;
    }

    private void loadExtratoPlano() {
        showProgressWheel();
        // Both bounds are sent exactly as the text views show them.
        mGlobals.mSyncService.extratoPlano(Globals.hashLogin, getCarteira(), mInicial.getText().toString(), mFinal.getText().toString(), new Callback<ExtratoPlanoEntity>() {
            @Override
            public void success(ExtratoPlanoEntity entity, Response response) {
                hideProgressWheel();
                if (entity == null)
                    return;

                if (entity.Result == 1) {
                    List<ExtratoPlanoEntity.Data.Procedimentos> list = entity.createList();
                    mAdapter.setData(list);
                    // The adapter is updated even when the list is empty, so old rows never remain
                    // behind the message.
                    if (list.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        mInformacao.setVisibility(View.GONE);
                    } else {
                        mInformacao.setText(TextUtils.isEmpty(entity.Message) ? getString(R.string.fin4a_nenhum_registro) : entity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                } else if (entity.Result == 99) {
                    // Dismissing this warning logs out through onShowWarningMessage.
                    new ShowWarningMessage(ExtratoPlanoActivity.this, entity.Message, 99, ExtratoPlanoActivity.this);
                } else {
                    new ShowWarningMessage(ExtratoPlanoActivity.this, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(ExtratoPlanoActivity.this, error);
            }
        });
    }

    private void onOpenDatePicker(TextView textData, int tag) {
        Calendar data = Calendar.getInstance();
        try {
            data.setTime(mFormatDate.parse(textData.getText().toString()));
        } catch (ParseException pe) {
            // Unparsable text opens the picker on today
        }
        DatePickerFragment datePicker = new DatePickerFragment(this, data, textData, tag);
        // The picker cannot go past today, so no future month can be chosen.
        datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
        datePicker.show(getSupportFragmentManager(), "competencia");
    }

    @Override
    public void onDatePickerSelect(Calendar data, Object object, int tag) {
        // Only the bound named by tag takes the new value; the other keeps its current text.
        String inicial = tag == TAG_DATA_INICIAL ? mFormatDate.format(data.getTime()) : mInicial.getText().toString();
        String fim = tag == TAG_DATA_FINAL ? mFormatDate.format(data.getTime()) : mFinal.getText().toString();

        // On the error path neither view is changed and nothing is reloaded, so the last valid
        // interval stays on screen.
        if (toAnoMes(inicial) > toAnoMes(fim)) {
            new ShowWarningMessage(this, getString(tag == TAG_DATA_INICIAL ? R.string.data_inicial_nao_pode_ser_maior_que_a_final
                    : R.string.data_final_nao_pode_ser_menor_que_a_inicial));
            return;
        }

        mInicial.setText(inicial);
        mFinal.setText(fim);
        loadExtratoPlano();
    }

    /**
     * "MM/yyyy" as yyyyMM, so competences compare in calendar order; 0 when unparsable.
     */
    private int toAnoMes(String competencia) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(mFormatDate.parse(competencia));
            // Calendar months start at 0, hence the +1. For example, month 12 of year Y gives
            // Y*100+12, below month 1 of Y+1, which gives (Y+1)*100+1. Because unparsable text
            // gives 0, it never comes out after a valid month.
            return cal.get(Calendar.YEAR) * 100 + cal.get(Calendar.MONTH) + 1;
        } catch (ParseException e) {
            return 0;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onShowWarningMessage(int id, Object data) {
        // Code 99 marks an expired session; any other warning just closes.
        if (id == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
        }
    }

    @Override
    public void onShowWarningCopy(int id, Object data) {

    }

    @Override
    public void onShowWarningShare(int id, Object data) {

    }
}
