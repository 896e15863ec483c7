package com.galmeto.meshow.news.chat;

import android.view.View;

/**
 * Closes the preview without setting a result.
 */
final class ImPhotoPreviewCloseListener implements View.OnClickListener {
    final ImPhotoPreview preview;

    ImPhotoPreviewCloseListener(ImPhotoPreview paramImPhotoPreview) {
        this.preview = paramImPhotoPreview;
    }

    @Override
    public final void onClick(View paramView) {
        this.preview.finish();
    }
}
