/*
 * Binds each guide entry to a recycled row that shows its name, an urgency icon, a star whose
 * opacity reflects favorito, the specialty section, a second section chosen by mTipo, and one
 * address line with the phone. Each inflated row stores its views in a RecordHolder and installs
 * its two click listeners only once; every bind stores the current item in the listeners' view
 * tags, so a recycled row reports the right item. The list given to the constructor is kept as the
 * backing list, so setData and remove change that same list.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.GuiaConsultaEntity;

import java.util.List;

/**
 * Rows of the legacy guide (doctors or accredited network), as returned by consultaGuia and
 * favoritos. A tap on the row calls onClick, a tap on the star calls onClickFavorito; the caller
 * decides what happens to the row afterwards (remove or notifyDataSetChanged).
 * tipo is GuiaConsultaEntity.TIPO_MEDICO or TIPO_REDE_CREDENCIADA.
 */
public class GuiaConsultaAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final int mTipo;
    /**
     * Not a copy: the caller's list, which must be mutable because setData clears it and remove
     * deletes from it.
     */
    private final List<GuiaConsultaEntity.Data> mData;
    private final IGuiaConsultaCaller mCaller;

    public GuiaConsultaAdapter(Context context, int tipo, List<GuiaConsultaEntity.Data> data, IGuiaConsultaCaller caller) {
        this.mTipo = tipo;
        this.mData = data;
        this.mCaller = caller;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the rows with a copy of data.
     */
    public void setData(List<GuiaConsultaEntity.Data> data) {
        mData.clear();
        if (data != null)
            mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Removes the row only; callers notify the change themselves.
     */
    public void remove(GuiaConsultaEntity.Data data) {
        mData.remove(data);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GuiaConsultaEntity.Data getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered; its holder is then kept
            // in the view's tag.
            convertView = mInflater.inflate(R.layout.layout_list_guia_medico_prestadores, parent, false);
            holder = new RecordHolder();
            holder.llCampos = (LinearLayout) convertView.findViewById(R.id.ll_campos);
            holder.nome = (TextView) convertView.findViewById(R.id.txt_nome);
            holder.imgUrgencia = (ImageView) convertView.findViewById(R.id.img_urg_emergencia);
            holder.imgFavorito = (ImageView) convertView.findViewById(R.id.image_favorito);
            holder.llEspecialidades = (LinearLayout) convertView.findViewById(R.id.ll_especialidades);
            holder.especialidades = (TextView) convertView.findViewById(R.id.txt_especialidades);
            holder.llAreasAtuacao = (LinearLayout) convertView.findViewById(R.id.ll_areas_atuacao);
            holder.areasAtuacao = (TextView) convertView.findViewById(R.id.txt_areas_atuacao);
            holder.llEnderecos = (LinearLayout) convertView.findViewById(R.id.ll_enderecos);

            // Not used by this entity's rows.
            convertView.findViewById(R.id.img_unimed).setVisibility(View.GONE);
            convertView.findViewById(R.id.ll_qualificacao).setVisibility(View.GONE);
            convertView.findViewById(R.id.ll_servicos).setVisibility(View.GONE);

            // Listeners read the item back from the tag, which every bind refreshes.
            holder.llCampos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuiaConsultaEntity.Data data = (GuiaConsultaEntity.Data) v.getTag();
                    if (data != null)
                        mCaller.onClick(data);
                }
            });
            holder.imgFavorito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuiaConsultaEntity.Data data = (GuiaConsultaEntity.Data) v.getTag();
                    if (data != null)
                        mCaller.onClickFavorito(data);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        GuiaConsultaEntity.Data item = getItem(position);
        // Refreshed on every bind so a recycled row's listeners act on the item now shown.
        holder.llCampos.setTag(item);
        holder.imgFavorito.setTag(item);

        // The trade name when present, else the provider name.
        holder.nome.setText(!TextUtils.isEmpty(item.nomeFantasia) ? item.nomeFantasia : item.nomePrestador);
        // The urgency flag is matched to "S" ignoring case, while favorito on the next line must
        // be exactly "S".
        holder.imgUrgencia.setVisibility("S".equalsIgnoreCase(item.urgenciaEmergencia) ? View.VISIBLE : View.GONE);
        // A faded star marks a provider that is not a favourite.
        holder.imgFavorito.setAlpha("S".equals(item.favorito) ? 1f : 0.3f);

        setTexto(holder.llEspecialidades, holder.especialidades, item.especialidades);
        // Doctors show their field of practice, the accredited network its provider type.
        setTexto(holder.llAreasAtuacao, holder.areasAtuacao,
                mTipo == GuiaConsultaEntity.TIPO_MEDICO ? item.areaAtuacao : item.tipoPrestador);

        createEndereco(item, holder.llEnderecos);

        return convertView;
    }

    private void setTexto(LinearLayout ll, TextView txt, String valor) {
        // An empty or null value hides the whole section and blanks the text.
        ll.setVisibility(TextUtils.isEmpty(valor) ? View.GONE : View.VISIBLE);
        txt.setText(TextUtils.isEmpty(valor) ? "" : valor);
    }

    /**
     * One address row: "logradouro, numero - bairro - municipio / uf" with the phone on the right.
     */
    private void createEndereco(GuiaConsultaEntity.Data item, LinearLayout container) {
        // A recycled row still holds the previous item's address, so the container is emptied
        // first.
        container.removeAllViews();

        // Each separator is added only after earlier text. Example: logradouro "Rua A", numero
        // "10", empty complemento, bairro "Centro", municipio "X", uf "SP" gives "Rua A, 10 -
        // Centro - X / SP"; without logradouro it starts "10 - Centro".
        StringBuilder endereco = new StringBuilder();
        append(endereco, item.logradouro, "");
        append(endereco, item.numero, ", ");
        append(endereco, item.complemento, " ");
        append(endereco, item.bairro, " - ");
        append(endereco, item.municipio, " - ");
        append(endereco, item.uf, " / ");

        // No telefone gives an empty phone; a ddd is added as "(ddd) " only when both are present.
        String telefone = TextUtils.isEmpty(item.telefone) ? ""
                : (TextUtils.isEmpty(item.ddd) ? item.telefone : "(" + item.ddd + ") " + item.telefone);

        // With neither address nor phone the container is hidden and nothing is inflated.
        if (endereco.length() == 0 && telefone.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }

        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.layout_value, container, false);
        ((TextView) layout.findViewById(R.id.txt_endereco)).setText(endereco.toString());
        ((TextView) layout.findViewById(R.id.txt_telefone)).setText(telefone);
        container.addView(layout);
        container.setVisibility(View.VISIBLE);
    }

    private static void append(StringBuilder sb, String valor, String separador) {
        // Null or empty values are skipped along with their separator.
        if (TextUtils.isEmpty(valor))
            return;
        if (sb.length() > 0)
            sb.append(separador);
        sb.append(valor);
    }

    /**
     * Caches the row's views so binding avoids repeated findViewById lookups.
     */
    static class RecordHolder {
        LinearLayout llCampos;
        TextView nome;
        ImageView imgUrgencia;
        ImageView imgFavorito;
        LinearLayout llEspecialidades;
        TextView especialidades;
        LinearLayout llAreasAtuacao;
        TextView areasAtuacao;
        LinearLayout llEnderecos;
    }
}
