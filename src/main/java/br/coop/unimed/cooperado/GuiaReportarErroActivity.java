/*
 * Lets the user flag a provider's phone numbers and addresses as wrong and sends the flagged items
 * to the server. The provider comes from the "guia" extra, or is rebuilt from a V3 details entry.
 * init adds one inflated checkbox row per non-empty phone and per non-empty address to
 * ll_reportar_erro, each tagged with an InfoCorrecoes that holds the address index and a label.
 * salvar gathers the tags of the checked rows into a GuiaReportarErroEntity and posts it with
 * Globals.hashLogin. A successful reply shows a warning tagged TAG_END, and dismissing it closes
 * the screen.
 */
package br.coop.unimed.cooperado;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;

import br.coop.unimed.cooperado.entity.GuiaConsultaResponseEntity;
import br.coop.unimed.cooperado.entity.GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador;
import br.coop.unimed.cooperado.entity.GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos;
import br.coop.unimed.cooperado.entity.GuiaMedicoV3Entity;
import br.coop.unimed.cooperado.entity.GuiaReportarErroEntity;
import br.coop.unimed.cooperado.entity.PostOkEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Builds one checkbox per phone and per address of the provider passed as "guia" or "data". The checked ones
 * are posted as corrections.
 */
public class GuiaReportarErroActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {
	/**
	 * Marks the success warning; onShowWarningMessage closes the screen only for this tag.
	 */
	private static final int TAG_END = 0;
	/**
	 * Stays null when neither extra holds a provider; init then adds no rows, mLlCampos stays null
	 * and the send button does nothing.
	 */
	private Prestador mGuia;
	private LinearLayout mLlCampos;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_guia_reportar_erro, getString(R.string.reportar_erro));

		if (getIntent() != null && getIntent().getExtras() != null){
			// "guia" wins when both extras are present, since "data" is read only while mGuia is
			// still null.
			mGuia = (Prestador) getIntent().getExtras().getSerializable("guia");
			// GuiaMedicoV3DetalhesActivity sends its provider (a V3 entry) under "data".
			if (mGuia == null && getIntent().hasExtra("data"))
				mGuia = deV3((GuiaMedicoV3Entity.ResponseV3DetalheEntity.Data) getIntent().getSerializableExtra("data"));
		}

		Button btnEnviar = ((Button) findViewById(R.id.btn_enviar));
		btnEnviar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salvar();
			}
		});

		init();
	}

	/**
	 * The provider of a V3 details entry, with each address and its phones.
	 */
	private static Prestador deV3(GuiaMedicoV3Entity.ResponseV3DetalheEntity.Data d) {
		Prestador p = new Prestador();
		p.nomePrestador = d.nmPrestador;
		p.codUnimedOrigem = d.cdUnimedOrigem;
		p.cpfCnpj = d.cpfCnpj;
		// InfoEntity is an inner class, so it needs an enclosing instance; a fresh
		// GuiaConsultaResponseEntity supplies it.
		p.tipoPrestador = new GuiaConsultaResponseEntity().new InfoEntity();
		p.tipoPrestador.nome = d.tipoPrestadorNome;
		p.enderecos = new ArrayList<>();
		for (GuiaMedicoV3Entity.Enderecos v : d.enderecos) {
			Enderecos e = new Enderecos();
			e.enderecoFormatado = v.getEderecoFormatado();
			e.fonesWhatsApp = new ArrayList<>();
			// Phones are copied in the order main, secondary, WhatsApp, and empty ones are
			// dropped; an address with only a WhatsApp number ends up with a single entry in
			// fonesWhatsApp.
			for (String fone : new String[]{v.fonePrincipal, v.foneSecundario, v.foneWhatsapp}) {
				if (!TextUtils.isEmpty(fone)) {
					Enderecos.Telefone telefone = new Enderecos.Telefone();
					telefone.numero = fone;
					e.fonesWhatsApp.add(telefone);
				}
			}
			p.enderecos.add(e);
		}
		return p;
	}

	private void init() {
		if (mGuia != null){
			mLlCampos = ((LinearLayout) findViewById(R.id.ll_reportar_erro));
			// i is the address's position in mGuia.enderecos and is shared by that address's phone
			// rows and address row. x numbers the phones from 1 and advances even past empty
			// numbers, so with numbers "" and "123" the only row is labelled "Telefone atual 2".
			int i = 0;
			for (Enderecos enderecos : mGuia.enderecos) {
				int x = 1;
				for (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone telefone : enderecos.fonesWhatsApp) {
					if (!TextUtils.isEmpty(telefone.numero)) {
						GuiaReportarErroEntity.InfoCorrecoes infoCorrecoes = new GuiaReportarErroEntity.InfoCorrecoes(i, "Telefone atual " + x);
						createReportarErro("Telefone incorreto: " + telefone.numero, infoCorrecoes, mLlCampos, false);
					}
					x++;
				}
				GuiaReportarErroEntity.InfoCorrecoes infoCorrecoes = new GuiaReportarErroEntity.InfoCorrecoes(i, "Endereco atual");
				// Only the address row passes true, so a divider follows the address row of each
				// address group that has one.
				if (!TextUtils.isEmpty(enderecos.enderecoFormatado)) {
					createReportarErro("Endereço incorreto: " + enderecos.enderecoFormatado, infoCorrecoes, mLlCampos, true);
				}
				i++;
			}
		}
	}

	private void createReportarErro(String informacao, GuiaReportarErroEntity.InfoCorrecoes infoCorrecoes, LinearLayout ll, boolean gone) {
		if (!TextUtils.isEmpty(informacao)){

			final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; the row is attached to ll only by the addView below.
			final LinearLayout linear = ((LinearLayout) inflater.inflate(R.layout.layout_reportar_erro, null, false));

			CheckBox chk = (CheckBox) linear.findViewById(R.id.chk);
			// The tag carries the InfoCorrecoes that salvar reads back for a checked row.
			chk.setTag(infoCorrecoes);
			chk.setText(informacao);
			// The boolean shows the bottom divider when true and hides it when false.
			linear.findViewById(R.id.divider_bottom).setVisibility(gone ? View.VISIBLE : View.GONE);

			ll.addView(linear);
		}
	}

	private void salvar() {
		// With no rows there is nothing to send, and no message is shown.
		if (mLlCampos != null && mLlCampos.getChildCount() != 0){
			final GuiaReportarErroEntity guiaReportarErroEntity = new GuiaReportarErroEntity(mGuia);
			// Checked corrections are added in row order, which follows the address and phone
			// order built in init.
			for (int i = 0; i < mLlCampos.getChildCount(); i++) {
				View linear = mLlCampos.getChildAt(i);

				CheckBox chk = (CheckBox) linear.findViewById(R.id.chk);
				if (chk != null && chk.isChecked()){
					guiaReportarErroEntity.infoCorrecoes.add((GuiaReportarErroEntity.InfoCorrecoes) chk.getTag());
				}
			}

			// If nothing is checked, the user is asked to select an item and nothing is posted.
			if (guiaReportarErroEntity.infoCorrecoes.size() > 0){
				mGlobals.openProgressDialog(GuiaReportarErroActivity.this, null, getString(R.string.wait));

				mGlobals.mSyncService.postGuiaMedicoNacionalReportarErroPrestador(Globals.hashLogin,
						guiaReportarErroEntity,
						new Callback<PostOkEntity>() {
					@Override
					public void success(PostOkEntity entity, Response response) {
						mGlobals.closeProgressDialog();
						// Only Result 1 shows the warning with TAG_END; other results show the
						// server's Message without a caller, so the screen stays open for another
						// try.
						if (entity.Result == 1){
							new ShowWarningMessage(GuiaReportarErroActivity.this, entity.Message, TAG_END, GuiaReportarErroActivity.this);
						} else {
							new ShowWarningMessage(GuiaReportarErroActivity.this, entity.Message);
						}
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						mGlobals.closeProgressDialog();
						// On a network or HTTP error the checkboxes keep their state, so the user
						// can send again.
						mGlobals.showMessageService(GuiaReportarErroActivity.this, retrofitError);
					}
				});
			} else {
				new ShowWarningMessage(GuiaReportarErroActivity.this, getString(R.string.selecione_um_item));
			}
		}
	}

	@Override
	public void onShowWarningMessage(int tag, Object data) {
		if (tag == TAG_END){
			onBackPressed();
		}
	}

	@Override
	public void onShowWarningCopy(int tag, Object data) {

	}

	@Override
	public void onShowWarningShare(int tag, Object data) {

	}
}
