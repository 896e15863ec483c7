/*
 * Inserts a chosen emoji into the chat input at the cursor, or deletes one character when the
 * delete entry is chosen. After an insert attempt that does not return early, it records a
 * statistics event. The new text is rebuilt through roomChat.getEditString using the edit field's
 * current height.
 */
package com.galmeto.meshow.room.UI.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.RoomEmoView;

final class EmoInsertListener implements RoomEmoView.OnEmoSelectedListener {
	final ChatInputPanel owner;

	EmoInsertListener(ChatInputPanel panel) {
		owner = panel;
	}

	@Override
	public final void onEmoSelected(String selectedEmoText) {
		try {
			if (TextUtils.equals("emo_delete", selectedEmoText)) {
				// A synthetic KEYCODE_DEL down event makes the edit field delete as a hardware key
				// would. The return also skips the statistics call.
				KeyEvent deleteEvent = new KeyEvent(0, KeyEvent.KEYCODE_DEL);
				owner.inputText.onKeyDown(KeyEvent.KEYCODE_DEL, deleteEvent);
				return;
			} else {
				String fullText = owner.inputText.getText().toString();
				int cursorPosition = owner.inputText.getSelectionStart();
				DebugLog.logInfo(ChatInputPanel.TAG, "start-" + cursorPosition);
				String textBeforeCursor = fullText.substring(0, cursorPosition);
				String textAfterCursor = fullText.substring(cursorPosition, fullText.length());
				DebugLog.logInfo(ChatInputPanel.TAG, "StrBefore->" + textBeforeCursor);
				DebugLog.logInfo(ChatInputPanel.TAG, "StrAfter->" + textAfterCursor);
				String emoTag = owner.roomChat.toEmoTag(selectedEmoText);
				DebugLog.logInfo(ChatInputPanel.TAG, "emoTxt=" + emoTag);
				int emoTextLength = emoTag.toString().length();
				// Rejects an insert that would pass 256 characters, for example 250 existing plus
				// a 7-character tag. The early return also skips the statistics call.
				if (fullText.length() + emoTextLength > 256) {
					return;
				}
				owner.inputText.setText(owner.roomChat.getEditString(owner.inputText.getHeight(),
						textBeforeCursor + emoTag + textAfterCursor));
				// The cursor moves to the end of the whole text, not to just after the inserted
				// tag.
				owner.inputText.setSelection(owner.inputText.getText().toString().length());
			}
		} catch (Exception exception) {
			// Any exception is only printed, and the statistics call below still runs.
			exception.printStackTrace();
		}
		Activity activity = owner.activity;
		StatisticsReporter.insertNormalPage(StatisticsReporter.CODE_9, StatisticsReporter.CODE_2263);
	}
}
