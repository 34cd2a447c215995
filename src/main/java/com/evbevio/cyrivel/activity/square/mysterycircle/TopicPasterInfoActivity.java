/*
 * Shows one topic paster passed in through the "curTopicPaster" intent extra: the author header, a
 * comment list paged from the server, and a comment box with an emoji pager. onCreate builds the
 * emoji pages, fills the header and the comment adapter, and fetches the newest comments. It then
 * wires the listeners and a receiver for remark-name changes. The single list `data` backs the
 * adapter: downRefreshData adds newer comments at the front, upLoadData adds older ones at the
 * back, and sendComment puts a local copy at index 0 that its callback later fills in or removes.
 * Comment-count changes and paster deletion go back to the caller through setResult on the
 * launching intent.
 */
package com.evbevio.cyrivel.activity.square.mysterycircle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.adapter.FaceVPAdapter;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CommentDB;
import com.evbevio.cyrivel.model.TopicPasterVo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.UserDB;
import com.evbevio.cyrivel.tools.OnEmojiItemClickListener;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionEditText;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.ListForScrollView;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.myScrollVIew;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoadMoreListener so the comment list can ask for the next page through loadMore. That
 * path and the scroll-bottom trigger both end in upLoadData.
 */
public class TopicPasterInfoActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {

    private ListForScrollView messageList;
    private RoundImageView paster_info_photo;
    private TextView paster_info_nicename, paster_info_sex, paster_info_level,
            paster_info_medal, paster_info_time, paster_info_comment;
    private EmotionTextView styc_item_content;
    private Date curDate = new Date();
    private LinearLayout comment_layout, edit_layout;
    private ImageView titleMore;
    private TextView paster_comment, send_comite, paster_topic_name, face;
    private EmotionEditText sendContent;
    /**
     * Adapter over data. It is created only when curTopicPaster is present, so later code that
     * notifies it assumes initData found the extra.
     */
    private CommonAdapter<CommentDB> adapter;
    /**
     * Comments are kept newest first: refreshes and local sends go to the front, and older pages
     * go to the back.
     */
    private ArrayList<CommentDB> data = new ArrayList<>();
    /**
     * Page size sent to the server. It is also the threshold upLoadData uses to decide whether
     * more older comments may remain.
     */
    private final int pageCount = 10;
    private TopicPasterVo curTopicPaster;
    /**
     * commentOnid and commentOnName name the user being replied to. Empty means a top-level
     * comment; both are reset after each send.
     */
    private String userId, commentOnid = "", commentOnName = "", userName, userPhotoId;
    private CustomDialog.Builder builder;
    private BroadcastReceiver receiver = null;
    private PopupWindow rightPopWindow;
    public static final int TOPIC_RESULT_ACTION = 24001;
    public static final int TOPIC_HOT_RESULT_ACTION = 24002;
    /**
     * Position in data of the last long-pressed comment row, read later by the delete
     * confirmation.
     */
    private int nowPosition;
    private DisplayMetrics dm;
    private Handler mHandler;
    private ViewPager mViewPager;
    /**
     * One grid view per emoji page, handed to FaceVPAdapter in initViewPager.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Each emoji page holds columns * rows - 1 = 17 faces; the last cell is left for the delete
     * icon.
     */
    private int columns = 6;
    private int rows = 3;
    private LinearLayout mDotsLayout, chat_bottom_more;
    /**
     * Bracketed face tokens such as [微笑], filled by initStaticFaces in display order.
     */
    private List<String> staticFacesList;
    private myScrollVIew mScrollView;
    /**
     * True while an older-page request from the scroll-bottom trigger is pending, or after a short
     * page showed the end. While true, that trigger is blocked.
     */
    private boolean isEnd = false;
    /**
     * The launching intent, reused as the result intent that carries the commentNum or result
     * extra.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paster_info);
        // initView must run first. initData and initEvent use the views it looks up, and the emoji
        // pager needs sendContent for its item click listener.
        initView();
        initData();
        initEvent();
        // Captured after setup. Only later callbacks (sending, reverting, deleting) read it to set
        // the result.
        intent=getIntent();
    }

    /**
     * Looks up the views, makes the title's more button visible so it can open the delete/report
     * menu, and then builds the emoji pages and dot indicator.
     */
    private void initView() {
        mScrollView = (myScrollVIew) findViewById(R.id.my_scroll_view);
        messageList = (ListForScrollView) findViewById(R.id.message_list1);
        paster_info_photo = (RoundImageView) findViewById(R.id.paster_info_photo);
        paster_info_nicename = (TextView) findViewById(R.id.paster_info_nicename);
        paster_info_sex = (TextView) findViewById(R.id.paster_info_sex);
        paster_info_level = (TextView) findViewById(R.id.paster_info_level);
        paster_info_medal = (TextView) findViewById(R.id.paster_info_medal);
        paster_info_time = (TextView) findViewById(R.id.paster_info_time);
        styc_item_content = (EmotionTextView) findViewById(R.id.styc_item_content);
        paster_info_comment = (TextView) findViewById(R.id.paster_info_comment);
        comment_layout = (LinearLayout) findViewById(R.id.paster_info_comment_layout);
        titleMore = (ImageView) findViewById(R.id.tv_sure);
        titleMore.setVisibility(View.VISIBLE);
        paster_comment = (TextView) findViewById(R.id.paster_comment);
        sendContent = (EmotionEditText) findViewById(R.id.dyc_info_send_edit);
        edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
        send_comite = (TextView) findViewById(R.id.dyc_info_send_comite);
        paster_topic_name = (TextView) findViewById(R.id.paster_topic_name);
        face = (TextView) findViewById(R.id.face);
        chat_bottom_more = (LinearLayout) findViewById(R.id.chat_bottom_more);
        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        // Keeps the dot indicator in step with the visible emoji page.
        mViewPager.setOnPageChangeListener(new PageChange());
        //小点
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
        // The face list must exist before initViewPager counts pages from it.
        initStaticFaces();
        initViewPager();
    }

