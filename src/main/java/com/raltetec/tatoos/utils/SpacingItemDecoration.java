/*
 * Gives every RecyclerView item the same fixed margin on all four sides.
 */
package com.raltetec.tatoos.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same space on every side of each item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacingItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring offsets add up, so items sit 2 × space apart but only space from the edges.
        outRect.set(space, space, space, space);
    }
}
