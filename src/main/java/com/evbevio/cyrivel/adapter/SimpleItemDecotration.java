package com.evbevio.cyrivel.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between RecyclerView items: the given space below every item and, in a grid,
 * between columns (each item takes its share so all columns stay equally wide). With header space
 * on, the first row also gets the space above it and a grid gets it at both side edges.
 */
public class SimpleItemDecotration extends RecyclerView.ItemDecoration {
    private final int space;
    private boolean headerSpaceEnable;

    public SimpleItemDecotration(int space) {
        this.space = space;
    }

    public SimpleItemDecotration setHeaderSpaceEnable(boolean enable) {
        this.headerSpaceEnable = enable;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int column = position % spanCount;
        if (spanCount > 1) {
            if (headerSpaceEnable) {
                outRect.left = space - column * space / spanCount;
                outRect.right = (column + 1) * space / spanCount;
            } else {
                outRect.left = column * space / spanCount;
                outRect.right = space - (column + 1) * space / spanCount;
            }
        }
        if (headerSpaceEnable && position < spanCount) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
