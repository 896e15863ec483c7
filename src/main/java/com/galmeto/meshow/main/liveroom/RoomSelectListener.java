/*
 * Routes taps on search results. A room whose play state is not 0 reports a stats event, hides the
 * keyboard and enters the room. A room in state 0 opens the name card for its id instead.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Intent;

import com.galmeto.game.namecard.NameCard;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.meshow.main.game.GameCateListener;

final class RoomSelectListener implements GameCateListener {
    final RoomSearch search;

    RoomSelectListener(RoomSearch search) {
        this.search = search;
    }

    @Override
    public final void onLoadMore(int start) {
    }

    @Override
    public final void onRoomClick(RoomNode roomNode) {
        if (roomNode != null) {
            if (roomNode.getPlayState() != 0) {
                StatsEvents.reportRoomEvent(StatsEvents.eventCode18, StatsEvents.eventCode2207, roomNode.getRoomId(), 1);
                // The keyboard is hidden before the room screen starts.
                CommonUtil.hideKeyboard(this.search, this.search.searchEdit);
                CommonUtil.enterRoomChecked(this.search, roomNode.getRoomId(), roomNode.getRoomSource(), roomNode.getStreamType(), null);
            } else {
                Intent intent = new Intent(this.search, NameCard.class);
                // The room id is passed as the card's userId extra.
                intent.putExtra("userId", roomNode.getRoomId());
                this.search.startActivity(intent);
            }
        }
    }
}
