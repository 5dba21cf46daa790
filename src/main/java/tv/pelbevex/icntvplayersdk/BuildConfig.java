package tv.pelbevex.icntvplayersdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "tv.pelbevex.icntvplayersdk";
  /**
   * @deprecated Use {@code tv.pelbevex.icntvplayersdk.BuildConfig.LIBRARY_PACKAGE_NAME} instead
   */
  @Deprecated
  public static final String APPLICATION_ID = "tv.pelbevex.icntvplayersdk";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "noplugin";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.1.3";
  public static final boolean USE_PLUGIN = false;
  public static final String CHEAT_CANDY = "ccccandy";
  public static final String GIT_REVISION = "9f22b170";
}
