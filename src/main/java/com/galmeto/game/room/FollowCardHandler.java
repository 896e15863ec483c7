/*
 * Main-thread handler that does the UI work for a FollowCardView: it refreshes the name, ID,
 * avatar and follow look from the card's room data, and it runs the show and hide animations. Show
 * and hide cancel each other's pending messages, and a plain show schedules an automatic hide 5000
 * ms later. Callers therefore only post messages and never animate the card themselves.
 */
package com.galmeto.game.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.util.DebugLog;

final class FollowCardHandler extends Handler {
	static final int MSG_UPDATE_INFO = 1;
	static final int MSG_ANIMA_HIDE = 2;
	static final int MSG_ANIMA_SHOW = 3;
    /**
     * This is a value for arg1 of a show message, not a message type; it shares the number 1 with
     * MSG_UPDATE_INFO but is only ever compared with arg1.
     */
    static final int MSG_ANIMA_NO_HIDE = 1;

	final FollowCardView owner;

	FollowCardHandler(FollowCardView owner) {
		this.owner = owner;
	}
	
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE_INFO:
			// The follow look comes from GameSettings.isFollowing for the card's user; without
			// room data the plain follow look is shown.
			if (owner.roomInfo != null && GameSettings.getInstance().isFollowing(owner.roomInfo.getUserId())) {
				owner.followIcon.setImageResource(ResourceIds.DrawableRes.followedIcon);
				owner.followText.setText(ResourceIds.StringRes.followed);
			} else {
				owner.followIcon.setImageResource(ResourceIds.DrawableRes.followIcon);
				owner.followText.setText(ResourceIds.StringRes.follow);
			}
			if (owner.roomInfo != null) {
				owner.titleText.setText(owner.roomInfo.getNickname());
				owner.idText.setText("ID:" + owner.roomInfo.getUserId());
				DebugLog.logVerbose(FollowCardView.TAG, "getPortraitUrl : " + owner.roomInfo.getPortraitUrl());
				// The placeholder depends on the chat mode and, in mode 1, also on the room
				// source; it is stored on the card as well as passed to the loader.
				owner.avatarDefault = ChatRoomConfig.chatMode == 1 ? (owner.roomInfo.roomSource == 1 ? ResourceIds.DrawableRes.avatarRoomMode1
						: ResourceIds.DrawableRes.avatarRoomModeOther)
						: ResourceIds.DrawableRes.avatarDefaultOther;
				if (owner.avatarLoader != null) {
					owner.avatarLoader.loadImage(owner.roomInfo.getPortraitUrl(),
							owner.avatarDefault, owner.avatarView);
				}
			}
			break;
		case MSG_ANIMA_HIDE:
			removeMessages(MSG_ANIMA_SHOW);
			// The hide is skipped while an animation is still running, so a quick show then hide
			// does not cut it short; the view is set GONE first and then plays its exit animation.
			if (owner.root.isShown()
					&& (owner.root.getAnimation() == null || owner.root
							.getAnimation().hasEnded())) {
				Animation outAni = AnimationUtils.loadAnimation(owner.host.getRoomActivity(),
						ResourceIds.Anim.cardHide);
				owner.root.setVisibility(View.GONE);
				owner.root.startAnimation(outAni); // 播放退出动画
			}
			break;
		case MSG_ANIMA_SHOW:
			removeMessages(MSG_ANIMA_HIDE);
			// showNoHide sets arg1 to MSG_ANIMA_NO_HIDE, so only a plain show schedules the
			// auto-hide; any pending hide is removed first, so each show restarts the 5000 ms
			// timer.
			if (msg.arg1 != MSG_ANIMA_NO_HIDE) {
				owner.handler.sendEmptyMessageDelayed(MSG_ANIMA_HIDE, 5000);
			}
			if (!owner.root.isShown()
					&& (owner.root.getAnimation() == null || owner.root
							.getAnimation().hasEnded())) {
				Animation inAni = AnimationUtils.loadAnimation(owner.host.getRoomActivity(),
						ResourceIds.Anim.cardShow);
				owner.root.setVisibility(View.VISIBLE);
				owner.root.startAnimation(inAni); // 播放进入动画
			}
			break;
		default:
			break;
		}
	}

}
