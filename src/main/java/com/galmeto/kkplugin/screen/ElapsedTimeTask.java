/*
 * Refreshes the float view's elapsed-time text from displayTime, then hands the elapsed
 * milliseconds to scheduleTimerTick.
 */
package com.galmeto.kkplugin.screen;

import com.galmeto.kkplugin.util.PluginUtil;

final class ElapsedTimeTask implements Runnable {
    final ScreenShotFloatView view;
    ElapsedTimeTask(ScreenShotFloatView view) { this.view = view; }
    @Override public final void run() {
        String text = "00:00";
        view.lastTapTime = System.currentTimeMillis() - view.displayTime;
        // Below one second the text stays 00:00. For example, 65400 ms passes 65 whole seconds to
        // formatDuration.
        if (view.lastTapTime > 1000) text = PluginUtil.formatDuration(view.lastTapTime / 1000);
        view.statusText.setText(text);
        view.updateStatusTextBounds(0);
        ScreenShotFloatView.scheduleTimerTick(view, view.lastTapTime);
    }
}
