package com.galmeto.game.room;

import android.view.View;

/**
 * The share popup's button only dismisses the popup. panel was non-null when this popup was
 * shown.
 */
final class ReloadClickListener implements View.OnClickListener {

    final BaseGiftRoomActivity activity;

    ReloadClickListener(BaseGiftRoomActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        
        activity.panel.dismiss();
    }
}
