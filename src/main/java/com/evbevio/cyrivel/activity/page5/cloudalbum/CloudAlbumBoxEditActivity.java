/*
 * Lets the user rename or delete the one album box passed in through the intent, then finish with
 * a result the caller can read. A rename or delete goes to the server only when the box has a
 * server id (boxId > 0). Every path ends in a local database write on a thread-pool thread. That
 * thread posts a message to mHandler, which runs on the main thread, hides the loading HUD, sets
 * RESULT_OK with the edit kind and finishes. mCloudBoxDB is shared state: it is read on the main
 * thread and changed inside those pool runnables.
 */
package com.evbevio.cyrivel.activity.page5.cloudalbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudBoxAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxDB;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionEditText;
import com.evbevio.cyrivel.view.dialog.CloudAlbumRemoveDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class CloudAlbumBoxEditActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    /**
     * Intent key for the CloudBoxDB being edited; startForResult puts it and initData reads it
     * back as a Parcelable.
     */
    private static final String EXTRA_BOX = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_BOX";

    /**
     * Built in a field initializer during activity construction, so it is tied to the main looper.
     * Pool runnables send messages here so setResult and finish run on the UI thread.
     */
    private Handler mHandler = new Handler(this);

    private CloudBoxDB mCloudBoxDB;
    private EmotionEditText mNameEET;

    /**
     * Stays 0 when the stored user id is missing or not numeric, and 0 is then sent to the server
     * and used in database queries.
     */
    private int mUserId;

    /**
     * The caller reads EXTRA_EDIT, and for a rename EXTRA_NAME, from the data intent in
     * onActivityResult.
     */
    public static void startForResult(Activity activity, int requestCode, CloudBoxDB box) {
        Intent intent = new Intent(activity, CloudAlbumBoxEditActivity.class);
        intent.putExtra(EXTRA_BOX, box);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean hasActionBar() {
        return true;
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
        setContentView(R.layout.activity_cloud_album_box_edit);
        initData();
        // initViews dereferences mCloudBoxDB, so a launch without the extra must finish here
        // before any view setup.
        if (mCloudBoxDB == null) {
            finish();
            return;
        }
        initViews();
        setListeners();
    }

    private void initData() {
        mCloudBoxDB = getIntent().getParcelableExtra(EXTRA_BOX);

        try {
            mUserId = Integer.parseInt(UserConfig.getInstance().getUserId());
        } catch (Exception ignore) { }
    }

    private void initViews() {
        mNameEET = (EmotionEditText) findViewById(R.id.eet_activity_cloud_album_box_edit);

        titleCancel.setVisibility(View.VISIBLE);
        titleBack.setVisibility(View.GONE);

        titleText.setText(R.string.cloud_album_box_edit_title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        titleNext.setVisibility(View.VISIBLE);
        titleNext.setText(R.string.save);

        // Prefills the current name and puts the caret after its last character.
        mNameEET.setEmojText(mCloudBoxDB.getName(), 14);
        mNameEET.setSelection(mCloudBoxDB.getName().length());
    }

    private void setListeners() {
        titleCancel.setOnClickListener(this);
        titleNext.setOnClickListener(this);
        findViewById(R.id.bt_activity_cloud_album_box_edit).setOnClickListener(this);

        mNameEET.addTextChangedListener(new TextWatcher() {
            // Time of the last length toast. Starting at 2000 ms means the first overflow always
            // toasts, because the current time is far past 2000 + 2000.
            private long showTime = 2000L;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables Save, so onClick only ever sees a non-empty edit through
                // that button.
                if (s.length() > 0) {
                    titleNext.setTextColor(0xFF4D7BFF);
                    titleNext.setEnabled(true);
                    // Caps the name at 20 characters, with at most one toast every 2 s. For
                    // example, pasting 25 characters deletes indices 20 to 24. The setText below
                    // fires this watcher again, but with length 20 it skips this branch, so the
                    // loop stops.
                    if (s.length() > 20) {
                        if (System.currentTimeMillis() - showTime > 2000L) {
                            showTime = System.currentTimeMillis();
                            Utils.getInstance()
                                    .showTextToast(mContext.getString(R.string.dialog_cloud_album_create_box_name_prompt, 20));
                        }
                        s.delete(20, s.length());
                        mNameEET.setText(s);
                        mNameEET.setSelection(mNameEET.length());
                    }
                } else {
                    //名字为空，则保存按钮不可点击
                    titleNext.setTextColor(0xFF333333);
                    titleNext.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_text :
                finish();
                break;
            case R.id.title_next :
                // The trimmed name is compared with the stored one. An empty or unchanged name
                // finishes without setResult, so the caller gets RESULT_CANCELED.
                String name = mNameEET.getText().toString().trim();
                if (TextUtils.isEmpty(name) || name.equals(mCloudBoxDB.getName())) {
                    //内容没有修改 或者 名字为空
                    finish();
                } else {
                    // A box with no server id goes straight to updateNameFailed. That method saves
                    // the name locally and leaves the status alone for such boxes.
                    if (mCloudBoxDB.getBoxId() > 0) {
                        //已经同步云端，则网络修改
                        SimpleHUD.showLoadingMessage(this, true);
                        updateCloudAlbumName(name);
                    } else {
                        //未同步云端，则本地数据库修改
                        updateNameFailed(name);
                    }
                }

                break;
            case R.id.bt_activity_cloud_album_box_edit :
                showDeleteDialog();
                break;
        }
    }

    /**
     * The what codes handled by handleMessage; both lead to RESULT_OK and finish.
     */
    private static final int MSG_DELETE_FINISH = 1;
    private static final int MSG_UPDATE_NAME_FINISH = 2;

    /**
     * Only a JSON body whose resultCode is 10000 counts as success. A parse error, any other code
     * or a network failure falls to updateNameFailed. Both paths store the new name locally and
     * send MSG_UPDATE_NAME_FINISH, so the caller always gets the new name.
     */
    public void updateCloudAlbumName(final String name) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("boxId", mCloudBoxDB.getBoxId());
        params.put("name", name);
        params.put("userId", mUserId);
        APIClient.post("https://api.photoapp.example/app/v2/cloudalbum/updateCloudAlbumName", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                boolean isSuccess = false;
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int resultCode = jsonObject.optInt("resultCode");
                    isSuccess = resultCode == 10000;
                } catch (Exception ignore) { }

                if (isSuccess) {
                    updateNameSuccess();
                } else {
                    updateNameFailed(name);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                updateNameFailed(name);
            }

            // Runs the database write off the main thread and then sends the name back through
            // mHandler as msg.obj.
            private void updateNameSuccess() {
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        mCloudBoxDB.setName(name);
                        mCloudBoxDB.update(mCloudBoxDB.getId());
                        mHandler.obtainMessage(MSG_UPDATE_NAME_FINISH, name).sendToTarget();
                    }
                });
            }
        });
    }

    /**
     * Writes the new name to the local row on a pool thread. It also sets status 3 when the box
     * has a server id; local-only boxes keep their status.
     */
    private void updateNameFailed(final String name) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                mCloudBoxDB.setName(name);
                if (mCloudBoxDB.getBoxId() > 0) {
                    //说明这是一个已同步云端的相册文件夹
                    mCloudBoxDB.setStatus(3);
                }
                // Updates the row by its local id, not by the server boxId.
                mCloudBoxDB.update(mCloudBoxDB.getId());
                mHandler.obtainMessage(MSG_UPDATE_NAME_FINISH, name).sendToTarget();
            }
        });
    }

    /**
     * 提示删除弹框
     */
    protected void showDeleteDialog() {
        //相册文件夹 删除
        CloudAlbumRemoveDialog dialog = new CloudAlbumRemoveDialog(this,
                getString(R.string.cloud_album_box_delete_prompt), getString(R.string.delete), getString(R.string.cancel));
        // The first option deletes. The loading HUD shown there is hidden in handleMessage once
        // MSG_DELETE_FINISH arrives.
        dialog.setClickListener(new CloudAlbumRemoveDialog.OnClickListener() {
            @Override
            public void onFirstOptionClick() {
                //删除相册文件夹
                SimpleHUD.showLoadingMessage(CloudAlbumBoxEditActivity.this, true);
                if (mCloudBoxDB.getBoxId() > 0) {
                    //已同步云端
                    deleteCloudAlbumBoxById();
                } else {
                    //未同步云端
                    updateDBForDeleteBox();
                }
            }

            @Override
            public void onSecondOptionClick() {
                //点击取消键
            }
        });
        dialog.show();
    }

    /**
     * Sends a GET with string-valued params. On a success resultCode it shows a toast and deletes
     * everything locally; any other outcome goes to deleteFailed.
     */
    public void deleteCloudAlbumBoxById() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mCloudBoxDB.getBoxId()));
        params.put("userId", String.valueOf(mUserId));
        APIClient.get("https://api.photoapp.example/app/v2/cloudalbum/deleteCloudAlbumBoxById", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                boolean isSuccess = false;
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int resultCode = jsonObject.optInt("resultCode");
                    isSuccess = resultCode == 10000;
                } catch (Exception ignore) { }

                if (isSuccess) {
                    Utils.getInstance().showTextToast("删除成功");
                    updateDBForDeleteBox();
                } else {
                    deleteFailed();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                SimpleHUD.dismiss();
                deleteFailed();
            }

            // Keeps the box row but sets its status to 2 and removes its photo rows, then still
            // reports MSG_DELETE_FINISH. The caller therefore sees a delete whether or not the
            // server call worked.
            private void deleteFailed() {
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        //更新相册文件夹状态，同时把相册文件夹下的照片从本地数据库里面删除
                        mCloudBoxDB.setStatus(2);
                        mCloudBoxDB.update(mCloudBoxDB.getId());

                        // Photo rows are linked by localboxid, which holds the box's local row id,
                        // and are limited to the current user.
                        DataSupport.deleteAll(CloudBoxAlbumDB.class, "userid=? and localboxid=?",
                                String.valueOf(mUserId), String.valueOf(mCloudBoxDB.getId()));

                        mHandler.obtainMessage(MSG_DELETE_FINISH).sendToTarget();
                    }
                });
            }
        });
    }

    /**
     * 在本地数据库中删除相册文件夹
     */
    private void updateDBForDeleteBox() {
        // Removes the box row and all its photo rows for this user, then notifies the UI thread.
        // It is used for local-only boxes and after a successful server delete.
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                //在数据库中删除相册文件夹 和 相册文件夹下的所有照片
                DataSupport.deleteAll(CloudBoxDB.class, "userid=? and id=?", String.valueOf(mUserId), String.valueOf(mCloudBoxDB.getId()));
                DataSupport.deleteAll(CloudBoxAlbumDB.class, "userid=? and localboxid=?", String.valueOf(mUserId), String.valueOf(mCloudBoxDB.getId()));

                //通知界面更改UI
                mHandler.obtainMessage(MSG_DELETE_FINISH).sendToTarget();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        Intent intent;
        // Each case hides the HUD, returns RESULT_OK with EXTRA_EDIT set to the matching
        // CloudAlbumBoxActivity constant, and finishes.
        switch (msg.what) {
            case MSG_DELETE_FINISH :
                //删除相册文件夹完成
                SimpleHUD.dismiss();
                intent = new Intent();
                intent.putExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_EDIT", CloudAlbumBoxActivity.EDIT_DELETE);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case MSG_UPDATE_NAME_FINISH:
                SimpleHUD.dismiss();
                intent = new Intent();
                intent.putExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_EDIT", CloudAlbumBoxActivity.EDIT_UPDATE_NAME);
                // msg.obj is the name String passed to obtainMessage by the rename runnables.
                intent.putExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_NAME", (String) msg.obj);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages still queued so that a late pool completion cannot call setResult or
        // finish on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }
}
