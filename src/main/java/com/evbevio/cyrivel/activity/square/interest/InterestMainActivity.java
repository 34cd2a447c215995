/*
 * Drives the screen for a single interest tag. The screen has a zooming cover header with the
 * tag's description, a follow button and recent participants, then a feed that lists "hot" posts
 * first and the newest posts after them. onRefresh sends four independent requests: tag info,
 * participants, follow state, and hot posts. On a refresh, the hot-post response clears the shared
 * data list and chains into the first page of newest posts. Scrolling to the end pages on through
 * getNewData until the server's expand flag reports that nothing is left. A broadcast receiver
 * shows the progress of background publishing in a header banner and reloads once a post succeeds
 * or is deleted. The follow flag state (0 or 1) sets the button's look and decides whether
 * saveMaxId stores or removes the highest loaded post id.
 */
package com.evbevio.cyrivel.activity.square.interest;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.plus.DynamicSendActivity;
import com.evbevio.cyrivel.activity.plus.diary.DiaryPreviewActivity;
import com.evbevio.cyrivel.activity.plus.diary.DiarySendActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.adapter.DynamicAdapter;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.DynamicModel;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.services.SendDycService;
import com.evbevio.cyrivel.storage.cache.CacheManager;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.MD5Util;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.GrapeGridview;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.NetErrorView;
import com.evbevio.cyrivel.view.PullZoomListView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Acts as its own listener for list paging, pull-to-zoom offsets, pull refresh, scrolling and the
 * network-error reload button, so each callback below is wired to a view in initView or initEvent.
 */
public class InterestMainActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, PullZoomListView.OnPullListener, PullZoomListView.PullZoomRefreshListener, NetErrorView.ReloadListener {
    /**
     * Tag id, read from the "extid" extra and sent with every request. The follow and unfollow
     * calls parse it with Integer.parseInt, which throws if it is not numeric.
     */
    private String extId = "";
    private String title_interestwords;
    private PullZoomListView listViewEx;
    private View headView;
    private View base_layout;
    private View titleBar;
    private View mShadeView;
    /**
     * Feed rows shared with DynamicAdapter. Hot posts are inserted at index 0 and newest pages are
     * appended after them, and every change is followed by notifyDataSetChanged.
     */
    private List<DynamicInfoDB> data = new ArrayList<DynamicInfoDB>();
    /**
     * Avatar URLs for the participant row. processJoinUserResponse fills it with at most six
     * entries and no duplicates.
     */
    private ArrayList<String> userHead = new ArrayList<String>();
    private CommonAdapter<String> headAdapter;
    private DynamicAdapter adapter;
    private NetErrorView netError;
    private CustomFootView footView;
    private TextView loadingMsg;
    private PopupWindow menuWindow;
    /**
     * The post named by the last sending or failure broadcast. It is handed to the retry dialog
     * and cleared before each handler-driven reload.
     */
    private DynamicInfoDB dynamicInfoDB;
    private ImageView refreshIcon;
    private TextView refreshState;

    private GrapeGridview join_people;

    private TextView totleCount;
    private TextView interest_description, interest_words, empty;
    private TextView att;
    private TextView title_text;
    private TextView title_back;
    /**
     * Follow flag: 0 means not followed and any other value is treated as followed. It is set from
     * the intent, from the follow-state response and from the follow and unfollow responses.
     */
    private int state = 0;
    /**
     * Server paging flag taken from each newest-page response. A value of 1 stops further
     * getNewData calls from loadMore.
     */
    private int expand = 0;
    /**
     * Height of the zoom header in dp. initView converts it to pixels for setHeaderViewSize.
     */
    private int headViewSize = 240;
    private ImageButton send_state_close;
    private ImageButton menu;

    private RoundImageView more;
    private ImageView cover_image;
    private TextView send_state_text;
    private RelativeLayout send_state;
    private ProgressBar send_state_bar;
    private RefreshReceiver receiver;
    private LinearLayout join_ll;

    private final int STATE_NEXT_PAGE = 0;// 下一页
    private final int STATE_LOADING_FAILE = 1;// 加载失败
    private final int STATE_LOADING_COMPLETE = 2;// 无更多
    private final int STATE_EMPTY = 3;// 空数据
    /**
     * Last value passed to loadState. onScroll reads it and skips paging while it is STATE_EMPTY.
     */
    private int loadState = STATE_NEXT_PAGE;// 加载状态
    private static final int MSG_REFRESH_INTEREST = 0;
    private static final int MSG_REFRESH_DIARY = 1;
    private static final int MSG_DYNAMIC_DELETE = 2;

    /**
     * Holds only STATE_NORMAl or STATE_REFRESHING, because handleRefreshState maps every other
     * request back to STATE_NORMAl.
     */
    private RefreshState currentRefreshState = RefreshState.STATE_NORMAl;

    /**
     * STATE_SUCCESS, STATE_FAILE and STATE_CANCEL are requests passed to handleRefreshState and
     * are never stored as the current state.
     */
    public enum RefreshState {
        STATE_SUCCESS, STATE_REFRESHING, STATE_FAILE, STATE_CANCEL, STATE_NORMAl
    }

    /**
     * Bound to the looper of the thread that creates the activity. All three messages do the same
     * thing: hide the send banner, forget the pending post and reload everything. The receiver
     * posts them with a 1000 ms delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_INTEREST:
                    send_state.setVisibility(View.GONE);
                    dynamicInfoDB = null;
                    onRefresh();
                    break;
                case MSG_REFRESH_DIARY:
                    send_state.setVisibility(View.GONE);
                    dynamicInfoDB = null;
                    onRefresh();
                    break;
                case MSG_DYNAMIC_DELETE:
                    send_state.setVisibility(View.GONE);
                    dynamicInfoDB = null;
                    onRefresh();
                    break;
            }
        }
    };

    /**
     * Order matters here. initView creates the header and list views that initData writes the
     * title and adapter into, and initEvent needs those views before onRefresh starts the first
     * load. The receiver only accepts broadcasts from senders that hold the app's BROADCAST
     * permission, and onDestroy unregisters both it and EventBus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_main);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
        onRefresh();
        receiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SENDSUCCESS_INTEREST_ACTION");
        intentFilter.addAction("SENDING_INTEREST_ACTION");
        intentFilter.addAction("SENDFAIL_DIARY_ACTION");
        intentFilter.addAction("SENDSUCCESS_DIARY_ACTION");
        intentFilter.addAction("DYNAMIC_DELETE");
        registerReceiver(receiver, intentFilter, Manifest.permission.BROADCAST, null);
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    /**
     * Set by onScroll before loadMore and cleared only when a getNewData request finishes, so one
     * page request runs at a time.
     */
    private boolean isLoading = false;

