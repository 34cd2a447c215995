/*
 * Lets the user rename or delete one cloud album box passed in through the launching intent, then
 * reports the outcome to the caller with setResult. For a box with a positive server id, the
 * change goes to the server first. Whether that call succeeds or fails, a pool thread updates the
 * local database and posts a message to mHandler, and handleMessage then dismisses the loading
 * HUD, sets the result extras and finishes. A failed server call leaves a status mark on the row
 * (3 for a pending rename, 2 for a pending delete). Boxes without a server id are changed only
 * locally.
 */
package com.evbevio.cyrivel.activity.cloudalbum;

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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudBoxAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxDB;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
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
     * Key under which startForResult stores the box; initData reads the same key back.
     */
    private static final String EXTRA_BOX = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_BOX";
    /**
     * Stays 0 when the stored user id does not parse as an int, and is still sent in every request
     * and used in the local delete queries.
     */
    private int mUserId;
    private EmotionEditText mNameEET;
    private CloudBoxDB mCloudBoxDB;
    /**
     * Created with this activity as its callback, so messages posted by worker threads are handled
     * in handleMessage on the thread that built the activity.
     */
    private Handler mHandler = new Handler(this);
    private static final int MSG_DELETE_FINISH = 1;
    private static final int MSG_UPDATE_NAME_FINISH = 2;

    /**
     * 启动编辑更多页面
     */
    public static void startForResult(Activity activity,int requestCode, CloudBoxDB cloudBox) {
        Intent intent = new Intent(activity, CloudAlbumBoxEditActivity.class);
        intent.putExtra(EXTRA_BOX, cloudBox);
        activity.startActivityForResult(intent,requestCode);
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
    public boolean hasActionBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_album_box_edit);
        initData();
        // With no box in the intent the activity closes before any view work, because initViews
        // and setListeners both dereference mCloudBoxDB.
        if (mCloudBoxDB == null) {
            finish();
        } else {
            initViews();
            setListeners();
        }
    }

    private void initData() {
        mCloudBoxDB = getIntent().getParcelableExtra(EXTRA_BOX);
        try {
            // A missing or non-numeric id is swallowed here, leaving mUserId at 0.
            mUserId = Integer.parseInt(UserConfig.getInstance().getUserId());
        } catch (Exception e) {
        }
    }

    private void initViews() {
        mNameEET = (EmotionEditText) findViewById(R.id.eet_activity_cloud_album_box_edit);
        titleCancel.setVisibility(View.VISIBLE);
        titleBack.setVisibility(View.GONE);
        titleText.setText(R.string.cloud_album_box_edit_title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleNext.setVisibility(View.VISIBLE);
        titleNext.setText(R.string.save);
        // Shows the current name at size 14 and puts the cursor after its last character.
        mNameEET.setEmojText(mCloudBoxDB.getName(), 14);
        mNameEET.setSelection(mCloudBoxDB.getName().length());
    }

    private void setListeners() {
        titleCancel.setOnClickListener(this);
        titleNext.setOnClickListener(this);
        findViewById(R.id.bt_activity_cloud_album_box_edit).setOnClickListener(this);
        mNameEET.addTextChangedListener(new TextWatcher() {
            // Starts at 2000 ms since the epoch, so the first overlong input always passes the
            // 2000 ms gap check; after that the toast shows at most once every two seconds.
            private long showTime = 2000;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save is enabled only while the field holds at least one character.
                if (s.length() > 0) {
                    titleNext.setTextColor(0xff00c3a7);
                    titleNext.setEnabled(true);
                    if (s.length() > 20) {
                        if (System.currentTimeMillis() - showTime > 2000) {
                            showTime = System.currentTimeMillis();
                            Utils.getInstance().showTextToast(mContext.getString(R.string.dialog_cloud_album_create_box_name_prompt,20));
                        }
                        // Cuts input to 20 characters: pasting 25 removes characters 20 to 24.
                        // setText fires this watcher again, but that pass sees length 20 and does
                        // not truncate, so it does not loop.
                        s.delete(20, s.length());
                        mNameEET.setText(s);
                        mNameEET.setSelection(mNameEET.length());
                    }
                } else {
                    titleNext.setTextColor(0xff333333);
                    titleNext.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_text:
                // Finishing without setResult leaves the caller with the default canceled result.
                finish();
                break;
            case R.id.title_next:
                String newName = mNameEET.getText().toString().trim();
                // Compares the trimmed text, so " Trip " against a stored "Trip" counts as
                // unchanged and just closes without a result.
                if (!TextUtils.isEmpty(newName) && !newName.equals(mCloudBoxDB.getName())) {
                    // A positive boxId means the server knows this box. Otherwise updateNameFailed
                    // only renames the local row; its own boxId check skips the status mark.
                    if (mCloudBoxDB.getBoxId() > 0) {
                        SimpleHUD.showLoadingMessage(this, true);
                        updateCloudAlbumName(newName);
                    } else {
                        updateNameFailed(newName);
                    }
                } else {
                    finish();
                }
                break;
            case R.id.bt_activity_cloud_album_box_edit:
                showDeleteDialog();
                break;
        }
    }
    /**
     * 修改云相册名称
     */
    public void updateCloudAlbumName(final String name){
         // Sends the server box id, the new name and the user id; only a resultCode of 10000
         // counts as success.
         HashMap<String,Object> requestMap = new HashMap<>();
        requestMap.put("boxId",mCloudBoxDB.getBoxId());
        requestMap.put("name",name);
        requestMap.put("userId",mUserId);
        APIClient.post("https://api.cloudalbum.example/cyrivel/app/v2/cloudalbum/updateCloudAlbumName",requestMap,new RequestCallBackChild(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                boolean updateSuccess = false;
                // A parse error or any other result code leaves updateSuccess false, so the name
                // is still saved locally and the row is marked 3.
                try {
                    JSONObject responseJson = new JSONObject(responseInfo.result);
                    int resultCode = responseJson.optInt("resultCode");
                    if (resultCode == 10000){
                        updateNameSuccess();
                        updateSuccess = true;
                    }
                }catch (Exception e){

                }
                if (!updateSuccess){
                    updateNameFailed(name);
                }
            }
           @Override
            public void onFailure(HttpException error, String msg) {
               super.onFailure(error, msg);
               // Network failures take the same local fallback as a rejected update.
               updateNameFailed(name);
            }

            // After the server accepts, only the name is written to the local row, and the status
            // is left unchanged.
            private void updateNameSuccess(){
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        mCloudBoxDB.setName(name);
                        mCloudBoxDB.update(mCloudBoxDB.getId());
                        mHandler.obtainMessage(MSG_UPDATE_NAME_FINISH,name).sendToTarget();
                    }
                });
            }
        });
    }

    /**
     * Saves the name locally even though the server was not updated, then reports the same finish
     * message as a success.
     */
    private void updateNameFailed(final String name) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                mCloudBoxDB.setName(name);
                if (mCloudBoxDB.getBoxId() > 0) {
                    // 标记为待同步修改
                    mCloudBoxDB.setStatus(3);
                }
                // Updates by the local row id from getId(), which is separate from the server
                // boxId.
                mCloudBoxDB.update(mCloudBoxDB.getId());
                mHandler.obtainMessage(MSG_UPDATE_NAME_FINISH,name).sendToTarget();
            }
        });
    }

    protected void showDeleteDialog() {
        CloudAlbumRemoveDialog dialog = new CloudAlbumRemoveDialog(this, getString(R.string.cloud_album_box_delete_prompt), getString(R.string.delete),
                getString(R.string.cancel));
        dialog.setClickListener(new CloudAlbumRemoveDialog.OnClickListener() {
            @Override
            public void onFirstOptionClick() {
                // The HUD is shown before either branch; both branches end in MSG_DELETE_FINISH,
                // whose handler dismisses it.
                SimpleHUD.showLoadingMessage(CloudAlbumBoxEditActivity.this, true);
                if (mCloudBoxDB.getBoxId() > 0){
                    deleteCloudAlbumBoxById();
                }else {
                    updateDBForDeleteBox();//本地移除
                }
            }

            @Override
            public void onSecondOptionClick() {

            }
        });
        dialog.show();
    }
    /**
     * 根据id删除云相册
     */
    public void deleteCloudAlbumBoxById(){
        // Delete is a GET whose "id" parameter is the server boxId.
        HashMap<String,String> requestMap = new HashMap<>();
        requestMap.put("id",String.valueOf(mCloudBoxDB.getBoxId()));
        requestMap.put("userId",String.valueOf(mUserId));
        APIClient.get("https://api.cloudalbum.example/cyrivel/app/v2/cloudalbum/deleteCloudAlbumBoxById", requestMap,new RequestCallBackChild(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                boolean deleteSuccess = false;
                try {
                    JSONObject responseJson = new JSONObject(responseInfo.result);
                    int resultCode = responseJson.optInt("resultCode");
                    // On success the box row and its album rows are removed locally, as for a box
                    // that was never uploaded.
                    boolean deleteFlag = resultCode == 10000;
                    if (deleteFlag) {
                        Utils.getInstance().showTextToast("删除成功");
                        updateDBForDeleteBox();//本地移除
                        deleteSuccess = true;
                    }
                }catch (Exception e){
                }
                if (!deleteSuccess){
                    deleteFailed();
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                SimpleHUD.dismiss();
                deleteFailed();
            }
            // Keeps the box row but marks it 2. It removes that box's album rows and still sends
            // MSG_DELETE_FINISH, so the caller gets the same delete result as on success.
            private void deleteFailed(){
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // 标记为待同步删除
                        mCloudBoxDB.setStatus(2);
                        mCloudBoxDB.update(mCloudBoxDB.getId());
                        // Album rows are linked by the box's local id (localboxid), not by the
                        // server boxId.
                        DataSupport.deleteAll(CloudBoxAlbumDB.class, "userid=? and localboxid=?", String.valueOf(mUserId), String.valueOf(mCloudBoxDB.getId()));
                        mHandler.obtainMessage(MSG_DELETE_FINISH).sendToTarget();
                    }
                });
            }
        });
    }

    /**
     * Deletes the box row and every album row tied to it, both matched by user id and local box
     * id.
     */
    private void updateDBForDeleteBox() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DataSupport.deleteAll(CloudBoxDB.class, "userid=? and id=?", String.valueOf(mUserId), String.valueOf(mCloudBoxDB.getId()));
                DataSupport.deleteAll(CloudBoxAlbumDB.class, "userid=? and localboxid=?", String.valueOf(mUserId), String.valueOf(mCloudBoxDB.getId()));
                mHandler.obtainMessage(MSG_DELETE_FINISH).sendToTarget();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Both cases return RESULT_OK with an EXTRA_EDIT value saying which edit happened; a
        // rename also carries the new name taken from msg.obj.
        switch (msg.what) {
            case MSG_DELETE_FINISH:
                SimpleHUD.dismiss();
                Intent data = new Intent();
                data.putExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_EDIT",CloudAlbumBoxActivity.EDIT_DELETE);
                setResult(RESULT_OK,data);
                finish();
                break;
            case MSG_UPDATE_NAME_FINISH:
                SimpleHUD.dismiss();
                Intent updateBoxName = new Intent();
                updateBoxName.putExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_EDIT",CloudAlbumBoxActivity.EDIT_UPDATE_NAME);
                updateBoxName.putExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_NAME", (String) msg.obj);
                setResult(RESULT_OK,updateBoxName);
                finish();
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages still queued when the activity is destroyed, so those never reach
        // handleMessage.
        mHandler.removeCallbacksAndMessages(null);
    }
}
