package com.galmeto.kkroom;

import android.view.View;
import android.widget.EditText;

import com.galmeto.kkcommon.util.CommonUtil;

final class MainClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		EditText edittext = (EditText) activity
				.findViewById(ResourceIds.IdResources.roomSourceInput);
		// Empty or non-numeric input makes parseInt throw NumberFormatException, which is
		// caught below and ends the click without entering a room.
		int roomSource;
		long userId;
		try {
			roomSource = Integer.parseInt(edittext.getText().toString());

			edittext = (EditText) activity.findViewById(ResourceIds.IdResources.userIdInput);

			// The same applies to the user id, and it also fails on values outside the long range.
			userId = Long.parseLong(edittext.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}

		CommonUtil.enterRoomChecked(activity, userId, roomSource, 1, null);
	}
}
