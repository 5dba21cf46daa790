package tv.newtv.ottsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "tv.newtv.ottsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appLite";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "v1.9.6";
  // Fields from build type: release
  // Fields from product flavor: appLite
  public static final String FLAVOR_loginType = "app";
  public static final String FLAVOR_versionType = "lite";
  public static final String LIBRARY_PACKAGE_NAME = "tv.newtv.ottsdk";
}
