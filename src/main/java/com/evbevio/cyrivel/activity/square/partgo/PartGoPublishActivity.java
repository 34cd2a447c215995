/*
 * Lets a user fill in and publish a party listing (name, time, city, street address, head count,
 * separate prices for men and women, a description of at least 100 characters and one or more
 * images), then posts everything as one multipart request. Images come from a photo chooser
 * screen, the camera, a system picker or a crop result. They are kept in two index-aligned lists,
 * thumbnails and upload files, whose trailing null entry acts as the add slot in the grid. A third
 * list of chosen paths mirrors the chooser's selection so each new result can be compared with it.
 * Submitting disables the publish button until the server callback restores it or the screen
 * closes.
 */
package com.evbevio.cyrivel.activity.square.partgo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImagePreviewActivity;
import com.evbevio.cyrivel.activity.welcome.user.UpdatePhoneActivity;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.welcome.register.NewsRegisterActivity;
import com.evbevio.cyrivel.activity.sfCar.SFCarSendActivity;
import com.evbevio.cyrivel.adapter.DynamicSendImageAdapter;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.GridForScrollView;
import com.evbevio.cyrivel.view.dialog.CityDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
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
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for the time dialog, the city dialog and the image adapter callbacks, so
 * those components write straight into this activity's fields and lists.
 */
public class PartGoPublishActivity extends BaseActivity implements TimeDialog.OnListener, CityDialog.OnConfirmListener, DynamicSendImageAdapter.ImageClickListener {
    private EditText party_Name;
    private EditText party_Local2, party_Num, party_ManMoney, party_WomanMoney;
    private TextView party_Time, party_Local1;
    private String partyName, partyTime, partyLocal1, partyLocal2, partyNum, manMoney, womanMoney, partyContent, userId;
    private EditText party_Content;
    private Context context;
    private ProgressDialog ProDialog;
    private TextView titleNext, band_txt;

