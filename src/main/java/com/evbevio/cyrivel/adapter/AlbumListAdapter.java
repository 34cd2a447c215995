/*
 * Turns one flat list of Album entries into a RecyclerView with four row kinds: a draft heading,
 * draft rows, date heading rows and album rows. getItemViewType sorts each entry by its flags,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills the
 * holder by checking its class. The list is held by reference, so the caller places heading
 * entries in it to decide where headings appear. Each date heading looks at the entry just before
 * it to choose its divider style. Row taps go to an optional OnItemClickListener set through
 * setOnItemClickListener.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.widget.ImageCombinationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any value
     * other than the first three falls through to the album row layout.
     */
    private static final int ALBUM_TYPE_TITTLE_DRAFT = 1;// 草稿标题
    private static final int ALBUM_TYPE_ITEM_DRAFT = 2; // 草稿列表
    private static final int ALBUM_TYPE_TITTLE_ITEM = 3;//相册标题
    private static final int ALBUM_TYPE_ITEM = 4;//相册列表

    private Context mContext;
    /**
     * Stored as given, not copied, so edits made by the list's owner are what the adapter reads;
     * positions index straight into it.
     */
    private List<Album> mDataList;
    /**
     * Null until setOnItemClickListener is called; click handlers check it at tap time, so a
     * listener set after binding still receives taps.
     */
    private OnItemClickListener mOnItemClickListener;

    public AlbumListAdapter(Context context, List<Album> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ALBUM_TYPE_TITTLE_DRAFT) {
            View view = View.inflate(mContext, R.layout.item_album_draft_tittle, null);
            return new AlbumDraftTittleViewHolder(view);
        } else if (viewType == ALBUM_TYPE_ITEM_DRAFT) {
            View view = View.inflate(mContext, R.layout.item_album_draft_list, null);
            return new AlbumDraftItemViewHolder(view);
        } else if (viewType == ALBUM_TYPE_TITTLE_ITEM) {
            View view = View.inflate(mContext, R.layout.item_album_item_tittle, null);
            return new AlbumItemTittleViewHolder(view);
        } else {
            View view = View.inflate(mContext, R.layout.item_album_item_list, null);
            return new AlbumItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The entry at this position is read for every row kind, including headings, so heading
        // rows still need an Album object in the list.
        final Album album = mDataList.get(position);
        if (holder instanceof AlbumDraftTittleViewHolder) {
            ((AlbumDraftTittleViewHolder) holder).mTvDraftTittle.setText(R.string.album_draft_tip);
        } else if (holder instanceof AlbumDraftItemViewHolder) {
            AlbumDraftItemViewHolder draftItemHolder = (AlbumDraftItemViewHolder) holder;
            // An empty or null photo name is replaced by an empty string so the emoji text view
            // never receives null.
            draftItemHolder.mEtvTittle.setEmojText(TextUtils.isEmpty(album.getPhotoName()) ? "" : album.getPhotoName(), 14);
            ArrayList<String> imageList = album.getImageList();
            draftItemHolder.mImageListView.setImages(imageList);
            draftItemHolder.mTvCreateTime.setText(DateUtil.getHHmmTimeStr(album.getUpdateTime()));
            if (TextUtils.isEmpty(album.getTripName())) {
                // INVISIBLE rather than GONE keeps the trip name's space, and the else branch
                // makes it visible again for a recycled holder that hid it before.
                draftItemHolder.mTvTripName.setVisibility(View.INVISIBLE);
            } else {
                draftItemHolder.mTvTripName.setVisibility(View.VISIBLE);
                draftItemHolder.mTvTripName.setText(album.getTripName());
            }
            // Image count label; for example, a list of 5 images shows "5张".
            draftItemHolder.mTvImageCount.setText(String.format(Locale.getDefault(), "%d张", imageList.size()));
            draftItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The position is read when the row is tapped, not captured at bind time,
                        // so it reflects inserts and removals since binding; the album passed is
                        // the one bound here.
                        mOnItemClickListener.onItemClick(album, holder.getAdapterPosition());
                    }
                }
            });

        } else if (holder instanceof AlbumItemTittleViewHolder) {
            AlbumItemTittleViewHolder itemTittleViewHolder = (AlbumItemTittleViewHolder) holder;
            // Divider style depends on the entry above: the first row shows neither line, a row
            // after an entry whose isDraft() is true shows the dashed view, and any other row
            // shows the solid divider. For example, with entries [draft heading, draft, date
            // heading], the date heading at index 2 sees a draft at index 1 and shows the dashed
            // view.
            if (position == 0) {
                itemTittleViewHolder.divider.setVisibility(View.INVISIBLE);
                itemTittleViewHolder.mDashView.setVisibility(View.INVISIBLE);
            } else {
                int preIndex = position - 1;
                if (preIndex >= 0) {
                    Album preAlbum = mDataList.get(preIndex);
                    if (preAlbum.isDraft()) {
                        itemTittleViewHolder.divider.setVisibility(View.INVISIBLE);
                        itemTittleViewHolder.mDashView.setVisibility(View.VISIBLE);
                    } else {
                        itemTittleViewHolder.divider.setVisibility(View.VISIBLE);
                        itemTittleViewHolder.mDashView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    itemTittleViewHolder.divider.setVisibility(View.INVISIBLE);
                    itemTittleViewHolder.mDashView.setVisibility(View.INVISIBLE);
                }
            }

            // Only non-draft heading entries get date text. formatYearMonthDay's result is used
            // only when it has exactly three parts, filling the two labels from indices 1 and 2;
            // any other length hides both labels.
            if (!album.isDraft()) {
                String[] dateStrs = DateUtil.formatYearMonthDay(album.getFormatTime());
                if (dateStrs.length == 3) {
                    itemTittleViewHolder.mTvTimeYear.setVisibility(View.VISIBLE);
                    itemTittleViewHolder.mTvTime.setVisibility(View.VISIBLE);
                    itemTittleViewHolder.mTvTimeYear.setText(dateStrs[1]);
                    itemTittleViewHolder.mTvTime.setText(dateStrs[2]);
                } else {
                    itemTittleViewHolder.mTvTime.setVisibility(View.INVISIBLE);
                    itemTittleViewHolder.mTvTimeYear.setVisibility(View.INVISIBLE);
                }
            }
        } else if (holder instanceof AlbumItemViewHolder) {
            AlbumItemViewHolder itemViewHolder = (AlbumItemViewHolder) holder;
            // Same binding as the draft row above, applied to the album row holder.
            itemViewHolder.mEtvTittle.setEmojText(TextUtils.isEmpty(album.getPhotoName()) ? "" : album.getPhotoName(), 14);
            ArrayList<String> imageList = album.getImageList();
            itemViewHolder.mImageListView.setImages(imageList);
            itemViewHolder.mTvCreateTime.setText(DateUtil.getHHmmTimeStr(album.getUpdateTime()));
            if (TextUtils.isEmpty(album.getTripName())) {
                itemViewHolder.mTvTripName.setVisibility(View.INVISIBLE);
            } else {
                itemViewHolder.mTvTripName.setVisibility(View.VISIBLE);
                itemViewHolder.mTvTripName.setText(album.getTripName());
            }
            itemViewHolder.mTvImageCount.setText(String.format(Locale.getDefault(), "%d张", imageList.size()));
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(album, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in a fixed order, so an entry flagged as both a draft heading and a draft
        // becomes a draft heading row. One flagged as both a date heading and a draft becomes a
        // date heading row, and an entry with none of the flags is an album row.
        Album album = mDataList.get(position);
        if (album.isDraftTittle()) return ALBUM_TYPE_TITTLE_DRAFT;
        if (album.isAlbumTimeTittle()) return ALBUM_TYPE_TITTLE_ITEM;
        if (album.isDraft()) return ALBUM_TYPE_ITEM_DRAFT;
        return ALBUM_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Heading entries are counted like any other, since they occupy list positions.
        return mDataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    //草稿标题
    private class AlbumDraftTittleViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvDraftTittle;

        private AlbumDraftTittleViewHolder(View itemView) {
            super(itemView);
            mTvDraftTittle = (TextView) itemView.findViewById(R.id.tv_draft_tittle);
        }
    }

    //草稿条目
    private class AlbumDraftItemViewHolder extends RecyclerView.ViewHolder {
        private ImageCombinationView mImageListView;
        private EmotionTextView mEtvTittle;
        private TextView mTvCreateTime;
        private TextView mTvTripName;
        private TextView mTvImageCount;
        private TextView mTvEdit;

        private AlbumDraftItemViewHolder(View itemView) {
            super(itemView);
            mImageListView = (ImageCombinationView) itemView.findViewById(R.id.image_list);
            mEtvTittle = (EmotionTextView) itemView.findViewById(R.id.etv_tittle);
            mTvCreateTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvImageCount = (TextView) itemView.findViewById(R.id.tv_image_count);
            mTvTripName = (TextView) itemView.findViewById(R.id.tv_associated_trip_name);
            mTvEdit = (TextView) itemView.findViewById(R.id.tv_edit);
        }
    }

    //相册标题
    private class AlbumItemTittleViewHolder extends RecyclerView.ViewHolder {
        /**
         * divider and mDashView are toggled in onBindViewHolder so that at most one of them is
         * visible.
         */
        private TextView mTvTime;
        private TextView mTvTimeYear;
        private View divider;
        private View mDashView;
        private View mDivider;

        private AlbumItemTittleViewHolder(View itemView) {
            super(itemView);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_album_time);
            mTvTimeYear = (TextView) itemView.findViewById(R.id.tv_album_time_year);
            divider = itemView.findViewById(R.id.view_divider);
            mDashView = itemView.findViewById(R.id.view_dash);
            mDivider = itemView.findViewById(R.id.view_divider2);
        }
    }

    //相册条目
    private class AlbumItemViewHolder extends RecyclerView.ViewHolder {
        private ImageCombinationView mImageListView;
        private EmotionTextView mEtvTittle;
        private TextView mTvCreateTime;
        private TextView mTvTripName;
        private TextView mTvImageCount;

        private AlbumItemViewHolder(View itemView) {
            super(itemView);
            mImageListView = (ImageCombinationView) itemView.findViewById(R.id.image_list);
            mEtvTittle = (EmotionTextView) itemView.findViewById(R.id.etv_tittle);
            mTvCreateTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvImageCount = (TextView) itemView.findViewById(R.id.tv_image_count);
            mTvTripName = (TextView) itemView.findViewById(R.id.tv_associated_trip_name);
        }
    }

    /**
     * Receives the bound album and its current adapter position when a draft or album row is
     * tapped; heading rows set no click handler.
     */
    public interface OnItemClickListener {
        void onItemClick(Album album, int position);
    }
}
