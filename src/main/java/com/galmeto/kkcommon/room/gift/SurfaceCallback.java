/*
 * Logs the surface's create, change and destroy events for the GL view that play builds. It keeps
 * no state and changes nothing in the owner.
 */
package com.galmeto.kkcommon.room.gift;

import android.view.SurfaceHolder;

import com.galmeto.kkcommon.util.DebugLog;

final class SurfaceCallback implements SurfaceHolder.Callback {

    final CocosGiftPlayer owner;

    SurfaceCallback(CocosGiftPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.logVerbose(CocosGiftPlayer.TAG, ">>>>surfaceDestroyed");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.logVerbose(CocosGiftPlayer.TAG, ">>>>surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.logVerbose(CocosGiftPlayer.TAG, ">>>>surfaceChanged");
    }
}
