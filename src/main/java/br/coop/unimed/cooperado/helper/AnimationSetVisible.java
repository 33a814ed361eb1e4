/*
 * Toggles a LinearLayout open or closed with a vertical size animation. A GONE layout grows from
 * zero height to tamanhoMaximo, and any other state shrinks from tamanhoMaximo to zero and ends
 * GONE, both over 200 ms.
 */
package br.coop.unimed.cooperado.helper;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class AnimationSetVisible {

    public void setVisibilidadeLinearLayout(final LinearLayout ll, final int tamanhoMaximo) {

        ll.measure(0, 0);

        if (ll.getVisibility() == View.GONE) {
            showLinearLayout(ll, tamanhoMaximo);
        } else {
            hideLinearLayout(ll, tamanhoMaximo);
        }

    }

    private void showLinearLayout(final View v, final int tamanhoMaximo) {
        startAnimationLinearLayout(v, tamanhoMaximo, true);
    }

    private void hideLinearLayout(final View v, final int tamanhoMaximo) {
        startAnimationLinearLayout(v, tamanhoMaximo, false);
    }

    private void startAnimationLinearLayout(final View v, final int tamanhoMaximo, final boolean isToShow) {

        // DropdownAnimation sets the starting height and makes the view VISIBLE in its own
        // constructor, before startAnimation runs.
        DropdownAnimation a = new DropdownAnimation(v, isToShow, 200, tamanhoMaximo, true);

        a.setAnimationListener(new DefaultAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        v.startAnimation(a);
    }

}
