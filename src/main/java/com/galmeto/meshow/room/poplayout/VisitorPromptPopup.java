package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;

/**
 * The prompt that a visitor (not logged in) gets before buying: confirm leads to logging in,
 * cancel closes it.
 */
public class VisitorPromptPopup extends ConfirmPopLayout {

	public VisitorPromptPopup(Context context) {
		super(context);
	}

	public final void setOnConfirmListener(View.OnClickListener listener) {
		setPositiveListener(listener);
	}

	public final void setOnCancelListener(View.OnClickListener listener) {
		setNegativeListener(listener);
	}
}
