/*
 * A screen, marked deprecated, that previews a city footprint (an image, a text, a user name and a
 * description passed in by actionStart) and posts it as a dynamic. onCreate reads the extras into
 * fields first and binds the views afterwards, because initViews uses those fields. sendDynamic,
 * the base class's send hook, checks the location and builds the post. It snapshots the shown
 * image to a file, checks text length and file size, and fills a DynamicInfoDB from UserConfig,
 * ApplicationLike and the input fields inherited from DynamicBaseActivity. It then hands the
 * record to SendDycService and closes.
 */
package com.evbevio.cyrivel.activity.plus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.services.SendDycService;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

@Deprecated
public class CityImprintDynamicSendActivity extends DynamicBaseActivity {

    /**
     * Extra keys shared by actionStart, which writes them, and initData, which reads them.
     */
    private static final String EXTRA_ID = "com.evbevio.cyrivel.activity.plus.EXTRA_ID";
    private static final String EXTRA_IMG_URL = "com.evbevio.cyrivel.activity.plus.EXTRA_IMG_URL";
    private static final String EXTRA_CONTENT = "com.evbevio.cyrivel.activity.plus.EXTRA_CONTENT";
    private static final String EXTRA_USERNAME = "com.evbevio.cyrivel.activity.plus.EXTRA_USERNAME";
    private static final String EXTRA_DESCRIBE = "com.evbevio.cyrivel.activity.plus.EXTRA_DESCRIBE";

    private int mId;
    private String mImageUrl;
    private String mContent;
    private String mUsername;
    private String mDescribe;
    private ImageView mImageView;

    public static void actionStart(Context context, int id, String imgUrl, String content, String userName, String describe) {
        Intent intent = new Intent(context, CityImprintDynamicSendActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_IMG_URL, imgUrl);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_USERNAME, userName);
        intent.putExtra(EXTRA_DESCRIBE, describe);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected int inflateLayout() {
        return R.layout.item_city_imprint_dynamic;
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing id falls back to 0.
        mId = intent.getIntExtra(EXTRA_ID,0);
        mImageUrl = intent.getStringExtra(EXTRA_IMG_URL);
        mContent = intent.getStringExtra(EXTRA_CONTENT);
        mUsername = intent.getStringExtra(EXTRA_USERNAME);
        mDescribe = intent.getStringExtra(EXTRA_DESCRIBE);
        // A fixed value, later written into the record's dynamic type.
        dynamicType = 14;
    }

    private void initViews() {
        mImageView = (ImageView) findViewById(R.id.iv_item_city_imprint_dynamic);
        TextView textView = (TextView) findViewById(R.id.tv_item_city_imprint_dynamic);
        TextView byNameTV = (TextView) findViewById(R.id.tv_item_city_imprint_dynamic_by);
        ImgLoader.display(mImageView.getContext(), "http://res.cityapp.example/tt/img/narrow_" +mImageUrl, mImageView);
        textView.setText(mContent + " by " + mUsername);
        byNameTV.setText(mDescribe);
    }

    @Override
    protected void cleanData() {
    }

    @Override
    protected void exitActivity() {
        // Leaving goes through the exit dialog instead of closing at once.
        showExitDialog();
    }


