/*
 * Builds a column of tappable buttons directly inside a given LinearLayout from DrawerLayoutRow
 * entries, coloring each button's background, icon and text from the color resource passed in.
 * loadView must be called after construction to show anything. Each call empties the container and
 * inflates one view per row, tagging it with the row's id so the click handler can forward that id
 * to IDrawerLayoutAdapterCaller.onClickDrawerLayout. The list is kept by reference, so later
 * changes to it appear only on the next loadView.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.DrawerLayoutEntity;

import java.util.List;

public class MainButtonAdapter {

    private LinearLayout mLlContainer;
    private Context mContext;
    private LayoutInflater mInflater;
    private IDrawerLayoutAdapterCaller mCaller;
    /**
     * This is a color resource id, not a resolved ARGB value: it is compared with R.color ids and
     * resolved through getColor.
     */
    private int mColor;
    private List<DrawerLayoutEntity.DrawerLayoutRow> mData;

    public MainButtonAdapter(Context context, int color, LinearLayout llContainer, List<DrawerLayoutEntity.DrawerLayoutRow> values, IDrawerLayoutAdapterCaller caller) {

        this.mLlContainer = llContainer;
        this.mContext = context;
        this.mData = values;
        this.mCaller = caller;
        this.mColor = color;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void loadView() {

        // Clearing first lets loadView run repeatedly without duplicating buttons.
        mLlContainer.removeAllViews();

        for (DrawerLayoutEntity.DrawerLayoutRow row : mData) {

            // Inflating with a null root drops the layout params of the XML's root, so addView
            // uses the container's defaults.
            final View adpte = mInflater.inflate(R.layout.layout_list_main, null, false);
            // The int id is boxed into an Integer tag and unboxed by the cast in the click
            // handler.
            adpte.setTag(row.id);

            final RelativeLayout rl_button = (RelativeLayout) adpte.findViewById(R.id.rl_button);
            // Green maps to background_box, purple to background_box_purple, and any other color
            // resource, orange or otherwise, falls through to background_box_orange.
            rl_button.setBackgroundDrawable((mContext.getResources().getDrawable(
                    mColor == R.color.background_color_green ? R.drawable.background_box
                            : (mColor == R.color.background_color_purple ? R.drawable.background_box_purple
                            : R.drawable.background_box_orange)
            )));

            final ImageView img_button = (ImageView) adpte.findViewById(R.id.img_button);
            // SRC_IN keeps the icon's alpha shape and replaces its pixels with the chosen color,
            // so the icon takes the tint whatever its own colors are.
            img_button.setColorFilter(ContextCompat.getColor(mContext, mColor), android.graphics.PorterDuff.Mode.SRC_IN);
            img_button.setImageDrawable(mContext.getResources().getDrawable(row.icone));

            final TextView txt_button = (TextView) adpte.findViewById(R.id.txt_button);
            txt_button.setTextColor(mContext.getResources().getColor(mColor));
            txt_button.setText(row.texto);

            adpte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mCaller.onClickDrawerLayout((int) v.getTag());
                }
            });

            mLlContainer.addView(adpte);
        }
    }
}
