/*
 * Lets the user compose a diary story from a title and an ordered list of text and image items,
 * shown in one RecyclerView with the title as a header row and a footer row after the items.
 * Per-row watchers copy text edits back into mData, and picked or captured images are spliced in
 * at the focused row's cursor, splitting that row's text around them. Leaving with content offers
 * to keep it as a local draft row, and onSaveInstanceState runs the same save. Publishing runs
 * submit, which uploads the pending images one after another, swaps in the returned paths and then
 * posts the serialized items; successes and draft changes are broadcast as DiaryForEditEvent.
 * Shared fields track which editor has focus and drive the emoji pager and the keyboard toolbar.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.adapter.FaceVPAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.DiaryForEditEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudAlbumFileInfo;
import com.evbevio.cyrivel.model.DiaryItem;
import com.evbevio.cyrivel.model.DiaryMainInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TravlesNewReqVO;
import com.evbevio.cyrivel.model.UserDraft;
import com.evbevio.cyrivel.tools.OnEmojiItemClickListener;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.PhotoUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionEditText;
import com.evbevio.cyrivel.view.RoundCornerImageView;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.ChoosePhotoDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.view.indicator.CirclePageIndicator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

public class DiaryNewStoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys, prefixed with the class's simple name. actionStart writes them and
     * onCreate reads them back, falling back to false, null and -1 when an extra is absent.
     */
    private static final String EXTRA_KEY_IS_DIARY_DRAFT = DiaryNewStoryActivity.class.getSimpleName() + "_EXTRA_KEY_IS_DIARY_DRAFT";
    private static final String EXTRA_KEY_DIARY_DRAFT_INFO = DiaryNewStoryActivity.class.getSimpleName() + "_EXTRA_KEY_DIARY_DRAFT_INFO";
    private static final String EXTRA_KEY_ASSOCIATED_TRIP_ID = DiaryNewStoryActivity.class.getSimpleName() + "_EXTRA_KEY_ASSOCIATED_TRIP_ID";

    /**
     * Grid width for each emoji page. Seventeen faces plus the appended delete entry make 18
     * cells, which fill three rows of six.
     */
    private static final int FACE_COLUMNS = 6;
    private static final int FACE_ROWS = 3;

    private boolean mIsDraft;//是否是草稿
    private DiaryMainInfo mDraftInfo;//草稿的信息
    /**
     * -1 means no associated trip. insertDiaryStory sends the trip id only when it is not -1, and
     * the creation result page opens only when it is -1.
     */
    private int mTripId;
    private boolean isHideKeyBar;
    /**
     * A RESULT_OK returned for this request code makes this screen also finish with RESULT_OK.
     */
    private static final int REQUEST_FOR_PREVIEW = 103;

    //取消
    private View mTvCancle;
    //完成
    private View mTvfinish;
    private RecyclerView recyclerView;

    // 键盘ralativelayout
    private View keyBarRL;
    // 表情，添加帖子图片
    private ImageButton faceIB, imageIB, hideIB;
    // 表情
    private KPSwitchPanelLinearLayout faceLL;
    // 表情键盘上方引导
    private ViewPager faceVP;
    // 表情键盘圆点
    private CirclePageIndicator faceIndicator;

    private EmotionEditText mEEtDiaryTitle;
    // 文章通用适配器
    private DiaryContentAdapter mContentAdapter;
    private ChoosePhotoDialog photoDialog;
    /**
     * The editor the user last tapped, set by the click listeners of the title and body rows.
     * onResume refocuses it and reopens the keyboard on it.
     */
    private View clickPosView;
    private View mCurrentFocus;
    int keyHeight;
    OnEmojiItemClickListener onEmojiItemClickListener;

    /**
     * Bracketed face names split out of the pattern string in initStaticFaces. viewPagerItem
     * slices them into pages of 17.
     */
    private List<String> faceDataList = new ArrayList<>();
    private List<View> faceGridViewList = new ArrayList<>();
    /**
     * Mirror of the title editor's text, kept current by the header watcher. Header binds write it
     * back into the editor, and the emptiness checks and draft saves read it instead of the view.
     */
    private String title = "";
    /**
     * Holds only the final diary post, not the image uploads. submit cancels it before a new
     * attempt and onDestroy cancels it as well.
     */
    private HttpHandler<String> mHttpHandler;
    HashMap<String, Object> data = null;
    int imageWidth = 0;
    /**
     * Local paths of images added in this session or loaded from a draft. Uploading replaces an
     * item's image with the server path but leaves this list unchanged, so its first entry can
     * still serve as a local cover on the success page.
     */
    private List<String> tempLocalPath = new ArrayList<>();
    /**
     * Set just before finishing after a successful post, so that onSaveInstanceState does not
     * write a draft for a diary that was already published.
     */
    private boolean isCreateSuccuss = false;
    /**
     * Records that a 44 dp upward scroll was applied when the keyboard opened, so the keyboard
     * listener undoes it once when the keyboard closes.
     */
    private boolean isOffsetShow = false;
    private int viewOffset = -1;//当前edittext在recyclerView 偏移量
    /**
     * Byte counters for the publish progress. currentProgress adds each uploaded file's length and
     * totalProgress is the sum over pending local files; submit resets both to zero.
     */
    private long currentProgress = 0;
    private long totalProgress = 0;

    /**
     * Body items only. Adapter position p maps to index p - 1, because the header takes position 0
     * and the footer sits after the last item.
     */
    ArrayList<DiaryItem> mData = new ArrayList<>();
    /**
     * Per-session draft key made of a prefix, the user id and the creation time in milliseconds.
     * saveLocalDraft looks it up so that repeated saves of a new diary update one row instead of
     * adding a new one each time.
     */
    private String mUniqueKey;

    /**
     * Starts the editor. When isDraft is true, initData reads the title and content from
     * diaryDraftInfo, so a draft launch needs a non-null draft info; for a new diary it may be
     * null.
     */
    public static void actionStart(Context from, boolean isDraft, DiaryMainInfo diaryDraftInfo, int tripId) {
        Intent intent = new Intent(from, DiaryNewStoryActivity.class);
        intent.putExtra(EXTRA_KEY_IS_DIARY_DRAFT, isDraft);
        intent.putExtra(EXTRA_KEY_DIARY_DRAFT_INFO, diaryDraftInfo);
        intent.putExtra(EXTRA_KEY_ASSOCIATED_TRIP_ID, tripId);
        from.startActivity(intent);
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public boolean shouldDispathEvent() {
        return false;
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    /**
     * Setup order matters: initViewPager creates onEmojiItemClickListener before the adapter is
     * attached, because creating the header holder calls that listener, and initData fills mData
     * only after the adapter is set so its refresh reaches the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_diary_story_all);
        mContentAdapter = new DiaryContentAdapter(this);
        initView();
        mUniqueKey = "Diary_" + UserConfig.getInstance().getUserId() + String.valueOf(new Date().getTime());
        mIsDraft = getIntent().getBooleanExtra(EXTRA_KEY_IS_DIARY_DRAFT, false);
        mDraftInfo = (DiaryMainInfo) getIntent().getSerializableExtra(EXTRA_KEY_DIARY_DRAFT_INFO);
        mTripId = getIntent().getIntExtra(EXTRA_KEY_ASSOCIATED_TRIP_ID, -1);
        // ------------ 表情键盘 start ---------------
        initStaticFaces();
        initViewPager();
        keyHeight = Utils.getInstance().getScreenHeight(this) / 3;
        recyclerView.setAdapter(mContentAdapter);
        initData();
        // Registration lets onReceiveTakePhoto receive camera captures; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initEvent();
    }

    private void initEvent() {
        // When the keyboard opens over a body editor that would end up underneath it, the list
        // scrolls up by 44 dp after 100 ms. When the keyboard closes and the emoji panel is not
        // showing, the toolbar hides and that scroll is reversed.
        KeyboardUtil.attach(this, faceLL, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (isShowing) {
                    keyBarRL.setVisibility(View.VISIBLE);
                    View view = getCurrentFocus();
                    if (view != null && view instanceof EditText) {
                        final EditText editText = (EditText) view;
                        // A positive offset means the editor's bottom edge plus the 44 dp margin
                        // would lie below the top of the keyboard; see getRecyclerViewOffset.
                        viewOffset = getRecyclerViewOffset(editText);
                        if (viewOffset > 0) {
                            editText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.scrollBy(0, Utils.dip2px(mContext, 44));
                                    isOffsetShow = true;
                                }
                            }, 100);
                        } else {
                            isOffsetShow = false;
                        }
                    }
                } else {
                    // The toolbar stays visible when the keyboard is closing only because the
                    // emoji panel replaced it, so it is hidden only while the panel is gone.
                    if (faceLL.getVisibility() == View.GONE) {
                        keyBarRL.setVisibility(View.GONE);
                        if (isOffsetShow) {
                            View currentView = getCurrentFocus();
                            if (currentView != null) {
                                Object bindTag = currentView.getTag();
                                // The tag holds the editor's adapter position, and adapter
                                // position mData.size() is the last body item. The reverse scroll
                                // is skipped for that item and for views without an Integer tag.
                                if (bindTag != null && bindTag instanceof Integer && (int) bindTag != mData.size()) {
                                    currentView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            recyclerView.scrollBy(0, -Utils.getInstance().dp2px(44, mContext));
                                            isOffsetShow = false;
                                        }
                                    }, 100);
                                }
                            }
                        }
                    }
                }
            }
        });

        // With exactly one body item, a tap anywhere on the list focuses child index 1, which
        // follows the header row when both are laid out, puts the cursor at its end and shows the
        // keyboard. Returning false leaves the list's own touch handling intact.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mData.size() == 1) {
                        View view1 = recyclerView.getChildAt(mData.size());
                        if (view1 instanceof EditText) {
                            EditText editText = (EditText) view1;
                            if (!editText.hasFocus()) {
                                editText.requestFocus();
                                editText.setSelection(editText.length());
                            }
                            showSoftKeyBoard(editText);
                        }
                    }
                }
                return false;
            }
        });
        imageIB.setOnClickListener(this);
        hideIB.setOnClickListener(this);
        mTvCancle.setOnClickListener(this);
        mTvfinish.setOnClickListener(this);
    }

    /**
     * 获取当前可编辑组件在Recycleview中的偏移量,便于获取当前上移动的位置偏差
     */
    private int getRecyclerViewOffset(EditText editText) {
        // Computes how far the editor's bottom edge plus the keyboard height and 44 dp exceeds the
        // screen height. Example: screen 1920 px, keyboard 800 px, editor bottom at 1100 px and 44
        // dp = 132 px give 1100 + 800 + 132 - 1920 = 112, so the list is scrolled.
        int keyendOffset = KeyboardUtil.getKeyboardHeight(mContext);
        int[] location = new int[2];
        editText.getLocationInWindow(location);
        int screenHeight = Utils.getScreenHeight(mContext);
        return location[1] + editText.getHeight() + keyendOffset + Utils.getInstance().dp2px(44, mContext) - screenHeight;
    }

    /**
     * Binds the emoji panel and the emoji button to the given editor so that the button switches
     * that editor between keyboard and panel. It runs on every focus gain, so the binding follows
     * the focused field.
     */
    private void doConfilctFocus(EditText editText) {
        KPSwitchConflictUtil.attach(faceLL, faceIB, editText);
    }

    /**
     * After a return to this screen, 200 ms later the last tapped editor is focused again, its
     * cursor is moved to the end and the keyboard is shown. The title null check skips this until
     * the header row has been created.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mEEtDiaryTitle != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (clickPosView != null) {
                        clickPosView.requestFocus();
                        if (clickPosView instanceof EditText) {
                            EditText et = (EditText) clickPosView;
                            et.setSelection(et.length());
                        }
                        KPSwitchConflictUtil.showKeyboard(faceLL, clickPosView);
                    }
                }
            }, 200);
        }
    }


    /**
     * Image rows are sized to the screen width minus 72 dp, for example 1080 - 216 = 864 px on a
     * 3x density screen. A draft restores its title and parsed items; a new diary starts with a
     * single empty text item.
     */
    private void initData() {
        imageWidth = Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 72);
        if (mIsDraft) {
            title = mDraftInfo.getTitle();
            String jsonString;
            // Empty draft content is replaced by "[]" before parsing.
            if (TextUtils.isEmpty(mDraftInfo.getContent())) {
                // This branch yields "[]", which parses to an empty list, so an empty draft adds
                // no body items.
                jsonString = "".replace("", "[]");
            } else {
                jsonString = mDraftInfo.getContent();//解析内容
            }
            List<DiaryItem> items = JSON.parseObject(jsonString, new TypeReference<List<DiaryItem>>() {
            });
            // Type 2 items with an image are also recorded in tempLocalPath, so a published draft
            // still has a cover path for the result page.
            for (DiaryItem item : items) {
                if (item.getType() == 2) {//照片
                    String itemImage = item.getImage();
                    if (!TextUtils.isEmpty(itemImage)) {
                        tempLocalPath.add(itemImage);
                    }
                }
                mData.add(item);
            }
            mContentAdapter.notifyDataSetChanged();
            keyBarRL.setVisibility(View.VISIBLE);//编辑草稿箱的话要底部显示输入工具栏
        } else {
            // Type 1 is a plain text row, so a new diary opens with one blank body field to type
            // into.
            DiaryItem item = new DiaryItem(1);
            mData.add(item);
        }
    }

    private void initView() {
        photoDialog = new ChoosePhotoDialog(mContext, R.style.anim_dialog);
        mTvCancle = findViewById(R.id.title_back);
        mTvfinish = findViewById(R.id.tv_finished);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        keyBarRL = findViewById(R.id.rl_activity_base_dynamic_key_bar);
        faceLL = (KPSwitchPanelLinearLayout) findViewById(R.id.kpspll_activity_base_dynamic_face);
        faceIB = (ImageButton) findViewById(R.id.ib_activity_base_dynamic_face);
        imageIB = (ImageButton) findViewById(R.id.ib_ib_activity_base_dynamic_image);
        hideIB = (ImageButton) findViewById(R.id.ib_hide_keyboard);
        faceVP = (ViewPager) findViewById(R.id.vp_activity_base_dynamic_face);
        faceIndicator = (CirclePageIndicator) findViewById(R.id.cpi_activity_base_dynamic_face_indicator);
    }

    // ------------- 表情处理 start -------------------

    /**
     * 初始化表情列表faceDataList
     */
    private void initStaticFaces() {
        // Builds the face name list from one regex-style alternation string. Its escaping
        // backslashes are stripped and the rest is split on the separators.
        String faceString = "\\[微笑\\]|\\[憋嘴\\]|\\[色\\]|\\[发呆\\]|\\[得意\\]|\\[大哭\\]|\\[脸红\\]|\\[闭嘴\\]|\\[睡\\]" +
                "|\\[难过\\]|\\[又哭又笑\\]|\\[发怒\\]|\\[生气\\]|\\[鬼脸\\]|\\[亲亲\\]|\\[龇牙\\]|\\[质疑\\]|\\[惊讶\\]|\\[汗\\]|\\[抓狂\\]|\\[吐\\]" +
                "|\\[偷笑\\]|\\[傻笑\\]|\\[可爱\\]|\\[鄙视\\]|\\[风化\\]|\\[坏笑\\]|\\[惊恐\\]|\\[大笑\\]|\\[虚\\]|\\[问号\\]|\\[晕\\]|\\[安慰\\]|\\[衰\\]|\\[害怕\\]|\\[敲打\\]|\\[拜拜\\]|\\[抠鼻\\]|\\[鼓掌\\]|\\[糗\\]|\\[阴险\\]" +
                "|\\[可怜\\]|\\[无聊\\]|\\[尴尬\\]|\\[抱抱\\]|\\[如花\\]|\\[真棒\\]|\\[好的\\]|\\[胜利\\]|\\[握手\\]|\\[抱拳\\]|\\[勾引\\]|\\[心\\]|\\[心碎\\]|\\[玫瑰\\]|\\[凋谢\\]|\\[啤酒\\]|\\[礼物\\]|\\[篮球\\]|\\[足球\\]|\\[钻戒\\]|\\[钞票\\]" +
                "|\\[小礼花\\]|\\[红包\\]|\\[飞机\\]|\\[小汽车\\]|\\[高铁\\]|\\[候机中\\]|\\[咖啡\\]|\\[飞机延误\\]|\\[值机\\]|\\[出租车\\]|\\[安检\\]";
        // The pattern matches a single backslash, so every backslash is removed, leaving bracketed
        // names joined by '|'.
        faceString = faceString.replaceAll("\\\\|\\\\", "");
        // split takes a regex, so the pipe is escaped to split on the literal character.
        String[] faceCharts = faceString.split("\\|");
        Collections.addAll(faceDataList, faceCharts);
    }

    /**
     * Cancelling the pending post keeps its callbacks from touching views after the screen is
     * gone, and unregistering pairs with the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }
        EventBus.getDefault().unregister(this);

    }

    /**
     * Writes a draft when the screen may be torn down, unless the diary was already published or
     * the app's current activity is the media chooser. Nothing is saved when the title is empty
     * and no item of type -1, 1 or 2 has text or an image.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (!isCreateSuccuss && !(ApplicationLike.getInstance().getCurrentActivity() instanceof CyrivelMediaChooseActivity)) {
            boolean isEmpty = true;
            for (DiaryItem item : mData) {
                if ((item.getType() == -1
                        || item.getType() == 1
                        || item.getType() == 2)
                        && (!TextUtils.isEmpty(item.getContent()) || !TextUtils.isEmpty(item.getImage()))) {
                    isEmpty = false;
                    break;
                }
            }
            if (isEmpty && TextUtils.isEmpty(title)) {
                return;
            }
            saveLocalDraft();//返回的时候保存草稿箱
            LogUtil.d("saveDraft", "saveSuccess");
        }
    }

    /**
     * 初始化表情viewpager
     */
    private void initViewPager() {
        // 获取页数，每页17个表情
        int pageCount = (int) Math.ceil(faceDataList.size() / 17.0);

        onEmojiItemClickListener = new OnEmojiItemClickListener();
        // pageCount is the ceiling of the face count over 17. Example: 40 names give ceil(2.35) =
        // 3 pages holding 17, 17 and 6 faces.
        for (int i = 0; i < pageCount; i++) {
            faceGridViewList.add(viewPagerItem(i, 17));
        }
        FaceVPAdapter adapter = new FaceVPAdapter(faceGridViewList);
        faceVP.setAdapter(adapter);

        faceIndicator.setViewPager(faceVP);
    }

    /**
     * 创建表情gridview
     */
    private View viewPagerItem(int position, int pageSize) {
        // Takes the slice from 17 * position up to the smaller of (position + 1) * 17 and the list
        // size. Example with 40 names: page 2 takes subList(34, 40), six faces, and then the
        // delete entry.
        GridView gv = (GridView) View.inflate(this, R.layout.face_gridview, null);
        // 结束索引
        int end = (position + 1) * pageSize;
        List<String> faceList = new ArrayList<>();
        if (end > faceDataList.size()) {
            faceList.addAll(faceDataList.subList(pageSize * position, faceDataList.size()));
        } else {
            faceList.addAll(faceDataList.subList(pageSize * position, end));
        }
        // The delete entry goes last on every page, so each grid ends with a backspace cell after
        // its faces.
        faceList.add("emoji_del.png");//这一步才是关键
        FaceGVAdapter faceGvAdapter = new FaceGVAdapter(faceList, this);
        gv.setAdapter(faceGvAdapter);

        // All pages share one click listener. Its target editor is switched by the focus and click
        // handlers in the adapter.
        gv.setNumColumns(FACE_COLUMNS);
        // 单击表情执行的操作
        gv.setOnItemClickListener(onEmojiItemClickListener);

        return gv;
    }

    /**
     * The keyboard is hidden first, and then backAndSave decides between leaving at once and
     * asking about the draft.
     */
    @Override
    public void onBackPressed() {
        hideSoftKeyBoard();
        backAndSave();
    }

    /**
     * If nothing was written, the screen closes at once, and an opened draft is deleted because it
     * was emptied. Otherwise a menu offers save, delete or cancel; delete removes the stored draft
     * only when one was opened.
     */
    private void backAndSave() {
        boolean isEmpty = true;
        for (DiaryItem item : mData) {
            if ((item.getType() == -1
                    || item.getType() == 1
                    || item.getType() == 2)
                    && (!TextUtils.isEmpty(item.getContent()) || !TextUtils.isEmpty(item.getImage()))) {
                isEmpty = false;
                break;
            }
        }
        if (isEmpty && TextUtils.isEmpty(title)) {
            if (mIsDraft)//表示当前编辑的是草稿，完全为空的时候，说明用户想删除草稿，那么就可以直接删除草稿并返回
                deleteDraft();
            super.onBackPressed();
        } else {
            List<String> items = new ArrayList<>();
            items.add(getString(R.string.save_diary_draft));
            items.add(getString(R.string.delete_diary_draft));
            items.add(getString(R.string.cancel));
            BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, items);
            // Index 1, the delete choice, is marked as the dangerous entry.
            dialog.setDanger(1, true);
            dialog.setTitle(null);
            dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Position 0 saves and closes, and position 1 discards and closes. Any other
                    // position, which is the cancel entry, does nothing here.
                    if (position == 0) {
                        saveLocalDraft();//保存到本地草稿箱
                        finish();
                    } else if (position == 1) {
                        if (mIsDraft)
                            deleteDraft();
                        finish();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Deletes the opened draft's row by id, and if at least one row went, posts an event with edit
     * type 3 that carries summary info built from the screen's current contents. When no row is
     * deleted, only a log line is written.
     */
    private void deleteDraft() {
        if (DataSupport.delete(UserDraft.class, mDraftInfo.getId()) >= 1) {
            LogUtil.d("draft", "途记草稿删除成功");
            DiaryForEditEvent event = new DiaryForEditEvent();
            event.setType(1);
            event.setSubType(0);
            DiaryMainInfo diaryInfo = getDiaryMainInfo(true, mDraftInfo.getId());
            diaryInfo.setDraft(true);
            event.setDiaryInfo(diaryInfo);
            event.setDiaryId(mDraftInfo.getId());
            event.setEditType(3);
            EventBus.getDefault().post(event);
        } else {
            LogUtil.d("draft", "途记草稿删除失败");
        }
    }

    /**
     * An opened draft is overwritten in place. For a new diary, up to 100 of the user's latest
     * type 1 drafts are searched for this session's key; a match is updated and otherwise a new
     * row is inserted, with edit type 5 announced after a successful insert.
     */
    private void saveLocalDraft() {
        if (mIsDraft) {
            updateDraft(mDraftInfo.getId());
        } else {
            List<UserDraft> drafts = DataSupport.where("userId=? and type=?", UserConfig.getInstance().getUserId(), String.valueOf(1)).order("updateTime desc").limit(100).find(UserDraft.class);
            for (UserDraft userDraft : drafts) {
                // A match means an earlier save in this session already created the row, for
                // example from onSaveInstanceState before a back press.
                if (mUniqueKey.equals(userDraft.getUniqueKey())) {
                    updateDraft(userDraft.getId());
                    return;
                }
            }

            UserDraft userDraft = new UserDraft(UserConfig.getInstance().getUserId(), 1, JSON.toJSONString(mData), title);
            userDraft.setUpdateTime(System.currentTimeMillis());
            userDraft.setBeginTime(DateUtil.formatCurrentTimeBirthday());
            userDraft.setUniqueKey(mUniqueKey);
            if (userDraft.save()) {
                DiaryForEditEvent event = new DiaryForEditEvent();
                event.setType(1);
                event.setSubType(0);
                DiaryMainInfo diaryInfo = getDiaryMainInfo(true, (int) userDraft.getId());
                event.setDiaryInfo(diaryInfo);
                event.setDiaryId((int) userDraft.getId());
                event.setEditType(5);
                EventBus.getDefault().post(event);
                LogUtil.d("draft", "途记草稿保存成功");
            }
        }

    }

    /**
     * Overwrites the row with the given id with the current items, title, key, update time and
     * begin time. Only when at least one row changed is an edit type 4 event posted.
     */
    private void updateDraft(long id) {
        UserDraft userDraft = new UserDraft(UserConfig.getInstance().getUserId(), 1, JSON.toJSONString(mData), title);
        userDraft.setUpdateTime(System.currentTimeMillis());
        userDraft.setUniqueKey(mUniqueKey);
        userDraft.setBeginTime(DateUtil.formatCurrentTimeBirthday());
        if (userDraft.update(id) >= 1) {
            LogUtil.d("draft", "途记草稿数据库更新成功");
            DiaryForEditEvent event = new DiaryForEditEvent();
            event.setType(1);
            event.setSubType(0);
            DiaryMainInfo diaryInfo = getDiaryMainInfo(true, (int) id);
            event.setDiaryInfo(diaryInfo);
            event.setDiaryId((int) id);
            event.setEditType(4);
            EventBus.getDefault().post(event);
        }

    }

    // ------------ 表情处理 end -----------------
    // --------------- 图片处理 start --------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10000 brings local picks as "paths", 10002 brings cloud album records, and
        // REQUEST_FOR_PREVIEW closes the editor on OK.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && data != null) {
            List<String> images = data.getStringArrayListExtra("paths");
            if (images != null && !images.isEmpty()) {
                //添加图偏
                ArrayList<DiaryItem> items = new ArrayList<>();
                tempLocalPath.addAll(images);
                for (String url : images) {
                    DiaryItem item = new DiaryItem();
                    // The width and height are read from the file so that image rows can be sized
                    // before loading; getImageStringUrlsOrSummary also uses a positive width to
                    // pick images.
                    HashMap<String, Integer> hashMap = CommonUtils.getImageWH(new File(url));
                    item.setWidth(hashMap.get("width"));
                    item.setHeight(hashMap.get("height"));
                    long photoTime = PhotoUtils.getPhotoTakeTime(url, false);
                    item.setPhotoTime(photoTime);
                    item.setImage(url);
                    item.setType(2);
                    items.add(item);
                }
                /** 判断当前是否有焦点 */
                mCurrentFocus = getCurrentFocus();
                EditText currentEt;
                // A focused editor with a position tag gets the images spliced at its cursor.
                // Otherwise they are appended after the last body item.
                if (mCurrentFocus instanceof EditText && getCurrentFocus().getTag() != null) {
                    currentEt = (EditText) mCurrentFocus;
                    insertImageText(currentEt, items);
                } else {
                    mData.addAll(items);
                    mContentAdapter.notifyDataSetChanged();
                }
                // 200 ms later the panel, keyboard and toolbar are hidden, after returning from
                // the picker.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KPSwitchConflictUtil.hidePanelAndKeyboard(faceLL);
                        faceLL.setVisibility(View.GONE);
                        keyBarRL.setVisibility(View.GONE);
                    }
                }, 200);
            }
        } else if (requestCode == 10002) {
            // Synced cloud images use their remote address and the others their local path. Width,
            // height and capture time come from the record's JSON file info.
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<CloudAlbumDB> cloudAlbumDBs = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
                for (CloudAlbumDB cloudAlbumDB : cloudAlbumDBs) {
                    DiaryItem item = new DiaryItem();
                    item.setImage(cloudAlbumDB.isSync() ? cloudAlbumDB.getUrl() : cloudAlbumDB.getImagePath());
                    item.setFromCloudAlbum(true);
                    item.setSync(cloudAlbumDB.isSync());
                    cloudAlbumDB.setType(2);
                    item.setLocalFileId(cloudAlbumDB.getId());
                    CloudAlbumFileInfo fileInfo = JSON.parseObject(cloudAlbumDB.getFileInfo(), CloudAlbumFileInfo.class);
                    item.setWidth(fileInfo.getWidth());
                    item.setHeight(fileInfo.getHeight());
                    item.setPhotoTime(fileInfo.getCreateTime());
                    // The focused editor's tag is its adapter position p, whose item sits at index
                    // p - 1, so inserting at index p places the image just after the focused item.
                    if (getCurrentFocus() instanceof EditText && getCurrentFocus().getTag() != null) {
                        int i = (int) getCurrentFocus().getTag();
                        mData.add(i, item);
                    } else {
                        mData.add(item);
                    }

                }
                mContentAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_FOR_PREVIEW) {
            // The preview was confirmed, so this screen closes with the same result.
            if (resultCode == Activity.RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * 插入图片到文章正文中
     *
     * @param et    EditText
     * @param items 添加的图片列表
     */
    private void insertImageText(EditText et, ArrayList<DiaryItem> items) {
        // The tag is an adapter position, so the focused item is at index position - 1. Example:
        // item 1 holds "HelloWorld" with the cursor at 5; it keeps "Hello", two images go in at
        // indexes 2 and 3, and the last one takes "World" as its caption.
        int position = (int) et.getTag();
        // Blank text skips the split and the images go straight in after the focused item.
        if (position >= 0 && !TextUtils.isEmpty(et.getText().toString().trim())) {
            String editTextString = et.getText().toString();
            int i = et.getSelectionStart();
            String preEditString = editTextString.substring(0, i).trim();
            String subEditString = editTextString.substring(i).trim();

            // 1. 设置当前 EditText 在光标之前的文本到当前位置
            DiaryItem preItem = mData.get(position - 1);
            // Text before the cursor stays in the focused item, trimmed.
            preItem.setContent(preEditString);
            mData.set(position - 1, preItem);
            // 2. 插入图片，光标之后的文本设置到最后一张图片项
            int component = position;
            // component starts at position, the index just after the focused item, and advances
            // once per inserted image so their order is kept.
            for (int j = 0; j < items.size(); j++) {
                // Only the final image takes the text after the cursor, so the caption ends up
                // right after the last inserted picture.
                if (j == items.size() - 1 && !TextUtils.isEmpty(subEditString)) {//最后一个
                    DiaryItem type3 = items.get(j);
                    type3.setType(2);
                    type3.setContent(subEditString);
                    mData.add(component++, type3);
                } else {
                    mData.add(component++, items.get(j));
                }
            }
        } else {
            // 为空插入，加在当前位置之后
            mData.addAll(position, items);
        }
        mContentAdapter.notifyDataSetChanged();
        // True when the focused item was the last one. Example: size 3 with the focus on adapter
        // position 3, plus 2 images, gives 5 - 2 = 3. The list then scrolls to the footer 500 ms
        // later so the new images can be seen.
        if (position == mData.size() - items.size()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int count = mContentAdapter.getItemCount() - 1;
                    if (count > 0) {
                        recyclerView.scrollToPosition(count);
                    }
                }
            }, 500);
        }
    }

    /**
     * Receives photos taken with the camera during this session. Such a photo is inserted like one
     * picked image: split at the cursor, inserted after the focused item, or appended.
     */
    @Subscribe
    public void onReceiveTakePhoto(ChatPreviewEvent chatPreviewEvent) {
        // Only events whose origin equals this class's canonical name are taken; that is the tag
        // passed to buildCameraIntent in onClick.
        if (chatPreviewEvent != null && chatPreviewEvent.getFrom() != null && chatPreviewEvent.getFrom().equals(getClass().getCanonicalName())) {
            CloudAlbumDB cloudAlbumDB = chatPreviewEvent.getCloudAlbumDB();
            DiaryItem diaryItem = new DiaryItem(2);
            HashMap<String, Integer> hashMap = CommonUtils.getImageWH(new File(cloudAlbumDB.getImagePath()));
            tempLocalPath.add(cloudAlbumDB.getImagePath());
            diaryItem.setWidth(hashMap.get("width"));
            diaryItem.setHeight(hashMap.get("height"));
            diaryItem.setImage(cloudAlbumDB.getImagePath());
            diaryItem.setPhotoTime(cloudAlbumDB.getCreateTime());
            if (getCurrentFocus() instanceof EditText && getCurrentFocus().getTag() != null) {
                EditText editText = (EditText) getCurrentFocus();
                //自动图片拆分成两段插入到图片两侧
                int position = (int) editText.getTag();
                // The photo takes the text after the cursor as its caption, and the focused item
                // keeps the text before it.
                if (position >= 0 && !TextUtils.isEmpty(editText.getText().toString().trim())) {
                    String editTextString = editText.getText().toString();
                    int i = editText.getSelectionStart();
                    String preEditString = editTextString.substring(0, i).trim();
                    String subEditString = editTextString.substring(i).trim();

                    // 1. 设置当前 EditText 在光标之前的文本到当前位置
                    DiaryItem preItem = mData.get(position - 1);
                    preItem.setContent(preEditString);
                    mData.set(position - 1, preItem);
                    diaryItem.setContent(subEditString);//合并光标之后的文本，需要单独设置
                    mData.add(position, diaryItem);
                } else {
                    // 为空插入，加在当前位置之后
                    mData.add(position, diaryItem);
                }
            } else {
                // Without a focused body editor the photo is added after the last item.
                mData.add(diaryItem);
            }
            mContentAdapter.notifyDataSetChanged();
        }
    }
    // --------------- 图片处理 end ---------------

    @Override
    public void onClick(View v) {
        // Handles the toolbar buttons and the title bar's cancel and finish actions.
        switch (v.getId()) {
            case R.id.ib_hide_keyboard:
                if (keyBarRL.getVisibility() != View.GONE) {
                    faceLL.setVisibility(View.GONE);
                    keyBarRL.setVisibility(View.GONE);
                    hideSoftKeyBoard();
                }
                break;
            case R.id.ib_ib_activity_base_dynamic_image:
                // The focus handlers make the image button invisible while the title is focused or
                // no body editor has focus.
                if (v.getVisibility() == View.VISIBLE) {
                    // A diary holds at most 10 images. The picker is given the remaining room, for
                    // example 10 - 7 = 3, and the camera option is passed 1.
                    int count = getInsertedImageCount();
                    if (count < 10) {
                        new CyrivelMediaChooseActivity.Builder()
                                .from(this)
                                .createOption()
                                .buildCameraIntent(1, getClass().getCanonicalName())
                                .buildPhotoIntent(10 - count, 10000)
                                .setLimit(MediaChooseLimit.NOT_AUDIO)
                                .actionStart();
                        faceLL.setVisibility(View.GONE);
                        keyBarRL.setVisibility(View.GONE);
                        hideSoftKeyBoard();
                    } else {
                        Utils.getInstance().showTextToast(R.string.diary_tip_image_count);
                    }
                }
                break;
            case R.id.title_back:
                KPSwitchConflictUtil.hidePanelAndKeyboard(faceLL);
                faceLL.setVisibility(View.GONE);
                keyBarRL.setVisibility(View.GONE);
                onBackPressed();
                break;
            case R.id.tv_finished:
                KPSwitchConflictUtil.hidePanelAndKeyboard(faceLL);
                faceLL.setVisibility(View.GONE);
                keyBarRL.setVisibility(View.GONE);
                // Publishing needs a non-blank title of at most 20 characters and passing content
                // limits. The length check runs on the untrimmed text.
                if (TextUtils.isEmpty(mEEtDiaryTitle.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入标题", Toast.LENGTH_SHORT).show();
                } else if (mEEtDiaryTitle.getText().toString().length() > 20) {
                    Utils.getInstance().showTextToast(R.string.diary_title_too_long_20);
                } else if (checkContentLengthAndImageCount()) {
                    submit();
                }
                break;
        }
    }

    /**
     * Counts every item whose image is non-empty, whatever its type.
     */
    private int getInsertedImageCount() {
        int count = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (!TextUtils.isEmpty(mData.get(i).getImage())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts body text of type 1 and 2 items with spaces removed. The content is rejected when it
     * has fewer than 50 characters and fewer than 6 images, or more than 3000 characters. Example:
     * 40 characters with 5 images fails, while 40 characters with 6 images passes.
     */
    private boolean checkContentLengthAndImageCount() {
        int imageCount = this.getInsertedImageCount();
        int textCount = 0;
        for (DiaryItem item : mData) {
            if ((item.getType() == 2 || item.getType() == 1) && !TextUtils.isEmpty(item.getContent())) {
                textCount += item.getContent().replace(" ", "").length();
            }
        }
        if (textCount < 50 && imageCount < 6) {
            Toast.makeText(mContext, R.string.article_content_prompt, Toast.LENGTH_SHORT).show();
            return false;
        } else if (textCount > 3000) {
            Toast.makeText(mContext, R.string.article_max_length, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @NonNull
    private HashMap<String, Object> getStringObjectHashMap() {
        HashMap data = new HashMap();
        data.put("title", mEEtDiaryTitle.getText().toString());
        String uniqueKey = UserConfig.getInstance().getUserId();
        uniqueKey = String.format(Locale.getDefault(), "%s_%d",
                uniqueKey, SystemClock.elapsedRealtime());
        data.put("uniqueKey", uniqueKey);
        // Integer.parseInt throws NumberFormatException if the stored user id is not numeric.
        data.put("userId", Integer.parseInt(UserConfig.getInstance().getUserId()));
        data.put("content", JSON.toJSONString(mData));
        data.put("timestamp", System.currentTimeMillis());
        return data;
    }

    /**
     * Each attempt recomputes progress and the pending list from mData. Items already marked
     * uploaded are skipped, so a retry from onSendFail resumes with the images that still need
     * uploading.
     */
    private void submit() {
        if (TextUtils.isEmpty(mEEtDiaryTitle.getText().toString().trim())) {
            Utils.getInstance().showTextToast(R.string.diary_tip_tittle_empty);
            return;
        }
        // The finish button stays disabled until a failure or the post's onFinish enables it
        // again, which blocks a second submission.
        mTvfinish.setEnabled(false);
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }
        currentProgress = 0;
        totalProgress = 0;
        data = getStringObjectHashMap();
        LinkedList<DiaryItem> items = new LinkedList<>();
        for (int i = 0; i < mData.size(); i++) {
            DiaryItem item = mData.get(i);
            if (!TextUtils.isEmpty(item.getImage())) {
                if (!item.isUploaded()) {
                    items.add(item);
                }
            }
        }
        // Synced cloud images are not uploaded, so they are left out of the byte total.
        // File.length() is 0 for a missing file, so such entries add nothing.
        for (DiaryItem item : items) {
            if (item.isFromCloudAlbum() && item.isSync()) {
                continue;
            }
            totalProgress += new File(item.getImage()).length();
        }
        SimpleHUD.showLoadingMessage(mContext, String.format(Locale.getDefault(), "发布中(%d%%)", 0), false);
        upload(items);
    }

    /**
     * 采用递归上传所有图片
     *
     * @param files 待上传的图片列表
     */
    private void upload(final LinkedList<DiaryItem> files) {
        // Recursion ends on an empty list by posting the diary. Each upload success removes the
        // head item and recurses, so uploads run strictly one after another.
        if (files.isEmpty()) {
            insertDiaryStory();
            return;
        }
        final DiaryItem item = files.getFirst();
        final File file = new File(item.getImage());
        // Upload happens for any image that is not a synced cloud photo and whose local file
        // exists. The rest go to the else branch without a network call.
        if ((!item.isFromCloudAlbum() || !item.isSync()) && file.exists()) {//不是已同步的云相册图片且本地文件存在时上传
            APIClient.upload("res", "jpg", file, new RequestCallBackChild() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    if (total > 0 && current > 0) {
                        // Progress counts completed files plus the current one's bytes. Example:
                        // two files of 1,000,000 bytes, with the second at 500,000, give
                        // (1,000,000 + 500,000) * 100 / 2,000,000 = 75%, capped at 100.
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
                    onSendFail();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                    LogUtil.i("upload", responseInfo.result);
                    HttpResp<Map<String, String>> resp = JSON.parseObject(responseInfo.result,
                            new TypeReference<HttpResp<Map<String, String>>>() {
                            });
                    // 10000 is the success result code. Any other code stops the chain and shows
                    // the retry dialog.
                    if (resp.getResultCode() == 10000) {
                        currentProgress += file.length();
                        files.removeFirst();
                        Map<String, String> result = resp.getResult();
                        // An empty result leaves the item unmarked while it is still dropped from
                        // this run, so the next submit picks it up again.
                        if (!result.isEmpty()) {
                            item.setImage(result.get("path"));
                            item.setUploaded(true);
                        }
                        upload(files);
                    } else {
                        onSendFail();
                    }
                }
            });
        } else {
            // For synced cloud photos, or missing local files, the album record is looked up by
            // its local id. The item is marked uploaded only when that record exists, and the
            // chain then continues.
            CloudAlbumDB cloudAlbumDB = DataSupport.find(CloudAlbumDB.class, item.getLocalFileId());
            DiaryItem imageTextItem = files.removeFirst();
            if (cloudAlbumDB != null) {
                item.setImage(cloudAlbumDB.isSync() ? cloudAlbumDB.getUrl() : cloudAlbumDB.getImagePath());
                item.setImage(imageTextItem.getImage());
                item.setUploaded(true);
            }
            upload(files);
        }
    }

    /**
     * Enables finish again and offers a retry; the positive button calls submit, which rebuilds
     * the pending list from mData.
     */
    private void onSendFail() {
        mTvfinish.setEnabled(true);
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
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private static final String ADD_TRAVELS = "https://api.diaryapp.example/app/v2/travels/addTravelsV2";

    /**
     * 提交途记，成功后通知列表并打开创建结果页
     */
    private void insertDiaryStory() {
        // Location fields are copied only when non-empty. The content is the items serialized
        // after the upload chain replaced local image paths with server paths.
        TravlesNewReqVO reqVO = new TravlesNewReqVO();
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(this)))
            reqVO.setLatitude(ApplicationLike.getCurrentLatitude(this));
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(this)))
            reqVO.setLongitude(ApplicationLike.getCurrentLongitude(this));
        if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode))
            reqVO.setPostCode(ApplicationLike.currentCityPostCode);
        if (!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode()))
            reqVO.setCityCode(ApplicationLike.getInstance().getCurrentCityCode());
        if (!TextUtils.isEmpty(ApplicationLike.province))
            reqVO.setProvince(ApplicationLike.province);
        if (!TextUtils.isEmpty(ApplicationLike.currentCity))
            reqVO.setCity(ApplicationLike.currentCity);
        if (!TextUtils.isEmpty(ApplicationLike.area))
            reqVO.setArea(ApplicationLike.area);
        if (!TextUtils.isEmpty(ApplicationLike.currentAddress))
            reqVO.setAddress(ApplicationLike.currentAddress);
        if (!TextUtils.isEmpty(ApplicationLike.currentCountry))
            reqVO.setCountry(ApplicationLike.currentCountry);
        reqVO.setTitle(mEEtDiaryTitle.getText().toString().trim());
        reqVO.setSubType(0);
        reqVO.setType(1);
        reqVO.setContent(JSON.toJSONString(mData));
        reqVO.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
        if (mTripId != -1) {
            reqVO.setTripId(mTripId);
        }
        mHttpHandler = APIClient.post(ADD_TRAVELS, reqVO, new RequestCallBackChild() {

            @Override
            public void onStart() {
                super.onStart();
                SimpleHUD.showLoadingMessage(mContext, true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish enables the finish button again whatever the outcome.
                mTvfinish.setEnabled(true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<Map<String, Object>> response = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Object>>>() {
                });
                SimpleHUD.dismiss();
                // 10000 is the success code. The new diary id is read from the "id" entry of the
                // result map.
                if (response.getResultCode() == 10000) {
                    MobclickAgent.onEvent(mContext, "tujixinzeng");
                    Integer diaryId = (Integer) response.getResult().get("id");
                    DiaryMainInfo diaryInfo = getDiaryMainInfo(false, diaryId);
                    // Publishing an opened draft also deletes its stored row, and the draft id
                    // goes into the broadcast info.
                    if (mIsDraft && mDraftInfo != null && mDraftInfo.getId() >= 0) {//说明是草稿，完成任务以后删除草稿
                        DataSupport.deleteAll(UserDraft.class, "type=? and id=?", String.valueOf(1), String.valueOf(mDraftInfo.getId()));
                        diaryInfo.setDraftId(mDraftInfo.getId());
                    }
                    diaryInfo.setDraft(false);
                    DiaryForEditEvent event = new DiaryForEditEvent();
                    event.setClazz(DiaryNewStoryActivity.class);
                    event.setDiaryId(diaryId);
                    // Edit type 3 is sent for a published draft and 1 for a new diary.
                    event.setEditType(mIsDraft ? 3 : 1);
                    event.setDiaryInfo(diaryInfo);
                    event.setType(1);
                    event.setSubType(0);
                    EventBus.getDefault().post(event);
                    // The result page opens only when no trip is attached. It gets the first
                    // recorded local image as its cover, or an empty string when there is none.
                    if (mTripId == -1) {
                        if (tempLocalPath != null && !tempLocalPath.isEmpty()) {
                            DiaryCreateSuccessActivity.actionStart(mContext, tempLocalPath.get(0)
                                    , mEEtDiaryTitle.getText().toString().trim(), diaryId, 0, diaryInfo);
                        } else {
                            DiaryCreateSuccessActivity.actionStart(mContext, "", mEEtDiaryTitle.getText().toString().trim()
                                    , diaryId, 0, diaryInfo);
                        }
                    }
                    // The flag is set before finish so that the state save triggered while closing
                    // does not write a draft.
                    DiaryNewStoryActivity.this.isCreateSuccuss = true;
                    DiaryNewStoryActivity.this.finish();
                } else {
                    onSendFail();
                    Toast.makeText(mContext, response.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure only dismisses the loading HUD; the retry dialog is shown
                // only for a non-success result code.
                super.onFailure(e, s);
                SimpleHUD.dismiss();
            }
        });
    }

    /**
     * Builds the list summary from the screen's current state. The given id is used as the item id
     * and, for drafts, also as the draft id; type, trip flag and user id are fixed here.
     */
    @NonNull
    private DiaryMainInfo getDiaryMainInfo(boolean isDraft, Integer integer) {
        String[] result = getImageStringUrlsOrSummary();
        DiaryMainInfo draftTripInfo = new DiaryMainInfo();
        draftTripInfo.setId(integer);
        draftTripInfo.setImags(result[0]);
        draftTripInfo.setLastTime(System.currentTimeMillis());
        draftTripInfo.setUpdateTime(System.currentTimeMillis());
        draftTripInfo.setSubType(0);
        if (isDraft) {
            draftTripInfo.setDraft(true);//设置是草稿
            draftTripInfo.setDraftId(integer);//设置草稿的ID
        }
        draftTripInfo.setType(1);
        draftTripInfo.setIsTrip(0);
        draftTripInfo.setTitle(mEEtDiaryTitle.getText().toString().trim());
        draftTripInfo.setSummary(result[1]);
        draftTripInfo.setContent(result[2]);
        draftTripInfo.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
        return draftTripInfo;
    }

    // 获取输入的信息 与 传输数组需要的URL
    public String[] getImageStringUrlsOrSummary() {
        // Returns three strings: a comma-joined list of image paths, a summary of the body text
        // cut to 300 characters, and the JSON of all items. Example: images "a" and "b" with
        // positive widths give "a,b" after the trailing comma is dropped.
        String[] result = new String[3];
        StringBuilder imageBuider = new StringBuilder("");
        StringBuilder summaryBuider = new StringBuilder("");
        for (DiaryItem item :
                mData) {
            if (item.getType() == 1 || item.getType() == 2) {
                String content = item.getContent();
                if (item.getType() == 2) {
                    String image = item.getImage();
                    if (!TextUtils.isEmpty(image) && item.getWidth() > 0) {
                        imageBuider.append(image);
                        imageBuider.append(",");
                    }
                }
                if (!TextUtils.isEmpty(content)) {
                    summaryBuider.append(content);
                }
            }
        }
        // The last character is the trailing comma added after each image, so it is removed. With
        // no qualifying image the list is an empty string.
        if (!TextUtils.isEmpty(imageBuider.toString()) && imageBuider.toString().length() > 0) {
            result[0] = imageBuider.substring(0, imageBuider.length() - 1);
        } else {
            result[0] = "";
        }
        if (!TextUtils.isEmpty(summaryBuider.toString())) {
            // Only the first 300 characters of the joined text are kept.
            if (summaryBuider.length() > 300) {//概要最多300字
                result[1] = summaryBuider.toString().substring(0, 300);
            } else {
                result[1] = summaryBuider.toString();
            }
        } else {
            result[1] = "";
        }
        result[2] = JSON.toJSONString(mData);
        return result;
    }

    private class DiaryContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;

        public DiaryContentAdapter(Context context) {
            mContext = context;
        }

        /**
         * Each type gets its layout: -1 is the title header, 1 a text row, 2 an image row with a
         * caption, -2 the footer, and any other type falls back to the text row layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View view;
            if (viewType == -1) {
                view = LayoutInflater.from(mContext).inflate(R.layout.header_diary_content, parent, false);
                holder = new ArticleContentHeaderViewHolder(view);
                // Creating the header makes the title editor the initial target for emoji taps.
                onEmojiItemClickListener.setEditText(mEEtDiaryTitle, 18);
            } else if (viewType == 1) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_article_add_item, parent, false);
                holder = new ArticleContentItemViewHolder(view);
            } else if (viewType == 2) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_diary_type_image, parent, false);
                holder = new ArticleContentItemViewHolder(view);
            } else if (viewType == -2) {
                view = LayoutInflater.from(mContext).inflate(R.layout.diary_new_story_footer, parent, false);
                holder = new ArticleFooterViewHolder(view);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_article_add_item, parent, false);
                holder = new ArticleContentItemViewHolder(view);
            }
            return holder;
        }

        // 第一项为标题，最后一项为底部
        @Override
        public int getItemViewType(int position) {
            // Example with three items: position 0 is the header, 1 to 3 use the types of items 0
            // to 2, and 4 is the footer.
            if (position == 0) {
                return -1;
            } else if (position == mData.size() + 1) {
                return -2;
            } else {
                return mData.get(position - 1).getType();
            }
        }

        /**
         * Hides the soft keyboard using the window token of the activity's focused view; it is
         * called from the title's Enter and Done handlers.
         */
        private void hideKeyBoardAndPanel() {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }

        /**
         * The header only rewrites the title from the mirrored field and the footer has no data.
         * Body rows get their text, image sizing, position tag and listeners.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (holder == null) {
                return;
            }
            if (holder instanceof ArticleContentHeaderViewHolder) {
                mEEtDiaryTitle.setText(title);
                return;
            } else if (holder instanceof ArticleFooterViewHolder) {
                return;
            }
            final DiaryItem item = mData.get(position - 1);
            if (viewType == 2 || viewType == 1) {
                final ArticleContentItemViewHolder contentItemViewHolder = (ArticleContentItemViewHolder) holder;
                if (viewType == 2) {//图片图文同存在 涵盖图+文检测
                    // 文本内容
                    contentItemViewHolder.text.setEmojText(item.getContent(), 18);
                    // 图片内容
                    String image = item.getImage();
                    if (!TextUtils.isEmpty(image)) {
                        if (item.getWidth() > 0) {
                            ViewGroup.LayoutParams layoutParams = contentItemViewHolder.imageRL.getLayoutParams();
                            layoutParams.width = imageWidth;
                            // Image row height follows the aspect ratio, clamped between 9:16 and
                            // 16:9. Example at 864 px wide: a 1000x3000 photo (ratio 3) gets 1536
                            // px, a 4000x1000 photo (ratio 0.25) gets 486 px, and a 1000x1500
                            // photo gets 1296 px.
                            if ((item.getHeight() + 0.0f) / item.getWidth() > 2) {
                                layoutParams.height = (int) (imageWidth * 16 / 9.0f);
                            } else if ((item.getHeight() + 0.0f) / item.getWidth() < 0.5) {
                                layoutParams.height = (int) (imageWidth * 9 / 16.0f);
                            } else {
                                layoutParams.height = (int) (imageWidth * item.getHeight() / (item.getWidth() + 0.0f));
                            }
                            contentItemViewHolder.imageRL.setLayoutParams(layoutParams);
                        }
                        // Paths that do not start with '/' are server keys returned by the upload
                        // and are expanded into a sized remote address; local absolute paths load
                        // as they are.
                        if (!image.startsWith("/")) {
                            image = "http://res.diaryapp.example/tt/img/middle_" + item.getImage() + "_726x0";
                        }
                        ImgLoader.display(mContext, true, image, contentItemViewHolder.image);
                    }
                    contentItemViewHolder.text.setBackgroundColor(Color.WHITE);
                } else {// 文本
                    contentItemViewHolder.text.setBackgroundColor(Color.WHITE);
                    contentItemViewHolder.text.setEmojText(item.getContent(), 18);
                }
                // The tag stores the adapter position that insertion and scroll logic read back;
                // notifyDataSetChanged rebinds the rows, which refreshes the tags after items
                // move.
                contentItemViewHolder.text.setTag(position);
                TextWatcher watcher = new TextWatcher() {
                    // Starting at 2000 means the first overflow always shows its toast, since the
                    // current time minus 2000 is far above 2000. Later toasts wait at least two
                    // seconds between them.
                    private long showTime = 2000;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            // The position is read when the text changes, not when the row was
                            // bound, so the edit lands in the right item after inserts above it.
                            int position = holder.getAdapterPosition();
                            String otherText = checkOtherTextCountCountAndLength(position);
                            // The combined length of every text and caption may not pass 3000.
                            // Example: others hold 2990 and this field reaches 15, making 3005, so
                            // characters from index 10 on are deleted and this field keeps 10.
                            if (otherText.length() + s.length() > 3000) {
                                if (System.currentTimeMillis() - showTime > 2000) {
                                    showTime = System.currentTimeMillis();
                                    Utils.getInstance().showTextToast(R.string.article_max_length);
                                }
                                if (otherText.length() <= 3000) {
                                    s.delete(3000 - otherText.length(), s.length());
                                    contentItemViewHolder.text.setText(s);
                                    contentItemViewHolder.text.setSelection(contentItemViewHolder.text.length());
                                }
                            }
                            // getAdapterPosition returns -1 while a row is detached, so the write
                            // back into mData is skipped in that case.
                            if (position >= 1) {
                                mData.get(holder.getAdapterPosition() - 1).setContent(s.toString());
                            }
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                        }

                    }

                    // 拼接除当前项以外所有文本的内容
                    private String checkOtherTextCountCountAndLength(int currentPosition) {
                        StringBuilder stringBuider = new StringBuilder("");
                        String otherText;
                        for (int j = 0; j < mData.size(); j++) {
                            // Skips the item being edited, at index currentPosition - 1, and joins
                            // the text of every other type 1 and 2 item.
                            if (j != currentPosition - 1 && (mData.get(j).getType() == 1
                                    || mData.get(j).getType() == 2)) {
                                otherText = mData.get(j).getContent();
                                if (!TextUtils.isEmpty(otherText)) {
                                    stringBuider.append(otherText);
                                }
                            }
                        }
                        otherText = stringBuider.toString();
                        return otherText;
                    }
                };
                contentItemViewHolder.text.addTextChangedListener(watcher);
                // A body editor that gains focus becomes the emoji target and is bound to the
                // emoji button. The emoji and image buttons are shown only while a body editor has
                // focus.
                contentItemViewHolder.text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            if (onEmojiItemClickListener != null) {
                                onEmojiItemClickListener.setEditText(contentItemViewHolder.text, 18);
                            }
                            doConfilctFocus(contentItemViewHolder.text);
                        }
                        faceIB.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                        imageIB.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                contentItemViewHolder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recorded so that onResume can restore focus to this editor after another
                        // screen returns.
                        clickPosView = v;
                        if (onEmojiItemClickListener != null && v instanceof EmotionEditText) {
                            onEmojiItemClickListener.setEditText((EmotionEditText) v, 18);
                        }
                    }
                });
            }
        }

        /**
         * Two extra rows, the header and the footer, around the body items.
         */
        @Override
        public int getItemCount() {
            return mData.size() + 2;
        }

        // --------------- 目标图文 ---------------
        class ArticleContentItemViewHolder extends RecyclerView.ViewHolder {
            /**
             * Text and image rows share this holder, so the image, container and close views are
             * null for text rows; the null checks below rely on that.
             */
            RelativeLayout imageRL;
            EmotionEditText text;
            ImageView close;
            RoundCornerImageView image;

            // 文字部分
            ArticleContentItemViewHolder(View itemView) {
                super(itemView);
                imageRL = (RelativeLayout) itemView.findViewById(R.id.rl_item_article_type_image);
                text = (EmotionEditText) itemView.findViewById(R.id.content);
                close = (ImageView) itemView.findViewById(R.id.close);
                image = (RoundCornerImageView) itemView.findViewById(R.id.image);
                if (image != null) {
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The image is opened in the full-screen browser using its current
                            // path, local or server.
                            int position = getAdapterPosition() - 1;
                            DiaryItem item = mData.get(position);
                            if (!TextUtils.isEmpty(item.getImage())) {
                                ImageBrowseActivity.actionStart(mContext, item.getImage());
                            }
                        }
                    });
                }
                // The close button asks for confirmation before removing an image row.
                if (close != null) {
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> items = new ArrayList<>();
                            items.add(getString(R.string.delete));
                            items.add(getString(R.string.cancel));
                            BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, items);
                            dialog.setDanger(0, true);
                            dialog.setTitle("要删除这张照片吗？");
                            dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
                                @Override
                                public void onClick(int position) {
                                    if (position == 0) {
                                        // The position is read again when the user confirms,
                                        // because the list may have changed while the menu was
                                        // open.
                                        int adapterPosition = getAdapterPosition() - 1;
                                        if (adapterPosition < mData.size()) {
                                            DiaryItem diaryItem = mData.get(adapterPosition);
                                            // Only type 2 rows are removed. A caption is first
                                            // appended to the text of the item just before it, so
                                            // no text is lost.
                                            if (mData.get(adapterPosition).getType() == 2) {
                                                if (!TextUtils.isEmpty(diaryItem.getContent())) {
                                                    int i = adapterPosition - 1;
                                                    if (i >= 0) {
                                                        DiaryItem diaryItem1 = mData.get(i);
                                                        diaryItem1.setContent(diaryItem1.getContent() + diaryItem.getContent());
                                                        mData.remove(adapterPosition);
                                                    }
                                                } else {
                                                    mData.remove(adapterPosition);
                                                }
                                                mContentAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });
                }
            }

        }

        class ArticleFooterViewHolder extends RecyclerView.ViewHolder {
            public ArticleFooterViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Creating the header assigns the activity's title editor field, so code that reads
         * mEEtDiaryTitle relies on the header row having been created.
         */
        class ArticleContentHeaderViewHolder extends RecyclerView.ViewHolder {
            public ArticleContentHeaderViewHolder(View itemView) {
                super(itemView);
                mEEtDiaryTitle = (EmotionEditText) itemView.findViewById(R.id.article_title);
                mEEtDiaryTitle.setFilters(new InputFilter[]{new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // The whole insertion is rejected when the current length plus the
                        // inserted length is over 20. Example: 19 characters plus a 2-character
                        // paste gives 21 and is refused with a toast, while a single character
                        // gives 20 and is accepted.
                        if (dest.length() + source.length() > 20) {
                            Utils.getInstance().showTextToast(R.string.diary_title_too_long_20);
                            mEEtDiaryTitle.setSelection(mEEtDiaryTitle.getText().length());
                            return "";
                        }
                        return source;
                    }
                }});
                // Tag 1 gives the title an Integer tag like the body rows, which the focus-based
                // insertion and scroll checks test for.
                mEEtDiaryTitle.setTag(1);
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        title = s.toString();
                    }
                };
                mEEtDiaryTitle.addTextChangedListener(watcher);
                // Focus on the title shows the toolbar without the emoji and image buttons; losing
                // focus shows them again and turns off focus in touch mode, which the touch
                // listener turns back on.
                mEEtDiaryTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            keyBarRL.setVisibility(View.VISIBLE);
                            faceIB.setVisibility(View.INVISIBLE);
                            imageIB.setVisibility(View.INVISIBLE);
                            doConfilctFocus(mEEtDiaryTitle);
                        } else {
                            keyBarRL.setVisibility(View.VISIBLE);
                            faceIB.setVisibility(View.VISIBLE);
                            imageIB.setVisibility(View.VISIBLE);
                            v.setFocusableInTouchMode(false);
                        }
                    }
                });
                mEEtDiaryTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickPosView = v;
                    }
                });
                mEEtDiaryTitle.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int i, KeyEvent keyEvent) {
                        // Enter only hides the keyboard and is consumed, so the title never gets a
                        // line break.
                        if (i == KeyEvent.KEYCODE_ENTER) {
                            hideKeyBoardAndPanel();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

                mEEtDiaryTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    boolean handled = false;

                    @Override
                    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            handled = true;
                            hideKeyBoardAndPanel();
                        }
                        return handled;
                    }
                });
                // Focus in touch mode is turned back on before the touch is handled, so tapping
                // the title can focus it again.
                mEEtDiaryTitle.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        v.setFocusableInTouchMode(true);
                        return false;
                    }
                });
            }
        }

    }

    /**
     * A back key release while the emoji panel is open closes the panel and toolbar and consumes
     * the key, so backAndSave does not run until the next back press.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (faceLL.getVisibility() == View.VISIBLE) {
                KPSwitchConflictUtil.hidePanelAndKeyboard(faceLL);
                faceLL.setVisibility(View.GONE);
                keyBarRL.setVisibility(View.GONE);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
