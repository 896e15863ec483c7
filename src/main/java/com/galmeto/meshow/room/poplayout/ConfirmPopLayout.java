package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galmeto.game.R;

/**
 * The log-in prompt shown in a PopLayoutHelper: the positive button leads to logging in, the
 * negative one closes it; what each does is the caller's listener.
 */
public class ConfirmPopLayout extends LinearLayout {

	private final View positiveButton;
	private final View negativeButton;

	public ConfirmPopLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.chain_confirm_pop, this, true);
		positiveButton = findViewById(R.id.chain_confirm_positive);
		negativeButton = findViewById(R.id.chain_confirm_negative);
	}

	public final void setPositiveListener(View.OnClickListener listener) {
		positiveButton.setOnClickListener(listener);
	}

	public final void setNegativeListener(View.OnClickListener listener) {
		negativeButton.setOnClickListener(listener);
	}
}
