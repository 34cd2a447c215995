package com.evbevio.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evbevio.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 83;
  public static final String VERSION_NAME = "2.0.1";
  public static final boolean IS_DEVElOPER=false;
  public static final String HTML5_HOST = "https://h5.sampleapp.example/v2";
  public static final String IM_HOST = "msgapi.sampleapp.example";
  public static final String MAP_PARSE_URL = "http://apnsproxy.sampleapp.example/v2/map";
  public static final String API_HOST = "https://api.sampleapp.example";
  public static final String API_FILE_HOST = "http://res.sampleapp.example";
  public static final String IM_FILE_HOST = "http://chatres.sampleapp.example";
  public static final String COMMON_URL_SHARE = "https://h5.sampleapp.example/v2/share/";
  public static final String FILE_UPLOAD_HOST = "https://uploadres.sampleapp.example/files/app/";
}
