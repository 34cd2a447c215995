/*
 * Builds a new photo album from an initial photo list, collects a title, date and place, lets the
 * user add or remove photos, and then hands a draft to the edit screen. The grid list urls keeps a
 * null at index 0 for the add cell with the photos after it, and mFilePaths holds one display path
 * per photo in the same order, so mFilePaths[i] matches urls[i + 1]. Photos come from the
 * launching intent, from picker results in onActivityResult, and from EventBus events for taken or
 * deleted photos. saveAndPreview checks the inputs, stores the album as a UserDraft and starts the
 * edit screen, whose return closes this one.
 */
package com.evbevio.cyrivel.activity.album;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.PoiItem;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.cloudalbum.CloudAlbumActivity;
import com.evbevio.cyrivel.activity.imageBrower.ImagePreviewActivity;
import com.evbevio.cyrivel.activity.message.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.recorderVideo.CyrivelNewCameraActivity;
import com.evbevio.cyrivel.activity.sfCar.SFCarSendActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.City;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.model.UserDraft;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.JumpPermissionManagement;
import com.evbevio.cyrivel.util.PermissionUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.DatetimeDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * <p>
 * 创建和编辑相册
 */

public class NewAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Request codes that onActivityResult uses to tell which screen is returning;
     * REQUEST_FOR_NEW_ALBUM is public so the caller of actionNewAlbumForResult can match this
     * screen's own result.
     */
    private static final int REQUEST_FOR_LOCATION = 100;
    private static final int REQUEST_FOR_IMAGES = 101;
    private static final int REQUEST_FOR_VIEW_IMAGES = 102;
    private static final int REQUEST_FOR_EDIT = 103;
    private static final int REQUEST_FOR_CLOUD_ALBUM = 104;
    public static final int REQUEST_FOR_NEW_ALBUM = 105;
    /**
     * Intent extra holding the initial ArrayList of CloudAlbumDB; onCreate iterates it directly,
     * so a launcher must supply it, as actionNewAlbumForResult does.
     */
    public static final String EXTRA_URL_LIST = "EXTRA_URL_LIST";
    /**
     * Backing list for the grid: index 0 holds a null placeholder for the add cell and the photos
     * follow, so a size of 31 means the 30-photo limit is reached.
     */
    ArrayList<CloudAlbumDB> urls = new ArrayList<>();

    CommonAdapter<CloudAlbumDB> adapter;

    private EditText mTitle;
    TextView mDate;
    TextView mLocation;

    private GridView gridView;

    private DatetimeDialog datetimeDialog;

    /**
     * Place chosen on the search screen; saving is refused while it is null.
     */
    private PoiItem currentPoi;
    private String photoPlacePostCode;
    private String photoPlaceCountryCode;
    /**
     * One display path per photo, in urls order without the placeholder; item taps and the delete
     * event index into it.
     */
    private ArrayList<String> mFilePaths = new ArrayList<>();
    private BottomMenuListDialog menuListDialog;
    /**
     * Filled only when the menu dialog is first built, so the click switch always sees the options
     * at positions 0 to 3.
     */
    private List<String> menuData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_album);
        initView();
        List<CloudAlbumDB> paths = (List<CloudAlbumDB>) getIntent().getSerializableExtra(EXTRA_URL_LIST);
        // Square cell side in pixels: the screen width minus Utils.dip2px(this, 80), split into
        // three columns; with a 1080 px screen and a 240 px result from dip2px this gives (1080 -
        // 240) / 3 = 280.
        int columnSpace = (Utils.getInstance().getScreenWidth(this) - Utils.dip2px(this, 80)) / 3;
        adapter = new CommonAdapter<CloudAlbumDB>(mContext, urls, R.layout.item_image) {
            // One shared size object, so every inflated cell gets the same square size.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(columnSpace, columnSpace);

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // With fewer than 30 photos, cell n reads adapter item n and cell 0 is the add
                // slot; once the list is full the add slot disappears and cell n reads item n + 1.
                CloudAlbumDB item = getItem(urls.size() < 31 ? position : position + 1);
                View view;
                // Cell 5 is the last visible cell and uses the masked layout that overlays the
                // photo count.
                if (position == 5) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_mask_image, null);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_image, null);
                }
                ImageView image = (ImageView) view.findViewById(R.id.image);
                view.setLayoutParams(params);
                // Cell 0 shows a fixed drawable while there is room to add; when the list is full
                // it shows the first photo, falling back to a thumbnail address built from the
                // item's url when a state-2 item has no local path.
                if (position == 0) {
                    if (urls.size() < 31) {
                        image.setImageResource(R.drawable.xingce_bg);
                    } else {
                        if (item.getSyncState() == 2) {
                            if (!TextUtils.isEmpty(item.getImagePath())) {
                                ImgLoader.display(image, item.getImagePath());
                            } else {
                                ImgLoader.display(image, "http://res.imtotoo.com/tt/img/narrow_" + item.getUrl());
                            }
                        } else {
                            ImgLoader.display(image, item.getImagePath());
                        }
                    }
                } else {
                    if (position == 5) {
                        TextView count = (TextView) view.findViewById(R.id.image_count);
                        // The count leaves out the null placeholder; with 7 photos urls has 8
                        // entries and the label reads 7张.
                        count.setText(String.format(Locale.getDefault(),"%d张", urls.size() - 1));
                    }
                    // Items with sync state 2 load from their url, all others from their local
                    // image path; fillFilePaths follows the same rule.
                    if (item.getSyncState() == 2) {
                        ImgLoader.display(image, item.getUrl());
                    } else {
                        ImgLoader.display(image, item.getImagePath());
                    }
                }
                return view;
            }

            // Binds the add icon or the matching photo with the same slot offset as getView: when
            // the list is full, position n reads urls[n + 1].
            @Override
            public void convert(ViewHolder holder, CloudAlbumDB item, int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.image);
                if (urls.size() < 31) {
                    if (position == 0) {
                        imageView.setImageResource(R.drawable.icon_add_pic);
                    } else {
                        if (item.getSyncState() == 2) {
                            ImgLoader.display(imageView, item.getUrl());
                        } else {
                            ImgLoader.display(imageView, item.getImagePath());
                        }
                    }
                } else {
                    CloudAlbumDB tmp = urls.get(position + 1);
                    if (tmp.getSyncState() == 2) {
                        ImgLoader.display(imageView, tmp.getUrl());
                    } else {
                        ImgLoader.display(imageView, tmp.getImagePath());
                    }
                }
            }

            @Override
            public int getCount() {
                // Never more than six cells; with a full list the count is still 6, and the other
                // photos are reached through cell 5.
                return Math.min(6, urls.size());
            }
        };
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
        // Paths are filled before the placeholder is added, so mFilePaths holds only photos and
        // stays aligned with urls from index 1.
        fillFilePaths(paths);
        // The null must come first, because the grid, item taps and the delete event all expect
        // the placeholder at index 0.
        urls.add(null);
        urls.addAll(paths);
        adapter.notifyDataSetChanged();

        setTitle(R.string.title_new_album);
        titleNext.setText(R.string.text_save_prev);
        titleNext.setTextColor(ContextCompat.getColor(mContext, R.color.textPrimaryColor));

        titleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndPreview();
            }
        });
        // The title-bar back button goes through the same discard confirmation as the system back
        // key.
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Paired with the unregister in onDestroy; needed for onReceiveTakePhoto and the
        // delete-event handler to be called.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
        // Nothing is stored until saveAndPreview runs, so leaving asks first; confirming finishes
        // without setting a result.
        new CustomDialog.Builder(mContext)
                .setTitle(R.string.title_dialog_tip)
                .setMessage(R.string.dialog_album_unsave)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Checks run in order and only the first failing one shows a toast; urls.size() counts the
     * placeholder, so fewer than 6 entries means fewer than 5 photos and more than 31 means more
     * than 30.
     */
    private void saveAndPreview() {
        if (mTitle.getText().toString().isEmpty()) {
            Toast.makeText(mContext, R.string.tip_title_empty, Toast.LENGTH_SHORT).show();
        } else if (mDate.getText().toString().isEmpty()) {
            Toast.makeText(mContext, R.string.tip_time_empry, Toast.LENGTH_SHORT).show();
        } else if (currentPoi == null) {
            Toast.makeText(mContext, R.string.tip_location_empry, Toast.LENGTH_SHORT).show();
        } else if (urls.size() < 6) {
            Toast.makeText(mContext, R.string.album_photo_less, Toast.LENGTH_SHORT).show();
        } else if (urls.size() > 31) {
            Toast.makeText(mContext, "最多选择30张照片", Toast.LENGTH_SHORT).show();
        } else {
            // Area, title, city, province and coordinates come from the app-wide current-location
            // values in ApplicationLike, while the photo-place codes come from the last location
            // result.
            Album album = getAlbumDetailResp();
            album.setAdName(ApplicationLike.area);
            album.setTitle(ApplicationLike.currentAddress);
            album.setCityName(ApplicationLike.currentCity);
            album.setPostCode(ApplicationLike.currentCityPostCode);
            album.setProvinceName(ApplicationLike.province);
            album.setLatitude(ApplicationLike.getCurrentLatitude(ApplicationLike.getApplicationContext()));
            album.setLongitude(ApplicationLike.getCurrentLongitude(ApplicationLike.getApplicationContext()));
            album.setPhotoPlacePostCode(photoPlacePostCode);
            album.setPhotoPlaceCountryCode(photoPlaceCountryCode);

            // The album is stored as JSON in a UserDraft of type 0 whose begin time is the photo
            // date; a failed save is logged and gives id -1, but the edit screen still opens.
            UserDraft draft = new UserDraft(UserConfig.getInstance().getUserId(), 0, JSON.toJSONString(album));
            draft.setBeginTime(album.getPhotoTime());
            if (!draft.save()) {
                Log.e(getClass().getSimpleName(), "保存草稿失败");
                album.setId((long) -1);
            } else {
                album.setId(draft.getId());
            }
            Intent intent = new Intent(mContext, AlbumEditActivity.class);
            intent.putExtra("EXTRA_ALBUM_DETAIL", album);
            intent.putExtra("EXTRA_POI_ITEM", currentPoi);
            // onActivityResult finishes this screen whenever the edit screen returns, passing
            // RESULT_OK on only when it was given.
            startActivityForResult(intent, REQUEST_FOR_EDIT);
        }
    }

    /**
     * Copies the typed inputs and the chosen POI into a new Album; currentPoi must be non-null,
     * which saveAndPreview checks first.
     */
    @NonNull
    private Album getAlbumDetailResp() {
        Album album = new Album();
        album.setSex(UserConfig.getInstance().getSex());
        album.setLev(UserConfig.getInstance().getLevel());
        // Removes the null placeholder from urls itself, not just from the copy, so after this
        // call urls holds only photos and the slot-0 layout no longer applies.
        urls.remove(null);
        ArrayList<CloudAlbumDB> params = new ArrayList<>(urls);
        params.remove(null);
        // Images are stored as a JSON array of the CloudAlbumDB entries.
        album.setImages(JSON.toJSONString(params));
        album.setPhotoName(mTitle.getText().toString());
        album.setPhotoTime(mDate.getText().toString());
        album.setPhotoPlace(mLocation.getText().toString());
        album.setPoiId(currentPoi.getPoiId());
        album.setPoiLat(currentPoi.getLatLonPoint().getLatitude());
        album.setPoiLng(currentPoi.getLatLonPoint().getLongitude());
        album.setPoiName(currentPoi.getTitle());
        album.setPoiCityName(currentPoi.getCityName());
        album.setPoiDistance(currentPoi.getDistance());
        album.setPoiAdCode(currentPoi.getAdCode());
        album.setPoiAdName(currentPoi.getAdName());
        return album;
    }

    /**
     * The dialog and its listener are built once and reused; the listener reads urls when clicked,
     * so the remaining capacity stays current.
     */
    private void showChoosePhotoDialog() {
        if (menuListDialog == null) {
            menuData.add("云相册");
            menuData.add("手机相册");
            menuData.add("拍照");
            menuData.add("取消");
            menuListDialog = new BottomMenuListDialog(mContext, menuData);
            menuListDialog.setClickListener(new BottomMenuListDialog.OnClickListener() {
                @Override
                public void onClick(int position) {
                    switch (position) {
                        case 0:
                            // 31 - urls.size() is the number of slots left; 7 photos make 8
                            // entries and allow 23 more.
                            CloudAlbumActivity.startForResult(NewAlbumActivity.this, true, 1, 31 - urls.size(), 0, REQUEST_FOR_CLOUD_ALBUM);
                            break;
                        case 1:
                            Intent intent = new Intent(mContext, ChoosePhotoActivity.class);
                            intent.putExtra("maxcount", 31 - urls.size());
                            startActivityForResult(intent, REQUEST_FOR_IMAGES);
                            break;
                        case 2:
                            // Below API 23 permissions are granted at install, so only a check is
                            // made; from 23 on a runtime request with code 4 is made and
                            // mPermissionGrant opens the camera once granted.
                            if (Build.VERSION.SDK_INT < 23) {
                                if (JumpPermissionManagement.hasCameraPermission(mContext)) {
                                    CyrivelNewCameraActivity.actionStart(mContext, 1);
                                } else {
                                    Utils.getInstance().showCameraPermissionDialog(mContext);
                                }
                            } else {
                                PermissionUtils.requestPermission((Activity) mContext, 4, mPermissionGrant);
                            }
                            break;
                    }
                }

            });
        }
        menuListDialog.show();
    }

    //拍照结束后，进行预览
    @Subscribe
    public void onReceiveTakePhoto(ChatPreviewEvent takeEvent) {
        // The event's item is appended to urls even when null, but a path is added to mFilePaths
        // only for a non-null item.
        CloudAlbumDB cloudAlbumDB = takeEvent.getCloudAlbumDB();
        urls.add(cloudAlbumDB);
        adapter.notifyDataSetChanged();
        if (cloudAlbumDB != null) {
            mFilePaths.add(cloudAlbumDB.getImagePath());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to PermissionUtils, which calls mPermissionGrant with the
        // request code.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Only code 4 is handled, the camera request made from the photo menu.
            switch (requestCode) {
                case 4:
                    CyrivelNewCameraActivity.actionStart(mContext, 1);
                    break;
            }
        }
    };

    private void initView() {
        mTitle = (EditText) findViewById(R.id.title);
        mDate = (TextView) findViewById(R.id.album_time);
        mLocation = (TextView) findViewById(R.id.album_location);
        gridView = (GridView) findViewById(R.id.gridview);
        final TextView leftChacter = (TextView) findViewById(R.id.title_left_num);
        mTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 10 characters remain; a 3-character title shows 7.
                leftChacter.setText(String.valueOf(10 - s.length()));
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Location result: stores the POI, resolves its city and labels the place as city·POI
        // title.
        if (requestCode == REQUEST_FOR_LOCATION && data != null) {
            currentPoi = data.getParcelableExtra("data");
            City currentCity = CommonUtils.getCityByCityCode(currentPoi, currentPoi.getCityName());
            // An empty city code marks a place outside the city table: the POI ad code becomes the
            // country code and the city name is replaced by the country found from it; otherwise
            // the country code is CN.
            if (TextUtils.isEmpty(currentCity.getCity_code())) {
                photoPlaceCountryCode = currentPoi.getAdCode();
                currentCity.setCity(CommonUtils.getCountryByShortName(currentPoi.getAdCode()));
            } else {
                photoPlaceCountryCode = "CN";
            }
            photoPlacePostCode = currentCity.getPost_code();

            mLocation.setText(String.format(Locale.getDefault(),"%s·%s", currentCity.getCity(), currentPoi.getTitle()));
        } else if (requestCode == REQUEST_FOR_IMAGES && resultCode == 1000 && data != null) {
            // Picker result, sent with result code 1000: each path becomes an unsynced
            // CloudAlbumDB of type 1 and is appended to both urls and mFilePaths.
            ArrayList<String> path = data.getStringArrayListExtra("paths");
            List<CloudAlbumDB> chooses = new ArrayList<>();
            for (String tmp : path) {
                CloudAlbumDB imageURL = new CloudAlbumDB();
                imageURL.setSyncState(0);
                imageURL.setImagePath(tmp);
                imageURL.setType(1);
                chooses.add(imageURL);
                mFilePaths.add(tmp);
            }
            urls.addAll(chooses);
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_FOR_VIEW_IMAGES && data != null) {
            // The view-all screen returns the whole edited photo list, so both lists are rebuilt
            // from it, with the placeholder put back at index 0 first.
            ArrayList<CloudAlbumDB> path = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("paths");
            urls.clear();
            urls.add(null);
            urls.addAll(path);
            adapter.notifyDataSetChanged();
            mFilePaths.clear();
            fillFilePaths(path);
        } else if (requestCode == REQUEST_FOR_EDIT) {
            // The edit screen closes this one either way; only RESULT_OK is passed back to the
            // caller.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        } else if (requestCode == REQUEST_FOR_CLOUD_ALBUM && resultCode == RESULT_OK) {
            // Cloud-album picks are appended to both lists, paths first, only on RESULT_OK.
            ArrayList<CloudAlbumDB> list = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
            fillFilePaths(list);
            urls.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the take-time and take-location rows.
        switch (view.getId()) {
            case R.id.album_take_time:
                if (datetimeDialog == null) {
                    datetimeDialog = new DatetimeDialog(mContext);
                    datetimeDialog.setTitle(R.string.title_select_take_time);
                    datetimeDialog.setOndateConfirmListener(new DatetimeDialog.OndateConfirmListener() {
                        // The date text is always built as yyyy-MM-dd from the chosen Date; the
                        // dialog's own dateStr is not used.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                        @Override
                        public void OnConfirm(Date date, String dateStr) {
                            mDate.setText(dateFormat.format(date));
                        }
                    });
                }
                datetimeDialog.show();
                break;
            case R.id.album_take_location:
                Intent intent2 = new Intent(mContext, SearchBuildingActivity.class);
                intent2.putExtra("KEY_SEARCH_TYPE", "SEARCH_TYPE_PHOTOGRAPHY");
                // The current POI, null before any choice, is sent as SELECT_POI; the pick returns
                // under REQUEST_FOR_LOCATION.
                intent2.putExtra("SELECT_POI", currentPoi);
                startActivityForResult(intent2, REQUEST_FOR_LOCATION);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cell 0 opens the add menu only while fewer than 30 photos are held; with a full list it
        // shows a photo and a tap does nothing.
        if (position == 0) {
            if (urls.size() < 31) {
                showChoosePhotoDialog();
            }
        } else if (position == 5) {
            // Cell 5 opens the full list, placeholder included, and its result replaces both
            // lists.
            Intent intent = new Intent(mContext, ViewAllImageActivity.class);
            intent.putExtra("EXTRA_IMAGE_URL", urls);
            startActivityForResult(intent, REQUEST_FOR_VIEW_IMAGES);
        } else {
            // Converts a grid cell to a photo index by skipping the add slot at cell 0 when it is shown.
            int index = urls.size() < 31 ? position - 1 : position;
            // With 7 photos a tap on cell 3 gives index 2, which is mFilePaths[2], the photo that
            // cell shows from urls[3].
            if (mFilePaths.size() > 0) {
                ImagePreviewActivity.actionStart(mContext, index, mFilePaths);
            }
        }
    }

    /**
     * Appends one path per item using the grid's sync-state rule; it never clears mFilePaths, so
     * callers replacing the list clear it first, and data must be non-null.
     */
    private void fillFilePaths(List<CloudAlbumDB> data) {
        for (CloudAlbumDB item : data) {
            if (item.getSyncState() == 2) {
                mFilePaths.add(item.getUrl());
            } else {
                mFilePaths.add(item.getImagePath());
            }
        }
    }

    @Subscribe
    public void onEventMainThread(SFCarSendActivity.SFCarDeleteEvent event) {
        // deleteIndex counts photos only, so the matching urls entry sits one further on because
        // of the placeholder; an index past the end of mFilePaths is ignored.
        int deleteIndex = event.deleteIndex;
        if (mFilePaths.size() > deleteIndex) {
            mFilePaths.remove(deleteIndex);
            urls.remove(deleteIndex + 1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts this screen for a result under REQUEST_FOR_NEW_ALBUM; data must be non-null because
     * onCreate iterates it.
     */
    public static void actionNewAlbumForResult(Activity activity, ArrayList<CloudAlbumDB> data) {
        Intent intent = new Intent(activity, NewAlbumActivity.class);
        intent.putExtra(EXTRA_URL_LIST, data);
        activity.startActivityForResult(intent, REQUEST_FOR_NEW_ALBUM);
    }
}
