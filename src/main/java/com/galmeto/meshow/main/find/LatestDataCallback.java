/*
 * Closes one round of the latest-rooms polling loop. It reports part 4, hides the load-more
 * footer, and applies the rooms on result code 0. Whatever the outcome, it clears the loading flag
 * and posts message 1 so that the handler requests again after refreshIntervalMs.
 */
package com.galmeto.meshow.main.find;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.meshow.game.parser.LastLiveRoomListParser;

final class LatestDataCallback implements ResultCallback {
    final LatestRoomSection owner;

    LatestDataCallback(LatestRoomSection owner) {
      this.owner = owner;
    }

    @Override
    public final void onResult(JsonParser parser) {
      LastLiveRoomListParser mParser = (LastLiveRoomListParser) parser;
      if (owner.tabListener != null) {
        owner.tabListener.onPartLoaded(4);
      }
      owner.setFooterVisible(false);
      if (mParser.getResultCode() == 0) {
        owner.applyRooms(mParser.getLastLiveHolder());
      }
      owner.loading = false;
      // refreshIntervalMs is read after applyRooms, so an interval set by this reply already
      // applies to this delay.
      owner.handler.sendEmptyMessageDelayed(
          1, owner.refreshIntervalMs);
    }
  }
