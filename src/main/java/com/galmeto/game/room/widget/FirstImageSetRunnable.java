/*
 * Runnable posted by FirstImageLoadCallback; when the handler runs it, the loaded bitmap becomes
 * the SlipView's image.
 */
package com.galmeto.game.room.widget;

import android.graphics.Bitmap;

final class FirstImageSetRunnable implements Runnable {
    final FirstImageLoadCallback callback;
    final Bitmap bitmap;

    FirstImageSetRunnable(FirstImageLoadCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        callback.slipView.setImageBitmap(bitmap);
    }
}
