/*
 * Lets the user pick up to ten tags from a list of official tags and their own custom tags, then
 * posts the chosen names to the server. On create, two GET requests run side by side. Each success
 * sends message 1 to mHandler, and when both have arrived setUserData builds the two display
 * lists. Selection state lives on the UserTagInfo objects themselves, so the count limit, the save
 * payload and the event posted after saving all scan mInfoList and mDiyList. A text field, capped
 * at eight characters, either adds a custom tag or toggles the official tag with the same name.
 */
package com.evbevio.cyrivel.activity.page5.mine.myhomepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.TagUpdateEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HomePageLabelItem;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TagUpdateVO;
import com.evbevio.cyrivel.model.UserTagInfo;
import com.evbevio.cyrivel.util.BlurBehind;
import com.evbevio.cyrivel.util.KeyboardStatusDetector;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so mHandler, created during field initialization, routes its
 * messages to handleMessage. Implements View.OnKeyListener so the tag input can intercept the
 * Enter key.
 */
public class TagManagerActivity extends BaseActivity implements Handler.Callback, View.OnKeyListener {

    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.iv_save_tag)
    ImageView mIvSaveTag;
    @BindView(R.id.rv_rag)
    RecyclerView mRvRag;
    @BindView(R.id.rv_user_selected)
    RecyclerView mRvUserSelected;
    @BindView(R.id.et_tag_show)
    EditText mEtTagShow;
    @BindView(R.id.tv_add_new_tag)
    TextView mTvAddNewTag;
    @BindView(R.id.ll_tag_view)
    FrameLayout container;
    @BindView(R.id.header)
    FrameLayout header;
    @BindView(R.id.sv_tag_info)
    ScrollView mScrollView;

    private String mUserId;
    private CommonAdapter<UserTagInfo> mAdapter;
    /**
     * Official tags shown in mRvRag, one entry per name in mOfficeList and in that order. The same
     * instance is handed to mAdapter, so it is filled in place and never reassigned.
     */
    private List<UserTagInfo> mInfoList;
    /**
     * Custom tags shown in mRvUserSelected; shared by reference with mUserDiyAdapter, like
     * mInfoList. Newly typed tags are inserted at index 0.
     */
    private List<UserTagInfo> mDiyList;
    private CommonAdapter<UserTagInfo> mUserDiyAdapter;
    /**
     * Text colors for unselected tags. A tag's randomPosition indexes both this array and tagsBg,
     * so the two arrays must keep the same length (six).
     */
    private int[] colorTags = new int[]{R.color.color_tag_random_0, R.color.color_tag_random_1, R.color.color_tag_random_2, R.color.color_tag_random_3, R.color.color_tag_random_4, R.color.color_tag_random_5};
    private int[] tagsBg = new int[]{R.drawable.tag_bg_random_0, R.drawable.tag_bg_random_1, R.drawable.tag_bg_random_2, R.drawable.tag_bg_random_3, R.drawable.tag_bg_random_4, R.drawable.tag_bg_random_5};
    /**
     * Item spacing in pixels, set in setRecyclerView and read by both item decorations.
     */
    private int mSpace;
    private Handler mHandler = new Handler(this);
    /**
     * User's own tags from the first request; still null until that request succeeds, and
     * setUserData treats null as no tags.
     */
    private List<UserTagInfo> mUserTagList;
    /**
     * Official tag names from the second request. setUserData iterates this list without a null
     * check; it only runs after both successes have sent message 1.
     */
    private List<String> mOfficeList;
    /**
     * Counts message 1 arrivals. Each of the two requests sends one only on success, so a count of
     * 2 means both results are stored.
     */
    private int proxyCount = 0;

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * Starts this screen with the caller's request code. Nothing in this class calls setResult; a
     * successful save is announced through EventBus instead.
     */
    public static void actionStartForResult(Activity act, int requestCode) {
        Intent intent = new Intent(act, TagManagerActivity.class);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the keyboard stays hidden when the
        // window first shows, even though the layout contains mEtTagShow.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_manager);
        // Binding must come before initData and initEvent, which both use the bound views.
        ButterKnife.bind(this);
        initData();
        initEvent();
        // Sets the background through BlurBehind with alpha 204 of 255 (80%) and a light gray
        // filter color.
        BlurBehind.getInstance().withAlpha(204)
                .withFilterColor(Color.parseColor("#F0F0F0")).setBackground(TagManagerActivity.this);
    }

    @Override
    protected boolean shouldDispathEvent() {
        return false;
    }

    private void initData() {
        mUserId = UserConfig.getInstance().getUserId();
        mDiyList = new ArrayList<>();
        mInfoList = new ArrayList<>();
        // The adapters are created here, before the requests start, so they exist by the time
        // setUserData notifies them.
        setRecyclerView();
        // Dismissed either when both requests have succeeded or by whichever request fails first.
        SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
        getUserTagData();
        getOfficeData();
    }

    /**
     * Fetches the user's current tags. A result code of 10000 stores them and sends message 1. Any
     * other code, or a network failure, dismisses the HUD and shows a toast without sending a
     * message, so setUserData does not run.
     */
    private void getUserTagData() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", mUserId);
        String URL_GET_USER_TAGS = "https://api.tagservice.example/cyrivel/app/v2/user/mytag/list";
        APIClient.get(URL_GET_USER_TAGS, map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String fromCache) {
                HttpResp<List<UserTagInfo>> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<UserTagInfo>>>() {
                });
                if (httpResp.getResultCode() == 10000) {
                    mUserTagList = httpResp.getResult();
                    mHandler.sendEmptyMessage(1);
                } else {
                    SimpleHUD.dismiss();
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * Fetches all official tag names with the same handshake as getUserTagData. A 10000 result
     * code stores mOfficeList and sends message 1; anything else dismisses the HUD and shows a
     * toast.
     */
    private void getOfficeData() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", mUserId);
        String URL_GET_USER_TAGS = "https://api.tagservice.example/cyrivel/app/v2/user/mytag/official";
        APIClient.get(URL_GET_USER_TAGS, map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String fromCache) {
                HttpResp<List<String>> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<String>>>() {
                });
                if (httpResp.getResultCode() == 10000) {
                    mOfficeList = httpResp.getResult();
                    mHandler.sendEmptyMessage(1);
                } else {
                    SimpleHUD.dismiss();
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.netwaork_error);
            }
        });
    }

    /**
     * Merges both responses into the display lists. Each tag the user already has is marked
     * selected and given a random palette index, then split by isOfficial. The official list is
     * rebuilt in mOfficeList order. A name the user has reuses the user's object, already
     * selected; any other name gets a new unselected UserTagInfo. Example: names [A, B, C] and
     * user tags [B official, X custom] give mInfoList [A off, B on, C off] and mDiyList [X on].
     * User official tags whose names are not in mOfficeList are dropped.
     */
    private void setUserData() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<UserTagInfo> officeList = new ArrayList<>();  //存储网络请求获取的官方tag列表
                final List<UserTagInfo> diyList = new ArrayList<>();
                final List<UserTagInfo> infoList = new ArrayList<>();
                if (mUserTagList != null) {
                    for (UserTagInfo info : mUserTagList) {
                        if (!info.isOfficial()) {
                            info.setSelected(true);
                            // nextInt(colorTags.length) yields 0..5, which is valid for both
                            // colorTags and tagsBg.
                            info.setRandomPosition(new Random().nextInt(colorTags.length));
                            diyList.add(info);
                        } else {
                            info.setSelected(true);
                            info.setRandomPosition(new Random().nextInt(colorTags.length));
                            officeList.add(info);
                        }
                    }
                }
                // Linear search for each name, so the cost is official names times user official
                // tags. If names repeat, the first matching user tag wins.
                for (String tag : mOfficeList) {
                    boolean isExit = false;
                    for (UserTagInfo info : officeList) {
                        if (tag.equals(info.getTag())) {
                            isExit = true;
                            infoList.add(info);
                            break;
                        }
                    }
                    if (!isExit) {
                        UserTagInfo info = new UserTagInfo();
                        info.setTag(tag);
                        info.setUserId(mUserId);
                        info.setSelected(false);
                        info.setRandomPosition(new Random().nextInt(colorTags.length));
                        infoList.add(info);
                    }
                }

                // The lists are built on a pool thread, but copied into the adapter lists and the
                // adapters notified back on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // addAll keeps the same list instances the adapters were built with;
                        // assigning new lists would leave the adapters showing the old empty ones.
                        mDiyList.addAll(diyList);
                        mInfoList.addAll(infoList);
                        mAdapter.notifyDataSetChanged();
                        mUserDiyAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Wires the input field and both tag lists. Both adapters draw a tag the same way. A selected
     * tag gets the background at randomPosition with white text. An unselected tag gets the white
     * background with the text color at that same index. A tag therefore keeps its color when
     * toggled.
     */
    private void setRecyclerView() {
        // Enables the add button only while the field has text. For each edit onTextChanged runs
        // after beforeTextChanged, so its check on the new text decides the final button state.
        mEtTagShow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().isEmpty()) {
                    mTvAddNewTag.setEnabled(false);
                } else {
                    mTvAddNewTag.setEnabled(true);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().isEmpty()) {
                    mTvAddNewTag.setEnabled(false);
                } else {
                    mTvAddNewTag.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Key events from the field go to onKey, which consumes Enter and hides the keyboard.
        mEtTagShow.setOnKeyListener(this);
        mAdapter = new CommonAdapter<UserTagInfo>(this, R.layout.item_tag_all, mInfoList) {
            @Override
            protected void convert(ViewHolder holder, UserTagInfo info, int position) {
                RelativeLayout root = holder.getView(R.id.rl_root);
                TextView tvTag = holder.getView(R.id.tv_tag_view);
                tvTag.setText(info.getTag());
                if (info.isSelected()) {
                    root.setBackgroundResource(tagsBg[info.getRandomPosition()]);
                    tvTag.setTextColor(Color.WHITE);
                } else {
                    root.setBackgroundResource(R.drawable.tag_bg_white_bg);
                    tvTag.setTextColor(getResources().getColor(colorTags[info.getRandomPosition()]));
                }
            }
        };


        // Tapping an official tag toggles it. Selecting is refused once ten tags across both lists
        // are already selected; deselecting is always allowed.
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                UserTagInfo info = mInfoList.get(position);
                if (info.isSelected()) {
                    info.setSelected(false);
                } else {
                    if (showTagCountLimitTip()) return;
                    info.setSelected(true);
                }

                mInfoList.set(position, info);
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Five horizontal rows that grow to the right; the grid itself reports it cannot scroll
        // vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.HORIZONTAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mRvRag.setAdapter(mAdapter);

        mRvRag.setLayoutManager(staggeredGridLayoutManager);
        // 6dp converted to pixels once. The grid decoration adds it on all four sides, so
        // neighbouring tags end up 12dp apart.
        mSpace = Utils.getInstance().dp2px(6, this);
        mRvRag.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = mSpace;
                outRect.right = mSpace;
                outRect.bottom = mSpace;
                outRect.top = mSpace;
            }
        });

        // Custom-tag adapter built on mDiyList; it binds views the same way as mAdapter.
        mUserDiyAdapter = new CommonAdapter<UserTagInfo>(mContext, R.layout.item_tag_all, mDiyList) {
            @Override
            protected void convert(ViewHolder holder, UserTagInfo info, int position) {
                RelativeLayout root = holder.getView(R.id.rl_root);
                TextView tvTag = holder.getView(R.id.tv_tag_view);
                tvTag.setText(info.getTag());
                if (info.isSelected()) {
                    root.setBackgroundResource(tagsBg[info.getRandomPosition()]);
                    tvTag.setTextColor(Color.WHITE);
                } else {
                    root.setBackgroundResource(R.drawable.tag_bg_white_bg);
                    tvTag.setTextColor(getResources().getColor(colorTags[info.getRandomPosition()]));
                }
            }
        };

        // Same toggle and ten-tag rule as the official grid, but it refreshes the whole list
        // rather than one item.
        mUserDiyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                UserTagInfo info = mDiyList.get(position);
                if (info.isSelected()) {
                    info.setSelected(false);
                } else {
                    if (showTagCountLimitTip()) return;
                    info.setSelected(true);
                }

                mDiyList.set(position, info);
                mUserDiyAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mRvUserSelected.setItemAnimator(new DefaultItemAnimator());
        mRvUserSelected.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Only a right offset, so custom tags sit mSpace apart in their single horizontal row.
        mRvUserSelected.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = mSpace;
            }
        });
        mRvUserSelected.setAdapter(mUserDiyAdapter);
    }

    /**
     * Shows a toast and returns true when ten or more tags are selected. Callers check it before
     * selecting or adding, so the total can reach ten but not go past it.
     */
    private boolean showTagCountLimitTip() {
        if (getSelectedCount() >= 10) {
            Utils.getInstance().showTextToast("最多选择10个标签");
            return true;
        }
        return false;
    }

    /**
     * Adds a second watcher on the field that caps input at eight characters. Also registers a
     * keyboard listener that scrolls the form while the keyboard is open.
     */
    private void initEvent() {
        mEtTagShow.addTextChangedListener(new TextWatcher() {
            // Time of the last over-length toast. Starting at 2000 makes the first check pass, so
            // the first toast shows at once.
            private long showTime = 2000;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit that leaves more than eight characters is cut back to eight; pasting
                // ten characters keeps the first eight. The toast is limited to one per 2000 ms.
                if (editable.length() > 8) {
                    if (System.currentTimeMillis() - showTime > 2000) {
                        showTime = System.currentTimeMillis();
                        Utils.getInstance().showTextToast(R.string.input_num_count_8);
                    }
                    editable.delete(8, editable.length());
                    // setText re-enters this watcher, but the text is now eight characters long,
                    // so the length check fails and the recursion stops. The cursor is then moved
                    // to the end.
                    mEtTagShow.setText(editable);
                    mEtTagShow.setSelection(mEtTagShow.length());
                }
            }
        });

        // When the keyboard appears the scroll view scrolls by 70dp, and it scrolls back when the
        // keyboard hides. isOffsetShow lets each direction apply only once, so repeated callbacks
        // in the same state do not stack offsets.
        KeyboardStatusDetector detector = new KeyboardStatusDetector();
        detector.registerView(mContentView);
        detector.setVisibilityListener(new KeyboardStatusDetector.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean keyboardVisible) {
                if (keyboardVisible) {
                    if (!isOffsetShow) {
                        // The scroll runs 50 ms later on the UI thread. isOffsetShow changes only
                        // when the posted runnable runs, not when the callback fires.
                        header.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.scrollBy(0, Utils.dip2px(mContext, 70));
                                isOffsetShow = true;
                            }
                        }, 50);
                    }
                } else {
                    if (isOffsetShow) {
                        header.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.scrollBy(0, -Utils.dip2px(mContext, 70));
                                isOffsetShow = false;
                            }
                        }, 50);
                    }
                }
            }
        });
    }

    /**
     * True while the 70dp keyboard scroll offset is applied.
     */
    private boolean isOffsetShow = false;

    /**
     * Close finishes without saving, and save posts the current selection. Add validates the field
     * text before handing it to updateTagDiy.
     */
    @OnClick({R.id.iv_close, R.id.iv_save_tag, R.id.tv_add_new_tag})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_save_tag:
                saveTagToServer();
                break;
            case R.id.tv_add_new_tag:
                // The input is trimmed, so whitespace-only text counts as empty.
                String inputStr = mEtTagShow.getText().toString().trim();
                hideSoftKeyBoard();
                if (TextUtils.isEmpty(inputStr)) {
                    Utils.getInstance().showTextToast("输入内容不能为空");
                    return;
                }

                if (!Utils.getInstance().isABCOrChineseOrNum(inputStr)) {
                    Utils.getInstance().showTextToast("输入内容只支持：汉字、英文和数字");
                    return;
                }

                // The duplicate check covers only custom tags. A name matching an official tag
                // falls through to updateTagDiy, which toggles that official tag.
                if (showSameTagTip(inputStr)) return;

                // The limit is checked even when the name matches a selected official tag that
                // would be deselected. With ten selected, that deselect through the field is
                // refused.
                if (showTagCountLimitTip()) return;

                updateTagDiy(inputStr);

                // Reports a click with the code 6.11.1 after a tag is added or toggled.
                APIClient.reportClick("6.11.1");
                break;
            default:
                break;
        }
    }

    /**
     * Exact, case-sensitive match against custom tag names only.
     */
    private boolean showSameTagTip(String inputStr) {
        for (UserTagInfo info : mDiyList) {
            if (info.getTag().equals(inputStr)) {
                Utils.getInstance().showTextToast(R.string.has_same_tag);
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the names of all selected tags. It counts as saved only when the result code is 10000
     * and the result string is a JSON object with success true. A save then shows a toast, posts a
     * TagUpdateEvent with the same selection and closes the screen. A false or missing success
     * shows a toast and keeps the screen open. A result that is not a JSON object is only logged.
     */
    private void saveTagToServer() {
        TagUpdateVO vo = new TagUpdateVO();
        vo.setTags(getSelectedListStr());
        String URL_GET_USER_TAGS = "https://api.tagservice.example/cyrivel/app/v2/user/mytag/update";
        APIClient.post(URL_GET_USER_TAGS, vo, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String o) {
                HttpResp<String> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                });
                if (httpResp.getResultCode() == 10000) {
                    try {
                        JSONObject object = new JSONObject(httpResp.getResult());
                        boolean success = object.optBoolean("success");
                        if (success) {
                            Utils.getInstance().showTextToast("保存成功");
                            TagUpdateEvent event = new TagUpdateEvent();
                            event.setUserId(mUserId);
                            event.setLableList(getSelectedList());
                            EventBus.getDefault().post(event);
                            finish();
                        } else {
                            Utils.getInstance().showTextToast("不合法标签");
                        }
                    } catch (JSONException e) {
                        LogUtil.e(e.getMessage());
                    }
                } else {
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * Names of selected tags in display order, official list first, then custom; used as the save
     * payload.
     */
    private List<String> getSelectedListStr() {
        ArrayList<String> list = new ArrayList<>();
        for (UserTagInfo info : mInfoList) {
            if (info.isSelected()) {
                list.add(info.getTag());
            }
        }

        for (UserTagInfo info : mDiyList) {
            if (info.isSelected()) {
                list.add(info.getTag());
            }
        }
        return list;
    }

    /**
     * Same selection as getSelectedListStr, built for the TagUpdateEvent as HomePageLabelItem
     * objects. Entries from mInfoList are flagged official and entries from mDiyList non-official.
     */
    private ArrayList<HomePageLabelItem> getSelectedList() {
        ArrayList<HomePageLabelItem> list = new ArrayList<>();
        for (UserTagInfo info : mInfoList) {
            if (info.isSelected()) {
                HomePageLabelItem item = new HomePageLabelItem();
                item.setTag(info.getTag());
                item.setOfficial(true);
                list.add(item);
            }
        }

        for (UserTagInfo info : mDiyList) {
            if (info.isSelected()) {
                HomePageLabelItem item = new HomePageLabelItem();
                item.setTag(info.getTag());
                item.setOfficial(false);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Total selected across both lists, found by a full scan on every call.
     */
    private int getSelectedCount() {
        int count = 0;
        for (UserTagInfo info : mInfoList) {
            if (info.isSelected()) {
                count++;
            }
        }

        for (UserTagInfo info : mDiyList) {
            if (info.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 更新自定义tag
     */
    private void updateTagDiy(String inputStr) {
        // If the typed name matches an official tag, that tag is toggled and scrolled into view
        // instead of becoming a custom tag. Typing an unselected official name selects it, and
        // typing a selected one deselects it. Either way the field is cleared.
        for (int i = 0; i < mInfoList.size(); i++) {
            if (mInfoList.get(i).getTag().equals(inputStr)) {
                UserTagInfo info = mInfoList.get(i);
                if (info.isSelected()) {
                    info.setSelected(false);
                } else {
                    info.setSelected(true);
                }
                mInfoList.set(i, info);
                mRvRag.scrollToPosition(i);
                mAdapter.notifyDataSetChanged();
                mEtTagShow.setText("");
                return;
            }
        }

        // Otherwise a new, selected custom tag with a random palette index goes to the front of
        // mDiyList.
        UserTagInfo info = new UserTagInfo();
        info.setUserId(mUserId);
        info.setTag(inputStr);
        info.setRandomPosition(new Random().nextInt(colorTags.length));
        info.setSelected(true);
        mDiyList.add(0, info);
        mUserDiyAdapter.notifyDataSetChanged();
        mEtTagShow.setText("");
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The count is never reset, so setUserData runs at most once per activity
                // instance.
                proxyCount++;
                // both requests (user tags and official tags) have finished
                if (proxyCount == 2) {
                    SimpleHUD.dismiss();
                    setUserData();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            //监听回车键.
            hideSoftKeyBoard();
            return true;
        }
        return false;
    }
}
