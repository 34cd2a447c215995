/*
 * Shows a user's profile page for the user id passed in the "friendId" intent extra, under a
 * transparent title bar whose back and more-settings icons callers can recolor. setData swaps in a
 * new UserDB but keeps the intent's user id and, for followed users, a locally stored remark. The
 * more-settings button sends the held UserDB to MoreSettingActivity, and a RESULT_OK reply with
 * data replaces it again. The color setters use views found in initViews, so they only work after
 * onCreate.
 */
package com.evbevio.cyrivel.activity.mine.myhomepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.UserDB;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.MoreSettingActivity;

public class ProfileActivity extends BaseActivity implements View.OnClickListener{

    private String oldName;
    /**
     * Starts out holding only a user id; setData and onActivityResult later replace the whole
     * object.
     */
    private UserDB mUserInfo = new UserDB();
    private TextView back;
    private TextView title;
    private static final int REQUEST_CODE_MORESETTING = 10001;
    private ImageView next;
    private ImageView mImgMoreSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_frame_layout);
        // The id must be set before initViews, because the more-settings visibility check reads
        // it.
        mUserInfo.setUserId(getIntent().getStringExtra("friendId"));
        initViews();
    }

    private void initViews() {
        // The more-settings icon is the layout's tv_sure view, which is why onClick dispatches on
        // that id.
        mImgMoreSetting = (ImageView) findViewById(R.id.tv_sure);
        mImgMoreSetting.setImageResource(R.drawable.black_more);
        mImgMoreSetting.setOnClickListener(this);
        title =  (TextView) findViewById(R.id.title_text);
        title.setText("个人主页");
        ((View)title.getParent()).setBackgroundColor(Color.TRANSPARENT);
        back = (TextView) findViewById(R.id.title_back);
        back.setOnClickListener(this);
        back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_white, 0, 0, 0);
        back.setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.title_divider).setVisibility(View.GONE);
        // No more-settings entry for user "1" or for the current user's own page
        if(TextUtils.equals(mUserInfo.getUserId(),"1")||TextUtils.equals(mUserInfo.getUserId(),UserConfig.getInstance().getUserId()))
            mImgMoreSetting.setVisibility(View.GONE);
        else
            mImgMoreSetting.setVisibility(View.VISIBLE);
    }
    /**
     * Writes into whichever UserDB is held now; a later setData or settings result replaces the
     * object, so the status survives only if the new one carries it.
     */
    public void setFriendStatus(int status){
        mUserInfo.setFriendStata(status);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setData(UserDB u) {
        if (u != null) {
            // A null nickname is kept as an empty string.
            oldName = u.getNickName() == null ? "" : u.getNickName();
            String remark = ApplicationLike.staticUserRemarkMap.get(mUserInfo.getUserId());
            // The cached remark overrides the incoming one only when the user is followed and the
            // remark is non-empty; otherwise u keeps its own remark.
            if (FansUtil.isFollowFriend(mUserInfo.getUserId()) && !TextUtils.isEmpty(remark))
                u.setRemark(remark);
            // Forces the intent's id onto u, so the page's user id stays the same across setData
            // calls.
            u.setUserId(mUserInfo.getUserId());
            mUserInfo = u;
        }
    }
    public void setTitleBarTextColor(int color){
        back.setTextColor(color);
        title.setTextColor(color);
    }
    public void setBackDrawble(int color){
        // -1 is the int value of Color.WHITE (0xFFFFFFFF), so white selects the white arrow and
        // any other color the dark one.
        back.setCompoundDrawablesWithIntrinsicBounds(-1 == color ? R.drawable.back_white : R.drawable.back, 0, 0, 0);
    }
    public void setMoreSettingIcon(int color){
        // Same rule as setBackDrawble: -1 (white) picks the white icon.
        if(color == -1){
            mImgMoreSetting.setImageResource(R.drawable.whitemore);
        }else{
            mImgMoreSetting.setImageResource(R.drawable.black_more);
        }
    }
    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.tv_sure:
                Intent intent = new Intent(this,MoreSettingActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("userInfo", mUserInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_MORESETTING);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_MORESETTING && resultCode == Activity.RESULT_OK) {
            if (data !=null) {
                // The returned object replaces the held one outright, including any friend status
                // or remark set earlier.
                mUserInfo = (UserDB) data.getSerializableExtra("userInfo");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
