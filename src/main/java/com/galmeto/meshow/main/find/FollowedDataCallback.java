/*
 * Handles the server reply for the game grid. It first tells the load listener that part 1 has
 * finished, whatever the outcome. It then replaces the grid's games only when the result code is
 * 0.
 */
package com.galmeto.meshow.main.find;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.meshow.game.parser.RecommendRoomListParser;

final class FollowedDataCallback implements ResultCallback {
    final GameGridController owner;

    FollowedDataCallback(GameGridController owner) {
      this.owner = owner;
    }

    @Override
    public final void onResult(JsonParser parser) {
      RecommendRoomListParser mParser = (RecommendRoomListParser) parser;
      if (owner.loadListener != null) {
        owner.loadListener.onPartLoaded(1);
      }
      if (mParser.getResultCode() == 0) {
        owner.replaceGames(mParser.getRooms());
      }
    }
  }
