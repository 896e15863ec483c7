/*
 * Decodes the cropped temp poster on a worker thread and sends the bitmap to the handler as what 3
 * for display. An unreadable file or an out-of-memory error sends nothing, so the poster stays as
 * it was.
 */
package com.galmeto.kkplugin.apply;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class DecodeBitmapTask implements Runnable {
    final ApplyHandler owner;

    DecodeBitmapTask(ApplyHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(owner.activity.tempPosterPath);
            if (bitmap != null) {
                owner.activity.handler.sendMessage(owner.activity.handler.obtainMessage(3, bitmap));
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
}
