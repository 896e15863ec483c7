/*
 * When the hide animation ends, this hides the content layout and the chat bar and clears the chat
 * bar's animating flag.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
    final AbstractRoomFragment host;

    HideAnimationListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        AbstractRoomFragment.setViewVisibility(host, host.mContentLayout, false);
        host.mChatBar.setVisibility(View.GONE);
        AbstractRoomFragment.setChatBarAnimating(host, false);
        // Tabs 2 and 3 stay without the chat bar; every other tab, 0 and 1 included, gets
        // showChatBar.
        if (host.mCurrentTab != 2 && host.mCurrentTab != 3) {
            host.showChatBar();
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
