/*
 * Builds and shows, from its constructor, a list dialog whose rows pair each item's text with an
 * optional icon tinted green. A tap closes the dialog and forwards the row index and text to the
 * listener, along with the data and tag given at construction. Nothing is returned to the code
 * that created it.
 */
package br.coop.unimed.cooperado.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.coop.unimed.cooperado.R;

public class ShowDialogListIcon {
    //PROPERTIES
    private IShowDialogListCaller caller;

    /**
     * Handed back unchanged with every selection, so one listener can tell several dialogs apart.
     */
    private Object mData;
    private int mTag;

    public ShowDialogListIcon(final Context context, String spinnerText, IShowDialogListCaller listener, final CharSequence[] items, final int[] icon, Object data, int tag) {
        caller = listener;
        mData = data;
        mTag = tag;

        ArrayAdapter<CharSequence> dialogAdapter = new ArrayAdapter<CharSequence>(context, R.layout.dialog_list_row_show, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (convertView == null) {
                    convertView = vi.inflate(R.layout.dialog_list_row_show, null);

                    // well set up the ViewHolder
                    holder = new ViewHolder();
                    holder.icon = (ImageView) convertView.findViewById(R.id.show_icon);
                    holder.title = (TextView) convertView.findViewById(R.id.show_title);

                    // store the holder with the view.
                    convertView.setTag(holder);
                } else {
                    // we've just avoided calling findViewById() on resource every time
                    // just use the viewHolder
                    holder = (ViewHolder) convertView.getTag();
                }

                // A null or empty icon array hides the icon on every row. Otherwise icon needs at
                // least as many entries as items, and a zero or negative entry leaves that row
                // blank: {a, 0} gives only the first row an icon.
                if(icon != null && icon.length > 0){
                    if(icon[position] > 0) {
                        holder.icon.setImageDrawable(context.getResources().getDrawable(icon[position]));
                        holder.icon.setColorFilter(ContextCompat.getColor(context, R.color.background_color_green), PorterDuff.Mode.SRC_IN);
                    } else {
                        // Cleared explicitly because a recycled row may still hold another row's
                        // image.
                        holder.icon.setImageDrawable(null);
                    }
                }
                else {
                    holder.icon.setVisibility(View.GONE);
                }

                holder.title.setText(items[position].toString());

                return convertView;
            }

            class ViewHolder {
                ImageView icon;
                TextView title;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // A null title shows the list with no title bar.
        if (spinnerText != null)
            builder.setTitle(spinnerText);

        builder.setAdapter(dialogAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int index) {
                // Passes items[index] as the text, so the listener gets the same label the row
                // shows.
                onShowSelectedIndex(index, items[index].toString());
                dialog.dismiss();
            }

        });

        AlertDialog alert = builder.create();

        alert.show();
    }

    private void onShowSelectedIndex(int index, String text) {
        caller.onShowSelectedIndex(index, text, mData, mTag);
    }
}
