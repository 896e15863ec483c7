/*
 * Main-thread handler that does TopBarManager's UI work: it sets the title from room data, shows
 * and hides the bar with animations, and writes the share count. Show and hide cancel each other's
 * pending messages, and a plain show queues an automatic hide after 5000 ms.
 */
package com.galmeto.game.room;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class RoomBarHandler extends Handler {
	static final int MSG_UPDATE_INFO = 1;
	static final int MSG_ANIMA_HIDE = 2;
	static final int MSG_ANIMA_SHOW = 3;
	static final int MSG_UPDATE_COUNT = 4;
	/**
	 * This is a flag for arg1 of a show message that suppresses the auto-hide; it shares the value
	 * 1 with MSG_UPDATE_INFO but is only compared with arg1.
	 */
	static final int MSG_ANIMA_NO_HIDE = 1;

	final TopBarManager owner;

	RoomBarHandler(TopBarManager owner) {
		this.owner = owner;
	}
	
	public final void handleMessage(Message message) {
		switch (message.what) {
		case MSG_UPDATE_INFO:
			if (owner.roomInfo != null) {
				if (owner.extraIcon != null) {
					owner.extraIcon.setVisibility(View.VISIBLE);
				}
				// With no room name, the title is built from the defaultTitle format string and
				// getName(); otherwise the room name is used as it is.
				if (TextUtils.isEmpty(owner.roomInfo.getRoomName())) {
					owner.titleText.setText(owner.host.getRoomActivity().getString(
							ResourceIds.StringRes.defaultTitle, owner.roomInfo.getName()));
				} else {
					owner.titleText.setText(owner.roomInfo.getRoomName());
				}
			}
			break;
		case MSG_ANIMA_HIDE:
			// Hiding also closes the tab panel, so the panel never stays open over a hidden bar;
			// the hide is skipped while any bar animation is running.
			removeMessages(MSG_ANIMA_SHOW);
			if (owner.rootView.isShown()
					&& (owner.rootView.getAnimation() == null || owner.rootView
							.getAnimation().hasEnded())) {
				Animation outAni = AnimationUtils.loadAnimation(owner.host.getRoomActivity(),
						ResourceIds.Anim.topBarHide);
				owner.rootView.setVisibility(View.GONE);
				owner.rootView.startAnimation(outAni); // 播放退出动画
				owner.tabPanel.setVisibility(View.GONE);
			}
			break;
		case MSG_ANIMA_SHOW:
			// Clears any pending hide on owner.handler, so each plain show restarts the 5000 ms
			// timer.
			owner.handler.removeMessages(MSG_ANIMA_HIDE);
			if (message.arg1 != MSG_ANIMA_NO_HIDE) {
				owner.handler.sendEmptyMessageDelayed(MSG_ANIMA_HIDE, 5000);
			}
			if (!owner.rootView.isShown()
					&& (owner.rootView.getAnimation() == null || owner.rootView
							.getAnimation().hasEnded())) {
				Animation inAni = AnimationUtils.loadAnimation(owner.host.getRoomActivity(),
						ResourceIds.Anim.topBarShow);
				owner.rootView.setVisibility(View.VISIBLE);
				owner.rootView.startAnimation(inAni); // 播放进入动画
			}
			break;

		case MSG_UPDATE_COUNT:
			// Shows shareCount as it is when this message is handled, not as it was when the
			// message was posted.
			owner.countText.setText(String.valueOf(owner.shareCount));
			break;
		}
	}
}
