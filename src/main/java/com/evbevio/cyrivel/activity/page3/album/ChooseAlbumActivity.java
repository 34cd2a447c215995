/*
 * Hosts ChooseAlbumFragment, created with argument 1, in the root container, with the back control
 * turned into a text-only cancel button.
 */
package com.evbevio.cyrivel.activity.page3.album;

import android.os.Bundle;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.ChooseAlbumFragment;
import com.evbevio.cyrivel.base.BaseActivity;

public class ChooseAlbumActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_layout);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleBack.setText(R.string.cancel);
        setTitle(R.string.title_my_album);
        // replace puts the fragment in the root container in place of anything already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.root, ChooseAlbumFragment.newInstance(1)).commit();
    }
}
