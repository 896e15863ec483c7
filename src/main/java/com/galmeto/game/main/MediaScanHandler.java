/*
 * Asks the media scanner to index a file whose path arrives as msg.obj, using the viewer's
 * context; every message, whatever its what value, triggers a scan.
 */
package com.galmeto.game.main;

import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;

final class MediaScanHandler extends Handler {
    final NewPhotoViewer.Viewer viewer;

    MediaScanHandler(NewPhotoViewer.Viewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        // Null MIME types let the scanner infer the type from the file extension; a null obj
        // throws NullPointerException here.
        MediaScannerConnection.scanFile(viewer.context, new String[]{msg.obj.toString()}, null, null);
    }
}
