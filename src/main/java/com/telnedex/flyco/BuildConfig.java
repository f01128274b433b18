package com.telnedex.flyco;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telnedex.flyco";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flyco";
  public static final int VERSION_CODE = 130;
  public static final String VERSION_NAME = "5.2.4";
}
