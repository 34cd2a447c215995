/*
 * Shows nearby users the current user has passed by as swipeable cards, and lets the user act on
 * each card. Once a location fix arrives, refreshData asks the server for up to five people.
 * refresh then rebuilds two lists: mData with the people, and views with the pager pages, which
 * end in either a load-more card or a card leading to fingerprint matching. Card actions open a
 * profile, a meeting-history dialog or a chat, or hide a person for seven days. A successful hide
 * posts the card's index to the Handler, and handleMessage removes that card; when no people are
 * left, it starts a countdown that loads the next batch. A toolbar action clears the user's
 * passing-by data on the server and then closes the screen.
 */
package com.evbevio.cyrivel.activity.page2.brush;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page2.fingerprintpair.FingerScanActivity;
import com.evbevio.cyrivel.activity.page4.StrangerChatActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.CajianDetailAdapter;
import com.evbevio.cyrivel.adapter.RadomPageAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.RandomMeet;
import com.evbevio.cyrivel.util.BlurBehind;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.util.ViewHolder;
import com.evbevio.cyrivel.util.ZoomOutPageTransformer;
import com.evbevio.cyrivel.view.WrapContentHeightViewPager;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class CajianActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {

    /**
     * Message codes are negative so they can never clash with the card positions, which are zero
     * or more and which notMeetSecondTime sends as message codes.
     */
    private static final int WHAT_REQUEST_DATA = -1;
    private static final int WHAT_REQUEST_CHANGED_DATA = -2;
    /**
     * Stored under the key R.id.tag_ca_jian_card. handleMessage reads it to tell whether the last
     * page is the fingerprint card.
     */
    private static final int UINIQUE_FINGER_TAG = 1000;   // view.setTag所用到的值，标记此页为引导用户去指纹匹配页,
    private HttpHandler<String> sendHttpHandler;
    /**
     * Holds one entry per person card. Entry i always belongs to page i of views, because refresh
     * adds the person cards first and in the same order.
     */
    private ArrayList<RandomMeet> mData = new ArrayList<>(10);
    private WrapContentHeightViewPager viewPager;
    /**
     * Holds the pager pages: the person cards, followed by one trailing card (load more,
     * fingerprint, or the auto-load countdown).
     */
    private List<View> views = new ArrayList<>();
    /**
     * The server's expand value from the last successful response, sent back as currentPageNum to
     * get the next batch. When it is null, refresh shows only the fingerprint card, and
     * refreshData(false) sends nothing.
     */
    private String mRespExpand;
    private TextView mTvCountTime;
    /**
     * Messages are dispatched to this activity's handleMessage. Delayed messages are cleared in
     * onDestroy.
     */
    private Handler handler = new Handler(this);
    private CountDownTimer countDownTimer;
    private RadomPageAdapter radomPageAdapter = null;
    private GifImageView gifLoading;
    private RelativeLayout rootView;
    /**
     * A single dialog, created once, that every meeting-history request reuses.
     */
    private Dialog dialog;
    /**
     * The pager width, captured in refresh before the cards are built. Card images are sized from
     * it.
     */
    private int mWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_cajian,null);
        setContentView(view);
        ImageView tvClear = (ImageView) this.findViewById(R.id.tv_sure);
        viewPager = (WrapContentHeightViewPager) findView(R.id.viewpager);
        rootView = (RelativeLayout) findView(R.id.rootView);

        // Shows the toolbar icon that opens the dialog for clearing meeting data.
        tvClear.setVisibility(View.VISIBLE);
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });

        gifLoading = (GifImageView) findView(R.id.gif_loading);
        titleText.setText("擦肩而过");
        dialog = new Dialog(this, R.style.TransparentDialogStyle);
        dialog.setCancelable(true);
        // A 16 dp gap between pages. The offscreen limit keeps up to three pages on each side of
        // the current one alive. The transformer scales the neighbouring cards.
        viewPager.setPageMargin(Utils.getInstance().dp2px(16,this));
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true,new ZoomOutPageTransformer());
        // The fix is delivered to locationResult, which makes the first refreshData(true) call.
        // Nothing is loaded until then.
        locationUtil.start(this);
        checkOpenGps();
    }

    /**
     * Only prompts the user. Location is started whether or not GPS is on.
     */
    private void checkOpenGps() {
        if (!Utils.isOPenGPS(this)) {
            showOpenGpsDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the request held in this field, if there is one, before leaving.
        if (sendHttpHandler != null) {
            sendHttpHandler.cancel();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and drops pending messages. Without this, a delayed
        // WHAT_REQUEST_CHANGED_DATA or a removal message could run refreshData or touch the pager
        // after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * reset true loads the first batch. reset false loads the next batch, using mRespExpand as the
     * page cursor. Both need a stored longitude and latitude; if either is empty, the method
     * starts location again instead of sending a request.
     */
    private void refreshData(boolean reset) {
        UserConfig instance = UserConfig.getInstance();
        String currentLongitudeString = instance.getLongitude();
        String currentLatitudeString = instance.getLatitude();
        if (!TextUtils.isEmpty(currentLongitudeString) && !TextUtils.isEmpty(currentLatitudeString)) {
            Map<String, String> params = new HashMap<>();
            params.put("userId", instance.getUserId());
            params.put("lon", currentLongitudeString);
            params.put("lat", currentLatitudeString);
            if (!reset) {
                // Paging with no cursor from the previous response does nothing, silently.
                if (mRespExpand == null) return;
                params.put("currentPageNum", mRespExpand);
            }
            // Five per batch. refresh treats a full batch of five as a sign that more people may
            // exist and adds the load-more card.
            params.put("pageSize", "5");
            // The address and region fields are optional. Each is sent only when it is non-empty.
            if (!TextUtils.isEmpty(instance.getCurrentAddress())) {
                params.put("currentAddress", instance.getCurrentAddress());
            }
            if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
                params.put("postCode", ApplicationLike.currentCityPostCode);
            }
            if (!TextUtils.isEmpty(ApplicationLike.province)) {
                params.put("province", ApplicationLike.province);
            }
            if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
                params.put("city", ApplicationLike.currentCity);
            }
            if (!TextUtils.isEmpty(ApplicationLike.area)) {
                params.put("area", ApplicationLike.area);
            }
            if (!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode())) {
                params.put("cityCode", ApplicationLike.getInstance().getCurrentCityCode());
            }
            APIClient.get("https://api.meet.example/meet/app/v2/location/shoulders/queryShouldersMain", params, new RequestCallBackChild() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                    HttpResp<List<RandomMeet>> resp = JSON.parseObject(responseInfo.result,
                            new TypeReference<HttpResp<List<RandomMeet>>>() {
                            });
                    // 10000 is success, 9999 and 9998 show different toasts, and any other code is
                    // ignored. Only success hides the loading animation and shows the pager again.
                    if (10000 == resp.getResultCode()) {
                        gifLoading.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        refresh(resp);
                    } else if (9999 == resp.getResultCode()) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));

                    } else if (9998 == resp.getResultCode()) {
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_5));
                    }
                }
            });
        } else {
            // No location yet: toast, then retry the fix. The next locationResult calls
            // refreshData(true), so a paging request turns into a reset.
            Utils.getInstance().showTextToast("正在获取你当前的位置...");
            startLocation();
        }
    }

    private void startLocation() {
        locationUtil.start(this);
    }

    @Override
    public void locationResult(AMapLocation result, String addrFromLocation) {
        super.locationResult(result, addrFromLocation);
        refreshData(true);
    }

    @Override
    public void locationFilared() {
        super.locationFilared();
        Utils.getInstance().showTextToast("定位失败了");
    }

    /**
     * The pager width is read before any card is inflated, because every card size below depends
     * on it. Example: 5 people with a non-null expand give 6 pages (5 people plus load more); 3
     * people give 4 pages (3 people plus fingerprint); a null expand gives only the fingerprint
     * card, even when results are present.
     */
    private void refresh(HttpResp<List<RandomMeet>> resp) {
        mWidth = viewPager.getWidth();
        // Saved before the lists are cleared, so the next load-more request uses this response's
        // cursor.
        mRespExpand = resp.getExpand();
        mData.clear();
        views.clear();
        if (null == mRespExpand) {
            views.add(getFingerprintView());
        } else {
            mData.addAll(resp.getResult());
            if (!mData.isEmpty()) {
                for (int i = 0; i < mData.size(); i++) {
                    views.add(generateItemView(i));
                }
                if (mData.size() >= 5) {
                    views.add(getChangePeopleView());
                } else {
                    views.add(getFingerprintView());
                }
            } else {
                views.add(getFingerprintView());
            }
        }
        // A new adapter is built over the rebuilt list, and the pager returns to the first card.
        radomPageAdapter = new RadomPageAdapter(views);
        viewPager.setAdapter(radomPageAdapter);
        viewPager.setCurrentItem(0);
    }

    private View getChangePeopleView() {
        View view = View.inflate(this, R.layout.change_people_view, null);

        View cardImg = view.findViewById(R.id.card_img);
        ViewGroup.LayoutParams params = cardImg.getLayoutParams();
        // The card image is 46 dp taller than the pager width. Example: a 1000 px pager at 3 px
        // per dp gives 1000 + 138 = 1138 px.
        params.height = mWidth + Utils.getInstance().dp2px(46, mContext);
        cardImg.setLayoutParams(params);

        view.findViewById(R.id.ll_change_other_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading animation for two seconds, then WHAT_REQUEST_CHANGED_DATA
                // makes handleMessage call refreshData(false) to fetch the next batch.
                gifLoading.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.INVISIBLE);
                handler.sendEmptyMessageDelayed(WHAT_REQUEST_CHANGED_DATA, 2000);
            }
        });
        return view;
    }

    /**
     * 引导用户去指纹匹配页的卡片
     */
    private View getFingerprintView() {
        View view = View.inflate(this, R.layout.view_goto_fingerprint, null);

        View cardImg = view.findViewById(R.id.card_img);
        ViewGroup.LayoutParams params = cardImg.getLayoutParams();
        params.height = mWidth + Utils.getInstance().dp2px(46, mContext);
        cardImg.setLayoutParams(params);

        View finger_goto = view.findViewById(R.id.ll_goto_finger_match);
        finger_goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fingerIntent = new Intent(mContext,FingerScanActivity.class);
                CajianActivity.this.startActivity(fingerIntent);
                CajianActivity.this.finish();
            }
        });
        // handleMessage looks for this tag on the last page to decide whether to start the
        // auto-load countdown.
        view.setTag(R.id.tag_ca_jian_card,UINIQUE_FINGER_TAG);   //设置标记,便于下次进行判断

        return view;
    }

    /**
     * The page shown after the last person is removed with no fingerprint card. It stores its
     * countdown label in mTvCountTime, which the countdown timer in handleMessage updates.
     */
    private View getAutoLoadView() {
        View view = View.inflate(this, R.layout.view_auto_load, null);

        View loadNewLl = view.findViewById(R.id.rl_load_new_people);
        mTvCountTime = (TextView) view.findViewById(R.id.tv_count_time);

        View dividerView = view.findViewById(R.id.iv_divider);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dividerView.getLayoutParams();
        int dp2pixel = Utils.getInstance().dp2px(70, mContext);
        // Places the divider 70 dp below the pager width. The block around it is 104 dp taller
        // than that width, so the divider sits inside the block.
        params.setMargins(0, mWidth + dp2pixel, 0, 0);
        dividerView.setLayoutParams(params);

        ViewGroup.LayoutParams layoutParams = loadNewLl.getLayoutParams();
        layoutParams.height = mWidth + Utils.getInstance().dp2px(104, mContext);
        loadNewLl.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Builds the card for mData entry i. The image is a square whose side is the pager width. All
     * clickable parts send their clicks to this activity's onClick.
     */
    private View generateItemView(int i) {
        View view = View.inflate(CajianActivity.this, R.layout.page_item_cajian_card, null);
        RandomMeet randomMeet = mData.get(i);
        ImageView headIv = ViewHolder.get(R.id.card_img, view);
        ViewGroup.LayoutParams imgLayoutParams = headIv.getLayoutParams();
        imgLayoutParams.height = mWidth;
        imgLayoutParams.width = mWidth;
        headIv.setLayoutParams(imgLayoutParams);
        ImageView levelIv = ViewHolder.get(R.id.card_level, view);
        ImageView sexIv = ViewHolder.get(R.id.image_sex, view);
        TextView distanceTv = ViewHolder.get(R.id.card_distance, view);
        TextView modelTv = ViewHolder.get(R.id.text_model, view);
        TextView cajianTv = ViewHolder.get(R.id.card_detail, view);
        TextView sayHiTv = ViewHolder.get(R.id.tv_say_hi, view);
        RelativeLayout cardInfoRl = ViewHolder.get(R.id.card_info, view);
        cajianTv.setTag(randomMeet);
        TextView nickNameTv = ViewHolder.get(R.id.text_nickname, view);
        ImageView closeIv = ViewHolder.get(R.id.card_close, view);

        ImgLoader.displayMiddleAvatarWithSex(CajianActivity.this, headIv, randomMeet.getMeetHeadIcon(), randomMeet.getMeetSex());
        distanceTv.setText("距离" + randomMeet.getDistance());

        // Any value other than "F", including null, shows the male icon.
        if ("F".equals(randomMeet.getMeetSex())) {
            sexIv.setImageResource(R.drawable.icon_female);
        } else {
            sexIv.setImageResource(R.drawable.icon_male);
        }

        int levelRes = Utils.getLevelIconResId(randomMeet.getMeetLev());
        // Utils returns -1 when a level has no icon; a transparent drawable is used in that case.
        levelIv.setImageResource(levelRes == -1 ? R.drawable.transparent : levelRes);
        // INVISIBLE rather than GONE keeps the space, so the layout does not shift when there is
        // no medal.
        modelTv.setVisibility(TextUtils.isEmpty(randomMeet.getMedalName()) ? View.INVISIBLE : View.VISIBLE);
        modelTv.setText(randomMeet.getMedalName());
        cajianTv.setText("相遇了" + randomMeet.getMeetCount() + "次");
        nickNameTv.setText(CommonUtils.handlRemark(String.valueOf(randomMeet.getMeetUserid()), randomMeet.getMeetNickName()));

        headIv.setOnClickListener(this);
        cardInfoRl.setOnClickListener(this);
        cajianTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        sayHiTv.setOnClickListener(this);
        closeIv.setTag(R.id.tag_ca_jian_card,i); //设置索引,进行点击时将会用到
        headIv.setTag(R.id.tag_ca_jian_card,i);
        return view;
    }
    /**
     * Fetches the first page, up to 30 records, of meetings with one person and shows them in the
     * shared dialog. Each call replaces the dialog's content, and the dialog is only shown when it
     * is not already showing.
     */
    private void requestCajianDetail(String friendId){
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("meetUserid", friendId);
        params.put("currentPageNum", "0");
        params.put("pageSize", "30");
        APIClient.get("https://api.meet.example/meet/app/v2/location/shoulders/queryPassMeetCardInfo", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                HttpResp<ArrayList<RandomMeet>> resp = JSON.parseObject(responseInfo.result, new
                        TypeReference<HttpResp<ArrayList<RandomMeet>>>() {
                        });
                if (10000 == resp.getResultCode()) {
                    // A successful but empty result gives a toast instead of an empty dialog.
                    if (resp.getResult() == null || resp.getResult().isEmpty()) {
                        Toast.makeText(CajianActivity.this, "暂无相遇信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    View view = View.inflate(CajianActivity.this, R.layout.activity_cajian_history,null);

                    ImageView closeBtnImg = (ImageView) view.findViewById(R.id.id_btn_cajian_close);
                    closeBtnImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.id_recyclview_cajian_history);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CajianActivity.this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    CajianDetailAdapter adapter = new CajianDetailAdapter(resp.getResult(),CajianActivity.this.getApplicationContext());
                    recyclerView.setAdapter(adapter);

                    // Fixed list size of 320 by 400 dp, so the dialog does not grow with the
                    // number of records.
                    int width = (int) Utils.getInstance().dp2px(320,CajianActivity.this.getApplicationContext());
                    int height = (int) Utils.getInstance().dp2px(400,CajianActivity.this.getApplicationContext());

                    recyclerView.setLayoutParams( new LinearLayout.LayoutParams(width, height));

                    LinearLayout layout = new LinearLayout(CajianActivity.this);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    layout.setGravity(Gravity.CENTER);
                    dialog.addContentView(view, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                    dialog.setContentView(view);
                    dialog.setCancelable(true);
                    // Guards against calling show twice when a second request returns while the
                    // dialog is still open.
                    if (!dialog.isShowing())
                        dialog.show();

                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(CajianActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The person is looked up by the pager's current index, not from the clicked view's tags.
        final RandomMeet item = mData.get(viewPager.getCurrentItem());
        final int friendId = item.getMeetUserid();
        switch (v.getId()) {
            case R.id.card_close:
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("确定7天不在遇见此途友？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The position is read when the user confirms. On success, handleMessage
                        // removes the card at that index.
                        notMeetSecondTime(UserConfig.getInstance().getUserId(), friendId + "", viewPager.getCurrentItem());
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

                break;

            case R.id.card_img:
            case R.id.card_info:
                // Opens the person's profile from either the image or the info area.
                HomePageActivity.actionStart((Activity) mContext, String.valueOf(friendId));
                break;
            //查看相遇详情
            case R.id.card_detail:
                requestCajianDetail(friendId + "");
                break;

            case R.id.tv_say_hi:
                // 打招呼
                MobclickAgent.onEvent(this, "inform_click");
                // The chat opens only after the background blur finishes, without a transition
                // animation.
                BlurBehind.getInstance().execute(this, new BlurBehind.OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent i = new Intent(mContext, StrangerChatActivity.class);
                        i.putExtra("friendId", String.valueOf(friendId));
                        i.putExtra("friendHeadIcon", item.getMeetHeadIcon());
                        i.putExtra("friendName", item.getMeetNickName());
                        i.putExtra("EXTRA_CHAT_FROM", 0);
                        // A greeting to be sent on opening the chat, built from the meeting
                        // address and distance.
                        i.putExtra("autoSendMessage", "人海茫茫我们能遇见彼此也许就是命中注定吧。我们曾在“" + item.getAddr() +
                                "”擦肩而过，当时你我之间的距离只有" + item.getDistance());
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        mContext.startActivity(i);
                    }
                });
                break;
        }
    }

    /**
     * 删除相遇信息对话框
     */
    private void showClearDialog() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.clear_location_and_exit));
        list.add(getString(R.string.cancel));
        BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, list);
        // Marks option 0, clear and exit, as dangerous. Any other choice does nothing here.
        dialog.setDanger(0, true);
        dialog.setTitle(getString(R.string.clear_location_dialog_tittle));//确定删除相遇信息和退出当前相遇模式吗？
        dialog.setTitleTextColor(0xff999999);
        dialog.show();
        dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                if (pos == 0) {
                    clearLocationExit();
                }
            }
        });
    }

    //触发删除动作的地点：　 点击右上角的"删除图标".
    private void clearLocationExit() {
        // Shows a loading overlay. Every outcome dismisses it, either here on success or in
        // showRetryDialog.
        SimpleHUD.showLoadingMessage(mContext, R.string.clear_location_ing, true);
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        APIClient.get("https://api.meet.example/meet/app/v2/location/shoulders/close", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                HttpResp<String> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                });
                // On success, hides the cards and closes the screen once the user confirms. Any
                // other code, or a network failure, goes to showRetryDialog.
                if (10000 == resp.getResultCode()) {
                    SimpleHUD.dismiss();
                    viewPager.setVisibility(View.GONE);

                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setTitle(getString(R.string.common_prompt));
                    builder.setMessage(getString(R.string.clear_location_success));//相遇信息删除成功
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //退出此页面
                            finish();
                        }
                    });

                    builder.create().show();

                } else {
                    showRetryDialog();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                showRetryDialog();
            }
        });
    }

    /**
     * 删除失败弹窗
     */
    private void showRetryDialog() {
        SimpleHUD.dismiss();
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(getString(R.string.common_prompt));
        builder.setMessage(getString(R.string.clear_location_fail));//清除相遇信息失败，是否重试
        builder.setPositiveButton(getString(R.string.retry_clear), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Retrying calls the whole clear request again, with a new loading overlay. The
                // user can retry as often as it fails.
                clearLocationExit();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Hides the view with the first id and shows the view with the second.
     */
    private void showView(int hideId, int showId) {
        findViewById(hideId).setVisibility(View.GONE);
        findViewById(showId).setVisibility(View.VISIBLE);
    }

    private boolean isViewVisiable(int id) {
        View view = findViewById(id);
        // Also returns true when no view has that id.
        return null == view || view.getVisibility() == View.VISIBLE || view.getVisibility() == View.VISIBLE;
    }

    /**
     * 这个人已没认识第二次了.
     *
     */
    private void notMeetSecondTime(String userId, String friendId, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("meetUserid", friendId);
        APIClient.get("https://api.meet.example/meet/app/v2/location/shoulders/insertNoMeet", params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                // The reply is parsed with org.json rather than the typed response. A missing
                // resultCode raises JSONException, which is only printed, so nothing changes on
                // screen.
                String result = responseInfo.result;
                LogUtil.i("meetdev", result + "");
                try {
                    JSONObject jb = new JSONObject(result);
                    String ret = jb.getString("resultCode");
                    if ("10000".equals(ret)) {
                        // The card position is sent as the message code. Since it is zero or more,
                        // handleMessage treats it as a card to remove.
                        handler.sendMessage(handler.obtainMessage(position));

                    } else if ("9999".equals(ret)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    } else if ("9998".equals(ret)) {
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_5));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @return false 允许分发消息， true 消息到此为止， 不会再分发给其他处理handleMessage()
     */
    @Override
    public boolean handleMessage(Message msg) {
        // A code of zero or more is a card index. Person cards and their data share indexes, so
        // the same index is removed from both lists.
        if(msg.what >= 0){

            views.remove(msg.what);
            mData.remove(msg.what);

            boolean hasFingerView = false;
            if(views.size() >= 1) {
                // refresh always puts the fingerprint card last, so checking the last page is
                // enough. Example: 3 people plus fingerprint, remove all 3, and the fingerprint
                // card stays as the only page. Example: 5 people plus load more, remove all 5, and
                // the countdown page replaces the load-more card.
                View mView = views.get(views.size() - 1);  // 当前的views集合的最后一项
                Object tag = mView.getTag(R.id.tag_ca_jian_card);
                if (tag instanceof Integer && (int) tag == UINIQUE_FINGER_TAG) {
                    hasFingerView = true;
                }
            }

            // The countdown runs 4 s and ticks each second. A remaining 2500 ms shows 2秒, because
            // of integer division. On finish, it shows the loading animation and requests the next
            // batch after 2 s.
            if (mData.isEmpty() && !hasFingerView) {
                views.clear();
                views.add(getAutoLoadView());
                radomPageAdapter = new RadomPageAdapter(views);
                viewPager.setAdapter(radomPageAdapter);
                // Stops any earlier countdown so that only one timer drives the label.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(4000, 1000) {
                    @Override
                    public void onTick(long l) {
                        if (mTvCountTime != null) {
                            mTvCountTime.setText(String.valueOf((l / 1000) + "秒"));
                        }
                    }

                    @Override
                    public void onFinish() {
                        viewPager.setVisibility(View.INVISIBLE);
                        gifLoading.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(WHAT_REQUEST_CHANGED_DATA, 2000);
                    }
                };
                countDownTimer.start();

            } else {

                // The current item is read before the adapter is set again. The two steps cancel
                // out, so the target is the same index, which now holds the card that followed the
                // removed one. Example: remove page 2 of 6, and page 2 of the remaining 5 is
                // shown.
                int currentPositionBefore = viewPager.getCurrentItem() - 1; //被删除之前的索引
                int targetPositon = currentPositionBefore + 1;    //被删除之后应该所指向的索引

                // Setting the adapter again makes the pager rebuild its pages after the removal.
                viewPager.setAdapter(radomPageAdapter);
                int count = radomPageAdapter.getCount();
                // Index 0 needs no move. An index past the new last page is skipped, to avoid an
                // out-of-range item.
                if(targetPositon > 0 && targetPositon < count){
                    viewPager.setCurrentItem(targetPositon);
                }
            }

        } else if (msg.what == WHAT_REQUEST_DATA) {
            // WHAT_REQUEST_DATA reloads from the first batch; WHAT_REQUEST_CHANGED_DATA pages
            // forward using mRespExpand.
            refreshData(true);
        } else if (msg.what == WHAT_REQUEST_CHANGED_DATA) {
            refreshData(false);
        }
        return false;
    }


}
