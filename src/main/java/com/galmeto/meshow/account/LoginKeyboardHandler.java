/*
 * Main-thread handler for UserLoginNew's keyboard messages. Message 16 hides mBtnLoginWith and,
 * when the keyboard reaches past lastHeight, lifts mRootView with a negative top padding. Message
 * 32 clears the padding, shows mBtnLoginWith again and dismisses an open dropdown window.
 */
package com.galmeto.meshow.account;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class LoginKeyboardHandler extends Handler {

	final UserLoginNew owner;

	LoginKeyboardHandler(final UserLoginNew activity) {
		owner = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// keyboard shown
		case 16:
			if (owner.mBtnLoginWith != null
					&& owner.mBtnLoginWith.isShown())
				owner.mBtnLoginWith.setVisibility(View.GONE);
			// keyboardBottom is the root bottom before the keyboard opened, so this difference is
			// the height the keyboard took.
			int keyBoardHeight = owner.keyboardBottom
					- owner.mRootView.getBottom();

			DebugLog.logDebug("UserLogin", "===keyBoardHeight" + keyBoardHeight
					+ "===mloginBottomHeight" + owner.lastHeight);
			// Example: a height of 600, a lastHeight of 250 and a long side of 800 give a top
			// padding of 250 - 600 - dp(40), a lift of 350 px plus 40 dp. Screens with a long side
			// of 800 or less use the larger 40 dp margin, and bigger ones use 12 dp.
			if (keyBoardHeight > owner.lastHeight) {
				if (StoragePaths.screenLongSide <= 800) {
					owner.mRootView.setPadding(0, owner.lastHeight
							- keyBoardHeight
							- CommonUtil.dpToPx(owner, 40.0F), 0, 0);
				} else {
					owner.mRootView.setPadding(0, owner.lastHeight
							- keyBoardHeight
							- CommonUtil.dpToPx(owner, 12.0F), 0, 0);
				}
			}
			break;
		// keyboard hidden
		case 32:
			owner.mRootView.setPadding(0, 0, 0, 0);
			if (owner.mBtnLoginWith != null
					&& !owner.mBtnLoginWith.isShown())
				owner.mBtnLoginWith.setVisibility(View.VISIBLE);
			if (owner.dropdownWindow != null && owner.dropdownWindow.isShowing()) {
				owner.dropdownWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
