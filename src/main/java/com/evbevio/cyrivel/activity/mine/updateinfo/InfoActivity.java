/*
 * Shows and edits the logged-in user's profile: avatar, nickname, sex, birthday, usual location,
 * hometown, signature and three certification statuses. onCreate fills the views from the cached
 * UserConfig first. It then fetches the user detail with getUserInfo, and setUserInfo overwrites
 * the views when that answer arrives. Each edit goes through a sub-screen or a dialog, comes back
 * through onActivityResult or a listener callback, and sends one POST per field. On a success
 * response the handler writes the view, mUserModel where it is loaded, and UserConfig. onResume
 * then re-renders the certification rows from UserConfig, so those writes keep the displayed
 * state.
 */
package com.evbevio.cyrivel.activity.mine.updateinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.mine.creditlevel.CreditLevelActivity;
import com.evbevio.cyrivel.activity.mine.identityauthentication.IdentificationEntranceActivity;
import com.evbevio.cyrivel.activity.mine.identityauthentication.IdentificationSuccessActivity;
import com.evbevio.cyrivel.activity.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.activity.regist.NewsRegisterActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.model.UserModel;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.DatetimeDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.widget.ModifySexDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own date-confirm listener (OnConfirm, birthday) and click listener (onClick, the
 * sex row and the sex dialog buttons). Both callbacks lead into the same request methods as the
 * other rows.
 */
public class InfoActivity extends BaseActivity implements DatetimeDialog.OndateConfirmListener,View.OnClickListener {
	/**返回结果中标记性别已修改的键*/
	public static String UPDATASEX = "UPDATASEX";
	/**
	 * Clickable row containers; initEvent attaches their listeners, except the sex row, which is
	 * looked up there by id.
	 */
	private RelativeLayout rl_headphoto,rl_number,rl_birthday,rl_city,rl_signature,rl_nickname,rl_hometown,ll_famous_approve,ll_job_approve,ll_id_approve;
	private LinearLayout ll_lev;
	private RoundImageView headphoto;
	private TextView backText,number,birthdayText,city,sexText,signature,nickname,person_lev,hometown,job_approve,id_approve,famous_approve,ageText,tv_line,attention_layout;
	private ImageView ivred,iv_famous_approve,iv_job_approve,iv_id_approve;
	/**
	 * The three certification fields hold status strings "0" to "3". setUserInfo and updateUI load
	 * them, onActivityResult changes them, and the certification row listeners read them to pick
	 * the next screen. titleName comes only from setUserInfo and is the label for vocational
	 * status "1".
	 */
	private String myId,friendId,ifBoundVocational,ifBoundIdentityCar,ifBoundCelebrity,titleName;
	/**
	 * Request codes for the city picker; they separate location results from hometown results in
	 * onActivityResult.
	 */
	private final static int REQUEST_CODE_CITY = 4;
	private final static int REQUEST_CODE_HOME_TOWN = 5;
	/**
	 * The launching Intent. Success handlers reuse it as result data, adding "dex" = "1" and
	 * setting RESULT_OK so the caller can tell something changed.
	 */
	private Intent intent;
	/**
	 * Visible only while the sex may still be changed, that is while getIsUpdateSex() returns 0.
	 */
	private View mImageSexArrow;
	/**
	 * Created lazily on first use and reused afterwards; mSexNotifyDialog, by contrast, is rebuilt
	 * on every showSexNotifyDialog call.
	 */
	ModifySexDialog mSexDialog;
	CustomDialog mSexNotifyDialog;
	/**
	 * Null until getUserInfo succeeds. Handlers that may run earlier check it for null before
	 * writing to it.
	 */
	UserModel mUserModel;
    private int isBlack;//判断当前人是否在黑名单
    private int isBlockUser;//屏蔽的用户
	/**
	 * Set from getRelationType() in setUserInfo and compared with 1 there to decide whether the
	 * attention view is shown.
	 */
	private int friendStata;//判断是否关注好友

    /**
     * Request code for the photo picker. Its result starts the clip screen with request code 3,
     * and that result starts compression and upload.
     */
    private final int CHOOSE_IMAGE = 10000;

