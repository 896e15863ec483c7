package com.galmeto.meshow.util.widget;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
	
	final EditDeleteButton owner ;
	
	ClearClickListener(EditDeleteButton owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Emptying the text fires ClearButtonWatcher, which hides this button.
		owner.input.setText("");
	}
}
