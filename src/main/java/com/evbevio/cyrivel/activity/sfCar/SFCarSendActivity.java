/*
 * Lets a user publish a carpool post, as a driver when the launching intent's "type" extra is "1"
 * or as a passenger when it is "2", and returns the created post to the caller. onCreate wires the
 * views, then the listeners attached in initEvent fill the form through city, date and car-type
 * dialogs, a separate description screen and a photo chooser. Picked photos are compressed and
 * held in the parallel bitmapList and fileList, which always end in a null "add photo" slot until
 * six images are present. Submitting validates the form, then posts it with the compressed files
 * as a multipart request. On server code 10000 the activity finishes with an SFCarSendInfo result
 * carrying the new post id and the chosen share flags.
 */
package com.evbevio.cyrivel.activity.sfCar;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImagePreviewActivity;
import com.evbevio.cyrivel.activity.welcome.user.UpdatePhoneActivity;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.square.invite.InviteExplanActivity;
import com.evbevio.cyrivel.adapter.SFCarSendImageAdapter;
import com.evbevio.cyrivel.adapter.SFCarSendPathWayAdapter;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.SFCarSendInfo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.GridForScrollView;
import com.evbevio.cyrivel.view.SwipeMenuListViewInScorllView;
import com.evbevio.cyrivel.view.dialog.CityDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.DateTravelDialog;
import com.evbevio.cyrivel.view.dialog.OtherDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for both adapters: the image grid reports add, delete and preview
 * taps here, and the pathway list asks it to open a row's swipe menu.
 */
public class SFCarSendActivity extends BaseActivity implements SFCarSendImageAdapter.SFCarImageClickListener, SFCarSendPathWayAdapter.ClickShowDelListener {

    private TextView tvStartCity, tvEndCity, tvStartTime, tvUserPhone, tvUpdatePhone, tvAddWayCity;
    private TextView tvCarType;
    private TextView etDescriptionContent;

    private EditText etUserName;
    private EditText etEmptySeatNumber;
    private Button btSubmit;
    private CheckBox cbCallstate;
    private TextView sfcard_send_tv_explan;

    private GridForScrollView gsvImageList;
    private SFCarSendImageAdapter adapter;

    /**
     * Replaced in initData by the intent's "type" extra; "1" selects the driver form and "2" the
     * passenger form, and the same value is sent to the server unchanged.
     */
    private String type = "1";

    /**
     * Kept index-aligned with fileList: entry i is the thumbnail of file i, and a trailing null
     * stands for the grid's "add" tile.
     */
    private ArrayList<Bitmap> bitmapList = new ArrayList<>();
    /**
     * Compressed upload files in display order; null entries are skipped when building the
     * request, so only real images are sent.
     */
    private ArrayList<File> fileList = new ArrayList<>();
    private final String fileUrl = FileAccessUtils.getImagePath();
    private String userId;

    private Handler handler = new Handler();

    /**
     * Request code that routes the description screen's result back into onActivityResult.
     */
    private final int FOR_EXPLAN_SFCAR = 8888;  //说明
    private SwipeMenuListViewInScorllView listview;
    private SFCarSendPathWayAdapter pathWayAdapter;
    private LinearLayout llAddPathway;

    private LinearLayout llHide1;
    private View hideview;

    private CheckBox cb_share2wechat, cb_share2qzone, cb_share2sina;

    public static final String KEY_SFCAR_INFO = "KEY_SFCAR_INFO";

