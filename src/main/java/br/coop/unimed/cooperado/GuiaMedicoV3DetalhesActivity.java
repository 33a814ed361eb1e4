/*
 * Shows the full details of one provider taken from the medical guide: name, quality badges,
 * registration fields, network changes, and one block per address with phone, WhatsApp, site and
 * map actions. onCreate reads the serialized detail from the launching Intent into mGuia, logs an
 * analytics event, then calls init, which builds every row by inflating small layouts into the
 * screen's containers. init and the menu actions render and use only the first element of
 * mGuia.Data. setTexto, createListLabel, createList and createListTitulo are the row builders that
 * init and createBotoes share. createBotoes fills each address's button slots in a fixed order,
 * and startLigacao handles a failed call attempt.
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import br.coop.unimed.cooperado.dialog.RecursoProprioUnimedDialog;
import br.coop.unimed.cooperado.dialog.UrgenciaEmergenciaDialog;
import br.coop.unimed.cooperado.entity.GuiaConsultaResponseEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoV3Entity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowDialogListCaller;
import br.coop.unimed.cooperado.helper.Phone;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShareHelper;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;

import com.devs.vectorchildfinder.VectorChildFinder;
import com.devs.vectorchildfinder.VectorDrawableCompat;

import java.util.List;

/**
 * Implements IShowDialogListCaller only through an empty onShowSelectedIndex, so any dialog list
 * callback reaching this screen has no effect.
 */
public class GuiaMedicoV3DetalhesActivity extends ProgressAppCompatActivity implements IShowDialogListCaller {

