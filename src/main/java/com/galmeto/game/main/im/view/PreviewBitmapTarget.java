package com.galmeto.game.main.im.view;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.BitmapTarget;

/**
 * Receives the full-size image of the preview: keeps it for saving, shows it and hides the loading
 * view.
 */
final class PreviewBitmapTarget implements BitmapTarget {
    final BangIMImagePreviewActivity activity;

    PreviewBitmapTarget(BangIMImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource) {
        activity.bitmap = resource;
        activity.photoView.setImageBitmap(resource);
        activity.loadingView.setVisibility(View.GONE);
    }
}
