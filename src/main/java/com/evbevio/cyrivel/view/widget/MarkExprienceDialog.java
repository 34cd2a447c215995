/*
 * Dialog showing an experience gain: a text made of a fixed prefix followed by the score given to
 * the constructor, with the score enlarged, next to a halo view that keeps rotating. Tapping the
 * root view dismisses it.
 */
package com.evbevio.cyrivel.view.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;

import java.util.Locale;

public class MarkExprienceDialog extends AbsCustomDialog {

    private String mSore;

    public MarkExprienceDialog(Context context) {
        super(context);
    }

    public MarkExprienceDialog(Context context, String score) {
        super(context);
        mSore = score;
    }

    @Override
    protected void initView() {
        TextView tViewScore = (TextView) findViewById(R.id.text_experience);
        View vItemHali = findViewById(R.id.image_halo);
        // 36000 degrees over 800000 ms is 100 turns at 8 seconds per turn; with a linear
        // interpolator and infinite repeats the halo spins at a steady speed around its own
        // centre.
        RotateAnimation animation = new RotateAnimation(0, 36000,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(800000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        vItemHali.setAnimation(animation);

        String text = String.format(Locale.getDefault(), "%s%s","经验+", mSore);
        SpannableStringBuilder sStyle = new SpannableStringBuilder(text);
        AbsoluteSizeSpan aSpan = new AbsoluteSizeSpan(Utils.dip2px(ApplicationLike.getApplicationContext(), 30));
        // The prefix is three characters, so the span starts at index 3 and enlarges only the
        // score; for score 20 the text is the prefix plus 20 and the span covers indexes 3 to 5.
        sStyle.setSpan(aSpan, 3, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tViewScore.setText(sStyle);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_experience_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_sign_success_experience;
    }

    @Override
    protected void initData() {

    }
}
