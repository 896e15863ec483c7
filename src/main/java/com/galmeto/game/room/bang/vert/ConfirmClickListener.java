package com.galmeto.game.room.bang.vert;

import android.view.View;

import com.galmeto.game.room.http.HttpManager;

final class ConfirmClickListener implements View.OnClickListener {
	ConfirmClickListener(VertfullInfoView owner) {
		this.owner = owner;
	}
	
	private final VertfullInfoView owner;
	public final void onClick(View v){
		// The follow is queued only when a listener exists and onBack returns true.
		if (owner.listener != null && owner.listener.onBack()) {
			HttpManager.getInstance().enqueueFollowFriend(owner.userId);
		}
	}
}
