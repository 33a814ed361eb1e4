/*
 * Callback told which side's drawable of a view was tapped.
 */
package br.coop.unimed.cooperado.layout;

public interface DrawableClickListener {
    enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }

    void onClick(DrawablePosition target);
}
