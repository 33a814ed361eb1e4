/*
 * Lists the member's medical production between a start and an end date held as dd/MM/yyyy text in
 * mInicial and mFinal. Each resume resets the range to the first day of the current month through
 * today and calls loadProducao, which sends both texts to mSyncService.producao and shows either
 * the list or a message. Tapping a date opens a DatePickerFragment capped at today.
 * onDatePickerSelect writes the chosen day, compares both days as yyyyMMdd numbers and either
 * reloads or raises a warning carrying the previous text. onShowWarningMessage puts that text back
 * when the warning reports back with code 1 or 2.
 */
package br.coop.unimed.cooperado;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.adapter.IProducaoAdapterCaller;
import br.coop.unimed.cooperado.adapter.ProducaoAdapter;
import br.coop.unimed.cooperado.entity.ProducaoEntity;
import br.coop.unimed.cooperado.helper.DatePickerFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IDatePickerFragmentCaller;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.TitleCustom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Esta tela possui o serviço de produção médica do período selecionado
 */
public class ProducaoActivity extends ProgressAppCompatActivity implements IProducaoAdapterCaller, IDatePickerFragmentCaller, IShowWarningMessageCaller {

    /**
     * Passed to the date picker and returned as the tag in onDatePickerSelect, telling which field
     * the chosen day belongs to.
     */
    private static final int TAG_DATA_INICIAL = 1;
    private static final int TAG_DATA_FINAL = 2;
    private ListView mListView;
    private ProducaoAdapter mAdapter;
    private TextView mInicial, mFinal,mInformacao;
    private SimpleDateFormat mFormatDate;