    /**
     * Detail received in the "guia" extra; stays null when the activity is started without extras,
     * and then init draws nothing.
     */
    private GuiaMedicoV3Entity.ResponseV3DetalheEntity mGuia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_medico_v3_detalhe, 0);
        // The favorite icon is always hidden on this screen, whatever the data holds.
        findViewById(R.id.image_favorito).setVisibility(View.GONE);

        // Both the Intent and its extras bundle are checked, because getExtras returns null when
        // nothing was put in the Intent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            this.mGuia = (GuiaMedicoV3Entity.ResponseV3DetalheEntity) getIntent().getExtras().getSerializable("guia");

            // The analytics event is sent only when extras are present, so opening the screen
            // without data logs nothing.
            Globals.logEventAnalytics(
                    getResources().getString(R.string.action_sucess),
                    getResources().getString(R.string.action),
                    getResources().getString(R.string.guia_medico_click_nome_prestador),
                    true,
                    this
            );
        }

        // Runs after the content view is set, because init looks up its containers with
        // findViewById.
        init();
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
        getMenuInflater().inflate(R.menu.guia_detalhes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Each branch returns true to mark the item as handled; unknown ids fall through to the
        // base class.
        int itemId = item.getItemId();

        if (itemId == R.id.action_share) {
            ShareHelper.share(this, getShareText(), getString(R.string.app_name));
            return true;
        }

        // Needs mGuia non-null with at least one Data entry, as do the other menu branches and
        // getShareText; only the first entry's Unimed code and provider id are forwarded.
        if (itemId == R.id.action_planos) {
            Intent intent = new Intent(this, GuiaPlanosAtendidosActivity.class);
            intent.putExtra("unimedId", mGuia.Data.get(0).cdUnimedOrigem);
            intent.putExtra("prestadorId", mGuia.Data.get(0).idPrestador);
            startActivity(intent);
            return true;
        }

        // Sends the whole first Data entry under "data", so that entity must stay Serializable or
        // Parcelable for putExtra to accept it.
        if (itemId == R.id.action_erro) {
            Intent intent2 = new Intent(this, GuiaReportarErroActivity.class);
            intent2.putExtra("data", mGuia.Data.get(0));
            startActivity(intent2);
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
     * Builds the screen top to bottom in this order: name, the two service icons, qualification
     * badges, general fields in ll_campos, network changes in ll_mudancas, then one block per
     * address in ll_enderecos. Every value is read from mGuia.Data.get(0).
     */
    private void init() {
        // With a null detail, none of the containers is touched and the layout stays at its
        // inflated defaults.
        if (mGuia != null) {
            LinearLayout llCampos = findViewById(R.id.ll_campos);
            LinearLayout llEnderecos = findViewById(R.id.ll_enderecos);
            LinearLayout llMudancas = findViewById(R.id.ll_mudancas);

            ((TextView) findViewById(R.id.txt_nome)).setText(mGuia.Data.get(0).nmPrestador);

            // Unimed
            ImageView imgUnimed = findViewById(R.id.img_unimed);

            // Urgencia emergencia
            ImageView imgUrgEmerg = findViewById(R.id.img_urg_emergencia);
            // Both icons get their click listeners regardless of the flags; the flags below only
            // decide whether the icons can be seen.
            imgUnimed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecursoProprioUnimedDialog dialog = RecursoProprioUnimedDialog.newInstance();
                    dialog.show(getSupportFragmentManager(), "RecursoProprioUnimedDialog");
                }
            });
            imgUrgEmerg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrgenciaEmergenciaDialog dialog = UrgenciaEmergenciaDialog.newInstance();
                    dialog.show(getSupportFragmentManager(), "UrgenciaEmergenciaDialog");
                }
            });
            // Null flags hide both icons. When flags are present, each icon follows its own
            // boolean.
            if (mGuia.Data.get(0).flags != null) {
                if (mGuia.Data.get(0).flags.flRecursoUnimed) {
                    imgUnimed.setVisibility(View.VISIBLE);

                } else {
                    imgUnimed.setVisibility(View.GONE);
                }

                // The urgency icon is recolored before it is shown, and it is made visible only
                // once the recolor succeeds; on an exception its visibility is left as it was.
                if (mGuia.Data.get(0).flags.flUrgEmerg) {
                    try {
                        // VectorChildFinder loads the vector drawable into imgUrgEmerg, so a path
                        // inside it can be recolored at runtime.
                        VectorChildFinder vector = new VectorChildFinder(
                                this,
                                R.drawable.ic_main_new_urgencia_emergencia,
                                imgUrgEmerg
                        );

                        // Looks up the vector path by the name "path", which has to match the
                        // android:name set in that drawable's XML.
                        VectorDrawableCompat.VFullPath pathBg = vector.findPathByName("path");
                        pathBg.setFillColor(getResources().getColor(R.color.background_color_red));
                        imgUrgEmerg.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                    }

                } else {
                    imgUrgEmerg.setVisibility(View.GONE);
                }

            } else {
                imgUrgEmerg.setVisibility(View.GONE);
                imgUnimed.setVisibility(View.GONE);
            }

            // Passes this activity as the Context for inflation; the static method clears and
            // rebuilds ll_qualificacao.
            createListQualificacao(this, mGuia.Data.get(0).flags, (LinearLayout) findViewById(R.id.ll_qualificacao));

            if (!TextUtils.isEmpty(mGuia.Data.get(0).razaoSocial)) {
                setTexto(getString(R.string.razao_social), null, mGuia.Data.get(0).razaoSocial, llCampos, true, true);
            }

            if (mGuia.Data.get(0).razaoSocial != null) {
                setTexto(getString(R.string.cnpj_), null, mGuia.Data.get(0).cpfCnpj, llCampos, true, true);
            }

            // The technical director and the professional council text are joined with no
            // separator, e.g. "Ana" + "CRM 123" gives "AnaCRM 123".
            if (mGuia.Data.get(0).diretorTecnico != null && mGuia.Data.get(0).diretorTecnico.length() > 0) {
                String x = mGuia.Data.get(0).diretorTecnico;

                if (mGuia.Data.get(0).conselhoProf != null && mGuia.Data.get(0).conselhoProf.length() > 0) {
                    x += mGuia.Data.get(0).conselhoProf;
                }

                setTexto(getString(R.string.diretor_tecnico), null, x, llCampos, true, true);
            }

            if (!TextUtils.isEmpty(mGuia.Data.get(0).unimedCredenciada)) {
                setTexto(getString(R.string.unimed_credenciada), null, mGuia.Data.get(0).unimedCredenciada, llCampos, true, true);
            }

            if (!TextUtils.isEmpty(mGuia.Data.get(0).dtUltimaAtualizacao)) {
                setTexto(getString(R.string.dados_atualizados_em), null, mGuia.Data.get(0).dtUltimaAtualizacao, llCampos, true, true);
            }

            // A null type name becomes "", which setTexto then skips, so no empty label is added.
            setTexto(getString(R.string.tipo_prestador), null, mGuia.Data.get(0).tipoPrestadorNome != null ? mGuia.Data.get(0).tipoPrestadorNome : "", llCampos, true, true);

            if (!TextUtils.isEmpty(mGuia.Data.get(0).observacao)) {
                setTexto(getString(R.string.observacao), null, !TextUtils.isEmpty(mGuia.Data.get(0).observacao) ? mGuia.Data.get(0).observacao : "", llCampos, true, true);
            }

            // A null list hides the whole changes section. An empty list leaves it visible with no
            // rows in it.
            if (mGuia.Data.get(0).mudancaRede == null) {
                llMudancas.setVisibility(View.GONE);

            } else {
                // Each change adds a title row, then a sub-title/detail pair, but only when both
                // of those are non-null.
                for (GuiaMedicoV3Entity.MudancaRede item : mGuia.Data.get(0).mudancaRede) {
                    createListTitulo(item.titulo, llMudancas);

                    // false selects layout_label_multi for the sub-title, so long sub-titles can
                    // wrap.
                    if (item.subTitulo != null && item.detalhe != null) {
                        setTexto(item.subTitulo, null, item.detalhe, llMudancas, true, false);
                    }
                }
            }

            // Iterates the first entry's addresses, so enderecos must be non-null here. Each
            // address block repeats the provider-level rows (network type title, establishment
            // type, specialties, areas) next to that address's own rows.
            for (GuiaMedicoV3Entity.Enderecos item : mGuia.Data.get(0).enderecos) {
                createListTitulo(mGuia.Data.get(0).tipoRede, llEnderecos);

                if (mGuia.Data.get(0).tipoPrestadorNome != null) {
                    setTexto(getString(R.string.tipo_estabelecimento), null, mGuia.Data.get(0).tipoPrestadorNome, llEnderecos, true, true);
                }

                if (item.getServicosFormatados() != null && item.getServicosFormatados().length() > 0) {
                    setTexto(getString(R.string.servicos_s), null, item.getServicosFormatados(), llEnderecos, true, true);
                }

                if (mGuia.Data.get(0).getEspecialidadesFormatadas().length() > 0) {
                    setTexto(getString(R.string.especialidade_s), null, mGuia.Data.get(0).getEspecialidadesFormatadas(), llEnderecos, true, true);
                }

                if (mGuia.Data.get(0).getAreasFormatadas().length() > 0) {
                    setTexto(getString(R.string.area_s_atuacao), null, mGuia.Data.get(0).getAreasFormatadas(), llEnderecos, true, true);
                }

                // Address, complement and distance rows are added unconditionally, but setTexto
                // drops any of them whose value is null or empty.
                setTexto(getString(R.string.endereco_s), null, item.getEderecoFormatado(), llEnderecos, true, true);
                setTexto(getString(R.string.complemento_dois_pontos), null, item.complemento, llEnderecos, true, true);
                setTexto(getString(R.string.distancia), null, item.getDistanciaFormatada(), llEnderecos, true, true);

                // Buttons are added last, so they sit under the address rows in the same
                // container.
                createBotoes(item, llEnderecos);
            }
        }
    }

    /**
     * Adds a label row and then its value row, only when item is non-empty, so a missing value
     * never leaves an orphan label. The first boolean pads both rows; the second picks the
     * single-line (true) or multi-line (false) label layout.
     */
    private void setTexto(String label, List<GuiaConsultaResponseEntity.InfoEntity> list, String item, LinearLayout llLista, boolean isBoldOrPadded, boolean isLabelOneOrMultiLines) {

        // TextUtils.isEmpty treats both null and "" as empty.
        if (!TextUtils.isEmpty(item)) {
            createListLabel(label, llLista, isBoldOrPadded, isLabelOneOrMultiLines);
            createList(list, item, llLista, isBoldOrPadded);
        }
    }

    /**
     * Adds one value row for item when it is non-empty. Only when item is empty does it add one
     * row per element of list, showing each element's nome.
     */
    private void createList(List<GuiaConsultaResponseEntity.InfoEntity> list, String item, LinearLayout llLista, boolean isBoldOrPadded) {
        LinearLayout llValue;
        TextView tvValue;
        RelativeLayout rl;

        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The item branch takes precedence, so a call with both a non-empty item and a list shows
        // only the item.
        if (!TextUtils.isEmpty(item)) {
            llValue = (LinearLayout) mInflater.inflate(R.layout.layout_value, null, false);

            // Padding is 10dp-style left and right with 5 at the bottom, using the dimension
            // resources, so values line up with labels padded the same way.
            if (isBoldOrPadded) {
                llValue.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0,
                        getResources().getDimensionPixelOffset(R.dimen.padding_10),
                        getResources().getDimensionPixelOffset(R.dimen.padding_5));
            }

            tvValue = (TextView) llValue.findViewById(R.id.txt_value);
            // The address sub-layout inside layout_value is hidden, so only the plain text view
            // shows.
            rl = (RelativeLayout) llValue.findViewById(R.id.rl_endereco);
            rl.setVisibility(View.GONE);

            tvValue.setText(item);
            tvValue.setVisibility(View.VISIBLE);

            llLista.addView(llValue);

        } else if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                final GuiaConsultaResponseEntity.InfoEntity itemInfo = list.get(i);

                llValue = (LinearLayout) mInflater.inflate(R.layout.layout_value, null, false);

                if (isBoldOrPadded) {
                    llValue.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0,
                            getResources().getDimensionPixelOffset(R.dimen.padding_10),
                            getResources().getDimensionPixelOffset(R.dimen.padding_5));
                }

                tvValue = (TextView) llValue.findViewById(R.id.txt_value);
                rl = (RelativeLayout) llValue.findViewById(R.id.rl_endereco);
                rl.setVisibility(View.GONE);

                tvValue.setText(itemInfo.nome);
                tvValue.setVisibility(View.VISIBLE);
                llLista.addView(llValue);
            }
        }
    }

    /**
     * Inflates a label row into llLista unless the label is empty. isLabelOneOrMultiLines true
     * uses layout_label, false uses layout_label_multi.
     */
    private void createListLabel(String label, LinearLayout llLista, boolean isPadding, boolean isLabelOneOrMultiLines) {
        if (!TextUtils.isEmpty(label)) {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout llLabel;
            TextView tvLabel;

            if (isLabelOneOrMultiLines) {
                llLabel = (LinearLayout) mInflater.inflate(R.layout.layout_label, null, false);

            } else {
                llLabel = (LinearLayout) mInflater.inflate(R.layout.layout_label_multi, null, false);
            }

            // Only left and right padding is applied here, with no bottom padding, so the label
            // sits directly above its value row.
            if (isPadding) {
                llLabel.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0,
                        getResources().getDimensionPixelOffset(R.dimen.padding_10), 0);
            }

            tvLabel = (TextView) llLabel.findViewById(R.id.txt_label);
            tvLabel.setText(label);

            llLista.addView(llLabel);
        }
    }

    /**
     * Adds a padded title row. Empty titles are skipped, so an address with no tipoRede gets no
     * header.
     */
    private void createListTitulo(String titulo, LinearLayout llTitulo) {
        if (!TextUtils.isEmpty(titulo)) {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout llValue = (LinearLayout) mInflater.inflate(R.layout.layout_title, null, false);

            llValue.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0,
                    getResources().getDimensionPixelOffset(R.dimen.padding_10),
                    getResources().getDimensionPixelOffset(R.dimen.padding_5));

            TextView tvTitulo = (TextView) llValue.findViewById(R.id.txt_titulo);
            tvTitulo.setText(titulo);

            llTitulo.addView(llValue);
        }
    }

    /**
     * Builds one button panel per address, but only if at least one of the three phone fields is
     * non-empty; an address that has only a site gets no panel and no map button. Rows are filled
     * in a fixed order: main phone, secondary phone, WhatsApp, site. Each of these takes the first
     * free slot among ll_telefone, ll_telefone_secundario, ll_telefone_whats and ll_site.
     */
    private void createBotoes(final GuiaMedicoV3Entity.Enderecos item, LinearLayout llBotoes) {

        if ((item.fonePrincipal != null && !item.fonePrincipal.isEmpty()) ||
                (item.foneSecundario != null && !item.foneSecundario.isEmpty()) ||
                (item.foneWhatsapp != null && !item.foneWhatsapp.isEmpty())) {

            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout llTelefone = (LinearLayout) mInflater.inflate(R.layout.layout_guia_botoes, null, false);

            // The main phone, when present, always takes the first slot.
            if (item.fonePrincipal != null && !item.fonePrincipal.isEmpty()) {
                llTelefone.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.padding_10));
                LinearLayout llLinhaTelefone = (LinearLayout) llTelefone.findViewById(R.id.ll_telefone);
                // The address is stored in the view's tag, and the click handler reads it back
                // from the clicked view instead of capturing it.
                llLinhaTelefone.setTag((Object) item);
                llLinhaTelefone.setVisibility(View.VISIBLE);
                ((TextView) llTelefone.findViewById(R.id.txt_telefone)).setText(item.fonePrincipal);

                llLinhaTelefone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is attached only after the emptiness check above, so the
                        // isEmpty call here runs on a non-null number.
                        GuiaMedicoV3Entity.Enderecos itemAux = (GuiaMedicoV3Entity.Enderecos) v.getTag();

                        if (itemAux != null) {
                            if (!itemAux.fonePrincipal.isEmpty()) {
                                startLigacao(itemAux.fonePrincipal);
                            }
                        }
                    }
                });
            }

            if (item.foneSecundario != null && !item.foneSecundario.isEmpty()) {
                llTelefone.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.padding_10));
                LinearLayout llLinhaTelefone;
                TextView txtTelefone;

                // Secondary goes to the second slot if a main phone exists, otherwise to the
                // first. For example, with only a secondary number it shows in ll_telefone.
                if (item.fonePrincipal != null && !item.fonePrincipal.isEmpty()) {
                    llLinhaTelefone = (LinearLayout) llTelefone.findViewById(R.id.ll_telefone_secundario);
                    txtTelefone = (TextView) llTelefone.findViewById(R.id.txt_telefone_secundario);

                } else {
                    llLinhaTelefone = (LinearLayout) llTelefone.findViewById(R.id.ll_telefone);
                    txtTelefone = (TextView) llTelefone.findViewById(R.id.txt_telefone);
                }

                llLinhaTelefone.setTag((Object) item);
                llLinhaTelefone.setVisibility(View.VISIBLE);
                txtTelefone.setText(item.foneSecundario);

                llLinhaTelefone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GuiaMedicoV3Entity.Enderecos itemAux = (GuiaMedicoV3Entity.Enderecos) v.getTag();

                        if (itemAux != null) {
                            if (!itemAux.foneSecundario.isEmpty()) {
                                startLigacao(itemAux.foneSecundario);
                            }
                        }
                    }
                });
            }

            if (item.foneWhatsapp != null && !item.foneWhatsapp.isEmpty()) {
                llTelefone.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.padding_10));
                LinearLayout llLinhaTelefone;
                TextView txtTelefone;
                ImageView imgTelefone;

                // WhatsApp slot choice: both phones present gives the third slot, exactly one
                // gives the second, none gives the first. For example, main and WhatsApp only puts
                // WhatsApp in ll_telefone_secundario.
                if ((item.fonePrincipal != null && !item.fonePrincipal.isEmpty()) ||
                        (item.foneSecundario != null && !item.foneSecundario.isEmpty())) {

                    if (item.fonePrincipal != null && !item.fonePrincipal.isEmpty() &&
                            item.foneSecundario != null && !item.foneSecundario.isEmpty()) {
                        llLinhaTelefone = (LinearLayout) llTelefone.findViewById(R.id.ll_telefone_whats);
                        txtTelefone = (TextView) llTelefone.findViewById(R.id.txt_telefone_whats);
                        imgTelefone = (ImageView) llTelefone.findViewById(R.id.img_telefone_whats);

                    } else {
                        llLinhaTelefone = (LinearLayout) llTelefone.findViewById(R.id.ll_telefone_secundario);
                        txtTelefone = (TextView) llTelefone.findViewById(R.id.txt_telefone_secundario);
                        imgTelefone = (ImageView) llTelefone.findViewById(R.id.img_telefone_secundario);
                    }

                } else {
                    llLinhaTelefone = (LinearLayout) llTelefone.findViewById(R.id.ll_telefone);
                    txtTelefone = (TextView) llTelefone.findViewById(R.id.txt_telefone);
                    imgTelefone = (ImageView) llTelefone.findViewById(R.id.img_telefone);
                }

                llLinhaTelefone.setVisibility(View.VISIBLE);
                // The reused phone slot gets the WhatsApp icon, so the row can be told apart from
                // a call row.
                imgTelefone.setImageResource(R.drawable.ic_whats_app);
                llLinhaTelefone.setTag((Object) item);
                txtTelefone.setText(item.foneWhatsapp);

                llLinhaTelefone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GuiaMedicoV3Entity.Enderecos itemAux = (GuiaMedicoV3Entity.Enderecos) v.getTag();

                        if (itemAux != null) {
                            if (!itemAux.foneWhatsapp.isEmpty()) {
                                Phone.openWhatsApp(GuiaMedicoV3DetalhesActivity.this, itemAux.foneWhatsapp);
                            }
                        }
                    }
                });
            }

            // Site slot example traces: all three numbers go to ll_site. Main plus secondary, or
            // secondary plus WhatsApp, or main plus WhatsApp go to ll_telefone_whats. Main alone
            // goes to ll_telefone_secundario.
            if (item.site != null && !item.site.isEmpty()) {
                llTelefone.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.padding_10));
                LinearLayout llLinhaMapa;
                TextView txtMapa;
                ImageView imgMapa;

                if ((item.fonePrincipal != null && !item.fonePrincipal.isEmpty()) ||
                        (item.foneSecundario != null && !item.foneSecundario.isEmpty())) {

                    if (item.foneSecundario != null && !item.foneSecundario.isEmpty()) {

                        if (item.fonePrincipal != null && !item.fonePrincipal.isEmpty() &&
                                item.foneWhatsapp != null && !item.foneWhatsapp.isEmpty()) {
                            llLinhaMapa = (LinearLayout) llTelefone.findViewById(R.id.ll_site);
                            txtMapa = (TextView) llTelefone.findViewById(R.id.txt_site);
                            imgMapa = (ImageView) llTelefone.findViewById(R.id.img_site);

                        } else {
                            llLinhaMapa = (LinearLayout) llTelefone.findViewById(R.id.ll_telefone_whats);
                            txtMapa = (TextView) llTelefone.findViewById(R.id.txt_telefone_whats);
                            imgMapa = (ImageView) llTelefone.findViewById(R.id.img_telefone_whats);
                        }

                    } else {
                        if (item.foneWhatsapp != null && !item.foneWhatsapp.isEmpty()) {
                            llLinhaMapa = (LinearLayout) llTelefone.findViewById(R.id.ll_telefone_whats);
                            txtMapa = (TextView) llTelefone.findViewById(R.id.txt_telefone_whats);
                            imgMapa = (ImageView) llTelefone.findViewById(R.id.img_telefone_whats);

                        } else {
                            llLinhaMapa = (LinearLayout) llTelefone.findViewById(R.id.ll_telefone_secundario);
                            txtMapa = (TextView) llTelefone.findViewById(R.id.txt_telefone_secundario);
                            imgMapa = (ImageView) llTelefone.findViewById(R.id.img_telefone_secundario);
                        }
                    }

                } else {
                    llLinhaMapa = (LinearLayout) llTelefone.findViewById(R.id.ll_telefone);
                    txtMapa = (TextView) llTelefone.findViewById(R.id.txt_telefone);
                    imgMapa = (ImageView) llTelefone.findViewById(R.id.img_telefone);
                }

                llLinhaMapa.setVisibility(View.VISIBLE);
                imgMapa.setImageResource(R.drawable.ic_informacoes);
                llLinhaMapa.setTag((Object) item);
                txtMapa.setText(getString(R.string.abrir_site));

                llLinhaMapa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GuiaMedicoV3Entity.Enderecos itemAux = (GuiaMedicoV3Entity.Enderecos) v.getTag();

                        if (itemAux != null) {
                            if (!itemAux.site.isEmpty()) {
                                if (!(itemAux.site.startsWith("http://") || itemAux.site.startsWith("https://"))) {
                                    itemAux.site = "http://" + itemAux.site;
                                }
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                it.setData(Uri.parse(itemAux.site));
                                startActivity(it);
                            }
                        }
                    }
                });
            }

            // The map row comes from the inflated layout as it is; it gets a tag and a listener
            // for every panel that is built.
            LinearLayout llLinhaMapa = (LinearLayout) llTelefone.findViewById(R.id.ll_mapa);
            llLinhaMapa.setTag((Object) item);
            llLinhaMapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuiaMedicoV3Entity.Enderecos itemAux = (GuiaMedicoV3Entity.Enderecos) v.getTag();

                    if (itemAux != null) {
                        Intent intent = new Intent(GuiaMedicoV3DetalhesActivity.this, GuiaMapaActivity.class);
                        // The map screen receives the whole detail plus the clicked address, so
                        // both must stay serializable.
                        intent.putExtra("guia", mGuia);
                        intent.putExtra("endereco", itemAux);
                        startActivity(intent);
                    }
                }
            });

            // The panel is added to the container only after all of its rows are set up.
            llBotoes.addView(llTelefone);
        }
    }

    /**
     * Tries to dial the formatted number. When Phone.openPhone returns false, it either asks for
     * the phone permission or, if that is already granted, shows a failure warning.
     */
    private void startLigacao(String telefone) {
        if (!Phone.openPhone(this, Phone.format(telefone))) {
            // SDK 30 and above checks READ_PHONE_NUMBERS; older versions check READ_PHONE_STATE.
            String permissionCheck = (Build.VERSION.SDK_INT < 30) ?
                    Manifest.permission.READ_PHONE_STATE :
                    Manifest.permission.READ_PHONE_NUMBERS;

            // Request code 0 is used for the permission request. The call is not retried in this
            // method, so the user has to tap again after granting.
            if (!Globals.checkPermission(GuiaMedicoV3DetalhesActivity.this, permissionCheck)) {
                Globals.requestPermissions(GuiaMedicoV3DetalhesActivity.this, new String[]{permissionCheck}, 0);
                return;

            } else {
                // Reached only when the permission is already granted and dialing still failed.
                new ShowWarningMessage(GuiaMedicoV3DetalhesActivity.this, getString(R.string.falhar_ao_realizar_ligacao));
            }
        }
    }

    /**
     * Builds the plain-text share message: the app title, then provider and council, specialty and
     * its RCE text, then each address numbered from 1 with its main phone. Sections are separated
     * by blank lines, and council or RCE text is appended with no separator.
     */
    private String getShareText() {
        String msg = getResources().getString(R.string.guia_medico_nacional_unimed);

        if (mGuia.Data.get(0).nmPrestador != null && mGuia.Data.get(0).nmPrestador.length() > 0) {
            msg += "\n\n" + getResources().getString(R.string.prestador) + ": " + mGuia.Data.get(0).nmPrestador;

            if (mGuia.Data.get(0).conselhoProf != null && mGuia.Data.get(0).conselhoProf.length() > 0) {
                msg += mGuia.Data.get(0).conselhoProf;
            }
        }

        if (mGuia.Data.get(0).espPrim != null && mGuia.Data.get(0).espPrim.length() > 0) {
            msg += "\n\n" + getResources().getString(R.string.especialidade) + ": " + mGuia.Data.get(0).espPrim;

            if (mGuia.Data.get(0).rceEspecPrim != null && mGuia.Data.get(0).rceEspecPrim.length() > 0) {
                msg += mGuia.Data.get(0).rceEspecPrim;
            }
        }

        // The counter makes two addresses read as "... 1: <addr>" and "... 2: <addr>"; an address
        // without a main phone contributes only its address line.
        int i = 1;
        for (GuiaMedicoV3Entity.Enderecos item : mGuia.Data.get(0).enderecos) {
            msg += "\n\n" + getResources().getString(R.string.endereco_sem_dois_pontos) + " " + i + ": " + item.getEderecoFormatado();

            if (item.fonePrincipal != null && item.fonePrincipal.length() > 0) {
                msg += "\n\n" + getResources().getString(R.string.telefone) + ": " + item.fonePrincipal;
            }
            i++;
        }

        return msg;
    }

    /**
     * Static, taking an explicit Context, so it needs no activity instance. It clears llLista
     * first, so repeated calls do not duplicate badges. It then adds one badge per true flag in
     * the fixed order A, D, E, G, I, N, P, Q, R, M, and hides the container when flags is null or
     * every flag is false.
     */
    public static void createListQualificacao(Context context, GuiaMedicoV3Entity.Flags flags, LinearLayout llLista) {
        // Clearing happens before the null check, so a null flags value still empties any earlier
        // badges.
        llLista.removeAllViews();

        if (flags != null) {
            llLista.setVisibility(View.VISIBLE);
            LinearLayout llQualificacao;
            ImageView imgQualificacao;
            boolean show = false;

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each true flag inflates its own layout_qualificacao instance; a view can have only
            // one parent, so a single instance cannot be reused.
            if (flags.flProgAcreditacao) {
                llQualificacao = (LinearLayout) mInflater.inflate(R.layout.layout_qualificacao, null, false);
                imgQualificacao = (ImageView) llQualificacao.findViewById(R.id.img_qualificacao);
                imgQualificacao.setImageResource(R.drawable.ic_qualificacao_a);
                llLista.addView(llQualificacao);
                show = true;
            }

            if (flags.flDoutoradoPosDoutorado) {
                llQualificacao = (LinearLayout) mInflater.inflate(R.layout.layout_qualificacao, null, false);
                imgQualificacao = (ImageView) llQualificacao.findViewById(R.id.img_qualificacao);
                imgQualificacao.setImageResource(R.drawable.ic_qualificacao_d);
                llLista.addView(llQualificacao);
                show = true;
            }

            if (flags.flEspecialista) {
                llQualificacao = (LinearLayout) mInflater.inflate(R.layout.layout_qualificacao, null, false);
                imgQualificacao = (ImageView) llQualificacao.findViewById(R.id.img_qualificacao);
                imgQualificacao.setImageResource(R.drawable.ic_qualificacao_e);
                llLista.addView(llQualificacao);
                show = true;
            }

            if (flags.flCertEntidades) {
                llQualificacao = (LinearLayout) mInflater.inflate(R.layout.layout_qualificacao, null, false);
                imgQualificacao = (ImageView) llQualificacao.findViewById(R.id.img_qualificacao);
                imgQualificacao.setImageResource(R.drawable.ic_qualificacao_g);
                llLista.addView(llQualificacao);
                show = true;
            }

            if (flags.flCertIso) {
                llQualificacao = (LinearLayout) mInflater.inflate(R.layout.layout_qualificacao, null, false);
                imgQualificacao = (ImageView) llQualificacao.findViewById(R.id.img_qualificacao);
                imgQualificacao.setImageResource(R.drawable.ic_qualificacao_i);
                llLista.addView(llQualificacao);
                show = true;
            }

            if (flags.flComunicEventos) {
                llQualificacao = (LinearLayout) mInflater.inflate(R.layout.layout_qualificacao, null, false);
                imgQualificacao = (ImageView) llQualificacao.findViewById(R.id.img_qualificacao);
                imgQualificacao.setImageResource(R.drawable.ic_qualificacao_n);
                llLista.addView(llQualificacao);
                show = true;
            }

            if (flags.flPosGraduacao) {
                llQualificacao = (LinearLayout) mInflater.inflate(R.layout.layout_qualificacao, null, false);
                imgQualificacao = (ImageView) llQualificacao.findViewById(R.id.img_qualificacao);
                imgQualificacao.setImageResource(R.drawable.ic_qualificacao_p);
                llLista.addView(llQualificacao);
                show = true;
            }

            if (flags.flQualiMonitorada) {
                llQualificacao = (LinearLayout) mInflater.inflate(R.layout.layout_qualificacao, null, false);
                imgQualificacao = (ImageView) llQualificacao.findViewById(R.id.img_qualificacao);
                imgQualificacao.setImageResource(R.drawable.ic_qualificacao_q);
                llLista.addView(llQualificacao);
                show = true;
            }

            if (flags.flResidencia) {
                llQualificacao = (LinearLayout) mInflater.inflate(R.layout.layout_qualificacao, null, false);
                imgQualificacao = (ImageView) llQualificacao.findViewById(R.id.img_qualificacao);
                imgQualificacao.setImageResource(R.drawable.ic_qualificacao_r);
                llLista.addView(llQualificacao);
                show = true;
            }

            if (flags.flMestrado) {
                llQualificacao = (LinearLayout) mInflater.inflate(R.layout.layout_qualificacao, null, false);
                imgQualificacao = (ImageView) llQualificacao.findViewById(R.id.img_qualificacao);
                imgQualificacao.setImageResource(R.drawable.ic_qualificacao_m);
                llLista.addView(llQualificacao);
                show = true;
            }

            // show stays false only when no flag was true, which hides the container instead of
            // leaving an empty strip.
            if (!show) {
                llLista.setVisibility(View.GONE);
            }

        } else {
            llLista.setVisibility(View.GONE);
        }
    }

    /**
     * Required by IShowDialogListCaller; it has an empty body, so selections reported through it
     * are ignored.
     */
    @Override
    public void onShowSelectedIndex(int idDialogo, String titulo, Object item, int posicao) {
    }

}
