package com.app;

/**
 * The server's settings; GameHost.startApp reads them from the suite's properties.
 */
public final class AppConfig {
    public static String host;
    public static String baseUrl;
}
