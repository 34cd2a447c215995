/*
 * Shows an incoming chat message as a full-width banner pinned to the top of the screen and turns
 * touch gestures on it into either opening the message or closing it. initData reads the Message
 * given to the constructor and fills the avatar, title row and emoji-aware content in one way for
 * group messages and another for one-to-one messages. It also captures the window's decor view.
 * onTouchEvent records the press position and time and scrolls the decor view up while the finger
 * drags up. On release it picks between the PushJumpListener's jump and dismiss callbacks.
 */
package com.evbevio.cyrivel.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.cyrivel.msgsys.network.protocol.response.Message;

import org.json.JSONObject;

public class PushNotificationDialog extends AbsCustomDialog {

    @BindView(R.id.v_state_bar)
    View mVStateBar;

    @BindView(R.id.riv_avatar)
    RoundImageView mRivAvatar;

    @BindView(R.id.tv_time_now)
    TextView mTvTimeNow;

    @BindView(R.id.etv_nickName)
    EmotionTextView mEtvNickName;

    @BindView(R.id.rtv_content)
    EmotionTextView mRtvContent;

    /**
     * ButterKnife handle from initView; onTouchEvent releases it whenever the banner is closed or
     * opened through a set listener.
     */
    private Unbinder mBind;
    /**
     * Stays null unless initData runs to its end with a message; while it is null the touch
     * handler skips the upward scroll.
     */
    private View mDecorView;
    /**
     * Y of the ACTION_DOWN; the drag distance and the release decision are both measured from it.
     */
    private float startY;
    /**
     * Signed drag from startY, negative when the finger has moved up: down at 120 and a move to 80
     * gives -40.
     */
    private float moveY;
    /**
     * Wall-clock time of the press, used to tell a tap shorter than 200 ms from a longer hold.
     */
    private long downTime;
    private boolean isMove;
    /**
     * Y of the ACTION_UP, compared with startY to detect a downward pull of more than 30.
     */
    private int mUpY;
    /**
     * Message shown by the banner and handed to jump; with the constructors that omit it, it stays
     * null and only the time label is filled.
     */
    private Message msg;

    private PushJumpListener mPushJumpListener;

    public PushNotificationDialog(Context context) {
        this(context, 0);
    }

    public PushNotificationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public PushNotificationDialog(Context context, Message msg) {
        this(context, 0);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setProperty();
    }

