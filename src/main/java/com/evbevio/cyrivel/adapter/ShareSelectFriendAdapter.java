/*
 * RecyclerView adapter for a friend and group picker with an optional search header at adapter
 * position 0. When isShowSearch is set, every data position is shifted by one: getItemCount adds
 * one, getItemViewType reports the header at 0, and onBindViewHolder subtracts one before indexing
 * mList. The header and each row report back through one OnClickListener, calling onSearch for the
 * header and onItemClick with the data item and its list index.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.ShareFriendInfo;
import com.evbevio.cyrivel.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareSelectFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;
    private List<ShareFriendInfo> mList = new ArrayList<>();
    private OnClickListener mListener;
    private Context context;
    private String mSearchHint;
    private boolean isShowSearch;

    /**
     * The caller's list replaces the default empty list, so passing null would fail in
     * getItemCount.
     */
    public ShareSelectFriendAdapter(Context context, boolean isShowSearch, String mSearchHint, List<ShareFriendInfo> mList) {
        this.context = context;
        this.isShowSearch = isShowSearch;
        this.mSearchHint = mSearchHint;
        this.mList = mList;
    }

    public void setClickListener(OnClickListener clickListener) {
        mListener = clickListener;
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only when search is shown; without it every
        // position is a data row.
        if (isShowSearch){
            return position == 0 ? TYPE_HEADER:TYPE_ITEM;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(View.inflate(context, R.layout.fragment_share_select_friend_header, null));
        } else {
            return new ViewHolder(View.inflate(context, R.layout.fragment_share_select_friend_item, null));

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int p) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.searchTv.setText(mSearchHint);
            headerViewHolder.searchTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null){
                        mListener.onSearch();
                    }
                }
            });
        } else {

            // Converts the adapter position to a list index, e.g. with the header shown, adapter
            // position 3 reads mList index 2.
            int position  = isShowSearch ? p - 1 : p;
            // 绑定列表项数据
            ViewHolder itemViewHolder = (ViewHolder) holder;
            final ShareFriendInfo person = mList.get(position);

            // A positive group ID marks a group, whose name is shown as is. Otherwise the user ID
            // and name go to handlRemark for the displayed title.
            if (person.getGroupId() > 0){
                ((ViewHolder) holder).title.setText(person.getName());
            } else {
                String remark = CommonUtils.handlRemark(person.getUserId(),person.getName());
                ((ViewHolder)holder).title.setText(remark);
            }

            ImgLoader.displayAvatar(context, itemViewHolder.image, person.getUrl());

            // The first data row hides its top divider; INVISIBLE keeps its space so row heights
            // stay equal.
            itemViewHolder.topDivider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

            // The list index is captured at bind time, and the listener reads mList at click time
            // with that index.
            final int realPosition = position;
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null){
                        mListener.onItemClick(v,mList.get(realPosition),realPosition);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, e.g. five friends with search shown gives six items.
        return isShowSearch ? mList.size() + 1 : mList.size();
    }

    public interface OnClickListener {
        void onSearch();
        void onItemClick(View v,ShareFriendInfo info, int position);

    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView searchTv;
        public HeaderViewHolder(View itemView){
            super(itemView);
            searchTv = (TextView)itemView.findViewById(R.id.tv_search);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        View topDivider;
        View itemView;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = (ImageView) itemView.findViewById(R.id.firend_list_img);
            title = (TextView) itemView.findViewById(R.id.title);
            topDivider = itemView.findViewById(R.id.divider);
        }
    }
}