    /**
     * Reads the current user's id, name and avatar from UserConfig. userId is later compared with
     * commenters and with the paster's author to decide who may delete.
     */
    private void initData() {
        userId = UserConfig.getInstance().getUserId();
        userName = UserConfig.getInstance().getNickName();
        userPhotoId = UserConfig.getInstance().getUserPhotoUrl();
        setTitleText("贴纸详情");
        mHandler = new Handler();
        dm = getResources().getDisplayMetrics();
        // Without this extra, nothing below runs: the header stays empty, no adapter is made and
        // no comments are fetched.
        curTopicPaster = (TopicPasterVo) getIntent().getSerializableExtra("curTopicPaster");
        if (curTopicPaster != null) {

            // A locally set remark name for the author replaces the server nickname. The receiver
            // in initEvent repeats this when remarks change.
            String remarkName = CommonUtils.handlRemark(curTopicPaster.getUserInfo().getUserId());
            if (!TextUtils.isEmpty(remarkName)) {
                paster_info_nicename.setText(remarkName);
            } else {
                paster_info_nicename.setText(curTopicPaster.getUserInfo().getUserName());
            }
            paster_info_sex.setText(curTopicPaster.getUserInfo().getUserSex());
            // The level label is only filled when a sex value is present.
            if (!TextUtils.isEmpty(curTopicPaster.getUserInfo().getUserSex())) {
                paster_info_level.setText("Lv." + curTopicPaster.getUserInfo().getUserLevel());
            }
            paster_info_medal.setText(curTopicPaster.getUserInfo().getUserMedal());
            paster_info_time.setText(DateUtil.formatTimeString(getApplicationContext(), curTopicPaster.getCreateTime()));
            styc_item_content.setEmojText(curTopicPaster.getPasterContent(), 20);
            // A long press offers copying the paster text. Returning false leaves the event
            // unconsumed.
            styc_item_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String content = styc_item_content.getText().toString();
                    DateUtil.showCopyDialog(TopicPasterInfoActivity.this, content);
                    return false;
                }
            });
            // commentNumber is a numeric string. localComment, revertLocalComment and deleteCommet
            // parse it with Integer.parseInt.
            paster_info_comment.setText(curTopicPaster.getCommentNumber());
            paster_topic_name.setVisibility(View.VISIBLE);
            String typeName = "";
            // Type codes 1 to 4 pick a category prefix. Any other code leaves the prefix empty, so
            // only the topic name shows.
            if ("1".equals(curTopicPaster.getType())) {
                typeName = "情感 ：";
            } else if ("2".equals(curTopicPaster.getType())) {
                typeName = "八卦爆料：";
            } else if ("3".equals(curTopicPaster.getType())) {
                typeName = "职场：";
            } else if ("4".equals(curTopicPaster.getType())) {
                typeName = "培训招聘 ：";
            }
            paster_topic_name.setText(typeName + curTopicPaster.getTopicName());

            String url = curTopicPaster.getUserInfo().getUserPhotoId();
            ImgLoader.displayAvatarWithSex(paster_info_photo.getContext(), paster_info_photo, url, curTopicPaster.getUserInfo().getUserSex());
            // Each row binds one CommentDB from data. The position passed in is its index in data,
            // which the delete path relies on.
            adapter = new CommonAdapter<CommentDB>(getApplicationContext(), data, R.layout.item_dynamic_comment) {
                @Override
                public void convert(ViewHolder helper, final CommentDB item, final int position) {
                    RoundImageView userPhoto = helper.getView(R.id.com_user_photo);
                    TextView userName = helper.getView(R.id.com_user_name);
                    TextView userTime = helper.getView(R.id.com_user_time);
                    EmotionTextView userContent = helper.getView(R.id.com_user_content);
                    TextView userAge = helper.getView(R.id.com_user_age);
                    String remarkName = CommonUtils.handlRemark(item.getUserComment().getUserId());
                    if (!TextUtils.isEmpty(remarkName)) {
                        userName.setText(remarkName);
                    } else {
                        userName.setText(item.getUserComment().getUserName());
                    }
                    userTime.setText(DateUtil.formatTimeString(TopicPasterInfoActivity.this.getApplicationContext(), item.getCommentTime()));
                    // A reply gets a prefix naming the replied-to user (remark name if set) ahead
                    // of the content. For example, content ok replying to user N renders as 回复
                    // N:ok.
                    if (item.getUserByComment() == null) {
                        userContent.setEmojText(item.getContent(), 20);
                    } else {
                        String remarkName2 = CommonUtils.handlRemark(item.getUserByComment().getUserId());
                        SpannableStringBuilder sb2 = new SpannableStringBuilder("回复  " + (TextUtils.isEmpty(remarkName2) ? item.getUserByComment().getUserName() : remarkName2) + ":");
                        sb2.append(item.getContent());
                        userContent.setEmojText(sb2.toString(), 20);
                    }
                    userContent.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Stored before any dialog opens, so the later delete confirmation
                            // knows which row to remove.
                            nowPosition = position;
                            // The comment's own writer and the paster's author get copy plus
                            // delete. Everyone else only gets the copy dialog.
                            if (userId.equals(item.getUserComment().getUserId())) {
                                showDialog(item.getContent(), true);
                            } else if (userId.equals(curTopicPaster.getUserInfo().getUserId())) {
                                showDialog(item.getContent(), true);
                            }else {
                                DateUtil.showCopyDialog(TopicPasterInfoActivity.this, item.getContent());
                            }
                            return false;
                        }
                    });
                    userAge.setText(item.getUserComment().getUserAge());
                    String photoId = item.getUserComment().getUserPhotoId();
                    ImgLoader.displayAvatar(userPhoto.getContext(), userPhoto, photoId);
                    userPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Anonymity state 1 stops the commenter's home page from opening.
                            if (!"1".equals(curTopicPaster.getTopicAnonymityState())){
                                HomePageActivity.actionStart(mContext,item.getUserComment().getUserId());
                            }
                        }
                    });
                }
            };
            // The list drives paging by calling loadMore on this activity.
            messageList.setLoadMoreAdapter(adapter);
            messageList.setLoadMoreListener(this);

            // Moves initial focus onto the nickname view.
            paster_info_nicename.setFocusable(true) ;
            paster_info_nicename.setFocusableInTouchMode(true);
            paster_info_nicename.requestFocus();


            // data is always empty at this point on creation, so the newest page is always fetched
            // here.
            if (data.size() <= 0) {
                downRefreshData();
            }
        }
    }

    /**
     * Wires all user interactions and the remark receiver. Most handlers read curTopicPaster, so
     * they assume initData found it.
     */
    private void initEvent() {

        mScrollView.setOnBorderListener(new myScrollVIew.OnBorderListener() {
            @Override
            public void onTop() {
            }

            @Override
            public void onBottom() {

                // Loads an older page only when the list has comments and no request is pending.
                // Setting isEnd at once stops repeated bottom callbacks from sending duplicate
                // requests until the response resets it.
                if (isEnd == false && data.size() !=0 ) {
                    upLoadData();
                    isEnd = true;
                }
            }
        });

        titleMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built on the first tap and reused after that.
                getRightPop().showAsDropDown(v);
            }
        });

        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions at or past data.size() are not backed by a comment and are ignored.
                if (i < data.size()) {
                    edit_layout.setVisibility(View.VISIBLE);
                    paster_comment.setVisibility(View.GONE);
                    UserDB user = data.get(i).getUserComment();
                    // Tapping a row makes the next send a reply to that row's commenter, shown in
                    // the hint by remark name when one exists.
                    commentOnid = user.getUserId();
                    commentOnName = user.getUserName();
                    sendContent.setText("");
                    String remarkName = CommonUtils.handlRemark(user.getUserId());
                    if (!TextUtils.isEmpty(remarkName)) {
                        sendContent.setHint("回复：" + remarkName);
                    }else {
                        sendContent.setHint("回复：" + user.getUserName());
                    }
                    sendContent.setFocusable(true);
                    sendContent.requestFocus();
                    Utils.getInstance().showSoftKeyboard(sendContent, getApplicationContext());
                    // The emoji panel is hidden whenever the keyboard is brought up for a reply.
                    chat_bottom_more.setVisibility(View.GONE);

                }
            }
        });

        paster_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paster_comment.setVisibility(View.GONE);
                edit_layout.setVisibility(View.VISIBLE);
                // Clearing the reply target makes the next send a top-level comment.
                commentOnid = "";
                commentOnName = "";
                sendContent.setHint("");
                sendContent.setText("");
                sendContent.setFocusable(true);
                sendContent.requestFocus();
                Utils.getInstance().showSoftKeyboard(sendContent, getApplicationContext());
            }
        });


        send_comite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = sendContent.getText().toString();
                // Text that is empty after trimming is rejected; otherwise the untrimmed text is
                // sent.
                if (TextUtils.isEmpty(content.trim())) {
                    Utils.getInstance().showTextToast("不能为空!");
                } else {
                    // Index 0 is where localComment puts the local copy, so the callback updates
                    // or removes that slot.
                    sendComment(content, 0);
                    Utils.getInstance().hideSoftKeyboard(sendContent, getApplicationContext());
                }
            }
        });

        paster_info_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author's profile is not opened for anonymous topics (state 1).
                if (!"1".equals(curTopicPaster.getTopicAnonymityState())){
                    HomePageActivity.actionStart(mContext,curTopicPaster.getUserInfo().getUserId());
                }
            }
        });

        face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji panel and the keyboard toggle against each other: opening the panel
                // hides the keyboard, and closing it asks for the keyboard back.
                if (chat_bottom_more.getVisibility() == View.GONE) {
                    chat_bottom_more.setVisibility(View.VISIBLE);
                    Utils.getInstance().hideSoftKeyboard(sendContent, getApplicationContext());
                } else {
                    chat_bottom_more.setVisibility(View.GONE);
                    showSoftInputView(sendContent);
                }
            }
        });

        sendContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chat_bottom_more.getVisibility() == View.VISIBLE) {
                    chat_bottom_more.setVisibility(View.GONE);
                }
            }
        });
        styc_item_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chat_bottom_more.getVisibility() == View.VISIBLE) {
                    chat_bottom_more.setVisibility(View.GONE);
                }
                Utils.getInstance().hideSoftKeyboard(sendContent, getApplicationContext());
            }
        });

        //注册广播
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On a remark change, all rows are rebound so convert reads fresh remark names,
                // and the header name is worked out again.
                if ("action_remark".equals(intent.getAction())) {
                    adapter.notifyDataSetChanged();

                    if (curTopicPaster != null) {
                        String remarkName = CommonUtils.handlRemark(curTopicPaster.getUserInfo().getUserId());
                        if (!TextUtils.isEmpty(remarkName)) {
                            paster_info_nicename.setText(remarkName);
                        } else {
                            paster_info_nicename.setText(curTopicPaster.getUserInfo().getUserName());
                        }
                    }
                }
            }
        };
        // Only senders holding the app's BROADCAST permission can reach this receiver. It is
        // unregistered in onDestroy.
        registerReceiver(receiver, new IntentFilter("action_remark"), Manifest.permission.BROADCAST, null);

        // Launching with isComment true opens the comment box at once, as if the comment button
        // had been tapped.
        boolean isComment = getIntent().getBooleanExtra("isComment",false);
        if (isComment){
            paster_comment.performClick();
        }
    }

    /**
     * Fills staticFacesList from one pipe-joined string of regex-escaped tokens.
     */
    private void initStaticFaces() {
        staticFacesList = new ArrayList<String>();
        String emoj = "\\[微笑\\]|\\[憋嘴\\]|\\[色\\]|\\[发呆\\]|\\[得意\\]|\\[大哭\\]|\\[脸红\\]|\\[闭嘴\\]|\\[睡\\]|\\[难过\\]|\\[又哭又笑\\]|\\[发怒\\]|\\[生气\\]|\\[鬼脸\\]|\\[亲亲\\]|\\[龇牙\\]|\\[质疑\\]|\\[惊讶\\]|\\[汗\\]|\\[抓狂\\]|\\[吐\\]|\\[偷笑\\]|\\[傻笑\\]|\\[可爱\\]|\\[鄙视\\]|\\[风化\\]|\\[坏笑\\]|\\[惊恐\\]|\\[大笑\\]|\\[虚\\]|\\[问号\\]|\\[晕\\]|\\[安慰\\]|\\[衰\\]|\\[害怕\\]|\\[敲打\\]|\\[拜拜\\]|\\[抠鼻\\]|\\[鼓掌\\]|\\[糗\\]|\\[阴险\\]|\\[可怜\\]|\\[无聊\\]|\\[尴尬\\]|\\[抱抱\\]|\\[如花\\]|\\[真棒\\]|\\[好的\\]|\\[胜利\\]|\\[握手\\]|\\[抱拳\\]|\\[勾引\\]|\\[心\\]|\\[心碎\\]|\\[玫瑰\\]|\\[凋谢\\]|\\[啤酒\\]|\\[礼物\\]|\\[篮球\\]|\\[足球\\]|\\[钻戒\\]|\\[钞票\\]|\\[小礼花\\]|\\[红包\\]|\\[飞机\\]|\\[小汽车\\]|\\[高铁\\]";
        // The regex matches a single backslash (both sides of the | are the same), so every
        // backslash is removed. The token \[微笑\] becomes [微笑].
        emoj = emoj.replaceAll("\\\\|\\\\", "");
        // Splitting on a literal | gives one entry per face, 67 in all, in display order.
        Collections.addAll(staticFacesList, emoj.split("\\|"));
    }

    /**
     * Returns the title menu, building it on first use.
     */
    private PopupWindow getRightPop() {
        // Cached after the first call, so the author/other-user choice below is made once.
        if (rightPopWindow != null) {
            return rightPopWindow;
        } else {
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_layout_menu_topic, null);
            TextView bowsepower1 = (TextView) layout.findViewById(R.id.tv_topic_del);
            TextView bowsepower2 = (TextView) layout.findViewById(R.id.tv_topic_jub);
            // The paster's author sees delete; every other user sees report.
            if (userId.equals(curTopicPaster.getUserInfo().getUserId())) {
                bowsepower1.setVisibility(View.VISIBLE);
                bowsepower2.setVisibility(View.GONE);
            } else {
                bowsepower1.setVisibility(View.GONE);
                bowsepower2.setVisibility(View.VISIBLE);
            }

            bowsepower1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    builder = new CustomDialog.Builder(TopicPasterInfoActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("删除后无法恢复哦,确定删除吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deletePaster();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setEditTextVisible(false);
                    builder.create().show();
                    // The menu closes while the confirmation stays up. deletePaster runs only
                    // after confirming.
                    rightPopWindow.dismiss();
                }
            });

            bowsepower2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
                    // The report screen receives activity type 5 and the paster id.
                    intent.putExtra("activityType", "5");
                    intent.putExtra("activityId", curTopicPaster.getPasterId());
                    startActivity(intent);
                    rightPopWindow.dismiss();
                }
            });

            rightPopWindow = Utils.getInstance().getPopWindow2(layout, this);
            return rightPopWindow;
        }
    }

    /**
     * Fetches the page of comments older than the current last one and appends it.
     */
    private void upLoadData() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The page number is always 1. What changes between calls is currentTime, the creation
        // time of the last comment in data.
        params.addBodyParameter("currentPageNum", "1");
        params.addBodyParameter("pageSize", pageCount + "");
        params.addBodyParameter("pasterId", curTopicPaster.getPasterId());
        params.addBodyParameter("anonymityState", curTopicPaster.getTopicAnonymityState());
        // With an empty list, no currentTime is sent.
        if (data.size() > 0) {
            params.addBodyParameter("currentTime", data.get(data.size() - 1).getCommentTime());
        }
        String url = "https://api.service.example/service/app/pasterComment/queryAllPasterCommentByPasterId";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                messageList.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    if ("10000".equals(resultCode)) {
                        JSONArray array = json.getJSONArray("result");
                        // getArrayData never returns null; an empty array gives an empty list.
                        ArrayList<CommentDB> dnclist = getArrayData(array);
                        if (dnclist != null && dnclist.size() > 0) {
                            data.addAll(dnclist);
                            adapter.notifyDataSetChanged();
                        }
                        messageList.CommentloadMoreState(dnclist.size());
                        // A full page (10 or more) re-enables the bottom trigger. If 7 come back,
                        // the end is taken as reached and isEnd becomes true.
                        if (dnclist.size() >= pageCount) {
                            isEnd = false;
                        } else {
                            isEnd = true;
                        }

                    } else if ("9999".equals(resultCode)) {
                        messageList.loadMoreFail();
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches comments newer than the current first one and puts them at the front. On the first
     * load data is empty, so no time cursor is sent.
     */
    private void downRefreshData() {

        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("currentPageNum", "1");
        params.addBodyParameter("pageSize", pageCount + "");
        params.addBodyParameter("pasterId", curTopicPaster.getPasterId());
        params.addBodyParameter("anonymityState", curTopicPaster.getTopicAnonymityState());
        if (data.size() > 0) {
            // The cursor is the time of the first, newest comment: the opposite end of the list
            // from upLoadData.
            params.addBodyParameter("currentTime", data.get(0).getCommentTime());
        }
        String url = "https://api.service.example/service/app/pasterComment/queryAllPasterCommentDownByPasterId";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                messageList.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    if ("10000".equals(resultCode)) {
                        JSONArray array = json.getJSONArray("result");
                        ArrayList<CommentDB> dnclist = getArrayData(array);
                        if (dnclist != null && dnclist.size() > 0) {
                            // Inserted at the front as one block, keeping the server's order
                            // within the page.
                            data.addAll(0, dnclist);
                            adapter.notifyDataSetChanged();
                        }
                        messageList.CommentloadMoreState(dnclist.size());
                        // The list view is hidden when there are no comments at all.
                        if (data.size() > 0) {
                            messageList.setVisibility(View.VISIBLE);
                        } else {
                            messageList.setVisibility(View.GONE);
                        }
                        // Handled codes return early. Any other code, or a JSON error, falls
                        // through to the generic failure toast.
                        return;

                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                        messageList.loadMoreFail();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
            }
        });
    }

    /**
     * Maps each JSON row into a CommentDB holding the commenter and an optional reply target.
     * getString throws JSONException on any missing key; the callers catch it, and the whole page
     * is dropped.
     */
    private ArrayList<CommentDB> getArrayData(JSONArray result) throws JSONException {
        ArrayList<CommentDB> list = new ArrayList<>();
        if (result != null && result.length() > 0) {
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.getJSONObject(i);
                CommentDB comment = new CommentDB();

                UserDB comuser = new UserDB();
                // Here commentId holds the commenter's user id. The comment's own id comes from
                // the id key.
                comuser.setUserId(obj.getString("commentId"));
                comuser.setUserName(obj.getString("commentName"));
                comuser.setUserPhotoId(obj.getString("headIcon"));
                comment.setUserComment(comuser);

                UserDB relyuser = new UserDB();
                relyuser.setUserId(obj.getString("commentOnId"));
                relyuser.setUserName(obj.getString("commentOnName"));
                // A reply target is set only when both its id and name are non-empty. Otherwise
                // the row renders as a top-level comment.
                if (!TextUtils.isEmpty(relyuser.getUserId()) && !TextUtils.isEmpty(relyuser.getUserName())) {
                    comment.setUserByComment(relyuser);
                }
                comment.setCommentTime(obj.getString("createTime"));
                comment.setContent(obj.getString("commentContent"));
                comment.setId(obj.getString("id"));
                list.add(comment);
            }
        }
        return list;
    }

    /**
     * Posts a comment and shows it at once. localComment inserts a local copy at index before the
     * request returns; the callback then fills in the server id and names, or removes the copy.
     */
    private void sendComment(final String commentContent, final int index) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pasterId", curTopicPaster.getPasterId());
        params.addBodyParameter("commentContent", commentContent);
        // commentId carries the sender's id, and userId the paster author's id.
        params.addBodyParameter("commentId", userId);
        params.addBodyParameter("userId", curTopicPaster.getUserInfo().getUserId());
        params.addBodyParameter("anonymityState", curTopicPaster.getTopicAnonymityState());
        // Read before localComment below clears commentOnid. Calling localComment earlier would
        // drop the reply target from the request.
        if (!TextUtils.isEmpty(commentOnid)) {
            params.addBodyParameter("commentOnId", commentOnid);
        }
        chat_bottom_more.setVisibility(View.GONE);
        localComment();
        String url = "https://api.service.example/service/app/pasterComment/insertPasterComment";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("评论成功");
                        if (json.has("result")) {
                            JSONObject result = json.getJSONObject("result");
                            String id = result.getString("id");
                            String headIcon = result.getString("headIcon");
                            String userName = result.getString("userName");
                            // index points at the local copy inserted by localComment, which is 0
                            // for every call shown.
                            CommentDB comment = data.get(index);
                            comment.setId(id);
                            // For anonymous topics the server supplies the display name and
                            // avatar, which replace the blanks localComment left. The reply target
                            // only gets the avatar.
                            if ("1".equals(curTopicPaster.getTopicAnonymityState())){
                                UserDB userDb = comment.getUserComment();
                                UserDB userByDb = comment.getUserByComment();
                                if (userDb != null){
                                    userDb.setUserName(userName);
                                    userDb.setUserPhotoId(headIcon);
                                    comment.setUserComment(userDb);
                                }
                                if (userByDb != null){

                                    userByDb.setUserPhotoId(headIcon);
                                    comment.setUserByComment(userByDb);
                                }
                            }
                            data.set(index,comment);
                            adapter.notifyDataSetChanged();
                            if (data.size() > 0) {
                                messageList.setVisibility(View.VISIBLE);
                            } else {
                                messageList.setVisibility(View.GONE);
                            }
                        }
                        return;
                    } else if ("9999".equals(resultCode)) {
                        // A rejected comment (9999, or 9998 for over-long text) is removed and the
                        // count is decremented again.
                        revertLocalComment(index);
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                        return;
                    } else if ("9998".equals(resultCode)) {
                        LogUtil.i("cyrivel", "9998");
                        revertLocalComment(index);
                        Utils.getInstance().showTextToast("用户发表评论的内容太长!");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Other codes and JSON errors only show a toast; the local copy stays in the list.
                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
            }
        });
    }

    /**
     * Local half of sendComment. It raises the shared count, reports it as the result, and puts a
     * new CommentDB at the front of data.
     */
    private void localComment() {
        // parseInt throws NumberFormatException if commentNumber is not a plain integer. For
        // example, 5 becomes 6 in the paster object, the header and the result extra.
        int commentNum = Integer.parseInt(curTopicPaster.getCommentNumber()) + 1;
        curTopicPaster.setCommentNumber("" + commentNum);
        paster_info_comment.setText("" + commentNum);
        intent.putExtra("commentNum",paster_info_comment.getText().toString());
        setResult(RESULT_OK,intent);
        CommentDB comment = new CommentDB();
        UserDB comuser = new UserDB();
        comuser.setUserId(userId);
        // Anonymous topics start with a blank name and avatar until the server response fills them
        // in.
        if ("1".equals(curTopicPaster.getTopicAnonymityState())){
            comuser.setUserName("");
            comuser.setUserPhotoId("");
        }else {
            comuser.setUserName(userName);
            comuser.setUserPhotoId(userPhotoId);
        }
        comment.setUserComment(comuser);
        if (!TextUtils.isEmpty(commentOnid)) {
            UserDB relyuser = new UserDB();
            if ("1".equals(curTopicPaster.getTopicAnonymityState())){
                relyuser.setUserName(commentOnName);
                relyuser.setUserId(commentOnid);
            }else {

                relyuser.setUserId(commentOnid);
                relyuser.setUserName(commentOnName);
            }
            comment.setUserByComment(relyuser);
        }

        comment.setCommentTime(DateUtil.yyMMddHHmmss.format(new Date()));
        // Reads the edit box again before it is cleared below, so it must still hold the text
        // passed to sendComment.
        comment.setContent(sendContent.getText().toString());
        // Goes to the front of data, matching the newest-first order and the index 0 that
        // sendComment's callback uses.
        data.add(0, comment);
        adapter.notifyDataSetChanged();
        sendContent.setText("");
        // Reset so the next send is top-level unless a row is tapped again.
        commentOnid = "";
        commentOnName="";
        sendContent.setHint("");
        // Always true after the insert above, so the comment box collapses back to the comment
        // button.
        if (data.size() > 0) {
            edit_layout.setVisibility(View.GONE);
            paster_comment.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Undoes localComment: removes the row at index, lowers the count (for example 6 back to 5)
     * and updates the result extra.
     */
    private void revertLocalComment(int index) {
        data.remove(index);
        adapter.notifyDataSetChanged();
        int commentNum = Integer.parseInt(curTopicPaster.getCommentNumber()) - 1;
        curTopicPaster.setCommentNumber("" + commentNum);
        paster_info_comment.setText("" + commentNum);
        intent.putExtra("commentNum",paster_info_comment.getText().toString());
        setResult(RESULT_OK,intent);
    }

    /**
     * Deletes the comment at position on the server. On 10000 it removes the same row locally and
     * lowers the count. The row's id must already be set; for a locally added comment, that
     * happens only after its send succeeded.
     */
    private void deleteCommet(final int position) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("commentId", data.get(position).getId());
        String url = "https://api.service.example/service/app/pasterComment/deletePasterCommentById";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("删除成功");
                        // position is the index captured at the long press. The row is removed
                        // only after the server confirms.
                        data.remove(position);
                        adapter.notifyDataSetChanged();
                        if (data.size() > 0) {
                            messageList.setVisibility(View.VISIBLE);
                        } else {
                            messageList.setVisibility(View.GONE);
                        }

                        int commentNum = Integer.parseInt(curTopicPaster.getCommentNumber()) - 1;
                        curTopicPaster.setCommentNumber("" + commentNum);

                        paster_info_comment.setText("" + commentNum);
                        intent.putExtra("commentNum",paster_info_comment.getText().toString());
                        setResult(RESULT_OK,intent);

                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On 10000, sets result to true on the returned intent and finishes the screen. Other outcomes
     * leave the screen open.
     */
    private void deletePaster() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pasterId", curTopicPaster.getPasterId());
        String url = "https://api.service.example/service/app/topicPaster/deleteTopicPasterByPasterId";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("删除成功");
                        intent.putExtra("result","true");
                        setResult(RESULT_OK,intent);
                        finish();
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the emoji panel if it is open; only a press with the panel closed
        // leaves the screen.
        if (chat_bottom_more.getVisibility() == View.VISIBLE) {
            chat_bottom_more.setVisibility(View.GONE);
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered in initEvent; the null check covers a destroy that happens
        // before registration.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // Hides the keyboard only when the window's soft input state is not STATE_HIDDEN and some
        // view has focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    // 显示软键盘
    private void showSoftInputView(View view) {
        // Shows the keyboard only when the window state is STATE_HIDDEN and a view has focus;
        // otherwise nothing happens.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
        }
    }

    /**
     * 获取表情的总页数
     *
     * @return
     */
    private int getPagerCount() {
        int count = staticFacesList.size();
        // Ceiling of the face count over 17 per page. 67 faces give 67 / 17 = 3 remainder 16, so 4
        // pages.
        return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1) : count / (columns * rows - 1) + 1;
    }

    /**
     * Builds one emoji page: a slice of at most 17 faces plus the delete icon, shown in a 6-column
     * grid. Taps are routed into sendContent.
     */
    private View viewPagerItem(int position) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.face_gridview, null);//表情布局
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
        /**
         * 注：因为每一页末尾都有一个删除图标，所以每一页的实际表情columns *　rows　－　1; 空出最后一个位置给删除图标
         * */
        List<String> subList = new ArrayList<String>();
        // Takes faces from position*17 up to the smaller of (position+1)*17 and the list size.
        // Page 3 of 67 covers indexes 51 to 66, so it has 16 faces.
        subList.addAll(staticFacesList
                .subList(position * (columns * rows - 1),
                        (columns * rows - 1) * (position + 1) > staticFacesList
                                .size() ? staticFacesList.size() : (columns * rows - 1)
                                * (position + 1)));
		/**
		 * 末尾添加删除图标
		 * */
        subList.add("emoji_del.png");
        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, this);
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);
        // 单击表情执行的操作
        gridview.setOnItemClickListener(new OnEmojiItemClickListener(sendContent));
        return gridview;
    }

    /**
     * Builds a span whose text is val_png and whose image is the asset at png, covering exactly
     * val_png's characters. If the asset read fails, the text is returned without an image span.
     */
    protected SpannableStringBuilder getFace(String png, String val_png) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        try {
            sb.append(val_png);
            InputStream is = getAssets().open(png);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                // The stream is closed even if decoding throws.
                is.close();
            }
            sb.setSpan(new ImageSpan(this, bitmap), sb.length()
                            - val_png.length(), sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb;
    }

    /**
     * 初始化显示表情的viewpager
     */
    private void initViewPager() {
        // 获取页数
        for (int i = 0; i < getPagerCount(); i++) {
            // Adds one grid page and one dot per page, so a dot's index equals its page's index.
            views.add(viewPagerItem(i));
            // Dots are 16 by 16 pixels, since LayoutParams take pixels; the gap after each is 6dp
            // converted to pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.rightMargin = Utils.Dp2Px(6);
            mDotsLayout.addView(dotsItem(i), params);
        }

        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        mViewPager.setAdapter(mVpAdapter);
        // Needs at least one page; with 67 faces there are four.
        mDotsLayout.getChildAt(0).setSelected(true);
    }

    /**
     * Inflates one indicator dot and sets its view id to its page index.
     */
    private ImageView dotsItem(int position) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        iv.setId(position);
        return iv;

    }

    /**
     * Moves the selected state of the dot indicator along with the emoji pager.
     */
    private class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            // Clears every dot and then selects the one at the new page index.
            for (int j = 0; j < mDotsLayout.getChildCount(); j++) {
                mDotsLayout.getChildAt(j).setSelected(false);
            }
            mDotsLayout.getChildAt(i).setSelected(true);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

    }

    //复制或删除
    private void showDialog(final String content,boolean isShowDel) {
        // Copy/delete popup for a comment. Delete goes through a second confirmation and then
        // removes the row at nowPosition.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.pop_dialog, null);
        TextView coppy = (TextView) view.findViewById(R.id.coppy);
        View line = (View) view.findViewById(R.id.view);
        TextView del = (TextView) view.findViewById(R.id.del);
        dialog.setCanceledOnTouchOutside(true);
        line.setVisibility(View.VISIBLE);

        coppy.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                // Copies the raw comment content, without the reply prefix shown in the row.
                clipboard.setText(content);
                dialog.cancel();
                Utils.getInstance().showTextToast("复制成功");
            }
        });

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup closes before the confirmation opens.
                dialog.cancel();
                builder = new CustomDialog.Builder(TopicPasterInfoActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定要删除该评论吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCommet(nowPosition);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setEditTextVisible(false);
                builder.create().show();
            }
        });

        dialog.setView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
    @Override
    public void loadMore() {
        // Same request as the scroll-bottom trigger, but it neither checks nor sets isEnd before
        // sending.
        upLoadData();
    }
}
