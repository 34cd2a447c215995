/*
 * Shows a full-screen confirmation that two people have teamed up, with the current user's avatar
 * and the other person's, and on the button or Back either opens the chat with a ready-made
 * invitation message or just closes. actionStart packs a flag, a TogetherBean and an icon URL into
 * the Intent; onCreate binds views, then initData reads those extras and sets mIsJump, which
 * decides what onViewClicked and onBackPressed do. In the jump case the parceled bean supplies the
 * second avatar and the peer data that gotoChat puts into the chat message.
 */
package com.evbevio.cyrivel.activity.page1.together;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.evbevio.repo.bean.TogetherBean;
import com.evbevio.repo.bean.WallsBean;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.im.IMManager;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.XTMessage;
import com.evbevio.cyrivel.model.XTMessage.Notice;
import com.evbevio.cyrivel.model.XTMessage.Notice.TemeplateType;
import com.evbevio.cyrivel.model.XTMessage.Notice.Type1;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class TogetherSuccessActivity extends BaseActivity {
    @BindView(R.id.riv_first)
    RoundImageView mRivFirst;
    @BindView(R.id.riv_second)
    RoundImageView mRivSecond;
    /**
     * Used as the notice image whenever the bean has no wall pictures.
     */
    public static final String DEFAULT_IMAGE_WALL = "https://h5.images.example/appimg/wall_def_pic.png";
    /**
     * Extra keys shared by actionStart and initData; both sides must use these same constants.
     */
    private static final String EXTRA_KEY_OTHER_HEAD_ICON = "TogetherSuccessActivity_EXTRA_KEY_OTHER_HEAD_ICON";

    private static final String EXTRA_KEY_IS_CLICK_JUMP = "TogetherSuccessActivity_EXTRA_KEY_IS_CLICK_JUMP";


    private static final String EXTRA_KEY_INFO_DETAIL = "TogetherSuccessActivity_EXTRA_KEY_INFO_DETAIL";


    /**
     * Set only in initData; false when the caller passed false or the extra is missing.
     */
    private boolean mIsJump;

    /**
     * Read only when mIsJump is true and stays null otherwise, so gotoChat may run only in the
     * jump case, which both callers keep to.
     */
    private TogetherBean mInfo;

    /**
     * With isJump true, bean must be non-null because initData calls getHeadIcon on it, and
     * headIcon is ignored; with isJump false, bean is never read and headIcon alone fills the
     * second avatar.
     */
    public static void actionStart(Context context, boolean isJump, TogetherBean bean, String headIcon) {
        Intent intent = new Intent(context, TogetherSuccessActivity.class);
        intent.putExtra(EXTRA_KEY_INFO_DETAIL, bean);
        intent.putExtra(EXTRA_KEY_IS_CLICK_JUMP, isJump);
        intent.putExtra(EXTRA_KEY_OTHER_HEAD_ICON, headIcon);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_together_success);
        // Binding must follow setContentView so the ids exist, and come before initData, which
        // draws into mRivFirst and mRivSecond.
        ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        mIsJump = getIntent().getBooleanExtra(EXTRA_KEY_IS_CLICK_JUMP, false);
        if (mIsJump) {
            mInfo = getIntent().getParcelableExtra(EXTRA_KEY_INFO_DETAIL);
            // In the jump case the second avatar comes from the bean, not from the separate head
            // icon extra.
            String other = mInfo.getHeadIcon();
            ImgLoader.displayAvatar(mContext, mRivFirst, UserConfig.getInstance().getUserPhotoUrl());
            ImgLoader.displayAvatar(mContext, mRivSecond, other);
        } else {
            String otherIcon = getIntent().getStringExtra(EXTRA_KEY_OTHER_HEAD_ICON);
            ImgLoader.displayAvatar(mContext, mRivFirst, UserConfig.getInstance().getUserPhotoUrl());
            // A null or empty icon leaves mRivSecond showing whatever the layout provides.
            if (!TextUtils.isEmpty(otherIcon)) {
                ImgLoader.displayAvatar(mContext, mRivSecond, otherIcon);
            }
        }
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @OnClick(R.id.btn_success)
    public void onViewClicked() {
        if (mIsJump) {
            gotoChat();
        } else {
            finish();
        }
    }

    private void gotoChat() {
        // Puts the peer's id, as a string, into both shared maps with an empty value, so later
        // lookups by that id find an entry.
        ApplicationLike.staticUserFriendMap.put(String.valueOf(mInfo.getUserId()), "");
        ApplicationLike.staticUserFollowMap.put(String.valueOf(mInfo.getUserId()), "");
        // 构造消息实体
        final ChatDb message = new ChatDb();
        message.setUserId(String.valueOf(mInfo.getUserId()));
        message.setSendId(UserConfig.getInstance().getUserId());
        message.setSendName(UserConfig.getInstance().getNickName());
        message.setSendImg(UserConfig.getInstance().getUserPhotoUrl());
        // The type is stored as the enum ordinal, so reordering MessageType constants changes the
        // stored number.
        message.setMsgType(MessageType.TYPE_TEXT_NORMAL.ordinal());
        message.setStatus(1);
        message.setContent("约伴消息");
        // Integer.parseInt throws NumberFormatException if the stored user id is not a decimal
        // int.
        String id = IMManager.getInstance(getApplication()).getNetWorkingHandler().newSendId(Integer.parseInt(UserConfig.getInstance().getUserId()));
        message.setId(id);
        message.setMsgTime(System.currentTimeMillis());

        XTMessage xtMessage = new XTMessage();
        xtMessage.setTemplate(TemeplateType.TYPE_SIX.getValue());
        Notice notice = new Notice();
        List<Notice> mList = new ArrayList<>();
        notice.setType(Type1.TYPE_ABOUT_WITH.getValue());
        notice.setTitle(Utils.getTogetherInfo(mInfo.getGoTimeType(), mInfo.getGoTime(), mInfo.getFromPlacePostCode(), mInfo.getFromPlace(), mInfo.getToPlacePostCode(), mInfo.getToPlace()));
        notice.setContent("我已接受你的约伴邀请，很高兴遇见你，跟我聊聊吧");
        notice.setId(mInfo.getId());
        // The notice joins the list before its last fields are set; this still works because the
        // list holds the same object, not a copy.
        mList.add(notice);
        notice.setOtherAboutWithId(String.valueOf(mInfo.getOtherAboutWithId()));
        notice.setShowTogetherType(1);
        String wall_url;
        List<WallsBean> walls = mInfo.getWalls();
        // Example: with walls null or an empty list the default image is used; with two pictures
        // only the first one's URL is sent.
        if (walls == null || walls.isEmpty()) {
            wall_url = DEFAULT_IMAGE_WALL;
        } else {
            wall_url = mInfo.getWalls().get(0).getPictureUrl();
        }
        notice.setImg(wall_url);
        xtMessage.setData(mList);
        // Serialised only after every notice field is set, so the JSON carries the later setters
        // too.
        message.setExtJson(JSON.toJSONString(xtMessage));

        // 跳转到聊天界面
        final Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("friendjid", String.valueOf(mInfo.getUserId()));
        intent.putExtra("friendname", mInfo.getNickname());
        intent.putExtra("friendimg", mInfo.getHeadIcon());
        intent.putExtra("message", message);
        intent.putExtra("com.evbevio.cyrivel.activity.message.EXTRA_ABOUT_WITH_SUCCESS", true);
        startActivity(intent);
        // Finishing removes this screen, so Back from the chat does not return to the
        // confirmation.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the button, so in the jump case leaving this screen always opens the
        // chat.
        if (mIsJump) {
            gotoChat();
        } else {
            finish();
        }
    }


    private void initEvent() {
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    private void initView() {
    }
}
