/*
 * Shows a preview of a travel article put together on an earlier screen, and publishes it when the
 * menu button is tapped. The item list and the article fields arrive as intent extras, and the
 * header is filled from them and from the signed-in user's profile. Publishing first uploads the
 * cover and each item image not yet uploaded, one at a time, replacing local paths with server
 * paths, and only then posts the article. A successful post opens the success screen and finishes
 * with RESULT_OK, while a failed upload offers a retry or a way out. Scrolling fades in a white
 * action bar.
 */
package com.evbevio.cyrivel.activity.article;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.mark.TravelMarkAlbumSuccessActivity;
import com.evbevio.cyrivel.adapter.ArticleDetailAdapter;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.ArticleDetail;
import com.evbevio.cyrivel.model.ArticleItem;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.Item;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.PullToZoomListViewExEx;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class ArticlePreviewActivity extends BaseArticleActivity implements PullToZoomListViewExEx.OnScrollListener, View.OnClickListener {

    /**
     * Article items shown in the list and later sent as the article content; the publish path
     * casts each of them to ArticleItem.
     */
    ArrayList<Item> items = new ArrayList<>();
    /**
     * Article fields from the intent. Uploads overwrite "backimage" with the server path, and
     * insertArticle adds the content and city keys before this map is posted.
     */
    HashMap<String, Object> data;
    /**
     * Bytes already uploaded and total bytes to upload; submit resets both, and they feed the
     * percentage in the progress message.
     */
    private long currentProgress = 0;
    private long totalProgress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "list" and "article" extras must both be present, because nothing here handles their
        // absence.
        items.addAll((ArrayList<Item>) getIntent().getSerializableExtra("list"));
        ArticleDetailAdapter adapter = new ArticleDetailAdapter(this, items);
        adapter.setSystemAccount(UserConfig.getInstance().getSystemAccount());
        pullToZoomListViewExEx.setAdapter(adapter);
        data = (HashMap<String, Object>) getIntent().getSerializableExtra("article");
        ImgLoader.display(zoomView, data.get("backimage").toString());
        // Items of type 0 are counted as days. With three such items, the header shows the begin
        // time, a line break, then 3天.
        int totalDay = 0;
        for (Item item : items) {
            if (item.getType() == 0) {
                totalDay++;
            }
        }
        begin.setText(data.get("beginTime").toString() + "\n" + totalDay + "天");
        // The read and like counts start at zero in the preview.
        mReadCount.setText("0\n阅读");
        mLikeCount.setText("0\n推荐");

        back.setTextColor(Color.WHITE);
        title.setEmojText(data.get("title").toString(),18);
        titleText.setText(title.getText().toString());
        titleText.setTextColor(Color.BLACK);
        ImgLoader.display(mAvatarImg, UserConfig.getInstance().getUserPhotoUrl());
        mNickname.setText(UserConfig.getInstance().getNickName());
        int level = 0;
        // The level is stored as a string; if it cannot be parsed, the header shows level 0.
        try {
            level = Integer.parseInt(UserConfig.getInstance().getLev());
        }catch (Exception f){
            f.printStackTrace();
        }
        mLevelView.setLevel(level);
        mLevelView.setSex(UserConfig.getInstance().getSex());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_article_preview;
    }

    /**
     * percent is the fraction of the header scrolled past, between 0 and 1 once scrollTotal is
     * set. scrollTotal is the scroll distance over which the action bar fades in.
     */
    private float percent;
    private int scrollTotal;


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Computed only once, after the window has focus so that the action bar has been measured.
        // It equals the header height minus the action bar height.
        if (hasFocus && scrollTotal == 0) {
            scrollTotal = HEADERVIEW_HEIGHT - actionBar.getHeight();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public void onScroll(boolean isUpScroll, int scrolled, int total) {
        // For example, with scrollTotal 600 and scrolled 300, percent is 0.5 and the bar alpha is
        // (int)(255*0.5) = 127; scrolling beyond 600 caps percent at 1, which makes the bar fully
        // opaque.
        percent = (float) scrolled / (float) scrollTotal;
        percent = Math.min(1, percent);
        // Once past the header, the bar switches to its solid look: the green back icon with its
        // text, plain menu text and a visible title. Otherwise it shows the other back icon with
        // no text, white menu text on the rounded background, and no title.
        if (scrolled >= scrollTotal && scrollTotal != 0) {
            back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_back, 0, 0, 0);
            ((TextView) menu).setTextColor(ContextCompat.getColor(mContext, R.color.textPrimaryColor));
            menu.setBackgroundColor(0);
            back.setText(R.string.back);
            titleText.setVisibility(View.VISIBLE);
        }
        else {
            back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.city_back, 0, 0, 0);
            back.setText("");
            ((TextView) menu).setTextColor(Color.WHITE);
            menu.setBackgroundResource(R.drawable.selector_rect_round_half_black);
            titleText.setVisibility(View.GONE);
        }
        actionBar.setBackgroundColor(Color.argb((int) (255 * percent), 255, 255, 255));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_menu:
                // The menu button starts publishing.
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the upload queue: the cover first, marked by type -1, then each item whose image is
     * set and not yet uploaded. On a retry, items marked uploaded by the previous attempt are left
     * out, but the cover entry is queued again.
     */
    private void submit() {
        currentProgress = 0;
        totalProgress = 0;
        LinkedList<ArticleItem> files = new LinkedList<>();
        ArticleItem item = new ArticleItem();
        item.setType(-1);
        item.setImage(String.valueOf(data.get("backimage")));
        files.add(item);
        for(int i = 0; i < items.size(); i++) {
            // Every item must be an ArticleItem, or this cast throws.
            ArticleItem articleItem = (ArticleItem) items.get(i);
            if (!TextUtils.isEmpty(articleItem.getImage()) && !articleItem.isUploaded()){
                files.add(articleItem);
            }
        }
        // Only images that will really be sent count toward the total. Already synced items from
        // the cloud album are skipped, and a path with no file adds 0 bytes.
        for (ArticleItem articleItem : files) {
            if (articleItem.isFromCloudAlbum() && articleItem.isSync()) {
                continue;
            } else {
                totalProgress += new File(articleItem.getImage()).length();
            }
        }
        upload(files);
    }

    /**
     * Takes the head of the queue, handles it, removes it and calls itself again, so uploads run
     * strictly one after another; the next request starts only from the previous success callback.
     * An empty queue means every image is done, and the article is posted.
     */
    private void upload(final LinkedList<ArticleItem> files) {
        if (files.isEmpty()) {
            insertArticle();
        } else {
            final ArticleItem item = files.getFirst();

            final File file = new File(item.getImage());
            // Local images go through the upload request, while synced cloud album items are
            // resolved from the database instead.
            if (!item.isFromCloudAlbum() || !item.isSync()) {
                // When the local file is gone, the image is looked up in the cloud album table by
                // the item's local file id instead of being uploaded.
                if (!file.exists()) {
                    CloudAlbumDB cloudAlbumDB = DataSupport.find(CloudAlbumDB.class, item.getLocalFileId());
                    // articleItem is the same object as item, the queue head, so the image set
                    // just below is the one stored in data or kept on the item. If no row is
                    // found, the entry is simply dropped and the queue goes on.
                    ArticleItem articleItem = files.removeFirst();
                    if (cloudAlbumDB != null) {
                        item.setImage(cloudAlbumDB.isSync() ? cloudAlbumDB.getUrl() : cloudAlbumDB.getImagePath());
                        if (item.getType() == -1) {
                            data.put("backimage", articleItem.getImage());
                        } else {
                            item.setImage(articleItem.getImage());
                            item.setUploaded(true);
                        }
                    }
                    upload(files);
                } else {
                    APIClient.upload("res", "jpg", file, new RequestCallBackChild() {
                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            // For example, with 1000 bytes in total and a 300-byte first file
                            // already done, 350 bytes sent of the second file gives
                            // (300+350)*100/1000 = 65 percent. The value is capped at 100.
                            if (total > 0 && current > 0){
                                int percent = (int) ((currentProgress + current) * 100 / totalProgress);
                                if (percent > 100) {
                                    percent = 100;
                                }
                                SimpleHUD.showLoadingMessage(mContext, String.format(Locale.getDefault(), "发布中(%d%%)", percent), false);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            super.onFailure(e, s);
                            SimpleHUD.dismiss();
                            onSendFail();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo, String o) {
                            LogUtil.i("upload", responseInfo.result);
                            String json = responseInfo.result;
                            HttpResp<Map<String, String>> result = JSON.parseObject(json, new TypeReference<HttpResp<Map<String, String>>>() {
                            });
                            // Only result code 10000 counts as success; any other code is handled
                            // like a failure.
                            if (result.getResultCode() == 10000) {
                                // The finished file is added to the done count and removed from
                                // the queue before the next call, so the next file's progress
                                // starts from here.
                                currentProgress += file.length();
                                files.removeFirst();
                                Map<String, String> urls = result.getResult();
                                if (!urls.isEmpty()) {
                                    // The cover's server path goes into the article map. Other
                                    // items get their path and are marked uploaded, so a retry
                                    // skips them.
                                    if (item.getType() == -1) {
                                        data.put("backimage", urls.get("path"));
                                    } else {
                                        item.setImage(urls.get("path"));
                                        item.setUploaded(true);
                                    }
                                }
                                upload(files);
                            } else {
                                SimpleHUD.dismiss();
                                onSendFail();
                            }
                        }
                    });
                }

            } else {
                // Same lookup as for a missing local file: the head is removed, takes the cloud
                // URL or local path from the row if one exists, and the queue continues.
                CloudAlbumDB cloudAlbumDB = DataSupport.find(CloudAlbumDB.class, item.getLocalFileId());
                ArticleItem articleItem = files.removeFirst();
                if (cloudAlbumDB != null) {
                    item.setImage(cloudAlbumDB.isSync() ? cloudAlbumDB.getUrl() : cloudAlbumDB.getImagePath());
                    if (item.getType() == -1) {
                        data.put("backimage", articleItem.getImage());
                    } else {
                        item.setImage(articleItem.getImage());
                        item.setUploaded(true);
                    }
                }
                upload(files);
            }
        }
    }

    /**
     * "Continue" calls submit, which resets progress and rebuilds the queue from the current
     * items. "Give up" leaves the screen through onBackPressed.
     */
    private void onSendFail() {
        new CustomDialog.Builder(mContext).setTitle(R.string.title_dialog_tip).setMessage(R.string.message_dialog_send_fail).setPositiveButton(R.string.continue_send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                submit();
            }
        }).setNegativeButton(R.string.common_give_up, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        }).create().show();
    }


    /**
     * Posts the article map once every image has been handled. city and cityCode are added only
     * when the app holds non-empty values, and postCode is always sent empty.
     */
    private void insertArticle() {
        // The items are stored as a JSON string, carrying the server paths set during upload.
        data.put("content", JSON.toJSONString(items));
        if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
            data.put("city", ApplicationLike.currentCity);
        }
        if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
            data.put("cityCode", ApplicationLike.currentCityPostCode);
        }
        data.put("postCode", "");
        APIClient.post("https://api.travelapp.example/cyrivel/app//v2/travels/addTravels", data, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String o) {
                HttpResp<Map<String, Object>> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Object>>>() {
                });
                SimpleHUD.dismiss();
                if (result.getResultCode() == 10000) {
                    MobclickAgent.onEvent(mContext, "tujixinzeng");
                    Map<String, Object> resultResult = result.getResult();
                    if (resultResult != null) {
                        // On success, every entry is cleared from the per-user preferences file
                        // named "article_" plus the user id.
                        SharedPreferences sp = getSharedPreferences("article_" + UserConfig.getInstance().getUserId(), MODE_PRIVATE);
                        sp.edit().clear().commit();
                        ArticleDetail articleItem = new ArticleDetail();
                        // The id and experience are read as Integer, and a missing experience
                        // becomes 0.
                        articleItem.setId((Integer) resultResult.get("id"));
                        articleItem.setExperience(resultResult.get("experience") != null ? (Integer) resultResult.get("experience"):0);
                        ArticleResult(articleItem);
                        // RESULT_OK tells the caller the article was published before this screen
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(ArticlePreviewActivity.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ArticlePreviewActivity.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the share data for the success screen from the posted article: the share image, the
     * first text content, the image count, the begin time and the title.
     */
    private void ArticleResult(ArticleDetail articleItem) {
        String content = "";
        String shareImg = String.valueOf(data.get("backimage"));
        TShareData<ArticleDetail> shareData = new TShareData<>();
        // When the cover value is empty, the first item that has an image is used instead.
        if (TextUtils.isEmpty(shareImg)) {
            for (Item item : items) {
                if (!TextUtils.isEmpty(((ArticleItem) item).getImage())) {
                    shareImg = ((ArticleItem) item).getImage();
                    break;
                }
            }
        }
        // Starts at 1 and adds one for each item of type 2, so with three such items imgCount is
        // 4.
        int imgCount = 1;
        for (Item item : items) {
            // Only the first non-empty content is kept.
            if (!TextUtils.isEmpty(((ArticleItem) item).getContent()) && TextUtils.isEmpty(content)) {
                content = ((ArticleItem) item).getContent();
            }
            if (item.getType() == 2) {
                imgCount++;
            }
        }
        ArticleDetail.ExtEntity ext = new ArticleDetail.ExtEntity();
        ext.setBeginTime((String) data.get("beginTime"));
        articleItem.setExt(ext);
        articleItem.setImgCount(imgCount);
        articleItem.setShareImg(shareImg);
        articleItem.setContent(content);
        articleItem.setTitle(String.valueOf(data.get("title")));
        shareData.setItem(articleItem);
        TravelMarkAlbumSuccessActivity.startActivity(mContext, shareData);
    }
}
