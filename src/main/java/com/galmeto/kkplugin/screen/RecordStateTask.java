package com.galmeto.kkplugin.screen;

import android.view.View;

import com.galmeto.kkplugin.AppResources.DrawableRes;
import com.galmeto.kkplugin.AppResources.StringIds;
import com.galmeto.kkplugin.AppResources.ViewIds;

/**
 * Applies the float view's pinned flag to the UI. The toggle text and background switch together.
 * When pinned, the chat panel is removed with GONE and the message list turns INVISIBLE, keeping
 * its space; unpinning shows both again.
 */
final class RecordStateTask implements Runnable {
    final ScreenShotFloatView view;
    RecordStateTask(ScreenShotFloatView view) { this.view = view; }
    @Override public final void run() {
        view.toggleText.setText(view.pinned ? StringIds.toggle_pinned : StringIds.toggle_unpinned);
        view.toggleText.setBackgroundResource(view.pinned ? DrawableRes.toggle_pinned_bg : DrawableRes.toggle_unpinned_bg);
        view.findViewById(ViewIds.chat_panel).setVisibility(view.pinned ? View.GONE : View.VISIBLE);
        view.messageList.setVisibility(view.pinned ? View.INVISIBLE : View.VISIBLE);
    }
}
