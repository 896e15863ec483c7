/*
 * Click handler that toggles following the card's user. It sends a cancel-follow request when
 * GameSettings already marks the user as followed, and a follow request otherwise. Each click
 * sends exactly one request and leaves the dialog open.
 */
package com.galmeto.game.room.widget;

import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.http.HttpManager;

final class FollowToggleClickListener implements View.OnClickListener {
    final UserCardDialog panel;

    FollowToggleClickListener(UserCardDialog dialog) {
        this.panel = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Follow state is checked locally by getUserId(), and the request flips that state.
        if (GameSettings.getInstance().isFollowed(panel.user.getUserId())) {
            HttpManager.getInstance().enqueueCancelFollow(panel.user.getUserId());
        } else {
            HttpManager.getInstance().enqueueFollowFriend(panel.user.getUserId());
        }
    }
}
