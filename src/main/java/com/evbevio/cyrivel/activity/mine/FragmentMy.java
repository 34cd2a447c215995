/*
 * Drives the "my" profile tab: it shows the signed-in user's nickname, avatar, signature,
 * certification icons and a hint to bind a phone, and links each row to another screen. Cached
 * state is read from the UserConfig singleton when the view is built. On every resume, three POST
 * requests refresh that state, and their callbacks write back into UserConfig and redraw the
 * icons. The host activity pushes badge data in through showRedDot and showLikeCount. initData
 * must run before initView, and listeners are attached in onActivityCreated only when a user id
 * exists.
 */
package com.evbevio.cyrivel.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.MainActivity;
import com.evbevio.cyrivel.activity.friendsCircle.AttentionStatusActivity;
import com.evbevio.cyrivel.activity.login.LoginActivity;
import com.evbevio.cyrivel.activity.mine.favorite.CollectionActivity;
import com.evbevio.cyrivel.activity.mine.identityauthentication.IdentificationEntranceActivity;
import com.evbevio.cyrivel.activity.mine.identityauthentication.IdentificationSuccessActivity;
import com.evbevio.cyrivel.activity.mine.identityauthentication.IdentityAuthenticStatusActivity;
import com.evbevio.cyrivel.activity.mine.medal.MyMedalInfoActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.activity.mine.seen.SeenMeActivity;
import com.evbevio.cyrivel.activity.mine.setting.SettingActivity;
import com.evbevio.cyrivel.activity.mine.userAchievement.UserAchievementActivity;
import com.evbevio.cyrivel.activity.regist.NewsRegisterActivity;
import com.evbevio.cyrivel.activity.sfCar.SFCarMineActivity;
import com.evbevio.cyrivel.activity.shop.ShopMainActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.RedTips;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.SPUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomScrollView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab fragment that handles its own clicks for the user-info header, the achievement row and the
 * friend-dynamic row; every other view gets an anonymous listener in initEvent.
 */
