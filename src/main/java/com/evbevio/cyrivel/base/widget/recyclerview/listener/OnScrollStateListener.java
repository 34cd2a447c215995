package com.evbevio.cyrivel.base.widget.recyclerview.listener;

import android.support.v7.widget.RecyclerView;

/**
 * 把横向列表的滚动状态拆成: 停在右端、停在左端、停在中间、拖动中、惯性滑动中
 */
public abstract class OnScrollStateListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                if (!recyclerView.canScrollHorizontally(1)) {
                    onScrollStateIdleRightEnd(recyclerView);
                } else if (!recyclerView.canScrollHorizontally(-1)) {
                    onScrollStateIdleLeftEnd(recyclerView);
                } else {
                    onScrollStateIdleOther(recyclerView);
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                onScrollStateDragging(recyclerView);
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                onScrollStateSettling(recyclerView);
                break;
            default:
                break;
        }
    }

    public abstract void onScrollStateIdleRightEnd(RecyclerView recyclerView);

    public abstract void onScrollStateIdleLeftEnd(RecyclerView recyclerView);

    public abstract void onScrollStateIdleOther(RecyclerView recyclerView);

    public abstract void onScrollStateDragging(RecyclerView recyclerView);

    public abstract void onScrollStateSettling(RecyclerView recyclerView);
}
