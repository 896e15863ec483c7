/*
 * Runs when the schedule is ready on the preview path: it clears the forced reset when schedule
 * IPs exist, or switches to the preview URL, then plays the chosen URL and detaches itself from
 * the VideoManager.
 */
package com.galmeto.kkcommon.play;

import com.galmeto.kkcommon.util.DebugLog;

final class PreviewReadyCallback implements VideoManager.ScheduleListener
{

    final PreviewUrlListener owner;

    PreviewReadyCallback(final PreviewUrlListener owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onScheduleReady() {
        // url is replaced by fallbackUrl only when scheduleIps is null or empty.
        if(owner.owner.scheduleIps != null && owner.owner.scheduleIps.length > 0) {
            VideoManager.clearForceReset(owner.owner);
        }else {
            owner.owner.url = owner.owner.fallbackUrl;
        }
        DebugLog.logDebug(VideoManager.TAG, "==========1202 PreviewUrl mMediaUrl = " + owner.owner.url);
        owner.owner.playUrl(owner.owner.url);
        // Clearing the field after playing means a later PreviewReadyTask run finds no listener
        // and does nothing.
        owner.owner.scheduleListener = null;	
    }
}
