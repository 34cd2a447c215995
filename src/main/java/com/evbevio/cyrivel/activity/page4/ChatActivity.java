package com.evbevio.cyrivel.activity.page4;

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
import android.view.Gravity;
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
import com.evbevio.cyrivel.activity.page5.cloudalbum.CloudAlbumActivity;
import com.evbevio.cyrivel.activity.plus.CommonGeoFenceActivity;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.recorderVideo.CyrivelNewCameraActivity;
import com.evbevio.cyrivel.adapter.ChatAdapter;
import com.evbevio.cyrivel.adapter.FaceTabsAdapter;
import com.evbevio.cyrivel.base.ListBaseAdapter;
import com.evbevio.cyrivel.config.UserConfig;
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
 * Chat with a friend: text, faces, voice, photos, cloud album, video, location and coins. Sending,
 * uploads, message taps and the conversation row come from BaseChatActivity; this screen holds
 * the input panels, the voice recorder, history paging and the IM callbacks.
 */
public class ChatActivity extends BaseChatActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, FaceControllerListener,
		RecordButton.OnPressedListener, Chronometer.OnChronometerTickListener,
		Handler.Callback, SensorEventListener,
		OnRecordCompleteListener, IMessageDispatchListener, IMessageStatusListener, AdapterView.OnItemClickListener{
	private final static String INTENT_ACTION = "action";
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
	private File file;
	private ImageView image_add, image_face;
	private LinearLayout chat_face_container;
	private GridView chat_add_container;
	private ViewPager mViewPager;
	private PagerSlidingTabStrip face_tabs;
	// 底部的布局
	protected FrameLayout chat_bottom_more;

	private RecordButton recordButton;
	private String[] titles = { "普通", "王小花", "小熊", "大眼仔" };
	
	
	private TextView backText;
	private QueryUserInfoChatSet.Result result;



	private int medal;
	protected Handler mHandler = new Handler();
	// 文字输入模式
	protected boolean ischeckedTextState;

	private QueryUserInfoChatSet info;
	private TextView chat_tv_stopchat;
	private ImageView chat_iv_userinfo;

	private SpeexRecorder recorderInstance;
	private RecordDialogUtil recordDialog;
	private PowerManager localPowerManager;
	private PowerManager.WakeLock localWakeLock;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	
	
	
	protected List<String> staticFacesList;
	protected int columns = 6;
	protected int rows = 4;
	protected List<View> views = new ArrayList<>();
	private final int topicTypeRequestCode = 10000;
	private final static String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
	public final static String INTENT_ACTION_SEND_VIDEO = "INTENT_ACTION_SEND_VIDEO";

	private Handler handler = new Handler(this);
	private final ViewGroup.LayoutParams mProgressBarLayoutParams = new LinearLayout.LayoutParams(60, 60);
	private UserDB friendUser = new UserDB();
	private boolean is_enter_send = false;
	private TextView coinCoinTxt;
	private String topicContent;
	
	
	private static final int REQUEST_CODE_SHIELDCHAT = 1002;
	// 陌生人会话标记，陌生人会话不统计未读数
	private boolean isStranger;
	private int isBeAttention = 1; // 是否被对方关注
	// 后退键显示未读消息数量
	private int unread;
	private static final int REQUEST_CODE_CHAT_CLOUD = 110;
	private static final int REQUEST_CODE_UPLOAD_PHOTO = 1005;
	private static final int REQUEST_CODE_UPLOAD_CAMERA = 1006;
	private static final int REQUEST_CODE_GIVE_GIFT = 1007;
	private final int REQUEST_CODE_CHAT = 2001;
	/**
	 * Length cap per outgoing text message. sendMulMsg splits at it and sendMessage refuses
	 * anything longer.
	 */
	private int SINGLE_MSG_MAX_LENGTH = 2000;
	private Handler chatHandler = new Handler(this);

	private FrameLayout magicPanel;
	private LinearLayout magicDotLayout;
	private ViewPager magicPager;
	private View mProgressbarLoadingMagic;
	/**
	 * Requests transient focus and then starts recording. The focus listener stops playback when
	 * focus is lost.
	 */
	private void requestAudioFocus() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		beginTalk();
	}

	private void abandonAudioFocus() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.abandonAudioFocus(onAudioFocusChangeListener);
	}

	private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			// Transient loss and permanent loss both stop playback.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				chatAdapter.stopPlay();
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				chatAdapter.stopPlay();
			}
		}
	};

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_chat;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		isStranger = getIntent().getBooleanExtra("isStranger", false);
		
		medal = getIntent().getIntExtra("medal", 0);
		// friendId must be read before initView, because initView leaves the coin items out of
		// the extra panel when the id is "1".
		friendId = getIntent().getStringExtra("friendjid");
		mConversation = (ConversationDb) getIntent().getSerializableExtra("conv");
		MessageManager.getInstance(ApplicationLike.getApplicationContext()).register();

		// The order matters. initView creates the views, initData sets userId and the adapter, and
		// initEvent attaches the listeners. Both updateChatData and autoSendMessage need userId
		// and the adapter.
		initView();
		initData();
		initEvent();
		listView.setOnScrollListener(this);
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
		localWakeLock = localPowerManager.newWakeLock(32, "MyPower");
		// Loads history before autoSendMessage. A message sent automatically then lands after the
		// existing ones instead of being wiped by the load.
		updateChatData();
		autoSendMessage(getIntent());
		// Friend ids "1" and "29110" never fetch user info. They also have the settings icon
		// hidden.
		if(!("1".equals(friendId) || "29110".equals(friendId)) &&Utils.getInstance().isNetworkAvailable(this)) {
			initUserInfo();
		}
	}

	/**
	 * Reuses this screen for another conversation. The list is cleared before initChatUserInfo and
	 * updateChatData so the new friend's page loads, and the new intent's auto-send runs
	 * afterwards.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.mConversation = (ConversationDb)intent.getSerializableExtra("conv");
		messages.clear();
		chatAdapter.notifyDataSetChanged();
		initChatUserInfo(intent);
		updateChatData();
		autoSendMessage(intent);

	}

	@Override
	public void scrollTop() {
		// Moves the selection back 10 rows, clamped at 0. Reaching row 0 loads the previous page
		// instead of only scrolling. For example, currentSel 7 becomes -3, is clamped to 0, and a
		// page loads.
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


    @Override
    public void onReceiveChatMessage(Message message) {
        final ChatDb msg = ChatDb.fromChatSyncMsg(message);
        // 只把当前会话的消息加入列表，其它会话的消息只更新未读数
        if (friendId != null && friendId.equals(msg.getSendId())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If this message is already stored, its local row id is reused so the adapter
                    // row and the database row stay the same.
                    ChatDb temp = MessageManager.getInstance(getApplication()).query(msg.getId());
                    if (temp != null) {
                        msg.setkId(temp.getkId());
                    }
                    // A magic face plays full screen only while this screen is on top. Otherwise
                    // it is only added to the list.
                    if(msg.getMsgType() == MessageType.TYPE_FACE_MAGIC.ordinal()
                            && Utils.isActivityOnTop(getApplication(), ChatActivity.this)) {
                        JSONObject json = msg.getExtJSONObject();
                        showGifImageView(json.optString("fullUrl"));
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
     * Stranger conversations never count unread messages. For example, 150 unread shows as
     * "消息(99+)".
     */
    private void notifyUnread() {
        if (!isStranger){
            unread++;
            backText.setText(unread == 0 ? "消息" : unread > 99 ? "消息(99+)" : String.format(Locale.getDefault(), "消息(%d)", unread));
        }
    }
	/**
	 * Send acknowledgement from the IM layer, arriving off the UI thread. Status 0 marks the
	 * message sent. Any other status shows a toast and marks it -1.
	 */
	@Override
	public void onSuccess(String sid, ChatMessageResp chatResp) {
		if(chatResp != null) {
			int status = chatResp.getStatus();
			if(status == 0)	{
				final String msgId = sid;
				if(chatResp.getType() == MessageType.TYPE_FACE_MAGIC.ordinal()) {
					try {
						// For a magic face, the ext JSON of the reply carries the coins left after
						// the charge. If parsing fails, the previous count stays shown.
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
				// Status 2 only means insufficient coins for a magic face. Status 5, 10000 and
				// 10001 have their own texts, and anything else gets the generic send failure
				// text.
				if(chatResp.getType() == MessageType.TYPE_FACE_MAGIC.ordinal() && chatResp.getStatus() == 2) {
					// errMsg is a field written here. The posted Runnable reads a copy taken before
					// posting.
					errMsg = "金币不足";
				} else if(chatResp.getStatus() == 5) {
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
	 * Posts to the UI thread because callers arrive from the IM callback thread. The matching
	 * message is found by its send id, saved, and only its row is redrawn. If no message matches,
	 * nothing changes.
	 */
	private void processSendedMsgStatus(final String msgId, final int status) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0, size = messages.size(); i < size; i++) {
					if (msgId.equals(messages.get(i).getId())) {
						messages.get(i).setStatus(status);
						MessageManager.getInstance(ApplicationLike.getApplicationContext()).saveOrUpdate(messages.get(i));
						updateSingleRow(listView, msgId);
						break;
					}
				}
			}
		});
	}

	private void updateSingleRow(ListView listView, String id) {
		if (listView != null) {
			// i is a list position that includes the header view. i - start is the index among the
			// visible children, and subtracting the header count gives the adapter position. With
			// one header and first visible position 5, list position 7 is child 2 and adapter item
			// 6.
			int start = listView.getFirstVisiblePosition();
			for (int i = start, j = listView.getLastVisiblePosition(); i <= j; i++) {
				ChatDb itemAtPosition = (ChatDb) listView.getItemAtPosition(i);
				if (itemAtPosition == null) {
					LogUtil.e("updateSingleRow", "error=>" + i);
					continue;
				}
				if (!TextUtils.isEmpty(id) && id.equals(itemAtPosition.getId())) {
					View view = listView.getChildAt(i - start);
					// Rebinds the existing child view in place, so a status change does not
					// rebuild the whole list.
					chatAdapter.getView(i - listView.getHeaderViewsCount(), view, listView);
					break;
				}
			}
		}
	}

	@Override
	public void onProcessing(String sid) {

	}

	/**
	 * Only error code 2 marks the message as failed. Other codes leave its status as it is.
	 */
	@Override
	public void onFail(String sid, int err) {
		if(err == 2) {
			processSendedMsgStatus(sid, -1);
		}
	}
	/**
	 * 消息页里点击底部的一些选项
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order of mText: cloud album, photo, camera, location, give coins,
		// ask for coins. When the friend id is "1" only the first four items are shown.
		if (parent.getId() == R.id.chat_add_container) {
			switch (position) {
				case 0:
					CloudAlbumActivity.startForResult(this, true, 0, 6, 6, REQUEST_CODE_CHAT_CLOUD);
					break;
				case 1: // 照片
					Intent mIntent = new Intent(this, ChoosePhotoActivity.class);
					mIntent.putExtra("maxcount", 6);
					startActivityForResult(mIntent, REQUEST_CODE_UPLOAD_PHOTO);
					break;
				case 2: // 拍摄
					if (Build.VERSION.SDK_INT < 23) {
						if (!JumpPermissionManagement.hasCameraAudioPermission(mContext)) {
							Utils.getInstance().showVideoInfoPermissionDialog(mContext);
						} else {
							Intent videoIntent = new Intent(this, CyrivelNewCameraActivity.class);
							videoIntent.putExtra("INTENT_ACTION_FROM", "EXTRA_TAKE_VIDEO");
							videoIntent.putExtra(CyrivelNewCameraActivity.EXTRA_FROM, getClass().getCanonicalName());
							startActivity(videoIntent);
							overridePendingTransition(R.anim.enter_anim_down2up, R.anim.exit_fade_slow_out);
						}
					} else {
						// On API 23 and above, the camera permission request goes through
						// PermissionUtils. A grant arrives in mPermissionGrant under request code
						// 100.
						PermissionUtils.requestMultiPermissions(ChatActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, mPermissionGrant);
					}
					break;
				case 3: // 分享位置
					if (PermissionUtils.hasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
						sendLocationMessage();
					} else {
						PermissionUtils.requestPermission(ChatActivity.this, PermissionUtils.CODE_ACCESS_FINE_LOCATION, mPermissionGrant);
					}
					break;
				case 4://赠送金币
					showCoinDialog(1);
					break;
				case 5://索要金币
					// Asking for coins is only allowed when isBeAttention is 0. Otherwise a male
					// or female warning is shown, based on the friend's sex once user info has
					// loaded.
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

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
	}

	/**
	 * The request codes handled here must match the ones passed to PermissionUtils in this class:
	 * 0 for voice, 4 for the system camera, 5 for location and 100 for short video.
	 */
	private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
		@Override
		public void onPermissionGranted(int requestCode) {
			switch (requestCode) {
				case PermissionUtils.CODE_CAMERA:
					openSystemCamera();
					break;
				case PermissionUtils.CODE_ACCESS_FINE_LOCATION:
					sendLocationMessage();
					break;
				case PermissionUtils.CODE_RECORD_AUDIO:
					// A voice-permission grant unchecks the switch, which opens the voice panel.
					// The switch was forced to checked while the request was pending.
					voiceSwitch.setChecked(false);
					changeRecordStatus(false);
					break;

			case PermissionUtils.CODE_MULTI_PERMISSION:
				// 打开小视频录制
				Intent videoIntent = new Intent(ChatActivity.this, CyrivelNewCameraActivity.class);
				videoIntent.putExtra("INTENT_ACTION_FROM", "EXTRA_TAKE_VIDEO");
				videoIntent.putExtra(CyrivelNewCameraActivity.EXTRA_FROM, getClass().getCanonicalName());
				startActivity(videoIntent);
				overridePendingTransition(R.anim.enter_anim_down2up, R.anim.exit_fade_slow_out);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * checked means text input and unchecked means voice input. Switching only happens while
	 * recordButton reports state 1. Otherwise the switch is flipped back so it cannot disagree
	 * with the visible panel.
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

	private void closeInput() {
		InputMethodManager mInputMethodManager;
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (mInputMethodManager == null || getCurrentFocus() == null)
		{
			return;
		}
		mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_text);
		icon = (ImageView) findViewById(R.id.icon);
		// The icon tag must always hold an Integer. dispatchTouchEvent casts it and compares it
		// with R.drawable.icon_clock.
		icon.setTag(0);
		time = (Chronometer) findViewById(R.id.time);
		time.setOnChronometerTickListener(this);
		tips = (TextView) findViewById(R.id.tips);

		emoji_send = (TextView) findViewById(R.id.emoji_send);
		txtInputContainer = (RelativeLayout) findViewById(R.id.txt_input_container);
		voiceSwitch = (ToggleButton) findViewById(R.id.image_voice);
		micContainer = (RelativeLayout) findViewById(R.id.mic_container);

		chat_send = (Button) findViewById(R.id.chat_send);
		send_text = (EmotionEditText) findViewById(R.id.send_text);
		chat_iv_userinfo = (ImageView) findViewById(R.id.chat_iv_userinfo);
		chat_iv_userinfo.setVisibility(View.VISIBLE);
		chat_tv_stopchat = (TextView) findViewById(R.id.chat_tv_stopchat);
		recordButton = (RecordButton) findViewById(R.id.btn_speak);
        magicPager = (ViewPager) findViewById(R.id.magicPager);
        mProgressbarLoadingMagic = findViewById(R.id.progressbar_loading_magic);
		listView = (ListView) findViewById(R.id.chat_listview);
		coinCoinTxt = (TextView) findViewById(R.id.coin_count_text);
		magicPanel = (FrameLayout) findViewById(R.id.magic_panel);
		backText = (TextView) findViewById(R.id.title_back);
		magicDotLayout = (LinearLayout) findViewById(R.id.dots_layout);
		// Unread count passed in by the caller. It is shown only when the screen was opened from
		// the conversation list, and notifyUnread adds to it.
		unread = getIntent().getIntExtra("count", 0);
		if (!getIntent().getBooleanExtra("conversation", false)) {
			backText.setText("返回");
		} else {
			backText.setText(unread == 0 ? "消息" : unread > 99 ? "消息(99+)" : String.format(Locale.getDefault(), "消息(%d)", unread));
		}
		image_face = (ImageView) findViewById(R.id.image_face);
		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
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
        if (!TextUtils.equals(friendId, "1")) {
            mText.add("赠送金币");
            mText.add("索要金币");
        }
		chat_add_container.setSelector(new ColorDrawable(Color.TRANSPARENT));
		chat_add_container.setAdapter(new ListBaseAdapter<String>(this, mText) {
			// The icons are indexed by position and must stay in the same order as mText.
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

		// BaseChatActivity plays a tapped magic face in this view.
		gifImageView = (GifImageView) findViewById(R.id.gifImageView);
			mLoadLayout  = new LinearLayout(ChatActivity.this);
			mLoadLayout.setMinimumHeight(10);
			mLoadLayout.setGravity(Gravity.CENTER);
			mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
			ProgressBar mProgressBar = new ProgressBar(ChatActivity.this);
			mProgressBar.setPadding(0, 0, 0, 0);
		mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.animation_msg_wait));
		mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.animation_msg_wait));
			mLoadLayout.addView(mProgressBar, mProgressBarLayoutParams);
			mLoadLayout.setVisibility(View.INVISIBLE);
		// mLoadLayout is the single header view. Positions from the ListView are shifted by one
		// relative to messages because of it.
		listView.addHeaderView(mLoadLayout);


		}



	private void initData() {
		recordDialog = new RecordDialogUtil(this);
		initChatUserInfo(getIntent());
		List<FriendsDb> db = DataSupport.where("userid=?", friendId).find(FriendsDb.class);
		friendName = TextUtils.isEmpty(friendName) ? "" : friendName;
		// Names of 8 or more characters are cut to 8 and "..." is added. A 10-character name shows
		// its first 8 characters plus "...". An exactly 8-character name also gets "...". A remark
		// name, when set, is used instead.
		friendName = friendName.length() >= 8 ? (friendName.substring(0, 8) + "...") : friendName;
		if (!TextUtils.isEmpty(friendId)) {
			String remarkName = CommonUtils.handlRemark(friendId);
			if (!TextUtils.isEmpty(remarkName)) {
				setTitleText(remarkName);
			} else {
				setTitleText(friendName);
			}
		} else {
			setTitleText(friendName);
		}

		// userId must be set before the adapter and any send, since message ids are built from
		// Integer.parseInt(userId).
		userId = UserConfig.getInstance().getUserId();
		myName = UserConfig.getInstance().getNickName();
		myImg = UserConfig.getInstance().getUserPhotoUrl();
		if (db != null && db.size() > 0)
			friendHeadIcon = db.get(0).getHeadIcon();

		chatAdapter = new ChatAdapter(messages, this, friendUser, true);
		chatAdapter.setOnItemActionListener(this);
		listView.setAdapter(chatAdapter);
		chatAdapter.setListview(listView);
		listView.setSelection(chatAdapter.getCount() - 1);

		// 是否是回车模式
		is_enter_send = getSharedPreferences(MD5Util.string2MD5(userId), MODE_PRIVATE).getBoolean("message_enter_send", false);
		// 监听回车事件，只有开启回车发送的时候生效
		send_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean state = false;
				if (is_enter_send) {
					state = true;
					// Sends only on the key-up of Enter. Returning true while the setting is on
					// stops the editor from handling the action itself.
					if (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						new SendOnClickListener().onClick(send_text);
					}
				}
				return state;
			}
		});
	}

	/**
	 * Reads the friend's data from an intent, for both the first launch and onNewIntent. isSendLoc
	 * is cleared so the first message to this friend can carry the location extras again.
	 */
	private void initChatUserInfo(Intent intent) {
		medal = intent.getIntExtra("medal", 0);
		friendId = intent.getStringExtra("friendjid");
		if ("1".equals(friendId) || "29110".equals(friendId)) {
			chat_iv_userinfo.setVisibility(View.GONE);
		} else {
			chat_iv_userinfo.setVisibility(View.VISIBLE);
		}
		friendName = intent.getStringExtra("friendname");
		if (intent.hasExtra("friendimg")) {
            friendHeadIcon = intent.getStringExtra("friendimg");
        }
		setTitle(friendName);
		friendUser.setUserId(friendId);
		friendUser.setUserName(friendName);
		friendUser.setUserPhotoId(friendHeadIcon);
		this.isSendLoc = false;
	}

	private void initEvent() {
		voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Below API 23 a missing audio permission reverts the switch and shows a hint.
				// From API 23, the switch is held checked, which means text mode, until the
				// request with code 0 is answered.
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
						PermissionUtils.requestPermission(ChatActivity.this, PermissionUtils.CODE_RECORD_AUDIO, mPermissionGrant);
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
				if(recordButton.getCurrentState() == 1) {
					Utils.hideSoftKeyboard(v, ChatActivity.this);
					if (info == null) {
						initUserInfo();
					} else {
						Intent i = new Intent(ChatActivity.this, ChatSettingActivity.class);
						i.putExtra("info", info);
						i.putExtra("oldName", friendName);
						if (!TextUtils.isEmpty(friendHeadIcon)) {
							i.putExtra("oldImageUrl", friendHeadIcon);
						}
						startActivityForResult(i, REQUEST_CODE_SHIELDCHAT);
					}
				}
			}
		});
		image_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

			@Override
			public void afterTextChanged(Editable s) {
				// With enter-to-send on, the add and send buttons are left alone. The editor
				// action sends instead.
				if (!is_enter_send) {
					boolean empty = TextUtils.isEmpty(s.toString());
					image_add.setVisibility(empty ? View.VISIBLE : View.GONE);
					chat_send.setVisibility(empty ? View.GONE : View.VISIBLE);
				}
			}

		});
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
	 * Panel tags for switchBottomPanel. Each one decides which parts of chat_bottom_more are
	 * visible.
	 */
	private static final int TYPE_TEXT_INPUT = 1;
	private static final int TYPE_VOICE_INPUT = 2;
	private static final int TYPE_EMOJ_INPUT = 3;
	private static final int TYPE_EXTR_INPUT = 4;
	private static final int TYPE_MAGIC_INPUT = 5;
	/**
	 * Shows exactly one input panel. The emoji and extra panels appear 200 ms after closeInput(),
	 * so they open once the keyboard is down. The delay is posted on handler, which onStop clears,
	 * so a panel never appears after the screen is stopped.
	 */
	public void switchBottomPanel(int tag) {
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
			chat_bottom_more.setVisibility(View.VISIBLE);
			magicPanel.setVisibility(View.VISIBLE);
			coinCoinTxt.setText("当前金币：" + myCoinCount);
			chat_face_container.setVisibility(View.GONE);
			recordButton.setVisibility(View.GONE);
			chat_add_container.setVisibility(View.GONE);
		}
	}

	private int currentSel;

	/**
	 * Called from every onResume, and new receiver instances are created each time. The phone
	 * and remark receivers are both unregistered in onPause, to match.
	 */
	private void initReceiver() {
		getMsgReceiver = new GetMsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_remark");
		registerReceiver(getMsgReceiver, filter, com.evbevio.cyrivel.Manifest.permission.BROADCAST, null);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("android.intent.action.PHONE_STATE");
		phoneReceiver = new PhoneReceiver();
		registerReceiver(phoneReceiver, filter2);
	}
	private void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
		// Skips hiding when the window is in the always-hidden input state or nothing has focus,
		// since getCurrentFocus() would be null.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}

	@Override
	public void sendCustomFace(CharSequence text) {
		if(sendMessageIntercept()){
			sendMessage(text.toString());
		}
	}

	@Override
	public  SpannableStringBuilder getFace(String png, String val_png) {
		// Returns the tag text with an ImageSpan over it, so the text that is sent stays the tag.
		// The asset bitmap is scaled to 31 dp and the source is recycled. On any error the span is
		// missing or the builder is empty.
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
	@Override
	public void insert(CharSequence text) {
		// Any selected text is replaced first, so inserting a face never leaves the selection in
		// place.
		int iCursorStart = Selection.getSelectionStart(send_text.getText());
		int iCursorEnd = Selection.getSelectionEnd(send_text.getText());
		if (iCursorStart != iCursorEnd) {
			send_text.getText().replace(iCursorStart, iCursorEnd, "");
		}
		int iCursor = Selection.getSelectionEnd(send_text.getText());
		send_text.getText().insert(iCursor, text);
        send_text.setEmojText(send_text.getText().toString(), 31);
		// The caret is capped at 6000. If that is past the end of the text, setSelection throws
		// and the caret falls back to the end.
		int maxLength = (iCursor + text.length()) > 6000 ? 6000 : (iCursor + text.length());
		try{
			send_text.setSelection(maxLength);
		} catch (Exception e) {
			send_text.setSelection(send_text.getText().toString().length());
		}
	}
	@Override
	public void delete() {
		// A caret right after a bracketed Chinese tag removes the whole tag. For example, "你好[微笑]"
		// with the caret at the end becomes "你好". Otherwise one character or the selection is
		// removed.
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

	private void selectImageFromCamera() {
		if (Build.VERSION.SDK_INT < 23) {
			if (!Utils.getInstance().hasCameraPermission(this)) {
				Utils.getInstance().showCameraPermissionDialog(this);
			} else {
				openSystemCamera();
			}
		} else {
			PermissionUtils.requestPermission(this, PermissionUtils.CODE_CAMERA, mPermissionGrant);
		}
	}

	private void openSystemCamera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file field is kept because the camera result in onActivityResult reads it to find
		// the photo.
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
	 * Splits long text into messages of at most SINGLE_MSG_MAX_LENGTH characters. For example,
	 * 4500 characters go out as 2000, 2000 and 500. Empty input still sends one empty message, so
	 * callers check for empty first.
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

	private void sendMsg(String content) {
		ChatDb chat = new ChatDb();
		chat.setContent(content);
		chat.setUserId(friendId);
		chat.setSendId(userId);
		chat.setSendName(UserConfig.getInstance().getNickName());
		chat.setSendImg(UserConfig.getInstance().getUserPhotoUrl());
		chat.setId(generateMessageId(Integer.parseInt(userId)));
		chat.setMsgTime(System.currentTimeMillis());
		chat.setStatus(1);
		send_text.setText("");
		new SendAsyncTask(chat).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The location result is handled whatever resultCode is. The other request codes are
		// skipped when the user cancels.
		if (requestCode == REQUEST_CODE_CHAT) {
			if (resultCode == 1001 && null != data){
				double lat = data.getDoubleExtra("lat", 0);
				double lon = data.getDoubleExtra("lon", 0);
				String addr = data.getStringExtra("addr");
				// Location content format: latitude, "#geo$", longitude, "#geo$", address. The
				// item click handler splits it in that order.
				String content = lat + "#geo$" + lon + "#geo$" + addr;
				if (content.length() > 0) {
					myName = UserConfig.getInstance().getNickName();
					myImg = UserConfig.getInstance().getUserPhotoUrl();
					ChatDb chat = new ChatDb();
					chat.setContent(content);
					chat.setUserId(friendId);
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
                case REQUEST_CODE_UPLOAD_CAMERA:
                    ArrayList<String> cameraList = new ArrayList<>();
                    // Relies on the file set by openSystemCamera before the camera was started.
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
        // Settings results are passed back to the caller through setResult, marked with a
        // "friendStata" extra.
        if (requestCode == REQUEST_CODE_SHIELDCHAT && null != data) {
            data.putExtra("friendStata", "friendStata");

            // 如果是陌生人会话，这里需要把状态修改为不是陌生人了
            if (this.mConversation != null && data.hasExtra("followState")) {
                // A followState of true clears the stranger flag on the stored conversation.
                this.mConversation.setIsStranger(data.getBooleanExtra("followState", false) ? 0 : 1);
            }
            boolean isChecked = data.getBooleanExtra("isChecked", false);
            data.putExtra("isChecked", isChecked);
            LogUtil.i("chatapp", "聊天：isChecked=" + isChecked);
            setResult(RESULT_OK, data);
        }
    }


	private static final int WHAT_REFRESH = 0x5555;


	/**
	 * Undoes what onResume set up: it releases the proximity wake lock, unregisters the sensor and
	 * the phone-state and remark receivers, and stops voice playback.
	 */
	@Override
    protected void onPause() {
        if (this.localWakeLock != null && this.localWakeLock.isHeld()) this.localWakeLock.release();
        mSensorManager.unregisterListener(this);
        if (phoneReceiver != null) unregisterReceiver(phoneReceiver);
        if (getMsgReceiver != null) { unregisterReceiver(getMsgReceiver); getMsgReceiver = null; }
        chatAdapter.stopPlay();
        // BaseChatActivity.onPause writes the conversation row back with the unread count cleared
        // and the latest preview.
        if (mConversation != null) {
            mConversation.setMedal(medal);
            mConversation.setSenderId(friendId);
        }
        super.onPause();
    }

	@Subscribe
	public void onEventMainThread (EventObject<String> event) {
		if("EVENT_CHAT_CLEAR_RECORD".equalsIgnoreCase(event.getEvent())) {
			if (!TextUtils.isEmpty(event.getData())) {
				if(event.getData().equalsIgnoreCase(friendId)) {
					messages.clear();
					chatAdapter.notifyDataSetChanged();
				}
			}
		} else if ("EVENT_CHAT_STOP_CHAT" .equals(event.getEvent())) {
			// The event data must be an integer string, or parseInt throws.
			showStopChatView(Integer.parseInt(event.getData()));
		}
	}
	@Subscribe
	public void onEventMainThread (ChatPreviewEvent event) {
		// Only media taken from this screen are sent here.
		if (!getClass().getCanonicalName().equals(event.getFrom())) {
			return;
		}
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
    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg msg) {
        if (this.info != null && this.info.getResult() != null)
            this.info.getResult().setIsFriendRelation(msg.getAttentionStatus() == 0 ? 1 : 0);
    }



	/**
	 * Runs for each message handed to SendAsyncTask, before it is sent. A message id already
	 * stored, as on a resend, is updated in place rather than inserted, so a resend adds no second
	 * row to the database or the list.
	 */
	@Override
	protected void updateMsgConv(ChatDb msg) {
		if (MessageManager.getInstance(getApplication()).query(msg.getId()) == null) {
			long kid = MessageManager.getInstance(getApplication()).insert(msg);
			// The database row id is kept on the message so later saveOrUpdate calls and incoming
			// copies refer to the same row.
			msg.setkId((int) kid);
			messages.add(msg);
			chatAdapter.notifyDataSetChanged();
			listView.setSelection(messages.size() - 1);
		} else {
			MessageManager.getInstance(getApplication()).update(msg);
		}
		ConversationDb conv = new ConversationDb();
		conv.setConvId(msg.getUserId());
		conv.setSenderId(msg.getUserId());
		conv.setCovTime(String.valueOf(msg.getMsgTime()));
		conv.setCovContent(Utils.getInstance().getConvContent(msg.getMsgType(), msg.getContent()));
		conv.setTitle(friendName);
		conv.setCovPhoto(friendHeadIcon);
		conv.setIsStranger(0);
		conv.setMedal(medal);
		// The conversation type depends on the friend id: "1" maps to "10", "29110" maps to
		// "29110", and every other id maps to "0".
		conv.setCovType("1".equals(friendId) ? "10" : ("29110".equals(friendId) ? "29110" : "0"));
		ConversationManager.getInstance(getApplication()).saveOrUpdate(conv);
	}

	class SendOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String content = send_text.getText().toString().trim();
			myName = UserConfig.getInstance().getNickName();
			myImg = UserConfig.getInstance().getUserPhotoUrl();
			if (TextUtils.isEmpty(content)){
				Utils.getInstance().showTextToast("发送信息为空");
			} else {
				sendMulMsg(content);
			}
		}

	}


	private void sendVoiceMessage(String content, long timelen) {
		ChatDb msg = new ChatDb();
		msg.setFileUrl(content);
		msg.setContent(content);
		msg.setId(generateMessageId(Integer.parseInt(userId)));
		msg.setStatus(1);
		msg.setMsgType(MessageType.TYPE_VOICE.ordinal());
		msg.setIsPlay(1);
		Map<String, Integer> dur = new HashMap<>();
		// Duration is in whole seconds, capped at 60. For example, 75300 ms gives 75, which is
		// stored as 60.
		int _during = (int) (timelen / 1000);
		_during = _during > 60 ? 60 : _during;
        dur.put("duration", _during);
        msg.setExtJson(JSON.toJSONString(dur));
		sendAllMessage(msg);
	}

	private void sendAllMessage(ChatDb msg) {
		myName = UserConfig.getInstance().getNickName();
		myImg = UserConfig.getInstance().getUserPhotoUrl();
		msg.setUserId(friendId);
		msg.setSendId(userId);
		msg.setSendName(myName);
		msg.setSendImg(myImg);
		msg.setMsgTime(System.currentTimeMillis());
		// Saved and shown before the upload starts. Voice and image contents are local paths and
		// are uploaded next.
		long id = MessageManager.getInstance(getApplication()).saveOrUpdate(msg);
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
	 * 读取图片Exif信息中的旋转角度
	 */
	public static int getExifOrientation(String path){
		// Returns 0 for a missing or unreadable tag and for any orientation other than 90, 180 or
		// 270.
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



	private void sendLocationMessage(){
		Intent intent = new Intent(ChatActivity.this,
                CommonGeoFenceActivity.class);
        intent.putExtra("KEY_SEARCH_TYPE", "SEARCH_TYPE_CHAT");
		startActivityForResult(intent, REQUEST_CODE_CHAT);
	}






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

	@Override
	protected void onResume() {
		super.onResume();
		MessageDispatcher.getInstance().register(this);
		MessageStatusDispatcher.getInstance().register(this);
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		initReceiver();
		getMyCoins();
		// A topic message is sent once. The extra is removed afterwards, so later resumes do not
		// send it again.
		if (getIntent().hasExtra("topicContent")) {
			topicContent = getIntent().getStringExtra("topicContent");
			if (!TextUtils.isEmpty(topicContent)) {
				updateChatData();
				sendMessage(topicContent);
				getIntent().removeExtra("topicContent");
			}
		}
	}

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
		// Drops the delayed panel switches and any pending handler messages.
		handler.removeCallbacksAndMessages(null);
	}


	/**
	 * Loads the newest page from the database only when the list is empty. onNewIntent clears the
	 * list first so a new conversation is not skipped by this guard.
	 */
	private void updateChatData(){
		// This static flag is consumed here. While it is set, one reload is skipped and the flag
		// is cleared.
		if(ChatAdapter.IS_RETURN_TYPE_IMAGE){
			ChatAdapter.IS_RETURN_TYPE_IMAGE = false;
			return;
		}
		if(messages.size() > 0) {
			return;
		}
		List<ChatDb> listChat = MessageManager.getInstance(getApplication()).querySingleMsgByUserId(userId, friendId, Integer.MAX_VALUE, MESSAGE_LIMIT);
		// The page is reversed before display. The list keeps the newest message last, and the
		// code scrolls to that last row.
		Collections.reverse(listChat);
		if(listChat.size() > 0 ) {
			messages.clear();
			messages.addAll(listChat);
			LogUtil.d(messages.toString());
			chatAdapter.notifyDataSetChanged();
			listView.setSelection(chatAdapter.getCount() - 1);
		}
		String fullUrl = "";
		// Every unplayed magic face received from the friend is marked played and saved. Only the
		// last one found is played full screen.
		for (ChatDb item : messages) {
			if(item.getMsgType() == MessageType.TYPE_FACE_MAGIC.ordinal() && item.getIsPlay() == 0
					&& !UserConfig.getInstance().getUserId().equalsIgnoreCase(item.getSendId())) {
                fullUrl = item.getExtJSONObject().optString("fullUrl");
				item.setIsPlay(1);
				MessageManager.getInstance(getApplication()).saveOrUpdate(item);
			}
		}
		if(!TextUtils.isEmpty(fullUrl)) {
			showGifImageView(fullUrl);
		}
	}

	/**
	 * Plays a magic face once over the chat at screen width, then hides the view. A face that
	 * arrives while another is playing is not shown.
	 */
	private void showGifImageView(String url) {
		if (gifImageView.getVisibility() != View.VISIBLE) {
			gifImageView.setVisibility(View.VISIBLE);
			AlxGifHelper.displayImage(url, gifImageView, null, null, Utils.getScreenWidth(getApplication()), 1,
					new AlxGifHelper.OnPlayListener() {
						@Override
						public void onOneShotCompleted() {
							gifImageView.setImageDrawable(null);
							gifImageView.setVisibility(View.GONE);
						}
					});
		}
	}

	private void handlerUnSuccessMsg(List<ChatDb> listChat) {
		ChatNetworkingService netWorkingHandler = IMManager.getInstance(getApplication()).getNetWorkingHandler();
		for (ChatDb item: listChat) {
			// Resends messages still in status 1 that the networking handler is not currently
			// sending. Images and voice go through doResendMessage so their files are uploaded
			// again.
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
	@Override
	public boolean handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 0:
			// Loads the next older page from the database and puts it in front of the list: the
			// rows stored before the oldest one shown.
			int firstMsgId = messages.isEmpty() ? Integer.MAX_VALUE : messages.get(0).getkId();
			List<ChatDb> chatDbList = MessageManager.getInstance(getApplication()).querySingleMsgByUserId(userId, friendId, firstMsgId, MESSAGE_LIMIT);
            if (chatDbList.size() > 0) {
                Collections.reverse(chatDbList);
                // With transcript mode off, prepending rows does not pull the list back to the
                // newest message while the user reads older history.
                listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                messages.addAll(0, chatDbList);
				// Prepending shifts every index. The adapter's playing position is moved by the
				// same amount so the row whose voice is playing stays marked. For example, if the
				// row at index 3 is playing and 20 rows are loaded, it becomes 23.
				chatAdapter.setCurrentPlayingPos(chatAdapter.getCurrentPlayingPos() + chatDbList.size());
				chatAdapter.notifyDataSetChanged();
                listView.setSelectionFromTop(chatDbList.size() + 2,mLoadLayout.getHeight());
			} else {
				// An empty page means there is no older history, so the loading header is hidden
				// again.
				mLoadLayout.setVisibility(View.INVISIBLE);
			}
			// This listener is put back only after the load. loadPrePageData removed it so that
			// further idle-at-top events cannot queue more page loads while one is running.
			listView.setOnScrollListener(this);
			break;
		case WHAT_REFRESH:
			chatAdapter.notifyDataSetChanged();
			listView.setSelection(chatAdapter.getCount() - 1);
			break;
		case WHAT_HIDE_MICCONTAINER:
			if(recordButton.getCurrentState() == 1) {
				micContainer.setVisibility(View.GONE);
				icon.setTag(0);
			}
			break;
		case WHAT_ON_VOLUME_CHANGED:
			if(isRecording && isOnMoving) {
				recordDialog.displayRecording((Double) msg.obj);
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While recording, that is whenever the state is not 1, every touch outside the child
		// views is consumed.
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
	private final int WHAT_HIDE_MICCONTAINER = 0xC9;
	private final int WHAT_ON_VOLUME_CHANGED = 0x3EB;
	private final int WHAT_RECORD_LIMIT = 0x3EC;

	@Override
	public boolean shouldDispathEvent() {
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Reaching the top while idle shows the loading header and loads the previous page.
			if (listView.getFirstVisiblePosition() == 0) {
					mLoadLayout.setVisibility(View.VISIBLE);
					loadPrePageData();
			}
			break;
		}
	}

	private void loadPrePageData() {
		// The scroll listener is detached first. While the listener is off, repeated
		// SCROLL_STATE_IDLE events at position 0 cannot post several loads of the same page.
		listView.setOnScrollListener(null);
		chatHandler.obtainMessage(0).sendToTarget();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	private LinearLayout mLoadLayout;
	@Override
	public void onBackPressed() {
		// With a bottom panel open, the panel is hidden before leaving. Otherwise voice playback
		// is stopped first.
		if (chat_bottom_more.getVisibility() == View.VISIBLE) {
			chat_bottom_more.setVisibility(View.GONE);
		}else {
			chatAdapter.stopPlay();
		}
		super.onBackPressed();
	}

	private void initUserInfo() {
		// Without a logged-in user the screen closes, since every request and message id needs
		// userId.
		if (TextUtils.isEmpty(userId)) {
			Utils.getInstance().showTextToast("你还未登录，请登录!");
			finish();
			return;
		}
		// The settings icon stays disabled until the request finishes, either way, so repeated
		// taps cannot start parallel requests.
		chat_iv_userinfo.setEnabled(false);
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("currentUserId", userId);
		params.addBodyParameter("otherUserId", friendId);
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
                            if (mConversation != null)
                                mConversation.setCovPhoto(result.getHeadIcon());
                            isBeAttention = result.getIsOtherFriendRelation();
                            onUserInfoChanged(result);
						}
						chat_iv_userinfo.setEnabled(true);
					}

                    private void onUserInfoChanged(QueryUserInfoChatSet.Result result) {

                        // Copies the friend's current name and avatar onto every stored message
                        // from the friend, except tips, and saves each one.
                        UserInfoChange userInfoChange =
                                new UserInfoChange(result.getId(), result.getHeadIcon(), result.getNickName());
                        EventBus.getDefault().post(userInfoChange);
                        for (ChatDb item : messages) {
                            if (!userId.equals(item.getSendId()) && item.getMsgType() != MessageType.TYPE_TIP.ordinal()) {
                                item.setSendImg(userInfoChange.getAvatar());
                                item.setSendName(userInfoChange.getNick());
                                MessageManager.getInstance(getApplication()).saveOrUpdate(item);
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
		if(info != null) {
			info.getResult().setIsStopChat(stopChat);
		}
		// Any value other than 1 shows the blocked notice.
		if (stopChat != 1) {
			chat_tv_stopchat.setVisibility(View.VISIBLE);
			chat_tv_stopchat.setText("你已屏蔽了" + CommonUtils.handlRemark(friendId,friendName) + "的聊天信息");
		} else {
			chat_tv_stopchat.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPressed() {
		// Playback is stopped and audio focus is requested only when the mic container is not
		// already visible. requestAudioFocus also starts the recording.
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
		// The chronometer base is the start time of the recording. onChronometerTick and
		// onComplete both measure duration from it.
		time.setBase(SystemClock.elapsedRealtime());
		time.start();
		recordButton.setText("松开发送");
		icon.setImageResource(R.drawable.icon_microphone);
		time.setVisibility(View.VISIBLE);
		fileName = FileAccessUtils.getVoicePath() + File.separator
				+ UUID.randomUUID().toString().replace("-", "") + ".spx";
		recorderInstance = new SpeexRecorder(fileName,this);
		Thread th = new Thread(recorderInstance);
		th.start();
		// Recording is switched on after the recorder thread starts.
		recorderInstance.setRecording(true);
		tips.setText("手指上滑,取消发送");
		recordDialog.displayRecording(0);// 一开始就是显示说话
	}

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
	 * Sets isCancel before stopping. onComplete then deletes the file instead of sending it.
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
	@Override
	public void onMoving() {
		isCancel = false;
		isOnMoving = true;
		tips.setText("手指上滑,取消发送");
		icon.setImageResource(R.drawable.icon_microphone);
		recordButton.setText("松开发送");
		recordDialog.displayRecording(0);
	}

	@Override
	public void onChronometerTick(Chronometer arg0) {
		// Recording is forced to stop at 60 seconds.
		long during = SystemClock.elapsedRealtime() - time.getBase();
		time.setVisibility(View.VISIBLE);
		if (during >= 60000) {// 超过1分钟强制停止
			recordButton.forceStop();
			recordButton.setText("按住说话");
		} else if (during < 60000 - 5000 && during == 1000) {
			recordButton.setText("松开发送");
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
        case R.id.magicBack:

			switchBottomPanel(TYPE_EXTR_INPUT);
			break;
        }
	}






    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Proximity only matters while the player reports state 3. Near (value 0) mutes the
		// decoder and holds the wake lock. Any other value restores volume 3.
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

	private String errMsg = "";
	/**
	 * Called from the recorder thread, so sending is posted to the UI thread. Recordings shorter
	 * than 1000 ms are not sent. A cancelled recording's file is deleted.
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
	@Override
	public void onVolumeChanged(double volume) {
		// Volume arrives on the recorder thread and is passed through handler so the dialog is
		// updated on the main thread.
		android.os.Message msg = handler.obtainMessage();
		msg.obj = volume;
		msg.what = WHAT_ON_VOLUME_CHANGED;
		handler.sendMessage(msg);
		System.out.println("volume=>"+volume);
	}





	/**
	 * Refreshes the title when a remark name changes, using the same rule as initData: the remark
	 * name if set, otherwise the friend name.
	 */
	class GetMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.isEmpty(intent.getAction())) {
				return;
			}
			switch (intent.getAction()) {
                case "action_remark":
                    if (!TextUtils.isEmpty(friendId)) {
                        String remarkName = CommonUtils.handlRemark(friendId);
                        if (!TextUtils.isEmpty(remarkName)) {
                            setTitleText(remarkName);
                        } else {
                            setTitleText(friendName);
                        }
                    } else {
                        setTitleText(friendName);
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
			// Any phone-state change stops voice playback.
			if ("android.intent.action.PHONE_STATE".equals(data.getAction())) {
				chatAdapter.stopPlay();
			}
		}
	}





	@Override
	protected void onDestroy() {
		super.onDestroy();
		file = null;
		// Unregisters from EventBus and both IM dispatchers, which onCreate and onResume
		// registered.
		recordDialog.dismiss();
		EventBus.getDefault().unregister(this);
		MessageDispatcher.getInstance().unregister(this);
		MessageStatusDispatcher.getInstance().unregister(this);
	}
	
}
