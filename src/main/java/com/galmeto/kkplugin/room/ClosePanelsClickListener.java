/*
 * Click handler on the chat field. It closes whichever of the emoji and quick-chat panels is open
 * and clears emoVisible, so tapping the field to type leaves no panel showing.
 */
package com.galmeto.kkplugin.room;

import android.view.View;

import com.galmeto.kkplugin.AppResources;

final class ClosePanelsClickListener implements View.OnClickListener{
	final ChatInputPanel panel;

    ClosePanelsClickListener(ChatInputPanel panel){
        this.panel = panel;
    }
	
	@Override
	public final void onClick(View v) {
		if(panel.emoView.isShown())
        {
            panel.emoView.hide();
            panel.emoVisible = false;
        }

        // Only the quick-chat button icon is reset here. The emoji button's icon is not touched by
        // this handler.
        if(panel.quickChatView.isShown())
        {
            panel.quickChatButton.setImageResource(AppResources.DrawableRes.btn_quick_chat_normal);
            panel.quickChatView.hide();
            panel.emoVisible = false;
        }
	}
}
