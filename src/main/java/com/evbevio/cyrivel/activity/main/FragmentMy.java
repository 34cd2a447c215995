/*
 * Shows the signed-in user's own profile page as a fragment. It fills name, avatar and sign from
 * UserConfig and sends each tapped row to the matching activity. onCreateView reads cached binding
 * status and the per-user preferences, binds the views, then sets the phone banner.
 * onActivityCreated sends a user without an id to login and only otherwise wires the click
 * listeners. Each onResume fires network requests whose callbacks update UserConfig, the phone
 * banner, the red dots, the like badge and the cloud album capacity label. loadUnreadMessage
 * chains into getUnReadLikeCount, which also sets the unread dot on a hosting MainActivity.
 */
package com.evbevio.cyrivel.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.HelpNewUserManager;
import com.evbevio.cyrivel.activity.page1.SecurityValueActivity;
import com.evbevio.cyrivel.activity.page5.cloudalbum.CloudAlbumActivity;
import com.evbevio.cyrivel.activity.page5.favorite.CollectionActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.page5.mine.identityauthentication.IdentityAuthenticStatusActivity;
import com.evbevio.cyrivel.activity.page5.mine.medal.MyMedalInfoActivity;
import com.evbevio.cyrivel.activity.page5.mine.seen.SeenMeActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.SettingActivity;
import com.evbevio.cyrivel.activity.page5.shop.ShopMainActivity;
import com.evbevio.cyrivel.activity.page5.userAchievement.UserAchievementActivity;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.activity.welcome.register.NewsRegisterActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.RedTips;
import com.evbevio.cyrivel.model.UserModel;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.SPUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomScrollView;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.soulwolf.widget.ratiolayout.widget.RatioRelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 我的主页
 */
public class FragmentMy extends Fragment implements View.OnClickListener {
    private final int REQUEST_CODE_ZHI_MA = 1;
    /**
     * Request code handled in onActivityResult; a return carrying data makes the page reload
     * nickname and avatar from UserConfig.
     */
    private static final int REOCODER_RESULT = 3000;
    private static final int DestinationResponCode = 10000;
    /**
     * Binding status strings: first read from UserConfig in initData, then overwritten by
     * getUserInfo, which stores an empty server value as "0".
     */
    private String ifBoundIdentityCar;
    private String ifBoundVocational;
    private String ifBoundCelebrity;

    private RelativeLayout collection;
    private XTAvatarView mAvatar;
    private TextView user_name;
    private RelativeLayout visiters;
    private RelativeLayout userSet;
    private View profession_approve = null;
    private RelativeLayout get_medal;
    private RelativeLayout mCloudAlbumRL;
    private TextView mCloudAlbumCountTV;
    private RelativeLayout cyrivel_store;
    private RelativeLayout mRlAchievement;
    private View mAchieveDot;
    private CustomScrollView mScontainer;
    /**
     * Set in onActivityCreated and read again on every onResume; the request methods read this
     * field when they build their parameters.
     */
    private String userId;
    private TextView mLikeReadDot;
    TextView description;
    /**
     * Preference file named per user id, opened in initData; queryCloudAlbumCount writes the album
     * count and total here and updateCloudAlbumCloud reads them back.
     */
    private SharedPreferences mPreferences;

    private View mRlUserInfoRoot;

    /**
     * Passed to HomePageActivity.startForResult from the user info row; the matching branch in
     * onActivityResult reads EXTRA_HIDE_SUPER_DOT.
     */
    private static final int REQUEST_CODE_HOME_PAGE = 0x2;
    /**
     * Public so a returning activity can put this same key in its result Intent; writer and reader
     * must use this exact string, whatever the constant name suggests.
     */
    public static final String EXTRA_HIDE_SUPER_DOT = "com.evbevio.cyrivel.EXTRA_SHOW_SUPER_DOT";

    /**
     * Used only as a dot: showRedDot toggles its visibility from the visitor count and never sets
     * its text.
     */
    private TextView visiter_num; // 游客数量
    /**
     * Banner shown while no phone is bound; tapping it opens phone binding, and
     * changeTextSizeRunnable shrinks its text until it fits on one line.
     */
    private TextView phone_not_bound;

    private RatioRelativeLayout securityLayout;

