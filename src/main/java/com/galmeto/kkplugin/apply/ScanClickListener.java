package com.galmeto.kkplugin.apply;

import android.view.View;

import com.galmeto.kkplugin.AppResources.ViewIds;

/**
 * The ID card scan's buttons: back closes it, the shutter takes the photo.
 */
final class ScanClickListener implements View.OnClickListener {
    final ApplyIdentityScanActivity activity;

    ScanClickListener(ApplyIdentityScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == ViewIds.btn_back) {
            activity.finish();
        } else if (v.getId() == ViewIds.take_photo) {
            activity.takePhoto();
        }
    }
}
