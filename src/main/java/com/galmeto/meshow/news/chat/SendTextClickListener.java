/*
 * Sends the edit box text as a TextMessage through the panel's listener and then empties the box;
 * null or empty text does nothing.
 */
package com.galmeto.meshow.news.chat;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.group.message.TextMessage;
import com.galmeto.kkcommon.util.DebugLog;

final class SendTextClickListener implements View.OnClickListener {
	final ChatInputPanel panel;

	SendTextClickListener(ChatInputPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		String txt = null;
		if (panel.chatEdit.getText() != null) {
			txt = panel.chatEdit.getText().toString();
		}
		DebugLog.logVerbose(ChatInputPanel.TAG, "sendTxt:" + txt);

		if (!TextUtils.isEmpty(txt)) {
			TextMessage msg = new TextMessage();
			msg.setText(txt);

			// The userId is GameSettings' getStartTime(), the same value MessageHandler compares
			// against when it updates state and scrolls to the last row.
			msg.setUserId(GameSettings.getInstance().getStartTime());

			if (panel.listener != null) {
				panel.listener.onMessageReady(msg);
			}

			panel.chatEdit.setText("");
		}
	}
}
