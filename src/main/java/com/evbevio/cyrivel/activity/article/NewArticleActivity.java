/*
 * Lets the user compose a multi-day travel article as a list of day panels, text blocks and
 * captioned images, keep it as a per-user draft, and publish it. The list lives in mData and is
 * drawn by the inner ArticleContentAdapter between a header (cover, title, start date) and a
 * footer that appends days, and each insert or removal is followed by notifyDataSetChanged. Images
 * arrive through onActivityResult or an EventBus event and go after the focused text field, whose
 * tag holds its adapter position, or at the end when none has focus. Publishing validates the
 * fields, uploads image files one at a time through a recursive queue with the cover last, swaps
 * local paths for server paths and then posts the article. A global layout listener compares the
 * visible window height to show or hide the input toolbar with the soft keyboard.
 */
package com.evbevio.cyrivel.activity.article;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.bumptech.glide.Glide;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.mark.TravelMarkAlbumSuccessActivity;
import com.evbevio.cyrivel.activity.message.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.adapter.FaceVPAdapter;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.ArticleDetail;
import com.evbevio.cyrivel.model.ArticleItem;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudAlbumFileInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.Item;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UserConfig;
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

import me.xiaopan.sketch.Sketch;
import me.xiaopan.sketch.SketchImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * Acts as its own click listener for the toolbar buttons and the title bar's done button, and as
 * the layout listener that detects the soft keyboard.
 */
