/*
 * Posted by BangBitmapCallback and run on the fragment's handler, it puts the blurred bitmap on
 * the header spinner and then shows the spinner.
 */
package com.galmeto.game.room.bang.overlay;

import android.graphics.Bitmap;

final class BangBitmapRunnable implements Runnable {

	final BangBitmapCallback callback;

	final Bitmap bitmap;

	BangBitmapRunnable(BangBitmapCallback callback, Bitmap bitmap) {
		this.callback = callback;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		callback.holder.getSpinner().setImageBitmap(bitmap);
		callback.holder.showSpinner();
	}
}
