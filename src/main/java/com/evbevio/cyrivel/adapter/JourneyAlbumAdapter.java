/*
 * Drives a RecyclerView grid of journey album entries. Entries flagged as titles become full-width
 * header rows, the rest become square thumbnails, and one extra row at the end is a footer used
 * for paging. Thumbnails load from a local file when it exists, otherwise from a remote url built
 * from the entry's url field. In edit mode, taps toggle entry ids in a selection set shared with
 * the caller, capped at 200. A visible footer asks the listener to loadMore, and the caller then
 * calls updateFooterView so that later footer binds show the complete state.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.GlideApp;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class JourneyAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder treats any code other than
     * title or item as the footer.
     */
    private final int TYPE_TITLE = 0;
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    private Context mContext;
    private List<CloudAlbumDB> mAlbumVOList;
    /**
     * Edge length in pixels of each square thumbnail cell, also passed to Glide as the override
     * size.
     */
    private int itemSize;
    /**
     * Set by updateFooterView when a load finishes with the footer visible and never cleared here,
     * so after that a footer bind shows the complete state instead of loading again.
     */
    private boolean isEmpty;

    /**
     * Ids of the selected entries, kept as strings; this is the caller's own set object, so
     * selections made here are visible to the caller.
     */
    private HashSet<String> mSelectorSet;
    /**
     * The most recently created footer holder, kept so that updateFooterView can reach the footer
     * outside of binding.
     */
    private FooterViewHolder mFooterViewHolder;

    private boolean isEdit;//编辑状态
    /**
     * Upper bound on the size of the selection set, enforced by the click handler and inserted
     * into the toast text.
     */
    final int EDIT_SELECT_COUNT_MAX = 200;

    public JourneyAlbumAdapter(Context context, int itemSize, HashSet<String> mSelectorSet, List<CloudAlbumDB> mAlbumVOList){
        this.mContext = context;
        this.itemSize = itemSize;
        this.mSelectorSet = mSelectorSet;
        this.mAlbumVOList = mAlbumVOList;
    }

    @Override
    public int getItemCount() {
        // One row past the data is the footer, so an empty list still gives a count of 1.
        return mAlbumVOList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list map to title or item by the entry's flag; the single position
        // equal to the list size is the footer.
        if (position < mAlbumVOList.size()) {
            return !mAlbumVOList.get(position).isTitle() ? TYPE_ITEM : TYPE_TITLE;
        }
        return TYPE_FOOTER;
    }

    public void setDatas(List<CloudAlbumDB> mAlbumVOList) {
        // A null list is replaced by an empty one so that later size and get calls have a list to
        // work on.
        this.mAlbumVOList = mAlbumVOList == null ? new ArrayList<CloudAlbumDB>() : mAlbumVOList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            // Layouts are inflated without a parent, so the item and footer code set their own
            // sizes.
            return new TitleViewHolder(View.inflate(mContext, R.layout.item_cloud_album_title, null));
        }
        if (viewType == TYPE_ITEM) {
            return new ItemViewHolder(View.inflate(mContext, R.layout.item_journey_album, null));
        }
        // Only the latest footer holder is remembered; creating another one replaces it.
        mFooterViewHolder = new FooterViewHolder(new CustomFootView(mContext));
        return mFooterViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            bindTitleViewHolder(holder, position);
        } else if (holder instanceof ItemViewHolder) {
            bindItemViewHolder(holder, position);
        } else {
            bindFooterViewHolder(holder, position);
        }
    }

    private void bindTitleViewHolder(RecyclerView.ViewHolder holder, int position) {
        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
        CloudAlbumDB albumDB = mAlbumVOList.get(position);
        titleViewHolder.titleTV.setText(albumDB.getTitle());
    }

    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final CloudAlbumDB vo = mAlbumVOList.get(position);

        // Forces the cell to an itemSize square. It creates params when none exist, and otherwise
        // resizes and requests layout only when the height differs.
        ViewGroup.LayoutParams layoutParams = itemViewHolder.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(itemSize, itemSize);
            itemViewHolder.itemView.setLayoutParams(layoutParams);
        } else if (layoutParams.height != itemSize) {
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            itemViewHolder.itemView.requestLayout();
        }
        // 判断是否缓存图片
        if(!TextUtils.isEmpty(vo.getImagePath()) && new File(vo.getImagePath()).exists()) {
            GlideApp.with(mContext)
                    .load(new File(vo.getImagePath()))
                    .placeholder(R.drawable.ic_error)
                    .override(itemSize, itemSize)
                    .into(itemViewHolder.imageView);
        }else {
            // A local cached file always wins. Otherwise, type 2 entries store a comma-separated
            // url whose second part is the thumbnail. With fewer than two parts, the view is left
            // cleared.
            if ( vo.getType() == 2) {
                // Clearing drops any earlier load on this recycled view, so an entry without a
                // usable thumbnail does not keep showing another entry's image.
                GlideApp.with(mContext).clear(itemViewHolder.imageView);
                if (!TextUtils.isEmpty(vo.getUrl())) {
                    // For example, the url "a,b" splits into two parts and loads the prefixed "b",
                    // while a url with no comma gives one part and loads nothing.
                    String[] strs = vo.getUrl().split(",");
                    if (strs.length > 1) {
                        GlideApp.with(mContext)
                                .load("http://res.photohost.example/tt/img/narrow_" + strs[1])
                                .placeholder(R.drawable.ic_error)
                                .override(itemSize, itemSize)
                                .into(itemViewHolder.imageView);
                    }
                }
            } else {
                // Non-video entries append the whole url to the same prefix.
                GlideApp.with(mContext)
                        .load("http://res.photohost.example/tt/img/narrow_" + vo.getUrl())
                        .placeholder(R.drawable.ic_error)
                        .override(itemSize, itemSize)
                        .into(itemViewHolder.imageView);
            }
        }
        // 选择状态
        if (isEdit) {
            // In edit mode the marker shows membership in the selection set; outside edit mode it
            // is INVISIBLE, so the cell keeps its space.
            itemViewHolder.selectIV.setVisibility(View.VISIBLE);
            updateSelectorForBrowse(itemViewHolder, vo);
        } else {
            itemViewHolder.selectIV.setVisibility(View.INVISIBLE);
        }

        // 视频播放按钮
        if (vo.getType() == 2) {
            itemViewHolder.videoIV.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.videoIV.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on each bind and captures this holder, entry and position. The
        // listener's onClick is called whether or not edit mode is on.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    // A tap removes the id if it is already selected, adds it while fewer than 200
                    // are selected, or shows the limit toast; the marker is then redrawn.
                    if (mSelectorSet.contains(String.valueOf(vo.getId()))) {
                        mSelectorSet.remove(String.valueOf(vo.getId()));
                    } else if (mSelectorSet.size() < EDIT_SELECT_COUNT_MAX){
                        mSelectorSet.add(String.valueOf(vo.getId()));
                    } else {
                        Utils.getInstance().showTextToast(mContext.getString(R.string.cloud_album_edit_selector_max_prompt,EDIT_SELECT_COUNT_MAX));
                    }
                    updateSelectorForBrowse(itemViewHolder,vo);
                }

                if (mListener != null) {
                    mListener.onClick(position);
                }
            }
        });
    }

    private void updateSelectorForBrowse(ItemViewHolder viewHolder, CloudAlbumDB vo) {
        // The pressed icon means selected and the normal icon means not selected.
        if (mSelectorSet.contains(String.valueOf(vo.getId()))) {
            viewHolder.selectIV.setImageResource(R.drawable.icon_cloud_album_selector_pressed);
        } else {
            viewHolder.selectIV.setImageResource(R.drawable.icon_cloud_album_selector_normal);
        }
    }

    private void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FooterViewHolder footerHolder = (FooterViewHolder) holder;
        // The footer's position equals the list size, so it is shown only when the list holds at
        // least 25 rows, titles included. Shorter lists leave it INVISIBLE and never start a load
        // from here.
        if (position < 25) {
            footerHolder.footView.setVisibility(View.INVISIBLE);
        } else {
            footerHolder.footView.setVisibility(View.VISIBLE);
            // A tap on the footer starts another load, for example after the complete state.
            footerHolder.footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOnClickListener makes the view clickable, so loadMore's
                    // setClickable(false) must come after it to take effect.
                    loadMore(footerHolder);
                }
            });
            // Once updateFooterView has set isEmpty, a rebind shows the complete state instead of
            // asking for more.
            if (isEmpty) {
                footerHolder.footView.setVisibility(View.VISIBLE);
                ((CustomFootView) footerHolder.footView).setLoadStateComplete();
            } else {
                // Binding a visible footer starts a load at once.
                loadMore(footerHolder);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Requires a GridLayoutManager to be set before the adapter is attached, because of this
        // cast.
        final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Thumbnails take one span; titles and the footer take the full row. With 4 spans,
                // a title at position 0 fills the row and the items after it sit four to a row.
                if (position < mAlbumVOList.size() && !mAlbumVOList.get(position).isTitle()) {
                    return 1;
                }
                return manager.getSpanCount();
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            if (holder.getLayoutPosition() >= mAlbumVOList.size() || mAlbumVOList.get(holder.getLayoutPosition()).isTitle()) {
                StaggeredGridLayoutManager.LayoutParams stagParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                stagParams.setFullSpan(true);
            }
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTV;

        TitleViewHolder(View itemView) {
            super(itemView);
            this.titleTV = (TextView) itemView.findViewById(R.id.tv_item_cloud_album_title);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view as the inherited itemView field, which this field hides.
         */
        View itemView;
        ImageView imageView;
        ImageView videoIV;
        ImageView selectIV;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.imageView = (ImageView) itemView.findViewById(R.id.iv_item_journey_album);
            this.videoIV = (ImageView) itemView.findViewById(R.id.iv_item_journey_album_video);
            this.selectIV = (ImageView) itemView.findViewById(R.id.iv_item_journey_album_elector);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        View footView;

        FooterViewHolder(View footView) {
            super(footView);
            this.footView = footView;
            ViewGroup.LayoutParams layoutParams = this.footView.getLayoutParams();
            // The footer is full width and 45dp tall, converted to pixels; existing params are
            // changed only if the height differs.
            final int height = Utils.dip2px(mContext, 45);
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                this.footView.setLayoutParams(layoutParams);
            } else if (layoutParams.height != height) {

                layoutParams.height = height;
                this.footView.requestLayout();
            }
        }
    }

    /**
     * Shows the loading state and disables taps until updateFooterView makes the footer clickable
     * again.
     */
    protected void loadMore(FooterViewHolder footerViewHolder) {
        ((CustomFootView) footerViewHolder.footView).setLoadStateLoading();
        footerViewHolder.footView.setClickable(false);
        if (mListener != null) {
            mListener.loadMore();
        }
    }

    /**
     * Acts only when a footer exists and is visible. It switches the footer to complete,
     * re-enables taps and sets isEmpty, so later binds stop loading automatically.
     */
    public void updateFooterView() {
        if (mFooterViewHolder != null && mFooterViewHolder.footView.getVisibility() == View.VISIBLE) {
            ((CustomFootView) mFooterViewHolder.footView).setLoadStateComplete();
            mFooterViewHolder.footView.setClickable(true);
            isEmpty = true;
        }
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        // Only sets the flag. Rows already on screen change only when they are rebound, so the
        // caller must notify the adapter.
        isEdit = edit;
    }

    /**
     * onClick receives the position of a tapped thumbnail, and loadMore is called whenever the
     * footer starts a load.
     */
    public interface OnListener {
        void onClick(int position);
        void loadMore();
    }

    private OnListener mListener;

    public void setListener(OnListener listener) {
        this.mListener = listener;
    }
}