    /**
     * dp转pix
     */
    private int dp2px(int dp) {
        // Scales by the screen density and truncates, e.g. 60 dp at density 2.0 gives 120 px, and
        // at density 1.5 gives 90 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sfcar_send);
        // Views must be bound before initData and initEvent, which both dereference them.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tvStartCity = (TextView) findViewById(R.id.sfcard_send_tv_startcity);
        tvEndCity = (TextView) findViewById(R.id.sfcard_send_tv_endcity);
        tvStartTime = (TextView) findViewById(R.id.sfcard_send_tv_starttime);
        etUserName = (EditText) findViewById(R.id.sfcard_send_et_username);
        tvUserPhone = (TextView) findViewById(R.id.sfcard_send_tv_userphone);
        tvCarType = (TextView) findViewById(R.id.sfcard_send_tv_cartype);
        etEmptySeatNumber = (EditText) findViewById(R.id.sfcard_send_et_emptyseatnumber);
        etDescriptionContent = (TextView) findViewById(R.id.sfcard_send_et_descriptioncontent);
        btSubmit = (Button) findViewById(R.id.sfcard_send_bt_submit);
        tvUpdatePhone = (TextView) findViewById(R.id.sfcard_send_tv_updatephone);
        sfcard_send_tv_explan = (TextView) findViewById(R.id.sfcard_send_tv_explan);
        tvAddWayCity = (TextView) findViewById(R.id.sfcard_send_tv_addwaycity);
        cbCallstate = (CheckBox) findViewById(R.id.sfcard_send_cb_callstate);

        cb_share2wechat= (CheckBox) findViewById(R.id.sfcard_send_cb_share_wechat);
        cb_share2qzone= (CheckBox) findViewById(R.id.sfcard_send_cb_share_qzone);
        cb_share2sina= (CheckBox) findViewById(R.id.sfcard_send_cb_share_sina);

        gsvImageList = (GridForScrollView) findViewById(R.id.sfcard_send_gsv_imagelist);

        llHide1 = (LinearLayout) findViewById(R.id.sfcard_send_ll_hide1);
        llAddPathway = (LinearLayout) findViewById(R.id.sfcard_send_ll_addpathway);

        listview = (SwipeMenuListViewInScorllView) findViewById(R.id.sfcard_send_list_pathways);

        hideview = findViewById(R.id.hideview);
    }

    private void initData() {
        // Registered here and unregistered in onDestroy, so delete events reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);
        pathWayAdapter = new SFCarSendPathWayAdapter(this, this);
        listview.setAdapter(pathWayAdapter);
        // Every pathway row gets exactly one swipe item, a red 60 dp delete button, so the menu
        // index seen by the click listener is always 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        SFCarSendActivity.this);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                openItem.setWidth(dp2px(60));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(15);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        listview.setMenuCreator(creator);
        // If the extra is missing or is neither "1" nor "2", neither branch runs and the layout
        // keeps its inflated visibility and title.
        type = getIntent().getStringExtra("type");
        if ("1".equals(type)) {
            setTitleText("我是车主");
            llHide1.setVisibility(View.VISIBLE);
            tvCarType.setText("轿车");
            tvCarType.setTag("1");
        } else if ("2".equals(type)) {
            setTitleText("我是乘客");
            // Passengers have no seats, car type or stopover cities, so those sections are hidden
            // and the car-type tag is emptied, which sends an empty vehicleType.
            llHide1.setVisibility(View.GONE);
            llAddPathway.setVisibility(View.GONE);
            hideview.setVisibility(View.GONE);
            tvCarType.setText("");
            tvCarType.setTag("");
        }
        userId = UserConfig.getInstance().getUserId();

        tvStartTime.setText(Utils.getInstance().SimpleFormat(new Date(), 1));

        // Seeds both lists with the null placeholder before the adapter is built, so the grid
        // starts with just the "add" tile.
        bitmapList.add(null);
        fileList.add(null);


        adapter = new SFCarSendImageAdapter(this, this, bitmapList, fileList, R.layout.item_image_invisit);
        gsvImageList.setAdapter(adapter);


    }

