/*
 * Shows one user's posts under a zooming profile header, pages them in from the server, and lets
 * the viewer delete posts and replace the head icon through a chain of activities. onCreate reads
 * the intent extras, builds the header, zoom view and footer, wires the listeners and a broadcast
 * receiver, then requests the first page. Page responses, broadcasts and the delete callback all
 * edit the shared mDynamicInfoList and then notify the adapter, and most of them call showHideLine
 * so the divider lines follow whether the list is empty. loadState records the paging state and
 * drives the footer. Together with isLoadingData, it decides when scrolling, a footer tap or a
 * delete broadcast fetches the next page. The head icon flow runs through preview, picker, crop,
 * compression and upload, and onActivityResult routes each step's result by request code.
 */
package com.evbevio.cyrivel.activity.page5.mine.myhomepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evbevio.base.Constants;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageUpdateHeadActivity;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.adapter.UserDynamicAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.DynamicModel;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.PullToZoomListViewExEx;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.jakewharton.rxbinding2.view.RxView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户动态
 */
public class UserDynamicActivity extends BaseActivity implements PullToZoomListViewExEx.OnScrollListener, View.OnClickListener {

    private String TAG = UserDynamicActivity.class.getCanonicalName();
    private RelativeLayout actionBar;
    private View headerDivider;
    private TextView friendShip;
    private TextView tvNoDynamic;
    private XTAvatarView avatarView;
    private TextView tvBack, title;
    private View mLine;
    private int actionBarHeight;
    private String sex;
    /**
     * Paging states passed to loadState and stored in loadState. STATE_NEXT_PAGE means more pages
     * may exist, and only that state lets scrolling or a delete broadcast fetch the next page.
     */
    private final int STATE_NEXT_PAGE = 0, STATE_LOADING_FAILE = 1, STATE_LOADING_COMPLETE = 2;
    private final int STATE_EMPTY = 3;
    /**
     * Set when the server returns posts with a message other than success. loadState then leaves
     * the footer's visibility alone, and the tip text set just before stays shown.
     */
    private final int STATE_LOAD_DYNAMIC_TIP = 4;
    /**
     * Starts at 0, which is STATE_NEXT_PAGE, and is changed only by loadState.
     */
    private int loadState = 0;
    /**
     * True from the start of each page request until its success or failure callback runs. Every
     * next-page trigger checks it, so one page is not requested twice at once.
     */
    private boolean isLoadingData = true;
    /**
     * Shared by the adapter, which renders it, by the page loader, which clears and appends to it,
     * and by the receiver and delete callback, which remove from it.
     */
    private ArrayList<DynamicInfoDB> mDynamicInfoList = new ArrayList<>();
    private UserDynamicAdapter mUserDynamicAdapter;

