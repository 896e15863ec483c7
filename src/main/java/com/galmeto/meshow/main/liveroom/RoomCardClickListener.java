/*
 * Opens the NameCard screen for the RoomNode stored as the tapped avatar's tag, passing the room
 * id as the userId extra; an untagged view is ignored.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Intent;
import android.view.View;

import com.galmeto.game.namecard.NameCard;
import com.galmeto.kkcommon.model.RoomNode;

/**
 * Opens NameCard activity for room avatar clicks.
 */
final class RoomCardClickListener implements View.OnClickListener {

    private final HotRoomAdapter adapter;

    RoomCardClickListener(HotRoomAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        if (view.getTag() == null) {
            return;
        }
        // HotRoomAdapter tags avatars with a GameRoomNode, which this cast accepts as its RoomNode
        // supertype.
        RoomNode roomNode = (RoomNode) view.getTag();
        Intent i = new Intent(adapter.context, NameCard.class);
        i.putExtra("userId", roomNode.getRoomId());
        adapter.context.startActivity(i);
    }
}
