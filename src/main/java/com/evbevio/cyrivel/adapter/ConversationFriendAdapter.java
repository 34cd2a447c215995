/*
 * Feeds a RecyclerView with one search header followed by one row per ConversationDb. Adapter
 * position 0 is always the header, and position p maps to list index p − 1. getItemCount,
 * getItemViewType and onBindViewHolder all apply this offset. Taps on the header and on rows go to
 * the single OnClickListener set through setClickListener, if one is set.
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
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ConversationDb> mDatas = new ArrayList<>();
    private final int TYPE_HEADER = 0;  // 说明是带有Header的
    private final int TYPE_ITEM = 1;
    /**
     * Optional; taps are ignored while it is null.
     */
    private OnClickListener mListener;

    public ConversationFriendAdapter(List<ConversationDb> mData, Context mContext) {
        // Keeps the caller's list by reference, so item lookups always read its current contents.
        this.mDatas = mData;
        this.context = mContext;
    }

    public void setClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * onSearch fires when the header's search text is tapped. onItemClick receives the tapped
     * view, the item and its list index rather than its adapter position.
     */
    public interface OnClickListener {
        void onItemClick(View v, ConversationDb conversationDb, int position);

        void onSearch();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header and the rows inflate separate layouts, both without a parent.
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(View.inflate(context, R.layout.fragment_share_select_friend_header, null));
        } else {
            return new ViewHolder(View.inflate(context, R.layout.fragment_share_select_friend_item, null));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).searchTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSearch();
                    }
                }
            });
        } else {
            // Removes the header offset, so adapter position 3 reads list index 2.
            final int realPosition = position - 1;
            final ViewHolder viewHolder = (ViewHolder) holder;
            ConversationDb conversationDb = mDatas.get(realPosition);
            viewHolder.title.setText(CommonUtils.handlRemark(conversationDb.getSenderId(), conversationDb.getTitle()));
            ImgLoader.displayAvatar(context, viewHolder.image, conversationDb.getCovPhoto());
            // Only list index 0 hides its top divider; both branches are needed because holders
            // are recycled across positions.
            if (realPosition == 0) {
                viewHolder.topDivider.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.topDivider.setVisibility(View.VISIBLE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up in the list again when the row is tapped, using the
                    // index captured at bind time.
                    if (mListener != null)
                        mListener.onItemClick(v, mDatas.get(realPosition), realPosition);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows the search header.
        return mDatas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 如果当前position==0，说明是头部的view
        if (position == 0) {
            return TYPE_HEADER;

        } else {
            return TYPE_ITEM;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        View topDivider;
        View itemView;


        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = itemView.findViewById(R.id.firend_list_img);
            title = itemView.findViewById(R.id.title);
            topDivider = itemView.findViewById(R.id.divider);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView searchTv;

        public HeaderViewHolder(View view) {
            super(view);
            searchTv = view.findViewById(R.id.tv_search);
        }
    }

}
