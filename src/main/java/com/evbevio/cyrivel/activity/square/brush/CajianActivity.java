/*
 * Shows people the user has passed nearby, fetched from the server one second after creation using
 * the stored location, or after a location fix if none is stored yet. A successful response fills
 * mData and is shown either as a ViewPager of cards or, for the ringList type, as a carousel that
 * synthetic touch events spin once. Clicks act on the pager's current card: greet in chat, open
 * the home page, show the meeting history in a dialog, or confirm and report not meeting again.
 * All deferred work runs through one Handler, where negative what codes are commands and
 * non-negative ones are card positions to remove.
 */
package com.evbevio.cyrivel.activity.square.brush;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.message.ChatActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.CajianDetailAdapter;
import com.evbevio.cyrivel.adapter.CircleRandomAdapter;
import com.evbevio.cyrivel.adapter.RadomPageAdapter;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.RandomMeet;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.util.ViewHolder;
import com.evbevio.cyrivel.util.ZoomOutPageTransformer;
import com.evbevio.cyrivel.view.carousel.Carousel;
import com.evbevio.cyrivel.view.carousel.CarouselAdapter;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class CajianActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, CarouselAdapter.OnItemClickListener {
	/**
	 * Command codes are negative so they can never clash with card positions, which handleMessage
	 * receives as non-negative what values.
	 */
	private final static int WHAT_ROTATE_CIRCLE = -1;
	private final static int WHAT_SHOW_EMPTY = -2;
	private final static int WHAT_REQUEST_DATA = -3;


    private GifImageView gifLoading;
    private Carousel carousel;
    private Dialog dialog;

    private HttpHandler<String> sendHttpHandler;

	private ImageButton hiButton;
	private ViewPager viewPager;
	private RelativeLayout rootView;
	/**
	 * Holds the fetched people. In pager mode its indexes match views and the pager pages, and
	 * handleMessage trims both lists together at the same index.
	 */
	private ArrayList<RandomMeet> mData = new ArrayList<>(10);
	private List<View> views = new ArrayList<>();


	/**
	 * The Handler uses this activity as its callback, so every message sent through it lands in
	 * handleMessage on the thread that created the activity.
	 */
	private Handler handler = new Handler(this);
	private RadomPageAdapter radomPageAdapter = null;

	int MAX_COUNT = 0;

	/**
	 * Sets up the views and the pager, then posts WHAT_REQUEST_DATA with a 1000 ms delay rather
	 * than calling initData directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = View.inflate(this, R.layout.activity_cajian, null);
		setContentView(v);
		hiButton = (ImageButton) findView(R.id.ib_hi);
		viewPager = (ViewPager) findView(R.id.viewpager);
		rootView = (RelativeLayout) findView(R.id.rootView);

		hiButton.setOnClickListener(this);

        gifLoading = (GifImageView) findView(R.id.gif_loading);
        carousel = (Carousel) findView(R.id.id_carousel);

        titleText.setText("擦肩而过");
        titleBack.setText(R.string.find);

        dialog = new Dialog(this, R.style.TransparentDialogStyle);
        dialog.setCancelable(true);

		// Puts 16 dp between pages and keeps up to three pages on each side of the current one, so
		// neighbouring cards stay laid out while the zoom transformer scales them.
		viewPager.setPageMargin(Utils.getInstance().dp2px(16, this));
		viewPager.setOffscreenPageLimit(3);
		viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        handler.sendEmptyMessageDelayed(WHAT_REQUEST_DATA, 1000);
	}

	/**
	 * Clicks on rootView go through onClick to handlerTipsClick, either through the empty-data
	 * branch or through the default case, and there they step through the tip images.
	 */
	private void initEvent() {
		rootView.setOnClickListener(this);
	}

    /**
     * Cancels the pending main list request, if one was sent, after the default back handling has
     * run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (sendHttpHandler != null) sendHttpHandler.cancel();
        finish();
    }

    /**
     * Drops every pending message so a delayed request, rotation step or card removal cannot run
     * on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Needs a stored longitude and latitude. If either is empty it starts locating and returns,
     * and locationResult then calls this method again. Otherwise it requests the first page of up
     * to 8 people and adds the address and region fields only when they are non-empty.
     */
    private void initData() {
        HttpUtilsSign http = new HttpUtilsSign();
        final UserConfig user = UserConfig.getInstance(getApplicationContext());
        String userLong = user.getLongitude();
        String userLat = user.getLatitude();
        if (TextUtils.isEmpty(userLong) || TextUtils.isEmpty(userLat)) {
            Utils.getInstance().showTextToast("正在获取你当前的位置...");
            startLocation();
            return;
        }
        String url = "https://api.meetapp.example/meetapp/app/shoulders/queryShouldersMain";
        final RequestParams params = new RequestParams();
        params.addBodyParameter("userId",  user.getUserId());
        params.addBodyParameter("lon", userLong);
        params.addBodyParameter("lat", userLat);
        params.addBodyParameter("currentPageNum", "0");
        params.addBodyParameter("pageSize", "8");
        if (!TextUtils.isEmpty( user.getCurrentAddress())) {
            params.addBodyParameter("currentAddress",  user.getCurrentAddress());
        }
        if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
            params.addBodyParameter("postCode", ApplicationLike.currentCityPostCode);
        }
        if (!TextUtils.isEmpty(ApplicationLike.province)) {
            params.addBodyParameter("province", ApplicationLike.province);
        }
        if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
            params.addBodyParameter("city", ApplicationLike.currentCity);
        }
        if (!TextUtils.isEmpty(ApplicationLike.area)) {
            params.addBodyParameter("area", ApplicationLike.area);
        }
        if (!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode())) {
            params.addBodyParameter("cityCode", ApplicationLike.getInstance().getCurrentCityCode());
        }
        // The handler is kept so that onBackPressed can cancel this request.
        sendHttpHandler=http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            // The loading GIF is hidden for every response that parses. On 10000 the people are
            // appended to mData before the view is chosen: ringList shows the carousel after 200
            // ms and cardList builds the pager. 9999 and 9998 show error toasts, and any other
            // code shows nothing.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                HttpResp<List<RandomMeet>> resp = JSON.parseObject(result, new TypeReference<HttpResp<List<RandomMeet>>>() {
                });
                gifLoading.setVisibility(View.GONE);
                if (10000 == resp.getResultCode()) {
                    mData.addAll(resp.getResult());
                    if ("ringList".equals(resp.getResultType())) {
                        handler.sendEmptyMessageDelayed(WHAT_SHOW_EMPTY, 200);
                    } else if ("cardList".equals(resp.getResultType())) {
                        refresh();
                    }
                } else if (9999 == resp.getResultCode()) {
                    Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                } else if (9998 == resp.getResultCode()) {
                    Utils.getInstance().showTextToast(getString(R.string.reset_fail_5));
                }
            }
        });
    }

    private void startLocation() {
        locationUtil.start(this);
    }

    /**
     * Retries the list request once the location callback has run.
     */
    @Override
    public void locationResult(AMapLocation amapLocation, String postCode) {
        super.locationResult(amapLocation, postCode);
        initData();
    }

    /**
     * Builds one card view per item in mData order, which keeps views index-aligned with mData. It
     * then installs the views in the pager and switches the greeting button image.
     */
    private void refresh() {
		for (int i = 0; i < mData.size(); i++) {
			views.add(generateItemView(i));
		}
		viewPager.setCurrentItem(1);
		viewPager.setAdapter(radomPageAdapter = new RadomPageAdapter(views));
		hiButton.setImageResource(R.drawable.passusby_hi_btn);
	}

	/**
	 * Fills the card for mData at pos. A level icon id of -1 falls back to a transparent drawable.
	 * An empty medal name sets the medal text to INVISIBLE, so the layout keeps its space. The
	 * tags hold pos and the item, but onClick reads the pager's current item instead of these
	 * tags.
	 */
	private View generateItemView(int pos) {
		View v = View.inflate(this, R.layout.page_item_cajian_card, null);
		RandomMeet item = mData.get(pos);
		ImageView img = (ImageView) ViewHolder.get(R.id.card_img, v);
        ImageView card_level = (ImageView) ViewHolder.get(R.id.card_level, v);
        ImageView cardSex = (ImageView)  ViewHolder.get(R.id.image_sex, v);
		TextView dis = (TextView) ViewHolder.get(R.id.card_distance, v);
		TextView tvModel = (TextView) ViewHolder.get(R.id.text_model, v);
		TextView desc = (TextView) ViewHolder.get(R.id.card_detail, v);
        desc.setTag(item);
		TextView tvNickName = (TextView) ViewHolder.get(R.id.text_nickname, v);
		ImageButton close = (ImageButton) ViewHolder.get(R.id.card_close, v);

		ImgLoader.displayMiddleAvatarWithSex(img, item.getMeetHeadIcon(), item.getMeetSex());
		dis.setText("距离" + item.getDistance());
		if ("F".equals(item.getMeetSex())) {
            cardSex.setImageResource(R.drawable.icon_female);
		} else {
            cardSex.setImageResource(R.drawable.icon_male);
		}
		int levelDrable = Utils.getLevelIconResId(item.getMeetLev());
		levelDrable = (levelDrable == -1) ? R.drawable.transparent : levelDrable;
        card_level.setImageResource(levelDrable);
		tvModel.setVisibility(TextUtils.isEmpty(item.getMedalName())? View.INVISIBLE :  View.VISIBLE);
		tvModel.setText(item.getMedalName());
		desc.setText("你们相遇了" + item.getMeetCount() + "次了哦~");
		tvNickName.setText(CommonUtils.handlRemark((String.valueOf(item.getMeetUserid())), item.getMeetNickName()));

		img.setOnClickListener(this);
        desc.setOnClickListener(this);
		close.setOnClickListener(this);
		close.setTag(pos);
		img.setTag(pos);
		return v;
	}

    /**
     * Loads up to 30 past meetings with one person and, if there are any, shows them in a vertical
     * list of 320 by 400 dp inside the shared dialog. An empty or null list only shows a toast,
     * and result codes other than 10000 are ignored.
     */
    private void requestCajianDetail(final String friendjid) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance(this).getUserId());
        params.addBodyParameter("meetUserid", friendjid);
        params.addBodyParameter("currentPageNum", "0");
        params.addBodyParameter("pageSize", "30");
        String url = "https://api.meetapp.example/meetapp/app/shoulders/queryPassMeetCardInfo";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResp<ArrayList<RandomMeet>> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<ArrayList<RandomMeet>>>() {
                });
                if (10000 == result.getResultCode()) {
                    if (result.getResult() == null || result.getResult().isEmpty()){
                        Toast.makeText(CajianActivity.this, "暂无相遇信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    View contentview = View.inflate(CajianActivity.this, R.layout.activity_cajian_history, null);
                    ImageView close = (ImageView) contentview.findViewById(R.id.id_btn_cajian_close);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    RecyclerView recyclerView = (RecyclerView) contentview.findViewById(R.id.id_recyclview_cajian_history);
                    // 设置布局管理器
                    LinearLayoutManager llm = new LinearLayoutManager(CajianActivity.this);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(llm);
                    // 设置Adapter
                    recyclerView.setAdapter(new CajianDetailAdapter(result.getResult(), getApplicationContext()));
                    int width = Utils.getInstance().dp2px(320, getApplicationContext());
                    int height = Utils.getInstance().dp2px(400, getApplicationContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    recyclerView.setLayoutParams(params);
                    LinearLayout layout = new LinearLayout(CajianActivity.this);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    layout.setGravity(Gravity.CENTER);
                    // The same dialog instance serves every request, so its content is set again
                    // each time, and show is skipped when the dialog is already visible.
                    dialog.addContentView(contentview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    dialog.setContentView(contentview);
                    dialog.setCancelable(true);
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
            // A network failure only shows a toast and leaves the dialog untouched.
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(CajianActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }


	@Override
	public void onClick(View v) {
		// Every click takes the user from the pager's current page. With no data loaded yet, only
		// the tips are handled. This relies on mData being index-aligned with the pager.
		if (mData.isEmpty()) {
			// With no data the greeting button does nothing, and any other click is treated as a
			// tip click.
			if (v.getId() != R.id.ib_hi) handlerTipsClick(v);
			return;
		}
		final RandomMeet item = mData.get(viewPager.getCurrentItem());
		final int friendId = item.getMeetUserid();
		switch (v.getId()) {
		// Opens a chat with the current person and passes a greeting to be sent automatically. The
		// greeting includes the recorded location and distance.
		case R.id.ib_hi:
            MobclickAgent.onEvent(this, "inform_click");
            Intent intent = new Intent(getApplication(), ChatActivity.class);
            intent.putExtra("friendjid", "" + friendId);
            intent.putExtra("friendname", item.getMeetNickName());
            intent.putExtra("friendimg", item.getMeetHeadIcon());
            intent.putExtra("autoSendMessage", "人海茫茫我们能遇见彼此也许就是命中注定吧。我们曾在“" + item.getLocation() + "”擦肩而过，当时你我之间的距离只有" + item.getDistance());
            startActivity(intent);
            break;
        // The card_info and card_img ids both open the person's home page.
        case R.id.card_info:
		case R.id.card_img:
            UserHomePageActivity.actionToHomePage(((Activity)mContext), String.valueOf(friendId));
            break;
        // Fetches and shows the meeting history with the current person.
        case R.id.card_detail:
            requestCajianDetail( "" + friendId);
            break;
		// Asks for confirmation before reporting. friendId is captured at click time, but the
		// position passed on is read when the user confirms.
		case R.id.card_close:
	        CustomDialog.Builder builder = new CustomDialog.Builder(this);
	        builder.setTitle("提示");
	        builder.setMessage("擦肩而过也是一种缘分,真的不要再见了吗？");
	        builder.setPositiveButton("确定",
	                new android.content.DialogInterface.OnClickListener() {
	                    public void onClick(
	                            DialogInterface dialog,
	                            int which) {
	                        dialog.dismiss();
	                        notMeetSecondTime(UserConfig.getInstance().getUserId(), "" + friendId, viewPager.getCurrentItem());
	                    }
	                });
	        builder.setNegativeButton("取消",
	                new android.content.DialogInterface.OnClickListener() {
	                    public void onClick(
	                            DialogInterface dialog,
	                            int which) {
	                        dialog.dismiss();
	                    }
	                });
	        builder.create().show();
	        break;
		default:
			handlerTipsClick(v);
			break;
		}
	}

	/**
	 * 处理提示frameLayout的点击,用Hide,不用播放动画
	 */
	private void handlerTipsClick(View v) {
		// Tip images hide themselves when tapped. rootView is a RelativeLayout, so it stays
		// visible.
		if (!(v instanceof RelativeLayout))
			v.setVisibility(View.GONE);

		switch (v.getId()) {
		// A tap on the background advances from the first visible tip in the order hi, close, user
		// info, detail. On this path no margin is set for the detail tip.
		case R.id.rootView:
			if (isViewVisiable(R.id.iv_hi)) {
				showView(R.id.iv_hi, R.id.iv_close);
			} else if (isViewVisiable(R.id.iv_close)) {
				showView(R.id.iv_close, R.id.iv_user_info);
			} else if (isViewVisiable(R.id.iv_user_info)) {
				showView(R.id.iv_user_info, R.id.iv_detail);
			}
			break;
		// Tapping the tips themselves follows the order hi, user info, close, detail, which
		// differs from the background path.
		case R.id.iv_hi:
			findViewById(R.id.iv_user_info).setVisibility(View.VISIBLE);
			break;
		case R.id.iv_user_info:
			findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
			break;
		case R.id.iv_close:
			View detail = findViewById(R.id.iv_detail);
			// Aligns the bottom edge of the detail tip with the bottom of the pager. The margin is
			// the screen height minus the pager's top minus its height, for example 1920 - 300 -
			// 1200 = 420 px.
			if(viewPager!=null){
				int[] location = new int[2];
				viewPager.getLocationOnScreen(location);
				int marginBottom =  (Utils.getInstance().getScreenHeight(this) - location[1])  - viewPager.getHeight();
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detail.getLayoutParams();
				layoutParams.setMargins(0,0,0,marginBottom);
			}
			detail.setVisibility(View.VISIBLE);
			break;
		}
	}

	// 显示隐藏的v
	private void showView(int v_h, int v_s) {
		// Hides the view with id v_h and shows the view with id v_s.
		findViewById(v_h).setVisibility(View.GONE);
		findViewById(v_s).setVisibility(View.VISIBLE);

	}

	/**
	 * A missing view counts as visible.
	 */
	private boolean isViewVisiable(int id) {
		View view = findViewById(id);
		return view == null ? true : (view.getVisibility() == View.VISIBLE || view.getVisibility() == View.VISIBLE);
	}

    /**
     * 不想在见到此人
     * @param userid
     * @param notMeetUserId
     */
	private void notMeetSecondTime(String userid , String notMeetUserId, final int position) {
		// Reports that the user does not want to meet this person again. On result code 10000 it
		// posts a handler message whose what is the card position, so the card is removed on the
		// handler's thread. 9999 and 9998 show toasts. getString also returns a numeric resultCode
		// as text, and a body that is not JSON or lacks resultCode only prints a stack trace.
		HttpUtilsSign http = new HttpUtilsSign();
		String url = "https://api.meetapp.example/meetapp/app/shoulders/insertNoMeet";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userid);
		params.addBodyParameter("meetUserid", notMeetUserId);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Utils.getInstance().showTextToast(R.string.tip_network_fail);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtil.i("devlog", ""+result);
			try {
				JSONObject resultJ = new JSONObject(result);
				String resultCode = resultJ.getString("resultCode");	
				if ("10000".equals(resultCode)) {
					handler.sendMessage(handler.obtainMessage(position));
				} else if ("9999".equals(resultCode)) {
					Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
				}else if("9998".equals(resultCode)){
					Utils.getInstance().showTextToast(getString(R.string.reset_fail_5));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		  });
	}


	/**
	 * Non-negative what values are card positions. The view and the item at that index are removed
	 * together, and the same adapter is set again so the pager rebuilds its pages. The earlier
	 * page index is restored only when it lies between 1 and count-1. For example, with three
	 * cards and page 1 showing, removing index 1 leaves two cards and shows the former third card
	 * at page 1. An empty pager closes the activity.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what >= 0) {
			views.remove(msg.what);
			mData.remove(msg.what);
			// curr ends up equal to the current item, because the minus one and the plus one
			// cancel out.
			int curr = viewPager.getCurrentItem() - 1;
			curr++;
			viewPager.setAdapter(radomPageAdapter);
			int count = radomPageAdapter.getCount();
			if (curr > 0 && curr < count) {
				viewPager.setCurrentItem(curr);
			}
			if (count == 0) {
				finish();
			}
		}else if (msg.what == WHAT_REQUEST_DATA) {
            initData();
        }else if (msg.what == WHAT_ROTATE_CIRCLE) {
            emulateMotion();
        } else if (msg.what == WHAT_SHOW_EMPTY) {
            // Ring mode hides the card area and pager, shows the carousel built on the same mData,
            // and starts the automatic spin 300 ms later.
            findView(R.id.root).setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            findView(R.id.id_layout_cajian_carousel).setVisibility(View.VISIBLE);
            carousel.setOnItemClickListener(this);
            CircleRandomAdapter adapter = new CircleRandomAdapter(this, mData);
            carousel.setAdapter(adapter);
            carousel.layout(0, false);
            handler.sendEmptyMessageDelayed(WHAT_ROTATE_CIRCLE, 300);
        }
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}

    /**
     * X coordinate of the next synthetic touch. It starts at 50 and is never reset in this class,
     * so the spin plays only once.
     */
    private int autoAnimeX = 50;
    /**
     * Carousel positions index mData directly, because the carousel adapter is built from that
     * list.
     */
    @Override
    public void onItemClick(CarouselAdapter<?> parent, View view, int position, long id) {
        final RandomMeet item = mData.get(position);
        UserHomePageActivity.actionToHomePage(((Activity)mContext), String.valueOf(item.getMeetUserid()));
    }

    /**
     * Plays one synthetic drag on the carousel, one step per WHAT_ROTATE_CIRCLE message, 50 ms
     * apart. It sends DOWN at x 50, then 44 MOVE events at x 60 through 490 in steps of 10, then
     * UP at x 500, after which no further message is posted. That is 46 events over about 2.25 s.
     * Each event is recycled right after the carousel handles it.
     */
    private void emulateMotion() {
        long downtime = SystemClock.uptimeMillis();
        if (autoAnimeX == 50) {
            MotionEvent eventDown = MotionEvent.obtain(
                    downtime,
                    downtime,
                    MotionEvent.ACTION_DOWN ,
                    50,
                    50,
                    0
            );
            carousel.onTouchEvent(eventDown);
            eventDown.recycle();
            autoAnimeX += 10;
            handler.sendEmptyMessageDelayed(WHAT_ROTATE_CIRCLE, 50);
        } else if (50 < autoAnimeX && 500 > autoAnimeX) {
            MotionEvent eventMove = MotionEvent.obtain(
                    downtime,
                    downtime + 100,
                    MotionEvent.ACTION_MOVE ,
                    autoAnimeX,
                    50,
                    0
            );
            carousel.onTouchEvent(eventMove);
            eventMove.recycle();
            autoAnimeX += 10;
            handler.sendEmptyMessageDelayed(WHAT_ROTATE_CIRCLE, 50);
        } else if (500 <= autoAnimeX) {
            MotionEvent eventUp = MotionEvent.obtain(
                    downtime,
                    downtime,
                    MotionEvent.ACTION_UP ,
                    500,
                    50,
                    0
            );
            carousel.onTouchEvent(eventUp);
            eventUp.recycle();
        }
    }
}
