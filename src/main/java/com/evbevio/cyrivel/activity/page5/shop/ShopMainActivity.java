/*
 * Adapts the base web screen for the shop page. It adds keyboard resizing, gives outside code the
 * right title button and the WebView, and passes results from the two request codes back into the
 * page. A chosen conversation or fan becomes three escaped string arguments to the page's popup
 * function, and the other request code calls the page's backMGoods function.
 */
package com.evbevio.cyrivel.activity.page5.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.FansDB;

import java.io.Serializable;
import java.util.Locale;

public class ShopMainActivity extends BaseWebActivty {

    /**
     * Request codes checked in onActivityResult; a result reaches the page only when resultCode is
     * RESULT_OK.
     */
    public static final int REQUEST_CONTACTOR = 1001;
    public static final int REQUEST_TO_LANDMAIN = 1002;

    private TextView rightMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 修改软键盘跟随页面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Uses the same view id as the base class's textRight field.
        rightMenu = (TextView) findViewById(R.id.menu);
    }

    public TextView getRightButton() {
        return rightMenu;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            if (requestCode == REQUEST_CONTACTOR ){
                // The data extra may hold a ConversationDb or a FansDB; any other type is ignored.
                Serializable ser = data.getSerializableExtra("data");
                if (ser instanceof ConversationDb){
                    ConversationDb conversationDb = (ConversationDb) ser;
                    // Passes the conversation id, photo and title to popup, each escaped so that
                    // quotes cannot end the string literal.
                    webView.loadUrl(String.format(Locale.getDefault(),"javascript:popup('%s','%s','%s')",escapeJs(conversationDb.getConvId()),escapeJs(conversationDb.getCovPhoto()),escapeJs(conversationDb.getTitle())));
                }else if (ser instanceof FansDB){
                    FansDB fansDB = (FansDB) ser;
                    webView.loadUrl(String.format(Locale.getDefault(),"javascript:popup('%s','%s','%s')",escapeJs(fansDB.getId()),escapeJs(fansDB.getHeadIcon()),escapeJs(fansDB.getNickName())));
                }
            }else if (requestCode == REQUEST_TO_LANDMAIN){
                // Tells the page that the user came back from that screen.
                webView.loadUrl("javascript:backMGoods()");
            }
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(Object value) {
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again; for example it's becomes it\'s, and 50% becomes 50\x25. A null value
        // becomes the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25");
    }
}
