package com.galmeto.meshow.match;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galmeto.game.namecard.CitySetter;

/**
 * The sign-up form's handler: a message from the area field opens the city picker, whose city
 * comes back to onActivityResult as request 1.
 */
final class RoomListAdapter extends Handler {
	private final MatchSignUpActivity activity;

	RoomListAdapter(MatchSignUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.startActivityForResult(new Intent(activity, CitySetter.class), 1);
	}
}
