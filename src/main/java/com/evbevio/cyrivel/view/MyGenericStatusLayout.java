package com.evbevio.cyrivel.view;

import android.content.Context;

import com.lsjwzh.loadingeverywhere.GenericStatusLayout;

/**
 * The project's loading / empty / error overlay. The layers come from the ILayerCreator that the
 * screen sets (BaseActivity and the fragments implement it).
 */
public class MyGenericStatusLayout extends GenericStatusLayout {

    public MyGenericStatusLayout(Context context) {
        super(context);
    }
}
