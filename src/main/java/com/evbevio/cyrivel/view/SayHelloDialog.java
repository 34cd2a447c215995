/*
 * Shows a dialog for typing a greeting to the user of one trip entry. The dialog fills in that
 * user's avatar and a hint with their nickname. On send it rejects blank text, then starts
 * StrangerChatActivity with the user's id, name, head icon and message as extras. It then notifies
 * an optional listener and dismisses itself. onCreate runs initView, initData and initListener in
 * that order, because data binding needs the views found and the item set. Any cached greeting
 * must be set before the dialog is first created to be shown.
 */
package com.evbevio.cyrivel.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.StrangerChatActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.util.Utils;

import java.util.Locale;

/**
 * 城市之旅打招呼
 */
public class SayHelloDialog extends AbsCustomDialog implements View.OnClickListener {
    /**
     * onClick casts this to Activity, so the dialog must be built with an Activity context.
     */
    private Context context;
    private EditText mEtContentView;
    private Button mBtnSendMsg;
    private RoundImageView mAvatar;
    private TripInfo.ListBean item;
    private OnMsgSendListener mOnMsgSendListener;

    public EditText getEtContentView() {
        return mEtContentView;
    }

    /**
     * onCreate's initView reassigns this field from the layout, so a view set here before creation
     * is replaced.
     */
    public void setEtContentView(EditText etContentView) {
        this.mEtContentView = etContentView;
    }

    //缓存打招呼内容
    private String cacheHello;

    public SayHelloDialog(Context context, TripInfo.ListBean item, int themeId) {
        super(context, themeId);
        this.context = context;
        this.item = item;
    }

    public TripInfo.ListBean getItem() {
        return item;
    }

    /**
     * Changing the item after creation does not refresh the hint or avatar. Only onClick reads the
     * new value.
     */
    public void setItem(TripInfo.ListBean item) {
        this.item = item;
    }


    @Override
    protected void setSoftInputMode() {
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set on the window, so this
        // precedes super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        mEtContentView = (EditText) findViewById(R.id.et_say_hello);
        mBtnSendMsg = (Button) findViewById(R.id.btn_send_hello);
        mAvatar = (RoundImageView) findViewById(R.id.riv_avatar_people);
    }

    @Override
    protected void initData() {
        // A non-empty cached greeting is restored with the cursor at its end. Otherwise the field
        // stays blank and shows the hint.
        if (!TextUtils.isEmpty(cacheHello)) {
            mEtContentView.setText(cacheHello);
            mEtContentView.setSelection(cacheHello.length());
        }
        mEtContentView.setHint(String.format(Locale.getDefault(),"对%s打个招呼", item.getNickName()));
        ImgLoader.displayAvatarWithSex(context, mAvatar, item.getHeadIcon(), item.getSex());
    }

    @Override
    protected void initListener() {
        mBtnSendMsg.setOnClickListener(this);
        // The keyboard is hidden on every dismiss, using the edit text's window token. Flag 0
        // hides it however it was opened.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(mEtContentView.getWindowToken(),
                                0); //强制隐藏键盘
            }
        });
    }

    /**
     * Hides the keyboard only while the input method is active. HIDE_NOT_ALWAYS leaves it open if
     * it was shown with the forced flag.
     */
    private void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.city_say_hello;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER_HORIZONTAL;
    }

    @Override
    protected int getWidth() {
        // Fixed width of 240dp converted to pixels for the current screen density.
        return Utils.dip2px(context, 240);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_hello:
                // The text is trimmed, so input made only of spaces counts as empty. In that case
                // a toast is shown and the dialog stays open.
                String mHello = mEtContentView.getText().toString().trim();
                if (TextUtils.isEmpty(mHello)) {//打招呼的消息不能为空
                    Utils.getInstance().showTextToast("消息不能为空！");
                    return;
                }

                // Throws ClassCastException if the dialog was created with a non-Activity context.
                Activity activity = (Activity) context;
                Intent cityTripIntent = new Intent(activity.getApplication(), StrangerChatActivity.class);
                cityTripIntent.putExtra("friendId", String.valueOf(item.getUserId()));
                cityTripIntent.putExtra("friendName", item.getNickName());
                cityTripIntent.putExtra("friendHeadIcon", item.getHeadIcon());
                cityTripIntent.putExtra("sayHelloCityTrip", mHello);
                activity.startActivity(cityTripIntent);

                //发送消息后的其它操作
                if (mOnMsgSendListener != null) {
                    // The listener gets the EditText itself, not the trimmed text. It runs before
                    // dismiss, so the field still holds what was typed.
                    mOnMsgSendListener.sendMsg(String.valueOf(item.getUserId()), mEtContentView);
                }
                this.dismiss();
                break;
        }
    }

    public void setOnMsgSendListener(OnMsgSendListener onMsgSendListener) {
        this.mOnMsgSendListener = onMsgSendListener;
    }

    public interface OnMsgSendListener {
        void sendMsg(String userId, View contentView);
    }

    /**
     * Only read in initData, so it takes effect only if called before the dialog's onCreate runs.
     */
    public void setCacheHelloStr(String mHello) {
        this.cacheHello = mHello;
    }
}
