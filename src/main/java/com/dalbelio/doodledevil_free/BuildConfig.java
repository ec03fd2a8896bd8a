package com.dalbelio.doodledevil_free;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dalbelio.doodledevil_free";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.7.19";
  public static final int VERSION_CODE = 207019;
}
