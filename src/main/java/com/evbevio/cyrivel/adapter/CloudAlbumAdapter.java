/*
 * Drives a RecyclerView grid of cloud album entries below a header row, in a browse mode or a pick
 * mode chosen by the operation type passed to the constructor. Each bind goes through
 * bindItemViewHolder. It skips past the header, then takes either the browse path (sync-state
 * icons and an edit selection capped at 200) or the pick path, which branches on mSelectType into
 * images only, videos only, or both. Every path shares mSelectorList, which holds entry ids as
 * strings. Click handlers change that list, redraw the selector icon and report to mListener.
 * Before picking, callers should call setSelectType, setImgCount and setVideoCount, because all
 * three start at zero.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.util.Utils;

import java.util.LinkedList;
import java.util.List;

/**
 * function:个人云相册的适配器（浏览或选择）
 */
public class CloudAlbumAdapter extends CloudAlbumBaseAdapter {
    /**
     * When true, the edit icon on each picked item is shown or hidden to match its selected state;
     * otherwise editIV is never touched here.
     */
    private boolean                isEditDesc;
    /**
     * In single-selection mode the checkbox is hidden during picking, but taps still add ids to
     * mSelectorList under the same caps.
     */
    private boolean                isSingleSelection;
    private boolean                isFromBox;           // 是否是从框里选择文件
    private int                    mOperationType;      // 操作类型：1：浏览 其他：选择
    private int                    mSelectType;         // 选择类型：0:全部，1:image 2:video
    private int                    mInitialSelectType;  // 初始状态下的mSelectType状态
    /**
     * Cap on mSelectorList size when picking photos. It stays 0 until setImgCount is called, and
     * with 0 the check size() < 0 is always false, so every first tap only shows the limit toast.
     */
    private int                    mImgCount;
    /**
     * Cap on mSelectorList size when picking videos; like mImgCount, it is 0 until setVideoCount
     * is called.
     */
    private int                    mVideoCount;
    private TranslateAnimation mSyncAnim;           // 云同步中箭头动画