    /**
     * Read in initData, defaulting to 0 when the key was never written for this user.
     */
    private int mZhiMaScore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData runs before initView so the preference file is open. showPhoneView must come
        // after initView because it uses the phone_not_bound view that initView looks up.
        View view = inflater.inflate(R.layout.fragment_my_new, container, false);
        initData();
        initView(view);
        showPhoneView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        HelpNewUserManager.startUserCenterSecurity(getActivity());
    }

    private void showPhoneView() {
        // Uses only the locally stored phone, so the banner is right at once; checkUserInfo may
        // change it again when the server answers.
        if (TextUtils.isEmpty(UserConfig.getInstance().getUserPhone())) {
            phone_not_bound.setVisibility(View.VISIBLE);
        } else {
            phone_not_bound.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Cached values give the status fields content before getUserInfo responds, e.g. when the
        // network request fails.
        ifBoundIdentityCar = UserConfig.getInstance().getBandIdentityStatus();
        ifBoundVocational = UserConfig.getInstance().getIfBoundVocational();
        ifBoundCelebrity = UserConfig.getInstance().getBandCelebrityStatus();
        // The file name carries the user id, so each account keeps its own album counts and score.
        mPreferences = getActivity().getSharedPreferences(SPUtils.getSpFileNameWithUserId(), Context.MODE_PRIVATE);
        mZhiMaScore = mPreferences.getInt("SP_KEY_ZHI_MA_SCORES", 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userId = UserConfig.getInstance().getUserId();
        // Without a user id the login screen opens and the host finishes; initEvent is skipped, so
        // no row reacts to taps in that state.
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(getActivity(), UserLoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            getActivity().finish();
        } else {
            initEvent();
        }
    }

    private void initView(View view) {
        description = (TextView) view.findViewById(R.id.description);
        mRlUserInfoRoot = view.findViewById(R.id.rl_user_info_root);
        mLikeReadDot = (TextView) view.findViewById(R.id.image_like_read_status);
        userSet = (RelativeLayout) view.findViewById(R.id.system_setting);
        visiters = (RelativeLayout) view.findViewById(R.id.visiters);
        profession_approve = view.findViewById(R.id.profession_approve);
        collection = (RelativeLayout) view.findViewById(R.id.favorite_layout);
        mAvatar = (XTAvatarView) view.findViewById(R.id.avatar);
        user_name = (TextView) view.findViewById(R.id.text_nickname);
        visiter_num = (TextView) view.findViewById(R.id.visiter_num);
        phone_not_bound = (TextView) view.findViewById(R.id.phone_not_bound);
        get_medal = (RelativeLayout) view.findViewById(R.id.get_medal);
        mCloudAlbumRL = (RelativeLayout) view.findViewById(R.id.rl_fragment_my_cloud_album);
        mCloudAlbumCountTV = (TextView)view.findViewById(R.id.tv_fragment_my_cloud_album_count);
        cyrivel_store = (RelativeLayout) view.findViewById(R.id.cyrivel_store);
        mRlAchievement = (RelativeLayout)view.findViewById(R.id.rl_achievement);
        mAchieveDot = view.findViewById(R.id.view_achieve_status);
        mScontainer = (CustomScrollView)view.findViewById(R.id.sc_containner);
        mScontainer.scrollable();
        String name = UserConfig.getInstance().getNickName();
        // An empty nickname keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(name)){
            user_name.setText(name);
        }
        // White border 1.5 dp wide, converted to pixels for the current screen density.
        mAvatar.setBorder(0xffffffff, Utils.dip2px(getActivity(), 1.5f));
        // Posted rather than run directly so it executes after layout, when getLineCount reflects
        // the real wrapping; before layout the line count is not yet known.
        phone_not_bound.post(changeTextSizeRunnable);
        securityLayout = (RatioRelativeLayout) view.findViewById(R.id.rrl_security);
    }

    private void initEvent() {
        mRlUserInfoRoot.setOnClickListener(this);
        phone_not_bound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the registration screen in "bindphone" mode, the same target the identity
                // dialog's bind button uses.
                Intent intent = new Intent(new Intent(getActivity(), NewsRegisterActivity.class));
                intent.putExtra("type", "bindphone");
                startActivity(intent);
            }
        });
        visiters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APIClient.reportClick("12.2.0");
                Intent intent = new Intent(getActivity(), SeenMeActivity.class);
                startActivity(intent);
                // Hides the visitor dot at once on tap; the next loadUnreadMessage response on
                // resume sets it again from the server count.
                visiter_num.setVisibility(View.GONE);
            }
        });
        get_medal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyMedalInfoActivity.class);
                startActivity(intent);
            }
        });
        cyrivel_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShopMainActivity.class);
                // The shop screen receives the page address to load in the "url" extra.
                intent.putExtra("url", "https://h5.travelapp.example/v2/mall");
                startActivity(intent);
            }
        });

        userSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APIClient.reportClick("12.5.0");
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                // Request code 6 is handled in onActivityResult, where any returned data finishes
                // the host activity.
                startActivityForResult(intent, 6);
            }
        });
        profession_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through jumpIdentityAuth, which asks for a phone binding first when none is
                // stored.
                jumpIdentityAuth();
            }
        });
        collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APIClient.reportClick("12.4.0");
                startActivity(new Intent(getActivity(), CollectionActivity.class));
            }
        });
        securityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APIClient.reportClick("12.7.7");
                // Reads the user id from UserConfig at click time rather than from the userId
                // field.
                SecurityValueActivity.actionStart(getContext(), UserConfig.getInstance().getUserId());
            }
        });
        // These two rows and the user info root share the fragment's own onClick switch; every
        // other row has its own anonymous listener.
        mRlAchievement.setOnClickListener(this);
        mCloudAlbumRL.setOnClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case checks for non-null data before acting, so a plain back press, which returns
        // no Intent, changes nothing.
        switch (requestCode) {
            // A true EXTRA_HIDE_SUPER_DOT hides the like badge. INVISIBLE keeps its space in the
            // layout.
            case REQUEST_CODE_HOME_PAGE:
                if (resultCode == Activity.RESULT_OK && data != null){
                    boolean hasRead = data.getBooleanExtra(EXTRA_HIDE_SUPER_DOT, false);
                    if (hasRead){
                        mLikeReadDot.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 6:
                // 从设置页返回且带有数据时，结束所在的Activity
                if (data != null){
                    getActivity().finish();
                }
                break;
            case REOCODER_RESULT:
                // Only the presence of data matters; name and avatar are read from UserConfig, not
                // from the returned Intent.
                if (data != null) {
                    String url = UserConfig.getInstance().getUserPhotoUrl();
                    String nickName = UserConfig.getInstance().getNickName();
                    UserConfig.getInstance().getSex();
                    user_name.setText(nickName);
                    mAvatar.setAvatar(url);
                }
                break;
        }
        // Called after the switch so the base Fragment still receives every result, including
        // codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 文字超过一行时逐步缩小字号，直到单行显示
    Runnable changeTextSizeRunnable = new Runnable() {
        @Override
        public void run() {
            // The current size is read in pixels and converted to sp, so the decrement uses the
            // same unit as setTextSize. Example: 16 sp text wrapping to two lines becomes 15 sp,
            // is re-checked 200 ms later, then 14 sp, stopping at the first single-line size.
            int textSize = Utils.px2sp(getActivity(), phone_not_bound.getTextSize());
            if (phone_not_bound.getLineCount() > 1) {
                LogUtil.i(getClass().getName(), "textSize=" + textSize);
                phone_not_bound.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize-1);
                // The 200 ms delay lets the TextView lay out again with the new size before the
                // line count is read.
                phone_not_bound.postDelayed(this, 200);
            }
        }
    };

    /**
     * Posts a signed request with the user id. On resultCode 10000, a non-empty mobilePhone is
     * saved and persisted and the banner is hidden. With no phone, the banner depends on the
     * isBindPhone flag being "0". Other result codes and failures leave the banner as
     * showPhoneView set it.
     */
    private void checkUserInfo() {
        HttpUtilsSign pub = new HttpUtilsSign();
        RequestParams reqParams = new RequestParams();
        reqParams.addBodyParameter("id", userId);
        pub.send(
                HttpRequest.HttpMethod.POST,
                "https://api.travelapp.example/cyrivel/app/userInfo/queryBinding", reqParams, new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            LogUtil.i("cyrivel", "userInfo/queryBinding" + json.toString());

                            // getInt makes a non-numeric resultCode throw JSONException, which the
                            // catch below only logs.
                            int result = json.getInt("resultCode");
                            switch (result) {
                                case 10000:
                                    String phone = "";
                                    JSONObject jo = json.optJSONObject("result");
                                    if (jo.has("mobilePhone")) {
                                        phone = jo.optString("mobilePhone");
                                    }
                                    if (!TextUtils.isEmpty(phone)){
                                        UserConfig.getInstance().setBandPhone(phone);
                                        UserConfig.getInstance().save(ApplicationLike.getApplicationContext());
                                        phone_not_bound.setVisibility(View.GONE);
                                    } else {
                                        if (TextUtils.equals("0", UserConfig.getInstance().getIsBindPhone())){
                                            phone_not_bound.setVisibility(View.VISIBLE);
                                        } else {
                                            phone_not_bound.setVisibility(View.GONE);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    /**
     * Fetches the user detail and stores the three binding statuses, the certification text and
     * the celebrity medal in UserConfig, then persists them. Empty statuses become "0" and empty
     * certification text becomes "". Responses that fail to parse, carry a non-success code or
     * hold no result change nothing.
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("currentLoginUserId", userId);
        APIClient.get("https://api.travelapp.example/cyrivel/app//v2/userInfo/queryUserInfoDetail", map, new RequestCallBackChild(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                HttpResp<UserModel> resp =
                        JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<UserModel>>(){});
                if (resp == null || resp.getResultCode() != APIClient.HTTP_RESULT_SUCCESS){
                    return;
                }
                final UserModel model = resp.getResult();
                if (model == null) {
                    return;
                }
                ifBoundVocational = TextUtils.isEmpty(model.getIfBoundVocational()) ? "0" : model.getIfBoundVocational();
                ifBoundIdentityCar = TextUtils.isEmpty(model.getIfBoundIdentityCar()) ? "0" : model.getIfBoundIdentityCar();
                ifBoundCelebrity = TextUtils.isEmpty(model.getIfBoundCelebrity()) ? "0" : model.getIfBoundCelebrity();
                String certificationInfo = TextUtils.isEmpty(model.getCertificationInfo())? "" : model.getCertificationInfo();
                int celebrityMedal = model.getCelebrityMedal();

                UserConfig myPreference = UserConfig.getInstance();
                myPreference.setBandIdentityStatus(ifBoundIdentityCar);
                myPreference.setIfBoundVocational(ifBoundVocational);
                myPreference.setBandCelebrityStatus(ifBoundCelebrity);
                myPreference.setBandCelebrityDetails(certificationInfo);
                myPreference.setCelebrityMedal(celebrityMedal);
                myPreference.save(ApplicationLike.getApplicationContext());


                // The response can arrive after the fragment has left its activity; the avatar is
                // updated only while attached, but UserConfig is saved either way.
                if (isAdded()) {
                    // The avatar comes from the stored photo URL, not from the fetched model.
                    mAvatar.setAvatar(myPreference.getUserPhotoUrl());
                }

            }
        });
    }

    /**
     * Posts a signed request and stores positionName as a string through setModel; a missing
     * positionName is stored as "0".
     */
    private void getPosition() {
        HttpUtilsSign pub = new HttpUtilsSign();
        RequestParams reqParams = new RequestParams();
        reqParams.addBodyParameter("userId", userId);
        pub.send(
                HttpRequest.HttpMethod.POST,
                "https://api.travelapp.example/cyrivel/app/certification/queryPositionNoTime", reqParams, new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // getString also returns a numeric resultCode as text, so 10000 sent
                            // as a number or as a string both match here.
                            if ("10000".equals(json.getString("resultCode"))) {
                                JSONObject reList = json.getJSONObject("result");
                                int positionName = reList.has("positionName") ? reList.getInt("positionName") : 0;
                                UserConfig.getInstance().setModel(String.valueOf(positionName));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume starts under the same "My" name, so each visible
        // period is timed as one page view.
        MobclickAgent.onPageEnd("My");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("cyrivel", "---onResume()");
        // The user id is read again on every resume, so all requests below use the current
        // account. All five requests are sent each time the page becomes visible.
        userId = UserConfig.getInstance().getUserId();
        loadUnreadMessage(userId);
        getUserInfo();
        checkUserInfo();
        getPosition();
        queryCloudAlbumCount();
        MobclickAgent.onPageStart("My");
        // Cached avatar and name are shown at once; getUserInfo sets the avatar again when its
        // response arrives.
        String url = UserConfig.getInstance().getUserPhotoUrl();
        String nickName = UserConfig.getInstance().getNickName();
        mAvatar.setAvatar(url);
        if (!TextUtils.isEmpty(nickName)){
            user_name.setText(nickName);
        }
        String sign = UserConfig.getInstance().getSign();
        // A null sign keeps the layout text, while an empty string clears the description.
        if (sign != null) {
            description.setText(sign);
        }
    }

    /**
     * 加载未读消息或者信息
     *
     * @param userId
     */
    public void loadUnreadMessage(String userId) {
        // On success the same RedTips object goes first to showRedDot and then to
        // getUnReadLikeCount, which reuses its visitor count for the host's dot.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        APIClient.get("https://api.travelapp.example/cyrivel/app/v2/userInfo/queryMyShockPoint", map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                HttpResp<RedTips> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<RedTips>>(){});
                LogUtil.i(getClass().getName() + ">>>>>>", responseInfo.toString());
                // A null parse result or a non-success code returns early, so the dots keep their
                // previous state.
                if (resp == null || resp.getResultCode() != APIClient.HTTP_RESULT_SUCCESS){
                    return;
                }
                RedTips redTips = resp.getResult();
                showRedDot(redTips); // 显示谁看过（游客看过）和成就的小红点
                getUnReadLikeCount(redTips);  // 与显示点赞阅读的小红点
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure is logged after the parent callback; the dots are left as they were.
                super.onFailure(error, msg);
                LogUtil.i(getClass().getName(), error.toString());

            }
        });
    }

    /**
     * readAchieve equal to "2" shows the achievement dot; any other value, null included, hides
     * it. A visitor count above 0 shows the visitor dot.
     */
    public void showRedDot(RedTips redTips){
        if (redTips == null) {
            return;
        }
        String readAchieve = redTips.getReadAchieve();
        int vistorNotifyCount = redTips.getVistorNotifyCount(); // 游客看过状态
        if (TextUtils.equals("2", readAchieve)) {
            mAchieveDot.setVisibility(View.VISIBLE);
        } else {
            mAchieveDot.setVisibility(View.GONE);
        }
        if (vistorNotifyCount > 0) {
            visiter_num.setVisibility(View.VISIBLE);
        } else {
            visiter_num.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a second request keyed by toUserId and shows its count on the like badge. The host dot
     * is on when likes or visitors exceed 0: count 0 with 3 visitors turns it on, and 0 with 0
     * turns it off. The host is updated only when it is a MainActivity.
     */
    public void getUnReadLikeCount(final RedTips redTips){
        if(redTips==null){
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("toUserId", userId);
        APIClient.get("https://api.travelapp.example/cyrivel/app//v2/usergreate/queryUserMaxId", param, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                HttpResp<HashMap<String, Integer>> resp =
                        JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<HashMap<String, Integer>>>() {
                        });
                if (resp != null && resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    HashMap<String, Integer> map = resp.getResult();
                    if (map != null) {
                        int count = map.get("count");
                        showLikeCount(count);
                        int visitorNotifyCount = redTips.getVistorNotifyCount(); // 游客看过状态
                        if (count <= 0 && visitorNotifyCount <= 0) {
                            if (getActivity() instanceof MainActivity){
                                ((MainActivity)getActivity()).showUnReadRedDot(false);
                            }
                        } else {
                            if (getActivity() instanceof MainActivity){
                                ((MainActivity)getActivity()).showUnReadRedDot(true);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shown count = server count minus local records with syncState 3 and a nonzero cloudId,
     * clamped to the range from 0 to sum. Example: count 120, sum 750 and 5 such records give 115;
     * count 2 with 5 records gives 0.
     */
    private void queryCloudAlbumCount() {
        Map<String, String> param = new HashMap<>();
        param.put("userId", UserConfig.getInstance().getUserId());
        APIClient.get("https://api.travelapp.example/cyrivel/app/v2/cloudalbum/queryCloudAlbumCountByUserId", param, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                try {
                    JSONObject root = new JSONObject(responseInfo.result);
                    if (root.optInt("resultCode") == 10000){
                        JSONObject result = root.getJSONObject("result");
                        int count = result.optInt("count");
                        int sum = result.optInt("sum");
                        // Counts the local database rows for the current user id, read at response
                        // time.
                        int localCount = count - DataSupport.where("userId = ? and syncState = ? and cloudId <> 0",
                                UserConfig.getInstance().getUserId(), String.valueOf(3))
                                .count(CloudAlbumDB.class);
                        if (localCount > sum){
                            localCount = sum;
                        }
                        localCount = localCount < 0 ? 0 : localCount;
                        // apply() writes asynchronously, but the in-memory values are updated at
                        // once, so updateCloudAlbumCloud reads the new numbers.
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putInt("SP_KEY_CLOUD_ALBUM_COUNT", localCount);
                        editor.putInt("SP_KEY_CLOUD_ALBUM_TOTAL", sum);
                        editor.apply();
                        updateCloudAlbumCloud();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Shows "count of sum" through a string resource. Until queryCloudAlbumCount has stored
     * anything, the defaults 0 and 750 apply. The count is clamped to sum again in case stored
     * values disagree.
     */
    private void updateCloudAlbumCloud(){
        int count = mPreferences.getInt("SP_KEY_CLOUD_ALBUM_COUNT", 0);
        int sum = mPreferences.getInt("SP_KEY_CLOUD_ALBUM_TOTAL", 750);
        count = count > sum ? sum : count;
        mCloudAlbumCountTV.setText(getString(R.string.fragment_my_cloud_album_capacity, count, sum));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered with this listener in initEvent reach this switch.
        switch (v.getId()) {
            case R.id.rl_user_info_root:
                HomePageActivity.startForResult(getActivity(),UserConfig.getInstance().getUserId(), REQUEST_CODE_HOME_PAGE);
                APIClient.reportClick("6.0.0");
                break;
            case R.id.rl_achievement:
                APIClient.reportClick("12.3.0");
                // The achievement screen gets the user id in the "USER_ID" extra.
                startActivity(new Intent(getActivity(), UserAchievementActivity.class).putExtra("USER_ID", userId));
                break;
            case R.id.rl_fragment_my_cloud_album:
                APIClient.reportClick("12.2.1");
                CloudAlbumActivity.actionStart(getActivity(), 0);
                break;
            default:
                break;
        }
    }

    /**
     * 显示消息提示
     */
    public void showLikeCount(int count) {
        // A count above 0 shows the badge as "+N", e.g. 3 gives "+3". Otherwise INVISIBLE hides it
        // but keeps its space in the layout.
        if (mLikeReadDot != null) {
            if (count > 0) {
                mLikeReadDot.setVisibility(View.VISIBLE);
                mLikeReadDot.setText(String.format(Locale.getDefault(), "+%d", count));
            } else {
                mLikeReadDot.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 身份认证
     */
    private void jumpIdentityAuth() {
        // Without a stored phone, a dialog offers cancel or binding, and the identity screen is
        // not opened. Binding opens the registration screen in "bindphone" mode. With a phone, the
        // identity status screen opens directly.
        if (TextUtils.isEmpty(UserConfig.getInstance().getUserPhone())){
            final CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            builder.setMessage("身份认证前，请绑定手机号码！");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("绑定手机", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(new Intent(getActivity(), NewsRegisterActivity.class));
                    intent.putExtra("type", "bindphone");
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return;
        }
        startActivity(new Intent(getActivity(), IdentityAuthenticStatusActivity.class));
    }

    /**
     * 绑定手机
     *
     * @return 已绑定手机时返回 true，否则弹出绑定提示并返回 false
     */
    private boolean checkPhoneEmpty(){
        // The return value is decided before the user answers: false is returned right after the
        // dialog is shown, whichever button is pressed later.
        if (TextUtils.isEmpty(UserConfig.getInstance().getUserPhone())) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            builder.setMessage("认证前，请绑定手机号码！");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("绑定手机", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getActivity(), NewsRegisterActivity.class);
                    intent.putExtra("type", "bindphone");
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return false;
        } else {
            return true;
        }
    }
}
