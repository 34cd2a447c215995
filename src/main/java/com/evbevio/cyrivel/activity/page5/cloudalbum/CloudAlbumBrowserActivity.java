package com.evbevio.cyrivel.activity.page5.cloudalbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBaseActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageFragment;
import com.evbevio.cyrivel.activity.recorderVideo.VideoFragment;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxDB;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen pager over cloud album items (photos and videos), opened on the tapped item. Opened
 * from a box, it can also take the shown item out of the box or mark it for deletion; the ids go
 * back to the box screen (request code 1) as EXTRA_OUT_ID_LIST and EXTRA_DELETE_ID_LIST.
 */
public class CloudAlbumBrowserActivity extends ImageBaseActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_BROWSER = 1;
    private static final String EXTRA_LIST = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_BROWSER_LIST";
    private static final String EXTRA_BOX = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_BROWSER_BOX";
    public static final String EXTRA_OUT_ID_LIST = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_OUT_ID_LIST";
    public static final String EXTRA_DELETE_ID_LIST = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_DELETE_ID_LIST";

    private ArrayList<CloudAlbumDB> mCloudAlbumDBList;
    private CloudBoxDB mCloudBoxDB;
    private final ArrayList<String> mOutIds = new ArrayList<>();
    private final ArrayList<String> mDeleteIds = new ArrayList<>();
    private TextView mIndicatorTV;

    public static void startForResult(Activity activity, boolean isOnlyType, int selectType, int position,
                                      ArrayList<CloudAlbumDB> list) {
        startForResult(activity, isOnlyType, selectType, position, list, null);
    }

    public static void startForResult(Activity activity, boolean isOnlyType, int selectType, int position,
                                      ArrayList<CloudAlbumDB> list, CloudBoxDB box) {
        Intent intent = new Intent(activity, CloudAlbumBrowserActivity.class);
        intent.putExtra(EXTRA_IMAGE_POSITION, position);
        intent.putExtra(EXTRA_LIST, list);
        intent.putExtra(EXTRA_BOX, box);
        activity.startActivityForResult(intent, REQUEST_CODE_BROWSER);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCloudAlbumDBList = (ArrayList<CloudAlbumDB>) getIntent().getSerializableExtra(EXTRA_LIST);
        if (mCloudAlbumDBList == null) {
            mCloudAlbumDBList = new ArrayList<>();
        }
        mCloudBoxDB = getIntent().getParcelableExtra(EXTRA_BOX);

        mTopBarVS.setLayoutResource(R.layout.item_cloud_album_browser_top_bar);
        View topBar = mTopBarVS.inflate();
        topBar.findViewById(R.id.ib_cloud_album_browser_back).setOnClickListener(this);
        mIndicatorTV = (TextView) topBar.findViewById(R.id.tv_cloud_album_browser_indicator);
        if (mCloudBoxDB != null) {
            mBottomBarVS.setLayoutResource(R.layout.item_cloud_album_browser_bottom_bar);
            View bottomBar = mBottomBarVS.inflate();
            bottomBar.findViewById(R.id.tv_cloud_album_browser_out).setOnClickListener(this);
            bottomBar.findViewById(R.id.tv_cloud_album_browser_delete).setOnClickListener(this);
        }

        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                CloudAlbumDB item = mCloudAlbumDBList.get(position);
                String imagePath = item.getImagePath();
                if (item.getType() == 2) {
                    // Local files are played when both exist; a synced video's url is "video,cover".
                    String videoPath = item.getVideoPath();
                    boolean isLocal = !TextUtils.isEmpty(imagePath) && new File(imagePath).exists()
                            && !TextUtils.isEmpty(videoPath) && new File(videoPath).exists();
                    if (!isLocal && !TextUtils.isEmpty(item.getUrl()) && item.getUrl().split(",").length > 1) {
                        String[] urls = item.getUrl().split(",");
                        return VideoFragment.newInstance(false, false, true, urls[1], urls[0]);
                    }
                    return VideoFragment.newInstance(true, false, true, imagePath, videoPath);
                }
                if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                    imagePath = item.getUrl();
                }
                return ImageFragment.newInstance(imagePath);
            }

            @Override
            public int getCount() {
                return mCloudAlbumDBList.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // Pages are rebuilt after an item is taken out of the list.
                return PagerAdapter.POSITION_NONE;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                updateIndicator();
            }
        });
        mViewPager.setCurrentItem(mCurrentPosition);
        updateIndicator();
    }

    private void updateIndicator() {
        mIndicatorTV.setText(getString(R.string.viewpager_indicator, mCurrentPosition + 1, mCloudAlbumDBList.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_cloud_album_browser_back:
                onBackPressed();
                break;
            case R.id.tv_cloud_album_browser_out:
                removeCurrent(mOutIds);
                break;
            case R.id.tv_cloud_album_browser_delete:
                removeCurrent(mDeleteIds);
                break;
        }
    }

    /**
     * Records the shown item's id in the given list and drops it from the pager; the last item
     * closes the browser.
     */
    private void removeCurrent(ArrayList<String> ids) {
        if (mCurrentPosition >= mCloudAlbumDBList.size()) {
            return;
        }
        ids.add(String.valueOf(mCloudAlbumDBList.remove(mCurrentPosition).getId()));
        if (mCloudAlbumDBList.isEmpty()) {
            onBackPressed();
            return;
        }
        if (mCurrentPosition >= mCloudAlbumDBList.size()) {
            mCurrentPosition = mCloudAlbumDBList.size() - 1;
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(mCurrentPosition);
        updateIndicator();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_OUT_ID_LIST, mOutIds);
        data.putStringArrayListExtra(EXTRA_DELETE_ID_LIST, mDeleteIds);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public void mediaClick(int type) {
    }

    @Override
    public void mediaLongClick(int type) {
        showDownloadDialog();
    }

    @Override
    public void setViewPagerScrollable(boolean enable) {
    }
}
