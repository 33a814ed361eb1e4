package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.NotificacoesEntity;
import br.coop.unimed.cooperado.layout.TextViewCustom;

import java.util.List;

/**
 * List adapter of notifications, with read and unread styling and text that can be expanded.
 */
public class NotificacoesAdapter extends ArrayAdapter<NotificacoesEntity.Data> implements Filterable {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<NotificacoesEntity.Data> mData;
    private INotificacoesCaller mCaller;

    public NotificacoesAdapter(Context context, List<NotificacoesEntity.Data> data, INotificacoesCaller caller) {
        // The superclass gets the same list instance as mData, so setData's clear and refill is
        // seen by both.
        super(context, R.layout.layout_list_notificacoes, data);
        this.mContext = context;
        this.mData = data;
        this.mCaller = caller;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.mData.size();
    }

    @Override
    public NotificacoesEntity.Data getItem(int id) {
        if (this.mData != null) {
            return this.mData.get(id);
        }
        return null;
    }

    @Override
    public View getView(int id, View view, ViewGroup parent) {
        NotificacoesEntity.Data temp_advice = getItem(id);
        final RecordHolder holder;
        // Listeners are attached once per inflated view. They read the current item from
        // notificacao_alerta's tag, which is set on every bind, so recycled rows report the right
        // item.
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_notificacoes, parent, false);
            holder = new RecordHolder();
            holder.container = view.findViewById(R.id.container);
            holder.notificacao_titulo = view.findViewById(R.id.notificacao_titulo);
            holder.notificacao_alerta = view.findViewById(R.id.notificacao_alerta);
            holder.notificacao_data_alerta = view.findViewById(R.id.notificacao_data_alerta);
            holder.status = view.findViewById(R.id.status);
            holder.mostrar_mais = view.findViewById(R.id.mostrar_mais);
            holder.mostrar_mais.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A maxLines of 2 means collapsed. Expanding also marks the item as read;
                    // collapsing does not.
                    if (holder.notificacao_alerta.getMaxLines() == 2) {
                        NotificacoesEntity.Data data_notification = (NotificacoesEntity.Data) holder.notificacao_alerta.getTag();
                        mCaller.onClickLida(data_notification);
                        holder.notificacao_alerta.setMaxLines(Integer.MAX_VALUE);
                        holder.mostrar_mais.setText(getContext().getString(R.string.mostrar_menos));
                    } else {
                        holder.notificacao_alerta.setMaxLines(2);
                        holder.mostrar_mais.setText(getContext().getString(R.string.mostrar_mais));
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecordHolder tag = (RecordHolder) view.getTag();
                    if (tag != null) {
                        NotificacoesEntity.Data data = (NotificacoesEntity.Data) tag.notificacao_alerta.getTag();
                        mCaller.onClickLida(data);
                    }
                }
            });

            // A long press reports the item as unread.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    RecordHolder tag = (RecordHolder) view.getTag();
                    if (tag != null) {
                        NotificacoesEntity.Data data = (NotificacoesEntity.Data) tag.notificacao_alerta.getTag();
                        mCaller.onClickNaoLida(data);
                    }
                    return true;
                }
            });

            view.setTag(holder);
        } else {
            holder = (RecordHolder) view.getTag();
        }


        // A null or empty title falls back to the aviso string.
        String title = TextUtils.isEmpty(temp_advice.titulo) ? mContext.getResources().getString(R.string.aviso) : temp_advice.titulo;
        holder.notificacao_titulo.setText(title);

        // Must be set on every bind, because all three listeners take the item from this tag.
        holder.notificacao_alerta.setTag(temp_advice);
        if (temp_advice.lido)
            holder.notificacao_alerta.setTextColor(mContext.getResources().getColor(R.color.text_color_grey));
        else
            holder.notificacao_alerta.setTextColor(mContext.getResources().getColor(R.color.text_color_green));

        holder.notificacao_alerta.setText(temp_advice.alerta);
        holder.notificacao_data_alerta.setText(temp_advice.dtAlerta);

        // Read items hide the status badge and are drawn at half opacity.
        holder.status.setVisibility(temp_advice.lido ? View.GONE : View.VISIBLE);
        holder.container.setAlpha((float) (temp_advice.lido ? 0.5 : 1));

        // Show the "mostrar mais" toggle only when the collapsed text does not fit in two lines
        holder.notificacao_alerta.getViewTreeObserver().addOnDrawListener(() -> {
            // The layout is null until the text has been laid out, so the check runs on draw.
            if (holder.notificacao_alerta.getLayout() != null) {
                int ellipsisCount = holder.notificacao_alerta.getLineCount();
                // Hidden only while the text is collapsed to 2 lines and fits in them. When
                // expanded, the toggle stays visible so the text can be collapsed again.
                if (ellipsisCount <= holder.notificacao_alerta.getMaxLines() && holder.notificacao_alerta.getMaxLines() == 2) {
                    holder.mostrar_mais.setVisibility(View.GONE);
                } else {
                    holder.mostrar_mais.setVisibility(View.VISIBLE);
                }
            }
        });

        return view;
    }

    /**
     * Cached in the row view's tag, so findViewById runs only when a row is inflated.
     */
    static class RecordHolder {
        public TextViewCustom mostrar_mais;
        public RelativeLayout container;
        public TextView notificacao_titulo;
        public TextView notificacao_alerta;
        public TextView notificacao_data_alerta;
        public TextViewCustom status;
    }

    public void setData(List<NotificacoesEntity.Data> data) {
        if (data != null) {
            this.mData.clear();
            this.mData.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Counts unread items, and returns 0 for a null list. For example, 5 notifications with 2 read
     * give 3.
     */
    public int getNotificacoesNaoLidas() {
        if (this.mData != null) {
            int count = 0;
            for (NotificacoesEntity.Data notification : mData)
                if (!notification.lido)
                    count++;
            return count;
        }

        return 0;
    }
}
