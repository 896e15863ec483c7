/*
 * Applies the followed-room reply to the expandable list view, and always ends the pull-to-refresh
 * before anything else.
 */
package com.galmeto.meshow.main.find;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.meshow.game.parser.FollowedRoomListParser;

final class FollowedListDataCallback implements ResultCallback {
    final MainFollowedListView owner;

    FollowedListDataCallback(MainFollowedListView owner) {
      this.owner = owner;
    }

    @Override
    public final void onResult(JsonParser parser) {
      FollowedRoomListParser tParser = (FollowedRoomListParser) parser;
      // The pull-to-refresh finishes on every result, success or not.
      owner.finishRefresh();
      // Failure means a nonzero result code, or both the followed list and the recommended list
      // being null or empty. For example, code 0 with no followed rooms but 3 recommended rooms
      // still counts as success.
      if (tParser.getResultCode() != 0
          || ((tParser.getRoomHolder().getRoomList() == null || tParser
              .getRoomHolder().getRoomList().size() <= 0) && (tParser
              .getRoomHolder().getRecommendRooms() == null || tParser.getRoomHolder()
              .getRecommendRooms().size() <= 0))) {
        // On failure the old data stays, and the adapter only redraws with the loading flag set.
        owner.loading = true;
        owner.adapter.notifyDataSetChanged();
      } else {
        owner.loading = false;
        owner.setData(tParser.getRoomHolder());
        // After new data is set, the scroll helper, if present, is asked to schedule its next
        // load.
        if (owner.scrollHelper != null) {
          owner.scrollHelper.scheduleLoad();
        }
      }
    }
  }