public class NewArticleActivity extends BaseActivity implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Request codes that this class assigns a name; onActivityResult also matches the literal
     * codes 10000, 10002 and 102.
     */
    private static final int REQUEST_FOR_MAIN_IMAGE = 100;
    private static final int REQUEST_FOR_INSERT_IMG = 101;
    private static final int REQUEST_FOR_PREVIEW = 103;
    private static final int REQUEST_FOR_MAIN_IMAGE_CLIP = 104;
    /**
     * Each emoji page is a 3 x 6 grid, and one of the 18 cells is kept for the delete key.
     */
    private static final int FACE_ROWS = 3;
    private static final int FACE_COLUMNS = 6;
    /**
     * Article body in display order: type 0 is a day panel, type 1 a text block, type 2 an image
     * with caption. The adapter holds this same list, so edits here are what it draws.
     */
    ArrayList<ArticleItem> mData = new ArrayList<>();
    ViewPager faceVP;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ArticleContentAdapter adapter;
    KeyboardLinearLayout keyboardLinearLayout;
    LinearLayout emojLayout;
    ImageView mInsertImage;
    ImageView mMainImage;
    ViewGroup faceIndicatorView;
    BottomMenuListDialog cofirmDialog;
    int keyHeight;
    OnEmojiItemClickListener onEmojiItemClickListener;
    /**
     * Draft store, one preferences file per user id, holding the whole article as JSON under the
     * key "content".
     */
    SharedPreferences articlePref;
    private WeatherDateTimeDialog dateTimeDialog;
    private int mRootViewVisibleHeight;
    private TextView mStartDate;
    private String startDate;
    private EmotionEditText mArticleTitle;
    private ChoosePhotoDialog photoDialog;
    private ImageButton mInsertEmoj;
    private List<String> faceDataList = new ArrayList<>();
    private List<View> faceGridViewList = new ArrayList<View>();
    /**
     * Number the next new day panel will get, so with N day panels in the list it equals N + 1.
     */
    int dayCount = 1;
    private String title = "", backimage = "";
    /**
     * Snapshot of the article built by submit; upload writes the uploaded cover path into it and
     * insertArticle posts it.
     */
    HashMap<String, Object> data = null;
    /**
     * Set before opening a picker for the cover; it decides whether a picked image becomes the
     * cover or is inserted into the body, and onActivityResult clears it.
     */
    private boolean isChangeMainPage = false;
    /**
     * Display width for body images, the screen width minus 42 dp, used to scale each image's
     * height.
     */
    int imageWidth = 0;
    private long currentProgress = 0; // 当前上传的进度
    private long totalProgress = 0; // 总进度

    /**
     * The adapter must exist before initData fills mData, and the emoji list must be filled before
     * initViewPager counts its pages. Registration with EventBus lets camera photos come back
     * through onReceiveTakePhoto.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_article);
        adapter = new ArticleContentAdapter(this, mData);
        initView();
        initStaticFaces();
        initViewPager();

        keyHeight = Utils.getInstance().getScreenHeight(this) / 3;
        recyclerView.setAdapter(adapter);
        // Every layout pass now calls onGlobalLayout, which is where keyboard show and hide is
        // detected.
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swiperefreshlayout);
        refreshLayout.setEnabled(false);
        recyclerView.setBackgroundColor(Color.parseColor("#F4F8FB"));
        titleNext.setOnClickListener(this);
        titleBarLayout.setBackgroundColor(0);
        initData();
        keyboardLinearLayout.setVisibility(View.VISIBLE);
        //通过eventbus的方式将图片返回
        EventBus.getDefault().register(this);
    }

    /**
     * Restores the draft when one is stored, or else starts a new article with one day panel and
     * an empty text block.
     */
    private void initData() {
        imageWidth = Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 42);
        articlePref = getSharedPreferences("article_" + UserConfig.getInstance().getUserId(), 0);
        if (!articlePref.getString("content", "").isEmpty()) {
            // The draft is the map from getStringObjectHashMap, whose "content" value is itself a
            // JSON string of the item list, so it is parsed a second time into ArticleItem
            // objects.
            HashMap<String, Object> articleObj = JSON.parseObject(articlePref.getString("content", "{}"), new TypeReference<HashMap<String, Object>>() {
            });
            backimage = String.valueOf(articleObj.get("backimage"));
            startDate = String.valueOf(articleObj.get("beginTime"));
            title = String.valueOf(articleObj.get("title"));
            List<ArticleItem> content = JSON.parseObject(articleObj.get("content").toString(), new TypeReference<List<ArticleItem>>() {
            });
            // Day labels are rebuilt in order from the running dayCount, so after three stored day
            // panels the labels are DAY1 to DAY3 and dayCount is 4.
            for (ArticleItem item : content) {
                if (item.getType() == 0) {
                    item.setDay(String.format(Locale.getDefault(),"DAY%d", dayCount++));
                }
            }
            mData.addAll(content);
        } else {
            // newArticleDay raises dayCount to 2, and the empty text block gives the day somewhere
            // to type.
            ArticleItem item = newArticleDay();
            mData.add(item);
            ArticleItem item3 = new ArticleItem(1);
            mData.add(item3);
        }
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        photoDialog = new ChoosePhotoDialog(mContext, R.style.anim_dialog);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mInsertImage = (ImageView) findViewById(R.id.insert_img);
        mInsertImage.setOnClickListener(this);
        keyboardLinearLayout = (KeyboardLinearLayout) findViewById(R.id.dynamic_send_kbll_main);

        emojLayout = (LinearLayout) findViewById(R.id.chat_bottom_more);
        faceVP = (ViewPager) findViewById(R.id.face_viewpager);
        faceIndicatorView = (ViewGroup) findViewById(R.id.face_dots_container);

        mInsertImage = (ImageView) findViewById(R.id.insert_img);
        mInsertEmoj = (ImageButton) findViewById(R.id.insert_emoji);

        titleBack.setText(R.string.save_and_back);
        refreshLayout.setEnabled(false);
        titleNext.setText(R.string.article_done);
    }


    /**
     * Fills faceDataList with one bracketed emoji name per entry, in the order they appear in the
     * pattern string.
     */
    private void initStaticFaces() {
        String emoj = "\\[微笑\\]|\\[憋嘴\\]|\\[色\\]|\\[发呆\\]|\\[得意\\]|\\[大哭\\]|\\[脸红\\]|\\[闭嘴\\]|\\[睡\\]|\\[难过\\]|\\[又哭又笑\\]|\\[发怒\\]|\\[生气\\]|\\[鬼脸\\]|\\[亲亲\\]|\\[龇牙\\]|\\[质疑\\]|\\[惊讶\\]|\\[汗\\]|\\[抓狂\\]|\\[吐\\]|\\[偷笑\\]|\\[傻笑\\]|\\[可爱\\]|\\[鄙视\\]|\\[风化\\]|\\[坏笑\\]|\\[惊恐\\]|\\[大笑\\]|\\[虚\\]|\\[问号\\]|\\[晕\\]|\\[安慰\\]|\\[衰\\]|\\[害怕\\]|\\[敲打\\]|\\[拜拜\\]|\\[抠鼻\\]|\\[鼓掌\\]|\\[糗\\]|\\[阴险\\]|\\[可怜\\]|\\[无聊\\]|\\[尴尬\\]|\\[抱抱\\]|\\[如花\\]|\\[真棒\\]|\\[好的\\]|\\[胜利\\]|\\[握手\\]|\\[抱拳\\]|\\[勾引\\]|\\[心\\]|\\[心碎\\]|\\[玫瑰\\]|\\[凋谢\\]|\\[啤酒\\]|\\[礼物\\]|\\[篮球\\]|\\[足球\\]|\\[钻戒\\]|\\[钞票\\]|\\[小礼花\\]|\\[红包\\]|\\[飞机\\]|\\[小汽车\\]|\\[高铁\\]";
        // The first regex matches a single backslash, so the escapes are stripped out, and the
        // split on a literal pipe yields the names, 67 of them here.
        Collections.addAll(faceDataList, emoj.replaceAll("\\\\|\\\\", "").split("\\|"));
    }

    /**
     * Pairs with the register call in onCreate so the event bus stops delivering to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds one grid page per 17 emoji plus a dot for each page, rounding the page count up: 67
     * names give 3 full pages with 16 left over, so 4 pages.
     */
    private void initViewPager() {
        int pagerItemCount = FACE_ROWS * FACE_COLUMNS - 1;
        int pagerCount = faceDataList.size() / pagerItemCount;
        if (faceDataList.size() % pagerItemCount != 0) {
            pagerCount += 1;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Utils.dip2px(this, 12);
        onEmojiItemClickListener = new OnEmojiItemClickListener();
        for (int i = 0; i < pagerCount; i++) {
            faceGridViewList.add(viewPagerItem(i, pagerItemCount));
            ImageView image = new ImageView(this);
            image.setImageResource(R.drawable.dot);
            faceIndicatorView.addView(image, params);
        }
        faceVP.setAdapter(new FaceVPAdapter(faceGridViewList));
    }

    /**
     * Takes the slice of emoji for page position, cut short at the end of the list on the last
     * page, so page 3 of 67 names gets indexes 51 to 66.
     */
    private View viewPagerItem(int position, int pagerItemCount) {
        GridView gridview = (GridView) View.inflate(this, R.layout.face_gridview, null);

        int endIndex = pagerItemCount * (position + 1);
        List<String> subList = new ArrayList<>();
        if (endIndex > faceDataList.size()) {
            subList.addAll(faceDataList.subList(pagerItemCount * position, faceDataList.size()));
        } else {
            subList.addAll(faceDataList.subList(pagerItemCount * position, endIndex));
        }

        // Every page ends with a delete cell after its emoji, which fills the 18th grid slot on a
        // full page.
        subList.add("emoji_del.png");
        gridview.setAdapter(new FaceGVAdapter(subList, this));
        gridview.setNumColumns(FACE_COLUMNS);
        gridview.setOnItemClickListener(onEmojiItemClickListener);
        return gridview;
    }

    /**
     * Back first closes the input toolbar and keyboard when the toolbar is showing; only a second
     * press leaves and saves the draft.
     */
    @Override
    public void onBackPressed() {
        if (keyboardLinearLayout.getVisibility() == View.VISIBLE) {
            onClick(findViewById(R.id.hide_keybord));
        } else {
            backAndSave();
        }
    }

    /**
     * Leaves the screen and then either deletes the draft or saves it, depending on whether
     * anything was entered.
     */
    private void backAndSave() {
        // The activity's own onBackPressed is bypassed, so back here never reopens the keyboard
        // check and always finishes.
        super.onBackPressed();
        HashMap<String, Object> stringObjectHashMap = getStringObjectHashMap();
        boolean hasContent = false;
        for (ArticleItem item : mData) {
            if ((item.getType() == 1 || item.getType() == 2) &&
                    (!TextUtils.isEmpty(item.getContent()) || !TextUtils.isEmpty(item.getImage()))) {
                hasContent = true;
                break;
            }
        }
        // Nothing worth keeping means no text or image in any text or image item, no cover, no
        // title and no start date; day panels alone do not count.
        if (!hasContent && TextUtils.isEmpty(stringObjectHashMap.get("backimage").toString()) &&
                TextUtils.isEmpty(stringObjectHashMap.get("title").toString()) && TextUtils.isEmpty(mStartDate.getText().toString())) {

            if (articlePref.edit().clear().commit()) {
                LogUtil.i("草稿已删除");
            } else {
                LogUtil.i("草稿删除失败");
            }
        } else {
            // The saved map is the one initData reads back, including the server paths of any
            // images already uploaded.
            boolean result = articlePref.edit().putString("content", JSON.toJSONString(stringObjectHashMap)).commit();
            LogUtil.i(getClass().getSimpleName(), "save state:" + result);
        }
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    /**
     * Handles every picker and helper screen this activity starts; any path ends by clearing
     * isChangeMainPage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && data != null) {
            List<String> paths = data.getStringArrayListExtra("paths");
            // Only the first returned path is sent to the crop screen when the cover is being
            // chosen.
            if (isChangeMainPage) {
                if (paths != null && !paths.isEmpty() && mMainImage != null) {
                    onFirstImageSelected(paths.get(0));
                }
            } else {
                if (paths != null && !paths.isEmpty() && mMainImage != null) {
                    ArrayList<ArticleItem> temp = new ArrayList<>();
                    for (String path : paths) {
                        ArticleItem item = new ArticleItem(2);
                        HashMap<String, Integer> widthHeight = CommonUtils.getImageWH(new File(path));
                        item.setWidth(widthHeight.get("width"));
                        item.setHeight(widthHeight.get("height"));
                        item.setImage(path);
                        temp.add(item);
                    }

                    // The focused field's tag is its adapter position, which is one more than its
                    // index in mData, so the new images go straight after it: a field at mData
                    // index 1 has tag 2, and images are inserted from index 2.
                    if (getCurrentFocus() instanceof EditText && getCurrentFocus().getTag() != null) {
                        int pos = (int) getCurrentFocus().getTag();
                        mData.addAll(pos, temp);
                    } else {
                        mData.addAll(temp);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_FOR_MAIN_IMAGE_CLIP && data != null) {
            // The cropped cover comes back as a path in "cutimage_bitmap" and replaces backimage.
            backimage = data.getStringExtra("cutimage_bitmap");
            Glide.with(this).load(backimage).into(mMainImage);
        } else if (requestCode == 10002) {
            // Cloud album picks use the remote URL once synced and the local path otherwise; the
            // size comes from the stored file info rather than from reading the file.
            if (resultCode == RESULT_OK) {
                if (isChangeMainPage) {
                    ArrayList<CloudAlbumDB> list = (ArrayList<CloudAlbumDB>) data
                            .getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
                    if (list.size() > 0) {
                        CloudAlbumDB cloudAlbumDB = list.get(0);
                        onFirstImageSelected(cloudAlbumDB.isSync() ? cloudAlbumDB.getUrl() : cloudAlbumDB.getImagePath());
                    }
                } else {
                    ArrayList<CloudAlbumDB> list = (ArrayList<CloudAlbumDB>) data
                            .getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
                    int added = 0;
                    // Each item is marked as coming from the cloud album with its local record id,
                    // so upload can skip synced files or look the record up again.
                    for (CloudAlbumDB item : list) {
                        ArticleItem articleItem = new ArticleItem(2);
                        articleItem.setImage(item.isSync() ? item.getUrl() : item.getImagePath());

                        articleItem.setFromCloudAlbum(true);
                        articleItem.setSync(item.isSync());
                        articleItem.setLocalFileId(item.getId());
                        CloudAlbumFileInfo fileInfo = JSON.parseObject(
                                item.getFileInfo(), CloudAlbumFileInfo.class);
                        articleItem.setWidth(fileInfo.getWidth());
                        articleItem.setHeight(fileInfo.getHeight());
                        if (getCurrentFocus() instanceof EditText
                                && getCurrentFocus().getTag() != null) {
                            int pos = (int) getCurrentFocus().getTag();
                            // The running offset keeps the picked images in their selected order
                            // after the focused field instead of each new one landing before the
                            // last.
                            mData.add(pos + added++, articleItem);
                        } else {
                            mData.add(articleItem);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 102) {
            // A city picked in a follow-up screen is passed into the open date and weather dialog.
            if (RESULT_OK == resultCode && data != null && dateTimeDialog != null) {
                dateTimeDialog.setCity(data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME"));
                dateTimeDialog.setPostCode(data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE"));
            }
        } else if (requestCode == REQUEST_FOR_PREVIEW && resultCode == RESULT_OK) {
            // Publishing from the preview screen finishes this screen with the same OK result.
            setResult(RESULT_OK);
            finish();
        }
        // Reset after every result so the next picker defaults to inserting into the body.
        isChangeMainPage = false;
    }

	/**
	 * A photo taken with the camera arrives as an event; like a picker result it becomes the cover
	 * or an image item after the focused field, sized by reading the file.
	 */
	@Subscribe
	public void onReceiveTakePhoto(ChatPreviewEvent takeEvent) {
		CloudAlbumDB cloudAlbumDB = takeEvent.getCloudAlbumDB();
        if (isChangeMainPage) {
            onFirstImageSelected(cloudAlbumDB.getImagePath());
        } else {
            ArticleItem item = new ArticleItem(2);
            HashMap<String, Integer> widthHeight = CommonUtils.getImageWH(new File(cloudAlbumDB.getImagePath()));
            item.setWidth(widthHeight.get("width"));
            item.setHeight(widthHeight.get("height"));
            item.setImage(cloudAlbumDB.getImagePath());
            if (getCurrentFocus() instanceof EditText && getCurrentFocus().getTag() != null) {
                int pos = (int) getCurrentFocus().getTag();
                mData.add(pos, item);
            } else {
                mData.add(item);
            }
            adapter.notifyDataSetChanged();
        }
	}

    /**
     * Sends the image to the crop screen with the cover view's current size so the crop matches
     * its shape; the result comes back under REQUEST_FOR_MAIN_IMAGE_CLIP.
     */
    private void onFirstImageSelected(String image) {
        Intent intent = new Intent(mContext, ClipImageActivity.class);
        intent.putExtra("widthForScale", mMainImage.getWidth());
        intent.putExtra("heightForScale", mMainImage.getHeight());
        intent.putExtra("image_urls", image);
        startActivityForResult(intent, REQUEST_FOR_MAIN_IMAGE_CLIP);
    }

    /**
     * Handles the toolbar buttons and the done button; dispatchTouchEvent and onBackPressed also
     * call it directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.insert_img:
                isChangeMainPage = false;
                int imageCount = getInsertedImageCount();
                // The total, cover included, is capped at 31 images, so with a cover and 5 body
                // images the dialog gets 25.
                photoDialog.show(31 - imageCount);
                break;
            case R.id.insert_emoji:
                // Hiding the emoji panel also hides the toolbar and keyboard by way of the
                // hide_keybord case.
                if (emojLayout.getVisibility() == View.VISIBLE) {
                    emojLayout.setVisibility(View.GONE);
                    onClick(findViewById(R.id.hide_keybord));
                } else {
                    emojLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.hide_keybord:
                // When nothing has focus there is no window token, and null is passed.
                keyboardLinearLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } else {
                    imm.hideSoftInputFromWindow(null, 0);
                }
                break;
            case R.id.title_next:
                // Checks run in a fixed order and stop at the first failure: cover, non-blank
                // title, title of at most 30 chars, start date, body content, then a city on every
                // day.
                if (TextUtils.isEmpty(backimage)) {
                    Toast.makeText(mContext, "途记封面不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mArticleTitle.getText().toString().trim())) {
                    Toast.makeText(mContext, "途记标题不能为空", Toast.LENGTH_SHORT).show();
                } else if (mArticleTitle.getText().toString().length() > 30) {
                    Utils.getInstance().showTextToast(R.string.article_title_too_long);
                } else if (TextUtils.isEmpty(mStartDate.getText().toString())) {
                    Toast.makeText(mContext, "途记开始日期不能为空", Toast.LENGTH_SHORT).show();
                } else if (checkContentLengthAndImageCount()) {
                    // The first day panel without a city stops the flow with a toast naming its
                    // day label.
                    for (ArticleItem item : mData) {
                        if (item.getType() == 0 && TextUtils.isEmpty(item.getCity())) {
                            Toast.makeText(mContext, "选择" + item.getDay() + "发生在哪个城市", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The action sheet is built once and reused; position 0 publishes, 1 opens the
                    // preview, and 2 matches no case.
                    if (cofirmDialog == null) {
                        ArrayList<String> list = new ArrayList<>();
                        //完成途记
                        list.add(getString(R.string.complete_article));
                        //预览途记
                        list.add(getString(R.string.article_preview));
                        //取消
                        list.add(getString(R.string.cancel));
                        cofirmDialog = new BottomMenuListDialog(this, list);
                        cofirmDialog.setTitle(R.string.article_dialog_message);
                        cofirmDialog.setTitleTextColor(getResources().getColor(R.color.textInfoColor));
                        cofirmDialog.setClickListener(new BottomMenuListDialog.OnClickListener() {
                            @Override
                            public void onClick(int position) {
                                switch (position) {
                                    case 0:
                                        submit();
                                        break;
                                    case 1:
                                        // The preview gets the item list and the same article map
                                        // that would be posted, and returns through
                                        // REQUEST_FOR_PREVIEW.
                                        HashMap<String, Object> article = getStringObjectHashMap();
                                        Intent intent = new Intent(NewArticleActivity.this, ArticlePreviewActivity.class);
                                        intent.putExtra("list", mData);
                                        intent.putExtra("article", article);
                                        startActivityForResult(intent, REQUEST_FOR_PREVIEW);
                                        break;
                                }
                            }
                        });
                    }
                    cofirmDialog.show();
                }
                break;
        }
    }

    /**
     * Counts every item with a non-empty image, whatever its type, plus one when a cover is set.
     */
    private int getInsertedImageCount() {
        int imageCount = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (!TextUtils.isEmpty(mData.get(i).getImage())) {
                imageCount++;
            }
        }
        if (!TextUtils.isEmpty(backimage))
            imageCount++;
        return imageCount;
    }

    /**
     * Sums the text of text and image items and counts images with the cover included, showing a
     * toast and returning false when the rules fail.
     */
    private boolean checkContentLengthAndImageCount() {
        int contentLength = 0;
        int imageCount = getInsertedImageCount();
        for (ArticleItem item : mData) {
            if (item.getType() == 1 || item.getType() == 2) {
                if (!TextUtils.isEmpty(item.getContent())) {
                    contentLength += item.getContent().length();
                }
            }
        }

        // A cover alone with no text is empty; under 50 chars needs at least 7 images, so 30 chars
        // with 8 images passes; over 10000 chars is refused.
        if (contentLength == 0 && imageCount <= 1) {
            Toast.makeText(mContext, R.string.article_content_empty, Toast.LENGTH_SHORT).show();
        } else if (contentLength < 50 && imageCount < 7) {
            Toast.makeText(mContext, R.string.article_content_prompt, Toast.LENGTH_SHORT).show();
        } else if (contentLength > 10000) {
            Toast.makeText(mContext, R.string.article_max_length, Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Builds the article map used for the draft, the preview and the upload payload from the
     * current fields and views.
     */
    @NonNull
    private HashMap<String, Object> getStringObjectHashMap() {
        HashMap<String, Object> article = new HashMap<>();
        article.put("backimage", backimage);
        article.put("beginTime", mStartDate.getText().toString());
        article.put("title", mArticleTitle.getText().toString());
        String userId = UserConfig.getInstance().getUserId();
        // The key combines the user id with the time since boot in ms, so two maps built at
        // different moments get different keys.
        article.put("uniqueKey", String.format(Locale.getDefault(),"%s_%d", userId, SystemClock.elapsedRealtime()));
        // Integer.parseInt throws NumberFormatException when the user id is not a plain integer.
        article.put("userId", Integer.parseInt(userId));
        // The item list is stored as one JSON string value, not as a nested array.
        article.put("content", JSON.toJSONString(mData));
        article.put("timestamp", System.currentTimeMillis());
        return article;
    }

    /**
     * Reads the visible window height on each layout pass and treats a change of more than 200 px
     * as the keyboard appearing or disappearing.
     */
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();
        // The first pass only records the baseline height; later passes update it only after a
        // jump of more than 200 px.
        if (mRootViewVisibleHeight == 0) {
            mRootViewVisibleHeight = visibleHeight;
        } else if (mRootViewVisibleHeight - visibleHeight > 200) {
            mRootViewVisibleHeight = visibleHeight;
            emojLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.dynamic_send_kbll_main);
            refreshLayout.setLayoutParams(layoutParams);
            keyboardLinearLayout.setVisibility(View.VISIBLE);
            recyclerView.scrollBy(0, Utils.dip2px(mContext, 40));
        } else if (visibleHeight - mRootViewVisibleHeight > 200) {
            mRootViewVisibleHeight = visibleHeight;
            if (emojLayout.getVisibility() != View.VISIBLE) {
                onClick(findViewById(R.id.hide_keybord));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
                // A rule anchor of 0 removes the ALIGN_TOP rule added when the keyboard opened.
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                refreshLayout.setLayoutParams(layoutParams);
            }
            recyclerView.invalidate();
        }
    }

    /**
     * Builds the upload queue from images not yet uploaded, adds the cover last, sums the file
     * sizes for the progress bar and starts the chain.
     */
    private void submit() {
        currentProgress = 0;
        totalProgress = 0;
        data = getStringObjectHashMap();
        LinkedList<ArticleItem> files = new LinkedList<>();
        for (int i = 0; i < mData.size(); i++) {
            ArticleItem articleItem = mData.get(i);
            if (!TextUtils.isEmpty(articleItem.getImage()) && !articleItem.isUploaded())
                files.add(articleItem);
        }
        // 封面图以类型 -1 放在上传队列末尾
        ArticleItem item = new ArticleItem();
        // Type -1 marks the cover item so upload writes its server path into data instead of into
        // an item.
        item.setType(-1);
        item.setImage(String.valueOf(data.get("backimage")));
        files.add(item);
        // Synced cloud images are not uploaded and do not count; File.length gives 0 for a path
        // that is not an existing file, such as a remote URL.
        for (ArticleItem articleItem : files) {
            if (articleItem.isFromCloudAlbum() && articleItem.isSync()) continue;
            totalProgress += new File(articleItem.getImage()).length();
        }
        SimpleHUD.showLoadingMessage(mContext, String.format(Locale.getDefault(),"发布中(%d%%)", 0), false);
        upload(files);
    }

    /**
     * Catches touches on the emoji and image buttons at the window level, so they act on the down
     * event before the touched views see it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return super.dispatchTouchEvent(ev);
        }

        // 判断点击位置是否在表情按钮上，如果在，隐藏键盘，并且切换表情面板
        if (isTouchPointInView(findViewById(R.id.insert_emoji), (int) ev.getX(), (int) ev.getY())) {
            // The down event is not passed to super, so the views below never get it; the emoji
            // button's own listener does not also fire.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                hideSoftKeyBoard();
                onClick(findViewById(R.id.insert_emoji));
                return false;
            }
        }
        // 判断点击位置是否在图片按钮上，如果在启动相册
        if (isTouchPointInView(findViewById(R.id.insert_img), (int) ev.getX(), (int) ev.getY())) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                onClick(findViewById(R.id.insert_img));
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares a point against the view's on-screen bounds, edges inclusive, and only for a
     * clickable view.
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (view.isClickable() && y >= top && y <= bottom && x >= left
                && x <= right) {
            return true;
        }
        return false;
    }

    /**
     * Uploads the head of the queue and calls itself again from the success callback, so files go
     * one at a time and insertArticle runs only once the queue is empty.
     */
    private void upload(final LinkedList<ArticleItem> files) {
        if (files.isEmpty()) {
            insertArticle();
        } else {
            final ArticleItem item = files.getFirst();
            final File file = new File(item.getImage());
            // Only files that exist on the device and are not synced cloud images are uploaded;
            // everything else takes the branch below.
            if ((!item.isFromCloudAlbum() || !item.isSync()) && file.exists()) {
                APIClient.upload("res", "jpg", file,
                        new RequestCallBackChild() {
                            @Override
                            public void onLoading(long total, long current,
                                                  boolean isUploading) {
                                super.onLoading(total, current, isUploading);
                                if (total > 0 && current > 0) {
                                    // Progress adds the bytes of finished files to the current
                                    // file's bytes: with 4 MB in total, 1 MB done and 1 MB of the
                                    // current file sent, it shows 50%.
                                    int progress = (int) ((currentProgress + current) * 100 / totalProgress);
                                    if (progress > 100) progress = 100;
                                    SimpleHUD.showLoadingMessage(mContext,
                                            String.format(Locale.getDefault(),"发布中(%d%%)", progress),
                                            false);
                                }
                            }

                            @Override
                            public void onFailure(HttpException arg0,
                                                  String arg1) {
                                super.onFailure(arg0, arg1);
                                onSendFail();
                            }

                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> resp,
                                    String r) {
                                LogUtil.i("upload", resp.result);
                                HttpResp<Map<String, String>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<Map<String, String>>>() {
                                });
                                // Only code 10000 counts as success; the head is removed only
                                // here, so after a failure the same file is still at the front.
                                if (result.getResultCode() == 10000) {
                                    currentProgress += file.length();
                                    files.removeFirst();
                                    Map<String, String> url = result.getResult();
                                    if (!url.isEmpty()) {
                                        // The cover's server path goes into the payload; a body
                                        // item takes the server path and is marked uploaded so a
                                        // retry from submit skips it.
                                        if (item.getType() == -1) {
                                            data.put("backimage", url.get("path"));
                                        } else {
                                            item.setImage(url.get("path"));
                                            item.setUploaded(true);
                                        }
                                    }
                                    // Continues with the next file, or posts the article once the
                                    // queue is empty.
                                    upload(files);
                                } else {
                                    onSendFail();
                                }
                            }
                        });
            } else {
                // The head is dropped in any case and the chain goes on, so a local file that no
                // longer exists is skipped rather than failing the send.
                CloudAlbumDB cloudAlbumDB = DataSupport.find(CloudAlbumDB.class,
                        item.getLocalFileId());
                ArticleItem articleItem = files.removeFirst();
                if (cloudAlbumDB != null) {
                    item.setImage(cloudAlbumDB.isSync() ? cloudAlbumDB
                            .getUrl() : cloudAlbumDB.getImagePath());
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
     * Any failure during upload or posting ends here: Continue runs submit again and Give up saves
     * the draft and leaves.
     */
    private void onSendFail() {
        SimpleHUD.dismiss();
        new CustomDialog.Builder(mContext)
                .setTitle(R.string.title_dialog_tip)
                .setMessage(R.string.message_dialog_send_fail)
                .setPositiveButton(R.string.continue_send,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // A retry skips items already marked uploaded, but rebuilds data
                                // from the fields, so the cover is queued and uploaded again.
                                submit();
                            }
                        })
                .setNegativeButton(R.string.common_give_up,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The saved draft keeps the server paths and uploaded flags of the
                                // images that finished.
                                backAndSave();
                            }
                        }).create().show();
    }

    /**
     * Posts the finished article with location fields added; success clears the draft, opens the
     * share screen and finishes with RESULT_OK.
     */
    private void insertArticle() {
        // The content is serialized again because upload replaced local image paths with server
        // paths after data was first built.
        data.put("content", JSON.toJSONString(mData));
        if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
            data.put("city", ApplicationLike.currentCity);
        }
        if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
            data.put("cityCode", ApplicationLike.currentCityPostCode);
        }
        data.put("postCode", "");
        data.put("country", ApplicationLike.getInstance().getCountryCode());
        APIClient.post("https://api.travelnotes.example/tn/app//v2/travels/addTravels", data, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                SimpleHUD.dismiss();
                onSendFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                HttpResp<Map<String, Object>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<Map<String, Object>>>() {
                });
                SimpleHUD.dismiss();
                // The same success code as the uploads; any other code offers a retry and shows
                // the server's message.
                if (result.getResultCode() == 10000) {
                    MobclickAgent.onEvent(mContext, "tujixinzeng");
                    SharedPreferences sharedPreferences = getSharedPreferences("article_" + UserConfig.getInstance().getUserId(), 0);
                    // The draft is cleared only after the server accepts the article.
                    sharedPreferences.edit().clear().commit();
                    ArticleDetail articleItem = new ArticleDetail();
                    articleItem.setId((Integer) result.getResult().get("id"));
                    Integer experience = (Integer) result.getResult().get("experience");
                    // A missing experience value in the response becomes 0.
                    articleItem.setExperience((experience == null ? 0 : experience));
                    articleResult(articleItem);
                    // 通知其他页面刷新数据
                    setResult(RESULT_OK);
                    finish();
                } else {
                    onSendFail();
                    Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills the returned detail with share data taken from the posted article and opens the
     * success screen.
     */
    private void articleResult(ArticleDetail articleItem) {
        String content = "";
        String shareImg = String.valueOf(data.get("backimage"));
        TShareData<ArticleDetail> shareData = new TShareData<>();

        // With no cover path, the first item holding an image is used as the share image.
        if (TextUtils.isEmpty(shareImg)) {
            for (Item item : mData) {
                if (!TextUtils.isEmpty(((ArticleItem) item).getImage())) {
                    shareImg = ((ArticleItem) item).getImage();
                    break;
                }
            }
        }
        // The count starts at 1 and adds each type 2 item, so three image items give 4; the text
        // is the first non-empty content found.
        int imageCount = 1;
        for (Item item : mData) {
            if (!TextUtils.isEmpty(((ArticleItem) item).getContent()) && TextUtils.isEmpty(content)) {
                content = ((ArticleItem) item).getContent();
            }
            if (item.getType() == 2) {
                imageCount++;
            }
        }
        articleItem.setImgCount(imageCount);
        articleItem.setShareImg(shareImg);
        articleItem.setContent(content);
        ArticleDetail.ExtEntity ext = new ArticleDetail.ExtEntity();
        ext.setBeginTime((String) data.get("beginTime"));
        articleItem.setExt(ext);
        articleItem.setCreateTime(System.currentTimeMillis());
        articleItem.setTitle(String.valueOf(data.get("title")));
        shareData.setItem(articleItem);
        TravelMarkAlbumSuccessActivity.startActivity(mContext, shareData);
    }

    /**
     * Builds a day panel labelled with the next day number, set to the current location and
     * weather "0".
     */
    @NonNull
    private ArticleItem newArticleDay() {
        ArticleItem item = new ArticleItem(0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateStr = format.format(new Date());
        // The last day panel is read as the previous day. If that date is before today, the new
        // day is the following calendar day (plus 86,400,000 ms). Otherwise, or if the date cannot
        // be parsed, it is today.
        ArticleItem articleItem = null;
        // The loop keeps overwriting, so it ends on the last day panel in the list.
        for (ArticleItem entry : mData) {
            if (entry.getType() == 0) {
                articleItem = entry;
            }
        }
        if (articleItem != null) {
            try {
                Date date = format.parse(articleItem.getDate());
                Date currentDate = format.parse(dateStr);
                if (date.getTime() < currentDate.getTime()) {
                    date.setTime(date.getTime() + 24 * 3600 * 1000L);
                    dateStr = format.format(date);
                }
            } catch (Exception e) {
            }
        }
        item.setDate(dateStr);
        item.setDay(String.format(Locale.getDefault(),"DAY%d", dayCount++));
        // Inside "CN" the city and its post code are used; elsewhere the country name and the
        // country code fill the same fields.
        item.setCity("CN".equals(ApplicationLike.currentCountry) ? ApplicationLike.currentCity : CommonUtils.getCountryByShortName(ApplicationLike.currentCountry));
        item.setPostCode("CN".equals(ApplicationLike.currentCountry) ? ApplicationLike.currentCityPostCode : ApplicationLike.currentCountry);
        // Weather "0" is the code the binder draws as the fine-day icon.
        item.setWeather("0");
        return item;
    }

    /**
     * 途记新增 文字  图片 时间 公用的adapter
     */
    private class ArticleContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Holds the same list object as the activity's mData, so adds and removes there show up
         * once notified.
         */
        List<ArticleItem> mData;
        private Context mContext;

        public ArticleContentAdapter(Context context, List<ArticleItem> data) {
            this.mContext = context;
            this.mData = data;
        }

        /**
         * View type -1 is the header, 0 a day panel, 1 a text block, 2 an image, and anything else
         * the footer.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder;
            if (viewType == -1) {
                View headerView = LayoutInflater.from(NewArticleActivity.this).inflate(R.layout.header_article_content, parent, false);
                viewHolder = new ArticleContentHeaderViewHolder(headerView);
                // Emoji taps go to the title field until a body field takes focus and retargets
                // the listener.
                onEmojiItemClickListener.setEditText(mArticleTitle);
            } else if (viewType == 0) {
                View dateView = LayoutInflater.from(NewArticleActivity.this).inflate(R.layout.header_article_item_date, parent, false);
                viewHolder = new ArticleDatePanelViewHolder(dateView);
            } else if (viewType == 1) {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_article_add_item, parent, false);
                viewHolder = new ArticleContentItemViewHolder(itemView);
            } else if (viewType == 2) {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_image, parent, false);
                viewHolder = new ArticleContentItemViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_article_foot, parent, false);
                viewHolder = new ArticleContentFooterViewHolder(itemView);
            }
            return viewHolder;
        }

        /**
         * Adapter position 0 is the header and the last position the footer, so an item at adapter
         * position p is mData index p - 1.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType;
            if (position == 0) {
                viewType = -1;
            } else if (position == getItemCount() - 1) {
                viewType = -2;
            } else {
                viewType = mData.get(position - 1).getType();
            }
            return viewType;
        }

        /**
         * Binds the header from the stored fields, a day panel from its item, or a text or image
         * item along with the background that depends on the next item.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (holder instanceof ArticleContentHeaderViewHolder) {
                // The views are filled from the fields title and startDate, which their listeners
                // keep current, so a rebind does not lose what was typed.
                mStartDate.setText(startDate);
                mArticleTitle.setText(title);
                if (!TextUtils.isEmpty(backimage)) {
                    ImgLoader.display(mMainImage, backimage);
                }
            } else if (holder instanceof ArticleContentFooterViewHolder) {
            } else if (holder instanceof ArticleDatePanelViewHolder) {
                ArticleItem item = mData.get(position - 1);
                ArticleDatePanelViewHolder datePanelViewHolder = (ArticleDatePanelViewHolder) holder;
                datePanelViewHolder.city.setText(item.getCity());
                datePanelViewHolder.weather.setVisibility(View.VISIBLE);
                int res;
                // Weather codes "0" to "3" choose an icon; any other value hides the weather icon.
                if ("0".equals(item.getWeather())) {
                    res = R.drawable.selector_fine_day;
                } else if ("1".equals(item.getWeather())) {
                    res = R.drawable.selector_cloud_day;
                } else if ("2".equals(item.getWeather())) {
                    res = R.drawable.selector_rain_day;
                } else if ("3".equals(item.getWeather())) {
                    res = R.drawable.selector_snow_day;
                } else {
                    res = R.drawable.selector_fine_day;
                    datePanelViewHolder.weather.setVisibility(View.GONE);
                }
                // The first item in the list gets a different timeline marker from the rest.
                datePanelViewHolder.icon.setImageResource(position - 1 == 0 ? R.drawable.point_line1 : R.drawable.point_line2);
                datePanelViewHolder.weather.setImageResource(res);
                datePanelViewHolder.day.setText(item.getDay());
                if (TextUtils.isEmpty(item.getDate())) {
                    datePanelViewHolder.date.setText(getString(R.string.title_date_weather_tip));
                    datePanelViewHolder.date.setTextColor(ContextCompat.getColor(mContext, R.color.textInfoColor));
                } else {
                    datePanelViewHolder.date.setTextColor(ContextCompat.getColor(mContext, R.color.textPrimaryColor));
                    datePanelViewHolder.date.setText(item.getDate());
                }
                // The edit icon carries the mData index, which the edit and delete actions read
                // back.
                datePanelViewHolder.mEditIcon.setTag(position - 1);
            } else {

                ArticleItem item = mData.get(position - 1);
                ArticleContentItemViewHolder contentItemViewHolder = (ArticleContentItemViewHolder) holder;
                // Image items bind their caption as well as the picture.
                if (type == 2) {
                    contentItemViewHolder.text.setEmojText(item.getContent(), 18);
                    String url = item.getImage();
                    if (!TextUtils.isEmpty(url)) {

                        // Height keeps the image's ratio at the fixed width: at 1000 px wide, a
                        // 4000 x 3000 image gets 750 px.
                        if (item.getWidth() > 0) {
                            ViewGroup.LayoutParams layoutParams = contentItemViewHolder.imageRL.getLayoutParams();
                            layoutParams.width = imageWidth;
                            layoutParams.height = (int) (((float) (imageWidth * item.getHeight())) / item.getWidth());
                            contentItemViewHolder.imageRL.setLayoutParams(layoutParams);
                        }
                        // A path without a leading slash is taken as a server image key and
                        // expanded into a remote address for a middle-sized copy.
                        if (!url.startsWith("/")) {
                            url = "http://res.travelnotes.example/tt/img/middle_" + item.getImage() + "_726x0";
                        }
                        Sketch.with(mContext).display(url, contentItemViewHolder.image)
                                .correctImageOrientation()
                                .commit();
                    }
                    // mData.get(position) is the item after this one; when it is a day panel, type
                    // 3, type -2, or there is none, the caption gets the bottom-closing
                    // background.
                    if (position >= mData.size() || (mData.get(position).getType() == 0
                            || mData.get(position).getType() == 3
                            || mData.get(position).getType() == -2)) {
                        contentItemViewHolder.text.setBackgroundResource(R.drawable.mian_down);
                    } else {
                        contentItemViewHolder.text.setBackgroundColor(Color.WHITE);
                    }
                } else if (type == 1) {
                    // Text blocks use the same next-item test to choose between a fully rounded
                    // and a top-rounded background.
                    if (position >= mData.size() || (mData.get(position).getType() == 0
                            || mData.get(position).getType() == 3
                            || mData.get(position).getType() == -2)) {
                        contentItemViewHolder.text.setBackgroundResource(R.drawable.mian_corner);
                    } else {
                        contentItemViewHolder.text.setBackgroundResource(R.drawable.mian_up);
                    }
                    contentItemViewHolder.text.setEmojText(item.getContent(), 18);
                }
                // This tag is the adapter position that onActivityResult and onReceiveTakePhoto
                // use as the insert index.
                contentItemViewHolder.text.setTag(position);
            }
        }

        /**
         * Two extra rows for the header and footer around the items.
         */
        @Override
        public int getItemCount() {
            return mData.size() + 2;
        }

        /**
         * Shared by text and image rows; the close button exists only in the image layout.
         */
        class ArticleContentItemViewHolder extends RecyclerView.ViewHolder {

            EmotionEditText text;
            ImageView close;
            SketchImageView image;
            RelativeLayout imageRL;

            ArticleContentItemViewHolder(View itemView) {
                super(itemView);
                imageRL = (RelativeLayout) itemView.findViewById(R.id.rl_item_article_type_image);
                text = (EmotionEditText) itemView.findViewById(R.id.content);
                close = (ImageView) itemView.findViewById(R.id.close);
                text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Position 0 is the header and NO_POSITION is -1, so both are skipped
                        // before the text is written back to the item.
                        if (getAdapterPosition() >= 1) {
                            mData.get(getAdapterPosition() - 1).setContent(s.toString());
                        }
                    }
                });
                image = (SketchImageView) itemView.findViewById(R.id.image);
                text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The focused field becomes the target for emoji taps.
                        if (hasFocus && onEmojiItemClickListener != null) {
                            onEmojiItemClickListener.setEditText(text);
                        }
                    }
                });
                if (close != null) {
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> options = new ArrayList<>();
                            options.add(getString(R.string.delete));
                            options.add(getString(R.string.cancel));
                            BottomMenuListDialog confirm = new BottomMenuListDialog(mContext, options);
                            confirm.setDanger(0, true);
                            confirm.setTitle("此照片将从途记中删除");
                            confirm.setClickListener(new BottomMenuListDialog.OnClickListener() {
                                @Override
                                public void onClick(int position) {
                                    // Deleting an image first moves any caption onto the end of
                                    // the item before it, when there is one, so the text is kept.
                                    if (position == 0) {
                                        int index = getAdapterPosition() - 1;
                                        ArticleItem item = mData.get(index);
                                        int preIndex = index - 1;
                                        if (!TextUtils.isEmpty(item.getContent()) && preIndex >= 0) {
                                            ArticleItem preItem = mData.get(preIndex);
                                            preItem.setContent(preItem.getContent() + item.getContent());
                                        }
                                        mData.remove(index);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            confirm.show();
                        }
                    });
                }
            }
        }

        /**
         * Shows one day's label, date, city and weather, with an edit icon that opens an edit or
         * delete menu.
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
                weather.setSelected(true);
            }

            @Override
            public void onClick(final View v) {
                ArrayList<String> menus = new ArrayList<>();
                menus.add(getString(R.string.edit));
                menus.add(getString(R.string.delete));
                menus.add(getString(R.string.cancel));
                BottomMenuListDialog menu = new BottomMenuListDialog(mContext, menus);
                menu.setDanger(1, true);
                menu.setClickListener(new BottomMenuListDialog.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (position == 0) {
                            // The tag on the edit icon gives the mData index of this day panel.
                            final ArticleItem item = mData.get(Integer.parseInt(String.valueOf(v.getTag())));
                            dateTimeDialog = new WeatherDateTimeDialog(mContext);
                            dateTimeDialog.setOnSetListener(new WeatherDateTimeDialog.onSetListener() {
                                // Saving in the dialog writes the new city, weather, date and post
                                // code into the item and redraws the list.
                                @Override
                                public void onSet(String title, String location, String postCode, String weather, String date) {
                                    item.setCity(location);
                                    item.setWeather(weather);
                                    item.setDate(date);
                                    item.setPostCode(postCode);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            // The dialog opens with the item's current values and the day label as
                            // its title.
                            dateTimeDialog.setPostCode(item.getPostCode());
                            dateTimeDialog.setCity(TextUtils.isEmpty(item.getCity()) ? "" : item.getCity());
                            dateTimeDialog.setWeather(item.getWeather());
                            dateTimeDialog.setDate(item.getDate());
                            dateTimeDialog.setTitle(day.getText().toString());
                            dateTimeDialog.show();
                        } else if (position == 1) {
                            ArrayList<String> items = new ArrayList<>();
                            items.add(getString(R.string.delete));
                            items.add(getString(R.string.cancel));
                            BottomMenuListDialog confirmDelete = new BottomMenuListDialog(mContext, items);
                            confirmDelete.setDanger(0, true);
                            confirmDelete.setTitle(R.string.delete_one_day);
                            confirmDelete.setClickListener(new BottomMenuListDialog.OnClickListener() {
                                @Override
                                public void onClick(int position) {
                                    if (position == 0) {
                                        onDeleteOneDay(v);
                                    }
                                }
                            });
                            confirmDelete.show();
                        }
                    }
                });
                menu.show();
            }

            /**
             * Removes this day panel and every following item up to the next day panel, then
             * renumbers the remaining days.
             */
            private void onDeleteOneDay(View v) {
                // Keeps the next day number one more than the number of days after one is removed.
                dayCount--;
                Integer position = (Integer) v.getTag();
                // 删除该天及其后直到下一天之前的所有条目
                for (int i = position; i < mData.size(); i++) {
                    if (i == position || mData.get(i).getType() != 0) {
                        mData.get(i).setDelete(true);
                    } else {
                        break;
                    }
                }

                // Flagged items are removed in a second pass through the iterator so the indexes
                // stay valid while the range is marked.
                Iterator<ArticleItem> iterator = mData.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getDelete()) {
                        iterator.remove();
                    }
                }
                // This local counter relabels the days from DAY1: with DAY1, text, DAY2, text,
                // image, DAY3, deleting DAY2 removes three items and DAY3 becomes DAY2.
                int dayCount = 1;
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getType() == 0) {
                        ArticleItem item = mData.get(i);
                        item.setDay("DAY" + dayCount++);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * The footer row appends a new day panel with an empty text block when tapped.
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
                // With N days dayCount is N + 1, so a new day can be added up to 30 days.
                if (dayCount <= 30) {
                    ArticleItem item = newArticleDay();
                    mData.add(item);
                    ArticleItem item3 = new ArticleItem(1);
                    mData.add(item3);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, R.string.article_max_day, Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Owns the cover image, title and start date views, storing them in the activity fields
         * that validation, saving and binding use.
         */
        class ArticleContentHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DatetimeDialog.OndateConfirmListener {
            TextView changeMainImage;

            /**
             * The activity fields for the cover, start date and title stay null until this header
             * is first created.
             */
            public ArticleContentHeaderViewHolder(View itemView) {
                super(itemView);
                changeMainImage = (TextView) itemView.findViewById(R.id.change_main_image);
                changeMainImage.setOnClickListener(this);
                mMainImage = (ImageView) itemView.findViewById(R.id.main_image);
                mMainImage.setOnClickListener(this);
                mStartDate = (TextView) itemView.findViewById(R.id.article_start_date);
                mStartDate.setOnClickListener(this);
                mArticleTitle = (EmotionEditText) itemView.findViewById(R.id.article_title);
                mArticleTitle.setFilters(new InputFilter[]{new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // The length after the edit is the current length minus the replaced range
                        // plus the insert; over 30, the whole insert is dropped: 28 chars with 5
                        // pasted would make 33.
                        if ((dest.length() - (dend - dstart) + (end - start)) > 30) {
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

                    // Keeps the title field current so onBindViewHolder can restore it.
                    @Override
                    public void afterTextChanged(Editable s) {
                        title = s.toString();
                    }
                });
                // While the title has focus, the image and emoji buttons are hidden.
                mArticleTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        mInsertImage.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                        mInsertEmoj.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                    }
                });
            }

            /**
             * Picking the cover opens the photo dialog for a single image; the start date opens a
             * date picker.
             */
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.main_image:
                        // Marks the next picked image as the cover so onActivityResult or
                        // onReceiveTakePhoto sends it to cropping.
                        isChangeMainPage = true;
                        photoDialog.show(1);
                        break;
                    case R.id.article_start_date:
                        DatetimeDialog dialog = new DatetimeDialog(mContext, false);
                        dialog.setOndateConfirmListener(this);
                        dialog.show();
                        break;
                }
            }

            /**
             * Sets both the view and the startDate field, so rebinding the header shows the chosen
             * date.
             */
            @Override
            public void OnConfirm(Date date, String dateStr) {
                mStartDate.setText(startDate = dateStr);
            }
        }
    }
}
