/*
 * Shows a city's detail feed as a multi-type list, where each content kind is drawn by its own
 * delegate registered under view types 1 to 6. Each delegate owns an inner list placed inside a
 * PullLeftToRefreshLayout. setItemNotifyDataSetChanged refreshes one of these lists by type and
 * updates whether it can be pulled. The listener setters pass the caller's callbacks down to the
 * delegates, which all exist once the constructor has run.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.evbevio.cyrivel.model.BaseCityInfoItem;
import com.evbevio.cyrivel.model.ItemAlbumDelegate;
import com.evbevio.cyrivel.model.ItemArticleDelegate;
import com.evbevio.cyrivel.model.ItemDynamicDelegate;
import com.evbevio.cyrivel.model.ItemInviteDelegate;
import com.evbevio.cyrivel.model.ItemTuyouDelegate;
import com.evbevio.cyrivel.model.ItemViewTripDelegate;
import com.evbevio.cyrivel.view.pulllefttorefresh.PullLeftToRefreshLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class AttentionCityDetailAdapter extends MultiItemTypeAdapter<BaseCityInfoItem> {

    /**
     * Kept as fields so that the methods below can reach each delegate's inner adapter and pull
     * layout after registration.
     */
    private ItemViewTripDelegate mItemViewTripDelegate;
    private ItemInviteDelegate mItemInviteDelegate;
    private ItemTuyouDelegate mItemTuyouDelegate;
    private ItemAlbumDelegate mItemAlbumDelegate;
    private ItemArticleDelegate mItemArticleDelegate;
    private ItemDynamicDelegate mItemDynamicDelegate;

    public AttentionCityDetailAdapter(Context context, List<BaseCityInfoItem> datas) {
        super(context, datas);
        // The view-type numbers match the type argument of setItemNotifyDataSetChanged and
        // setEmptiView: 1 trip, 2 invite, 3 tuyou, 4 dynamic, 5 album, 6 article. The dynamic
        // delegate is added last but still under 4.
        mItemViewTripDelegate = new ItemViewTripDelegate(context);
        addItemViewDelegate(1, mItemViewTripDelegate);
        mItemInviteDelegate = new ItemInviteDelegate(context);
        addItemViewDelegate(2, mItemInviteDelegate);
        mItemTuyouDelegate = new ItemTuyouDelegate(context);
        addItemViewDelegate(3, mItemTuyouDelegate);
        mItemAlbumDelegate = new ItemAlbumDelegate(context);
        addItemViewDelegate(5, mItemAlbumDelegate);
        mItemArticleDelegate = new ItemArticleDelegate(context);
        addItemViewDelegate(6, mItemArticleDelegate);
        mItemDynamicDelegate = new ItemDynamicDelegate(context);
        addItemViewDelegate(4, mItemDynamicDelegate);
    }

    /**
     * 根据类型返回不同的viewholder，进行viewholder的数据刷新
     *
     * @param type 1 行程列表  2 邀约列表   3 途游列表  4 动态列表  5 相册列表 6 文章列表
     */
    public void setItemNotifyDataSetChanged(int type) {
        // Every delegate is non-null after the constructor, so the test that matters is whether
        // the delegate has created its inner adapter yet. If it has, only that inner list is
        // refreshed. If not, the whole outer list is rebound instead.
        switch (type) {
            case 1:
                if (mItemViewTripDelegate != null && mItemViewTripDelegate.getCityTripAdapter() != null) {
                    int itemCount = mItemViewTripDelegate.getCityTripAdapter().getItemCount();
                    // Pulling is allowed only when the inner adapter reports more than one item: a
                    // count of 1 turns it off and a count of 2 turns it on. This state is set from
                    // the current count and scroll position before the inner list redraws.
                    setPullLeftViewState(mItemViewTripDelegate.getPullCityTrip(), itemCount > 1);
                    mItemViewTripDelegate.getCityTripAdapter().notifyDataSetChanged();
                } else {
                    notifyDataSetChanged();
                }
                break;
            case 2:
                if (mItemInviteDelegate != null && mItemInviteDelegate.getInviteAdapter() != null) {
                    int itemCount = mItemInviteDelegate.getInviteAdapter().getItemCount();
                    setPullLeftViewState(mItemInviteDelegate.getPullCityInvite(), itemCount > 1);
                    mItemInviteDelegate.getInviteAdapter().notifyDataSetChanged();
                } else {
                    notifyDataSetChanged();
                }
                break;
            case 3:
                if (mItemTuyouDelegate != null && mItemTuyouDelegate.getCityTuyouAdapter() != null) {
                    int itemCount = mItemTuyouDelegate.getCityTuyouAdapter().getItemCount();
                    setPullLeftViewState(mItemTuyouDelegate.getPullCityTuyou(), itemCount > 1);
                    mItemTuyouDelegate.getCityTuyouAdapter().notifyDataSetChanged();
                } else {
                    notifyDataSetChanged();
                }
                break;
            case 4:
                if (mItemDynamicDelegate != null && mItemDynamicDelegate.getDynamicAdapter() != null) {
                    int itemCount = mItemDynamicDelegate.getDynamicAdapter().getItemCount();
                    setPullLeftViewState(mItemDynamicDelegate.getPullCityDynamic(), itemCount > 1);
                    mItemDynamicDelegate.getDynamicAdapter().notifyDataSetChanged();
                } else {
                    notifyDataSetChanged();
                }
                break;
            case 5:
                if (mItemAlbumDelegate != null && mItemAlbumDelegate.getAlbumAdapter() != null) {
                    int itemCount = mItemAlbumDelegate.getAlbumAdapter().getItemCount();
                    setPullLeftViewState(mItemAlbumDelegate.getPullCityAlbum(), itemCount > 1);
                    mItemAlbumDelegate.getAlbumAdapter().notifyDataSetChanged();
                } else {
                    notifyDataSetChanged();
                }
                break;
            case 6:
                // Same steps as the other cases; this delegate is also created in the constructor.
                if (mItemArticleDelegate.getArticleAdapter() != null) {
                    int itemCount = mItemArticleDelegate.getArticleAdapter().getItemCount();
                    setPullLeftViewState(mItemArticleDelegate.getPullCityArticle(), itemCount > 1);
                    mItemArticleDelegate.getArticleAdapter().notifyDataSetChanged();
                } else {
                    notifyDataSetChanged();
                }
                break;
            // An unknown type changes nothing.
            default:
                break;
        }
    }

    /**
     * Sets whether the layout may be pulled, then shows its child view only when pulling is
     * allowed and the first child can no longer scroll toward its end (direction 1). Otherwise the
     * child view is hidden. Example: canLoad true with the list scrolled to its last item gives
     * VISIBLE; the same list with items still to the right gives INVISIBLE.
     */
    private void setPullLeftViewState(PullLeftToRefreshLayout pull, boolean canLoad) {
        pull.setCanPull(canLoad);
        if (!canLoad || ViewCompat.canScrollHorizontally(pull.getChildAt(0), 1)) {
            pull.setChildViewState(View.INVISIBLE);
        }else {
            pull.setChildViewState(View.VISIBLE);
        }
    }

    /**
     * Only types 1 and 2 have an empty view here, and other types are ignored; the visibility
     * value is handed to the delegate unchanged.
     */
    public void setEmptiView(int type,int visible){
        if(type == 1){
            mItemViewTripDelegate.setEmptiViewVisible(visible);
        } else if(type == 2){
            mItemInviteDelegate.setEmptiViewVisible(visible);
        }
    }

    public void setOnItemPullListener(OnItemPullListener listener){
        // The same listener goes to all six delegates, and each reports its own type through
        // pullToDetail.
        mItemViewTripDelegate.setPullListener(listener);
        mItemInviteDelegate.setPullListener(listener);
        mItemTuyouDelegate.setPullListener(listener);
        mItemAlbumDelegate.setPullListener(listener);
        mItemArticleDelegate.setPullListener(listener);
        mItemDynamicDelegate.setPullListener(listener);
    }

    public void setOneClickListener(AddNewOneClickListener oneListener){
        // Only the trip and invite delegates receive this listener.
        mItemViewTripDelegate.setOneClickListener(oneListener);
        mItemInviteDelegate.setOneClickListener(oneListener);
    }


    public interface OnItemPullListener {
        void pullToDetail(int type);
    }

    public interface AddNewOneClickListener {
        void addClick(View view,int type);
    }
}
