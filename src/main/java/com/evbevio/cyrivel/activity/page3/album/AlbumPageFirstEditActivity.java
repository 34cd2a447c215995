/*
 * Edits the first page of an album draft: its title, description, background music, associated
 * trip and cover image. The album arrives serialized under "EXTRA_ALBUM_DETAIL", and its JSON
 * images field is parsed into mImgs. Edits are held in views and fields and are written back into
 * the album only when the complete button passes its checks; the album is then returned as the
 * activity result. A music choice comes back through onActivityResult, while the cover and trip
 * choices come back as EventBus events. For that reason the activity registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.evbevio.cyrivel.activity.page3.album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.removed.mytrip.TripAssociatedActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.event.AssociatedTripDiaryAlbumEvent;
import com.evbevio.cyrivel.event.UpdateAlbumCoverEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.AlbumMusicSelectInfo;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.TripInfoVO;
import com.evbevio.cyrivel.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AlbumPageFirstEditActivity extends BaseActivity implements View.OnKeyListener {
    /**
     * Request code for the music chooser, matched in onActivityResult.
     */
    private static final int REQUEST_FOR_MUSIC = 0x110;
    private static final int REQUEST_FOR_LOCATION = 100;
    private EditText mContent;
    private TextView mTitle;
    private TextView mEdit;
    private EditText mEtDesc;
    private TextView mTvChangeCover;
    private ImageView image;
    private TextView mTvTripName;

    private TextView mTvMusic;
    /**
     * Music id passed to the chooser so it can preselect the current choice; -1 means none, and
     * negative ids read from the album are normalized to -1.
     */
    private int mLastSelectMusicId = -1;

    /**
     * Null until music is restored from the album or chosen; completing is refused while it is
     * null.
     */
    private AlbumMusicSelectInfo mMusicSelectInfo;
    Album album;

    /**
     * The album's images in display order. Index 0 is the cover, and this order is saved back as
     * JSON when the user completes.
     */
    private ArrayList<CloudAlbumDB> mImgs;

    private String photoPlaceCountryCode;

    private String photoPlacePostCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_first_page);
        // Registration must happen before the cover or trip screens can post events; onDestroy
        // undoes it.
        EventBus.getDefault().register(AlbumPageFirstEditActivity.this);
        mContent = (EditText) findView(R.id.content);
        mTitle = (TextView) findView(R.id.title);
        image = (ImageView) findView(R.id.image);
        mTvMusic = (TextView) findView(R.id.album_music);
        mTvTripName = (TextView) findView(R.id.album_associated_trip_name);
        findView(R.id.text).setVisibility(View.GONE);
        findView(R.id.edit).setVisibility(View.GONE);
        mEtDesc = (EditText) findView(R.id.tv_desc);
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the typed text into mTitle, which is what the non-blank check and the
                // saved photo name read.
                mTitle.setText(s.toString());
            }
        });
        mContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    APIClient.reportClick("8.3.6");
                }
            }
        });

        // onKey turns Enter in the description field into hiding the keyboard.
        mEtDesc.setOnKeyListener(this);

        mEtDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    APIClient.reportClick("8.3.7");
                }
            }
        });

        titleBack.setText(R.string.cancel);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleNext.setText(R.string.complete);
        titleNext.setTextColor(ContextCompat.getColor(mContext, R.color.color_5a5a5d));
        titleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Completing requires a non-blank title and a music choice; if either is missing,
                // a toast is shown and the screen stays open.
                if (TextUtils.isEmpty(mTitle.getText().toString().trim())) {
                    Toast.makeText(mContext, R.string.tip_title_empty, Toast.LENGTH_SHORT).show();
                }
                else if (mMusicSelectInfo == null) {
                    Utils.getInstance().showTextToast("请选择背景音乐");
                } else {
                    // If no album was passed in, the result is RESULT_OK with a null intent.
                    Intent intent = null;
                    if (album != null) {
                        intent = new Intent();
                        album.setDescription(mEtDesc.getText().toString().trim());
                        // Images are serialized in mImgs's current order, so an image moved to
                        // index 0 by a cover change becomes the saved cover.
                        album.setImages(JSON.toJSONString(mImgs));
                        album.setPhotoName(mContent.getText().toString().trim());
                        album.setPhotoName(mTitle.getText().toString());
                        if (mMusicSelectInfo != null) {
                            album.setMusicId(mMusicSelectInfo.getId());
                            album.setMusicName(mMusicSelectInfo.getMusicName());
                            album.setMusicPath(mMusicSelectInfo.getMusicPath());
                        }
                        intent.putExtra("EXTRA_ALBUM_DETAIL", album);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // The album may be absent; in that case all fields stay at their defaults and mImgs stays
        // null.
        album = (Album) getIntent().getSerializableExtra("EXTRA_ALBUM_DETAIL");
        if (album != null) {
            setTitle(album.getPhotoName());
            mImgs = JSON.parseObject(album.getImages(), new TypeReference<ArrayList<CloudAlbumDB>>() {
            });
            if (!mImgs.isEmpty()) {
                CloudAlbumDB cloudAlbumDB = mImgs.get(0);
                // Synced images load from their remote url; unsynced ones load from their local
                // path.
                ImgLoader.display(AlbumPageFirstEditActivity.this, cloudAlbumDB.isSync() ? cloudAlbumDB.getUrl() : cloudAlbumDB.getImagePath(), image);
            }
            mTvMusic.setText(TextUtils.isEmpty(album.getMusicName()) ? "" : album.getMusicName());
            // Restoring the selection when either a music name or a path is saved lets an album
            // that already has music be completed without choosing again.
            if ( !TextUtils.isEmpty(album.getMusicName()) || !TextUtils.isEmpty(album.getMusicPath())) {
                mMusicSelectInfo = new AlbumMusicSelectInfo();
                mMusicSelectInfo.setId(album.getMusicId());
                mMusicSelectInfo.setMusicName(album.getMusicName());
                mMusicSelectInfo.setMusicPath(album.getMusicPath());
            }
            mTvTripName.setText(TextUtils.isEmpty(album.getTripName()) ? "" : album.getTripName());
            mContent.setText(album.getPhotoName());
            mContent.setSelection(mContent.getText().length());
            if (!TextUtils.isEmpty(album.getDescription())) {
                mEtDesc.setText(album.getDescription());
            } else {
                mEtDesc.setText("");
            }
            int musicId = album.getMusicId();
            // Any negative stored id is treated as "no music" for preselection.
            if (musicId < 0) {
                mLastSelectMusicId = -1;
            } else {
                mLastSelectMusicId = musicId;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_take_associated_trip:
                APIClient.reportClick("8.3.10");
                // Opens trip association for this album draft; the chosen trip returns through
                // AssociatedTripDiaryAlbumEvent, not as an activity result.
                TripAssociatedActivity.actionStart(mContext, TripAssociatedActivity.ASSOCIATED_TRIP_TYPE_ALBUM_DRAFT, album.getTripId(), (int) album.getId());
                break;
            case R.id.album_take_music:
                APIClient.reportClick("8.3.9");
                // The music chooser opens only when an album was passed in; it gets the last
                // chosen id, or -1 when there is none.
                if (album != null) {
                    if (mLastSelectMusicId != -1) {
                        ChooseMusicActivity.actionStartForResult(mContext, "https://h5.app.example/v2/https/music/index.html", "选择音乐", mLastSelectMusicId, REQUEST_FOR_MUSIC);
                    } else {
                        ChooseMusicActivity.actionStartForResult(mContext, "https://h5.app.example/v2/https/music/index.html", "选择音乐", -1, REQUEST_FOR_MUSIC);
                    }

                }
                break;

            case R.id.tv_change_cover:
                APIClient.reportClick("8.3.8");
                // The cover chooser is started without expecting a result; its choice arrives as
                // an UpdateAlbumCoverEvent handled below.
                Intent intent = new Intent(mContext, AlbumCoverChooseActivity.class);
                intent.putExtra(AlbumCoverChooseActivity.EXTRA_IMAGE_URL_LIST, mImgs);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FOR_MUSIC:
                // Only an OK result carrying an AlbumMusicSelectInfo replaces the choice; a
                // cancelled chooser keeps the previous music.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Serializable serializable = data.getSerializableExtra("ChooseMusicActivity_RESULT_KEY_SELECT_MUSIC_INFO");
                        if (serializable != null && serializable instanceof AlbumMusicSelectInfo) {
                            mMusicSelectInfo = (AlbumMusicSelectInfo) serializable;
                            mLastSelectMusicId = mMusicSelectInfo.getId();
                            mTvMusic.setText(TextUtils.isEmpty(mMusicSelectInfo.getMusicName()) ? "" : mMusicSelectInfo.getMusicName());
                        }
                    }
                }
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(final UpdateAlbumCoverEvent event) {
        // Moves the chosen image to the front of mImgs 500 ms after the event and shows it as the
        // cover. Position 0 is already first and out-of-range positions are ignored. For example,
        // with [A, B, C] and position 2, C is removed and the event's image is inserted at index
        // 0, giving [C, A, B].
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int position = event.getPosition();
                if(position!=0 && mImgs.size()>position) {
                    CloudAlbumDB do_position = mImgs.get(position);
                    // The cover shown is loaded from this list's own entry at that position, while
                    // the entry inserted at index 0 is the event's copy of the image.
                    ImgLoader.display(AlbumPageFirstEditActivity.this, do_position.isSync() ? do_position.getUrl() : do_position.getImagePath(), image);
                    mImgs.remove(position);
                    mImgs.add(0, event.getAlbumImage());
                }

            }
        },500);

    }

    @Subscribe
    public void onEventMainThread(AssociatedTripDiaryAlbumEvent event) {
        // Only events for the album-draft association type are handled.
        if (event.getAssociatedType() == TripAssociatedActivity.ASSOCIATED_TRIP_TYPE_ALBUM_DRAFT) {
            TripInfoVO info = event.getInfo();
            if (info != null) {
                // The trip is written straight into album, so it is saved along with the album
                // when the user completes.
                album.setTripId(info.getId());
                album.setTripName(info.getTitle());
                mTvTripName.setText(TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle());
            }
        }
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(AlbumPageFirstEditActivity.this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true consumes Enter, so the key is not passed on to the description field.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            hideSoftKeyBoard();
            return true;
        }
        return false;
    }
}
