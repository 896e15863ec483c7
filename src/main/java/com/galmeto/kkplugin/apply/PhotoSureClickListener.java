package com.galmeto.kkplugin.apply;

import android.view.View;

import com.galmeto.kkplugin.AppResources.ViewIds;

/**
 * The photo check's buttons: retake or use the photo.
 */
final class PhotoSureClickListener implements View.OnClickListener {
    final ApplyPhotoSureActivity activity;

    PhotoSureClickListener(ApplyPhotoSureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == ViewIds.retake) {
            activity.retake();
        } else if (v.getId() == ViewIds.use_photo) {
            activity.usePhoto();
        }
    }
}
