/*
 * Positive-button handler for the prompt dialog: it always dismisses the dialog, then starts
 * RoomActivities with the url and room id, but only when the map holds a non-empty positiveUrl.
 */
package com.galmeto.game.room;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

final class PositiveButtonListener implements View.OnClickListener {
    final RoomMessageHandler handler;
    final HashMap params;
    final Dialog dialog;

    PositiveButtonListener(RoomMessageHandler handler, HashMap params, Dialog dialog) {
        this.handler = handler;
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // A missing key gives null, which TextUtils.isEmpty treats as empty, so then only the
        // dismiss happens.
        String url = (String) params.get("positiveUrl");
        dialog.dismiss();
        if (!TextUtils.isEmpty(url)) {
            android.content.Intent intent = new Intent(handler.room.getRoomActivity(), RoomActivities.class);
            intent.putExtra("url", url);
            intent.putExtra("roomid", handler.room.roomId);
            handler.room.getRoomActivity().startActivity(intent);
        }
    }
}