	/**
	 * The order matters: initView must run before initData, which writes into the views. initEvent
	 * comes last because its listeners use those views and the fields that initData sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		setTitleText(R.string.edit_info);
		intent = getIntent();
		initView();
		initData();
		initEvent();
	}

	/**
	 * Only looks up views; no listener or data is set here.
	 */
	private void initView() {
		backText = (TextView)findViewById(R.id.title_back);
		rl_headphoto = (RelativeLayout) findViewById(R.id.rl_headphoto);
		rl_number = (RelativeLayout) findViewById(R.id.rl_number);
		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		rl_hometown = (RelativeLayout) findViewById(R.id.rl_hometown);
		rl_signature = (RelativeLayout) findViewById(R.id.rl_signature);
		ll_lev = (LinearLayout) findViewById(R.id.ll_lev);
		ll_famous_approve = (RelativeLayout) findViewById(R.id.ll_famous_approve);
		ll_job_approve = (RelativeLayout) findViewById(R.id.ll_job_approve);
		ll_id_approve = (RelativeLayout) findViewById(R.id.ll_id_approve);
		headphoto = (RoundImageView) findViewById(R.id.headphoto);
		number = (TextView) findViewById(R.id.tv_number);
		sexText = (TextView) findViewById(R.id.tv_sex);
		mImageSexArrow = findViewById(R.id.image_sex_arrow);
		nickname = (TextView) findViewById(R.id.nickname);
		birthdayText = (TextView) findViewById(R.id.birthday);
		city = (TextView) findViewById(R.id.city);
		signature = (TextView) findViewById(R.id.signature);
		hometown = (TextView) findViewById(R.id.hometown);
		person_lev = (TextView) findViewById(R.id.person_lev);
		famous_approve = (TextView) findViewById(R.id.home_page_famous_approve);
		job_approve = (TextView) findViewById(R.id.job_approve);
		id_approve = (TextView) findViewById(R.id.id_approve);
		ivred = (ImageView) findViewById(R.id.iv_red);

		iv_famous_approve = (ImageView) findViewById(R.id.home_page_famous_approve_pic);
		iv_job_approve = (ImageView) findViewById(R.id.job_approve_pic);
		iv_id_approve = (ImageView) findViewById(R.id.id_approve_pic);

		sexText = (TextView) findViewById(R.id.tv_sex);
		ageText = (TextView) findViewById(R.id.age);
		tv_line = (TextView) findViewById(R.id.tv_line);
		attention_layout = (TextView) findViewById(R.id.cancel);
	}

	/**
	 * Fills the screen from locally cached values so it is not blank, then starts the network
	 * fetch that replaces them. friendId comes from the "friendId" extra and is the user whose
	 * detail is requested.
	 */
	private void initData() {
		friendId = getIntent().getStringExtra("friendId");
		myId = UserConfig.getInstance(getApplicationContext()).getUserId();
		String headIcon = UserConfig.getInstance(getApplicationContext()).getUserPhotoUrl();
		String systemAccount = UserConfig.getInstance(getApplicationContext()).getSystemAccount();
		String sex = UserConfig.getInstance(getApplicationContext()).getSex();
		String name = UserConfig.getInstance(getApplicationContext()).getNickName();
		String birthday = UserConfig.getInstance(getApplicationContext()).getBrithday();
		String local = UserConfig.getInstance(getApplicationContext()).getLocation();
		String home = UserConfig.getInstance(getApplicationContext()).getHometown();
		String sign = UserConfig.getInstance(getApplicationContext()).getSign();
		String lev = UserConfig.getInstance(getApplicationContext()).getLev();

		// The avatar is loaded only when a cached URL exists; the sex is passed along to the
		// loader with it.
		if (!TextUtils.isEmpty(headIcon)) {
			ImgLoader.displayAvatarWithSex(headphoto, headIcon, sex);
		}
		if (!TextUtils.isEmpty(birthday)) {
			birthdayText.setText(birthday);
		}

		person_lev.setText("Lv." +lev );
		signature.setText(sign);
		number.setText(systemAccount);
		nickname.setText(name);

		// Any value other than "M", including null or empty, shows the second label.
		if("M".equals(sex)){
			sexText.setText("男");
		}else {
			sexText.setText("女");
		}

		// The equals check runs first and the null check second; a null or empty location clears
		// the field in both cases.
		if(!"".equals(local) && local != null){  // 常用地点 为空时
			city.setText(local);
		}else{
			city.setText("");
		}
		// The red dot marks a missing hometown. It is hidden again after a successful hometown
		// update.
		if(!TextUtils.isEmpty(home)){ //家乡 为空时
			hometown.setText(home);
			ivred.setVisibility(View.GONE);
		}else{
			ivred.setVisibility(View.VISIBLE);
		}
		// Asynchronous; when it succeeds, setUserInfo overwrites the values set above.
		getUserInfo();
	}

