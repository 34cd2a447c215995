/*
 * Runs a one-to-one chat screen with a single peer, `friendjid`. Stored messages are loaded a page
 * at a time from MessageManager into `messages`, which ChatAdapter shows in a ListView headed by a
 * loading row. Outgoing text, voice, image, video, location, coin, gift, share and magic-face
 * messages are built as ChatDb records, stored and added to the list, then passed to
 * SendAsyncTask, which sends them through IMManager. Media messages are first uploaded over HTTP,
 * and the upload callback starts the send. Incoming messages and send results come through the IM
 * dispatchers registered in onResume and change `messages` on the UI thread. The bottom input area
 * switches among text, voice, emoji, extras and magic panels through switchBottomPanel.
 */
package com.evbevio.cyrivel.activity.message;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.FlyDataActivity;
import com.evbevio.cyrivel.activity.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.article.ArticleDetailActivity;
import com.evbevio.cyrivel.activity.cloudalbum.CloudAlbumActivity;
import com.evbevio.cyrivel.activity.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.activity.imageBrower.GifImagePlayActivity;
import com.evbevio.cyrivel.activity.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.mark.MarkDetailActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.CityImprintActivity;
import com.evbevio.cyrivel.activity.mytrip.UserTravelDetailActivity;
import com.evbevio.cyrivel.activity.plus.AMapActivity;
import com.evbevio.cyrivel.activity.plus.CommonGeoFenceActivity;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.recorderVideo.PlayVideoActivity;
import com.evbevio.cyrivel.activity.recorderVideo.CyrivelNewCameraActivity;
import com.evbevio.cyrivel.activity.square.brush.CajianActivity;
import com.evbevio.cyrivel.activity.visitHere.MyRegionRecordActivity;
import com.evbevio.cyrivel.adapter.ChatAdapter;
import com.evbevio.cyrivel.adapter.FaceTabsAdapter;
import com.evbevio.cyrivel.adapter.MagicAdapter;
import com.evbevio.cyrivel.base.ListBaseAdapter;
import com.evbevio.cyrivel.config.SendMyLocPref;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.im.IMManager;
import com.evbevio.cyrivel.im.listener.IMessageDispatchListener;
import com.evbevio.cyrivel.im.listener.IMessageStatusListener;
import com.evbevio.cyrivel.im.listener.MessageDispatcher;
import com.evbevio.cyrivel.im.listener.MessageStatusDispatcher;
import com.evbevio.cyrivel.im.voice.OnRecordCompleteListener;
import com.evbevio.cyrivel.im.voice.recorder.SpeexRecorder;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudItemShare;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.EventObject;
import com.evbevio.cyrivel.model.FriendsDb;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ImageShare;
import com.evbevio.cyrivel.model.ImageVideoShare;
import com.evbevio.cyrivel.model.JSGiftEntity;
import com.evbevio.cyrivel.model.MagicFace;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.model.QueryUserInfoChatSet;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.model.UserDB;
import com.evbevio.cyrivel.model.UserInfoChange;
import com.evbevio.cyrivel.model.VideoDb;
import com.evbevio.cyrivel.model.XTMessage;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.MessageManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.JumpPermissionManagement;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.MD5Util;
import com.evbevio.cyrivel.util.PermissionUtils;
import com.evbevio.cyrivel.util.RecordDialogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.util.gifHelper.AlxGifHelper;
import com.evbevio.cyrivel.view.EmotionEditText;
import com.evbevio.cyrivel.view.PagerSlidingTitleIconTabStrip.PagerSlidingTabStrip;
import com.evbevio.cyrivel.view.RecordButton;
import com.evbevio.cyrivel.view.dialog.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cyrivel.msgsys.client.service.ChatNetworkingService;
import com.cyrivel.msgsys.network.protocol.response.ChatMessageResp;
import com.cyrivel.msgsys.network.protocol.response.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import pl.droidsonroids.gif.GifImageView;

/**
 * One instance serves as the listener for all of these interfaces: dialog buttons, list scrolling,
 * the face panels, the record button, chronometer ticks, adapter row actions, Handler messages,
 * the proximity sensor, recorder completion, and incoming-message and send-status callbacks. Each
 * one is attached in onCreate, initView, initEvent or onResume.
 */
