/*
 * Adds live-stream details to a room list entry: live type, theme, live mode and two level bytes.
 * isLive derives the live state from liveType using the GameRoomNode.LiveType codes.
 */
package com.galmeto.meshow.game.mode;

public final class LiveRoomItem extends RoomItem {
    private byte liveType;
    private String roomTheme;
    private short liveMode;
    private byte actorLevel;
    private byte richLevel;

    public final byte getLiveType() {
        return liveType;
    }

    public final void setLiveType(byte liveType) {
        this.liveType = liveType;
    }

    public final void setRoomTheme(String roomTheme) {
        this.roomTheme = roomTheme;
    }

    public final void setLiveMode(short liveMode) {
        this.liveMode = liveMode;
    }

    public final byte getActorLevel() {
        return actorLevel;
    }

    public final void setActorLevel(byte actorLevel) {
        this.actorLevel = actorLevel;
    }

    public final byte getRichLevel() {
        return richLevel;
    }

    public final void setRichLevel(byte richLevel) {
        this.richLevel = richLevel;
    }

    /**
     * Any liveType other than 0 counts as live, so 1 or 2 return true and an unset item (0)
     * returns false. The byte is widened to compare with the short code.
     */
    public final boolean isLive() {
        return liveType != GameRoomNode.LiveType.LIVE_TYPE_NO_LIVE.getValue();
    }
}
