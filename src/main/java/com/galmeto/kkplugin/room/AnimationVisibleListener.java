/*
 * Runs after a show animation ends and makes the chat bar visible. Like the hide listener, it also
 * turns the user video surface off.
 */
package com.galmeto.kkplugin.room;

import android.view.View;
import android.view.animation.Animation;

final class AnimationVisibleListener implements Animation.AnimationListener
{
	final ChatRoom room;
	
	AnimationVisibleListener(ChatRoom room)
	{
		this.room = room;
	}
	
	public final void onAnimationEnd(Animation animation)
	{
		// The chat bar appears only once the animation has finished.
		room.chatBarView.setVisibility(View.VISIBLE);
		room.toggleUserVideoSurfaceView(false);
	}
	
	public final void onAnimationRepeat(Animation animation)
	{
	}
	
	public final void onAnimationStart(Animation animation)
	{
	}
}
