/*
 * Watches the chat input text. It marks the bottom bar selected while there is text and warns when
 * the length reaches exactly 3000. In input mode it undoes any change that inserts emoji.
 * beforeTextChanged saves the cursor end in msgType and the old text in lastMessage; onTextChanged
 * checks the inserted range and restores both if the range holds emoji.
 */
package com.galmeto.meshow.room.UI.base;

import android.text.Editable;
import android.text.TextWatcher;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.ResourceIds.StringIds;
import com.galmeto.meshow.room.util.RoomDialogUtils;

final class InputTextWatcher implements TextWatcher {
	final ChatInputPanel owner;

	InputTextWatcher(ChatInputPanel panel) {
		owner = panel;
	}

	@Override
	public final void afterTextChanged(Editable text) {
		if (owner.activity != null) {
			if (owner.inputText == null || owner.inputText.getText() == null
					|| owner.inputText.getText().toString() == null
					|| owner.inputText.getText().toString().length() <= 0) {
				owner.bottomBar.setSelected(false);
			} else {
				owner.bottomBar.setSelected(true);
				if (text.length() == 3000) {
					CommonUtil.showToastResId(owner.activity, StringIds.input_too_long);
				}
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
		if (owner.inputMode && !owner.sending) {
			// The snapshot is skipped while a restore is in progress, so it always holds the text
			// from before the user's own edit.
			owner.msgType = owner.inputText.getSelectionEnd();
			owner.lastMessage = text.toString();
		}
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
		if (owner.inputMode) {
			if (!owner.sending) {
				if (count > 0) {
					int sendEnd = owner.msgType;
					int sendStart = owner.msgType + count;
					// Requires the saved start to lie inside the new text and start plus count not
					// to pass its end. For example, start 2 and count 3 on a length of 5 passes.
					if (sendEnd < text.length() && sendStart <= text.length()) {
						try {
							String changedText = text
									.subSequence(owner.msgType,
											owner.msgType + count).toString();

							// typed emoji are rejected: restore the text from before the change
							if (RoomDialogUtils.containsEmoji(changedText)) {
								// sending is set first because the setText below fires this
								// watcher again. That nested call skips the check and clears the
								// flag in the else branch.
								owner.sending = true;
								DebugLog.logInfo(ChatInputPanel.TAG, "emoji resume!");
								owner.inputText.setText(owner.lastMessage);
								owner.inputText.setSelection(owner.msgType);
							}
						} catch (Exception exception) {
							exception.printStackTrace();
						}
					}
				}
			} else {
				owner.sending = false;
			}
		}
	}
}
