package br.coop.unimed.cooperado.helper;

import android.view.animation.Animation;

/**
 * AnimationListener with empty callbacks, so callers only override the ones they need.
 */
public class DefaultAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
