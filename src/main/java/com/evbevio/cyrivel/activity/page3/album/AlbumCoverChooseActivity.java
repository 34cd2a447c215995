/*
 * Lets the user pick a new album cover from the album's images, shown in a three-column grid with
 * the first image labelled as the current cover. A tap tints the cell and shows its check mark,
 * then disables the grid. One second later it posts an UpdateAlbumCoverEvent carrying the chosen
 * image and its position, and closes the screen. The image list arrives serialized in the intent;
 * the screen that opens it listens for the event and reorders its own copy of the list.
 */
package com.evbevio.cyrivel.activity.page3.album;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.event.UpdateAlbumCoverEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.util.Utils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AlbumCoverChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent key for a serialized ArrayList of CloudAlbumDB; its order decides which image sits at
     * position 0 and gets the cover label.
     */
    public static final String EXTRA_IMAGE_URL_LIST = "EXTRA_IMAGE_URL_LIST";
    CommonAdapter<CloudAlbumDB> adapter;
    ArrayList<CloudAlbumDB> urls = new ArrayList<>();
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_album_cover);
        gridView = (GridView) findView(R.id.gridview);
        // The extra must be present, because addAll on null throws; the adapter and onItemClick
        // both index this same list.
        urls.addAll((ArrayList<CloudAlbumDB>) getIntent().getSerializableExtra(EXTRA_IMAGE_URL_LIST));
        // List.remove(Object) drops only the first null element, if there is one.
        urls.remove(null);
        // Side of each square cell: screen width minus 2dp of spacing, split three ways with
        // integer division. For example, 1080 px wide at density 3 gives (1080 - 6) / 3 = 358 px.
        final int w = (Utils.getScreenWidth(mContext)-Utils.dip2px(mContext,2f))/3;
        adapter = new CommonAdapter<CloudAlbumDB>(mContext, urls, R.layout.item_view_image_choose) {
            @Override
            public void convert(ViewHolder holder, CloudAlbumDB imgCoverUrl, int position) {
                ImageView iv = (ImageView) holder.getView(R.id.iv_image);
                TextView tv = (TextView) holder.getView(R.id.tv_cover);
                // Only position 0 shows the cover label, since the first image is the current
                // cover.
                if (position == 0) {
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.INVISIBLE);
                }
                // Setting width and height to the same w keeps every thumbnail square at the
                // column width.
                iv.getLayoutParams().width = iv.getLayoutParams().height = w;
                ImageView ivSelect = (ImageView) holder.getView(R.id.iv_check_choose);

                // Prefer the local file when it is still present, otherwise load the remote url
                if (TextUtils.isEmpty(imgCoverUrl.getImagePath()) || !new File(imgCoverUrl.getImagePath()).exists()) {
                    ImgLoader.display(mContext, true, imgCoverUrl.getUrl(), iv);
                } else {
                    ImgLoader.display(AlbumCoverChooseActivity.this, imgCoverUrl.getImagePath(), iv);
                }
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        titleText.setText("选择封面");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
        final CloudAlbumDB cloudAlbumDB = urls.get(position);
        FrameLayout FrameLayout = (FrameLayout) v;
        // Relies on the item layout's child order: index 0 is the image and index 2 is the check
        // mark. The instanceof checks skip the tint if either child is not an ImageView.
        View chlidBg = FrameLayout.getChildAt(0);
        View chlidCheck = FrameLayout.getChildAt(2);
        int color = Color.parseColor("#80000000");
        if (chlidBg instanceof ImageView && chlidCheck instanceof ImageView) {
            ((ImageView) chlidBg).setColorFilter(color);
            ((ImageView) chlidBg).setSelected(true);
            ((ImageView) chlidCheck).setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        // Disabling the grid during the delay stops a second tap from posting a second event.
        gridView.setEnabled(false);
        // The one-second delay keeps the tint and check mark on screen before the event is posted
        // and the activity finishes with its exit animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateAlbumCoverEvent event = new UpdateAlbumCoverEvent();
                event.setAlbumImage(cloudAlbumDB);
                event.setPosition(position);
                EventBus.getDefault().post(event);
                finish();
                overridePendingTransition(R.anim.fade_in_state,R.anim.exit_anim_left2right);
            }
        },1000);
    }
}
