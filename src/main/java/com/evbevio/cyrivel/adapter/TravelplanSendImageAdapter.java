/*
 * Feeds a grid of at most six picked photos. Each cell shows a bitmap with delete and edit
 * buttons, or, for a null entry, an upload placeholder. The bitmap list held by the base adapter
 * and mFileDatas are index-aligned and change together: the delete dialog removes the same index
 * from both and then reports it through imageClickListener. A null entry acts as the add slot.
 * Tapping it asks the listener to add an image, while tapping a real bitmap asks for a preview.
 */
package com.evbevio.cyrivel.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.view.dialog.CustomDialog;

import java.io.File;
import java.util.List;

public class TravelplanSendImageAdapter extends CommonAdapter<Bitmap> {

    private Activity activity;
    /**
     * Receives add, preview and delete callbacks and is called without a null check, so the
     * constructor argument must not be null.
     */
    private imageClickListener listener;
    /**
     * Kept parallel to the bitmap list: entry i belongs to bitmap i, including a null entry for
     * the placeholder slot.
     */
    private List<File> mFileDatas;
    private OnItemImageEditListenter onItemImageEditListenter;

    public interface imageClickListener {
        void clickImage(int position);

        void clickImageForLook(int position);

        void clickDel(int position);
    }

    public TravelplanSendImageAdapter(Activity activity, List<Bitmap> mDatas, List<File> mFileDatas, int layout_id, imageClickListener listener) {
        super(activity, mDatas, layout_id);
        this.activity = activity;
        this.mFileDatas = mFileDatas;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Caps the grid at six cells even when the base list holds more, e.g. seven entries still
        // report a count of six.
        return count > 6 ? 6 : count;

    }

    @Override
    public void convert(ViewHolder holder, final Bitmap item, final int position) {
        ImageView imageView = holder.getView(R.id.send_item_img);
        final TextView editView = holder.getView(R.id.send_item_edit);
        TextView delView = holder.getView(R.id.send_item_del);
        TextView uploadTxtView = holder.getView(R.id.send_item_upload_txt);

        if (item != null) {
            imageView.setImageBitmap(item);
            // Clears the placeholder background so a recycled cell does not keep it behind the
            // photo.
            imageView.setBackgroundColor(0);
            delView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.VISIBLE);
            uploadTxtView.setVisibility(View.GONE);
        } else {
            delView.setVisibility(View.GONE);
            // Drops any bitmap left in a recycled cell before the placeholder background is shown.
            imageView.setImageBitmap(null);
            imageView.setBackgroundResource(R.drawable.xingce_bg);
            editView.setVisibility(View.GONE);
            uploadTxtView.setVisibility(View.VISIBLE);
        }

        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDelDialog(position);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item == null) {
                    // Passes the list size, null slot included, instead of the cell position.
                    listener.clickImage(mDatas.size());
                } else {
                    listener.clickImageForLook(position);
                }
            }
        });
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemImageEditListenter != null) {
                    onItemImageEditListenter.onItemImageEdit(view, position);
                }
            }
        });
    }

    private void showDelDialog(final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("确定要删除这张照片吗？");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Makes sure a trailing null add slot exists before removing, and the list
                        // must hold at least one entry here. With six bitmaps and no null,
                        // deleting position 2 first grows both lists to seven, then leaves five
                        // bitmaps plus the slot. When the last entry is already null, as in [a, b,
                        // null], deleting 0 simply gives [b, null].
                        if (mDatas.get(mDatas.size() - 1) != null) {
                            mDatas.add(null);
                            mFileDatas.add(null);
                        }
                        mDatas.remove(position);
                        mFileDatas.remove(position);
                        // Both lists are updated and the grid notified before clickDel runs, so
                        // the listener already sees the lists without the removed entry.
                        notifyDataSetChanged();
                        listener.clickDel(position);
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Only a yes/no confirmation is needed, so the dialog's text input stays hidden.
        builder.setEditTextVisible(false);
        builder.create().show();
    }

    public void setOnItemImageEditListenter(OnItemImageEditListenter onItemImageEditListenter) {
        this.onItemImageEditListenter = onItemImageEditListenter;
    }

    public interface OnItemImageEditListenter {
        void onItemImageEdit(View v, int postion);
    }
}
