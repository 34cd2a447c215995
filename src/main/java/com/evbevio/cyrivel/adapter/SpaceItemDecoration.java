/*
 * Item decoration that gives every RecyclerView item 16 dp of left and right inset and 6 dp on
 * top, with no bottom offset. Both pixel values are converted once, when the decoration is
 * created.
 */
package com.evbevio.cyrivel.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbevio.cyrivel.util.Utils;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration{
    int mSpace = Utils.Dp2Px(16);
    int topSpace = Utils.Dp2Px(6);


    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // The same insets apply to every item whatever its position, so adjacent items end up 6 dp
        // apart.
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.top = topSpace;
        outRect.bottom = 0;


    }
}
