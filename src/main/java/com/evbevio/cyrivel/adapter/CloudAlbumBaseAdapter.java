/*
 * Shared base for a RecyclerView grid of cloud album entries. Adapter position 0 is a header,
 * positions 1 to size map to list entries at index position-1, and the last position is a
 * load-more footer. getItemViewType splits list entries into title rows and picture cells,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder routes each holder to its
 * own bind method. Subclasses supply the header through initHeaderViewHolder and
 * bindHeaderViewHolder, and must convert the position before calling bindItemViewHolder, which
 * indexes the list directly. The footer drives paging: binding or tapping it calls loadMore, which
 * notifies the listener, and updateFooterView later marks loading complete.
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
import java.util.LinkedList;
import java.util.List;

public abstract class CloudAlbumBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Upper bound on the size of mSelectorList; subclasses refuse to add another id once the list
     * holds this many.
     */
    final int EDIT_SELECT_COUNT_MAX = 200;
    private final int TYPE_HEADER = 0;
    private final int TYPE_TITLE = 1;
    private final int TYPE_ITEM = 2;
    private final int TYPE_FOOTER = 3;
    protected Context mContext;
    /**
     * Backing list, where each entry sits at adapter position index+1. The constructor stores the
     * argument as given, while setDatas replaces null with an empty list.
     */
    List<CloudAlbumDB> mAlbumVOList;
    /**
     * Set by updateFooterView; once true, binding the footer shows the complete state instead of
     * calling loadMore again.
     */
    protected boolean isEmpty;
    protected boolean isEdit;
    /**
     * Ids of selected entries, held as strings. The caller's list is kept by reference, so
     * additions and removals made here are visible to the caller.
     */
    LinkedList<String> mSelectorList;
    boolean isOnlyType;
    protected OnListener mListener;
    private int itemSize;
    /**
     * Holder of the most recently created footer, read by updateFooterView; it is null until the
     * footer is first created.
     */
    private FooterViewHolder mFooterViewHolder;
    HeaderViewHolder mHeaderViewHolder;
    /**
     * isShowHeader is the visibility that updateShowHeaderView applies; isHeaderShowSet keeps the
     * requested visibility so setEdit can restore it when edit mode ends.
     */
    boolean isShowHeader;
    boolean isHeaderShowSet;
    /* package */int mHeaderViewHeight;

    CloudAlbumBaseAdapter(Context context, boolean isShowHeader, int itemWidth, LinkedList<String> selectorList, List<CloudAlbumDB> albumList) {
        mContext = context;
        this.isShowHeader = isShowHeader;
        this.isHeaderShowSet = isShowHeader;
        itemSize = itemWidth;
        mSelectorList = selectorList;
        mAlbumVOList = albumList;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header and one for the footer, so an empty list still yields 2
        // positions.
        return mAlbumVOList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 entries: position 0 is the header, positions 1 to 3 read entries 0 to 2,
        // and position 4 is the footer.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position <= mAlbumVOList.size()) {
            return mAlbumVOList.get(position - 1).isTitle() ? TYPE_TITLE : TYPE_ITEM;
        }
        return TYPE_FOOTER;
    }

    public void setDatas(List<CloudAlbumDB> list) {
        mAlbumVOList = list == null ? new ArrayList<CloudAlbumDB>() : list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header holder is kept in mHeaderViewHolder so that updateShowHeaderView can
            // resize it later.
            initHeaderViewHolder();
            return mHeaderViewHolder;
        } else if (viewType == TYPE_TITLE) {
            return new TitleViewHolder(View.inflate(mContext, R.layout.item_cloud_album_title, null));
        } else if (viewType == TYPE_ITEM) {
            return new ItemViewHolder(View.inflate(mContext, R.layout.item_cloud_album, null));
        } else {
            mFooterViewHolder = new FooterViewHolder(new CustomFootView(mContext));
            return mFooterViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HeaderViewHolder) {
            bindHeaderViewHolder(viewHolder);
        } else if (viewHolder instanceof TitleViewHolder) {
            bindTitleViewHolder(viewHolder, position);
        } else if (viewHolder instanceof ItemViewHolder) {
            bindItemViewHolder(viewHolder, position);
        } else {
            bindFooterViewHolder(viewHolder, position);
        }
    }

    protected abstract void initHeaderViewHolder();

    protected abstract void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder);

    private void bindTitleViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // position 0 is the header, so list items start at position 1
        ((TitleViewHolder) viewHolder).titleTV.setText(mAlbumVOList.get(position - 1).getTitle());
    }

    /**
     * Takes a list index, not an adapter position: the entry is read with get(position) directly,
     * so a caller must first subtract the header slot. The cell is sized to an itemSize square
     * before its image is loaded.
     */
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        final CloudAlbumDB vo = mAlbumVOList.get(position);
        ViewGroup.LayoutParams lp = itemViewHolder.itemView.getLayoutParams();
        // Fresh views have no params yet; reused views only trigger a layout pass when the height
        // actually differs.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(itemSize, itemSize);
            itemViewHolder.itemView.setLayoutParams(lp);
        } else {
            if (lp.height != itemSize) {
                lp.height = itemSize;
                itemViewHolder.itemView.requestLayout();
            }
        }
        // image view
        if (!TextUtils.isEmpty(vo.getImagePath()) && new File(vo.getImagePath()).exists()) {
            GlideApp.with(mContext).load(new File(vo.getImagePath())).placeholder(R.drawable.ic_error).override(itemSize, itemSize).into(itemViewHolder.imageView);
        } else if (vo.getType() == 2) {
            // Clears any previous image from a recycled holder first, because the type 2 branch
            // may end up loading nothing.
            GlideApp.with(mContext).clear(itemViewHolder.imageView);
            if (!TextUtils.isEmpty(vo.getUrl())) {
                String[] img = vo.getUrl().split(",");
                // Example: url "a,b" splits into two parts and loads the prefix plus "b"; a url
                // without a comma yields one part and leaves the view empty.
                if (img.length > 1) {
                    GlideApp.with(mContext).load("http://res.cdn.example/tt/img/narrow_" + img[1]).placeholder(R.drawable.ic_error).override(itemSize, itemSize).into(itemViewHolder.imageView);
                }
            }
        } else {
            GlideApp.with(mContext).load("http://res.cdn.example/tt/img/narrow_" + vo.getUrl()).placeholder(R.drawable.ic_error).override(itemSize, itemSize).into(itemViewHolder.imageView);
        }
        // The video overlay is visible only for type 2 entries.
        itemViewHolder.videoIV.setVisibility(vo.getType() == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    private void bindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
        // The footer sits at position size+1, so it stays hidden for lists of up to 23 entries;
        // with 24 entries it lands at 25 and becomes visible.
        if (position < 25) {
            footerViewHolder.footView.setVisibility(View.INVISIBLE);
        } else {
            footerViewHolder.footView.setVisibility(View.VISIBLE);
            // Once updateFooterView has set isEmpty, rebinding shows the complete state; otherwise
            // a visible footer requests the next page as soon as it is bound.
            if (isEmpty) {
                footerViewHolder.footView.setVisibility(View.VISIBLE);
                ((CustomFootView) footerViewHolder.footView).setLoadStateComplete();
            } else
                loadMore(footerViewHolder);
            // Tapping the footer requests another page whatever isEmpty holds; loadMore makes the
            // footer non-clickable until updateFooterView enables it again.
            footerViewHolder.footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    loadMore(footerViewHolder);
                }
            });
        }
    }

    /**
     * Collapses the header to zero height when isShowHeader is false and restores
     * mHeaderViewHeight otherwise. It dereferences mHeaderViewHolder, so it can only run after the
     * header holder has been created.
     */
    void updateShowHeaderView() {
        int height = isShowHeader ? mHeaderViewHeight : 0;
        ViewGroup.LayoutParams lp = mHeaderViewHolder.headerView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            mHeaderViewHolder.headerView.setLayoutParams(lp);
        } else if (lp.height != height) {
            lp.height = height;
            mHeaderViewHolder.headerView.requestLayout();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager must be a GridLayoutManager, or this cast throws. Picture cells take
        // one span; the header, title rows and footer take the full span count so that each fills
        // its own row.
        final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position != 0 && position <= mAlbumVOList.size() && !mAlbumVOList.get(position - 1).isTitle() ? 1 : manager.getSpanCount();
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // With staggered grid params, the header, the footer (any position past the list) and
        // title rows are marked full span, matching the grid span rule above.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            if (holder.getLayoutPosition() == 0 || holder.getLayoutPosition() > mAlbumVOList.size() || mAlbumVOList.get(holder.getLayoutPosition() - 1).isTitle()) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }

        }
    }

    /**
     * Shows the loading state and disables clicks so that a tap cannot start a second request
     * while one is pending; clicks are enabled again only by updateFooterView.
     */
    protected void loadMore(final FooterViewHolder viewHolder) {
        ((CustomFootView) viewHolder.footView).setLoadStateLoading();
        viewHolder.footView.setClickable(false);
        if (mListener != null) {
            mListener.loadMore();
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        View headerView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            headerView = itemView;
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTV;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.tv_item_cloud_album_title);
        }
    }

    /**
     * Holds every view of a cell; the base class sets only the image and the video overlay, and
     * subclasses use the remaining views.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView imageView;
        ImageView selectorIV;
        ImageView cloudBgIV;
        ImageView stateIV;
        ImageView videoIV;
        ImageView editIV;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.iv_item_cloud_album);
            selectorIV = (ImageView) itemView.findViewById(R.id.iv_item_cloud_album_cloud_selector);
            cloudBgIV = (ImageView) itemView.findViewById(R.id.iv_item_cloud_album_cloud_bg);
            stateIV = (ImageView) itemView.findViewById(R.id.iv_item_cloud_album_cloud_state);
            videoIV = (ImageView) itemView.findViewById(R.id.iv_item_cloud_album_video);
            editIV = (ImageView) itemView.findViewById(R.id.iv_item_cloud_album_edit);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        View footView;

        /**
         * Forces the footer to full width and a height of 45 dp, converted to pixels by
         * Utils.dip2px.
         */
        FooterViewHolder(View footView) {
            super(footView);
            this.footView = footView;
            ViewGroup.LayoutParams lp = this.footView.getLayoutParams();
            int height = Utils.dip2px(mContext, 45);
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                this.footView.setLayoutParams(lp);
            } else {
                if (lp.height != height) {
                    lp.height = height;
                    this.footView.requestLayout();
                }
            }
        }
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Edit mode always hides the header, and leaving it restores the stored request. Only the flag
     * changes here; the header view is not resized by this call.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        isShowHeader = !edit && isHeaderShowSet;
    }

    public void setOnlyType(boolean onlyType) {
        isOnlyType = onlyType;
    }

    /**
     * Applies immediately through updateShowHeaderView, so the header holder must already exist.
     */
    public void setShowHeader(boolean showHeader) {
        isShowHeader = showHeader;
        isHeaderShowSet = true;
        updateShowHeaderView();
    }

    /**
     * Acts only while the footer is visible: it switches the footer to the complete state, enables
     * clicks again and sets isEmpty so that later binds no longer request pages.
     */
    public void updateFooterView() {
        if (mFooterViewHolder != null && mFooterViewHolder.footView.getVisibility() == View.VISIBLE) {
            ((CustomFootView) mFooterViewHolder.footView).setLoadStateComplete();
            mFooterViewHolder.footView.setClickable(true);
            isEmpty = true;
        }
    }

    public void setListener(OnListener listener) {
        this.mListener = listener;
    }

    public interface OnListener {

        /**
         * 加载下一页
         */
        void loadMore();

        /**
         * Item点击
         *
         * @param position Item对应的位置。
         */
        void onClick(int position);

        /**
         * Item长按
         *
         * @param position Item对应的位置。
         * @param view 对应的View
         */
        void onLongClick(int position, View view);

        /**
         * Item多选状态选择
         *
         * @param position Item对应的位置。
         */
        void onSelectClick(int position);

        /**
         * Item状态更改
         * @param position Item对应的位置。
         */
        void onItemChange(int position);
    }
}
