/*
 * Hosts two invitation list tabs in one container and swaps fragments when the radio group
 * selection changes. onCreate inflates the layout, fills the tab-to-class map, finds the views and
 * wires the listeners, then checks the stored user id. With no id it opens the login screen, shows
 * a toast and finishes; otherwise it shows the public tab. switchTab keeps one fragment per tab
 * alive under a tag, hiding the current one and then adding or showing the target, so each tab
 * keeps its state across switches.
 */
package com.evbevio.cyrivel.activity.mine.myinvite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.login.LoginActivity;
import com.evbevio.cyrivel.activity.square.invite.PublishActivity2;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.Utils;

import java.util.HashMap;

public class InviteManagerFragment extends BaseActivity implements View.OnClickListener {
    /**
     * Maps each tab to the fragment class that switchTab instantiates by reflection the first time
     * the tab is shown; newInstance needs an accessible no-argument constructor on each class.
     */
    private HashMap<EnumTabType, Class<? extends Fragment>> mFragmentTabMap;
    /**
     * Fragment currently visible; it is null until the first switchTab call, which is why that
     * call skips the hide step.
     */
    private Fragment mFragmentCurrent;
    private RadioGroup radioGroup;
    private TextView back_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_invitemanager);
        // initFragment must run before any switchTab, and initView before initEvent, because
        // initEvent attaches listeners to the views that initView looks up.
        initFragment();
        initView();
        initEvent();
        String userId = UserConfig.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)){
            startActivity(new Intent(this, LoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            finish();
        }else {
            switchTab(EnumTabType.TabPublic);
        }

    }

    private void initFragment() {
        mFragmentTabMap = new HashMap<>();
        mFragmentTabMap.put(EnumTabType.TabPublic, PublicFragment.class);
        mFragmentTabMap.put(EnumTabType.TabTake, TakeFragment.class);
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.radio_group_info);
        back_button = (TextView) findViewById(R.id.back_button);

    }

    private void initEvent() {
        findViewById(R.id.title_add).setOnClickListener(this);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        // Only the two listed buttons switch tabs; any other checked id is ignored.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_friend:  //我收到的
                        switchTab(EnumTabType.TabTake);
                        break;
                    case R.id.radio_conversion://我发布的
                        switchTab(EnumTabType.TabPublic);
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_add:
                startActivity(new Intent(mContext, PublishActivity2.class));
                break;
            default:

        }
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    /**
     * 切换fragment
     *
     * @param eTabType 切换目标
     */
    private void switchTab(EnumTabType eTabType) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (null != mFragmentCurrent) {
            ft.hide(mFragmentCurrent);
        }
        // Fragments are tagged with the enum constant's name, so a later visit to a tab finds the
        // existing instance and shows it instead of creating another.
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(eTabType.toString());
        if (null == mFragment) {
            try {
                mFragment = mFragmentTabMap.get(eTabType).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            ft.add(R.id.fragment_content_friend, mFragment, eTabType.toString());
        } else {
            ft.show(mFragment);
        }
        mFragmentCurrent = mFragment;
        // commitAllowingStateLoss lets the transaction commit even after the activity's state has
        // been saved, though the change may then be missing after a restore.
        ft.commitAllowingStateLoss();
    }

    private enum EnumTabType {
        TabPublic,
        TabTake,
    }
}
