/*
 * Runs the settings screen. onCreate loads per-user preferences and the chat-privacy value, then
 * wires each row to a sub-screen, a dialog or an in-place toggle that writes back to
 * SharedPreferences, UserConfig or the server. On each onStart a background task sums several
 * cache directories and hands the total to the main-thread Handler, which formats it into the
 * cache label. Logout goes through a confirmation dialog, the application's exit call and a
 * 10-second timeout message. The first of the real LogoutEvent or the timeout-generated one to
 * reach onRecvLogoutResult clears the pending timeout and returns to the login screen.
 */
package com.evbevio.cyrivel.activity.mine.setting;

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
import com.evbevio.cyrivel.activity.AppManager;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.login.LoginActivity;
import com.evbevio.cyrivel.activity.mine.AboutActivity;
import com.evbevio.cyrivel.activity.mine.setting.blacklist.BlackListManageActivity;
import com.evbevio.cyrivel.event.LogoutEvent;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.im.IMManager;
import com.evbevio.cyrivel.model.UserConfig;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements OnClickListener, Handler.Callback {
	/**
	 * Per-user preferences file named "cyrivel" plus the user id, so sync and save-to-album
	 * choices are kept separately for each account.
	 */
	private SharedPreferences mPreferences;

	private RelativeLayout rl_blacklist, rl_clean, rl_no_disturbing, rl_feedback, rl_logout, rl_no_chat,
			rl_update_pwd, rl_info_nofi, rl_chat_set;
	private TextView mSyncSettingTV;
	private ImageView mSaveSettingIV;
	private TextView titleText, cleanDetail;
	/**
	 * Chat privacy value: "1" means everyone may chat and "2" means friends only. Any other value,
	 * including null, is shown as everyone.
	 */
	private String chatObject;
	private TextView chatobject_txt;
	private Context context;
	private CustomDialog.Builder builder;
	private CustomDialog2.Builder builder2;
	private CustomDialog exitDialog;
	// 软件版本
	private TextView appVersion;

	/**
	 * What code for the logout timeout. In handleMessage, any message other than CACULATE_FINISH
	 * is treated as this timeout.
	 */
	public static final int WHAT_LOGOUT_TIMEOUT = 0x00;
	/**
	 * A distinct negative what code, so the cache-size result is never confused with the logout
	 * timeout (0).
	 */
	private static final int CACULATE_FINISH = -3;
	/**
	 * Mirrors the stored save-to-system-album flag. It defaults to true when never stored and is
	 * flipped by the row click.
	 */
	private boolean isSaveToSystemAlbum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		chatObject = UserConfig.getInstance(this).getChatObject();
		// Must be assigned before initView, which reads the sync type and the save flag from it.
		mPreferences = getSharedPreferences("cyrivel" + UserConfig.getInstance().getUserId(), MODE_PRIVATE);
		initView();
		initEvent();
		PackageInfo packInfo = getPackageInfo();
		if (packInfo != null) {
			// Appended to the label's existing text; for example, versionName "1.2.0" and
			// versionCode 34 give "1.2.0(34)".
			appVersion.append( String.format(Locale.getDefault(), "%s(%d)", packInfo.versionName, packInfo.versionCode));
		}

	}

	/**
	 * Returns null when the package manager can't find this package, and onCreate then leaves the
	 * version label unchanged.
	 */
	private PackageInfo getPackageInfo() {
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The guard keeps repeated onResume calls from registering twice. LogoutEvents are
		// therefore only received between onResume and onStop.
		if (!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
		if (EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}

	private void initView() {
		context = this;
		appVersion = (TextView)findViewById(R.id.app_version);
		titleText = (TextView) findViewById(R.id.title_text);
		cleanDetail = (TextView) findViewById(R.id.clean_detail);
		titleText.setText("系统设置");
		chatobject_txt = (TextView) findViewById(R.id.chatobject_txt);
		titleBack = (TextView) findViewById(R.id.title_back);
		rl_no_disturbing = (RelativeLayout) findViewById(R.id.rl_no_disturbing);
		titleBack.setText("我的");

		rl_blacklist = (RelativeLayout) findViewById(R.id.rl_blacklist);
		rl_clean = (RelativeLayout) findViewById(R.id.rl_clean);
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rl_logout = (RelativeLayout) findViewById(R.id.rl_logout);
		rl_no_chat = (RelativeLayout) findViewById(R.id.rl_no_chat);
		rl_update_pwd = (RelativeLayout) findViewById(R.id.rl_update_pwd);
		rl_info_nofi = (RelativeLayout) findViewById(R.id.rl_info_nofi);
		rl_chat_set = (RelativeLayout) findViewById(R.id.rl_chat_set);
		mSyncSettingTV = (TextView) findViewById(R.id.tv_cloud_album_sync_setting);
		mSaveSettingIV = (ImageView) findViewById(R.id.iv_camera_save_setting);

		if ("1".equals(chatObject)) {
			chatobject_txt.setText("所有人");
		} else if ("2".equals(chatObject)) {
			chatobject_txt.setText("仅好友");
		} else {
			chatobject_txt.setText("所有人");
		}

		// Sync type 0, which is also the default when unset, shows the Wi-Fi-only label. Any other
		// stored value shows the mobile-plus-Wi-Fi label.
		if (mPreferences.getInt("SP_KEY_CLOUD_ALBUM_SYNC_TYPE", 0) == 0) {
			mSyncSettingTV.setText(R.string.cloud_album_setting_wifi);
		} else {
			mSyncSettingTV.setText(R.string.cloud_album_setting_mobile_wifi);
		}

		isSaveToSystemAlbum = mPreferences.getBoolean("SP_KEY_CAMERA_IS_SAVE_SYSTEM_ALBUM", true);
		mSaveSettingIV.setImageResource(isSaveToSystemAlbum ? R.drawable.slide_open : R.drawable.slide_close);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so returning from the clear-cache screen refreshes the size
		// shown.
		caculateCacheSize();
	}

	/**
	 * Sums four directory sizes on the shared thread pool so the disk walks stay off the main
	 * thread. It then posts the total as a boxed Double to handler, since cleanDetail must be
	 * updated on the main thread.
	 */
	private void caculateCacheSize(){
		ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				//应用缓存路径
				double dirSize = FileUtils.getDirSize(new File(FileAccessUtils.getAPPPath()));

				//内部缓存路径
				dirSize = dirSize + FileUtils.getDirSize( getCacheDir());

				//图片缓存路径
				File imageCacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
				dirSize = dirSize + FileUtils.getDirSize(imageCacheDir);

				// 视频信息缓存
				File videoFile = new File(FileUtils.getVideoPathDownload(mContext));
				dirSize = dirSize + FileUtils.getDirSize(videoFile);

				// The handler was built on the main thread, so handleMessage receives this result
				// there.
				Message message = handler.obtainMessage();
				message.what = CACULATE_FINISH;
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
		rl_clean.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空缓存
				startActivity(new Intent(SettingActivity.this, ClearActivity.class));

			}
		});
		rl_blacklist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, BlackListManageActivity.class);
				startActivity(intent);
			}
		});
		rl_no_disturbing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, NoDisturbingActivity.class);
				startActivity(intent);
			}
		});

		rl_feedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, FeedBackActivity.class);
				startActivity(intent);
			}
		});
		rl_logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmation dialog is built on the first click and reused afterwards;
				// onDestroy dismisses it so it does not outlive the window.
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
		rl_no_chat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, ShieldChatActivity.class);
				startActivity(intent);
			}
		});
		rl_update_pwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), AccountSecurityActivity.class));
			}
		});
		rl_info_nofi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MessageNotifi.class);
				startActivity(intent);
			}
		});
		rl_chat_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the logout dialog, a new chat-object dialog is built on every click.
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
				// Flips the in-memory flag, persists it asynchronously with apply, then redraws
				// the switch image from the new value.
				isSaveToSystemAlbum = !isSaveToSystemAlbum;
				mPreferences.edit().putBoolean("SP_KEY_CAMERA_IS_SAVE_SYSTEM_ALBUM", isSaveToSystemAlbum)
						.apply();
				mSaveSettingIV.setImageResource(isSaveToSystemAlbum ? R.drawable.slide_open : R.drawable.slide_close);
			}
		});

	}

	/**
	 * The negative button maps to "1" (everyone) and the positive button to "2" (friends only).
	 * Each branch updates the field, the label and the saved UserConfig before sending the value
	 * to the server.
	 */
	private DialogInterface.OnClickListener dialogButtonClickListener2 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				chatObject = "1";
				chatobject_txt.setText("所有人");
				UserConfig.getInstance(SettingActivity.this).setChatObject("1");
				UserConfig.getInstance(SettingActivity.this).save(SettingActivity.this);
				setChatObject("1");
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				chatObject = "2";
				chatobject_txt.setText("仅好友");
				UserConfig.getInstance(SettingActivity.this).setChatObject("2");
				UserConfig.getInstance(SettingActivity.this).save(SettingActivity.this);
				setChatObject("2");
				dialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Posts the user id and the new state to the server. Local state has already changed, so a
	 * network failure or resultCode "9999" only shows a toast. Other result codes and unparsable
	 * bodies change nothing.
	 */
	private void setChatObject(final String state) {

		HttpUtilsSign httpUtils = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", UserConfig.getInstance(SettingActivity.this).getUserId());
		params.addBodyParameter("chatPrivateState", state);
		String url = "https://api.service.example/app/userInfo/updateChatPrivateState";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.getInstance().showTextToast("修改失败!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String str) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String resultCode = obj.getString("resultCode");
					LogUtil.i("cyrivel", "resultCode=" + obj);
					// A "9999" result, like a network failure, is shown to the user as a
					// toast.
					if (resultCode.equals("9999")) {
						Utils.getInstance().showTextToast("修改失败!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Created with this activity as its Callback, so every message goes to handleMessage. As a
	 * field initializer, it is bound to the looper of the thread constructing the activity.
	 */
	Handler handler = new Handler(this);

	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				SimpleHUD.showLoadingMessage(mContext, false);
				ApplicationLike.getInstance().exit();
				// Arms a 10-second fallback. If no LogoutEvent arrives first, the timeout message
				// makes handleMessage post a failed LogoutEvent, so the user still reaches the
				// login screen.
				handler.sendEmptyMessageDelayed(WHAT_LOGOUT_TIMEOUT, 10000);
				break;
			}
		}
	};

	@Subscribe
	public void onRecvLogoutResult(LogoutEvent event){
		// Drops the pending timeout, and any queued cache result, so a completed logout is not
		// followed by a second, failed event.
		handler.removeCallbacksAndMessages(null);
		AppManager.getAppManager().finishAllActivity();
		SimpleHUD.dismiss();
		Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
		// Together with finishAllActivity, clear-top brings the user to the login screen with the
		// earlier activities finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		String log = "退出登录" + event.isSuccess() + ":OpenHelper isAlive="
				+ TTOpenHelper.isLive() + ",IMManager isAlive="
				+ IMManager.isLive();
		LogUtil.f("IM", log);
		// On failure, including the timeout path, the log line is reported through the analytics
		// error call. Both the storage helper and the IM manager are then forced to log out.
		if (!event.isSuccess()){
			MobclickAgent.reportError(mContext, log);
			TTOpenHelper.logout();
			IMManager.ensureLogout();
		}


	}



	protected void showCloudAlbumSyncSettingDialog() {
		String items = getString(R.string.cloud_album_sync_list_options);
		// The options come from one comma-separated string resource. Position 0 stores sync type 0
		// and position 1 stores 1; any further entry is ignored.
		String[] arrays = items.split(",");
		List<String> lists = Arrays.asList(arrays);
		BottomMenuListDialog menuListDialog = new BottomMenuListDialog(this, lists);
		menuListDialog.setClickListener(new BottomMenuListDialog.OnClickListener() {
			@Override
			public void onClick(int position) {
				switch (position) {
				case 0:
					mSyncSettingTV.setText(R.string.cloud_album_setting_wifi);
					mPreferences.edit().putInt("SP_KEY_CLOUD_ALBUM_SYNC_TYPE", 0).apply();
					break;
				case 1:
					mSyncSettingTV.setText(R.string.cloud_album_setting_mobile_wifi);
					mPreferences.edit().putInt("SP_KEY_CLOUD_ALBUM_SYNC_TYPE", 1).apply();
					break;
				default:
					break;
				}
			}
		});
		menuListDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (exitDialog != null){
			exitDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

		// Only the about_app view id is handled, so clicks from any other view do nothing.
		switch (v.getId()) {
			case R.id.about_app:
				Intent gotoWeb = new Intent(SettingActivity.this, AboutActivity.class);
				startActivity(gotoWeb);
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == CACULATE_FINISH){
			// Formats to two decimals with a literal M suffix; for example, a total of 12.3456
			// becomes "12.35M" and 0.5 becomes "0.50M".
			DecimalFormat fnum   =   new DecimalFormat("#0.00M");
			// msg.obj carries a Double, which is converted through its string form back to a
			// number for the formatter.
			String fileStr = fnum.format(Double.valueOf(String.valueOf(msg.obj)));
			cleanDetail.setText(fileStr);
		}else{
			EventBus.getDefault().post(new LogoutEvent(false));
		}

		// Returning false lets the Handler also run its own handleMessage, which the base Handler
		// leaves empty.
		return false;
	}
}
