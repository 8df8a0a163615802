package com.dalvirel.tvgames.portal;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalvirel.tvgames.portal.androidtv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "androidTV";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.3-androidTV";
}
