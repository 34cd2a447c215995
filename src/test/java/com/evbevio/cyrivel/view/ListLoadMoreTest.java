package com.evbevio.cyrivel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.LoadMoreWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Paging rules of the list widgets: the next page is asked for once when the end of the list is
 * shown, not again while that page is loading, and not at all once paging is off or has failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ListLoadMoreTest {

    private static class CountingListener implements XListView.IXListViewListener, LoadMoreWrapper.OnLoadMoreListener {
        int loadMore;
        int refresh;

        @Override
        public void onRefresh() {
            refresh++;
        }

        @Override
        public void onLoadMore() {
            loadMore++;
        }

        @Override
        public void onLoadMoreRequested() {
            loadMore++;
        }
    }

    /** Lays the list out on a 480 x 1600 px area, which shows all of its rows. */
    private static void relayout(android.widget.ListView list) {
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    @Test
    public void xListViewLoadsMoreOnceAtTheEndUntilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity, null);
        CountingListener listener = new CountingListener();
        list.setXListViewListener(listener);
        list.setPullLoadEnable(true);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        relayout(list);
        assertEquals(1, listener.loadMore);

        relayout(list);
        assertEquals("no second request while the page is loading", 1, listener.loadMore);

        list.stopLoadMore();
        relayout(list);
        assertEquals(2, listener.loadMore);

        list.stopLoadMore();
        list.setPullLoadEnable(false);
        relayout(list);
        assertEquals("paging switched off", 2, listener.loadMore);
        assertEquals(0, listener.refresh);
    }

    @Test
    public void loadMoreListViewRetriesAFailedPageOnceOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreListView list = new LoadMoreListView(activity, null);
        final int[] loads = new int[1];
        list.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void loadMore() {
                loads[0]++;
            }
        });
        list.setLoadMoreAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        relayout(list);
        assertEquals(1, loads[0]);

        list.loadMoreFail();
        list.getFooterView().performClick();
        assertEquals(2, loads[0]);
        relayout(list);
        assertEquals("no second request while the retried page is loading", 2, loads[0]);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp")
    public void loadMoreWrapperAsksWhenFooterShowsButRetriesAFailureOnlyOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView.Adapter inner = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new FrameLayout(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        };
        LoadMoreWrapper wrapper = new LoadMoreWrapper(inner);
        CountingListener listener = new CountingListener();
        wrapper.setOnLoadMoreListener(listener);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        int footer = wrapper.getItemCount() - 1;
        assertEquals(2, footer);

        RecyclerView.ViewHolder holder = wrapper.onCreateViewHolder(parent, wrapper.getItemViewType(footer));
        parent.addView(holder.itemView);
        wrapper.onBindViewHolder(holder, footer);
        assertEquals(1, listener.loadMore);
        View tip = holder.itemView.findViewById(R.id.tv_privacy_tip);
        assertTrue("loading shows its message, not the feed's tip", holder.itemView.findViewById(R.id.message).isShown() && !tip.isShown());

        wrapper.setLoadMoreState(2);
        wrapper.onBindViewHolder(holder, footer);
        assertEquals("a failed page is not asked for again by scrolling", 1, listener.loadMore);
        holder.itemView.performClick();
        assertEquals(2, listener.loadMore);

        wrapper.setLoadMoreState(1);
        wrapper.onBindViewHolder(holder, footer);
        holder.itemView.performClick();
        assertEquals("nothing more once everything is loaded", 2, listener.loadMore);
        assertFalse("nor a tip at the end", tip.isShown());
    }
}
