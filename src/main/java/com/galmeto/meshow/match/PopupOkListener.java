package com.galmeto.meshow.match;

import android.content.Intent;
import android.view.View;

/** The login prompt's OK: opens the login page. */
final class PopupOkListener implements View.OnClickListener {
	private final MatchInfoActivity activity;

	PopupOkListener(MatchInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupLayout.dismiss();
		try {
			activity.startActivity(new Intent(activity, Class.forName("com.galmeto.meshow.account.UserLogin")));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
