package br.com.belvenix.velotrack.app;

public final class BuildConfig {
    public static final String APPLICATION_ID = "br.com.sintesis.goldtec";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "goldtec";
    public static final int VERSION_CODE = 67;
    public static final String VERSION_NAME = "7.2.5";
}
