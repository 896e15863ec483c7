/*
 * Opens the function panel after hiding the keyboard and the emoticon panel, so only it is
 * showing; onBack closes it again.
 */
package com.galmeto.meshow.news.chat;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class PlugClickListener implements View.OnClickListener {
	final ChatInputPanel panel;

	PlugClickListener(ChatInputPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		CommonUtil.hideKeyboard(panel.context, panel.chatEdit);
		panel.hideEmoView();

		DebugLog.logVerbose(ChatInputPanel.TAG, "showFunctionView");
		panel.functionView.setVisibility(View.VISIBLE);
	}
}
