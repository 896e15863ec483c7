package com.galmeto.meshow.room;

import android.view.View;

/**
 * Title-bar back button of the service page: same as pressing system back.
 */
final class ServerServiceBackListener implements View.OnClickListener {
    final ServerServiceCenter owner;

    ServerServiceBackListener(ServerServiceCenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.onBackPressed();
    }
}
