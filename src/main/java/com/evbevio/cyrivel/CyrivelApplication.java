package com.evbevio.cyrivel;

import android.app.Application;
import android.content.Context;

import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.tools.CrashUncaughtExceptionHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.litepal.LitePalApplication;

/**
 * The app's Application: sets up what every screen expects before it runs.
 */
public class CyrivelApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Manifest receivers read ApplicationLike when they are made, which can be before onCreate.
        ApplicationLike.initWithContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UserConfig.init(this);
        LitePalApplication.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        CrashUncaughtExceptionHandler.handle(this);
        CrashHandler.getInstance().init();
    }
}
