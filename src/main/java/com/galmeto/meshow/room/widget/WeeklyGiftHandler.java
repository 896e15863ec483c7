/*
 * Applies visibility changes for WeeklyGiftStartView on the handler's thread: message 1 shows the
 * view with the weekly gift icon, message 2 hides it, and other codes are ignored.
 */
package com.galmeto.meshow.room.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.meshow.room.ResourceIds;

final class WeeklyGiftHandler extends Handler {

    final WeeklyGiftStartView view;

    WeeklyGiftHandler(WeeklyGiftStartView view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        // showGifts sends 1 when it has gifts and 2 when the list is empty; reset removes both
        // kinds if they are still pending.
        switch (msg.what) {
            case 1:
                view.setVisibility(View.VISIBLE);
                view.setImageResource(ResourceIds.DrawableIds.weeklyGiftIcon);
                break;

            case 2:
                view.setVisibility(View.GONE);
                break;
        }
    }
}
