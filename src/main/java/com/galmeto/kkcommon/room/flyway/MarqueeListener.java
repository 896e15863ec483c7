/*
 * Ties the renderer's marquee events to MarqueeView state: start marks the view to stay visible,
 * steps are only logged, and end hides the view.
 */
package com.galmeto.kkcommon.room.flyway;

import com.galmeto.kkcommon.util.DebugLog;

final class MarqueeListener implements MarqueeView.MarqueeListener {
    final MarqueeView marquee;

    MarqueeListener(MarqueeView view) {
        marquee = view;
    }

    @Override
    public final void onMarqueeStart() {
        DebugLog.logVerbose(marquee.tag, "onMarqueeStart");
        // 显示了就保持显示
        marquee.keepVisible = true;
    }

    @Override
    public final void onMarqueeStep(int steps) {
        DebugLog.logVerbose(marquee.tag, "onMarqueeRepeat:" + steps);
    }

    @Override
    public final void onMarqueeEnd() {
        DebugLog.logVerbose(marquee.tag, "onMarqueeEnd");
        // Any pending visibility check is dropped before the hide is queued, so that check cannot
        // run after the marquee has ended.
        marquee.handler.removeMessages(MarqueeHandler.MSG_CHECK_VISIBILITY);
        marquee.handler.sendEmptyMessage(MarqueeHandler.MSG_HIDE);
        marquee.keepVisible = false;
    }
}