    private TextView party_Phone; // 展示手机号
    private GridForScrollView partgo_publishi_gridview;
    /**
     * Grid thumbnails, index-aligned with files; while fewer than six images are held the last
     * entry is null and renders as the add button. Example: two images give [b1, b2, null], and
     * adding a sixth image drops the null so the grid shows six pictures and no add slot.
     */
    private ArrayList<Bitmap> bitmaplist = new ArrayList<>();
    private CommonAdapter<Bitmap> adapter;
    private RelativeLayout partgo_publish_phone_layout;
    private File tempFile;
    private File imgFile;
    private Bitmap bitMap;
    /**
     * Upload files in the same order as bitmaplist, including the same trailing null; sendDyc
     * skips null entries, and the submit check treats a size of one as no image chosen.
     */
    private ArrayList<File> files = new ArrayList<File>();
    private Button imgSelect, cameraSelect, cancelBtn;
    /**
     * Mode flag for the shared photo dialog: 2 hides the gallery button and turns the camera
     * button into delete, 1 runs the camera branch; the grid's image cell sets it to 2 before
     * opening the dialog.
     */
    private int dex = 0;
    /**
     * Directory for saved camera and scaled images; initData empties it and initFile creates it
     * when it is missing.
     */
    private final String fileUrl = FileAccessUtils.getImagePath();
    private TextView textnum;
    private CustomDialog.Builder builder;
    private TimeDialog mTimeDialog;
    private CityDialog dialog;
    private Handler handler = new Handler();
    private String cityName = "";
    /**
     * Request code for the photo chooser screen, kept apart from the small codes 0, 1, 3 and 4
     * handled in onActivityResult.
     */
    private static final int REQUEST_CODE_PHOTO_GALLERY = 10002;
    /**
     * Working list: clickImage fills it with a copy of temppaths so the chooser can preselect
     * them; after a chooser result it holds only the newly added paths, which are the ones handed
     * to compression.
     */
    private ArrayList<String> paths = new ArrayList<String>();
    /**
     * Every path picked through the chooser, in the order it was added; deletes remove from it by
     * the same position used for bitmaplist and files.
     */
    private ArrayList<String> temppaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the form starts with
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_partgo_publish);
        context = this;
        userId = UserConfig.getInstance().getUserId();
        setTitleText("发布派对");
        setTitleRight("发布");
        Intent intent = getIntent();
        if (intent != null) {
            // cityName must be read before initView, which uses it to prefill the city.
            cityName = intent.hasExtra("cityname") ? intent.getStringExtra("cityname") : "";
        }
        initView();
        initData();
        initEvent();
        // Registered only after the views and lists exist, because delete events change the grid;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        ProDialog = new ProgressDialog(context);
        ProDialog.setMessage("");
        titleNext = (TextView) findViewById(R.id.title_next);
        party_Name = (EditText) findViewById(R.id.party_pub_name);
        party_Time = (TextView) findViewById(R.id.party_pub_time);
        party_Local1 = (TextView) findViewById(R.id.party_pub_local1);
        party_Local2 = (EditText) findViewById(R.id.party_pub_local2);
        party_Num = (EditText) findViewById(R.id.party_pub_peoplenum);
        party_ManMoney = (EditText) findViewById(R.id.party_pu_man_money);
        party_WomanMoney = (EditText) findViewById(R.id.party_pu_woman_money);
        party_Content = (EditText) findViewById(R.id.party_pub_content);
        party_Phone = (TextView) findViewById(R.id.party_pu_phone);
        partgo_publishi_gridview = (GridForScrollView) findViewById(R.id.partgo_publishi_gridview);
        band_txt = (TextView) findViewById(R.id.band_txt);
        partgo_publish_phone_layout = (RelativeLayout) findViewById(R.id.partgo_publish_phone_layout);
        textnum = (TextView) findViewById(R.id.textnum);
        // An empty stored phone means no phone is bound, so the label turns grey and the number
        // field is left empty.
        if (!TextUtils.isEmpty(UserConfig.getInstance().getUserPhone())) {
            band_txt.setText("已绑定手机号");
            party_Phone.setText(UserConfig.getInstance().getBandPhone());
        } else {
            band_txt.setTextColor(0xffc2c2c2);
            band_txt.setText("未绑定手机号");
        }
        // A city passed in the intent takes priority over the saved target area; if neither is
        // present, partyLocal1 stays null and submit reports the address as missing.
        if (!TextUtils.isEmpty(cityName)) {
            partyLocal1 = cityName;
            party_Local1.setText(cityName);
        } else if (!"".equals(UserConfig.getInstance().getTargetArea())) {
            partyLocal1 = UserConfig.getInstance().getTargetArea();
            party_Local1.setText(UserConfig.getInstance().getTargetArea());
        }
    }

    private void initData() {
        // Seeds the null placeholder so the grid shows a single add cell on first display.
        if (bitmaplist.size() == 0) {
            bitmaplist.add(null);
            files.add(null);
        }
        adapter = new CommonAdapter<Bitmap>(context, bitmaplist, R.layout.item_partgo_publish_imageview) {
            @Override
            public void convert(ViewHolder helper, final Bitmap item, final int position) {
                ImageView imgPhoto = helper.getView(R.id.part_pub_item_image);
                TextView txtDescr = helper.getView(R.id.part_pub_item_name);
                imgPhoto.setImageBitmap(item);
                // A size of one means only the placeholder is present, so the cell shows the hint
                // asking for at least one image.
                if (bitmaplist.size() - 1 <= 0) {
                    txtDescr.setText("请至少添加一张图片");
                    imgPhoto.setImageDrawable(getResources().getDrawable(R.drawable.partgo_img_icon));
                    imgPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With the placeholder counted, a size of 6 or less means at most five
                            // real images, so one more may be added. Example: five images plus
                            // null gives 6 and opens the chooser.
                            if (bitmaplist.size() <= 6) {
                                clickImage(bitmaplist.size());
                            }
                        }
                    });
                } else {
                    if (item == null) {
                        imgPhoto.setImageDrawable(getResources().getDrawable(R.drawable.partgo_img_icon));
                        imgPhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bitmaplist.size() <= 6) {
                                    clickImage(bitmaplist.size());
                                } else {
                                    Toast.makeText(context, "最多添加6张", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        txtDescr.setText("");
                        imgPhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View s) {
                                // Clicking a real image opens the dialog in delete mode for that
                                // item and grid position.
                                dex = 2;
                                showDialog(item, position);
                            }
                        });
                    }
                }
            }
        };
        partgo_publishi_gridview.setAdapter(adapter);
        // Deletes every file directly inside the image directory before any new image is saved
        // there; listFiles returns null when the directory does not exist, which skips the loop.
        File f = new File(fileUrl);
        File[] file = f.listFiles();
        if (file != null) {
            for (int i = 0; i < file.length; i++)
                file[i].delete();
        }
    }

    private void initEvent() {
        // Without a bound phone the tap opens registration in bind mode; otherwise it opens the
        // screen that changes the phone.
        partgo_publish_phone_layout.setOnClickListener(new View.OnClickListener() {//绑定手机号
            @Override
            public void onClick(View arg0) {
                if (TextUtils.isEmpty(UserConfig.getInstance().getUserPhone())) {
                    Intent intent = new Intent(context, NewsRegisterActivity.class);
                    intent.putExtra("type", "bindphone");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, UpdatePhoneActivity.class);
                    startActivity(intent);
                }
            }
        });
        // A new time dialog is built on each tap, and the field keeps it so onTimeSetListener can
        // dismiss it.
        party_Time.setOnClickListener(new View.OnClickListener() {//选择派对时间
            @Override
            public void onClick(View arg0) {
                mTimeDialog = new TimeDialog(PartGoPublishActivity.this);
                mTimeDialog.setOnListener(PartGoPublishActivity.this);
                mTimeDialog.show();
            }
        });
        party_Local1.setOnClickListener(new View.OnClickListener() {//选择派对地点，市
            @Override
            public void onClick(View v) {
                // The city dialog opens with the currently shown city as its starting value.
                dialog = new CityDialog(PartGoPublishActivity.this, party_Local1.getText().toString().trim());
                dialog.setTopTitleText("派对地点");
                dialog.setOnConfirmListener(PartGoPublishActivity.this);
                dialog.show();
            }
        });
        party_Content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Updates the live character counter, for example "120/1000"; submit separately
                // requires at least 100 characters.
                textnum.setText(charSequence.length() + "/1000");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        titleNext.setOnClickListener(new View.OnClickListener() {//提交-发布——按钮
            @Override
            public void onClick(View arg0) {
                // All values are read fresh from the views on every tap, so the back handler sees
                // them only after a first submit attempt.
                partyTime = party_Time.getText().toString().trim();
                partyName = party_Name.getText().toString().trim();
                partyContent = party_Content.getText().toString().trim();
                partyLocal2 = party_Local2.getText().toString().trim();
                partyNum = party_Num.getText().toString().trim();
                manMoney = party_ManMoney.getText().toString().trim();
                womanMoney = party_WomanMoney.getText().toString().trim();
                // 这里判断输入框信息
                if ("".equals(partyName)) {
                    Toast.makeText(context, "派对名字不能为空！", Toast.LENGTH_SHORT).show();
                } else if (party_Name.getText().length() < 4) {
                    Toast.makeText(context, "派对名字过短", Toast.LENGTH_SHORT).show();
                } else if (party_Name.getText().length() > 25) {
                    Toast.makeText(context, "派对名字过长", Toast.LENGTH_SHORT).show();
                } else if ("".equals(partyTime)) {
                    Toast.makeText(context, "派对时间不能为空！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(partyLocal1)) {
                    Toast.makeText(context, "派对地址不能为空！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(partyLocal2)) {
                    Toast.makeText(context, "派对地址不能为空！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(partyNum)) {
                    Toast.makeText(context, "派对人数不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // The head count must parse to a positive integer before the price, content
                    // and image checks run.
                    int numberPeople = Integer.parseInt(partyNum);
                    if (numberPeople <= 0) {
                        Toast.makeText(context, "派对人数不能为0或非法数字！", Toast.LENGTH_SHORT).show();
                    } else if ("".equals(manMoney)) {
                        Toast.makeText(context, "男士金额不能为空！", Toast.LENGTH_SHORT).show();
                    } else if ("".equals(womanMoney)) {
                        Toast.makeText(context, "女士金额不能为空！", Toast.LENGTH_SHORT).show();
                    } else if ("".equals(partyContent)) {
                        Toast.makeText(context, "派对内容不能为空！", Toast.LENGTH_SHORT).show();
                    } else if (partyContent.length() < 100) {
                        Toast.makeText(context, "派对内容少于100字，请补充完整！", Toast.LENGTH_SHORT).show();
                    } else if (files.size() - 1 <= 0) {
                        Toast.makeText(context, "请至少上传一张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The request starts first, then the modal progress dialog and the
                        // disabled button block a second submit; only the request callback
                        // restores the button.
                        sendDyc(userId, partyName, partyContent, partyTime, partyLocal1, partyLocal2, partyNum, "0", manMoney, womanMoney, files);
                        ProDialog.setCancelable(false);
                        ProDialog.setMessage("正在提交，请耐心等候...");
                        ProDialog.show();
                        titleNext.setFocusable(false);
                        titleNext.setClickable(false);
                    }
                }
            }
        });
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These fields are assigned only in the submit handler. Before the first submit
                // they are null, and "".equals(null) is false, so the discard prompt appears. When
                // all of them are empty strings, pressing back closes the screen.
                if (!"".equals(partyName) || !"".equals(partyContent) || !"".equals(partyLocal2) || !"".equals(partyNum) || !"".equals(manMoney) || !"".equals(womanMoney)) {
                    builder = new CustomDialog.Builder(PartGoPublishActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("确定要取放弃编辑吗？");
                    builder.setPositiveButton("确定", dialogButtonClickListener);
                    builder.setNegativeButton("取消", dialogButtonClickListener);
                    builder.setEditTextVisible(false);
                    CustomDialog dialog = builder.create();
                    dialog.show();
                } else {
                    finish();
                }
            }
        });
    }

    private void sendDyc(String userId, String partyName, String partyContent, String partyTime, String targetArea, String partyAddress, String partyPeople, String flightCost,
                         String manCost, String womanCost, ArrayList<File> files) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // Nulls are skipped, but each part is named from its index plus one. Example: [A, B, null]
        // sends file1 = A and file2 = B.
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i) != null) { // 添加图片到上传参数
                params.addBodyParameter("file" + (i + 1), files.get(i));
            }
        }
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("partyName", partyName);
        params.addBodyParameter("content", partyContent);
        params.addBodyParameter("partyTime", partyTime);
        params.addBodyParameter("targetArea", targetArea);
        params.addBodyParameter("partyAddress", partyAddress);
        params.addBodyParameter("partyPeople", partyPeople);
        // The flight cost is always sent as "0" from this screen.
        params.addBodyParameter("flightCost", flightCost);
        params.addBodyParameter("manCost", manCost);
        params.addBodyParameter("womanCost", womanCost);
        ProDialog.setMessage("");
        String url = "https://api.partygo.example/app/partygo/insertPartyGo";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the progress dialog closes, a toast is shown and the button
                // becomes usable again so the user can retry.
                ProDialog.cancel();
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                ProDialog.dismiss();
                // 提交按钮能被点击
                titleNext.setFocusable(true);
                titleNext.setClickable(true);
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                ProDialog.dismiss();
                titleNext.setFocusable(true);
                titleNext.setClickable(true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                ProDialog.dismiss();
                try {
                    // The response body is JSON whose resultCode string picks the outcome; for
                    // "10000" the result field holds the new party id passed to the detail screen.
                    JSONObject json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    if ("10000".equals(resultCode)) {// 发布成功
                        Utils.getInstance().showTextToast("审核中！");
                        String partyGoId = json.getString("result");
                        Intent intent = new Intent(context, PartyInfoActivity.class);
                        intent.putExtra("partGoId", partyGoId);
                        intent.putExtra("partGoCreateId", userId);
                        startActivity(intent);
                        finish();
                    } else if ("9999".equals(resultCode)) {// 发布失败！
                        titleNext.setFocusable(true);
                        titleNext.setClickable(true);
                        Utils.getInstance().showTextToast("发布失败!");
                    } else if ("9996".equals(resultCode)) {// 图片上传失败!
                        titleNext.setFocusable(true);
                        titleNext.setClickable(true);
                        Utils.getInstance().showTextToast("图片上传失败!");
                    } else if ("9994".equals(resultCode)) {// 发布时间为48小时之后方可
                        titleNext.setFocusable(true);
                        titleNext.setClickable(true);
                        Utils.getInstance().showTextToast("发布时间为48小时之后方可");
                    } else if ("9993".equals(resultCode)) {//对不起，你的级别不够
                        titleNext.setFocusable(true);
                        titleNext.setClickable(true);
                        Utils.getInstance().showTextToast("对不起，你的级别不够");
                    } else if ("9992".equals(resultCode)) {//对不起，你的身份证未绑定
                        titleNext.setFocusable(true);
                        titleNext.setClickable(true);
                        Utils.getInstance().showTextToast("对不起，你的身份证未绑定");
                    } else if ("9990".equals(resultCode)) {//你的账号已被禁用
                        titleNext.setFocusable(true);
                        titleNext.setClickable(true);
                        Utils.getInstance().showTextToast("你的账号已被禁用！");
                    } else if ("9998".equals(resultCode)) {//发布内容过长
                        titleNext.setFocusable(true);
                        titleNext.setClickable(true);
                        Utils.getInstance().showTextToast("发布内容过长！");
                    } else if ("9991".equals(resultCode)) {//对不起，你的手机未绑定
                        titleNext.setFocusable(true);
                        titleNext.setClickable(true);
                        Utils.getInstance().showTextToast("对不起，你的手机未绑定！");
                    } else {
                        titleNext.setFocusable(true);
                        titleNext.setClickable(true);
                        Utils.getInstance().showTextToast("发布失败!");
                    }
                } catch (JSONException e) {
                    // A malformed response re-enables the button without any message.
                    titleNext.setFocusable(true);
                    titleNext.setClickable(true);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 refreshes the phone label, 1 is a camera capture, 3 a crop result, 4 a
        // system picker result, and the chooser code returns a list of paths.
        switch (requestCode) {
            case 0:
                // The phone label is refreshed only when the returning screen sent back an intent.
                if (data != null) {
                    if (!"".equals(UserConfig.getInstance().getUserPhone())) {
                        band_txt.setText("已绑定手机号");
                        party_Phone.setText(UserConfig.getInstance().getBandPhone());
                    } else {
                        band_txt.setTextColor(0xffc2c2c2);
                        band_txt.setText("未绑定手机号");
                    }
                }
                break;
            case 1:// 如果是直接从相机获取
                setFileToView(requestCode, data);
                break;
            case 3:// 取得裁剪后的图片
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case 4:
                if (data != null && data.getData() != null) {
                    setFileToView(requestCode, data);
                }
                break;
            case REQUEST_CODE_PHOTO_GALLERY:
                // The chooser result is used only when it reports code 100. Example: temppaths [a,
                // b] and result [b, c]: a is removed from all four lists, b is dropped from the
                // result as already present, and only c is compressed and added.
                if (data != null && data.getIntExtra("code", -1) == 100) {
                    ArrayList<String> list = data.getStringArrayListExtra("paths");
                    int size = list.size();
                    // drop images that are no longer selected
                    for (int i = 0; i < temppaths.size(); i++) {
                        if (!list.contains(temppaths.get(i))) {
                            files.remove(i);
                            bitmaplist.remove(i);
                            temppaths.remove(i);
                            paths.remove(i);
                            i--;
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // remove duplicate paths
                    for (int i = 0; i < size; i++) {
                        String path = list.get(i);
                        if (paths.contains(path)) {
                            list.remove(i);
                            i--;
                            size--;
                        }
                    }
                    // Leaves paths holding only the new selections and appends them to temppaths,
                    // keeping temppaths in the order images enter the grid.
                    paths.removeAll(temppaths);
                    paths.addAll(list);
                    temppaths.addAll(paths);
                    partgo_publishi_gridview.setFocusable(false);
                    handleImage(paths);
                }
                break;
            default:
                break;
        }
    }

    private void handleImage(final ArrayList<String> paths) {
        // Compression runs through LubanUtils, and the per-list callback adds all results to the
        // grid together.
        LubanUtils.getInstance().compressWithRxListString(paths)
                .setOnImageCompressListener(new LubanUtils.OnImageCompressListener() {  //设置回调

                    @Override
                    public void onCompressSuccess(File file) {
                    }

                    @Override
                    public void onCompressSuccessList(List<File> listFile) {
                        for (File file : listFile) {
                            // Each file is inserted just before the trailing placeholder; once the
                            // list holds seven entries (six images plus null), the placeholder is
                            // removed from both lists, which ends adding through the grid.
                            files.add(files.size() - 1, file);
                            bitmaplist.add(bitmaplist.size() - 1, ImageUtil.getSmallBitmap(file.getPath()));
                            if (bitmaplist.size() > 6) {
                                files.remove(null);
                                bitmaplist.remove(null);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCompressError(Throwable e) {
                        // Nothing was added on failure, so the new paths are removed from
                        // temppaths again to keep it matching the grid.
                        temppaths.removeAll(paths);
                    }
                });
    }

    private void setFileToView(int requestCode, Intent data) {
        String picPath = "";
        // For a system picker result the file path is read from the MediaStore DATA column of the
        // returned URI.
        if (requestCode == 4) {//如果是从相册获取
            if (data == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
                return;
            }
            Uri photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
                return;
            }
            String[] pojo = {MediaStore.Images.Media.DATA};
            @SuppressWarnings("deprecation")
            Cursor cursor = getContentResolver().query(photoUri, pojo, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
                cursor.moveToFirst();
                picPath = cursor.getString(columnIndex);
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    cursor.close();
                }
            }
        } else if (requestCode == 1) {//如果是使用照相机得到的数据
            // For a camera capture the path is the temp file that was passed to the camera as its
            // output.
            if (null != tempFile) {
                picPath = tempFile.getPath();
            }
        }
        // Only png, jpg and jpeg names in these letter cases are accepted. picPath is read before
        // initFile, because initFile replaces tempFile with a new name.
        if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".jpeg") || picPath.endsWith(".JPEG") || picPath.endsWith(".JPG"))) {
            initFile();
            Bitmap bitmap = ImageUtil.getSmallBitmap(picPath);// 加载缩小后的图片
            if (bitmap != null) {
                // The scaled bitmap is saved to the new temp file and appended to the end of both
                // lists.
                bitmap = ImageUtil.imageZoom(bitmap);
                try {
                    imgFile = saveBitmapToFile(bitmap, tempFile);
                    files.add(files.size(), imgFile);
                    bitmaplist.add(bitmaplist.size(), bitmap);
                    adapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
        }
    }

    private void initFile() {
        // 准备保存图片的目录和临时文件
        File filePicture = new File(fileUrl);
        if (!filePicture.isDirectory()) {
            filePicture.mkdir();
        }
        tempFile = new File(FileAccessUtils.getImagePath(), Utils.getInstance().getUUID() + ".jpg");
    }

    private File saveBitmapToFile(Bitmap bitmap, File _file) throws IOException {
        // Replaces any existing file, writes the bitmap as JPEG at quality 100, and closes the
        // stream in finally even if the write fails.
        if (_file.exists()) {
            _file.delete();
        }
        _file.createNewFile();
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(_file));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
        } finally {
            os.close();
        }
        return _file;
    }

    private void setPicToView(Intent picdata) {
        // A crop result carries the bitmap itself in the "data" extra; it is saved to a new temp
        // file and appended to both lists.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            bitMap = extras.getParcelable("data");
            if (bitMap != null) {
                try {
                    initFile();
                    imgFile = saveBitmapToFile(bitMap, tempFile);
                    files.add(files.size(), imgFile);
                    bitmaplist.add(bitmaplist.size(), bitMap);
                    adapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showDialog(final Bitmap item, final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.photo_choose_dialog, null);// 加载选择图片的对话框布局
        imgSelect = (Button) view.findViewById(R.id.img_btn);
        cameraSelect = (Button) view.findViewById(R.id.camera_btn);
        cancelBtn = (Button) view.findViewById(R.id.cancle_btn);
        // In delete mode the same layout is reused: the gallery button is hidden and the camera
        // button becomes delete.
        if (dex == 2) {
            imgSelect.setVisibility(View.GONE);
            cameraSelect.setText("删除");
        }
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y offset equal to the screen height, together with match-parent width, places the
        // dialog as a sheet along the bottom edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        imgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent data = new Intent(Intent.ACTION_PICK);
                data.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // A system picker result returns with request code 4 and is handled by
                // setFileToView.
                startActivityForResult(data, 4);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cameraSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dex == 1) {
                    // The camera opens only after the permission check passes; otherwise the
                    // permission dialog is shown instead.
                    if (!Utils.getInstance().hasCameraPermission(context)) {
                        Utils.getInstance().showCameraPermissionDialog(context);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        initFile();
                        intent.putExtra("output", Uri.fromFile(tempFile));
                        startActivityForResult(intent, 1);
                    }
                } else if (dex == 2) {
                    // Removes the bitmap by object match and the file and chosen path by position,
                    // so all three lists lose the same entry.
                    bitmaplist.remove(item);
                    files.remove(position);
                    clickDel(position);
                    // If the list was full with no placeholder, a null is added back to both lists
                    // so the add cell reappears. Example: six images become five images plus null.
                    if (bitmaplist.get(bitmaplist.size() - 1) != null) {
                        bitmaplist.add(null);
                        files.add(null);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(SFCarSendActivity.SFCarDeleteEvent event) {
        // Events whose index is beyond the list are ignored. The placeholder is restored before
        // the removal, so a full grid regains its add cell, and the event's path is also dropped
        // from both path lists.
        if (bitmaplist.size() > event.deleteIndex) {
            if (bitmaplist.get(bitmaplist.size() - 1) != null) {
                bitmaplist.add(null);
                files.add(null);
            }
            bitmaplist.remove(event.deleteIndex);
            files.remove(event.deleteIndex);
            adapter.notifyDataSetChanged();
            if (temppaths.contains(event.path)) {
                temppaths.remove(event.path);
            }
            if (paths.contains(event.path)) {
                paths.remove(event.path);
            }
        }
    }

    /**
     * Confirming the discard prompt closes the screen; cancelling only closes the prompt and keeps
     * the form.
     */
    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    finish();
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onTimeSetListener(Date date, String dateStr) { // 最终选择时间后出发的事件，通过初始化中的事件绑定了
        long carrentTime = System.currentTimeMillis();
        // A time earlier than now is rejected with a toast and the dialog stays open; only a valid
        // time is stored and closes it.
        if (carrentTime > date.getTime()) {
            Toast.makeText(mContext, R.string.choose_time_can_not_before_currenttime, Toast.LENGTH_SHORT).show();
        } else {
            partyTime = dateStr;
            party_Time.setText(dateStr);
            mTimeDialog.dismiss();
        }

    }

    @Override
    public void OnConfirm(String dateStr) { // 最终选择地址后触动；
        // The chosen city goes both to the label and to partyLocal1, which the submit check reads.
        party_Local1.setText(dateStr);
        partyLocal1 = dateStr;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so binding or changing a phone elsewhere is
        // reflected here.
        if (!TextUtils.isEmpty(UserConfig.getInstance().getUserPhone())) {
            band_txt.setText("已绑定手机号");
            party_Phone.setText(UserConfig.getInstance().getUserPhone());
        } else {
            band_txt.setTextColor(0xffc2c2c2);
            band_txt.setText("未绑定手机号");
        }
    }

    @Override
    public void clickImage(int size) {
        // The size argument is not used; the chooser receives the current temppaths as its
        // starting selection.
        Intent intent = new Intent(this, ChoosePhotoActivity.class);
        if (paths != null) {
            paths.clear();
            paths.addAll(temppaths);
            intent.putExtra("paths", paths);
        }
        startActivityForResult(intent, REQUEST_CODE_PHOTO_GALLERY);
    }

    @Override
    public void clickDel(int position) {
        // Keeps temppaths aligned when an image is deleted at this grid position.
        temppaths.remove(position);
    }

    @Override
    public void clickImageForLook(int position) {
        // Preview opens on the chosen position within temppaths.
        ImagePreviewActivity.actionStart(this, position, temppaths);
    }

    @Override
    public void onItemImageEdit(View view, int position) {

    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so no events reach this screen after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
