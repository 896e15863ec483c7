/*
 * Emoji-button click handler. It toggles the emoji panel only while the room is not started; when
 * the room is started, clicks do nothing.
 */
package com.galmeto.kkplugin.room;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.util.PluginUtil;

final class EmoToggleListener implements View.OnClickListener{
	final ChatInputPanel panel;

    EmoToggleListener(ChatInputPanel panel){
        this.panel = panel;
    }
	
	@Override
	public final void onClick(View v) {
        if(!panel.room.isStarted()) {
            // Closing path: hide the panel, clear the shared flag, restore the normal icon, and
            // toggle the soft keyboard back.
            if(panel.emoView.isShown()) {
                panel.emoView.hide();
                panel.emoVisible = false;
                ((ImageView)panel.rootView.findViewById(AppResources.ViewIds.btn_emo)).setImageResource(AppResources.DrawableRes.btn_emo_normal);
                PluginUtil.toggleSoftInput(panel.room);
            } else {
                ((ImageView)panel.rootView.findViewById(AppResources.ViewIds.btn_emo)).setImageResource(AppResources.DrawableRes.btn_emo_pressed);
                panel.hideKeyboard();
                panel.emoView.postRefresh();
                panel.quickChatView.hide();
                panel.quickChatButton.setImageResource(AppResources.DrawableRes.btn_quick_chat_normal);
                panel.emoVisible = true;
            }
        }
	}
}
