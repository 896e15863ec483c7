/*
 * Opens NameCard for a StudioRoomAdapter row whose tag is a GameRoomNode, sending the room id
 * under the userId extra; views without a tag do nothing.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Intent;
import android.view.View;

import com.galmeto.game.namecard.NameCard;
import com.galmeto.meshow.game.mode.GameRoomNode;

/**
 * Opens NameCard activity for room node card clicks.
 */
final class RoomNodeCardClickListener implements View.OnClickListener {

    private final StudioRoomAdapter adapter;

    RoomNodeCardClickListener(StudioRoomAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        if (view.getTag() != null) {
            // Unlike RoomCardClickListener this casts to GameRoomNode, so a tag of the plain
            // RoomNode type would throw ClassCastException.
            GameRoomNode roomNode = (GameRoomNode) view.getTag();
            Intent intent = new Intent(adapter.context, NameCard.class);
            intent.putExtra("userId", roomNode.getRoomId());
            adapter.context.startActivity(intent);
        }
    }
}
