package com.galmeto.kkcommon.config;

/**
 * Global mutable chat room settings held in static fields, with no synchronization.
 */
public final class ChatRoomConfig {

    public static boolean secondaryEnabled = true;
    /**
     * Stays null until setChatMode picks mode 1 or 2, even though chatMode already starts at 2.
     */
    public static String chatDomain = null;
    public static int chatPort =10040;

    public static boolean featureEnabled = false;

    public static boolean meshowMode = false;
    public static int chatMode = 2;

    /**
     * Mode 1 sets meshowMode and the meshow domain, and mode 2 sets the game domain. Any other
     * mode clears meshowMode and leaves chatDomain unchanged.
     */
    public static void setChatMode(int chatMode) {
        ChatRoomConfig.chatMode = chatMode;
        meshowMode = (ChatRoomConfig.chatMode == 1);
        if (ChatRoomConfig.chatMode == 1) {
           chatDomain ="meshow.chatroom";
        } else if (ChatRoomConfig.chatMode == 2) {
            chatDomain ="game.chatroom";
        }
    }

}
