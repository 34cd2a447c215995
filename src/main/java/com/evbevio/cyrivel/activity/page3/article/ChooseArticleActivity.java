/*
 * Opens a frame screen titled with the my-article string and places a ChooseArticleFragment,
 * created with argument 1, in its root container; the back control shows a cancel label.
 */
package com.evbevio.cyrivel.activity.page3.article;

import android.os.Bundle;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.ChooseArticleFragment;
import com.evbevio.cyrivel.base.BaseActivity;

public class ChooseArticleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_layout);

        // Clearing the compound drawables removes the back icon, so only the cancel text shows.
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleBack.setText(R.string.cancel);
        setTitle(R.string.title_my_article);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root, ChooseArticleFragment.newInstance(1))
                .commit();
    }
}
