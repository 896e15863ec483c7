package com.galmeto.kkplugin.room.mode;

/**
 * Hears from the play controller that the camera opened or failed, and has the layout show the
 * room's content again (message 9).
 */
final class VideoControllerListener implements RoomVideoController.PlayStateListener {
    final RoomVideoChatLayout layout;

    VideoControllerListener(RoomVideoChatLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onStateChanged() {
        layout.uiHandler.sendEmptyMessage(9);
    }
}