    public CloudAlbumAdapter(Context ctx, boolean isEdit, boolean isEditDesc,
                             boolean isSingleSelection, boolean isFromBox, int operationType,
                             int selectType, LinkedList<String> selectorList, List<CloudAlbumDB> albumVOList) {
        super(ctx, isEdit, selectType, selectorList, albumVOList);

        // Header height is 90 scaled by the screen density reported by Utils, so it keeps the same
        // physical size on different screens.
        mHeaderViewHeight = (int) (Utils.getScreenDensity(ctx) * 90);
        this.isEditDesc = isEditDesc;
        this.isSingleSelection = isSingleSelection;
        this.isFromBox = isFromBox;
        this.mOperationType = operationType;

        // Moves the arrow vertically from 20% of its own height one way to 20% the other way, with
        // no horizontal movement. All items share this one animation object.
        this.mSyncAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0.2f,
                TranslateAnimation.RELATIVE_TO_SELF, -0.2f);
        mSyncAnim.setRepeatMode(Animation.RESTART);
        // Integer.MAX_VALUE repeats make the one-second cycle run for as long as the arrow is
        // shown; it only stops when updateSyncUI clears it.
        mSyncAnim.setRepeatCount(Integer.MAX_VALUE);
        mSyncAnim.setDuration(1000);
    }

    @Override
    protected void initHeaderViewHolder() {
        // The header view is inflated without a parent, so it takes no layout params from the
        // RecyclerView at inflation time.
        mHeaderViewHolder = new AlbumHeaderViewHolder(
                View.inflate(mContext, R.layout.item_cloud_album_header, null));
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // The listener is reattached on every header bind. The cast requires mListener to
        // implement OnAlbumListener; any other OnListener makes the tap throw a
        // ClassCastException.
        updateShowHeaderView();

        ((AlbumHeaderViewHolder) holder).uploadTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    ((OnAlbumListener) mListener).uploadPhoto();
                }
            }
        });
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header holds adapter position 0, so the entry index is one less. For example,
        // adapter position 1 binds mAlbumVOList element 0. The shifted value goes to the base
        // class, indexes the list and is reported to listeners.
        position--;
        super.bindItemViewHolder(holder, position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // mOperationType is fixed in the constructor: 1 means browse, and every other value means
        // pick.
        if (mOperationType == 1) {
            bindItemViewHolderForBrowse(viewHolder, position);
        }else {
            bindItemViewHolderForSelect(viewHolder, position);
        }

    }

    private void bindItemViewHolderForBrowse(final ItemViewHolder holder, final int position) {
        final CloudAlbumDB vo = mAlbumVOList.get(position);
        // In edit mode the sync icons are cleared, so the checkbox is the only overlay. Outside
        // edit mode the checkbox stays INVISIBLE and keeps its space, so the layout does not
        // shift.
        if (isEdit) {
            holder.stateIV.setImageDrawable(null);
            holder.cloudBgIV.setImageDrawable(null);
            updateSelectorForBrowse(holder, vo);
            holder.selectorIV.setVisibility(View.VISIBLE);
        } else {
            holder.selectorIV.setVisibility(View.INVISIBLE);
            updateSyncUI(holder, vo.getSyncState());
        }

        // Listeners are set again on every bind because RecyclerView reuses holders. The captured
        // position and vo must belong to the entry now shown, not to the one this holder showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    // Tapping toggles the id. A new id is added only while fewer than 200 are
                    // held, so the 201st tap shows the limit toast and changes nothing.
                    if (mSelectorList.contains(String.valueOf(vo.getId()))) {
                        mSelectorList.remove(String.valueOf(vo.getId()));
                    } else {
                        if (mSelectorList.size() < 200) {
                            mSelectorList.add(String.valueOf(vo.getId()));
                        } else {
                            Utils.getInstance().showTextToast(mContext.getString(
                                    R.string.cloud_album_edit_selector_max_prompt,
                                    200));
                        }
                    }
                    // Only this one item's checkbox is redrawn; no other row depends on the edit
                    // selection.
                    updateSelectorForBrowse(holder, vo);
                }

                // The listener is told about every tap, in edit mode or not, and always after the
                // selection has changed.
                if (mListener != null) {
                    mListener.onClick(position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true only when a listener exists means the long press is consumed only
                // if something handled it.
                if (mListener != null) {
                    mListener.onLongClick(position, v);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Maps the entry's sync state to overlays. State 1 shows the cloud and up arrow, tints the
     * thumbnail and starts the looping animation. State 2 clears every overlay and the tint. Any
     * other value clears the icons but keeps the thumbnail tinted.
     */
    private void updateSyncUI(ItemViewHolder holder, final int syncState) {
        switch (syncState) {
            case 1: // 显示上传中的状态
                holder.stateIV.setImageResource(R.drawable.icon_cloud_album_up_arrow);
                holder.cloudBgIV.setImageResource(R.drawable.icon_cloud_album_cloud_normal);
                holder.imageView.setColorFilter(0x66000000);
                // Only state 1 starts the arrow animation; the other states clear it. A recycled
                // holder would otherwise keep animating an arrow it no longer shows.
                holder.stateIV.startAnimation(mSyncAnim);
                break;
            case 2: // 不显示任何状态图标
                holder.stateIV.setImageDrawable(null);
                holder.cloudBgIV.setImageDrawable(null);
                holder.imageView.setColorFilter(null);
                holder.stateIV.setAnimation(null);
                break;
            default:
                holder.stateIV.setImageDrawable(null);
                holder.cloudBgIV.setImageDrawable(null);
                holder.imageView.setColorFilter(0x66000000);
                holder.stateIV.setAnimation(null);
                break;
        }
    }

    /**
     * 根据选中状态，更新选择框 --- for browse
     */
    private void updateSelectorForBrowse(ItemViewHolder holder, CloudAlbumDB vo) {
        // Ids are compared as the decimal string of getId(), the same form in which the click
        // handlers add and remove them.
        if (mSelectorList.contains(String.valueOf(vo.getId()))) {
            holder.selectorIV.setImageResource(R.drawable.icon_cloud_album_selector_pressed);
        } else {
            holder.selectorIV.setImageResource(R.drawable.icon_cloud_album_selector_normal);
        }
    }

    /**
     * Sync overlays never show while picking, and the checkbox is made visible before
     * updateSelectorForSelect, which may hide it again in single-selection mode.
     */
    private void bindItemViewHolderForSelect(final ItemViewHolder holder, final int position) {
        final CloudAlbumDB vo = mAlbumVOList.get(position);
        holder.stateIV.setImageDrawable(null);
        holder.cloudBgIV.setImageDrawable(null);
        holder.selectorIV.setVisibility(View.VISIBLE);
        updateSelectorForSelect(holder, vo);
        // mSelectType is read on each bind. A change followed by notifyDataSetChanged rebinds
        // every row under the new mode: 1 allows photos only, 2 allows non-photos only, and any
        // other value allows both.
        switch (mSelectType) {
            case 1:
                bindItemViewHolderForSelectImage(holder, position, vo);
                break;
            case 2:
                bindItemViewHolderForSelectVideo(holder, position, vo);
                break;
            default:
                bindItemViewHolderForSelectNone(holder, position, vo);
                break;
        }
    }

    private void bindItemViewHolderForSelectImage(final ItemViewHolder holder, final int position,
                                                  final CloudAlbumDB vo) {
        // Type 1 counts as a photo here, and every other type is handled as video.
        int mediaType = vo.getType();
        if (mediaType == 1) {
            holder.imageView.setColorFilter(null);
            // When picking from the box, a tap anywhere on the item toggles it. Otherwise, tapping
            // the item only reports onClick, and tapping the checkbox toggles the id and reports
            // onSelectClick.
            if(isFromBox) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSelectorList.contains(String.valueOf(vo.getId()))) {
                            mSelectorList.remove(String.valueOf(vo.getId()));
                        } else {
                            // The cap applies to the size of the whole mSelectorList. With
                            // mImgCount 9 and nine ids held, the tenth tap shows the toast with 9
                            // and adds nothing.
                            if (mSelectorList.size() < mImgCount) {
                                mSelectorList.add(String.valueOf(vo.getId()));
                            } else {
                                Utils.getInstance().showTextToast(mContext.getString(
                                        R.string.photo_browser_select_image_max_prompt,
                                        mImgCount));
                            }
                        }
                        updateSelectorForSelect(holder, vo);

                        // When the last id is removed, the mode falls back to the value last given
                        // to setSelectType. The full rebind then removes the grey tint and
                        // restores listeners on items this mode had disabled.
                        if (mSelectorList.size() == 0) { // 如果都取消选中，则恢复初始状态
                            mSelectType = mInitialSelectType;
                            notifyDataSetChanged();
                        }
                        if (mListener != null) {
                            mListener.onClick(position);
                        }
                    }
                });
            }else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onClick(position);
                        }
                    }
                });
                holder.selectorIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same toggle and cap as the box branch above, but triggered only by the
                        // checkbox.
                        if (mSelectorList.contains(String.valueOf(vo.getId()))) {
                            mSelectorList.remove(String.valueOf(vo.getId()));
                        } else {
                            if (mSelectorList.size() < mImgCount) {
                                mSelectorList.add(String.valueOf(vo.getId()));
                            } else {
                                Utils.getInstance().showTextToast(mContext.getString(
                                        R.string.photo_browser_select_image_max_prompt, mImgCount));
                            }
                        }
                        updateSelectorForSelect(holder, vo);

                        if (mSelectorList.size() == 0) { // 如果都取消选中，则恢复初始状态
                            // A full rebind is needed, not just this row, because every greyed-out
                            // row has to get its listeners back.
                            mSelectType = mInitialSelectType;
                            notifyDataSetChanged();
                        }
                        if (mListener != null) {
                            // Checkbox taps report onSelectClick, so the host can tell them apart
                            // from plain item taps, which report onClick.
                            mListener.onSelectClick(position);
                        }
                    }
                });
            }
        } else { // 视频置灰，点击事件变null
            // 0xb2ffffff is white at alpha 0xb2 (178/255, about 70%), which greys out items that
            // cannot be picked in this mode. The item's and the selector's click listeners are removed.
            holder.imageView.setColorFilter(0xb2ffffff);
            holder.itemView.setOnClickListener(null);
            holder.selectorIV.setOnClickListener(null);
        }
    }

    private void bindItemViewHolderForSelectVideo(final ItemViewHolder holder, final int position,
                                                  final CloudAlbumDB vo) {
        int mediaType = vo.getType();
        // Mirror of the photo-only case: in video mode, photos get the greying tint and lose both
        // listeners, so a recycled holder keeps no handler from a previous entry.
        if (mediaType == 1) { // 照片置灰，点击事件变null
            holder.imageView.setColorFilter(0xb2ffffff);
            holder.itemView.setOnClickListener(null);
            holder.selectorIV.setOnClickListener(null);
        } else {
            holder.imageView.setColorFilter(null);
            if(isFromBox) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSelectorList.contains(String.valueOf(vo.getId()))) {
                            mSelectorList.remove(String.valueOf(vo.getId()));
                        } else {
                            // Videos are capped against mVideoCount, again compared with the total
                            // size of mSelectorList.
                            if (mSelectorList.size() < mVideoCount) {
                                mSelectorList.add(String.valueOf(vo.getId()));
                            } else {
                                Utils.getInstance().showTextToast(mContext.getString(
                                        R.string.photo_browser_select_video_max_prompt,
                                        mVideoCount));
                            }
                        }

                        updateSelectorForSelect(holder, vo);

                        // As in photo mode, emptying the selection restores the initial mode and
                        // rebinds everything.
                        if (mSelectorList.size() == 0) { // 如果都取消选中，则恢复初始状态
                            mSelectType = mInitialSelectType;
                            notifyDataSetChanged();
                        }

                        if (mListener != null) {
                            mListener.onClick(position);
                        }
                    }
                });
            }else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onClick(position);
                        }
                    }
                });
                holder.selectorIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSelectorList.contains(String.valueOf(vo.getId()))) {
                            mSelectorList.remove(String.valueOf(vo.getId()));
                        } else {
                            if (mSelectorList.size() < mVideoCount) {
                                mSelectorList.add(String.valueOf(vo.getId()));
                            } else {
                                Utils.getInstance().showTextToast(mContext.getString(
                                        R.string.photo_browser_select_video_max_prompt,
                                        mVideoCount));
                            }
                        }
                        updateSelectorForSelect(holder, vo);

                        if (mSelectorList.size() == 0) { // 如果都取消选中，则恢复初始状态
                            mSelectType = mInitialSelectType;
                            notifyDataSetChanged();
                        }
                        if (mListener != null) {
                            mListener.onSelectClick(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Both media types can be picked here, so each tap branches on the entry's type to choose the
     * cap and the toast text.
     */
    private void bindItemViewHolderForSelectNone(final ItemViewHolder holder, final int position,
                                                 final CloudAlbumDB vo) {
        holder.imageView.setColorFilter(null);
        if(isFromBox) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The photo cap is checked against every id held, including videos. With
                    // mImgCount 9 and two videos already picked, seven more photos fit.
                    if (vo.getType() == 1) {
                        if (mSelectorList.contains(String.valueOf(vo.getId()))) {
                            mSelectorList.remove(String.valueOf(vo.getId()));
                        } else {
                            if (mSelectorList.size() < mImgCount) {
                                mSelectorList.add(String.valueOf(vo.getId()));
                            } else {
                                // The generic limit prompt is used unless isOnlyType is set, in
                                // which case the photo-specific prompt is shown.
                                int resId = R.string.photo_browser_select_all_max_prompt;
                                if (isOnlyType) {
                                    resId = R.string.photo_browser_select_image_max_prompt;
                                }
                                Utils.getInstance().showTextToast(
                                        mContext.getString(resId, mImgCount));
                            }
                        }
                        // With isOnlyType set, touching a photo locks the mode to photos only. The
                        // notifyDataSetChanged below then rebinds every row, greying out and
                        // disabling all videos.
                        if (isOnlyType) {
                            mSelectType = 1;
                        }
                    } else {
                        if (mSelectorList.contains(String.valueOf(vo.getId()))) {
                            mSelectorList.remove(String.valueOf(vo.getId()));
                        } else {
                            if (mSelectorList.size() < mVideoCount) {
                                mSelectorList.add(String.valueOf(vo.getId()));
                            } else {
                                int resId = R.string.photo_browser_select_all_max_prompt;
                                if (isOnlyType) {
                                    resId = R.string.photo_browser_select_video_max_prompt;
                                }
                                Utils.getInstance().showTextToast(
                                        mContext.getString(resId, mVideoCount));
                            }
                        }
                        // Likewise, touching a video with isOnlyType set locks the mode to videos,
                        // so photos are greyed out on the rebind.
                        if (isOnlyType) {
                            mSelectType = 2;
                        }
                    }

                    updateSelectorForSelect(holder, vo);

                    // Unlike the photo-only and video-only paths, every tap here rebinds the whole
                    // adapter, because the mode may have just changed.
                    notifyDataSetChanged();

                    if (mListener != null) {
                        mListener.onClick(position);
                    }
                }
            });
        }else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(position);
                    }
                }
            });
            // Checkbox version of the box handler above: the same caps, prompts and mode switch,
            // followed by onSelectClick instead of onClick.
            holder.selectorIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vo.getType() == 1) {
                        if (mSelectorList.contains(String.valueOf(vo.getId()))) {
                            mSelectorList.remove(String.valueOf(vo.getId()));
                        } else {
                            if (mSelectorList.size() < mImgCount) {
                                mSelectorList.add(String.valueOf(vo.getId()));
                            } else {
                                int resId = R.string.photo_browser_select_all_max_prompt;
                                if (isOnlyType) {
                                    resId = R.string.photo_browser_select_image_max_prompt;
                                }
                                Utils.getInstance().showTextToast(
                                        mContext.getString(resId, mImgCount));
                            }
                        }
                        if (isOnlyType) {
                            mSelectType = 1;
                        }
                    } else {
                        if (mSelectorList.contains(String.valueOf(vo.getId()))) {
                            mSelectorList.remove(String.valueOf(vo.getId()));
                        } else {
                            if (mSelectorList.size() < mVideoCount) {
                                mSelectorList.add(String.valueOf(vo.getId()));
                            } else {
                                int resId = R.string.photo_browser_select_all_max_prompt;
                                if (isOnlyType) {
                                    resId = R.string.photo_browser_select_video_max_prompt;
                                }
                                Utils.getInstance().showTextToast(
                                        mContext.getString(resId, mVideoCount));
                            }
                        }
                        if (isOnlyType) {
                            mSelectType = 2;
                        }
                    }

                    updateSelectorForSelect(holder, vo);

                    // The full rebind happens whether or not the mode changed, so a newly locked
                    // mode takes effect on all rows at once.
                    notifyDataSetChanged();

                    if (mListener != null) {
                        mListener.onSelectClick(position);
                    }
                }
            });
        }
    }

    /**
     * 根据选中状态，更新选择框 --- for select
     */
    private void updateSelectorForSelect(ItemViewHolder holder, CloudAlbumDB vo) {
        // With single selection the checkbox is always hidden and editIV is left as it was; the
        // pressed and normal icons are used only in multi-select.
        if (isSingleSelection) {
            holder.selectorIV.setVisibility(View.INVISIBLE);
        } else {
            holder.selectorIV.setVisibility(View.VISIBLE);
            if (mSelectorList.contains(String.valueOf(vo.getId()))) {
                // The edit icon follows the selected state only when description editing is on, so
                // it shows just on picked items.
                if(isEditDesc){
                    holder.editIV.setVisibility(View.VISIBLE);
                }
                holder.selectorIV.setImageResource(R.drawable.icon_cloud_album_selector_pressed);
            } else {
                if(isEditDesc){
                    holder.editIV.setVisibility(View.INVISIBLE);
                }
                holder.selectorIV.setImageResource(R.drawable.icon_cloud_album_selector_normal);
            }
        }
    }

    public int getSelectType() {
        return mSelectType;
    }

    /**
     * Sets both the current mode and the baseline that the photo-only and video-only paths return
     * to when the selection becomes empty; call it before picking starts.
     */
    public void setSelectType(int selectType) {
        this.mInitialSelectType = selectType;
        this.mSelectType = selectType;
    }

    /**
     * Changes only the current mode, so an emptied selection still falls back to the value last
     * passed to setSelectType.
     */
    public void updateSelectType(int selectType) {
        this.mSelectType = selectType;
    }

    /**
     * Must be set before picking starts; see mImgCount for what happens at 0.
     */
    public void setImgCount(int imgCount) {
        this.mImgCount = imgCount;
    }

    public void setVideoCount(int videoCount) {
        this.mVideoCount = videoCount;
    }

    private class AlbumHeaderViewHolder extends HeaderViewHolder {

        TextView uploadTV;

        AlbumHeaderViewHolder(View itemView) {
            super(itemView);
            // The header's upload text view gets its click handler in bindHeaderViewHolder, not
            // here.
            uploadTV = (TextView) itemView.findViewById(R.id.tv_item_cloud_album_header);
        }
    }

    /**
     * The header upload tap casts mListener to this interface, so a host that uses the header must
     * implement it rather than plain OnListener.
     */
    public interface OnAlbumListener extends OnListener {

        void uploadPhoto();
    }
}
