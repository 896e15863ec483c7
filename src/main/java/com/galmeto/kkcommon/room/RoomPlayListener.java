/*
 * Relays player events to the room: most callbacks log a tag and forward to the matching RoomView
 * callback, while onUrlChanged connects the room's socket to the new URL or defers that connect
 * during a room switch. Callbacks read and write BaseKKRoom fields directly (switching,
 * pendingCallback, socket, roomView).
 */
package com.galmeto.kkcommon.room;

import com.galmeto.kkcommon.play.VideoManager;
import com.galmeto.kkcommon.play.VideoPlayer;
import com.galmeto.kkcommon.util.DebugLog;

final class RoomPlayListener implements VideoPlayer.PlayerListener {
  final BaseKKRoom room;

  RoomPlayListener(BaseKKRoom room) {
    this.room = room;
  }

  @Override
  public final void onPreviewReady() {
      DebugLog.logDebug("roomlife", "BaseKKRoom onGetSocketUrlStart()");
      room.roomView.onGetSocketUrlStart();
  }

  @Override
  public final void onUrlChanged(String url) {
    DebugLog.logDebug("roomlife", "BaseKKRoom onGetSocketUrl()");
    // During a switch, if the room is not ready to detach, the connect is deferred. The URL is
    // parked in pendingCallback and the switch flag is cleared. Otherwise the socket connects at once.
    if(room.switching && !room.isReadyToDetach()) {
        // The deferred connect reads roomId and roomSource when it is executed, not now, so it
        // uses whatever room values are set by then.
        room.pendingCallback = new DeferredSocketConnect(this, url);
        room.switching = false;
    }else {
        room.socket.connect(room.roomId, room.roomSource, url);
    }
  }

  @Override
  public final void onStateChanged(int status) {
      DebugLog.logDebug("roomlife", "BaseKKRoom onGetSocketUrlFailed()");
      room.roomView.onSocketUrlFailed(status);
  }

  @Override
  public final void onStarted() {
      DebugLog.logDebug("roomlife", "BaseKKRoom onPlayStart2()");
      room.roomView.onPlayStarted();
  }

  @Override
  public final void onPrepared() {
      DebugLog.logDebug("roomlife", "BaseKKRoom onPlayPrepare1()");
      room.roomView.onPlayPrepare();
  }

  @Override
  public final void onDestroyed() {
      DebugLog.logDebug("roomlife", "BaseKKRoom onResume2Diff()");
      room.roomView.onResumeDiff();
  }

  @Override
  public final void onError(int code, Object data) {
      // The error code and data are dropped; the view only receives event code 3 with null data.
      room.roomView.onRoomEvent(3, null);
  }

  @Override
  public final void onLevelChanged(int mode) {
      room.roomView.setPlayMode(mode);
  }

  @Override
  public final void onEnded() {
      DebugLog.logDebug("roomlife", "BaseKKRoom onStreamLoadFailed()");
      // The shared player is stopped before the view is told, so the view's handler already sees a
      // stopped player.
      VideoManager.getInstance().stopPlayer();
      room.roomView.onStreamLoadFailed();
  }

  @Override
  public final void onStopped() {
      DebugLog.logDebug("roomlife", "BaseKKRoom onNetworkBlock()");
      room.roomView.onNetworkBlock();
  }
}