    @Override
    protected void sendDynamic() {
        String wrong = getString(R.string.locations_fail);
        String content = contentEET.getText().toString().trim();
        String locaitonimfo = locationTV.getText().toString().trim();
        Object mytag = locationTV.getTag();
        // The location text equals the failure string: with GPS or network on, show a retry-later
        // message; otherwise ask the user to turn on GPS. Nothing is sent in either case.
        if (wrong.equals(locaitonimfo)) {
            if (Utils.isOPenGPS(CityImprintDynamicSendActivity.this) || Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                CustomDialog.Builder builder = new CustomDialog.Builder(CityImprintDynamicSendActivity.this);
                builder.setMessage("网络异常，无法获取当前位置，请稍后再试~");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            } else {
                Utils.getInstance().showOpenGpsDialog(this);
            }
        } else {
            // The tag holds a place prefix: text equal to the tag becomes the tag alone, otherwise
            // tag P and text Q become "P·Q".
            if (mytag != null) {
                if (locaitonimfo.equals(mytag)) {//如果地址相等
                    locaitonimfo = mytag.toString().trim();
                } else {
                    locaitonimfo = mytag.toString().trim() + "·" + locaitonimfo;
                }
            }

            // The image sent is a snapshot of the displayed view, saved to a file; if saving
            // yields no file, the send stops silently.
            Bitmap bitmap = ImageUtil.getViewBitmap(mImageView,this);
            File fileImage = ImageUtil.saveFile(this, false, false, null, bitmap);
            if (fileImage == null) {
                return;
            }
            // A default text is used only when the interest word is not prepended and the input is
            // empty.
            if (!isHideInterestWord && TextUtils.isEmpty(content)) {
                content = "我分享了一个城市足迹";
            }
            int length;
            // The prepended interest word counts toward the limit: a 10-character word plus 995
            // characters gives 1005 and is rejected.
            if (isHideInterestWord) {
                length = interestwords.length() + content.length();
            } else {
                length = content.length();
            }
            if (length > 1000) {
                Utils.getInstance().showTextToast("输入的字数过长!");
                return;
            }

            // Converts bytes to megabytes: a 6,000,000-byte file is about 5.72 MB, over the 5.5
            // limit.
            if (fileImage.length() / (1024.0 * 1024) > 5.5) {
                Utils.getInstance().showTextToast("图片太大,请重新挑选图片！");
                return;
            }
            if (wrong.equals(locaitonimfo)) {
                Utils.getInstance().showTextToast("没有获取到当前位置，无法发布动态！");
                return;
            }
            DynamicInfoDB dycNew = new DynamicInfoDB();
            dycNew.setTagCollection("");

            dycNew.setImageCollection(fileImage.getAbsolutePath());
            // If the stored id fails to parse, the user id is simply left unset.
            try {
                dycNew.setUserId(Integer.parseInt(UserConfig.getInstance().getUserId()));
            } catch (Exception e) {
            }
            dycNew.setNickName(UserConfig.getInstance().getNickName().trim());
            dycNew.setSex(UserConfig.getInstance().getSex());
            dycNew.setHeadIcon(UserConfig.getInstance().getUserPhotoUrl());
            try {
                dycNew.setLev(Integer.parseInt(UserConfig.getInstance().getLev()));
            } catch (Exception e) {
            }
            dycNew.setMedalName(UserConfig.getInstance().getMedalName());
            dycNew.setId(Utils.getInstance().getOnlyId());
            dycNew.setDynamicType(dynamicType);
            dycNew.setReleasePlace(locaitonimfo);
            dycNew.setContent(isHideInterestWord ? interestwords + content : content);
            dycNew.setGreatNumber(0);

            String origintime = DateUtil.yyMMddHHmmss.format(new Date());
            dycNew.setCreateTime(origintime);
            dycNew.setCommentsNumber(0);
            dycNew.setDestination(UserConfig.getInstance().getTargetArea());
            dycNew.setGreatState(0x01);
            dycNew.setCelebrityMedal(Utils.getInstance().getDycMedal(getApplicationContext()));
            dycNew.dycSendState = 1;
            dycNew.bowsePower = bowsePower;
            // The footprint's source fields go into the ext field as JSON, with the id as a
            // string; on failure the error is logged and ext stays unset.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", String.valueOf(mId));
                jsonObject.put("image",mImageUrl);
                jsonObject.put("name",mUsername);
                jsonObject.put("content",mContent);
                jsonObject.put("describe",mDescribe);
                dycNew.setExt(jsonObject.toString());
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }


            dycNew.isWechatShare = weChatCB.isChecked();
            dycNew.isQzoneShare = qZoneCB.isChecked();
            dycNew.isSinaShare = sinaCB.isChecked();
            dycNew.tagType = tagType;
            dycNew.tagTypeCollection = "";
            // Each location field is copied only when non-empty.
            if (!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(CityImprintDynamicSendActivity.this))) {
                dycNew.setLatitude(ApplicationLike.getCurrentLatitude(CityImprintDynamicSendActivity.this));
            }
            if (!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(CityImprintDynamicSendActivity.this))){
                dycNew.setLongitude(ApplicationLike.getCurrentLongitude(CityImprintDynamicSendActivity.this));
            }
            if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
                dycNew.setCurrentPostCode(ApplicationLike.currentCityPostCode);
            }
            // When both codes are non-empty, this later call replaces the post code set just
            // before.
            if (!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode())){
                dycNew.setCurrentPostCode(ApplicationLike.getInstance().getCurrentCityCode());
            }
            if (!TextUtils.isEmpty(ApplicationLike.currentAddress)) {
                dycNew.setCurrentAddress(ApplicationLike.currentAddress);
            }
            if (!TextUtils.isEmpty(ApplicationLike.province)){
                dycNew.setProvince(ApplicationLike.province);
            }
            if (!TextUtils.isEmpty(ApplicationLike.currentCity)){
                dycNew.setCity(ApplicationLike.currentCity);
            }
            if (!TextUtils.isEmpty(ApplicationLike.area)){
                dycNew.setArea(ApplicationLike.area);
            }
            if (!TextUtils.isEmpty(tagId)){
                // Assumes tagId holds an integer; a non-numeric value would throw here.
                dycNew.setTagId(Integer.parseInt(tagId));
                dycNew.setTagsName(wordsName);
                dycNew.setTagsState(wordState);
            }

            //@功能
            if (noticeUserIds.size() > 0) {
                String remindUserIds = "";
                // Joins the ids with commas and no trailing comma, so [1, 2, 3] becomes "1,2,3".
                for (int i = 0; i < noticeUserIds.size(); i++) {
                    if (i == noticeUserIds.size() - 1) {
                        remindUserIds = remindUserIds + noticeUserIds.get(i);
                    } else {
                        remindUserIds = remindUserIds + noticeUserIds.get(i) + ",";
                    }
                }
                dycNew.setRemindUserId(remindUserIds);
            }
            // Decodes the saved file again to record its pixel width and height.
            Bitmap bm = BitmapFactory.decodeFile(fileImage.getAbsolutePath());
            dycNew.setImageWidthAndHeight(bm.getWidth(),bm.getHeight());
            dycNew.setUniqueKey(mUniqueKey);
            Intent intent = new Intent(getApplicationContext(), SendDycService.class);
            intent.putExtra("dycInfo", dycNew);
            // The "where" marker is added only when the post cannot be deleted.
            if (!isCanDelete) {
                intent.putExtra("where", "INTEREST_SEND");
            }
            ArrayList<String> modifydFilePath = new ArrayList<>();
            modifydFilePath.add(fileImage.getAbsolutePath());
            intent.putExtra("modifydFilePath", modifydFilePath);
            // The service does the actual sending; the activity finishes right away without
            // waiting for a result.
            startService(intent);
            finish();
        }
    }
}
