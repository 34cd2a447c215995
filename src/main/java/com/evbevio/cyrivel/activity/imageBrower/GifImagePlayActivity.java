/*
 * Plays a GIF at screen width. On create, and again on every new intent, it reads the "url" extra
 * and passes it to AlxGifHelper together with the screen width. It hides the GifImageView while
 * paused and shows it again on resume.
 */
package com.evbevio.cyrivel.activity.imageBrower;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.util.gifHelper.AlxGifHelper;

import pl.droidsonroids.gif.GifImageView;

public class GifImagePlayActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Extra key callers must put the GIF address under; if the extra is missing, getStringExtra
     * yields null and that null goes to the helper.
     */
    public static final String INTENT_URL = "url";

    private GifImageView image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_imageview);

        image = (GifImageView) findViewById(R.id.imageView);

        final Intent intent = getIntent();

        showGif(intent);
    }

    private void showGif(Intent intent) {
        final String url = intent.getStringExtra(INTENT_URL);
        AlxGifHelper.displayImage(url, image, null,null,
                Utils.getInstance().getScreenWidth(GifImagePlayActivity.this));
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The hide here and the show in onResume keep the GIF off screen whenever the activity is
        // not in front.
        if (image != null){
            image.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (image != null){
            image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When an existing instance is reused, the new URL arrives here rather than through
        // onCreate, and getIntent() would still return the old intent, so the passed one is used.
        showGif(intent);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
