/*
 * Shows the result of a land game, either a rob or a trap dig, handed in through the Intent, and
 * lets the user act on it. onCreate reads the result code, game type and coin count, binds the
 * views, then showResult sets a title and background and posts a delayed message. handleMessage
 * sends that message to handlerRobLandResult or handlerDugLandResult, which fill the dialog and
 * point button2 (and on some paths button1 and the avatar) at land details, a chat, a profile or a
 * challenge. A challenge is sent by challengeOwner, optionally with a 15-coin bomb; success and
 * achievement results come back through the same handler.
 */
package com.evbevio.cyrivel.activity.page2.land;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.activity.page4.StrangerChatActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.page5.userAchievement.AchieveShareActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.AchievementInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserTerritory;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LandGameResultActivity extends BaseActivity
        implements Handler.Callback, View.OnClickListener {
    /**
     * Intent extra keys. showResult treats any GAME_TYPE other than TYPE_ROB, including a missing
     * extra, as a dig.
     */
    public static final String GAME_TYPE = "game_type";
    public static final String RESULT_CODE = "game_result";

    public static final String TYPE_DUG = "dug";
    public static final String TYPE_ROB = "rob";

    /**
     * Message codes switched on in handleMessage. WHAT_ONE_ACHIEVE and WHAT_SEVERAL_ACHIEVE share
     * one branch, so both open the same share screen.
     */
    private static final int WHAT_ROB = 0;
    private static final int WHAT_DUG = 1;
    private static final int WHAT_ROG_SUCCESS = 2;
    private static final int WHAT_ONE_ACHIEVE = 3;
    private static final int WHAT_SEVERAL_ACHIEVE = 4;

    public static final String INTENT_BOMB_COUNT = "BOMB_COUNT";

    private int roleImageRes;

    private TextView title, dialogTitle, dialogMessage;
    private ImageView avatar;
    private LinearLayout userInfoPanel;
    private ImageButton button1, button2;
    private RelativeLayout      root;

    /**
     * Milliseconds between showResult setting the background and the handler filling in the
     * dialog.
     */
    private int     DELAY_TIME = 300;
    /**
     * Server result code from the Intent, default 0. A 0 matches no rob case, so the rob dialog
     * keeps only its preset title and message; a dig treats every code except 10000 as a failure.
     */
    private int     resultCode = 0;
    private String action     = TYPE_ROB;

    /**
     * Bound to the looper of the thread that creates the activity, so every message posted here
     * runs handleMessage on the UI thread.
     */
    private Handler handler = new Handler(this);
    private View                dialogBody;
    private ImageButton         bombButton;
    private TextView            bombText;
    private GifImageView        bomb;
    private GifDrawable         gifDrawable;
    /**
     * Coins taken from the "coinCount" extra, default 0. The bomb needs at least 15, and a
     * bomb-backed win subtracts 15 locally, for example 20 becomes 5.
     */
    int coinCount;
    /**
     * Set again by each challengeOwner call and read in that call's success callback to decide the
     * coin deduction and the 2000 ms delay.
     */
    private boolean isUseBomb = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_land_result);
        resultCode = getIntent().getIntExtra(RESULT_CODE, 0);
        action = getIntent().getStringExtra(GAME_TYPE);
        coinCount = getIntent().getIntExtra("coinCount", 0);
        // initView must run before showResult, which writes to title and root.
        initView();
        showResult();
    }

	@Override
	public void onClick(View v) {
		// The activity itself is the listener. bombTipView is assigned only in setupBombPanel, so
		// the yiwen branch expects the bomb panel to be inflated already.
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.yiwen:
				// isVisible is true when the tip is currently hidden, so each click flips it
				// between VISIBLE and GONE. The case then falls into default, which does nothing.
				boolean isVisible=bombTipView.getVisibility()==View.VISIBLE?false:true;
				bombTipView.setVisibility(isVisible?View.VISIBLE:View.GONE);
			default:
				break;
		}
	}

    private ImageView bombTipView;

    /**
     * Must run at most once. After inflate the stub leaves the hierarchy, so a second findViewById
     * for it returns null. Only the 9998 rob case calls this.
     */
    private void setupBombPanel() {
        ViewStub bombPanelStub = (ViewStub) findViewById(R.id.stub_land_bomb);
        bombPanelStub.inflate();
		bombTipView= (ImageView) findViewById(R.id.yiweipop);

        bombText = (TextView) findViewById(R.id.bomb_count);
        bombButton = (ImageButton) findViewById(R.id.bomb_check);
        bombButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The button only toggles its selected state, which challengeOwner reads later.
                // With 14 coins it shows a toast and never selects; with 15 or more each click
                // flips the state.
                if (coinCount<15) {
                    Utils.getInstance().showTextToast(R.string.need_to_friend_more_coin);
                    return;
                }
                bombButton.setSelected(!bombButton.isSelected());
            }
        });
        bomb = (GifImageView) findViewById(R.id.bomb);
        // Formats the coin count with the default locale so the number matches the device's
        // digits.
        bombText.setText(String.format(Locale.getDefault(), "金币数量:%d", coinCount));
    }

    @Override public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    /**
     * Reads GAME_TYPE from the Intent again rather than from action; both hold the same value.
     * Only rob results go through the 9997 check; a dig always gets the trap background.
     */
    private void showResult() {
        if (TYPE_ROB.equals(getIntent().getStringExtra(GAME_TYPE))) {
            title.setText("抢领地");
            roleImageRes =
                    "F".equals(UserConfig.getInstance().getSex())
                            ? R.drawable.grabland_queen_right : R.drawable.grabland_king;
            if (resultCode == 9997) {
                root.setBackgroundResource(R.drawable.dig_trap_bg1);
            } else {
                // The cast on the next line assumes this resource inflates to an
                // AnimationDrawable; start() runs the flag animation.
                root.setBackgroundResource(R.drawable.land_info_flag_anim);
                ((AnimationDrawable) root.getBackground()).start();
            }
            handler.sendEmptyMessageDelayed(WHAT_ROB, DELAY_TIME);
        } else {
            title.setText("挖陷阱");

            root.setBackgroundResource(R.drawable.dig_trap_bg1);
            handler.sendEmptyMessageDelayed(WHAT_DUG, DELAY_TIME);
        }
    }

    @Override protected boolean isStatusBarTextGrayColor() {
        return false;
    }

    @Override protected void onPause() {
        super.onPause();
        // Drops every pending message only when the screen is closing. A pause by a screen on top
        // (such as the achievement screen) keeps them, because nothing re-posts them on resume:
        // showResult runs only from onCreate. onDestroy drops whatever is left.
        if (isFinishing()) handler.removeCallbacksAndMessages(null);
    }

    /**
     * Removes any handler messages still queued. The gif frames exist only after a bomb-backed
     * win, hence the null check.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (gifDrawable != null) {
            gifDrawable.recycle();
        }
    }

    /**
     * A code of 10000 goes to the shared success path. Any other code shows the Intent's message,
     * the confirm image, and a title chosen by whether the code is 9994.
     */
    private void handlerDugLandResult() {
        final UserTerritory territory =
                (UserTerritory) getIntent().getSerializableExtra("UserTerritory");
        String message = getIntent().getStringExtra("message");
        if (resultCode == 10000) {//成功
            onLandGameSucc(territory);
        } else {//失败
            dialogMessage.setText(message);
            button2.setImageResource(R.drawable.dig_trap_btn_cfm);
            dialogTitle.setText(resultCode == 9994 ? "金币不足" : "哎呀");
            // Inside this failure branch resultCode is never 10000, so the blue popup background
            // is the one applied.
            dialogTitle.setBackgroundResource(
                    resultCode == 10000 ? R.drawable.popup_red : R.drawable.popup_bule);

            // Opens land details. A territory type of 1 is sent as "land", and every other type as
            // "trip".
            button2.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    UserTerritory territory =
                            (UserTerritory) getIntent().getSerializableExtra("UserTerritory");
                    Intent intent = new Intent(mContext, LandInfoActivity.class);
                    intent.putExtra("landId", territory.getId() + "");
                    intent.putExtra("type", territory.getType() == 1 ? "land" : "trip");
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Presets a failure-style title and the Intent's message; the switch below then overrides them
     * for success or wires button2 per code. Codes not listed leave button2 with no listener set
     * here.
     */
    private void handlerRobLandResult() {
        final UserTerritory territory =
                (UserTerritory) getIntent().getSerializableExtra("UserTerritory");

        String message = getIntent().getStringExtra("message");
        dialogMessage.setText(message);
        dialogTitle.setText("哎呀");
        dialogTitle.setBackgroundResource(R.drawable.popup_bule);

        switch (resultCode) {
            case 10000://挑战成功
                onLandGameSucc(territory);

                break;
            // 9998 offers a challenge: it inflates the bomb panel and makes button2 call
            // challengeOwner.
            case 9998:
                setupBombPanel();
                button2.setImageResource(R.drawable.game_btn_challenge_selector);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        challengeOwner(territory);
                    }
                });
                break;
            // 9997 turns button2 into a confirm button that opens the land's details, with its
            // type mapped as in the dig path.
            case 9997:
                button2.setImageResource(R.drawable.dig_trap_btn_cfm);

                button2.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        UserTerritory territory =
                                (UserTerritory) getIntent().getSerializableExtra("UserTerritory");
                        Intent intent = new Intent(LandGameResultActivity.this,
                                LandInfoActivity.class);
                        intent.putExtra("landId", territory.getId() + "");
                        intent.putExtra("type", territory.getType() == 1 ? "land" : "trip");
                        startActivity(intent);
                    }
                });

                break;
            // 9994 turns button2 into a confirm button that just closes this screen.
            case 9994://金币不足
                button2.setImageResource(R.drawable.dig_trap_btn_cfm);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

	/**
	 * Shows the success dialog and queues any finished achievement. It then picks one of two
	 * layouts: a single details button for the user's own land, or a visitor panel with chat,
	 * profile and details actions.
	 */
	private void onLandGameSucc(final UserTerritory territory) {
        dialogMessage.setText(getIntent().getStringExtra("message"));
        dialogTitle.setText("恭喜你");
        dialogTitle.setBackgroundResource(R.drawable.popup_red);
        sendAchieveMsg(territory);
        // An empty userInfo map is handled the same as land whose userId matches the current user.
        if (territory.getUserInfo().isEmpty()
                || UserConfig.getInstance()
                .getUserId()
                .equals(territory.getUserInfo().get("userId"))) { //查看自己的地
            button2.setImageResource(territory.getType() == 1 ? R.drawable.game_btn_land_detail
                    : R.drawable.game_btn_trap_detail);
            //点击领地详情
            button2.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    UserTerritory territory =
                            (UserTerritory) getIntent().getSerializableExtra("UserTerritory");
                    Intent intent = new Intent(LandGameResultActivity.this,
                            LandInfoActivity.class);
                    intent.putExtra("landId", territory.getId() + "");
                    intent.putExtra("type", territory.getType() == 1 ? "land" : "trip");
                    startActivity(intent);
                }
            });
        } else { //此处为地的游客信息
            String sex = territory.getUserInfo().get("sex");
			// Only sex "M" picks the male chat image; any other value, null included, gets the
			// female one.
			button2.setImageResource(("M".equals(sex)
					? R.drawable.game_btn_chat_man_selector
					: R.drawable.game_btn_chat_women));
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent;
					// A value of "0" opens StrangerChatActivity with
					// friendId/friendHeadIcon/friendName extras and no animation. Any other value,
					// missing included, opens ChatActivity with friendjid/friendname/friendimg
					// extras.
					if (TextUtils.equals(territory.getUserInfo().get("isFriendRelation"),"0")){//陌生人
						mIntent=new Intent(mContext,StrangerChatActivity.class);
						mIntent.putExtra("friendId", territory.getUserInfo().get("userId"));
						mIntent.putExtra("friendHeadIcon",territory.getUserInfo().get("headIcon"));
						mIntent.putExtra("friendName", territory.getUserInfo().get("nickName"));
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					}else{
						mIntent=new Intent(LandGameResultActivity.this,ChatActivity.class);
						mIntent.putExtra("friendjid", territory.getUserInfo().get("userId"));
						mIntent.putExtra("friendname", territory.getUserInfo().get("nickName"));
						mIntent.putExtra("friendimg", territory.getUserInfo().get("headIcon"));
					}
					// This class never calls setTag on button2, so on this screen the chatInfo
					// greeting is always attached as sayHello.
					if (button2.getTag()==null)
						mIntent.putExtra("sayHello", territory.getUserInfo().get("chatInfo"));//判断是否需要带信息
					mContext.startActivity(mIntent);
				}
			});
            userInfoPanel.setVisibility(View.VISIBLE);
            // The cast requires dialogBody to sit in a FrameLayout; its height is raised to 300
            // dp, converted to pixels by Utils.dip2px, to make room for the visitor panel.
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) dialogBody.getLayoutParams();
            layoutParams.height = Utils.dip2px(this, 300);
            dialogBody.setLayoutParams(layoutParams);
            button1.setImageResource(territory.getType() == 1 ? R.drawable.game_btn_land_detail
                    : R.drawable.game_btn_trap_detail);
            button1.setVisibility(View.VISIBLE);
            // Loads the owner's head icon, with the territory's sex passed to
            // displayAvatarWithSex.
            ImgLoader.displayAvatarWithSex(mContext, avatar, territory.getUserInfo().get("headIcon"),
                    territory.getSex());
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    HomePageActivity.actionStart(mContext,
                            territory.getUserInfo().get("userId"));
                }
            });
            button1.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    UserTerritory territory =
                            (UserTerritory) getIntent().getSerializableExtra("UserTerritory");
                    Intent intent = new Intent(LandGameResultActivity.this,
                            LandInfoActivity.class);
                    intent.putExtra("type", territory.getType() == 1 ? "land" : "trip");
                    intent.putExtra("landId", territory.getId() + "");
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Sends nothing unless the achievement is finished and its info object is present. A subType
     * of "1" maps to WHAT_ONE_ACHIEVE and any other value to WHAT_SEVERAL_ACHIEVE, posted after
     * 300 ms.
     */
    private void sendAchieveMsg(UserTerritory territory) {
        AchievementInfo achieveRemindVo = territory.getAchieveRemindVo();
        if (!territory.getAchieveIsFinish() || achieveRemindVo == null) return;
        Message msg = new Message();
        msg.obj = achieveRemindVo;
        if (TextUtils.equals(achieveRemindVo.getSubType(), "1")) {
            msg.what = WHAT_ONE_ACHIEVE;
        } else {
            msg.what = WHAT_SEVERAL_ACHIEVE;
        }
        handler.sendMessageDelayed(msg, 300);
    }

    /**
     * POSTs userId, land id and isUseBomb to the challenge endpoint. The flag is inverted: "0"
     * means use the bomb and "1" means don't. If the panel was never inflated, bombButton is null
     * and the request goes without a bomb.
     */
    private void challengeOwner(final UserTerritory territory) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("id", territory.getId() + "");
        if (bombButton != null && bombButton.isSelected()) {
            params.addBodyParameter("isUseBomb", String.valueOf(0));//是否使用炸弹 0使用 1不使用
            isUseBomb = true;
        } else {
            isUseBomb = false;
            params.addBodyParameter("isUseBomb", String.valueOf(1));
        }
        // Chosen bomb plus fewer than 15 coins: a toast is shown and no request is sent.
        if (isUseBomb && coinCount < 15) {
            Toast.makeText(mContext, "金币数量不足，无法使用炸弹超人！", Toast.LENGTH_SHORT).show();
        } else {
            // The loading HUD cannot be cancelled by the user; it is dismissed in both onFailure
            // and onSuccess.
            SimpleHUD.showLoadingMessage(LandGameResultActivity.this, "挑战中...", false);
            http.send(HttpRequest.HttpMethod.POST,
                    "https://api.landgame.example/app/landgrabordigtrap/challengeLord", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException e, String s) {
                            Utils.getInstance().showTextToast(R.string.error_network);
                            SimpleHUD.dismiss();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            SimpleHUD.dismiss();

                            // Parses the body as a generic HttpResp and uses only its result code.
                            HttpResp<Object> resp =
                                    JSON.parseObject(responseInfo.result,
                                            new TypeReference<HttpResp<Object>>() {
                                            });
                            int resultCode = resp.getResultCode();
                            // A 9998 response hides both bomb views and shows a failure. Its
                            // details button always sends type "land", whatever the territory
                            // type.
                            if (9998 == resultCode) {//挑战失败
								if (bomb != null) {
									bomb.setVisibility(View.GONE);
								}
								if (bombButton != null) {
									bombButton.setVisibility(View.GONE);
								}
								dialogTitle.setText("哎呀");
								dialogTitle.setBackgroundResource(R.drawable.popup_bule);
								dialogMessage.setText("挑战失败");
								button2.setImageResource(R.drawable.game_btn_land_detail);
								button2.setOnClickListener(new View.OnClickListener() {
									@Override public void onClick(View v) {
										Intent intent = new Intent(LandGameResultActivity.this,
												LandInfoActivity.class);
										intent.putExtra("landId", territory.getId() + "");
										intent.putExtra("type", "land");
										startActivity(intent);
									}
								});
							} else if (10000 == resultCode) {//挑战领主成功
                                // obtainMessage targets this handler. The achievement message,
                                // queued at 300 ms, can open the share screen before a
                                // bomb-delayed success message arrives.
                                Message msg = handler.obtainMessage();
                                msg.obj = territory;
                                msg.what = WHAT_ROG_SUCCESS;
                                sendAchieveMsg(territory);
                                if (isUseBomb) {
                                    coinCount -= 15;
                                    bombText.setText(String.format(Locale.getDefault(), "金币数量:%d", coinCount));
									bombButton.setVisibility(View.GONE);
                                    // If the gif asset cannot load, the stack trace is printed and
                                    // the success message is still delivered after 2000 ms,
                                    // without the animation.
                                    try {
                                        // 创建GifDrawable对象
                                        gifDrawable = new GifDrawable(getAssets(), "gif/game/bom.gif");
                                        // 将GifDrawable设置给GifImageView
                                        bomb.setImageDrawable(gifDrawable);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    handler.sendMessageDelayed(msg, 2000);
                                } else {
                                    handler.sendMessage(msg);
                                }
                            } else {
                                // Any other code shows a generic server-failure toast and leaves
                                // the dialog as it was.
                                Utils.getInstance().showTextToast(R.string.tip_server_fail);
                            }
                        }
                    });
        }
    }

    /**
     * Binds the views shared by every result path. It must run before showResult and before any
     * handler message is handled.
     */
    private void initView() {
        root = (RelativeLayout) findViewById(R.id.root);
        button1 = (ImageButton) findViewById(R.id.button1);
        button2 = (ImageButton) findViewById(R.id.button2);
        dialogTitle = (TextView) findViewById(R.id.game_title);

        dialogMessage = (TextView) findViewById(R.id.message);
        userInfoPanel = (LinearLayout) findViewById(R.id.visiter_info);
        avatar = (ImageView) findViewById(R.id.avatar);
        title = (TextView) findViewById(R.id.title);
        dialogBody = findViewById(R.id.dialog_body);
    }

    /**
     * Does nothing once the activity is finishing, so a queued achievement message cannot start
     * the share screen from a closing activity.
     */
    private void showAchieveDialog(AchievementInfo info) {
        if (isFinishing()) return;
        Intent intent = new Intent(mContext, AchieveShareActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("ACHIEVEREMIND_KEY", info);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Returns false, so after this callback the Handler's own handleMessage also runs, which does
     * nothing by default.
     */
    @Override public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_ROB:
                handlerRobLandResult();
                break;
            case WHAT_DUG:
                handlerDugLandResult();
                break;
            // Hides the bomb gif and shows the new-lord success dialog. The details Intent built
            // here carries only landId, with no type extra.
            case WHAT_ROG_SUCCESS:
                if (bomb != null) {
                    bomb.setVisibility(View.GONE);
                }
                dialogTitle.setBackgroundResource(R.drawable.popup_red);
                dialogTitle.setText("恭喜你");
                dialogMessage.setText("你已成为该地的领主");
                button2.setImageResource(R.drawable.dig_trap_btn_cfm);
                final String landId = String.valueOf(((UserTerritory) msg.obj).getId());
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Intent intent = new Intent(LandGameResultActivity.this, LandInfoActivity.class);
                        intent.putExtra("landId", landId);
                        startActivity(intent);
                    }
                });
                break;
            case WHAT_ONE_ACHIEVE:
            case WHAT_SEVERAL_ACHIEVE:
                showAchieveDialog((AchievementInfo) msg.obj);
                break;

        }
        return false;
    }

    /**
     * Overrides the BaseActivity hook to declare no action bar for this screen.
     */
    @Override public boolean hasActionBar() {
        return false;
    }
}