    /**
     * Set when a picked date triggers a reload; the next non-empty success logs a date-change
     * analytics event and clears it, so each change is logged at most once.
     */
    private boolean alterou = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_producao, 1009);
        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        titleCustom.setTitle(Globals.getDescricaoServico(mGlobals, 1009));

        // Display format for both date fields; the same text is parsed back when opening the
        // picker and when comparing dates.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy");

        if (!mGlobals.validaLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        mInformacao = (TextView) findViewById(R.id.informacao);

        mAdapter = new ProducaoAdapter(this, new ArrayList<ProducaoEntity.Data>(), this);
        mListView = (ListView) findViewById(R.id.list_producao);
        mListView.setAdapter(mAdapter);

        RelativeLayout rlDtInicio = (RelativeLayout)findViewById(R.id.data_inicial);
        rlDtInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDataInicial();
            }
        });

        RelativeLayout rlDtFinal = (RelativeLayout)findViewById(R.id.data_final);
        rlDtFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDataFinal();
            }
        });

        mInicial = (TextView)findViewById(R.id.texto_data_inicial);
        mFinal = (TextView)findViewById(R.id.texto_data_final);

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.producao_medica),false,this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs before every load in onResume, so a range chosen earlier is replaced by the default
        // whenever the screen resumes.
        initDefaultBusca();

        loadProducao();
    }

    private void initDefaultBusca() {

        Calendar hoje = Calendar.getInstance();
        hoje.setTime(new Date());
        // Day 1 of the current month; the tag keeps the same moment in milliseconds next to the
        // text.
        hoje.set(Calendar.DAY_OF_MONTH, 0x01);
        mInicial.setText(mFormatDate.format(hoje.getTime()));
        mInicial.setTag(hoje.getTimeInMillis());

        hoje = Calendar.getInstance();
        hoje.setTime(new Date());
        mFinal.setText(mFormatDate.format(hoje.getTime()));
        mFinal.setTag(hoje.getTimeInMillis());
    }

    private void loadProducao() {

        showProgress();

        // The dates are sent exactly as shown, in dd/MM/yyyy form.
        mGlobals.mSyncService.producao(Globals.hashLogin, mInicial.getText().toString(), mFinal.getText().toString(),new Callback<ProducaoEntity>() {
            @Override
            public void success(ProducaoEntity producaoEntity, Response response) {
                if (producaoEntity != null) {
                    // A result other than 1 shows a warning and leaves the list as it was.
                    if (producaoEntity.Result != 1) {
                        new ShowWarningMessage(ProducaoActivity.this, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, producaoEntity.Message);
                    } else if (producaoEntity.Data != null && producaoEntity.Data.size() > 0) {
                        if (alterou) {
                            Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action), getResources().getString(R.string.producao_medica_alterou_data),true,ProducaoActivity.this);
                            alterou = false;
                        }
                        mAdapter.setData(producaoEntity.Data);
                        mListView.setVisibility(View.VISIBLE);
                        mInformacao.setVisibility(View.GONE);
                    } else {
                        mInformacao.setText(producaoEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }
                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                mGlobals.showMessageService(ProducaoActivity.this, error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    /**
     * Supplies mGlobals to the adapter as its Context.
     */
    @Override
    public Context getContext() {
        return mGlobals;
    }

    /**
     * Tapping a production row does nothing on this screen.
     */
    @Override
    public void onClickProducao(ProducaoEntity.Data data) {

    }

    private void onClickDataInicial() {
        onOpenDatePicker(mInicial, TAG_DATA_INICIAL);
    }

    private void onClickDataFinal(){
        onOpenDatePicker(mFinal, TAG_DATA_FINAL);
    }

    private void onOpenDatePicker(TextView textData, int tipoData) {
        Calendar data = Calendar.getInstance();
        try {
            // If the text cannot be parsed the calendar stays at the current time, so the picker
            // opens on today.
            data.setTime(mFormatDate.parse(textData.getText().toString()));
        } catch (ParseException pe) {
            ;
        }
        DatePickerFragment datePicker = new DatePickerFragment(this, data, textData, tipoData);
        Calendar hoje = Calendar.getInstance();
        hoje.setTime(new Date());
        // The upper limit is the current moment, so days after today cannot be picked.
        datePicker.setMaxDate(hoje.getTimeInMillis());
        datePicker.show(getSupportFragmentManager(), "dataFinal");
    }

    @Override
    public void onDatePickerSelect(Calendar data, Object somenteValor, int tag) {
        // A yyyyMMdd string read as a number orders dates correctly: a later day always gives a
        // larger number.
        SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getInstance();
        format.applyPattern("yyyyMMdd");

        // The texts before the change are kept so a rejected choice can be undone through the
        // warning.
        String dataInicialAux = mInicial.getText().toString();
        String dataFinalAux = mFinal.getText().toString();
        long nDataInicio = 0, nDataFinal = 0;

        if (tag == TAG_DATA_INICIAL) {
            nDataInicio = Long.valueOf(format.format(data.getTime()));
            // The other date is read back from its text field; if that text cannot be parsed it
            // counts as 0.
            nDataFinal = desformataData(mFinal);

            // The field shows the new day before the range check, which is why the old text was
            // saved above.
            mInicial.setText(mFormatDate.format(data.getTime()));
        } else if (tag == TAG_DATA_FINAL) {
            nDataFinal = Long.valueOf(format.format(data.getTime()));
            nDataInicio = desformataData(mInicial);

            mFinal.setText(mFormatDate.format(data.getTime()));
        }

        // Equal days are allowed: a start and end on the same day give the same number and the
        // list reloads.
        if (nDataInicio <= nDataFinal){
            alterou = true;
            showProgress();
            loadProducao();
        } else if (tag == TAG_DATA_INICIAL){
            // Code 1 with the old start text lets onShowWarningMessage restore mInicial.
            new ShowWarningMessage(this, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, getString(R.string.data_inicial_nao_pode_ser_maior_que_a_final), this, 1, dataInicialAux);
        } else if (tag == TAG_DATA_FINAL){
            // Code 2 with the old end text lets onShowWarningMessage restore mFinal.
            new ShowWarningMessage(this, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, getString(R.string.data_final_nao_pode_ser_menor_que_a_inicial), this, 2, dataFinalAux);
        }
    }

    @Override
    public void onShowWarningMessage(int resultCode, Object data) {
        // Only the range warnings carry data; the service-result warning is built without a caller
        // or data.
        if (data != null) {
            switch (resultCode) {
                case 1:
                    // Only the text is restored; no new request is made, and the list still holds
                    // the last loaded range.
                    mInicial.setText((String) data);
                    break;
                case 2:
                    mFinal.setText((String) data);
                    break;
            }
        }
    }

    @Override
    public void onShowWarningCopy(int i, Object o) {

    }

    @Override
    public void onShowWarningShare(int i, Object o) {

    }

    /**
     * Turns a field's dd/MM/yyyy text into a yyyyMMdd number for comparison, returning 0 when the
     * text does not parse, so a start that does not parse never blocks the check.
     */
    private long desformataData(TextView texto) {
        SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getInstance();
        format.applyPattern("yyyyMMdd");
        long dataRetorno = 0;
        try {
            dataRetorno = Long.valueOf(format.format(mFormatDate.parse(texto.getText().toString())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dataRetorno;
    }
}
