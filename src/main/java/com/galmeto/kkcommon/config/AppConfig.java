package com.galmeto.kkcommon.config;

/**
 * What the web pages may learn of the app: its id (the channel given to KKCommonInit.init) and
 * whether any page, not only the app's own ones, gets the user's token.
 */
public final class AppConfig {
    public static int appId;
    public static boolean exposeToken = false;
}
