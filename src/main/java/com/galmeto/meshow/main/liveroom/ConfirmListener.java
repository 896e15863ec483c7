package com.galmeto.meshow.main.liveroom;

import android.content.DialogInterface;

/**
 * The search page's "not now" answer to the mobile network tip: closes the tip and stays.
 */
final class ConfirmListener implements DialogInterface.OnClickListener {

    final RoomSearch search;

    ConfirmListener(RoomSearch search) {
        this.search = search;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
