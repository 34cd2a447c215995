/*
 * Lets the user compose and publish a travel plan: destination, departure date, trip reason, trip
 * length, who they hope to meet, up to six images and optional share targets. Option taps update
 * int fields and the isChange flag. Images live in the parallel lists files and bitmaplist, which
 * end with a null placeholder until six images are held, while paths and temppaths carry the
 * picker's source paths. Picker results are compressed in handleImage and inserted ahead of the
 * placeholder, and an editor result replaces an entry in place. The next button checks the total
 * image size and calls sendTravePlan, which posts a multipart form; on success it stores the
 * destination, sets the result, posts an EventBus event, offers sharing and finishes, and on
 * network failure it offers a retry.
 */
package com.evbevio.cyrivel.activity.plus.travelPlan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImagePreviewActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.activity.plus.ImageBeautifyActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.adapter.TravelplanSendImageAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.DynamicFile;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.model.UserDB;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DataTool;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.StatusBarCompatUtils.StatusBarCompat;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.GridForScrollView;
import com.evbevio.cyrivel.view.dialog.AttentionDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.DateTravelDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the image grid's callbacks through the adapter interface, each keyed by grid position:
 * clickImage opens the picker, clickDel drops a path and clickImageForLook opens a preview.
 */
public class TravelPlanSendActivity extends BaseActivity implements TravelplanSendImageAdapter.imageClickListener {

    private TextView titleBack, titleNext;
    /**
     * In the reason, day and friend groups, each x1 layout is the marker made visible under its
     * selected TextView option while the other two in the group are set GONE. tvcity1 and tvtime1
     * are instead the tappable rows for the city and the date.
     */
    private LinearLayout tvcity1, evection1, travel1, beguilement1, tvtime1, sday1, mday1, bday1, opposite1, same1, friend1, ll_share;
    private TextView tvcity, evection, travel, beguilement, tvtime, sday, mday, bday, opposite, same, friend;
    private GridForScrollView imageSend;
    private CheckBox wc, qq, wb;
    private String destination;
    private TravelplanSendImageAdapter adapter;
    /**
     * Request code for the destination picker; under this code onActivityResult reads the chosen
     * city from the result extra.
     */
    private final int DestinationResponCode = 10000;
    private String myId;
    private Handler handler = new Handler();
    private Context context;

    private ScrollView scrollview;
    /**
     * Set true by every option tap, by the city row and by opening the date dialog, even if
     * nothing is then chosen. onBackPressed and onKeyDown combine it with files.size() to decide
     * whether to ask before leaving.
     */
    private boolean isChange = false;
    /**
     * files and bitmaplist run in parallel, entry i of one matching entry i of the other. Both end
     * with a single null placeholder until six images are held; images are inserted before that
     * placeholder, and the send path strips it.
     */
    private ArrayList<File> files = new ArrayList<>();
    private ArrayList<Bitmap> bitmaplist = new ArrayList<>();
    private final String fileUrl = FileAccessUtils.getImagePath();
    /**
     * paths is the working list handed to the picker and then to handleImage. temppaths
     * accumulates every chosen or edited source path, and the picker quota, the preview and delete
     * all work from it.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<String> temppaths = new ArrayList<>();
    private static final int REQUEST_RESULT_IMAGEEDIT = 5; // 模版图片编辑的requestCode
    /**
     * 图片库
     */
    private static final int REQUEST_CODE_PHOTO_GALLERY = 10002;

    /**
     * Sent as the reason field: 1, 2 or 3 from the three reason options, starting at 2. shareUMeng
     * turns it into label text.
     */
    private int reason = 2;

    /**
     * Sent as setoutDayType: 1 to 3 from the sday, mday and bday options, starting at 1.
     */
    private int setoutDayType = 1;

