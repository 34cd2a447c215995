// Stand-in for Umeng U-Share (com.umeng.socialize.media.WBShareCallBackActivity), which no registry
// serves: the screen Weibo returns to. Weibo is never called in this build, so it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
