/*
 * Gives the EditText focus first and then toggles the soft keyboard through the manager's context,
 * so the keyboard has a focused field to type into.
 */
package com.galmeto.kkplugin.screen;

import android.widget.EditText;

import com.galmeto.kkplugin.util.PluginUtil;

final class FocusInputTask implements Runnable {
    final ScreenCaptureManager manager;
    final EditText text;
    FocusInputTask(ScreenCaptureManager manager, EditText text) {this.manager = manager; this.text = text; }
    @Override public final void run() {
        text.requestFocus();
        PluginUtil.toggleSoftInput(manager.context);
    }
}
