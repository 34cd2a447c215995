/*
 * Edits one travel diary post: a cover image, a title, a body with inline images, an optional
 * interest-word tag, a visibility level and share targets. The post is stored as a local draft row
 * keyed by the hashed user id. onCreate builds the views and the emoji pages, the first window
 * focus restores the draft, and picked images are compressed on a pool thread and then inserted by
 * the main-thread handler. The files and urls lists stay index-aligned: upload sends images one at
 * a time in files order, replacing each urls entry with the returned URL, and then send posts the
 * diary. The state enum tracks whether the keyboard or the emoji panel owns the bottom area, and
 * handler message 2 autosaves every SPACE_TIME while the activity is started.
 */
package com.evbevio.cyrivel.activity.plus.diary;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.CrashHandler;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.activity.recorderVideo.ThreadPoolProxy;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.activity.square.interest.InterestSearchActivity;
import com.evbevio.cyrivel.activity.square.interest.InterestWords;
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.adapter.FaceVPAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.DiaryDB;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.tools.OnEmojiItemClickListener;
import com.evbevio.cyrivel.util.DataTool;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.MD5Util;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.DiaryEditLayout;
import com.evbevio.cyrivel.view.EmotionEditText;
import com.evbevio.cyrivel.view.KeyboardLinearLayout;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Each implemented interface is served here: the DiaryEditLayout callbacks (delImage,
 * onTouchEditText, onImageClick, insertImgPosition), keyboard detection through root's layout
 * changes, the two-button publish-failure dialog (clickLeft/clickRight with index 0), and
 * handleMessage for the handler built on this activity.
 */
public class DiarySendActivity extends BaseActivity implements DiaryEditLayout.EditImageListener, View.OnLayoutChangeListener, Utils.DialogClickListener,Handler.Callback {
    private TextView send;
    private ImageView cover;
    private CheckBox weixin;
    private CheckBox qzone;
    private CheckBox weibo;
    private EditText title;

    private ScrollView scrollview;
    private DiaryEditLayout content;
    private TextView limit;
    private RelativeLayout root;
    private KeyboardLinearLayout dynamic_send_kbll_main;
    private RelativeLayout input_assistant;
    private LinearLayout chat_bottom_more;
    private LinearLayout rl_limits;
    private ImageButton insert_img;
    private ImageButton insert_emoji;
    private ImageButton hide_keybord;
    private ImageButton insert_interest;
    private PopupWindow rightPopWindow;
    /**
     * A third of the screen height in pixels, set in onCreate. A root bottom shift larger than
     * this counts as the keyboard opening or closing; for example, a 1920 px screen gives 640.
     */
    private int keyHeight;

    /**
     * NONE before any input has been shown, KEYBOARD while the soft keyboard is up or about to be,
     * and PANEL while the emoji panel replaces it.
     */
    enum State {
        NONE, KEYBOARD, PANEL
    }

    private final int FOCUS_TITLE =0;
    private final int FOCUS_CONTENT =1;

    /**
     * The emoji grid has 6 columns and 3 rows, 18 cells per page. The last cell of each page holds
     * the delete item, so a page carries 17 faces.
     */
    private int columns = 6;
    private int rows = 3;
    private List<View> views = new ArrayList<View>();

    private LinearLayout mDotsLayout;
    private ViewPager mViewPager;
    private List<String> staticFacesList;
    private State state = State.NONE;
    private EmotionEditText et;
    private EmotionEditText editText;
    /**
     * Starts with no target. The emoji button's click retargets it with setEditText at the
     * currently focused EmotionEditText before the panel opens.
     */
    private OnEmojiItemClickListener listener = new OnEmojiItemClickListener(et);

    private Context context;
    private TextView share_to;

    /**
     * Empty means no cover, and the preview button refuses to continue. Set from the cropped image
     * path or from the draft.
     */
    private String coverPath = "";// 封面
    /**
     * files and urls run in parallel at the same indices. urls starts out holding local paths, and
     * upload replaces each entry with the server URL. oncefiles holds only the images of the
     * latest pick, for handleMessage to insert.
     */
    private ArrayList<File> files = new ArrayList<>();
    private ArrayList<File> oncefiles = new ArrayList<>();
    private ArrayList<String> urls = new ArrayList<>();
    private String userid;
    /**
     * Makes the draft load happen on the first window focus only, so later focus changes don't
     * append the same files again.
     */
    private boolean isLoadLastData = true;
    /**
     * Index of the image being uploaded, or files.size() once all are done, so that clickRight can
     * resume at the right step after a failure.
     */
    private int uploading_index = 0;
    /**
     * Byte counts: totleSize is the sum of all image sizes, and totleProgress is the bytes sent so
     * far across the whole chain.
     */
    private float totleSize = 0;
    private float totleProgress = 0;
    /**
     * Set by the visibility popup: "1" public, "2" friends only, "3" only self. Sent unchanged to
     * the server and to the preview.
     */
    private String bowsePower="1";

    /**
     * Child index in content of the last touched edit text. -1 means none, and every reader then
     * falls back to child 0.
     */
    private int curViewIndex = -1;
    private int curViewSelection;

    /**
     * Besides being public constants, these serve as handler message codes: 0 makes handleMessage
     * insert the latest picked batch, and 1 shows the progress in arg1.
     */
    public static final int REQUEST_CODE_SEND_FAILURE = 0;
    public static final int REQUEST_CODE_SEND_TIMEOUT = 1;
    private Handler handler = new Handler(this);

    /**
     * Autosave interval in milliseconds (10 s) for handler message 2.
     */
    private long SPACE_TIME = 10000;
    public final static String FROM_INTERESTACTIVITY_MSG = "from_interestactivity_msg";

    public final static String FROM_MAINACTIVITY_MSG = "is_from_mainactivity";
    private String mFromWhere;
    public final static String EXTRA_INTENT_MSG = "EXTRA_INTENT_MSG";
    private static final int REQUEST_CODE_PHOTO_GALLERY = 10002;
    private static final int REQUEST_CODE_PHOTO_COVER = 10003;
    /**
     * Position in files where the next picked image is inserted. It is set by insertImgPosition
     * from the edit layout and advanced by addFile during a multi-image pick.
     */
    private int imagePosition = 0;
    private static final int INSERT_INTEREST_WORDS = 10004;

    private LinearLayout interest_ll;
    /**
     * Restored from the draft row, written back on every save and handed to the preview under its
     * own extra.
     */
    private String mUniqueKey;

    /**
     * 当前插入的感兴趣词
     */
    private InterestWords interestWord = null;
    /**
     * 是否焦点在editText内
     */
    private boolean isEditFocus = false;
    /**
     * 是否可删除感冒词及内容
     */
    private boolean canDel = true;
    /**
     * 不可删除时是否仍加载草稿
     */
    private boolean isLoadForce = false;
    /**
     * 是否隐藏感兴趣词
     */
    private boolean isHideInterestWord;
    /**
     * 本地感兴趣词对象
     */
    private InterestWords hiddenWords;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // initView must run first because initData may add the interest word into interest_ll.
        // initStaticFaces must precede initViewPager, since the page count and page slices read
        // staticFacesList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_send);
        context = this;
        userid = UserConfig.getInstance().getUserId();
        initView();
        initData();
        initEvent();

        initStaticFaces();
        initViewPager();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: heightPixels 2340 gives keyHeight 780; onLayoutChange compares root bottom
        // shifts against this.
        keyHeight = dm.heightPixels / 3;
        LogUtil.e("LY", Thread.currentThread().getId() + "");

