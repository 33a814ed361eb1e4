/*
 * Binds news entries to cards that show the title, a banner image, the like and comment counts and
 * an optional attachment link, and reports taps to an INoticiaAdapterCaller. During binding, each
 * entry is stored as the tag of txt_banner. Every click handler is set once per holder and reads
 * the entry back from that tag, so the handlers always act on the entry currently bound. The like
 * label depends on whether the logged-in person from Globals.mLogin appears among the entry's
 * likes.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.NoticiaEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.Validacao;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NoticiaAdapter extends RecyclerView.Adapter<NoticiaAdapter.MyViewHolder> {
    private List<NoticiaEntity.Data> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Receives every tap, but only the item-level click checks it for null.
     */
    private INoticiaAdapterCaller mCaller;

    public NoticiaAdapter(Context context, List<NoticiaEntity.Data> data, INoticiaAdapterCaller caller) {
        this.mData = data;
        this.mCaller = caller;
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_banner;
        public SimpleDraweeView img_banner;
        public ProgressBar progress_bar;
        public TextView txt_curtir;
        public TextView txt_comentar;
        public TextView txt_anexo;

        public MyViewHolder(View view) {
            super(view);
            txt_banner = view.findViewById(R.id.txt_banner);
            img_banner = view.findViewById(R.id.img_banner);
            progress_bar = view.findViewById(R.id.progress_bar);
            txt_curtir = view.findViewById(R.id.txt_curtir);
            txt_comentar = view.findViewById(R.id.txt_comentar);
            txt_anexo = view.findViewById(R.id.txt_anexo);
            view.setOnClickListener(this);
            // Like, comments and attachment report the item shown now, read from the same tag.
            txt_curtir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClickCurtir((NoticiaEntity.Data) txt_banner.getTag());
                }
            });
            txt_comentar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClickComentar((NoticiaEntity.Data) txt_banner.getTag());
                }
            });
            txt_anexo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link's URL is stored as this view's own tag, which onBindViewHolder sets
                    // only when it makes the link visible.
                    mCaller.onClickLink((String) v.getTag());
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (mCaller != null) {
                // v is the item root, so the title is looked up inside it to reach the bound
                // entry.
                TextView txt_banner = v.findViewById(R.id.txt_banner);
                if (txt_banner != null) {
                    mCaller.onClickNoticia((NoticiaEntity.Data) txt_banner.getTag());
                }
            }
        }
    }

    public interface IViverBemRecyclerViewCaller {
        void onClick(NoticiaEntity.Data model);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.layout_list_noticias, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        NoticiaEntity.Data temp = mData.get(position);
        holder.txt_banner.setTag(temp);
        holder.txt_banner.setText(temp.titulo);
        // Only the first attachment feeds the banner, whatever its type. With no attachments, or
        // with an empty URL, the card falls back to the default banner.
        if (temp.arquivos != null && temp.arquivos.size() > 0) {
            NoticiaEntity.Data.Arquivos arquivo = temp.arquivos.get(0);
            if (!TextUtils.isEmpty(arquivo.url))
            holder.img_banner.setImageURI(Uri.parse(arquivo.url));
            else
                holder.img_banner.setImageResource(R.drawable.ic_banner);
        }else {
            holder.img_banner.setImageResource(R.drawable.ic_banner);
        }
        // A null like list counts as zero, and the label switches to the liked wording when the
        // user is among the likes. For example, three likes that include the user's give
        // news_curtido with 3.
        int curtidas = temp.curtidas == null ? 0 : temp.curtidas.size();
        holder.txt_curtir.setText(mContext.getString(isMyCurtidas(temp.curtidas) ? R.string.news_curtido : R.string.news_curtir, curtidas));
        holder.txt_comentar.setText(mContext.getString(R.string.news_comentarios, temp.comentarios == null ? 0 : temp.comentarios.size()));
        // The first attachment that is not an image (the banner shows images) is offered as a link.
        holder.txt_anexo.setVisibility(View.GONE);
        if (temp.arquivos != null) {
            for (NoticiaEntity.Data.Arquivos arquivo : temp.arquivos) {
                if (!Validacao.validaImagem(arquivo.contentType) && !TextUtils.isEmpty(arquivo.url)) {
                    holder.txt_anexo.setText(arquivo.nomeOriginal);
                    holder.txt_anexo.setTag(arquivo.url);
                    holder.txt_anexo.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.mData.size();
    }

    /**
     * A null list keeps the current rows. Otherwise the contents are replaced in place, so the
     * list passed to the constructor is the one that changes.
     */
    public void setData(List<NoticiaEntity.Data> data) {
        if (data != null) {
            this.mData.clear();
            this.mData.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Out-of-range positions, whether negative or past the end, give null instead of throwing.
     */
    public NoticiaEntity.Data getItem(int pos) {
        if ((pos >= 0) && (pos < this.mData.size()))
            return this.mData.get(pos);

        return null;
    }

    /**
     * Returns true at the first like whose pessoaId equals that of the first entry in the login
     * data. Returns false when there is no login data or when the list is null.
     */
    public boolean isMyCurtidas(List<NoticiaEntity.Data.Curtidas> listCurtidas) {
        if ((Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0) && listCurtidas != null) {
            for (NoticiaEntity.Data.Curtidas curtidas : listCurtidas) {
                if (curtidas.pessoaId == Globals.mLogin.Data.get(0).pessoaId)
                    return true;
            }
        }
        return false;
    }

}
