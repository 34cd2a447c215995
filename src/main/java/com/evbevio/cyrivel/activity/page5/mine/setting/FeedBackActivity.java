/*
 * Collects a feedback message, an optional contact and up to three images, then posts them as a
 * multipart form. The screenshot path given to actionStart seeds the FeedBackPicAdapter list. The
 * add and delete listeners set in initEvent change that shared list directly through getDatas and
 * then send the matching RecyclerView notifications, because the adapter itself only renders.
 * Pressing send runs submit, which checks the text and hands off to submitInfo. submitInfo reads
 * the same list, shows a loading HUD, and on the server reply either closes the screen or shows a
 * toast.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.OnMediaChooseCallback;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

    /**
     * Request code handed to the media chooser for gallery picks.
     */
    public static final int REQUEST_CODE_PHOTO_GALLERY = 6;
    private static final String SCREEN_SHOT_PATH_KEY = "screen_shot_path_key";

    private TextView titleBack;
    private TextView titleText;
    private EditText questionText;
    private EditText contactText;
    private Button send;
    protected final int MSG_ADD_DYNAMIC_FILE_FOR_CLOUD = 1;

    private FeedBackPicAdapter mAdapter;

    private RecyclerView mRvPicList;

    /**
     * Starts the screen. A null or empty path leaves the picture list empty; otherwise the list
     * opens with that one path as its first image.
     */
    public static void actionStart(Context context, String screenShotPath) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra(SCREEN_SHOT_PATH_KEY, screenShotPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.feedback);
        // initView must run before initEvent, because initEvent registers listeners on mAdapter,
        // which initView creates.
        initView();
        initEvent();
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.feedback);
        titleBack = (TextView) findViewById(R.id.title_back);
        questionText = (EditText) findViewById(R.id.question);
        contactText = (EditText) findViewById(R.id.contact);
        send = (Button) findViewById(R.id.btn_send);

        mRvPicList = (RecyclerView) findViewById(R.id.rv_feed_back_pic);
        mRvPicList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvPicList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every tile, including the first, gets a left gap of dp_2.
                outRect.left = (int) getResources().getDimension(R.dimen.dp_2);
            }
        });

        String screenShotPath = getIntent().getStringExtra(SCREEN_SHOT_PATH_KEY);
        if (!TextUtils.isEmpty(screenShotPath)) {
            mAdapter = new FeedBackPicAdapter(screenShotPath);
        } else {
            mAdapter = new FeedBackPicAdapter();
        }
        mRvPicList.setAdapter(mAdapter);
    }

    private void initEvent() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submit();
            }
        });

        mAdapter.setAddListener(new FeedBackPicAdapter.PicAddListener() {
            @Override
            public void onPicAdd(View view) {

                // The camera takes one shot, and the gallery is allowed only the remaining slots.
                // For example, with one image already held it may pick 3 - 1 = 2.
                new CyrivelMediaChooseActivity
                        .Builder()
                        .from(FeedBackActivity.this)
                        .createOption()
                        .buildCameraIntent(1, FeedBackActivity.this.getClass().getCanonicalName())
                        .buildPhotoIntent(3 - mAdapter.getDatas().size(), REQUEST_CODE_PHOTO_GALLERY)
                        .setLimit(MediaChooseLimit.NOT_AUDIO)
                        .setOnMediaChooseCallback(new OnMediaChooseCallback() {

                            @Override
                            public void onPictureChooseCallback(@Nonnull List<String> pictures) {

                                if (null != mAdapter && pictures.size() > 0) {

                                    // The picked paths are appended after the existing ones. Only
                                    // new positions below 3 are notified, because the adapter
                                    // never shows more than three tiles.
                                    int oldSize = mAdapter.getDatas().size();
                                    mAdapter.getDatas().addAll(pictures);

                                    for (int i = oldSize; i < (mAdapter.getDatas().size() > 3 ? 3 : mAdapter.getDatas().size()); i++) {
                                        // Below index 2, a new tile is inserted ahead of the add
                                        // tile. At index 2, the add tile's own slot becomes the
                                        // third picture, so the item count stays 3 and that row is
                                        // only rebound. Example: with one image held and two
                                        // picked, size becomes 3; the loop inserts at 1 (i=1) and
                                        // changes position 2 (i=2).
                                        switch (i) {
                                            case 0:
                                            case 1: {
                                                mAdapter.notifyItemInserted(i);
                                            }
                                            break;

                                            case 2: {
                                                mAdapter.notifyItemChanged(i);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCameraChooseCallback(@Nonnull CloudAlbumDB localAlbumBean) {

                                String cameraPath = localAlbumBean.getImagePath();
                                if (!TextUtils.isEmpty(cameraPath)) {

                                    mAdapter.getDatas().add(cameraPath);
                                    // Reaching three images turns the add tile at position 2 into
                                    // the picture without changing the item count. Otherwise the
                                    // picture is inserted just before the add tile; for example, a
                                    // new size of 2 inserts at position 1.
                                    if (mAdapter.getDatas().size() == 3) {
                                        mAdapter.notifyItemChanged(mAdapter.getDatas().size() - 1);
                                    } else {
                                        mAdapter.notifyItemInserted(mAdapter.getDatas().size() - 1);
                                    }
                                }
                            }
                        }).actionStart();

            }
        });

        mAdapter.setDeleteListener(new FeedBackPicAdapter.PicDeleteListener() {
            @Override
            public void onPicDelete(View view, int position) {

                mAdapter.getDatas().remove(position);
                mAdapter.notifyItemRemoved(position);
                // If the list dropped from three to two, the add tile reappears at position 2 and
                // must be announced as an insert.
                if (mAdapter.getDatas().size() == 2) {
                    mAdapter.notifyItemInserted(2);
                }
                // Rebinds the tiles from the removed position to the last picture, so their n/3
                // labels and click positions match their new places. For example, deleting
                // position 0 of three rebinds positions 0 and 1.
                mAdapter.notifyItemRangeChanged(position, mAdapter.getDatas().size() - position);
            }
        });
    }

    private void submit() {
        // validate
        String que = questionText.getText().toString().trim();
        // Both fields are trimmed. Only the feedback text is required; the contact may be empty.
        String pho = contactText.getText().toString().trim();
        if (TextUtils.isEmpty(que)) {
            Toast.makeText(this, "请输入反馈意见！", Toast.LENGTH_SHORT).show();
            return;
        }
        String usernameId;
        usernameId = UserConfig.getInstance().getUserId();
        submitInfo(usernameId, que, pho);

    }

    private void submitInfo(String userId, String feedbackContent, String contactWay) {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("feedbackContent", feedbackContent);
        params.addBodyParameter("contactWay", contactWay);

        // Attachments come straight from the adapter list, so the tiles shown at send time are
        // what gets uploaded. At most the first three are sent, as form parts imageCollection1 to
        // imageCollection3 in tile order.
        List<String> files = mAdapter.getDatas();
        if (null != files && !files.isEmpty()) {
            for (int i = 0; i < (files.size() > 3 ? 3 : files.size()); i++) {
                switch (i) {
                    case 0:
                    case 1:
                    case 2: {
                        params.addBodyParameter("imageCollection" + (i + 1), new File(files.get(i)));
                    }
                    break;
                }
            }
        }

        // The loading HUD is dismissed in both onFailure and onSuccess, so it closes whatever the
        // outcome.
        SimpleHUD.showLoadingMessage(this, "请稍候...", true);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/AdivceFeedback/insertAdivceFeedback?", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response, String msg) {
                SimpleHUD.dismiss();
                JSONObject jsonObject;
                try {
                    // A body that is not JSON, or that lacks resultCode, throws JSONException and
                    // ends in the generic failure toast below.
                    jsonObject = new JSONObject(response.result);
                    String resultCode = jsonObject.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + jsonObject);
                    // 10000 is the success code: both fields are cleared and the screen closes.
                    // 9998, 9999 and 10001 each map to their own string resource, and any other
                    // code falls through.
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("提交成功");
                        questionText.setText("");
                        contactText.setText("");
                        finish();
                        return;
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_5));
                        return;
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_6));
                        return;
                    } else if ("10001".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.name_nohaved));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for unknown result codes and for parse errors, since every known code
                // returns early.
                Utils.getInstance().showTextToast("提交失败，请重试");
            }
        });
    }

    private void onSendFail() {
        SimpleHUD.dismiss();
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.title_dialog_tip).setMessage(R.string.message_dialog_send_fail)
                .setPositiveButton(R.string.continue_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        submit();
                    }
                }).setNegativeButton(R.string.common_give_up, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
