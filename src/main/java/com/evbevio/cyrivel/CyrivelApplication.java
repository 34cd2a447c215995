package com.evbevio.cyrivel;

import android.app.Application;

import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.tools.CrashUncaughtExceptionHandler;

import org.litepal.LitePalApplication;

/**
 * The app's Application: sets up what every screen expects before it runs.
 */
public class CyrivelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationLike.initWithContext(this);
        UserConfig.init(this);
        LitePalApplication.initialize(this);
        CrashUncaughtExceptionHandler.handle(this);
        CrashHandler.getInstance().init();
    }
}
