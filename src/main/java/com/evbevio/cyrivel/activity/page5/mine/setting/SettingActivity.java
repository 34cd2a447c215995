/*
 * Shows the signed-in user's settings screen, where each row either opens another settings
 * activity after reporting a click code or edits a value in place. Chat privacy is kept in
 * UserConfig and also sent to the server. Cloud album sync type and the save-to-system-album
 * switch live in a SharedPreferences file named with the user id. On every start a pool thread
 * sums three cache directories and hands the total back through the shared Handler, which also
 * carries the logout timeout. Logout calls ApplicationLike.exit() and waits for a LogoutEvent on
 * EventBus, with a synthetic failed event queued after ten seconds as a fallback.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page5.mine.AboutActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.blacklist.BlackListManageActivity;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.LogoutEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.im.IMManager;
import com.evbevio.cyrivel.storage.TTOpenHelper;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog2;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener, Handler.Callback{

    /**
     * Message code for the cache-size result. handleMessage treats every other what, including
     * WHAT_LOGOUT_TIMEOUT (0), as a logout timeout, so any new message code needs its own case
     * there.
     */
    private static final int CACULATE_FINISH = -3;

    /**
     * 注销超时
     */
    public static final int WHAT_LOGOUT_TIMEOUT = 0;


    private RelativeLayout rl_no_disturbing;
    private RelativeLayout rl_blacklist;
    private RelativeLayout rl_clean;
    private RelativeLayout rl_feedback;
    private RelativeLayout rl_logout;
    private RelativeLayout rl_no_chat;
    private RelativeLayout rl_update_pwd;
    private RelativeLayout rl_info_nofi;
    private RelativeLayout rl_privacy;
    private RelativeLayout rl_chat_set;
    private TextView appVersion;
    private Context context;
    private CustomDialog exitDialog;
    private CustomDialog.Builder builder;
    private CustomDialog2.Builder builder2;
    private TextView titleText;
    private TextView cleanDetail;
    private TextView chatobject_txt;
    /**
     * Cached chat privacy value, where "1" means everyone and "2" means friends only. Null or any
     * other value is shown as everyone.
     */
    private String chatObject;

    /**
     * Per-user preferences opened in onCreate with the current user id in the file name, so each
     * account keeps its own sync and album settings.
     */
    private SharedPreferences mPreferences;

    private TextView mSyncSettingTV;
    private ImageView mSaveSettingIV;

    /**
     * Mirrors SP_KEY_CAMERA_IS_SAVE_SYSTEM_ALBUM. It defaults to true when the key is absent, and
     * each tap on the switch row flips and saves it.
     */
    private boolean isSaveToSystemAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // chatObject and mPreferences must be set before initView, which reads both to fill in the
        // labels.
        chatObject = UserConfig.getInstance().getChatObject();
        mPreferences = getSharedPreferences("cyrivel" + UserConfig.getInstance().getUserId(), Context.MODE_PRIVATE);
        initView();
        initEvent();
        // When the package lookup fails, the version label keeps only its layout text. Otherwise,
        // for example, versionName "x" with versionCode 7 is appended as "x(7)".
        PackageInfo packageInfo = getPackageInfo();
        if (null != packageInfo) {
            appVersion.append(String.format(Locale.getDefault(), "%s(%d)", packageInfo.versionName, packageInfo.versionCode));
        }
    }

    /**
     * Looks up this app's own package with no flags. A NameNotFoundException is printed and turned
     * into null, which the caller must check.
     */
    private PackageInfo getPackageInfo(){
        PackageManager manager = getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subscription lasts from onResume to onStop only, so LogoutEvents posted while the
        // screen is stopped are not delivered here. The isRegistered checks stop a repeated resume
        // from registering twice, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {
        // context must be assigned here because the notification and privacy row listeners build
        // their Intents from it.
        context = this;
        appVersion = findViewById(R.id.app_version);
        titleText = findViewById(R.id.title_text);
        cleanDetail = findViewById(R.id.clean_detail);
        titleText.setText("系统设置");
        chatobject_txt = findViewById(R.id.chatobject_txt);
        titleBack = findViewById(R.id.title_back);
        rl_no_disturbing = findViewById(R.id.rl_no_disturbing);
        rl_blacklist = findViewById(R.id.rl_blacklist);
        rl_clean = findViewById(R.id.rl_clean);
        rl_feedback = findViewById(R.id.rl_feedback);
        rl_logout = findViewById(R.id.rl_logout);
        rl_no_chat = findViewById(R.id.rl_no_chat);
        rl_update_pwd = findViewById(R.id.rl_update_pwd);
        rl_info_nofi = findViewById(R.id.rl_info_nofi);
        rl_privacy = findViewById(R.id.rl_info_privacy);
        rl_chat_set = findViewById(R.id.rl_chat_set);
        mSyncSettingTV = findViewById(R.id.tv_cloud_album_sync_setting);
        mSaveSettingIV = findViewById(R.id.iv_camera_save_setting);
        // Maps the stored privacy code to its label. The else branch makes an unset or unknown
        // value read as everyone, the same as "1".
        if ("1".equals(chatObject)) {
            chatobject_txt.setText("所有人");
        } else if ("2".equals(chatObject)) {
            chatobject_txt.setText("仅好友");
        } else {
            chatobject_txt.setText("所有人");
        }

        // 0: sync over wifi only, 1: sync over mobile data and wifi
        int syncType = mPreferences.getInt("SP_KEY_CLOUD_ALBUM_SYNC_TYPE", 0);
        // Any stored sync type other than 0 is shown with the mobile-and-Wi-Fi label.
        if(syncType == 0) {
            mSyncSettingTV.setText(R.string.cloud_album_setting_wifi);
        }else{
            mSyncSettingTV.setText(R.string.cloud_album_setting_mobile_wifi);
        }
        isSaveToSystemAlbum = mPreferences.getBoolean("SP_KEY_CAMERA_IS_SAVE_SYSTEM_ALBUM", true);
        mSaveSettingIV.setImageResource(isSaveToSystemAlbum ? R.drawable.slide_open : R.drawable.slide_close);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recomputed on every start, so coming back from ClearActivity after a cleanup shows the
        // new total.
        caculateCacheSize();
    }

    private void caculateCacheSize(){
        // Directory sizes are summed off the main thread. The result goes to handler, whose looper
        // is the main one, so cleanDetail is only touched inside handleMessage.
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                double dirSize = FileUtils.getDirSize(new File(FileAccessUtils.getAPPPath()))
                        + FileUtils.getDirSize(getCacheDir()) +
                        FileUtils.getDirSize(new File(FileUtils.getVideoPathDownload(mContext)));
                Message message = handler.obtainMessage();
                message.what = CACULATE_FINISH;
                // The sum is boxed as a Double here and parsed back from its string form in
                // handleMessage.
                message.obj = dirSize;
                handler.sendMessage(message);
            }
        });
    }

    private void initEvent() {
        titleBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.finish();
            }
        });
        // Each navigation row reports its own click code through APIClient before starting its
        // activity.
        this.rl_clean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                APIClient.reportClick("12.6.3");
                Intent intent = new Intent(SettingActivity.this, ClearActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });
        this.rl_blacklist.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                APIClient.reportClick("12.6.2");
                Intent intent = new Intent(SettingActivity.this, BlackListManageActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });
        this.rl_no_disturbing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                APIClient.reportClick("12.6.0");
                Intent intent = new Intent(SettingActivity.this, NoDisturbingActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });
        this.rl_feedback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                APIClient.reportClick("12.6.6");
                Intent intent = new Intent(SettingActivity.this, FeedBackActivity.class);
                SettingActivity.this.startActivity(intent);
            }

        });
        this.rl_logout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirmation dialog is built once and reused on later taps, and onDestroy
                // dismisses it if it exists.
                if (exitDialog == null) {
                    builder = new CustomDialog.Builder(SettingActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("确定退出登录？");
                    builder.setPositiveButton("确定", dialogButtonClickListener);
                    builder.setNegativeButton("取消", dialogButtonClickListener);
                    builder.setEditTextVisible(false);
                    exitDialog = builder.create();
                }
                exitDialog.show();
            }
        });

        this.rl_no_chat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                APIClient.reportClick("12.6.1");
                Intent intent = new Intent(SettingActivity.this, ShieldChatActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });

        this.rl_update_pwd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                APIClient.reportClick("12.5.1");

                startActivity(new Intent(getApplicationContext(), AccountSecurityActivity.class));
            }
        });

        this.rl_info_nofi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                APIClient.reportClick("12.5.6");
                Intent intent = new Intent(SettingActivity.this.context, MessageNotifi.class);
                SettingActivity.this.startActivity(intent);
            }
        });
        this.rl_privacy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                APIClient.reportClick("12.5.7");
                Intent intent = new Intent(SettingActivity.this.context, PrivacySettingActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });
        this.rl_chat_set.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the logout dialog, a new chat-object dialog is built on every tap.
                builder2 = new CustomDialog2.Builder(SettingActivity.this);
                builder2.setTitle("设置聊天对象");
                builder2.setPositiveButton("仅好友", dialogButtonClickListener2);
                builder2.setNegativeButton("所有人", dialogButtonClickListener2);
                builder2.create().show();
            }
        });
        findViewById(R.id.rl_cloud_album_sync_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCloudAlbumSyncSettingDialog();
            }
        });
        findViewById(R.id.rl_camera_save_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the saved value and the switch image both show the
                // new state.
                isSaveToSystemAlbum = !isSaveToSystemAlbum;
                mPreferences.edit().putBoolean("SP_KEY_CAMERA_IS_SAVE_SYSTEM_ALBUM", isSaveToSystemAlbum).apply();
                mSaveSettingIV.setImageResource(isSaveToSystemAlbum ? R.drawable.slide_open : R.drawable.slide_close);
            }
        });
    }


    /**
     * Sends the chat privacy state, "1" or "2", to the server. The caller has already saved the
     * value locally, and no reply changes it back. ResultCode "9999" and network failures show a toast. Other
     * codes and parse errors show nothing.
     */
    private void setChatObject(final String s) {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", UserConfig.getInstance().getUserId());
        params.addBodyParameter("chatPrivateState", s);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/userInfo/updateChatPrivateState", params,
                new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String key) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            String resultCode = jsonObject.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + jsonObject);
                            if ("10000".equals(resultCode)) {

                            } else if ("9999".equals(resultCode)) {
                                Utils.getInstance().showTextToast("修改失败!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Utils.getInstance().showTextToast("修改失败!");

                    }
                });
    }

    /**
     * Positive selects friends only ("2") and negative selects everyone ("1"). Each branch updates
     * the field, the label and UserConfig, and saves UserConfig before calling setChatObject, so
     * the screen shows the new choice even if the request then fails.
     */
    private DialogInterface.OnClickListener dialogButtonClickListener2 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    chatObject = "2";
                    chatobject_txt.setText("仅好友");
                    UserConfig.getInstance().setChatObject("2");
                    UserConfig.getInstance().save(SettingActivity.this);
                    setChatObject("2");
                    dialog.dismiss();
                }
                break;
                case DialogInterface.BUTTON_NEGATIVE: {
                    chatObject = "1";
                    chatobject_txt.setText("所有人");
                    UserConfig.getInstance().setChatObject("1");
                    UserConfig.getInstance().save(SettingActivity.this);
                    setChatObject("1");
                    dialog.dismiss();
                }
                break;
            }
        }
    };

    /**
     * Created on the main thread with this activity as its Callback, so both the cache-size result
     * and the logout timeout arrive in handleMessage.
     */
    Handler handler = new Handler(this);

    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    // After exit() starts the logout, a 10000 ms timeout is queued. If no
                    // LogoutEvent comes first, handleMessage posts a failed LogoutEvent, which
                    // dismisses the loading HUD here if the screen is still subscribed.
                    SimpleHUD.showLoadingMessage(mContext, false);
                    ApplicationLike.getInstance().exit();
                    handler.sendEmptyMessageDelayed(WHAT_LOGOUT_TIMEOUT, 10000);
                    break;
            }
        }
    };

    @Subscribe
    public void onRecvLogoutResult(LogoutEvent event) {
        // Clearing every pending message cancels the logout timeout, so no second, failed event
        // follows a real result. It also drops any cache-size result still in the queue.
        handler.removeCallbacksAndMessages(null);
        SimpleHUD.dismiss();

        // The login screen is opened whether or not the logout succeeded. FLAG_ACTIVITY_CLEAR_TOP
        // finishes activities above an existing login instance in the task.
        Intent i = new Intent(this, UserLoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

        String msg = "退出登录" + event.isSuccess() + ":OpenHelper isAlive=" + TTOpenHelper.isLive() + ",IMManager isAlive=" + IMManager.isLive();
        LogUtil.f("IM", msg);

        // On failure, including the timeout path, the message with both alive states is reported,
        // and TTOpenHelper and IMManager are forced to log out directly.
        if(!event.isSuccess()){
            MobclickAgent.reportError(mContext, msg);

            TTOpenHelper.logout();
            IMManager.ensureLogout();
        }
    }

    protected void showCloudAlbumSyncSettingDialog() {
        // Options come from one comma-separated string resource. Position 0 stores sync type 0 and
        // position 1 stores 1; any further position changes nothing.
        String[] optionsList = getString(R.string.cloud_album_sync_list_options).split(",");

        BottomMenuListDialog dialog = new BottomMenuListDialog(this, Arrays.asList(optionsList));
        dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                switch (position){
                    case 0:
                        mSyncSettingTV.setText(R.string.cloud_album_setting_wifi);
                        mPreferences.edit().putInt("SP_KEY_CLOUD_ALBUM_SYNC_TYPE", 0).apply();
                        break;
                    case 1:
                        mSyncSettingTV.setText(R.string.cloud_album_setting_mobile_wifi);
                        mPreferences.edit().putInt("SP_KEY_CLOUD_ALBUM_SYNC_TYPE", 1).apply();
                        break;
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    /**
     * Only about_app is handled here, and clicks on other views passed to this listener are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.about_app:
                APIClient.reportClick("12.6.8");
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case CACULATE_FINISH:
                // The pattern keeps two decimals and appends a literal M, so a total of 3.5 shows
                // as "3.50M" and 0 shows as "0.00M".
                DecimalFormat format = new DecimalFormat("#0.00M");
                cleanDetail.setText(format.format(Double.valueOf(String.valueOf(msg.obj))));
                break;
            // Any message other than the cache result is treated as a logout timeout and turned
            // into a failed LogoutEvent; the only such message sent here is the delayed
            // WHAT_LOGOUT_TIMEOUT.
            default:
                EventBus.getDefault().post(new LogoutEvent(false));
                break;
        }
        // Returning false lets Handler go on to its own handleMessage, which does nothing for this
        // plain Handler.
        return false;
    }

}
