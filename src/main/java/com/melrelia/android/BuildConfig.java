package com.melrelia.android;

public final class BuildConfig {
  public static final String BAD_LOCATION_EMAIL = "developers@vendor.example";
  public static final String WEB_SERVICE_URL = "https://devservices.vendor.example/Services.svc/";
  public static final String BUILD_TYPE = "debug";
  public static final String APP_VERSION_EXTENSION = "";
  public static final String NEW_SWS_SITE_EMAIL = "developers@vendor.example";
  public static final String SUPPORT_EMAIL = "developers@vendor.example";
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String WEB_INSTALL_URL = "https://devservices.vendor.example/";
  public static final String FS_PASSWORD = "YOUR_FS_PASSWORD";

  public static final String FLAVOR = "dev";
  public static final String FS_USERNAME = "mobileuser@vendor.example";

  public static final String APPLICATION_ID = "com.melrelia.android";
  public static final String APP_VERSION = "3.36";
  public static final String ENV_NAME = "dev";
  public static final int DB_VERSION = 87;
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
}
