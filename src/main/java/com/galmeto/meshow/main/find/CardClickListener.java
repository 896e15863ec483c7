/*
 * Opens the NameCard screen for the room bound to a tapped avatar, reading that room from the view
 * tag that FollowedListAdapter sets on every bind.
 */
package com.galmeto.meshow.main.find;

import android.content.Intent;
import android.view.View;

import com.galmeto.game.namecard.NameCard;
import com.galmeto.meshow.game.mode.GameRoomNode;

final class CardClickListener implements View.OnClickListener {
    final MainFollowedListView owner;
    CardClickListener(MainFollowedListView owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View view) {
        // Views without a tag are ignored; the room's id is sent under the userId extra.
        if (view.getTag() != null) {
            GameRoomNode item = (GameRoomNode) view.getTag();
            Intent it = new Intent(owner.context, NameCard.class);
            it.putExtra("userId", item.getRoomId());
            owner.context.startActivity(it);
        }
    }
}
