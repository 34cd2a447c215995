/*
 * Edits an album's first page: the title, the shooting date, the place and a preview of its first
 * image. `onCreate` reads an `Album` from the intent extra "EXTRA_ALBUM_DETAIL" and fills the
 * views from it. Text typed into the content field is copied live into the title view. The date
 * dialog and the location search result update the time and place views and rebuild the two-line
 * subtitle, and a location pick also writes its POI fields into the album. The complete button
 * writes time, title and place into the album and returns it with `RESULT_OK`.
 */
package com.evbevio.cyrivel.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.City;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.view.dialog.DatetimeDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlbumPageFirstEditActivity extends BaseActivity {

    /**
     * Request code for the location search, checked in `onActivityResult`.
     */
    private static final int REQUEST_FOR_LOCATION = 100;

    private EditText mContent;
    private TextView mTime;
    private TextView mLocation;
    private TextView mTitle;
    private TextView mSubtitle;
    private ImageView image;
    private TextView mEdit;

    /**
     * Album read from the intent, or null when the extra is absent; it is changed in place and
     * sent back as the result.
     */
    Album album;

    private DatetimeDialog datetimeDialog;
    /**
     * Currently chosen place, handed to the search screen as "SELECT_POI" and replaced by whatever
     * it returns.
     */
    private PoiItem selectPoi;
    /**
     * Country code and post code taken from the latest location pick; they reach the album only
     * when `album` is non-null.
     */
    private String photoPlaceCountryCode;
    private String photoPlacePostCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_first_page);

        mContent = (EditText) findView(R.id.content);
        mTime = (TextView) findView(R.id.time);
        mLocation = (TextView) findView(R.id.location);

        mTitle = (TextView) findView(R.id.title);
        mSubtitle = (TextView) findView(R.id.subtitle);
        image = (ImageView) findView(R.id.image);

        // The `text` and `edit` views of this layout are hidden on this screen.
        findView(R.id.text).setVisibility(View.GONE);
        findView(R.id.edit).setVisibility(View.GONE);

        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the content text into the title, so the empty-title check on completion
                // really tests what the user typed.
                mTitle.setText(s.toString());
            }
        });

        // Turns the title bar into cancel/complete: back loses its icon and shows "cancel", and
        // next shows "complete".
        titleBack.setText(R.string.cancel);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleNext.setText(R.string.complete);
        titleNext.setTextColor(ContextCompat.getColor(mContext, R.color.textPrimaryColor));
        titleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mTitle.getText().toString())) {
                    Toast.makeText(mContext, R.string.tip_title_empty, Toast.LENGTH_SHORT).show();
                } else {
                    // With no album the result is `RESULT_OK` carrying no intent data.
                    Intent data = null;
                    if (album != null) {
                        data = new Intent();
                        // Only time, name and place are set here; the POI fields are already
                        // written into `album` by `onActivityResult`.
                        album.setPhotoTime(mTime.getText().toString());
                        album.setPhotoName(mTitle.getText().toString());
                        album.setPhotoPlace(mLocation.getText().toString());
                        data.putExtra("EXTRA_ALBUM_DETAIL", album);
                    }

                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        album = (Album) getIntent().getSerializableExtra("EXTRA_ALBUM_DETAIL");

        if (album != null) {
            // Rebuilds the chosen place from the album's stored POI fields, with latitude first
            // and an empty snippet, so the search screen starts from it.
            selectPoi = new PoiItem(album.getPoiId(), new LatLonPoint(album.getPoiLat(), album.getPoiLng()),
                    album.getPoiName(), "");
            selectPoi.setAdCode(album.getPoiAdCode ());
            selectPoi.setAdName(album.getPoiAdName());
            selectPoi.setCityName(album.getPoiCityName());
            selectPoi.setDistance(album.getPoiDistance());

            setTitle(album.getPhotoName());
            // The album's `images` field is a JSON list of `CloudAlbumDB`, and only the first
            // entry is previewed.
            List<CloudAlbumDB> imgs = JSON.parseObject(album.getImages(), new TypeReference<List<CloudAlbumDB>>() {
            });

            if (!imgs.isEmpty()) {
                CloudAlbumDB cloud = imgs.get(0);
                // A synced image loads from its remote URL; otherwise it loads from the local file
                // path.
                ImgLoader.display(image, cloud.isSync() ? cloud.getUrl() : cloud.getImagePath());
            }

            mTime.setText(album.getPhotoTime());
            mLocation.setText(album.getPhotoPlace());
            mContent.setText(album.getPhotoName());
            // Puts the cursor at the end of the prefilled title.
            mContent.setSelection(mContent.getText().length());
            // The subtitle is two lines, time above place, and the same format is rebuilt whenever
            // either value changes.
            mSubtitle.setText(String.format(Locale.getDefault(), "%s\n%s", mTime.getText().toString(),
                    mLocation.getText().toString()));
        }
    }

    @Override
    public void onClick(View view) {
        // Acts on the clicked view's id: the location row opens the place search and the time row
        // opens the date picker.
        switch (view.getId()) {
            case R.id.album_location:
                Intent intent = new Intent(mContext, SearchBuildingActivity.class);
                intent.putExtra("KEY_SEARCH_TYPE", "SEARCH_TYPE_PHOTOGRAPHY");
                intent.putExtra("SELECT_POI", selectPoi);
                startActivityForResult(intent, REQUEST_FOR_LOCATION);
                break;
            case R.id.album_time:
                // The dialog and its listener are created on first use and then reused on later
                // taps.
                if (datetimeDialog == null) {
                    datetimeDialog = new DatetimeDialog(mContext);
                    datetimeDialog.setTitle(R.string.title_select_take_time);
                    datetimeDialog.setOndateConfirmListener(new DatetimeDialog.OndateConfirmListener() {
                        // Formats the chosen date as year-month-day, for example a four-digit
                        // year, then two-digit month and day; `dateStr` from the dialog is not
                        // used.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                        @Override
                        public void OnConfirm(Date dateValue, String dateStr) {
                            mTime.setText(dateFormat.format(dateValue));
                            mSubtitle.setText(String.format(Locale.getDefault(), "%s\n%s", mTime.getText().toString(),
                                    mLocation.getText().toString()));
                        }
                    });
                }

                datetimeDialog.show();
                break;
        }
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code and a non-null result intent are checked before the result is
        // read.
        if (requestCode == REQUEST_FOR_LOCATION && data != null) {
            // The search screen returns the picked POI under the key "data".
            selectPoi = data.getParcelableExtra("data");

            City city = CommonUtils.getCityByCityCode(selectPoi, selectPoi.getCityName());

            // An empty city code means the place was not matched to a city, so the POI's ad code
            // becomes the country code and the city name is replaced by the country looked up from
            // that code. Otherwise the country code is "CN".
            if (TextUtils.isEmpty(city.getCity_code())) {
                photoPlaceCountryCode = selectPoi.getAdCode();
                city.setCity(CommonUtils.getCountryByShortName(selectPoi.getAdCode()));
            } else {
                photoPlaceCountryCode = "CN";
            }

            photoPlacePostCode = selectPoi.getPostcode();

            // Copying the POI into the album lets the next open of this screen rebuild `selectPoi`
            // from it in `onCreate`.
            if (album != null) {
                album.setPhotoPlaceCountryCode(photoPlaceCountryCode);
                album.setPhotoPlacePostCode(photoPlacePostCode);
                album.setPoiId(selectPoi.getPoiId());
                album.setPoiLat(selectPoi.getLatLonPoint().getLatitude());
                album.setPoiLng(selectPoi.getLatLonPoint().getLongitude());
                album.setPoiName(selectPoi.getTitle());
                album.setPoiAdCode(selectPoi.getAdCode());
                album.setPoiAdName(selectPoi.getAdName());
                album.setPoiCityName(selectPoi.getCityName());
                album.setPoiDistance(selectPoi.getDistance());
            }

            // Shows the place as city, a middle dot, then the POI title.
            mLocation.setText(String.format(Locale.getDefault(), "%s·%s", city.getCity(), selectPoi.getTitle()));
            mSubtitle.setText(String.format(Locale.getDefault(), "%s\n%s", mTime.getText().toString(),
                    mLocation.getText().toString()));
        }
    }
}
