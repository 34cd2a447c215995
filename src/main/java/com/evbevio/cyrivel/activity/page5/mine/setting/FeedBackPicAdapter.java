/*
 * Holds up to three image file paths and renders them as a horizontal strip of tiles labelled n/3,
 * followed by an add tile while fewer than three are held. Both the item count and the kind of
 * each tile derive from the size of mDatas. The host changes that list through getDatas and sends
 * the notifications itself. The adapter only forwards add and delete clicks to the listeners the
 * host registers, and it opens ImagePreviewActivity when a picture tile is tapped.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImagePreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedBackPicAdapter extends RecyclerView.Adapter<FeedBackPicAdapter.FeedBackViewHolder> {

    /**
     * Backing list of image paths. The same instance is returned by getDatas and getmDatas and
     * passed to the preview screen, so host edits show on the next bind.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    private PicDeleteListener deleteListener;
    private PicAddListener addListener;

    /**
     * Seeds the list with the given paths in order; for example, one screenshot path gives a
     * single first tile.
     */
    public FeedBackPicAdapter(String... datas) {
        mDatas.clear();
        mDatas.addAll(Arrays.asList(datas));
    }

    public List<String> getmDatas() {
        return mDatas;
    }

    public FeedBackPicAdapter() {
        super();
    }

    @Override
    public FeedBackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_back_pic, null);
        return new FeedBackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FeedBackViewHolder holder, int position) {
        // The slot just past the last path is the add tile, present only while fewer than three
        // paths are held. For example, with two paths, position 2 is the add tile.
        if (position == mDatas.size() && mDatas.size() != 3) {  //添加按钮
            holder.getIndex().setVisibility(View.GONE);
            holder.getDelete().setVisibility(View.GONE);
            // Holders are recycled between add tiles and picture tiles, so all three flags are
            // reset on every bind.
            holder.setAllowDelete(false);
            holder.setAllowAdd(true);
            holder.setAllowShowDetail(false);
            holder.getPic().setImageResource(R.drawable.xingce_bg);
            holder.getPic().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != addListener && holder.isAllowAdd()) {
                        addListener.onPicAdd(v);
                    }
                    if (holder.isAllowShowDetail()) {
                        ImagePreviewActivity.actionStart(v.getContext(), holder.getAdapterPosition(), mDatas);
                    }
                }
            });
        } else {
            // Each path is loaded as a local file through a file Uri.
            holder.getPic().setImageURI(Uri.fromFile(new File(mDatas.get(position))));
            holder.getDelete().setVisibility(View.VISIBLE);
            holder.getIndex().setVisibility(View.VISIBLE);
            holder.setAllowDelete(true);
            holder.setAllowAdd(false);
            holder.setAllowShowDetail(true);
            holder.getDelete().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != deleteListener && holder.isAllowDelete()) {
                        // getAdapterPosition is read at click time, so a tile that shifted after
                        // an earlier delete reports its current position rather than the one it
                        // was bound at.
                        deleteListener.onPicDelete(v, holder.getAdapterPosition());
                    }
                }
            });
            holder.getPic().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.isAllowShowDetail()) {
                        ImagePreviewActivity.actionStart(v.getContext(), holder.getAdapterPosition(), mDatas);
                    }
                }
            });

            // The label is one-based; for example, position 0 shows 1/3.
            holder.getIndex().setText((position + 1) + "/3");
        }
    }

    @Override
    public int getItemCount() {
        // With three paths, every slot holds a picture and there is no add tile. Otherwise one
        // extra slot holds the add tile; for example, 0 paths gives 1 item and 2 paths give 3.
        if (mDatas.size() == 3) {
            return mDatas.size();
        }
        return mDatas.size() + 1;
    }

    public List<String> getDatas() {
        return mDatas;
    }

    public void setAddListener(PicAddListener addListener) {
        this.addListener = addListener;
    }

    public void setDeleteListener(PicDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }


    /**
     * Caches a tile's picture, delete and index views, plus flags that decide which click actions
     * the current bind allows.
     */
    public static class FeedBackViewHolder extends RecyclerView.ViewHolder {

        public FeedBackViewHolder(View itemView) {
            super(itemView);
            pic = ((ImageView) itemView.findViewById(R.id.iv_item_feed_back_image));
            delete = ((ImageView) itemView.findViewById(R.id.iv_item_feed_back_delete));
            index = ((TextView) itemView.findViewById(R.id.tv_item_feed_back_index));
        }

        private ImageView pic;
        private ImageView delete;

        private boolean allowDelete;
        private boolean allowAdd;
        private boolean allowShowDetail;

        public boolean isAllowAdd() {
            return allowAdd;
        }

        public void setAllowAdd(boolean allowAdd) {
            this.allowAdd = allowAdd;
        }

        public boolean isAllowDelete() {
            return allowDelete;
        }

        public void setAllowDelete(boolean allowDelete) {
            this.allowDelete = allowDelete;
        }

        public boolean isAllowShowDetail() {
            return allowShowDetail;
        }

        public void setAllowShowDetail(boolean allowShowDetail) {
            this.allowShowDetail = allowShowDetail;
        }

        private TextView index;

        public TextView getIndex() {
            return index;
        }

        public ImageView getDelete() {
            return delete;
        }

        public ImageView getPic() {
            return pic;
        }
    }

    public interface PicAddListener {
        void onPicAdd(View v);
    }

    public interface PicDeleteListener {
        void onPicDelete(View view, int position);
    }
}
