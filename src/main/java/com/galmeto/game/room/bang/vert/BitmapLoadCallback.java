/*
 * Receives a loaded blur bitmap and posts a BitmapApplier to the owner fragment's handler, so the
 * bitmap is applied later on that handler's thread.
 */
package com.galmeto.game.room.bang.vert;

import android.graphics.Bitmap;

final class BitmapLoadCallback implements BlurImageLoader.BlurCallback {
    final BlurBackgroundLoader loader;

    BitmapLoadCallback(BlurBackgroundLoader backgroundLoader) {
        loader = backgroundLoader;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        loader.owner.handler.post(new BitmapApplier(this, bitmap));
    }
}
