/*
 * Binds feed entries to list rows: the avatar, sex and level icons, a remark or nickname, a
 * celebrity badge and an image area. Image URLs come as one comma-separated string, and their
 * count picks one of three image layouts for one, two, or three or more pictures. With no URLs,
 * the single-image slot shows a fallback drawable and the message view is shown. Tapping the
 * avatar opens that user's home page, and tapping a shown picture opens the image browser at that
 * picture's index over all of the entry's URLs.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.ArrayList;
import java.util.Collections;

public class AirAdapter extends CommonAdapter<DynamicInfoDB> {
    private Context context;
    private ArrayList<DynamicInfoDB> data;
    private int itemLayoutId;

    public AirAdapter(Context context, ArrayList<DynamicInfoDB> mDatas,
                      int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        this.data = mDatas;
        this.itemLayoutId = itemLayoutId;
    }


    @Override
    public void convert(ViewHolder helper, final DynamicInfoDB item, int position) {
        final RoundImageView air_photo = helper
                .getView(R.id.air_photo);//头像
        ImageView mRightIv = helper.getView(R.id.iv_xuzha);//是否是名人
        TextView mNickNameTv = helper.getView(R.id.text_nikename);//名字
        ImageView mSexIv = helper.getView(R.id.image_sex);//性别
        ImageView mLevelIv = helper.getView(R.id.image_level);//级别
        TextView mMedalTv = helper.getView(R.id.text_medal);//勋章
        //图片放置区域
        LinearLayout mll1 = (LinearLayout) helper.getView(R.id.ll1);//1张照片
        LinearLayout mll2 = (LinearLayout) helper.getView(R.id.ll2);//2张照片
        View mll3 = helper.getView(R.id.ll3);//3张张照片
        ImageView onlyImage = (ImageView) helper.getView(R.id.picter);//1张照片-只有一张
        TextView mMessage = (TextView) helper.getView(R.id.message);//文字描述-没有图片的时候才用
        ImageView mimg1 = (ImageView) helper.getView(R.id.img1);//2张照片1
        ImageView mimg2 = (ImageView) helper.getView(R.id.img2);//2张照片2
        ImageView mimg3 = (ImageView) helper.getView(R.id.iv1);//3张照片1
        ImageView mimg4 = (ImageView) helper.getView(R.id.iv2);//3张照片2
        ImageView mimg5 = (ImageView) helper.getView(R.id.iv3);//3张照片3
        //照片显示
        String headIcon = item.getHeadIcon();//用户头像
        ImgLoader.displayAvatarWithSex(mContext, air_photo, headIcon, item.getSex());
        int level = item.getLev();
        // Only "M" gives the male icon; any other value, including null, shows the female icon.
        mSexIv.setImageResource("M".equals(item.getSex()) ? R.drawable.icon_male : R.drawable
                .icon_female);
        int levelResId = Utils.getLevelIconResId(level);
        // getLevelIconResId returns -1 when there is no icon for the level, and that case is shown
        // as a transparent drawable.
        mLevelIv.setImageResource(levelResId == -1 ? R.drawable.transparent : levelResId);
        //备注与名字冲突优化
        //备注匹配
        String mark = CommonUtils.handlRemark(String.valueOf(item.getUserId()));
        // A non-empty remark for this user id replaces the nickname.
        if (!TextUtils.isEmpty(mark)) {
            mNickNameTv.setText(mark);
        } else {
            mNickNameTv.setText(item.getNickName());
        }
        // The medal text is hidden for every row.
        mMedalTv.setVisibility(View.INVISIBLE);//这里是勋章
        int  celebrityMedal= item.getCelebrityMedal();
        // Medal values 1, 2 and 3 each show the badge with their own drawable. Any other value
        // removes the badge with GONE.
        if (celebrityMedal == 1) {//金牌类型
            mRightIv.setVisibility(View.VISIBLE);
            mRightIv.setBackgroundResource(R.drawable.pic_symbol_1);
        } else if (celebrityMedal == 2) {//蓝牌类型
            mRightIv.setVisibility(View.VISIBLE);
            mRightIv.setBackgroundResource(R.drawable.pic_symbol_3);
        } else if (celebrityMedal == 3) {//红牌类型
            mRightIv.setVisibility(View.VISIBLE);
            mRightIv.setBackgroundResource(R.drawable.pic_symbol_2);
        } else {//未认证类型
            mRightIv.setVisibility(View.GONE);
        }
        air_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomePageActivity.actionStart(mContext, String.valueOf(item.getUserId()));
            }
        });
        /*
        * 图片展示
        * */
        String imgPaths = item.getImageCollection();
        // Keeps every URL, not only the shown ones, so the browser opened by a tap can page
        // through all of them.
        ArrayList<String> collection = new ArrayList<>();
        if (!TextUtils.isEmpty(imgPaths)) {
            String[] imgs = imgPaths.split(",");//分割图片url并显示
            Collections.addAll(collection, imgs);
            int length = imgs.length;
            int index = 0;
            // The array is sized to the URL count, but only the first index slots (at most three)
            // are filled and used.
            ImageView[] views = new ImageView[length];
            // With five URLs the three-image layout is used, and the last two URLs are only
            // reachable through the browser.
            if (length == 1) {//1张照片的时候显示left 清除文字
                mll1.setVisibility(View.VISIBLE);
                mll2.setVisibility(View.GONE);
                mll3.setVisibility(View.GONE);
                mMessage.setVisibility(View.GONE);
                views[index++] = onlyImage;
            } else if (length == 2) {//2张的时候显示left2张
                mll1.setVisibility(View.GONE);
                mll2.setVisibility(View.VISIBLE);
                mll3.setVisibility(View.GONE);
                mMessage.setVisibility(View.GONE);
                views[index++] = mimg1;
                views[index++] = mimg2;
            } else {//3张及以上的时候显示left3张
                mll1.setVisibility(View.GONE);
                mll2.setVisibility(View.GONE);
                mll3.setVisibility(View.VISIBLE);
                mMessage.setVisibility(View.GONE);
                views[index++] = mimg3;
                views[index++] = mimg4;
                views[index++] = mimg5;
            }
            //设置图片
            for (int j = 0; j < index; j++) {
                ImgLoader.display(context, imgs[j], views[j]);
            }
            for (int i = 0; i < index; i++) {
                // Captures the slot number as the browser's starting index; the second slot of
                // three opens at index 1.
                final int dex = i;
                views[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The URL array is built at click time with one entry per collected URL.
                        // Entries equal to "add" are skipped, which leaves null at that position.
                        String[] urls = new String[collection.size()];
                        for (int i = 0; i < collection.size(); i++) {
                            if ("add".equals(collection.get(i))) {//处理添加图标
                                continue;
                            }
                            urls[i] = collection.get(i);
                        }
                        if (urls.length > 0) {
                            //查看图片
                            ImageBrowseActivity.actionStart(context, dex, urls);
                        }
                    }
                });
            }
        } else {  //无图片.显示系统图片和文字
            // The single-image slot shows ic_error, and the message view is made visible in place
            // of pictures.
            mll1.setVisibility(View.VISIBLE);
            mll2.setVisibility(View.GONE);
            mll3.setVisibility(View.GONE);
            onlyImage.setImageResource(R.drawable.ic_error);
            mMessage.setVisibility(View.VISIBLE);
        }
    }
}
