/*
 * A HotWordsPanel variant whose createView inflates the room gift layout with no parent, so its
 * root layout parameters are not applied until the view is attached.
 */
package com.galmeto.game.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public final class RoomGiftView extends HotWordsPanel {
    public RoomGiftView(Context context) {
        super(context);
    }

    @Override
    protected final View createView() {
        return LayoutInflater.from(context).inflate(R.layout.game_panel_room_gift_layout, null);
    }
}
