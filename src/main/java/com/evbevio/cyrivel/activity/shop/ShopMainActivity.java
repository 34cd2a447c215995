/*
 * Hosts a web page in the WebView inherited from BaseWebActivty and passes results from activities
 * it started back into that page by running JavaScript. A picked conversation or fan is sent to
 * the page's popup function as three escaped string arguments. A return from the other request
 * calls backMGoods instead.
 */
package com.evbevio.cyrivel.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.FansDB;

import java.io.Serializable;
import java.util.Locale;

public class ShopMainActivity extends BaseWebActivty {

    /**
     * Request codes checked in onActivityResult. REQUEST_CONTACTOR expects a Serializable "data"
     * extra, while REQUEST_TO_LANDMAIN reads no extra.
     */
    public final static int REQUEST_CONTACTOR = 1001;
    public final static int REQUEST_TO_LANDMAIN=1002;

    private Button rightMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the keyboard
        // shrinks the web content rather than covering it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rightMenu = (Button) findViewById(R.id.menu);
    }

    public Button getRightButton() {
        return rightMenu;
    }

    public WebView getWebView(){
        return webView;
    }


    /**
     * Only RESULT_OK is handled. Any other result, or an extra that is neither a ConversationDb
     * nor a FansDB, leaves the page untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CONTACTOR) {
                Serializable obj = data.getSerializableExtra("data");
                if (obj instanceof ConversationDb) {
                    ConversationDb conv = (ConversationDb) obj;
                    webView.loadUrl(String.format(Locale.getDefault(), "javascript:popup('%s','%s','%s')", escapeJs(conv.getSenderId()), escapeJs(conv.getCovPhoto()), escapeJs(conv.getTitle())));
                } else if (obj instanceof FansDB) {
                    FansDB item = (FansDB) obj;
                    webView.loadUrl(String.format(Locale.getDefault(), "javascript:popup('%s','%s','%s')", escapeJs(item.getId()), escapeJs(item.getHeadIcon()), escapeJs(item.getNickName())));
                }
            } else if (requestCode == REQUEST_TO_LANDMAIN) {
                webView.loadUrl("javascript:backMGoods()");
            }
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(Object value) {
        // Backslashes are doubled first, so the backslashes added later for quotes and line breaks
        // are not doubled again; for example a\b'c becomes a\\b\'c. A percent sign becomes the
        // \x25 escape so no literal % goes into the URL, and a null value becomes the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25");
    }
}
