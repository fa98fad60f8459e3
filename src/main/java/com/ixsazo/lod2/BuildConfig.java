package com.ixsazo.lod2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixsazo.lod2";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1660;
  public static final String VERSION_NAME = "1.6.6";
}
