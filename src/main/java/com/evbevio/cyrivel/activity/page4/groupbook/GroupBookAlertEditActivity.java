/*
 * Lets the user edit or clear a group's description text and publish it to the server, which
 * reports how many edits remain today. The group record arrives as a serializable intent extra
 * from startForResult, which onCreate reads, and it goes back under the same key with RESULT_OK
 * once the server accepts the change. A text watcher strips all whitespace as the user types, caps
 * the text and keeps the cursor in place. The confirm and clear buttons each open a confirmation
 * dialog before updateFightGroupsDesc posts the request.
 */
package com.evbevio.cyrivel.activity.page4.groupbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.FightGroupsUpdateDescVO;
import com.evbevio.cyrivel.model.GroupChatDB;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.GroupChatSettingAlertDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * @Description: (群说明编辑页面)
 */

public class GroupBookAlertEditActivity extends BaseActivity {

    /**
     * Limit on the whitespace-free length; longer text is cut to this many characters.
     */
    private final int MAX_COUNT = 100;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_alert_count)
    TextView mTvAlertCount;
    @BindView(R.id.tv_sure)
    TextView mTvSure;
    @BindView(R.id.et_edit)
    EditText mEtEdit;
    /**
     * Group record edited by this screen; if it is null, onCreate leaves before the views are set
     * up.
     */
    private GroupChatDB mGroupChatDB;
    private Unbinder mBind;
    @BindView(R.id.tv_clear)
    TextView mTvClear;
    /**
     * Matches whitespace runs and is replaced with an empty string, so "a b\n" becomes "ab".
     */
    private Pattern mPattern;

    /**
     * The extra key must match the one initData reads and onSuccess writes back, or the caller
     * gets no record.
     */
    public static void startForResult(Activity activity, GroupChatDB groupChatDB, int requestCode) {
        Intent intent = new Intent(activity, GroupBookAlertEditActivity.class);
        intent.putExtra("com.evbevio.cyrivel.activity.message.groupbook.EXTRA_GROUP_CHAT_DB", groupChatDB);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_book_alert_edit);
        // Views are bound inside initData, so onDestroy can unbind them even when this early exit
        // is taken.
        initData();
        if (mGroupChatDB == null) {
            Utils.getInstance().showTextToast("群信息未找到");
            onBackPressed();
            return;
        }
        initViews();
        setListeners();
    }

    private void initData() {
        mBind = ButterKnife.bind(this);
        Serializable serializableExtra = getIntent()
                .getSerializableExtra("com.evbevio.cyrivel.activity.message.groupbook.EXTRA_GROUP_CHAT_DB");
        // A missing extra or one of another type leaves mGroupChatDB null.
        if (serializableExtra != null && serializableExtra instanceof GroupChatDB) {
            mGroupChatDB = (GroupChatDB) serializableExtra;
        }
        mPattern = Pattern.compile("\\s*|\t|\r|\n");
    }

    private void initViews() {
        if (!TextUtils.isEmpty(mGroupChatDB.getDesc())) {
            mEtEdit.setText(mGroupChatDB.getDesc());
            // Places the cursor after the existing text.
            mEtEdit.setSelection(mGroupChatDB.getDesc().length());
            mTvClear.setVisibility(View.VISIBLE);
        } else {
            mTvClear.setVisibility(View.INVISIBLE);
        }
        // The confirm button stays disabled until the text changes, so an unchanged description
        // cannot be published.
        mTvSure.setEnabled(false);
        mTvSure.setTextColor(0xff999999);
        // The remaining-edits count shown here is also what onViewClicked checks before it allows
        // publishing.
        mTvAlertCount.setText("今天还剩" + mGroupChatDB.getDescCount() + "次");
    }

    private void setListeners() {
        mEtEdit.addTextChangedListener(new TextWatcher() {
            // End offset of the last insertion in the raw text, or -1 after a pure deletion, when
            // the cursor is left alone.
            private int index;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    index = start + count;
                } else {
                    index = -1;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {

                    String originStr = s.toString();
                    // Maps the raw cursor to its place in the stripped text by stripping only the
                    // text before it: typing a space into "ab" gives "a b" with index 2, prefix "a
                    // " strips to "a", so the cursor is 1.
                    int cursor = index > 0 ? mPattern.matcher(originStr.substring(0, index)).replaceAll("").length() : index;
                    String replaceStr = mPattern.matcher(originStr).replaceAll("");
                    if (TextUtils.isEmpty(replaceStr)) {
                        //如果输入框只有空格、回车等无效内容，输入框内容清空
                        s.clear();
                    } else {
                        updateSureTextViewEnable(true);
                        if (replaceStr.length() > MAX_COUNT) {
                            Utils.getInstance().showTextToast("最多输入" + MAX_COUNT + "个字");
                            // Calling setText runs this watcher again from inside itself; in that
                            // pass the text is already clean, so it only moves the cursor to the
                            // end, and the outer call then sets the mapped position.
                            mEtEdit.setText(replaceStr.substring(0, MAX_COUNT));
                        } else if (!TextUtils.equals(replaceStr, originStr)) {
                            mEtEdit.setText(replaceStr);
                        }
                        if (cursor >= 0) {
                            // The cursor is clamped because cutting the text at the cap can leave
                            // it past the end.
                            if (cursor < mEtEdit.length()) {
                                mEtEdit.setSelection(cursor);
                            } else {
                                mEtEdit.setSelection(mEtEdit.length());
                            }

                        }
                    }
                } else {
                    updateSureTextViewEnable(false);
                }

            }
        });
    }

    private void updateSureTextViewEnable(boolean enable) {
        // The XOR is true only when the requested state differs from the current one, so repeated
        // calls with the same value do nothing.
        if (mTvSure.isEnabled() ^ enable) {
            mTvSure.setEnabled(enable);
            mTvSure.setTextColor(enable ? 0xff5a5a5d : 0xff999999);
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure, R.id.tv_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_clear:
                showClearDialog();
                break;
            case R.id.tv_sure:
                // Publishing is offered only while the remaining count is positive; otherwise an
                // information dialog is shown.
                if (mGroupChatDB.getDescCount() > 0) {
                    showSureDialog();
                } else {
                    new GroupChatSettingAlertDialog(GroupBookAlertEditActivity.this, "提示", "每天最多发布3次全员提醒", "我知道了", null).show();

                }
                break;
        }
    }

    private void showSureDialog() {
        GroupChatSettingAlertDialog groupChatSettingAlertDialog = new GroupChatSettingAlertDialog(GroupBookAlertEditActivity.this, "提示", "发布后立即提醒所有成员，确定发布？", "取消",
                "确定");

        groupChatSettingAlertDialog.setClickListener(new GroupChatSettingAlertDialog.OnClickListener() {
            @Override
            public void onFirstClick() {
            }

            @Override
            public void onSecondClick() {
                // Whitespace is already stripped by the watcher, so trim here only removes what
                // the watcher did not catch.
                String desc = mEtEdit.getText().toString().trim();
                updateFightGroupsDesc(desc);
            }
        });
        groupChatSettingAlertDialog.show();
    }

    private void showClearDialog() {
        GroupChatSettingAlertDialog groupChatSettingAlertDialog = new GroupChatSettingAlertDialog(GroupBookAlertEditActivity.this, "提示", "确定清空全员提醒？", "取消", "确定");
        groupChatSettingAlertDialog.setClickListener(new GroupChatSettingAlertDialog.OnClickListener() {
            @Override
            public void onFirstClick() {

            }

            @Override
            public void onSecondClick() {
                // An empty description clears it on the server through the same request as
                // publishing.
                updateFightGroupsDesc("");
            }
        });
        groupChatSettingAlertDialog.show();
    }

    /**
     * 发布群说明
     *
     * @param desc 群说明内容
     */
    public void updateFightGroupsDesc(final String desc) {
        // The loading HUD is dismissed on both the success and failure callbacks.
        SimpleHUD.showLoadingMessage(this, true);
        FightGroupsUpdateDescVO fightGroupsBannerVO = new FightGroupsUpdateDescVO();
        try {
            fightGroupsBannerVO.setDesc(desc);
            fightGroupsBannerVO.setId(mGroupChatDB.getGroupTypeId());
            fightGroupsBannerVO.setUserId(Integer.parseInt(UserConfig.getInstance().getUserId()));
        } catch (Exception e) {

        }

        APIClient.post("https://api.groupapp.example/app/v2/fightgroups/updateFightGroupsDesc", fightGroupsBannerVO, new RequestCallBackChild() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                SimpleHUD.dismiss();
                boolean success = false;
                try {

                    JSONObject jo = new JSONObject(responseInfo.result);
                    int resultCode = jo.optInt("resultCode");
                    // Only resultCode 10000 counts as success; any other code, or a parse error,
                    // shows the failure toast.
                    if (resultCode == 10000) {
                        success = true;
                        JSONObject result = jo.getJSONObject("result");
                        // The server returns the new remaining count and update time; a missing
                        // time falls back to the local clock.
                        int time = result.optInt("time", 0);
                        long updateTime = result.optLong("updateTime", System.currentTimeMillis());
                        mGroupChatDB.setDesc(desc);
                        mGroupChatDB.setDescCount(time);
                        mGroupChatDB.setDescTime(updateTime);
                        Intent intent = new Intent();
                        // Sends back the updated record under the key startForResult used, so the
                        // caller can replace its copy.
                        intent.putExtra("com.evbevio.cyrivel.activity.message.groupbook.EXTRA_GROUP_CHAT_DB", mGroupChatDB);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (Exception e) {
                    success = false;
                }
                if (!success) {
                    Utils.getInstance().showTextToast("修改失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                super.onFailure(e, msg);
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast("修改失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view fields and click listeners that ButterKnife set up in initData.
        mBind.unbind();
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }
}
