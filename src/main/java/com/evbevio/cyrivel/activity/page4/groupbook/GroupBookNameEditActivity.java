/*
 * Edits the name of a record identified by an id and hands the new name back to the caller. The
 * caller opens it with startForResult, passing the id and the current name; onCreate reads those
 * extras, fills the field, and only then attaches listeners. A text watcher keeps the clear button
 * and the finish button in step with the input, and finish posts the trimmed name with the id and
 * user id. On a success code the activity ends with RESULT_OK and the new name under EXTRA_NAME.
 */
package com.evbevio.cyrivel.activity.page4.groupbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.FightGroupsUpdateVO;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONObject;

public class GroupBookNameEditActivity extends BaseActivity {

    /**
     * EXTRA_NAME carries the current name in and also the saved name back in the result intent.
     */
    public static final String EXTRA_ID = "com.evbevio.cyrivel.EXTRA_ID";
    public static final String EXTRA_NAME = "com.evbevio.cyrivel.EXTRA_NAME";

    /**
     * The caller's onActivityResult receives requestCode, and gets RESULT_OK only after the server
     * accepts a changed name.
     */
    public static void startForResult(Activity activity, String id, String title, int requestCode) {
        Intent intent = new Intent(activity, GroupBookNameEditActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_NAME, title);
        activity.startActivityForResult(intent, requestCode);
    }

    @BindView(R.id.et_name)
    EditText mEtName;

    @BindView(R.id.ib_clear)
    ImageButton mIbClear;

    /**
     * Released in onDestroy, after which the bound view fields are null.
     */
    private Unbinder mBind;

    private String mId;
    /**
     * Used to decide whether the input is a real change, both for enabling finish and for choosing
     * the action in finishEdit.
     */
    private String mOldName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_book_name_edit);
        mBind = ButterKnife.bind(this);

        // Extras must be read before initViews uses mOldName. Listeners are attached last, so the
        // setText in initViews does not fire the text watcher.
        initData();
        initViews();
        setListeners();
    }

    private void initData() {
        Intent intent = getIntent();
        mId = intent.getStringExtra(EXTRA_ID);
        mOldName = intent.getStringExtra(EXTRA_NAME);
    }

    private void initViews() {
        setTitle("修改主题");
        titleNext.setText(R.string.finish);
        titleNext.setVisibility(View.VISIBLE);
        titleBack.setText("取消");
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        if (!TextUtils.isEmpty(mOldName)) {
            mEtName.setText(mOldName);
            mEtName.setSelection(mOldName.length());

            mIbClear.setVisibility(View.VISIBLE);
            // The watcher is not attached yet, so the button state is set here: the field holds
            // the old name, which is not a change.
            updateTitleNextState(false);
        } else {
            mIbClear.setVisibility(View.INVISIBLE);
        }
    }

    private void setListeners() {
        titleNext.setOnClickListener(this);

        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Comparison uses the trimmed text: with old name "Trip", typing "Trip " trims
                // back to "Trip" and keeps finish disabled.
                if (s != null && s.length() >= 1) {
                    mIbClear.setVisibility(View.VISIBLE);
                    updateTitleNextState(!TextUtils.equals(mOldName, s.toString().trim()));
                } else {
                    mIbClear.setVisibility(View.INVISIBLE);
                    updateTitleNextState(false);
                }
            }
        });
        mEtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes Enter key events so the editor does not act on them; IME
                // actions that arrive with a null event get false and default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        mIbClear.setOnClickListener(this);
    }

    private void updateTitleNextState(boolean enable) {
        // XOR is true only when the current state differs from the requested one. For example,
        // enabled with enable false gives true, so it updates; disabled with enable false gives
        // false, so it skips.
        if (titleNext.isEnabled() ^ enable) {
            titleNext.setEnabled(enable);
            titleNext.setTextColor(enable ? 0xff5a5a5d : 0xff999999);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_clear:
                // Clearing fires afterTextChanged with empty text, which also disables finish.
                mEtName.setText(null);
                mIbClear.setVisibility(View.INVISIBLE);
                break;
            case R.id.title_next:
                finishEdit();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void finishEdit() {
        // Trimming here matches the watcher, so surrounding spaces alone never count as a change.
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Utils.getInstance().showTextToast("名字不能为空");
        } else if (!TextUtils.equals(name, mOldName)) {
            updateFightGroupsName(name);
        } else {
            // An unchanged name sends no request and sets no result here.
            onBackPressed();
        }
    }

    public void updateFightGroupsName(final String name) {
        // The loading HUD is dismissed in both callbacks.
        SimpleHUD.showLoadingMessage(this, true);
        FightGroupsUpdateVO model = new FightGroupsUpdateVO();
        try {
            // Integer.parseInt throws on a null or non-numeric id or user id. Any exception leaves
            // the remaining fields unset.
            model.setId(Integer.parseInt(mId));
            model.setName(name);
            model.setUserId(Integer.parseInt(UserConfig.getInstance().getUserId()));
        } catch (Exception ignore) {}

        APIClient.post("https://api.trip-app.example/app/v2/fightgroups/updateFightGroupsName", model, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String type) {
                SimpleHUD.dismiss();
                try {
                    JSONObject j = new JSONObject(responseInfo.result);
                    int resultCode = j.optInt("resultCode");
                    // Only this code returns a result; the new name goes back through EXTRA_NAME.
                    if (resultCode == 10000) {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_NAME, name);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    } else if (resultCode == 150001) {
                        Utils.getInstance().showTextToast(j.optString("resultMsg", "修改失败"));
                        return;
                    }
                } catch (Exception ignore) {}
                // Reached for any other code or when the body is not valid JSON.
                Utils.getInstance().showTextToast("修改失败");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast("修改失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBind.unbind();
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return 0xffffffff;
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }
}
