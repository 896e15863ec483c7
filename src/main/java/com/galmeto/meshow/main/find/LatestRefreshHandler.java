/*
 * Turns message 1 into a latest-rooms request on the looper the handler was built with; other
 * message codes are ignored.
 */
package com.galmeto.meshow.main.find;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LatestRefreshHandler extends Handler {
    final LatestRoomSection owner;

    LatestRefreshHandler(LatestRoomSection owner, Looper looper) {
      super(looper);
      this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
      switch (msg.what) {
      // LatestDataCallback posts this code after each reply, which keeps the periodic refresh
      // going.
      case 1:
        owner.requestRooms();
        break;
      }
    }
  }
