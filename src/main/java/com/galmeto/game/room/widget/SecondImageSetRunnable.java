/*
 * Runnable posted by SecondImageLoadCallback; when the handler runs it, the loaded bitmap becomes
 * the SlipView's image.
 */
package com.galmeto.game.room.widget;

import android.graphics.Bitmap;

final class SecondImageSetRunnable implements Runnable {
    final SecondImageLoadCallback callback;
    final Bitmap bitmap;

    SecondImageSetRunnable(SecondImageLoadCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        callback.slipView.setImageBitmap(bitmap);
    }
}
