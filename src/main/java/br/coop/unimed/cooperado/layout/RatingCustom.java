/*
 * Inflates a rating-bar layout into itself and keeps the position and option list given by its
 * creator. The bar is looked up once in init, after the constructor has stored the context that
 * inflation needs.
 */
package br.coop.unimed.cooperado.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;

import java.util.List;

public class RatingCustom extends LinearLayout {

    private Context context;
    private RatingBar ratingBar;
    private int position;
    private List<AtualizacaoCadastralEntity.Data.attrs.options> options;

    public RatingCustom(Context context, int position, List<AtualizacaoCadastralEntity.Data.attrs.options> options) {
        super(context);
        this.position = position;
        this.context = context;
        this.options = options;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.layout_rating_custom, this, true);

        this.ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        // The registered listener has an empty body, so rating changes are not passed on from this
        // view.
        this.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            }
        });
    }

    /**
     * Has no effect on the bar or on any stored state.
     */
    public void setSelecionado(boolean selecionado) {

    }


}
