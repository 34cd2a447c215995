package com.evbevio.cyrivel.view.staggeredgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

/**
 * Vertically scrolling grid of the adapter's views in two columns of equal width; item i goes to
 * column i % 2, and each column stacks its items at their own heights. Rebuilt on every change of
 * the adapter's data.
 */
public class StaggeredGridView extends ScrollView {
    private static final int COLUMN_COUNT = 2;
    private final LinearLayout columns;
    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < COLUMN_COUNT; i++) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            columns.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(columns, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void populate() {
        for (int i = 0; i < COLUMN_COUNT; i++) {
            ((LinearLayout) columns.getChildAt(i)).removeAllViews();
        }
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            LinearLayout column = (LinearLayout) columns.getChildAt(i % COLUMN_COUNT);
            View item = adapter.getView(i, null, column);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(StaggeredGridView.this, v, position, adapter.getItemId(position));
                    }
                }
            });
            column.addView(item);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(StaggeredGridView parent, View view, int position, long id);
    }
}