    /**
     * Runs after the base onCreate and sets the window to full width, anchored to the top, with a
     * 0.2 dim behind it, the banner animation and cancel on an outside touch. If there is no
     * window, nothing changes.
     */
    private void setProperty() {
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.2f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setWindowAnimations(R.style.NotificationAnim);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected boolean getDimEnabled() {
        return false;
    }

    @Override
    protected int getGravity() {
        return Gravity.TOP;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.layout_notification;
    }

    @Override
    protected void initView() {
        mBind = ButterKnife.bind(this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // A fixed literal label is shown rather than a time taken from the message.
        mTvTimeNow.setText("刚刚");

        String content = "";
        if (msg != null) {
            // A positive group id selects the group layout: the avatar and title come from the
            // group JSON and the sender goes into the content line. Otherwise the sender's own
            // avatar and nickname are used.
            if (msg.getGroupId() > 0) {
                JSONObject json = msg.getGroupJSON();
                // Without group JSON the method returns here, so the views keep their layout
                // defaults and mDecorView stays null.
                if (json == null) return;
                String headUrl = json.optString("groupAvatar", "");
                String groupName = json.optString("groupName", "");
                String userName = msg.getFromNick();
                String contentText = msg.getContent();
                // Null or empty parts become "" so the formatter is not given null.
                if (TextUtils.isEmpty(groupName)) {
                    groupName = "";
                }
                if (TextUtils.isEmpty(userName)) {
                    userName = "";
                }
                if (TextUtils.isEmpty(contentText)) {
                    contentText = "";
                }
                String finalString = Utils.getInstance().getFormatMsgContent(true, userName, msg.getType(), contentText);
                // A TYPE_AT message that Utils.checkIsAtMe rejects skips the formatter and shows
                // the raw nickname and content joined by a colon, so Ann and hi give Ann:hi. Every
                // other case uses finalString.
                if (msg.getType() == MessageType.TYPE_AT.ordinal()
                        && !Utils.checkIsAtMe(msg)) {
                    content = String.format("%s:%s", msg.getFromNick(), msg.getContent());
                } else {
                    content = finalString;
                }
                ImgLoader.displayAvatar(ApplicationLike.getApplicationContext(), mRivAvatar, true, headUrl, null);
                // The content goes to setEmojText with this alternation of bracketed tokens and
                // 16. The title row below gets the group name with 12.
                mRtvContent.setEmojText(content,
                        "\\[\u5fae\u7b11\\]|\\[\u618b\u5634\\]|\\[\u8272\\]|\\[\u53d1\u5446\\]|\\[\u5f97\u610f\\]|\\[\u5927\u54ed\\]|\\[\u8138\u7ea2\\]|\\[\u95ed\u5634\\]|\\[\u7761\\]|\\[\u96be\u8fc7\\]|\\[\u53c8\u54ed\u53c8\u7b11\\]|\\[\u53d1\u6012\\]|\\[\u751f\u6c14\\]|\\[\u9b3c\u8138\\]|\\[\u4eb2\u4eb2\\]|\\[\u9f87\u7259\\]|\\[\u8d28\u7591\\]|\\[\u60ca\u8bb6\\]|\\[\u6c57\\]|\\[\u6293\u72c2\\]|\\[\u5410\\]|\\[\u5077\u7b11\\]|\\[\u50bb\u7b11\\]|\\[\u53ef\u7231\\]|\\[\u9119\u89c6\\]|\\[\u98ce\u5316\\]|\\[\u574f\u7b11\\]|\\[\u60ca\u6050\\]|\\[\u5927\u7b11\\]|\\[\u865a\\]|\\[\u95ee\u53f7\\]|\\[\u6655\\]|\\[\u5b89\u6170\\]|\\[\u8870\\]|\\[\u5bb3\u6015\\]|\\[\u6572\u6253\\]|\\[\u62dc\u62dc\\]|\\[\u62a0\u9f3b\\]|\\[\u9f13\u638c\\]|\\[\u7cd7\\]|\\[\u9634\u9669\\]|\\[\u53ef\u601c\\]|\\[\u65e0\u804a\\]|\\[\u5c34\u5c2c\\]|\\[\u62b1\u62b1\\]|\\[\u5982\u82b1\\]|\\[\u771f\u68d2\\]|\\[\u597d\u7684\\]|\\[\u80dc\u5229\\]|\\[\u63e1\u624b\\]|\\[\u62b1\u62f3\\]|\\[\u52fe\u5f15\\]|\\[\u5fc3\\]|\\[\u5fc3\u788e\\]|\\[\u73ab\u7470\\]|\\[\u51cb\u8c22\\]|\\[\u5564\u9152\\]|\\[\u793c\u7269\\]|\\[\u7bee\u7403\\]|\\[\u8db3\u7403\\]|\\[\u94bb\u6212\\]|\\[\u949e\u7968\\]|\\[\u5c0f\u793c\u82b1\\]|\\[\u7ea2\u5305\\]|\\[\u98de\u673a\\]|\\[\u5c0f\u6c7d\u8f66\\]|\\[\u9ad8\u94c1\\]|\\[\u5019\u673a\u4e2d\\]|\\[\u5496\u5561\\]|\\[\u98de\u673a\u5ef6\u8bef\\]|\\[\u503c\u673a\\]|\\[\u51fa\u79df\u8f66\\]|\\[\u5b89\u68c0\\]",
                        16);
                mEtvNickName.setVisibility(View.VISIBLE);
                mEtvNickName.setEmojText(groupName, 12);
            } else {
                // For a one-to-one message, the sender's image and nickname fill the avatar and
                // title row, and the formatter is called without a sender name.
                String url = msg.getFromImage();
                ImgLoader.displayAvatar(ApplicationLike.getApplicationContext(), mRivAvatar, true, url, null);
                content = Utils.getInstance().getFormatMsgContent(false, null, msg.getType(), msg.getContent());
                mEtvNickName.setVisibility(View.VISIBLE);
                mEtvNickName.setEmojText(msg.getFromNick(), 12);
                mRtvContent.setEmojText(content,
                        "\\[\u5fae\u7b11\\]|\\[\u618b\u5634\\]|\\[\u8272\\]|\\[\u53d1\u5446\\]|\\[\u5f97\u610f\\]|\\[\u5927\u54ed\\]|\\[\u8138\u7ea2\\]|\\[\u95ed\u5634\\]|\\[\u7761\\]|\\[\u96be\u8fc7\\]|\\[\u53c8\u54ed\u53c8\u7b11\\]|\\[\u53d1\u6012\\]|\\[\u751f\u6c14\\]|\\[\u9b3c\u8138\\]|\\[\u4eb2\u4eb2\\]|\\[\u9f87\u7259\\]|\\[\u8d28\u7591\\]|\\[\u60ca\u8bb6\\]|\\[\u6c57\\]|\\[\u6293\u72c2\\]|\\[\u5410\\]|\\[\u5077\u7b11\\]|\\[\u50bb\u7b11\\]|\\[\u53ef\u7231\\]|\\[\u9119\u89c6\\]|\\[\u98ce\u5316\\]|\\[\u574f\u7b11\\]|\\[\u60ca\u6050\\]|\\[\u5927\u7b11\\]|\\[\u865a\\]|\\[\u95ee\u53f7\\]|\\[\u6655\\]|\\[\u5b89\u6170\\]|\\[\u8870\\]|\\[\u5bb3\u6015\\]|\\[\u6572\u6253\\]|\\[\u62dc\u62dc\\]|\\[\u62a0\u9f3b\\]|\\[\u9f13\u638c\\]|\\[\u7cd7\\]|\\[\u9634\u9669\\]|\\[\u53ef\u601c\\]|\\[\u65e0\u804a\\]|\\[\u5c34\u5c2c\\]|\\[\u62b1\u62b1\\]|\\[\u5982\u82b1\\]|\\[\u771f\u68d2\\]|\\[\u597d\u7684\\]|\\[\u80dc\u5229\\]|\\[\u63e1\u624b\\]|\\[\u62b1\u62f3\\]|\\[\u52fe\u5f15\\]|\\[\u5fc3\\]|\\[\u5fc3\u788e\\]|\\[\u73ab\u7470\\]|\\[\u51cb\u8c22\\]|\\[\u5564\u9152\\]|\\[\u793c\u7269\\]|\\[\u7bee\u7403\\]|\\[\u8db3\u7403\\]|\\[\u94bb\u6212\\]|\\[\u949e\u7968\\]|\\[\u5c0f\u793c\u82b1\\]|\\[\u7ea2\u5305\\]|\\[\u98de\u673a\\]|\\[\u5c0f\u6c7d\u8f66\\]|\\[\u9ad8\u94c1\\]|\\[\u5019\u673a\u4e2d\\]|\\[\u5496\u5561\\]|\\[\u98de\u673a\u5ef6\u8bef\\]|\\[\u503c\u673a\\]|\\[\u51fa\u79df\u8f66\\]|\\[\u5b89\u68c0\\]",
                        16);
            }
            // mWindow comes from the base class; its decor view is what onTouchEvent scrolls so
            // the banner follows the finger.
            mDecorView = mWindow.getDecorView();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Recomputed on every move, so only the latest position counts. A drag up 50 and
                // then back down 20 leaves 30, which is not more than 30, so isMove is false.
                isMove = (startY - event.getY()) > 30;
                moveY = event.getY() - startY;
                // Only upward drags scroll: a moveY of -40 gives scrollTo(0, 40), which shifts the
                // content up by 40 px. Downward drags leave the position unchanged.
                if (moveY < 0 && mDecorView != null) {
                    mDecorView.scrollTo(0, -(int) moveY);
                }
                break;
            case MotionEvent.ACTION_UP:
                mUpY = (int) event.getY();
                // a downward pull or a short tap opens the message, anything else just closes
                if (!((mUpY - startY) > 30) && (isMove || System.currentTimeMillis() - downTime >= 200)) {
                    // The listener's dismiss and the unbind run only when a listener is set; the
                    // dialog closes in either case.
                    if (mPushJumpListener != null) {
                        mPushJumpListener.dismiss();
                        mBind.unbind();
                    }
                    dismiss();
                } else if (mPushJumpListener != null) {
                    mPushJumpListener.jump(msg);
                    mBind.unbind();
                    dismiss();
                }
                break;
            default:
        }
        return super.onTouchEvent(event);
    }

    public void setPushJumpListener(PushJumpListener mPushJumpListener) {
        this.mPushJumpListener = mPushJumpListener;
    }

    /**
     * Callbacks from the release gesture: jump receives the shown message, which may be null, and
     * dismiss reports a close.
     */
    public interface PushJumpListener {

        void jump(Message msg);

        void dismiss();

    }

}
