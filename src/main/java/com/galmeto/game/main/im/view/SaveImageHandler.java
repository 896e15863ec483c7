package com.galmeto.game.main.im.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Message 0 carries the path of a saved image: the media scanner is told of the new file, so the
 * gallery shows it.
 */
final class SaveImageHandler extends Handler {
    final BangIMImagePreviewActivity activity;

    SaveImageHandler(BangIMImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && msg.obj != null) {
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File((String) msg.obj))));
        }
    }
}
