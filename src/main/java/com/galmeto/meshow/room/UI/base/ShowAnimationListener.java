/*
 * When the show animation ends, this shows the chat bar and the content layout and clears the
 * animating flag.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;
import android.view.animation.Animation;

final class ShowAnimationListener implements Animation.AnimationListener {
    final AbstractRoomFragment host;

    ShowAnimationListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        host.mChatBar.setVisibility(View.VISIBLE);
        AbstractRoomFragment.setViewVisibility(host, host.mContentLayout, true);
        AbstractRoomFragment.setChatBarAnimating(host, false);
        // Tabs above 1 then hide the chat bar again, so it stays visible only for tab 1 and below.
        if (host.mCurrentTab > 1) {
            host.hideChatBar();
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
