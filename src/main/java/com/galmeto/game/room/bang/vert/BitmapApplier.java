package com.galmeto.game.room.bang.vert;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.galmeto.kkcommon.util.DebugLog;

final class BitmapApplier implements Runnable {
    final BitmapLoadCallback callback;
    final Bitmap bitmap;

    BitmapApplier(BitmapLoadCallback loadCallback, Bitmap loadedBitmap) {
        callback = loadCallback;
        bitmap = loadedBitmap;
    }

    @SuppressLint("NewApi")
    @Override
    public final void run() {
        // Order: the bitmap is set on the background view, then the slip view is released, and
        // showSpinner runs last.
        DebugLog.logVerbose("BangRoomModeVideo", "loadBlurBitmap onLoad and showLoadingThumb");
        callback.loader.getSpinner().setImageBitmap(bitmap);
        callback.loader.owner.slipView.release();
        callback.loader.showSpinner();
    }
}
