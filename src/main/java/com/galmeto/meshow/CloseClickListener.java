/*
 * On click, closes the activity and sets the close animations. overridePendingTransition comes
 * after finish so that it applies to this exit transition.
 */
package com.galmeto.meshow;

import android.view.View;

import com.galmeto.meshow.room.ResourceIds;

final class CloseClickListener implements View.OnClickListener {
	final ActionWebview activity;

	CloseClickListener(ActionWebview activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
		activity.overridePendingTransition(ResourceIds.AnimIds.closeEnter, ResourceIds.AnimIds.closeExit);
	}
}
