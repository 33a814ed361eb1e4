/*
 * Adds the same fixed spacing, in pixels, around every RecyclerView item, whatever its position.
 */
package br.coop.unimed.cooperado.layout;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space_left, space_right, space_bottom, space_top;

    /**
     * Top stays 0, so space 8 gives left, right and bottom 8: stacked items end up 8 apart with no
     * gap above the first.
     */
    public SpacesItemDecoration(int space) {
        this.space_left = space;
        this.space_right = space;
        this.space_bottom = space;
        this.space_top = 0;
    }

    /**
     * Arguments come in left, top, right, bottom order, unlike the field declaration.
     */
    public SpacesItemDecoration(int space_left, int space_top , int space_right, int space_bottom) {
        this.space_left = space_left;
        this.space_right = space_right;
        this.space_bottom = space_bottom;
        this.space_top = space_top;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space_left;
        outRect.right = space_right;
        outRect.bottom = space_bottom;
        outRect.top = space_top;
    }
}
