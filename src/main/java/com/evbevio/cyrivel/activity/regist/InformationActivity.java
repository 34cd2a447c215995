/*
 * Collects a new user's nickname, avatar, birthday and sex on the last registration step. It posts
 * them as one multipart request together with the phone, the 3DES-encrypted password and the
 * verification code from the launching Intent. The avatar passes through a chooser (request 4), a
 * clipper (request 3) and compression before it becomes imgFile, which regist requires. When the
 * server answers 20005, the form is saved as a draft in the "isSave" preferences, a new code is
 * requested and this screen closes. initView refills the fields from that draft on the next
 * launch, and a successful registration clears it.
 */
package com.evbevio.cyrivel.activity.regist;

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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.ChannelUtil;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DES3Utils;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.HttpUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.SPUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.DatetimeDialog;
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
import java.util.Date;
import java.util.List;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the date dialog's confirm listener and as the click listener for the sex dialog's
 * buttons, so each choice lands straight in the text views that the next button reads later.
 */
public class InformationActivity extends BaseActivity implements DatetimeDialog.OndateConfirmListener, View.OnClickListener {
	private TextView backText;
	/**
	 * Phone and plain password come from the launching Intent; the plain password is kept so it
	 * can be stored in UserConfig after success.
	 */
	private String phone;
	private String passwordText;
	private DatetimeDialog dialog;
	private RoundImageView person_photo;
	private EditText person_name;
	private TextView person_birthday;
	private TextView person_sex;
	private Button person_next;
	private Context context;
	/**
	 * Avatar file to upload; while it is null, regist shows a toast instead of sending the
	 * request.
	 */
	private File imgFile;
	/**
	 * Verification code from the Intent, sent as validCode.
	 */
	private String code;
	private String password;
	/**
	 * Set by the next button from the form and read later by showCodeDialog to write the draft.
	 */
	private String name;
    /**
     * Only set when a freshly clipped image compresses successfully in this session.
     */
    private String photourl;
	private String sex;
	private String birthday;
    /**
     * Directory for the draft avatar copy; initData creates it if it is missing.
     */
    private final String photoFilePath = FileAccessUtils.getImagePath();
    /**
     * Fixed new_head.jpg path that initView writes the restored draft avatar into.
     */
    private File file;
    /**
     * Created lazily on the first sex tap and reused afterwards.
     */
    ModifySexDialog mSexDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_information);
		setTitleText("填写基本资料");
		// initData must run before initView, because initView writes the draft avatar into file,
		// which initData assigns and empties first.
		initData();// 初始化数据
		initView();// 初始化视图
		initEvent();// 初始化事件
	}

	/**
	 * 初始化基础数据
	 */
	private void initData() {
		phone = getIntent().getStringExtra("phone");
		passwordText = getIntent().getStringExtra("password");
		code = getIntent().getStringExtra("code");
        // Creating the directory up front lets createNewFile in saveBitmapToFile succeed.
        File filePicture = new File(photoFilePath);
        if (!filePicture.isDirectory()) {
            filePicture.mkdirs();
        }
        // Removes any copy left by an earlier session so a failed restore cannot upload a stale
        // image.
        file = new File(photoFilePath + "/new_head.jpg");
        if (file.exists()) {
            file.delete();
        }
		// Stores the country code on the UserConfig singleton before any request is made.
		UserConfig.getInstance().setRegistCountryCode(getIntent().getStringExtra("phoneCode"));
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Draft values default to "", which leaves the fields blank and skips the photo restore.
		SharedPreferences sp = getSharedPreferences("isSave", 0);
		String name = sp.getString("nick", "");
		String path = sp.getString("photo", "");
		String birthday = sp.getString("birthday", "");
		String sex = sp.getString("sex", "");
		backText = (TextView) findViewById(R.id.title_back);
		person_photo = (RoundImageView) findViewById(R.id.person_photo);
		person_name = (EditText) findViewById(R.id.person_name);
		person_birthday = (TextView) findViewById(R.id.person_birthday);
		person_sex = (TextView) findViewById(R.id.person_sex);
		person_next = (Button) findViewById(R.id.person_next);

		person_name.setText(name);
		person_birthday.setText(birthday);
		person_sex.setText(sex);
		
		// The draft path points at a compressed file from an earlier session. It is re-encoded
		// into new_head.jpg so imgFile is set and the user can register without choosing again; if
		// decoding returns null, imgFile stays null.
		if (!TextUtils.isEmpty(path)) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				person_photo.setImageBitmap(bitmap);
				try {
					// A write failure is only logged, so imgFile stays null and regist will ask
					// for an avatar.
					imgFile = saveBitmapToFile(bitmap, file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {

		backText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		person_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
                // Limits the chooser to one picture; its result returns to onActivityResult with
                // request code 4.
                Intent intent = new Intent(InformationActivity.this, ChoosePhotoActivity.class);
                intent.putExtra("maxcount", 1);
                intent.putExtra("IS_SIMPLE_CHOOSE", true);
                startActivityForResult(intent, 4);
			}
		});

		person_birthday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A new dialog is built on each tap; OnConfirm receives the chosen date.
				dialog = new DatetimeDialog(context);
				dialog.setOndateConfirmListener(InformationActivity.this);
				dialog.show();
			}
		});
		
		person_sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSexDialog();
			}
		});

		person_next.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Checks run in a fixed order (name, birthday, sex, network) and only the first
				// failure is reported. Only the name is trimmed, so "  " counts as empty there.
				name = person_name.getText().toString().trim();
				birthday = person_birthday.getText().toString();
				sex = person_sex.getText().toString();
				if (TextUtils.isEmpty(name)) {
					person_name.requestFocus();
					Utils.getInstance().startShake(context, person_name);
					Toast.makeText(context, R.string.empty_nick, Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(birthday)) {
					Toast.makeText(context, R.string.birthday_nonull, Toast.LENGTH_SHORT).show();
				} else if(TextUtils.isEmpty(sex)){
					Toast.makeText(context, "性别不能为空", Toast.LENGTH_SHORT).show();
				}
				else if (CommonUtils.isNetworkUnavailable(getApplicationContext())) {
					Toast.makeText(context, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
				} else {
					regist(name, birthday, sex);
				}
			}
		});
	}

	@Override
    public void OnConfirm(Date date, String dateStr) {
		// The formatted string is shown verbatim and later sent unchanged as the birthday
		// parameter.
		person_birthday.setText(dateStr);
    }

	/**
	 * 性别选择框
	 */
	private void showSexDialog() {
		if(mSexDialog == null){
			mSexDialog = new ModifySexDialog(mContext);
		}
		// The listener is reattached on each show; the onClick method at the end handles the two
		// sex button ids.
		mSexDialog.setOnClickListner(this);
		mSexDialog.show();
	}
	/**
     * 选择图片
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Chooser result (4) leads to the clipper, and the clipper result (3) leads to compression
        // and display.
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK) {
                    try {
                        // Any exception while reading the clipped path or starting compression is
                        // only logged, leaving the avatar unchanged.
                        String path = (String) data.getSerializableExtra("cutimage_bitmap");
                        LubanUtils.getInstance().compressWithLsSingle(path, new LubanUtils.OnImageCompressListener() {
                            @Override
                            public void onCompressSuccess(File file) {
                                // The compressed file becomes both the upload file and photourl
                                // for a possible draft.
                                person_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                photourl = file.getPath();
                                imgFile = file;
                                person_photo.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                            }

                            @Override
                            public void onCompressSuccessList(List<File> listFile) {
                            }

                            @Override
                            public void onCompressError(Throwable e) {
                                // On failure imgFile keeps its previous value, so an earlier
                                // avatar still gets uploaded.
                                Toast.makeText(context, "头像处理失败，请重新选择", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 4:
                if (data != null) {
                    // Anything other than 100 returns early and leaves the avatar as it was.
                    int code = data.getIntExtra("code", -1);
                    if (code != 100) {
                        return;
                    }
                    ArrayList<String> list = data.getStringArrayListExtra("paths");
                    // Only the first path is used, and it must be non-empty before the clipper is
                    // started.
                    if (list != null && list.size() > 0 && !TextUtils.isEmpty(list.get(0))) {
                        Intent intent = new Intent(this, ClipImageActivity.class);
                        intent.putExtra("image_urls", list.get(0));
                        startActivityForResult(intent, 3);
                    }
                }
                break;
        }
        // Reached by both request codes and any other code, except after the early return above.
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * 保存将Bitmap图片保存到file中
	 * 
	 * @param bitmap
	 * @param imgFile
	 * @throws IOException
	 */
	private File saveBitmapToFile(Bitmap bitmap, File imgFile)
			throws IOException {

		// Deletes and recreates the target so each save starts from an empty file.
		if (imgFile.exists()) {
			imgFile.delete();
		}

		imgFile.createNewFile();
		BufferedOutputStream os = new BufferedOutputStream(
				new FileOutputStream(imgFile));
		// PNG is lossless, so the quality value of 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.flush();
		os.close();

		return imgFile;
	}

	/**
	 * 设置注册请求
	 */
	private void regist(String nick, String birthday, final String sex) {
		final HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobilePhone", phone);
		// The encryption key is built from the phone number; passwordText stays in plain form for
		// UserConfig.
		password = DES3Utils.encryptMode(passwordText, DES3Utils.build3DesKey(phone));
		params.addBodyParameter("password", password);
		params.addBodyParameter("validCode", code);
		// The channel value is only sent when it is non-empty.
		String qudaohao = ChannelUtil.getChannel(getApplication());
		if(!TextUtils.isEmpty(qudaohao)) {
			params.addBodyParameter("market", qudaohao);
		}
		// All registration fields are added only inside this branch, so nothing is sent without an
		// avatar.
		if (imgFile != null) {
			params.addBodyParameter("file", imgFile);
			params.addBodyParameter("nickName",nick);
			// Maps the display text to a code: "女" sends "F", "男" sends "M", and any other text
			// sends no sex field.
			if(sex.equals("女")){
				params.addBodyParameter("sex", "F");
			}else if (sex.equals("男")){
				params.addBodyParameter("sex","M");
			}
			//国家代码
			if (getIntent().hasExtra("phoneCode")) {
				params.addBodyParameter("phoneCode", getIntent().getStringExtra("phoneCode"));
			}
			params.addBodyParameter("birthday", birthday);
			String url = "https://api.app.example/cyrivel/app/v2/userAccount/registUser";
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

				@Override
				public void onStart() {
					// The HUD cannot be dismissed by the user; both onSuccess and onFailure close
					// it.
					SimpleHUD.showLoadingMessage(context, "正在注册，请稍候...",
							false);
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo, String content) {

					SimpleHUD.dismiss();

					// The analytics event is counted on every HTTP success, before the result code
					// is checked.
					MobclickAgent.onEvent(InformationActivity.this, "register");
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						LogUtil.i("APP", "注册返回的的数据"+ json.toString());
                        // A missing resultCode or resultMsg throws JSONException, which the catch
                        // below only logs, so the user sees no message.
                        int resultCode = json.getInt("resultCode");
                        String resultMsg = json.getString("resultMsg");
                        if (resultCode == 10000) {
                            // 注册成功
                            JSONObject jsonresult = json.getJSONObject("result");
                            String userId = jsonresult.getString("id");

                            // The saved sex differs from the request: anything other than "女" is
                            // stored as "M".
                            UserConfig.getInstance(context).setUserPhone(phone);
                            UserConfig.getInstance(context).setUserPassword(passwordText);
                            UserConfig.getInstance(context).setUserId(userId);
							if("女".equals(sex)){
								UserConfig.getInstance(context).setSex("F");
							}else{
								UserConfig.getInstance(context).setSex("M");
							}
                            UserConfig.getInstance(getApplicationContext()).save(getApplicationContext());

                            // Sets a flag in the "cyrivel" preferences file after the user is
                            // saved.
                            getSharedPreferences("cyrivel", 0).edit().putBoolean("SP_KEY_IS_NEW_USERS_SIGN_UP_BELOW", true).apply();

                            // Logs in at once with the credentials just saved to UserConfig and
                            // the Intent's country code.
                            HttpUtil.getInstance().startLoginAsyncTask(InformationActivity.this,
                                    UserConfig.getInstance(context).getUserPhone(),
                                    UserConfig.getInstance(context).getUserPassword(),
                                    getIntent().getStringExtra("phoneCode"),
                                    false, true);

                            // Posts the class name as a string event, so only subscribers matching
                            // that string react.
                            EventBus.getDefault().post(NewsRegisterActivity.class.getName());
                            // Closes the code-entry screen and clears its static reference so it
                            // is not finished twice.
                            if (GetCodeActivity.instance != null && !GetCodeActivity.instance.isFinishing()) {
                                GetCodeActivity.instance.finish();
                                GetCodeActivity.instance = null;
                            }


                            // Removes the uploaded avatar and the draft copy; when the avatar came
                            // from the draft, both refer to new_head.jpg.
                            if (imgFile.exists()) {
                                imgFile.delete();
                            }

                            if (file.exists()) {
                                file.delete();
                            }

                            // The key is per user, "isFistRegist" followed by the new user id,
                            // with the value "true".
                            SPUtils.put(context,"isFistRegist" + UserConfig.getInstance(context).getUserId(),"true");

                            // Clearing the draft makes the next registration start with empty
                            // fields.
                            SharedPreferences sp = getSharedPreferences("isSave", 0);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.clear();
                            editor.apply();
                        } else if (9998 == resultCode) {
                            Utils.getInstance().showTextToast("参数错误！");
                        } else if (9999 == resultCode) {
                            Utils.getInstance().showTextToast("服务器异常！");
                        }else if (20005 == resultCode) {
							// 20005 opens the dialog that saves the draft and requests a new code.
							showCodeDialog();
						} else {
							// 注册异常
							Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
					SimpleHUD.dismiss();

                    // Any transport failure shows the generic network error, whatever the cause.
                    Toast.makeText(getApplicationContext(), R.string.error_network,
                            Toast.LENGTH_SHORT).show();
                }
            });
		} else {
			Toast.makeText(context, "请设置头像", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 验证码过期
	 */
	private void showCodeDialog() {

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(
				R.layout.toastshow_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView message = (TextView) view.findViewById(R.id.message);
		Button query = (Button) view.findViewById(R.id.confirm_btn);

		title.setText("提示");
		message.setText("验证码已过期，请重新验证");

		query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				// Saves the values from the last next tap; photourl holds only a path compressed
				// in this session.
				SharedPreferences sp = getSharedPreferences("isSave", 0);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("nick", name);
				editor.putString("photo", photourl);
				editor.putString("birthday", birthday);
				editor.putString("sex", sex);
				editor.apply();
				// A new code is requested right after the draft is written, so a relaunch can
				// restore it.
				sendVerifyCode();
			}
		});

		dialog.setView(view);

		if (!dialog.isShowing()) {
			dialog.show();
		}
	}


	/**
	 * 获取验证码
	 */
	private void sendVerifyCode() {
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		// type "regist" asks for a code for the registration flow.
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("type", "regist");
		// The HUD is shown before sending and closed in both callbacks.
		SimpleHUD.showLoadingMessage(context, "正在发送验证码，请稍候...",
				false);

		String url = "https://api.app.example/cyrivel/app/v2/sms/getValidCode";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				SimpleHUD.dismiss();
				Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String content) {
				SimpleHUD.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
                    int resultCode = json.getInt("resultCode");
                    // optString returns "" when the key is absent, which lets the numeric branches
                    // below run.
                    String resultMsg = json.optString("resultMsg");

					LogUtil.i("APP", "手机注册验证码返回信息" + json.toString());
					// On success, a new GetCodeActivity is opened with phone, plain password and
					// type, this screen finishes, and the activity held in
					// GetCodeActivity.instance is finished too.
					if (resultCode == 10000) {
						Utils.getInstance().showTextToast("验证码发送成功");
						Intent intent = new Intent(context,
								GetCodeActivity.class);
						intent.putExtra("phone", phone);
						intent.putExtra("password", passwordText);
						intent.putExtra("type", "regist");
						startActivity(intent);
						InformationActivity.this.finish();
						GetCodeActivity.instance.finish();
                    } else if (!TextUtils.isEmpty(resultMsg)) {
                        Utils.getInstance().showTextToast(resultMsg);
                    } else if (resultCode == 9998) {
                        Utils.getInstance().showTextToast("参数错误!");
                    } else if (resultCode == 9999) {
                        Utils.getInstance().showTextToast("服务器异常!");
					} else if (resultCode == 10001) {
						Utils.getInstance().showTextToast("无此用户!");
					} else if (resultCode == 9994) {
						Utils.getInstance().showTextToast("该手机已经被注册!");
					} else if (resultCode == 20014) {
						Utils.getInstance().showTextToast("该账号未注册，请注册!");
					} else if (resultCode == 20020){
						Utils.getInstance().showTextToast("你修改的手机号已经绑定其他的账号了!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		// The ids come from ModifySexDialog's buttons. The stored text is the display text that
		// regist later maps to "M" or "F".
		switch (v.getId()) {
			case R.id.button_sex_male:
				person_sex.setText("男");
				break;
			case R.id.button_sex_female:
				person_sex.setText("女");
				break;

			default:
				break;
		}
	}

}
