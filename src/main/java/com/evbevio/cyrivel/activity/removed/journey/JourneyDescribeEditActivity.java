/*
 * Edits the text description of one user-been entry and hands the saved text back to the caller.
 * startForResult puts the entry id and the current text in the intent, and onCreate reads them
 * before filling the editor. The editor shows how many of the 50 counted characters remain. The
 * title button or the Enter key calls finishEdit, which sends the trimmed text to the server only
 * when it differs from the old one. On resultCode 10000 the activity returns the new text under
 * EXTRA_DESCRIBE with RESULT_OK, and otherwise it stays open and shows a failure toast.
 */
package com.evbevio.cyrivel.activity.removed.journey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class JourneyDescribeEditActivity extends BaseActivity {

    /**
     * Used both ways: it carries the old text in the launch intent and the saved text in the
     * result data.
     */
    public static final String EXTRA_DESCRIBE = "com.evbevio.cyrivel.EXTRA_DESCRIBE";
    public static final String EXTRA_USER_BEEN_ID = "com.evbevio.cyrivel.EXTRA_USER_BEEN_ID";
    @BindView(R.id.et_journey_describe_edit)
    EditText mEtJourneyDescribeEdit;
    @BindView(R.id.tv_journey_describe_edit_count)
    TextView mTvJourneyDescribeEditCount;

    private Unbinder mBind;
    private int mUserBeenId;
    /**
     * The counter shows MAX_COUNT minus the current length, so 12 typed characters show 38.
     */
    private final int MAX_COUNT = 50;
    private String mOldDescribe;

    public static void startForResult(Activity context, int userBeenId, String describe, int requestCode) {
        Intent intent = new Intent(context, JourneyDescribeEditActivity.class);
        intent.putExtra(EXTRA_USER_BEEN_ID, userBeenId);
        intent.putExtra(EXTRA_DESCRIBE, describe);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey_describe_edit);
        mBind = ButterKnife.bind(this);
        initData();
        initViews();
        setListeners();
    }

    private void initData() {
        // Falls back to 0 when the caller sent no id, and that 0 is then sent as userBeenId.
        mUserBeenId = getIntent().getIntExtra(EXTRA_USER_BEEN_ID, 0);
        mOldDescribe = getIntent().getStringExtra(EXTRA_DESCRIBE);
    }

    private void initViews() {
        // A null or empty old text leaves the editor blank and shows the full 50.
        if (!TextUtils.isEmpty(mOldDescribe)) {
            mEtJourneyDescribeEdit.setText(mOldDescribe);
            // Puts the cursor after the existing text so typing appends to it.
            mEtJourneyDescribeEdit.setSelection(mOldDescribe.length());
            mTvJourneyDescribeEditCount.setText(String.valueOf(MAX_COUNT - mOldDescribe.length()));
        } else {
            mTvJourneyDescribeEditCount.setText(String.valueOf(MAX_COUNT));
        }
        setTitle(getString(R.string.journey_describe_edit_title));
        titleNext.setText(R.string.finish);
        titleNext.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        titleNext.setOnClickListener(this);
        mEtJourneyDescribeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit from the whole text length, so pasting or deleting
                // in the middle also updates the count.
                mTvJourneyDescribeEditCount.setText(String.valueOf(MAX_COUNT - s.length()));
            }
        });
        mEtJourneyDescribeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event, as from a keyboard action button without a key event, returns
                // false and is left to default handling. Enter is consumed on both down and up so
                // it adds no newline, but only ACTION_DOWN saves, so one press sends one request.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        finishEdit();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_next:
                finishEdit();
                break;
            default:
                super.onClick(v);
        }
    }

    private void finishEdit() {
        final String describe = mEtJourneyDescribeEdit.getText().toString().trim();
        // TextUtils.equals also handles null, so a null old text and an emptied editor ("" versus
        // null) still count as a change and send a request.
        if (!TextUtils.equals(describe, mOldDescribe)) {
            updateUserPlaceDesc(describe);
        } else {
            finish();
        }
    }

    public void updateUserPlaceDesc(final String describe) {
        String httpUrl = "https://api.cyrivel.example/cyrivel/app/v2/userPlace/updateUserPlaceDesc";
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", UserConfig.getInstance().getUserId());
        map.put("userBeenId", String.valueOf(mUserBeenId));
        map.put("descibe", describe);
        // The parameters go in a GET request, and the result is handled only in the callbacks
        // below, so the screen stays open until the server answers.
        APIClient.get(httpUrl, map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String requestUtl) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int resultCode = json.optInt("resultCode");
                    // Only 10000 counts as success. Any other code, or a JSON parse error
                    // swallowed by the catch, falls through to the failure toast and the screen
                    // stays open.
                    if (resultCode == 10000) {
                        Intent data = new Intent();
                        data.putExtra(EXTRA_DESCRIBE, describe);
                        setResult(RESULT_OK, data);
                        finish();
                        // Returns so the shared failure toast below is skipped after a successful
                        // save.
                        return;
                    }
                } catch (Exception e) {
                }
                Utils.getInstance().showTextToast("修改失败");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                Utils.getInstance().showTextToast("修改失败");
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the base teardown has run.
        mBind.unbind();
    }
}
