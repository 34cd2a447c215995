package com.evbevio.cyrivel;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * @title: 不能映入library里继承此类 只能在宿主类里继承
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
