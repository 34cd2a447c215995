/*
 * ListView adapter for a menu of boxes, one row per CloudBoxDB, where a null entry renders as the
 * row for creating a new box. getView reuses rows through the view tag, fixes each row to
 * itemHeight, and then fills in the name, image and icon: boxes with pictures show a cover, and
 * empty ones show a background and icon chosen by type. The caller drives selection through the
 * setters. Only isSelector, mSelectPosition and isFinish affect drawing; the Y offsets and the
 * last-selection values are just stored and returned.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.CloudBoxDB;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundAngleImageView;

import java.io.File;
import java.util.List;

public class CloudAlbumBoxListMenuAdapter extends BaseAdapter {

    private Context mContext;
    private List<CloudBoxDB> mBoxList;
    /**
     * Index of the selected row, set to -1 for none by the constructor; the row is highlighted
     * only while isSelector is also true.
     */
    private int mSelectPosition;
    /**
     * Stored for the caller, along with the last-selection pair below; getView never reads these
     * values.
     */
    private int mSelectViewY;
    private int mLastSelectPosition;
    private int mLastSelectViewY;
    /**
     * Fixed row height in pixels, applied to every row.
     */
    private int itemHeight;
    private boolean isSelector;

    /** true:选中Item显示完成图标，否则显示箭头图标 **/
    private boolean isFinish;

    public CloudAlbumBoxListMenuAdapter(Context context, int height, List<CloudBoxDB> boxList) {
        itemHeight = height;
        mContext = context;
        mBoxList = boxList;
        mSelectPosition = -1;
        mSelectViewY = 0;
        mLastSelectPosition = -1;
        mLastSelectViewY = 0;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public boolean isSelector() {
        return isSelector;
    }

    public void setSelector(boolean selector) {
        isSelector = selector;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
    }

    public int getSelectViewY() {
        return mSelectViewY;
    }

    public void setSelectViewY(int selectViewY) {
        mSelectViewY = selectViewY;
    }

    public int getLastSelectPosition() {
        return mLastSelectPosition;
    }

    public void setLastSelectPosition(int selectPosition) {
        mLastSelectPosition = selectPosition;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public int getLastSelectViewY() {
        return mLastSelectViewY;
    }

    public void setLastSelectViewY(int lastSelectViewY) {
        mLastSelectViewY = lastSelectViewY;
    }

    @Override
    public int getCount() {
        return mBoxList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBoxList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an item's id changes when its place in the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row stores its holder in the view tag, and a reused row reads
        // it back.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_cloud_album_box_list_menu_adapter, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Params are cast to AbsListView.LayoutParams, the type a ListView gives its children. The
        // height is only reapplied when it differs, which avoids needless layout passes.
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) holder.itemView.getLayoutParams();
        if (lp == null) {
            lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            holder.itemView.setLayoutParams(lp);
        } else {
            if (lp.height != itemHeight) {
                lp.height = itemHeight;
                holder.itemView.requestLayout();
            }
        }

        CloudBoxDB vo = mBoxList.get(position);
        // A null entry stands for the create-box row: it shows the add drawable and the create
        // title instead of a name and count.
        if (vo != null) {
            // The label is formatted from the box name and its count.
            holder.nameETV.setEmojText(mContext.getString(R.string.box_list_menu_item_name, vo.getName(), vo.getCount()), 18);
            // Boxes with a count above zero show their cover; a count of zero or less shows the
            // placeholder and the type icon.
            if (vo.getCount() > 0) {
                holder.iconIV.setVisibility(View.INVISIBLE);
                setItemUI(holder, vo);
            } else {
                holder.iconIV.setVisibility(View.VISIBLE);
                setItemEmptyUI(holder, vo);
            }
        } else {
            holder.iconIV.setVisibility(View.INVISIBLE);
            ImgLoader.display(mContext, R.drawable.icon_cloud_album_box_list_menu_add, holder.imageRAIV);
            holder.nameETV.setEmojText(mContext.getString(R.string.dialog_cloud_album_create_box_title), 18);
        }

        // Only the row at mSelectPosition gets the overlay, and only in selector mode. Every other
        // row is reset, because a recycled view may still carry the overlay.
        if (isSelector && mSelectPosition == position) {
            holder.selectFB.setVisibility(View.VISIBLE);
            holder.foregroundIV.setVisibility(View.VISIBLE);
            // isFinish selects the confirm icon; otherwise the arrow is shown.
            holder.foregroundIV.setImageResource(isFinish ? R.drawable.icon_cloud_album_box_list_item_confirm : R.drawable.icon_cloud_album_box_list_item_arrow);
        } else {
            holder.selectFB.setVisibility(View.INVISIBLE);
            holder.foregroundIV.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Loads the cover from the local file when it exists, otherwise from the remote url, and falls
     * back to the error drawable when there is no url.
     */
    private void setItemUI(ViewHolder holder, CloudBoxDB vo) {
        if (!TextUtils.isEmpty(vo.getLocalCover()) && new File(vo.getLocalCover()).exists()) {
            ImgLoader.display(mContext, vo.getLocalCover(), holder.imageRAIV);
        } else {
            if (!TextUtils.isEmpty(vo.getCoverUrl())) {
                // Example: coverUrl "x,y" loads the prefix plus "y", while "z" with no comma loads
                // the prefix plus "z".
                String[] img = vo.getCoverUrl().split(",");
                String url = vo.getCoverUrl();
                if (img.length > 1) {
                    url = img[1];
                }
                ImgLoader.display(mContext, "http://res.cdn.example/tt/img/narrow_" + url, holder.imageRAIV);
            } else {
                ImgLoader.display(mContext, R.drawable.ic_error, holder.imageRAIV);
            }
        }
    }

    /**
     * Chooses the background and icon pair. Only type 1 with subType 1 to 5 picks a specific pair;
     * any other type or subType keeps the custom defaults.
     */
    private void setItemEmptyUI(ViewHolder holder, CloudBoxDB vo) {
        int bgRes = R.drawable.bg_cloud_album_item_custom;
        int iconRes = R.drawable.icon_cloud_album_box_list_item_custom;
        if (vo.getType() == 1) {
            switch (vo.getSubType()) {
                case 1:
                    bgRes = R.drawable.bg_cloud_album_item_selfie;
                    iconRes = R.drawable.icon_cloud_album_box_list_item_selfie;
                    break;
                case 2:
                    bgRes = R.drawable.bg_cloud_album_item_video;
                    iconRes = R.drawable.icon_cloud_album_box_list_item_video;
                    break;
                case 3:
                    bgRes = R.drawable.bg_cloud_album_item_attractions;
                    iconRes = R.drawable.icon_cloud_album_box_list_item_attractions;
                    break;
                case 4:
                    bgRes = R.drawable.bg_cloud_album_item_rummery;
                    iconRes = R.drawable.icon_cloud_album_box_list_item_rummery;
                    break;
                case 5:
                    bgRes = R.drawable.bg_cloud_album_item_traffic;
                    iconRes = R.drawable.icon_cloud_album_box_list_item_traffic;
                    break;
                default:
                    break;
            }
        }
        // The icon is set directly, while the background goes through ImgLoader into the rounded
        // image view.
        holder.iconIV.setImageResource(iconRes);
        ImgLoader.display(mContext, bgRes, holder.imageRAIV);
    }

    /**
     * Caches the row's child views so that getView avoids repeated findViewById calls on reused
     * rows.
     */
    public static class ViewHolder {
        View itemView;
        RoundAngleImageView imageRAIV;
        EmotionTextView nameETV;
        ImageView iconIV;
        View selectFB;
        ImageView foregroundIV;

        ViewHolder(View view) {
            itemView = view;
            imageRAIV = (RoundAngleImageView) view.findViewById(R.id.riv_item_adapter_cloud_album_box_list_menu);
            nameETV = (EmotionTextView) view.findViewById(R.id.etv_item_adapter_cloud_album_box_list_menu);
            iconIV = (ImageView) view.findViewById(R.id.riv_item_adapter_cloud_album_box_list_menu_icon);
            selectFB = view.findViewById(R.id.view_item_adapter_cloud_album_box_list_menu_foreground);
            foregroundIV = (ImageView) view.findViewById(R.id.iv_item_adapter_cloud_album_box_list_menu_foreground_icon);
        }
    }
}
