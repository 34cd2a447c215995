/*
 * Shows the outcome of a land-grab or trap-digging round as a popup whose title, message and
 * buttons depend on the game type and an integer result code taken from the launching Intent.
 * onCreate reads the extras and binds the views. showResult then picks a background and queues
 * WHAT_ROB or WHAT_DUG, and handleMessage runs the matching handler on the main thread. Code 10000
 * leads to onLandGameSucc, which may also queue an achievement screen. In a rob round, code 9998
 * adds a bomb panel and a challenge button, whose server reply comes back through the same
 * handler.
 */
package com.evbevio.cyrivel.activity.land;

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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.message.ChatActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.activity.mine.userAchievement.AchieveShareActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.AchievementInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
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

/**
 * Serves as its own Handler.Callback, so each delayed step runs on the main thread with direct
 * access to the bound views. onClick handles only the back id and the tip-toggle id.
 */
public class LandGameResultActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    /**
     * Intent extra key whose value picks the flow. Only TYPE_ROB runs the rob path; any other
     * value, including a missing extra, runs the dig path.
     */
    public static final String GAME_TYPE = "game_type";
    public static final String TYPE_ROB = "rob";
    public static final String TYPE_DUG = "dug";
    /**
     * Intent extra key for the integer result code. It defaults to 0, which matches no case in the
     * rob switch, so that path only sets the message and the generic title.
     */
    public static final String RESULT_CODE = "game_result";
    public static final String INTENT_BOMB_COUNT = "BOMB_COUNT";

    /**
     * Message codes for the handler. The first two start the rob or dig result, WHAT_ROG_SUCCESS
     * shows a won challenge, and the last two both open the achievement screen.
     */
    private static final int WHAT_ROB = 0;
    private static final int WHAT_DUG = 1;
    private static final int WHAT_ROG_SUCCESS = 2;
    private static final int WHAT_ONE_ACHIEVE = 3;
    private static final int WHAT_SEVERAL_ACHIEVE = 4;

    /**
     * Bomb-panel views. They stay null until setupBombPanel inflates the stub, which only the rob
     * path does, for code 9998.
     */
    private ImageView bombTipView;
    private TextView bombText;
    private ImageButton button1, button2, bombButton;
    private ImageView avatar;
    private GifImageView bomb;
    private TextView dialogMessage, dialogTitle, title;
    private LinearLayout userInfoPanel;
    private RelativeLayout root;
    /**
     * Result code from the Intent. Each result method reads this field; the challenge reply uses a
     * local of the same name instead.
     */
    private int resultCode=0;
    private int roleImageRes;
    /**
     * Coin balance from the "coinCount" extra, 0 if absent. Selecting a bomb needs at least 15,
     * and a bombed win subtracts 15 from this local copy.
     */
    int coinCount;
    /**
     * Milliseconds between showing the screen and handling the first result message.
     */
    private int DELAY_TIME = 300;
    private String action = TYPE_ROB;
    private View dialogBody;

    /**
     * Created during construction on the main thread, so it uses the main Looper and hands every
     * message to handleMessage there.
     */
    private Handler handler = new Handler(this);
    /**
     * Set by challengeOwner when the request is sent and read in its reply to choose between a
     * delayed success with the explosion and an immediate one.
     */
    private boolean isUseBomb = false;
    /**
     * Explosion animation loaded after a bombed win; kept in a field so onDestroy can recycle it.
     */
    private GifDrawable gifDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_land_result);
        resultCode = getIntent().getIntExtra(RESULT_CODE, 0);
        action = getIntent().getStringExtra(GAME_TYPE);
        coinCount = getIntent().getIntExtra("coinCount", 0);
        // initView must run before showResult, because showResult writes the title and root
        // background at once and the handlers it queues write to the dialog views.
        initView();
        showResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.yiwen:
                // Each tap flips the bomb tip image between visible and gone.
                bombTipView.setVisibility(bombTipView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    /**
     * Handles a dig round. Code 10000 goes to the shared success view. Any other code shows the
     * Intent's message and a confirm button that opens LandInfoActivity for the Intent's
     * territory, as land when its type is 1 and as trap otherwise.
     */
    private void handlerDugLandResult() {
        final UserTerritory territory = (UserTerritory) getIntent().getSerializableExtra("UserTerritory");
        String message = getIntent().getStringExtra("message");
        if (resultCode == 10000) {
            onLandGameSucc(territory);
        } else {
            dialogMessage.setText(message);
            button2.setImageResource(R.drawable.dig_trap_btn_cfm);
            // Code 9994 gets its own title; every other failure code uses the generic one.
            dialogTitle.setText(resultCode==9994?"金币不足":"哎呀");
            dialogTitle.setBackgroundResource(resultCode == 10000 ? R.drawable.popup_red : R.drawable.popup_bule);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTerritory territory = (UserTerritory) getIntent().getSerializableExtra("UserTerritory");
                    Intent intent = new Intent(mContext, LandInfoActivity.class);
                    intent.putExtra(LandInfoActivity.INTENT_LAND_ID, territory.getId() + "");
                    intent.putExtra(LandInfoActivity.INTENT_LAND_TYPE, territory.getType() == 1 ? LandInfoActivity.INTENT_TYPE_LAND : LandInfoActivity.INTENT_TYPE_TRIP);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every queued result, challenge and achievement message, so none runs after the
        // views are gone. Recycling the GIF releases the memory its frames hold.
        handler.removeCallbacksAndMessages(null);
        if (gifDrawable!=null){
            gifDrawable.recycle();
        }
    }

    /**
     * Reads the game type from the Intent again. A rob round uses the static background for code
     * 9997 and the animated flag for any other code, then queues WHAT_ROB. Every other type uses
     * the trap background and queues WHAT_DUG.
     */
    private void showResult() {
        if (TYPE_ROB.equals(getIntent().getStringExtra(LandGameResultActivity.GAME_TYPE))) {
            title.setText("抢领地");
            roleImageRes = "F".equals(UserConfig.getInstance().getSex()) ? R.drawable.grabland_queen_right : R.drawable.grabland_king;
            if (resultCode == 9997) {
                root.setBackgroundResource(R.drawable.dig_trap_bg1);
            } else {
                root.setBackgroundResource(R.drawable.land_info_flag_anim);
                // land_info_flag_anim is an animation list, so the background is an
                // AnimationDrawable; its frames do not play until start() is called.
                AnimationDrawable ad = (AnimationDrawable) root.getBackground();
                ad.start();
            }
            handler.sendEmptyMessageDelayed(WHAT_ROB, DELAY_TIME);
        } else {
            title.setText("挖陷阱");
            root.setBackgroundResource(R.drawable.dig_trap_bg1);
            handler.sendEmptyMessageDelayed(WHAT_DUG, DELAY_TIME);
        }
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops every pending message this handler queued (the initial result, achievement popups
        // and the delayed challenge success) only when the screen is closing. A pause by a screen
        // on top keeps them, since nothing posts them again on resume. onDestroy drops the rest.
        if (isFinishing()) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_ROB:
                handlerRobLandResult();
                break;
            case WHAT_DUG:
                handlerDugLandResult();
                break;
            // A won challenge. msg.obj is the UserTerritory that challengeOwner attached. This
            // step hides the bomb GIF if the panel exists, switches to the success look and points
            // the confirm button at the land's detail screen.
            case WHAT_ROG_SUCCESS:
                if (bomb != null) {
                    bomb.setVisibility(View.GONE);
                }
                dialogTitle.setBackgroundResource(R.drawable.popup_red);
                dialogTitle.setText("恭喜你");
                dialogMessage.setText("你已成为该地的领主");
                button2.setImageResource(R.drawable.dig_trap_btn_cfm);
                UserTerritory userTerritory = (UserTerritory) msg.obj;
                final String landId = String.valueOf(userTerritory.getId());
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No type extra is passed here. LandInfoActivity therefore starts with its
                        // trap look and switches once its server reply gives the real type.
                        Intent intent = new Intent(LandGameResultActivity.this, LandInfoActivity.class);
                        intent.putExtra(LandInfoActivity.INTENT_LAND_ID, landId);
                        startActivity(intent);
                    }
                });
                break;
            case WHAT_ONE_ACHIEVE:
                showAchieveDialog((AchievementInfo) msg.obj);
                break;
            case WHAT_SEVERAL_ACHIEVE:
                // Both achievement kinds open the same share screen; only the message code
                // differs.
                showAchieveDialog((AchievementInfo) msg.obj);
                break;
        }
        return false;
    }


    /**
     * Sets the failure look first, and the result code then sets the buttons. 9994 closes this
     * screen, 9997 opens the territory detail, 9998 offers a challenge, and 10000 replaces the
     * popup with the success view. Any other code keeps the message and sets no listener here.
     */
    private void handlerRobLandResult() {
        final UserTerritory territory = (UserTerritory) getIntent().getSerializableExtra("UserTerritory");
        String message = getIntent().getStringExtra("message");
        dialogMessage.setText(message);
        dialogTitle.setText("哎呀");
        dialogTitle.setBackgroundResource(R.drawable.popup_bule);

        switch (resultCode){
            case 9994:
                button2.setImageResource(R.drawable.dig_trap_btn_cfm);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            case 9997:
                button2.setImageResource(R.drawable.dig_trap_btn_cfm);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserTerritory territory = (UserTerritory) getIntent().getSerializableExtra("UserTerritory");
                        Intent intent = new Intent(LandGameResultActivity.this, LandInfoActivity.class);
                        intent.putExtra(LandInfoActivity.INTENT_LAND_ID, territory.getId() + "");
                        intent.putExtra(LandInfoActivity.INTENT_LAND_TYPE, territory.getType() == 1 ? LandInfoActivity.INTENT_TYPE_LAND : LandInfoActivity.INTENT_TYPE_TRIP);
                        startActivity(intent);
                    }
                });
                break;
            case 9998:
                // The panel must be inflated before a challenge can be sent, because
                // challengeOwner reads bombButton's selected state.
                setupBombPanel();
                button2.setImageResource(R.drawable.game_btn_challenge_selector);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        challengeOwner(territory);
                    }
                });
                break;
            case 10000:
                 onLandGameSucc(territory);
                break;
        }
    }

    /**
     * Inflates the bomb stub and only then binds its views: once inflated, the stub's content
     * takes its place in the layout, so the ids can be found only after that. The coin label shows
     * the balance passed in.
     */
    private void setupBombPanel() {
        ViewStub bombStub = (ViewStub) findViewById(R.id.stub_land_bomb);
        bombStub.inflate();
        bombTipView = (ImageView) findViewById(R.id.yiweipop);
        bombText = (TextView) findViewById(R.id.bomb_count);
        bombButton = (ImageButton) findViewById(R.id.bomb_check);
        bombButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle flips only when there are at least 15 coins. With 14 a toast appears
                // and the toggle stays unselected; with 15 or more each tap switches it on or off.
                if (coinCount < 15) {
                    Utils.getInstance().showTextToast(R.string.need_to_friend_more_coin);
                } else {
                    bombButton.setSelected(!bombButton.isSelected());
                }
            }
        });
        bomb = (GifImageView) findViewById(R.id.bomb);
        bombText.setText(String.format(Locale.getDefault(), "金币数量:%d", coinCount));
    }

    /**
     * Shared success view for both game types. It first queues any achievement screen, then
     * branches on the territory's user info map.
     */
    private void onLandGameSucc(final UserTerritory territory) {
        dialogMessage.setText(getIntent().getStringExtra("message"));
        dialogTitle.setText("恭喜你");
        dialogTitle.setBackgroundResource(R.drawable.popup_red);
        sendAchieveMsg(territory);
        // An empty owner map, or one whose userId is the current user's, gets a single detail
        // button. A different owner gets chat, avatar and detail controls.
        if (territory.getUserInfo().isEmpty() || UserConfig.getInstance().getUserId().equals(territory.getUserInfo().get("userId"))) {
            button2.setImageResource(territory.getType() == 1 ? R.drawable.game_btn_land_detail : R.drawable.game_btn_trap_detail);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTerritory territory = (UserTerritory) getIntent().getSerializableExtra("UserTerritory");
                    Intent intent = new Intent(LandGameResultActivity.this, LandInfoActivity.class);
                    intent.putExtra(LandInfoActivity.INTENT_LAND_ID, territory.getId() + "");
                    intent.putExtra(LandInfoActivity.INTENT_LAND_TYPE, territory.getType() == 1 ? LandInfoActivity.INTENT_TYPE_LAND : LandInfoActivity.INTENT_TYPE_TRIP);
                    startActivity(intent);
                }
            });
        } else {
            // Owner sex "M" picks one chat button image; any other value, including null, picks
            // the other.
            button2.setImageResource("M".equals(territory.getUserInfo().get("sex")) ? R.drawable.game_btn_chat_man_selector : R.drawable.game_btn_chat_women);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LandGameResultActivity.this, ChatActivity.class);
                    intent.putExtra("friendjid", (String) territory.getUserInfo().get("userId"));
                    intent.putExtra("friendname", (String) territory.getUserInfo().get("nickName"));
                    intent.putExtra("friendimg", (String) territory.getUserInfo().get("headIcon"));
                    // The chatInfo greeting goes with the first chat launch only. The tag set
                    // below marks later taps, so they open the chat without it.
                    if (button2.getTag() == null) {
                        intent.putExtra("sayHello", (String) territory.getUserInfo().get("chatInfo"));
                    }
                    button2.setTag("clicked");
                    startActivity(intent);
                }
            });
            // Shows the owner panel and makes the popup body 290dp tall, converted to pixels, so
            // that the panel and the second button fit.
            userInfoPanel.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) dialogBody.getLayoutParams();
            param.height = Utils.dip2px(this, 290);
            dialogBody.setLayoutParams(param);
            button1.setImageResource(territory.getType() == 1 ? R.drawable.game_btn_land_detail : R.drawable.game_btn_trap_detail);
            button1.setVisibility(View.VISIBLE);
            ImgLoader.displayAvatarWithSex(avatar, (String) territory.getUserInfo().get("headIcon"), territory.getSex());
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserHomePageActivity.actionToHomePage(mContext, (String) territory.getUserInfo().get("userId"));
                }
            });
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTerritory territory = (UserTerritory) getIntent().getSerializableExtra("UserTerritory");
                    Intent intent = new Intent(LandGameResultActivity.this, LandInfoActivity.class);
                    intent.putExtra(LandInfoActivity.INTENT_LAND_TYPE, territory.getType() == 1 ? LandInfoActivity.INTENT_TYPE_LAND : LandInfoActivity.INTENT_TYPE_TRIP);
                    intent.putExtra(LandInfoActivity.INTENT_LAND_ID, territory.getId() + "");
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Queues the achievement screen 300 ms later only when the territory reports a finished
     * achievement and carries its info. subType "1" picks WHAT_ONE_ACHIEVE; any other value,
     * including null, picks WHAT_SEVERAL_ACHIEVE.
     */
    private void sendAchieveMsg(UserTerritory terrtory) {
        if (terrtory.getAchieveIsFinish()) {
            AchievementInfo achievemVo = terrtory.getAchieveRemindVo();
            if (achievemVo != null) {
                android.os.Message msg = new android.os.Message();
                msg.obj = achievemVo;
                if (TextUtils.equals(achievemVo.getSubType(), "1")) {
                    msg.what = WHAT_ONE_ACHIEVE;
                } else {
                    msg.what = WHAT_SEVERAL_ACHIEVE;
                }
                handler.sendMessageDelayed(msg, 300);
            }
        }
    }

    /**
     * Sends a challenge against the territory's owner and updates the popup from the reply. The
     * isUseBomb parameter is "0" when the bomb toggle is selected and "1" otherwise. If the toggle
     * is selected and there are fewer than 15 coins, a toast is shown and no request is sent.
     */
    private void challengeOwner(final UserTerritory territory) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("id", territory.getId() + "");
        if (bombButton != null && bombButton.isSelected()) {
            params.addBodyParameter("isUseBomb", String.valueOf(0));
            isUseBomb = true;
            if (coinCount < 15) {
                Toast.makeText(mContext, "金币数量不足，无法使用炸弹超人！", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            isUseBomb = false;
            params.addBodyParameter("isUseBomb", String.valueOf(1));
        }
        // The loading HUD cannot be cancelled by the user, and both callbacks dismiss it.
        SimpleHUD.showLoadingMessage(this, "挑战中...", false);
        http.send(HttpRequest.HttpMethod.POST, "https://api.landgame.example/cyrivel/app/landgrabordigtrap/challengeLord", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(R.string.error_network);
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                SimpleHUD.dismiss();
                String result = arg0.result;
                HttpResp<Object> t = JSON.parseObject(result, new TypeReference<HttpResp<Object>>() {
                });
                // The reply code decides the next state. 9998 hides the bomb views and shows the
                // failure look with a land detail button, 10000 queues WHAT_ROG_SUCCESS, and any
                // other code only shows a server-failure toast.
                int resultCode = t.getResultCode();
                if (resultCode == 9998) {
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
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LandGameResultActivity.this, LandInfoActivity.class);
                            intent.putExtra(LandInfoActivity.INTENT_LAND_ID, territory.getId() + "");
                            intent.putExtra(LandInfoActivity.INTENT_LAND_TYPE, LandInfoActivity.INTENT_TYPE_LAND);
                            startActivity(intent);
                        }
                    });
                } else if (10000 == resultCode) {
                    // The success message carries the territory in obj, so that handleMessage can
                    // build the detail link from it.
                    final Message msg = handler.obtainMessage();
                    msg.obj = territory;
                    msg.what = WHAT_ROG_SUCCESS;
                    sendAchieveMsg(territory);
                    // With a bomb, 15 coins come off the shown balance (40 becomes 25), the
                    // explosion GIF from assets plays, and the success step waits 2000 ms; the 300
                    // ms achievement message is therefore handled first. Without a bomb, the
                    // success step is queued at once.
                    if (isUseBomb) {
                        coinCount = coinCount - 15;
                        bombText.setText(String.format(Locale.getDefault(), "金币数量:%d", coinCount));
                        bombButton.setVisibility(View.GONE);
                        try {
                            gifDrawable = new GifDrawable(getAssets(), "gif/game/bom.gif");
                            bomb.setImageDrawable(gifDrawable);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        handler.sendMessageDelayed(msg, 2000);
                    } else {
                        handler.sendMessage(msg);
                    }
                } else {
                    Utils.getInstance().showTextToast(R.string.tip_server_fail);
                }
            }
        });
    }

    /**
     * Binds the views that every result path uses. The bomb-panel views are bound separately in
     * setupBombPanel.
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
     * Skipped once the activity is finishing, so a late message does not open the share screen
     * over a closing one. The info is passed under the ACHIEVEREMIND_KEY extra.
     */
    private void showAchieveDialog(AchievementInfo achievemVo) {
        if (!isFinishing()) {
            Intent intent = new Intent(this.mContext, AchieveShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ACHIEVEREMIND_KEY", achievemVo);
            intent.putExtras(bundle);
            this.startActivity(intent);
        }
    }
}