public class ChatActivity extends BaseActivity implements MyDialog.IDialogOnclickInterface,
		View.OnClickListener, AbsListView.OnScrollListener, FaceController,
		RecordButton.OnPressedListener, Chronometer.OnChronometerTickListener,
		ChatAdapter.onItemActionListener, Handler.Callback, SensorEventListener,
		OnRecordCompleteListener, IMessageDispatchListener, IMessageStatusListener, AdapterView.OnItemClickListener{
	/**
	 * Extra key read by autoSendMessage. When its value is "share" (any case), the intent carries
	 * a TShareData under "data".
	 */
	private final static String INTENT_ACTION = "action";
	/**
	 * Backs ChatAdapter, oldest message first. New messages are appended and older pages go in at
	 * index 0 (handleMessage). Positions in this list also serve as adapter positions:
	 * context-menu group ids and longClickPosition index it directly. Change it only on the UI
	 * thread and call notifyDataSetChanged afterwards.
	 */
	private ArrayList<ChatDb> messages = new ArrayList<>();
	private TextView title;
	private ImageView icon;
	private Chronometer time;
	private TextView tips;
	private TextView emoji_send;
	private RelativeLayout txtInputContainer;
	private ToggleButton voiceSwitch;
	private RelativeLayout micContainer;
	private GetMsgReceiver getMsgReceiver;
	private PhoneReceiver phoneReceiver;
	private EmotionEditText send_text;
	private Button chat_send;
	private ListView listView;
	/**
	 * Target file of the last system-camera capture. openSystemCamera sets it and onActivityResult
	 * reads it for REQUEST_CODE_UPLOAD_CAMERA, so it has to keep its value until that result
	 * arrives.
	 */
	private File file;
	private ImageView image_add, image_face;
	private LinearLayout chat_face_container;
	private GridView chat_add_container;
	private ViewPager mViewPager;
	private PagerSlidingTabStrip face_tabs;
	// 底部的布局
	protected FrameLayout chat_bottom_more;

	private RecordButton recordButton;
	/**
	 * Face tab titles. initView passes entries 1 to 3 to the three InterntFaceFragment pages, and
	 * the first tab is a NormalFaceFragment.
	 */
	private String[] titles = { "普通", "王小花", "小熊", "大眼仔" };
	
	
	private TextView backText;
	/**
	 * Result part of the latest user-info reply whose result code was 10000.
	 */
	private QueryUserInfoChatSet.Result result;



	private String myName;
	private String myImg;
	private String friendname;
	private String friendImg;
	private String friendjid;
	/**
	 * Peer badge flag. It comes first from the intent and is replaced by the server's value in
	 * initUserInfo. It is passed to the adapter and written onto the conversation in onPause and
	 * in SendAsyncTask.
	 */
	private int medal;
	/**
	 * Own id from UserConfig, set in initData. Every message id comes from
	 * generateMessageId(Integer.parseInt(userId)), so this must hold a numeric id before anything
	 * is sent.
	 */
	private String userId;
	protected Handler mHandler = new Handler();
	// 文字输入模式
	protected boolean ischeckedTextState;

	private QueryUserInfoChatSet info;
	private TextView chat_tv_stopchat;
	private ImageView chat_iv_userinfo;

	private SpeexRecorder recorderInstance;
	private RecordDialogUtil recordDialog;
	private MyDialog myDialog;
	/**
	 * Index into `messages` that the copy and delete callbacks of the MyDialog buttons act on.
	 */
	private int longClickPosition;
	private PowerManager localPowerManager;
	/**
	 * Created in onCreate. turnOnOffScreen acquires it when the proximity sensor reads 0 during
	 * playback, and onPause releases it if it is held.
	 */
	private PowerManager.WakeLock localWakeLock;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	/**
	 * Progress dialog shown while requestCajianDetail waits for its response.
	 */
	private Dialog proDialog = null;
	/**
	 * Transparent dialog that requestCajianDetail fills with the encounter history list.
	 */
	private Dialog dialog = null;
	private ChatAdapter chatAdapter;
	
	private ConversationDb conversationDb;
	
	
	protected List<String> staticFacesList;
	protected int columns = 6;
	protected int rows = 4;
	protected List<View> views = new ArrayList<>();
	private final int topicTypeRequestCode = 10000;
	private final static String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
	public final static String INTENT_ACTION_SEND_VIDEO = "INTENT_ACTION_SEND_VIDEO";

	/**
	 * Handler bound to this activity's handleMessage. It also carries the 200 ms delayed panel
	 * switches and the volume updates, and onStop clears its queue.
	 */
	private Handler handler = new Handler(this);
	/**
	 * Size in pixels of the spinner inside the paging header row.
	 */
	private final ViewGroup.LayoutParams mProgressBarLayoutParams = new LinearLayout.LayoutParams(60, 60);
	private UserDB friendUser = new UserDB();
	/**
	 * Enter-to-send mode, read from per-user preferences in initData. When it is on, the IME
	 * action sends the message and the text watcher leaves the add and send buttons as they are.
	 */
	private boolean is_enter_send = false;
	private TextView coinCoinTxt;
	/**
	 * Coin balance. getMyCoins, giveSomeOneCoins and successful magic-face sends update it. The
	 * give-coins input filter, the dialog label and the magic panel label read it.
	 */
	private long myCoinCount;
	private String topicContent;
	
	
	private static final int REQUEST_CODE_SHIELDCHAT = 1002;
	// 陌生人会话标记，陌生人会话不统计未读数
	private boolean isStranger;
	/**
	 * Only the value 0 lets the ask-for-coins option open its dialog. initUserInfo refreshes it.
	 */
	private int isBeAttention = 1; // 是否被对方关注
	// 后退键显示未读消息数量
	private int unread;
	private static final int REQUEST_CODE_CHAT_CLOUD = 110;
	private static final int REQUEST_CODE_UPLOAD_PHOTO = 1005;
	private static final int REQUEST_CODE_UPLOAD_CAMERA = 1006;
	private static final int REQUEST_CODE_GIVE_GIFT = 1007;
	private final int REQUEST_CODE_CHAT = 2001;
	/**
	 * Chunk size used by sendMulMsg. sendMessage rejects content longer than 2000 characters
	 * outright.
	 */
	private int SINGLE_MSG_MAX_LENGTH = 2000;
	/**
	 * Second handler on the same callback. loadPrePageData uses it for page loads (what 0), and
	 * onStop does not clear it.
	 */
	private Handler chatHandler = new Handler(this);

	private FrameLayout magicPanel;
	private LinearLayout magicDotLayout;
	private ViewPager magicPager;
	private View mProgressbarLoadingMagic;
	/**
	 * Requests transient audio focus on the music stream and then starts recording right away.
	 * onPressed calls it, so recording begins here.
	 */
	private void requestAudioFocus() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		beginTalk();
	}

	/**
	 * Gives up the focus taken in requestAudioFocus. onCancel and onConfirm call it when recording
	 * ends.
	 */
	private void abandonAudioFocus() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.abandonAudioFocus(onAudioFocusChangeListener);
	}

	/**
	 * Stops voice playback when focus is lost, whether briefly or for good. Gaining focus back
	 * does not resume anything.
	 */
	private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				chatAdapter.stopPlay();
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				chatAdapter.stopPlay();
			}
		}
	};

	/**
	 * The order of calls matters. friendjid must be read before initView, which checks it to
	 * decide whether to add the coin entries. initData creates chatAdapter, which initEvent,
	 * updateChatData and the sensor code use. History must be loaded before autoSendMessage
	 * appends.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed when the screen opens. The text box gets focus only through
		// switchBottomPanel or a touch.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_chat);
		isStranger = getIntent().getBooleanExtra("isStranger", false);
		
		medal = getIntent().getIntExtra("medal", 0);
		friendjid = getIntent().getStringExtra("friendjid");
		conversationDb = (ConversationDb) getIntent().getSerializableExtra("conv");
		MessageManager.getInsance(ApplicationLike.getApplicationContext()).regist();

		initView();
		initData();
		initEvent();
		listView.setOnScrollListener(this);
		// When a row goes to the scrap heap, its magic GIF drawable is cleared so the recycled row
		// does not keep the old animation.
		listView.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				GifImageView gifIv = (GifImageView) view.findViewById(R.id.magic_gif);
				if (gifIv != null) {
					gifIv.setImageDrawable(null);
				}
			}
		});
		setTabsValue();
		EventBus.getDefault().register(this);
		mSensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		localPowerManager = ((PowerManager)getSystemService(POWER_SERVICE));
		// Wake lock used only by turnOnOffScreen and released in onPause. The sensor and power
		// services are fetched here because onResume and onSensorChanged use them.
		localWakeLock = localPowerManager.newWakeLock(32, "MyPower");
		// updateChatData returns early once `messages` is not empty. If autoSendMessage ran first,
		// the stored history would not load.
		updateChatData();
		autoSendMessage(getIntent());
		// For the two special ids "1" and "29110", and when offline, there is no user-info
		// request, so `info` stays null.
		if(!("1".equals(friendjid) || "29110".equals(friendjid)) &&Utils.getInstance().isNetworkAvailable(this)) {
			initUserInfo();
		}
	}

	/**
	 * Reuses this instance for a different conversation. The list and the page counter are reset
	 * before reloading, because updateChatData skips loading while `messages` has entries. The new
	 * intent is read directly and is not stored with setIntent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.conversationDb = (ConversationDb)intent.getSerializableExtra("conv");
		messages.clear();
		currentPage = 0;
		chatAdapter.notifyDataSetChanged();
		initChatUserInfo(intent);
		updateChatData();
		autoSendMessage(intent);

	}
	/**
	 * 自动发送一系列的第一条消息
	 */
	private void autoSendMessage(Intent intent){
		// The extras are checked in a fixed order and only the first match is handled, so one
		// intent starts at most one of these send paths (a share may also send its text after the
		// item).
		if(intent.hasExtra("autoSendMessage")){
			// The text is wrapped in "<past>" markers so sendMessage types it TYPE_TEXT_CHAJIAN
			// and strips the markers again. For example "hi" becomes "<past>hi<past>" and is sent
			// as "hi".
			sendMessage("<past>" + intent.getStringExtra("autoSendMessage") + "<past>");
		}else if(intent.hasExtra("sayHello")){
			sendMessage(intent.getStringExtra("sayHello"));
		}else if(intent.hasExtra("sayHelloCityTrip")){
			sendMessage(intent.getStringExtra("sayHelloCityTrip"));
		} else if (intent.hasExtra("message")) {
			// A ready-built message is sent as it is. SendAsyncTask inserts it if its id is new
			// and only updates it otherwise.
			ChatDb msg = intent.getParcelableExtra("message");
			new SendAsyncTask(msg).execute();
		} else if(intent.hasExtra("send_goods")) {
			JSGiftEntity.GoodsEntity goods = (JSGiftEntity.GoodsEntity) intent.getSerializableExtra("goods");
			sendGiftMessage(goods);
		} else if(intent.hasExtra(INTENT_ACTION)
				&& "share".equalsIgnoreCase(intent.getStringExtra(INTENT_ACTION))) {
			// A share sends the item first and then, as a separate text message, the TShareData
			// message text if it is not empty.
			TShareData data = (TShareData) intent.getSerializableExtra("data");
			String sendMessage = data.getMessage();
			Object itemData = data.getItem();
			if(itemData instanceof ImageVideoShare) {
				ArrayList<CloudAlbumDB> list = ((ImageVideoShare) itemData).getData();
				uploadCloudMedia(list);
			} else if(itemData instanceof ImageShare) {
				ImageShare image = ((ImageShare) itemData);
				ArrayList<String> imageString = new ArrayList<>();
				imageString.add(image.getImage());
				sendImageMessage(imageString);
			} else if(itemData instanceof ShareEntity) {
				String extJson;
				String content = null;
				// Maps the share type to the summary text. Any type other than 0 to 5 leaves
				// content null, and the item is not sent.
				int type = ((ShareEntity) itemData).getType();
				if(type == 0) {
					content = "[途记分享]";
				} else if(type == 1) {
					content = "[Mark分享]";
				} else if(type == 3) {
					content = "[行程分享]";
				} else if(type == 2) {
					content = "[摄影集分享]";
				} else if(type == 4) {
					content = "[出行分享]";
				} else if (type == 5) {
					content = "[足迹分享]";
				}
				if(!TextUtils.isEmpty(content)) {
					// The whole ShareEntity goes into extJson as JSON. onClick(View, int) parses
					// it back to open the matching detail screen.
					ChatDb msg = makeToSendMessage(content, MessageType.TYPE_COMMON_SHARE.ordinal());
					extJson = JSON.toJSONString(itemData);
					msg.setExtJson(extJson);
					new SendAsyncTask(msg).execute();
				}
			} else if(itemData instanceof CloudItemShare) {
				CloudItemShare item = ((CloudItemShare) itemData);
				if(item.getType() == 1) { // 图片类型
					// syncState 2 means the cloud item already has a server name, so nothing is
					// uploaded. The content becomes "narrow_" plus that name, which onClickImage
					// later turns back into a full URL. Width and height travel in ext.
					if(item.getSyncState() == 2) { // 处于网络图片状态
						ChatDb msg = makeToSendMessage("narrow_" + item.getUrl(), MessageType.TYPE_IMAGE.ordinal());
						msg.setFileUrl(item.getImagePath());
						HashMap<String, Integer> hashMap = new HashMap<>();
						hashMap.put("w", item.getWidth());
						hashMap.put("h", item.getHeight());
						msg.setExtJson(JSON.toJSONString(hashMap));
						new SendAsyncTask(msg).execute();
					} else {
						ArrayList<String> imageString = new ArrayList<>();
						imageString.add(item.getImagePath());
						sendImageMessage(imageString);
					}
				} else if(item.getType() == 2) { // 视频类型
					if (item.getSyncState() == 2) {// 网络存在图片
						// The URL field holds comma-separated parts. The first part becomes the
						// content and the second the "thumb" ext value. With fewer than two parts
						// nothing is sent.
						String[] urlArray = item.getUrl().split(",");
						if (urlArray.length > 1) {
							ChatDb msg = makeToSendMessage("http://res.chatapp.example/tt/img/"
									+ urlArray[0], MessageType.TYPE_VIDEO.ordinal());
							msg.setFileUrl(item.getVideoPath());
							HashMap<String, String> params = new HashMap<>();
							params.put("thumb", "http://res.chatapp.example/tt/img/" + urlArray[1]);
							msg.setExtJson(JSON.toJSONString(params));
							new SendAsyncTask(msg).execute();
						}
					} else {
						// Local video, so the thumbnail and video files go through uploadFile
						// first.
						sendVideoMessage(item.getImagePath(), item.getVideoPath());
					}
				}
			}
			// The share's own message text is sent after the item, as plain text.
			if(!TextUtils.isEmpty(sendMessage)) {
				sendMessage(sendMessage);
			}
		}
	}
	/**
	 * Builds a pending outgoing message (status 1) for the current peer, with a new id and the
	 * current time. Callers add the type-specific extJson before sending.
	 */
	@NonNull
	private ChatDb makeToSendMessage(String content, int type) {
		ChatDb msg = new ChatDb();
		msg.setUserId(friendjid);
		msg.setSendId(userId);
		msg.setSendName(myName);
		msg.setSendImg(myImg);
		msg.setMsgType(type);
		msg.setStatus(1);
		msg.setContent(content);
		msg.setId(generateMessageId(Integer.parseInt(userId)));
		msg.setMsgTime(System.currentTimeMillis());
		return msg;
	}

	/**
	 * Moves the remembered row back by 10, clamped at 0. For example 25 becomes 15, which is
	 * scrolled to and selected. 7 becomes 0, which starts loading the previous page instead of
	 * selecting.
	 */
	@Override
	public void scrollTop() {
		if(listView != null) {
			currentSel -= 10;
			currentSel = currentSel < 0 ? 0 : currentSel;
			listView.smoothScrollToPosition(currentSel);
			if(currentSel == 0) {
				loadPrePageData();
			} else{
				listView.setSelection(currentSel);
			}
		}
	}

	/**
	 * GIFs are cached in the cache dir under a name that AlxGifHelper.getMd5 derives from the URL.
	 * An existing file is not downloaded again, and the download is started without a callback.
	 */
	private void startDownloadMagicGif(String url) {
		String path = getCacheDir().getAbsolutePath() + "/" + AlxGifHelper.getMd5(url);
		File toFile = new File(path);
		if (!toFile.exists()) {
			new HttpUtils().download(url, path, null);
		}
	}

	private List<MagicFace> magics = new ArrayList<>();
	/**
	 * Rebuilds the magic-face pager as pages of 8 faces in 4 columns, with one indicator dot per
	 * page and the first dot selected. Both page lists are cleared first so this can run again
	 * after a new fetch.
	 */
	private void addMagicFaceGridView() {
		magicViewPager.clear();
		magicDotLayout.removeAllViews();
		int PAGE_SIZE = 8;
		// Rounds the page count up. For example 17 faces give 3 pages: 0 to 7, 8 to 15, and 16.
		int page = magics.size() % PAGE_SIZE == 0 ? magics.size() / PAGE_SIZE : magics.size() / PAGE_SIZE + 1;
		int dotDimen = Utils.dip2px(this, 6);
		LinearLayout.LayoutParams dimenParams = new LinearLayout.LayoutParams(dotDimen, dotDimen);
		dimenParams.rightMargin = dimenParams.leftMargin = dotDimen;
		for (int i = 0; i < page; i++) {
			View view = new GridView(this);
			((GridView) view).setNumColumns(4);
			((GridView) view).setSelector(new ColorDrawable(Color.TRANSPARENT));
			((GridView) view).setAdapter(new MagicAdapter(this, magics.subList(i * PAGE_SIZE, i * PAGE_SIZE + PAGE_SIZE >= magics.size() ? magics.size() : i * PAGE_SIZE + PAGE_SIZE)));
			// The sublist end is clamped to the list size, so the last page holds the remainder,
			// such as the single face at index 16 above.
			magicViewPager.add(view);
			((GridView) view).setVerticalSpacing(Utils.dip2px(this, 8));
			((GridView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MagicFace item = (MagicFace)parent.getAdapter().getItem(position);
					// The full-size preview opens only when online, but the magic message is sent
					// either way.
					if (Utils.getInstance().isNetworkAvailable(ChatActivity.this)) {
						Intent intent = new Intent(ChatActivity.this, GifImagePlayActivity.class);
						intent.putExtra("url", item.getFullUrl());
						startActivity(intent);
					}
					sendMagicMessage(item.getId(), item.getUrl() ,item.getFullUrl());
				}
			});
			ImageView imageview = new ImageView(this);
			imageview.setImageResource(R.drawable.cajian_indicator_selector);
			imageview.setSelected(i == 0);
			magicDotLayout.addView(imageview, dimenParams);
		}
		magicPager.setAdapter(magicViewpagerAdapter);
		magicPager.addOnPageChangeListener(magicPagerChanegListerner);
	}
	/**
	 * Marks the dot at `index` as selected and clears every other dot.
	 */
	private void setMagicDotsStatus(int index) {
		int count = magicDotLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			if (i == index) {
				magicDotLayout.getChildAt(index).setSelected(true);
			} else {
				magicDotLayout.getChildAt(i).setSelected(false);
			}
		}
	}
	ViewPager.OnPageChangeListener magicPagerChanegListerner = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			setMagicDotsStatus(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {}
	};
	/**
	 * Prebuilt page views returned by magicViewpagerAdapter, filled by addMagicFaceGridView.
	 */
	private List<View> magicViewPager = new ArrayList<>();
    /**
     * UI work is posted through runOnUiThread, so the dispatcher can call this from any thread.
     * Only messages sent by friendjid are added to the list.
     */
    @Override
    public void onReceiveChatMessage(Message message) {
        final ChatDb msg = ChatDb.fromChatSyncMsg(message);
        // 只把当前会话的消息加入列表，其它会话的消息只更新未读数
        if (friendjid != null && friendjid.equals(msg.getSendId())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the message is already stored, its local row id is copied so the list
                    // entry and the database row stay matched.
                    ChatDb temp = MessageManager.getInsance(getApplication()).query(msg.getId());
                    if (temp != null) {
                        msg.setkId(temp.getkId());
                    }
                    // A received magic face opens the player only while this activity is on top.
                    // It is still added to the list either way.
                    if(msg.getMsgType() == MessageType.TYPE_FACE_MAGIC.ordinal()
                            && Utils.isActivityOnTop(getApplication(), ChatActivity.this)) {
                        Intent intent = new Intent(ChatActivity.this, GifImagePlayActivity.class);
                        JSONObject json = msg.getExtJSONObject();
                        intent.putExtra("url", json.optString("fullUrl"));
                        startActivity(intent);
                    } else if(msg.getMsgType() == MessageType.TYPE_TEXT_NORMAL.ordinal()) {
                        msg.getExtJSONObject();
                    }
                    messages.add(msg);
                    chatAdapter.notifyDataSetChanged();
                    listView.setSelection(chatAdapter.getCount() - 1);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyUnread();
                }
            });
        }
    }

    /**
     * Any notify message bumps the unread count on the back label. No list entry is added.
     */
    @Override
    public void onReceiveNotifyMessage(Message message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyUnread();
            }
        });
    }

    /**
     * Stranger conversations do not count. The label shows the count in parentheses and caps at
     * 99: 5 shows as "(5)" and 120 as "(99+)".
     */
    private void notifyUnread() {
        if (!isStranger){
            unread++;
            backText.setText(unread == 0 ? "消息" : unread > 99 ? "消息(99+)" : String.format(Locale.getDefault(), "消息(%d)", unread));
        }
    }
	/**
	 * Send-status callback keyed by message id. Status 0 marks the message sent, and for a magic
	 * face it also reads the remaining coins from the ext. Any other status picks an error text,
	 * shows it, and marks the message failed (-1).
	 */
	@Override
	public void onSuccess(String sid, ChatMessageResp chatResp) {
		if(chatResp != null) {
			int status = chatResp.getStatus();
			if(status == 0)	{
				final String msgId = sid;
				if(chatResp.getType() == MessageType.TYPE_FACE_MAGIC.ordinal()) {
					try {
						// If the ext is missing or has no "leftCoin", the exception is caught and
						// logged and the old balance is kept. The message is still marked sent.
						Map<String, Integer> mapCount = JSON.parseObject(chatResp.getExt(), Map.class);
						myCoinCount = mapCount.get("leftCoin");
					} catch (Exception e) {
						LogUtil.e("发送魔法表情成功,返回剩余金币失败");
					}
				}
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (coinCoinTxt != null) {
                            coinCoinTxt.setText(String.format(Locale.getDefault(), "%s%d", "当前金币：", myCoinCount));
                        }
                        processSendedMsgStatus(msgId, 0);
                    }
                });
			} else {
				if(chatResp.getType() == MessageType.TYPE_FACE_MAGIC.ordinal() && chatResp.getStatus() == 2) {
					// errMsg is a field written here. The posted Runnable reads a copy taken before
					// posting.
					errMsg = "金币不足";
				} else if(chatResp.getStatus() == 5) {
					// Status 5, 10000 and 10001 each get their own text whatever the type. Status
					// 2 gets its own text only for magic faces, and everything else gets the
					// generic failure text.
					errMsg = "等级有点低哦,打招呼超出限制";
				} else if(chatResp.getStatus() == 10000) {
					errMsg = "系统繁忙";
				} else if(chatResp.getStatus() == 10001) {
					errMsg = "系统错误";
				} else {
					errMsg = "发送失败";
				}
				final String msgId = sid;
				final String shownMsg = errMsg;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplication(), shownMsg, Toast.LENGTH_SHORT).show();
						processSendedMsgStatus(msgId, -1);
					}
				});
			}
		}
	}

	/**
	 * Finds the first message with this id, sets its status, saves it and redraws only its row. If
	 * no entry matches, for example after the list was cleared, nothing changes.
	 */
	private void processSendedMsgStatus(final String msgId, final int status) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0, size = messages.size(); i < size; i++) {
					if (msgId.equals(messages.get(i).getId())) {
						messages.get(i).setStatus(status);
						MessageManager.getInsance(ApplicationLike.getApplicationContext()).saveOrUpdate(messages.get(i));
						updateSingleRow(listView, msgId);
						break;
					}
				}
			}
		});
	}

	/**
	 * Redraws one row by passing its current child view back into the adapter's getView instead of
	 * calling notifyDataSetChanged. Rows that are not visible are left alone; their stored status
	 * is still updated.
	 */
	private void updateSingleRow(ListView listView, String id) {
		if (listView != null) {
			int start = listView.getFirstVisiblePosition();
			for (int i = start, j = listView.getLastVisiblePosition(); i <= j; i++) {
				ChatDb itemAtPosition = (ChatDb) listView.getItemAtPosition(i);
				if (itemAtPosition == null) {
					LogUtil.e("updateSingleRow", "error=>" + i);
					continue;
				}
				// The paging header is ListView position 0 and has a null item, which the null
				// check above skips.
				if (!TextUtils.isEmpty(id) && id.equals(itemAtPosition.getId())) {
					// Child index is relative to the first visible row, and the adapter position
					// leaves out headers. With first visible 3, one header and a match at 5: child
					// 2, adapter position 4.
					View view = listView.getChildAt(i - start);
					chatAdapter.getView(i - listView.getHeaderViewsCount(), view, listView);
					break;
				}
			}
		}
	}

	@Override
	public void onProcessing(String sid) {

	}

	@Override
	public void onFail(String sid, int err) {
		// Only error 2 marks the message failed. Other errors leave it pending with status 1.
		if(err == 2) {
			processSendedMsgStatus(sid, -1);
		}
	}
	/**
	 * 消息页里点击底部的一些选项
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid positions follow the order of the labels in initView: cloud album, photos, shoot,
		// location, then give and ask coins. When friendjid is "1" only the first four exist.
		if (parent.getId() == R.id.chat_add_container) {
			switch (position) {
				case 0:
					// The picked items come back under REQUEST_CODE_CHAT_CLOUD as a CloudAlbumDB
					// list and go to uploadCloudMedia.
					CloudAlbumActivity.startForResult(this, true, 0, 6, 6, REQUEST_CODE_CHAT_CLOUD);
					break;
				case 1: // 照片
					Intent mIntent = new Intent(this, ChoosePhotoActivity.class);
					// Up to 6 photos. The paths come back under REQUEST_CODE_UPLOAD_PHOTO.
					mIntent.putExtra("maxcount", 6);
					startActivityForResult(mIntent, REQUEST_CODE_UPLOAD_PHOTO);
					break;
				case 2: // 拍摄
					// Below API 23 permissions are checked directly and there is no runtime
					// request. From 23 on, both are requested and the grant arrives in
					// mPermissionGrant.
					if (Build.VERSION.SDK_INT < 23) {
						if (!JumpPermissionManagement.hasCameraAudioPermission(mContext)) {
							Utils.getInstance().showVideoInfoPermissionDialog(mContext);
						} else {
							Intent videoIntent = new Intent(this, CyrivelNewCameraActivity.class);
							videoIntent.putExtra("INTENT_ACTION_FROM", "EXTRA_TAKE_VIDEO");
							startActivity(videoIntent);
							overridePendingTransition(R.anim.enter_anim_down2up, R.anim.exit_fade_slow_out);
						}
					} else {
						PermissionUtils.requestMultiPermissions(ChatActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, mPermissionGrant);
					}
					break;
				case 3: // 分享位置
					if (PermissionUtils.hasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
						sendLocationMessage();
					} else {
						// Request code 5 leads to mPermissionGrant case 5, which opens the
						// location picker once the permission is granted.
						PermissionUtils.requestPermission(ChatActivity.this, 5, mPermissionGrant);
					}
					break;
				case 4://赠送金币
					showCoinDialog(1);
					break;
				case 5://索要金币
					// Asking for coins is only allowed when isBeAttention is 0. Otherwise a
					// refusal toast is chosen by the peer's sex from `info`, with the male text as
					// fallback when `info` is missing.
					if (isBeAttention == 0) {
						showCoinDialog(2);
					} else {
						if (info != null) {
							int warninfo = "M".equalsIgnoreCase(info.getResult().getSex()) ? R.string.get_coin_unfollow_male : R.string.get_coin_unfollow_female;
							Utils.getInstance().showTextToast(warninfo);
						} else {
							Utils.getInstance().showTextToast(R.string.get_coin_unfollow_male);
						}
					}
					break;
				case 6:
					// The magic pager gets its fragment adapter only once, on first use.
					if(magicPager.getAdapter() == null) {
						ArrayList<Fragment> mListFragment = new ArrayList<>();
						InterntFaceFragment magicFragment = InterntFaceFragment.newInstance("王小花");
						mListFragment.add(magicFragment.setFaceControlListener(this));
						magicPager.setAdapter(new FaceTabsAdapter(getSupportFragmentManager(), mListFragment));
					}
					switchBottomPanel(TYPE_MAGIC_INPUT);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Forwards the result to PermissionUtils, which calls back into mPermissionGrant with the
	 * request code.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
	}

	/**
	 * Request codes: 4 camera from selectImageFromCamera, 5 location from the extras grid, 0 audio
	 * from the voice switch.
	 */
	private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
		@Override
		public void onPermissionGranted(int requestCode) {
			switch (requestCode) {
				case 4:
					openSystemCamera();
					break;
				case 5:
					sendLocationMessage();
					break;
				// Audio granted: unchecking the switch and calling changeRecordStatus(false) puts
				// the screen into voice input.
				case 0:
					voiceSwitch.setChecked(false);
					changeRecordStatus(false);
					break;

			case 100:
				// 打开小视频录制
				Intent videoIntent = new Intent(ChatActivity.this, CyrivelNewCameraActivity.class);
				videoIntent.putExtra("INTENT_ACTION_FROM", "EXTRA_TAKE_VIDEO");
				startActivity(videoIntent);
				overridePendingTransition(R.anim.enter_anim_down2up, R.anim.exit_fade_slow_out);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * `checked` true means text input and false means voice input. This only happens when the
	 * record button reports state 1; otherwise the toggle is set back to the other value.
	 */
	private void changeRecordStatus(boolean checked) {
		if(recordButton.getCurrentState() == 1) {
            txtInputContainer.setVisibility(!checked ? View.GONE :View.VISIBLE);
            if(!checked) {
                switchBottomPanel(TYPE_VOICE_INPUT);
            } else {
                switchBottomPanel(TYPE_TEXT_INPUT);
            }
		} else {
			voiceSwitch.setChecked(!checked);
		}
	}
	/**
	 * Builds a pending text message whose ext is an XTMessage holding one Notice. The Notice title
	 * depends on whether `type` is the get-coin or give-coin value, and `jumpTxt` is its link
	 * text.
	 */
	private ChatDb genarateCoinMessage(String content, int type, int templateType, String jumpTxt) {
		ChatDb msg = new ChatDb();
		msg.setSendImg(myImg);
		msg.setSendName(myName);
		msg.setContent(content);
		msg.setMsgType(MessageType.TYPE_TEXT_NORMAL.ordinal());
		msg.setSendId(userId);
		msg.setMsgTime(System.currentTimeMillis());
		msg.setId(generateMessageId(Integer.parseInt(userId)));
		msg.setStatus(1);
		msg.setUserId(friendjid);
		XTMessage extMsg = new XTMessage();
		List<XTMessage.Notice> data = new ArrayList<>();
		XTMessage.Notice notice = new XTMessage.Notice();
		notice.setContent(content);
		notice.setJumptitle(jumpTxt);
		String title = type == XTMessage.Notice.Type1.TYPE_GET_COIN.getValue() ? "向你要金币" : "送你金币";
		notice.setTitle(title);
		notice.setType(type);
		notice.setImg("");
		notice.setJump(1);
		data.add(notice);
		extMsg.setData(data);
		extMsg.setTemplate(templateType);
		msg.setExtJson(JSON.toJSONString(extMsg));
		return msg;
	}

	/**
	 * `action` 1 gives coins and 2 asks for them. getMyCoins is asynchronous, so the balance shown
	 * and the limit the filter enforces are whatever myCoinCount holds when they are read.
	 */
	public void showCoinDialog(final int action) {
		getMyCoins();
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog_coin);
		final View dialogView = View.inflate(this, R.layout.dialog_coin_chat, null);
		final ImageButton btn = (ImageButton) dialogView.findViewById(R.id.button);
		TextView text = (TextView) dialogView.findViewById(R.id.message);
		ImageButton close = (ImageButton) dialogView.findViewById(R.id.close);
		final EditText mContent = (EditText) dialogView.findViewById(R.id.content);
		if (action == 2) {
			mContent.setInputType(InputType.TYPE_CLASS_TEXT);
			mContent.setHint("壕，赏我些金币吧!");
			btn.setImageResource(R.drawable.btn_fasong);
			text.setVisibility(View.INVISIBLE);
		} else {
			btn.setImageResource(R.drawable.btn_zengsong);
			mContent.setHint(R.string.hint_input_coin);
			text.setText(String.format(Locale.getDefault(), "你的金币总数:%d", myCoinCount));
			mContent.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
			// For every edit, the new characters are appended to the current text and parsed.
			// Leading zeros are dropped when typing at the start, so "007" becomes "7". With a
			// balance of 50 and "9" already typed, typing "0" would give 90, so it is rejected
			// with a toast. Input that does not parse is dropped.
			mContent.setFilters(new InputFilter[]{new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					CharSequence temp = source;
					if (dstart == 0) {
						temp = source.toString().replaceAll("^0+", "");
					}
					try {
						long countNum = Long.parseLong(mContent.getText().toString() + temp);
						if (countNum > myCoinCount) {
							Utils.getInstance().showTextToast("赠送数量必须小于你拥有的金币数");
							temp = "";
						}
					} catch (NumberFormatException e) {
						temp = "";
					}
					return temp;
				}
			}});
			btn.setImageResource(R.drawable.btn_zengsong);
		}
		builder.setView(dialogView);
		final AlertDialog coinDialog = builder.create();
		// Simulates a tap on the add button. With the extras panel open this switches back to text
		// input, which closes the panel behind the dialog.
		image_add.performClick();
		// The keyboard for the amount field opens only once the dialog window is showing.
		coinDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				showInput(mContent);
			}
		});
		coinDialog.show();
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				coinDialog.dismiss();
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mContent.getText().toString().trim();
				// Giving coins is checked for empty, zero and over-balance amounts. The chat
				// notice is sent only after the server confirms, in giveSomeOneCoins. The empty,
				// zero and parse-error cases return early and keep the dialog open.
				if(action == 1) {
					try {
						if (TextUtils.isEmpty(content)) {
							Utils.getInstance().showTextToast("请输入要赠送的金币数量");
							return;
						}
						long countNum = Long.valueOf(content);
						if (countNum == 0) {
							Utils.getInstance().showTextToast("赠送金币数不能为0");
							return;
						}
						if (countNum > myCoinCount) {
							Utils.getInstance().showTextToast("金币不足,赠送失败");
						} else {
							content = String.format(Locale.getDefault(), "我已赠送你%d金币，去玩趣味社交赚取更多金币吧！", countNum);
							giveSomeOneCoins(content, countNum);
						}
					} catch (NumberFormatException e) {
						Utils.getInstance().showTextToast("数量填写错误");
						return;
					}
				} else {
					// Asking for coins makes no server call. An empty request gets the default
					// text and is sent right away.
					if (TextUtils.isEmpty(content)) {
						content = "壕，赏我一些金币吧!";
					}
					new SendAsyncTask(genarateCoinMessage(content, XTMessage.Notice.Type1.TYPE_GET_COIN.getValue(), 3, "送TA金币")).execute();
				}
				coinDialog.dismiss();
			}
		});
	}
	/**
	 * Hides the keyboard from the focused view. Without a focused view there is no window token,
	 * so it returns.
	 */
	private void closeInput() {
		InputMethodManager mInputMethodManager;
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (mInputMethodManager == null || getCurrentFocus() == null)
		{
			return;
		}
		mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * The flag passed here is HIDE_NOT_ALWAYS.
	 */
	private void showInput(View view){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Asks the server to move `coinNum` coins to the peer. Only result code 10000 updates the
	 * balance and sends the give notice. For 9997 and 9998 the server's own message is shown, and
	 * any other code gets a generic failure toast.
	 */
	private void giveSomeOneCoins(final String content , long coinNum){
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
		params.addBodyParameter("friendId", friendjid);
		params.addBodyParameter("coin", String.valueOf(coinNum));
		String url = "https://api.chatapp.example/app/landgrabordigtrap/giftGoldToFriend";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Utils.getInstance().showTextToast(R.string.tip_network_fail);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				HttpResp<Map<String, Object>> result = JSON.parseObject(resp.result,
                        new TypeReference<HttpResp<Map<String, Object>>>() {});
				int resultCode = result.getResultCode();
				if(resultCode == 10000) {
					try {
                        // If "coins" is missing or is not an Integer, the exception is logged and
                        // the old balance stays. The notice is sent either way.
                        myCoinCount = (Integer) result.getResult().get("coins");
					} catch (Exception e) {
						LogUtil.e("赠送金币成功,返回剩余金币数不对" + result.toString());
					}
					new SendAsyncTask(genarateCoinMessage(content, XTMessage.Notice.Type1.TYPE_GIVE_COIN.getValue(), 3, "查看金币记录")).execute();
				} else if(9997 == resultCode || 9998 == resultCode) {
					Utils.getInstance().showTextToast(result.getResultMsg());
				} else {
					Utils.getInstance().showTextToast(R.string.tip_server_fail);
				}
			}
		});
	}

	/**
	 * Binds views and builds the face pager, the extras grid, the two dialogs and the paging
	 * header. It must run before initData, which attaches the adapter to the list found here.
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title_text);
		icon = (ImageView) findViewById(R.id.icon);
		// dispatchTouchEvent casts this tag to Integer on every touch, so it has to be set before
		// the first touch.
		icon.setTag(0);
		time = (Chronometer) findViewById(R.id.time);
		time.setOnChronometerTickListener(this);
		tips = (TextView) findViewById(R.id.tips);

		emoji_send = (TextView) findViewById(R.id.emoji_send);
		txtInputContainer = (RelativeLayout) findViewById(R.id.txt_input_container);
		voiceSwitch = (ToggleButton) findViewById(R.id.image_voice);
		micContainer = (RelativeLayout) findViewById(R.id.mic_container);
		myDialog = new MyDialog(this, R.style.MyDialogStyle);

		chat_send = (Button) findViewById(R.id.chat_send);
		send_text = (EmotionEditText) findViewById(R.id.send_text);
		chat_iv_userinfo = (ImageView) findViewById(R.id.chat_iv_userinfo);
		chat_iv_userinfo.setVisibility(View.VISIBLE);
		chat_tv_stopchat = (TextView) findViewById(R.id.chat_tv_stopchat);
		recordButton = (RecordButton) findViewById(R.id.btn_speak);
        magicPager = (ViewPager) findViewById(R.id.magicPager);
        magicPager.setAdapter(magicViewpagerAdapter);
        mProgressbarLoadingMagic = findViewById(R.id.progressbar_loading_magic);
		listView = (ListView) findViewById(R.id.chat_listview);
		coinCoinTxt = (TextView) findViewById(R.id.coin_count_text);
		magicPanel = (FrameLayout) findViewById(R.id.magic_panel);
		backText = (TextView) findViewById(R.id.title_back);
		magicDotLayout = (LinearLayout) findViewById(R.id.dots_layout);
		// Starting unread count for the back label. It only changes later through notifyUnread.
		unread = getIntent().getIntExtra("count", 0);
		// The count appears only when the intent's "conversation" flag is set. Otherwise the label
		// just reads "back".
		if (!getIntent().getBooleanExtra("conversation", false)) {
			backText.setText("返回");
		} else {
			backText.setText(unread == 0 ? "消息" : unread > 99 ? "消息(99+)" : String.format(Locale.getDefault(), "消息(%d)", unread));
		}
		image_face = (ImageView) findViewById(R.id.image_face);
		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		// Keeps all four face pages alive, so switching tabs does not rebuild them.
		mViewPager.setOffscreenPageLimit(3);
		face_tabs = (PagerSlidingTabStrip) findViewById(R.id.face_tabs);
		ArrayList<Fragment> mListFragment = new ArrayList<>();
		mListFragment.add(new NormalFaceFragment().setFaceControlListener(this));
		InterntFaceFragment face_fragment = InterntFaceFragment.newInstance(titles[1]);
		mListFragment.add(face_fragment.setFaceControlListener(this));
		InterntFaceFragment face_fragment1 = InterntFaceFragment.newInstance(titles[2]);
		mListFragment.add(face_fragment1.setFaceControlListener(this));
		InterntFaceFragment face_fragment3 = InterntFaceFragment.newInstance(titles[3]);
		mListFragment.add(face_fragment3.setFaceControlListener(this));
		mViewPager.setAdapter(new FaceTabsAdapter(getSupportFragmentManager(), mListFragment));
		face_tabs.setViewPager(mViewPager);

		chat_bottom_more = (FrameLayout) findViewById(R.id.chat_bottom_more);
		chat_add_container = (GridView) findViewById(R.id.chat_add_container);
        final ArrayList<String> mText = new ArrayList<String>() {
        };
        mText.add("云相册");
        mText.add("照片");
        mText.add("拍摄");
        mText.add("位置");
        // The coin options depend on friendjid, so friendjid must already be set here, which
        // onCreate does.
        if (!TextUtils.equals(friendjid, "1")) {
            mText.add("赠送金币");
            mText.add("索要金币");
        }
		chat_add_container.setSelector(new ColorDrawable(Color.TRANSPARENT));
		chat_add_container.setAdapter(new ListBaseAdapter<String>(this, mText) {
			// Six icons in label order. When only four labels are shown, the last two icons are
			// never bound.
			int[] imgRes = {R.drawable.chat_add_cloud, R.drawable.chat_add_picture_normal,
					R.drawable.chat_add_camera_normal, R.drawable.chat_add_picture_location, R.drawable.icon_zengsongjinbi, R.drawable.icon_suoyaojinbi};
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_extr, null);
				}
				ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
				TextView text = (TextView) convertView.findViewById(R.id.text);
				icon.setImageResource(imgRes[position]);
				text.setText(mText.get(position));
				return convertView;
			}
		});
		chat_add_container.setOnItemClickListener(this);
		image_add = (ImageView) findViewById(R.id.image_add);

		proDialog = new ProgressDialog(this);
		dialog = new Dialog(this, R.style.TransparentDialogStyle);
		dialog.setCancelable(true);
		// Fixed 480 by 640 pixel window for the encounter dialog.
		dialog.getWindow().setLayout(480, 640);
			// Header row holding the page-loading spinner. It stays invisible until a scroll stops
			// at the top. As a ListView header it shifts every adapter position by one in ListView
			// terms.
			mLoadLayout  = new LinearLayout(ChatActivity.this);
			mLoadLayout.setMinimumHeight(10);
			mLoadLayout.setGravity(17);
			mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
			ProgressBar mProgressBar = new ProgressBar(ChatActivity.this);
			mProgressBar.setPadding(0, 0, 0, 0);
		mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.animation_msg_wait));
		mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.animation_msg_wait));
			mLoadLayout.addView(mProgressBar, mProgressBarLayoutParams);
			mLoadLayout.setVisibility(View.INVISIBLE);
		listView.addHeaderView(mLoadLayout);


		}



	/**
	 * Needs initView to have run. It fills the peer fields and own profile, creates the adapter
	 * and attaches the editor action listener.
	 */
	private void initData() {
		recordDialog = new RecordDialogUtil(this);
		initChatUserInfo(getIntent());
		List<FriendsDb> db = DataSupport.where("userid=?", friendjid).find(FriendsDb.class);
		friendname = TextUtils.isEmpty(friendname) ? "" : friendname;
		// Names of 8 or more characters are cut to the first 8 plus "...". So "abcdefgh" (exactly
		// 8) also becomes "abcdefgh...".
		friendname = friendname.length() >= 8 ? (friendname.substring(0, 8) + "...") : friendname;
		if (!TextUtils.isEmpty(friendjid)) {
			String remarkName = CommonUtils.handlRemark(friendjid);
			if (!TextUtils.isEmpty(remarkName)) {
				setTitleText(remarkName);
			} else {
				setTitleText(friendname);
			}
		} else {
			setTitleText(friendname);
		}

		// Own profile, read before the adapter is created. Every send path builds its ids from
		// userId.
		userId = UserConfig.getInstance(this).getUserId();
		myName = UserConfig.getInstance(this).getNickName();
		myImg = UserConfig.getInstance(this).getUserPhotoUrl();
		// The avatar from the local friend row replaces friendImg. friendUser keeps the value that
		// initChatUserInfo gave it.
		if (db != null && db.size() > 0)
			friendImg = db.get(0).getHeadIcon();

		// Created here, so anything that touches chatAdapter (initEvent, updateChatData, the
		// sensor) must run after initData.
		chatAdapter = new ChatAdapter(messages, this, friendUser, listView);
		chatAdapter.setOnItemActionListener(this);
		chatAdapter.setAuthoType(getIntent().getIntExtra("medal", 0));//取出当前这个授权标志
		listView.setAdapter(chatAdapter);
		chatAdapter.setListview(listView);
		listView.setSelection(chatAdapter.getCount() - 1);

		// 是否是回车模式
		is_enter_send = getSharedPreferences(MD5Util.string2MD5(userId), MODE_PRIVATE).getBoolean("message_enter_send", false);
		// 监听回车事件，只有开启回车发送的时候生效
		send_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// Enter-to-send comes from a per-user preference file named by
			// MD5Util.string2MD5(userId), key "message_enter_send", default off. The IME action is
			// consumed only in that mode, and the text is sent only on the Enter key's ACTION_UP,
			// so one key press sends once.
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean state = false;
				if (is_enter_send) {
					state = true;
					if (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						new SendOnClickListener().onClick(send_text);
					}
				}
				return state;
			}
		});
	}

	/**
	 * Reads the peer from the intent and rebinds friendUser. onNewIntent also calls this, which is
	 * why isSendLoc is reset here: each new conversation can attach the location ext again.
	 */
	private void initChatUserInfo(Intent intent) {
		medal = intent.getIntExtra("medal", 0);
		friendjid = intent.getStringExtra("friendjid");
		// These two ids have no user-info button.
		if ("1".equals(friendjid) || "29110".equals(friendjid)) {
			chat_iv_userinfo.setVisibility(View.GONE);
		} else {
			chat_iv_userinfo.setVisibility(View.VISIBLE);
		}
		friendname = intent.getStringExtra("friendname");
		if (intent.hasExtra("friendimg")) {
            friendImg = intent.getStringExtra("friendimg");
        }
		setTitle(friendname);
		friendUser.setUserId(friendjid);
		friendUser.setUserName(friendname);
		friendUser.setUserPhotoId(friendImg);
		this.isSendLoc = false;
	}

	private void initEvent() {
		voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Unchecked means voice input. Below API 23 a missing permission flips the switch back
            // and shows a dialog. From 23 on, the switch is forced back to text and permission
            // code 0 is requested; granting it switches to voice in mPermissionGrant.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (Build.VERSION.SDK_INT < 23) {
					if (!JumpPermissionManagement.hasAudioPermission(mContext)) {
						voiceSwitch.setChecked(!isChecked);
						Utils.getInstance().showAudioInfoPermissionDialog(mContext);
					} else {
						changeRecordStatus(isChecked);
					}
				} else {
					if (PermissionUtils.hasPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
						changeRecordStatus(isChecked);
					} else {
						voiceSwitch.setChecked(true);
						PermissionUtils.requestPermission(ChatActivity.this, 0, mPermissionGrant);
					}
				}
            }
        });
		recordButton.setOnPressedListener(this);
		SendOnClickListener sendClick =new SendOnClickListener();
		chat_send.setOnClickListener(sendClick);
		emoji_send.setOnClickListener(sendClick);
		backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
		// Touching the text box hides the extras panel and scrolls to the newest message. It
		// returns false so the EditText still handles the touch itself (cursor, keyboard).
		send_text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						chat_bottom_more.setVisibility(View.GONE);
						break;
					case MotionEvent.ACTION_UP:
						listView.setSelection(chatAdapter.getCount() - 1);
						v.performClick();
						break;
					default:
						break;
				}
				return false;
			}
		});
		chat_iv_userinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only when the record button reports state 1. If user info has not loaded yet, a
				// tap starts the request instead of opening settings, and a later tap opens
				// ChatSettingActivity, whose result is handled under REQUEST_CODE_SHIELDCHAT.
				if(recordButton.getCurrentState() == 1) {
					Utils.hideSoftKeyboard(v, ChatActivity.this);
					if (info == null) {
						initUserInfo();
					} else {
						Intent i = new Intent(ChatActivity.this, ChatSettingActivity.class);
						i.putExtra("info", info);
						i.putExtra("oldName", friendname);
						if (!TextUtils.isEmpty(friendImg)) {
							i.putExtra("oldImageUrl", friendImg);
						}
						startActivityForResult(i, REQUEST_CODE_SHIELDCHAT);
					}
				}
			}
		});
		image_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Panel hidden: show emoji. Panel showing extras or magic: switch to emoji. Panel
				// already showing emoji: back to text input.
				if (chat_bottom_more.getVisibility() == View.GONE) {
					switchBottomPanel(TYPE_EMOJ_INPUT);
				} else {
					if (chat_add_container.getVisibility() == View.VISIBLE || magicPager.getVisibility() == View.VISIBLE) {
						switchBottomPanel(TYPE_EMOJ_INPUT);
					} else {
						switchBottomPanel(TYPE_TEXT_INPUT);
					}
				}
				chatAdapter.notifyDataSetChanged();
				listView.setSelection(chatAdapter.getCount() - 1);
			}

		});
		// Flipping the switch while the voice button is visible goes through onCheckedChanged and
		// its permission checks, back to text. After that: panel hidden shows extras, panel
		// showing emoji shows extras, and any other state returns to text.
		image_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recordButton.getCurrentState() == 1) {
					if (recordButton.getVisibility() == View.VISIBLE) {
						voiceSwitch.setChecked(voiceSwitch.isChecked() ? false : true);
					}
					if (chat_bottom_more.getVisibility() == View.GONE) {
						switchBottomPanel(TYPE_EXTR_INPUT);
					} else {
						if (chat_face_container.getVisibility() == View.VISIBLE) {
							switchBottomPanel(TYPE_EXTR_INPUT);
						} else {
							switchBottomPanel(TYPE_TEXT_INPUT);
						}
					}
					chatAdapter.notifyDataSetChanged();
					listView.setSelection(chatAdapter.getCount() - 1);
				}
			}

		});
		send_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// In button-send mode, an empty box shows the add button and any text shows the send
			// button instead.
			@Override
			public void afterTextChanged(Editable s) {
				if (!is_enter_send) {
					boolean empty = TextUtils.isEmpty(s.toString());
					image_add.setVisibility(empty ? View.VISIBLE : View.GONE);
					chat_send.setVisibility(empty ? View.GONE : View.VISIBLE);
				}
			}

		});
		// Touching the message list closes the panel and the keyboard. It returns false so the
		// list still scrolls.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
                    if (chat_bottom_more.getVisibility() == View.VISIBLE)
                        chat_bottom_more.setVisibility(View.GONE);
                    hideSoftInputView();
					break;
				case MotionEvent.ACTION_UP:
                    v.performClick();
					break;
				}
				return false;
			}
		});

	}
	/**
	 * Panel modes taken by switchBottomPanel.
	 */
	private static final int TYPE_TEXT_INPUT = 1;
	private static final int TYPE_VOICE_INPUT = 2;
	private static final int TYPE_EMOJ_INPUT = 3;
	private static final int TYPE_EXTR_INPUT = 4;
	private static final int TYPE_MAGIC_INPUT = 5;
	/**
	 * Text and voice switch at once. Emoji and extras close the keyboard and show their panel 200
	 * ms later on `handler`, so a switch still pending when onStop runs is dropped. Magic leaves
	 * the keyboard as it is.
	 */
	private void switchBottomPanel(int tag) {
		mProgressbarLoadingMagic.setVisibility(View.GONE);
		if(tag == TYPE_TEXT_INPUT){
			chat_bottom_more.setVisibility(View.GONE);
			recordButton.setVisibility(View.GONE);
			boolean empty = TextUtils.isEmpty(send_text.getText());
			image_add.setVisibility(empty ? View.VISIBLE : View.GONE);
			chat_send.setVisibility(empty ? View.GONE : View.VISIBLE);
			send_text.requestFocus();
		} else if(tag == TYPE_VOICE_INPUT) {
			closeInput();
			chat_bottom_more.setVisibility(View.GONE);
			recordButton.setVisibility(View.VISIBLE);
			image_add.setVisibility(View.VISIBLE);
			chat_send.setVisibility(View.GONE);
		} else if(tag == TYPE_EMOJ_INPUT) {
			closeInput();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					chat_bottom_more.setVisibility(View.VISIBLE);
					chat_face_container.setVisibility(View.VISIBLE);
					recordButton.setVisibility(View.GONE);
					magicPanel.setVisibility(View.GONE);
					chat_add_container.setVisibility(View.GONE);
				}
			}, 200);
		} else if(tag == TYPE_EXTR_INPUT) {
			closeInput();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					chat_bottom_more.setVisibility(View.VISIBLE);
					chat_add_container.setVisibility(View.VISIBLE);
					chat_face_container.setVisibility(View.GONE);
					recordButton.setVisibility(View.GONE);
					magicPanel.setVisibility(View.GONE);
				}
			}, 200);
		} else if(tag == TYPE_MAGIC_INPUT) {
			// Shows the balance as last stored in myCoinCount. Nothing here refreshes it.
			chat_bottom_more.setVisibility(View.VISIBLE);
			magicPanel.setVisibility(View.VISIBLE);
			coinCoinTxt.setText("当前金币：" + myCoinCount);
			chat_face_container.setVisibility(View.GONE);
			recordButton.setVisibility(View.GONE);
			chat_add_container.setVisibility(View.GONE);
		}
	}

	/**
	 * Serves the prebuilt views in magicViewPager. A page matches its object by identity, since
	 * instantiateItem returns the view itself.
	 */
	private PagerAdapter magicViewpagerAdapter = new PagerAdapter(){

		@Override
		public int getCount() {
			return magicViewPager.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(magicViewPager.get(position));
			return magicViewPager.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(magicViewPager.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}};
	/**
	 * Row position that scrollTop steps back from.
	 */
	private int currentSel;
	/**
	 * Page index for MessageManager.queryPageByUserId. 0 is the newest page. handleMessage
	 * increments it for each older page, and onNewIntent resets it.
	 */
	protected int currentPage = 0;

	/**
	 * Called from every onResume, and new receiver instances are created each time. The phone
	 * and remark receivers are both unregistered in onPause, to match.
	 */
	private void initReceiver() {
		getMsgReceiver = new GetMsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_remark");
		// The remark receiver only takes broadcasts from senders holding this app's BROADCAST
		// permission.
		registerReceiver(getMsgReceiver, filter, com.evbevio.cyrivel.Manifest.permission.BROADCAST, null);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("android.intent.action.PHONE_STATE");
		phoneReceiver = new PhoneReceiver();
		// The phone-state receiver has no sender permission. Any PHONE_STATE broadcast stops
		// playback.
		registerReceiver(phoneReceiver, filter2);
	}
	/**
	 * Hides the keyboard unless the window's soft-input mode is STATE_HIDDEN or nothing has focus,
	 * in which case there is no window token to hide from.
	 */
	private void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}

	/**
	 * sendMessageIntercept lets at most one face through per 333 ms.
	 */
	@Override
	public void sendCustomFace(CharSequence text) {
		if(sendMessageIntercept()){
			sendMessage(text.toString());
		}
	}

	/**
	 * Returns the tag text with the asset PNG, scaled to 31 dp square, laid over it as an
	 * ImageSpan. If anything fails, the builder still holds the tag text without an image.
	 */
	@Override
	public  SpannableStringBuilder getFace(String png, String val_png) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		try {
			sb.append(val_png);
			InputStream in = getAssets().open(png);
			Bitmap tmp;
			try {
				tmp = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			Bitmap mBitmap = ImageUtil.zoomImage(tmp, Utils.Dp2Px(31), Utils.Dp2Px(31));
			tmp.recycle();
			// 用表情图片替换表情文本
			ImageSpan imageSpan = new ImageSpan(this, mBitmap);
			sb.setSpan(imageSpan, sb.length() - val_png.length(), sb.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return sb;
	}
	/**
	 * Replaces any selection, inserts at the cursor and re-renders emoji at size 31. The cursor
	 * then goes right after the inserted text, capped at 6000. For example cursor 10 plus 4
	 * characters gives 14. If that position is invalid, it falls back to the end of the text.
	 */
	@Override
	public void insert(CharSequence text) {
		int iCursorStart = Selection.getSelectionStart(send_text.getText());
		int iCursorEnd = Selection.getSelectionEnd(send_text.getText());
		if (iCursorStart != iCursorEnd) {
			send_text.getText().replace(iCursorStart, iCursorEnd, "");
		}
		int iCursor = Selection.getSelectionEnd(send_text.getText());
		send_text.getText().insert(iCursor, text);
        send_text.setEmojText(send_text.getText().toString(), 31);
		int maxLength = (iCursor + text.length()) > 6000 ? 6000 : (iCursor + text.length());
		try{
			send_text.setSelection(maxLength);
		} catch (Exception e) {
			send_text.setSelection(send_text.getText().toString().length());
		}
	}
	/**
	 * Backspace for the face panel. A selection is deleted as a whole. Otherwise, if the text
	 * before the cursor ends in a bracket tag of CJK characters, the whole tag goes at once. With
	 * "ab" followed by a four-character tag of two CJK characters in brackets and the cursor at 6,
	 * characters 2 to 6 are removed; otherwise only one character is.
	 */
	@Override
	public void delete() {
		if (send_text.getText().length() != 0) {
			int iCursorEnd = Selection.getSelectionEnd(send_text.getText());
			int iCursorStart = Selection.getSelectionStart(send_text.getText());
			if (iCursorEnd > 0) {
				if (iCursorEnd == iCursorStart) {
					String st = isDeletePng(iCursorEnd);
					if (st != null) {
						send_text.getText().delete(iCursorEnd - st.length(),iCursorEnd);
					} else {
						send_text.getText().delete(iCursorEnd - 1, iCursorEnd);
					}
				} else {
					send_text.getText().delete(iCursorStart, iCursorEnd);
				}
			}
		}
	}
	/**
	 * Returns the bracket tag that ends at the cursor, or null when the text before the cursor
	 * does not end with such a tag.
	 */
	private String isDeletePng(int cursor) {
		// Only CJK Unified Ideographs between the brackets count, so a tag like "[ab]" returns
		// null and backspace removes only the "]". The endsWith check skips the regex when the
		// text cannot match.
		String st = send_text.getText().toString().substring(0, cursor);
		String regex = "(\\[)[\\u4e00-\\u9fa5]+(\\])$";
		if (!st.endsWith("]")) {
			return null;
		}
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(st);
		String strRt = null;
		while (m.find()) {
			strRt = m.group();
		}
		return strRt;
	}

	/**
	 * Below API 23 a missing camera permission shows a dialog. From 23 on, request code 4 opens
	 * the camera once granted.
	 */
	private void selectImageFromCamera() {
		if (Build.VERSION.SDK_INT < 23) {
			if (!Utils.getInstance().hasCameraPermission(this)) {
				Utils.getInstance().showCameraPermissionDialog(this);
			} else {
				openSystemCamera();
			}
		} else {
			PermissionUtils.requestPermission(this, 4, mPermissionGrant);
		}
	}

	/**
	 * Creates an empty, uniquely named JPEG in the image dir and has the camera write into it.
	 * `file` has to keep that path until onActivityResult sends it.
	 */
	private void openSystemCamera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		file = new File(FileAccessUtils.getImagePath(),
				UUID.randomUUID().toString() + ".jpg");
		if (file.exists())
			file.delete();
		try {
			file.createNewFile ();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, REQUEST_CODE_UPLOAD_CAMERA);
	}

	/**
	 * Splits long text into pieces of SINGLE_MSG_MAX_LENGTH characters, sent in order. 4500
	 * characters go out as 2000, 2000 and 500. Because this is a do-while, empty input would still
	 * send one empty message, so callers pass non-empty text.
	 */
	private void sendMulMsg(String content) {
		do {
			String msg;
			if (content.length() > SINGLE_MSG_MAX_LENGTH) {
				msg = content.substring(0, SINGLE_MSG_MAX_LENGTH);
				content = content.substring(
						SINGLE_MSG_MAX_LENGTH,
						content.length());
			} else {
				msg = content;
				content = "";
			}
			sendMsg(msg);
		} while (content.length() > 0);
	}

	/**
	 * Sends one text piece with no message type set, so it keeps whatever ChatDb starts with. The
	 * input box is cleared each time.
	 */
	private void sendMsg(String content) {
		ChatDb chat = new ChatDb();
		chat.setContent(content);
		chat.setUserId(friendjid);
		chat.setSendId(userId);
		chat.setSendName(UserConfig.getInstance(this).getNickName());
		chat.setSendImg(UserConfig.getInstance(this).getUserPhotoUrl());
		chat.setId(generateMessageId(Integer.parseInt(userId)));
		chat.setMsgTime(System.currentTimeMillis());
		chat.setStatus(1);
		send_text.setText("");
		new SendAsyncTask(chat).execute();
	}

	/**
	 * The location picker replies under REQUEST_CODE_CHAT with result code 1001, whatever the
	 * cancel state. All other request codes are handled only when the result was not canceled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_CHAT) {
			if (resultCode == 1001 && null != data){
				double lat = data.getDoubleExtra("lat", 0);
				double lon = data.getDoubleExtra("lon", 0);
				String addr = data.getStringExtra("addr");
				// Location content format: "lat#geo$lon#geo$addr". For example lat 31.2, lon 121.4
				// and address "X" give "31.2#geo$121.4#geo$X", which onClick(View, int) splits
				// again to open the map.
				String content = lat + "#geo$" + lon + "#geo$" + addr;
				if (content.length() > 0) {
					myName = UserConfig.getInstance(this).getNickName();
					myImg = UserConfig.getInstance(this).getUserPhotoUrl();
					ChatDb chat = new ChatDb();
					chat.setContent(content);
					chat.setUserId(friendjid);
					chat.setSendId(userId);
					chat.setMsgTime(System.currentTimeMillis());
					chat.setMsgType(MessageType.TYPE_LOCATION.ordinal());
					chat.setSendImg(myImg);
					chat.setSendName(myName);
					chat.setId(generateMessageId(Integer.parseInt(userId)));
					chat.setStatus(1);
					new SendAsyncTask(chat).execute();
				} else {
					Utils.getInstance().showTextToast("发送信息为空");
				}
			}
		} else if (resultCode != RESULT_CANCELED) {
            // Each case here is reached only when the result was not canceled.
            switch (requestCode) {
                case REQUEST_CODE_CHAT_CLOUD: // 这里需要返回CloudAlbum DB类型的文件
                    if(data != null) {
                        @SuppressWarnings("unchecked")
                        ArrayList<CloudAlbumDB> list = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
                        uploadCloudMedia(list);
                    }
                    break;
                case REQUEST_CODE_UPLOAD_PHOTO:
                    if (data != null) {
                        int code = data.getIntExtra("code", -1);
                        if (code == 100) {
                            ArrayList<String> list = data.getStringArrayListExtra("paths");
                            sendImageMessage(list);
                        } else {
                            return;
                        }
                    }
                    break;
                // Depends on `file` set by openSystemCamera before the camera was launched.
                case REQUEST_CODE_UPLOAD_CAMERA:
                    ArrayList<String> cameraList = new ArrayList<>();
                    cameraList.add(file.getAbsolutePath());
                    sendImageMessage(cameraList);
                    break;
                case topicTypeRequestCode:
                    if (data != null) {
                        String resultstr = data.getStringExtra("result");
                        sendMessage(resultstr);
                    }
                    break;
                default:
                    break;
            }
        }
        LogUtil.i("attn", "关注：Attention_TAG=1001");
        // The settings result is passed on as this activity's result with a marker extra. A
        // "followState" of true makes the conversation non-stranger (0), and false makes it
        // stranger (1).
        if (requestCode == REQUEST_CODE_SHIELDCHAT && null != data) {
            data.putExtra("friendStata", "friendStata");

            // 如果是陌生人会话，这里需要把状态修改为不是陌生人了
            if (this.conversationDb != null && data.hasExtra("followState")) {
                this.conversationDb.setIsStranger(data.getBooleanExtra("followState", false) ? 0 : 1);
            }
            boolean isChecked = data.getBooleanExtra("isChecked", false);
            data.putExtra("isChecked", isChecked);
            LogUtil.i("chatapp", "聊天：isChecked=" + isChecked);
            setResult(RESULT_OK, data);
        }
    }

	/**
	 * Handles each picked cloud item separately. syncState 2 items refer to their server names
	 * directly, and any other item is uploaded from its local path. An image whose fileInfo JSON
	 * lacks width or height is logged and not sent.
	 */
	private void uploadCloudMedia(ArrayList<CloudAlbumDB> list) {
		if(list != null && list.size() > 0) {
			for(CloudAlbumDB info : list) {
				if (info.getType() == 1) { // 图片类型
					if (info.getSyncState() == 2) { // 处于网络图片状态
						ChatDb msg = makeToSendMessage("narrow_" + info.getUrl(), MessageType.TYPE_IMAGE.ordinal());
						msg.setFileUrl(info.getImagePath());
						HashMap<String, Integer> hashMap = new HashMap<>();
						try {
							JSONObject jsonObject = new JSONObject(info.getFileInfo());
							hashMap.put("w", jsonObject.getInt("width"));
							hashMap.put("h", jsonObject.getInt("height"));
							msg.setExtJson(JSON.toJSONString(hashMap));
							new SendAsyncTask(msg).execute();
						} catch (JSONException e) {
							LogUtil.e("uploadCloud_image", "JSONexception = " + e.getMessage());
						}

					} else {
						ArrayList<String> imageString = new ArrayList<>();
						imageString.add(info.getImagePath());
						sendImageMessage(imageString);
					}
				} else if (info.getType() == 2) { // 视频类型
					if (info.getSyncState() == 2) {// 网络存在图片
						String[] urlArray = info.getUrl().split(",");
						if (urlArray.length > 1) {
							ChatDb msg = makeToSendMessage("http://res.chatapp.example/tt/img/"
									+ urlArray[0], MessageType.TYPE_VIDEO.ordinal());
							msg.setFileUrl(info.getVideoPath());
							HashMap<String, String> params = new HashMap<>();
							params.put("thumb", "http://res.chatapp.example/tt/img/" + urlArray[1]);
							msg.setExtJson(JSON.toJSONString(params));
							new SendAsyncTask(msg).execute();
						}
					} else {
						sendVideoMessage(info.getImagePath(), info.getVideoPath());
					}
				}
			}
		}
	}

	private static final int WHAT_REFRESH = 0x5555;


	/**
	 * Undoes what onResume set up: it releases the proximity wake lock, unregisters the sensor and
	 * the phone-state and remark receivers, and stops voice playback.
	 */
	@Override
    protected void onPause() {
        // These steps undo what onResume and initReceiver set up, before the conversation summary
        // below is written.
        if (this.localWakeLock != null && this.localWakeLock.isHeld()) this.localWakeLock.release();
        mSensorManager.unregisterListener(this);
        if (phoneReceiver != null) unregisterReceiver(phoneReceiver);
        if (getMsgReceiver != null) { unregisterReceiver(getMsgReceiver); getMsgReceiver = null; }
        chatAdapter.stopPlay();
        super.onPause();
        // Writes the conversation summary: unread reset to 0, badge, peer id, and the content and
        // time of the newest message whose type is not 8. Both fields stay empty when no such
        // message is found.
        if (conversationDb != null) {
            conversationDb.setUnreadCount(0);
            conversationDb.setMedal(medal);
            conversationDb.setCovContent("");
            conversationDb.setCovTime("");
            conversationDb.setSenderId(friendjid);
            if (!this.messages.isEmpty()) {
                // Walks back past trailing type-8 messages. Types [1, 8, 8] end at index 0. If
                // even index 0 has type 8, the check below fails and content and time stay "".
                int size = messages.size() - 1;
                ChatDb chatDb = messages.get(size);
                while (size > 0 && chatDb.getMsgType() == 8) chatDb = messages.get(--size);
                if (chatDb.getMsgType() != 8) {
					XTMessage xtMessage = JSON.parseObject(chatDb.getExtJson(), XTMessage.class);
					// Gift cards summarize from the first Notice title. Own sends are prefixed
					// "give:". Received ones get the "given to you:" prefix, with an existing one
					// stripped first so it appears only once.
					if(chatDb.getMsgType() == MessageType.TYPE_GIFT_GOODS.ordinal()) {
						String title = xtMessage.getData().get(0).getTitle();
						if (chatDb.getSendId().equals(userId)) {
							title = ("赠送：" + title);
						} else {
							title = ("赠送给你：" + title.replaceAll("^赠送给你：", ""));
						}
						conversationDb.setCovContent(title);
					} else {
						conversationDb.setCovContent(Utils.getInstance()
								.getConvContent(chatDb.getMsgType(), chatDb.getContent()));
					}
					conversationDb.setCovTime(messages.isEmpty() ? "" : (String.valueOf(chatDb.getMsgTime())));
                }
            }

            ConversationManager.getInsance(getApplication()).update(conversationDb);
        }
    }

	/**
	 * A clear-record event affects only this peer's list, matched by id ignoring case. A stop-chat
	 * event carries the new stop flag as an integer string.
	 */
	@Subscribe
	public void onEventMainThread (EventObject<String> event) {
		if("EVENT_CHAT_CLEAR_RECORD".equalsIgnoreCase(event.getEvent())) {
			if (!TextUtils.isEmpty(event.getData())) {
				if(event.getData().equalsIgnoreCase(friendjid)) {
					messages.clear();
					chatAdapter.notifyDataSetChanged();
				}
			}
		} else if ("EVENT_CHAT_STOP_CHAT" .equals(event.getEvent())) {
			showStopChatView(Integer.parseInt(event.getData()));
		}
	}
	/**
	 * Preview events send the chosen cloud item: type 1 as an image, type 2 as a video. Other
	 * types are ignored.
	 */
	@Subscribe
	public void onEventMainThread (ChatPreviewEvent event) {
		int type = event.getType();
		CloudAlbumDB cloudAlbumDB = event.getCloudAlbumDB();
		if (type == 1) {
			ArrayList<String> cameraList = new ArrayList<>();
			cameraList.add(cloudAlbumDB.getImagePath());
			sendImageMessage(cameraList);
		} else if (type == 2) {
			sendVideoMessage(cloudAlbumDB.getImagePath(), cloudAlbumDB.getVideoPath());
		}
	}
    /**
     * Attention status 0 is stored as friend relation 1, and any other status as 0.
     */
    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg msg) {
        if (this.info != null && this.info.getResult() != null)
            this.info.getResult().setIsFriendRelation(msg.getAttentionStatus() == 0 ? 1 : 0);
    }

	/**
	 * Rejects content over 2000 characters and empty content with a toast. matches() needs the
	 * whole content to equal one of the listed tags, so "[tag][tag]" is plain text. Content
	 * wrapped in "<past>" markers becomes TYPE_TEXT_CHAJIAN with the markers removed.
	 */
	private void sendMessage(String content) {
		myName = UserConfig.getInstance(this).getNickName();
		myImg = UserConfig.getInstance(this).getUserPhotoUrl();
		ChatDb chat;
		if (content.length() > 2000) {
			Utils.getInstance().showTextToast("发送消息过长");
		} else if (content.length() > 0) {
			chat = new ChatDb();
			chat.setContent(content);
			chat.setUserId(friendjid);
			chat.setSendId(userId);
			chat.setId(generateMessageId(Integer.parseInt(userId)));
			chat.setMsgTime(System.currentTimeMillis());
			if (content.matches("\\[大眼仔爱恋\\]|\\[大眼仔调皮\\]|\\[大眼仔高兴\\]|\\[大眼仔壕\\]|\\[大眼仔欢呼\\]|\\[大眼仔囧\\]|\\[大眼仔哭\\]|\\[大眼仔冷\\]|\\[大眼仔满天星\\]|\\[大眼仔你好\\]|\\[大眼仔怒\\]|\\[大眼仔失恋\\]|\\[大眼仔衰\\]|\\[大眼仔睡觉\\]|\\[大眼仔委屈\\]|\\[大眼仔疑惑\\]")) {
				chat.setMsgType(MessageType.TYPE_FACE_STATIC.ordinal());
			} else if (content.matches("\\[王小花打电话\\]|\\[王小花高兴\\]|\\[王小花欢呼\\]|\\[王小花困\\]|\\[王小花伤心\\]|\\[王小花生气\\]|\\[王小花偷看\\]|\\[王小花无聊\\]|\\[王小花喜欢\\]|\\[王小花悠闲\\]|\\[王小花害怕\\]|\\[小熊嘚瑟\\]|\\[小熊坏笑\\]|\\[小熊亲亲\\]|\\[小熊伤心\\]|\\[小熊生气\\]|\\[小熊睡觉\\]|\\[小熊无视\\]|\\[小熊无语\\]")) {
				chat.setMsgType(MessageType.TYPE_FACE_DYNAMIC.ordinal());
			} else if (content.matches("^<past>.*<past>$")) {
				chat.setMsgType(MessageType.TYPE_TEXT_CHAJIAN.ordinal());
				chat.setContent(content.replaceAll("^<past>|<past>$", ""));
			}else {
				chat.setMsgType(MessageType.TYPE_TEXT_NORMAL.ordinal());
			}

			chat.setSendImg(myImg);
			chat.setSendName(myName);
			chat.setStatus(1);
			new SendAsyncTask(chat).execute();
		} else {
			Utils.getInstance().showTextToast("发送信息为空");
		}
	}

	/**
	 * The constructor runs on the caller's thread and does all local bookkeeping. doInBackground
	 * sends through IMManager, and onPostExecute only handles a false return. The final sent or
	 * failed status arrives later through onSuccess or onFail. Like any AsyncTask, each instance
	 * can be executed only once.
	 */
	public class SendAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private ChatDb msg;

		public SendAsyncTask(ChatDb chatdb) {
			msg = chatdb;
			msg.setStatus(1);
            UserConfig conf = UserConfig.getInstance();
            SendMyLocPref pref = SendMyLocPref.getInstance(conf.getUserId(), ChatActivity.this);
            // The location ext is attached once per peer: only when the per-user preference has no
            // record for this peer and this screen has not attached it yet. The preference is
            // marked only after the JSON puts succeed, but isSendLoc is set either way.
            if (!pref.getIsSend(chatdb.getUserId()) && !ChatActivity.this.isSendLoc) {
                ChatActivity.this.isSendLoc = true;
				JSONObject ext = chatdb.getExtJSONObject();
				try {
					ext.put("type", "8");
					ext.put("location", ApplicationLike.currentCity);
					ext.put("destination", conf.getTargetArea());
					msg.setExtJson(ext.toString());
					pref.setIsSend(chatdb.getUserId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Stores and lists the message before the network send, so it shows at once as
			// pending.
			updateMsgConv();
		}

		private void updateMsgConv() {
			// A new id is inserted and appended. A known id (resend, pre-built or after an upload)
			// is only updated and not added to the list again.
			if (MessageManager.getInsance(getApplication()).query(msg.getId()) == null) {
				long kid = MessageManager.getInsance(getApplication()).insert(msg);
                msg.setkId((int) kid);
				messages.add(msg);
				chatAdapter.notifyDataSetChanged();
				listView.setSelection(messages.size() - 1);
			} else {
				MessageManager.getInsance(getApplication()).update(msg);
			}
			ConversationDb conv = new ConversationDb();
			conv.setSenderId(msg.getUserId());
			conv.setCovTime(String.valueOf(msg.getMsgTime()));
			conv.setCovContent(Utils.getInstance().getConvContent(msg.getMsgType(), msg.getContent()));
			conv.setTitle(friendname);
			conv.setCovPhoto(friendImg);
			conv.setIsStranger(0);
			conv.setMedal(medal);
			// Conversation type: peer "1" gives "10", peer "29110" gives "29110", and any other
			// peer gives "0".
			conv.setCovType("1".equals(ChatActivity.this.friendjid) ? "10" : ("29110".equals(ChatActivity.this.friendjid) ? "29110" : "0"));
			ConversationManager.getInsance(getApplication()).saveOrUpdate(conv);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			LogUtil.f("IM", "IMManager getInstance in ChatActivity");
            // The second argument is whether this peer is a key in staticUserFriendMap.
            return IMManager.getInstance(ApplicationLike.getApplicationContext()).send(msg
                    , ApplicationLike.staticUserFriendMap.containsKey(ChatActivity.this.friendjid));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
            // A false return keeps the message pending (status 1) and saves it. It is not marked
            // failed here.
            if (!result) {
                msg.setStatus(1);
                MessageManager.getInsance(getApplication()).saveOrUpdate(msg);
            }
		}

	}

	class SendOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The text is trimmed, so whitespace-only input counts as empty and is refused.
			String content = send_text.getText().toString().trim();
			myName = UserConfig.getInstance(ChatActivity.this).getNickName();
			myImg = UserConfig.getInstance(ChatActivity.this).getUserPhotoUrl();
			if (TextUtils.isEmpty(content)){
				Utils.getInstance().showTextToast("发送信息为空");
			} else {
				sendMulMsg(content);
			}
		}

	}

	/**
	 * IDs come from the networking handler for this numeric sender. Status callbacks and database
	 * lookups match messages by this id.
	 */
	private String generateMessageId(int sender) {
		LogUtil.f("IM", "IMManager getInstance in ChatActivity");
		return IMManager.getInstance(getApplication()).getNetWorkingHandler().newSendId(sender);
	}

	/**
	 * Content and fileUrl both hold the local .spx path. Duration is in whole seconds, capped at
	 * 60: 2500 ms gives 2 and 61500 ms gives 60.
	 */
	private void sendVoiceMessage(String content, long timelen) {
		ChatDb msg = new ChatDb();
		msg.setFileUrl(content);
		msg.setContent(content);
		msg.setId(generateMessageId(Integer.parseInt(userId)));
		msg.setStatus(1);
		msg.setMsgType(MessageType.TYPE_VOICE.ordinal());
		msg.setIsPlay(1);
		Map<String, Integer> dur = new HashMap<>();
		int _during = (int) (timelen / 1000);
		_during = _during > 60 ? 60 : _during;
        dur.put("duration", _during);
        msg.setExtJson(JSON.toJSONString(dur));
		sendAllMessage(msg);
	}

	/**
	 * Fills in sender fields, saves, lists and then uploads voice and image messages. The actual
	 * send starts only after the upload succeeds (onSendFileSucc).
	 */
	private void sendAllMessage(ChatDb msg) {
		myName = UserConfig.getInstance(this).getNickName();
		myImg = UserConfig.getInstance(this).getUserPhotoUrl();
		msg.setUserId(friendjid);
		msg.setSendId(userId);
		msg.setSendName(myName);
		msg.setSendImg(myImg);
		msg.setMsgTime(System.currentTimeMillis());
		long id = MessageManager.getInsance(getApplication()).saveOrUpdate(msg);
        msg.setkId((int)id);
		messages.add(msg);
		chatAdapter.notifyDataSetChanged();
		listView.setSelection(messages.size() - 1);
		// send after add
		if (msg.getMsgType() == MessageType.TYPE_VOICE.ordinal()
				|| msg.getMsgType() == MessageType.TYPE_IMAGE.ordinal()) {
			uploadFile(new File(msg.getContent()), msg);
		}
	}
	/**
	 * 其它页面传送关于物品的消息
	 */
	private void sendGiftMessage(JSGiftEntity.GoodsEntity entity) {
		// The gift card goes first, then the gift's message text as plain text if there is one.
		ChatDb msg = getSendGoodsMessage(entity);
		new SendAsyncTask(msg).execute();
		if(!TextUtils.isEmpty(entity.getMes())) {
			sendMessage(entity.getMes());
		}
	}

	/**
	 * 生成赠送物品的消息
	 */
	@NonNull
	private ChatDb getSendGoodsMessage(JSGiftEntity.GoodsEntity entity) {
		// The gift card's content and Notice title are "given to you:" plus the goods title. The
		// Notice uses template six and the gift-give type.
		ChatDb msg = new ChatDb();
		msg.setUserId(friendjid);
		msg.setSendId(userId);
		msg.setSendName(myName);
		msg.setSendImg(myImg);
		msg.setMsgType(MessageType.TYPE_GIFT_GOODS.ordinal());
		msg.setStatus(1);
		msg.setContent("赠送给你：" + entity.getTitle());
		msg.setId(generateMessageId(Integer.parseInt(userId)));
		msg.setMsgTime(System.currentTimeMillis());
		XTMessage extMsg = new XTMessage();
		List<XTMessage.Notice> data = new ArrayList<>();
		XTMessage.Notice notice = new XTMessage.Notice();
		notice.setContent(entity.getDesc());
		notice.setJumptitle("");
		notice.setTitle("赠送给你：" + entity.getTitle());
		notice.setType(XTMessage.Notice.Type1.TYPE_GIFT_GIVE.getValue());
		notice.setImg(entity.getImg());
		notice.setJump(1);
		data.add(notice);
		extMsg.setData(data);
		extMsg.setTemplate(XTMessage.Notice.TemeplateType.TYPE_SIX.getValue());
		msg.setExtJson(JSON.toJSONString(extMsg));
		return msg;
	}

	/**
	 * Content is the local video path and thumbPath the thumbnail. uploadFile sends the video from
	 * content together with the thumbnail passed to it.
	 */
	private void sendVideoMessage(String thumbImageFilepath,String videoFilePath) {
		ChatDb chat = new ChatDb();
		chat.setUserId(friendjid);
		chat.setSendId(userId);
		chat.setId(generateMessageId(Integer.parseInt(userId)));
		chat.setMsgTime(System.currentTimeMillis());
		chat.setSendImg(myImg);
		chat.setMsgType(MessageType.TYPE_VIDEO.ordinal());
		chat.setSendName(myName);
		chat.setThumbPath(thumbImageFilepath);
		chat.setContent(videoFilePath);
		chat.setStatus(1);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(videoFilePath, options);

		Map<String, Object> size = new HashMap<>();
		size.put("during", 0);
        chat.setExtJson(JSON.toJSONString(size));
		// The id is generated a second time and this later one is the one stored.
		chat.setId(generateMessageId(Integer.parseInt(userId)));
		long id = MessageManager.getInsance(getApplication()).saveOrUpdate(chat);
        chat.setkId((int)id);
		messages.add(chat);
		chatAdapter.notifyDataSetChanged();
		listView.setSelection(messages.size() - 1);
		uploadFile(new File(thumbImageFilepath), chat);
	}

	/**
	 * Works in two phases. First, each existing file becomes a stored, listed message through
	 * saveFileInfo (missing files only show a toast). Then all paths are compressed, and on
	 * success each compressed file replaces its message's path at the same index and is uploaded.
	 */
	private void sendImageMessage(final ArrayList<String> filePaths) {
		myName = UserConfig.getInstance(this).getNickName();
		myImg = UserConfig.getInstance(this).getUserPhotoUrl();
        final List<ChatDb> chatDbList = new ArrayList<>();
		for (String path : filePaths) {
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				ChatDb chat = new ChatDb();
				saveFileInfo(file, chat);
				chatDbList.add(chat);
			} else {
				Toast.makeText(mContext, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
			}
		}
		LubanUtils.getInstance()
				.compressWithRxListString(filePaths)
				.setOnImageCompressListener(new LubanUtils.OnImageCompressListener() {
					@Override
					public void onCompressSuccess(File file) {
						LogUtil.i(this.getClass().getName(),"path= " + file.getPath());
					}

                    @Override
                    public void onCompressSuccessList(List<File> listFile) {
                        for(int i = 0; i < listFile .size(); i++) {
                            ChatDb chatDb = chatDbList.get(i);
                            File file = listFile.get(i);
                            chatDb.setFileUrl(file.getAbsolutePath());
                            chatDb.setContent(file.getAbsolutePath());
                            uploadFile(file, chatDb);
                        }

                    }

					@Override
					public void onCompressError(Throwable e) {
						LogUtil.i(this.getClass().getName(),e.getMessage());
					}
				});
	}

	/**
	 * 读取图片Exif信息中的旋转角度
	 */
	public static int getExifOrientation(String path){
		// Returns 90, 180 or 270 for the matching rotate tags. Any other orientation, a missing
		// tag or an unreadable file gives 0.
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(path);
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		if (exif!=null) {
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (ori != -1) {
				switch (ori) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
				}
			}
		}
		return degree;
	}

	/**
	 * Builds and stores one pending image message for a local file. Its pixel size comes from a
	 * bounds-only decode and is stored as w/h in ext.
	 */
	private void saveFileInfo(File file, ChatDb chat) {
		String content = file.getAbsolutePath();
		chat.setUserId(friendjid);
		chat.setSendId(userId);
		chat.setId(generateMessageId(Integer.parseInt(userId)));
		chat.setMsgTime(System.currentTimeMillis());
		chat.setSendImg(myImg);
		chat.setMsgType(MessageType.TYPE_IMAGE.ordinal());
		chat.setSendName(myName);
		chat.setContent(content);
		chat.setStatus(1);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(content, options);

		Map<String, Integer> size = new HashMap<>();
		int degree = getExifOrientation(content);
		// Rotated images swap the sides, so a 4000x3000 photo tagged 90 is stored as w 3000, h
		// 4000. A side that fails to decode falls back to 180 dp.
		if(degree == 90 || degree == 270){
			size.put("h", options.outWidth <= 0 ? Utils.dip2px(mContext, 180) : options.outWidth);
			size.put("w", options.outHeight <= 0 ? Utils.dip2px(mContext, 180) : options.outHeight);
		}else {
			size.put("w", options.outWidth <= 0 ? Utils.dip2px(mContext, 180) : options.outWidth);
			size.put("h", options.outHeight <= 0 ? Utils.dip2px(mContext, 180) : options.outHeight);
		}

        chat.setExtJson(JSON.toJSONString(size));
		chat.setId(generateMessageId(Integer.parseInt(userId)));
		long id = MessageManager.getInsance(getApplication()).saveOrUpdate(chat);
        chat.setkId((int)id);
		messages.add(chat);
		LogUtil.d("Luban", "file=" + file.length()/1024 + "KB/ThreadName=" + Thread.currentThread().getName());
		chatAdapter.notifyDataSetChanged();
		listView.setSelection(messages.size() - 1);
	}
	/**
	 * Time of the last face that passed sendMessageIntercept.
	 */
	private long lastTime = 0;

	/**
	 * 查询擦肩相遇详情
	 */
	private void requestCajianDetail() {
		// Asks for the first 30 encounter records with this peer. A result code of "10000" with
		// entries fills the dialog's list; an empty result only shows a toast. A JSON error hides
		// the progress dialog and shows nothing else.
		if (!proDialog.isShowing()) {
			proDialog.show();
		}
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", UserConfig.getInstance(this).getUserId());
		params.addBodyParameter("meetUserid", friendjid);
		params.addBodyParameter("currentPageNum", "0");
		params.addBodyParameter("pageSize", "30");
		String url = "https://api.chatapp.example/app/shoulders/queryPassMeetCardInfo";

		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						proDialog.hide();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							LogUtil.i("devtag", responseInfo.result);
							String resultCode = json.getString("resultCode");
							if ("10000".equals(resultCode)) {
								JSONArray result = json.getJSONArray("result");
								if (result.length() <= 0) {
									Toast.makeText(ChatActivity.this,"暂无相遇信息",Toast.LENGTH_SHORT).show();
									return;
								}
								int length = result.length();
								ArrayList<CajianDetail> datas = new ArrayList<CajianDetail>(length);
								for (int i = 0; i < length; i++) {
									JSONObject obj = result.optJSONObject(i);

									if (obj != null) {
										CajianDetail detail = new CajianDetail();
										detail.meetDate = obj.optString("createDate");
										detail.distance = obj.optString("distance");
										detail.meetLon = obj.optString("longitude");
										detail.meetLat = obj.optString("latitude");
										detail.meetLastLocation = obj.optString("location");
										detail.meetTimes = obj.optString("meetCount");
										datas.add(detail);
									}
								}

								View contentview = View.inflate(ChatActivity.this, R.layout.activity_cajian_history,null);
								ImageView close = (ImageView) contentview.findViewById(R.id.id_btn_cajian_close);
								close.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								RecyclerView recyclerView = (RecyclerView) contentview.findViewById(R.id.id_recyclview_cajian_history);
								LinearLayoutManager llm = new LinearLayoutManager(ChatActivity.this);
								llm.setOrientation(OrientationHelper.VERTICAL);
								recyclerView.setLayoutManager(llm);
								// The list is sized 320 by 400 dp regardless of how many entries
								// there are.
								int width = Utils.getInstance().dp2px(320,getApplicationContext());
								int height = Utils.getInstance().dp2px(400,getApplicationContext());
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

								recyclerView.setLayoutParams(params);
								CajianDetailAdapter adapter = new CajianDetailAdapter(datas,getApplicationContext());
								recyclerView.setAdapter(adapter);
								dialog.setContentView(contentview);
								dialog.setCancelable(true);
								if (!dialog.isShowing()) {
									try {
										dialog.show();
									} catch (Exception ex) {
										LogUtil.i("dialog显示异常", ex.getMessage());
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						proDialog.hide();
						Toast.makeText(ChatActivity.this, R.string.error_network,Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Opens the location picker. Its reply is handled in onActivityResult under REQUEST_CODE_CHAT.
	 */
	private void sendLocationMessage(){
		Intent intent = new Intent(ChatActivity.this,
                CommonGeoFenceActivity.class);
        intent.putExtra("KEY_SEARCH_TYPE", "SEARCH_TYPE_CHAT");
		startActivityForResult(intent, REQUEST_CODE_CHAT);
	}

	/**
	 * 发送魔法表情
	 */
	private void sendMagicMessage(int id, String url,String fullUrl) {
	    // Content ends up as a fixed placeholder text, and the second setContent overwrites the
	    // first. The ext's id, url and fullUrl are what the receiver and taps use to play the
	    // face. The coin balance is updated from the send reply in onSuccess.
	    ChatDb chat = new ChatDb();
        chat.setContent("");
        chat.setUserId(friendjid);
        chat.setSendId(userId);
        chat.setId(generateMessageId(Integer.parseInt(userId)));
        chat.setMsgTime(System.currentTimeMillis());
        chat.setMsgType(MessageType.TYPE_FACE_MAGIC.ordinal());
        chat.setSendImg(myImg);
        chat.setSendName(myName);
        chat.setContent("[魔法表情]");
        chat.setStatus(1);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("url", url);
        params.put("fullUrl",fullUrl);
        chat.setExtJson(JSON.toJSONString(params));
        new SendAsyncTask(chat).execute();
    }

	/**
	 * Marks the message failed and scrolls using the list's bottom pixel edge as a position.
	 */
	private void onUploadFailed(ChatDb item) {
		onSendMessageFail(item);
		listView.setSelection(listView.getBottom());
	}
	/**
	 * Offline means an immediate failure. A video sends its file from content as "file" and the
	 * given thumbnail as "file1". Other types send the given file. Only voice, image and video get
	 * a request; any other type returns with its status unchanged.
	 */
	private void uploadFile(File file, final ChatDb item) {
		if (!Utils.getInstance().isNetworkAvailable(this)) {
			onSendMessageFail(item);
			return;
		}
		int msgType = item.getMsgType();
		RequestParams param = new RequestParams();
		param.addBodyParameter("userId", userId);
		if(msgType == MessageType.TYPE_VIDEO.ordinal()) {
			param.addBodyParameter("file", new File(item.getContent()),"video/mp4");//视频文件
			param.addBodyParameter("file1", file, "");//预览图片文件
		}
		else param.addBodyParameter("file", file);
		String url = "https://uploadres.chatapp.example/app/system/addChatImage";
		String type;
		if(msgType == MessageType.TYPE_VOICE.ordinal()) {
			type = "voice";
		} else if(msgType == MessageType.TYPE_IMAGE.ordinal()) {
			type = "chat";
		}else if(msgType == MessageType.TYPE_VIDEO.ordinal()) {
			type = "video";
			url = "https://uploadres.chatapp.example/app/system/addChatImageNew";
		}else {
			return;
		}
		param.addBodyParameter("type", type);
		HttpUtilsSign http = new HttpUtilsSign();
		http.send(HttpRequest.HttpMethod.POST, url, param,
				new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
				item.setStatus(-1);
				onSendMessageFail(item);
				listView.setSelection(listView.getBottom());
            }

            // Progress is tracked only for video and image. total -1 counts as 100 % and total 0
            // as 0 %. For example 512 of 2048 bytes gives 25.
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				int msgType = item.getMsgType();
				if(msgType == MessageType.TYPE_VIDEO.ordinal() || msgType == MessageType.TYPE_IMAGE.ordinal()) {
					if(!TextUtils.isEmpty(item.getExtJSONObject().optString("thumb"))) {
						item.setImgProgress(current);
					}
					item.setStatus(1);
					item.setUploadProgress(current);
					item.setUploadMaxProgress(total);
					float percent = total == -1 ? 100 : total == 0 ? 0.0f : ((float) current / (float) total * 100.0f);
					item.setUpLoadPercent((int) percent);
					chatAdapter.notifyDataSetChanged();
				}
            }

            // HTTP success alone does not finish the send. onSendFileSucc checks the server's
            // result code and either sends the message or marks it failed.
            @Override
            public void onSuccess(ResponseInfo<String> resp, String body) {
				item.setStatus(0);
				onSendFileSucc(item, resp.result);
				listView.setSelection(listView.getBottom());
				chatAdapter.notifyDataSetChanged();
            }
        });
	}

	/**
	 * Keeps the current profile on the failed record so a later resend shows it.
	 */
	private void onSendMessageFail(ChatDb item) {
		item.setStatus(-1);
		item.setSendImg(myImg);
		item.setSendName(myName);
		MessageManager.getInsance(getApplication()).saveOrUpdate(item);
		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * MyDialog's left and right buttons copy or delete the message at longClickPosition.
	 */
	@Override
	public void leftOnclick() {

		ChatDb db = messages.get(longClickPosition);
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(db.getContent());
		myDialog.dismiss();
	}

	@Override
	public void rightOnclick() {
		ChatDb db = messages.get(longClickPosition);
		MessageManager.getInsance(getApplication()).delete(db);
		messages.remove(db);
		chatAdapter.notifyDataSetChanged();
		myDialog.dismiss();
	}

	/**
	 * Tab strip sizes are converted from dp: divider padding 14, underline 1, indicator 2.
	 */
	private void setTabsValue() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		face_tabs.setShouldExpand(false);
		face_tabs.setDividerColorResource(R.color.actionbarline);
		face_tabs.setDividerPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm));
		face_tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab底部线的颜色
		face_tabs.setUnderlineColorResource(R.color.actionbarline);
		// 设置Tab Indicator的高度
		face_tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
	}

	/**
	 * The dispatchers are registered on every resume but unregistered only in onDestroy, so a
	 * paused screen still receives messages. A "topicContent" extra is sent once and then removed
	 * so later resumes do not send it again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MessageDispatcher.getInstance().register(this);
		MessageStatusDispatcher.getInstance().register(this);
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		initReceiver();
		getMyCoins();
		if (getIntent().hasExtra("topicContent")) {
			topicContent = getIntent().getStringExtra("topicContent");
			if (!TextUtils.isEmpty(topicContent)) {
				updateChatData();
				sendMessage(topicContent);
				getIntent().removeExtra("topicContent");
			}
		}
	}

	@Deprecated
	private void initMagicFacePanel(final boolean isShowLoadingProgressbar) {
		// Fetches only when no faces are loaded yet. On success both GIF URLs of every face are
		// prefetched and the grid is rebuilt, unless the activity is finishing.
		if(magics.isEmpty()) {
			if(isShowLoadingProgressbar) {
				mProgressbarLoadingMagic.setVisibility(View.VISIBLE);
			}
			APIClient.get("https://api.chatapp.example/app/v2/item_store/queryMagicFace", new HashMap<String, String>(), new RequestCallBackChild() {
				@Override
				public void onSuccess(ResponseInfo<String> resp, String body) {
					mProgressbarLoadingMagic.setVisibility(View.GONE);
					HttpResp<List<MagicFace>> result = JSON.parseObject(resp.result,
                            new TypeReference<HttpResp<List<MagicFace>>>() {
                            });
					if(result != null ) {
						if(result.getResultCode() == 10000) {
							magics.clear();
							magics.addAll(result.getResult());
							for (int i = 0; i < magics.size(); i++) {
								startDownloadMagicGif(magics.get(i).getUrl());
								startDownloadMagicGif(magics.get(i).getFullUrl());
							}
							try {
								if (!isFinishing()) {
									addMagicFaceGridView();
								}
							} catch (Exception e) {
								LogUtil.e("IM","get magic faces successfull but activity is finished");
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					mProgressbarLoadingMagic.setVisibility(View.GONE);
				}
			});
		}
	}
	/**
	 * The null check skips the remark receiver when onPause has already unregistered and cleared
	 * it, and the catch absorbs an unregister that fails. Only `handler`'s queue is cleared here.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (getMsgReceiver != null) {
			try {
				unregisterReceiver(getMsgReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Refreshes myCoinCount in the background. Any result code other than 10000 shows a
	 * server-error toast, and network failure is silent.
	 */
	private void getMyCoins() {
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId",UserConfig.getInstance().getUserId());
		String url = "https://api.chatapp.example/app/landgrabordigtrap/myCoins";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> resp, String body) {
				HttpResp<Map<String, Integer>> result = JSON.parseObject(resp.result,
						new TypeReference<HttpResp<Map<String, Integer>>>() {
						});
				if(result.getResultCode() == 10000) {
					myCoinCount = result.getResult().get("coins");
				} else {
					Utils.getInstance().showTextToast("服务器异常,请稍后重试....");
				}
			}
		});
	}

	/**
	 * The adapter's static flag makes this skip exactly once and clears the flag. It also skips
	 * while `messages` has entries. Otherwise it loads page currentPage and reverses it so the
	 * oldest message comes first.
	 */
	private void updateChatData(){
		if(ChatAdapter.IS_RETURN_TYPE_IMAGE){
			ChatAdapter.IS_RETURN_TYPE_IMAGE = false;
			return;
		}
		if(messages.size() > 0) {
			return;
		}
		List<ChatDb> listChat = MessageManager.getInsance(getApplication()).queryPageByUserId(friendjid, userId,currentPage);
		Collections.reverse(listChat);
		if(listChat.size() > 0 ) {
			messages.clear();
			messages.addAll(listChat);
			LogUtil.d(messages.toString());
			chatAdapter.notifyDataSetChanged();
			listView.setSelection(chatAdapter.getCount() - 1);
		}
		String fullUrl = "";
		// Marks every unplayed magic face from the peer as played and saves it, but only the last
		// one's fullUrl is opened. With two unplayed faces, both are marked and the second one
		// plays.
		for (ChatDb item : messages) {
			if(item.getMsgType() == MessageType.TYPE_FACE_MAGIC.ordinal() && item.getIsPlay() == 0
					&& !UserConfig.getInstance().getUserId().equalsIgnoreCase(item.getSendId())) {
                fullUrl = item.getExtJSONObject().optString("fullUrl");
				item.setIsPlay(1);
				MessageManager.getInsance(getApplication()).saveOrUpdate(item);
			}
		}
		if(!TextUtils.isEmpty(fullUrl)) {
			Intent intent = new Intent(ChatActivity.this, GifImagePlayActivity.class);
			intent.putExtra("url", fullUrl);
			startActivity(intent);
		}
	}

	/**
	 * Resends pending (status 1) messages that the networking handler is not already sending.
	 * Images and voice go through doResendMessage so they are uploaded again, and other types are
	 * sent directly.
	 */
	private void handlerUnSuccessMsg(List<ChatDb> listChat) {
		ChatNetworkingService netWorkingHandler = IMManager.getInstance(getApplication()).getNetWorkingHandler();
		for (ChatDb item: listChat) {
			if(item.getStatus() == 1 && netWorkingHandler != null && !netWorkingHandler.isSending(item.getId())) { // 这里进行发送消息不成功消息的处理
				item.setSendImg(myImg);
				item.setSendName(myName);
				if(item.getMsgType() == MessageType.TYPE_IMAGE.ordinal()) {
					doResendMessage(item);
				} else if (item.getMsgType() == MessageType.TYPE_VOICE.ordinal()) {
					doResendMessage(item);
				} else {
					new SendAsyncTask(item).execute();
				}
			}
		}
	}
	/**
	 * Case 0 puts the next older page in front of the list. The playing position is shifted by the
	 * page size so the same voice row stays marked. With 20 older messages, the list selects
	 * ListView row 22 below the header's height.
	 */
	@Override
	public boolean handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 0:
			List<ChatDb> chatDbList = MessageManager.getInsance(getApplication()).queryPageByUserId(friendjid, userId,++currentPage);
            if (chatDbList.size() > 0) {
                Collections.reverse(chatDbList);
                // With transcript mode off, adding rows does not jump the list to the bottom.
                listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                messages.addAll(0, chatDbList);
				chatAdapter.setCurrentPlayingPos(chatAdapter.getCurrentPlayingPos() + chatDbList.size());
				chatAdapter.notifyDataSetChanged();
                listView.setSelectionFromTop(chatDbList.size() + 2,mLoadLayout.getHeight());
			} else {
				mLoadLayout.setVisibility(View.INVISIBLE);
			}
			// Reattaches the scroll listener that loadPrePageData removed, so only one page load
			// runs at a time.
			listView.setOnScrollListener(this);
			break;
		case WHAT_REFRESH:
			chatAdapter.notifyDataSetChanged();
			listView.setSelection(chatAdapter.getCount() - 1);
			break;
		// Hides the mic view and resets the icon tag only when the record button reports state 1.
		case WHAT_HIDE_MICCONTAINER:
			if(recordButton.getCurrentState() == 1) {
				micContainer.setVisibility(View.GONE);
				icon.setTag(0);
			}
			break;
		// Volume reaches the dialog only while recording and after the finger has moved back into
		// the send area.
		case WHAT_ON_VOLUME_CHANGED:
			if(isRecording && isOnMoving) {
				recordDialog.displayRecording((Double) msg.obj);
			}
			break;
		}
		return false;
	}

	/**
	 * While the record button reports any state other than 1, every touch is consumed here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(recordButton.getCurrentState() == 1) {
			return super.onTouchEvent(event);
		}
		return true;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 图标处于倒计时状态时拦截触摸事件
		return ((Integer) icon.getTag() == R.drawable.icon_clock) || super.dispatchTouchEvent(ev);
	}
	/**
	 * Message codes on `handler` for hiding the mic view and passing recorder volume.
	 */
	private final int WHAT_HIDE_MICCONTAINER = 0xC9;
	private final int WHAT_ON_VOLUME_CHANGED = 0x3EB;
	private final int WHAT_RECORD_LIMIT = 0x3EC;

	@Override
	public boolean shouldDispathEvent() {
		return false;
	}

	/**
	 * When scrolling stops with the header row visible at the top, the spinner is shown and the
	 * previous page is requested.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (listView.getFirstVisiblePosition() == 0) {
					mLoadLayout.setVisibility(View.VISIBLE);
					loadPrePageData();
			}
			break;
		}
	}

	/**
	 * Removes the scroll listener while a page load is queued, so another idle event cannot queue
	 * a second one. The load runs later on chatHandler.
	 */
	private void loadPrePageData() {
		listView.setOnScrollListener(null);
		chatHandler.obtainMessage(0).sendToTarget();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	private LinearLayout mLoadLayout;
	/**
	 * The activity is left in both cases. An open panel is only hidden; otherwise playback is
	 * stopped first.
	 */
	@Override
	public void onBackPressed() {
		if (chat_bottom_more.getVisibility() == View.VISIBLE) {
			chat_bottom_more.setVisibility(View.GONE);
		}else {
			chatAdapter.stopPlay();
		}
		super.onBackPressed();
	}

	/**
	 * Without a login the screen shows a toast and closes. The info button stays disabled while
	 * the request is pending and is enabled again in both callbacks. A 10000 reply updates the
	 * stop-chat banner, badge, conversation photo and attention flag, and passes on the peer's
	 * profile.
	 */
	private void initUserInfo() {
		if (TextUtils.isEmpty(userId)) {
			Utils.getInstance().showTextToast("你还未登录，请登录!");
			finish();
			return;
		}
		chat_iv_userinfo.setEnabled(false);
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("currentUserId", userId);
		params.addBodyParameter("otherUserId", friendjid);
		String url = "https://api.chatapp.example/app/userInfo/queryUserInfoChatSet";
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBackChild() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Utils.getInstance().showTextToast("请求超时，请重试");
                        chat_iv_userinfo.setEnabled(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo, String body) {
						info = JSON.parseObject(responseInfo.result, QueryUserInfoChatSet.class);
						if (info.getResultCode() == 10000) {
							result = info.getResult();
							 // 这里设置是否屏蔽状态和屏蔽提示
							int stopChat = result.getIsStopChat();
							showStopChatView(stopChat);
							medal = result.getCelebrityMedal();
							chatAdapter.setAuthoType(medal);
                            if (conversationDb != null)
                                conversationDb.setCovPhoto(result.getHeadIcon());
                            isBeAttention = result.getIsOtherFriendRelation();
                            onUserInfoChanged(result);
						}
						chat_iv_userinfo.setEnabled(true);
					}

                    // Posts the new profile on EventBus and rewrites name and avatar on every peer
                    // message that is not a tip, saving each one, then gives the adapter the
                    // updated friendUser.
                    private void onUserInfoChanged(QueryUserInfoChatSet.Result result) {

                        UserInfoChange userInfoChange =
                                new UserInfoChange(result.getId(), result.getHeadIcon(), result.getNickName());
                        EventBus.getDefault().post(userInfoChange);
                        for (ChatDb item : messages) {
                            if (!userId.equals(item.getSendId()) && item.getMsgType() != MessageType.TYPE_TIP.ordinal()) {
                                item.setSendImg(userInfoChange.getAvatar());
                                item.setSendName(userInfoChange.getNick());
                                MessageManager.getInsance(getApplication()).saveOrUpdate(item);
                            }
                        }
                        if (friendUser != null && chatAdapter != null) {
                            friendUser.setUserName(userInfoChange.getNick());
                            friendUser.setUserPhotoId(userInfoChange.getAvatar());
                            chatAdapter.setUserDB(friendUser);
                        }
                    }
                });
	}

	/**
	 * 用于显示当前会话为屏蔽状态时的显示状态
	 */
	private void showStopChatView(int stopChat) {
		// Only stopChat 1 hides the banner. Any other value shows it with the remark name or the
		// peer's name.
		if(info != null) {
			info.getResult().setIsStopChat(stopChat);
		}
		if (stopChat != 1) {
			chat_tv_stopchat.setVisibility(View.VISIBLE);
			chat_tv_stopchat.setText("你已屏蔽了" + CommonUtils.handlRemark(friendjid,friendname) + "的聊天信息");
		} else {
			chat_tv_stopchat.setVisibility(View.GONE);
		}
	}

	/**
	 * If the mic view is not already showing, playback stops and requestAudioFocus starts
	 * recording. isRecording lets volume updates through to the dialog.
	 */
	@Override
	public void onPressed() {
		if (micContainer.getVisibility() != View.VISIBLE) {
			chatAdapter.stopPlay();
			requestAudioFocus();
		}
		isRecording = true;
		recordDialog.displayRecording(0);
	}

	private String fileName = "";

	/**
	 * 开始说话
	 */
	private void beginTalk() {
		// The chronometer base set here is also what onComplete measures the recording length
		// from, and what the 60 s cap in onChronometerTick uses.
		time.setBase(SystemClock.elapsedRealtime());
		time.start();
		recordButton.setText("松开发送");
		icon.setImageResource(R.drawable.icon_microphone);
		time.setVisibility(View.VISIBLE);
		fileName = FileAccessUtils.getVoicePath() + File.separator
				+ UUID.randomUUID().toString().replace("-", "") + ".spx";
		// Each recording goes to a new .spx file named by a UUID without dashes. The recorder runs
		// on its own thread, and setRecording(true) starts capture after that thread has been
		// started.
		recorderInstance = new SpeexRecorder(fileName,this);
		Thread th = new Thread(recorderInstance);
		th.start();
		recorderInstance.setRecording(true);
		tips.setText("手指上滑,取消发送");
		recordDialog.displayRecording(0);// 一开始就是显示说话
	}

	/**
	 * isCancel set here makes onComplete delete the file instead of sending it.
	 */
	@Override
	public void onMovingOver() {
		isOnMoving = false;
		isCancel = true;
		tips.setText("松开手指,取消发送");
		icon.setImageResource(R.drawable.icon_ashbin);
		recordButton.setText("松开取消发送");
		recordDialog.displayCancel();
	}

	private boolean isCancel = false;
	private volatile boolean isRecording = false;
	/**
	 * Cancel and confirm both stop the recorder the same way. Only isCancel differs, and
	 * onComplete reads it when the recorder finishes.
	 */
	@Override
	public void onCancel() {
		isCancel = true;
		recordButton.setText("按住说话");
		micContainer.setVisibility(View.GONE);
		if (recorderInstance != null)
			recorderInstance.setRecording(false);
		time.stop();
		abandonAudioFocus();
        this.isRecording = false;
		recordDialog.hide();
	}

	@Override
	public void onConfirm() {
		isCancel = false;
		recordButton.setText("按住说话");
		micContainer.setVisibility(View.GONE);
		if (recorderInstance != null)
			recorderInstance.setRecording(false);
		time.stop();
		this.isRecording = false;
		abandonAudioFocus();
		recordDialog.hide();
	}

	private boolean isOnMoving = false;
	/**
	 * The finger is back in the send area, so isCancel is cleared and volume updates are shown
	 * again.
	 */
	@Override
	public void onMoving() {
		isCancel = false;
		isOnMoving = true;
		tips.setText("手指上滑,取消发送");
		icon.setImageResource(R.drawable.icon_microphone);
		recordButton.setText("松开发送");
		recordDialog.displayRecording(0);
	}

	/**
	 * At 60 s or more the record button is forced to stop, which ends the recording through the
	 * normal confirm path.
	 */
	@Override
	public void onChronometerTick(Chronometer arg0) {
		long during = SystemClock.elapsedRealtime() - time.getBase();
		time.setVisibility(View.VISIBLE);
		if (during >= 60000) {// 超过1分钟强制停止
			recordButton.forceStop();
			recordButton.setText("按住说话");
		} else if (during < 60000 - 5000 && during == 1000) {
			recordButton.setText("松开发送");
		}
	}

	/**
	 * Only the magic panel's back button is handled. It returns to the extras panel.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
        case R.id.magicBack:

			switchBottomPanel(TYPE_EXTR_INPUT);
			break;
        }
	}

	/**
	 * Collects every image message, in list order, as a local path or remote URL for the browser.
	 * "narrow_" names get the thumbnail server prefix, bare names get the raw-image prefix with
	 * "chat_" removed, and "<image>" markers are stripped. The tapped item is turned into a path
	 * the same way and looked up by exact string to find its index.
	 */
	private void onClickImage(int position) {
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < messages.size(); i++) {
			ChatDb item = messages.get(i);
			if(item.getMsgType() == MessageType.TYPE_IMAGE.ordinal()) {
				String msgbody;
				// When fileUrl equals content the message was never swapped after upload, so
				// content is used. Otherwise a local fileUrl is used while the file still exists.
				if(item.getFileUrl().equals(item.getContent())) {
					msgbody = item.getContent().replaceAll("^<image>|<image>$", "");
				} else {
					msgbody = item.getFileUrl();
					if (TextUtils.isEmpty(msgbody)) {
						msgbody = item.getContent();
					} else {
						File file = new File(msgbody);
						if (!file.exists()) {
							msgbody = item.getContent().replaceAll("^<image>|<image>$", "");
						}
					}
				}
				if (msgbody.startsWith("narrow_")) {
					msgbody = String.format(Locale.getDefault(), "%s%s", "http://res.chatapp.example/tt/img/", msgbody.replaceAll("^narrow_", ""));
				} else if (!msgbody.startsWith("http") && !msgbody.startsWith("/")) {
					msgbody = String.format(Locale.getDefault(), "%s%s", "http://chatres.chatapp.example/img/raw_", msgbody.replaceAll("^chat_", ""));
				}
				paths.add(msgbody);
			}
		}
		ChatDb item = chatAdapter.getItem(position);
		String clickImageUrl;
		if(item.getFileUrl().equals(item.getContent())) {
			clickImageUrl = item.getContent().replaceAll("^<image>|<image>$", "");
		} else {
			clickImageUrl = item.getFileUrl();
			File file = new File(clickImageUrl);
			if (!file.exists()) {
				clickImageUrl = item.getContent().replaceAll("^<image>|<image>$", "");
			}
		}
		if(!clickImageUrl.startsWith("http") && !clickImageUrl.startsWith("/")) {
			if (clickImageUrl.startsWith("narrow_")) {
				clickImageUrl = String.format(Locale.getDefault(), "%s%s", "http://res.chatapp.example/tt/img/", clickImageUrl.replaceAll("^narrow_", ""));
			} else if (!clickImageUrl.startsWith("http") && !clickImageUrl.startsWith("/")) {
				clickImageUrl = String.format(Locale.getDefault(), "%s%s", "http://chatres.chatapp.example/img/raw_", clickImageUrl.replaceAll("^chat_", ""));
			}
		}
		// The browser opens only when there is at least one image. A tapped path that is not in
		// the list gives index -1.
		int pos = paths.indexOf(clickImageUrl);
		String[] images = new String[paths.size()];
		paths.toArray(images);
		if(images.length > 0) {
			ImageBrowseActivity.actionStart(this, pos, images);
		}
	}

	/**
	 * 长按消息列表相关操作
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The row position comes from the view tag and is stored as the menu group id. Item 1 copy
		// is offered only for normal text, item 2 save only for images, and item 3 delete always.
		super.onCreateContextMenu(menu, v, menuInfo);
		Integer position = (Integer) v.getTag(R.id.tag_item_msg_position);
		ChatDb item = chatAdapter.getItem(position);
		int type = item.getMsgType();
		menu.clear();
		if (type == MessageType.TYPE_TEXT_NORMAL.ordinal()) {
			menu.add(position, 1, 0, "拷贝");
		} else if (type == MessageType.TYPE_IMAGE.ordinal()) {
			menu.add(position, 2, 0, "保存图片");
		}
		menu.add(position, 3, 0, "删除");
	}

	/**
	 * Uses the group id as the adapter position.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ChatDb msg = (ChatDb) chatAdapter.getItem(item.getGroupId());
		switch (item.getItemId()) {
		case 1:
			ClipboardManager cm = (android.content.ClipboardManager) getSystemService(
					android.content.Context.CLIPBOARD_SERVICE);
			cm.setPrimaryClip(ClipData.newPlainText("text", msg.getContent()));
			break;
		case 2:
			String imgUrl = msg.getContent();
			// Content that is not already an http URL gets the image server prefix.
			if (!imgUrl.startsWith("http")) {
				imgUrl = "http://chatres.chatapp.example/img/" + msg.getContent();
			}
			// Saved into the public Pictures folder under the last path segment of the content
			// plus ".jpg".
			final File file = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
							.getAbsolutePath(),
					msg.getContent().substring(msg.getContent().lastIndexOf(File.separator)+1) + ".jpg");
						try {

							HttpUtils http = new HttpUtils();
							http.download(imgUrl,
									file.getAbsolutePath(), true, false,
									new RequestCallBack<File>() {

										@Override
										public void onSuccess(ResponseInfo<File> resp) {
											Toast.makeText(ChatActivity.this, "保存成功", Toast.LENGTH_LONG).show();
											Intent intent = new Intent(
													Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
											Uri uri = Uri.fromFile(file);
											intent.setData(uri);
											// The media scan broadcast makes the saved file
											// visible to galleries.
											sendBroadcast(intent);

										}

										@Override
										public void onFailure(HttpException error,
												String msg) {
											LogUtil.d(error.toString()+msg);

										}
									});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		case 3:
			onDeleteMessage(item.getGroupId());
			break;
		}

		return true;
	}

	/**
	 * The database delete comes first. Only when it removes a row is the entry taken out of the
	 * list and are local voice or video files deleted. On failure a toast is shown and the list is
	 * left unchanged.
	 */
	private void onDeleteMessage(int groupId) {
		ChatDb aMsg = messages.get(groupId);
		if (MessageManager.getInsance(getApplication()).delete(aMsg) > 0) {
			if(aMsg.getMsgType() == MessageType.TYPE_VOICE.ordinal()) {
				File voice = new File(aMsg.getContent());
				if (voice.exists()) {
					voice.delete();
				}
			} else if(aMsg.getMsgType() == MessageType.TYPE_VIDEO.ordinal()) { // 删除视频文件的时候也删除图片文件
                File video = new File(aMsg.getFileUrl());
                File image = new File(String.format(Locale.getDefault(), "%s%s", "http://chatres.chatapp.example/img/",aMsg.getExtJSONObject().optString("thumb")));
				if (video.exists()) {
					video.delete();
				}
                if (image.exists()) {
                    image.delete();
                }
			}
			messages.remove(groupId);
			chatAdapter.notifyDataSetChanged();
		} else {
			Utils.getInstance().showTextToast("删除失败");
		}
	}

	/**
	 * Location ext is attached at most once per conversation opening. SendAsyncTask sets this flag
	 * and initChatUserInfo clears it.
	 */
	private boolean isSendLoc = false;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
	/**
	 * Acts only while the adapter's player reports state 3. A proximity reading of 0 turns the
	 * screen off through the wake lock and sets volume 0; any other reading sets volume 3.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if(3 == chatAdapter.getPlayer().getPlayState()) {
			float[] its = event.values;
			if(its != null)
			{
				if(event.sensor.getType() == Sensor.TYPE_PROXIMITY)
				{
					if(its[0] == 0.0)
					{
						this.turnOnOffScreen(false);
						chatAdapter.getPlayer().getSpeexdec().setVolume(0);
					}
					else
					{
						chatAdapter.getPlayer().getSpeexdec().setVolume(3);
						this.turnOnOffScreen(true);
					}
				}
			}
		}
	}

	/**
	 * Does nothing while the lock is held. false acquires the lock, and true only turns off
	 * reference counting; the release happens in onPause.
	 */
	private void turnOnOffScreen(boolean paramBoolean)
	{
		if (!this.localWakeLock.isHeld()) {
			if(paramBoolean) {
				this.localWakeLock.setReferenceCounted(false);
			}
			else {
				this.localWakeLock.acquire();
			}
		}
	}

	/**
	 * Last error text chosen in onSuccess.
	 */
	private String errMsg = "";
    /**
     * On result code "10000" the local record is rewritten for sending: a voice file is renamed to
     * the server name, and a video gets its "thumb" ext and a local copy. Then fileUrl and content
     * are swapped and the message is sent. Any other code, or unparsable JSON, marks it failed.
     */
    private void onSendFileSucc(final ChatDb item,final String response) {
		int msgType = item.getMsgType();
        try {
			JSONObject json = new JSONObject(response);
			String resultCode = json.optString("resultCode");
			LogUtil.i("chatapp", "resultCode="+json);
			if ("10000".equals(resultCode)) {
					String result = json.optString("result");
					try {
						if(msgType == MessageType.TYPE_VOICE.ordinal()) {
							new File(item.getContent()).renameTo(
									new File(FileAccessUtils.getVoicePath(), result + ".spx"));
							item.setContent("http://chatres.chatapp.example/voice/" + result);
						} else if(msgType == MessageType.TYPE_VIDEO.ordinal()) { // 视频上传成功之后需要将本地的文件copy到指定的位置
							JSONObject videoResult = json.optJSONObject("result");
							String imageId = videoResult.optString("imageId", ""); // 这个是缩略图
							String videoId = videoResult.optString("videoId", ""); // 这个是视频的地址
							String oldPath = item.getContent(); // 这个是拍摄视频的时候的路径
							// 设置存储的缩略图
							JSONObject ext = item.getExtJSONObject().put("thumb", imageId);
							item.setExtJSONObject(ext);
							// 在这里进行video的copy
							if(!TextUtils.isEmpty(oldPath)) {
								FileAccessUtils.copyVideoFile(this, oldPath, videoId);
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
					// A video keeps its local path in fileUrl and gets the remote video URL as
					// content. An image goes from "/x.jpg" to fileUrl "/x.jpg" and content set to
					// the server's result. A voice message's content was already replaced, so its
					// fileUrl gets the remote URL and its content the bare result.
					if(msgType == MessageType.TYPE_VIDEO.ordinal()) {
                        String fileUrl = String.format(Locale.getDefault(), "%s%s", "http://chatres.chatapp.example/video/", json.optJSONObject("result").optString("videoId"));
                        if(!TextUtils.isEmpty(item.getContent())) {
                            item.setFileUrl(item.getContent());
                        } else {
                            item.setFileUrl(fileUrl);
                        }
                        item.setContent(fileUrl);
                    } else {
                        item.setFileUrl(item.getContent());
                        item.setContent(result);
                    }
					// The id is already stored, so SendAsyncTask updates the row instead of adding
					// it to the list again.
					new SendAsyncTask(item).execute();
                } else {
				if ("9999".equals(resultCode)) {
                    onUploadFailed(item);
                } else if ("350001".equals(resultCode)) {
                    onUploadFailed(item);
                } else {
                    onUploadFailed(item);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            onUploadFailed(item);
        }
    }
	/**
	 * Reads isCancel, which onCancel, onConfirm and the move callbacks set. The length check runs
	 * on the UI thread. Recordings under 1000 ms only show the too-short notice and keep their
	 * file; canceled recordings are deleted.
	 */
	@Override
	public void onComplete() {
		if (!isCancel) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					long during = SystemClock.elapsedRealtime() - time.getBase();
					if (during >= 1000) {// 太短的录音去掉
						sendVoiceMessage(fileName,during);
					} else {
						recordDialog.displayShortTime();
					}
				}
			});

		} else {
			File ffile = new File(fileName);
			if (ffile != null && ffile.exists() && ffile.isFile()) {
				ffile.delete();
			}
		}
	}
	/**
	 * Hands the value to the UI thread through `handler`, so this can be called from the
	 * recorder's thread.
	 */
	@Override
	public void onVolumeChanged(double volume) {
		android.os.Message msg = handler.obtainMessage();
		msg.obj = volume;
		msg.what = WHAT_ON_VOLUME_CHANGED;
		handler.sendMessage(msg);
		System.out.println("volume=>"+volume);
	}

	/**
	 * Static and holding only the target TextView, so it keeps no reference to the activity. rCode
	 * 0 with a formatted address sets the text with the "nearby" suffix; anything else leaves it
	 * blank.
	 */
	private static class GeoSearchListener implements GeocodeSearch.OnGeocodeSearchListener{
		private TextView txtLocation;
		GeoSearchListener(TextView view){
			this.txtLocation = view;
		}
		@Override
		public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
			if (rCode == 0) {
				if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
						&& regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
					String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress() + "附近";
					txtLocation.setText(addressName);
				}

			}
		}

		@Override
		public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

		}
	}

	/**
	 * Binds encounter records to rows. Rows without a stored location are reverse-geocoded
	 * asynchronously into their TextView.
	 */
	private static class CajianDetailAdapter extends RecyclerView.Adapter<CajianDetailViewHolder>{
		private ArrayList<CajianDetail> mDatas;
		private Context context = null;

		public CajianDetailAdapter(ArrayList<CajianDetail> datas, Context _context){
			this.mDatas = datas;
			this.context = _context;
		}

		/**
		 * 异步获取地址信息
         */
		public void getAddress(final LatLonPoint latLonPoint,Context context,GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener) {
			// The reply arrives later at the listener, so the row shows empty text until then.
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
			GeocodeSearch geocoderSearch = new GeocodeSearch(context);
			geocoderSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
			geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
		}

		@Override
		public CajianDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View view = View.inflate(viewGroup.getContext(),R.layout.activity_cajian_history_item , null);
			CajianDetailViewHolder holder = new CajianDetailViewHolder(view);
			return holder;
		}

		/**
		 * Missing date, count and distance show as empty text. The last row hides its connecting
		 * line.
		 */
		@Override
		public void onBindViewHolder(CajianDetailViewHolder cajianDetailViewHolder, int position) {
			CajianDetail detail = mDatas.get(position);
			LogUtil.i("devtag",""+cajianDetailViewHolder.mTxtDate);
			cajianDetailViewHolder.mTxtDate.setText(detail.meetDate==null?"":detail.meetDate);
			cajianDetailViewHolder.mTxtMeetTimes.setText("当天相遇"+(detail.meetTimes==null?"":detail.meetTimes)+"次，最后一次相遇地：");
			if (TextUtils.isEmpty(detail.meetLastLocation)) {
				cajianDetailViewHolder.mTxtLocation.setText("");
				getAddress(new LatLonPoint(Double.valueOf(detail.meetLat),Double.valueOf(detail.meetLon)),context,new GeoSearchListener(cajianDetailViewHolder.mTxtLocation));
			}else {
				cajianDetailViewHolder.mTxtLocation.setText(detail.meetLastLocation);
			}
			cajianDetailViewHolder.mTxtDistance.setText("相距"+(detail.distance==null?"":detail.distance));
			if (position == mDatas.size() -1) {
				cajianDetailViewHolder.mTxtLine.setVisibility(View.GONE);
			} else {
				cajianDetailViewHolder.mTxtLine.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public int getItemCount() {
			return mDatas.size();
		}

	}

	/**
	 * Every field is a raw string from optString, "" when the key is absent.
	 */
	private static class CajianDetail{
		/**相遇时间**/
		String meetDate;
		/**相距**/
		String distance;
		/**最后一次相遇地**/
		String meetLastLocation;
		/**当天相遇次数**/
		String meetTimes;

		String meetLon;
		String meetLat;
	}

	static class CajianDetailViewHolder extends RecyclerView.ViewHolder{
		TextView mTxtDate = null;
		TextView mTxtLocation = null;
		TextView mTxtMeetTimes = null;
		TextView mTxtDistance = null;
		TextView mTxtLine = null;
		CajianDetailViewHolder(View itemview){
			super(itemview);
			mTxtDate = (TextView) itemview.findViewById(R.id.id_txt_cajian_history_date);
			mTxtLocation = (TextView) itemview.findViewById(R.id.id_txt_cajian_history_location);
			mTxtMeetTimes = (TextView) itemview.findViewById(R.id.id_txt_cajian_history_content);
			mTxtDistance = (TextView) itemview.findViewById(R.id.id_txt_cajian_history_distance);
			mTxtLine   = (TextView) itemview.findViewById(R.id.id_view_line_vertical);
		}
	}

	/**
	 * Refreshes the title on a remark change, preferring the remark name as initData does.
	 */
	class GetMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.isEmpty(intent.getAction())) {
				return;
			}
			switch (intent.getAction()) {
                case "action_remark":
                    if (!TextUtils.isEmpty(friendjid)) {
                        String remarkName = CommonUtils.handlRemark(friendjid);
                        if (!TextUtils.isEmpty(remarkName)) {
                            setTitleText(remarkName);
                        } else {
                            setTitleText(friendname);
                        }
                    } else {
                        setTitleText(friendname);
                    }
                    break;
            }

		}
	}

	/**
	 * 来电状态变化时停止语音播放
	 */
	class PhoneReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent data) {
			if ("android.intent.action.PHONE_STATE".equals(data.getAction())) {
				chatAdapter.stopPlay();
			}
		}
	}

	/**
	 * Row actions from the adapter, chosen by the tapped view's id: media opens a map, the video
	 * player or the image browser; content opens linked screens; status offers a resend; share
	 * panels open detail screens; a magic GIF opens the player.
	 */
	@Override
	public void onClick(final View v, int position) {
		ChatDb item = chatAdapter.getItem(position);
		switch (v.getId()) {
			case R.id.image:
                if (item.getMsgType() == MessageType.TYPE_LOCATION.ordinal()) {
                    if (item.getContent().contains("#geo$")) {
                        // Splitting "31.2#geo$121.4#geo$X" gives ["31.2", "121.4", "X"]. The first
                        // part is passed as latitude and the second as longitude.
                        String[] contents = item.getContent().split("\\#geo\\$");
                        if (contents.length >= 2) {
                            double x = Double.valueOf(contents[0]);
                            double y = Double.valueOf(contents[1]);
                            Intent intent = new Intent(this, AMapActivity.class);
                            intent.putExtra("latitude",  x);
                            intent.putExtra("longitude", y);
                            startActivity(intent);
                        }
                    }
				} else if(item.getMsgType() == MessageType.TYPE_VIDEO.ordinal()){
					//进行点击的时候防止用户进行快速点击的行为
					v.setEnabled(false);
					// While disabled for 100 ms, repeated taps cannot start the player twice. A
					// video plays from fileUrl when that file exists; otherwise content is used,
					// prefixed with the video server unless it is already an http(s) URL.
					String imageUrl = item.getExtJSONObject().optString("thumb");
					boolean isLocal = new File(item.getFileUrl()).exists();
                    String content = item.getContent();
                    if (!isLocal && !content.startsWith("https:") && !content.startsWith("http:")) {
                        content = "http://chatres.chatapp.example/video/" + item.getContent();
                    }
                    PlayVideoActivity.actionStart(mContext, isLocal, true, imageUrl, isLocal ? item.getFileUrl() : content);
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							v.setEnabled(true);
						}
					}, 100);
				} else {
					onClickImage(position);
				}
				break;
			case R.id.content:
				if (item.getMsgType() == MessageType.TYPE_XT_XINGCHENG.ordinal()){
					getDynamicInfo(item.getExtJSONObject().optInt("id"));
				} else if (item.getMsgType() == MessageType.TYPE_XT_CAJIAN.ordinal()){
					checkCajian();
				} else if (item.getMsgType() == MessageType.TYPE_XT_LINGDI.ordinal()) {
					startActivity(new Intent(this, MyRegionRecordActivity.class).putExtra("visit", true));
				} else if(item.getMsgType() == MessageType.TYPE_TEXT_CHAJIAN.ordinal()) {
					requestCajianDetail();
				}
				break;
			case R.id.status:
				resendMessageDialog(item);
				break;
			case R.id.article_panel:
			case R.id.articlePanel:
			{
				// Share types map as in autoSendMessage: 0 article, 1 mark, 2 album, 3 trip, 4
				// travel data, 5 footprint.
				ShareEntity shareItem = JSON.parseObject(item.getExtJson(), new TypeReference<ShareEntity>() {
				});
				int type = shareItem.getType();
				int id = shareItem.getId();
				if(type == 0) {
					Intent intent = new Intent(this, ArticleDetailActivity.class);
					intent.putExtra("EXTRA_ARTICLE_ID", String.valueOf(id));
					startActivity(intent);
				} else if(type == 1) {
					MarkDetailActivity.actionToSignDetail(mContext, id);
				} else if(type == 3) {
					UserTravelDetailActivity.actionStart(mContext, String.valueOf(id));
				} else if(type == 4) {
					ShareEntity entity = JSON.parseObject(item.getExtJson(), new TypeReference<ShareEntity>() {});
					FlyDataActivity.actionStart(mContext, entity.getSubTitleDesc(), String.valueOf(entity.getId()));
				} else if(type == 2) {
					Intent intent = new Intent(mContext, AlbumDetailActivity.class);
					intent.putExtra("EXTRA_ALBUM_ID", String.valueOf(id));
					startActivity(intent);
				} else if (type == 5) {//足迹
					Intent intent = new Intent(this, CityImprintActivity.class);
					intent.putExtra("EXTRA_CITY_ID", String.valueOf(id));
					startActivity(intent);
				}
			}

            break;
        case R.id.magic_gif:
            Intent intent = new Intent(this, GifImagePlayActivity.class);
            JSONObject json = item.getExtJSONObject();
            intent.putExtra("url", json.optString("fullUrl"));
            startActivity(intent);
            break;
        default:
            break;
        }
	}
	/**
	 * Opens the encounter screen and closes this chat.
	 */
	private void checkCajian(){
		Intent intent = new Intent(this, CajianActivity.class);
		startActivity(intent);
		this.finish();
	}
	/**
	 * Checks that the item exists before opening it. 10000 opens the detail screen by id, 9998
	 * says it no longer exists, and 9999 shows a server failure.
	 */
	private void getDynamicInfo(int id) {
		LogUtil.timeStart();
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("dynamicId", id + "");
		params.addBodyParameter("type", "0");
		params.addBodyParameter("userId", userId);

		String url = "https://api.chatapp.example/app/dynamic/queryDynamicById";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.getInstance().showTextToast(getString(R.string.error_network));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String body) {
				LogUtil.timeEnd("动态详情请求", false);
				HttpResp<DynamicInfoDB> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<DynamicInfoDB>>() {
				});
				if (resp != null) {
					if (resp.getResultCode() == 10000) {
						Intent intent = new Intent(ChatActivity.this, DynamicDetailActivity.class);
						DynamicInfoDB result = resp.getResult();
						result.setDynamicType(6);
						intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", result.getId());
						startActivity(intent);
					} else if (9999 == resp.getResultCode()) {
						Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
					} else if (9998 == resp.getResultCode()) {
						Utils.getInstance().showTextToast("该动态不存在!");
					}
				}
			}
		});
	}

	/**
	 * Confirmation dialog. Confirming runs doResendMessage and closing only cancels.
	 */
	private void resendMessageDialog(final ChatDb msg) {
		final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.customdialog, null);
		TextView message = (TextView) view.findViewById(R.id.message);
		message.setText("重新发送此信息？");
		Button cancel = (Button) view.findViewById(R.id.cancel_btn);
		Button query = (Button) view.findViewById(R.id.confirm_btn);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doResendMessage(msg);
				dialog.dismiss();
			}
		});
		dialog.setView(view);
		if(!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Resets the message to pending with the current time and profile, saves it and redraws. A
	 * video uploads from the thumbnail recorded in VideoDb for its content path, or from the video
	 * file itself. Images and voice upload from fileUrl.
	 */
	private void doResendMessage(final ChatDb item) {
		item.setStatus(1);
		item.setSendName(UserConfig.getInstance(this).getNickName());
		item.setSendImg(UserConfig.getInstance(this).getUserPhotoUrl());
		item.setMsgTime(System.currentTimeMillis());
		MessageManager.getInsance(getApplication()).saveOrUpdate(item);
		chatAdapter.notifyDataSetChanged();
		// A media message whose file is gone is sent as it is, without an upload. Other types go
		// straight to SendAsyncTask, whose doInBackground ignores the execute argument.
		if (item.getMsgType() == MessageType.TYPE_IMAGE.ordinal()
				|| item.getMsgType() == MessageType.TYPE_VOICE.ordinal()
				|| item.getMsgType() == MessageType.TYPE_VIDEO.ordinal()) {
			File file = new File(item.getFileUrl());
			if(item.getMsgType() == MessageType.TYPE_VIDEO.ordinal()) {
				file = new File(item.getContent());
				String videoPath = file.getAbsolutePath();
				List<VideoDb> videoDbs = DataSupport.where("videopath = ?", videoPath).find(VideoDb.class);
				if (videoDbs.size() >= 1) {
					VideoDb info = videoDbs.get(0);
					String thumbPath = info.getThumbPath();
					file = new File(thumbPath);
				}
			}
			if (file != null && file.isFile() && file.exists()) { // 文件缺失时直接发送消息
				uploadFile(file, item);
			} else {
				new SendAsyncTask(item).execute();
			}
		} else
			new SendAsyncTask(item).execute(item.getContent());
	}

	/**
	 * Lets a call through only when more than 333 ms have passed since the last accepted one.
	 * Calls at 0 ms and 200 ms: the second is refused. A call at 400 ms passes.
	 */
	private boolean sendMessageIntercept() {
		if (System.currentTimeMillis() - lastTime > 333) {
			lastTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	/**
	 * Undoes the EventBus registration from onCreate and the dispatcher registrations from
	 * onResume, and dismisses the record dialog.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		file = null;
		recordDialog.dismiss();
		EventBus.getDefault().unregister(this);
		MessageDispatcher.getInstance().unregister(this);
		MessageStatusDispatcher.getInstance().unregister(this);
	}
	
}
