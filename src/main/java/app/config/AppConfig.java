/*
 * Holds fixed build settings as compile-time constants: debug and analytics switches both off, the
 * application and market package names, the version code and name, and a provider class name.
 */
package app.config;

/**
 * Build configuration constants.
 */
public final class AppConfig {
    public static final boolean DEBUG_ENABLED = false;
    public static final String APPLICATION_ID = "com.hbg.roblox";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 2022111014;
    public static final String VERSION_NAME = "1.0";
    public static final String MARKET_PACKAGE = "com.lion.market";
    public static final boolean ENABLE_ANALYTICS = false;
    public static final String NET_PROVIDER_CLASS = "com.hbg.roblox.provider.NetProvider";
}
