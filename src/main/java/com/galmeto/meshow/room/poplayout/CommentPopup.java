package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galmeto.game.R;

/**
 * The reward prompt of a dynamic, shown in a PopLayoutHelper: the confirm button goes to the
 * callback (which gives the reward), the cancel button to the listener.
 */
public class CommentPopup extends LinearLayout {

	private final View confirmButton;
	private final View cancelButton;

	public CommentPopup(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.meshowroomb_reward_pop, this, true);
		confirmButton = findViewById(R.id.reward_confirm);
		cancelButton = findViewById(R.id.reward_cancel);
	}

	public final void setCallback(View.OnClickListener callback) {
		confirmButton.setOnClickListener(callback);
	}

	public final void setListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}
}
