/*
 * Shows six notification toggles, each a TextView whose right-hand compound drawable shows on or
 * off, and stores each toggle as a boolean in the "cyrivel" preferences file. onCreate loads the
 * six flags first, then initView finds the views and switches any flag that is off to the closed
 * drawable, then initEvent adds the click listeners. Each listener flips its flag, swaps the
 * drawable and writes the flag back under its key. The flag fields, the views and sp are shared by
 * these steps, so the order in onCreate matters: listeners attached before initView would find
 * null views.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;

/**
 * 消息通知设置
 */

public class MessageNotifiNew extends BaseActivity{

    /**
     * One TextView per toggle. Only its right compound drawable is ever changed, to slide_open or
     * slide_close.
     */
    private TextView messageis_circle_up ;
    private TextView message_is_circle_comment ;
    private TextView message_is_invite_join ;
    private TextView message_is_invite_comment ;
    private TextView message_is_fans_attention ;
    private TextView message_is_moshengren_msg ;


    /**
     * In-memory copies of the stored flags. Each flag is paired with one view and with a
     * preference key spelled the same as the field, so renaming one of the three breaks the
     * pairing.
     */
    private boolean is_circle_up = true ;
    private boolean is_circle_comment = true ;
    private boolean is_invite_join = true ;
    private boolean is_invite_comment = true ;
    private boolean is_fans_attention = true ;
    private boolean is_moshengren_msg = true ;
    /**
     * Held after onCreate so the click listeners can write to the same preferences file.
     */
    private SharedPreferences sp ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify_detail);

        setTitleText("提醒设置");

        // 从SharedPreferences读取各开关的保存状态，默认开启
        sp = getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
        // On a first run no key exists, so all six flags read true and no toggle is switched to
        // the closed drawable.
        is_circle_up = sp.getBoolean("is_circle_up", true);
        is_circle_comment = sp.getBoolean("is_circle_comment", true);
        is_invite_join = sp.getBoolean("is_invite_join", true);
        is_invite_comment = sp.getBoolean("is_invite_comment", true);
        is_fans_attention = sp.getBoolean("is_fans_attention", true);
        is_moshengren_msg = sp.getBoolean("is_moshengren_msg", true);

        // Must run after the flags are loaded, because initView reads them to choose which toggles
        // to show as closed.
        initView();
        initEvent();

    }

    private void initView(){
        messageis_circle_up = (TextView) findViewById(R.id.new_message_up_is_open);
        message_is_circle_comment = (TextView) findViewById(R.id.new_message_comment_is_open);
        message_is_invite_join = (TextView) findViewById(R.id.new_invite_join_is_open);
        message_is_invite_comment = (TextView) findViewById(R.id.new_invite_comment_is_open);
        message_is_fans_attention = (TextView) findViewById(R.id.new_fans_attention_is_open);
        message_is_moshengren_msg = (TextView) findViewById(R.id.new_moshengren_message_is_open);

        // Only off flags are changed here; a toggle that is on keeps whatever drawable the layout
        // gives it.
        if (!is_circle_up) {
            messageis_circle_up.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
        }
        if (!is_circle_comment) {
            message_is_circle_comment.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
        }
        if (!is_invite_join) {
            message_is_invite_join.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
        }
        if (!is_invite_comment) {
            message_is_invite_comment.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
        }
        if (!is_fans_attention) {
            message_is_fans_attention.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
        }
        if (!is_moshengren_msg) {
            message_is_moshengren_msg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
        }

    }

    private void initEvent(){

        // Starting from true, a click shows slide_close, sets false and stores false; the next
        // click shows slide_open and stores true. The other five listeners follow the same
        // pattern.
        messageis_circle_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_circle_up) {
                    messageis_circle_up.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
                    is_circle_up = true;
                } else {
                    messageis_circle_up.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
                    is_circle_up = false;
                }
                // apply() queues the write in the background. The field is already updated, so
                // later clicks on this screen read the new value without waiting for the write.
                sp.edit().putBoolean("is_circle_up", is_circle_up).apply();

            }
        });

        message_is_circle_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_circle_comment) {
                    message_is_circle_comment.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
                    is_circle_comment = true;
                } else {
                    message_is_circle_comment.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
                    is_circle_comment = false;
                }
                sp.edit().putBoolean("is_circle_comment", is_circle_comment).apply();

            }
        });

        message_is_invite_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_invite_join) {
                    message_is_invite_join.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
                    is_invite_join = true;
                } else {
                    message_is_invite_join.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
                    is_invite_join = false;
                }
                sp.edit().putBoolean("is_invite_join", is_invite_join).apply();

            }
        });

        message_is_invite_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_invite_comment) {
                    message_is_invite_comment.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
                    is_invite_comment = true;
                } else {
                    message_is_invite_comment.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
                    is_invite_comment = false;
                }
                sp.edit().putBoolean("is_invite_comment", is_invite_comment).apply();

            }
        });

        message_is_fans_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_fans_attention) {
                    message_is_fans_attention.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
                    is_fans_attention = true;
                } else {
                    message_is_fans_attention.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
                    is_fans_attention = false;
                }
                sp.edit().putBoolean("is_fans_attention", is_fans_attention).apply();

            }
        });

        message_is_moshengren_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_moshengren_msg) {
                    message_is_moshengren_msg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
                    is_moshengren_msg = true;
                } else {
                    message_is_moshengren_msg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
                    is_moshengren_msg = false;
                }
                sp.edit().putBoolean("is_moshengren_msg", is_moshengren_msg).apply();



            }
        });
    }

}
