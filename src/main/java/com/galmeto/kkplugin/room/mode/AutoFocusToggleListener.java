/*
 * Each click flips the controller's autoFocus flag. When a pusher exists, the new state is applied
 * as level 1 (on) or 0 (off) to four places: the global quality level, the pusher's effect, its
 * beauty effect and the panel's fourth toggle.
 */
package com.galmeto.kkplugin.room.mode;

import android.view.View;

import com.galmeto.kkplugin.util.PluginUtil;

final class AutoFocusToggleListener implements View.OnClickListener {
    final RoomVideoController owner;

    AutoFocusToggleListener(RoomVideoController ctrl) {
        owner = ctrl;
    }

    @Override
    public final void onClick(View v) {
        owner.autoFocus = !owner.autoFocus;
        // With no pusher, only the flag changes; the effects and the panel keep their previous
        // state.
        if (owner.getController() != null) {
            if (owner.autoFocus) {
                PluginUtil.setQualityLevel(1);
                owner.videoController.setEffect(1);
                owner.videoController.setBeautyEffect(1);
                owner.controlPanel.setFourthToggleState(1);
            } else {
                PluginUtil.setQualityLevel(0);
                owner.videoController.setEffect(0);
                owner.videoController.setBeautyEffect(0);
                owner.controlPanel.setFourthToggleState(0);
            }
        }
    }
}
