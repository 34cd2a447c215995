/*
 * Computes per-item offsets so a grid in a RecyclerView gets equal gaps between columns and rows,
 * with the outer edges padded too when includeEdge is set. The column comes from the adapter
 * position modulo spanCount, so only the three-argument constructor yields offsets; the context
 * constructor leaves spanCount at zero.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbevio.cyrivel.R;

public class ImageManagerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int space;
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public ImageManagerItemDecoration(Context context, int space) {
        mDivider = context.getResources().getDrawable(R.drawable.white);
        this.space = space;
    }

    public ImageManagerItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view); // item position
        // Zero span count returns before the modulo below, which would otherwise divide by zero,
        // and no offsets are set.
        if (spanCount <= 0) {
            return;
        }
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: columns 0, 1, 2 get left 30, 20, 10 and
            // right 10, 20, 30, so every gap between neighbours is 30, as are both outer edges.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets top spacing; later rows are separated by the bottom spacing
            // of the row above.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Same example without edges: left 0, 10, 20 and right 20, 10, 0, so inner gaps stay
            // 30 while the outer edges get none.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

}
