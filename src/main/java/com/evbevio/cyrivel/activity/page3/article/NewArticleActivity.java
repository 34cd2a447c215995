/*
 * Lets the user compose a multi-day travel article as one scrolling list: a header for the cover
 * image, title and start date, then day panels, text blocks and image blocks, then a footer that
 * appends a day. The list lives in mData, and ArticleContentAdapter draws it with a header row
 * before it and a footer row after it. Its view holders write edits straight back into mData and
 * into the title, startDate and backimage fields. Photos arrive through onActivityResult or an
 * EventBus event and are inserted after the focused text block. Leaving saves a draft to per-user
 * SharedPreferences, which initData restores; publishing checks the article, uploads each local
 * image one at a time, then posts it.
 */
package com.evbevio.cyrivel.activity.page3.article;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.mark.TravelMarkAlbumSuccessActivity;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.adapter.FaceVPAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.ArticleDetail;
import com.evbevio.cyrivel.model.ArticleItem;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudAlbumFileInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.Item;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.tools.OnEmojiItemClickListener;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionEditText;
import com.evbevio.cyrivel.view.KeyboardLinearLayout;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.ChoosePhotoDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.DatetimeDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.dialog.WeatherDateTimeDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

public class NewArticleActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final int REQUEST_FOR_MAIN_IMAGE = 0x64;
    private static final int REQUEST_FOR_INSERT_IMG = 0x65;
    ArticleContentAdapter adapter;
    /**
     * Body of the article without the header and footer, so adapter position p maps to mData index
     * p - 1. Type 0 is a day panel, 1 a text block and 2 an image block that may carry a caption.
     */
    ArrayList<ArticleItem> mData = new ArrayList<>();
    /**
     * These views, and mMainImage, are assigned by ArticleContentHeaderViewHolder when the header
     * row is created, so they stay null until the list has been laid out once.
     */
    private EmotionEditText mArticleTitle;
    private TextView mStartDate;
    ImageView mMainImage;
    ImageView mInsertImage;
    private ImageButton mInsertEmoj;
    /**
     * Kept so that a city chosen in the city picker (request 102) can be pushed into the dialog
     * that is still open.
     */
    private WeatherDateTimeDialog dateTimeDialog;
    private int mRootViewVisibleHeight;

    ViewGroup faceIndicatorView;
    ViewPager faceVP;
    RecyclerView recyclerView;
    LinearLayout emojLayout;
    KeyboardLinearLayout keyboardLinearLayout;
    private ChoosePhotoDialog photoDialog;
    /**
     * Emoji tokens in display order, split into pages of 17 plus a delete key.
     */
    private List<String> faceDataList;
    private List<View> faceGridViewList;

    /**
     * Label number for the next day panel. newArticleDay and the draft restore raise it, a day
     * delete lowers it, and the footer uses it to cap the article at 30 days.
     */
    int dayCount = 1;//记录第几天,默认为1
    /**
     * Start date shown in the header; it is written back into mStartDate each time the header is
     * bound.
     */
    private String startDate;
    int keyHeight;
    private static final int FACE_COLUMNS = 6;
    private static final int FACE_ROWS = 3;
    BottomMenuListDialog cofirmDialog;
    private final static int REQUEST_FOR_PREVIEW = 0x67;
    /**
     * The title and cover are mirrored in fields so they survive header rebinding and can feed the
     * draft and the submit map.
     */
    private String title = "";
    private String backimage = "";
    OnEmojiItemClickListener onEmojiItemClickListener;
    SharedPreferences articlePref;
    /**
     * Submission payload built by submit. The upload callbacks replace its local image paths with
     * server paths before insertArticle posts it.
     */
    HashMap<String, Object> data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_article);
        adapter = new ArticleContentAdapter(this, mData);
        initView();
        // initViewPager must run before the adapter is attached, because creating the header
        // holder hands mArticleTitle to onEmojiItemClickListener, which initViewPager creates.
        initStaticFaces();
        initViewPager();
        keyHeight = Utils.getInstance().getScreenHeight(this) / 3;
        recyclerView.setAdapter(adapter);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        recyclerView.setBackgroundColor(Color.parseColor("#F4F8FB"));
        titleNext.setOnClickListener(this);
        titleBarLayout.setBackgroundColor(Color.TRANSPARENT);

        // initData runs after the adapter is attached, so its notifyDataSetChanged lays out either
        // the restored draft or the default first day.
        initData();
        keyboardLinearLayout.setVisibility(View.VISIBLE);
        // Registered so that onReceiveTakePhoto gets camera captures; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        locationUtil.start(this);
    }

    /**
     * Attaches an emoji panel controller to the given field, the insert-emoji button and the list;
     * its visibility callbacks only log.
     */
    private void doKeyboard(EditText editText) {
        new EmojiKeyboard(this, editText, emojLayout, mInsertEmoj, recyclerView).setEmoticonPanelVisibilityChangeListener(new EmojiKeyboard.OnEmojiPanelVisibilityChangeListener() {
            @Override
            public void onShowEmojiPanel() {
                LogUtil.d("newArticle", "onShowEmojiPanel");
            }

            @Override
            public void onHideEmojiPanel() {
                LogUtil.d("newArticle", "onHideEmojiPanel");
            }
        });
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    int imageWidth = 0;

    private void initData() {
        // Image blocks are drawn this wide: the screen width less 42dp of margins. For example, a
        // 1080px screen at density 3 gives 1080 - 126 = 954px.
        imageWidth = Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 42);
        // Drafts are stored under a file named after the user id, so each user has a separate
        // draft.
        articlePref = getSharedPreferences("article_" + UserConfig.getInstance().getUserId(), Context.MODE_PRIVATE);
        // A saved draft is the map from getStringObjectHashMap. Its content entry is itself a JSON
        // string of the item list, so it is parsed a second time below.
        if (!articlePref.getString("content", "").isEmpty()) {
            HashMap<String, Object> map = JSON.parseObject(articlePref.getString("content", "{}"), new TypeReference<HashMap<String, Object>>() {
            });
            backimage = String.valueOf(map.get("backimage"));
            startDate = String.valueOf(map.get("beginTime"));
            title = String.valueOf(map.get("title"));
            List<ArticleItem> list = JSON.parseObject(map.get("content").toString(), new TypeReference<List<ArticleItem>>() {
            });
            // Day labels are rebuilt in list order from dayCount, which also leaves dayCount one
            // past the number of restored days.
            for (ArticleItem item : list) {
                if (item.getType() == 0) {
                    item.setDay(String.format(Locale.getDefault(), "DAY%d", dayCount++));
                }
            }
            mData.addAll(list);
        } else {
            ArticleItem dateItem = newArticleDay();
            mData.add(dateItem);
            ArticleItem addItem = new ArticleItem(1);
            mData.add(addItem);
        }

        adapter.notifyDataSetChanged();
    }

    @NonNull
    private ArticleItem newArticleDay() {
        ArticleItem item = new ArticleItem(0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentItemTime = simpleDateFormat.format(new Date());
        // Looks at the last day panel in the list.
        ArticleItem prev = null;
        for (ArticleItem entry : mData) {
            if (entry.getType() == 0) {
                prev = entry;
            }
        }
        if (prev != null) {
            try {
                Date prevDate = simpleDateFormat.parse(prev.getDate());
                Date currentItemDate = simpleDateFormat.parse(currentItemTime);
                //前一天的日期早于今天时，取前一天的次日
                if (prevDate.getTime() < currentItemDate.getTime()) {
                    // Adds a fixed 24 hours in milliseconds to the parsed midnight of the previous
                    // day.
                    prevDate.setTime(prevDate.getTime() + 24 * 60 * 60 * 1000);
                    currentItemTime = simpleDateFormat.format(prevDate);
                }
            } catch (Exception ex) {

            }
        }
        item.setDate(currentItemTime);
        item.setDay(String.format(Locale.getDefault(), "DAY%d", dayCount++));
        // Inside China the city and its postal code come from the current location. Elsewhere, the
        // country's name and its short code are used in their place.
        item.setCity("CN".equals(ApplicationLike.currentCountry) ? ApplicationLike.currentCity : CommonUtils.getCountryByShortName(ApplicationLike.currentCountry));
        item.setPostCode("CN".equals(ApplicationLike.currentCountry) ?
                ApplicationLike.currentCityPostCode : ApplicationLike.currentCountry);
        // Weather "0" is drawn as the fine-day icon by onBindViewHolder.
        item.setWeather("0");
        return item;
    }

    private void initView() {
        photoDialog = new ChoosePhotoDialog(mContext, R.style.anim_dialog);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mInsertImage = (ImageView) findViewById(R.id.insert_img);
        keyboardLinearLayout = (KeyboardLinearLayout) findViewById(R.id.dynamic_send_kbll_main);
        emojLayout = (LinearLayout) findViewById(R.id.chat_bottom_more);
        faceVP = (ViewPager) findViewById(R.id.face_viewpager);
        faceIndicatorView = (ViewGroup) findViewById(R.id.face_dots_container);
        mInsertEmoj = (ImageButton) findViewById(R.id.insert_emoji);
        mInsertEmoj.setEnabled(false);

        titleBack.setText(R.string.save_and_back);
        titleNext.setText(R.string.article_done);
    }

    private void initStaticFaces() {
        faceDataList = new ArrayList<>();
        String emojString = "[微笑]|[憋嘴]|[色]|[发呆]|[得意]|[大哭]|[脸红]|[闭嘴]|[睡]|[难过]|[又哭又笑]|[发怒]|[生气]|[鬼脸]|[亲亲]|[龇牙]|[质疑]|[惊讶]|[汗]|[抓狂]|[吐]|[偷笑]|[傻笑]|[可爱]|[鄙视]|[风化]|[坏笑]|[惊恐]|[大笑]|[虚]|[问号]|[晕]|[安慰]|[衰]|[害怕]|[敲打]|[拜拜]|[抠鼻]|[鼓掌]|[糗]|[阴险]|[可怜]|[无聊]|[尴尬]|[抱抱]|[如花]|[真棒]|[好的]|[胜利]|[握手]|[抱拳]|[勾引]|[心]|[心碎]|[玫瑰]|[凋谢]|[啤酒]|[礼物]|[篮球]|[足球]|[钻戒]|[钞票]|[小礼花]|[红包]|[飞机]|[小汽车]|[高铁]|[候机中]|[咖啡]|[飞机延误]|[值机]|[出租车]|[安检]";
        // The pattern matches a single backslash on either side of the alternation, so this only
        // strips backslashes before the split on pipe separators.
        emojString = emojString.replaceAll("\\\\|\\\\", "");
        Collections.addAll(faceDataList, emojString.split("\\|"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    private void initViewPager() {
        // 7 * 3 - 4 is 17, the same page size as FACE_COLUMNS * FACE_ROWS - 1 passed to
        // viewPagerItem; the 18th cell of each 6 by 3 grid is the delete key. Pages are rounded
        // up: 40 faces give 2 full pages plus a third for the last 6.
        int pageCount = faceDataList.size() / (7 * 3 - 4);
        if (faceDataList.size() % (7 * 3 - 4) != 0) {
            pageCount++;
        }
        faceGridViewList = new ArrayList<>();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = Utils.dip2px(this, 12);
        onEmojiItemClickListener = new OnEmojiItemClickListener();
        for (int i = 0; i < pageCount; i++) {
            faceGridViewList.add(viewPagerItem(i, (FACE_COLUMNS * FACE_ROWS) - 1));
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.dot);
            // One indicator dot per page, spaced 12dp apart.
            faceIndicatorView.addView(imageView, layoutParams);
        }
        faceVP.setAdapter(new FaceVPAdapter(faceGridViewList));
    }

    /**
     * Takes the slice from position * itemCount up to the smaller of (position + 1) * itemCount
     * and the list size, then appends the delete entry. For example, page index 2 of 40 faces with
     * itemCount 17 holds indices 34 to 39 plus delete.
     */
    private View viewPagerItem(int position, int itemCount) {
        GridView gridView = (GridView) View.inflate(this, R.layout.face_gridview, null);
        int finalCount = (position + 1) * itemCount;
        List<String> arrayList = new ArrayList<>();
        if (finalCount > faceDataList.size()) {
            arrayList.addAll(faceDataList.subList(itemCount * position, faceDataList.size()));
        } else {
            arrayList.addAll(faceDataList.subList(itemCount * position, finalCount));
        }
        arrayList.add("emoji_del.png");
        FaceGVAdapter gvAdapter = new FaceGVAdapter(arrayList, this);
        gridView.setAdapter(gvAdapter);
        gridView.setNumColumns(FACE_COLUMNS);
        // All pages share one listener, which types into whichever field was last handed to
        // setEditText.
        gridView.setOnItemClickListener(onEmojiItemClickListener);
        return gridView;
    }

    /**
     * Empty body, although onCreate registers this activity for global layout callbacks.
     */
    @Override
    public void onGlobalLayout() {
    }

    @Override
    public void onBackPressed() {
        // Back first closes the bottom input panel and soft keyboard; only a back press with the
        // panel hidden leaves and saves the draft.
        if (keyboardLinearLayout.getVisibility() == View.VISIBLE) {
            onClick(findViewById(R.id.hide_keybord));
        } else {
            backAndSave();
        }
    }

    private void backAndSave() {
        // Finishing starts before the draft is written; the save below only reads fields and views
        // that are still in memory.
        super.onBackPressed();
        HashMap<String, Object> data = getStringObjectHashMap();
//彻底返回时保存草稿
        boolean hasContent = false;
        // A text or image block counts as content if it has text or an image; day panels are not
        // checked.
        for (ArticleItem item : mData) {
            if ((item.getType() == 2 || item.getType() == 1) && (!TextUtils.isEmpty(item.getContent())
                    || !TextUtils.isEmpty(item.getImage()))) {
                hasContent = true;
                break;
            }
        }
        // With no content, cover, title or start date, the stored draft is removed so an empty
        // article is not restored next time. Anything else replaces the saved draft with the
        // current state.
        if (!hasContent && TextUtils.isEmpty(data.get("backimage").toString()) && TextUtils.isEmpty(data.get("title").toString()) && TextUtils.isEmpty(mStartDate.getText().toString())) {
            // commit writes synchronously and returns whether it succeeded; the result is only
            // logged.
            if (articlePref.edit().clear().commit()) {
                LogUtil.i("草稿已删除");
            } else {
                LogUtil.i("草稿删除失败");
            }
        } else {
            boolean result = articlePref.edit().putString("content", JSON.toJSONString(data)).commit();
            LogUtil.i(getClass().getSimpleName(), "save state:" + result);
        }
    }

    /**
     * Routes the results of the picker and other screens. isChangeMainPage, set by a tap on the
     * cover, decides between two paths: the first picked photo goes to the clip screen as the
     * cover, or every photo becomes an image block. The flag is reset at the end for every request
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code passed to buildPhotoIntent; the paths extra holds local file
        // paths.
        if (requestCode == 10000 && data != null) {
            List<String> list = data.getStringArrayListExtra("paths");
            if (isChangeMainPage) {
                if (null != list && !list.isEmpty()) {
                    // mMainImage is non-null only after the header row has been created.
                    if (null != mMainImage) {
                        onFirstImageSelected(list.get(0));
                    }
                }
            } else {
                if (null != list && !list.isEmpty()) {
                    if (null != mMainImage) {
                        ArrayList<ArticleItem> articleItems = new ArrayList<>();
                        for (String str : list) {
                            ArticleItem item = new ArticleItem(2);
                            // Width and height are read from the file, so the image block can
                            // reserve the photo's aspect ratio before it loads.
                            HashMap<String, Integer> map = CommonUtils.getImageWH(new File(str));
                            item.setWidth(map.get("width"));
                            item.setHeight(map.get("height"));
                            item.setImage(str);
                            articleItems.add(item);
                        }
                        // Body text fields carry their adapter position as their tag, which equals
                        // the mData index just after the focused block, so the photos land right
                        // below it. For example, focus in the block at adapter position 3 (mData
                        // index 2) inserts at index 3. The title field has no tag, so with focus
                        // there or nowhere the photos are appended.
                        if (getCurrentFocus() instanceof EditText && getCurrentFocus().getTag() != null) {
                            int index = (Integer) getCurrentFocus().getTag();
                            mData.addAll(index, articleItems);
                        } else {
                            mData.addAll(articleItems);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == REQUEST_FOR_MAIN_IMAGE_CLIP && data != null) {
            // The clip screen returns the cropped image's path, which becomes the cover.
            backimage = data.getStringExtra("cutimage_bitmap");
            ImgLoader.display(this, backimage, mMainImage);
        } else if (requestCode == 10002) {
            if (resultCode == Activity.RESULT_OK) {
                if (isChangeMainPage) {
                    ArrayList<CloudAlbumDB> listData = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
                    if (listData.size() > 0) {
                        CloudAlbumDB item = listData.get(0);
                        String url = item.isSync() ? item.getUrl() : item.getImagePath();
                        onFirstImageSelected(url);
                    }
                } else {
                    ArrayList<CloudAlbumDB> photosList = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
                    int added = 0;
                    for (CloudAlbumDB photo : photosList) {
                        ArticleItem item1 = new ArticleItem(2);
                        item1.setImage(photo.isSync() ? photo.getUrl() : photo.getImagePath());
                        item1.setFromCloudAlbum(true);
                        item1.setSync(photo.isSync());
                        item1.setLocalFileId(photo.getId());
                        // Dimensions come from the entry's stored JSON file info rather than from
                        // reading the file.
                        CloudAlbumFileInfo infoItem = JSON.parseObject(photo.getFileInfo(), CloudAlbumFileInfo.class);
                        item1.setWidth(infoItem.getWidth());
                        item1.setHeight(infoItem.getHeight());
                        if (getCurrentFocus() instanceof EditText && getCurrentFocus().getTag() != null) {
                            int index = (Integer) getCurrentFocus().getTag();
                            // added keeps the photos in their chosen order after the focused
                            // block.
                            mData.add(index + added++, item1);
                        } else {
                            mData.add(item1);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 102) {
            // 102 returns a chosen city name and postal code for the day-panel dialog that is
            // still open.
            if (Activity.RESULT_OK == resultCode && data != null) {
                if (null != dateTimeDialog){
                    dateTimeDialog.setCity(data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME"));
                    dateTimeDialog.setPostCode(data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE"));
                }
            }

        } else if (requestCode == REQUEST_FOR_PREVIEW) {
            // When the preview screen returns OK, this screen also finishes with RESULT_OK.
            if (Activity.RESULT_OK == resultCode) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
        isChangeMainPage = false;
    }

    /**
     * Receives captures from the camera started by the picker. The from field must equal this
     * class's canonical name, which is the tag passed to buildCameraIntent, so captures meant for
     * other screens are ignored. A capture either goes to the clip screen as the cover or is
     * inserted like picked photos.
     */
    @Subscribe
    public void onReceiveTakePhoto(ChatPreviewEvent event) {
        if (!NewArticleActivity.class.getCanonicalName().equals(event.getFrom())) {
            return;
        }
        CloudAlbumDB photo = event.getCloudAlbumDB();
        if (isChangeMainPage) {
            onFirstImageSelected(photo.getImagePath());
        } else {
            ArticleItem item = new ArticleItem(2);
            HashMap<String, Integer> map = CommonUtils.getImageWH(new File(photo.getImagePath()));
            item.setWidth(map.get("width"));
            item.setHeight(map.get("height"));
            item.setImage(photo.getImagePath());
            if (getCurrentFocus() instanceof EditText && getCurrentFocus().getTag() != null) {
                int index = (Integer) getCurrentFocus().getTag();
                mData.add(index, item);
            } else {
                mData.add(item);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private static final int REQUEST_FOR_MAIN_IMAGE_CLIP = 0x68;

    /**
     * Hands the cover view's current size to the clip screen so the crop matches it; the cropped
     * path returns under REQUEST_FOR_MAIN_IMAGE_CLIP.
     */
    private void onFirstImageSelected(String imgUrl) {
        Intent intent = new Intent(mContext, ClipImageActivity.class);
        intent.putExtra("widthForScale", mMainImage.getWidth());
        intent.putExtra("heightForScale", mMainImage.getHeight());
        intent.putExtra("image_urls", imgUrl);
        startActivityForResult(intent, REQUEST_FOR_MAIN_IMAGE_CLIP);
    }

    /**
     * True between a tap on the cover and the next activity result or capture; it sends picked
     * photos to the cover instead of the body.
     */
    private boolean isChangeMainPage = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The picker allows at most 31 images in total, counting the cover: with a cover and
            // 10 body images, 20 more can be chosen.
            case R.id.insert_img:
                isChangeMainPage = false;
                int imageCount = getInsertedImageCount();
                new CyrivelMediaChooseActivity.Builder().from(this).createOption()
                        .buildCameraIntent(1, NewArticleActivity.class.getCanonicalName())
                        .buildPhotoIntent(31 - imageCount, 10000)
                        .setLimit(MediaChooseLimit.NOT_AUDIO).actionStart();
                break;
            case R.id.title_next:
                //发布游记
                if (TextUtils.isEmpty(backimage)) {
                    Toast.makeText(mContext, "途记封面不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mArticleTitle.getText().toString().trim())) {
                    Toast.makeText(mContext, "途记标题不能为空", Toast.LENGTH_SHORT).show();
                } else if (mArticleTitle.getText().toString().length() > 30) {
                    Utils.getInstance().showTextToast(R.string.article_title_too_long);
                } else if (TextUtils.isEmpty(mStartDate.getText().toString())) {
                    Toast.makeText(mContext, "途记开始日期不能为空", Toast.LENGTH_SHORT).show();
                } else if (checkContentLengthAndImageCount()) {
                    for (ArticleItem item1 : mData) {
                        if (item1.getType() == 0 && TextUtils.isEmpty(item1.getCity())) {
                            Toast.makeText(mContext, "选择" + item1.getDay() + "发生在哪个城市", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // The confirm dialog is built once and reused; its three rows are publish,
                    // preview and cancel.
                    if (null == cofirmDialog) {
                        ArrayList<String> items = new ArrayList<>();
                        items.add(getString(R.string.complete_article));
                        items.add(getString(R.string.article_preview));
                        items.add(getString(R.string.cancel));
                        cofirmDialog = new BottomMenuListDialog(this, items);
                        cofirmDialog.setTitle(R.string.article_dialog_message);
                        cofirmDialog.setTitleTextColor(getResources().getColor(R.color.textInfoColor));
                        cofirmDialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                switch (which) {
                                    case 0:
                                        submit();
                                        break;
                                    case 1:
                                        HashMap<String, Object> data = getStringObjectHashMap();
                                        Intent intent = new Intent(NewArticleActivity.this, ArticlePreviewActivity.class);
                                        // The preview gets the item list and the same map a draft
                                        // would save.
                                        intent.putExtra("list", mData);
                                        intent.putExtra("article", data);
                                        startActivityForResult(intent, REQUEST_FOR_PREVIEW);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                    cofirmDialog.show();
                }
                break;
            case R.id.hide_keybord:
                // Hides the bottom panel and the soft keyboard, using the focused view's window
                // token when there is one.
                keyboardLinearLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (null != getCurrentFocus())
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                else
                    imm.hideSoftInputFromWindow(null, 0);
                break;
        }
    }

    /**
     * Counts every mData item whose image is set, plus one if a cover is set.
     */
    private int getInsertedImageCount() {
        int count = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (!TextUtils.isEmpty(mData.get(i).getImage())) {
                count++;
            }
        }
        if (!TextUtils.isEmpty(backimage)) {
            count++;
        }
        return count;
    }

    /**
     * Text length counts the text of text and image blocks with spaces removed; the image count
     * comes from getInsertedImageCount and so includes the cover. No text and only a cover fails
     * as empty. 40 characters with a cover and 3 photos (count 4) fails the minimum of 50
     * characters or 7 images. 3001 characters fails the maximum. 40 characters with a cover and 6
     * photos passes.
     */
    private boolean checkContentLengthAndImageCount() {
        int count = getInsertedImageCount();
        int contentCount = 0;
        for (ArticleItem item : mData) {
            if ((item.getType() == 2 || item.getType() == 1) && !TextUtils.isEmpty(item.getContent())) {
                contentCount += item.getContent().replace(" ", "").length();
            }
        }
        boolean result;
        if (contentCount == 0 && count <= 1) {
            Toast.makeText(mContext, R.string.article_content_empty, Toast.LENGTH_SHORT).show();
            result = false;
        } else if (contentCount < 50 && count < 7) {
            Toast.makeText(mContext, R.string.article_content_prompt, Toast.LENGTH_SHORT).show();
            result = false;
        } else if (contentCount > 3000) {
            Toast.makeText(mContext, R.string.article_max_length, Toast.LENGTH_SHORT).show();
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    @NonNull
    private HashMap<String, Object> getStringObjectHashMap() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("backimage", backimage);
        data.put("beginTime", mStartDate.getText().toString());
        data.put("title", mArticleTitle.getText().toString());
        String userId = UserConfig.getInstance().getUserId();
        data.put("uniqueKey", String.format(Locale.getDefault(), "%s_%d", userId, SystemClock.elapsedRealtime()));
        data.put("userId", Integer.parseInt(userId));
        data.put("content", JSON.toJSONString(mData));
        data.put("timestamp", System.currentTimeMillis());
        return data;
    }

    /**
     * Bytes finished by completed uploads, and bytes of all files in this submit; together they
     * give the percentage in the loading message.
     */
    private long currentProgress = 0;
    private long totalProgress = 0;

    /**
     * Starts publishing. It rebuilds the payload, queues every item whose image is not yet
     * uploaded, then appends a type -1 item that carries the cover. Items marked uploaded by an
     * earlier attempt are skipped, so a retry from onSendFail continues with the remaining body
     * images.
     */
    private void submit() {
        currentProgress = 0;
        totalProgress = 0;
        data = getStringObjectHashMap();
        LinkedList<ArticleItem> list = new LinkedList<>();
        for (int i = 0; i < mData.size(); i++) {
            ArticleItem item = mData.get(i);
            if (!TextUtils.isEmpty(item.getImage()) && !item.isUploaded()) {
                list.add(item);
            }
        }
        ArticleItem workItem = new ArticleItem();
        workItem.setType(-1);
        workItem.setImage(String.valueOf(data.get("backimage")));
        list.add(workItem);

        // Synced cloud album items never reach the network in upload, so their size is left out of
        // the total.
        for (ArticleItem item : list) {
            if (item.isFromCloudAlbum()) {
                if (!item.isSync()) {
                    File file = new File(item.getImage());
                    totalProgress += file.length();
                }
            } else {
                totalProgress += new File(item.getImage()).length();
            }
        }
        SimpleHUD.showLoadingMessage(mContext, String.format(Locale.getDefault(), "发布中(%d%%)", 0), false);
        upload(list);

    }

    /**
     * Returns true when the view is clickable and the screen point lies within its measured
     * bounds, edges included.
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return view.isClickable() && y >= top && y <= bottom && x >= left && x <= right;
    }

    /**
     * Handles the head of the queue and recurses after each item finishes, so uploads run one at a
     * time in list order, and the cover item appended last is handled last. An empty queue moves
     * on to insertArticle.
     */
    private void upload(final LinkedList<ArticleItem> list) {
        if (list.isEmpty()) {
            insertArticle();
        } else {
            ArticleItem item = list.getFirst();
            final File file = new File(item.getImage());
            // Synced cloud album entries and files that no longer exist skip the network: the path
            // is looked up again in the local album table by id. If no album row is found, the
            // item is dropped from the queue unchanged.
            if ((item.isFromCloudAlbum() && item.isSync()) || !file.exists()) {
                CloudAlbumDB photo = DataSupport.find(CloudAlbumDB.class, item.getLocalFileId());
                item = list.removeFirst();
                if (photo != null) {
                    item.setImage(photo.isSync() ? photo.getUrl() : photo.getImagePath());
                    if (item.getType() == -1) {
                        data.put("backimage", item.getImage());
                    } else {
                        item.setImage(item.getImage());
                        item.setUploaded(true);
                    }
                }
                upload(list);
            } else {
                final ArticleItem finalItem = item;
                // The callbacks capture file and finalItem for this one step of the chain.
                APIClient.upload("res", "jpg", file, new RequestCallBackChild() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        if (total > 0 && current > 0) {
                            // The overall percent is finished bytes plus this file's sent bytes,
                            // over the total, capped at 100. With 1MB done, 1MB of the current
                            // file sent and 4MB in total, it shows 50.
                            int progress = (int) ((currentProgress + current) * 100 / totalProgress);
                            progress = progress > 100 ? 100 : progress;
                            SimpleHUD.showLoadingMessage(mContext, String.format(Locale.getDefault(), "发布中(%d%%)", progress), false);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        onSendFail();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        LogUtil.i("upload", responseInfo.result);
                        HttpResp<Map<String, String>> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, String>>>() {
                        });
                        // 10000 is the success code here. Only on success is the head removed and
                        // the returned server path stored: the cover's into the payload, and a
                        // body image's into its item with the uploaded flag set.
                        if (result.getResultCode() == 10000) {
                            currentProgress += file.length();
                            list.removeFirst();
                            Map<String, String> map = result.getResult();
                            if (!map.isEmpty()) {
                                if (finalItem.getType() == -1) {
                                    data.put("backimage", map.get("path"));
                                } else {
                                    finalItem.setImage(map.get("path"));
                                    finalItem.setUploaded(true);
                                }
                            }
                            upload(list);
                        } else {
                            // Any other code stops the chain, and the failed item stays at the
                            // head of the queue.
                            onSendFail();
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows a retry dialog: continue runs submit again, while give up takes the same
     * save-and-leave path as the back button.
     */
    private void onSendFail() {
        SimpleHUD.dismiss();
        new CustomDialog.Builder(mContext)
                .setTitle(R.string.title_dialog_tip)
                .setMessage(R.string.message_dialog_send_fail)
                .setPositiveButton(R.string.continue_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submit();
                    }
                })
                .setNegativeButton(R.string.common_give_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backAndSave();
                    }
                })
                .create().show();
    }

    private void insertArticle() {
        // Content is serialized again because the upload step replaced local paths in mData with
        // server paths.
        data.put("content", JSON.toJSONString(mData));
        if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
            data.put("city", ApplicationLike.currentCity);
        }
        if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
            data.put("cityCode", ApplicationLike.currentCityPostCode);
        }
        // postCode is sent empty, while city and cityCode are added only when the current location
        // has them.
        data.put("postCode", "");
        data.put("country", ApplicationLike.getInstance().getCountryCode());
        APIClient.post("https://api.travelnotes.example/app//v2/travels/addTravels", data, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                SimpleHUD.dismiss();
                onSendFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<Map<String, Object>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Object>>>() {
                });
                SimpleHUD.dismiss();
                // On success the draft is cleared, and the new id and experience from the response
                // go to the success screen. Then this screen finishes with RESULT_OK.
                if (resp.getResultCode() == 10000) {
                    MobclickAgent.onEvent(mContext, "tujixinzeng");
                    getSharedPreferences("article_" + UserConfig.getInstance().getUserId(), MODE_PRIVATE).edit().clear().commit();
                    ArticleDetail articleDetail = new ArticleDetail();
                    articleDetail.setId((Integer) resp.getResult().get("id"));
                    // A missing experience value becomes 0.
                    Integer exp = (Integer) resp.getResult().get("experience");
                    articleDetail.setExperience(exp != null ? exp : 0);
                    articleResult(articleDetail);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    onSendFail();
                    Toast.makeText(mContext, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the share data for the success screen. The share image is the cover, or the first
     * item with an image if the cover is empty, and the summary is the first non-empty text found.
     * imgCount starts at 1 for the cover and adds each image block, so a cover with 4 photos gives
     * 5.
     */
    private void articleResult(ArticleDetail article) {
        String shareImg = String.valueOf(data.get("backimage"));
        TShareData<ArticleDetail> shareData = new TShareData<>();
        String content = "";
        if (TextUtils.isEmpty(shareImg)) {
            for (Item item : mData) {
                if (!TextUtils.isEmpty(((ArticleItem) item).getImage())) {
                    shareImg = ((ArticleItem) item).getImage();
                    break;
                }
            }
        }
        int imgCount = 1;
        for (Item item : mData) {
            if (!TextUtils.isEmpty(((ArticleItem) item).getContent()) && TextUtils.isEmpty(content)) {
                content = ((ArticleItem) item).getContent();
            }
            if (item.getType() == 2) {
                imgCount++;
            }
        }
        article.setImgCount(imgCount);
        article.setShareImg(shareImg);
        article.setContent(content);
        ArticleDetail.ExtEntity extEntity = new ArticleDetail.ExtEntity();
        extEntity.setBeginTime((String) data.get("beginTime"));
        article.setExt(extEntity);
        article.setCreateTime(System.currentTimeMillis());
        article.setTitle(String.valueOf(data.get("title")));
        shareData.setItem(article);
        TravelMarkAlbumSuccessActivity.startActivity(mContext, shareData);
    }

    /**
     * Wraps mData with one header row before it and one footer row after it; getItemViewType maps
     * positions onto the list.
     */
    private class ArticleContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<ArticleItem> mData;
        private Context mContext;

        public ArticleContentAdapter(Context contex, List<ArticleItem> models) {
            this.mContext = contex;
            this.mData = models;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Creating the header also points the emoji listener at the title field.
            if (viewType == -1) {
                View convertView = LayoutInflater.from(NewArticleActivity.this).inflate(R.layout.header_article_content, parent, false);
                holder = new ArticleContentHeaderViewHolder(convertView);
                onEmojiItemClickListener.setEditText(mArticleTitle);
            } else if (viewType == 0) {
                View convertView = LayoutInflater.from(NewArticleActivity.this).inflate(R.layout.header_article_item_date, parent, false);
                holder = new ArticleDatePanelViewHolder(convertView);
            } else if (viewType == 1) {
                View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_article_add_item, parent, false);
                holder = new ArticleContentItemViewHolder(convertView);
            } else if (viewType == 2) {
                View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_image, parent, false);
                holder = new ArticleContentItemViewHolder(convertView);
            } else {
                View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_article_foot, parent, false);
                holder = new ArticleContentFooterViewHolder(convertView);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the header (-1) and the last position is the footer (-2); every
            // position between returns the type of mData[position - 1]. With 3 items, positions 1
            // to 3 are data and 4 is the footer.
            if (position == 0) {
                return -1;
            }
            if (position == getItemCount() - 1) {
                return -2;
            }
            return mData.get(position - 1).getType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            int type = getItemViewType(position);
            if (holder instanceof ArticleContentHeaderViewHolder) {
                // Binding the header restores the remembered date, title and cover into its views,
                // so scrolling the header away and back keeps them.
                mStartDate.setText(startDate);
                mArticleTitle.setText(title);
                if (!TextUtils.isEmpty(backimage)) {
                    ImgLoader.display(mContext, backimage, mMainImage);
                }
            } else if (holder instanceof ArticleContentFooterViewHolder) {
            } else if (holder instanceof ArticleDatePanelViewHolder) {
                ArticleItem item = mData.get(position - 1);
                ArticleDatePanelViewHolder headerHolder = (ArticleDatePanelViewHolder) holder;
                headerHolder.city.setText(item.getCity());
                headerHolder.weather.setVisibility(View.VISIBLE);
                int sunTag = R.drawable.selector_fine_day;
                // Weather codes 0 to 3 select the fine, cloudy, rainy and snowy icons; any other
                // value hides the icon.
                if ("0".equals(item.getWeather())) {
                    sunTag = R.drawable.selector_fine_day;
                } else if ("1".equals(item.getWeather())) {
                    sunTag = R.drawable.selector_cloud_day;
                } else if ("2".equals(item.getWeather())) {
                    sunTag = R.drawable.selector_rain_day;
                } else if ("3".equals(item.getWeather())) {
                    sunTag = R.drawable.selector_snow_day;
                } else {
                    headerHolder.weather.setVisibility(View.GONE);
                }
                // The day panel directly under the header uses a different timeline marker from
                // the later ones.
                headerHolder.icon.setImageResource(position == 1 ? R.drawable.point_line1 : R.drawable.point_line2);
                headerHolder.weather.setImageResource(sunTag);
                headerHolder.day.setText(item.getDay());
                if (TextUtils.isEmpty(item.getDate())) {
                    headerHolder.date.setText(getString(R.string.title_date_weather_tip));
                    headerHolder.date.setTextColor(ContextCompat.getColor(mContext, R.color.textInfoColor));
                } else {
                    headerHolder.date.setTextColor(ContextCompat.getColor(mContext, R.color.textPrimaryColor));
                    headerHolder.date.setText(item.getDate());
                }
                // The edit icon stores the mData index, which the edit and delete actions read
                // back.
                headerHolder.mEditIcon.setTag(position - 1);
            } else {
                final ArticleItem item = mData.get(position - 1);
                final ArticleContentItemViewHolder mHolder = (ArticleContentItemViewHolder) holder;
                if (type == 2) {
                    mHolder.text.setEmojText(item.getContent(), 18);
                    String imageUrl = item.getImage();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        if (item.getWidth() > 0) {

                            ViewGroup.LayoutParams linearParams = mHolder.imageRL.getLayoutParams();
                            linearParams.width = imageWidth;

                            // The height keeps the photo's aspect ratio at imageWidth; a 4000x3000
                            // photo at 954px wide gets 715px.
                            linearParams.height = (int) ((float) (imageWidth * item.getHeight()) / item.getWidth());

                            mHolder.imageRL.setLayoutParams(linearParams);
                        }
                        // Paths that do not start with a slash are treated as server keys and
                        // expanded into a resized remote image address.
                        if (!imageUrl.startsWith("/")) {
                            imageUrl = "http://res.travelnotes.example/tt/img/middle_" + item.getImage() + "_726x0";
                        }
                        Sketch.with(mContext).display(imageUrl, mHolder.image).commit();
                    }
                    // mData.get(position) is the item below this one, since this row's own index
                    // is position - 1. A block that is last, or followed by a day panel or type 3
                    // or -2, gets the bottom-rounded background; otherwise a plain white one joins
                    // it to the next block.
                    if (position >= mData.size() || (mData.get(position).getType() == 0
                            || mData.get(position).getType() == 3 || mData.get(position).getType() == -2)) {
                        mHolder.text.setBackgroundResource(R.drawable.mian_down);
                    } else {
                        mHolder.text.setBackgroundColor(Color.WHITE);
                    }
                } else if (type == 1) {
                    // A text block gets the fully rounded background when it ends its group, and
                    // the top-rounded one when another block follows it.
                    if (position >= mData.size() || (mData.get(position).getType() == 0
                            || mData.get(position).getType() == 3 || mData.get(position).getType() == -2)) {
                        mHolder.text.setBackgroundResource(R.drawable.mian_corner);
                    } else {
                        mHolder.text.setBackgroundResource(R.drawable.mian_up);
                    }
                    mHolder.text.setEmojText(item.getContent(), 18);
                }
                // The tag is the adapter position; inserts in onActivityResult and
                // onReceiveTakePhoto use it as the mData index just below this block.
                mHolder.text.setTag(position);
            }

        }

        @Override
        public int getItemCount() {
            // Two extra rows, for the header and the footer.
            return mData.size() + 2;
        }

        /**
         * Binds the header's views into the activity fields, handles taps on the cover and start
         * date, and receives the chosen start date.
         */
        class ArticleContentHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DatetimeDialog.OndateConfirmListener {
            TextView changeMainImage;

            public ArticleContentHeaderViewHolder(View itemView) {
                super(itemView);
                changeMainImage = (TextView) itemView.findViewById(R.id.change_main_image);
                changeMainImage.setOnClickListener(this);
                mMainImage = (ImageView) itemView.findViewById(R.id.main_image);
                mMainImage.setOnClickListener(this);
                mStartDate = (TextView) itemView.findViewById(R.id.article_start_date);
                mStartDate.setOnClickListener(this);
                mArticleTitle = (EmotionEditText) itemView.findViewById(R.id.article_title);
                // The title field gets its own emoji keyboard controller.
                doKeyboard(mArticleTitle);
                //限制输入字符数，设置最大长度
                mArticleTitle.setFilters(new InputFilter[]{new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // 得到你想输入的最大字符数
                        int destLen = dest.length();
                        int sourceLen = source.length();
                        int maxSize = 30;
                        // Rejects the whole insertion when the result would pass 30 characters
                        // instead of truncating it. The replaced range is subtracted, so replacing
                        // a selection is judged by the resulting length.
                        if (destLen - (dend - dstart) + sourceLen > maxSize) {
                            Utils.getInstance().showTextToast(R.string.article_title_too_long);
                            mArticleTitle.setSelection(mArticleTitle.getText().length());
                            return "";
                        }
                        return source;
                    }
                }});
                mArticleTitle.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keeps the title field in step, so rebinding and saving use the typed
                        // text.
                        title = s.toString();
                    }
                });
                mArticleTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // While the title has focus, the insert-image and emoji buttons are
                        // hidden.
                        mInsertImage.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                        mInsertEmoj.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                    }
                });
                mArticleTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    boolean isConfirm = false;

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            isConfirm = true;
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), 0);
                            }
                        }
                        return isConfirm;
                    }
                });
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.article_start_date:
                        DatetimeDialog builder = new DatetimeDialog(mContext, false);
                        builder.setOndateConfirmListener(this);
                        builder.show();
                        break;
                    case R.id.main_image:
                        // Marks the next picker result or capture as the cover; the picker allows
                        // one photo.
                        isChangeMainPage = true;
                        new CyrivelMediaChooseActivity.Builder().from(NewArticleActivity.this).createOption()
                                .buildCameraIntent(1, NewArticleActivity.class.getCanonicalName())
                                .buildPhotoIntent(1, 10000).setLimit(MediaChooseLimit.NOT_AUDIO).actionStart();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void OnConfirm(Date date, String dateStr) {
                // Stores the chosen date in startDate too, so header rebinding shows it.
                mStartDate.setText(startDate = dateStr);
            }
        }

        /**
         * Footer row; a tap appends a day panel and an empty text block.
         */
        class ArticleContentFooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final TextView mAddDataTV;

            public ArticleContentFooterViewHolder(View itemView) {
                super(itemView);
                mAddDataTV = (TextView) itemView.findViewById(R.id.tv_item_article_foot);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // dayCount is one past the number of days, so a day is added only while there are
                // fewer than 30; at 30 days dayCount is 31 and the limit message shows instead.
                if (dayCount <= 30) {
                    ArticleItem dateItem = newArticleDay();
                    // Each new day comes with an empty text block after it.
                    mData.add(dateItem);
                    ArticleItem addItem = new ArticleItem(1);
                    mData.add(addItem);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, R.string.article_max_day, Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Shows one day panel and offers edit or delete from its edit icon; delete asks a second
         * time before removing the day.
         */
        class ArticleDatePanelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            protected ImageView mEditIcon;
            protected TextView date;
            protected ImageView weather;
            protected TextView city;
            protected TextView day;
            protected ImageView icon;

            public ArticleDatePanelViewHolder(View itemView) {
                super(itemView);
                mEditIcon = (ImageView) itemView.findViewById(R.id.edit);
                date = (TextView) itemView.findViewById(R.id.date);
                weather = (ImageView) itemView.findViewById(R.id.weather);
                city = (TextView) itemView.findViewById(R.id.city);
                day = (TextView) itemView.findViewById(R.id.day);
                icon = (ImageView) itemView.findViewById(R.id.icon);
                mEditIcon.setOnClickListener(this);
                // The weather icon is kept selected, so its selector always draws the selected
                // state.
                weather.setSelected(true);
            }

            @Override
            public void onClick(final View v) {
                ArrayList<String> items = new ArrayList<>();
                items.add(getString(R.string.edit));
                items.add(getString(R.string.delete));
                items.add(getString(R.string.cancel));
                BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, items);

                dialog.setDanger(1, true);
                dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (which == 0) {
                            // The tag set in onBindViewHolder is this panel's mData index.
                            final ArticleItem item = mData.get(Integer.parseInt(String.valueOf(v.getTag())));
                            dateTimeDialog = new WeatherDateTimeDialog(mContext);
                            dateTimeDialog.setOnSetListener(new WeatherDateTimeDialog.onSetListener() {
                                @Override
                                public void onSet(String region, String city, String postCode, String weather, String date) {
                                    item.setCity(city);
                                    item.setWeather(weather);
                                    item.setDate(date);
                                    item.setPostCode(postCode);
                                    // The dialog's choices are written straight into the panel's
                                    // item, and the list is redrawn.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            dateTimeDialog.setPostCode(item.getPostCode());
                            dateTimeDialog.setCity(TextUtils.isEmpty(item.getCity()) ? "" : item.getCity());
                            dateTimeDialog.setWeather(item.getWeather());
                            dateTimeDialog.setDate(item.getDate());
                            dateTimeDialog.setTitle(day.getText().toString());
                            dateTimeDialog.show();
                        } else if (which == 1) {
                            ArrayList<String> items2 = new ArrayList<>();
                            items2.add(getString(R.string.delete));
                            items2.add(getString(R.string.cancel));
                            BottomMenuListDialog bottomMenuListDialog = new BottomMenuListDialog(mContext, items2);
                            bottomMenuListDialog.setDanger(0, true);
                            bottomMenuListDialog.setTitle(R.string.delete_one_day);
                            bottomMenuListDialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    if (which == 0) {
                                        onDeleteOneDay(v);
                                    }
                                }
                            });
                            bottomMenuListDialog.show();
                        }
                    }
                });
                dialog.show();
            }

            /**
             * Removes the day panel and every item up to the next day panel, then renumbers the
             * remaining panels DAY1, DAY2 and so on. With [day1, text, day2, text, image, day3,
             * text], deleting day2 at index 2 flags indices 2 to 4 and leaves [day1, text, day3
             * relabelled DAY2, text].
             */
            private void onDeleteOneDay(final View v) {
                dayCount--;
                Integer num = (Integer) v.getTag();
                int i = num;
                for (; i < mData.size(); i++) {
                    if (i != num && mData.get(i).getType() == 0) {
                        break;
                    }
                    // Items are flagged first and removed in a second pass, so indices stay stable
                    // during the scan.
                    mData.get(i).setDelete(true);
                }
                Iterator<ArticleItem> iterator = mData.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getDelete()) {
                        iterator.remove();
                    }
                }
                int index = 1;
                for (i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getType() == 0) {
                        mData.get(i).setDay("DAY" + index);
                        index++;
                    }
                }
                adapter.notifyDataSetChanged();
            }

        }

        /**
         * Used for both text and image blocks; its text field writes every edit back to the
         * matching mData item.
         */
        class ArticleContentItemViewHolder extends RecyclerView.ViewHolder {
            EmotionEditText text;
            RelativeLayout imageRL;
            ImageView close;
            SketchImageView image;

            ArticleContentItemViewHolder(View v) {
                super(v);
                imageRL = (RelativeLayout) v.findViewById(R.id.rl_item_article_type_image);
                text = (EmotionEditText) v.findViewById(R.id.content);
                close = (ImageView) v.findViewById(R.id.close);
                text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Position 0 is the header and a detached holder reports -1, so only real
                        // body rows are written.
                        if (getAdapterPosition() >= 1){
                            mData.get(getAdapterPosition() - 1).setContent(s.toString());
                        }
                    }
                });
                image = (SketchImageView) v.findViewById(R.id.image);
                doKeyboard(text);
                text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus && null != onEmojiItemClickListener) {
                            // The emoji panel types into whichever body field gained focus last.
                            onEmojiItemClickListener.setEditText(text);
                        }
                    }
                });
                // Only the image-block layout has a close button.
                if (close != null) {
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> items = new ArrayList<>();
                            items.add(getString(R.string.delete));
                            items.add(getString(R.string.cancel));
                            final BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, items);
                            dialog.setDanger(0, true);
                            dialog.setTitle("此照片将从途记中删除");
                            dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    if (which == 0) {
                                        // Deleting a photo keeps its caption by appending it to
                                        // the item just above, unless the photo is first in the
                                        // list.
                                        int index = getAdapterPosition() - 1;
                                        ArticleItem item = mData.get(index);
                                        if (!TextUtils.isEmpty(item.getContent()) && index - 1>=0) {
                                            ArticleItem preItem = mData.get(index - 1);
                                            preItem.setContent(preItem.getContent() + item.getContent());
                                        }
                                        mData.remove(index);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });
                }
            }
        }

    }
}
