/*
 * Binds MediaInfo items to square grid cells in a RecyclerView, loading each image or video
 * thumbnail with Glide from a local file. In normal mode a tap is passed to the listener's
 * onItemClick with the position. In edit mode a tap on the cell or on its select button toggles
 * the item in mSelectedList, and the whole list is then passed to onSelectedItem. Leaving edit
 * mode empties the selection the next time any cell is bound.
 */
package com.evbevio.cyrivel.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evbevio.cyrivel.GlideApp;
import com.evbevio.cyrivel.R;

import java.io.File;
import java.util.ArrayList;

public class MyImageAdapter extends RecyclerView.Adapter<MyImageAdapter.ImageViewHolder> {

    private static final String TAG = "MyImageAdapter";
    private Context mContext;
    /**
     * Checked at bind time, so the caller has to rebind cells after changing it to update the
     * select buttons.
     */
    private boolean isEdit;
    private ArrayList<MediaInfo> mDatas;
    /**
     * Used as the cell height; rows are square only when the grid width per cell matches it.
     */
    private int itemWidth;
    /**
     * Built once in the constructor and returned as the live object by getSelectedList, so callers
     * see later changes.
     */
    private ArrayList<MediaInfo> mSelectedList;
    private OnItemClickListener mOnClickList;

    public interface OnItemClickListener {
        void onSelectedItem(ArrayList<MediaInfo> selectedList);

        void onItemClick(View view, int position);
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setDatas(ArrayList<MediaInfo> datas) {
        this.mDatas = datas;
    }

    public MyImageAdapter(Context context, int width) {
        super();
        this.mContext = context;
        this.itemWidth = width;
        mSelectedList = new ArrayList<>();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so its layout params are null on the first bind
        // and are created further down.
        View view = View.inflate(mContext, R.layout.item_image_manager, null);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        final MediaInfo info = mDatas.get(position);
        int type = info.getType();
        String path = null;
        // Type 0 shows the image path and hides the video badge; type 1 shows the thumbnail with
        // the badge; any other type leaves path null, so nothing is loaded.
        if (type == 0) {
            holder.mImageLittle.setVisibility(View.INVISIBLE);
            path = info.getImagePath();
        } else if (type == 1) {
            holder.mImageLittle.setVisibility(View.VISIBLE);
            path = info.getThumbPath();
        }

        holder.mImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // In edit mode onSelectedItem is called without a null check, so a listener must
                // be set before edit mode is turned on.
                if (isEdit) {
                    //item被选中了
                    selectItem(info, holder);
                    //直接调用adapter里的接口
                    mOnClickList.onSelectedItem(mSelectedList);
                } else {
                    //直接调用adapter里的接口
                    if (mOnClickList != null) {
                        mOnClickList.onItemClick(view, position);                    }
                }
            }
        });
        // Rebinding restores the selected look from mSelectedList, since recycled holders carry
        // the previous item's state.
        if (isEdit && mSelectedList.contains(info)) {
            holder.mSelectBtn.setBackgroundResource(R.drawable.managephoto_btn_chose_selected);
            holder.mImage.setColorFilter(0xb0ffffff);
        } else {
            holder.mSelectBtn.setBackgroundResource(R.drawable.transparent);
            holder.mImage.clearColorFilter();
        }
        holder.mSelectBtn.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        // Binding any cell outside edit mode clears the whole selection, not only this item.
        if (!isEdit) {
            //全部取消选中
            mSelectedList.clear();
            holder.mImage.clearColorFilter();
        }

        holder.mSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(info, holder);
                mOnClickList.onSelectedItem(mSelectedList);
            }
        });

        // The first bind creates square params of itemWidth; later binds only reset the height.
        ViewGroup.LayoutParams params = holder.mRootView.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(itemWidth, itemWidth);
        } else {
            params.height = itemWidth;
        }
        holder.mRootView.setLayoutParams(params);

        // Only an existing regular file is loaded; otherwise the view is left empty.
        GlideApp.with(mContext).clear(holder.mImage);
        // The clear above cancels any load left from the item this recycled holder showed before,
        // so a missing file leaves an empty view instead of an old thumbnail.
        if (path != null) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                GlideApp.with(mContext).load(file).centerCrop().into(holder.mImage);
            }
        }
    }

    /**
     * 选中时调用这个方法
     *
     * @param info
     * @param holder
     */
    private void selectItem(MediaInfo info, ImageViewHolder holder) {
        // Toggles membership by equals and keeps the button background, tint and the item's
        // selected flag matching the list.
        if (mSelectedList.contains(info)) {
            //即取消
            mSelectedList.remove(info);
            holder.mSelectBtn.setBackgroundResource(R.drawable.transparent);
            holder.mImage.clearColorFilter();
            info.setSelected(false);
        } else {
            mSelectedList.add(info);
            holder.mSelectBtn.setBackgroundResource(R.drawable.managephoto_btn_chose_selected);
            holder.mImage.setColorFilter(0xb0ffffff);
            info.setSelected(true);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Empties the selection without refreshing any cells; the bound views keep their look until
     * they are bound again.
     */
    public void setClearSelected() {
        mSelectedList.clear();
    }

    public void setOnItemClickListener(OnItemClickListener ls) {
        this.mOnClickList = ls;
    }

    public ArrayList<MediaInfo> getSelectedList() {
        return mSelectedList;
    }

    /**
     * Caches the four child views found in the inflated item layout.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout mRootView;
        private ImageView mImage;
        private ImageButton mSelectBtn;
        private ImageView mImageLittle;

        public ImageViewHolder(View itemView) {
            super(itemView);

            mRootView = (FrameLayout) itemView.findViewById(R.id.rl_root_item);
            mImage = (ImageView) itemView.findViewById(R.id.image_item_image);
            mSelectBtn = (ImageButton) itemView.findViewById(R.id.imgbtn_item_select);
            mImageLittle = (ImageView) itemView.findViewById(R.id.image_item_video);
        }
    }
}
