/*
 * Backs an AdapterView with one cell per cloud album entry. Each cell shows the entry's image, a
 * play marker for type 2 entries, and a lock button whose icon follows the entry's lock flag.
 * Views are reused through a ViewHolder stored in the view's tag. Taps on the cell and on the lock
 * button are forwarded with the position to the listener set on the adapter.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evbevio.cyrivel.GlideApp;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.CloudAlbumDB;

import java.io.File;
import java.util.List;

public class JourneyAlbumEditAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is used directly, so the caller's changes appear after
     * notifyDataSetChanged.
     */
    private List<CloudAlbumDB> mCloudAlbumList;

    public JourneyAlbumEditAdapter(Context context, List<CloudAlbumDB> cloudAlbumList) {
        mContext = context;
        mCloudAlbumList = cloudAlbumList;
    }

    private OnClickListener mListener;

    public OnClickListener getListener() {
        return mListener;
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mCloudAlbumList.size();
    }

    @Override
    public Object getItem(int i) {
        return mCloudAlbumList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are just positions, so an id does not stay with its entry when the list
        // changes.
        return i;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new view is inflated only when there is no view to reuse; a reused view gets its
        // holder back from the tag.
        if (contentView == null) {
            contentView = View.inflate(mContext, R.layout.adapter_journey_album_edit, null);
            viewHolder = new ViewHolder(contentView);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        final CloudAlbumDB cacheCloudAlbum = mCloudAlbumList.get(position);
        // 判断是否缓存图片
        if(!TextUtils.isEmpty(cacheCloudAlbum.getImagePath()) && new File(cacheCloudAlbum.getImagePath()).exists()) {
            ImgLoader.display(mContext, cacheCloudAlbum.getImagePath(), viewHolder.imageView);
        }else {
            if ( cacheCloudAlbum.getType() == 2) {
                // Clearing first leaves a reused view empty when a type 2 url has fewer than two
                // parts.
                GlideApp.with(mContext).clear(viewHolder.imageView);
                if (!TextUtils.isEmpty(cacheCloudAlbum.getUrl())) {
                    String[] s = cacheCloudAlbum.getUrl().split(",");
                    if (s.length > 1) {
                        ImgLoader.display(mContext, s[1], viewHolder.imageView);
                    }
                }
            } else {
                ImgLoader.display(mContext, cacheCloudAlbum.getUrl(), viewHolder.imageView);
            }
        }

        // 视频播放按钮
        if (cacheCloudAlbum.getType() == 2) {
            viewHolder.playView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playView.setVisibility(View.INVISIBLE);
        }

        // Both listeners are set again on every call, so a reused view reports its current
        // position rather than the one it was created for.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onImgClick(position);
                }
            }
        });
        viewHolder.lockIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onLockClick(position, view);
                }
            }
        });

        // A lock flag of 0 shows the unlocked icon; any other value shows the locked icon.
        if (cacheCloudAlbum.getIsLock() == 0) {
            viewHolder.lockIB.setImageResource(R.drawable.icon_shangchuan_unlock);
        } else {
            viewHolder.lockIB.setImageResource(R.drawable.icon_shangchuan_lock);
        }

        return contentView;
    }

    class ViewHolder {

        ImageView imageView;
        ImageButton lockIB;
        View playView;

        public ViewHolder(View convertView) {
            this.imageView = (ImageView) convertView.findViewById(R.id.iv_journey_album_edit);
            this.lockIB = (ImageButton) convertView.findViewById(R.id.ib_journey_album_edit_lock);
            this.playView = convertView.findViewById(R.id.view_journey_album_edit_play);
        }
    }

    public interface OnClickListener {
        // 点击图片，浏览图片
        void onImgClick(int position);

        void onLockClick(int position, View lockView);
    }

}
