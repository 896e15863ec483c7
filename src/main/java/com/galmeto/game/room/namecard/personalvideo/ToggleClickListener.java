/*
 * Shows or hides the danmaku view on click and swaps the toggle icon to match. isShown also
 * requires visible ancestors, so while a parent is hidden a click makes the view visible and shows
 * the on icon.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.view.View;

import com.galmeto.game.room.ResourceIds;

final class ToggleClickListener implements View.OnClickListener {
    final PersonalVideoPanel owner;

    ToggleClickListener(PersonalVideoPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.danmakuView.isShown()) {
            owner.danmakuToggle.setImageResource(ResourceIds.DrawableRes.danmakuOffIcon);
            owner.danmakuView.setVisibility(View.GONE);
        } else {
            owner.danmakuToggle.setImageResource(ResourceIds.DrawableRes.danmakuOnIcon);
            owner.danmakuView.setVisibility(View.VISIBLE);
        }
    }
}
