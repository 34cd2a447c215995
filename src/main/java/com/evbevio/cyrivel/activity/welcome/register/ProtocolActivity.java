/*
 * Shows the usage agreement in the shared web screen by putting a fixed URL and title into its own
 * intent before the base onCreate reads them.
 */
package com.evbevio.cyrivel.activity.welcome.register;

import android.os.Bundle;

import com.evbevio.cyrivel.activity.page5.shop.BaseWebActivty;

public class ProtocolActivity extends BaseWebActivty {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", "https://h5.travel-app.example/v2/https/app/protocol.html");
        getIntent().putExtra("title", "使用协议");
        super.onCreate(savedInstanceState);
    }
}
