/*
 * Tracks the surface lifecycle for a VideoPlayer by writing its shared flags, holder and state
 * directly. When the surface changes while the activity is ready, it restarts playback from the
 * stored URL and reattaches the surface to the engine. Destruction clears the holder and both
 * ready flags, so setVideoSource returns early until the next surfaceChanged.
 */
package com.galmeto.kkcommon.play;

import android.view.SurfaceHolder;

import com.galmeto.kkcommon.util.DebugLog;

final class SurfaceCallback implements SurfaceHolder.Callback
{

    final VideoPlayer owner;

    SurfaceCallback(VideoPlayer player) {
        super();

        this.owner = player;
    }

    @Override
    public final void surfaceChanged(final SurfaceHolder holder,
            final int format, final int width, final int height) {
        DebugLog.logVerbose(owner.TAG, "surfaceChanged : " + format + " , "
                + width + " x " + height);
        owner.surfaceReady = true;
        owner.surfaceHolder = holder;
        // Playback restarts only while activityReady; once surfaceDestroyed clears it, only
        // startPlayIfStopped or resumePlayback set it again.
        if (owner.activityReady) {
            if (owner.state == 4) {
                owner.state = 1;
            }
            DebugLog.logVerbose(owner.TAG,
                    "==============111222surfaceChanged activityReady = "
                            + owner.activityReady);
            // Every state but 5 goes through setVideoSource, which returns early unless the state
            // is 1, 4 or 5; state 5 is instead set to 3 without creating an engine.
            if (owner.state != 5) {
                owner.setVideoSource(owner.videoUrl);
            }else {
                owner.state = 3;
            }
            if(owner.engine != null) {
                owner.engine.attachSurface(owner.surfaceView);
            }
        } else {
            DebugLog.logVerbose(owner.TAG, "surfaceChanged activityReady = "
                    + owner.activityReady);
        }

    }

    @Override
    public final void surfaceCreated(final SurfaceHolder holder) {
        DebugLog.logError(owner.TAG,
                "==============111222surfaceCreated");
    }

    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder) {
        DebugLog.logError(owner.TAG,
                "==============111222surfaceDestroyed");
        owner.surfaceHolder = null;
        owner.activityReady = false;
        owner.surfaceReady = false;
    }

}
