/*
 * Full-screen, blurred-background chooser that returns the group sub-type the user picks to the
 * activity that started it. actionStartForResult passes whether publishing is allowed; when it is
 * not, all four type rows are disabled and greyed and the tip text is replaced. Each row carries
 * its sub-type, 1 to 4, as a view tag, and tapping one reports the click, sets RESULT_OK with that
 * number under "choose_type" and closes with a slide-down animation; the close button finishes
 * without setting a result.
 */
package com.evbevio.cyrivel.activity.page2.groupbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.BlurBehind;

public class NewAddGroupActivity extends BaseActivity {


    @BindView(R.id.tv_tittle)
    TextView mTvTittle;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.rl_choose_type_travel)
    RelativeLayout mRlChooseTypeTravel;
    @BindView(R.id.rl_choose_type_all_togerther)
    RelativeLayout mRlChooseTypeTogerther;
    @BindView(R.id.rl_choose_type_chat)
    RelativeLayout mRlChooseTypeChat;
    @BindView(R.id.rl_choose_type_sports)
    RelativeLayout mRlChooseTypeSports;

    /**
     * Intent key for the publish flag, read back in onCreate where an absent flag counts as true.
     */
    private final static String EXTRA_KEY_IS_CAN_PUBLISH="NewAddGroupActivity_EXTRA_KEY_IS_CAN_PUBLISH";
    private boolean isCanPublish;
    /**
     * The context must be an Activity, since it is cast both to start for a result and to set the
     * slide-up opening animation; requestCode comes back with the result.
     */
    public static void actionStartForResult(Context context,boolean isCanPublish,int requestCode){
        Intent intent=new Intent(context,NewAddGroupActivity.class);
        intent.putExtra(EXTRA_KEY_IS_CAN_PUBLISH,isCanPublish);
        ((Activity)context).startActivityForResult(intent,requestCode);
        ((Activity)context).overridePendingTransition(R.anim.enter_anim_down2up,R.anim.exit_fade_slow_out);
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_group);
        // Read before initView, which needs it to decide whether to disable the rows.
        isCanPublish=getIntent().getBooleanExtra(EXTRA_KEY_IS_CAN_PUBLISH,true);
        // Must bind before initView and initData, which both use the bound views.
        ButterKnife.bind(this);
        initView();
        initData();
        // Blurs the previous screen behind this one with a light grey filter.
        BlurBehind.getInstance().withFilterColor(Color.parseColor("#F0F0F0")).setBackground(this);
    }

    private void initData() {
        // The tags are the sub-type numbers returned to the caller; onViewClicked reads them back
        // from the tapped view.
        mRlChooseTypeTravel.setTag(1);
        mRlChooseTypeTogerther.setTag(2);
        mRlChooseTypeSports.setTag(3);
        mRlChooseTypeChat.setTag(4);
    }

    private void initView() {
        // Disabled rows keep their tags but deliver no clicks, so no sub-type can be returned from
        // them.
        if(!isCanPublish){
            tvTip.setText(getString(R.string.group_tip_change_city));
            mTvTittle.setVisibility(View.GONE);
            mRlChooseTypeTravel.setEnabled(false);
            mRlChooseTypeTogerther.setEnabled(false);
            mRlChooseTypeChat.setEnabled(false);
            mRlChooseTypeSports.setEnabled(false);
            mRlChooseTypeTravel.setBackgroundResource(R.drawable.bg_group_choose_enable_false);
            mRlChooseTypeTogerther.setBackgroundResource(R.drawable.bg_group_choose_enable_false);
            mRlChooseTypeChat.setBackgroundResource(R.drawable.bg_group_choose_enable_false);
            mRlChooseTypeSports.setBackgroundResource(R.drawable.bg_group_choose_enable_false);
        }
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @OnClick({R.id.iv_close, R.id.rl_choose_type_travel, R.id.rl_choose_type_all_togerther, R.id.rl_choose_type_sports, R.id.rl_choose_type_chat})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.iv_close:
                this.finish();
                overridePendingTransition(R.anim.fade_in_state, R.anim.exit_anim_up2down);
                break;
            case R.id.rl_choose_type_travel:
            case R.id.rl_choose_type_all_togerther:
            case R.id.rl_choose_type_sports:
            case R.id.rl_choose_type_chat:
                Object tag=view.getTag();
                // A row without an Integer tag is ignored and the screen stays open.
                if(tag!=null&&tag instanceof Integer){
                    int groupSubType=(int)tag;
                    Intent intent=new Intent();
                    if(groupSubType==1){
                        APIClient.reportClick("4.2.1");
                    } else if(groupSubType==2){
                        APIClient.reportClick("4.2.2");
                    } else if(groupSubType==3){
                        APIClient.reportClick("4.2.3");
                    } else if(groupSubType==4){
                        APIClient.reportClick("4.2.4");
                    }
                    // The caller reads the chosen sub-type from this extra in its result handler.
                    intent.putExtra("choose_type",groupSubType);
                    setResult(RESULT_OK,intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in_state, R.anim.exit_anim_up2down);
                }
                break;
        }
    }

}
