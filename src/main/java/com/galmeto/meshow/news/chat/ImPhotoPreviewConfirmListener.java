/*
 * Confirms the previewed photo. Once the preview is loaded, it returns savedPath under the "path"
 * extra with RESULT_OK and finishes. Taps before loading are ignored.
 */
package com.galmeto.meshow.news.chat;

import android.content.Intent;
import android.view.View;

final class ImPhotoPreviewConfirmListener implements View.OnClickListener {
    final ImPhotoPreview preview;

    ImPhotoPreviewConfirmListener(ImPhotoPreview preview) {
        this.preview = preview;
    }

    @Override
    public final void onClick(View v) {
        if (this.preview.loaded) {
            Intent data = new Intent();
            data.putExtra("path", this.preview.savedPath);
            this.preview.setResult(ImPhotoPreview.RESULT_OK, data);
            this.preview.finish();
        }
    }
}
