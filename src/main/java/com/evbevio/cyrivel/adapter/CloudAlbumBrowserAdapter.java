/*
 * Shows a swipeable pager of cloud album entries and builds one fragment per position from the
 * backing list. Entries of type 2 become a VideoFragment and all other entries become an
 * ImageFragment. Local files that exist on disk win over the entry's URL, and that URL may hold
 * comma-separated parts. setPrimaryItem keeps the fragment now on screen so getCurrentFragment can
 * return it. Because getItemPosition always answers POSITION_NONE, notifyDataSetChanged rebuilds
 * every page.
 */
package com.evbevio.cyrivel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evbevio.cyrivel.activity.page5.imageBrower.ImageFragment;
import com.evbevio.cyrivel.activity.recorderVideo.VideoFragment;
import com.evbevio.cyrivel.model.CloudAlbumDB;

import java.io.File;
import java.util.List;

public class CloudAlbumBrowserAdapter extends FragmentStatePagerAdapter {
    public CloudAlbumBrowserAdapter(FragmentManager fm, List<CloudAlbumDB> albumList) {
        super(fm);
        mAlbumList = albumList;
    }
    private List<CloudAlbumDB> mAlbumList;
    private Object mCurrentFragment;

    @Override
    public Fragment getItem(int position) {
        CloudAlbumDB cloudAlbum = mAlbumList.get(position);
        Fragment fragment;
        // Type 2 takes the video branch; any other type falls through to the image branch below.
        if (cloudAlbum.getType() == 2) {// 视频
            String imagePath = cloudAlbum.getImagePath();
            String videoPath = cloudAlbum.getVideoPath();
            // Local playback needs both the cover and the video file present; the first flag is
            // true on every branch that passes local paths and false on the branches that pass URL
            // parts.
            if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists() && !TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {//判断本地路径是否存在
                fragment = VideoFragment.newInstance(true, false, true, imagePath, videoPath);
            }else {
                if (TextUtils.isEmpty(cloudAlbum.getUrl())) {
                    fragment = VideoFragment.newInstance(true, false, true, imagePath, videoPath);
                }else{
                    // With two parts, index 0 is passed as the video and index 1 as the image,
                    // e.g. "a.mp4,b.jpg" gives video "a.mp4" and image "b.jpg".
                    String[] imageOrVideo = cloudAlbum.getUrl().split(",");
                    if (imageOrVideo.length > 1){//同时存在图片和视频
                        fragment = VideoFragment.newInstance(false, false, true, imageOrVideo[1], imageOrVideo[0]);
                    }else if (imageOrVideo.length > 0){
                        // A single part is classified by its ending, and the other slot keeps the
                        // local path.
                        if (imageOrVideo[0].endsWith("jpg") || imageOrVideo[0].endsWith("png")) {//图片
                            fragment = VideoFragment.newInstance(false, false, true, imageOrVideo[0], videoPath);
                        } else if (imageOrVideo[0].endsWith("mp4")) {//视频
                            fragment = VideoFragment.newInstance(false, false, true, imagePath, imageOrVideo[0]);
                        } else {//使用本地路径
                            fragment = VideoFragment.newInstance(true, false, true, imagePath, videoPath);
                        }
                    }else {
                        fragment = VideoFragment.newInstance(true, false, true, imagePath, videoPath);
                    }
                }
            }
        }else{//图片
            String imagePath = cloudAlbum.getImagePath();
           // The URL is used when the local image path is empty or its file no longer exists.
           fragment = ImageFragment.newInstance(TextUtils.isEmpty(imagePath) || !new File(imagePath).exists() ? cloudAlbum.getUrl() : imagePath);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mAlbumList == null ? 0 : mAlbumList.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        mCurrentFragment = object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public Object getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager drop and recreate them after a data change,
        // so stale fragments are not kept.
        return POSITION_NONE;
    }
}
