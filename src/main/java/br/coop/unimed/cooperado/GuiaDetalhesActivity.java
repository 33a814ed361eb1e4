/*
 * Shows the details of one provider from the medical guide: it reads a provider from the launching
 * intent and builds its screen from inflated label, value, title and button rows added in call
 * order. A "guia" extra is used as is, while a "detalhes" row is first converted by deDetalhes
 * into the same provider shape, so init and every handler work on mGuia alone. Each address gets
 * its own block with a phone button and a map button. The phone button either dials, opens
 * WhatsApp, or opens a list dialog whose choice comes back through onShowSelectedIndex, and
 * startLigacao asks for the phone permission when dialing fails.
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.adapter.GuiaConsultaResponseAdapter;
import br.coop.unimed.cooperado.dialog.UrgenciaEmergenciaDialog;
import br.coop.unimed.cooperado.entity.GuiaConsultaEntity;
import br.coop.unimed.cooperado.entity.GuiaConsultaResponseEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowDialogListCaller;
import br.coop.unimed.cooperado.helper.Phone;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowDialogListIcon;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;

import com.devs.vectorchildfinder.VectorChildFinder;
import com.devs.vectorchildfinder.VectorDrawableCompat;

import java.util.List;

public class GuiaDetalhesActivity extends ProgressAppCompatActivity implements IShowDialogListCaller {

    /**
     * The provider being shown, set once in onCreate and read by init, the menu actions and the
     * map button; it stays null when neither extra is present.
     */
    private GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador mGuia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_detalhe, getString(R.string.detalhes));

        if (getIntent() != null && getIntent().getExtras() != null) {
            // The national guide sends a GuiaMedicoPrestador under "guia"; the favourites and the
            // accredited-network list send their row (GuiaConsultaEntity.Data) under "detalhes".
            mGuia = (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador) getIntent().getExtras().getSerializable("guia");
            // Fallback only when "guia" is absent or null, so a provider sent under "guia" always
            // takes precedence over a "detalhes" row.
            if (mGuia == null && getIntent().hasExtra("detalhes"))
                mGuia = deDetalhes((GuiaConsultaEntity.Data) getIntent().getSerializableExtra("detalhes"));
        }

        // Runs even with no provider, in which case init returns at once and only the empty layout
        // from setContentView is shown.
        init();
    }

    /**
     * The provider of a favourites or accredited-network row, with its one address and phone.
     */
    private static GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador deDetalhes(GuiaConsultaEntity.Data d) {
        // Created only to serve as the enclosing instance that the inner classes InfoEntity and
        // TipoRedeCredenciada need for the r.new calls below.
        GuiaConsultaResponseEntity r = new GuiaConsultaResponseEntity();
        GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador p = new GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador();
        p.id = d.id;
        // The trade name is preferred, and the registered name is used only when the trade name is
        // null or empty.
        p.nomePrestador = !TextUtils.isEmpty(d.nomeFantasia) ? d.nomeFantasia : d.nomePrestador;
        p.tipoPrestador = r.new InfoEntity();
        p.tipoPrestador.nome = d.tipoPrestador;
        p.flags = new GuiaConsultaResponseEntity.Flags();
        // Flags are always filled because init calls equals on both icons without a null check;
        // "N" here always hides the Unimed icon for these rows.
        p.flags.iconeRecursoUnimed = "N";
        // Any value other than a case-insensitive "S", including null, becomes "N", so init never
        // sees a null urgency flag.
        p.flags.iconeUrgenciaEmergencia = "S".equalsIgnoreCase(d.urgenciaEmergencia) ? "S" : "N";
        p.especialidadesFormatadas = d.especialidades;
        p.areaAtuacaoFormatada = d.areaAtuacao;
        GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos e = new GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos();
        e.tipoRedeCredenciada = r.new TipoRedeCredenciada();
        e.tipoRedeCredenciada.nome = d.tipoRede;
        e.descricaoEndereco = d.logradouro;
        e.numEndereco = d.numero;
        e.complementoEndereco = d.complemento;
        e.bairro = d.bairro;
        e.cep = d.cep;
        // Built by plain concatenation, so a null part appears as "null". Example: logradouro "Rua
        // A", numero "10", empty complemento, bairro "Centro", municipio "X", uf "SP" gives "Rua
        // A, 10 - Centro - X/SP".
        e.enderecoFormatado = d.logradouro + ", " + d.numero + (TextUtils.isEmpty(d.complemento) ? "" : " " + d.complemento) + " - " + d.bairro + " - " + d.municipio + "/" + d.uf;
        GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone t = new GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone();
        // With ddd "11" and telefone "1234-5678" this gives "(11) 1234-5678"; an empty ddd leaves
        // the number unchanged.
        t.numero = TextUtils.isEmpty(d.ddd) ? d.telefone : "(" + d.ddd + ") " + d.telefone;
        // A one-element list, so createBotoes shows the phone button and a tap takes the
        // single-phone path instead of the list dialog.
        e.fonesWhatsApp = new java.util.ArrayList<>(java.util.Collections.singletonList(t));
        p.enderecos = new java.util.ArrayList<>(java.util.Collections.singletonList(e));
        GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador g = new GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador();
        g.prestador = p;
        return g;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.guia_detalhes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_planos) {

            Intent intent = new Intent(this, GuiaPlanosAtendidosActivity.class);
            // The planos screen receives the provider's origin Unimed code and its id.
            intent.putExtra("unimedId", mGuia.prestador.codUnimedOrigem);
            intent.putExtra("prestadorId", mGuia.prestador.id);
            startActivity(intent);

            return true;
        } else if (id == R.id.action_erro) {

            Intent intent = new Intent(this, GuiaReportarErroActivity.class);
            // Only the inner provider is sent, under the same "guia" key that this activity reads
            // as the outer wrapper type.
            intent.putExtra("guia", mGuia.prestador);
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Rows stack in call order. Header fields go into ll_campos, and each address adds a title,
     * its fields and then its buttons to ll_enderecos.
     */
    private void init() {
        if (mGuia == null)
            return;

        final LinearLayout llCampos = (LinearLayout) findViewById(R.id.ll_campos);
        final LinearLayout llEnderecos = (LinearLayout) findViewById(R.id.ll_enderecos);

        ((TextView) findViewById(R.id.txt_nome)).setText(mGuia.prestador.nomePrestador);
        ImageView imgUnimed = (ImageView) findViewById(R.id.img_unimed);
        // Case-sensitive here, so only an uppercase "S" shows the icon, while the urgency check
        // below also accepts "s".
        if (mGuia.prestador.flags.iconeRecursoUnimed.equals("S")) {
            imgUnimed.setVisibility(View.VISIBLE);
        } else {
            imgUnimed.setVisibility(View.GONE);
        }
        // The click listener is attached whatever the flag, but a tap can only happen when the
        // icon is visible.
        final ImageView imgUrgencia = (ImageView) findViewById(R.id.img_urg_emergencia);
        imgUrgencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrgenciaEmergenciaDialog.newInstance().show(getSupportFragmentManager(), "UrgenciaEmergenciaDialog");
            }
        });
        if (mGuia.prestador.flags.iconeUrgenciaEmergencia.equalsIgnoreCase("S")) {
            // Recolors the drawable path named "path" red before the icon is shown.
            VectorChildFinder vector = new VectorChildFinder(this, R.drawable.ic_urgencia_emergencia, imgUrgencia);
            VectorDrawableCompat.VFullPath path1 = vector.findPathByName("path");
            path1.setFillColor(getResources().getColor(R.color.background_color_red));
            imgUrgencia.setVisibility(View.VISIBLE);
        } else {
            imgUrgencia.setVisibility(View.GONE);
        }

        GuiaConsultaResponseAdapter.createListQualificacao(this, mGuia.prestador.qualificacoes, (LinearLayout) findViewById(R.id.ll_qualificacao));
        // razaoSocial
        setTexto(getString(R.string.razao_social), null, mGuia.prestador.razaoSocial, llCampos, true);
        // cpfCnpj
        if (!TextUtils.isEmpty(mGuia.prestador.cpfCnpj) && mGuia.prestador.cpfCnpj.length() > 12) {
            if (!mGuia.prestador.tipoPrestador.codigo.equals("1") && !mGuia.prestador.tipoPrestador.codigo.equals("5"))
                setTexto(getString(R.string.cnpj_), null, mGuia.prestador.cpfCnpj, llCampos, true);
        }

        // areaAtuacao
        setTexto(getString(R.string.area_atuacao), null, mGuia.prestador.areaAtuacaoFormatada, llCampos, true);
        // diretorTecnico
        setTexto(getString(R.string.diretor_tecnico), null, mGuia.prestador.diretorTecnico, llCampos, true);
        // unimedCredenciada
        setTexto(getString(R.string.unimed_credenciada), null, mGuia.prestador.unimedCredenciada, llCampos, true);
        // dataAtualizacao
        setTexto(getString(R.string.dados_atualizados_em), null, mGuia.prestador.dataAtualizacao, llCampos, true);
        // titulacoesCertificacoes
        setTexto(getString(R.string.titulacoes_certificados), mGuia.prestador.titulacoesCertificacoes, "", llCampos, true);
        // perfilAssistencial
        setTexto(getString(R.string.perfil_assistencial), null, mGuia.prestador.perfilAssistencial != null ? mGuia.prestador.perfilAssistencial.nome : "", llCampos, true);
        // tipoPrestador
        setTexto(getString(R.string.tipo_prestador), null, mGuia.prestador.tipoPrestador != null ? mGuia.prestador.tipoPrestador.nome : "", llCampos, true);
        // Observacao
        setTexto(getString(R.string.observacao), null, !TextUtils.isEmpty(mGuia.prestador.observacao) ? mGuia.prestador.observacao : "", llCampos, true);

        // One block per address, and each block repeats the provider-level type and specialties
        // beside that address's own services, address, distance and e-mail.
        for (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos enderecos : mGuia.prestador.enderecos) {

            // tipoRedeCredenciada
            createListTitulo(enderecos.tipoRedeCredenciada.nome, llEnderecos);

            // tipoPrestador
            setTexto(getString(R.string.tipo_estabelecimento), null, mGuia.prestador.tipoPrestador.nome, llEnderecos, true);
            // grupoServicoFormatados
            setTexto(getString(R.string.servicos_s), null, enderecos.gruposServicoFormatados, llEnderecos, true);
            // especialidadesFormatadas
            setTexto(getString(R.string.especialidade_s), null, mGuia.prestador.especialidadesFormatadas, llEnderecos, true);
            // enderecoFormatado
            setTexto(getString(R.string.endereco_s), null, enderecos.enderecoFormatado, llEnderecos, true);
            // distanciaFormatada
            setTexto(getString(R.string.distancia), null, enderecos.distanciaFormatada, llEnderecos, true);
            // email
            setTexto(getString(R.string.email_s), null, GuiaConsultaResponseAdapter.getEmail(enderecos.emails), llEnderecos, true);

            // Buttons go after the address fields, so they close that address's block.
            createBotoes(enderecos, llEnderecos);
        }
    }

    /**
     * A null or empty valor with no list items adds neither the label nor the value row, so no
     * label is ever left without a value.
     */
    private void setTexto(String label, List<GuiaConsultaResponseEntity.InfoEntity> list, String valor, LinearLayout ll, boolean add) {
        if (TextUtils.isEmpty(valor) && (list == null || list.isEmpty()))
            return;
        // The label must be added before its values because rows are stacked in insertion order.
        createListLabel(label, ll, add);
        createList(list, valor, ll, add);
    }

    /**
     * A non-empty string wins and produces one row while the list is ignored; otherwise each list
     * item adds one row with its nome, and a null or empty list adds nothing.
     */
    private void createList(List<GuiaConsultaResponseEntity.InfoEntity> List, String string, LinearLayout ll, boolean add) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        if (TextUtils.isEmpty(string)) {
            if (List != null && List.size() > 0) {
                for (int i = 0; i < List.size(); i++) {
                    GuiaConsultaResponseEntity.InfoEntity info = List.get(i);
                    LinearLayout llValue = (LinearLayout) inflater.inflate(R.layout.layout_value, null, false);
                    // With add set, value rows get 10 left and right and 5 bottom padding; every
                    // caller in this class passes true.
                    if (add)
                        llValue.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0, getResources().getDimensionPixelOffset(R.dimen.padding_10), getResources().getDimensionPixelOffset(R.dimen.padding_5));
                    TextView txtValue = (TextView) llValue.findViewById(R.id.txt_value);
                    RelativeLayout rlEndereco = (RelativeLayout) llValue.findViewById(R.id.rl_endereco);

                    // The address part of the shared value layout is hidden because these rows
                    // show plain text only.
                    rlEndereco.setVisibility(View.GONE);

                    txtValue.setText(info.nome);
                    txtValue.setVisibility(View.VISIBLE);
                    ll.addView(llValue);
                }
            }
        } else {
            LinearLayout llValue = (LinearLayout) inflater.inflate(R.layout.layout_value, null, false);
            if (add)
                llValue.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0, getResources().getDimensionPixelOffset(R.dimen.padding_10), getResources().getDimensionPixelOffset(R.dimen.padding_5));
            TextView txtValue = (TextView) llValue.findViewById(R.id.txt_value);
            RelativeLayout rlEndereco = (RelativeLayout) llValue.findViewById(R.id.rl_endereco);

            rlEndereco.setVisibility(View.GONE);

            txtValue.setText(string);
            txtValue.setVisibility(View.VISIBLE);
            ll.addView(llValue);
        }
    }

    private void createListLabel(String label, LinearLayout ll, boolean add) {
        // An empty label adds no row, but setTexto still adds the values after it.
        if (TextUtils.isEmpty(label))
            return;

        LinearLayout llLabel;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        llLabel = (LinearLayout) inflater.inflate(R.layout.layout_label, null, false);
        // Unlike value rows, labels get no bottom padding, so each label sits directly above its
        // values.
        if (add)
            llLabel.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0, getResources().getDimensionPixelOffset(R.dimen.padding_10), 0);
        TextView target = (TextView) llLabel.findViewById(R.id.txt_label);
        target.setText(label);
        ll.addView(llLabel);
    }

    private void createListTitulo(String label, LinearLayout ll) {
        // An address whose network type name is empty gets no title, and its fields follow the
        // previous block directly.
        if (TextUtils.isEmpty(label))
            return;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        LinearLayout llLabel = (LinearLayout) inflater.inflate(R.layout.layout_title, null, false);
        llLabel.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0, getResources().getDimensionPixelOffset(R.dimen.padding_10), getResources().getDimensionPixelOffset(R.dimen.padding_5));
        TextView target = (TextView) llLabel.findViewById(R.id.txt_titulo);
        target.setText(label);
        ll.addView(llLabel);
    }

    private void createBotoes(GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos enderecos, LinearLayout ll) {

        // With no phones the whole button row is skipped, including the map button.
        if (enderecos.fonesWhatsApp == null || enderecos.fonesWhatsApp.size() <= 0)
            return;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout llBotoes = (LinearLayout) inflater.inflate(R.layout.layout_guia_botoes, null, false);
        llBotoes.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.padding_10));

        LinearLayout llBotaoTelefone = (LinearLayout) llBotoes.findViewById(R.id.ll_telefone);
        // The address travels on the view's tag, and the click handler reads it back from there.
        llBotaoTelefone.setTag(enderecos);
        TextView txtTelefone = (TextView) llBotoes.findViewById(R.id.txt_telefone);
        // The button always shows the first phone, and its icon switches to WhatsApp when that
        // phone has a WhatsApp value.
        txtTelefone.setText(enderecos.fonesWhatsApp.get(0).numero);

        if (!TextUtils.isEmpty(enderecos.fonesWhatsApp.get(0).whatsApp)) {
            ImageView imgTelefone = (ImageView) llBotoes.findViewById(R.id.img_telefone);
            imgTelefone.setImageResource(R.drawable.ic_whats_app);
        }

        llBotaoTelefone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos enderecos = (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos) v.getTag();
                if (enderecos != null && enderecos.fonesWhatsApp != null) {

                    // With several phones a dialog lists every number with a phone or WhatsApp
                    // icon, and the phone list is passed as the payload returned to
                    // onShowSelectedIndex.
                    if (enderecos.fonesWhatsApp.size() > 1) {
                        String[] numeros = new String[enderecos.fonesWhatsApp.size()];
                        int i = 0;
                        int[] imagens = new int[numeros.length];
                        for (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone telefone : enderecos.fonesWhatsApp) {
                            numeros[i] = telefone.numero;
                            imagens[i] = (TextUtils.isEmpty(telefone.whatsApp) ? R.drawable.ic_maps_local_phone : R.drawable.ic_whats_app);
                            i++;
                        }
                        new ShowDialogListIcon(GuiaDetalhesActivity.this, getString(R.string.telefone_s), GuiaDetalhesActivity.this,
                                numeros, imagens, enderecos.fonesWhatsApp, 0);
                    } else {
                        if (!TextUtils.isEmpty(enderecos.fonesWhatsApp.get(0).whatsApp))
                            // WhatsApp
                            Phone.openWhatsApp(GuiaDetalhesActivity.this, enderecos.fonesWhatsApp.get(0).whatsApp);
                        else
                            // Telefone
                            startLigacao(enderecos.fonesWhatsApp.get(0).numero);
                    }
                }
            }
        });

        LinearLayout llBotaoMapa = (LinearLayout) llBotoes.findViewById(R.id.ll_mapa);
        llBotaoMapa.setTag(enderecos);
        llBotaoMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos enderecos = (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos) v.getTag();
                if (enderecos != null) {
                    Intent intent = new Intent(GuiaDetalhesActivity.this, GuiaMapaActivity.class);
                    // The map screen receives the whole provider together with the tapped address.
                    intent.putExtra("guia", mGuia);
                    intent.putExtra("endereco", enderecos);
                    startActivity(intent);
                }
            }
        });
        ll.addView(llBotoes);
    }

    @Override
    public void onShowSelectedIndex(int selectedIndex, String text, Object object, int id) {
        // object is the List<GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone> passed to the dialog
        List<GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone> telefones = (List<GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone>) object;
        // With no list or an index past its end, the tapped text is dialed directly. Example: with
        // 3 phones, index 3 dials the text.
        if (telefones == null || selectedIndex >= telefones.size()) {
            // Telefone
            startLigacao(text);
            return;
        }

        GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone telefone = telefones.get(selectedIndex);
        // A null entry at the chosen index does nothing.
        if (telefone == null) {
            return;
        }

        if (!TextUtils.isEmpty(telefone.whatsApp))
            // WhatsApp
            Phone.openWhatsApp(this, Phone.format(telefone.whatsApp));
        else
            // Telefone
            startLigacao(text);
    }

    /**
     * Tries to dial the formatted number, and reacts only when Phone.openPhone reports failure.
     */
    private void startLigacao(String text) {
        if (!Phone.openPhone(this, Phone.format(text))) {
            // From Android 11 (API 30, R) onward READ_PHONE_NUMBERS is checked; older versions
            // check READ_PHONE_STATE.
            String READ_PHONE_STATE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Manifest.permission.READ_PHONE_NUMBERS : Manifest.permission.READ_PHONE_STATE;
            // A missing permission is requested with request code 0, and the failure warning is
            // shown only when the permission is already granted.
            if (!Globals.checkPermission(this, READ_PHONE_STATE)) {
                // Request missing phone permission.
                Globals.requestPermissions(this, new String[] { READ_PHONE_STATE }, 0);
            } else {
                new ShowWarningMessage(this, getString(R.string.falhar_ao_realizar_ligacao));
            }
        }
    }

}
