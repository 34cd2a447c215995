// Stand-in for Umeng U-Share (com.umeng.socialize.weixin.view.WXCallbackActivity), which no registry
// serves: the screen WeChat returns to. WeChat is never called in this build, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
