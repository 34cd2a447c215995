/*
 * Lays out album folders in a grid that mixes full-width title rows, square folder cells and one
 * trailing load-more footer. The item count is the list size plus one for that footer. The view
 * type comes from the position and the entry's isTitle flag. Titles and the footer span the whole
 * row through a span-size lookup, or through full-span params under a staggered layout. Binding a
 * visible footer asks the listener for more data, and updateFooterView later switches it to the
 * complete state and sets isEmpty, so later binds stop requesting. Folders with a positive count
 * show a cover, and empty ones show a styled placeholder chosen by subtype.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.GlideApp;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.CloudBoxDB;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundAngleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudAlbumClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the most recently created footer holder so updateFooterView can reach it; it stays
     * null until a footer view is first created.
     */
    private FooterViewHolder mFooterViewHolder;

    public void setListener(OnListener listener) {
        mListener = listener;
    }

    public interface OnListener {
        void onClick(int position, View view);

        void loadMore();
    }

    private final int TYPE_TITLE = 1;//标题
    private final int TYPE_ITEM = 2;//文件夹
    private final int TYPE_FOOTER = 3;//底部加载更多控件

    private Context mContext;
    private List<CloudBoxDB> mClassifyList;
    private int itemSize;
    private OnListener mListener;
    /**
     * Holds 5dp in pixels; it is added to the cell height, so an itemSize of 300 with dp_5 of 15
     * gives cells 300 wide and 315 tall.
     */
    private int dp_5;

    public CloudAlbumClassifyAdapter(Context context, int itemSize, List<CloudBoxDB> classifyList) {
        mContext = context;
        this.itemSize = itemSize;
        mClassifyList = classifyList;
        dp_5 = Utils.dip2px(context, 5);
    }

    /**
     * A null list becomes empty so the size calls don't fail; this does not notify, so the caller
     * must refresh the adapter itself.
     */
    public void setDatas(List<CloudBoxDB> datas) {
        mClassifyList = datas==null? new ArrayList<CloudBoxDB>(): datas;
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so even an empty list yields one item.
        return mClassifyList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mClassifyList.size()){
            return mClassifyList.get(position).isTitle()?TYPE_TITLE:TYPE_ITEM;
        }else {
            return TYPE_FOOTER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE){
            // Inflating with a null parent leaves the root without layout params, which is why
            // bindItemViewHolder sets the cell size itself.
            return new TitleViewHolder(View.inflate(mContext, R.layout.item_text_view, null));
        }else if (viewType == TYPE_ITEM){
            return new ItemViewHolder(View.inflate(mContext, R.layout.item_cloud_album_classify, null));
        }else{
            // Each newly created footer replaces the stored reference.
            mFooterViewHolder = new FooterViewHolder(new CustomFootView(mContext));
            return mFooterViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TitleViewHolder){
            bindTitleViewHolder((TitleViewHolder)holder, position);
        }else if (holder instanceof ItemViewHolder){
            bindItemViewHolder((ItemViewHolder)holder, position);
        }else {
            bindFooterViewHolder((FooterViewHolder) holder, position);
        }
    }

    private void bindTitleViewHolder(TitleViewHolder holder, int position) {
        CloudBoxDB classify = mClassifyList.get(position);
        holder.titleTV.setText(classify.getTitle());
    }

    private void bindItemViewHolder(ItemViewHolder holder, final int position) {
        final CloudBoxDB classify = mClassifyList.get(position);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Fresh views have no params and get a full size; recycled views only have their height
        // corrected when it differs.
        if (layoutParams == null) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemSize, itemSize+dp_5);
            holder.itemView.setLayoutParams(params);
        }else if (layoutParams.height != itemSize + dp_5) {
            layoutParams.height = itemSize + dp_5;
            holder.itemView.requestLayout();
        }
        // The name is set here for both cell styles, while its color and icon are chosen by the
        // branch below.
        holder.nameETV.setEmojText(classify.getName(),18);
        if (classify.getCount() > 0){
            setItemUI(holder, classify);
        }else{//显示空白图片
            setItemEmptyUI(holder, classify);
        }
        // The listener receives the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onClick(position, v);
            }
        });
    }

    private void setItemUI(ItemViewHolder holder, CloudBoxDB classify) {
        // White text, no icon and a visible count undo the placeholder styling a recycled holder
        // may still carry.
        holder.nameETV.setTextColor(0xffffffff);
        holder.nameETV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.countTV.setVisibility(View.VISIBLE);
        holder.countTV.setText(mContext.getString(R.string.cloud_album_classify_count, classify.getCount()));
        // Applies a translucent dark filter over the cover under the white name and count.
        holder.imageRAIV.setColorFilter(0x33000000);
        // Cover priority runs from an existing local file, to the remote cover, to the error icon.
        if (!TextUtils.isEmpty(classify.getLocalCover()) && new File(classify.getLocalCover()).exists()){
            GlideApp.with(mContext).load(new File(classify.getLocalCover())).placeholder(R.drawable.ic_error)
                    .override(itemSize, itemSize).into(holder.imageRAIV);
        }else if (!TextUtils.isEmpty(classify.getCoverUrl())){
            // With several comma-separated parts the second is used, otherwise the whole string,
            // e.g. "x,y" gives "y".
            String[] nCoverUrl = classify.getCoverUrl().split(",");
            String cloverUrl = nCoverUrl.length > 1 ? nCoverUrl[1] : classify.getCoverUrl();
            // The chosen name is appended to a fixed base address and loaded at the cell's square
            // size.
            GlideApp.with(mContext).load("http://res.imtotoo.com/tt/img/narrow_" + cloverUrl)
                    .placeholder(R.drawable.ic_error) .override(itemSize, itemSize).into(holder.imageRAIV);
        }else{//显示错误图标
            GlideApp.with(mContext).load(R.drawable.ic_error)
                    .placeholder(R.drawable.ic_error) .override(itemSize, itemSize).into(holder.imageRAIV);
        }
    }

    private void setItemEmptyUI(ItemViewHolder holder, CloudBoxDB classify) {
        // These defaults cover custom folders and any system subtype outside 1 to 5.
        int bgResId = R.drawable.bg_cloud_album_item_custom;// 背景
        int drawableTopResId = R.drawable.icon_cloud_album_classify_item_custom;// 文字上方图标
        int textColor = 0xff80abcb;// 文字颜色
        if (classify.getType() == 1){//系统图片夹
            switch (classify.getSubType()){
                case 1:
                    bgResId = R.drawable.bg_cloud_album_item_selfie;
                    drawableTopResId = R.drawable.icon_cloud_album_classify_item_selfie;
                    textColor = 0xff489f90;
                    break;
                case 2:
                    bgResId = R.drawable.bg_cloud_album_item_video;
                    drawableTopResId = R.drawable.icon_cloud_album_classify_item_video;
                    textColor = 0xff638ece;
                    break;
                case 3:
                    bgResId = R.drawable.bg_cloud_album_item_attractions;
                    drawableTopResId = R.drawable.icon_cloud_album_classify_item_attractions;
                    textColor = 0xff5aa0de;
                    break;
                case 4:
                    bgResId = R.drawable.bg_cloud_album_item_rummery;
                    drawableTopResId = R.drawable.icon_cloud_album_classify_item_rummery;
                    textColor = 0xffde7488;
                    break;
                case 5:
                    bgResId = R.drawable.bg_cloud_album_item_traffic;
                    drawableTopResId = R.drawable.icon_cloud_album_classify_item_traffic;
                    textColor = 0xffeba220;
                    break;
            }
        }
        // Showing the icon above the name and hiding the count marks the folder as empty.
        holder.nameETV.setCompoundDrawablesWithIntrinsicBounds(0, drawableTopResId, 0, 0);
        holder.nameETV.setTextColor(textColor);
        holder.countTV.setVisibility(View.GONE);
        // Clears the darkening filter that setItemUI may have left on a recycled holder.
        holder.imageRAIV.setColorFilter(null);
        GlideApp.with(mContext).load(bgResId).override(itemSize, itemSize).into(holder.imageRAIV);
    }

    /**
     * Once updateFooterView sets this, later footer binds show the complete state instead of
     * requesting another page.
     */
    private boolean isEmpty;
    private void bindFooterViewHolder(FooterViewHolder holder, int position) {
        // A footer at a position below 9 means fewer than 9 rows above it, so it is hidden but
        // still keeps its space.
        if (position < 9) {
            holder.footView.setVisibility(View.INVISIBLE);
        } else {
            holder.footView.setVisibility(View.VISIBLE);
            if (isEmpty) {
                holder.footView.setVisibility(View.VISIBLE);
                ((CustomFootView)holder.footView).setLoadStateComplete();
            } else {
                // Binding the footer triggers loading, so scrolling to the end requests the next
                // page.
                loadMore(holder);
            }
            // Tapping the footer retries the load; loadMore turns clicking off so taps during a
            // load do nothing.
            holder.footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore(holder);
                }
            });
        }
    }

    /**
     * Shows the loading state and turns off clicks before calling the listener, so the footer
     * cannot fire again until updateFooterView turns clicks back on.
     */
    private void loadMore(FooterViewHolder holder) {
        ((CustomFootView) holder.footView).setLoadStateLoading();
        holder.footView.setClickable(false);
        if (mListener != null)
            mListener.loadMore();
    }

    /**
     * Acts only on a footer that is showing: it marks loading complete, turns clicks back on and
     * records that no more data is expected.
     */
    public void updateFooterView() {
        if (mFooterViewHolder != null && mFooterViewHolder.footView.getVisibility() == View.VISIBLE) {
            ((CustomFootView) mFooterViewHolder.footView).setLoadStateComplete();
            mFooterViewHolder.footView.setClickable(true);
            isEmpty = true;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The RecyclerView must already have a GridLayoutManager when the adapter attaches, or
        // this cast fails.
        final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 标题和底部控件占满整行
                return position >= mClassifyList.size() || mClassifyList.get(position).isTitle()?manager.getSpanCount():1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // The instanceof check also rules out null params, and only staggered layouts reach the
        // full-span rule.
        if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams){
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) params;
            // Uses the same test as the span lookup, so titles and the footer cover the whole row
            // in either layout.
            if (holder.getLayoutPosition() >= mClassifyList.size() || mClassifyList.get(holder.getLayoutPosition()).isTitle()){
                layoutParams.setFullSpan(true);
            }
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder{
        private EmotionTextView titleTV;
        TitleViewHolder(View itemView) {
            super(itemView);
            titleTV = (EmotionTextView) itemView.findViewById(R.id.etv_item_text_view);
            // Scales 10dp by screen density to get the title padding in pixels.
            int padding = (int) (10 * Utils.getScreenDensity(mContext));
            titleTV.setPadding(padding, padding, padding, padding);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        RoundAngleImageView imageRAIV;
        EmotionTextView nameETV;
        TextView countTV;
        ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageRAIV = (RoundAngleImageView) itemView.findViewById(R.id.raiv_item_cloud_album_classify);
            nameETV = (EmotionTextView) itemView.findViewById(R.id.etv_item_cloud_album_classify_name);
            countTV = (TextView) itemView.findViewById(R.id.tv_item_cloud_album_classify_count);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        View footView;
        FooterViewHolder(View view) {
            super(view);
            footView = view;
        }
    }
}
