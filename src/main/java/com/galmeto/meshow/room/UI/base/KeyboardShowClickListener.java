/*
 * Any click hides the soft keyboard for the input field, whatever view was clicked.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class KeyboardShowClickListener implements View.OnClickListener {
	final ChatInputPanel owner;

	KeyboardShowClickListener(ChatInputPanel panel) {
		owner = panel;
	}

	@Override
	public final void onClick(View view) {
		CommonUtil.hideKeyboard(owner.activity, owner.inputText);
	}
}
