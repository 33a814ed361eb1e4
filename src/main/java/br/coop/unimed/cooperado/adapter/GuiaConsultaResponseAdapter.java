/*
 * Renders a paged list of search results in a ListView, one row per provider, showing its name,
 * specialties, practice areas, services, note, two flag icons, qualification icons and address
 * lines. setData appends each page and keeps one placeholder item at the end while more results
 * remain. When getView draws that placeholder, it asks IGuiaConsultaResponseCaller for the next
 * page, which should come back through setData. Taps on a row or on the three "see all" labels
 * pass the item stored in the tapped view's tag to the same caller. The static helpers join phone
 * numbers or emails into comma-separated strings.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.GuiaConsultaResponseEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoV3Entity;

import com.devs.vectorchildfinder.VectorChildFinder;
import com.devs.vectorchildfinder.VectorDrawableCompat;

import java.util.List;

public class GuiaConsultaResponseAdapter extends ArrayAdapter<GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador> {

    private Context        mContext;
    private LayoutInflater mInflater;

    /**
     * This is the same list object given to super and to the constructor, so setData's changes are
     * also seen by the ArrayAdapter base and by the caller's list. Its size includes the
     * placeholder item whenever one is present.
     */
    private List<GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador> mData;

    private IGuiaConsultaResponseCaller mCaller;

    private int mTipoGuia;

    /**
     * Page metadata from the latest setData call. getView reads its page number and setData reads
     * its total, so setData must run before a placeholder row is drawn.
     */
    private GuiaConsultaResponseEntity.Page mPage;

    public GuiaConsultaResponseAdapter(Context context, int tipoGuia, List<GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador> data, IGuiaConsultaResponseCaller caller) {
        super(context, R.layout.layout_list_guia_consulta_response, data);
        this.mData = data;
        this.mCaller = caller;
        this.mContext = context;

        this.mTipoGuia = tipoGuia;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes straight from the shared list, so a trailing placeholder counts as a
        // row.
        return this.mData.size();
    }

    @Override
    public GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador getItem(int position) {
        if (this.mData != null)
            return mData.get(position);
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador item = getItem(position);
        RecordHolder holder = null;

        // Only a freshly inflated row builds a holder and attaches listeners. Recycled rows reuse
        // both, so each listener reads its item from a view tag that every bind refreshes, not
        // from a captured variable.
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.layout_list_guia_consulta_response, parent, false);
            holder = new RecordHolder();
            holder.ll_todo_guia_consulta = convertView.findViewById(R.id.ll_todo_guia_consulta);
            holder.llTodos = convertView.findViewById(R.id.ll_todos);
            holder.llCampos = convertView.findViewById(R.id.ll_campos);
            holder.progressBar = convertView.findViewById(R.id.progress_bar);

            holder.nome = convertView.findViewById(R.id.txt_nome);

            holder.llEspecialidade = convertView.findViewById(R.id.ll_especialidades);
            holder.especialidade = convertView.findViewById(R.id.txt_especialidades);
            holder.lblEspecialidade = convertView.findViewById(R.id.txt_lbl_especialidades);

            holder.llAreaAtuacao = convertView.findViewById(R.id.ll_area_atuacao);
            holder.areaAtuacao = convertView.findViewById(R.id.txt_area_atuacao);
            holder.lblAreaAtuacao = convertView.findViewById(R.id.txt_lbl_area_atuacao);

            holder.containerQualificacao = convertView.findViewById(R.id.ll_qualificacao);

            holder.llEnderecos = convertView.findViewById(R.id.ll_enderecos);

            holder.llServicos = convertView.findViewById(R.id.ll_servicos);
            holder.lblServicos = convertView.findViewById(R.id.txt_lbl_servicos);
            holder.servicos = convertView.findViewById(R.id.txt_servicos);

            holder.llObservacao = convertView.findViewById(R.id.ll_observacao);
            holder.observacao = convertView.findViewById(R.id.txt_observacao);

            holder.img_urg_emergencia = convertView.findViewById(R.id.img_urg_emergencia);
            holder.img_unimed = convertView.findViewById(R.id.img_unimed);

            holder.ll_todo_guia_consulta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is null on a row that has only ever shown the placeholder, because
                    // the tag is set only in the non-placeholder branch. A tap there is ignored.
                    GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador data = (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador)v.getTag();
                    if (data != null) {
                        mCaller.onClick(data);
                    }
                }
            });

            holder.lblEspecialidade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClickVerTodos(1, (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador)v.getTag());
                }
            });

            holder.lblAreaAtuacao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClickVerTodos(2, (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador)v.getTag());
                }
            });

            holder.lblServicos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClickVerTodos(3, (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador)v.getTag());
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        // A placeholder row hides the content block and shows only the spinner.
        if (item.progress) {
            holder.llTodos.setVisibility(View.GONE);
            // The next page is requested only when this row's spinner is not already visible, so
            // redrawing the same row does not repeat the request. For example, when mPage.page is
            // 2 this calls newPage(3).
            if (holder.progressBar.getVisibility() != View.VISIBLE)
                mCaller.newPage(mPage.page + 1);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {

            // These tags must be reset on every bind, because a recycled row still holds the
            // previous item in them.
            holder.ll_todo_guia_consulta.setTag(item);
            holder.llTodos.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);


            holder.nome.setText(item.prestador.nomePrestador);

            //Especialidades
            holder.llEspecialidade.setVisibility((TextUtils.isEmpty(item.prestador.especialidadesFormatadas)) ? View.GONE : View.VISIBLE);
            holder.especialidade.setText(item.prestador.especialidadesFormatadas);
            holder.lblEspecialidade.setTag(item);

            //Area de atuação
            holder.llAreaAtuacao.setVisibility((TextUtils.isEmpty(item.prestador.areaAtuacaoFormatada)) ? View.GONE : View.VISIBLE);
            holder.areaAtuacao.setText(item.prestador.areaAtuacaoFormatada);
            holder.lblAreaAtuacao.setTag(item);

            //Serviços
            holder.llServicos.setVisibility((TextUtils.isEmpty(item.prestador.gruposServicoFormatados)) ? View.GONE : View.VISIBLE);
            holder.servicos.setText(item.prestador.gruposServicoFormatados);
            holder.lblServicos.setTag(item);

            //Observação
            holder.llObservacao.setVisibility((TextUtils.isEmpty(item.prestador.observacao)) ? View.GONE : View.VISIBLE);
            holder.observacao.setText(TextUtils.isEmpty(item.prestador.observacao) ? "" : item.prestador.observacao);

            //Ícone de prestador de urgência/emergência
            if (item.prestador.flags.iconeUrgenciaEmergencia.equalsIgnoreCase("S")) {
                holder.img_urg_emergencia.setVisibility(View.VISIBLE);
                VectorChildFinder vector = null;
                try {
                    vector = new VectorChildFinder(mContext, R.drawable.ic_urgencia_emergencia, holder.img_urg_emergencia);

                    VectorDrawableCompat.VFullPath path1 = vector.findPathByName("path");
                    path1.setFillColor(mContext.getResources().getColor(R.color.background_color_red));
                } catch (Exception e) { }
            } else
                holder.img_urg_emergencia.setVisibility(View.GONE);

            //Ícone de prestador Unimed
            if (item.prestador.flags.iconeRecursoUnimed.equals("S"))
                holder.img_unimed.setVisibility(View.VISIBLE);
            else
                holder.img_unimed.setVisibility(View.GONE);

            // Both helpers empty their container first, so the child views are rebuilt on every
            // bind and nothing is left over from a recycled row.
            createListQualificacao(mContext, item.prestador.qualificacoes, holder.containerQualificacao);
            createListEndereco(item.prestador.enderecos, holder.llEnderecos);
        }

        return convertView;
    }

    /**
     * A null page list is ignored entirely, and mPage keeps its old value. The list passed in is
     * changed, because the placeholder is added to it before it is copied in.
     */
    public void setData(GuiaConsultaResponseEntity.Page guiaPage, List<GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador> dados) {
        if (dados != null) {
            mPage = guiaPage;

            if (mData.size() < mPage.total) {
                if (mData.size() > 0)
                    mData.remove(mData.size() - 1);
                GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador progress = new GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador(true);
                dados.add(dados.size(), progress);
                mData.addAll(dados);
            }

            // When an append reaches the total, the placeholder just added is the last element,
            // and removing it stops further page requests. For example, a total of 10 delivered at
            // once gives 11 items, which then becomes 10.
            if (mData.size() >= mPage.total && mData.size() > 0) {
                mData.remove(mData.size() - 1);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * This is public and static so it can fill any container from a qualification list. A null or
     * empty list hides the container. Each entry inflates its own row and chooses an icon by
     * matching tipo, ignoring case. A tipo that matches none of the options keeps whatever image
     * the layout defines.
     */
    public static void createListQualificacao(Context context, List<GuiaConsultaResponseEntity.Qualificacoes> list, LinearLayout container) {
        container.removeAllViews();
        if (list != null && list.size() > 0) {
            container.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < list.size(); i++) {
                GuiaConsultaResponseEntity.Qualificacoes item = list.get(i);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
                ImageView img = layout.findViewById(R.id.img_qualificacao);
                if (item.tipo.equalsIgnoreCase("icone_programa_acreditacao"))
                    img.setImageResource(R.drawable.ic_qualificacao_a);
                else if (item.tipo.equalsIgnoreCase("icone_doutorado_posdoutorado"))
                    img.setImageResource(R.drawable.ic_qualificacao_d);
                else if (item.tipo.equalsIgnoreCase("icone_especialista"))
                    img.setImageResource(R.drawable.ic_qualificacao_e);
                else if (item.tipo.equalsIgnoreCase("icone_certificacao_entidades"))
                    img.setImageResource(R.drawable.ic_qualificacao_g);
                else if (item.tipo.equalsIgnoreCase("icone_certificacao_iso"))
                    img.setImageResource(R.drawable.ic_qualificacao_i);
                else if (item.tipo.equalsIgnoreCase("icone_comunicacao_eventos"))
                    img.setImageResource(R.drawable.ic_qualificacao_n);
                else if (item.tipo.equalsIgnoreCase("icone_pos_graducao"))
                    img.setImageResource(R.drawable.ic_qualificacao_p);
                else if (item.tipo.equalsIgnoreCase("icone_qualidade_monitorada"))
                    img.setImageResource(R.drawable.ic_qualificacao_q);
                else if (item.tipo.equalsIgnoreCase("icone_residencia"))
                    img.setImageResource(R.drawable.ic_qualificacao_r);
                else if (item.tipo.equalsIgnoreCase("icone_mestrado"))
                    img.setImageResource(R.drawable.ic_qualificacao_m);


                container.addView(layout);
            }
        } else
            container.setVisibility(View.GONE);
    }

    /**
     * One row is inflated per address. The text has the form "<neighborhood> - <city name> /
     * <state code>", and the formatted distance goes into the view whose id is txt_telefone. A
     * null or empty list hides the container.
     */
    private void createListEndereco(List<GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos> list, LinearLayout container) {

        container.removeAllViews();
        if (list != null && list.size() > 0) {
            container.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < list.size(); i++) {
                GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos item = list.get(i);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_value, null, false);
                TextView texto = layout.findViewById(R.id.txt_endereco);
                TextView telefone = layout.findViewById(R.id.txt_telefone);

                texto.setText(item.bairro + " - " + item.cidade.nmCidade + " / " + item.cidade.sgUF);
                telefone.setText(item.distanciaFormatada);

                container.addView(layout);
            }
        } else
            container.setVisibility(View.GONE);
    }

    /**
     * The separator is added only once phone already holds text, so N numbers produce N-1 ", "
     * separators, and a null list gives "".
     */
    public static String getTelefones(List<GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone> telefones) {
        String phone = "";
        if (telefones != null) {
            for (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone item : telefones) {
                phone += (TextUtils.isEmpty(phone)) ? "" : ", ";
                phone += item.numero;
            }
        }
        return phone;
    }

    /**
     * Primary, secondary and WhatsApp numbers are joined in that order, and any that is null or
     * empty is skipped. For example, with only the secondary and WhatsApp numbers set, the result
     * is "<secondary>, <whatsapp>".
     */
    public static String getTelefones(GuiaMedicoV3Entity.Enderecos item) {
        String phone = "";
        if (item != null) {
            if ((item.fonePrincipal != null) && (!item.fonePrincipal.isEmpty())) {
                phone += (TextUtils.isEmpty(phone)) ? "" : ", ";
                phone += item.fonePrincipal;
            }

            if ((item.foneSecundario != null) && (!item.foneSecundario.isEmpty())) {
                phone += (TextUtils.isEmpty(phone)) ? "" : ", ";
                phone += item.foneSecundario;
            }

            if ((item.foneWhatsapp != null) && (!item.foneWhatsapp.isEmpty())) {
                phone += (TextUtils.isEmpty(phone)) ? "" : ", ";
                phone += item.foneWhatsapp;
            }
        }
        return phone;
    }

    /**
     * Emails are joined with ", " the same way as the phone numbers, and a null list gives "".
     */
    public static String getEmail(List<String> email) {
        String string = "";
        if (email != null) {
            for (String item : email) {
                string += (TextUtils.isEmpty(string)) ? "" : ", ";
                string += item;
            }
        }
        return string;
    }

    /**
     * Holds the view lookups for one row, so findViewById runs only when the row is first
     * inflated. It is stored as the row's tag.
     */
    static class RecordHolder {
        public LinearLayout ll_todo_guia_consulta;

        public LinearLayout llTodos;
        public LinearLayout llCampos;
        public ProgressBar progressBar;

        public TextView nome;

        public LinearLayout llEspecialidade;
        public TextView especialidade;
        public TextView lblEspecialidade;

        public LinearLayout llAreaAtuacao;
        public TextView areaAtuacao;
        public TextView lblAreaAtuacao;

        public LinearLayout containerQualificacao;

        public LinearLayout llEnderecos;

        public LinearLayout llServicos;
        public TextView lblServicos;
        public TextView servicos;

        public LinearLayout llObservacao;
        public TextView observacao;

        public ImageView img_urg_emergencia;
        public ImageView img_unimed;
    }
}
