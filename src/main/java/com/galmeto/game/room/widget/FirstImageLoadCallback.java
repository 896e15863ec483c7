/*
 * Receives a bitmap from BlurImageLoader and posts a FirstImageSetRunnable to the SlipView's
 * handler, so the image is set on that handler's thread rather than the caller's.
 */
package com.galmeto.game.room.widget;

import android.graphics.Bitmap;

import com.galmeto.game.room.bang.vert.BlurImageLoader;

final class FirstImageLoadCallback implements BlurImageLoader.BlurCallback {
    final SlipView slipView;

    FirstImageLoadCallback(SlipView slipView) {
        this.slipView = slipView;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        slipView.handler.post(new FirstImageSetRunnable(this, bitmap));
    }
}
