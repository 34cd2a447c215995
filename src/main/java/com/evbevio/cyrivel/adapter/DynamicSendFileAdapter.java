/*
 * Feeds a grid of the files picked for a new post. While fewer than six files are picked and no
 * video is first, the grid ends with one extra "add" cell. getCount and getView both read the
 * caller's list: each position below its size shows that file with delete, edit and video markers,
 * and the position equal to its size is the add cell. Each tap goes to the optional
 * ImageClickListener set with setListener, together with a position. The adapter never changes the
 * list itself.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.DynamicFile;

import java.io.File;
import java.util.List;

/**
 * 文件描述：动态发布图片
 */
public class DynamicSendFileAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * The caller's list reference is kept as given, so the caller's edits appear once it calls
     * notifyDataSetChanged.
     */
    private List<DynamicFile> mFileList;
    private ImageClickListener mListener;

    public DynamicSendFileAdapter(Context context, List<DynamicFile> fileList) {
        mContext = context;
        mFileList = fileList;
    }

    @Override
    public int getCount() {
        // A type-2 first file caps the count at one, so neither the add cell nor any other file is
        // shown.
        if (mFileList.size() > 0 && mFileList.get(0).getType() == 2) //视频类型
            return  1;
        // The add cell is counted only below six files: 3 files give 4 cells, while 6 files give 6
        // cells and no add cell.
        return mFileList.size() < 6 ? mFileList.size() + 1 : mFileList.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell sits at index size and has no backing file, so it gets null.
        return position < mFileList.size() ? mFileList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are recycled through the ViewHolder kept in the view's tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_image_dynsend, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position < mFileList.size()) {
            // The delete button is set visible again because a recycled add cell may have left it
            // invisible.
            holder.deleteIB.setVisibility(View.VISIBLE);
            DynamicFile file = mFileList.get(position);
            // A local path that exists on disk wins. Otherwise a type-2 file uses the second
            // comma-separated part of its URL under a fixed remote prefix, so "a,b" loads the
            // prefix plus "b". Any other file appends its whole URL to that prefix.
            if (!TextUtils.isEmpty(file.getImagePath()) && new File(file.getImagePath()).exists()) {
                ImgLoader.display(mContext, file.getImagePath(), holder.imageView);
            } else if (file.getType() == 2) {
                // The image is cleared first so that a recycled cell shows no stale picture when
                // the URL has fewer than two parts.
                holder.imageView.setImageDrawable(null);
                if (!TextUtils.isEmpty(file.getUrl())){
                    String[] strings = file.getUrl().split(",");
                    if (strings.length > 1) {
                        ImgLoader.display(mContext, "http://res.media.example/tt/img/narrow_" + strings[1], holder.imageView);
                    }
                }
            } else {
                    ImgLoader.display(mContext, "http://res.media.example/tt/img/narrow_" + file.getUrl(), holder.imageView);
            }
            if (file.getType() == 2){
                holder.videoIV.setVisibility(View.VISIBLE);
                holder.beautifyTV.setVisibility(View.INVISIBLE);
            } else {
                holder.videoIV.setVisibility(View.INVISIBLE);
                holder.beautifyTV.setVisibility(View.VISIBLE);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The image stays disabled for 100 ms after a tap, so a quick double tap
                    // cannot fire the preview callback twice.
                    v.setEnabled(false);
                    if (mListener!=null) {
                        mListener.clickImageForLook(position);
                    }
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    },100);


                }
            });
            holder.deleteIB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener!=null) {
                        mListener.clickDel(position);
                    }
                }
            });
            holder.beautifyTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener!=null) {
                        mListener.onItemImageEdit(position);
                    }
                }
            });
        }else{
            // For the add cell, a placeholder is shown and all overlays are hidden, because the
            // view may be a recycled file cell.
            ImgLoader.display(mContext,R.drawable.xingce_bg,holder.imageView);
            holder.deleteIB.setVisibility(View.INVISIBLE);
            holder.beautifyTV.setVisibility(View.INVISIBLE);
            holder.videoIV.setVisibility(View.INVISIBLE);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener!=null) {
                        // The tap reports the list size at click time, which is the index a new
                        // file would take.
                        mListener.clickImage(mFileList.size());
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * The holder is only used to cache child views in the row's tag, which is how BaseAdapter
     * recycling works here.
     */
    class  ViewHolder extends  RecyclerView.ViewHolder{
        ImageView imageView;
        TextView beautifyTV;
        ImageButton deleteIB;
        ImageView videoIV;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_item_image_dynamic);
            beautifyTV = (TextView) itemView.findViewById(R.id.tv_item_image_dynamic_beautify);
            deleteIB = (ImageButton) itemView.findViewById(R.id.ib_item_image_dynamic_delete);
            videoIV = (ImageView) itemView.findViewById(R.id.iv_item_image_dynamic_video);
        }
    }

    public void setListener(ImageClickListener listener) {
        this.mListener = listener;
    }

    /**
     * clickDel fires from the delete button, clickImage from the add cell, clickImageForLook from
     * a file's image, and onItemImageEdit from the edit text.
     */
    public interface ImageClickListener{
        void clickDel(int position);
        void clickImage(int position);
        void clickImageForLook(int position);
        void onItemImageEdit(int position);
    }

}
