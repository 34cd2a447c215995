/*
 * Shows the result screen after a sign record, an article or an album is created, and offers share
 * targets for it. startActivity puts a TShareData into the intent under RESULT_INFO. onCreate
 * unwraps its item into mShareData, and each later step branches on whether that item is a
 * SignInfo, an ArticleDetail, or otherwise an AlbumReq. initUI must run before initData, because
 * it creates mAdapter, which initData notifies after filling mList. Grid clicks reach share, which
 * fills a UMengShareInfo for UMengShareUtil or starts an in-app share screen, while a Handler
 * shows a delayed experience dialog or toast that onStop cancels.
 */
package com.evbevio.cyrivel.activity.mark;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.album.AlbumListActivity;
import com.evbevio.cyrivel.activity.article.ArticleActivity;
import com.evbevio.cyrivel.activity.message.ConversationFriendListActivity;
import com.evbevio.cyrivel.adapter.ShareMarkAdapter;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.AlbumReq;
import com.evbevio.cyrivel.model.ArticleDetail;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundAngleImageView;
import com.evbevio.cyrivel.view.dialog.CustomToast;
import com.evbevio.cyrivel.view.widget.MarkExprienceDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//**************************打卡创建成功******************************************/
public class TravelMarkAlbumSuccessActivity extends BaseActivity
        implements View.OnClickListener,ShareMarkAdapter.onItemClickListerner,Handler.Callback{

    /**
     * Kept so actiomToCircle can read the RESULT_INFO extra again when sharing an album to the
     * circle.
     */
    private Intent mIntent;
    /**
     * Item unwrapped from the TShareData extra; its runtime type picks the layout texts, the share
     * list, the share payloads and the "have a look" destination.
     */
    private Object mShareData;
    /**
     * Message codes queued by sendExperienceMessage and dispatched in handleMessage.
     */
    private static final int SHOW_MARK_DIALOG = 100;
    private static final int SHOW_EXPERIENCE_TOAST = 101;
    /**
     * Extra key used by startActivity to write the data and by onCreate and actiomToCircle to read
     * it.
     */
    public static final String RESULT_INFO="RESULT_INFO";
    private RecyclerView mListview;
    /**
     * Backing list shared with ShareMarkAdapter; the order of insertion is the order of cells in
     * the grid.
     */
    private ArrayList<ShareItem> mList=new ArrayList<>();
    private ShareMarkAdapter mAdapter;
    /**
     * Built with this activity as its Callback, so queued messages end in handleMessage on the
     * thread that created the activity.
     */
    private Handler mHandler = new Handler(this);
    /**
     * The toast path needs experience strictly above this value, so an experience of 0 shows
     * nothing and 5 shows the toast; the sign dialog path ignores it.
     */
    public static final int EXPERIENCE_SCORE_LIMIT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_success_result);

        mIntent = getIntent();
        // The cast expects the extra written by startActivity; its item decides everything below.
        TShareData data = (TShareData)mIntent.getSerializableExtra(RESULT_INFO);
        mShareData = data.getItem();
        // initUI creates mAdapter, so it must come before initData, which calls
        // notifyDataSetChanged on it.
        initUI();
        initEvent();
        initData();

        // Queued last so the dialog or toast appears over a fully built screen.
        sendExperienceMessage();
    }

    /**
     * A sign record always gets the experience dialog. An album or article gets a toast only when
     * its experience is above EXPERIENCE_SCORE_LIMIT. Both are delayed by 300 ms.
     */
    private void sendExperienceMessage() {
        //发送经验提示
        if (mShareData instanceof SignInfo) {
            Message message = mHandler.obtainMessage(SHOW_MARK_DIALOG);
            mHandler.sendMessageDelayed(message, 300);
            // The message is handled 300 ms after queuing, so handleMessage reads this obj even
            // though it is set after sendMessageDelayed.
            message.obj = ((SignInfo) mShareData).getExperience();
        } else {
            Message message = mHandler.obtainMessage(SHOW_EXPERIENCE_TOAST);
            if (mShareData instanceof AlbumReq) {
                message.obj = ((AlbumReq) mShareData).getExperience();
            } else if (mShareData instanceof ArticleDetail) {
                message.obj = ((ArticleDetail) mShareData).getExperience();
            }
            // The cast unboxes the experience value, so obj must hold an Integer here.
            if ((Integer) message.obj > EXPERIENCE_SCORE_LIMIT) {
                mHandler.sendMessageDelayed(message, 300);
            }
        }
    }

    /**
     * Six fixed targets are added first. For an article or album a seventh, the circle entry, goes
     * in at index 1, pushing the others right. With seven cells in the five-column grid, positions
     * 5 and 6 form a second row and get the extra top offset from initUI. A sign record has six
     * cells, so only position 5 wraps.
     */
    private void initData() {
        mList.add(new ShareItem("途友", R.drawable.tuyou, R.id.item_share_tuyou));
        mList.add(new ShareItem("微信", R.drawable.icon_share_wechat, R.id.item_share_weixin));
        mList.add(new ShareItem("朋友圈", R.drawable.icon_friendship, R.id.item_share_weixin_circle));
        mList.add(new ShareItem("新浪微博", R.drawable.icon_share_weibo, R.id.item_share_sina));
        mList.add(new ShareItem("QQ", R.drawable.icon_qq, R.id.item_share_qq));
        mList.add(new ShareItem("QQ空间", R.drawable.icon_qzone, R.id.item_share_qzone));
        if(mShareData instanceof ArticleDetail||mShareData instanceof AlbumReq)
            mList.add(1,new ShareItem("途友圈",R.drawable.icon_share_dynamic,R.id.item_share_tuyou_circle));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns false, so the Handler's own handleMessage still runs after this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_MARK_DIALOG:
                // The dialog gets the experience as text; String.valueOf turns a null obj into
                // "null" rather than throwing.
                new MarkExprienceDialog(mContext, String.valueOf(msg.obj)).show();
                break;
            case SHOW_EXPERIENCE_TOAST:
                CustomToast toast = new CustomToast(mContext, Toast.LENGTH_LONG, R.layout.dialog_experince);
                TextView tv = (TextView) toast.getLayout().findViewById(R.id.text_experience);
                // The add_experience format string receives the experience as its single string
                // argument.
                tv.setText(String.format(Locale.getDefault(), getString(R.string.add_experience), String.valueOf(msg.obj)));
                toast.show();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * One grid cell: a label, a drawable resource and the R.id value that share's switch compares
     * against.
     */
    public class ShareItem {
        //分享的字符
        String shareStr;
        //分享的图片id
        int shareImageId;
        int shareItemId;
        ShareItem(String shareStr,int shareImageId,int shareItemId){
            this.shareStr=shareStr;
            this.shareImageId=shareImageId;
            this.shareItemId=shareItemId;
        }

        public int getShareItemId() {
            return shareItemId;
        }

        public void setShareItemId(int shareItemId) {
            this.shareItemId = shareItemId;
        }

        public String getShareStr() {
            return shareStr;
        }
        public void setShareStr(String shareStr) {
            this.shareStr = shareStr;
        }
        public int getShareImageId() {
            return shareImageId;
        }
        public void setShareImageId(int shareImageId) {
            this.shareImageId = shareImageId;
        }
    }
    /**
     * A null context is ignored. Otherwise data travels as a Serializable extra under RESULT_INFO.
     */
    public static void startActivity(Context context,TShareData data){
        if(context==null){
            return;
        }
        Intent intent=new Intent(context,TravelMarkAlbumSuccessActivity.class);
        intent.putExtra(TravelMarkAlbumSuccessActivity.RESULT_INFO,data);
        context.startActivity(intent);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Drops any queued experience message, so the dialog or toast cannot appear after the
        // screen has stopped.
        mHandler.removeCallbacksAndMessages(null);
    }
    @Override
    protected boolean hasActionBar() {
        return false;
    }
    private void initEvent() {
        findViewById(R.id.button_have_a_look).setOnClickListener(this);
        findViewById(R.id.button_i_know).setOnClickListener(this);
    }
    private void initUI() {
        TextView tvShareTip = (TextView) findViewById(R.id.text_sahre_tip);
        TextView tvComplete = (TextView) findViewById(R.id.text_complete);
        TextView tvDesc = (TextView) findViewById(R.id.text_desc);
        RoundAngleImageView imageCover = (RoundAngleImageView) findViewById(R.id.image_share_bg);
        ImageView imageBg = (ImageView) findViewById(R.id.image_bg);
        TextView tvMarkCicy = (TextView) findViewById(R.id.text_mark_city);
        EmotionTextView etPhotographySize = (EmotionTextView) findViewById(R.id.photography_image_size);
        TextView tvPhotographyDesc = (TextView) findViewById(R.id.photography_desc);
        //设置image的icon
        ImageView iamgeIcon = (ImageView)findViewById(R.id.iamge_icon);

        mListview=(RecyclerView)findViewById(R.id.listview_share);
        // Five columns per row. initData's seven or six items therefore wrap into a second row.
        GridLayoutManager manager=new GridLayoutManager(mContext,5);
        mListview.setLayoutManager(manager);
        mListview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only cells from layout position 5 onward, meaning the second row, get a 15 dp
                // top gap, which separates the rows without adding space above the first.
                if(parent.getChildLayoutPosition(view)>=5){
                    outRect.top= Utils.dip2px(mContext,15);
                }
            }
        });
        mAdapter=new ShareMarkAdapter(mContext,mList);
        mAdapter.setonItemClick(this);
        mListview.setAdapter(mAdapter);

        // The bottom padding is half the screen height plus 40 dp, which keeps the background
        // drawable in the upper part of its view.
        imageBg.setPadding(0, 0, 0, Utils.getScreenHeight(mContext) / 2+Utils.dip2px(mContext,40));
        // A sign record shows place, city and a plainly loaded cover with the light filter.
        // Articles and albums hide the city and use the dark filter with a blurred cover.
        if (mShareData instanceof SignInfo) {
            final SignInfo signInfo = (SignInfo) mShareData;
            tvShareTip.setText(getString(R.string.share_sign_to_friends_txt));
            tvDesc.setText(signInfo.getToPlace());
            tvMarkCicy.setText(signInfo.getCity());
            String coverUrl = signInfo.getImg();
            imageCover.setColorFilter(getResources().getColor(R.color.friend_circle_item_light_filter));
            ImgLoader.display(imageCover, coverUrl);
            imageBg.setImageResource(R.drawable.mark_success_bg);
            //根据类型设置icon
            iamgeIcon.setImageResource(signInfo.getSubType()==2?
                    R.drawable.sign_trafic_icon:signInfo.getSubType()==3?
                    R.drawable.sign_hotel_icon :R.drawable.sign_screen_icon);
        } else {
            // Set by both branches below and then loaded blurred after them.
            String coverUrl;
            if (mShareData instanceof ArticleDetail) {
                //分享文章
                tvMarkCicy.setVisibility(View.GONE);
                tvShareTip.setText(getString(R.string.share_article_to_friends_txt));
                tvComplete.setText(getString(R.string.article_success));
                final ArticleDetail articleDetail = (ArticleDetail) mShareData;
                tvDesc.setText(articleDetail.getTitle());
                tvDesc.setTextColor(Color.WHITE);
                coverUrl = articleDetail.getShareImg();
                imageBg.setImageResource(R.drawable.article_success_bg);
                //文章类型的icon
                iamgeIcon.setImageResource(R.drawable.icon_status_fragment_diary);
            } else {
                //分享相册
                tvMarkCicy.setVisibility(View.GONE);
                tvDesc.setVisibility(View.GONE);
                etPhotographySize.setVisibility(View.VISIBLE);
                tvPhotographyDesc.setVisibility(View.VISIBLE);
                tvComplete.setText(getString(R.string.add_album_success));
                tvShareTip.setText(getString(R.string.share_album_to_friends_txt));
                // Any item that is neither SignInfo nor ArticleDetail is cast to AlbumReq here.
                final AlbumReq albumReq = (AlbumReq) mShareData;
                // getImages() holds a JSON array of image paths. The first one is the cover.
                final List<String> images = JSON.parseArray(albumReq.getImages(), String.class);
                // An empty image array gives an empty cover URL. For example, ["a.jpg","b.jpg"]
                // gives cover "a.jpg" and a count of 2.
                coverUrl = images.isEmpty() ? "" : images.get(0);
                etPhotographySize.setText(String.valueOf(images.size()));
                tvPhotographyDesc.setText(albumReq.getPhotoName());
                imageBg.setImageResource(R.drawable.album_success_bg);
                //相册类型的icon
                iamgeIcon.setImageResource(R.drawable.icon_photography_share);
            }
            imageCover.setColorFilter(getResources().getColor(R.color.friend_circle_item_dark_filter));
            ImgLoader.displayBlur(imageCover, coverUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the list or detail screen that matches the item's type; the intent carries no
            // extras.
            case R.id.button_have_a_look:
                Intent intent = new Intent();
                if (mShareData instanceof SignInfo) {
                    //打卡列表
                    intent.setClass(mContext, MarkListActivity.class);
                } else if (mShareData instanceof ArticleDetail) {
                    //文章详情
                    intent.setClass(mContext, ArticleActivity.class);
                } else if (mShareData instanceof AlbumReq) {
                    //相册详情
                    intent.setClass(mContext, AlbumListActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.button_i_know:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    public void onItemClick(View v, int postion) {
        LogUtil.i(getClass().getName(),"pos="+postion);
        share(v.getId());
    }

    /**
     * First fills the platform content for the item's type, then the switch picks the target.
     * External platforms set a media and may log an analytics event; in-app targets start a screen
     * instead.
     */
    private void share(int shareItemId){
        final UMengShareInfo info = new UMengShareInfo();
        if (mShareData instanceof SignInfo) {
            //分享场地打卡
            setSignShareContent(info, (SignInfo) mShareData,shareItemId);
        } else if (mShareData instanceof ArticleDetail) {
            //分享文章
            setArticlelShareContent(info, (ArticleDetail) mShareData,shareItemId);
        } else {
            //分享相册
            setAlbumShareContent(info, (AlbumReq) mShareData,shareItemId);
        }
        // Only article and album shares map to an event name. For a sign record it stays null, and
        // the isEmpty checks skip MobclickAgent.
        String clickEventStr = null;
        switch (shareItemId) {
            case R.id.item_share_weixin://微信好友
                if (mShareData instanceof ArticleDetail) {
                    //分享文章
                    clickEventStr = "tjfxwechat";
                } else if (mShareData instanceof AlbumReq) {
                    //分享相册
                    clickEventStr = "syjfxwechat";
                }
                if (!TextUtils.isEmpty(clickEventStr)) {
                    MobclickAgent.onEvent(mContext, clickEventStr);
                }
                info.setMedia(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.item_share_weixin_circle://朋友圈
                if (mShareData instanceof ArticleDetail) {
                    //分享文章
                    clickEventStr = "tjfxpyq";
                } else if (mShareData instanceof AlbumReq) {
                    //分享相册
                    clickEventStr = "syjfxpyq";
                }
                if (!TextUtils.isEmpty(clickEventStr)) {
                    MobclickAgent.onEvent(mContext, clickEventStr);
                }
                info.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.item_share_qq://QQ好友
                if (mShareData instanceof ArticleDetail) {
                    //分享文章
                    clickEventStr = "tjfxQQ";
                } else if (mShareData instanceof AlbumReq) {
                    //分享相册
                    clickEventStr = "syjfxQQ";
                }
                if (!TextUtils.isEmpty(clickEventStr)) {
                    MobclickAgent.onEvent(mContext, clickEventStr);
                }
                info.setMedia(SHARE_MEDIA.QQ);
                break;
            case R.id.item_share_qzone://QQ空间
                if (mShareData instanceof ArticleDetail) {
                    //分享文章
                    clickEventStr = "tjfxQQkj";
                } else if (mShareData instanceof AlbumReq) {
                    //分享相册
                    clickEventStr = "syjfxQQkj";
                }
                if (!TextUtils.isEmpty(clickEventStr)) {
                    MobclickAgent.onEvent(mContext, clickEventStr);
                }
                info.setMedia(SHARE_MEDIA.QZONE);
                break;
            case R.id.item_share_sina://新浪微博
                if (mShareData instanceof ArticleDetail) {
                    //分享文章
                    clickEventStr = "tjfxweibo";
                } else if (mShareData instanceof AlbumReq) {
                    //分享相册
                    clickEventStr = "syjfxweibo";
                }
                if (!TextUtils.isEmpty(clickEventStr)) {
                    MobclickAgent.onEvent(mContext, clickEventStr);
                }
                info.setMedia(SHARE_MEDIA.SINA);
                break;
            case R.id.item_share_tuyou://分享给途友
                // The in-app friend share sends a TShareData wrapping a ShareEntity built for the
                // item's type.
                TShareData<Serializable> data = new TShareData<>();
                ShareEntity time = new ShareEntity();
                //分享数据时需要根据不同的数据,来设置不同的参数
                if(mShareData instanceof SignInfo){
                    //分享场地打卡
                    SignInfo signInfo = (SignInfo)mShareData;
                    time.setType(1);
                    time.setId(signInfo.getId());
                    // For sign type 2 the title gets an arrival prefix, and the description lists
                    // the origin, distance in km and visitor count. Other types use the bare place
                    // name and an empty description.
                    time.setTitle(signInfo.getType()==2
                            ? "我刚刚来到了"+ signInfo.getToPlace() : signInfo.getToPlace());
                    time.setSubtitle(signInfo.getContent());
                    time.setDescription(signInfo.getType()==2
                            ?"从"+signInfo.getFromPlace()+"来,总里程  "+ signInfo.getPlaceDistance()
                            +"km               有"+ signInfo.getArriveNum()+
                            "位途友来过":"");
                    time.setExtType(signInfo.getSubType());
                    time.setImg(signInfo.getImg());
                    data.setItem(time);
                }else if(mShareData instanceof ArticleDetail){
                    //分享文章
                   data = getArticleShareData(false);
                }else if(mShareData instanceof AlbumReq){
                    //相册到途友
                    AlbumReq albumRed = (AlbumReq)mShareData;
                    String shareImage = "";
                    // Only the first image is shared. getId() must hold a decimal integer, or
                    // parseInt throws NumberFormatException.
                    List<String> mImages=JSON.parseArray(albumRed.getImages(), String.class);
                    if(mImages!=null&&mImages.size()>0){
                        shareImage = mImages.get(0);
                    }
                    time=new ShareEntity(albumRed.getPhotoName(),
                            String.valueOf(mImages.size()),String.format(Locale.getDefault(),"评价·%d", 0),
                            shareImage,Integer.parseInt(albumRed.getId()),2,0);
                    data.setItem(time);
                }
                // The friend list opens in share mode and receives the payload under the "data"
                // key.
                Intent intent1 = new Intent(mContext, ConversationFriendListActivity.class);
                intent1.putExtra("INTENT_EXTRA_MODE", "INTENT_EXTRA_MODE_SHARE");
                intent1.putExtra("data", data);
                startActivity(intent1);
                break;
            case R.id.item_share_tuyou_circle://途友圈
                // Only articles and albums have this cell, as set up in initData.
                actiomToCircle();
                break;
            default:
                break;
        }
        // Only the five external cases set a media, so the friend and circle cases never reach
        // UMengShareUtil.share.
        if (info.getMedia()!=null) {
            UMengShareUtil.share(info);
        }
    }

    @NonNull
    private TShareData<Serializable> getArticleShareData(boolean forCircle) {
        TShareData<Serializable> data = new TShareData<>();
        final ArticleDetail articleDetail = (ArticleDetail) mShareData;
        ShareEntity entity = new ShareEntity();
        entity.setType(0);
        entity.setTitle(articleDetail.getTitle());
        entity.setSubtitle(articleDetail.getContent());//副标题为文章正文
        entity.setId(articleDetail.getId());
        entity.setImg(articleDetail.getShareImg());
        String des = articleDetail.getExt().getBeginTime();
        if (forCircle) {
            //途友圈，时间，图片数，最后时间
            des = String.format(Locale.getDefault(), "%s,%s,%s"
                    , des, (articleDetail.getImgCount() - 1), articleDetail.getLastTime());
        } else {
            //时间，图片数
            des = DateUtil.formatTimeStringMonthAndDay3(des, "yyyy年MM月dd日", true) + "·" + (articleDetail.getImgCount() - 1) + "张图";
        }
        entity.setDescription(des);
        data.setUserId(UserConfig.getInstance().getUserId());
        data.setUserName(UserConfig.getInstance().getNickName());
        data.setItem(entity);
        return data;
    }

    //分享到途友圈
    private void actiomToCircle() {
        TShareData data = (TShareData) mIntent.getSerializableExtra(RESULT_INFO);
        if (mShareData instanceof ArticleDetail) {
            ShareInfoToCircleActivity.actionStart(mContext, getArticleShareData(true), 9, false);
        } else {
            AlbumReq albumReq = (AlbumReq) mShareData;
            List<String> images = JSON.parseArray(albumReq.getImages(), String.class);
            // Same entity shape as the album friend share in share: name, image count, a zero
            // rating text, first image or "", numeric id, then 2 and 0.
            ShareEntity entity = new ShareEntity(albumReq.getPhotoName(),
                    String.valueOf(images.size()), String.format(Locale.getDefault(), "评价·%d", 0)
                    , images.isEmpty() ? "" : images.get(0), Integer.parseInt(albumReq.getId()),
                    2, 0);
            data.setUserId(UserConfig.getInstance().getUserId());
            data.setUserName(UserConfig.getInstance().getNickName());
            data.setItem(entity);
            ShareInfoToCircleActivity.actionStart(mContext
                    , data, 17, false);
        }
    }

    //分享打卡的Umeng分享的内容
    private void setSignShareContent(UMengShareInfo info,SignInfo signInfo,int shareId){
        long date;
        String creatTime = signInfo.getLastTime();
        try {
            // lastTime is read as epoch milliseconds. A null or non-numeric value throws
            // NumberFormatException, and the current time is used instead.
            date = Long.parseLong(creatTime);
        } catch (NumberFormatException e) {
            date = System.currentTimeMillis();
        }
        String sDate = DateUtil.formatDate(date, "MM月dd日");
        // The server image name is prefixed with the narrow_ variant path.
        info.setImgUrl("http://res.travelapp.example/tt/img/narrow_"+ signInfo.getImg());
        info.setUrl(String.format(Locale.getDefault(),"%sshare/siteSignSharePage?signId=%s"
                ,"https://h5.travelapp.example/v2/share/", String.valueOf(signInfo.getId())));
        //标题
        String tittle = String.format(Locale.getDefault(), getString(R.string.share_location_sign_title)
                , UserConfig.getInstance().getNickName(), signInfo.getToPlace());
        String content;
        switch (shareId) {
            case R.id.item_share_sina:
                content = String.format(Locale.getDefault(), mContext.getString(R.string.share_lacation_sign_sina_content)
                        , UserConfig.getInstance().getNickName(), signInfo.getToPlace(), sDate
                        , UserConfig.getInstance().getNickName());
                break;
            default:
                content = String.format(Locale.getDefault(), getString(R.string.share_location_sign_content)
                        , UserConfig.getInstance().getNickName(), signInfo.getToPlace());
                break;
        }
        info.setContent(content);//内容
        info.setTitle(tittle);
    }

    //分享文章
    private void setArticlelShareContent(UMengShareInfo info,ArticleDetail article,int shareId){
        long date;
        String content = article.getContent();
        info.setTitle(article.getTitle());
        String url = String.format(Locale.getDefault(),"%stravelRecord/index.html?travelsId=%s"
                , "https://h5.travelapp.example/v2/share/", String.valueOf(article.getId()));
        info.setUrl(url);
        if (TextUtils.isEmpty(article.getShareImg())) {
            info.setImage(new UMImage(mContext, R.drawable.ic_launcher));
        } else {
            info.setImgUrl("http://res.travelapp.example/tt/img/narrow_" + article.getShareImg());
        }
        // An empty body is replaced by generated text with today's date, the user's nickname, and
        // a pronoun picked by sex: "M" gives 他 and anything else gives 她.
        if (TextUtils.isEmpty(content)) {
            date=System.currentTimeMillis();
            String s;
            if (TextUtils.equals(UserConfig.getInstance().getSex(), "M")) {
                s = "他";
            } else {
                s = "她";
            }
            content=String.format(Locale.getDefault(),"%s,来自%s的一篇途记，与你一起分享%s出行的点点滴滴"
                    ,DateUtil.formatDate(date, "MM月dd日"),UserConfig.getInstance().getNickName(),s);
        }
        info.setContent(content);
        switch (shareId) {
            case R.id.item_share_sina:
                // Sina gets dynamic type 9. The friend circle gets "title|content" as its title.
                info.setDynamicType(9);
                break;
            case R.id.item_share_weixin_circle:
                // Reads the original article content, not the generated text, so an empty body
                // leaves the title alone.
                String title=TextUtils.isEmpty(article.getContent()) ? article.getTitle() : article.getTitle()+"|"+article.getContent();
                info.setTitle(title);
                break;
        }
    }
    //分享相册
    private void setAlbumShareContent(UMengShareInfo info,AlbumReq shareData,int shareId){
        long date;
        String url = String.format(Locale.getDefault(),"%sphotography/index.html?photoId=%s"
                , "https://h5.travelapp.example/v2/share/", String.valueOf(shareData.getId()));
        // The first image of the album's JSON array is the share picture.
        List<String> images = JSON.parseArray(shareData.getImages(), String.class);
        // An empty array gives "", so the image URL is only the narrow_ prefix path.
        String imageUrl = images.isEmpty() ? "" : images.get(0);
        String s;
        if (TextUtils.equals(UserConfig.getInstance().getSex(), "M")) {
            s = "他";
        } else {
            s = "她";
        }
        try {
            // A null or non-numeric creation time is logged, and the current time is used instead.
            date = Long.parseLong(shareData.getCreatTime());
        } catch (NumberFormatException e) {
            LogUtil.i(getClass().getName(), e.getMessage());
            date = System.currentTimeMillis();
        }
        String content = String.format(Locale.getDefault(),
                "来自%s的摄影集，与你一起分享%s在%s拍的一组照片", UserConfig.getInstance()
                        .getNickName(), s, DateUtil.formatDate(date, "MM月dd日"));
        info.setTitle(shareData.getPhotoName());
        info.setUrl(url);
        info.setImgUrl("http://res.travelapp.example/tt/img/narrow_"+imageUrl);
        info.setContent(content);
        switch (shareId) {
            case R.id.item_share_sina:
                // Sina text is cut to its first 97 chars, then wrapped with a tag prefix, the
                // album name and the sina_at_cyrivel suffix. For example, a 120-char text keeps
                // chars 0 to 96.
                if (content.length() > 97) {
                    content = content.substring(0, 97);
                }
                content = String.format(Locale.getDefault(), "#摄影集#%s -%s%s"
                        , shareData.getPhotoName(), content, getString(R.string.sina_at_cyrivel));
                info.setContent(content);
                break;
            case R.id.item_share_weixin_circle:
                // For the friend circle the combined "name-text" goes into the title, and the
                // content set earlier stays as it is.
                content = shareData.getPhotoName() + "-" + content;
                info.setTitle(content);
                break;
        }
    }


}
