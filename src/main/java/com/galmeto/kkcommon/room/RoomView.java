/*
 * Declares the callbacks a room's screen implements: socket URL and playback lifecycle events,
 * generic room events with a code and payload, orientation and full-screen changes, activity
 * results and intents, video surface layout adjustment, and mode and room type queries.
 */
package com.galmeto.kkcommon.room;

import android.content.Intent;
import android.widget.RelativeLayout;

public interface RoomView {
    void onGetSocketUrlStart();

    void onSocketUrlFailed(int errorType);

    void onPlayPrepare();

    void onPlayStarted();

    void onPlayStart();

    void onStreamLoadFailed();

    void onNetworkBlock();

    void onResumeDiff();

    int getCurrentMode();

    RelativeLayout.LayoutParams adjustLayout(RelativeLayout.LayoutParams surfaceLayoutParams);

    void onRoomEvent(int eventCode, Object data);

    void refresh();

    void onStateChanged(int state, boolean isPortrait, long time);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setOrientation(int orientation);

    void handleIntent(Intent intent);

    boolean toggleFullScreen(boolean isFullScreen);

    void setLandscape(boolean isLandscape);

    void showExitDialog();

    int getRoomType();

    void setPlayMode(int playMode);

    void onSwitch();
}
