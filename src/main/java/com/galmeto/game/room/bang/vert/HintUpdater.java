/*
 * When run, this clicks the owner's subtitle view, and only if performClick reports that a click
 * listener handled it does it store the profile as the reply target.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.model.UserProfile;

final class HintUpdater implements Runnable {
    final VertRoomFragment owner;
    final UserProfile item;

    HintUpdater(VertRoomFragment fragment, UserProfile profile) {
        owner = fragment;
        item = profile;
    }

    @Override
    public final void run() {
        if (owner.subtitleView != null && owner.subtitleView.performClick()) {
            owner.replyTarget = item;
            // The hint is prefix, alias and suffix joined by single spaces, and is set only while
            // selfUser exists; replyTarget is updated either way.
            if (owner.selfUser != null) {
                String hint = owner.getRoomString(ResourceIds.StringRes.reply_hint_prefix) + " " + owner.replyTarget.getAlias() + " " + owner.getRoomString(ResourceIds.StringRes.reply_hint_suffix);
                owner.inputEdit.setHint(hint);
            }
        }
    }
}
