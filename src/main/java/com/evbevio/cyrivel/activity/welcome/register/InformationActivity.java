/*
 * Collects a new user's avatar, nickname, birthday and sex, then posts them with the phone number,
 * encrypted password and verification code from the previous screen to a registration endpoint.
 * The avatar goes through a chooser, then a crop screen, then Luban compression, and the resulting
 * file is required before any request is sent. If the server reports an expired code, the
 * filled-in fields are saved to the "isSave" preferences. A new code is then requested and the
 * user goes back to the code screen. When this screen is reopened, initView reads those saved
 * fields back.
 */
package com.evbevio.cyrivel.activity.welcome.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.CommonSP;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DES3Utils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.HttpUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.SPUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.DateTravelDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.widget.ModifySexDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册，完善信息
 */

public class InformationActivity extends BaseActivity implements View.OnClickListener, DateTravelDialog.OndateConfirmListener{

	private TextView backText; // 退出
	/**
	 * Base folder for avatar images; initData creates it if missing, and the scratch file sits
	 * inside it.
	 */
	private final String photoFilePath = FileAccessUtils.getImagePath();
	private RoundImageView person_photo; // 头像
	private EditText person_name; // 昵称
	private TextView person_birthday; // 出生日期
	private TextView person_sex; // 性别
	private Button person_next; // 下一步
	/**
	 * The avatar that regist uploads; while it is null, regist only shows a toast. It is set
	 * either by restoring the saved draft photo or by a successful compression.
	 */
	private File imgFile;
	/**
	 * Fixed scratch path "new_head.jpg", used only when a saved draft photo is copied back in
	 * initView.
	 */
	private File file;
	private String phone; // 手机号码
	private String code;
	private String name; // 昵称
	private String birthday; // 出生日期
	private String sex; // 性别
	private Context context;
	/**
	 * Plain password from the intent. It is encrypted per request, and also stored in UserConfig
	 * and passed on when a new code is sent.
	 */
	private String passwordText;
	/**
	 * Path of the last compressed avatar; showCodeDialog saves it as the draft "photo" entry.
	 */
	private String photourl;
	ModifySexDialog mSexDialog;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_information);
		setTitleText("填写基本资料");
		initData();
		initView();
		initEvent();
	}


	/**
	 * Reads the values passed in by the previous screen and prepares the avatar folder. It must
	 * run before initView, which writes into file.
	 */
	private void initData() {
		phone = getIntent().getStringExtra("phone");
		passwordText = getIntent().getStringExtra("password");
		code = getIntent().getStringExtra("code");
		// 头像文件夹
		File photoFile = new File(photoFilePath);
		if (!photoFile.isDirectory()) {
			photoFile.mkdirs();
		}
		// An old scratch image is deleted, so file only exists again if initView restores a draft
		// photo.
		file = new File(photoFilePath + "/new_head.jpg");
		if (file.exists()) {
			file.delete();
		}
		UserConfig.getInstance().setRegistCountryCode(getIntent().getStringExtra("phoneCode"));
	}

	/**
	 * Prefills the form from the "isSave" draft. Every key defaults to an empty string, so a first
	 * visit shows blank fields.
	 */
	private void initView() {
		SharedPreferences preferences = getSharedPreferences("isSave",
				Context.MODE_PRIVATE);
		String strnick = preferences.getString("nick", "");
		String strphoto = preferences.getString("photo", "");
		String strbirthday = preferences.getString("birthday", "");
		String strsex = preferences.getString("sex", "");
		backText = (TextView) findViewById(R.id.title_back);
		person_photo = (RoundImageView) findViewById(R.id.person_photo);
		person_name = (EditText) findViewById(R.id.person_name);
		person_birthday = (TextView) findViewById(R.id.person_birthday);
		person_sex = (TextView) findViewById(R.id.person_sex);
		person_next = (Button) findViewById(R.id.person_next);

		person_name.setText(strnick);
		person_birthday.setText(strbirthday);
		person_sex.setText(strsex);
		// A draft photo path is only used if it still decodes. The bitmap is rewritten as PNG into
		// the scratch file so imgFile is set and the user need not pick again; a failed write
		// leaves imgFile null.
		if (!TextUtils.isEmpty(strphoto)) {
			Bitmap bm = BitmapFactory.decodeFile(strphoto);
			if (bm != null) {
				person_photo.setImageBitmap(bm);
				try {
					imgFile = saveBitmapToFile(bm, file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void initEvent() {
		backText.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		person_photo.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the media chooser limited to pictures; its result is handled in
				// onActivityResult case 4.
				new CyrivelMediaChooseActivity.Builder().from(InformationActivity.this)
						.createOption()
						.buildPhotoIntent( true, 1, 4 )
						.setLimit( MediaChooseLimit.ONLY_PIC )
						.actionStart();
			}
		});
		person_birthday.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog allows dates from exactly 100 years before now up to now. An empty
				// field preselects the date 30 years before today; otherwise the shown text is
				// parsed back with the same yyyy-MM-dd pattern.
				Date date = new Date();
				Calendar minCalendar = Calendar.getInstance();
				minCalendar.setTime(date);
				minCalendar.add(Calendar.YEAR, -100);
				String dateStr = person_birthday.getText().toString().trim();
				Date conventionDate = null;
				if(TextUtils.isEmpty(dateStr)){
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					calendar.add(Calendar.YEAR, -30);
					conventionDate = calendar.getTime();
				}else{
					conventionDate = DateUtil.stringToDate(dateStr, "yyyy-MM-dd");
				}
				DateTravelDialog dateDialog = new DateTravelDialog( InformationActivity.this,
						minCalendar.getTime(), date, conventionDate);
				dateDialog.setOndateConfirmListener(InformationActivity.this);
				dateDialog.show();
			}
		});
		person_sex.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSexDialog();
			}
		});
		person_next.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: nickname, birthday, sex, network, and the first failure
				// stops the click. Only the nickname is trimmed, so a blank-but-spaced nickname is
				// rejected.
				name = person_name.getText().toString().trim();
				birthday = person_birthday.getText().toString();
				sex = person_sex.getText().toString();
				if (TextUtils.isEmpty(name)) {
					person_name.requestFocus();
					Utils.getInstance().startShake(context, person_name);
					Toast.makeText(context,
							R.string.empty_nick, Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(birthday)) {
					Toast.makeText(
							context,
							R.string.birthday_nonull,
							Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(sex)) {
					Toast.makeText(context, "性别不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				} else if(CommonUtils.isNetworkUnavailable(getApplicationContext())){
					Toast.makeText(context, getString(R.string.error_network),
							Toast.LENGTH_SHORT).show();
					return;
				}
				regist( name, birthday, sex);
			}
		});
	}

	@Override
	public void OnConfirm(Date date, String dateStr) {
		person_birthday.setText(dateStr);
	}

	/**
	 * Reuses one sex dialog. Its buttons are routed to this activity's onClick, which writes the
	 * choice into person_sex.
	 */
	private void showSexDialog() {
		if (mSexDialog == null) {
			mSexDialog = new ModifySexDialog(mContext);

		}
		mSexDialog.setOnClickListner(this);
		mSexDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
		switch (requestCode) {
		case 3:
			if (resultCode == RESULT_OK) {
				try {
					// The crop screen returns a file path. Compression runs through a callback, so
					// imgFile and photourl only change once onCompressSuccess fires; on error the
					// previous avatar stays.
					String path = (String) data
							.getSerializableExtra("cutimage_bitmap");
					LubanUtils.getInstance().compressWithLsSingle( path, new LubanUtils.OnImageCompressListener() {
						@Override
						public void onCompressSuccess(File file) {
							person_photo.setScaleType( ImageView.ScaleType.CENTER_CROP);
							photourl = file.getPath();
							imgFile = file;
							person_photo.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
						}

						@Override
						public void onCompressSuccessList(List<File> fileList) {

						}

						@Override
						public void onCompressError(Throwable e) {
							Toast.makeText(context, "头像处理失败，请重新选择", Toast.LENGTH_SHORT).show();
						}
					} );
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 4:
			if (data != null) {
				// The chooser result is only acted on when its "code" extra is 100 and the first
				// path is non-empty; other results do nothing.
				int resultCode1 = data.getIntExtra( "code", -1);
				if (resultCode1 != 100) return;
				ArrayList<String> strings = data.getStringArrayListExtra( "paths");
				if (strings != null && strings.size() > 0 && !TextUtils.isEmpty( strings.get( 0)))
				{
					// The chosen image is sent to the crop screen with request code 3, so its
					// result comes back to the case above.
					Intent intent = new Intent(this, ClipImageActivity.class);
					intent.putExtra("image_urls", strings.get(0) );
					startActivityForResult(intent, 3);
				}
			}
			break;
		}
		super.onActivityResult( requestCode, resultCode, data);
	}

	/**
	 * Replaces any existing file with a PNG of the bitmap and returns the same File object. IO
	 * errors propagate to the caller.
	 */
	private File saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		bos.flush();
		bos.close();
		return file;
	}

    /**
     * 注册请求网络接口
     */
	private void regist(String nickname, String birth,final String status) {
	    HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
	    RequestParams params = new RequestParams();
	    params.addBodyParameter("mobilePhone", phone);
		password = DES3Utils.encryptMode(passwordText, DES3Utils.build3DesKey(phone));
	    params.addBodyParameter("password", password);
	    params.addBodyParameter("validCode", code);

		// The market channel is sent only when one is stored.
		String channel = CommonSP.getInstance(this).getChannelString();
		if (!TextUtils.isEmpty(channel)) {
			params.addBodyParameter("market", channel);
		}
	    if (imgFile != null) {
	        params.addBodyParameter("file", imgFile);
	        params.addBodyParameter("nickName", nickname);

	        // Only "女" and "男" map to F and M; any other text sends no sex field.
	        if (status.equals("女")) {
	            params.addBodyParameter("sex", "F");
	        } else if (status.equals("男")) {
	            params.addBodyParameter("sex", "M");
	        }

	        // phoneCode is added only when the launching intent carried it.
	        if(getIntent().hasExtra("phoneCode")){
				params.addBodyParameter("phoneCode", getIntent().getStringExtra("phoneCode"));
			}
	        params.addBodyParameter("birthday", birth);
	        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.app.example/app/v2/userAccount/registUser", params, new RequestCallBackChild() {
	            @Override
	            public void onStart() {
	                SimpleHUD.showLoadingMessage(context,
	                        "正在注册，请稍候...", false);
	            }

	            @Override
	            public void onLoading(long total, long current, boolean isUploading) {

	            }

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo, String url) {
					SimpleHUD.dismiss();
					MobclickAgent.onEvent(InformationActivity.this, "register");
					try {
						JSONObject dataJson = new JSONObject(responseInfo.result);
						LogUtil.i("APP", "注册返回的的数据" + dataJson.toString());
						// resultCode selects the branch below; resultMsg is shown only for codes
						// with no message of their own.
						int code = dataJson.getInt("resultCode");
						String msg = dataJson.getString("resultMsg");
						if (10000 == code) {
							// On 10000 the account is stored locally: phone, plain password and
							// returned id. Sex is F for "女" and M for anything else. A login is
							// then started with the same credentials.
							String userId = dataJson.getJSONObject("result").getString("id");
							UserConfig.getInstance().setUserPhone(phone);
							UserConfig.getInstance().setUserPassword(passwordText);
							UserConfig.getInstance().setUserId(userId);
							if ("女".equals(status)) {
								UserConfig.getInstance().setSex("F");
							} else {
								UserConfig.getInstance().setSex("M");
							}
							UserConfig.getInstance().save(getApplicationContext());

							// Marks the device as having just registered a new user, under the
							// "cyrivel" preferences.
							getSharedPreferences("cyrivel", MODE_PRIVATE).edit().putBoolean("SP_KEY_IS_NEW_USERS_SIGN_UP_BELOW",true).apply();

							HttpUtil.getInstance().startLoginAsyncTask(InformationActivity.
									this, UserConfig.getInstance().getUserPhone(), UserConfig.getInstance().getUserPassword(), getIntent().getStringExtra("phoneCode"),
									false, true);
							// Posts the register screen's class name as an event, so subscribers
							// listening for that string can react.
							EventBus.getDefault().post(NewsRegisterActivity.class.getName());
							// The code-entry screen is closed and its static reference cleared, so
							// it cannot be finished twice.
							if (null != GetCodeActivity.instance && !GetCodeActivity.instance.isFinishing()) {
								GetCodeActivity.instance.finish();
								GetCodeActivity.instance = null;
							}
							// Temporary images are removed and the first-registration flag is
							// keyed by the new user id. The draft is then cleared so a later visit
							// starts empty.
							if (imgFile.exists()) {
								imgFile.delete();
							}
							if (file.exists()) {
								file.delete();
							}
							SPUtils.put(context, "isFistRegist" + UserConfig.getInstance().getUserId(), "true");
							SharedPreferences preferences = getSharedPreferences("isSave",
									MODE_PRIVATE);
							SharedPreferences.Editor edit = preferences.edit();
							edit.clear();
							edit.apply();
						} else if (9998 == code) {
							Utils.getInstance().showTextToast("参数错误！");
						} else if (9999 == code) {
							Utils.getInstance().showTextToast("服务器异常！");
						} else if (20005 == code) {// 验证码过期
							// An expired code does not register; the dialog lets the user request
							// a new one.
							showCodeDialog();
						} else {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					SimpleHUD.dismiss();
					Toast.makeText(getApplicationContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
				}


	        });
	    } else {
	        Toast.makeText(context, "请设置头像", Toast.LENGTH_SHORT).show();

	    }
	}

	/**
	 * Builds a one-button notice. Confirming saves the current form values as a draft before a new
	 * code is requested, because a successful send closes this screen.
	 */
	private void showCodeDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(
				InformationActivity.this).create();
		View view = LayoutInflater.from(InformationActivity.this).inflate(
				R.layout.toastshow_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView tvToast = (TextView) view.findViewById(R.id.message);
		Button confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
		title.setText("提示");
		tvToast.setText("验证码已过期，请重新验证");
		confirmBtn.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				SharedPreferences preferences = getSharedPreferences("isSave",
						MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString("nick", name);
				// photourl is null unless an avatar was compressed in this session. A photo
				// restored from a draft is therefore not saved again.
				edit.putString("photo", photourl);
				edit.putString("birthday", birthday);
				edit.putString("sex", sex);
				edit.apply();
				sendVerifyCode();
			}
		});
		dialog.setView(view);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/*
	 * 发送注册验证码
	 */
	private void sendVerifyCode() {
		// Requests a fresh registration code for the same phone. The loading message is shown
		// before sending and dismissed in both callbacks.
		HttpUtilsSign httpUtils = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("type", "register");
		SimpleHUD.showLoadingMessage(context, "正在发送验证码，请稍候...", false);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/app/v2/sms/getValidCode",
				params, new RequestCallBackChild() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo, String src) {
						SimpleHUD.dismiss();
						int code;
						try {
							JSONObject dataJson = new JSONObject(
									responseInfo.result);
							code = dataJson.getInt("resultCode");
							String error_msg = dataJson.optString("resultMsg");
							LogUtil.i("APP", "手机注册验证码返回信息"
									+ dataJson.toString());
							// On success the code screen is opened again with phone, password and
							// type "register". This screen and the previous code screen are then
							// finished.
							if (code == 10000) {
								Utils.getInstance().showTextToast("验证码发送成功");
								Intent intent = new Intent(context,
										GetCodeActivity.class);
								intent.putExtra("phone", phone);
								intent.putExtra("password", passwordText);
								intent.putExtra("type", "register");
								startActivity(intent);
								InformationActivity.this.finish();
								GetCodeActivity.instance.finish();
							} else {
								// A non-empty server message wins over the fixed texts; codes
								// without a matching branch show nothing.
								if (!TextUtils.isEmpty(error_msg)) {
									Utils.getInstance().showTextToast(error_msg);
								} else if (code == 9998) {
									Utils.getInstance().showTextToast("参数错误!");
								} else if (code == 9999) {
									Utils.getInstance().showTextToast("服务器异常!");
								} else if (code == 10001) {
									Utils.getInstance().showTextToast("无此用户!");
								} else if (code == 9994) {
									Utils.getInstance().showTextToast("该手机已经被注册!");
								} else if (code == 20014) {
									Utils.getInstance().showTextToast("该账号未注册，请注册!");
								} else if (code == 20020) {
									Utils.getInstance().showTextToast("你修改的手机号已经绑定其他的账号了!");
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						SimpleHUD.dismiss();
						Utils.getInstance().showTextToast( getString(R.string.tip_network_fail) );
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_sex_male:
			person_sex.setText("男");
			break;
		case R.id.button_sex_female:
			person_sex.setText("女");
			break;
		}
	}
}
