/*
 * Shows a paged, pull-to-refresh list of invitation activities, fetched either for one city (a GET
 * with userId and postCode) or with the global search filters held in ApplicationLike (a signed
 * POST). A pull-down fetch replaces the list. A load-more fetch sends a cursor taken from the last
 * shown item. Both results then pass through refDynamicData, which posts the activity ids to a
 * second endpoint and merges fresh counts and states into each item before the adapter redraws.
 * While the list is empty, a failed request falls back to the response CacheManager stored under
 * the endpoint plus its parameters. Broadcasts from elsewhere in the app clear and refetch the
 * list, prune one user's items, or trigger a share dialog after the next successful refresh.
 */
package com.evbevio.cyrivel.activity.square.invite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CacheDB;
import com.evbevio.cyrivel.model.Dynamic_info;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.storage.cache.CacheManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class InviteActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Intent extra keys written by actionStart and read in onCreate; the city code extra is read
     * only when the boolean flag is true.
     */
    private static final String KEY_INVITE_FORM_CITY = "InviteActivity.KEY_INVITE_FORM_CITY";
    private static final String KEY_FROM_CITY_CITY_CODE = "InviteActivity.KEY_FROM_CITY_CITY_CODE";

    private LoadMoreListView messageList;
    private TextView back;
    private ImageView add;
    private TextView tvdata;
    private TextView inv_view;
    /**
     * Backing list of the adapter; every change to it is followed by notifyDataSetChanged so the
     * ListView redraws from the new contents.
     */
    private ArrayList<Dynamic_info> data = new ArrayList<Dynamic_info>();
    /**
     * Refilled in every convert call from the row's comma-split picture ids, so it holds only the
     * ids of the most recently bound row.
     */
    private ArrayList<String> GridData = new ArrayList<String>();
    private ArrayList<Dynamic_info> meetData = new ArrayList<Dynamic_info>();
    private CommonAdapter<Dynamic_info> adapter;
    private RefMsgReceiver refMsgReceiver;
    private Handler mHandler;
    /**
     * userName and headIcon are scratch values overwritten on each row bind; destination is the
     * last known target area, compared on UPDATE_DESTINATION broadcasts.
     */
    private String myId , myName, myPhoto, destination, userName, headIcon;
    private GridView gridview;
    private TextView outView,commemtNum;
    private DisplayMetrics dm;
    private PopupWindow pop;
    private int dycPostion;
    private int downPageNum =1;
    /**
     * Share settings filled by the refresh broadcast and consumed once by doShareEvent after the
     * next successful pull-down.
     */
    private boolean isQzoneShare,isWeChatShare,isSinaShare,isShare;
    private String shareImage,shareContent="";
    private String inviteId = "";
    /**
     * Id of the row last opened in InviteInfoActivity; onActivityResult searches data for it
     * instead of trusting a stored position.
     */
    private String openInvId;
    protected final int SUPPER_COMMENT_TAG_FRI=9998;
    private ImageLoadingListener animateFirstListener = new InviteActivity.AnimateFirstDisplayListener();
    private Date curDate = new Date();
    /**
     * handleData writes the page into the CacheDB row only while this is 1; the receiver resets it
     * to 1 before refetching.
     */
    private int upPageNum = 1;
    /**
     * Page size handed to the list, which compares it with the counts passed to loadMoreState.
     */
    private final int pageCount = 10;
    /**
     * Guards downLoadMoreDynamic against starting a second request while one is in flight; every
     * completion path of both response parsers clears it.
     */
    private boolean isLoad =false;
    /**
     * Request code for opening InviteInfoActivity; onActivityResult ignores any other code.
     */
    private final int SUPPER_COMMENT_ResponCode=10000;
    private final int SUPPER_COMMENT_ResponCodeHOST=10002;
    String cardheadIcon, carduserName;
    private SwipeRefreshLayout invite_swipe_container;
    private boolean isInit,isSearchEnd;
    int index = -1;
    private RelativeLayout.LayoutParams itemParams = null;
    /**
     * "1" means more pages remain and keeps the footer in load-more mode; handleRefData sets it
     * from the response's "expand" field, and an empty load-more page sets it to "0".
     */
    private String isLastRow = "1";
    /**
     * Level drawables indexed by the user's level number; convert clamps the index to the last
     * entry.
     */
    int[] levs = Utils.levIds;
    private boolean mIsFromCity;
    private String mExtraCityCode;
    /**  Init  *//////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before any request so broadcasts sent during loading are
        // seen. initView must run before initData and initEvent because both use views it looks
        // up. The first page is then requested with an empty list, so no paging cursor is sent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment2);
        mIsFromCity = getIntent().getBooleanExtra(KEY_INVITE_FORM_CITY, false);
        if (mIsFromCity) {
            mExtraCityCode = getIntent().getStringExtra(KEY_FROM_CITY_CITY_CODE);
        }
        initReceiver();
        initView();
        initData();
        initEvent();
        upLoadMoreDynamic();
    }

    /**
     * Offline, rebuilds data from the meetJson stored on the CacheDB row whose userId is "-1";
     * online, delegates to a pull-down fetch. The offline branch does not notify the adapter
     * itself.
     */
    private void initLoad() {
        isInit = true;
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            List<CacheDB> cacheList = DataSupport.where("userId = ?", "-1").find(CacheDB.class);
            if (cacheList != null && cacheList.size() > 0) {
                CacheDB cache = cacheList.get(0);
                if (cache.getMeetJson() != null){
                    try {
                        // The JSON is parsed before data is cleared, so unparseable cached text
                        // leaves the current list in place.
                        JSONArray array = new JSONArray(cache.getMeetJson());
                        data.clear();
                        // handleData runs with isPager true here, so with upPageNum at 1 it also
                        // writes this array back into the same row's newDynamicJson.
                        data.addAll(handleData(array, true));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            downLoadMoreDynamic();
        }
    }

    private void initView() {
        setTitleText("邀约");
        back = (TextView) findViewById(R.id.title_back);
        add = (ImageView) findViewById(R.id.title_new);
        tvdata = (TextView) findViewById(R.id.tv_toast);
        messageList = (LoadMoreListView) findViewById(R.id.message_list1);

        back.setText("");
        add.setVisibility(View.VISIBLE);
        add.setImageResource(R.drawable.icon_common_add);
        invite_swipe_container = (SwipeRefreshLayout) findViewById(R.id.invite_list_srl_container);
        // Three colours cycle on the refresh spinner.
        invite_swipe_container.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);

        // The scroll-to-top button appears once the first visible row index passes 3: index 4
        // shows it and index 3 hides it. Visibility is changed only when it differs, so scroll
        // events do not set it again needlessly.
        final ImageView imgScrollTop = (ImageView) findViewById(R.id.id_img_square_invte_scroll_top);
        if (messageList != null) {
            messageList.setHandleScrollTop(new LoadMoreListView.HandleScrollTop() {
                @Override
                public void handleScrollTop(int firstVisibleItem) {
                    if (firstVisibleItem > 3) {
                        if (imgScrollTop.getVisibility() != View.VISIBLE) {
                            imgScrollTop.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (imgScrollTop.getVisibility() != View.INVISIBLE) {
                            imgScrollTop.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }

        // Jumps the list straight back to its first row.
        imgScrollTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageList != null) {
                    messageList.setSelection(0);
                }
            }
        });

    }

    /**
     * Caches the user's id, name, photo and target area once at creation. An empty myId is treated
     * as logged out when a row is tapped.
     */
    private void initData() {
        dm = getResources().getDisplayMetrics();
        mHandler = new Handler();
        myId = UserConfig.getInstance().getUserId();

        myName = UserConfig.getInstance().getNickName();
        myPhoto = UserConfig.getInstance().getUserPhotoUrl();
        destination = UserConfig.getInstance().getTargetArea();
        // Binds one invitation per row from data; the closures below capture the row's item and
        // position at bind time.
        adapter = new CommonAdapter<Dynamic_info>(mContext, data, R.layout.dynamic_friendinfo) {

            @Override
            public void convert(ViewHolder holder, final Dynamic_info item, final int position) {
                final RelativeLayout rlmain = (RelativeLayout) holder.getView(R.id.rlmain);
                final RoundImageView dyc_photo = (RoundImageView) holder.getView(R.id.dyc_photo);
                final ImageView iv_xuzha = (ImageView) holder.getView(R.id.iv_xuzha);
                final TextView dyc_nickname = (TextView) holder.getView(R.id.dyc_nickname);
                final ImageView dyc_level = (ImageView) holder.getView(R.id.dyc_level);
                final View divider = holder.getView(R.id.divider);
                final ImageView iv_picter = (ImageView) holder.getView(R.id.iv_picter);
                ImageView dyc_sex = (ImageView) holder.getView(R.id.dyc_sex);
                // gridview and commemtNum are activity fields reassigned on every bind, so they
                // point at the views of whichever row was bound last.
                gridview = (GridView) holder.getView(R.id.gridview);
                TextView dyc_title = (TextView) holder.getView(R.id.dyc_title);
                TextView dyc_address = (TextView) holder.getView(R.id.dyc_address);
                TextView dyc_time = (TextView) holder.getView(R.id.dyc_time);
                TextView dyc_invitesex = (TextView) holder.getView(R.id.dyc_invitesex);
                TextView dyc_pay = (TextView) holder.getView(R.id.dyc_pay);
                TextView dyc_join = (TextView) holder.getView(R.id.dyc_join);
                commemtNum = (TextView) holder.getView(R.id.dyc_commentrnum);
                dyc_join.setText(item.getJoinNum());
                String commentnum1 = item.getCommentNum();
                commemtNum.setText(commentnum1);
                // For the user's own posts the name and photo come from the current profile
                // instead of the copy in the item. getArrayData sets userId to "" when it is
                // missing, so this call gets a non-null value for parsed items.
                if (item.getUserId().equals(myId)) {
                    userName = UserConfig.getInstance().getNickName();
                    headIcon = UserConfig.getInstance().getUserPhotoUrl();
                } else {
                    userName = item.getNickname();
                    headIcon = item.getHeadphoto();
                }
                ImgLoader.displayAvatarWithSex(mContext, dyc_photo, headIcon, item.getSex());
                dyc_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomePageActivity.actionStart(mContext, item.getUserId());
                    }
                });
                // A remark the user has set for this poster replaces the nickname.
                String remark = CommonUtils.handlRemark(item.getUserId());
                if (!TextUtils.isEmpty(remark)) {
                    dyc_nickname.setText(remark);
                } else {
                    dyc_nickname.setText(userName);
                }
                // An empty or non-numeric level shows level 1; a number past the table is clamped,
                // e.g. with 10 drawables a level of "15" shows index 9.
                int lev = 0;
                try {
                    if (!TextUtils.isEmpty(item.getLevel())) {
                        lev = Integer.parseInt(item.getLevel());
                    } else {
                        lev = 1;
                    }
                } catch (Exception ex) {
                    lev = 1;
                }
                if (lev >= levs.length) {//防止数组越界
                    lev = levs.length - 1;
                }
                dyc_level.setImageResource(levs[lev]);
                //xingbie
                dyc_sex.setImageResource(TextUtils.equals("M", item.getSex()) ? R.drawable.icon_male : R.drawable.icon_female);
                //title
                dyc_title.setText(item.getTitle());
                // The displayed time comes from beginTime, which getArrayData copies into both
                // date and beginTime.
                dyc_time.setText(DateUtil.formatTimeString1(getApplicationContext(), item.getDate(), false));
                dyc_address.setText(item.getTargetArea() + item.getAddrss());
                String picter = item.getPicter();
                // Only the first picture id is shown, as a 450x480 image; the divider is shown
                // instead when the item has no pictures.
                GridData.clear();
                if (!TextUtils.isEmpty(picter)) {
                    divider.setVisibility(View.GONE);
                    iv_picter.setVisibility(View.VISIBLE);
                    final String[] gridimgs = picter.split(",");
                    Collections.addAll(GridData, gridimgs);
                    ImgLoader.display(InviteActivity.this, "http://res.travelapp.example/tt/img/middle_" + gridimgs[0] + "_450x480", iv_picter);
                } else {
                    iv_picter.setVisibility(View.GONE);
                    divider.setVisibility(View.VISIBLE);
                }

                //invite-sex
                final String sex = item.getInviterSex();
                // "M" and "F" show a restriction label; any other value, including "", shows the
                // any-gender label.
                if ("M".equals(sex)) {
                    dyc_invitesex.setText("仅限帅哥");
                } else if ("F".equals(sex)) {
                    dyc_invitesex.setText("仅限美女");
                } else {
                    dyc_invitesex.setText("男女不限");
                }
                //payType
                final String payType = item.getPayType();
                // Pay type "1" and "2" each have a label; any other value clears the text so a
                // recycled row does not keep an old label.
                if ("1".equals(payType)) {
                    dyc_pay.setText(getString(R.string.pay_by_self));
                } else if ("2".equals(payType)) {
                    dyc_pay.setText("我请客");
                } else {
                    dyc_pay.setText("");
                }

                // "0" or "" hides the medal. As coded, "1" maps to pic_symbol_1, "2" to
                // pic_symbol_3 and "3" to pic_symbol_2.
                String celebrityMedal = item.getCelebrityMedal();
                if(!"0".equals(celebrityMedal) && !"".equals(celebrityMedal)){
                    iv_xuzha.setVisibility(View.VISIBLE);
                    if("1".equals(celebrityMedal)){
                        iv_xuzha.setBackgroundResource(R.drawable.pic_symbol_1);
                    }else if ("2".equals(celebrityMedal)){
                        iv_xuzha.setBackgroundResource(R.drawable.pic_symbol_3);
                    }else if ("3".equals(celebrityMedal)){
                        iv_xuzha.setBackgroundResource(R.drawable.pic_symbol_2);
                    }
                }else{
                    iv_xuzha.setVisibility(View.GONE);
                }

                rlmain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A logged-out user is sent to the login screen and this activity is
                        // closed.
                        if(TextUtils.isEmpty(myId)){
                            startActivity(new Intent(mContext,UserLoginActivity.class));
                            Utils.getInstance().showTextToast("你还未登录，请登录!");
                            finish();
                            return;
                        }
                        Intent mintent = new Intent(mContext, InviteInfoActivity.class);
                        // The opened item's id is kept so onActivityResult can find the same row
                        // even if the list changed meanwhile.
                        mintent.putExtra("position", position);
                        openInvId = item.getInvId();
                        mintent.putExtra("id", item.getInvId());
                        mintent.putExtra("userId", item.getUserId());
                        mintent.putExtra("dynamicInfo",item);
                        mintent.putExtra("isComment", false);
                        mintent.putExtra("state", item.getState());
                        startActivityForResult(mintent, SUPPER_COMMENT_ResponCode);
                    }
                });
            }
        };
        // The footer background is set to 0, a fully transparent colour.
        messageList.setLoadMoreAdapter(adapter);
        messageList.setLoadMoreListener(this);
        messageList.setPageSize(pageCount);
        messageList.getFooterView().setBackgroundColor(0);
    }

    private void initEvent() {
        // Linking the swipe layout lets the list coordinate with it; a pull then calls onRefresh.
        messageList.setRefreshLayout(invite_swipe_container);
        invite_swipe_container.setOnRefreshListener(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the publishing screen; this screen picks up the new post through its
                // refresh broadcast.
                Intent mintent = new Intent(InviteActivity.this, PublishActivity2.class);
                startActivity(mintent);

            }
        });
    }

    /**
     * Pull-down fetch of the first page. The isLoad check and the synchronized modifier stop a
     * second call from starting while a request is pending.
     */
    private synchronized void downLoadMoreDynamic(){
        if(isLoad){
            return;
        }
        isLoad =true;
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        if (mIsFromCity) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", myId);
            map.put("postCode", mExtraCityCode);
            // The cache key is the endpoint plus the parameter map's string form, so a failure
            // with the same parameters reads what an earlier success stored.
            final String cacheUrl = "https://api.travelapp.example/svc/app/v2/activity/queryCityActivity" + map;
            APIClient.get("https://api.travelapp.example/svc/app/v2/activity/queryCityActivity", map, new RequestCallBackChild() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    // Cached data is used only while the list is empty. Either way the failure
                    // clears isLoad, refreshes counts for what is shown and marks the footer as
                    // failed.
                    if(data.size()<1){
                        String cache= (String) CacheManager.readObject(InviteActivity.this,cacheUrl);
                        processDynamicResponse(cache,cacheUrl);
                    }
                    Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    isLoad=false;
                    refDynamicData(data,true);
                    messageList.loadMoreFail();
                }

                @Override
                public void onSuccess(ResponseInfo<String> info, String msg) {
                    processDynamicResponse(info.result, cacheUrl);
                }
            });
        } else {
            // Filter sentinels mean "any" and are left out: state when the timeout setting is 2,
            // payType when it is 0, sex when it is "" or "N", imageCollection when it is 2. For
            // example, sex "F" with pay 0 sends sex=F and no payType.
            params.addBodyParameter("currentUserId",myId );
            params.addBodyParameter("address", ApplicationLike.invite_search_cityName);
            if(ApplicationLike.invite_search_isTimeOut != 2){
                params.addBodyParameter("state", ApplicationLike.invite_search_isTimeOut+"");
            }
            data.size();
            if( ApplicationLike.invite_search_pay!=0){
                params.addBodyParameter("payType", ApplicationLike.invite_search_pay+"");
            }
            if(!(ApplicationLike.invite_search_sex.equals("")) && !(ApplicationLike.invite_search_sex.equals("N"))){
                params.addBodyParameter("sex", ApplicationLike.invite_search_sex);
            }
            if(ApplicationLike.invite_search_hasImage!=2){
                params.addBodyParameter("imageCollection",  ApplicationLike.invite_search_hasImage+"");
            }
            // Same cache-key scheme as the city branch, built from the signed request's parameter
            // map.
            final String cacheUrl = "https://api.travelapp.example/svc/app/activity/queryAllActivityDownByParams"+ HttpUtilsSign.getParamMap(params);
            httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.travelapp.example/svc/app/activity/queryAllActivityDownByParams", params, new RequestCallBackChild() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    if(data.size()<1){
                        String cache= (String) CacheManager.readObject(InviteActivity.this,cacheUrl);
                        processDynamicResponse(cache,cacheUrl);
                    }
                    Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    isLoad=false;
                    refDynamicData(data,true);
                    messageList.loadMoreFail();
                }

                @Override
                public void onSuccess(ResponseInfo<String> info, String msg) {
                    processDynamicResponse(info.result, cacheUrl);
                }
            });
        }
    }

    /**
     * Handles a pull-down response from the network or from cache. "10000" replaces the list and
     * "9999" shows a server error. An empty response only clears isLoad and returns at once.
     */
    private void processDynamicResponse(String responseResult, String cacheUrl) {
        if (TextUtils.isEmpty(responseResult)) {
            isLoad=false;
            return;
        }
        try {
            // A missing resultCode throws JSONException, which falls through to the final isLoad
            // reset and count refresh below.
            JSONObject object =new JSONObject(responseResult);
            String code = object.getString("resultCode");

            LogUtil.i("cyrivel", "resultCode=" + code);
            LogUtil.i("cyrivel","邀约下拉："+"json=" + object);
            if ("10000".equals(code)) {
                // isPager is false here, so handleData does not touch the CacheDB row.
                ArrayList<Dynamic_info> dnclist = handleData(object.getJSONArray("result"), false);
                LogUtil.i("cyrivel","下拉：dnclist="+dnclist);
                // The raw response is stored only while the list is still empty, before it is
                // replaced, so a cached copy exists for later offline failures.
                if(data.size()<1){
                    CacheManager.saveObject(InviteActivity.this, responseResult, cacheUrl);
                }
                //下拉
                if (dnclist != null && dnclist.size() > 0) {
                    tvdata.setVisibility(View.GONE);
                    data.clear();
                    data.addAll(0, dnclist);
                    messageList.loadMoreState(dnclist.size());
                }else{
                    tvdata.setVisibility(View.VISIBLE);
                    messageList.loadMoreState(0);
                }

                adapter.notifyDataSetChanged();
                messageList.setSelection(0);
                // The share dialog waits until after a successful refresh, so the newly published
                // invitation is already in the list.
                if (isShare) {
                    doShareEvent();
                }
                if(data.size()>0){
                    mGenericStatusLayout.hideError();
                }
            } else if ("9999".equals(code)) {
                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for every result code and after a parse error; refDynamicData with isAll true
        // then replaces data with merged copies of the shown items, leaving out any the server
        // marks deleted.
        isLoad=false;
        refDynamicData(data,true);
    }


    /**
     * Next-page fetch. Offline with an empty list it shows the error layout and stops; offline
     * with items already shown it still sends the request.
     */
    private void upLoadMoreDynamic() {
        if (CommonUtils.isNetworkUnavailable(getApplication()) && data.size() == 0) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }
        mGenericStatusLayout.hideError();
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        if (mIsFromCity) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", myId);
            map.put("postCode", mExtraCityCode);
            // The city cursor is the last item's beginTime and deleteToken; with an empty list
            // neither is sent and the first page comes back.
            if (data.size() > 0) {
                map.put("beginTime", data.get(data.size() - 1).getBeginTime());
                map.put("deleteToken", data.get(data.size() - 1).getDeleteToken());
            }
            final String cacheUrl = "https://api.travelapp.example/svc/app/v2/activity/queryCityActivity" + map;
            APIClient.get("https://api.travelapp.example/svc/app/v2/activity/queryCityActivity", map, new RequestCallBackChild() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    // Cached data is parsed only while the list is empty; otherwise the footer
                    // just shows the failure.
                    if (data.size() < 1) {
                        String cache = (String) CacheManager.readObject(InviteActivity.this, cacheUrl);
                        processupLoadMoreDynamicResponse(cache, cacheUrl);
                    }
                    isLoad = false;
                    messageList.loadMoreFail();
                }

                @Override
                public void onSuccess(ResponseInfo<String> info, String msg) {
                    processupLoadMoreDynamicResponse(info.result, cacheUrl);
                }
            });
        } else {
            params.addBodyParameter("currentUserId", myId);
            params.addBodyParameter("address", ApplicationLike.invite_search_cityName);
            if (ApplicationLike.invite_search_isTimeOut != 2) {
                params.addBodyParameter("state", ApplicationLike.invite_search_isTimeOut + "");
            }
            // The filtered cursor is the last item's time, which getArrayData fills from
            // createTime.
            int size = data.size();
            if (size > 0) {
                params.addBodyParameter("currentTime", data.get(size - 1).getTime());
            }

            if (ApplicationLike.invite_search_pay != 0) {
                params.addBodyParameter("payType", ApplicationLike.invite_search_pay + "");
            }
            if (!(ApplicationLike.invite_search_sex.equals("")) && !(ApplicationLike.invite_search_sex.equals("N"))) {
                params.addBodyParameter("sex", ApplicationLike.invite_search_sex);
            }
            if (ApplicationLike.invite_search_hasImage != 2) {
                params.addBodyParameter("imageCollection", ApplicationLike.invite_search_hasImage + "");
            }
            final String cacheUrl = "https://api.travelapp.example/svc/app/activity/queryAllActivityByParams" + HttpUtilsSign.getParamMap(params);
            httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.travelapp.example/svc/app/activity/queryAllActivityByParams", params, new RequestCallBackChild() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    if (data.size() < 1) {
                        String cache = (String) CacheManager.readObject(InviteActivity.this, cacheUrl);
                        processupLoadMoreDynamicResponse(cache, cacheUrl);
                    }
                    isLoad = false;
                    messageList.loadMoreFail();
                }

                @Override
                public void onSuccess(ResponseInfo<String> info, String msg) {
                    processupLoadMoreDynamicResponse(info.result, cacheUrl);
                }
            });
        }
    }

    private void processupLoadMoreDynamicResponse(String responseResult, String cacheUrl) {
        // An empty response returns before the try block, so the finally below does not run and
        // isLoad keeps its value.
        if (TextUtils.isEmpty(responseResult)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(responseResult);
            String code = object.getString("resultCode");
            LogUtil.i("cyrivel", "上拉：json=" + object);
            if ("10000".equals(code)) {
                // The first page seen while the list is empty is stored under its cache key for
                // later offline use.
                if (data.size() < 1) {
                    CacheManager.saveObject(InviteActivity.this, responseResult, cacheUrl);
                }
                // isPager is true, so with upPageNum at 1 handleData also writes this page into
                // the CacheDB row.
                ArrayList<Dynamic_info> list = handleData(object.getJSONArray("result"), true);
                // A non-empty page is appended only after refDynamicData merges its counts. An
                // empty or null page marks the end of paging.
                if (list != null && list.size() > 0) {
                    isLoad = false;
                    refDynamicData(list, false);
                } else {
                    isLastRow = "0";
                    messageList.loadMoreEnd();
                }
            } else if ("9999".equals(code)) {
                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs for every parsed outcome and for parse errors, so one bad page does not lock
            // out later fetches.
            isLoad = false;
        }
    }

    /**
     * Asks the server for current comment, like and join counts and states of the given items.
     * With isAll true the merged result replaces data; with isAll false it is appended as a new
     * page.
     */
    private synchronized void refDynamicData(final ArrayList<Dynamic_info> list, final boolean isAll) {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // Ids are joined with commas, e.g. "7,9". An empty list sends no activityId parameter, and
        // userId is left out when logged out.
        final String actIds = getDycActivityIds(list);
        System.out.println("actIds="+actIds);
        if (actIds.length() > 0) {
            params.addBodyParameter("activityId", actIds);
        }
        if (!TextUtils.isEmpty(myId)) {
            params.addBodyParameter("userId", myId);
        }
        final String cacheUrl = "https://api.travelapp.example/svc/app/dynamic/queryGreatAndCommentByDynamicId" + HttpUtilsSign.getParamMap(params);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST,"https://api.travelapp.example/svc/app/dynamic/queryGreatAndCommentByDynamicId", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // With an empty list the cached count response is used. A failed page load still
                // appends the page without fresh counts, so scrolling is not lost. A failed full
                // refresh changes nothing but shows the toast.
                if(data.size()<1){
                    String cache= (String) CacheManager.readObject(InviteActivity.this,cacheUrl);
                    processupRefDynamicDataResponse(list,isAll,cache,cacheUrl);
                } else if(!isAll){
                    data.addAll(list);
                    adapter.notifyDataSetChanged();
                    messageList.loadMoreFail();
                }
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> info, String msg) {
                processupRefDynamicDataResponse(list, isAll, info.result, cacheUrl);
            }
        });
    }


    private void processupRefDynamicDataResponse(ArrayList<Dynamic_info> list, boolean isAll, String responseResult, String cacheUrl){
        if (TextUtils.isEmpty(responseResult)) {
            return;
        }
        try {
            JSONObject object =new JSONObject(responseResult);
            String resultCode = object.getString("resultCode");
            LogUtil.i("cyrivel", "resultCodeR=" + object);
            if ("10000".equals(resultCode)) {
                if(data.size()<1){
                    CacheManager.saveObject(InviteActivity.this,responseResult,cacheUrl);
                }
                // handleRefData returns a new list, which lets data be cleared below even when the
                // same list object was passed in as list.
                ArrayList<Dynamic_info> refdata = handleRefData(object, list);
                // An empty merged list leaves data unchanged on a full refresh and ends paging on
                // an append.
                if (refdata != null && refdata.size() > 0) {
                    if (isAll) {
                        data.clear();
                        data.addAll(refdata);
                        adapter.notifyDataSetChanged();
                    } else {
                        data.addAll(refdata);
                        adapter.notifyDataSetChanged();
                        // isLastRow has just been set from the response's "expand" field; "1"
                        // keeps the footer ready for another page.
                        if(isLastRow.equals("1")){
                            messageList.loadMoreStart();
                        }else{
                            messageList.loadMoreEnd();
                        }
                    }
                } else if(!isAll){
                    messageList.loadMoreEnd();
                }

            } else if ("9999".equals(resultCode)) {
                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses result.activityList into status entries keyed by dynamicId and copies the matching
     * entry's seven fields into each input item in place. Items marked "Y" for deletion are
     * dropped. For example, inputs A, B and C with statuses A (state "N") and C (state "Y") give
     * [A, B], with A updated and B unchanged. Items that have no status entry keep their fields.
     */
    private ArrayList<Dynamic_info> handleRefData(final JSONObject obj, final ArrayList<Dynamic_info> dycList) throws JSONException {
        ArrayList<Dynamic_info> refList = new ArrayList<Dynamic_info>();
        JSONArray refArr = null;
        JSONObject result = obj.has("result") ? obj.getJSONObject("result") : new JSONObject();
        refArr = result.has("activityList") ? result.getJSONArray("activityList") : null;

        // The top-level "expand" field drives the footer state; when it is absent the value
        // becomes "", which processupRefDynamicDataResponse treats as the end of paging.
        isLastRow = obj.has("expand") ? obj.getString("expand") : "";
        if (refArr != null && refArr.length() >0) {
            for(int i=0;i< refArr.length();i++){
                JSONObject temp =refArr.getJSONObject(i);
                Dynamic_info dynamic_info = new Dynamic_info();
                dynamic_info.setInvId(temp.has("dynamicId")?temp.getString("dynamicId"):"");
                dynamic_info.setGreateNum(temp.has("greatNumber")?temp.getString("greatNumber"):"");
                dynamic_info.setCommentNum(temp.has("commentsNumber")?temp.getString("commentsNumber"):"");
                dynamic_info.setJoinNum(temp.has("joinNumber")?temp.getString("joinNumber"):"");
                dynamic_info.setIsDelete(temp.has("state")?temp.getString("state"):"");
                dynamic_info.setIsgreate(temp.has("greateState")?temp.getString("greateState"):"");
                dynamic_info.setIsCollect(temp.has("collectState")?temp.getString("collectState"):"");
                dynamic_info.setApplyState(temp.has("applyState")?temp.getString("applyState"):"");
                refList.add(dynamic_info);
            }
        }

        ArrayList<Dynamic_info> result_list = new ArrayList<Dynamic_info>();
        for(int i = 0 ;i< dycList.size();i++){
            Dynamic_info info = dycList.get(i);
            for(int j=0;j<refList.size();j++){
                Dynamic_info statuss = refList.get(j);
                // Only the first matching status is used, thanks to the break.
                if(info.getInvId().equals(statuss.getInvId())){
                    info.setCommentNum( statuss.getCommentNum());
                    info.setGreateNum(statuss.getGreateNum());
                    info.setJoinNum(statuss.getJoinNum());
                    info.setIsDelete(statuss.getIsDelete());
                    info.setIsgreate(statuss.getIsgreate());
                    info.setIsCollect(statuss.getIsCollect());
                    info.setApplyState(statuss.getApplyState());
                    break;
                }
            }
            // getArrayData never sets isDelete, so unmatched items fail this equals check and are
            // kept.
            if(!"Y".equals(info.getIsDelete())){
                result_list.add(info);
            }
        }
        return result_list;
    }

    /**
     * Prefixes each id with a comma and strips the first one: ids 7 and 9 build ",7,9" and return
     * "7,9". A null or empty list returns "".
     */
    private String getDycActivityIds(final ArrayList<Dynamic_info> data) {
        String actIds="";
        if (data != null && data.size() > 0) {
            for(int i=0; i<data.size();i++){
                actIds += ("," + data.get(i).getInvId());
            }
            return actIds.length() > 0 ? actIds.substring(1) : actIds;
        }
        return "";
    }

    /**
     * Returns null for an empty array, and callers check for that. With isPager true and upPageNum
     * at 1, the raw array is written into the CacheDB row whose userId is "-1", updating the row
     * if it exists and creating it otherwise.
     */
    private ArrayList<Dynamic_info> handleData(final JSONArray result, final boolean isPager) throws JSONException {
        LogUtil.i("cyrivel","上拉：result="+result);
        if (result.length() > 0) {
            if(isPager && upPageNum==1){
                List<CacheDB> cacheList = DataSupport.where("userId = ?", "-1").limit(1).find(CacheDB.class);
                if (cacheList != null && cacheList.size() > 0) {
                    CacheDB cache = cacheList.get(0);
                    cache.setNewDynamicJson(result.toString());
                    cache.updateAll("userId = ?", "-1");
                } else {
                    CacheDB cache = new CacheDB();
                    cache.setUserId("-1");
                    cache.setNewDynamicJson(result.toString());
                    cache.save();
                }
            }
            return getArrayData(result);
        }
        return null;
    }

    /**
     * Maps each JSON object to a Dynamic_info. Every missing key becomes "", except state, which
     * defaults to "1".
     */
    private ArrayList<Dynamic_info> getArrayData(final JSONArray result) throws JSONException {
        ArrayList<Dynamic_info> subDyclist = new ArrayList<Dynamic_info>();
        if (result != null && result.length() > 0) {
            for(int i=0;i<result.length();i++){
                JSONObject temp = result.getJSONObject(i);
                Dynamic_info info = new Dynamic_info();
                info.setInvId(temp.has("id")?temp.getString("id"):"");
                // optString here avoids an exception for non-string values; the other fields use
                // getString after the has check.
                info.setState((temp.has("state") ? temp.optString("state") : "1"));
                info.setUserId(temp.has("userId")?temp.getString("userId"):"");
                info.setNickname(temp.has("nickName")?temp.getString("nickName"):"");
                info.setSex(temp.has("sex")?temp.getString("sex"):"");
                info.setAge(temp.has("birthday")? temp.getString("birthday") : "");
                info.setHeadphoto(temp.has("headIcon")?temp.getString("headIcon"):"");
                info.setTitle(temp.has("topic")?temp.getString("topic"):"");
                info.setTargetArea(temp.has("targetArea")?temp.getString("targetArea"):"");
                info.setAddrss(temp.has("address")?temp.getString("address"):"");
                info.setDescription(temp.has("description")?temp.getString("description"):"");
                info.setTime(temp.has("createTime")?temp.getString("createTime"):"");
                info.setDate(temp.has("beginTime")?temp.getString("beginTime"):"");
                info.setBeginTime(temp.has("beginTime")?temp.getString("beginTime"):"");
                info.setInviterSex(temp.has("inviterSex")?temp.getString("inviterSex"):"");
                info.setPayType(temp.has("payType")?temp.getString("payType"):"");
                info.setJoinNum(temp.has("joinNumber")?temp.getString("joinNumber"):"");
                info.setGreateNum(temp.has("greateNumber")?temp.getString("greateNumber"):"");
                info.setCommentNum(temp.has("commentNumber")?temp.getString("commentNumber"):"");
                info.setLevel(temp.has("lev")?temp.getString("lev"):"");
                info.setPicter(temp.has("imageCollection")?temp.getString("imageCollection"):"");
                info.setApplyState(temp.has("applyState")?temp.getString("applyState"):"");
                info.setIsgreate(temp.has("isgreate")?temp.getString("isgreate"):"");
                info.setMedal(temp.has("medalName")?temp.getString("medalName"):"");
                info.setIsCollect(temp.has("collectState")?temp.getString("collectState"):"");
                info.setCelebrityMedal(temp.has("celebrityMedal") ? temp.getString("celebrityMedal") : "");
                info.setDeleteToken(temp.has("deleteToken") ? temp.getString("deleteToken") : "");
                subDyclist.add(info);
                // card type cycles 1..3
                if (subDyclist.size() > 1) {
                    // Each item takes the previous item's type plus one, and 3 wraps to 1, so five
                    // items get 1, 2, 3, 1, 2.
                    int preCardType = subDyclist.get(subDyclist.size() - 2).getMeetCardType();
                    info.setMeetCardType(preCardType != 3 ? preCardType + 1 : 1);
                } else {
                    info.setMeetCardType(1);
                }
            }
        }
        return subDyclist;
    }

    /**
     * Registers with the app's own broadcast permission, so only senders holding it reach the
     * receiver. onDestroy unregisters it, and the two calls must stay paired.
     */
    private void initReceiver() {
        refMsgReceiver = new RefMsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evbevio.cyrivel.action.PASS_FRAGMEN_TREFMSGATION");
        filter.addAction("com.evbevio.cyrivel.action.UPDATE_DESTINATION_ATION");
        filter.addAction("INVITE_BLACK");
        filter.addAction("INVITE_SHIELD");
        filter.addAction("action_remark");
        registerReceiver(refMsgReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    /**
     * Handles list refresh, destination change, blocking or shielding a user, and remark changes.
     */
    class RefMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the list and resets paging before a fresh pull-down. Share settings are
            // stored only when a non-empty share image is sent, and isShare then makes the next
            // successful refresh open the share dialog.
            if ("com.evbevio.cyrivel.action.PASS_FRAGMEN_TREFMSGATION".equals(intent.getAction())) {
                data.clear();
                adapter.notifyDataSetChanged();
                upPageNum = 1;
                if (!TextUtils.isEmpty(intent.getStringExtra("shareimage"))) {
                    shareImage = intent.getStringExtra("shareimage");
                    isWeChatShare = intent.getBooleanExtra("isWeChatShare", false);
                    isQzoneShare = intent.getBooleanExtra("isQzoneShare", false);
                    isSinaShare = intent.getBooleanExtra("isSinaShare", false);
                    shareContent = intent.getStringExtra("shareContent");
                    inviteId = intent.getStringExtra("inviteId");
                    isShare = true;
                }
                downLoadMoreDynamic();
            } else if ("com.evbevio.cyrivel.action.UPDATE_DESTINATION_ATION".equals(intent.getAction())) {
                String olddest = destination;
                destination = UserConfig.getInstance().getTargetArea();
                // A refetch happens only when the new target area is non-empty and differs from
                // the previous one.
                if (!TextUtils.isEmpty(destination) && !destination.equals(olddest)) {
                    data.clear();
                    upPageNum = 1;
                    downLoadMoreDynamic();
                }
            } else if ("INVITE_BLACK".equals(intent.getAction())) {
                // Matching items are collected first and removed afterwards, because removing from
                // an ArrayList inside its own for-each loop throws
                // ConcurrentModificationException. An empty friendId removes nothing.
                String friendId = intent.getStringExtra("friendId");
                if (!data.isEmpty()) {
                    ArrayList<Dynamic_info> tempList = new ArrayList<Dynamic_info>();
                    for (Dynamic_info dyc : data) {
                        LogUtil.i("shield dynamic [" + friendId + ":" + dyc.getDescription() + "]");
                        if (!TextUtils.isEmpty(friendId)) {
                            if (dyc.getUserId().equals(friendId)) {
                                tempList.add(dyc);
                            }
                        }
                    }
                    for (Dynamic_info dyc : tempList) {
                        data.remove(dyc);
                    }
                    tempList.clear();
                }
                adapter.notifyDataSetChanged();
            } else if ("INVITE_SHIELD".equals(intent.getAction())) {
                // Same removal as the block branch, without the logging.
                String friendId = intent.getStringExtra("friendId");
                if (!data.isEmpty()) {
                    ArrayList<Dynamic_info> tempList = new ArrayList<Dynamic_info>();
                    for (Dynamic_info dyc : data) {
                        if (!TextUtils.isEmpty(friendId)) {
                            if (dyc.getUserId().equals(friendId)) {
                                tempList.add(dyc);
                            }
                        }
                    }
                    for (Dynamic_info dyc : tempList) {
                        data.remove(dyc);
                    }
                    tempList.clear();
                }
                adapter.notifyDataSetChanged();
            }
            // A separate check from the chain above; redrawing makes convert read the updated
            // remark through CommonUtils.handlRemark.
            if ("action_remark".equals(intent.getAction())) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs at most once per broadcast because isShare is cleared first. It builds one share entry
     * for each enabled platform, all with the same link, image, content and title. No dialog opens
     * when the image is empty or no platform is enabled.
     */
    private void doShareEvent() {
        if (!isShare) return;
        isShare = false;
        if (!TextUtils.isEmpty(shareImage)) {
            List<UMengShareInfo> listshare = new LinkedList<UMengShareInfo>();
            if (isWeChatShare) {
                listshare.add(new UMengShareInfo(SHARE_MEDIA.WEIXIN_CIRCLE));
            }
            if (isQzoneShare) {
                listshare.add(new UMengShareInfo(SHARE_MEDIA.QZONE));
            }
            if (isSinaShare) {
                listshare.add(new UMengShareInfo(SHARE_MEDIA.SINA));
            }
            if (listshare.size() > 0) {
                for (UMengShareInfo info : listshare) {
                    info.setUrl("https://h5.travelapp.example/v2/share/invite/index.html?activityId=" + inviteId);
                    // The image URL uses the same 450x480 pattern as the row pictures.
                    info.setImgUrl("http://res.travelapp.example/tt/img/middle_" + shareImage + "_450x480");
                    info.setContent(shareContent);
                    info.setTitle(getResources().getString(R.string.share_invite_info));
                }
                UMengShareUtil.showShareDialog(listshare);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initReceiver.
        unregisterReceiver(refMsgReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(requestCode ==SUPPER_COMMENT_ResponCode) {
            if (null != data) {
                if (data.hasExtra("position")) {
                    int postion = -1;
                    String commentnum = data.getStringExtra("commentnum");
                    String joinnum = data.getStringExtra("joinnum");
                    boolean delete = data.getBooleanExtra("delete", false);
                    String collect = data.getStringExtra("collect");
                    String apply = data.getStringExtra("isjoin");
                    LogUtil.i("cyrivel","commentnum1="+commentnum);
                    LogUtil.i("cyrivel","joinnum1="+joinnum);
                    for (int i = 0; i < this.data.size(); i++) {
                        if (TextUtils.equals(this.data.get(i).getInvId(), openInvId)) {
                            postion = i;
                            break;
                        }
                    }
                    if (postion < 0) {
                        return;
                    }
                    Dynamic_info info = this.data.get(postion);
                    info.setCommentNum(commentnum);
                    info.setJoinNum(joinnum);
                    info.setIsCollect(collect);
                    info.setApplyState(apply);
                    this.data.remove(postion);
                    this.data.add(postion,info);
                    adapter.notifyDataSetChanged();
                    if (delete) {
                        this.data.remove(postion);
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }

    @Override
    public void loadMore() {
        upLoadMoreDynamic();
    }

    @Override
    public void onRefresh() {
        downLoadMoreDynamic();
        invite_swipe_container.setRefreshing(false);
    }

    /**
     * Entry point that sets the city flag and code read in onCreate; pass false to use the global
     * search filters.
     */
    public static void actionStart(Context context, boolean isFromCity, String extraCityCode) {
        Intent intent = new Intent(context, InviteActivity.class);
        intent.putExtra(KEY_INVITE_FORM_CITY, isFromCity);
        intent.putExtra(KEY_FROM_CITY_CITY_CODE, extraCityCode);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The reload view retries a page fetch through upLoadMoreDynamic, which shows the error
        // layout again if still offline with no items.
        switch (v.getId()) {
            case R.id.reload:
                upLoadMoreDynamic();
                break;
        }
    }

    /**
     * Fades an image in only the first time its URI finishes loading. The URI list is static and
     * synchronized, so later loads of the same image, even in other instances, are shown without
     * animation.
     */
    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    CommonAdapter<String> GridAdapter;
}
