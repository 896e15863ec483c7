/*
 * Switches dateText between one line and unlimited lines on each click, using the panel's flag to
 * remember the state and swapping avatarView's arrow image to match. A false flag means collapsed,
 * so the first click expands the text.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.view.View;

import com.galmeto.game.room.ResourceIds;

final class ExpandClickListener implements View.OnClickListener {
    final PersonalVideoPanel owner;

    ExpandClickListener(PersonalVideoPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (!owner.flag) {
            owner.dateText.setMaxLines(Integer.MAX_VALUE);
            owner.flag = true;
            owner.avatarView.setImageResource(ResourceIds.DrawableRes.collapseArrow);
        } else {
            owner.dateText.setMaxLines(1);
            owner.flag = false;
            owner.avatarView.setImageResource(ResourceIds.DrawableRes.expandArrow);
        }
    }
}