    private void initEvent() {
        netError.setReloadListener(this);
        loadingMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Retries only when the footer shows the load-failure text. It then fetches the
                // next page and puts the footer back into its loading state.
                if (loadingMsg.getText().toString().equals("加载失败,点击重试")) {
                    loadMore();
                    loadState(STATE_NEXT_PAGE);
                }
            }
        });
        send_state_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send_state.setVisibility(View.GONE);
            }
        });
        send_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAgainDialog(1, dynamicInfoDB);
            }
        });

        title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Two taps on the title bar within 1000 ms scroll the list back to the top. For example,
        // taps at 0 ms and 600 ms scroll, while taps at 0 ms and 1400 ms do not.
        base_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    listViewEx.smoothScrollToPosition(0);
                }
                lastClickTime = System.currentTimeMillis();
            }
        });
        // One listener handles the menu button and every item in the popup, because the popup
        // items register this same instance and the switch picks the branch by view id.
        menu.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.menu:
                        rotateAddImageButton(v, true);
                        int totalHeight = Utils.dip2px(mContext, 143);
                        int totalWidth = Utils.dip2px(mContext, 103);
                        // The popup and its item listeners are built once, on the first open, and
                        // reused after that. The photo entry and its divider stay hidden.
                        if (menuWindow == null) {
                            View view = View.inflate(mContext, R.layout.window_menu, null);
                            menuWindow = new PopupWindow(view, totalWidth, totalHeight, true);
                            // Gives the popup a transparent, non-null background.
                            menuWindow.setBackgroundDrawable(new ColorDrawable(0));
                            menuWindow.setTouchable(true);
                            View menuStatus = (View) view.findViewById(R.id.menu_status);
                            View photo = (View) view.findViewById(R.id.menu_photo);
                            View menudiary = (View) view.findViewById(R.id.menu_diary);
                            View video = (View) view.findViewById(R.id.menu_video);
                            View menuLayout = (View) view.findViewById(R.id.window_menu_parent);
                            View divider1 = (View) view.findViewById(R.id.divider1);
                            divider1.setVisibility(View.GONE);
                            photo.setVisibility(View.GONE);
                            menudiary.setOnClickListener(this);
                            video.setOnClickListener(this);
                            menuStatus.setOnClickListener(this);
                            menuLayout.setBackgroundResource(R.drawable.zhankai_bg);
                            // Reverses the three steps taken when the popup opens: full window
                            // alpha, the button rotated back, and the shade hidden.
                            menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    Utils.setWindowBackgroundAlpha((Activity) mContext, 1f);
                                    rotateAddImageButton(v, false);
                                    updateShadeShow(false);
                                }
                            });
                        }
                        Utils.setWindowBackgroundAlpha((Activity) mContext, 0.9f);
                        int[] location = new int[2];
                        menu.getLocationOnScreen(location);
                        // Places the popup right-aligned with an 8 dp margin, with its bottom edge
                        // at the menu button's top. The x value is screen width minus 103 dp minus
                        // 8 dp, and the y value is the button's screen y minus 143 dp.
                        menuWindow.showAtLocation(listViewEx, Gravity.NO_GRAVITY, Utils.getScreenWidth(mContext) - totalWidth - Utils.dip2px(mContext, 8), location[1] - totalHeight);
                        updateShadeShow(true);
                        break;
                    case R.id.menu_status:
                        hidePopupWindow();
                        // Opens the status composer with this tag preset. The tag word is hidden
                        // and cannot be removed there.
                        Intent intent = new Intent(mContext, DynamicSendActivity.class);
                        intent.putExtra("tagId", extId);
                        intent.putExtra("interestwords", title_interestwords);
                        intent.putExtra("hideInterestWord", true);
                        intent.putExtra("isCanDelete", false);
                        startActivity(intent);
                        break;
                    case R.id.menu_video:
                        hidePopupWindow();
                        // Opens the media chooser with the same tag extras and the limit
                        // MediaChooseLimit.ONLY_AUDIO.
                        new CyrivelMediaChooseActivity.Builder().from(InterestMainActivity.this)
                                .createOption()
                                .putOptionExtra("tagId", extId)
                                .putOptionExtra("interestwords", title_interestwords)
                                .putOptionExtra("hideInterestWord", true)
                                .putOptionExtra("isCanDelete", false)
                                .setLimit(MediaChooseLimit.ONLY_AUDIO)
                                .actionStart();
                        break;
                    case R.id.menu_diary:
                        hidePopupWindow();
                        Intent diaryIntent = new Intent(mContext, DiarySendActivity.class);
                        diaryIntent.putExtra("interestWord", title_interestwords);
                        diaryIntent.putExtra("hideInterestWord", true);
                        diaryIntent.putExtra("wordId", extId);
                        diaryIntent.putExtra("isCanDelete", false);
                        // This marker comes back in DiaryPreviewActivity.ShareDialogEvent, and
                        // onEventMainThread uses it to pick out the share requests that started
                        // from this screen.
                        diaryIntent.putExtra("EXTRA_INTENT_MSG", "from_interestactivity_msg");
                        startActivity(diaryIntent);
                        break;
                }
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toJoinUser();
            }
        });
        att.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 0 sends a follow request, and any other state sends an unfollow request.
                // The button changes only after the server answers.
                if (state == 0) {
                    addAtt(Integer.parseInt(extId));
                } else {
                    cancelAtt(Integer.parseInt(extId));
                }
            }
        });
        join_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toJoinUser();
            }
        });
        join_people.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toJoinUser();
            }
        });
    }

    /**
     * Rotates the view around its centre over 300 ms, from 0 to 135 degrees when opening and from
     * 135 back to 0 when closing. setFillAfter keeps the opened angle. Clearing the animation
     * after closing drops the kept transform, so the view ends untransformed.
     */
    private void rotateAddImageButton(final View view, final boolean direction) {

        Animation rotate = new RotateAnimation(direction ? 0.0f : 135.0f, direction ? 135.0f : 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        rotate.setDuration(300);
        view.setAnimation(rotate);
        view.startAnimation(rotate);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!direction) {
                    view.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void hidePopupWindow() {
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
    }


    /**
     * Sets up the pull-to-zoom list. The cover layout becomes the zoom view, sized to screen width
     * by 240 dp converted to pixels. The custom footer is attached in its loading state. The title
     * bar starts transparent with white text so it sits over the cover until onPull fades it in.
     */
    private void initView() {
        listViewEx = (PullZoomListView) findViewById(R.id.listview);
        titleBar = findViewById(R.id.top_bar);
        netError = (NetErrorView) findViewById(R.id.netError);
        refreshIcon = (ImageView) findViewById(R.id.refresh_icon);
        refreshState = (TextView) findViewById(R.id.refresh_state);
        listViewEx.setOnScrollListener(this);
        listViewEx.setOnPullListener(this);
        listViewEx.setPullZoomRefreshListener(this);
        View view = View.inflate(this,R.layout.activity_interest_main_zoom, null);
        listViewEx.setZoomView(view);
        cover_image = (ImageView) view.findViewById(R.id.cover_image);
        // With headViewSize at 240 and a density of 2, the header is the screen width by 480 px.
        listViewEx.setHeaderViewSize(Utils.getInstance().getScreenWidth(this), Utils.dip2px(this, headViewSize));
        initHead();
        footView = new CustomFootView(mContext);
        loadingMsg = (TextView) footView.findViewById(R.id.message);
        empty = (TextView) findViewById(R.id.empty);
        listViewEx.addFooterView(footView);
        loadState(STATE_NEXT_PAGE);

        base_layout = findViewById(R.id.base_title_bar);
        base_layout.setBackgroundColor(Color.TRANSPARENT);
        title_text = (TextView) base_layout.findViewById(R.id.title_text);
        title_back = (TextView) base_layout.findViewById(R.id.title_back);
        title_text.setTextColor(Color.WHITE);
        title_back.setTextColor(Color.WHITE);
        menu = (ImageButton) findViewById(R.id.menu);
        menu.setVisibility(View.GONE);
        findViewById(R.id.title_divider).setVisibility(View.GONE);
        mShadeView = findViewById(R.id.view_interest_shade);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }


    /**
     * Builds the overlay header that holds the follow button, the description, the send banner and
     * the participant grid. It is bottom-aligned inside the list's header frame. Tapping the
     * participant area, its grid items or the avatar opens the participant list.
     */
    private void initHead() {
        headView = LayoutInflater.from(this).inflate(R.layout.head_interest_main, null);
        join_people = (GrapeGridview) headView.findViewById(R.id.join_people);
        totleCount = (TextView) headView.findViewById(R.id.totlecount);
        att = (TextView) headView.findViewById(R.id.attention);
        interest_description = (TextView) headView.findViewById(R.id.interest_description);
        interest_words = (TextView) headView.findViewById(R.id.interest_words);
        send_state = (RelativeLayout) headView.findViewById(R.id.send_state);
        send_state_text = (TextView) headView.findViewById(R.id.send_state_text);
        send_state_close = (ImageButton) headView.findViewById(R.id.send_state_close);
        send_state_bar = (ProgressBar) headView.findViewById(R.id.send_state_bar);
        more = (RoundImageView) headView.findViewById(R.id.supper_image);
        join_ll = (LinearLayout) headView.findViewById(R.id.join_ll);
        headView.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toJoinUser();

            }
        });
        headView.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        headView.setLayoutParams(layoutParams);
        listViewEx.setHeaderView(headView);

        // getCount is capped at 6, so the grid never shows more than six avatars whatever userHead
        // holds.
        headAdapter = new CommonAdapter<String>(mContext, userHead, R.layout.item_joinuser) {

            @Override
            public void convert(ViewHolder helper, String item, int position) {
                ImageView img = helper.getView(R.id.supper_image);
                ImgLoader.displayAvatar(mContext,img, item);
            }

            @Override
            public int getCount() {
                return Math.min(userHead.size(), 6);
            }
        };
        join_people.setAdapter(headAdapter);


        // This runs from initView before initData reads the intent, so state is still 0 here. The
        // button is restyled later by the follow-state, follow and unfollow responses.
        if (state == 0) {
            att.setText("关注");
        } else {
            att.setText("已关注");
        }
        att.setBackgroundResource(state == 0 ? R.drawable.corner_interest_noattention_bg : R.drawable.corner_interest_attention_bg);
        att.setCompoundDrawablesWithIntrinsicBounds(state == 1 ? R.drawable.topic_icon_tick : R.drawable.topic_icon_plus, 0, 0, 0);


    }

    /**
     * Time of the last title-bar tap, used by the double-tap check in initEvent.
     */
    private long lastClickTime = 0;

    /**
     * Reads the tag word, id and follow flag from the intent. It writes the display title, records
     * the visit in the local database and attaches the feed adapter. The "title" extra is
     * dereferenced directly, so it must be present.
     */
    private void initData() {
        Intent intent = getIntent();
        title_interestwords = intent.getStringExtra("title");
        // When the title starts with '#', the first and last characters are dropped. For example,
        // "#travel#" becomes "travel".
        if (title_interestwords.startsWith("#"))
            title_interestwords = title_interestwords.substring(1, title_interestwords.length() - 1);
        extId = intent.getStringExtra("extid");
        state = intent.hasExtra("state") ? intent.getIntExtra("state", 0) : 0;
        title_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        // Words longer than 10 characters keep only their first 7, so the longest title is 12
        // characters and fits the LengthFilter. For example, a 15-character word becomes "#" + 7
        // characters + "...#", and a 10-character word becomes "#" + word + "#", which is also 12.
        if (title_interestwords.length() > 10)
            title_text.setText("#" + title_interestwords.substring(0, 7) + "...#");
        else
            title_text.setText("#" + title_interestwords + "#");
        interest_words.setText(title_interestwords);
        Date d = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(d);

        // Any rows stored under this tag name are deleted before a fresh row is saved with the
        // current user, id, follow flag and timestamp. This leaves one row per name, carrying the
        // latest visit time.
        List<InterestWords> interestWords = DataSupport.where("name = ?", title_interestwords).find(InterestWords.class);
        for (int i = 0; i < interestWords.size(); i++) {
            interestWords.get(i).delete();
        }
        InterestWords words = new InterestWords();
        words.setFriendId(UserConfig.getInstance().getUserId());
        words.setExtid(extId);
        words.setName(title_interestwords);
        words.setState(state);
        words.setCreateTime(date);
        words.save();


        adapter = new DynamicAdapter(this, data);
        listViewEx.setAdapter(adapter);

    }

    /**
     * Requests the tag's description and cover. The cache key is the endpoint URL plus what
     * getParamMap returns for these parameters. On a network failure, the last successful response
     * stored under that key is rendered instead.
     */
    private void getInfo() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tagId", extId);
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        final String cacheUrl = "https://api.app.example/app/tags/queryTagsInfo" + HttpUtilsSign.getParamMap(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/app/tags/queryTagsInfo", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                processInfoResponse(arg0.result, cacheUrl);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                processInfoResponse((String) CacheManager.readObject(InterestMainActivity.this, cacheUrl), cacheUrl);
            }
        });
    }

    /**
     * Only resultCode 10000 is treated as success, and that response is cached again. When the
     * description is empty, it is hidden and the tag word and follow button get explicit layout
     * params: a 10 dp top, 90 dp right and 15 dp bottom margin for the word, and the button pinned
     * right and to the word's bottom. Any parse error leaves the header as it was.
     */
    private void processInfoResponse(String json, String cacheUrl) {
        if (TextUtils.isEmpty(json))
            return;
        try {
            JSONObject object = new JSONObject(json);
            int resultCode = object.optInt("resultCode");
            if (10000 == resultCode) {
                CacheManager.saveObject(InterestMainActivity.this, json, cacheUrl);
                JSONObject subjObj = object.getJSONObject("result");
                if (TextUtils.isEmpty(subjObj.optString("description"))) {
                    interest_description.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 90), Utils.dip2px(mContext, 15));
                    RelativeLayout.LayoutParams attLp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    attLp.setMargins(0, Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 10), 0);
                    attLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    attLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.interest_words);
                    att.setLayoutParams(attLp);
                    interest_words.setLayoutParams(lp);
                } else {
                    interest_description.setText(subjObj.optString("description"));
                    interest_description.setVisibility(View.VISIBLE);
                }
                interest_words.setVisibility(View.VISIBLE);
                att.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(subjObj.optString("image")))
                    ImgLoader.display(mContext,subjObj.optString("image"), cover_image);
            }
        } catch (Exception e) {
        }
    }

    private void toJoinUser() {
        Intent intent = new Intent(this, InterestJoinUserActivity.class);
        intent.putExtra("extid", extId);
        startActivity(intent);
    }

    /**
     * Fetches the hot posts. On a network failure with an empty feed, it shows the error view and
     * switches the title bar to an opaque light grey with dark text so it stays readable over that
     * view. With rows already shown, it only ends the pull state and shows a toast.
     */
    private void getHotData(final boolean isRefresh) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tagId", extId);
        map.put("userId", UserConfig.getInstance().getUserId());
        APIClient.get("https://api.app.example/app/v2/tags/tag_dynamics/top", map, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                netError.loadSuccess();
                SimpleHUD.dismiss();
                processHotDataResponse(isRefresh, arg0.result, null);
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                super.onFailure(exception, msg);
                LogUtil.i("LY", "最热动态网络异常");
                loadState(STATE_LOADING_FAILE);
                if (data.size() <= 0) {
                    if (data.size() < 1) {
                        netError.loadFail();
                        base_layout.setBackgroundColor(Color.argb(255, 245, 245, 245));
                        title_text.setTextColor(Color.argb(255, 40, 40, 40));
                        title_back.setTextColor(Color.argb(255, 40, 40, 40));
                        title_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
                    }
                } else {
                    handleRefreshState(RefreshState.STATE_CANCEL);
                    Utils.getInstance().showTextToast(R.string.error_network);
                }
                SimpleHUD.dismiss();

            }
        });
    }

    /**
     * isEmptyView is taken before the list changes. This lets a first load end its refresh state
     * quietly instead of showing the success text. Every hot item is flagged with setHot(true) so
     * the adapter can tell them apart from newest posts.
     */
    private void processHotDataResponse(boolean isRefresh, String json, String cacheUrl) {
        if (TextUtils.isEmpty(json))
            return;
        LogUtil.i("LY", "最热动态json=" + json);
        DynamicModel dyModel = JSON.parseObject(json, DynamicModel.class);
        int resultCode = dyModel.getResultCode();
        boolean isEmptyView = data.size() < 1;
        if (resultCode == 10000) {

            handleRefreshState(isEmptyView ? RefreshState.STATE_CANCEL : RefreshState.STATE_SUCCESS);
            List<DynamicInfoDB> list = dyModel.getResult();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setHot(true);
                }
                // On a refresh the list is cleared before getNewData runs, so that request sends
                // no deleteToken and starts from the first page. Its response arrives in a later
                // callback and appends with addAll. The hot items inserted at index 0 below
                // therefore stay in front. For example, 3 hot posts and 10 new ones fill positions
                // 0 to 2 and 3 to 12.
                if (isRefresh) {
                    CacheManager.saveObject(this, json, cacheUrl);
                    data.clear();

                    getNewData(isEmptyView);
                }
                data.addAll(0, list);
                adapter.notifyDataSetChanged();
            } else {
                // With no hot posts, a refresh still clears the list and loads the first newest
                // page. A call that is not a refresh changes nothing.
                if (isRefresh) {
                    data.clear();
                    getNewData(isEmptyView);
                }
            }
        } else {
            handleRefreshState(isEmptyView ? RefreshState.STATE_CANCEL : RefreshState.STATE_FAILE);
            Utils.getInstance().showTextToast(dyModel.getResultMsg());
        }
    }

    /**
     * Requests one page of newest posts. When the list holds more than two rows, the last row's
     * deleteToken is sent as the paging cursor. With 0 to 2 rows no cursor is sent. isFirst
     * selects the failure handling: on the first load the pull state ends quietly and the error
     * view appears only for an empty feed, while on later pages it shows the failure text and a
     * toast.
     */
    private void getNewData(final boolean isFirst) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tagId", extId);
        map.put("userId", UserConfig.getInstance().getUserId());
        if (data.size() > 2) {
            map.put("deleteToken", data.get(data.size() - 1).getDeleteToken());
        }

        APIClient.get("https://api.app.example/app/v2/tags/tag_dynamics/list", map, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                netError.loadSuccess();
                SimpleHUD.dismiss();
                // Stops the spinning refresh icon started by handleRefreshState(STATE_REFRESHING),
                // since this page response is the last step of a refresh chain.
                refreshIcon.clearAnimation();
                isLoading = false;
                LogUtil.i("LY", "最新动态json=" + arg0.result);
                processNewDataResponse(isFirst, arg0.result, null);
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                super.onFailure(exception, msg);
                loadState(STATE_LOADING_FAILE);
                isLoading = false;
                if (isFirst) {
                    handleRefreshState(RefreshState.STATE_CANCEL);
                    if (data.size() < 1) {
                        netError.loadFail();
                    }
                } else {
                    handleRefreshState(RefreshState.STATE_FAILE);
                    Utils.getInstance().showTextToast(R.string.error_network);
                }
                SimpleHUD.dismiss();

            }
        });
    }

    /**
     * Called from onScroll and from the footer's retry. An empty feed is left to the refresh
     * chain. Once expand is 1 the footer is only marked complete and no request is sent.
     */
    @Override
    public void loadMore() {
        if (data.size() == 0)
            return;

        if (expand == 0)
            getNewData(false);
        else
            loadState(STATE_LOADING_COMPLETE);
    }

    /**
     * Appends the page to the feed and sets the footer from the server's expand flag: 1 means no
     * more pages, any other value allows another page. A null result list marks the footer as
     * failed. A non-10000 code only shows the server message and leaves the footer as it was.
     */
    private void processNewDataResponse(boolean isFirst, String json, String cacheUrl) {
        if (TextUtils.isEmpty(json))
            return;

        DynamicModel model = JSON.parseObject(json, DynamicModel.class);

        if (model.getResultCode() == 10000) {
            if (data.size() < 1)
                CacheManager.saveObject(this, json, cacheUrl);
            List<DynamicInfoDB> list = model.getResult();
            if (list != null) {
                if (list.size() > 0) {
                    data.addAll(list);
                    adapter.notifyDataSetChanged();
                }

                expand = model.getExpand();
                if (expand == 1)
                    loadState(STATE_LOADING_COMPLETE);
                else
                    loadState(STATE_NEXT_PAGE);
            } else
                loadState(STATE_LOADING_FAILE);
        } else
            Utils.getInstance().showTextToast(model.getResultMsg());
    }

    /**
     * Sends the unfollow request for the given tag id. A network failure only shows a toast:
     * nothing is read from cache and state does not change.
     */
    private void cancelAtt(final int id) {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tagId", id + "");
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        final String cacheUrl = "https://api.app.example/app/tags/deleteUserTags" + HttpUtilsSign.getParamMap(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/app/tags/deleteUserTags", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                LogUtil.i("LY", "取消关注json=" + arg0.result);
                processCancelAttResponse(arg0.result, cacheUrl);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtil.i("LY", "取消关注网络异常");
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * On code 10000, sets state to 0, restyles the button and posts an AttentionEvent with this
     * tag's id and the new state so EventBus subscribers can update.
     */
    private void processCancelAttResponse(String json, String cacheUrl) {
        if (TextUtils.isEmpty(json))
            return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resultCode = jsonObject.optString("resultCode");
            if ("10000".equals(resultCode)) {
                CacheManager.saveObject(this, json, cacheUrl);
                Toast.makeText(mContext, "已取消关注", Toast.LENGTH_LONG).show();
                att.setText("关注");
                state = 0;
                att.setBackgroundResource(state == 0 ? R.drawable.corner_interest_noattention_bg : R.drawable.corner_interest_attention_bg);
                att.setCompoundDrawablesWithIntrinsicBounds(state == 1 ? R.drawable.topic_icon_tick : R.drawable.topic_icon_plus, 0, 0, 0);
                AttentionEvent attentionEvent = new AttentionEvent();
                attentionEvent.setId(extId);
                attentionEvent.setState(state);
                EventBus.getDefault().post(attentionEvent);
            } else
                Utils.getInstance().showTextToast(jsonObject.optString("resultMsg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the follow request. Its failure handling matches cancelAtt.
     */
    private void addAtt(final int id) {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tagId", id + "");
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        final String cacheUrl = "https://api.app.example/app/tags/insertUserTags" + HttpUtilsSign.getParamMap(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/app/tags/insertUserTags", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                LogUtil.i("LY", "添加关注json=" + arg0.result);
                processAddAttResponse(arg0.result, cacheUrl);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtil.i("LY", "添加关注网络异常");
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * On code 10000, sets state to 1 before calling saveMaxId so the highest loaded post id is
     * stored for this tag. It then restyles the button and posts an AttentionEvent.
     */
    private void processAddAttResponse(String json, String cacheUrl) {
        if (TextUtils.isEmpty(json))
            return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resultCode = jsonObject.optString("resultCode");
            if ("10000".equals(resultCode)) {
                CacheManager.saveObject(this, json, cacheUrl);
                Utils.getInstance().showTextToast("关注成功");
                att.setText("已关注");
                state = 1;
                saveMaxId();
                att.setBackgroundResource(state == 0 ? R.drawable.corner_interest_noattention_bg : R.drawable.corner_interest_attention_bg);
                att.setCompoundDrawablesWithIntrinsicBounds(state == 1 ? R.drawable.topic_icon_tick : R.drawable.topic_icon_plus, 0, 0, 0);
                AttentionEvent attentionEvent = new AttentionEvent();
                attentionEvent.setId(extId);
                attentionEvent.setState(state);
                EventBus.getDefault().post(attentionEvent);
            } else
                Utils.getInstance().showTextToast(jsonObject.optString("resultMsg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the current user follows this tag. On a network failure it renders
     * the cached answer stored under the same key and also shows the network error toast.
     */
    private void checkAtt() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("tagId", extId);
        final String cacheUrl = "https://api.app.example/app/tags/myInterestTags" + HttpUtilsSign.getParamMap(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/app/tags/myInterestTags", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                LogUtil.i("LY", "查询关注状态json=" + arg0.result);
                processCheckAttResponse(arg0.result, cacheUrl);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                processCheckAttResponse((String) CacheManager.readObject(InterestMainActivity.this, cacheUrl), cacheUrl);
                LogUtil.i("LY", "查询关注状态网络异常");
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * Takes state from result.state, where a missing field reads as 0. A value of 1 shows the
     * followed look and any other value shows the follow look.
     */
    private void processCheckAttResponse(String json, String cacheUrl) {
        if (TextUtils.isEmpty(json))
            return;
        try {
            JSONObject jsonObject = new JSONObject(json);

            if (10000 == jsonObject.optInt("resultCode")) {
                CacheManager.saveObject(this, json, cacheUrl);
                JSONObject subjObj = jsonObject.getJSONObject("result");
                state = subjObj.optInt("state");
                att.setText(state == 1 ? "已关注" : "关注");
                att.setBackgroundResource(state == 0 ? R.drawable.corner_interest_noattention_bg : R.drawable.corner_interest_attention_bg);
                att.setCompoundDrawablesWithIntrinsicBounds(state == 1 ? R.drawable.topic_icon_tick : R.drawable.topic_icon_plus, 0, 0, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts four requests together with no ordering between them. Only the hot-post request
     * touches the feed, and it chains into the first newest page on its own.
     */
    @Override
    public void onRefresh() {
        getHotData(true);
        getInfo();
        getJoinUser();
        checkAtt();

    }

    /**
     * Requests the recent participants. On a network failure it falls back to the cached response
     * under the same key and also shows a toast.
     */
    private void getJoinUser() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tagId", extId);
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        final String cacheUrl = "https://api.app.example/app/tags/act_users/list" + HttpUtilsSign.getParamMap(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/app/tags/act_users/list", params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                processJoinUserResponse((String) CacheManager.readObject(InterestMainActivity.this, cacheUrl), cacheUrl);
                LogUtil.i("LY", "最进参与用户网络异常");
                Utils.getInstance().showTextToast(R.string.error_network);

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                String result = arg0.result;
                LogUtil.i("LY", "最近参与用户json=" + arg0.result);
                processJoinUserResponse(result, cacheUrl);
            }
        });
    }

    /**
     * Rebuilds userHead from at most the first six entries of result.data and skips avatar URLs it
     * already holds, so fewer than six can appear. For example, if two of the first six share an
     * avatar, five are shown. The top-level totalNum field is shown next to the avatars, and the
     * row is hidden when no avatar was collected.
     */
    private void processJoinUserResponse(String json, String cacheUrl) {
        if (TextUtils.isEmpty(json))
            return;
        try {
            JSONObject object = new JSONObject(json);
            String resultCode = object.optString("resultCode");
            if ("10000".equals(resultCode)) {
                CacheManager.saveObject(this, json, cacheUrl);
                String totleUser = object.optString("totalNum");
                JSONObject subjObj = object.getJSONObject("result");
                JSONArray tagArray = subjObj.getJSONArray("data");
                userHead.clear();
                int size = tagArray.length() > 6 ? 6 : tagArray.length();
                for (int i = 0; i < size; i++) {
                    String header = tagArray.getJSONObject(i).optString("headicon");
                    if (!userHead.contains(header))
                        userHead.add(header);
                }
                if (userHead.size() > 0) {
                    join_ll.setVisibility(View.VISIBLE);
                    headAdapter.notifyDataSetChanged();
                    totleCount.setText(totleUser + "参与");
                } else
                    join_ll.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a bottom-sheet confirmation for unfollowing a tag. The first button is a disabled
     * caption, the second dismisses and calls cancelAtt with the given id, and the third only
     * dismisses. Setting y to the screen height pushes the window to the bottom edge.
     */
    private void showBottomDialog(String title, int id) {
        View outerView = View.inflate(this, R.layout.photo_choose_dialog, null);
        Button bt1 = (Button) outerView.findViewById(R.id.img_btn);
        Button bt2 = (Button) outerView.findViewById(R.id.camera_btn);
        Button bt3 = (Button) outerView.findViewById(R.id.cancle_btn);
        bt1.setText("取消关注#" + title + "#后将不再收到其相关的动态");
        bt1.setTextSize(15);
        bt1.setClickable(false);
        bt1.setEnabled(false);
        bt1.setTextColor(getResources().getColor(R.color.gray1));
        bt2.setText("取消关注");
        bt2.setTextColor(getResources().getColor(R.color.red));
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(outerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle); // 设置窗口弹出动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = Utils.getInstance().getScreenHeight(this);
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                cancelAtt(id);

            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * absY is the list's pull offset: positive when scrolled up, 0 or negative at the top or when
     * pulled down. The title bar background alpha is absY / 118 dp × 255, clamped to 0–255. For
     * example, at a density of 2, 118 dp is 236 px and absY = 118 gives 127.
     */
    @Override
    public void onPull(boolean absListViewScrollDir, float absY) {
        int canScrollDistance = Utils.dip2px(this, 118);
        int alpha = (int) (absY / canScrollDistance * 255);
        alpha = alpha > 255 ? 255 : alpha;
        alpha = alpha < 0 ? 0 : alpha;
        titleBar.setBackgroundColor(Color.argb(alpha, 245, 245, 245));
        base_layout.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Near the top (within 5 px), the title bar is opaque grey with dark text while the error
        // view is showing, and otherwise transparent with a white back arrow over the cover.
        // Further down, the dark title text fades in with the same alpha as the bar.
        if (absY <= 5) {
            if (netError.getVisibility() == View.VISIBLE) {
                base_layout.setBackgroundColor(Color.argb(255, 245, 245, 245));
                title_text.setTextColor(Color.argb(255, 40, 40, 40));
                title_back.setTextColor(Color.argb(255, 40, 40, 40));
                title_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
                ((View) base_layout.findViewById(R.id.title_divider)).setVisibility(View.VISIBLE);
            } else {
                title_text.setTextColor(Color.argb(0, 255, 255, 255));
                title_back.setTextColor(Color.argb(255, 255, 255, 255));
                title_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_left_white_back, 0, 0, 0);
                ((View) findViewById(R.id.title_divider)).setVisibility(View.GONE);
            }

        } else {
            title_text.setTextColor(Color.argb(alpha, 40, 40, 40));
            title_back.setTextColor(Color.argb(alpha, 40, 40, 40));
            title_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
            ((View) findViewById(R.id.title_divider)).setVisibility(View.GONE);
        }
        // While pulling down from idle, the refresh icon's alpha grows as |absY| / 80 dp. For
        // example, a 40 dp pull gives 0.5, and the ratio passes 1 once the pull exceeds 80 dp,
        // which is the value reFresh tests. Offsets between 0 and 20 leave the icon unchanged.
        if (absY <= 0) {
            if (currentRefreshState == RefreshState.STATE_NORMAl || currentRefreshState == RefreshState.STATE_CANCEL) {
                refreshIcon.setAlpha((Math.abs(absY)) / Utils.dip2px(mContext, 80));
            } else if (currentRefreshState == RefreshState.STATE_REFRESHING) {
                refreshIcon.setAlpha(1f);

            } else {
                refreshIcon.setAlpha(0f);
            }
        } else if (absY > 20) {
            refreshIcon.setAlpha(0f);
            refreshState.setText("");
        }
    }

    /**
     * totalItemCount includes the header and footer. The check fires when the last visible
     * position reaches the final index: with 12 items, a last visible position of 11 triggers it.
     * isLoading is set first so further scroll events don't start another page.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if ((totalItemCount - 1) <= listViewEx.getLastVisiblePosition() && !isLoading && loadState != STATE_EMPTY) {
            isLoading = true;
            loadMore();
        }

    }

    /**
     * 设置加载状态
     *
     * @param state
     *            0:正在加载，1：加载失败(显示重新加载按钮)，2：加载完毕
     */
    private void loadState(int state) {
        // Records the state in loadState and updates the footer to match. Only the failure state
        // makes the footer clickable. Completing with an empty feed shows the empty view and
        // removes the footer from the list. The participant row's visibility is kept in line with
        // userHead.
        switch (state) {
            case STATE_LOADING_FAILE:
                footView.setLoadStateLoadFail();
                break;
            case STATE_EMPTY:
                footView.setLoadStateLoadEmpty(R.string.loading_complete);
                loadingMsg.setPadding(0, Utils.dip2px(this, 80), 0, 0);
                if (data.size() == 0) {
                    empty.setVisibility(View.VISIBLE);
                    loadingMsg.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.GONE);

                }
                break;
            default:
                if (data.size() == 0 && state == STATE_LOADING_COMPLETE) {
                    empty.setVisibility(View.VISIBLE);
                    loadingMsg.setVisibility(View.GONE);
                    listViewEx.removeFooterView(footView);
                    headView.findViewById(R.id.join_ll).setVisibility(userHead.size() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    empty.setVisibility(View.GONE);
                }
                if (state == STATE_LOADING_COMPLETE) {
                    footView.setLoadStateComplete();
                } else {
                    footView.setLoadStateLoading();
                }
                break;
        }
        footView.setClickable(state == STATE_LOADING_FAILE);
        loadState = state;
    }

    /**
     * Asks whether to retry a failed post. Only the right-hand button with type 1 acts: it
     * restarts SendDycService with the failed post and the source tag "INTEREST_SEND". The
     * left-hand button does nothing.
     */
    private void sendAgainDialog(int type, final DynamicInfoDB dynamicInfoDB) {
        Utils.getInstance().showTowBtnDialog(InterestMainActivity.this, new Utils.DialogClickListener() {
            @Override
            public void clickRight(int type) {
                if (type == 1) {
                    Intent intent = new Intent(mContext, SendDycService.class);
                    intent.putExtra("dycInfo", dynamicInfoDB);
                    intent.putExtra("where", "INTEREST_SEND");
                    startService(intent);
                }
            }

            @Override
            public void clickLeft(int type) {

            }
        }, type, "提示", "图文发布失败，是否继续发布？", "放弃", "继续发布");
    }


    /**
     * Same retry flow as sendAgainDialog, with the short-video wording and a different confirm
     * label.
     */
    private void sendAgainVideoDialog(int type, final DynamicInfoDB dynamicInfoDB) {
        Utils.getInstance().showTowBtnDialog(InterestMainActivity.this, new Utils.DialogClickListener() {
            @Override
            public void clickRight(int type) {
                if (type == 1) {
                    Intent intent = new Intent(mContext, SendDycService.class);
                    intent.putExtra("dycInfo", dynamicInfoDB);
                    intent.putExtra("where", "INTEREST_SEND");
                    startService(intent);
                }
            }

            @Override
            public void clickLeft(int type) {

            }
        }, type, "提示", "小视频发布失败，是否继续发布？", "放弃", "确定");
    }

    /**
     * saveMaxId runs while data still holds the loaded rows. The receiver and EventBus
     * registrations made in onCreate are released before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        saveMaxId();
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Finds the highest post id in the feed. For ids 5, 12 and 9, that is 12. When followed, it
     * stores that id as text under the tag name, keyed by the MD5 of the user id. When not
     * followed, it removes that entry. It then posts a ReadStatusEvent for this tag. Nothing
     * happens when no row has a positive id.
     */
    private void saveMaxId() {
        int maxId = 0;
        for (int i = 0; i < data.size(); i++) {
            DynamicInfoDB dyInfo = data.get(i);
            if (dyInfo.getId() > maxId)
                maxId = dyInfo.getId();
        }
        if (maxId != 0 && data.size() > 0) {

            if (state == 1) {
                Utils.getInstance().editSharedPreferences(MD5Util.string2MD5(UserConfig.getInstance().getUserId()), title_interestwords, maxId + "",
                        mContext);
            } else {
                Utils.getInstance().removeSharedPreferences(MD5Util.string2MD5(UserConfig.getInstance().getUserId()), title_interestwords, mContext);
            }
            EventBus.getDefault().post(new ReadStatusEvent(extId));
        }
    }


    /**
     * Receives the publishing broadcasts registered in onCreate. The sending and failure actions
     * carry the post as the "dycInfo" extra. The success and delete actions reload through the
     * handler after 1000 ms.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("SENDING_INTEREST_ACTION".equals(intent.getAction())) {
                // Shows the banner with a progress bar and makes it unclickable while the post
                // uploads. It scrolls to the top so the banner is visible.
                send_state.setVisibility(View.VISIBLE);
                send_state_bar.setVisibility(View.VISIBLE);
                send_state_text.setText("发布中...");
                send_state.setClickable(false);
                listViewEx.smoothScrollToPosition(0);
                dynamicInfoDB = (DynamicInfoDB) intent.getSerializableExtra("dycInfo");
            } else if ("SENDSUCCESS_INTEREST_ACTION".equals(intent.getAction())) {
                handler.sendEmptyMessageDelayed(MSG_REFRESH_INTEREST, 1000);
            } else if ("SENDFAIL_DIARY_ACTION".equals(intent.getAction())) {
                // Switches the banner to a clickable retry state without the progress bar, keeps
                // the failed post for that click, and opens the retry dialog right away.
                send_state.setVisibility(View.VISIBLE);
                send_state_bar.setVisibility(View.GONE);
                send_state_text.setText("发布失败，点击重试");
                send_state.setClickable(true);
                dynamicInfoDB = (DynamicInfoDB) intent.getSerializableExtra("dycInfo");
                sendAgainDialog(1, dynamicInfoDB);
            } else if ("SENDSUCCESS_DIARY_ACTION".equals(intent.getAction())) {
                handler.sendEmptyMessageDelayed(MSG_REFRESH_DIARY, 1000);
            } else if ("DYNAMIC_DELETE".equals(intent.getAction())) {
                handler.sendEmptyMessageDelayed(MSG_DYNAMIC_DELETE, 1000);
            }

        }
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    /**
     * Called from the network error view. Reloads everything with a blocking loading HUD, which
     * the hot and newest page callbacks dismiss.
     */
    @Override
    public void reLoad() {
        onRefresh();
        SimpleHUD.showLoadingMessage(mContext, "加载中", true);

    }

    /**
     * Acts only when the refresh icon's alpha is above 1. From idle it starts the spinner and
     * reloads. From any other state it cancels back to idle.
     */
    @Override
    public void reFresh() {
        if (refreshIcon.getAlpha() > 1) {
            if (currentRefreshState == RefreshState.STATE_NORMAl) {
                handleRefreshState(RefreshState.STATE_REFRESHING);
                onRefresh();
            } else {
                handleRefreshState(RefreshState.STATE_CANCEL);
            }
        }
    }

    /**
     * Maps each request to a display. Cancel returns to idle silently. Failure and success hide
     * the icon, return to idle and show a status text that is cleared after 2500 ms. Refreshing
     * starts an endlessly repeating 1500 ms rotation, stopped by the newest-page success callback.
     */
    private void handleRefreshState(RefreshState refreshState) {
        if (refreshState == RefreshState.STATE_CANCEL) {
            this.refreshState.setText("");
            this.currentRefreshState = RefreshState.STATE_NORMAl;
        } else if (refreshState == RefreshState.STATE_FAILE) {
            refreshIcon.setAlpha(0f);
            this.currentRefreshState = RefreshState.STATE_NORMAl;
            this.refreshState.setText("刷新失败");
            this.refreshState.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InterestMainActivity.this.refreshState.setText("");
                }
            }, 2500);
        } else if (refreshState == RefreshState.STATE_SUCCESS) {
            refreshIcon.setAlpha(0f);
            this.currentRefreshState = RefreshState.STATE_NORMAl;
            this.refreshState.setText("刷新成功");
            this.refreshState.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InterestMainActivity.this.refreshState.setText("");
                }
            }, 2500);
        } else if (refreshState == RefreshState.STATE_REFRESHING) {
            this.currentRefreshState = RefreshState.STATE_REFRESHING;
            RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);

            rotateAnimation.setDuration(1500L);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            rotateAnimation.setRepeatCount(-1);
            refreshIcon.setAnimation(rotateAnimation);
            refreshIcon.startAnimation(rotateAnimation);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so hiding the shade does not change the layout.
     */
    public void updateShadeShow(final boolean show) {
        mShadeView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe
    public void onEventMainThread(DiaryPreviewActivity.ShareDialogEvent event) {
        if ("from_interestactivity_msg".equals(event.getFromWhere())) {
            ApplicationLike.getInstance().setCurrentActivity(this);
            UMengShareUtil.shareUMeng(event.getUrl(), event.getImgUrl(), event.getTitleStr(), event.getContentStr(), event.isWeiXinShare(), event.isQzoneShare(), event.isWeiBoShare());
        }
    }
}
