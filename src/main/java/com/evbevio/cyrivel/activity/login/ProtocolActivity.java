/*
 * Shows the usage agreement web page by setting the url and title extras on its own intent before
 * the base web screen's onCreate runs.
 */
package com.evbevio.cyrivel.activity.login;

import android.os.Bundle;

import com.evbevio.cyrivel.activity.shop.BaseWebActivty;

public class ProtocolActivity extends BaseWebActivty {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url","https://h5.travelapp.example/v2/https/app/protocol.html");
        getIntent().putExtra("title","使用协议");
        super.onCreate(savedInstanceState);
    }
}
