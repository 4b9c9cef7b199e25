package com.dorrono.ectransit.valleymetro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorrono.valleymetro";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "3.0.2";
}
