/*
 * Carries a scanned Uri from a MediaScanListener onto the target's Handler; when run, it reads the
 * target's current media file alongside the stored Uri.
 */
package com.galmeto.engine.live.lib;

import android.net.Uri;

import com.galmeto.engine.util.MediaUtil;

final class ScannedUriRunnable implements Runnable {
    private MediaScanListener listener;
    private final Uri uri;

    ScannedUriRunnable(MediaScanListener scanListener, Uri uri) {
        this.listener = scanListener;
        this.uri = uri;
    }

    @Override
    public final void run() {
        MediaUtil.MediaFile mediaFile = this.listener.target.mMediaFile;
        Uri uri = this.uri;
    }
}
