/*
 * Drives RecyclerView drag-to-reorder and swipe gestures for an ItemTouchHelper. setDragEnable and
 * setSwipeEnable switch long-press drag and swipe on or off, and getMovementFlags picks the
 * allowed directions from the list's layout manager. onMove, onSwiped and onSelectedChanged pass
 * each gesture on to a single OnItemTouchCallbackListener, which may be replaced or null at any
 * time. With no listener, moves report false and swipes and selection changes go nowhere.
 */
package com.evbevio.cyrivel.activity.page3.trip.show;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 默认的{@link ItemTouchHelper.Callback}的实现类。
 *
 */

public class DefaultItemTouchHelpCallback extends ItemTouchHelper.Callback {

    /**
     * Receives the forwarded gestures; null is allowed, and each forwarding method checks for it
     * before calling.
     */
    private OnItemTouchCallbackListener onItemTouchCallbackListener;
    /**
     * Both flags start false, so neither drag nor swipe works until a setter turns it on.
     */
    private boolean isCanDrag = false;
    private boolean isCanSwipe = false;

    /**
     * item拖拽移动和滑动删除的一些回调。
     */
    public DefaultItemTouchHelpCallback(OnItemTouchCallbackListener onItemTouchCallbackListener) {
        this.onItemTouchCallbackListener = onItemTouchCallbackListener;
    }

    public void setOnItemTouchCallbackListener(
            OnItemTouchCallbackListener onItemTouchCallbackListener) {
        this.onItemTouchCallbackListener = onItemTouchCallbackListener;
    }
    public void setDragEnable(boolean isCanDrag) {
        this.isCanDrag = isCanDrag;
    }

    public void setSwipeEnable(boolean isCanSwipe) {
        this.isCanSwipe = isCanSwipe;
    }

    /**
     * 是否可以拖拽
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // ItemTouchHelper reads this on each long press, so a new flag value takes effect on the
        // next press.
        return isCanDrag;
    }

    /**
     * 是否可以被滑动
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return isCanSwipe;
    }

    /**
     * 根据LayoutManager的类型和方向返回允许拖拽和滑动的方向
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid is tested before linear because GridLayoutManager extends LinearLayoutManager;
        // swapping the tests would give grids the linear rules.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Grids allow dragging in all four directions and no swiping at all, even when swipe
            // is enabled.
            final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP
                    | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else if (layoutManager instanceof LinearLayoutManager) {
            final int linearLayoutManagerOrientation =
                    ((LinearLayoutManager) layoutManager).getOrientation();
            int dragFlags = 0;
            int swipeFlags = 0;
            // Drag runs along the scroll axis and swipe across it: a horizontal list drags left
            // and right and swipes up and down, and a vertical one does the opposite.
            if (linearLayoutManagerOrientation == LinearLayoutManager.HORIZONTAL) {
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (linearLayoutManagerOrientation == LinearLayoutManager.VERTICAL) {
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            // If the orientation matched neither constant, both masks stay 0 and the result is the
            // same 0 as the fallback below.
            return makeMovementFlags(dragFlags, swipeFlags);
        }
        // Any other layout manager, or none at all, gets 0, which disables both gestures for every
        // item.
        return 0;
    }

    /**
     * 当Item被拖拽的时候被回调
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Adapter positions of the dragged item and the item under it are read at call time. The
        // listener's return value tells ItemTouchHelper whether the move took place; with no
        // listener, false is returned.
        if (onItemTouchCallbackListener != null) {
            return onItemTouchCallbackListener.onMove(viewHolder, viewHolder.getAdapterPosition(), target, target.getAdapterPosition());
        }
        return false;
    }

    /**
     * 当用户左滑或者右滑选择某一项的时候会被调用
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (onItemTouchCallbackListener != null) {
            // Only the adapter position goes to the listener; the swipe direction is not passed
            // on.
            onItemTouchCallbackListener.onSwiped(viewHolder.getAdapterPosition());
        }
    }

    /**
     *
     * 当拖拽选中状态改变时调用（初始状态是idle，拖拽或者滑动时是active）
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The superclass runs first, so ItemTouchHelper's own handling is done before the listener
        // sees the change; viewHolder can be null when the state returns to idle.
        super.onSelectedChanged(viewHolder, actionState);
        if (onItemTouchCallbackListener != null) {
            onItemTouchCallbackListener.onSelectedChanged(viewHolder, actionState);
        }
    }



    /**
     * Only delegates, so the default drawing applies and the item view is moved by dX and dY.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        //注意 通过监听dX dY 也就是View的偏移量我们可以实现很多自定义效果
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * item拖拽移动和滑动删除的一些回调。
     *
     */
    public interface OnItemTouchCallbackListener {

        /**
         * 当某个Item被滑动删除的时候
         *
         * @param adapterPosition item的position
         */
        void onSwiped(int adapterPosition);

        /**
         * 当两个Item位置互换的时候被回调
         *
         * @param srcViewHolder    拖拽的item的ViewHolder
         * @param srcPosition      拖拽的item的position
         * @param targetViewHolder 目标位置的ViewHolder
         * @param targetPosition   目标位置
         * @return 开发者处理了操作应该返回true，开发者没有处理就返回false
         */
        boolean onMove(RecyclerView.ViewHolder srcViewHolder, int srcPosition, RecyclerView.ViewHolder targetViewHolder, int targetPosition);

        /**
         * 当Item的拖拽或滑动选中状态改变的时候被调用
         */
        void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
    }

}