    /**
     * Sent as makeFriends: 1 to 3 from the opposite, same and friend options, starting at 3.
     * shareUMeng maps it to the wished-for friend label.
     */
    private int makeFriends = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_travelplan);
        context = this;
        // initView must run before initData, which writes into tvcity and tvtime. initData must
        // run before initEvent, which registers a listener on the adapter that initData creates.
        initView();
        initData();
        initEvent();
        StatusBarCompat.setFitsSystemWindows(getWindow(), false);
        checkOpenGps();
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    private void initView() {

        titleBack = (TextView) findViewById(R.id.title_back);
        titleNext = (TextView) findViewById(R.id.title_next);

        tvcity1 = (LinearLayout) findViewById(R.id.travelplan_city1);
        tvcity = (TextView) findViewById(R.id.travelplan_city);

        evection = (TextView) findViewById(R.id.travelplan_evection);
        evection1 = (LinearLayout) findViewById(R.id.travelplan_evection1);
        travel = (TextView) findViewById(R.id.travelplan_travel);
        travel1 = (LinearLayout) findViewById(R.id.travelplan_travel1);
        beguilement = (TextView) findViewById(R.id.travelplan_beguilement);
        beguilement1 = (LinearLayout) findViewById(R.id.travelplan_beguilement1);

        tvtime1 = (LinearLayout) findViewById(R.id.travelplan_time1);
        tvtime = (TextView) findViewById(R.id.travelplan_time);

        sday = (TextView) findViewById(R.id.travelplan_sday);
        sday1 = (LinearLayout) findViewById(R.id.travelplan_sday1);
        mday = (TextView) findViewById(R.id.travelplan_mday);
        mday1 = (LinearLayout) findViewById(R.id.travelplan_mday1);
        bday = (TextView) findViewById(R.id.travelplan_bday);
        bday1 = (LinearLayout) findViewById(R.id.travelplan_bday1);

        opposite = (TextView) findViewById(R.id.travelplan_opposite);
        opposite1 = (LinearLayout) findViewById(R.id.travelplan_opposite1);
        same = (TextView) findViewById(R.id.travelplan_same);
        same1 = (LinearLayout) findViewById(R.id.travelplan_same1);
        friend = (TextView) findViewById(R.id.travelplan_friend);
        friend1 = (LinearLayout) findViewById(R.id.travelplan_friend1);

        imageSend = (GridForScrollView) findViewById(R.id.travelplan_image_send);

        wc = (CheckBox) findViewById(R.id.travelplan_cb_wc);
        qq = (CheckBox) findViewById(R.id.travelplan_cb_qq);
        wb = (CheckBox) findViewById(R.id.travelplan_cb_wb);

        scrollview = (ScrollView) findViewById(R.id.scrollview);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
    }


    private void initData() {
        destination = UserConfig.getInstance().getTargetArea();
        myId = UserConfig.getInstance().getUserId();
        // Falls back to a fixed city name when no target area is stored. A successful send saves
        // the chosen city as the target area, so the next visit starts from it.
        if (!TextUtils.isEmpty(destination)) {
            tvcity.setText(destination);
        } else {
            tvcity.setText("北京");
        }

        // The date field starts at today's date in Utils format 1; the date dialog later replaces
        // it with its own formatted text.
        tvtime.setText(Utils.getInstance().SimpleFormat(new Date(), 1));


        // The single null in each list is the placeholder slot: handleImage inserts images ahead
        // of it, and the back handlers' size checks count it as one.
        bitmaplist.add(null);
        files.add(null);


        adapter = new TravelplanSendImageAdapter(this, bitmaplist, files, R.layout.item_image_travelplansend, this);
        imageSend.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        // A files size of 1 or less means only the placeholder is present, because the placeholder
        // is dropped only when the sixth image arrives. So the screen closes without asking only
        // when no image was added and nothing was touched.
        if (!isChange && files.size() <= 1) {
            finish();
        } else {
            showExitDialog();
        }
    }

    private void initEvent() {

        scrollview.smoothScrollTo(0, 0);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        tvcity1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TravelPlanSendActivity.this, NewsDestinationActivity.class);
                // The destination extra value 3 is passed to the picker as is. isChange is set as
                // soon as the picker opens, not when a city comes back.
                intent.putExtra("destination", 3);
                startActivityForResult(intent, DestinationResponCode);
                isChange = true;
            }
        });

        evection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three reason options shows only its own marker and sets reason to 1,
                // 2 or 3. The day and friend groups below follow the same pattern.
                evection1.setVisibility(View.VISIBLE);
                travel1.setVisibility(View.GONE);
                beguilement1.setVisibility(View.GONE);
                reason = 1;
                isChange = true;
            }
        });

        travel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evection1.setVisibility(View.GONE);
                travel1.setVisibility(View.VISIBLE);
                beguilement1.setVisibility(View.GONE);
                reason = 2;
                isChange = true;
            }
        });

        beguilement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evection1.setVisibility(View.GONE);
                travel1.setVisibility(View.GONE);
                beguilement1.setVisibility(View.VISIBLE);
                reason = 3;
                isChange = true;
            }
        });


        tvtime1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog's range runs from now to one calendar month later. Calendar clamps
                // the day, so opening it on 31 January gives an end on the last day of February.
                final Date dateOne = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(dateOne);
                c.add(Calendar.MONTH, 1);
                final Date dateTwo = c.getTime();

                DateTravelDialog dateDialog = new DateTravelDialog(TravelPlanSendActivity.this, dateOne, dateTwo);
                dateDialog.setOndateConfirmListener(new DateTravelDialog.OndateConfirmListener() {
                    // Only the formatted text is kept and StartDate is ignored. The text in tvtime
                    // is what sendTravePlan posts as setoutDate.
                    @Override
                    public void OnConfirm(Date StartDate, String SimpleTime) {
                        tvtime.setText(SimpleTime);
                    }
                });
                dateDialog.show();
                isChange = true;
            }
        });


        sday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sday1.setVisibility(View.VISIBLE);
                mday1.setVisibility(View.GONE);
                bday1.setVisibility(View.GONE);
                setoutDayType = 1;
                isChange = true;
            }
        });

        mday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sday1.setVisibility(View.GONE);
                mday1.setVisibility(View.VISIBLE);
                bday1.setVisibility(View.GONE);
                setoutDayType = 2;
                isChange = true;
            }
        });


        bday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sday1.setVisibility(View.GONE);
                mday1.setVisibility(View.GONE);
                bday1.setVisibility(View.VISIBLE);
                setoutDayType = 3;
                isChange = true;
            }
        });

        opposite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opposite1.setVisibility(View.VISIBLE);
                same1.setVisibility(View.GONE);
                friend1.setVisibility(View.GONE);
                makeFriends = 1;
                isChange = true;
            }
        });

        same.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opposite1.setVisibility(View.GONE);
                same1.setVisibility(View.VISIBLE);
                friend1.setVisibility(View.GONE);
                makeFriends = 2;
                isChange = true;
            }
        });


        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opposite1.setVisibility(View.GONE);
                same1.setVisibility(View.GONE);
                friend1.setVisibility(View.VISIBLE);
                makeFriends = 3;
                isChange = true;
            }
        });

        adapter.setOnItemImageEditListenter(new TravelplanSendImageAdapter.OnItemImageEditListenter() {
            @Override
            public void onItemImageEdit(View view, int imagePosition) {
                // The adapter's position indexes files directly. The editor returns the same
                // position so onActivityResult can replace that entry.
                DynamicFile dynamicFile = new DynamicFile();
                dynamicFile.setImagePath(files.get(imagePosition).getPath());
                ImageBeautifyActivity.actionStartForResult(TravelPlanSendActivity.this,
                        REQUEST_RESULT_IMAGEEDIT, imagePosition, dynamicFile);
            }
        });

        titleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This local destination hides the field of the same name; the text shown in
                // tvcity is what gets sent.
                String destination = tvcity.getText().toString().trim();
                final String time = tvtime.getText().toString().trim();

                // Works on a copy so the placeholder stays in files. remove(null) drops the first
                // null, and only one placeholder exists, so the copy holds just the real images.
                List<File> listFile = new ArrayList<>();
                listFile.addAll(files);
                listFile.remove(null);
                long size = 0;
                for (int i = 0; i < listFile.size(); i++) {
                    if (listFile.get(i) != null) {
                        size = size + listFile.get(i).length();
                    }
                }

                // The limit applies to the summed sizes of the compressed files. For example,
                // three images of 2 MB each total 6291456 bytes, which is 6.0 MB and above 5.5, so
                // a toast is shown and nothing is sent.
                if (size / 1024.0 / 1024 > 5.5) {
                    Utils.getInstance().showTextToast("图片太大,请重新挑选图片！");
                } else {
                    sendTravePlan(destination, time, listFile);
                }

            }
        });
    }

    /**
     * Shows the GPS dialog only when Utils.isOPenGPS reports GPS off. sendTravePlan adds the
     * location fields only when they are non-empty.
     */
    private void checkOpenGps() {//判断是否开启GPS定位
        boolean isOenGps = Utils.isOPenGPS(this);
        if (!isOenGps) {
            showOpenGpsDialog();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The destination case accepts any resultCode and only needs data. The gallery case needs
        // the code extra to equal 100, and the edit case needs RESULT_OK.
        switch (requestCode) {
            case DestinationResponCode:
                if (data != null) {
                    String destination = data.getStringExtra("result"); // 返回的城市
                    tvcity.setText(destination);
                }
                break;

            /**
             * 处理图片库返回响应
             */
            case REQUEST_CODE_PHOTO_GALLERY:
                if (data != null) {
                    int code = data.getIntExtra("code", -1);
                    if (code != 100)
                        break;
                    ArrayList<String> str_paths = data.getStringArrayListExtra("paths");
                    // clickImage refilled paths from temppaths, so removeAll leaves it holding
                    // only what the picker returned. Those paths alone are then appended to
                    // temppaths and compressed. Example: with temppaths [a, b] and a returned [c],
                    // paths becomes [c] and temppaths [a, b, c].
                    paths.removeAll(temppaths);
                    paths.addAll(str_paths);
                    temppaths.addAll(paths);
                    imageSend.setFocusable(false);
                    /**
                     * 处理压缩的事件;
                     */
                    handleImage(paths);
                }

                break;
            case REQUEST_RESULT_IMAGEEDIT:
                if (resultCode == RESULT_OK && data != null) {
                    // A missing position extra falls back to 0. When the returned path is empty
                    // the lists keep their old entries, but the grid is still refreshed.
                    int pos = data.getIntExtra("com.evbevio.cyrivel.activity.plus.EXTRA_IMAGE_POSITION", 0);
                    String dynamicFilePath = data.getStringExtra("com.evbevio.cyrivel.activity.plus.EXTRA_DYNAMIC_FILE");
                    if (!TextUtils.isEmpty(dynamicFilePath)) {
                        files.set(pos, new File(dynamicFilePath));
                        temppaths.set(pos, dynamicFilePath);
                        // The edited image is scaled with ImageUtil.getSmallBitmap, the same
                        // as images added through handleImage.
                        bitmaplist.set(pos, ImageUtil.getSmallBitmap(dynamicFilePath));
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }

    }

    /**
     * 使用luban压缩图片
     *
     * @param paths
     */
    private void handleImage(final ArrayList<String> paths) {
        // Only the list callback adds images. If single-file success or an error arrives,
        // nothing is added, and the placeholder stays in place; an error also takes the paths
        // out of temppaths again.
        LubanUtils.getInstance().compressWithRxListString(paths).setOnImageCompressListener(new LubanUtils.OnImageCompressListener() {
            @Override
            public void onCompressSuccess(File file) {

            }

            @Override
            public void onCompressSuccessList(List<File> files1) {

                // 遍历设置压缩之后的图片路径
                for (File file : files1) {
                    // files.size() - 1 is the placeholder's index, so each image goes just ahead
                    // of it and the order follows files1.
                    files.add(files.size() - 1, file);
                    // 压缩成bitmap存储并缩放
                    bitmaplist.add(bitmaplist.size() - 1, ImageUtil.getSmallBitmap(file.getPath()));
                    // Six images plus the placeholder make seven entries, so both lists then drop
                    // their null and the add slot disappears. Example: with five images the size
                    // is 6; the sixth image makes it 7, and removing null brings it back to 6.
                    if (bitmaplist.size() > 6) {
                        files.remove(null);
                        bitmaplist.remove(null);
                    }
                }
                // One refresh after the whole batch, since both lists were changed in place.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompressError(Throwable e) {
                temppaths.removeAll(paths);
                Utils.getInstance().showTextToast("图片处理失败，请重新选择");
            }
        });

    }

    @Override
    public void clickImage(int posi) {
        // paths is reset to every path already chosen and passed to the picker as the paths
        // option. The remaining quota is 6 minus that count, so with two images chosen the picker
        // allows four more.
        if (paths != null) {
            paths.clear();
            paths.addAll(temppaths);
        }
        new CyrivelMediaChooseActivity.Builder()
                .from(this)
                .createOption()
                .putOptionExtra("paths", paths)
                .buildPhotoIntent(
                        false,
                        6 - paths.size(), REQUEST_CODE_PHOTO_GALLERY)
                .setLimit(MediaChooseLimit.ONLY_PIC)
                .actionStart();
    }

    @Override
    public void clickDel(int posi) {
        // Removes the entry at the grid position from temppaths only. The next picker quota and
        // the preview are computed from that list.
        temppaths.remove(posi);
    }

    @Override
    public void clickImageForLook(int posi) {
        // The preview opens at posi over temppaths, so it relies on temppaths holding the shown
        // images in grid order.
        ImagePreviewActivity.actionStart(this, posi, temppaths);
    }

    /**
     * 发表出行计划的方法
     *
     * @param city
     * @param time
     * @param listFile
     */
    private void sendTravePlan(final String city, final String time, final List<File> listFile) {
        final HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // Each image becomes a body part named file1, file2 and so on by its position in listFile.
        // The placeholder was already removed, so the numbers run without gaps.
        for (int i = 0; i < listFile.size(); i++) {
            if (listFile.get(i) != null) {
                String path = listFile.get(i).getPath();
                params.addBodyParameter("file" + (i + 1), new File(path));
            }
        }

        // Fields taken from ApplicationLike and the post codes are added only when non-empty, so
        // an unknown location simply leaves them out. The fixed updateType and dynamicType values
        // go with every plan.
        params.addBodyParameter("userId", myId);
        if (!TextUtils.isEmpty(ApplicationLike.currentCity))
            params.addBodyParameter("releasePlace", ApplicationLike.currentCity);
        params.addBodyParameter("destination", city);
        params.addBodyParameter("setoutDate", time);
        params.addBodyParameter("reason", "" + reason);
        params.addBodyParameter("setoutDayType", "" + setoutDayType);
        params.addBodyParameter("makeFriends", "" + makeFriends);
        params.addBodyParameter("updateType", "1");
        params.addBodyParameter("dynamicType", "7");
        // postCode is looked up from the chosen destination name and currentPostCode from the
        // current city. Each is skipped when CommonUtils returns nothing.
        String postCode = CommonUtils.getPostCodeFromJson(city);
        if (!TextUtils.isEmpty(postCode))
            params.addBodyParameter("postCode", postCode);
        params.addBodyParameter("sex", UserConfig.getInstance().getSex());


        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(context)))
            params.addBodyParameter("latitude", ApplicationLike.getCurrentLatitude(context));
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(context)))
            params.addBodyParameter("longitude", ApplicationLike.getCurrentLongitude(context));

        String currentCityPostCode = CommonUtils.getPostCodeFromJson(ApplicationLike.currentCity);

        if (!TextUtils.isEmpty(currentCityPostCode))
            params.addBodyParameter("currentPostCode", currentCityPostCode);
        if (!TextUtils.isEmpty(ApplicationLike.currentAddress))
            params.addBodyParameter("currentAddress", ApplicationLike.currentAddress);
        if (!TextUtils.isEmpty(ApplicationLike.province))
            params.addBodyParameter("province", ApplicationLike.province);
        if (!TextUtils.isEmpty(ApplicationLike.currentCity))
            params.addBodyParameter("city", ApplicationLike.currentCity);
        if (!TextUtils.isEmpty(ApplicationLike.area))
            params.addBodyParameter("area", ApplicationLike.area);
        // A fresh key is made on every call, so a retry from showSendDialog carries a different
        // uniqueKey from the failed attempt.
        params.addBodyParameter("uniqueKey", DataTool.createUniqueKey());
        if(!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode()))
            params.addBodyParameter("cityCode", ApplicationLike.getInstance().getCurrentCityCode());

        // Both callbacks dismiss this HUD before anything else.
        SimpleHUD.showLoadingMessage(context, "发布中...", false);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.travelplan.example/cyrivel/app/setoutplan/insertSetoutPlan",
                params, new RequestCallBackChild() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String url) {
                        SimpleHUD.dismiss();
                        try {
                            // resultCode is compared as a string. 10000 means success, 9998 and
                            // 9999 each show a toast, and any other code leaves the screen open
                            // with no message. A missing result or shareImage key throws
                            // JSONException, which is caught and logged, so every later step,
                            // finish included, is skipped.
                            final JSONObject jsonObject = new JSONObject(responseInfo.result);
                            final String resultCode = jsonObject.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + jsonObject);
                            if ("10000".equals(resultCode)) {
                                Utils.getInstance().showTextToast("发布成功");
                                String dynamicId = jsonObject.getString("result");
                                String imgUrl = jsonObject.getString("shareImage");
                                // Saving the city as the target area makes initData prefill it
                                // next time. The result Intent and the EventBus Intent both carry
                                // the city; the EventBus one also carries isSendDynamic true.
                                UserConfig.getInstance().setTargetArea(city);
                                UserConfig.getInstance().save(getApplicationContext());

                                Intent intent = new Intent();
                                intent.putExtra("result", city);
                                setResult(RESULT_OK, intent);
                                EventBus.getDefault().post(new Intent().putExtra("result", city).putExtra("isSendDynamic", true));

                                // The share page link is built from the new plan id and the user
                                // id. With no box checked, performFollow runs at once; otherwise
                                // it runs from the share dialog's click.
                                if (wc.isChecked() || qq.isChecked() || wb.isChecked()) {
                                    String url1 = "https://h5.travelplan.example/v2/share/share/setoutPlanPage?dynamicId=" + dynamicId + "&userId=" +
                                            myId;
                                    shareUMeng(jsonObject, url1, imgUrl, city, time);
                                } else {
                                    performFollow(jsonObject);
                                }

                                // finish() runs right after the share dialog is requested, without
                                // waiting for it.
                                finish();
                            } else if ("9998".equals(resultCode)) {
                                Utils.getInstance().showTextToast("参数错误!");
                                return;
                            } else if ("9999".equals(resultCode)) {
                                Utils.getInstance().showTextToast("服务器异常!");
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        SimpleHUD.dismiss();
                        // Only transport failures reach here. The retry dialog resends with the
                        // same city, time and file list.
                        showSendDialog(TravelPlanSendActivity.this, city, time, listFile);
                    }
                });
    }

    private void shareUMeng(final JSONObject data, String url, String imgUrl, final String city, String time) {
        List<UMengShareInfo> list = new LinkedList<>();

        // Reasons 1 and 2 get their own labels, and any other value, 3 included, gets the third.
        // makeFriends is mapped the same way below.
        String tReason;
        switch (reason) {
            case 1:
                tReason = "出差";
                break;
            case 2:
                tReason = "旅游";
                break;
            default:
                tReason = "散心";
                break;
        }

        String tFFriend;
        switch (makeFriends) {
            case 1:
                tFFriend = "异性";
                break;
            case 2:
                tFFriend = "同性";
                break;
            default:
                tFFriend = "谈得来";
                break;
        }

        // The list order is always the SINA entry, then WEIXIN_CIRCLE, then QZONE, and every entry
        // gets the same page url and image url. sendTravePlan calls this only when a box is
        // checked, so the list is not empty there.
        if (wb.isChecked()) {
            list.add(createSinaShareInfo(city, time, tReason, tFFriend));
        }
        if (wc.isChecked()) {
            list.add(createWCShareInfo(city, time, tReason, tFFriend));
        }
        if (qq.isChecked()) {
            list.add(createQZoneShareInfo(city, time, tReason, tFFriend));
        }
        if (list.size() > 0) {
            for (UMengShareInfo info : list) {
                info.setUrl(url);
                info.setImgUrl(imgUrl);
            }
            // performFollow runs with the full response object when the share dialog reports a
            // click; which is not looked at.
            UMengShareUtil.showShareDialog(list, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    performFollow(data);
                }
            });
        }
    }

    /**
     * 分享到QZone 分享内容
     */
    private UMengShareInfo createQZoneShareInfo(String city, String time, String tReason, String tFFriend) {
        UMengShareInfo info = new UMengShareInfo();

        // The title holds the plan word, the date when present, the destination, the reason and
        // the wished-for friend. The builder is then cleared and reused for the content, which
        // adds the nickname and a pronoun.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("计划");
        if (!TextUtils.isEmpty(time)) {
            stringBuilder.append(time);
        }
        stringBuilder.append("去");
        stringBuilder.append(city);
        stringBuilder.append(tReason);
        stringBuilder.append("，");
        stringBuilder.append("希望遇见");
        stringBuilder.append(tFFriend);
        stringBuilder.append("的朋友");
        info.setTitle(stringBuilder.toString());
        stringBuilder.delete(0, stringBuilder.length());
        if (!TextUtils.isEmpty(time)) {
            stringBuilder.append(time);
            stringBuilder.append("，");
        }
        stringBuilder.append("来自").append(UserConfig.getInstance().getNickName())
                .append("的出行计划，");
        // Only the exact value M picks the male pronoun; any other value, empty included, picks
        // the female one.
        stringBuilder.append("M".equals(UserConfig.getInstance().getSex()) ? "他" : "她");
        stringBuilder.append("期待遇见不一样的你");
        info.setContent(stringBuilder.toString());
        info.setMedia(SHARE_MEDIA.QZONE);
        return info;
    }

    /**
     * 微信朋友圈 分享内容
     */
    private UMengShareInfo createWCShareInfo(String city, String time, String tReason, String tFFriend) {
        // Sets only a title and the media type; unlike the QZone entry, there is no content text.
        UMengShareInfo info = new UMengShareInfo();
        StringBuilder builder = new StringBuilder();
        builder.append("计划");
        if (!TextUtils.isEmpty(time)) {
            builder.append(time);
        }
        builder.append("去").append(city).append(tReason).append("，");
        builder.append("希望遇见").append(tFFriend).append("的朋友");
        info.setTitle(builder.toString());
        info.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
        return info;
    }

    /**
     * 新浪微博 分享内容
     */
    private UMengShareInfo createSinaShareInfo(String city, String time, String tReason, String tFFriend) {
        // The city appears twice, first inside the hashtag and again after the destination word.
        // The string resource is appended at the end, and the same text serves as both title and
        // content.
        UMengShareInfo info = new UMengShareInfo();
        StringBuilder title = new StringBuilder();
        title.append("#");
        title.append(city);
        title.append("出行#");
        title.append("计划");
        if (!TextUtils.isEmpty(time)) {
            title.append(time);
        }
        title.append("去");
        title.append(city);


        title.append(tReason);
        title.append("，");
        title.append("希望遇见");
        title.append(tFFriend);
        title.append("的朋友");
        title.append(getString(R.string.sina_at_cyrivel));
        info.setTitle(title.toString());
        info.setContent(title.toString());
        info.setMedia(SHARE_MEDIA.SINA);
        return info;
    }

    private void performFollow(JSONObject dataObjct) {
        // Builds a UserDB from the id, nickName and headIcon of each element of the users array. A
        // missing users key or field throws JSONException, which is caught and logged, and parsing
        // stops after the users already read.
        List<UserDB> userDBs = new ArrayList<>();
        try {
            JSONArray jsonArray = dataObjct.getJSONArray("users");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                UserDB userDB = new UserDB();
                userDB.setUserId(json.getString("id"));
                userDB.setUserName(json.getString("nickName"));
                userDB.setUserPhotoId(json.getString("headIcon"));
                userDBs.add(userDB);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void showSendDialog(final Activity travelPlanSendActivity, final String city, final String time, final List<File> listFile) {
        // The positive button resends with the same arguments, and another failure raises this
        // dialog again. The negative button only dismisses.
        CustomDialog.Builder builder = new CustomDialog.Builder(travelPlanSendActivity);
        builder.setTitle("提示");
        builder.setMessage("发布失败，是否继续发布");
        builder.setPositiveButton("继续发布", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendTravePlan(city, time, listFile);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 关注同城同目的地的人的对话框
     *
     * @param activity
     * @param userDBs
     */
    @Deprecated
    private void showFollowDialog(Activity activity, List<UserDB> userDBs) {
        // Shows AttentionDialog with the given users in TransparentDialogStyle.
        AttentionDialog dialog = new AttentionDialog(activity, R.style.TransparentDialogStyle, userDBs);
        dialog.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 退出
     */
    private void showExitDialog() {
        // Cancelling leaves the form as it is. Confirming closes the screen without sending,
        // dropping the chosen images and options.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("计划尚未发布，确定离开？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        builder.create().show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This consumes the hardware back key, so the system never reaches onBackPressed from it.
        // Like onBackPressed, it asks before leaving when images were added or a choice changed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChange || files.size() > 1) {
                showExitDialog();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }
}
