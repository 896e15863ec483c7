/*
 * On click, opens the login screen when AppState reports that login is needed. Otherwise it shows
 * the share popup with the activity's title, content, image URL and share URL.
 */
package com.galmeto.meshow;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.room.util.RoomDialogUtils;

final class LoginOrShareClickListener implements View.OnClickListener {
	final ActionWebview activity;

	LoginOrShareClickListener(ActionWebview activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (AppState.getInstance().needsLogin()) {
			Intent intent;
			// The login class is loaded by name; if that fails, the trace is printed and the click
			// does nothing.
			try {
				intent = new Intent(activity, Class
						.forName("com.galmeto.meshow.account.UserLogin"));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			activity.startActivity(intent);
		} else {
			RoomDialogUtils.showSharePopup(activity,
					activity.mSharePoper,
					activity.title, activity.shareContent,
					activity.shareImagUrl, activity.shareUrl);
		}
	}
}
