/*
 * Shows one user's profile page: account, level, sign, location, age, sex, three certification
 * rows and a photo wall of up to eight cells. When the profile is the logged-in user's own, it
 * also lets them add photos from the gallery or camera. Creating the view reads the profile id
 * from the arguments, registers a broadcast receiver for local edits and an EventBus subscriber
 * for photo deletions, then posts a profile request whose JSON reply fills the views and the
 * shared photo list. Picked or captured images are compressed, uploaded and appended to that same
 * list, which the grid adapter, the pager launch and the delete handler all read. The receiver and
 * the subscriber are released in onDestroy.
 */
package com.evbevio.cyrivel.activity.mine.myhomepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.sfCar.SFCarSendActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.DeviceIdUtil;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.GridForScrollView;
import com.evbevio.cyrivel.view.dialog.QRCodeDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends Fragment {
	/**
	 * Broadcast actions this fragment's receiver listens for. Each carries the new value as an
	 * extra, "newsign", "newcityname" or the int "age", for the matching view.
	 */
	public static final String CHANGE_OWN_SIGN = "chenge_own_sign";
	public static final String CHANGE_USUALLY_LOACTION = "chenge_usually_loaction";
	public static final String CHANGE_BIRTHDAY = "chenge_birthday";
	private LinearLayout llShowQrcode;
	private TextView person_local, person_sign;// 个人信息
	private TextView famous_approve;// 名人认证
	private TextView id_approve;// 身份证认证
	private TextView job_approve;// 头衔认证
	private TextView person_lev;
	private TextView person_account;
	private TextView user_age, user_sex;
	/**
	 * Destination file for a camera capture. It is kept in the instance state so the camera result
	 * for request 111 can still find the file after the fragment is recreated.
	 */
	private File tempfile;
	private BroadcastReceiver receiver = null;
	private ImageView id_approve_pic, job_approve_pic;
	private ImageView famous_approve_pic;
	/**
	 * Backing list for the photo wall, shared by the grid adapter, the profile reply, the upload
	 * callback, the delete event and the pager launch; the adapter shows at most the first eight
	 * entries.
	 */
	private ArrayList<Photo> urllist = new ArrayList<Photo>(9);
	private ArrayAdapter<Photo> adapter;
	private GridForScrollView personal_msg_photos;
	private View margin_line, margin_line1, photo_top_line;
	private LinearLayout personal_photo_ll;
	/**
	 * True when the viewed profile belongs to the logged-in user. It decides whether the add tile
	 * gets its icon, whether tapping it opens the picker, and whether an empty wall stays visible.
	 */
	private boolean isSelf = true;
	Runnable run = new Runnable() {
		@Override
		public void run() {

		}
	};
	private Context context;
	private String userId;

	/**
	 * Stores the profile id under "friendId" for onCreateView to read; equals is called on it
	 * there, so it must not be null.
	 */
	public static HomePageFragment newInstance(String friendId) {
		HomePageFragment f = new HomePageFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString("friendId", friendId);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera file path written by onSaveInstanceState, so a capture that
		// finishes after recreation still uploads.
		if (savedInstanceState != null && savedInstanceState.getString("tempfile") != null) {
			tempfile = new File(savedInstanceState.getString("tempfile"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (tempfile != null) {
			outState.putString("tempfile", tempfile.getAbsolutePath());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.home_page_fragment,
				container, false);
		context = getActivity();
		userId = getArguments().getString("friendId");
		// Comparing against the logged-in user's id decides whether this is the owner's own page.
		if (userId.equals(UserConfig.getInstance().getUserId())) {
			isSelf = true;
		} else {
			isSelf = false;
		}
		// Order matters here: initReceiver must create the receiver before initView reaches
		// initEvent, which registers it with the activity.
		initReceiver();
		initView(view);
		// The isRegistered check stops a second view creation from registering the same subscriber
		// twice, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return view;
	}

	private void initReceiver() {
		// If a receiver from an earlier view creation is still registered, it is unregistered
		// before being replaced, so only one stays active.
		if (this.receiver != null) {
			getActivity().unregisterReceiver(this.receiver);
		}
		this.receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Dispatches on the action and writes the extra straight into the matching view; a
				// missing age extra shows 0.
				if (intent.getAction().equals(CHANGE_OWN_SIGN))
					person_sign.setText(intent.getStringExtra("newsign"));
				else if (intent.getAction().equals(CHANGE_USUALLY_LOACTION))
					person_local.setText(intent.getStringExtra("newcityname"));
				else if (intent.getAction().equals(CHANGE_BIRTHDAY))
					user_age.setText(intent.getIntExtra("age", 0) + "");
			}
		};
	}

	private void initView(View view) {

		person_local = (TextView) view.findViewById(R.id.home_page_local);

		famous_approve = (TextView) view
				.findViewById(R.id.home_page_famous_approve);

		famous_approve_pic = (ImageView) view
				.findViewById(R.id.home_page_famous_approve_pic);

		person_account = (TextView) view.findViewById(R.id.person_account);

		user_age = (TextView) view.findViewById(R.id.user_age);
		user_sex = (TextView) view.findViewById(R.id.user_sex);
		id_approve = (TextView) view.findViewById(R.id.id_approve);
		job_approve = (TextView) view.findViewById(R.id.job_approve);
		id_approve_pic = (ImageView) view.findViewById(R.id.id_approve_pic);
		job_approve_pic = (ImageView) view.findViewById(R.id.job_approve_pic);
		person_lev = (TextView) view.findViewById(R.id.person_lev);
		person_sign = (TextView) view.findViewById(R.id.person_sign);

		llShowQrcode = (LinearLayout) view
				.findViewById(R.id.homepage_fragment_ll_showqrcode);
		personal_photo_ll = (LinearLayout) view
				.findViewById(R.id.personal_photo_ll);
		personal_msg_photos = (GridForScrollView) view
				.findViewById(R.id.personal_msg_photos);
		photo_top_line = view.findViewById(R.id.photo_top_line);
		margin_line = view.findViewById(R.id.margin_line);
		margin_line1 = view.findViewById(R.id.margin_line1);
		// initData starts the profile request and initEvent registers the receiver, so both run
		// only after every view reference above is assigned.
		initData();
		initEvent();
	}

	private void initData() {
		// Resource id 0 is passed because getView inflates its own item layout instead of relying
		// on ArrayAdapter's default binding.
		adapter = new ArrayAdapter<Photo>(getActivity(), 0, urllist) {

			@Override
			public int getCount() {
				// The cell count is the photo count plus one trailing add tile, capped at eight.
				// For example, 0 photos give 1 cell, 5 give 6, and 8 or more give 8 with no add
				// tile.
				int size = urllist.size();
				if (size >= 8)
					size = 8;
				else
					size = size + 1;
				return size;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// 获得对象
				if (convertView == null) {
					convertView = View.inflate(getActivity(),
							R.layout.item_addphoto_image, null);
				}
				ImageView image = (ImageView) convertView
						.findViewById(R.id.choose_image);
				// The image is set only when position equals the grid's current child count;
				// otherwise the cell keeps whatever it already shows.
				if (parent.getChildCount() == position) {
					// The add tile is the cell at index urllist.size() while fewer than eight
					// photos exist. It gets the add icon only for the owner; for other users no
					// image is set on it.
					if (urllist.size() == 0 || urllist.size() < 8
							&& position == urllist.size()) {
						if (isSelf) {
							image.setImageResource(R.drawable.main_icon_addpic_nor);
						}
					} else {
						ImgLoader.displayRoundImg(HomePageFragment.this, image, urllist.get(position).pictureUrl, 10);
					}
					image.invalidate();
				}
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(),
								"homepage_album");
						// Tapping the add tile opens the source picker, but only for the owner;
						// any photo cell opens the pager at that index. With eight or more photos
						// no position reaches the list size, so every cell opens the pager.
						if (urllist.size() == 0 || position == urllist.size()) {
							//转自己相册
							if (isSelf) {
								addImage();
							} 
						} else {
							bigImage(position);
						}
					}

				});
				return convertView;
			}

		};
		personal_msg_photos.setAdapter(adapter);
		// 获取用户信息
		getUserInfo();
	}

	private void addImage() {
		showHeadDialog();
	}

	/**
	 * Passes the whole list, which can be an extra because ArrayList and Photo are Serializable,
	 * plus the tapped index and the profile id.
	 */
	private void bigImage(int position) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urllist);
		intent.putExtra("image_index", position);
		intent.putExtra("userId", userId);
		startActivity(intent);
	}

	private void initEvent() {
		person_account.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed, so releasing the finger can
				// also fire the click listener below and show the QR code.
				DateUtil.showCopyDialog(getActivity(),
						person_account.getText().toString());
				return false;
			}
		});
		person_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showQrCode();
			}
		});

		llShowQrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showQrCode();

			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction(CHANGE_USUALLY_LOACTION);
		filter.addAction(CHANGE_OWN_SIGN);
		filter.addAction(CHANGE_BIRTHDAY);
		// Registered here and unregistered in onDestroy, or in initReceiver when the view is
		// created again.
		getActivity().registerReceiver(receiver, filter);
	}

	private void showQrCode() {
		// The QR code encodes a query URL built from the profile id, the account text currently
		// shown and this device's id header.
		String url = "https://api.travelapp.example/cyrivel/app/userInfo/querySystemAccount?userId="
				+ userId
				+ "&systemAccount="
				+ person_account.getText().toString()
				+ "&deviceId=" + DeviceIdUtil.getDeviceIdHeader();
		QRCodeDialog.show(url, getActivity());
	}

	private void getUserInfo() {
		HttpUtilsSign httpUtil = new HttpUtilsSign();
		RequestParams httpParams = new RequestParams();
		// userId is the profile being viewed and friendId is the logged-in user.
		httpParams.addBodyParameter("userId", userId);
		httpParams.addBodyParameter("friendId", UserConfig.getInstance().getUserId());

		String url = "https://api.travelapp.example/cyrivel/app/userInfo/queryIndividual";
		httpUtil.send(HttpRequest.HttpMethod.POST, url, httpParams,
				new RequestCallBackChild() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							String msg) {
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							LogUtil.i("cyrivel", "HomePageFragment 我的" + json.toString());
							int resultCode = json.getInt("resultCode");
							// resultCode 10000 means success and 9999 shows an error toast; any
							// other code leaves the views as they are.
							if (resultCode == 10000) {

								final JSONObject result = json
										.getJSONObject("result");

								String age;
								String sex;
								// Each optional field defaults to an empty string when absent,
								// except the identity flag, which defaults to "0" and so counts as
								// not certified.
								String systemAccount = "";
								String ifBoundIdentityCar = "0";
								if (result.has("systemAccount")) {
									systemAccount = result
											.getString("systemAccount");
								}
								if (result.has("sex")) {
									sex = result.getString("sex");
								} else {
									sex = "";
								}
								if (result.has("age")) {
									age = result.getString("age");
								} else {
									age = "";
								}
								if (result.has("ifBoundIdentityCar")) {
									ifBoundIdentityCar = result
											.getString("ifBoundIdentityCar");
								}
								/**
								 * 照片墙
								 */
								JSONArray arr = null;
								if (result.has("PictureWalls")) {
									arr = result.optJSONArray("PictureWalls");
								}
								// A non-empty array replaces the whole list. A missing or empty
								// one keeps the current list, and on someone else's profile it
								// hides the photo section and its divider lines.
								if (arr != null && arr.length() > 0) {
									urllist.clear();
									for (int i = 0; i < arr.length(); i++) {
										JSONObject obj = arr.getJSONObject(i);
										Photo photo = new Photo();
										photo.pictureUrl = (obj.optString("pictureUrl"));
										photo.id = (obj.optString("id"));
										photo.userId = (obj.optInt("userId"));
										photo.state = (obj.optInt("state"));
										urllist.add(photo);
									}
									adapter.notifyDataSetChanged();
								} else {
									if (!isSelf) {
										personal_photo_ll
												.setVisibility(View.GONE);
										photo_top_line
												.setVisibility(View.GONE);
										margin_line.setVisibility(View.GONE);
										margin_line1.setVisibility(View.GONE);
									}
								}
								String touxian;
								if (result.has("titleName")) {
									touxian = result.getString("titleName");
								} else {
									touxian = "";
								}
								if (result.has("position")) {
									result.getString("position");
								}
								String lev;
								if (result.has("lev")) {
									lev = result.getString("lev");
								} else {
									lev = "";
								}
								String sign;
								if (result.has("sign")) {
									sign = result.getString("sign");
								} else {
									sign = "";
								}
								String local;
								if (result.has("location")) {
									local = result.getString("location");
								} else {
									local = "";
								}
								if (result.has("companyName")) {
									result.getString("companyName");
								}
								if (result.has("departmentName")) {
									result.getString("departmentName");
								}
								String certificationInfo;
								if (result.has("certificationInfo")) {
									certificationInfo = result
											.getString("certificationInfo");
								} else {
									certificationInfo = "";
								}
								// Example: a lev of "3" shows as "Lv.3", while an absent lev shows
								// only "Lv.".
								person_lev.setText("Lv." + lev);
								person_sign.setText(sign);
								user_age.setText(age);
								person_account.setText(systemAccount);
								// An empty location falls back to the 暂无 placeholder.
								if (!("".equals(local)) && local != null) {
									person_local.setText(local);

								} else
									person_local.setText("暂无");
								// A non-empty certification text is shown in black with the
								// celebrity icon; otherwise the row reads 未认证 in the
								// dynamic_destination colour.
								if (!"".equals(certificationInfo)) {

									famous_approve.setText(certificationInfo);
									famous_approve_pic
											.setImageResource(R.drawable.personal_legalize_icon_celebrity_gray);
									famous_approve.setTextColor(getResources()
											.getColor(R.color.black));
								} else {
									famous_approve.setText("未认证");
									famous_approve
											.setTextColor(getResources()
													.getColor(
															R.color.dynamic_destination));
								}
								// Any value other than "M", including an absent sex, displays 女.
								if ("M".equals(sex)) {
									user_sex.setText("男");
								} else {
									user_sex.setText("女");
								}
								if (!"".equals(touxian)) {

									job_approve.setTextColor(getResources()
											.getColor(R.color.black));
									job_approve_pic
											.setImageResource(R.drawable.personal_legalize_icon_job_gray);
									job_approve.setText(touxian);

								} else {
									job_approve.setText("未认证");
									job_approve.setTextColor(getResources()
											.getColor(
													R.color.dynamic_destination));
								}
								// Only the exact string "1" counts as a bound identity card.
								if ("1".equals(ifBoundIdentityCar)) {

									id_approve.setText("已认证");
									id_approve_pic
											.setImageResource(R.drawable.personal_legalize_icon_id_gray);
									id_approve.setTextColor(ApplicationLike
											.getApplicationContext()
											.getResources()
											.getColor(R.color.black));
								} else {

									id_approve.setText("未认证");
									id_approve.setTextColor(getResources()
											.getColor(
													R.color.dynamic_destination));
								}
							} else if (resultCode == 9999) {
								Toast.makeText(getActivity(),
										R.string.regist_error1,
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// Parse errors and any other exception are only printed, so views
							// filled before the failure keep their new values and the rest stay
							// unchanged.
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the grid is redrawn from the current list unless that list
						// holds a null entry.
						if (!urllist.contains(null))
							adapter.notifyDataSetChanged();
					}
				});

	}

	private void showHeadDialog() {
		// Builds a bottom sheet with gallery, camera and cancel buttons, using a transparent
		// dialog style and a slide animation.
		View cameraFrame = ((Activity) context).getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		Button imgSelect = (Button) cameraFrame.findViewById(R.id.img_btn);
		Button cameraSelect = (Button) cameraFrame.findViewById(R.id.camera_btn);
		Button cancelBtn = (Button) cameraFrame.findViewById(R.id.cancle_btn);
		final Dialog dialog = new Dialog(context,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(cameraFrame, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height, together with full width and wrap-content height, pins
		// the sheet to the bottom edge of the screen.
		wl.y = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		imgSelect.setOnClickListener(new View.OnClickListener() {
			// PICK:从相册中返回选取的图片
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					// Request code 110 marks a gallery pick in onActivityResult. If no app can
					// handle the pick intent, startActivityForResult throws and a toast is shown
					// instead.
					startActivityForResult(intent, 110);
				} catch (Exception e) {
					Utils.getInstance().showTextToast("找不到图库");
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		cameraSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Without camera permission only the permission dialog appears. Otherwise a fresh
				// temp file is made first, because its URI is passed as the capture output and
				// read back for request 111.
				if (!Utils.getInstance().hasCameraPermission(context)) {
					Utils.getInstance().showCameraPermissionDialog(context);
				} else {
					initFile();
					Intent intent = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					intent.putExtra("output", Uri.fromFile(tempfile));
					startActivityForResult(intent, 111);
				}
			}
		});
	}

	private void initFile() {
		File filePicture = new File(FileAccessUtils.getImagePath());
		if (!filePicture.isDirectory()) {
			// mkdir creates only the last directory level, so the parent path must already exist
			// for this to succeed.
			filePicture.mkdir();
		}
		// A UUID file name keeps each capture distinct, so earlier captures are not overwritten.
		tempfile = new File(FileAccessUtils.getImagePath(), Utils.getInstance().getUUID() + ".jpg");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 110 uploads the resolved path of the picked image, and 111 uploads the camera file
		// chosen in initFile. Cancelled results and unknown codes do nothing.
		switch (requestCode) {
			case 110:
				if (resultCode == Activity.RESULT_OK) {
					String path = getPhotoPath(data);

					upLoadPhoto(path);
				}
				break;
			case 111:
				if (resultCode == Activity.RESULT_OK) {
					upLoadPhoto(tempfile.getAbsolutePath());
				}
				break;
		}
	}

	private String getPhotoPath(Intent data) {
		Uri uri = data.getData();
        // Turns the content URI returned by the gallery into a file path that the compressor can
        // read.
        return ImageUtil.getPath(context, uri);
    }

	/**
	 * Compresses the image at path, then posts the compressed file to the picture-wall endpoint
	 * along with the profile id.
	 */
	private void upLoadPhoto(final String path) {
		// The loading HUD cannot be cancelled by the user; it is dismissed in the upload's success
		// and failure callbacks, and when compression fails.
		SimpleHUD.showLoadingMessage(context, "请稍等...", false);
		LubanUtils.getInstance().compressWithLsSingle(path, new LubanUtils.OnImageCompressListener() {
			@Override
			public void onCompressSuccess(final File file) {
				HttpUtilsSign httpUtil = new HttpUtilsSign();
				RequestParams httpParams = new RequestParams();
				httpParams.addBodyParameter("id", userId);
				httpParams.addBodyParameter("file", file);
				String url = "https://api.travelapp.example/cyrivel/app/userInfo/addPictureWall";
				httpUtil.send(HttpRequest.HttpMethod.POST, url, httpParams,
						new RequestCallBackChild() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo,
									String msg) {
								SimpleHUD.dismiss();
								try {
									LogUtil.e("LY", responseInfo.result);
									JSONObject json = new JSONObject(
											responseInfo.result);
									if (json.optInt("resultCode") == 10000) {
										JSONObject result = json.getJSONObject("result");
										Utils.getInstance().showTextToast("上传成功");
										Photo photo = new Photo();
										photo.pictureUrl = (result.optString("pictureUrl"));
										photo.id = (result.optString("id"));
										photo.state = 1;
										// The new entry gets state 1 and the logged-in user's id
										// parsed as an int. A non-numeric id throws
										// NumberFormatException, which the catch below absorbs, so
										// the photo is not added.
										photo.userId = Integer.parseInt(UserConfig.getInstance().getUserId());
										urllist.add(photo);

										// The compressed copy is deleted after upload unless
										// compression returned the source path itself, so the file
										// at path is kept.
										if (!file.getAbsolutePath().equals(path)) {
											FileUtils.deleteFile(getActivity(), file);
										}
										// Posts the grid refresh to the activity's UI thread.
										getActivity().runOnUiThread(new Runnable() {

											@Override
											public void run() {
												adapter.notifyDataSetChanged();
											}
										});
									} else
										Utils.getInstance().showTextToast("上传失败");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Utils.getInstance().showTextToast(R.string.tip_network_fail);
								SimpleHUD.dismiss();
							}
						});
			}

			@Override
			public void onCompressSuccessList(List<File> listFile) {

			}

			@Override
			public void onCompressError(Throwable e) {
				// A failed compression still has to dismiss the loading HUD, because the user
				// cannot cancel it.
				SimpleHUD.dismiss();
				Utils.getInstance().showTextToast("上传失败");
			}
		});
	}
	@Subscribe
	public void onEventMainThread(final SFCarSendActivity.SFCarDeleteEvent event) {
		// Removes every photo whose URL equals the deleted path, and i-- rechecks the same index
		// after each removal. Example: [a, b, b] with path b removes index 1 twice, leaving [a].
		for(int i=0;i<urllist.size();i++){
			if(urllist.get(i).pictureUrl.equals(event.path)){
				urllist.remove(i);
				i--;
				adapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Page start and end analytics calls are paired across onResume and onPause.
		MobclickAgent.onPageEnd("HomePageFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomePageFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the receiver and the EventBus registration made while the view was created.
		getActivity().unregisterReceiver(receiver);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Serializable so the photo list can travel as an intent extra to the pager. state is 1 for a
	 * photo uploaded in this session; otherwise it holds the server's value.
	 */
	static class Photo implements Serializable {

		private static final long serialVersionUID = 1L;
		String pictureUrl;
		String id;
		int userId;
		int state;
	}
}
