/*
 * Public mutable static switches for release mode and test room API use.
 */
package com.galmeto.kkplugin;

import com.galmeto.kkcommon.config.ChatRoomConfig;

public final class ReleaseConfig {
    /**
     * Initialized at class load as the negation of ChatRoomConfig.featureEnabled.
     */
    public static boolean isRelease = (!ChatRoomConfig.featureEnabled);

    public static boolean useTestRoomApi = false;
}
