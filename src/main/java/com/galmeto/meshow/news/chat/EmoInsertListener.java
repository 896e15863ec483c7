/*
 * Inserts a chosen emoji's tag at the cursor. Audio mode is left first, and the text is split at
 * the selection start. The tag from toEmoTag goes between the two halves, and getEditString
 * rebuilds the text. The cursor is then put just after the tag, so with "ab|c" and tag T the text
 * becomes "abTc" and the cursor sits at 2 plus T's length.
 */
package com.galmeto.meshow.news.chat;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.widget.RoomEmoView;

final class EmoInsertListener implements RoomEmoView.OnEmoSelectedListener {
	final ChatInputPanel host;
	EmoInsertListener(ChatInputPanel panel) {
		this.host = panel;
	}
	
	@Override
	public final void onEmoSelected(String emoName) {
		if(host.inputMode == ChatInputPanel.InputMode.AUDIO) {
			host.switchModeListener.onClick(null);
		}
		String txt = host.chatEdit.getText().toString();
		int start = host.chatEdit.getSelectionStart();
		DebugLog.logInfo(host.TAG, "start-" + start);
		String before = txt.substring(0, start);
		String end = txt.substring(start, txt.length());
		DebugLog.logInfo(host.TAG, "StrBefore->" + before);
		DebugLog.logInfo(host.TAG, "StrAfter->" + end);
		String emoTxt = host.chatHelper.toEmoTag(emoName);
		DebugLog.logInfo(host.TAG, "emoTxt=" + emoTxt);
		// The size argument is 32dp in pixels, for example 64 at density 2.0.
		host.chatEdit.setText(host.chatHelper.getEditString((int) (32 * StoragePaths.density), before+emoTxt+end));
		host.chatEdit.setSelection((before+emoTxt).length());
	}
}
