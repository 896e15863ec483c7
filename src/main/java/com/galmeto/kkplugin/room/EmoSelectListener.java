/*
 * Appends the chosen emoji to the chat field in its tag form. It then re-renders the whole text
 * through EmoManager at the field's current height and moves the cursor to the end.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkcommon.room.chat.EmoManager;

final class EmoSelectListener implements RoomEmoView.OnEmoSelectedListener{
	final ChatInputPanel panel;

    EmoSelectListener(ChatInputPanel panel){
        this.panel = panel;
    }
	
	@Override
	public final void onEmoSelected(String name) {
		String inputText = panel.inputEditText.getText().toString() + EmoManager.toEmoTag(name);
        panel.inputEditText.setText(panel.emoManager.getEditString(panel.inputEditText.getHeight(), inputText));
        panel.inputEditText.setSelection(inputText.length());
	}
}
