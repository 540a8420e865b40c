package com.evvobex.alchemyclassic;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evvobex.alchemyclassic";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sdEdition";
  public static final int VERSION_CODE = 107100;
  public static final String VERSION_NAME = "1.7.7.10";
  // Fields from product flavor: sdEdition
  public static final String EDITION = "SD";
}
