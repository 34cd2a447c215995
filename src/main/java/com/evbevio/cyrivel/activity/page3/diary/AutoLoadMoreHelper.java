/*
 * Calls a load-more callback when a RecyclerView comes to rest near its end. The listener that
 * attachRecyclerView registers remembers the last item's time from its previous trigger, so it
 * fires once for each new tail of dataList.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evbevio.cyrivel.model.DiaryMainInfo;

import java.util.List;

public class AutoLoadMoreHelper {

    /**
     * 加载数据回调
     * 在attachRecyclerView方法中被触发
     */
    public interface AutoLoadMoreCallBack {
        void loadMoreCallback();
    }
    public void attachRecyclerView(RecyclerView rv, final List<DiaryMainInfo> dataList, final AutoLoadMoreCallBack loadMoreCallBack) {
        //添加滑动监听
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private long lastKey = 0;//判断是否滑动到底的标签，防止连续请求数据
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    //目前主要是通过倒数第三个元素是否可见来判断是否请求更多数据
                    int lastVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // With 20 items, coming to rest with the last visible position at 17 or later
                    // qualifies. The cast fails unless the layout manager is a
                    // LinearLayoutManager.
                    if (lastVisibleItemPosition >= recyclerView.getLayoutManager().getItemCount() - 3){
                        // An empty list never fires, and an unchanged last time means the data has
                        // not grown since the last request.
                        if (!dataList.isEmpty() && lastKey != dataList.get(dataList.size() - 1).getLastTime()){
                            lastKey = dataList.get(dataList.size() - 1).getLastTime();
                            if (loadMoreCallBack != null){
                                loadMoreCallBack.loadMoreCallback();
                            }
                        }
                    }
                }
            }
        });
    }

}
