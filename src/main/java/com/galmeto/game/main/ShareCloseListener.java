/*
 * Confirm handler of the share sheet; it dismisses the owning activity's mSharePoper.
 */
package com.galmeto.game.main;

import android.view.View;

final class ShareCloseListener implements View.OnClickListener {
	final ShareClickListener owner;

	ShareCloseListener(ShareClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.activity.mSharePoper.dismiss();
	}
}