        scrollToBottom();
        // Registered for CrashHandler events, which trigger a draft save. onDestroy unregisters.
        EventBus.getDefault().register(this);
    }


    private void loadLastData() {

        // The draft key is the MD5 of the user id. Non-deletable sessions add "once", so their
        // one-shot draft never collides with the user's normal draft. Only the first matching row
        // is read.
        String uIds=MD5Util.string2MD5(userid);
        if(!canDel)
            uIds=uIds+"once";
        List<DiaryDB> dynamicdraftDBList = DataSupport.where("userid = ?", uIds).find(DiaryDB.class);

        if (null != dynamicdraftDBList && dynamicdraftDBList.size() > 0) {
            DiaryDB diaryDB = dynamicdraftDBList.get(0);

            ArrayList<String>  d_filespath = new ArrayList<>();
            String paths = diaryDB.getFilepaths();
            String[] split = paths.split("@");
            for (int i = 0; i < split.length; i++) {
                if(!TextUtils.isEmpty(split[i])){
                    d_filespath.add(split[i]);
                    files.add(new File(split[i]));
                    urls.add(split[i]);
                }
            }
            mUniqueKey = diaryDB.getUniqueKey();

            coverPath = diaryDB.getCoverpath();
            // The measured width is only non-zero after layout, which holds here because this runs
            // from onWindowFocusChanged.
            int mWidth = root.getMeasuredWidth();
            Bitmap bitmap = ImageUtil.getSmallBitmap(coverPath);
            if (bitmap != null) {
                float height = bitmap.getHeight();
                float width = bitmap.getWidth();
                // Keeps the cover's aspect ratio at full width. For example, root width 1080 with
                // a 500x300 bitmap gives a height of 1080 * 0.6 = 648.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mWidth * (height / width)));// 这里是在布局里面，如果是在FrameLayout里面，这里需要改
                cover.setLayoutParams(params);
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cover.setImageBitmap(bitmap);
            }
            String titleStr = diaryDB.getTitle();
            title.setText(titleStr);
            title.setSelection(titleStr.length());//设置光标的位置

            /****************** 显示感兴趣的词 *****************/
            String interestwords = diaryDB.getInterestwords();
            String interestwordsid = diaryDB.getInterestwordsid();
            if(!TextUtils.isEmpty(interestwords)&&!TextUtils.isEmpty(interestwordsid)){
                InterestWords words = new InterestWords();
                words.setName(interestwords);
                words.setExtid(interestwordsid);
                // A hidden word is not shown, but it is kept in hiddenWords so that preview can
                // still pass it on.
                if(isHideInterestWord){
                    hiddenWords = words;
                }else{
                    addInterestWords(words);
                }
            }

            /******************************************************************/


            content.setEditDiaryContent(diaryDB.getContent(),d_filespath,false,null);
            // Cursor restore: the title or body selection is clamped to the text length. For
            // example, curViewSelection 12 in a 5-character view gives 5. Without curViewIndex the
            // first content child is used.
            if(getIntent().hasExtra("focus_edit_text")){
                int focus_edit_text = getIntent().getIntExtra("focus_edit_text", FOCUS_TITLE);
                if(focus_edit_text ==FOCUS_TITLE){
                    title.setSelection(curViewSelection>title.getText().length()?title.getText().length():curViewSelection);
                }else{
                    int index = curViewIndex != -1 ? curViewIndex : 0;
                    EmotionEditText view = (EmotionEditText)content.getChildAt(index);
                    if(view!=null){
                        view.setCursorVisible(true);
                        view.requestFocus();
                        view.setSelection(curViewSelection>view.getText().toString().length()?view.getText().toString().length():curViewSelection);
                    }
                }
                // After the cursor is placed, the window keeps the keyboard hidden until the user
                // taps.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once. The row is loaded when the draft may be deleted, or when the intent forces a
        // load. A non-deletable draft is deleted right after loading, so it is consumed once.
        // isLoadLastData is cleared either way.
        if (hasFocus == true && isLoadLastData) {
            if (canDel ||isLoadForce)
            {
                loadLastData();
                //不可删除时，加载后清除该草稿
                if(!canDel)
                    saveAndDelDiary(1,false);
            }
            isLoadLastData = false;
        }
    }

    private void initView() {
        send = (TextView) findViewById(R.id.title_next);
        cover = (ImageView) findViewById(R.id.add_cover);
        title = (EmotionEditText) findViewById(R.id.add_title);
        // The title is fixed at 17 dip, whatever the XML sets.
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
        content = (DiaryEditLayout) findViewById(R.id.content);
        share_to = (TextView)findViewById(R.id.share_to);
        weixin = (CheckBox) findViewById(R.id.share_wechat);
        qzone = (CheckBox) findViewById(R.id.share_qzone);
        weibo = (CheckBox) findViewById(R.id.share_sina);
        limit = (TextView) findViewById(R.id.tv_limits1);
        root = (RelativeLayout) findViewById(R.id.root);

        dynamic_send_kbll_main = (KeyboardLinearLayout) findViewById(R.id.dynamic_send_kbll_main);
        input_assistant = (RelativeLayout) findViewById(R.id.input_assistant);
        chat_bottom_more = (LinearLayout) findViewById(R.id.chat_bottom_more);
        rl_limits = (LinearLayout) findViewById(R.id.rl_limits);
        insert_img = (ImageButton) findViewById(R.id.insert_img);
        insert_emoji = (ImageButton) findViewById(R.id.insert_emoji);
        hide_keybord = (ImageButton) findViewById(R.id.hide_keybord);
        insert_interest = (ImageButton) findViewById(R.id.insert_interest);
        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        mViewPager.setOnPageChangeListener(new PageChange());
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
        interest_ll = (LinearLayout) findViewById(R.id.interest_ll);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
    }

    private void initData() {
        setTitleText("途记");
        send.setText("预览");
        Intent intent = getIntent();
        String interestWord = "";
        String wordId = "";
        // Each extra is optional. Missing extras leave the field defaults: canDel true,
        // isLoadForce false and isHideInterestWord false.
        if (intent.hasExtra("interestWord")) {
            interestWord = intent.getStringExtra("interestWord");
        }
        if (intent.hasExtra("wordId")) {
            wordId = intent.getStringExtra("wordId");
        }
        if(intent.hasExtra("hideInterestWord")){
            isHideInterestWord = intent.getBooleanExtra("hideInterestWord",false);
        }
        if(intent.hasExtra("isCanDelete")){
            canDel = intent.getBooleanExtra("isCanDelete",true);
        }
        if(intent.hasExtra("isLoadForce")){
            isLoadForce = intent.getBooleanExtra("isLoadForce",false);
        }
        // An absent index gives -1 (no body view chosen), and an absent selection gives 0.
        curViewIndex = intent.hasExtra("curViewIndex")?intent.getIntExtra("curViewIndex",-1):-1;
        curViewSelection = intent.hasExtra("curViewSelection")?intent.getIntExtra("curViewSelection",0):0;

        mFromWhere = intent.hasExtra(EXTRA_INTENT_MSG) ?
                intent.getStringExtra(EXTRA_INTENT_MSG) : "";
        // Only applied when both the name and the id are present. The name gets # on both sides,
        // for example "abc" becomes "#abc#", the same wrapping used for search results.
        // hiddenWords is always kept; it is shown only when not hidden.
        if(!TextUtils.isEmpty(interestWord)&&!TextUtils.isEmpty(wordId)){
            LogUtil.e("LY","收到感冒词--"+interestWord+" id--"+wordId);
            hiddenWords = new InterestWords();
            hiddenWords.setExtid(wordId);
            hiddenWords.setName("#"+interestWord+"#");
            if(!isHideInterestWord)
                addInterestWords(hiddenWords);

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Follows the Activity default: a user-interaction notice on ACTION_DOWN, then the window
        // gets the first chance to consume the event, then onTouchEvent.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private void initEvent() {
        content.setEditListener(this);
        content.setMode(DiaryEditLayout.EDIT_MODE,this);// 编辑模式
        title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The title has no input assistant. Whenever the assistant is shown in this class
                // and the draft can't be deleted, the interest button is hidden again, because the
                // non-deletable mode has no word insertion.
                if (hasFocus == true) {// 设置标题焦点时关闭底部布局
                    input_assistant.setVisibility(View.GONE);
                }else{
                    input_assistant.setVisibility(View.VISIBLE);
                    if(!canDel)
                        insert_interest.setVisibility(View.GONE);
                }
            }
        });

        limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getRightPop().isShowing()) {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // The popup is placed at two thirds of the grandparent's width and 160 dp
                    // above the visibility label. The x value is also written back into
                    // location[0].
                    int x = location[0] = ((ViewGroup) (((ViewGroup) v.getParent()).getParent())).getWidth() / 3 * 2;
                    int y = location[1];
                    getRightPop().showAtLocation(v, Gravity.NO_GRAVITY, x, y - Utils.dip2px(context, 160));
                } else {
                    getRightPop().dismiss();
                }
            }
        });
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only shows a toast once the title reaches 36 characters; nothing in this
                // listener truncates the text.
                if(s.toString().length()>=36){
                    Utils.getInstance().showTextToast("标题字数最多36个");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        hide_keybord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInput();
                dynamic_send_kbll_main.setVisibility(View.GONE);
                chat_bottom_more.setVisibility(View.GONE);
                input_assistant.setVisibility(View.GONE);
            }
        });
        insert_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A diary holds at most 30 images, and one pick takes at most 5. For example, 27
                // existing images allow 3, and 10 existing images allow 5.
                if(files.size()<30){
                    chat_bottom_more.setVisibility(View.GONE);
                    int permitNum = 30 - files.size();
                    int before_select = permitNum >= 5? 5 : permitNum;
                    new CyrivelMediaChooseActivity.Builder().from(DiarySendActivity.this)
                            .createOption()
                            .buildPhotoIntent(before_select, REQUEST_CODE_PHOTO_GALLERY)
                            .setLimit(MediaChooseLimit.ONLY_PIC)
                            .actionStart();
                    input_assistant.setVisibility(View.GONE);
                    // KEYBOARD is recorded before the picker opens, so the emoji button's next tap
                    // takes the path that opens the panel.
                    state = State.KEYBOARD;//标志位已输入状态
                    closeInput();
                }else{
                    Utils.getInstance().showTextToast("每篇途记最多可以插入30张图片");
                }
            }
        });
        insert_emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("LY", "执行点击事件 state="+state);
                // The emoji grid writes into whichever edit text has focus when the button is
                // tapped.
                et = (EmotionEditText) getCurrentFocus();
                if(et!=null){
                    listener.setEditText(et);
                }
                switch (state) {
                    case NONE:
                    case KEYBOARD:
                        // The panel is shown 200 ms later, which gives the keyboard time to hide
                        // so the two don't appear together. Tapping again in PANEL hides the panel
                        // and brings the keyboard back on the same edit text.
                        closeInput();
                        state = State.PANEL;//标志位面板打开状态
                        getWindow().getDecorView().postDelayed(new Runnable() {//等待键盘隐藏后再显示面板
                            @Override
                            public void run() {
                                input_assistant.setVisibility(View.VISIBLE);
                                if(!canDel)
                                    insert_interest.setVisibility(View.GONE);
                                chat_bottom_more.setVisibility(View.VISIBLE);//显示表情面板
                                LogUtil.i("LY", "点击事件中显示表情和开关");
                            }
                        }, 200);
                        break;
                    case PANEL:
                        state = State.KEYBOARD;//标志位已输入状态
                        chat_bottom_more.setVisibility(View.GONE);//表情隐藏
                        input_assistant.setVisibility(View.VISIBLE);
                        if(!canDel)
                            insert_interest.setVisibility(View.GONE);
                        showKeyboard(et);//打开键盘
                        LogUtil.i("LY", "点击事件中隐藏表情，显示表情开关");
                        break;
                    default:
                        break;
                }
            }
        });
        insert_interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body cursor is saved before leaving. A screenshot of the screen is written
                // to the temp folder and passed to the search screen as its background. The bitmap
                // is recycled after the save, whether or not it succeeded.
                EmotionEditText view = (EmotionEditText)content.getChildAt(curViewIndex != -1 ? curViewIndex : FOCUS_TITLE);
                curViewSelection = view.getSelectionStart();
                Bitmap bitmap = ImageUtil.getCurActBitmap(DiarySendActivity.this);
                ImageUtil.AsynSaveImageTask(context, bitmap, FileAccessUtils.getAppTemp(), new ImageUtil.SaveFileCallback() {

                    @Override
                    public void onComplete(boolean success, String path, Bitmap bitmap) {
                        if(success){
                            Intent intent = new Intent(DiarySendActivity.this, InterestSearchActivity.class);
                            intent.putExtra("where", 1);
                            intent.putExtra("BACKGROUNDPATH", path);
                            startActivityForResult(intent, INSERT_INTEREST_WORDS);
                        }
                        if(!bitmap.isRecycled())
                            bitmap.recycle();
                    }
                });
            }
        });

        cover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A single-image pick for the cover. onActivityResult then sends it to cropping at
                // 5:3.
                new CyrivelMediaChooseActivity.Builder().from(DiarySendActivity.this)
                        .createOption()
                        .buildPhotoIntent(true, 1, REQUEST_CODE_PHOTO_COVER)
                        .setLimit(MediaChooseLimit.ONLY_PIC)
                        .actionStart();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks run in order: cover, title, body, length. The length check skips the
                // "<img>" placeholders. For example, 30 010 characters with 3 images gives 30 010
                // - 15 = 29 995, which passes.
                if (TextUtils.isEmpty(coverPath)) {
                    Utils.getInstance().showTextToast("请添加封面");
                } else if (TextUtils.isEmpty(title.getText())) {
                    Utils.getInstance().showTextToast("标题不能为空");
                } else if (TextUtils.isEmpty(content.getContent())) {
                    Utils.getInstance().showTextToast("正文不能为空");
                }else if(content.getContent().length()-files.size()*"<img>".length()>30000){
                    Utils.getInstance().showTextToast("每篇途记不能超过3万字");
                }else{
                    if(chat_bottom_more.getVisibility()==View.VISIBLE){
                        chat_bottom_more.setVisibility(View.GONE);
                    }
                    if(input_assistant.getVisibility()==View.VISIBLE){
                        input_assistant.setVisibility(View.GONE);
                    }
                    // The cursor is saved before closing the keyboard, because preview passes
                    // curViewSelection on.
                    EmotionEditText view = (EmotionEditText)content.getChildAt(curViewIndex != -1 ? curViewIndex : FOCUS_TITLE);
                    curViewSelection = view.getSelectionStart();
                    closeInput();

                    preview();//预览
                }
            }
        });
        root.addOnLayoutChangeListener(DiarySendActivity.this);
        dynamic_send_kbll_main.setOnMeasureListener(new KeyboardLinearLayout.OnMeasureListener() {
            @Override
            public void onMeasure(int maxHeight, int height, int oldHeight) {

                // While typing, the emoji panel's height is set to the keyboard height, so the
                // panel and the keyboard occupy the same space. The floor is 200 dp; at density 3,
                // for example, anything under 600 px becomes 600.
                switch (state) {
                    case KEYBOARD:
                        chat_bottom_more.setVisibility(View.GONE);
                        if (height >= oldHeight) {
                            int keyboardHeight = maxHeight - oldHeight;
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            if (keyboardHeight < (200 * dm.density)) {
                                keyboardHeight = (int) (200 * dm.density);
                            }
                            chat_bottom_more.getLayoutParams().height = keyboardHeight;
                        }
                        break;
                    case PANEL:
                        chat_bottom_more.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void closeInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus, because the window token comes from the focused
        // view.
        if (imm != null && getCurrentFocus() !=null ) {
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        LogUtil.i("LY", "显示键盘  left="+left+"top="+top+" right="+right+" bottom="+bottom+" root.getHight()="+root.getMeasuredHeight());

        // A zero bottom means a first layout, which is ignored. A shrink larger than keyHeight
        // means the keyboard opened, and a growth larger than keyHeight means it closed. For
        // example, with keyHeight 640, a bottom going from 1920 to 1100 (820) counts as opening.
        // The changes are posted so that they run after the current layout pass.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            state = State.KEYBOARD;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dynamic_send_kbll_main.setVisibility(View.VISIBLE);
                    if(getCurrentFocus()!=null){
                        if(getCurrentFocus().getId() == R.id.add_title){
                            input_assistant.setVisibility(View.GONE);
                        }else{
                            input_assistant.setVisibility(View.VISIBLE);
                            if(!canDel)
                                insert_interest.setVisibility(View.GONE);
                        }
                    }else{
                        input_assistant.setVisibility(View.GONE);
                    }
                    chat_bottom_more.setVisibility(View.GONE);
                    rl_limits.setVisibility(View.GONE);
                    LogUtil.i("LY","显示键盘，表情隐藏，显示表情开关");
                }
            });
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // When the keyboard closes while the emoji panel is visible, the panel stays
                    // and the state becomes PANEL. Otherwise the assistant bar goes away with the
                    // keyboard.
                    if(chat_bottom_more.getVisibility()==View.GONE){
                        LogUtil.i("LY", "途记键盘隐藏，表情隐藏，隐藏开关");
                        input_assistant.setVisibility(View.GONE);
                    }else{
                        LogUtil.i("LY", "途记键盘隐藏，表情打开，显示开关");
                        input_assistant.setVisibility(View.VISIBLE);
                        if(!canDel)
                            insert_interest.setVisibility(View.GONE);
                        state = State.PANEL;
                    }
                    rl_limits.setVisibility(View.VISIBLE);

                }
            });
        }
    }


    private void initViewPager() {
        // Adds one grid page and one dot per page. Dots are 16x16 px with a 6 dp gap, and the
        // first dot starts selected.
        for (int i = 0; i < getPagerCount(); i++) {
            views.add(viewPagerItem(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.rightMargin = Utils.Dp2Px(6);
            mDotsLayout.addView(dotsItem(i), params);
        }

        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        mViewPager.setAdapter(mVpAdapter);
        mDotsLayout.getChildAt(0).setSelected(true);
    }

    private PopupWindow getRightPop() {
        // Built once and reused. Each option's listener sets bowsePower, updates the label and
        // icon, and dismisses the popup.
        if (rightPopWindow != null) {
            return rightPopWindow;
        }

        View view = View.inflate(this, R.layout.item_dycsend_pop, null);
        TextView bowsepower1 = (TextView) view.findViewById(R.id.id_bowsepower1);
        TextView bowsepower2 = (TextView) view.findViewById(R.id.id_bowsepower2);
        TextView bowsepower3 = (TextView) view.findViewById(R.id.id_bowsepower3);

        bowsepower1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bowsePower="1";
                limit.setText("公开");
                limit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_public_gray, 0, 0, 0);
                rightPopWindow.dismiss();
            }
        });
        bowsepower2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bowsePower="2";
                limit.setText("仅好友");
                limit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_friends_gray, 0, 0, 0);
                rightPopWindow.dismiss();
            }
        });
        bowsepower3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bowsePower="3";
                limit.setText("仅自己");
                limit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_personal_gray, 0, 0, 0);
                rightPopWindow.dismiss();
            }
        });

        rightPopWindow = Utils.getInstance().getPopWindow2(view, this);
        return rightPopWindow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == INSERT_INTEREST_WORDS){
            if(data != null&&resultCode==RESULT_OK){
                String interestwords = data.getStringExtra("interestwords");
                // The search result name is wrapped in # the same way initData wraps intent words.
                interestwords = "#"+interestwords+"#";
                String tagId = data.getStringExtra("tagId");
                int state = data.getIntExtra("state",0);
                InterestWords word = new InterestWords();
                word.setExtid(tagId);
                word.setName(interestwords);
                word.setState(state);
                addInterestWords(word);
            }
        }
        else if(requestCode == REQUEST_CODE_PHOTO_GALLERY){
            if(data == null){
                return;
            }
            // The picker reports success with code 100. Any other code ignores the result.
            int retCode = data.getIntExtra("code", -1);
            if(retCode != 100){
                return;
            }
            ArrayList<String> files = data.getStringArrayListExtra("paths");
            // Cleared so that handleMessage inserts only this batch, not images from earlier
            // picks.
            this.oncefiles.clear();// 每次进入list中应为空
            handleImage(files);
        }else if(requestCode == REQUEST_CODE_PHOTO_COVER){
            if(data == null){
                return;
            }
            ArrayList<String> paths = data.getStringArrayListExtra("paths");
            // Only the first path is used. It goes to cropping at a 5:3 ratio, and request code
            // 110 receives the result.
            if(paths.size()>0){
                Intent intent=new Intent(this, ClipImageActivity.class);
                intent.putExtra("image_urls", paths.get(0));
                intent.putExtra("widthForScale",5);
                intent.putExtra("heightForScale",3);
                startActivityForResult(intent, 110);
            }
        }
        else if(requestCode == 110){
            if(resultCode == RESULT_OK) {
                int mWidth = root.getMeasuredWidth();
                // The crop screen returns a file path, not a bitmap. The file is decoded to size
                // the cover and becomes coverPath.
                String bitmap = (String) data.getSerializableExtra("cutimage_bitmap");
                Bitmap croppedImage = BitmapFactory.decodeFile(bitmap);
                float height = croppedImage.getHeight();
                float width = croppedImage.getWidth();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mWidth * (height / width)));// 这里是在布局里面，如果是在FrameLayout里面，这里需要改
                cover.setLayoutParams(params);
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cover.setImageBitmap(croppedImage);
                coverPath = bitmap;
                // After a new cover the title takes focus, which hides the input assistant through
                // its focus listener.
                title.requestFocus();
            }
        }

    }

    /**
     * 显示感兴趣词，必要时添加一个editText
     * @param interestWord
     */
    private void addInterestWords(InterestWords interestWord) {
        this.interestWord = interestWord;
        boolean addLl = false;
        // One editText is reused. It is created and added to interest_ll only on the first call;
        // later calls just retarget it at the new word.
        if(editText == null){
            addLl = true;
            editText = new EmotionEditText(this);
        }
        LogUtil.e("LY","插入显示感冒词--"+interestWord.getName()+" id--"+interestWord.getExtid());
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.parseColor("#308dff"));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        editText.setPadding(Utils.dip2px(this, 10), Utils.dip2px(this, 10), Utils.dip2px(this, 10), 0);
        // Caps the text at the word's own length so typing can't extend it. For example, "#abc#"
        // allows 5 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(interestWord.getName().length())});
        editText.setEmojText(interestWord.getName(),20);
        if(addLl)
            interest_ll.addView(editText);
        editText.setListener(editTextSelectionListener);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                isEditFocus = hasFocus;
                if(hasFocus){
                    curViewSelection = 0;
                    curViewIndex = FOCUS_TITLE;
                    // Focusing the word row moves the cursor past the word and re-sets the text,
                    // so the tag can't be edited in the middle.
                    if(editText.getSelectionStart()<DiarySendActivity.this.interestWord.getName().length())
                        editText.setSelection(DiarySendActivity.this.interestWord.getName().length());
                    editText.setEmojText(DiarySendActivity.this.interestWord.getName(),20);
                }
            }
        });
        // Focus then returns to the body view. The keyboard request is posted so that it runs
        // after the focus change has settled.
        EmotionEditText view = (EmotionEditText)content.getChildAt(curViewIndex != -1 ? curViewIndex : FOCUS_TITLE);
        if(view!=null){
            view.setCursorVisible(true);
            view.requestFocus();
            view.setSelection(curViewSelection>view.getText().toString().length()?view.getText().toString().length():curViewSelection);
            view.post(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(view);
                }
            });
        }
    }

    /**
     * 感冒词插入的EditText变化监听接口
     */
    private EmotionEditText.EditTextSelectionListener editTextSelectionListener = new EmotionEditText.EditTextSelectionListener() {
        @Override
        public void selectionIndex(int index) {
            if(interestWord!=null){
                if(index<=interestWord.getName().length()){
                    if(editText.getText().toString().trim().length()>=interestWord.getName().length()){
                        editText.setSelection(interestWord.getName().length());
                    }else{
                        editText.setSelection(editText.getText().toString().trim().length());
                    }
                }
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(editText!=null&&interestWord.getName()!=null){
            // Delete in the focused word row acts on the whole tag. When canDel is set, the row,
            // its listener and both references are dropped and focus goes to the start of the
            // first body view. The key is consumed either way, so a non-deletable tag can't be
            // erased one character at a time.
            if(isEditFocus&&event.getKeyCode() == event.KEYCODE_DEL && event.getAction() == event.ACTION_DOWN){
                String s = editText.getText().toString().trim();
                if(interestWord.getName().equals(s)){
                    if(canDel){
                        interestWord = null;
                        editText.setListener(null);
                        interest_ll.removeAllViews();
                        editText = null;
                        EmotionEditText view = (EmotionEditText)content.getChildAt(FOCUS_TITLE);
                        view.requestFocus();
                        view.setSelection(0);
                    }
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void handleImage(final ArrayList<String> files) {
        new ThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // This pool thread gets its own Looper so the compressor's callbacks have a
                // message queue to run on. loop() keeps the thread servicing it after the request
                // is made, until the compressor reports a result.
                Looper.prepare();
                final Looper looper = Looper.myLooper();
                // Empty paths are skipped, and the image directory is created before compression
                // if it is missing.
                List<File> images = new ArrayList<>();
                for(int i=0; i < files.size(); i++){
                    String path = files.get(i);
                    if(TextUtils.isEmpty(path)){
                        continue;
                    }
                    File imgDir = new File(FileAccessUtils.getImagePath());
                    if(!imgDir.isDirectory()){
                        imgDir.mkdir();
                    }
                    images.add(new File(path));
                }

                // The compressor reports a list. Each file goes through addFile on this pool
                // thread, then message 0 hands insertion to the main thread. Quitting the looper
                // ends loop() so the pool thread returns. On error the looper quits and nothing is
                // inserted.
                LubanUtils.getInstance().compressWithRxList(images, 300)
                        .setOnImageCompressListener(new LubanUtils.OnImageCompressListener() {
                            @Override
                            public void onCompressSuccess(File file) {

                            }

                            @Override
                            public void onCompressSuccessList(List<File> list) {
                                for(File file : list){
                                    addFile(file, files);
                                }
                                // Sent only after every addFile call, so handleMessage sees the
                                // whole batch in oncefiles.
                                handler.sendEmptyMessage(REQUEST_CODE_SEND_FAILURE);
                                looper.quit();
                            }

                            @Override
                            public void onCompressError(Throwable e) {
                                looper.quit();

                            }
                        });
                Looper.loop();
            }
        });
    }

    private void addFile(File file, ArrayList<String> images){
        // Inserting at the same index in files and urls keeps the two lists aligned for upload and
        // deletion.
        oncefiles.add(file);
        files.add(imagePosition, file);
        urls.add(imagePosition, file.getPath());

        // In a multi-image pick the position advances so that the batch keeps its order: starting
        // at 2, three images land at 2, 3 and 4. A single pick leaves the position where it was.
        if(images.size()>1){
            imagePosition++;
            LogUtil.e("LY", "imagePosition自增");
        }
        LogUtil.e("LY", "图片集合中，第几张=="+imagePosition);
    }

    @Override
    protected void onResume() {
        // Starts the autosave chain. Message 2 reschedules itself in handleMessage, and onStop
        // removes it, which ends the chain.
        handler.sendEmptyMessageDelayed(2, SPACE_TIME);
        super.onResume();
        if(chat_bottom_more!=null)
            chat_bottom_more.setVisibility(View.GONE);
    }
    @Override
    protected void onStop() {
        handler.removeMessages(2);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(CrashHandler e){
        saveAndDelDiary(0,false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only deletable drafts are saved here; a non-deletable session never writes its "once"
        // row from this path.
        if(canDel)
            saveAndDelDiary(0, false);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Inserts each image of the latest batch in pick order, passing true only for the last
        // one.
        if(msg.what == REQUEST_CODE_SEND_FAILURE){
            for(int i=0;i<oncefiles.size();i++){
                if(i==oncefiles.size()-1){
                    content.insertImage(oncefiles.get(i).getAbsolutePath(), true);
                }else{
                    content.insertImage(oncefiles.get(i).getAbsolutePath(), false);
                }
            }
        }else if(msg.what == REQUEST_CODE_SEND_TIMEOUT){
            // Progress from arg1. At 100 or more the HUD closes and the send button works again.
            setDialogProgress(msg.arg1);
            if(msg.arg1>=100){
                SimpleHUD.dismiss();
                send.setClickable(true);
            }
        }else if(msg.what == 2){
            // Autosave, then schedule the next one SPACE_TIME later.
            saveAndDelDiary(0,false);
            handler.sendEmptyMessageDelayed(2, SPACE_TIME);
        }
        return false;
    }

    private void showBottomDialog(final int flag, final int index,final int viewIndex) {
        View view = View.inflate(this, R.layout.photo_choose_dialog, null);
        final Button photo_btn = (Button) view.findViewById(R.id.img_btn);
        final Button camera_btn = (Button) view.findViewById(R.id.camera_btn);
        Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
        // flag 2 is the save-or-clear choice on exit, 3 confirms removing an image, and 4 offers
        // preview or publish. The dialog sits at the bottom across the full width and closes on an
        // outside touch.
        switch (flag) {
            case 2:
                photo_btn.setText("保存途记");
                photo_btn.setTextColor(getResources().getColor(R.color.all_blue));
                camera_btn.setText("清空途记");
                camera_btn.setTextColor(getResources().getColor(R.color.red));
                break;
            case 3:
                photo_btn.setText("此照片将从途记中清除");
                photo_btn.setTextSize(15);
                photo_btn.setClickable(false);
                photo_btn.setTextColor(getResources().getColor(R.color.gray1));
                camera_btn.setText("删除");
                camera_btn.setTextColor(getResources().getColor(R.color.red));

                break;
            case 4:
                photo_btn.setText("预览");
                photo_btn.setTextColor(getResources().getColor(R.color.all_blue));
                camera_btn.setText("发布");
                camera_btn.setTextColor(getResources().getColor(R.color.red));
                break;
        }

        Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = Utils.getInstance().getScreenHeight(this);
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (flag) {
                    case 2:
                        saveAndDelDiary(0,true);
                        finish();
                        break;
                    case 3:
                        // In the image-removal dialog the top button is just a label; returning
                        // keeps the dialog open.
                        return;
                    case 4:
                        preview();
                        break;
                }
                dialog.dismiss();
            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                switch (flag) {
                    case 2:
                        saveAndDelDiary(1,true);
                        finish();
                        break;
                    case 3:
                        // The image is removed from the layout, files and urls. index is the
                        // image's position in files, and viewIndex is its view.
                        content.removeDelView(index);
                        content.removeView(viewIndex);
                        // Removing at the same index in files and urls keeps the two lists
                        // aligned.
                        files.remove(index);
                        urls.remove(index);
                        Utils.getInstance().hideSoftKeyboard(view, context);
                        break;
                    case 4:
                        // Sums every image's byte size as the progress base. The chain then starts
                        // with image 0, or posts directly when there are no images. Send stays
                        // disabled until success or failure re-enables it.
                        totleSize = 0;
                        for(int i=0;i<files.size();i++){
                            totleSize+=files.get(i).length();
                        }
                        setDialogProgress(0);
                        if (files.size() > 0) {
                            upload(files.get(0), 0);
                        }else{
                            send();
                        }
                        send.setClickable(false);
                        break;
                }
            }
        });
    }

    /**
     * 保存草稿，删除草稿
     * @param type  1.删除  0.保存
     */
    private void saveAndDelDiary(int type,boolean isShowToast){
        // Uses the same key as loadLastData, so saves and deletes hit the row that the load reads.
        String uIds=MD5Util.string2MD5(UserConfig.getInstance().getUserId());
        if(!canDel)
            uIds=uIds+"once";
        if(type==0){
            // Joins the paths with '@' and drops the trailing one, so [a, b] gives "a@b". No files
            // gives "".
            String filepaths="";
            if (files.size() > 0) {
                for (int i = 0; i < files.size(); i++) {
                    filepaths += files.get(i).getPath() + "@";
                }
                filepaths = filepaths.substring(0,filepaths.length()-1);
            }
            // Updates the first row under this key if one exists, otherwise inserts one, so
            // repeated autosaves don't add rows.
            List<DiaryDB> dynamicdraftDBList = DataSupport.where("userid = ?", uIds).find(DiaryDB.class);
            if (null != dynamicdraftDBList && dynamicdraftDBList.size() > 0) {
                DiaryDB diaryDB = dynamicdraftDBList.get(0);
                diaryDB.setContent(content.getContent());
                diaryDB.setCoverpath(coverPath);
                diaryDB.setTitle(title.getText().toString());
                diaryDB.setUserid(uIds);
                diaryDB.setFilepaths(filepaths);
                diaryDB.setUniqueKey(mUniqueKey);
                // A removed tag clears both fields, so the next load shows none.
                if(interestWord != null){
                    diaryDB.setInterestwords(interestWord.getName());
                    diaryDB.setInterestwordsid(interestWord.getExtid());
                }else{
                    diaryDB.setInterestwords("");
                    diaryDB.setInterestwordsid("");
                }
                diaryDB.update(diaryDB.getId());
            }else{
                DiaryDB diaryDB = new DiaryDB();
                diaryDB.setContent(content.getContent());
                diaryDB.setCoverpath(coverPath);
                diaryDB.setTitle(title.getText().toString());
                diaryDB.setFilepaths(filepaths);
                diaryDB.setUniqueKey(mUniqueKey);
                if(interestWord != null){
                    diaryDB.setInterestwords(interestWord.getName());
                    diaryDB.setInterestwordsid(interestWord.getExtid());
                }else{
                    diaryDB.setInterestwords("");
                    diaryDB.setInterestwordsid("");
                }
                diaryDB.setUserid(uIds);
                diaryDB.save();
            }
            if(isShowToast)
                Utils.getInstance().showTextToast("保存成功");
        }else if(type==1){
            // Deletes every row under the key, not just the first.
            List<DiaryDB> diaryDBs = DataSupport.where("userid = ?", uIds).find(DiaryDB.class);
            for(int i=0;i<diaryDBs.size();i++){
                DataSupport.delete(DiaryDB.class, diaryDBs.get(i).getId());
            }
            if(isShowToast)
                Utils.getInstance().showTextToast("清除成功");
        }
    }

    /**
     * 预览
     */
    private void preview() {
        //interestWord为null表示不显示InterestWords所以使用保存的本地InserestWords对象
        if(isHideInterestWord){
            interestWord = hiddenWords;
        }
        //保存为草稿
        saveAndDelDiary(0,false);
        // Everything needed to come back is sent as extras, because this activity finishes after
        // starting the preview; the draft row was just saved as a second copy.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            list.add(files.get(i).getPath());
        }

        String content = this.content.getContent();

        Intent intent = new Intent(this, DiaryPreviewActivity.class);
        intent.putExtra("title", title.getText().toString());
        intent.putExtra("isCanDelete",canDel);
        intent.putExtra("content", content);
        intent.putExtra("coverpath", coverPath);
        intent.putExtra("filespath", list);
        intent.putExtra("isweixinshare",weixin.isChecked());
        intent.putExtra("isweiboshare",weibo.isChecked());
        intent.putExtra("isqzoneshare",qzone.isChecked());
        intent.putExtra("bowsePower",bowsePower);
        intent.putExtra("interestwords",interestWord);
        intent.putExtra("hideInterestWord",isHideInterestWord);
        intent.putExtra("com.evbevio.cyrivel.activity.plus.diary.EXTRA_UNIQUE_KEY", mUniqueKey);
        intent.putExtra(EXTRA_INTENT_MSG, mFromWhere);
        // Records which field had focus and where the cursor was, in the same extras loadLastData
        // reads on return.
        if(title.hasFocus()){
            intent.putExtra("focus_edit_text", FOCUS_TITLE);
            intent.putExtra("curViewSelection",title.getSelectionStart());
        }else{
            intent.putExtra("focus_edit_text", FOCUS_CONTENT);
            intent.putExtra("curViewIndex", curViewIndex);
            intent.putExtra("curViewSelection", curViewSelection);
        }
        startActivity(intent);
        finish();
        System.gc();
    }

    @Override
    public void delImage(final int i,final int index) {
        showBottomDialog(3,i,index);

    }

    private int getPagerCount() {
        // Ceiling of the count divided by 17 faces per page. For example, 40 faces give 40/17 = 2
        // remainder 6, so 3 pages.
        int count = staticFacesList.size();
        return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1) : count / (columns * rows - 1) + 1;
    }

    private ImageView dotsItem(int position) {
        View dotsLayout = View.inflate(this, R.layout.dot_image, null);
        ImageView dot = (ImageView) dotsLayout.findViewById(R.id.face_dot);
        // The dot's id is set to its page position.
        dot.setId(position);
        return dot;
    }

    private void initStaticFaces() {
        staticFacesList = new ArrayList<String>();
        String a = "\\[\u5fae\u7b11\\]|\\[\u618b\u5634\\]|\\[\u8272\\]|\\[\u53d1\u5446\\]|\\[\u5f97\u610f\\]|\\[\u5927\u54ed\\]|\\[\u8138\u7ea2\\]|\\[\u95ed\u5634\\]|\\[\u7761\\]|\\[\u96be\u8fc7\\]|\\[\u53c8\u54ed\u53c8\u7b11\\]|\\[\u53d1\u6012\\]|\\[\u751f\u6c14\\]|\\[\u9b3c\u8138\\]|\\[\u4eb2\u4eb2\\]|\\[\u9f87\u7259\\]|\\[\u8d28\u7591\\]|\\[\u60ca\u8bb6\\]|\\[\u6c57\\]|\\[\u6293\u72c2\\]|\\[\u5410\\]|\\[\u5077\u7b11\\]|\\[\u50bb\u7b11\\]|\\[\u53ef\u7231\\]|\\[\u9119\u89c6\\]|\\[\u98ce\u5316\\]|\\[\u574f\u7b11\\]|\\[\u60ca\u6050\\]|\\[\u5927\u7b11\\]|\\[\u865a\\]|\\[\u95ee\u53f7\\]|\\[\u6655\\]|\\[\u5b89\u6170\\]|\\[\u8870\\]|\\[\u5bb3\u6015\\]|\\[\u6572\u6253\\]|\\[\u62dc\u62dc\\]|\\[\u62a0\u9f3b\\]|\\[\u9f13\u638c\\]|\\[\u7cd7\\]|\\[\u9634\u9669\\]|\\[\u53ef\u601c\\]|\\[\u65e0\u804a\\]|\\[\u5c34\u5c2c\\]|\\[\u62b1\u62b1\\]|\\[\u5982\u82b1\\]|\\[\u771f\u68d2\\]|\\[\u597d\u7684\\]|\\[\u80dc\u5229\\]|\\[\u63e1\u624b\\]|\\[\u62b1\u62f3\\]|\\[\u52fe\u5f15\\]|\\[\u5fc3\\]|\\[\u5fc3\u788e\\]|\\[\u73ab\u7470\\]|\\[\u51cb\u8c22\\]|\\[\u5564\u9152\\]|\\[\u793c\u7269\\]|\\[\u7bee\u7403\\]|\\[\u8db3\u7403\\]|\\[\u94bb\u6212\\]|\\[\u949e\u7968\\]|\\[\u5c0f\u793c\u82b1\\]|\\[\u7ea2\u5305\\]|\\[\u98de\u673a\\]|\\[\u5c0f\u6c7d\u8f66\\]|\\[\u9ad8\u94c1\\]|\\[\u5019\u673a\u4e2d\\]|\\[\u5496\u5561\\]|\\[\u98de\u673a\u5ef6\u8bef\\]|\\[\u503c\u673a\\]|\\[\u51fa\u79df\u8f66\\]|\\[\u5b89\u68c0\\]";
        // The regex removes every backslash, and splitting on '|' leaves one bracketed token per
        // face.
        a = a.replaceAll("\\\\|\\\\", "");
        String[] b = a.split("\\|");
        Collections.addAll(staticFacesList, b);
    }

    private View viewPagerItem(final int position) {
        View gridview = View.inflate(this, R.layout.face_gridview, null);
        GridView grid = (GridView) gridview.findViewById(R.id.chart_face_gv);
        List<String> subList = new ArrayList<String>();
        // A page holds the slice from position*17 up to the end of that page or of the list,
        // whichever comes first. With 40 faces, page 2 holds items 34 to 39, and the delete cell
        // is then appended.
        subList.addAll(staticFacesList.subList(position * (columns * rows - 1),
                (columns * rows - 1) * (position + 1) > staticFacesList.size() ? staticFacesList.size() : (columns * rows - 1)
                        * (position + 1)));
        subList.add("emoji_del.png");
        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, this);
        grid.setAdapter(mGvAdapter);
        grid.setNumColumns(columns);
        // Every page shares one click listener, which writes into the edit text chosen by the
        // emoji button.
        grid.setOnItemClickListener(listener);
        return grid;
    }

    private class PageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Clears every dot and then marks the selected page's dot.
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).setSelected(false);
            }
            mDotsLayout.getChildAt(position).setSelected(true);

        }
    }

    protected SpannableStringBuilder getFace(String png, String tempText) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        try {
            // The text is appended first and the image span covers exactly those characters. If
            // any step throws, the builder is returned as it stands. The stream is closed in
            // finally even when decoding fails.
            sb.append(tempText);
            InputStream is = getAssets().open(png);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
            ImageSpan imageSpan = new ImageSpan(this, bitmap);
            sb.setSpan(imageSpan, sb.length() - tempText.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb;
    }

    private void scrollToBottom() {
        // Posted so the scroll runs after the first layout, when the content height is known.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // An empty post with no interest word just closes. An empty post with a tag, or any
        // content, opens the save/clear dialog when deletable, or the discard confirmation when
        // not.
        if(TextUtils.isEmpty(coverPath)&&TextUtils.isEmpty(title.getText())&&TextUtils.isEmpty(content.getContent())){
            if(canDel){
                if(interestWord != null){
                    showBottomDialog(2,-1,-1);
                }else{
                    finish();
                }
            }else{
                finish();
            }

        }else{
            if(canDel){
                showBottomDialog(2,-1,-1);
            }else{
                exitDialog();
            }
        }
    }

    private void exitDialog(){
        // The left button closes without saving; the right button returns to editing.
        Utils.getInstance().showTowBtnDialog(
                DiarySendActivity.this, new Utils.DialogClickListener() {
                    @Override
                    public void clickLeft(int index) {
                        finish();
                    }

                    @Override
                    public void clickRight(int index) {

                    }
                },2,
                "提示",
                "你要放弃发布吗？",
                "放弃",
                "继续编辑");
    }

    @Override
    public void onTouchEditText(View view,int index) {
        // Called when a body edit text is touched. Its index and cursor are stored for the
        // interest, preview and focus-restore paths.
        curViewIndex = index;
        input_assistant.setVisibility(View.VISIBLE);
        if(!canDel)
            insert_interest.setVisibility(View.GONE);
        curViewSelection = ((EmotionEditText)view).getSelectionStart();
    }

    @Override
    public void onImageClick(int i) {

    }

    private void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public void showSoftInputView(View view) {
        // Acts only when the window's soft-input mode is exactly STATE_HIDDEN and some view has
        // focus.
        if (getWindow().getAttributes().softInputMode ==
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        }
    }

    @Override
    public void clickLeft(int index) {
        //保存为草稿
        if(index == 0){
            saveAndDelDiary(0,true);
            finish();
        }

    }

    @Override
    public void clickRight(int index) {
        //继续发布
        if(index == 0){
            send.setClickable(false);
            // Resumes where the chain stopped. For example, a failure on image 2 of 4 retries
            // image 2. If every image already has its URL, the diary post is retried at 99%.
            if(uploading_index < files.size())
                upload(files.get(uploading_index), uploading_index);
            else if(uploading_index == files.size()){
                setDialogProgress(99);
                send();
            }
        }
    }

    private void setDialogProgress(int index){
        SimpleHUD.showLoadingMessage(context,"正在发布："+index+"%",false);
        // Only exactly 100 closes the HUD here. Upload progress is capped at 99, so the HUD stays
        // up until the server confirms the post.
        if(100 == index){
            SimpleHUD.dismiss();
            send.setClickable(true);
        }
    }

    private void send(){
        String urlString = "";
        // urls holds server URLs by now, joined with commas: [u1, u2] gives "u1,u2".
        if (urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                if (i == urls.size() - 1) {
                    urlString += urls.get(i);
                } else {
                    urlString += urls.get(i) + ",";
                }
            }
        }
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId",userid);
        params.addBodyParameter("bowsePower",bowsePower);
        File img = new File(coverPath);
        // The cover is uploaded with this request itself, not through upload.
        params.addBodyParameter("file1", img);
        params.addBodyParameter("title",title.getText().toString());
        params.addBodyParameter("content",content.getContent());
        // Captured as final so that the success callback can include the target area in its bus
        // event.
        final String result = UserConfig.getInstance().getTargetArea();
        params.addBodyParameter("destination",result);
        params.addBodyParameter("dynamicType", "9");
        params.addBodyParameter("imags",urlString);
        // Each location field is sent only when it is known and non-empty.
        if(!TextUtils.isEmpty(ApplicationLike.currentCity)){
            params.addBodyParameter("releasePlace", ApplicationLike.currentCity);
        }
        if(!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)){
            params.addBodyParameter("postCode", ApplicationLike.currentCityPostCode);
        }
        if(!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(context))){
            params.addBodyParameter("latitude", ApplicationLike.getCurrentLatitude(context));
        }
        if(!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(context))){
            params.addBodyParameter("longitude", ApplicationLike.getCurrentLongitude(context));
        }
        if(!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)){
            params.addBodyParameter("currentPostCode", ApplicationLike.currentCityPostCode);
        }
        if(!TextUtils.isEmpty(ApplicationLike.currentAddress)){
            params.addBodyParameter("currentAddress", ApplicationLike.currentAddress);
        }
        if(!TextUtils.isEmpty(ApplicationLike.province)){
            params.addBodyParameter("province", ApplicationLike.province);
        }
        if(!TextUtils.isEmpty(ApplicationLike.currentCity)){
            params.addBodyParameter("city", ApplicationLike.currentCity);
        }
        if(!TextUtils.isEmpty(ApplicationLike.area)){
            params.addBodyParameter("area", ApplicationLike.area);
        }
        // A new key is made for each post request.
        params.addBodyParameter("uniqueKey", DataTool.createUniqueKey());
        if(!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode())){
            params.addBodyParameter("cityCode", ApplicationLike.getInstance().getCurrentCityCode());
        }

        httpUtilsSign.send(HttpRequest.HttpMethod.POST,
                "https://api.diary-app.example/app/travel/insertTravel",
                params,
                new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0, String s) {
                        String result1 = arg0.result;
                        try {
                            JSONObject json = new JSONObject(result1);
                            String state_code = json.optString("resultCode");
                            SimpleHUD.dismiss();
                            send.setClickable(true);
                            // "10000" is success: progress 100, the draft is deleted, the main
                            // screens are notified through the bus, sharing opens when any target
                            // is checked, and the activity finishes. "9999" and "9998" only show a
                            // toast, with send already re-enabled.
                            if ("10000".equals(state_code)) {
                                setDialogProgress(100);
                                Utils.getInstance().showTextToast("发布成功");
                                saveAndDelDiary(1,false);
                                EventBus.getDefault().post(new Intent().putExtra("result", result).putExtra("isSendDynamic", true));
                                if (weixin.isChecked() || qzone.isChecked() || weibo.isChecked()) {
                                    String contentUrl = "";
                                    // The share link includes the new post's id from "result" when
                                    // the server returns one.
                                    if (json.has("result"))
                                        contentUrl = "https://h5.diary-app.example/v2/share/share/travelPage?dynamicId=" + json.getString("result");
                                    String imageUrl = "";
                                    if (json.has("shareImage"))
                                        imageUrl = json.optString("shareImage");
                                    shareUMeng(contentUrl, imageUrl);
                                }
                                finish();
                            } else if ("9999".equals(state_code)) {
                                Utils.getInstance().showTextToast("服务器异常");
                            } else if ("9998".equals(state_code)) {
                                Utils.getInstance().showTextToast("参数错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        SimpleHUD.dismiss();
                        send.setClickable(true);
                        Utils.getInstance().showTextToast(R.string.error_network);
                        // A network failure offers the same save-or-retry dialog as a failed image
                        // upload, handled by clickLeft and clickRight.
                        Utils.getInstance().showTowBtnDialog(DiarySendActivity.this,DiarySendActivity.this, 0,
                                "提示", "途记发布失败，是否继续发布", "保存为草稿", "继续发布");
                    }
                });
    }

    private void shareUMeng(String contentUrl, String imageUrl) {
        String title = "分享一篇途记给你";
        // Falls back to a fixed title when the title is blank.
        if (this.title != null) {
            String titleStr = this.title.getText().toString().trim();
            if (!TextUtils.isEmpty(titleStr))
                title = titleStr;
        }
        // Image placeholders are removed from the body. An empty body gets a generated line with
        // the date, the nickname and a pronoun chosen from the user's sex.
        String rawContent = this.content.getContent().replace("<img>", "").trim();
        String content = rawContent;
        if (TextUtils.isEmpty(content)) {
            StringBuilder builder = new StringBuilder();
            String serverDate = DateUtil.dateFormat("MM月dd日", new Date());
            if (!TextUtils.isEmpty(serverDate)) {
                builder.append(serverDate).append("，");
            }
            builder.append("来自").append(UserConfig.getInstance().getNickName())
                    .append("的一篇途记，与你一起分享")
                    .append("M".equals(UserConfig.getInstance().getSex()) ? "他" : "她")
                    .append("出行中的点点滴滴");
            content = builder.toString();
        }
        // Long text is cut to 50 characters plus "...". For example, 80 characters give 53.
        if (content.length() > 50)
            content = content.substring(0, 50) + "...";

        List<UMengShareInfo> infoList = new LinkedList<>();
        if (weixin.isChecked()) {
            UMengShareInfo info = new UMengShareInfo();
            // The WEIXIN_CIRCLE entry carries "title|body" as its title, and only when the body
            // has text.
            if (!TextUtils.isEmpty(rawContent))
                info.setTitle(title + "|" + rawContent);
            info.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
            infoList.add(info);
        }
        if (qzone.isChecked()) {
            UMengShareInfo info = new UMengShareInfo();
            info.setTitle(title);
            info.setContent(content);
            info.setMedia(SHARE_MEDIA.QZONE);
            infoList.add(info);
        }
        if (weibo.isChecked()) {
            UMengShareInfo info = new UMengShareInfo();
            StringBuilder builder = new StringBuilder();
            builder.append("#");
            if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
                builder.append(ApplicationLike.currentCity);
            }
            // The SINA text is built as hashtags with the city, then the title, the body and a
            // mention string, and is then cut to 140 characters. The cut can drop the mention when
            // the body is long.
            builder.append("游记# #原创首发# ").append(title);

            if (!TextUtils.isEmpty(rawContent)) {
                builder.append("|")
                        .append(rawContent);
            }

            builder.append(getString(R.string.sina_at_cyrivel));
            if (builder.length() > 140) {
                builder.delete(140, builder.length());
            }

            info.setTitle(builder.toString());
            info.setContent(builder.toString());
            info.setMedia(SHARE_MEDIA.SINA);
            infoList.add(info);
        }

        // All entries share the same link and image, and the dialog opens only when at least one
        // target is checked.
        if (infoList.size() > 0) {
            for (UMengShareInfo info : infoList) {
                info.setUrl(contentUrl);
                info.setImgUrl(imageUrl);
            }
            UMengShareUtil.showShareDialog(infoList);
        }
    }

    private void upload(final File file, final int index) {
        // Set before the request, so a retry through clickRight starts from this image.
        uploading_index = index;
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userid);
        params.addBodyParameter("file1", file);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.diary-app.example/app/travel/insertImg", params, new RequestCallBackChild() {
            @Override public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    // Bytes of the files already uploaded plus this file's share of the request.
                    float done = 0;
                    for (int i = 0; i < index; i++) {
                        done += files.get(i).length();
                    }
                    // Example: image sizes 100 and 300 KB give a total of 400. Halfway through
                    // image 1, that is 100 + 150 = 250, or 62%. The value is capped at 99 while
                    // uploading.
                    totleProgress = done + (total > 0 ? file.length() * ((float) current / total) : 0);
                    int ver=((int)(totleProgress/totleSize*100));
                    LogUtil.i("LY", "上传进度==>"+totleProgress+"*100/"+totleSize+"="+ver);
                    if(ver<100)
                        setDialogProgress(ver);
                    else
                        setDialogProgress(99);

                } else {
                    if(totleProgress>=totleSize){
                        setDialogProgress(99);
                        totleProgress = 0;
                        totleSize = 0;
                    }
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String s) {
                LogUtil.i("LY", arg0.result);
                try {
                    JSONObject jsonDymaic = new JSONObject(arg0.result);
                    String state_code = jsonDymaic.optString("resultCode");
                    // On success this image's urls slot gets the server URL. The next image
                    // follows, and after the last one uploading_index becomes files.size() and the
                    // diary is posted.
                    if ("10000".equals(state_code)) {
                        String imgUrl = jsonDymaic.optString("result");
                        urls.set(index, imgUrl);
                        if(index < files.size() - 1){
                            upload(files.get(index + 1), index + 1);
                        }else if(index == files.size() - 1){
                            uploading_index = files.size();
                            send();
                        }
                    } else {
                        // Any other result code stops the chain and offers save or retry.
                        SimpleHUD.dismiss();
                        send.setClickable(true);
                        Utils.getInstance().showTowBtnDialog(DiarySendActivity.this,DiarySendActivity.this, 0,
                                "提示", "途记发布失败，是否继续发布", "保存为草稿", "继续发布");
                    }
                } catch (JSONException e) {
                    // Malformed JSON stops the chain and re-enables send without showing the retry
                    // dialog.
                    e.printStackTrace();
                    SimpleHUD.dismiss();
                    send.setClickable(true);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                send.setClickable(true);
                Utils.getInstance().showTextToast(R.string.error_network);
                Utils.getInstance().showTowBtnDialog(DiarySendActivity.this,DiarySendActivity.this, 0,
                        "提示", "途记发布失败，是否继续发布", "保存为草稿", "继续发布");
            }
        });
    }

    @Override
    public void insertImgPosition(int index) {
        // Integer division maps the layout index reported by DiaryEditLayout onto a position in
        // files: 4 gives 2, and 5 gives 2.
        this.imagePosition = index/2;
        LogUtil.e("LY","回调imagePosition=="+imagePosition);
    }
}
