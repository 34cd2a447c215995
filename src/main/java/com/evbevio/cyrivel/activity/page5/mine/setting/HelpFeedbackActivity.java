/*
 * Collects a help-and-feedback report and posts it as a multipart form to the server. The user
 * taps one of three fixed problem rows, which sets the shared content field, types optional
 * remarks and a required contact, and attaches pictures kept in the adapter's data list, which may
 * start with a screenshot path passed through actionStart. Adding goes through a media chooser
 * whose callbacks append paths and notify the adapter, and deleting removes a path and renumbers
 * the rows after it. Sending runs submit to validate, then submitInfo to build the request, and a
 * success code opens a dialog that closes the screen.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.OnMediaChooseCallback;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.util.CommonUtils;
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

public class HelpFeedbackActivity extends BaseActivity {
    private EditText questionText;
    private EditText contactText;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private Button send;
    private LinearLayout lldescribe;
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;
    /**
     * Problem label chosen by the three rows. It stays null until a row is tapped, and submit
     * refuses to send while it is empty.
     */
    private String content;
    private RecyclerView mRvPicList;
    private FeedBackPicAdapter mAdapter;
    private static final int REQUEST_FOR_COUNTRY = 101;
    /**
     * Extra key shared by actionStart, which writes the screenshot path, and initView, which reads
     * it back.
     */
    private static final String SCREEN_SHOT_PATH_KEY = "screen_shot_path_key";
    /**
     * Passed to the chooser as the request code of its gallery intent.
     */
    public static final int REQUEST_CODE_PHOTO_GALLERY = 6;

    /**
     * Static launcher. A null or empty path is allowed, and then the picture list starts with no
     * preset entry.
     */
    public static void actionStart(Context context, String screenShotPath) {
        Intent intent = new Intent(context, HelpFeedbackActivity.class);
        intent.putExtra(SCREEN_SHOT_PATH_KEY, screenShotPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpfeedback);
        initView();
        initEvent();
    }

    private void initView() {
        TextView titleTitle = (TextView) findViewById(R.id.title_text);
        titleTitle.setText("帮助与反馈");
        titleBack = (TextView) findViewById(R.id.title_back);
        questionText = (EditText) findViewById(R.id.help_question);
        contactText = (EditText) findViewById(R.id.help_contact);
        send = (Button) findViewById(R.id.btn_send);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
        lldescribe = (LinearLayout) findViewById(R.id.help_lldescribe);
        mRvPicList = (RecyclerView) findViewById(R.id.rv_feed_back_pic);
        mRvPicList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Gives every picture item a left offset of the dp_2 dimension, spacing the horizontal
        // row.
        mRvPicList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = (int) getResources().getDimension(R.dimen.dp_2);
            }
        });
        String screenShotPath = getIntent().getStringExtra(SCREEN_SHOT_PATH_KEY);
        // Seeds the adapter with the screenshot path only when one was passed; otherwise it starts
        // with no pictures.
        if (!TextUtils.isEmpty(screenShotPath)) {
            mAdapter = new FeedBackPicAdapter(screenShotPath);
        } else {
            mAdapter = new FeedBackPicAdapter();
        }
        mRvPicList.setAdapter(mAdapter);
    }

    private void initEvent() {
        // onBackPressed is overridden below to cancel any pending toast before the default back
        // handling, and finish follows it.
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        // The three rows act as one radio group: each highlights its own icon, resets the other
        // two, reveals the description area and overwrites content, so only the last tap counts.
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv1.setImageResource(R.drawable.icon_edit_circle_blue);
                iv2.setImageResource(R.drawable.icon_edit_circle);
                iv3.setImageResource(R.drawable.icon_edit_circle);
                lldescribe.setVisibility(View.VISIBLE);
                content = "我无法登录";
            }
        });
        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv1.setImageResource(R.drawable.icon_edit_circle);
                iv2.setImageResource(R.drawable.icon_edit_circle_blue);
                iv3.setImageResource(R.drawable.icon_edit_circle);
                lldescribe.setVisibility(View.VISIBLE);
                content = "我收不到短信验证码";
            }
        });
        rl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv1.setImageResource(R.drawable.icon_edit_circle);
                iv2.setImageResource(R.drawable.icon_edit_circle);
                iv3.setImageResource(R.drawable.icon_edit_circle_blue);
                lldescribe.setVisibility(View.VISIBLE);
                content = "我遇到了其他问题";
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
                // The gallery may pick at most 3 minus the pictures already held, so holding one
                // allows two more. The camera intent takes a single shot and is given this class's
                // canonical name.
                new CyrivelMediaChooseActivity.Builder().from(HelpFeedbackActivity.this).createOption()
                        .buildCameraIntent(1, HelpFeedbackActivity.this.getClass().getCanonicalName())
                        .buildPhotoIntent(3 - mAdapter.getDatas().size(), REQUEST_CODE_PHOTO_GALLERY)
                        .setLimit(MediaChooseLimit.NOT_AUDIO)
                        .setOnMediaChooseCallback(new OnMediaChooseCallback() {
                            @Override
                            public void onPictureChooseCallback(@Nonnull List<String> pics) {
                                // An empty selection changes nothing and notifies nothing.
                                if (pics.size() > 0) {
                                    mAdapter.getDatas().addAll(pics);
                                    // Notifies positions from the first new picture up to
                                    // min(size, 3) - 1: positions 0 and
                                    // 1 as inserted, position 2 as changed. So once three pictures
                                    // are held, the third slot is reported as a change to an
                                    // existing row rather than a new row.
                                    for (int i = mAdapter.getDatas().size() - pics.size(); i < (mAdapter.getDatas().size() > 3 ? 3 : mAdapter.getDatas().size()); i++) {
                                        // Example: holding one picture and choosing two gives size
                                        // 3, so i runs over 1 and 2, inserting row 1 and changing
                                        // row 2.
                                        switch (i) {
                                            case 0:
                                            case 1:
                                                mAdapter.notifyItemInserted(i);
                                                break;
                                            case 2:
                                                mAdapter.notifyItemChanged(i);
                                                break;
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCameraChooseCallback(@Nonnull CloudAlbumDB externalDB) {
                                // A camera result with an empty image path is ignored.
                                String cameraPic = externalDB.getImagePath();
                                if (!TextUtils.isEmpty(cameraPic)) {
                                    mAdapter.getDatas().add(cameraPic);
                                    // The third picture is reported as a change at position 2,
                                    // matching the gallery path. Any smaller size is an insert at
                                    // the new last index, so going from one picture to two inserts
                                    // at 1.
                                    if (mAdapter.getDatas().size() == 3) {
                                        mAdapter.notifyItemChanged(mAdapter.getDatas().size() - 1);
                                    } else {
                                        mAdapter.notifyItemInserted(mAdapter.getDatas().size() - 1);
                                    }
                                }
                            }
                        })
                        .actionStart();
            }
        });

        mAdapter.setDeleteListener(new FeedBackPicAdapter.PicDeleteListener() {
            @Override
            public void onPicDelete(View view, int position) {
                // The position comes from the adapter's delete callback and must still index the
                // data list.
                mAdapter.getDatas().remove(position);
                mAdapter.notifyItemRemoved(position);
                // Falling from three pictures to two announces a row at position 2 as inserted,
                // the reverse of the change reported when the third picture arrives.
                if (mAdapter.getDatas().size() == 2) {
                    mAdapter.notifyItemInserted(2);
                }
                // Rebinds every row from the removed position to the end so later delete callbacks
                // get current positions. Example: with three pictures, deleting 0 leaves size 2
                // and rebinds rows 0 and 1.
                mAdapter.notifyItemRangeChanged(position, mAdapter.getDatas().size()-position);
            }
        });

    }




    /**
     * Checks run in a fixed order: a problem row must be chosen, the trimmed contact must be
     * non-empty, so spaces alone fail, and the network must be up. Only then is the request sent.
     * Remarks are optional.
     */
    private void submit() {
        // validate
        String remarks = questionText.getText().toString().trim();
        String contactWay = contactText.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            Utils.getInstance().showTextToast("请选择你所遇到的问题！");
            return;
        }

        if (TextUtils.isEmpty(contactWay)) {
            Utils.getInstance().showTextToast("请填写你的联系方式！");
            return;
        }

        if (CommonUtils.isNetworkUnavailable(getApplicationContext())) {
            Utils.getInstance().showTextToast(getString(R.string.error_network));
            return;
        }

        // 提交到服务器
        submitInfo(remarks, contactWay);
    }


    private void submitInfo(String remarks, String contactWay) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        String url = "https://api.app-server.example/cyrivel/app/helpFeedback/insertHelpFeedback?";
        // content is always sent. It is non-empty here because submit checked it.
        params.addBodyParameter("content", content);

        // Remarks are left out of the form when blank rather than sent as an empty value.
        if (!TextUtils.isEmpty(remarks))
            params.addBodyParameter("additionalRemarks", remarks);

        List<String> mData = mAdapter.getDatas();
        if (mData != null && !mData.isEmpty()) {
            // Only the first three list entries are uploaded, as files named imageCollection1 to
            // imageCollection3. Two pictures give imageCollection1 and imageCollection2.
            for (int i = 0; i < (mData.size() > 3 ? 3 : mData.size()); i++) {
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                        File screenShotFile = new File(mData.get(i));
                        params.addBodyParameter("imageCollection" + (i + 1), screenShotFile);
                        break;
                }
            }
        }

        params.addBodyParameter("contactWay", contactWay);

        // The loading message is modal, and each callback branch dismisses it first.
        SimpleHUD.showLoadingMessage(this, "请稍候...", false);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                try {
                    // A non-JSON body or a missing resultCode throws JSONException, which is
                    // printed and then falls through to the generic failure toast.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String resultCode = jsonObject.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + jsonObject);
                    // 10000 opens the success dialog. 9998, 9999 and 10001 each show their own
                    // string resource, and any other code reaches the generic failure toast below.
                    if ("10000".equals(resultCode)) {
                        HelpFeedbackActivity.this.showDialog();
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
                // Reached by every unlisted result code and every parse failure, because each
                // listed code returns before it.
                Utils.getInstance().showTextToast("提交失败，请重试");
            }
        });
    }


    /**
     * Closes the loading message and offers a retry dialog. Its positive button reruns submit, so
     * every check runs again, and its negative button only closes the dialog.
     */
    private void onSendFail() {
        SimpleHUD.dismiss();
        new CustomDialog.Builder(mContext)
                .setTitle(R.string.title_dialog_tip)
                .setMessage(R.string.message_dialog_send_fail)
                .setPositiveButton(R.string.continue_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        submit();
                    }
                })
                .setNegativeButton(R.string.common_give_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Builds the success dialog from a custom layout. Its confirm button cancels the dialog and
     * finishes the activity, so no further feedback can be sent from this screen.
     */
    private void showDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.toastshow_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("提交成功");
        // This local TextView shadows the content field, and the chosen problem label is left
        // unchanged.
        TextView content = (TextView) view.findViewById(R.id.message);
        content.setText("你的反馈信息已提交，我们会尽快联系你");
        Button dismiss = (Button) view.findViewById(R.id.confirm_btn);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                HelpFeedbackActivity.this.finish();
            }
        });
        dialog.setView(view);
        // The dialog is created new on each call, so this check passes on the first show.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 系统回调接口，可以让上下文处理超时事件
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Utils.getInstance().cancelToast();
        super.onBackPressed();
    }

}