    private void initEvent() {
        //拼说明
        sfcard_send_tv_explan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SFCarSendActivity.this, InviteExplanActivity.class);
                intent.putExtra("where", 0);
                // The current description is handed to the description screen only when it is not
                // blank, so the editor opens empty otherwise.
                if (etDescriptionContent.getText().toString().trim().length() > 0) {
                    intent.putExtra("content", etDescriptionContent.getText().toString().trim());
                }
                startActivityForResult(intent, FOR_EXPLAN_SFCAR);
            }
        });
        //左滑删除途经地条目
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only swipe item, the delete button, and it removes that stopover
                // from the adapter.
                switch (index) {
                    case 0:
                        pathWayAdapter.delData(position);
                        break;
                }
                // Returning false lets the swipe library close the row's menu after the click.
                return false;
            }
        });

        //点击返回
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //提交数据
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String startCity = tvStartCity.getText().toString().trim();
                final String endCity = tvEndCity.getText().toString().trim();
                final String startTime = tvStartTime.getText().toString().trim();
                final String userName = etUserName.getText().toString().trim();
                // The car type is sent as the tag set by the car-type dialog, a key string, not
                // the displayed label.
                final String carType = tvCarType.getTag().toString().trim();
                final String userPhone = tvUserPhone.getText().toString().trim();
                final String emptySeatNumber = etEmptySeatNumber.getText().toString().trim();
                final String descriptionContent = etDescriptionContent.getText().toString().trim();
                String wayCity1 = "";
                String wayCity2 = "";
                // Stopovers are read only when the adapter holds one or two; with one, wayCity1 is
                // filled and wayCity2 stays empty.
                if (pathWayAdapter.getCount() > 0 && pathWayAdapter.getCount() <= 2) {
                    wayCity1 = (String) pathWayAdapter.getItem(0);
                }
                if (pathWayAdapter.getCount() > 1 && pathWayAdapter.getCount() <= 2) {
                    wayCity2 = (String) pathWayAdapter.getItem(1);
                }

                String isCallPhone;
                // A checked box sends "2" and an unchecked one "1" as isShowMobilePhone.
                if (cbCallstate.isChecked()) {
                    isCallPhone = "2";
                } else {
                    isCallPhone = "1";
                }
                // Checks run in order and only the first failing one shows a tip dialog; nothing
                // is sent until every check passes.
                if (TextUtils.isEmpty(startCity)) {
                    showTipDialog("请选择你的出发城市");
                } else if (TextUtils.isEmpty(endCity)) {
                    showTipDialog("请选择你的到达城市");
                } else if (TextUtils.isEmpty(startTime)) {
                    showTipDialog("请添加你的出发时间");
                } else if (TextUtils.isEmpty(userName)) {
                    showTipDialog("请填写你的姓名");
                } else if ("1".equals(type) && TextUtils.isEmpty(emptySeatNumber)) {
                    showTipDialog("剩余座位数量还没填写哦~");
                } else if ("1".equals(type) && "0".equals("" + emptySeatNumber)) {
                    showTipDialog("剩余座位数量必须大于0的整数");
                } else if (TextUtils.isEmpty(descriptionContent)) {
                    showTipDialog("亲，详情内容不足10字哦~");
                } else if (descriptionContent.length() < 10) {
                    showTipDialog("亲，详情内容不足10字哦~");
                } else {
                    submitData(startCity, endCity, startTime, userName, carType, userPhone, emptySeatNumber, descriptionContent, wayCity1, wayCity2, isCallPhone);
                }
            }
        });

        //出发地改变
        tvStartCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is opened with the current city so it can start on that selection;
                // confirming overwrites the text field.
                CityDialog dialog = new CityDialog(SFCarSendActivity.this, tvStartCity.getText().toString().trim());
                dialog.setTopTitleText("选择城市");
                dialog.setOnConfirmListener(new CityDialog.OnConfirmListener() {

                    @Override
                    public void OnConfirm(String dateStr) {
                        tvStartCity.setText(dateStr);
                    }
                });
                dialog.show();
            }
        });
        //目的地改变
        tvEndCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityDialog dialog = new CityDialog(SFCarSendActivity.this, tvEndCity.getText().toString().trim());
                dialog.setTopTitleText("选择城市");
                dialog.setOnConfirmListener(new CityDialog.OnConfirmListener() {

                    @Override
                    public void OnConfirm(String dateStr) {
                        tvEndCity.setText(dateStr);
                    }
                });
                dialog.show();
            }
        });
        //时间改变
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date picker allows from now up to six months ahead, computed by adding six
                // months to the current time.
                Date curDate = new Date();
                Calendar cal = Calendar.getInstance();
                cal.setTime(curDate);
                cal.add(Calendar.MONTH, 6);
                DateTravelDialog dialog = new DateTravelDialog(SFCarSendActivity.this, curDate, cal.getTime());

                dialog.setOndateConfirmListener(new DateTravelDialog.OndateConfirmListener() {
                    @Override
                    public void OnConfirm(Date date, String dateStr) {
                        tvStartTime.setText(dateStr);
                    }

                });
                dialog.show();
                // Opening the picker marks the form as changed even if no date is confirmed, so
                // going back will then ask before leaving.
                isChange = true;
            }
        });

        //更改电话
        tvUpdatePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChange = true;
                startActivity(new Intent(getApplicationContext(), UpdatePhoneActivity.class));
            }
        });

        //选择车辆类型
        tvCarType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChange = true;
                OtherDialog dialog = new OtherDialog(SFCarSendActivity.this);
                dialog.setTopTitleText("选择车辆类型");
                dialog.setOnConfirmListener(new OtherDialog.OnConfirmListener() {

                    @Override
                    public void OnConfirm(String dateStr, String keyStr) {
                        // An empty label or key falls back to the sedan entry with key "1", so the
                        // car-type tag is never left blank by this dialog.
                        if (TextUtils.isEmpty(dateStr) || TextUtils.isEmpty(keyStr)) {
                            dateStr = "轿车";
                            keyStr = "1";
                        }
                        tvCarType.setText(dateStr);
                        tvCarType.setTag(keyStr);
                    }
                });
                dialog.show();
            }
        });

        //添加行程途经地
        tvAddWayCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most two stopovers are allowed, matching the two viaLand fields submitData
                // can send.
                if (pathWayAdapter.getCount() >= 2) {
                    Utils.getInstance().showTextToast("最多可以添加两个途经地哦~");
                } else {
                    CityDialog dialog = new CityDialog(SFCarSendActivity.this);
                    dialog.setTopTitleText("添加途经城市");
                    dialog.setOnConfirmListener(new CityDialog.OnConfirmListener() {

                        @Override
                        public void OnConfirm(String dateStr) {
                            // The stopover list is shown on the first added city in case it starts
                            // hidden.
                            if (listview.getVisibility() == View.GONE) {
                                listview.setVisibility(View.VISIBLE);
                            }
                            pathWayAdapter.addData(dateStr);
                        }
                    });
                    dialog.show();
                }
            }
        });

    }

    /**
     * Shows a single-button notice used for every validation message; dismissing it leaves the
     * form untouched.
     */
    private void showTipDialog(String tipStr) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(tipStr);
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setEditTextVisible(false);
        builder.create().show();
    }

    /**
     * Asks before discarding an unsent post; only the positive button finishes the activity.
     */
    private void showExitDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("信息尚未发布，确定离开吗？");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setEditTextVisible(false);
        builder.create().show();
    }


    //提交数据
    private void submitData(String startCity, String endCity, String startTime, String userName, String carType, String userPhone, String emptySeatNumber, String descriptionContent, String wayCity1, String wayCity2, String isCallPhone) {
        HttpUtilsSign http = new HttpUtilsSign();

        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("depaPlace", startCity);
        // Each city is sent together with a post code that CommonUtils derives from the city name.
        params.addBodyParameter("depaPlacePostCode", CommonUtils.getPostCodeFromJson(startCity));
        params.addBodyParameter("destPlace", endCity);
        params.addBodyParameter("destPlacePostCode", CommonUtils.getPostCodeFromJson(endCity));

        params.addBodyParameter("depaTime", startTime);
        params.addBodyParameter("publishUserName", userName);
        params.addBodyParameter("content", descriptionContent);
        params.addBodyParameter("mobilePhone", userPhone);

        params.addBodyParameter("vehicleType", carType);

        params.addBodyParameter("digitNumber", emptySeatNumber);
        //添加行程途经地
        if (!TextUtils.isEmpty(wayCity1)) {
            params.addBodyParameter("viaLandOne", wayCity1);
            params.addBodyParameter("viaLandOnePostCode", CommonUtils.getPostCodeFromJson(wayCity1));
        }
        if (!TextUtils.isEmpty(wayCity2)) {
            params.addBodyParameter("viaLandTwo", wayCity2);
            params.addBodyParameter("viaLandTwoPostCode", CommonUtils.getPostCodeFromJson(wayCity2));
        }


        // Files are named by their list position starting at 1; because the null placeholder sits
        // at the end, three images are sent as file1, file2 and file3.
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i) != null) {
                params.addBodyParameter("file" + (i + 1), fileList.get(i));
            }
        }
        params.addBodyParameter("isShowMobilePhone", isCallPhone);
        String url = "https://api.carpool.example/app/freeRide/insertFreeRideInfo";

        // The loading HUD is dismissed in both callbacks, so every response path, including a JSON
        // parse failure, clears it.
        SimpleHUD.showLoadingMessage(this, "正在发布拼车,请稍等...",false);

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String message) {
                SimpleHUD.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int resultCode = json.optInt("resultCode");
                    LogUtil.i("cyrivel", "json=" + json);

                    // Each known error code maps to a toast and leaves the form open for
                    // correction; a code not listed here does nothing visible.
                    switch (resultCode) {
                        case 9999:
                            Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                            break;
                        case 9998:
                            Utils.getInstance().showTextToast("你未绑定手机号，请先绑定手机");
                            break;
                        case 9997:
                            Utils.getInstance().showTextToast("你绑定的手机号与你提交的手机号不符!");
                            break;
                        case 9996:
                            Utils.getInstance().showTextToast("请选择出发城市!");
                            break;
                        case 9995:
                            Utils.getInstance().showTextToast("请选择到达城市!");
                            break;
                        case 9994:
                            Utils.getInstance().showTextToast("请添加出发时间！");
                            break;
                        case 9993:
                            Utils.getInstance().showTextToast("请填写你的姓名!");
                            break;
                        case 9992:
                            Utils.getInstance().showTextToast("请选择发布类型!");
                            break;
                        case 9991:
                            Utils.getInstance().showTextToast("请选择车辆类型!");
                            break;
                        case 9990:
                            Utils.getInstance().showTextToast("坐位数只能填1-99中的数字! ");
                            break;
                        case 9987:
                            Utils.getInstance().showTextToast("内容必须在10-200字数之间!");
                            break;
                        case 9986:
                            Utils.getInstance().showTextToast("上传图片出错!");
                            break;
                        case 9985:
                            Utils.getInstance().showTextToast("出发时间必须在于当前时间!");
                            break;
                        // On success the new post id and share image from the response, plus the
                        // three share checkbox states, are returned to the caller before
                        // finishing.
                        case 10000:
                            Intent intent = new Intent();
                            SFCarSendInfo event = new SFCarSendInfo();
                            event.isSend = true;
                            event.isShareToQzone=cb_share2qzone.isChecked();
                            event.isShareToWeiXin=cb_share2wechat.isChecked();
                            event.isShareToSina=cb_share2sina.isChecked();
                            event.shareimage=json.optString("shareImage");
                            event.sfcarId=json.optJSONObject("result").optString("id");
                            intent.putExtra(KEY_SFCAR_INFO, event);
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Paths sent to, and newly returned from, the photo chooser; rebuilt from temppaths on each
     * chooser launch.
     */
    private ArrayList<String> paths = new ArrayList<String>();
    /**
     * Every path currently accepted into the grid; used for the chooser's remaining count and for
     * previews.
     */
    private ArrayList<String> temppaths = new ArrayList<String>();


    //压缩上传的图片
    private void handleImage(final ArrayList<String> paths) {
        // Compression runs on the batch and reports all resulting files at once through
        // onCompressSuccessList.
        LubanUtils.getInstance().compressWithRxListString(paths).setOnImageCompressListener(new LubanUtils.OnImageCompressListener() {
            @Override
            public void onCompressSuccess(File file) {

            }

            @Override
            public void onCompressSuccessList(List<File> listFile) {
                for (File f : listFile) {
                    // Each file is inserted just before the last entry, the null placeholder, so
                    // the "add" tile stays last.
                    fileList.add(fileList.size() - 1, f);
                    bitmapList.add(bitmapList.size() - 1, ImageUtil.getSmallBitmap(f.getPath()));
                    // Once a sixth image makes the list seven long, the placeholder is removed:
                    // starting from [null], five images give size 6, and the sixth gives 7 and
                    // drops the null, leaving six images and no "add" tile.
                    if (bitmapList.size() > 6) {
                        fileList.remove(null);
                        bitmapList.remove(null);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompressError(Throwable e) {
                // On failure the batch's paths are dropped from temppaths so they no longer count
                // against the six-photo limit.
                temppaths.removeAll(paths);
                Utils.getInstance().showTextToast("图片处理失败，请重新选择");
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        String userPhone = UserConfig.getInstance().getUserPhone();
        // Refreshed on every resume so a number changed in the phone update screen shows up on
        // return.
        tvUserPhone.setText(userPhone);
        // Resets the application-wide image selection limit to 5 on every resume, overriding any
        // value another screen left.
        ApplicationLike.IMAGE_SELECT_LIMIT = 5;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 6 is the photo chooser started by clickImage; only result code 100 in
            // the data is treated as a selection.
            case 6:
                if (data != null) {
                    int code = data.getIntExtra("code", -1);
                    if (code == 100) {
                        ArrayList<String> list = data.getStringArrayListExtra("paths");
                        // paths still holds the copy of temppaths made in clickImage, so removing
                        // temppaths empties it; after adding the returned list, paths holds only
                        // this pick, which is recorded in temppaths and then compressed.
                        paths.removeAll(temppaths);
                        paths.addAll(list);
                        temppaths.addAll(paths);
                        handleImage(paths);
                    }
                }
                break;
            // The returned description is shown, its view made visible if hidden, and the explain
            // button relabelled so a second tap edits it.
            case FOR_EXPLAN_SFCAR:
                if (data != null) {
                    String explan = data.getStringExtra("explan");
                    if (etDescriptionContent.getVisibility() == View.GONE) {
                        etDescriptionContent.setVisibility(View.VISIBLE);
                    }
                    sfcard_send_tv_explan.setText("修改");
                    etDescriptionContent.setText(explan);
                }
                break;
        }
    }

    @Override
    public void clickImage(int size) {
        Intent intent = new Intent(this, ChoosePhotoActivity.class);
        // Rebuilds paths from temppaths so the chooser sees what is already picked; e.g. two
        // accepted photos allow four more.
        if (null != paths) {
            paths.clear();
            paths.addAll(temppaths);
            intent.putExtra("paths", paths);
            intent.putExtra("maxcount", 6 - paths.size());
        }
        startActivityForResult(intent, 6);
    }

    @Override
    public void clickDel(int position) {
        // Called by the image adapter with a grid position, which is used directly as an index
        // into temppaths.
        temppaths.remove(position);
    }

    @Override
    public void clickImageForLook(int position) {
        // Previews open on the tapped position over all accepted paths.
        ImagePreviewActivity.actionStart(this, position, temppaths);
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onEventMainThread(SFCarDeleteEvent sfCarDeleteEvent) {
        // Ignores an index past the end of the grid lists.
        if (bitmapList.size() > sfCarDeleteEvent.deleteIndex) {
            // When the grid is full the last entry is a real image, so a placeholder is appended
            // first; e.g. six images, delete index 2: append null, remove index 2, leaving five
            // images and the "add" tile.
            if (null != bitmapList.get(bitmapList.size() - 1)) {
                bitmapList.add(null);
                fileList.add(null);
            }
            bitmapList.remove(sfCarDeleteEvent.deleteIndex);
            fileList.remove(sfCarDeleteEvent.deleteIndex);
            adapter.notifyDataSetChanged();
            // The path is removed from both lists so it stops counting toward the chooser's limit
            // and is not previewed.
            if (temppaths.contains(sfCarDeleteEvent.path)) {
                temppaths.remove(sfCarDeleteEvent.path);
            }
            if (paths.contains(sfCarDeleteEvent.path)) {
                paths.remove(sfCarDeleteEvent.path);
            }
        }
    }

    /**
     * Inner, non-static event type: deleteIndex addresses bitmapList and fileList, and path is
     * matched against temppaths and paths.
     */
    public class SFCarDeleteEvent {
        public int deleteIndex;
        public String path;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so the bus drops its reference to this activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Set by the time, phone and car-type controls so that touching them counts as an edit when
     * deciding whether to confirm leaving.
     */
    private boolean isChange = false;

    @Override
    public void onBackPressed() {
        final String startCity = tvStartCity.getText().toString().trim();
        final String endCity = tvEndCity.getText().toString().trim();
        final String userName = etUserName.getText().toString().trim();
        final String emptySeatNumber = etEmptySeatNumber.getText().toString().trim();
        final String descriptionContent = etDescriptionContent.getText().toString().trim();

        // fileCount includes the placeholder, so a value of 1 means no photos were added.
        int PathWayNum = pathWayAdapter.getCount();
        int fileCount = fileList.size();
        // Finishes silently only when no field, stopover or photo has been filled and no tracked
        // control was touched; anything else shows the leave confirmation.
        if (TextUtils.isEmpty(startCity)
                && TextUtils.isEmpty(endCity)
                && !this.isChange
                && TextUtils.isEmpty(userName)
                && TextUtils.isEmpty(emptySeatNumber)
                && TextUtils.isEmpty(descriptionContent)
                && PathWayNum <= 0
                && fileCount <= 1
                ) {
            finish();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void showDel(int position) {
        // Opens the swipe menu of the row the pathway adapter reports, exposing its delete button.
        listview.smoothOpenMenu(position);
    }

}
