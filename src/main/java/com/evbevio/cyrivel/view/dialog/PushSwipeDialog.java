/*
 * A swipe-dismissable dialog that shows an incoming chat Message as a notification banner with
 * avatar, a fixed time label, sender nickname and content. onCreate sets the layout, binds the
 * four view fields through ButterKnife and fills them from msg. It also installs a dismiss
 * listener that releases the binding.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.cyrivel.msgsys.network.protocol.response.Message;

public class PushSwipeDialog extends SwipeDialog {
    @BindView(R.id.riv_avatar)
    RoundImageView mRivAvatar;
    @BindView(R.id.tv_time_now)
    TextView mTvTimeNow;
    @BindView(R.id.etv_nickName)
    EmotionTextView mEtvNickName;
    @BindView(R.id.rtv_content)
    EmotionTextView mRtvContent;
    private Unbinder mBind;
    /**
     * Only the four-argument constructor sets this. Dialogs built with the other constructors show
     * the layout with no fields filled in.
     */
    private Message msg;

    public PushSwipeDialog(Context context) {
        super(context);
    }

    public PushSwipeDialog(Context context, int theme) {
        super(context, theme);
    }

    public PushSwipeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, Message msg) {
        super(context, cancelable, cancelListener);
        this.msg = msg;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_notification);
        mBind = ButterKnife.bind(this);
        initData();
        // Unbinding on dismiss clears the bound view fields. Setting mBind to null stops a second
        // dismiss from calling unbind again, which throws once bindings are cleared.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mBind != null) {
                    mBind.unbind();
                    mBind = null;
                }
            }
        });
    }

    private void initData() {
        if(msg!=null){
            String content = msg.getContent();
            String fromImage = msg.getFromImage();
            ImgLoader.displayAvatar(ApplicationLike.getApplicationContext(), mRivAvatar,
                    true, fromImage, null);
            // A fixed label meaning "now", used instead of any time carried by the message.
            mTvTimeNow.setText("现在");

            mEtvNickName.setVisibility(View.VISIBLE);
            mEtvNickName.setEmojText(msg.getFromNick(), 12);
            mRtvContent.setEmojText(content, 16);
        }
    }
}
