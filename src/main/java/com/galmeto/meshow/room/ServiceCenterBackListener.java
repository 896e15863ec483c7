package com.galmeto.meshow.room;

import android.view.View;

/**
 * Title-bar back button of the service centre: same as pressing system back.
 */
final class ServiceCenterBackListener implements View.OnClickListener {
    final ServiceCenter owner;

    ServiceCenterBackListener(ServiceCenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.onBackPressed();
    }
}
