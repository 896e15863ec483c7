/*
 * Runs after a hide animation ends and completes the hiding in one step. It removes the chat bar
 * from layout, turns the user video surface off and hides the gift message bar.
 */
package com.galmeto.kkplugin.room;

import android.view.View;
import android.view.animation.Animation;

final class AnimationHideListener implements Animation.AnimationListener
{
	final ChatRoom room;
	
	AnimationHideListener(ChatRoom room)
	{
		this.room = room;
	}
	
	/**
	 * The work is done at the end rather than the start, so the chat bar stays visible while it
	 * animates out.
	 */
	public final void onAnimationEnd(Animation animation)
	{
		room.chatBarView.setVisibility(View.GONE);
		room.toggleUserVideoSurfaceView(false);
		room.hideGiftMsgBar();
	}
	
	public final void onAnimationRepeat(Animation animation)
	{
	}
	
	public final void onAnimationStart(Animation animation)
	{
	}
}
