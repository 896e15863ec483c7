package com.galmeto.meshow.room.redpacket;

import android.view.View;
import android.view.animation.Animation;

import com.galmeto.meshow.R;

/**
 * Hides the picker panel once it has faded out.
 */
final class RedPacketSendFadeOutListener implements Animation.AnimationListener {
	final RedPacketSendActivity activity;

	RedPacketSendFadeOutListener(RedPacketSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.findViewById(R.id.picker_panel).setVisibility(View.GONE);
	}
}
