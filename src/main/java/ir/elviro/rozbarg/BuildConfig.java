package ir.elviro.rozbarg;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ir.goftyar.falsafi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fanos_prod";
  public static final int VERSION_CODE = 143;
  public static final String VERSION_NAME = "2.0.7";

  public static final boolean Tiles_View = false;

  public static final String SITE_URL ="https://site.example/";
  public static final String BASE_URL ="https://api.service.example/v1";
}