public class FragmentMy extends Fragment implements View.OnClickListener {
    private XTAvatarView mAvatar;
    private TextView user_name;
    private RelativeLayout visiters;
    private RelativeLayout cyrivel_store;
    private RelativeLayout collection;
    private CustomScrollView mScontainer;
    private RelativeLayout userSet;
    private String userId;
    private TextView visiter_num;
    private TextView phone_not_bound;
    TextView description;
    private RelativeLayout get_medal;
    private RelativeLayout mySfcar;
    private TextView professionTV;
    private TextView idcardTV;
    /**
     * Identity certification flag: "1" selects the filled icon and opens the success screen, and
     * any other value opens the entrance screen with this value passed along. It is loaded from
     * UserConfig in initData and replaced by getUserInfo, which uses "0" when the key is absent.
     */
    private String ifBoundIdentityCar;
    /**
     * Vocational certification flag, handled like ifBoundIdentityCar; updateProfessionUI also uses
     * it as the fallback when no position model is set.
     */
    private String ifBoundVocational;
    private TextView famousTV;
    /**
     * Celebrity certification flag, handled like ifBoundIdentityCar for the famous icon and its
     * click.
     */
    private String ifBoundCelebrity;
    private View profession_approve=null;
    /**
     * Request code handled in onActivityResult: a result carrying data reloads the nickname and
     * avatar from UserConfig.
     */
    private static final int REOCODER_RESULT = 3000;
    private static final int DestinationResponCode=10000;//响应码
    private RelativeLayout mRlAchievement;
    private RelativeLayout mFriendDynamicRL;
    private RoundImageView mFriendDynamicAvatarRIV;
                                                 //成就
    private View mAchieveDot;
    private View mFriendDynamicDot;//动态红点
    private View mRlUserInfoRoot;
    private TextView mLikeReadDot;
    /**
     * Per-user preferences file; it holds the newest friend-dynamic id the user has already
     * opened, under SP_KEY_SAVE_NEWEST_ATTENTION_MSG_ID.
     */
    private SharedPreferences mPreferences;
    /**
     * Latest friend-dynamic id from showRedDot; it stays 0 until showRedDot has run.
     */
    int mAttentionDynamicId;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // initData runs first because initView calls updateIdentificationUI, which reads the three
        // flags. showPhoneView runs last because phone_not_bound is only assigned inside initView.
        View view = inflater.inflate(R.layout.fragment_my_new, container, false);
        initData();
        initView(view);
        showPhoneView();
        return view;
    }

    private void showPhoneView() {
        // A missing or empty cached phone shows the bind hint; checkUserInfo may later change this
        // visibility from the server reply.
        if (TextUtils.isEmpty(UserConfig.getInstance().getUserPhone())) {
            phone_not_bound.setVisibility(View.VISIBLE);
        } else {
            phone_not_bound.setVisibility(View.GONE);
        }
    }

    private void initData() {
        ifBoundIdentityCar = UserConfig.getInstance(getActivity()).getBandIdentityStatus();
        ifBoundVocational = UserConfig.getInstance(getActivity()).getIfBoundVocational();
        ifBoundCelebrity = UserConfig.getInstance(getActivity()).getBandCelebrityStatus();
        // The preferences file name comes from SPUtils and carries the user id, so each account
        // keeps its own read marker for the friend dynamic.
        mPreferences = getActivity().getSharedPreferences(SPUtils.getSpFileNameWithUserId(), Context.MODE_PRIVATE);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userId = UserConfig.getInstance(getActivity()).getUserId();
        // With no user id, the login screen is started and the host activity is finished;
        // initEvent is skipped, so none of the rows respond to taps.
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            getActivity().finish();
        } else {
            initEvent();
        }
    }

    private void initView(View view) {
        description=(TextView)view.findViewById(R.id.description);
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
        professionTV = (TextView) view.findViewById(R.id.tv_profession);
        idcardTV = (TextView) view.findViewById(R.id.tv_idcard);
        famousTV = (TextView) view.findViewById(R.id.tv_famous);
        mFriendDynamicRL = (RelativeLayout) view.findViewById(R.id.rl_fragment_my_new_friend_dynamic);
        mFriendDynamicAvatarRIV = (RoundImageView) view.findViewById(R.id.riv_fragment_my_new_friend_dynamic_avatar);
        mFriendDynamicDot = view.findViewById(R.id.view_fragment_my_new_friend_dynamic_red_dot);
        cyrivel_store = (RelativeLayout) view.findViewById(R.id.cyrivel_store);
        mRlAchievement = (RelativeLayout) view.findViewById(R.id.rl_achievement);
        mAchieveDot = view.findViewById(R.id.view_achieve_status);
        mScontainer = (CustomScrollView) view.findViewById(R.id.sc_containner);
        // Enables scrolling on the custom container, whose default state is not shown here.
        mScontainer.scrollable();
        String name = UserConfig.getInstance(getActivity()).getNickName();

        // Draws the certification icons from the flags cached by initData; getUserInfo redraws
        // them once the server answers.
        updateIdentificationUI(UserConfig.getInstance(getActivity()).getCelebrityMedal());
        if (!TextUtils.isEmpty(name)) {
            user_name.setText(name);
        }
        // White avatar border, 1.5 dp converted to pixels for the current screen density.
        mAvatar.setBorder(Color.WHITE, Utils.dip2px(getActivity(), 1.5f));
        mySfcar = (RelativeLayout) view.findViewById(R.id.my_sfcar);
        // Posting defers the shrink loop until the view has been laid out, so getLineCount
        // reflects the real wrapped text.
        phone_not_bound.post(changeTextSizeRunnable);
    }

    private void updateIdentificationUI(int celemedal) {
        updateProfessionUI();
        // Identity icon: the pressed drawable when the flag equals "1"; otherwise, including null,
        // the normal drawable.
        idcardTV.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable("1".equals(
                ifBoundIdentityCar) ? R.drawable.my_icon_idcard_pressed : R.drawable.my_icon_idcard_normal), null,
                null);
        // Celebrity icon: my_icon_famous when the flag is "1", my_icon_famous_normal otherwise.
        famousTV.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable("1".equals(
                ifBoundCelebrity) ? R.drawable.my_icon_famous : R.drawable.my_icon_famous_normal), null, null);
    }

    private void updateProfessionUI() {
        // -1 marks "no icon chosen yet". For example, a model of "3" picks the air icon. A model
        // of "0", null or non-numeric text (the parse throws and the exception is swallowed) falls
        // through to the vocational flag: "1" picks the job icon, and anything else picks
        // job_normal.
        int professionResId = -1;
        try {
            int model = Integer.parseInt(UserConfig.getInstance().getModel());
            if (model > 0) {
                professionResId = R.drawable.my_icon_air;
            }
        } catch (Exception ignored) {

        }
        // A positive position model takes priority over the vocational flag.
        if (professionResId < 0) {
            if ("1".equals(ifBoundVocational)) {
                professionResId = R.drawable.my_icon_job;
            } else {
                professionResId = R.drawable.my_icon_job_normal;
            }
        }

        professionTV.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(professionResId), null,
                null);
    }

    private void initEvent() {
        mRlUserInfoRoot.setOnClickListener(this);
        // The bind-phone hint opens the register screen with type "bindphone".
        phone_not_bound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(new Intent(getActivity(), NewsRegisterActivity.class));
                intent.putExtra("type", "bindphone");
                startActivity(intent);
            }
        });
        professionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The analytics event is sent before the phone check, so it is counted even when
                // the bind dialog blocks navigation.
                MobclickAgent.onEvent(getActivity(), "certification_click");
                // checkPhoneEmpty returns true only when a phone is bound; otherwise it shows the
                // bind dialog, returns false, and no certification screen opens.
                if (checkPhoneEmpty()) {
                    if ("1".equals(ifBoundVocational)) {
                        // The int passed to both certification screens picks the kind: 0
                        // vocational, 1 identity, 2 celebrity, matching the three icons.
                        IdentificationSuccessActivity.actionStart(getActivity(), 0);
                    } else {
                        IdentificationEntranceActivity.actionStart(getActivity(),
                                0, ifBoundVocational);
                    }
                }
            }
        });
        idcardTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MobclickAgent.onEvent(getActivity(), "idcertification_click");
                if (checkPhoneEmpty()) {
                    if ("1".equals(ifBoundIdentityCar)) {
                        IdentificationSuccessActivity.actionStart(getActivity(), 1);
                    } else {
                        IdentificationEntranceActivity.actionStart(getActivity(),
                                1, ifBoundIdentityCar);
                    }
                }
            }
        });
        famousTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MobclickAgent.onEvent(getActivity(), "celebritycertification_click");
                if (checkPhoneEmpty()) {
                    if ("1".equals(ifBoundCelebrity)) {
                        IdentificationSuccessActivity.actionStart(getActivity(), 2);
                    } else {
                        IdentificationEntranceActivity.actionStart(getActivity(),
                                2, ifBoundCelebrity);
                    }
                }
            }
        });
        visiters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(getActivity(), SeenMeActivity.class);
                startActivity(intent);
                // Hides the visitor badge at once; a later showRedDot call shows it again if the
                // unread count is still positive.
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
            public void onClick(final View view) {
                Intent store = new Intent(getActivity(), ShopMainActivity.class);
                String url = "https://h5.travel-app.example/v2/mall";
                // The shop screen receives the page address through the "url" extra.
                store.putExtra("url", url);
                startActivity(store);

            }
        });
        userSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Request code 6 is handled in onActivityResult, which finishes the host activity
                // when the settings screen returns any data.
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), 6);
            }
        });
        profession_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                jumpIdentityAuth();
            }
        });
        collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(getActivity(), CollectionActivity.class));
            }
        });
        mySfcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(getActivity(), SFCarMineActivity.class));
            }
        });
        // These two rows and the user-info header go to this fragment's onClick, which switches on
        // the view id.
        mRlAchievement.setOnClickListener(this);
        mFriendDynamicRL.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Settings returned data, so the host activity is finished.
            case 6:
                if (data != null) {
                    getActivity().finish();
                }
                break;
            // Reloads nickname, photo URL and sex from UserConfig; the nickname is set even if it
            // is empty.
            case REOCODER_RESULT:
                if (data != null) {
                    String Photourl = UserConfig.getInstance(getActivity()).getUserPhotoUrl();
                    String name = UserConfig.getInstance(getActivity()).getNickName();
                    String sex=UserConfig.getInstance().getSex();
                    user_name.setText(name);
                    mAvatar.setAvatarWithSex(Photourl,sex);
                }
                break;
        }

        // Forwarded last so the base Fragment still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Posts the user id and uses the reply only to decide whether the bind-phone hint is shown.
     * The failure callback is empty, so the visibility set by showPhoneView stays as it was.
     */
    private void checkUserInfo() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", userId);
        String url = "https://api.travel-app.example/app/userInfo/queryBinding";//绑定信息状态
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {


            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String resultCodeLoginTo) {

                try {
                    JSONObject json = new JSONObject(arg0.result);
                    LogUtil.i("cyrivel", "userInfo/queryBinding" + json.toString());
                    // getInt throws JSONException when resultCode is missing; the catch below only
                    // prints it.
                    if (json.getInt("resultCode") == 10000) {
                        JSONObject resultJson = json.optJSONObject("result");
                        String boundPhone;
                        // A missing mobilePhone key becomes "", so the reply is then judged by the
                        // cached IsBindPhone value.
                        if (resultJson.has("mobilePhone")) {
                            boundPhone = resultJson.optString("mobilePhone");
                        } else {
                            boundPhone = "";
                        }
                        // A non-empty phone is cached and saved, and the hint hides. An empty
                        // phone shows the hint only when the cached IsBindPhone equals "0"; any
                        // other value hides it.
                        if (!TextUtils.isEmpty(boundPhone)) {
                            UserConfig.getInstance().setBandPhone(boundPhone);
                            UserConfig.getInstance(getActivity()).save(ApplicationLike.getApplicationContext());
                            phone_not_bound.setVisibility(View.GONE);
                        } else if (TextUtils.equals("0",UserConfig.getInstance().getIsBindPhone())){
                            phone_not_bound.setVisibility(View.VISIBLE);
                        }else {
                            phone_not_bound.setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Fetches the profile and copies the three certification flags, the certification text, the
     * id-card number and the celebrity medal into UserConfig, then saves. Views are only touched
     * while the fragment is still added, because the reply can arrive after it has detached.
     */
    private void getUserInfo() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        String url = "https://api.travel-app.example/app/userInfo/queryIndividual";    //个人信息
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {


            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String resultCodeLoginTo) {

                try {
                    JSONObject json = new JSONObject(arg0.result);
                    LogUtil.i("cyrivel", "我的" + json.toString());
                    int resultCode = json.getInt("resultCode");
                    if (resultCode == 10000) {
                        JSONObject resultJson = json.getJSONObject("result");
                        // Each flag becomes "0" when its key is absent, so the click handlers
                        // treat a missing key as "not certified".
                        ifBoundVocational = resultJson.has("ifBoundVocational") ? resultJson.getString(
                                "ifBoundVocational") : "0";
                        ifBoundIdentityCar = resultJson.has("ifBoundIdentityCar") ? resultJson.getString(
                                "ifBoundIdentityCar") : "0";
                        ifBoundCelebrity = resultJson.has("ifBoundCelebrity") ? resultJson.getString(
                                "ifBoundCelebrity") : "0";
                        String certificationInfo = resultJson.has("certificationInfo") ? resultJson.getString(
                                "certificationInfo") : "";
                        String identityCardNo = resultJson.optString("identityCardNo");
                        // The medal defaults to 0 when absent and is stored in UserConfig for
                        // later initView calls.
                        int celemedal = resultJson.has("celebrityMedal")?resultJson.optInt("celebrityMedal"):0;
                        UserConfig userConfig = UserConfig.getInstance();
                        userConfig.setBandIdentityStatus(ifBoundIdentityCar);
                        userConfig.setIfBoundVocational(ifBoundVocational);
                        userConfig.setBandCelebrityStatus(ifBoundCelebrity);
                        userConfig.setBandCelebrityDetails(certificationInfo);
                        userConfig.setBandIdentity(identityCardNo);
                        userConfig.setCelebrityMedal(celemedal);
                        userConfig.save(getActivity());
                        // isAdded guards against a reply arriving after the fragment was removed,
                        // when getResources and the views are no longer usable.
                        if (isAdded()) {
                            mAvatar.setAvatarWithSex(userConfig.getUserPhotoUrl(),userConfig.getSex());
                            updateIdentificationUI(celemedal);
                        }
                    } else if (resultCode == 9999) {
                        Utils.getInstance().showTextToast(R.string.regist_error1);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Fetches the user's position and stores it as the "model" string that updateProfessionUI
     * reads. A missing positionName stores "0", which makes the professional icon fall back to the
     * vocational flag.
     */
    private void getPosition() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        String url = "https://api.travel-app.example/app/certification/queryPositionNoTime";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String resultCodeLoginTo) {

                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    if ("10000".equals(resultCode)) {
                        JSONObject obj = json.getJSONObject("result");
                        // getInt throws if positionName is not numeric; the broad catch below
                        // swallows that, and the old model is kept.
                        int i = obj.has("positionName") ? obj.getInt("positionName") : 0;
                        UserConfig.getInstance().setModel(String.valueOf(i));
                        // Only the professional icon depends on the model, so only it is redrawn.
                        if (isAdded()) {
                            updateProfessionUI();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume starts, so the two calls bracket each visible
        // period.
        MobclickAgent.onPageEnd("My");
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("cyrivel", "---onResume()");
        userId = UserConfig.getInstance(getActivity()).getUserId();
        getUserInfo();
        checkUserInfo();
        getPosition();
        MobclickAgent.onPageStart("My");
        String Photourl = UserConfig.getInstance(getActivity()).getUserPhotoUrl();
        String name = UserConfig.getInstance(getActivity()).getNickName();
        // Draws the avatar from cached values at once; getUserInfo redraws it when the server
        // answers.
        mAvatar.setAvatarWithSex(Photourl,UserConfig.getInstance().getSex());
        if (!TextUtils.isEmpty(name)) {
            user_name.setText(name);
        }
        if (!TextUtils.isEmpty(userId)) {
            ((MainActivity) getActivity()).loadUnreadMessage(userId);
        }
        String sign=UserConfig.getInstance().getSign();
        // Only null is skipped, so an empty signature still clears the description text.
        if(sign!=null){
        description.setText(sign);
        }

    }

    /**
     * Called by the host to set the badges; a null RedTips changes nothing. mPreferences is read,
     * so this must not run before onCreateView.
     */
    public void showRedDot(RedTips redTips) {
        if (redTips != null) {
            int spDynamicId = mPreferences.getInt("SP_KEY_SAVE_NEWEST_ATTENTION_MSG_ID", 0);
            String readAchieveStatues = redTips.getReadAchieve();
            int unReadVistorNotifyCount = redTips.getVistorNotifyCount();
            mAttentionDynamicId = redTips.getDynamicId();
            // The dot and avatar appear only when the server id is newer than the stored one. For
            // example, stored 40 and server 42 shows them, while 42 and 42 hides them. INVISIBLE
            // keeps their layout space.
            if (spDynamicId < mAttentionDynamicId) {
                mFriendDynamicDot.setVisibility(View.VISIBLE);
                mFriendDynamicAvatarRIV.setVisibility(View.VISIBLE);
                ImgLoader.displayAvatar(mFriendDynamicAvatarRIV, redTips.getDynamicHeadIcon());
            } else {
                mFriendDynamicDot.setVisibility(View.INVISIBLE);
                mFriendDynamicAvatarRIV.setVisibility(View.INVISIBLE);
            }
            // The achievement dot shows only when readAchieve equals "2"; any other value,
            // including null, gives GONE.
            mAchieveDot.setVisibility(TextUtils.equals("2", readAchieveStatues) ? View.VISIBLE : View.GONE);
            visiter_num.setVisibility(unReadVistorNotifyCount > 0 ? View.VISIBLE : View.GONE);
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // 未绑定手机时提示绑定，否则打开身份认证状态页面
    private void jumpIdentityAuth() {
        // Same phone test as checkPhoneEmpty, but with a phone bound it opens the identity-status
        // screen directly instead of returning a result.
        if (TextUtils.isEmpty(UserConfig.getInstance(getActivity()).getUserPhone())) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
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
            CustomDialog dialog = builder.create();
            dialog.show();
        } else {
            startActivity(new Intent(getActivity(), IdentityAuthenticStatusActivity.class));
        }
    }

    //检查是否绑定了手机号码
    private boolean checkPhoneEmpty() {
        // Returns false after showing a bind dialog whose positive button opens the register
        // screen with type "bindphone"; cancel only dismisses it.
        if (TextUtils.isEmpty(UserConfig.getInstance(getActivity()).getUserPhone())) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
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
            CustomDialog dialog = builder.create();
            dialog.show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Switches on the view id for the three views that initEvent registers with this fragment.
        switch (v.getId()) {
            case R.id.rl_user_info_root:
                UserHomePageActivity.actionToHomePage(getActivity(),
                        UserConfig.getInstance().getUserId());
                break;
            case R.id.rl_fragment_my_new_friend_dynamic:
                // The badge hides at once on tap, before the marker is saved.
                mFriendDynamicDot.setVisibility(View.INVISIBLE);
                mFriendDynamicAvatarRIV.setVisibility(View.INVISIBLE);
                int anInt = mPreferences.getInt("SP_KEY_SAVE_NEWEST_ATTENTION_MSG_ID", 0);
                // The marker is written only when the id is newer, so the stored id never goes
                // down. commit writes synchronously and its success flag is logged.
                if (anInt < mAttentionDynamicId) {
                    boolean result = mPreferences.edit().putInt("SP_KEY_SAVE_NEWEST_ATTENTION_MSG_ID", mAttentionDynamicId).commit();
                    LogUtil.i("SharePreference", "commit red point result=" + result);
                }
                startActivity(new Intent(getActivity(), AttentionStatusActivity.class));
                break;
            case R.id.rl_achievement:
                // The achievement screen receives the user id under the "USER_ID" extra.
                startActivity(new Intent(getActivity(), UserAchievementActivity.class).putExtra("USER_ID", userId));
                break;
        }
    }


    /**
     * The null check covers calls that arrive before initView has found the view. For example, a
     * count of 3 shows "+3", while 0 or a negative count hides the badge with INVISIBLE.
     */
    public void showLikeCount(int count) {
        if (mLikeReadDot != null) {
            if (count > 0) {
                mLikeReadDot.setVisibility(View.VISIBLE);
                mLikeReadDot.setText(String.format(Locale.getDefault(), "+%d", count));
            } else {
                mLikeReadDot.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 文字超过一行时逐步缩小字号
    Runnable changeTextSizeRunnable = new Runnable() {
        @Override
        public void run() {
            // Each pass converts the current pixel size to sp. While the hint wraps past one line,
            // it lowers the size by 1 sp and runs again after 200 ms. For example, 14 sp on two
            // lines becomes 13 sp, and the loop stops once getLineCount is 1.
            int textSize = Utils.px2sp(getActivity(), phone_not_bound.getTextSize());
            if (phone_not_bound.getLineCount() > 1) {
                LogUtil.i(getClass().getName(), "textSize=" + textSize);
                phone_not_bound.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize - 1);
                phone_not_bound.postDelayed(this, 200);
            }
        }
    };
}
