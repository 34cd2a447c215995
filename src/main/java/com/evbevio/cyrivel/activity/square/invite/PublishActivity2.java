/*
 * Collects a public invitation and posts it as a multipart request. The form holds a title, target
 * sex, payment type, time, city, detailed address, description, up to six photos and three share
 * toggles, and it is validated before sending. Photos live in `files`, which is bound to the grid
 * adapter and holds a null entry that the grid draws as the add-photo cell. `temppaths` keeps the
 * absolute paths of gallery-picked images, and `paths` is rebuilt from it before the picker opens.
 * Picker results are compressed one at a time by a recursive chain that ends by dismissing the
 * progress HUD. On success the activity broadcasts to other screens after delays, posts an
 * InviteEvent, returns a result and finishes, and leaving with unsent input asks for confirmation.
 */
package com.evbevio.cyrivel.activity.square.invite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImagePreviewActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.activity.welcome.register.NewsRegisterActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.InviteEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.GridForScrollView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.dialog.TimeDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity2 extends BaseActivity implements TimeDialog.OnListener {

    /**
     * Set to this activity in onCreate and used for toasts, dialogs and intents.
     */
    private Context context;
    private EditText titleText;
    /**
     * Sex choice views: each click stores a code in `sex` and highlights the clicked view.
     */
    private TextView tv_gril, tv_boy, tv_unlimite;
    /**
     * Payment choice views: tv_aa sets `type` to 1 and tv_ipay sets it to 2.
     */
    private TextView tv_aa, tv_ipay;
    private LinearLayout ll_place, ll_explan;
    private LinearLayout ll_details_place;
    private LinearLayout ll_time;
    private TextView timeText;
    private TextView areaText;
    private TextView tv_explan;
    private TextView tv_details_area;
    /**
     * Once a description comes back, change_explan is relabelled and edit_explan is hidden.
     */
    private TextView edit_explan, change_explan;
    private Button send_bt_submit;
    public static final String PUBLIC_INVITE = "PUBLIC_INVITE";
    /**
     * Rebuilt on every click of the time row; onTimeSetListener dismisses it only for a time that
     * is not in the past.
     */
    private TimeDialog mTimeDialog;

    /**
     * Read once in onCreate and sent as the userId body parameter.
     */
    private String myId;

    private GridForScrollView dynamicImageSend;
    /**
     * Binds `files` to the grid; its convert method also trims the placeholder from `files` when
     * the list grows past six entries.
     */
    private CommonAdapter<File> adapter;
    /**
     * Request code for the media picker, whose result is handled in onActivityResult.
     */
    private static final int REQUEST_CODE_PHOTO_GALLERY = 1000;
    /**
     * 300 * 1024 = 307200 bytes; a picked image larger than this goes through Luban compression, a
     * smaller one is added as is.
     */
    private final int DYNAMIC_IMAGE_MAX = 300 * 1024;
    /**
     * Target for the next saved bitmap; initFile replaces it with a new UUID-named file in the
     * image directory.
     */
    private File tempFile;
    private File imgFile;
    /**
     * Ordered photo list for the grid and the upload; null entries are placeholder cells, and each
     * non-null entry at index i is sent as "file" + (i + 1).
     */
    private ArrayList<File> files = new ArrayList();
    private Handler handler = new Handler();
    /**
     * "N" is the default and matches the unlimited option; "F" and "M" come from the other two
     * options.
     */
    private String sex = "N";
    /**
     * Default 2 matches tv_ipay; the value is sent as payType.
     */
    private int type = 2;
    /**
     * Has the same value, 5, as REQUEST_RESULT_IMAGEEDIT, so any result with code 5 takes the city
     * branch of onActivityResult.
     */
    private static final int REQUEST_CODE_CITY = 5;
    /**
     * Also accepted by the city branch of onActivityResult.
     */
    private final int DestinationResponCode = 10000;
    /**
     * Request codes for InviteExplanActivity: FOR_EXPLAN opens it with where=1 for the
     * description, FOR_DETAILS_AREA with where=2 for the detailed address.
     */
    private final int FOR_EXPLAN = 10001;
    private final int FOR_DETAILS_AREA = 10002;
    public static final int REQUEST_RESULT_IMAGEEDIT = 5;
    /**
     * Image directory that initData empties at start and initFile creates when it is missing.
     */
    private final String fileUrl = FileAccessUtils.getImagePath();
    /**
     * Action of the broadcast sent after a successful publish, which carries the share image,
     * invite id and share flags.
     */
    public static final String PASS_FRAGMEN_TREFMSGATION = "com.evbevio.cyrivel.action.PASS_FRAGMEN_TREFMSGATION";
    /**
     * The three share checkboxes are read only when the publish succeeds and are forwarded as
     * boolean extras.
     */
    private CheckBox weChat;
    private CheckBox QZone;
    private CheckBox Sina;
    ImageView choose;
    int dex = 0;
    TextView chooseText;
    /**
     * Passed to the media picker as the "paths" extra; jumpPhotoGallery rebuilds it from temppaths
     * before each opening.
     */
    private ArrayList<String> paths = new ArrayList<String>();
    /**
     * Absolute paths of gallery-picked images, in the same order as the photos in `files`; the
     * preview uses it and deletion removes the same index from both lists.
     */
    private ArrayList<String> temppaths = new ArrayList<String>();
    /**
     * Becomes true once a city is picked, and onBackPressed then treats the form as edited even if
     * the city text matches the saved one.
     */
    private boolean isChange = false;

    /**
     * Reads the user id, then runs initView, initData and initEvent in that order, because the
     * later two use the views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish2);
        context = PublishActivity2.this;
        myId = UserConfig.getInstance().getUserId();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitleText("发布邀约");
        titleText = (EditText) findViewById(R.id.et_title);
        tv_gril = (TextView) findViewById(R.id.tv_gril);
        tv_boy = (TextView) findViewById(R.id.tv_boy);
        tv_unlimite = (TextView) findViewById(R.id.tv_unlimited);

        tv_explan = (TextView) findViewById(R.id.tv_explan);

        tv_ipay = (TextView) findViewById(R.id.tv_ipay);
        tv_aa = (TextView) findViewById(R.id.tv_aa);
        ll_place = (LinearLayout) findViewById(R.id.ll_place);
        ll_explan = (LinearLayout) findViewById(R.id.ll_explan);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        timeText = (TextView) findViewById(R.id.tv_time);
        areaText = (TextView) findViewById(R.id.tv_area);
        edit_explan = (TextView) findViewById(R.id.edit_explan);
        change_explan = (TextView) findViewById(R.id.change_explan);

        send_bt_submit = (Button) findViewById(R.id.send_bt_submit);
        dynamicImageSend = (GridForScrollView) findViewById(R.id.dynamic_image_send);

        ll_details_place = (LinearLayout) findViewById(R.id.ll_details_place);

        tv_details_area = (TextView) findViewById(R.id.tv_details_area);
        weChat = (CheckBox) findViewById(R.id.invite_send_cb_share_wechat);
        QZone = (CheckBox) findViewById(R.id.invite_send_cb_share_qzone);
        Sina = (CheckBox) findViewById(R.id.invite_send_cb_share_sina);
    }

    /**
     * Asks before deleting the grid item at position. On confirm it first makes sure a trailing
     * null placeholder exists and only then removes index position from both files and temppaths.
     * Example: with six photos and no placeholder, deleting position 2 gives [a,b,c,d,e,f,null]
     * and then [a,b,d,e,f,null], so the add cell comes back.
     */
    private void showDelDialog(final int position) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要删除这张照片吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Without adding the null first, a full list of six would drop to five photos with
                // no add cell left.
                if (files.size() > 0) {
                    if (files.get(files.size() - 1) != null) {
                        files.add(null);
                    }
                }
                files.remove(position);
                temppaths.remove(position);

                adapter.notifyDataSetChanged();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setEditTextVisible(false);
        final CustomDialog dialog = builder.create();
        dialog.show();
    }


    private void initData() {

        // Each cell shows the image and delete label for a file, or the upload label for a null
        // placeholder, and the click handlers set here depend on how many entries the list holds.
        adapter = new CommonAdapter<File>(PublishActivity2.this, files, R.layout.item_image_invisit) {
            @Override
            public void convert(ViewHolder helper, File fileImage, final int position) {
                ImageView image = helper.getView(R.id.image);
                TextView send_item_upload_txt = helper.getView(R.id.send_item_upload_txt);
                TextView tv_del = helper.getView(R.id.item_sfcar_send_image_tv_del);
                if (fileImage != null) {
                    ImgLoader.display(PublishActivity2.this, fileImage.getAbsolutePath(), image);
                    send_item_upload_txt.setVisibility(View.GONE);
                    tv_del.setVisibility(View.VISIBLE);
                } else {
                    ImgLoader.display(PublishActivity2.this, "", image);
                    send_item_upload_txt.setVisibility(View.VISIBLE);
                    tv_del.setVisibility(View.GONE);
                }

                // Six photos plus the placeholder gives a size of 7; remove(Object) drops the
                // first null and the grid refreshes, leaving six photo cells and no add cell.
                if (files.size() > 6) {
                    files.remove(null);
                    adapter.notifyDataSetChanged();
                }
                tv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDelDialog(position);
                    }
                });
                send_item_upload_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeats the trim on click; if six or more entries remain after trimming,
                        // a limit toast is shown and the picker does not open.
                        if (files.size() > 6) {
                            files.remove(null);
                            adapter.notifyDataSetChanged();
                            if (files.size() >= 6) {
                                Toast.makeText(getApplicationContext(), "最多只能添加6张图片", Toast.LENGTH_SHORT).show();

                                return;
                            }
                        }
                        jumpPhotoGallery();
                    }
                });
                // Holds when there are at least two entries: the placeholder opens the picker
                // while the list has at most six entries, and a photo opens the preview. With only
                // one entry, tapping it opens the picker.
                if (files.size() - 1 > 0) {
                    if (fileImage == null) {
                        image.setVisibility(View.VISIBLE);
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (files.size() <= 6) {
                                    jumpPhotoGallery();
                                } else {
                                    Toast.makeText(context, "最多添加6张", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        image.setVisibility(View.VISIBLE);
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position in the grid is used as an index into temppaths, so
                                // both lists must keep the same order.
                                ImagePreviewActivity.actionStart(PublishActivity2.this, position, temppaths);
                            }
                        });

                    }
                } else {
                    image.setVisibility(View.VISIBLE);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (files.size() <= 6) {
                                jumpPhotoGallery();
                            }
                        }
                    });
                }
            }
        };

        dynamicImageSend.setAdapter(adapter);

        // Seeds the placeholder so the grid starts with a single add cell.
        if (files.size() == 0) {
            files.add(null);
            adapter.notifyDataSetChanged();
        }

        // Deletes every file left in the image directory from earlier sessions; listFiles returns
        // null when the directory is missing or unreadable, and then nothing is deleted.
        File[] listFiles = new File(fileUrl).listFiles();
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {

                listFiles[i].delete();
            }
        }
    }


    private void initEvent() {
        // Opens the text editor with where=2 for the detailed address, and passes the current text
        // as "content" only when it is not blank.
        ll_details_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InviteExplanActivity.class);
                intent.putExtra("where", 2);
                if (tv_details_area.getText().toString().trim().length() > 0) {
                    intent.putExtra("content", tv_details_area.getText().toString().trim());
                }
                startActivityForResult(intent, FOR_DETAILS_AREA);
            }
        });


        // Same editor with where=1 for the description, returned under FOR_EXPLAN.
        ll_explan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InviteExplanActivity.class);
                intent.putExtra("where", 1);
                if (tv_explan.getText().toString().trim().length() > 0) {
                    intent.putExtra("content", tv_explan.getText().toString().trim());
                }
                startActivityForResult(intent, FOR_EXPLAN);
            }
        });

        // Sends the title-bar back button through onBackPressed so that unsent input still
        // triggers the exit prompt.
        titleBack.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             onBackPressed();
                                         }
                                     }

        );

        ll_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the city picker; the result arrives under REQUEST_CODE_CITY.
                NewsDestinationActivity.actionActivity(mContext, 15, REQUEST_CODE_CITY);
            }
        });


        // Validates in a fixed order, and the first failing check shows its toast and returns
        // without sending. The checks are title present, at least one photo, title between 4 and
        // 25 characters, time set, address set and at most 50 characters, description set and at
        // most 200 characters, and city picked.
        send_bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleText.getText().toString().trim();
                String beginTime = timeText.getText().toString();
                String address = tv_details_area.getText().toString().trim();
                String description = tv_explan.getText().toString().trim();
                String targetArea = areaText.getText().toString();
                String userPhone = UserConfig.getInstance().getUserPhone();
                // The postcode is stored as the tag of areaText by the city branch of
                // onActivityResult; both the name and the tag are needed to pass.
                String targetCodeArea = null;

                if (areaText.getTag() != null) {
                    targetCodeArea = (String) areaText.getTag();
                }
                LogUtil.i("cyrivel", "绑定的手机号码Phone=" + userPhone);
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(context, "请设置活动名称!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A size of one or less means at most the placeholder, so no photo; one photo plus
                // the placeholder gives 2 and passes.
                if (files.size() <= 1) {
                    Toast.makeText(context, "上传图片可以吸引更多途友关注哦~", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Lengths count characters after trimming; for example a three-character title
                // gives 3 < 4 and is rejected.
                if (title.length() > 25) {
                    Toast.makeText(context, "活动名称字数过长!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (title.length() < 4) {
                    Toast.makeText(context, "活动名称字数过少!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(beginTime)) {
                    Toast.makeText(context, "请设置活动时间!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(address)) {
                    Toast.makeText(context, "请设置详细地址!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (address.length() > 50) {
                    Toast.makeText(context, "地点输入字数过长!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(description)) {
                    Toast.makeText(context, "请设置活动介绍!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (description.length() > 200) {
                    Toast.makeText(context, "邀约活动介绍字数过长!", Toast.LENGTH_SHORT).show();
                    return;
                }


                // The tag is set only after a city was picked here, so city text alone is not
                // enough.
                if (TextUtils.isEmpty(targetArea) || TextUtils.isEmpty(targetCodeArea)) {
                    Toast.makeText(context, "请选择城市!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Publishing needs a bound phone number; without one a dialog offers binding and
                // nothing is sent.
                if (!TextUtils.isEmpty(userPhone)) {
                    sendMeet(title, sex, beginTime, address, description, type, targetArea, targetCodeArea);
                } else {
                    showDialog();
                }
            }
        });
        tv_gril.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = "F";
                setSexBgTextColor((TextView) v);
            }
        });
        tv_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = "M";
                setSexBgTextColor((TextView) v);
            }
        });
        tv_unlimite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = "N";
                setSexBgTextColor((TextView) v);
            }
        });
        tv_ipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                setTypeBgTextColor((TextView) v);
            }
        });
        tv_aa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                setTypeBgTextColor((TextView) v);
            }
        });
        ll_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each click with the activity as its listener.
                mTimeDialog = new TimeDialog(PublishActivity2.this);
                mTimeDialog.setOnListener(PublishActivity2.this);
                mTimeDialog.show();
            }
        });
    }


    /**
     * Resets all three sex options to the normal background and black text, then highlights the
     * passed view, so exactly that one ends up selected.
     */
    private void setSexBgTextColor(TextView textView) {
        tv_unlimite.setBackgroundResource(R.color.public_invite_bg_normal);
        tv_unlimite.setTextColor(getResources().getColor(R.color.black));
        tv_gril.setBackgroundResource(R.color.public_invite_bg_normal);
        tv_gril.setTextColor(getResources().getColor(R.color.black));
        tv_boy.setBackgroundResource(R.color.public_invite_bg_normal);
        tv_boy.setTextColor(getResources().getColor(R.color.black));
        textView.setBackgroundResource(R.color.public_invite_bg);
        textView.setTextColor(getResources().getColor(R.color.white));
    }


    /**
     * Same reset-then-highlight pattern for the two payment options.
     */
    private void setTypeBgTextColor(TextView textView) {
        tv_ipay.setTextColor(getResources().getColor(R.color.black));
        tv_ipay.setBackgroundResource(R.color.public_invite_bg_normal);
        tv_aa.setTextColor(getResources().getColor(R.color.black));
        tv_aa.setBackgroundResource(R.color.public_invite_bg_normal);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.color.public_invite_bg);
    }

    /**
     * Copies temppaths into paths so the picker sees the images already chosen, and limits the new
     * selection to 6 minus that count; for example, two chosen images let the picker add four
     * more. ONLY_PIC restricts the picker to pictures.
     */
    private void jumpPhotoGallery() {

        if (paths != null) {
            paths.clear();
            paths.addAll(temppaths);
        }
        new CyrivelMediaChooseActivity.Builder().from(this).createOption().putOptionExtra("paths", paths).buildPhotoIntent(false, 6 - paths.size(), REQUEST_CODE_PHOTO_GALLERY).setLimit(MediaChooseLimit.ONLY_PIC).actionStart();
    }

    /**
     * 发布邀约
     */
    private void sendMeet(String title, String sex, String beginTime, String address, String description, int type, final String targetArea, String targetCodeArea) {
        // Builds the multipart body. Form values are always added, optional location fields are
        // added only when non-empty, and country is always added.
        HttpUtilsSign sign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", myId);
        params.addBodyParameter("topic", title);
        params.addBodyParameter("inviterSex", sex);
        params.addBodyParameter("beginTime", beginTime);
        params.addBodyParameter("address", address);
        params.addBodyParameter("description", description);
        params.addBodyParameter("payType", type + "");
        params.addBodyParameter("targetArea", targetArea);
        params.addBodyParameter("postCode", targetCodeArea);
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(this))) {
            params.addBodyParameter("longitude", ApplicationLike.getCurrentLongitude(this));
        }
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(this))) {
            params.addBodyParameter("latitude", ApplicationLike.getCurrentLatitude(this));
        }

        if (!TextUtils.isEmpty(ApplicationLike.currentAddress)) {
            params.addBodyParameter("currentAddress", ApplicationLike.currentAddress);
        }

        if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
            params.addBodyParameter("currentpostCode", ApplicationLike.currentCityPostCode);
        }
        if (!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode())) {
            params.addBodyParameter("cityCode", ApplicationLike.getInstance().getCurrentCityCode());
        }

        if (!TextUtils.isEmpty(ApplicationLike.province)) {
            params.addBodyParameter("province", ApplicationLike.province);
        }
        if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
            params.addBodyParameter("city", ApplicationLike.currentCity);
        }

        if (!TextUtils.isEmpty(ApplicationLike.area)) {
            params.addBodyParameter("area", ApplicationLike.area);
        }

        params.addBodyParameter("country", ApplicationLike.getInstance().getCountryCode());
        // Numbering follows the list index, so [a,b,null] uploads a as file1 and b as file2, and
        // the null placeholder is skipped.
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i) != null) {
                params.addBodyParameter("file" + (i + 1), files.get(i));
            }
        }

        // The button stays unclickable until a callback runs, so a second tap cannot send a
        // duplicate; both callbacks make it clickable again.
        SimpleHUD.showLoadingMessage(context, "正在发布邀约,请稍候...", false);
        send_bt_submit.setClickable(false);

        sign.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/activity/insertActivity", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                SimpleHUD.dismiss();
                send_bt_submit.setClickable(true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                send_bt_submit.setClickable(true);
                SimpleHUD.dismiss();
                try {
                    // The response is JSON with a string resultCode. "10000" takes the success
                    // path, three other known codes show a toast, and any other code shows
                    // nothing. A JSONException is only printed, after the HUD has already been
                    // dismissed.
                    JSONObject result = new JSONObject(responseInfo.result);
                    LogUtil.i("cyrivel", "发布活动json=" + result);
                    String resultCode = result.getString("resultCode");
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("发布成功!");
                        // Saves the published city as the stored target area, which onBackPressed
                        // compares against next time.
                        UserConfig.getInstance().setTargetArea(targetArea);
                        UserConfig.getInstance().save(PublishActivity2.this.getApplicationContext());
                        final Intent intent = new Intent(
                                PublishActivity2.PASS_FRAGMEN_TREFMSGATION);
                        intent.putExtra("shareimage", result.getString("shareImage"));
                        intent.putExtra("inviteId", result.getString("result"));
                        intent.putExtra("isWeChatShare", weChat.isChecked());
                        intent.putExtra("isQzoneShare", QZone.isChecked());
                        intent.putExtra("isSinaShare", Sina.isChecked());
                        intent.putExtra("shareContent",titleText.getText().toString().trim());
                        // Reads an extra from the launching intent, false when absent.
                        intent.putExtra("isFromCity", getIntent().getBooleanExtra("AttentionCityDetailActivity_EXTRA_ADD_INVITE_FROM_CITY", false));
                        // The share broadcast and the InviteEvent go out after 200 ms and the
                        // second broadcast after 1000 ms. Both runnables are queued before
                        // finish() and still run after the activity closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendBroadcast(intent);
                                {
                                    EventBus.getDefault().post(new InviteEvent(1));
                                }
                            }
                        }, 200);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent1 = new Intent(
                                        "NETWORK_FRAGMEN_STATE");
                                sendBroadcast(intent1);
                            }
                        }, 1000);
                        Intent mintent = new Intent();
                        mintent.putExtra("complete", 1);
                        // Hands the caller result code 10002 with complete=1.
                        PublishActivity2.this.setResult(10002, mintent);
                        PublishActivity2.this.finish();
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("参数错误!");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    } else if ("10001".equals(resultCode)) {
                        Utils.getInstance().showTextToast("无此用户!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dispatches on request code. Codes 1 and 4 go to setFileToView, code 3 to setPicToView, then
     * the city picker, the two text editors and the media picker. The Android resultCode is
     * checked only in the city branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            setFileToView(requestCode, data);
        } else if (requestCode == 3) {
            if (data != null) {
                setPicToView(data);
            }
        } else if (requestCode == 4) {

            if (data != null && data.getData() != null) {
                setFileToView(requestCode, data);
            }

        } else if (requestCode == REQUEST_CODE_CITY || requestCode == DestinationResponCode) {
            if (resultCode == RESULT_OK && null != data) {
                String selectCityName = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME");
                String selectCityPostCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                if (!TextUtils.isEmpty(selectCityName) && !TextUtils.isEmpty(selectCityPostCode)) {
                    isChange = true;
                    areaText.setText(selectCityName);
                    areaText.setTag(selectCityPostCode);
                }
            }
        } else if (requestCode == FOR_EXPLAN) {
            if (data != null) {
                String explan = data.getStringExtra("explan");
                // Only non-empty text replaces the description; the prompt is then hidden and the
                // label changed to the edit wording.
                if (explan.length() > 0) {
                    tv_explan.setText(explan);
                    change_explan.setText("修改");
                    edit_explan.setVisibility(View.GONE);
                    if (tv_explan.getVisibility() == View.GONE) {
                        tv_explan.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (requestCode == FOR_DETAILS_AREA) {
            if (data != null) {
                String details_explan = data.getStringExtra("explan");
                // Replaces the detailed address with whatever comes back, including empty text.
                tv_details_area.setText(details_explan);
            }
        } else if (requestCode == REQUEST_CODE_PHOTO_GALLERY){
            if (data != null) {
                // The picker reports its own outcome in the "code" extra, and only 100 is
                // accepted.
                int resultCode2 = data.getIntExtra("code", -1);
                if (resultCode2 != 100) {
                    return;
                }

                ArrayList<String> list = data.getStringArrayListExtra("paths");
                if (list != null && list.size() > 0) {
                    // Removes earlier selections from paths; each image is added back to it as the
                    // compression chain processes it.
                    paths.removeAll(temppaths);
                    // This HUD is dismissed by compressImageForGallery once its queue is empty.
                    SimpleHUD.showLoadingMessage(this, "正在压缩文件...", true);

                    compressImageForGallery(list);
                }
            }
        }

    }

    /**
     * Takes the first path off the queue. Empty or missing paths are skipped and oversized files
     * are compressed asynchronously, while others are added directly; each step calls back into
     * this method until the list is empty, and then it dismisses the HUD and refreshes the grid
     * once. Example: [a (500 KB), b (100 KB)] compresses a, adds it, then adds b directly, then
     * finishes.
     */
    private void compressImageForGallery(List<String> list) {
        if (list.size() > 0) {
            String path = list.remove(0);

            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);

                if (file.exists()) {
                    if (file.length() > DYNAMIC_IMAGE_MAX) {
                        compressImageForGallery(file, list);
                    } else {
                        addImageForGallery(list, file);
                    }
                } else {
                    compressImageForGallery(list);
                }
            } else {
                compressImageForGallery(list);
            }
        } else {
            SimpleHUD.dismiss();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Records the path in temppaths and paths, then places the file in the grid list. With 7 or
     * more entries it removes the placeholder and the recursion stops here. Otherwise the file
     * goes before the last entry, so [a,null] becomes [a,b,null], and the chain continues.
     */
    private void addImageForGallery(List<String> list, File file) {
        temppaths.add(file.getAbsolutePath());

        paths.add(file.getAbsolutePath());
        if (files.size() >= 7) {
            files.remove(null);
            adapter.notifyDataSetChanged();
        } else {
            if (files.size() > 0) {
                files.add(files.size() - 1, file);
            }
            compressImageForGallery(list);
        }
    }

    /**
     * 图片压缩
     *
     * @param file 图片压缩
     */
    private void compressImageForGallery(File file, final List<String> list) {
        // The compressed output file, not the original, is what gets recorded and uploaded. On a
        // compression error the image is skipped and the chain moves on to the next path.
        LubanUtils.getInstance().compressWithLsSingle(file.getAbsolutePath(), new LubanUtils.OnImageCompressListener() {
            @Override
            public void onCompressSuccess(File outFile) {
                addImageForGallery(list, outFile);
            }

            @Override
            public void onCompressError(Throwable e) {
                compressImageForGallery(list);
            }

            @Override
            public void onCompressSuccessList(List<File> list) {

            }
        });
    }


    /**
     * Resolves an image path from the result. For code 4 the path is read from the MediaStore DATA
     * column of the returned URI, and for code 1 it is the current tempFile path. A path with an
     * image suffix is decoded small, zoomed, saved to a new temp file and appended to files.
     */
    private void setFileToView(int requestCode, Intent data) {
        String picPath = "";
        if (requestCode == 4) {
            if (data == null) {
                Toast.makeText(PublishActivity2.this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
                return;
            }
            Uri photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(PublishActivity2.this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
                return;
            }

            String[] pojo = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(photoUri, pojo, null, null,
                    null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
                cursor.moveToFirst();
                picPath = cursor.getString(columnIndex);
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    cursor.close();
                }
            }
        } else if (requestCode == 1) {
            if (tempFile != null)
                picPath = tempFile.getPath();
        }
        if (Utils.checkImageBySuffix(picPath)) {
            // The path was captured before this call, because initFile replaces tempFile with a
            // new file.
            initFile();
            Bitmap bitmap = ImageUtil.getSmallBitmap(picPath);
            // A bitmap that fails to decode is dropped without adding anything.
            if (bitmap == null)
                return;
            bitmap = ImageUtil.imageZoom(bitmap);
            try {
                imgFile = saveBitmapToFile(bitmap, tempFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Appended at the very end of the list, after any placeholder.
            files.add(imgFile);
            adapter.notifyDataSetChanged();

        } else {
            Toast.makeText(PublishActivity2.this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 调用系统裁剪功能
     */
    public void startPhotoZoom(Uri uri) {
        // Launches the system crop activity with a 1:1 aspect and a 150×150 output returned inline
        // through return-data, under request code 3, which setPicToView handles.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/jpeg");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Takes the cropped bitmap from the "data" extra, saves it to a new temp file and appends it
     * to files; a missing bundle or bitmap adds nothing.
     */
    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data"); // 取得裁剪后的图片
            if (photo != null) {
                try {
                    initFile();
                    imgFile = saveBitmapToFile(photo, tempFile);
                    files.add(files.size(), imgFile);
                    adapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * mkdir creates only the last directory level. Each call picks a new UUID name, so every saved
     * image gets its own file.
     */
    private void initFile() {
        File FileDir = new File(fileUrl);
        if (!FileDir.isDirectory())
            FileDir.mkdir();
        tempFile = new File(FileAccessUtils.getImagePath(), Utils.getInstance().getUUID() + ".jpg");
    }

    /**
     * Replaces any existing file and writes the bitmap as JPEG at quality 100; the finally block
     * closes the stream even if compress or flush throws.
     */
    private File saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        return file;
    }

    /**
     * A time earlier than now is rejected with a toast and the dialog stays open. Otherwise the
     * dialog closes and the text is shown, and that text is later sent unchanged as beginTime.
     */
    @Override
    public void onTimeSetListener(Date date, String time) {
        if (System.currentTimeMillis() > date.getTime()) {
            Toast.makeText(mContext, R.string.invite_time_can_not_before_currenttime, Toast.LENGTH_SHORT).show();
        } else {
            mTimeDialog.dismiss();
            timeText.setText(time);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Offers phone binding; confirming opens the register screen with type=bindphone, and the
     * publish is not retried afterwards.
     */
    private void showDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.customdialog, null);
        TextView textView = (TextView) view.findViewById(R.id.message);
        textView.setText("需绑定手机号码后才可进行此操作，确定绑定手机号码？");
        Button no = (Button) view.findViewById(R.id.cancel_btn);
        Button yes = (Button) view.findViewById(R.id.confirm_btn);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsRegisterActivity.class);
                intent.putExtra("type", "bindphone");
                startActivity(intent);
                dlg.cancel();
            }
        });

        dlg.setView(view);
        if (!dlg.isShowing()) {
            dlg.show();
        }
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // Closes at once only when every field is empty, no city was picked, there is no photo and
        // the city text matches the stored target area. Otherwise it shows the exit prompt.
        // Example: if areaText shows the saved city and isChange is false, targetArea stays "" and
        // does not count as input.
        String title = titleText.getText().toString().trim();
        String beginTime = timeText.getText().toString();
        String address = tv_details_area.getText().toString();
        String description = tv_explan.getText().toString().trim();

        String tempTargetArea = areaText.getText().toString().trim();
        String targetArea = "";
        if (!TextUtils.equals(tempTargetArea, UserConfig.getInstance().getTargetArea())) {
            targetArea = areaText.getText().toString().trim();
        }
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(beginTime) && !isChange && TextUtils.isEmpty(address) && TextUtils.isEmpty(description) && files.size() <= 1 && TextUtils.isEmpty(targetArea)) {
            finish();
        } else {
            //判断编辑状态,退出时提醒用户
            showExitDialog();
        }
    }

    /**
     * Confirming discards the form and finishes; cancelling keeps the screen open.
     */
    private void showExitDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.customdialog, null);
        TextView textView = (TextView) view.findViewById(R.id.message);
        textView.setText("信息尚未发布，确定离开吗？");
        Button no = (Button) view.findViewById(R.id.cancel_btn);
        Button yes = (Button) view.findViewById(R.id.confirm_btn);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                finish();
            }
        });

        dlg.setView(view);
        if (!dlg.isShowing()) {
            dlg.show();
        }
    }


    /**
     * 输入的时候点击返回事件处理
     *
     * @param keyCode  返回键
     * @param keyEvent 点击事件
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Consumes the back key and routes it through onBackPressed, so the default key handling
        // never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
