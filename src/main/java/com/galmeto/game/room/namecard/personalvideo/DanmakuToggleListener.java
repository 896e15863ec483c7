/*
 * Switches the danmaku view between VISIBLE and GONE on each click and swaps the toggle button's
 * image to match. PersonalVideoControls.show re-syncs the same image from the view's visibility.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.view.View;

import com.galmeto.game.room.ResourceIds;

final class DanmakuToggleListener implements View.OnClickListener {
    final PersonalVideoControls owner;

    DanmakuToggleListener(PersonalVideoControls owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.danmakuView.getVisibility() == View.VISIBLE) {
            owner.danmakuToggleButton.setImageResource(ResourceIds.DrawableRes.danmaku_off);
            owner.danmakuView.setVisibility(View.GONE);
        } else {
            owner.danmakuToggleButton.setImageResource(ResourceIds.DrawableRes.danmaku_on);
            owner.danmakuView.setVisibility(View.VISIBLE);
        }
    }
}