	private void initEvent(){
		// The sex row goes to this activity's onClick, which opens the dialog only once the server
		// model is loaded.
		findView(R.id.rl_sex_root).setOnClickListener(this);
		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Long-pressing the account row offers to copy the account text. Returning false reports
		// the long press as not consumed.
		rl_number.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				DateUtil.showCopyDialog(InfoActivity.this, number.getText().toString());
				return false;
			}
		});
		// Opens the picker only when the network is available. The extras ask for a single image,
		// and the path comes back under CHOOSE_IMAGE.
		rl_headphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Utils.getInstance().isNetworkAvailable(InfoActivity.this)){
                    Intent intent = new Intent(InfoActivity.this, ChoosePhotoActivity.class);
                    intent.putExtra("maxcount", 1);
                    intent.putExtra("IS_SIMPLE_CHOOSE", true);
                    startActivityForResult(intent, CHOOSE_IMAGE);
				}else{
					Utils.getInstance().showTextToast(R.string.tip_network_fail);
				}
			}
		});
		// EditInfoActivity is shared: "oper" 0 edits the nickname and returns under request code
		// 1000, while 1 edits the signature under 1001. The current text is passed as "data".
		rl_nickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(InfoActivity.this, EditInfoActivity.class);
				intent.putExtra("oper", 0);
				intent.putExtra("data",nickname.getText().toString().trim());
				startActivityForResult(intent, 1000);
			}
		});
		// A new picker is shown on each tap; a confirmed date comes back through OnConfirm.
		rl_birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DatetimeDialog dialog = new DatetimeDialog(InfoActivity.this);
				dialog.setOndateConfirmListener(InfoActivity.this);
				dialog.show();
			}
		});
		rl_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { // 选择当前的人的常用地点
				// Passes 13 (14 for hometown) and a request code. The chosen city name and post
				// code come back through onActivityResult.
				NewsDestinationActivity.actionActivity(mContext, 13, REQUEST_CODE_CITY);
			}
		});
		rl_hometown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { //选择当前人的家乡
				NewsDestinationActivity.actionActivity(mContext, 14, REQUEST_CODE_HOME_TOWN);
			}
		});
		rl_signature.setOnClickListener(new View.OnClickListener() { //转到edtiinfo界面进行签名
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(InfoActivity.this, EditInfoActivity.class);
				intent.putExtra("oper", 1);
				intent.putExtra("data",signature.getText().toString().trim());
				startActivityForResult(intent, 1001);
			}
		});
		ll_lev.setOnClickListener(new View.OnClickListener() { //跳转到等级详情界面
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(InfoActivity.this, CreditLevelActivity.class);
				startActivity(intent);
			}
		});

		// All three certification rows follow the same rule. Without a bound phone only the
		// binding dialog appears. Status "0", "2" or "3" opens the entrance screen with a type (2
		// here, 0 for vocational, 1 for identity) and the current status. Status "1" opens the
		// success screen. Any other value, such as null, does nothing.
		ll_famous_approve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(checkPhoneEmpty()){
					if("0".equals(ifBoundCelebrity)||"2".equals(ifBoundCelebrity)||"3".equals(ifBoundCelebrity)){
						IdentificationEntranceActivity.actionStart(InfoActivity.this, 2,ifBoundCelebrity);
					}else if("1".equals(ifBoundCelebrity)){
						IdentificationSuccessActivity.actionStart(InfoActivity.this, 2);
					}
				}
			}
		});
		
		ll_job_approve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(checkPhoneEmpty()){
					if("0".equals(ifBoundVocational)||"2".equals(ifBoundVocational)||"3".equals(ifBoundVocational)){
						IdentificationEntranceActivity.actionStart(InfoActivity.this, 0,ifBoundVocational);
					}else if("1".equals(ifBoundVocational)){
						IdentificationSuccessActivity.actionStart(InfoActivity.this, 0);
					}
				}
			}
		});
		
		ll_id_approve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(checkPhoneEmpty()){
					if("0".equals(ifBoundIdentityCar)||"2".equals(ifBoundIdentityCar)||"3".equals(ifBoundIdentityCar)){
						IdentificationEntranceActivity.actionStart(InfoActivity.this, 1,ifBoundIdentityCar);

					}else if("1".equals(ifBoundIdentityCar)){
						IdentificationSuccessActivity.actionStart(InfoActivity.this, 1);
					}
				}
			}
		});
	}
	
	/** 检查是否绑定手机号  如绑定则返回true否则返回 false*/
	private boolean checkPhoneEmpty(){
		// The dialog does not block, so this returns false right away; the user has to tap the row
		// again after binding a phone.
		boolean bind = false;
		String phone = UserConfig.getInstance(this).getUserPhone();
		if(TextUtils.isEmpty(phone)){
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("认证前，请绑定手机号码！");
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("绑定手机", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens the registration screen in its "bindphone" mode instead of the normal
					// flow.
					Intent intent = new Intent(InfoActivity.this, NewsRegisterActivity.class);
					intent.putExtra("type", "bindphone");
					startActivity(intent);
					dialog.dismiss();
				}
			});
			builder.create().show();
		}else{
			bind = true;
		}
		return bind;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 3: {
				if (resultCode == RESULT_OK) {
					// The clip screen returns a file path under the "cutimage_bitmap" extra; that
					// file is compressed before upload.
					String path = (String) data.getSerializableExtra("cutimage_bitmap");
					// Compression reports back through the listener. Only the single-file callback
					// is used, and the upload starts only for a non-null compressed file.
					LubanUtils.getInstance().compressWithLsSingle(path ,new LubanUtils.OnImageCompressListener() {
						@Override
						public void onCompressSuccess(File zipFile) {
							if(zipFile!=null){
								headphoto.setScaleType(ImageView.ScaleType.CENTER_CROP); //设置头像的图形填充
								updateUserHeadIcon(zipFile);
							}
						}
						@Override
						public void onCompressSuccessList(List<File> fileList) {}
						@Override
						public void onCompressError(Throwable e) {
							Toast.makeText(mContext, "图片处理失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				break;
			}
			// Both the city name and the post code must be non-empty; otherwise no request is sent
			// and the field keeps its old text.
			case REQUEST_CODE_CITY:
				if (resultCode == RESULT_OK && data != null) {
					String cityName = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME");
					String postCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
					if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(postCode)) {
						updateUserInfoLocation(postCode, cityName); //对常用常住 进行请求
					}
				}
				break;
			case REQUEST_CODE_HOME_TOWN:
				if (resultCode == RESULT_OK && data != null) {
					String cityName = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME");
					String postCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
					if(!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(postCode)){
						updateUserHomeTown(postCode,cityName); //对家乡 进行请求
					}
				}
				break;

			case 1000://修改昵称
				// Applied locally only, to the view, the model if it is loaded, and UserConfig;
				// this method sends no request for it.
				if(resultCode== RESULT_OK &&data!=null&&data.hasExtra("newName")){
					nickname.setText(data.getStringExtra("newName"));
					if (mUserModel != null) {
						mUserModel.setNickName(data.getStringExtra("newName"));
					}
					UserConfig.getInstance().setNickName(data.getStringExtra("newName"));
				}
				break;
			case 1001://修改签名
				if(resultCode== RESULT_OK &&data!=null&&data.hasExtra("newSign")){
					// The new signature is written to the view, mUserModel and UserConfig.
					signature.setText(data.getStringExtra("newSign"));
					if (mUserModel != null) {
						mUserModel.setSign(data.getStringExtra("newSign"));
					}
					UserConfig.getInstance(this).setSign(data.getStringExtra("newSign"));
					UserConfig.getInstance(this).save(this);
				}
				break;
			case 2000://身份证认证
				// The request code alone is not enough. Result code 1012 moves identity status to
				// "2", and any other result leaves the status unchanged.
				if(resultCode==1012){
					ifBoundIdentityCar = "2";
					id_approve.setTextColor(Color.parseColor("#adadad"));
					id_approve.setText("认证中");
					mUserModel.setIfBoundIdentityCar(ifBoundIdentityCar);
					UserConfig.getInstance(this).setBandIdentityStatus(ifBoundIdentityCar);
					UserConfig.getInstance(this).save(this);
				}
				break;
			case 2001://实名认证成功界面返回
				// Result code 1001 from the identity success screen resets the status to "0" and
				// restores the coloured icon.
				if(resultCode ==1001){
					id_approve.setTextColor(Color.parseColor("#adadad"));
					id_approve.setText("未认证");
					iv_id_approve.setImageResource(R.drawable.personal_legalize_icon_id);
					ifBoundIdentityCar = "0";
					mUserModel.setIfBoundIdentityCar(ifBoundIdentityCar);
					UserConfig.getInstance(this).setBandIdentityStatus(ifBoundIdentityCar);
					UserConfig.getInstance(this).save(this);
				}
				break;
			case 3000://职业认证
				// The vocational cases check the "reson" extra instead of the result code; a value
				// of "1" moves the status to "2" here and back to "0" under 3001.
				if (data != null && "1".equals(data.getStringExtra("reson"))) {
					ifBoundVocational = "2";
					job_approve.setText("认证中");
					job_approve.setTextColor(Color.parseColor("#adadad"));
					mUserModel.setIfBoundVocational(ifBoundVocational);
					UserConfig.getInstance(this).setIfBoundVocational(ifBoundVocational);
					UserConfig.getInstance(this).save(getApplicationContext());
				}
				break;
			case 3001://职业认证成功界面返回
				if(data !=null && "1".equals(data.getStringExtra("reson"))){
					job_approve.setText("未认证");
					job_approve.setTextColor(Color.parseColor("#adadad"));
					iv_job_approve.setImageResource(R.drawable.personal_legalize_icon_job);
					ifBoundVocational = "0";
					mUserModel.setIfBoundVocational(ifBoundVocational);
					UserConfig.getInstance(this).setIfBoundVocational(ifBoundVocational);
					UserConfig.getInstance(this).save(getApplicationContext());
				}
				break;
			case 4000://名人认证
				// Only result code 4002 moves the celebrity status to "2".
				if(resultCode ==4002){
					ifBoundCelebrity = "2";
					famous_approve.setTextColor(Color.parseColor("#adadad"));
					famous_approve.setText("认证中");
					mUserModel.setIfBoundCelebrity(ifBoundCelebrity);
					UserConfig.getInstance(this).setBandCelebrityStatus(ifBoundCelebrity);
					UserConfig.getInstance(this).save(this);
				}
				break;
			case CHOOSE_IMAGE: {
				// Accepted only when the picker reports code 100 with a non-empty first path; only
				// that first path is sent to the clip screen.
				if (data != null && data.getIntExtra("code", -1) == 100) {
					ArrayList<String> list = data.getStringArrayListExtra("paths");
					if (list != null && list.size() > 0 && !TextUtils.isEmpty(list.get(0))) {
						Intent intent = new Intent(this, ClipImageActivity.class);
						intent.putExtra("image_urls", list.get(0));
						startActivityForResult(intent, 3);
					}
				}
				break;
			}
		}
	}

	/**
	 * Replaces any existing file, writes the bitmap as JPEG at quality 100, and returns the same
	 * File. The stream is closed in finally even if compress throws, and an IOException from
	 * creating the file or the stream reaches the caller.
	 */
	public File saveBitmapToFile(Bitmap bm, File f) throws IOException {
		if (f.exists()) {
			f.delete();
		}
		f.createNewFile();
		BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(f));
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
		} finally {
			os.close();
		}
		return f;
	}

	/** 对生日生日数据进行更新*/
	@Override
	public void OnConfirm(Date date, String formatDate) {
		if (!TextUtils.isEmpty(formatDate)) {
			updateUserInfoDate(formatDate,date);
		}
	}


	/**
	 * Uploads the compressed avatar as a multipart POST while a loading HUD is shown; both
	 * callbacks dismiss the HUD. On resultCode "10000" the "result" field is taken as the new
	 * avatar URL. It is saved, displayed and announced on EventBus, and the result Intent is
	 * marked. The compressed file is deleted only on this success path, and other codes just reach
	 * the log line. A body that is not valid JSON shows the server-failure toast.
	 */
	private void updateUserHeadIcon(final File file){
		SimpleHUD.showLoadingMessage(this,"正在上传", false);
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", myId);
		params.addBodyParameter("file", file);
		String url = "https://api.service.example/cyrivel/app/userInfo/updateUserHeadIcon";
		http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
			@Override
			public void onSuccess(ResponseInfo<String> resp, String str) {
				SimpleHUD.dismiss();
				JSONObject json;
				try {
					json = new JSONObject(resp.result);
					String resultCode = json.getString("resultCode");
					if ("10000".equals(resultCode)) {
						String iconUrl = json.getString("result");
						if (iconUrl != null) {
							UserConfig.getInstance(getApplicationContext()).setUserPhotoUrl(iconUrl);
							UserConfig.getInstance(getApplicationContext()).save(getApplicationContext());
							ImgLoader.displayAvatar( headphoto, iconUrl);
							// Posts UpdateUserInfo(true) on the default EventBus so other
							// subscribed screens can refresh the avatar.
							EventBus.getDefault().post(new UpdateUserInfo(true));
							if (intent != null) {
								intent.putExtra("dex", "1");
								setResult(RESULT_OK, intent);
							}
						}
						FileUtils.deleteFile(InfoActivity.this,file);
						Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
					}
					LogUtil.i("APP", "修改头像返回的的数据"+ json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, R.string.tip_server_fail, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure( HttpException error, String msg) {
				SimpleHUD.dismiss();
				Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 修改性别接口 */
	public void updateUserInfoSex(final String sex){
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", myId);
		params.addBodyParameter("sex", sex);
		String url = "https://api.service.example/cyrivel/app/userInfo/updateUserSex";
		http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,url, params, new RequestCallBackChild() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(mContext, InfoActivity.this.getString(R.string.tip_network_fail), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp, String r) {
				JSONObject json;
				try {
					json = new JSONObject(resp.result);
					String resultCode = json.getString("resultCode");
					LogUtil.i("cyrivel", "resultCode=" + resultCode);
					LogUtil.i("cyrivel", "json=" + json);
					if ("10000".equals(resultCode)) {
						Utils.getInstance().showTextToast("修改成功!");
						// A value other than "M" or "F" leaves the label unchanged, though it is
						// still stored.
						if ("M".equals(sex)) {
							sexText.setText("男");
						} else if ("F".equals(sex)) {
							sexText.setText("女");
						}
						mImageSexArrow.setVisibility(View.GONE);
						mUserModel.setSex(sex);
						mUserModel.setIsUpdateSex(1);
						UserConfig.getInstance().setSex(sex);
						UserConfig.getInstance().save(getApplicationContext());
						if (intent != null) {
							intent.putExtra("dex", "1");
							intent.putExtra(UPDATASEX, true);
							setResult(RESULT_OK, intent);
						}
					} else if ("9998".equals(resultCode)) {
						Utils.getInstance().showTextToast("参数错误!");
					} else if ("9999".equals(resultCode)) {
						Utils.getInstance().showTextToast(InfoActivity.this.getString(R.string.tip_server_fail));
					} else if ("10001".equals(resultCode)) {
						Utils.getInstance().showTextToast("无此用户!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**修改出生日期*/
	private void updateUserInfoDate(final String formatDate,final Date date){
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", myId);
		params.addBodyParameter("birthday", formatDate);
		StringBuilder builder = new StringBuilder(6);
		builder.append("https")
				.append("://")
				.append("api.service.example")
				.append("/cyrivel/app")
				.append("/userInfo/updateUserInfoDate");
		http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, builder.toString(), params, new RequestCallBackChild() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Utils.getInstance().showTextToast(InfoActivity.this.getString(R.string.tip_network_fail));
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp, String r) {
				JSONObject json;
				try {
					json = new JSONObject(resp.result);
					String resultCode = json.getString("resultCode");
					LogUtil.i("cyrivel", "resultCode=" + resultCode);
					LogUtil.i("cyrivel", "json=" + json);
					if ("10000".equals(resultCode)) {
						Utils.getInstance().showTextToast("修改成功!");
						if (!TextUtils.isEmpty(formatDate)) {
							birthdayText.setText(formatDate);
						}
						UserConfig.getInstance(getApplicationContext()).setBrithday(formatDate);
						UserConfig.getInstance(getApplicationContext()).save(getApplicationContext());
						// The age comes from the Date argument, not the formatted string, so both
						// must describe the same day.
						int age = DateUtil.getAgeByBirthday(date); // 根据 date 计算 age
						Intent in = new Intent();
						in.setAction("chenge_birthday");
						in.putExtra("age",age);
						sendBroadcast(in);
					} else if ("9998".equals(resultCode)) {
						Utils.getInstance().showTextToast("参数错误!");
					} else if ("9999".equals(resultCode)) {
						Utils.getInstance().showTextToast(InfoActivity.this.getString(R.string.tip_server_fail));
					} else if ("10001".equals(resultCode)) {
						Utils.getInstance().showTextToast("无此用户!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 更新常用地点请求 json 解析接口
	 * @param postCode  必传字段 常用居住地postCode
	 * @param cityName 必传字段 常用居住地对应的汉字
	 */
	private void updateUserInfoLocation(final String postCode,final String cityName){
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", myId);
		params.addBodyParameter("location", cityName);
		params.addBodyParameter("postCode", postCode);
		String url = "https://api.service.example/cyrivel/app/userInfo/updateUserInfoLocation";
		http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,url, params,
				new RequestCallBackChild() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.getInstance().showTextToast(InfoActivity.this.getString(R.string.tip_network_fail));
					}
					@Override
					public void onSuccess(ResponseInfo<String> resp, String r) {
						JSONObject json;
						try {
							json = new JSONObject(resp.result);
							String resultCode = json.getString("resultCode");
							LogUtil.i("cyrivel", "resultCode=" + resultCode);
							if ("10000".equals(resultCode)) {
								Utils.getInstance().showTextToast("修改成功！");
								city.setText(cityName);
								if (mUserModel != null) {
									mUserModel.setLocation(cityName);
								}
								UserConfig.getInstance(getApplicationContext()).setLocation(cityName);
								UserConfig.getInstance(getApplicationContext()).save(getApplicationContext());
								if (intent != null) {
									intent.putExtra("dex", "1");
									setResult(RESULT_OK, intent);
								}
								Intent in = new Intent();
								in.setAction("chenge_usually_loaction");
								in.putExtra("newcityname",cityName);
								sendBroadcast(in);
							} else if ("9998".equals(resultCode)) {
								Utils.getInstance().showTextToast("参数错误！");
							} else if ("9999".equals(resultCode)) {
								Utils.getInstance().showTextToast(InfoActivity.this.getString(R.string.tip_server_fail));
							} else if ("10001".equals(resultCode)) {
								Utils.getInstance().showTextToast("无此用户!");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 更新家乡请求  json 解析接口
	 * @param postCode  必传字段 家乡postCode
	 * @param cityName 必传字段 家乡对应的汉字
	 */
	private void updateUserHomeTown(final String postCode,final String cityName){
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", myId);
		params.addBodyParameter("homeTown", cityName);
		params.addBodyParameter("homeTownPostCode", postCode);
		String url = "https://api.service.example/cyrivel/app/userInfo/updateUserInfoHomeTown";
		http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url,params,
				new RequestCallBackChild() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.getInstance().showTextToast(InfoActivity.this.getString(R.string.tip_network_fail));
					}
					@Override
					public void onSuccess(ResponseInfo<String> resp, String r) {
						JSONObject json;
						try {
							json = new JSONObject(resp.result);
							String resultCode = json.getString("resultCode");
							LogUtil.i("cyrivel", "resultCode=" + resultCode);
							if ("10000".equals(resultCode)) {
								Utils.getInstance().showTextToast("修改成功！");
								hometown.setText(cityName);  // 根据接收到的字符串切换 home town
								if (mUserModel != null) {
									mUserModel.setHomeTown(cityName);
								}
								UserConfig.getInstance(getApplicationContext()).setHometown(cityName);
								UserConfig.getInstance(getApplicationContext()).save(getApplicationContext());
								ivred.setVisibility(View.GONE);
							} else if ("9998".equals(resultCode)) {
								Utils.getInstance().showTextToast("参数错误！");
							} else if ("9999".equals(resultCode)) {
								Utils.getInstance().showTextToast(InfoActivity.this.getString(R.string.tip_server_fail));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Requests the detail of friendId as seen by myId, parses the body with fastjson into
	 * HttpResp<UserModel>, and hands the model to setUserInfo. A non-success result code leaves
	 * mUserModel null and the cached values on screen without any message.
	 */
	private void getUserInfo() {
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", friendId);
		params.put("currentLoginUserId", myId);
		String url = "https://api.service.example/cyrivel/app//v2/userInfo/queryUserInfoDetail";
		APIClient.get(url, params, new RequestCallBackChild() {

			@Override
			public void onSuccess(ResponseInfo<String> resp, String r) {
				HttpResp<UserModel> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<UserModel>>() {});
				if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
					mUserModel = result.getResult();
					setUserInfo();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
				Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Replaces the cached values with the server model. The three status fields are stored so the
	 * row listeners and onActivityResult work on server data. certificationInfo is used only as
	 * the celebrity label for status "1", and titleName as the vocational label for status "1".
	 */
	private void setUserInfo() {
		if (mUserModel != null){
			friendStata = mUserModel.getRelationType();
			isBlack = mUserModel.getIsBlack();
			isBlockUser = mUserModel.getIsBlockUser();
			ifBoundVocational = mUserModel.getIfBoundVocational();
            ifBoundIdentityCar = mUserModel.getIfBoundIdentityCar();
            ifBoundCelebrity = mUserModel.getIfBoundCelebrity(); //当前人的认证的状态
			String certificationInfo = mUserModel.getCertificationInfo();
			titleName = mUserModel.getTitleName();  // 当前的认证标签信息

			person_lev.setText("Lv."+mUserModel.getLev()); //当前人的等级
			signature.setText(mUserModel.getSign());
			number.setText(mUserModel.getSystemAccount());
			nickname.setText(mUserModel.getNickName());
			ageText.setText(mUserModel.getAge());

			if("M".equals(mUserModel.getSex())){
				sexText.setText("男");
			}else {
				sexText.setText("女");
			}
			city.setText(mUserModel.getLocation());

			// 添加家乡
			String home = mUserModel.getHomeTown();
			if(!TextUtils.isEmpty(home)){ //家乡 为空时
				hometown.setText(home);
				ivred.setVisibility(View.GONE);
			}else{
				ivred.setVisibility(View.VISIBLE);
			}
			
			// The attention view is shown only for another user whose relation type is 1; the int
			// is turned into a string, so 1 becomes "1". Nothing here hides it again.
			if(!friendId.equals(myId)){
				//非本人且关系类型为1时显示关注布局
				if("1".equals(friendStata+"")){
					attention_layout.setVisibility(View.VISIBLE);
				}
			}

			//名人认证
			if("0".equals(ifBoundCelebrity)){
				famous_approve.setText("未认证");
				famous_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
			}else if("1".equals(ifBoundCelebrity)){
				famous_approve.setText(certificationInfo);
				iv_famous_approve.setImageResource(R.drawable.personal_legalize_icon_celebrity_gray);
				famous_approve.setTextColor(getResources().getColor(R.color.black));
			}else if("2".equals(ifBoundCelebrity)){
				famous_approve.setText("认证中");
				famous_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
			}else if("3".equals(ifBoundCelebrity)){
				famous_approve.setText("被驳回");
				famous_approve.setTextColor(getResources().getColor(R.color.red));
			}
			
			//职业认证
			if("0".equals(ifBoundVocational)){
				job_approve.setText("未认证");
				job_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
			}else if("1".equals(ifBoundVocational)){ //已认证
				job_approve.setText(titleName);
				iv_job_approve.setImageResource(R.drawable.personal_legalize_icon_job_gray);
				job_approve.setTextColor(getResources().getColor(R.color.black));
			}else if("2".equals(ifBoundVocational)){
				job_approve.setText("认证中");
				job_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
			}else if("3".equals(ifBoundVocational)){
				job_approve.setText("被驳回");
				job_approve.setTextColor(getResources().getColor(R.color.red));
			}
			
			//身份认证
			if("0".equals(ifBoundIdentityCar)){
				id_approve.setText("未认证");
				id_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
			}else if("1".equals(ifBoundIdentityCar)){
				id_approve.setText("已认证");
				iv_id_approve.setImageResource(R.drawable.personal_legalize_icon_id_gray);
				id_approve.setTextColor(getResources().getColor(R.color.black));
			}else if("2".equals(ifBoundIdentityCar)){
				id_approve.setText("认证中");
				id_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
			}else if("3".equals(ifBoundIdentityCar)){
				id_approve.setText("被驳回");
				id_approve.setTextColor(getResources().getColor(R.color.red));
			}
				// Shown only while getIsUpdateSex() is 0; after a successful sex change it becomes
				// 1 and the arrow stays hidden.
				mImageSexArrow.setVisibility(mUserModel.getIsUpdateSex() != 0 ? View.GONE : View.VISIBLE);

		}
	}

	@Override
	protected void onResume() { //onResume 回调更新页面
		super.onResume();

		updateUI();
	}



	//更新界面上的内容
	private void updateUI() {
		UserConfig user = UserConfig.getInstance(this);
		//1.名人认证
		//名人认证 0未认证1已认证2认证中3被驳回
		ifBoundCelebrity = user.getBandCelebrityStatus();
		if("0".equals(ifBoundCelebrity)){
			famous_approve.setText("未认证");
			famous_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
			iv_famous_approve.setImageResource(R.drawable.personal_legalize_icon_celebrity);
		}else if("1".equals(ifBoundCelebrity)){
			famous_approve.setText(user.getBandCelebrityDetails());
			iv_famous_approve.setImageResource(R.drawable.personal_legalize_icon_celebrity_gray);
			famous_approve.setTextColor(getResources().getColor(R.color.black));
		}else if("2".equals(ifBoundCelebrity)){
			famous_approve.setText("认证中");
			famous_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
			iv_famous_approve.setImageResource(R.drawable.personal_legalize_icon_celebrity);
		}else if("3".equals(ifBoundCelebrity)){
			famous_approve.setText("被驳回");
			famous_approve.setTextColor(getResources().getColor(R.color.red));
		}
		
		//2.职业认证
		//职业认证 0未认证1已认证2认证中3被驳回
		ifBoundVocational = user.getIfBoundVocational();
		if("0".equals(ifBoundVocational)){
			job_approve.setText("未认证");
			job_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
			iv_job_approve.setImageResource(R.drawable.personal_legalize_icon_job);
		}else if("1".equals(ifBoundVocational)){
			job_approve.setText(titleName);
			iv_job_approve.setImageResource(R.drawable.personal_legalize_icon_job_gray);
			job_approve.setTextColor(getResources().getColor(R.color.black));
		}else if("2".equals(ifBoundVocational)){
			job_approve.setText("认证中");
			job_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
			iv_job_approve.setImageResource(R.drawable.personal_legalize_icon_job);
		}else if("3".equals(ifBoundVocational)){
			job_approve.setText("被驳回");
			job_approve.setTextColor(getResources().getColor(R.color.red));
		}
		
		//3.身份认证
		//身份认证 0未认证1已认证2认证中3被驳回
		ifBoundIdentityCar = user.getBandIdentityStatus();
		if("0".equals(ifBoundIdentityCar)){
			id_approve.setText("未认证");
			id_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
			iv_id_approve.setImageResource(R.drawable.personal_legalize_icon_id);
		}else if("1".equals(ifBoundIdentityCar)){
			id_approve.setText("已认证");
			iv_id_approve.setImageResource(R.drawable.personal_legalize_icon_id_gray);
			id_approve.setTextColor(getResources().getColor(R.color.black));
		}else if("2".equals(ifBoundIdentityCar)){
			id_approve.setText("认证中");
			id_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
			iv_id_approve.setImageResource(R.drawable.personal_legalize_icon_id);
		}else if("3".equals(ifBoundIdentityCar)){
			id_approve.setText("被驳回");
			id_approve.setTextColor(getResources().getColor(R.color.red));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_sex_male:
				// A choice in the sex dialog only opens a confirmation; nothing is sent until that
				// is accepted.
				showSexNotifyDialog("M");
				break;
			case R.id.button_sex_female:
				showSexNotifyDialog("F");
				break;
			case R.id.rl_sex_root:
				// Before getUserInfo succeeds, or after a sex change has been recorded, tapping
				// the row does nothing.
				if(mUserModel != null && mUserModel.getIsUpdateSex() == 0){
					showSexDialog();
				}
				break;
		}
	}

	/**
	 * Builds a new confirmation each time and keeps it in mSexNotifyDialog so both buttons can
	 * dismiss it. Only the positive button sends the request, with the captured sex, and touching
	 * outside closes it without a request.
	 */
	private void showSexNotifyDialog(final String sex){
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle("提示").setMessage(R.string.modify_sex_notice)
				.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSexNotifyDialog.dismiss();
					}
				}).setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSexNotifyDialog.dismiss();
						updateUserInfoSex(sex);
					}
				});
		mSexNotifyDialog = builder.create();
		mSexNotifyDialog.setCanceledOnTouchOutside(true);
		mSexNotifyDialog.show();
	}

	/**
	 * The listener is set again before each show, so the dialog's buttons always reach this
	 * activity's onClick.
	 */
	private void showSexDialog(){
		if (mSexDialog == null) {
			mSexDialog = new ModifySexDialog(mContext);
		}

		mSexDialog.setOnClickListner(this);
		mSexDialog.show();
	}
}
