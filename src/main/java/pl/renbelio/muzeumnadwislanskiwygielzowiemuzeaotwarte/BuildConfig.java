package pl.renbelio.muzeumnadwislanskiwygielzowiemuzeaotwarte;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "pl.renbelio.muzeumnadwislanskiwygielzowiemuzeaotwarte";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 60;

  public static final String VERSION_NAME = "60.0.0";
}
