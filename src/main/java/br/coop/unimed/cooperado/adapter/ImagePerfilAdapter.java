/*
 * Shows a list of drawable resource ids as image rows and reports a tapped row to an
 * IImagemPerfilCaller. getView stores the ViewHolder as the row view's tag and each row's resource
 * id as the tag of its ImageView. The click listener reads both tags back and passes the resource
 * id, not the row position, to onClickImage. setData replaces the constructor's list in place and
 * refreshes the view.
 */
package br.coop.unimed.cooperado.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import br.coop.unimed.cooperado.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImagePerfilAdapter extends ArrayAdapter<Integer> {

    private Activity activity;
    private List<Integer> data;
    private IImagemPerfilCaller mCaller;

    public ImagePerfilAdapter(Activity activity, int layout, List<Integer> data, IImagemPerfilCaller caller) {

        super(activity, layout, data);
        this.activity = activity;
        this.data = data;
        this.mCaller = caller;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Integer imagem = data.get(position);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            row = inflater.inflate(R.layout.layout_list_image_perfil, parent, false);

            holder = new ViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Tagging the ImageView with the current id keeps clicks correct after recycling, because
        // the listener reads this tag when the click happens rather than capturing position.
        holder.img_icone.setTag(imagem);
        holder.img_icone.setImageResource(imagem);

        // A fresh listener replaces the previous one on every bind; it reads everything from the
        // clicked row's tags.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final ViewHolder view = (ViewHolder) v.getTag();
                if (view != null) {

                    final Integer mImagem = (Integer) view.img_icone.getTag();
                    if (mImagem != null) {

                        // The value passed is the drawable resource id, so the callback's
                        // parameter named position receives an id here.
                        mCaller.onClickImage(mImagem);
                    }
                }
            }
        });

        return row;
    }

    /**
     * Holds the row's ImageView so that recycled rows skip findViewById.
     */
    private class ViewHolder {

        private ImageView img_icone;

        public ViewHolder(View convertView) {

            img_icone = (ImageView) convertView.findViewById(R.id.img_icone);
        }
    }

    /**
     * Makes the view visible, then hands the path or URI to the shared Universal Image Loader
     * instance to load and display.
     */
    private void loadImagem(String file, ImageView imageView) {

        imageView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(file, imageView);
    }

    /**
     * Null input is ignored; otherwise the adapter's backing list is emptied and refilled in
     * place, and observers are notified.
     */
    public void setData(List<Integer> items) {

        if (items != null) {
            data.clear();
            data.addAll(items);
            notifyDataSetChanged();
        }
    }
}
