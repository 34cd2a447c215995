package com.evbevio.cyrivel.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Looks up a row's child views once and keeps them in a SparseArray stored as the row's tag, so a
 * recycled row finds them again without findViewById.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(int id, View view) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
