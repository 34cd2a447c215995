package com.evbevio.cyrivel;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evbevio.cyrivel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 83;
  public static final String VERSION_NAME = "2.0.1";
  // Field from build type: release
  public static final String API_HOST = "https://api.app.example";
  // Field from build type: release
  public static final String API_FILE_HOST = "http://res.app.example";
  // Field from build type: release
  public static final String IM_HOST = "msgapi.app.example";
  // Field from build type: release
  public static final String IM_FILE_HOST = "http://chatres.app.example";
  // Field from build type: release
  public static final String HTML5_HOST = "https://h5.app.example/v2";
  // Field from build type: release
  public static final String COMMON_URL_SHARE = "https://h5.app.example/v2/share/";
  // Field from build type: release
  public static final String FILE_UPLOAD_HOST = "https://uploadres.app.example/files/app/";
  // Field from build type: release
  public static final String MAP_PARSE_URL = "http://apnsproxy.app.example/v2/map";
  // Field from build type: release
  public static final boolean IS_DEVElOPER = false;
}
