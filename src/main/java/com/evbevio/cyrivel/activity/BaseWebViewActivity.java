package com.evbevio.cyrivel.activity;

import com.evbevio.cyrivel.activity.page5.shop.BaseWebActivty;

/**
 * Shows the web page given by the "url" extra under the "title" extra (notice cards in the chat).
 * The loading, title and navigation are BaseWebActivty's.
 */
public class BaseWebViewActivity extends BaseWebActivty {
}
