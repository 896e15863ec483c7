/*
 * Shows the live badge that DismissClickListener makes INVISIBLE.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

import com.galmeto.kkplugin.AppResources.ViewIds;

final class ShowLiveBadgeTask implements Runnable {
    final ScreenShotFloatView view;
    ShowLiveBadgeTask(ScreenShotFloatView view) { this.view = view; }
    @Override public final void run() {
        view.findViewById(ViewIds.live_badge).setVisibility(View.VISIBLE);
    }
}
