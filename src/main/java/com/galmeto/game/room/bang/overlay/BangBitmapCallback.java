/*
 * Receives a blurred bitmap from BlurImageLoader and posts a BangBitmapRunnable to the fragment's
 * handler, so the header view is updated there.
 */
package com.galmeto.game.room.bang.overlay;

import android.graphics.Bitmap;

import com.galmeto.game.room.bang.vert.BlurImageLoader;

final class BangBitmapCallback implements BlurImageLoader.BlurCallback {

	final BangHeaderHolder holder;

	BangBitmapCallback(BangHeaderHolder holder) {
		super();
		this.holder = holder;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		holder.owner.handler.post(new BangBitmapRunnable(this, bitmap));
	}
}
