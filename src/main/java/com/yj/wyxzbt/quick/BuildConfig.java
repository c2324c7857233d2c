package com.yj.wyxzbt.quick;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.an1.wyxzbt.quick";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2024112601;
  public static final String VERSION_NAME = "1.0.1";
}
