package io.tpa.tpalib.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "io.tpa.tpalib.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "android";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "5.0.0";
}
