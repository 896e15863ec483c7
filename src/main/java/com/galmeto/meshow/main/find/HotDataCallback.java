/*
 * Handles the hot ranking reply. It reports part 2 to the tab listener regardless of outcome. It
 * then hands the rank holder to the hot section only when the result code is 0.
 */
package com.galmeto.meshow.main.find;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.meshow.game.parser.HotRankListParser;

final class HotDataCallback implements ResultCallback {
    final HotRoomSection owner;

    HotDataCallback(HotRoomSection owner) {
      this.owner = owner;
    }

    @Override
    public final void onResult(JsonParser parser) {
      HotRankListParser mParser = (HotRankListParser) parser;
      if (owner.tabListener != null) {
        owner.tabListener.onPartLoaded(2);
      }
      if (mParser.getResultCode() == 0) {
        owner.updateRooms(mParser.getRankHolder());
      }
    }
  }
