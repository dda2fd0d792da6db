package com.dormeria;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String BUILD_TYPE = "release";

  public static final String APPLICATION_ID = "com.dormeria.neamobil";

  public static final String FLAVOR = "neamobil";

  public static final int VERSION_CODE = 433314;

  public static final String VERSION_NAME = "3.4.2";
}
