/*
 * Image pager without editing. Every actionStart overload ends in the five-argument one, which
 * puts position, URL array, account and DynamicInfoDB into the intent. After the base class has
 * built the fragments, onCreate binds them to the pager and tracks the selected page in
 * mCurrentPosition. With two or more images it also inflates a bottom indicator showing the
 * current page and the total. A tap goes back; a long press offers saving unless the record's
 * dynamic type equals 6.
 */
package com.evbevio.cyrivel.activity.imageBrower;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.DynamicInfoDB;

/**
 * 只展示图片功能
 */

public class ImageBrowseActivity extends ImageBaseActivity {

    private TextView mIndicatorTV;

    public static void actionStart(Context context,String imgUrl){
        // A single URL opens at position 0.
        actionStart(context,0,new String[]{imgUrl});
        }
    public static void actionStart(Context context,int position,String[]strings){
        actionStart(context,position,strings,null,null);
    }


    public static void actionStart(Context context,String imgUrl,DynamicInfoDB dynamicInfoDB){
        actionStart(context,0,new String[]{imgUrl},null,dynamicInfoDB);
    }
    public static void actionStart(Context context,String imgUrl,String systemAccount,DynamicInfoDB dynamicInfoDB){
        actionStart(context,0,new String[]{imgUrl},systemAccount,dynamicInfoDB);
    }

    public static void actionStart(Context context,int position,String[]strings,DynamicInfoDB dynamicInfoDB){
        actionStart(context,position,strings,null,dynamicInfoDB);
    }


    /**
     * A null account or record is still put as an extra; the base class then reads null and skips
     * the record.
     */
    public static void actionStart(Context context,int position,String[]strings,String systemAccount,DynamicInfoDB dynamicInfoDB){
        Intent intent = new Intent(context,ImageBrowseActivity.class);
        intent.putExtra(EXTRA_IMAGE_POSITION,position);
        intent.putExtra(EXTRA_IMAGE_URLS,strings);
        intent.putExtra(EXTRA_SYSTEM_ACCOUNT,systemAccount);
        intent.putExtra(EXTRA_DYNAMIC,dynamicInfoDB);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has already filled mFragmentList and found mViewPager.
        initViews();
    }

    private void initViews() {

        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns null past the end of the list; getCount keeps the pager from asking for
                // such positions.
                return position < mFragmentList.size() ? mFragmentList.get(position) : null;
            }



            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the shared index current so the base class's save dialog acts on the page
                // now shown.
                mCurrentPosition = position;

                // The indicator exists only for two or more images; with one image it is never
                // inflated, so this check prevents a null dereference.
                if (mIndicatorTV != null)
                    mIndicatorTV.setText(getString(R.string.viewpager_indicator,mCurrentPosition + 1,mFragmentList.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens at the intent's position; the indicator below uses the same value, so position 2
        // of 5 images is shown as 3 of 5.
        mViewPager.setCurrentItem(mCurrentPosition);

        if (mFragmentList.size() > 1){

            mBottomBarVS.setLayoutResource(R.layout.item_image_browse_bottom_bar);
            // ViewStub.inflate returns the inflated root, so item_image_browse_bottom_bar must
            // have a TextView as its root; a stub can be inflated only once, which happens here.
            mIndicatorTV = (TextView) mBottomBarVS.inflate();
            mIndicatorTV.setText(getString(R.string.viewpager_indicator,mCurrentPosition + 1,mFragmentList.size()));
        }

    }


    /**
     * 单击事件
     *
     * @param mediaType 媒体类型
     */
    @Override
    public void mediaClick(int mediaType) {
        onBackPressed();
    }

    /**
     * 图片长摁事件
     */
    @Override
    public void mediaLongClick(int mediaType) {

        // Records with dynamic type 6 only get a toast; every other case, including a null record,
        // opens the save dialog.
        if (mDynamicInfoDB != null && 6 == mDynamicInfoDB.getDynamicType()){
            Toast.makeText(this, R.string.can_not_download_prompt, Toast.LENGTH_SHORT).show();
        }else {
            showDownloadDialog();
        }

    }

    @Override
    public void setViewPagerScrollable(boolean scrollable) {

    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0,R.anim.activity_close);
    }
}
