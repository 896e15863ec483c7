/*
 * Closes the photo preview by finishing it, without setting a result here.
 */
package com.galmeto.meshow.news.chat;

import android.view.View;

final class ImPhotoPreviewCloseListener implements View.OnClickListener {
    final ImPhotoPreview preview;

    ImPhotoPreviewCloseListener(ImPhotoPreview preview) {
        this.preview = preview;
    }

    @Override
    public final void onClick(View v) {
        this.preview.finish();
    }
}
