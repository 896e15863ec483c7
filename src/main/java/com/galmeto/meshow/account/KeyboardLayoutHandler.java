/*
 * Main-thread handler for UserLoginSecond's keyboard messages. Message 16 lifts the root layout
 * with a negative top padding when the keyboard reaches past the space below the login button
 * area. Message 32 removes that padding and dismisses an open dropdown popup. Both values it
 * compares are recorded by LayoutPreDrawListener.
 */
package com.galmeto.meshow.account;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class KeyboardLayoutHandler extends Handler {

	final UserLoginSecond owner;

	KeyboardLayoutHandler(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// keyboard shown
		case 16:
			// keyboardState holds the root layout's bottom from before the keyboard opened.
			// Subtracting the current bottom gives the keyboard height, for example 1200 - 700 =
			// 500.
			int keyBoardHeight = owner.keyboardState
					- owner.rootLayout.getBottom();

			DebugLog.logDebug("UserLoginSecond", "===keyBoardHeight" + keyBoardHeight
					+ "===mloginBottomHeight" + owner.loginBottomHeight);

			// Example: a height of 500, a loginBottomHeight of 300 and a long side above 800 give
			// a top padding of 300 - 500 - dp(12). That lifts the layout by 200 px plus 12 dp.
			if (keyBoardHeight > owner.loginBottomHeight) {
				if (StoragePaths.screenLongSide <= 800) {
					owner.rootLayout.setPadding(0, owner.loginBottomHeight
							- keyBoardHeight
							- CommonUtil.dpToPx(owner, 40.0F), 0, 0);
				} else {
					owner.rootLayout.setPadding(0, owner.loginBottomHeight
							- keyBoardHeight
							- CommonUtil.dpToPx(owner, 12.0F), 0, 0);
				}
			}

			break;

		// keyboard hidden
		case 32:
			owner.rootLayout.setPadding(0, 0, 0, 0);
			if (owner.dropdownPopup != null && owner.dropdownPopup.isShowing())
				owner.dropdownPopup.dismiss();
			break;

		default:
			break;
		}
	}
}