    private CustomFootView footView;
    /**
     * Scroll distance in pixels that onScroll uses to fade the action bar in. It is set once, in
     * initView.
     */
    private int scrollTotalHeight = 0;
    private int mPageSize = 10;
    /**
     * myId and mLoginUserId both hold the logged-in user's id. Comparing myId with userId tells
     * whether the page shown is the viewer's own.
     */
    private String myId;
    private String mLoginUserId;
    private String headIcon;
    private String description;
    private String userId;
    private SendDycReceiver mDycReceiver;
    private PullToZoomListViewExEx listViewEx;
    /**
     * Handle of the latest delete request, kept so that onDestroy can cancel it.
     */
    private HttpHandler<String> mDelHttp;
    /**
     * Request codes of the head icon chain. Review (8003) opens the picker, choose (8004) opens
     * the cropper, and change (8002) compresses and uploads the image.
     */
    private static final int REQUEST_CHANGE_HEAD_ICON = 8002;
    private static final int REQUEST_REVIEW_HEAD_ICON = 8003;
    private static final int REQUEST_CODE_CHOOSE_HEAD_ICON = 8004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dynamic);
        initData();
        initView();
        initEvent();
        initReceiver();
        loadPageData(true);
    }


    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    /**
     * Copies the intent extras into fields, and any of them may be null. The adapter is bound to
     * mDynamicInfoList here, so later edits to that list appear after notifyDataSetChanged.
     */
    private void initData() {
        Intent intent = getIntent();
        headIcon = intent.getStringExtra("headicon");
        description = intent.getStringExtra("description");
        userId = intent.getStringExtra("userId");
        sex = intent.getStringExtra("sex");
        myId = UserConfig.getInstance().getUserId();
        mLoginUserId = UserConfig.getInstance().getUserId();
        mUserDynamicAdapter = new UserDynamicAdapter(this, mDynamicInfoList);
        mDycReceiver = new SendDycReceiver();
    }




    /**
     * Reads actionBar's height as it stands at this point in onCreate and sets scrollTotalHeight
     * to 150dp minus that height. The title reads as the viewer's own page when userId equals
     * myId. Otherwise it picks the he title when the sex extra is M, in any case, and the she
     * title for anything else.
     */
    private void initView() {
        findViews();
        initPullToZoomListViewExEx();
        actionBarHeight = actionBar.getHeight();
        scrollTotalHeight = Utils.dip2px(this, 150) - actionBarHeight;

        if (TextUtils.equals(userId, myId)) {
            title.setText(R.string.my_dynamic_title);
        }else {
            title.setText(getString("M".equalsIgnoreCase(getIntent().getStringExtra("sex"))?R.string.he_dynamic_title:R.string.she_dynamic_title));
        }
    }

    private void findViews() {
        mLine = findViewById(R.id.view_user_dynaimc_line);
        tvBack = findViewById(R.id.tv_back);
        title = findViewById(R.id.title);
        tvNoDynamic = findViewById(R.id.no_dynamic);
        actionBar = (RelativeLayout) findViewById(R.id.action_bar);
        listViewEx = (PullToZoomListViewExEx) findViewById(R.id.listViewEx);
    }

    /**
     * setHeaderView must run before setZoomView. setZoomView resizes friendShip, headerDivider and
     * avatarView, and those fields are only filled while the header is inflated.
     */
    private void initPullToZoomListViewExEx() {
        listViewEx.setParallax(false);
        setHeaderView();
        setZoomView();
        addFootView();
        listViewEx.setAdapter(mUserDynamicAdapter);
        listViewEx.getListView().setDividerHeight(0);
    }

    private void setHeaderView() {
        //初始化头布局
        View view = View.inflate(this, R.layout.header_user_dynamic, null);
        // The header views are kept in fields for setZoomView, showHideLine and the avatar click.
        headerDivider = view.findViewById(R.id.header_divider);
        friendShip = (TextView) view.findViewById(R.id.friendship);
        avatarView = (XTAvatarView) view.findViewById(R.id.avatar);
        friendShip.setText(description);
        // Draws the avatar with an empty sex argument here. updateUserHeadIcon later redraws it
        // with the real sex.
        avatarView.setAvatarWithSex(headIcon, "", 3);
        avatarView.setBorder(Color.WHITE, Utils.dip2px(ApplicationLike.getApplicationContext(), 2));
        listViewEx.setHeaderView(view);

    }


    /**
     * Sizes the header by whether a description exists, and the header always spans the full
     * screen width. With no description, the header is 166dp tall, the friendship line and the
     * divider shrink to 16dp, the zoom image gets 16dp of bottom padding and the avatar loses its
     * bottom margin. With a description, the header is 229dp tall and the zoom image gets 78dp of
     * bottom padding.
     */
    private void setZoomView() {
        ImageView imageView = (ImageView) View.inflate(this, R.layout.profile_zoom_view, null);
        if (TextUtils.isEmpty(description)) {
            int headViewHeight = Utils.dip2px(UserDynamicActivity.this, 166);
            imageView.setPadding(0, 0, 0, Utils.dip2px(UserDynamicActivity.this, 16));
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) friendShip.getLayoutParams();
            layoutParams.height = Utils.dip2px(UserDynamicActivity.this, 16);
            friendShip.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) headerDivider.getLayoutParams();
            layoutParams2.height = Utils.dip2px(UserDynamicActivity.this, 16);
            headerDivider.setLayoutParams(layoutParams2);
            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
            layoutParams3.bottomMargin = 0;
            avatarView.setLayoutParams(layoutParams3);
            listViewEx.setHeaderViewSize(Utils.getInstance().getScreenWidth(UserDynamicActivity.this), headViewHeight);
        } else {
            imageView.setPadding(0, 0, 0, Utils.dip2px(UserDynamicActivity.this, 78));
            int headViewHeight = Utils.dip2px(UserDynamicActivity.this, 229);
            listViewEx.setHeaderViewSize(Utils.getInstance().getScreenWidth(UserDynamicActivity.this), headViewHeight);
        }
        listViewEx.setZoomView(imageView);
    }

    /**
     * The footer shows loading, failure, completion or a tip. Its id R.id.footview routes its taps
     * to onClick, where a tap retries only after a failure.
     */
    private void addFootView() {
        footView = new CustomFootView(mContext);
        footView.setPadding(Utils.dip2px(this, 32.5f), 0, 0, 0);
        footView.setOnClickListener(this);
        footView.setId(R.id.footview);
        listViewEx.addFootView(footView);
    }

    private void initEvent() {
        tvBack.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        listViewEx.setOnScrollListener(this);
        // A delete tap on a row asks for confirmation first, and the row's position and post id
        // travel with the dialog.
        mUserDynamicAdapter.setItemDelListener(new UserDynamicAdapter.OnItemDelListener() {
            @Override
            public void onDelClick(int position, DynamicInfoDB info) {
                showBottomDialog(position, info.getId());
            }
        });

        //点击回到顶部
        Observable<Object> observable = RxView.clicks(title).share();
        // One shared click stream both supplies the clicks and, through debounce, marks the end of
        // each burst, so buffer emits every click that came before a 200ms pause. Two taps 100ms
        // apart give a list of two and scroll to the top. A single tap gives a list of one and
        // does nothing.
        observable.buffer(observable.debounce(200, TimeUnit.MILLISECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Object>>() {
                    @Override
                    public void accept(List<Object> objects) throws Exception {
                        if (objects.size() > 1) {
                            ListView lv = listViewEx.getListView();
                            // Skips the scroll when the list has no child views yet.
                            if (lv != null && lv.getChildCount() > 0) {
                                lv.smoothScrollToPosition(0);
                            }
                        }
                    }
                });
    }

    /**
     * Item 0 is the delete entry, shown in the danger style, and item 1 is cancel. Only pos 0
     * sends the request, so cancel just closes the dialog.
     */
    private void showBottomDialog(final int position, final int id) {
        List<String> tipList = new ArrayList<>();
        tipList.add("删除");
        tipList.add("取消");
        BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, tipList);
        dialog.setTitle(R.string.tip_dynamic_delete);
        dialog.setTitleTextColor(0xff9fa2a9);
        dialog.setDanger(0, true);
        dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                if(pos == 0){
                    dynamicDelete(position, id);
                }
            }
        });
        dialog.show();
    }


    /**
     * Sends the post id and the viewer's id to the delete endpoint, with a loading HUD shown from
     * onStart until onFinish. Only resultCode 10000 edits the local list. The other listed codes
     * each show their own toast, an unlisted code shows nothing, and a response without resultCode
     * only prints its stack trace.
     */
    private void dynamicDelete(final int position, final int id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("dynamicId", String.valueOf(id));
        map.put("userId", UserConfig.getInstance().getUserId());
        mDelHttp = APIClient.get("https://api.sample.example/app/v2/dynamic/deleteDynamicById", map, new RequestCallBackChild() {
            @Override
            public void onStart() {
                SimpleHUD.showLoadingMessage(mContext, true);
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(getString(R.string.error_network));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String info) {
                JSONObject jsonO;
                try {
                    jsonO = new JSONObject(responseInfo.result);
                    String resultCode = jsonO.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("删除成功");
                        if(!mDynamicInfoList.isEmpty()){
                            // The dialog captured the position when it was opened, and the list
                            // may have changed since. The fast path removes the item at that
                            // position only if its id still matches. Otherwise every item with
                            // that id is removed by iterator. The same happens when the position
                            // is past the end.
                            if(position < mDynamicInfoList.size() && mDynamicInfoList.get(position).getId() == id){
                                mDynamicInfoList.remove(position);
                                mUserDynamicAdapter.notifyDataSetChanged();
                            }else{
                                for(Iterator i = mDynamicInfoList.iterator(); i.hasNext();){
                                    DynamicInfoDB dynamic = (DynamicInfoDB) i.next();
                                    if(dynamic.getId() == id){
                                        i.remove();
                                    }
                                }
                                mUserDynamicAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_5));
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_6));
                    } else if ("10001".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.name_nohaved));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
            }
        });

    }

    /**
     * All actions go to the same receiver. Delete and network-restored broadcasts are added only
     * when the page is the viewer's own, and a broadcast is delivered only if its sender holds
     * Manifest.permission.BROADCAST.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DYNAMIC_BLACK");
        intentFilter.addAction("DYNAMIC_SHIELD");
        intentFilter.addAction("action_remark");
        intentFilter.addAction("UPDATE_DYNAMIC_TABLE");
        if(TextUtils.equals(userId, myId)){
            intentFilter.addAction("DYNAMIC_DELETE");
            intentFilter.addAction("NETWORK_FRAGMEN_STATE");
        }
        registerReceiver(mDycReceiver, intentFilter, Manifest.permission.BROADCAST, null);
    }

    /**
     * Requests a page of posts for userId as seen by myId. A first page carries no deleteToken. A
     * later page sends the updateTime of the last post held; for example, if the last post has
     * updateTime 1700, deleteToken is "1700".
     */
    private void loadPageData(boolean isFirstPage) {
        isLoadingData = true;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("currentUserId", myId);
        //加载更多的计算逻辑
        if (!isFirstPage && mDynamicInfoList.size() > 0) {
            long updateTime = mDynamicInfoList.get(mDynamicInfoList.size() - 1).getUpdateTime();
            params.put("deleteToken", String.valueOf(updateTime));
        }
        // Puts the footer in its loading state before the request is sent, and onStart sets the
        // same state again.
        loadState(STATE_NEXT_PAGE);
        APIClient.get("https://api.sample.example/app/v2/dynamic/queryMyselfDynamic", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                loadState(STATE_NEXT_PAGE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String info) {
                isLoadingData = false;
                try {
                    LogUtil.e("返回数据：" + responseInfo.result);
                    // fastjson parses the body into DynamicModel. Any exception in this block,
                    // including from parsing, is caught below and shown as a load failure.
                    DynamicModel dynamicModel = JSON.parseObject(responseInfo.result, DynamicModel.class);
                    int resultCode = dynamicModel.getResultCode();
                    if(resultCode == 10000){
                        List<DynamicInfoDB> dynamicList = dynamicModel.getResult();
                        // The first page clears the list only after a 10000 response, so a failed
                        // refresh keeps the posts already shown.
                        if(isFirstPage){
                            mDynamicInfoList.clear();
                        }
                        if(dynamicList != null && dynamicList.size() > 0){
                            mDynamicInfoList.addAll(dynamicList);
                            if("success".equalsIgnoreCase(dynamicModel.getResultMsg())){
                                // An expand value of 1 keeps paging open, and any other value
                                // marks the last page.
                                if(dynamicModel.getExpand() == 1){
                                    loadState(STATE_NEXT_PAGE);
                                }else{
                                    loadState(STATE_LOADING_COMPLETE);
                                }
                            }else{
                                footView.setLoadStateDynamicTip(dynamicModel.getResultMsg());
                                loadState(STATE_LOAD_DYNAMIC_TIP);
                            }
                            showHideLine();
                            mUserDynamicAdapter.notifyDataSetChanged();
                        }else{
                            // An empty page still goes through STATE_EMPTY. That state hides the
                            // footer and shows the no-posts text only when the whole list is
                            // empty, so an empty later page just hides the footer.
                            showHideLine();
                            mUserDynamicAdapter.notifyDataSetChanged();
                            loadState(STATE_EMPTY);
                        }
                    }else if(resultCode == 9999){
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                        loadState(STATE_LOADING_FAILE);
                    }else{
                        loadState(STATE_LOADING_FAILE);
                    }
                } catch (Exception e) {
                    loadState(STATE_LOADING_FAILE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Clears the loading flag so that a footer tap can retry.
                isLoadingData = false;
                loadState(STATE_LOADING_FAILE);
            }
        });
    }

    /**
     * Applies a state to the footer and the empty text, then stores it. The empty text is hidden
     * at the start of every call and shown again only by STATE_EMPTY with an empty list. Its
     * wording depends on whether the page is the viewer's own and on sex M or F; for any other sex
     * it keeps its previous text. STATE_LOAD_DYNAMIC_TIP changes neither the footer's visibility
     * nor its text here.
     */
    private void loadState(int state) {
        tvNoDynamic.setVisibility(View.GONE);
        if (state == STATE_LOADING_FAILE) {
            footView.setLoadStateLoadFail();
        }else if (state == STATE_EMPTY) {
            footView.setVisibility(View.GONE);
            if(mDynamicInfoList.size() == 0){
                tvNoDynamic.setVisibility(View.VISIBLE);
                if (myId.equals(userId)) {
                    tvNoDynamic.setText("暂无动态,快去发送一条动态吧");
                } else if("M".equals(sex)) {
                    tvNoDynamic.setText("暂无动态,可以去看看他的信息资料");
                } else if ("F".equals(sex)) {
                    tvNoDynamic.setText("暂无动态,可以去看看她的信息资料");
                }
            }
        } else if (state != STATE_LOAD_DYNAMIC_TIP) {
            footView.setVisibility(View.VISIBLE);
            if (state == STATE_LOADING_COMPLETE)
                footView.setLoadStateComplete();
            else
                footView.setLoadStateLoading();
        }
        // Only a failed state makes the footer clickable, so its tap in onClick is the retry path.
        footView.setClickable(state == STATE_LOADING_FAILE);
        loadState = state;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_CHANGE_HEAD_ICON:
                if(resultCode == RESULT_OK && data != null){
                    String filePath = data.getStringExtra("cutimage_bitmap");
                    // Only a successful single-file compression leads to the upload. The list and
                    // error callbacks do nothing, so a failed compression leaves the head icon as
                    // it was.
                    LubanUtils.getInstance().compressWithLsSingle(filePath, new LubanUtils.OnImageCompressListener() {
                        @Override
                        public void onCompressSuccess(File file) {
                            updateUserHeadIcon(file);
                        }

                        @Override
                        public void onCompressSuccessList(List<File> files) {

                        }

                        @Override
                        public void onCompressError(Throwable e) {

                        }
                    });
                }
                break;
            //选择图片后处理
            case REQUEST_CODE_CHOOSE_HEAD_ICON:
                // The picker signals a choice with result code 1000 rather than RESULT_OK. Only
                // paths.get(0) is used, which matches the limit of one photo.
                if (resultCode == 1000 && data != null) {
                    ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("paths");
                    Intent intent = new Intent(mContext, ClipImageActivity.class);
                    intent.putExtra("image_urls", paths.get(0));
                    intent.putExtra("IS_FROM_PERSONAL_HOMEPAGE", "IS_FROM_PERSONAL_HOMEPAGE");
                    startActivityForResult(intent, REQUEST_CHANGE_HEAD_ICON);
                    break;
                }
                // otherwise falls through to the review case
            //跳转预览图片后
            case REQUEST_REVIEW_HEAD_ICON:
                if (resultCode == RESULT_OK) {
                    new CyrivelMediaChooseActivity.Builder()
                            .from(this)
                            .createOption()
                            .buildPhotoIntent(true, 1, REQUEST_CODE_CHOOSE_HEAD_ICON) //第一个是否显示摄像头,限制选择图片张数
                            .setLimit(MediaChooseLimit.ONLY_PIC)
                            .actionStart();
                }
                break;
        }
    }


    /**
     * Keeps the list in step with changes made elsewhere. Each branch edits or rereads
     * mDynamicInfoList and then notifies the adapter, and the remark broadcast only redraws.
     */
    class SendDycReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                if("DYNAMIC_DELETE".equals(intent.getAction())){
                        // The server post id is matched first. When it is empty, the local id
                        // stored under Constants.EXTID is used instead.
                        String dynamicId = intent.getStringExtra("dynamicId");
                        //本地动态id
                        String extId = intent.getStringExtra(Constants.EXTID);
                        if(!TextUtils.isEmpty(dynamicId)){
                            for(int i=0; i< mDynamicInfoList.size(); i++){
                                if(String.valueOf(mDynamicInfoList.get(i).getId()).equals(dynamicId)){
                                    // Only the first matching post is removed, and the loop stops
                                    // right away.
                                    mDynamicInfoList.remove(i);
                                    break;
                                }
                            }
                        }else if(!TextUtils.isEmpty(extId)){
                            for(DynamicInfoDB dlc : mDynamicInfoList){
                                if (TextUtils.equals(String.valueOf(dlc.getExtId()), extId)) {
                                    // The for-each loop breaks straight after the removal, so its
                                    // iterator never advances past the change and no
                                    // ConcurrentModificationException is thrown.
                                    mDynamicInfoList.remove(dlc);
                                    break;
                                }
                            }
                        }

                    showHideLine();
                    mUserDynamicAdapter.notifyDataSetChanged();

                    // A removal can pull the end of the list into view without any scroll event.
                    // So the next page is fetched here when more pages may exist and no request is
                    // running. If paging has ended and the list is now empty, the empty text is
                    // shown instead.
                    if(loadState == STATE_NEXT_PAGE && !isLoadingData && listViewEx.getListView().getLastVisiblePosition() == listViewEx.getListView().getCount() - 1){
                        loadPageData(false);
                    }else if(loadState == STATE_LOADING_COMPLETE && mDynamicInfoList.size() == 0){
                        loadState(STATE_EMPTY);
                    }

                }else if("DYNAMIC_SHIELD".equals(intent.getAction()) || "DYNAMIC_BLACK".equals(intent.getAction())){
                    // A shield or block broadcast empties the whole list, so both divider lines
                    // end up hidden.
                    mDynamicInfoList.clear();
                    mLine.setVisibility(View.INVISIBLE);
                    headerDivider.setVisibility(mDynamicInfoList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                    mUserDynamicAdapter.notifyDataSetChanged();
                }else if("NETWORK_FRAGMEN_STATE".equals(intent.getAction())){
                    //网络恢复
                    loadPageData(true);

                }else if("UPDATE_DYNAMIC_TABLE".equals(intent.getAction())){
                    // Copies like state, like count, comment count and collect state from the
                    // broadcast post onto the held post with the same id. The held object and its
                    // other fields are kept.
                    DynamicInfoDB dynamic = (DynamicInfoDB) intent.getSerializableExtra("dynamic");
                    for(int i=0 ,n= mDynamicInfoList.size(); i<n; i++){
                        for(int j = 0; j<mDynamicInfoList.size(); j++){
                            if(dynamic.getId() == mDynamicInfoList.get(j).getId()){
                                DynamicInfoDB updateInfo = mDynamicInfoList.get(j);
                                updateInfo.setGreatState(dynamic.getGreatState());
                                updateInfo.setGreatNumber(dynamic.getGreatNumber());
                                updateInfo.setCommentsNumber(dynamic.getCommentsNumber());
                                updateInfo.setCollectState(dynamic.getCollectState());
                                mDynamicInfoList.set(j, updateInfo);
                                mUserDynamicAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                    showHideLine();
                    mUserDynamicAdapter.notifyDataSetChanged();

                }else if("action_remark".equals(intent.getAction())){
                    showHideLine();
                    mUserDynamicAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Shows the top line and the header divider only while posts are held. It is called after list
     * changes so the lines match the list.
     */
    private void showHideLine() {
        mLine.setVisibility(mDynamicInfoList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        headerDivider.setVisibility(mDynamicInfoList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1
                && !isLoadingData && loadState == STATE_NEXT_PAGE) {
            loadPageData(false);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onScroll(boolean end, int currentY, int maxY) {
        float fraction = (float) currentY / (scrollTotalHeight - actionBarHeight);
        if (fraction > 1) {
            fraction = 1f;
        }
        if (fraction < 0f) {
            fraction = 0f;
        }
        int msgAlpha = (int) (255 * fraction);
        int bg = Color.argb(msgAlpha, 247, 247, 247);

        if (actionBar != null) {
            actionBar.setBackgroundColor(bg);
        }
        if (fraction < 0.2) {
            int alpha = 255 - msgAlpha;
            if (alpha <= 0) {
                alpha = 0;
            }
            int back = Color.argb(alpha, 240, 240, 240);
            tvBack.setTextColor(back);
            tvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_left_white_back, 0, 0, 0);
            title.setTextColor(back);

        } else if (fraction == 1f) {
            title.setTextColor(Color.parseColor("#373A3E"));
            tvBack.setTextColor(Color.parseColor("#5a5a5d"));
            tvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDycReceiver != null) {
            unregisterReceiver(mDycReceiver);
        }
        if (mDelHttp != null) {
            mDelHttp.cancel();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.footview:
                if(!isLoadingData && loadState == STATE_LOADING_FAILE){
                    loadPageData(false);
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.avatar:
                ImageUpdateHeadActivity.actionStartForResult(this, userId, headIcon.startsWith("http") ? headIcon : "http://res.sample.example/tt/img/" + headIcon, REQUEST_REVIEW_HEAD_ICON, sex);
                break;
        }
    }


    /**
     * Uploads the compressed image as a multipart POST with the logged-in user's id. On resultCode
     * 10000, the returned URL is saved in UserConfig, shown in the avatar and announced through
     * EventBus as UpdateUserInfo(true); then the local file is deleted and a toast shown. Other
     * codes are only logged. The HUD is dismissed before any parsing, on success and on failure
     * alike.
     */
    private void updateUserHeadIcon(final File file) {
        SimpleHUD.showLoadingMessage(UserDynamicActivity.this, "正在上传", false);
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("id", mLoginUserId);
        requestParams.addBodyParameter("file", file);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST,
                "https://api.sample.example/app/userInfo/updateUserHeadIcon", requestParams, new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String info) {
                        SimpleHUD.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("10000".equals(jsonObject.getString("resultCode"))) {
                                String photoUrl = jsonObject.getString("result");
                                if (photoUrl != null) {
                                    UserConfig.getInstance().setUserPhotoUrl(photoUrl);
                                    UserConfig.getInstance().save(UserDynamicActivity.this);
                                    headIcon = photoUrl;
                                    avatarView.setAvatarWithSex(headIcon, sex, 3);
                                    EventBus.getDefault().post(new UpdateUserInfo(true));
                                }
                                FileUtils.deleteFile(UserDynamicActivity.this, file);
                                Toast.makeText(UserDynamicActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            }
                            LogUtil.e("APP", "修改头像返回的的数据" + jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.getInstance().showTextToast(R.string.tip_server_fail);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        SimpleHUD.dismiss();
                        Toast.makeText(UserDynamicActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                    }
                });

    }

}
