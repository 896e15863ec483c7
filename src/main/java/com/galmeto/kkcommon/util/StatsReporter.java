/*
 * Chooses the reporting backend from a static level set by setLevel.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;

public final class StatsReporter {
    private static int level;

    public static void setLevel(int l) {
        level = l;
    }

    public static void reportAction(Context context, String eventCode, String actionTag) {
        // Level 2 sends through StatsEvents; any other value, including the default 0 before
        // setLevel runs, goes to StatisticsReporter.insertNormalPage.
        if (level == 2) {
            StatsEvents.reportPage(eventCode, actionTag);
        } else {
            StatisticsReporter.insertNormalPage(eventCode, actionTag);
        }
    }

    public static void reportRoomAction(Context context, String eventCode, String actionTag, long roomId, int from) {
        if (level == 2) {
            StatsEvents.reportRoomEvent(eventCode, actionTag, roomId, from);
        } else {
            // Outside level 2 only the code and tag are forwarded; roomId and from are dropped.
            StatisticsReporter.insertNormalPage(eventCode, actionTag);
        }
    }
}
