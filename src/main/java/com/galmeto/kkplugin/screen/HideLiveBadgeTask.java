/*
 * Swaps the pre-live layout for the live layout. The pre-live layout is removed from layout with
 * GONE and the live layout is made visible.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

import com.galmeto.kkplugin.AppResources.ViewIds;

final class HideLiveBadgeTask implements Runnable {
    final ScreenShotFloatView view;
    HideLiveBadgeTask(ScreenShotFloatView view) { this.view = view; }
    @Override public final void run() {
        view.findViewById(ViewIds.pre_live_layout).setVisibility(View.GONE);
        view.findViewById(ViewIds.live_layout).setVisibility(View.VISIBLE);
    }
}
