/*
 * Applies top-bar view changes for TopBarManager on the looper this handler was created with. The
 * manager stores data in its fields and then posts a bare message code. Room info and member count
 * are read from those fields when the message runs. Hide and toggle slide the panel out or in, but
 * skip while an animation is still running. A toggle also schedules a hide five seconds later
 * unless arg1 is 1.
 */
package com.galmeto.game.room.bang.overlay;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.game.room.ResourceIds;

final class TopBarHandler extends android.os.Handler {
    /**
     * Message codes. MSG_SET_ROOM_INFO and MSG_SET_COUNT carry no data and read the manager's
     * fields; MSG_TOGGLE uses arg1.
     */
    static final int MSG_HIDE = 2;
    static final int MSG_SET_COUNT = 4;
    static final int MSG_SET_ROOM_INFO = 1;
    static final int MSG_TOGGLE = 3;
    final TopBarManager owner;

    TopBarHandler(TopBarManager owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case MSG_SET_ROOM_INFO:
                // An empty room name falls back to the format resource filled with the owner's nickname.
                if (this.owner.roomInfo != null) {
                    // The extra icon, hidden by TopBarManager's constructor, is revealed only once
                    // room info exists.
                    if (this.owner.extraIcon != null) {
                        this.owner.extraIcon.setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(this.owner.roomInfo.getRoomName())) {
                        String roomTitle = this.owner.host.getRoomActivity()
                                .getString(ResourceIds.StringRes.hostNameFormat, this.owner.roomInfo.getNickname());
                        this.owner.nameText.setText(roomTitle);
                        return;
                    }

                    this.owner.nameText.setText(this.owner.roomInfo.getRoomName());
                }
                return;
            case MSG_SET_COUNT:
                // The count is read when the message runs, so two quick setCount calls of 10 and
                // 12 both display 12.
                this.owner.countText.setText(String.valueOf(this.owner.count));
                return;
            case MSG_HIDE:
                // Dropping a queued toggle keeps a pending show from reopening the bar right after
                // this hide.
                this.removeMessages(MSG_TOGGLE);
                // Hides only when the panel is on screen and no animation is running, so a hide
                // that arrives during slide-in is dropped.
                if (this.owner.panelView.isShown()
                        && (this.owner.panelView.getAnimation() == null || this.owner.panelView.getAnimation().hasEnded())) {
                    android.view.animation.Animation slideOut = android.view.animation.AnimationUtils.loadAnimation(this.owner.host.getRoomActivity(), ResourceIds.Anim.slideOut);
                    this.owner.panelView.setVisibility(View.GONE);
                    this.owner.panelView.startAnimation(slideOut);
                    return;
                }
                return;
            case MSG_TOGGLE:
                // Cancelling the pending hide restarts the timer on every show: shows at 0 s and 3
                // s hide the bar at 8 s.
                this.owner.handler.removeMessages(MSG_HIDE);
                // alwaysShow sets arg1 to 1 and skips the timer; show() leaves arg1 at 0, so the
                // hide is scheduled.
                if (!(msg.arg1 == 1)) {
                    this.owner.handler.sendEmptyMessageDelayed(MSG_HIDE, 5000);
                }
                // The auto-hide above is scheduled even when the bar is already visible; only the
                // slide-in is skipped.
                if (!this.owner.panelView.isShown()
                        && (this.owner.panelView.getAnimation() == null || this.owner.panelView.getAnimation().hasEnded())) {
                    android.view.animation.Animation slideIn = android.view.animation.AnimationUtils.loadAnimation(this.owner.host.getRoomActivity(), ResourceIds.Anim.slideIn);
                    this.owner.panelView.setVisibility(View.VISIBLE);
                    this.owner.panelView.startAnimation(slideIn);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
