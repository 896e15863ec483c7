/*
 * On scan completion, if the target still holds a media file, posts the scanned Uri in a
 * ScannedUriRunnable to the target's Handler, moving handling onto that handler's thread.
 */
package com.galmeto.engine.live.lib;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    PreviewRenderer.MediaScanTarget target;

    MediaScanListener(PreviewRenderer.MediaScanTarget mediaScanTarget) {
        this.target = mediaScanTarget;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        if (this.target.mMediaFile != null) {
            this.target.mHandler.post(new ScannedUriRunnable(this, uri));
        }
    }
}
