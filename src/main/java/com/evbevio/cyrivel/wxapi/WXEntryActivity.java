/*
 * Empty subclass that takes all of its behavior from WXCallbackActivity.
 */
package com.evbevio.cyrivel.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
