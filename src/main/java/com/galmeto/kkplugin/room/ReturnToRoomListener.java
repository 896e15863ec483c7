/*
 * Click listener that opens ChatRoom with a plain intent carrying no extras, then finishes the
 * live-finish activity.
 */
package com.galmeto.kkplugin.room;

import android.content.Intent;
import android.view.View;

final class ReturnToRoomListener implements View.OnClickListener {
    final LiveFinishActivity activity;

    ReturnToRoomListener(LiveFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, ChatRoom.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
