/*
 * Makes the live badge INVISIBLE, which keeps its layout space, and then tells the float view's
 * listener, if there is one, that it was dismissed.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

import com.galmeto.kkplugin.AppResources.ViewIds;

final class DismissClickListener implements View.OnClickListener {
    final ScreenShotFloatView view;
    DismissClickListener(ScreenShotFloatView view) { this.view = view; }
    @Override public final void onClick(View v) {
        view.findViewById(ViewIds.live_badge).setVisibility(View.INVISIBLE);
        if (view.listener != null) view.listener.onDismissed();
    }
}
