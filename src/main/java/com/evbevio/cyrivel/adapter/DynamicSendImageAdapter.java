/*
 * Shows the picked image files in a grid of at most six tiles. A null entry in mDatas is the "add"
 * tile, drawn with a placeholder background and upload text. Taps on a real image ask the listener
 * to view or edit it, and a tap on the add tile reports the current list size. Delete opens a
 * confirm dialog. On confirm it edits the shared mDatas list, keeps a null add tile at the end,
 * refreshes, and then reports the removed index to the listener.
 */
package com.evbevio.cyrivel.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.view.dialog.CustomDialog;

import java.io.File;
import java.util.List;

public class DynamicSendImageAdapter extends CommonAdapter<File>{

    private Activity activity;
    private ImageClickListener listener;

    public DynamicSendImageAdapter(Activity activity,List<File> fileList,int itemLayoutId,ImageClickListener listener){
        super(activity,fileList,itemLayoutId);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        int imgCount = super.getCount();
        // With six files plus the trailing null there are 7 entries, so 6 are shown and the add
        // tile drops out once six files are picked.
        if(imgCount > 6){
            imgCount = 6;
        }
        return imgCount;
    }

    @Override
    public void convert(final ViewHolder helper, final File item,final int position) {
        ImageView img = helper.getView(R.id.send_item_img);
        TextView edit = helper.getView(R.id.send_item_edit);
        TextView del = helper.getView(R.id.send_item_del);
        TextView uploadTxt = helper.getView(R.id.send_item_upload_txt);
        if(item != null){
            // Drawable.createFromPath decodes the file on every bind and gives null if the file
            // can't be decoded. Clearing the background removes the placeholder a recycled add
            // tile may have set.
            img.setImageDrawable(Drawable.createFromPath(item.getAbsolutePath()));
            img.setBackgroundColor(0);
            del.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);
            uploadTxt.setVisibility(View.GONE);
        }else{
            del.setVisibility(View.GONE);
            img.setImageBitmap(null);
            edit.setVisibility(View.GONE);
            img.setBackgroundResource(R.drawable.xingce_bg);
            uploadTxt.setVisibility(View.VISIBLE);
        }
        //删除图片
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelDialog(position);
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item == null){
                    // The size includes the add tile itself. For example, [a, b, null] reports 3.
                    listener.clickImage(mDatas.size());
                }else{
                    listener.clickImageForLook(position);
                }
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemImageEdit(v, position);
                }
            }
        });
    }

    private void showDelDialog(final int position){
        final CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("确定要删除这张照片吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Keeps exactly one add tile after the removal. With six files [a..f], a null is
                // appended (7 entries) and then one file is removed, leaving 5 files plus the
                // tile. With [a, b, null], nothing is appended and removing 0 gives [b, null].
                if(mDatas.get(mDatas.size() - 1) != null){
                    mDatas.add(null);
                }
                mDatas.remove(position);
                notifyDataSetChanged();
                // The position is the index the image had before removal.
                listener.clickDel(position);
            }
        });

        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setEditTextVisible(false);
        builder.create().show();
    }

    public interface ImageClickListener{
        void onItemImageEdit(View view, int position);
        void clickImage(int size);
        void clickImageForLook(int position);
        void clickDel(int position);
    }
}
