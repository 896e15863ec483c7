/*
 * Receives the room's scheduled IP list, stores it on the manager, moves the manager's fallback
 * address onto the host at ipIndex when a fallback exists, and then fires the schedule listener.
 */
package com.galmeto.kkcommon.play;

import android.text.TextUtils;

import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.PathListParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.UrlHostReplacer;

final class ScheduleIpCallback implements ResultCallback {
    final VideoManager manager;
    ScheduleIpCallback(VideoManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void onResult(JsonParser parser) {
        PathListParser pathParser = (PathListParser) parser;
        if (pathParser != null && pathParser.getResultCode() == 0) {
            manager.scheduleIps = pathParser.getPathSegments();
            
            // A missing or empty list returns here, leaving url untouched and the schedule
            // listener unfired.
            if (manager.scheduleIps == null || manager.scheduleIps.length <= 0) {
                return;
            }
            DebugLog.logDebug(VideoManager.TAG, "==========1202 IpSchedule mScheduleIPs = " + manager.scheduleIps[0]);
            
            // 查看当前是否获取过url
            if (!TextUtils.isEmpty(manager.fallbackUrl)) {
                String replaceUrl = UrlHostReplacer.replaceHost(manager.scheduleIps[manager.ipIndex], manager.fallbackUrl);
                manager.url = replaceUrl;
                // When host replacement yields nothing, the unmodified fallback address is used
                // instead.
                if (TextUtils.isEmpty(manager.url)) {
                    manager.url = manager.fallbackUrl;
                }
            }
            
            if (manager.scheduleListener != null) {
                manager.scheduleListener.onScheduleReady();
            }
        }
    }
}
