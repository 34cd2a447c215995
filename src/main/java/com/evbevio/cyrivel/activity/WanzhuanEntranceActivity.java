/*
 * Lists nine play entries, each opening a web page in another activity, plus a title-bar button
 * that opens FeedBackActivity. Eight entries start WanzhuanWebViewActivity with a url extra built
 * from a fixed prefix and an element of Constants.wzttUrl. The fifth instead opens BaseWebActivty
 * with a title and a fixed cloud-album page. All wiring happens in initEvent, which onCreate calls
 * after setContentView so the entry views can be found.
 */
package com.evbevio.cyrivel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evbevio.base.Constants;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.setting.FeedBackActivity;
import com.evbevio.cyrivel.activity.page5.shop.BaseWebActivty;
import com.evbevio.cyrivel.base.BaseActivity;

public class WanzhuanEntranceActivity extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wanzhuan_entrance);
        setTitleText(getString(R.string.play_cyrivel));
        // Title text and feedback button match those set up in PlayCyrivelEntranceActivity.
        titleNext.setText("意见反馈");
        titleNext.setVisibility(View.VISIBLE);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {

        // Tapping the feedback button opens FeedBackActivity without extras.
        titleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WanzhuanEntranceActivity.this, FeedBackActivity.class));
            }
        });

        // The array element is read at tap time, so the page opened is the prefix plus wzttUrl[0];
        // indexes 0 to 7 are used across the entries, so wzttUrl needs at least eight elements.
        findViewById(R.id.wanzhuan1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WanzhuanEntranceActivity.this, WanzhuanWebViewActivity.class);
                i.putExtra("url", "https://h5.app.example/v2"+Constants.wzttUrl[0]);
                startActivity(i);
            }
        });
        findViewById(R.id.wanzhuan2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WanzhuanEntranceActivity.this, WanzhuanWebViewActivity.class);
                i.putExtra("url", "https://h5.app.example/v2"+Constants.wzttUrl[1]);
                startActivity(i);
            }
        });
        findViewById(R.id.wanzhuan3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WanzhuanEntranceActivity.this, WanzhuanWebViewActivity.class);
                i.putExtra("url", "https://h5.app.example/v2"+Constants.wzttUrl[2]);
                startActivity(i);
            }
        });
        findViewById(R.id.wanzhuan4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WanzhuanEntranceActivity.this, WanzhuanWebViewActivity.class);
                i.putExtra("url", "https://h5.app.example/v2"+Constants.wzttUrl[3]);
                startActivity(i);
            }
        });
        findViewById(R.id.wanzhuan5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This entry differs from the rest: BaseWebActivty receives both a title and a
                // full URL that does not come from wzttUrl, and the intent is built from mContext
                // rather than this activity.
                Intent intent = new Intent(mContext, BaseWebActivty.class);
                intent.putExtra("title", getString(R.string.play_cloud_album));
                intent.putExtra("url", "https://h5.app.example/v2/https/cloud-album/album.html");
                startActivity(intent);
            }
        });

        findViewById(R.id.wanzhuan6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WanzhuanEntranceActivity.this, WanzhuanWebViewActivity.class);
                // Because entry five uses no array element, the indexes shift by one from here:
                // wanzhuan6 reads wzttUrl[4] and wanzhuan9 reads wzttUrl[7].
                i.putExtra("url", "https://h5.app.example/v2"+Constants.wzttUrl[4]);
                startActivity(i);
            }
        });

        findViewById(R.id.wanzhuan7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WanzhuanEntranceActivity.this, WanzhuanWebViewActivity.class);
                i.putExtra("url", "https://h5.app.example/v2"+Constants.wzttUrl[5]);
                startActivity(i);
            }
        });

        findViewById(R.id.wanzhuan8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WanzhuanEntranceActivity.this, WanzhuanWebViewActivity.class);
                i.putExtra("url", "https://h5.app.example/v2"+Constants.wzttUrl[6]);
                startActivity(i);
            }
        });
        findViewById(R.id.wanzhuan9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WanzhuanEntranceActivity.this, WanzhuanWebViewActivity.class);
                i.putExtra("url", "https://h5.app.example/v2"+Constants.wzttUrl[7]);
                startActivity(i);
            }
        });

    }

    private void initView() {

    }

    private void initData() {

    }
}
