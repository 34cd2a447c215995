/*
 * Concrete album grid adapter whose header holds an add button and whose picture cells toggle
 * their selection on tap. bindItemViewHolder converts the adapter position to a list index before
 * delegating to the base class for size and image, then draws the selector state from the shared
 * mSelectorList. The listener must implement OnBoxListener for the add button to work.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class CloudAlbumBoxAdapter extends CloudAlbumBaseAdapter {
    public CloudAlbumBoxAdapter(Context context, boolean isShowHeader, int itemWidth, LinkedList<String> selectorList,
            List<CloudAlbumDB> albumList) {
        super(context, isShowHeader, itemWidth, selectorList, albumList);
        // Fixes the header height at 55 density-independent units, scaled by the screen density.
        mHeaderViewHeight = (int) (55 * Utils.getScreenDensity(context));
    }

    @Override
    protected void initHeaderViewHolder() {
        mHeaderViewHolder = new BoxHeaderViewHolder(View.inflate(mContext, R.layout.item_cloud_album_box_header, null));
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        // Applies the current header visibility on every bind, so a change made by setEdit takes
        // effect when the header is rebound.
        updateShowHeaderView();
        ((BoxHeaderViewHolder) viewHolder).addBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is cast to OnBoxListener, so a plain OnListener here throws
                // ClassCastException when the button is tapped.
                if (mListener != null) {
                    ((OnBoxListener) mListener).addData();
                }
            }
        });
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Drops the header slot, so from here position is a list index, as the base
        // bindItemViewHolder requires.
        position -= 1;
        super.bindItemViewHolder(viewHolder, position);
        final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        final CloudAlbumDB vo = mAlbumVOList.get(position);
        // Resets the state and background images that a recycled holder may still show.
        itemViewHolder.stateIV.setImageDrawable(null);
        itemViewHolder.cloudBgIV.setImageDrawable(null);
        if (isEdit) {
            itemViewHolder.selectorIV.setVisibility(View.VISIBLE);
            updateSelectorForBrowse(itemViewHolder, vo);
        } else {
            itemViewHolder.selectorIV.setVisibility(View.INVISIBLE);
            // Outside edit mode, any color filter left on the image is cleared.
            itemViewHolder.imageView.setColorFilter(null);
        }
        final int resultPosition = position;
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap toggles the entry's id in mSelectorList even outside edit mode. At 200 ids
                // a new id is refused with a toast, while removing an id still works.
                if (mSelectorList.contains(String.valueOf(vo.getId()))) {
                    mSelectorList.remove(String.valueOf(vo.getId()));
                } else {
                    if (mSelectorList.size() < EDIT_SELECT_COUNT_MAX) {
                        mSelectorList.add(String.valueOf(vo.getId()));
                    } else {
                        Utils.getInstance().showTextToast(mContext.getString(R.string.cloud_album_edit_selector_max_prompt, EDIT_SELECT_COUNT_MAX));
                    }
                }
                updateSelectorForBrowse(itemViewHolder, vo);
                if (mListener != null) {
                    // Reports the list index captured at bind time, not the adapter position.
                    mListener.onClick(resultPosition);
                }
            }
        });
        itemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onLongClick(resultPosition, v);
                    // The long press is consumed only when a listener exists.
                    return true;
                }
                return false;
            }
        });
    }

    private void updateSelectorForBrowse(ItemViewHolder item, CloudAlbumDB vo) {
        if (mSelectorList.contains(String.valueOf(vo.getId()))) {
            item.selectorIV.setImageResource(R.drawable.icon_cloud_album_selector_pressed);
        } else {
            item.selectorIV.setImageResource(R.drawable.icon_cloud_album_selector_normal);
        }
    }

    public interface OnBoxListener extends OnListener {
        void addData();
    }

    private class BoxHeaderViewHolder extends HeaderViewHolder {
        Button addBT;

        BoxHeaderViewHolder(View view) {
            super(view);
            addBT = (Button) view.findViewById(R.id.bt_item_cloud_album_box_header);
        }
    }
}
