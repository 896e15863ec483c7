/*
 * Quick-chat button click handler, active only while the room is not started. If the list is
 * showing, it hides it through hideQuickChat and toggles the soft keyboard back. Otherwise it
 * resets the emoji button icon, hides the keyboard and emoji view, and shows the list with a
 * pressed icon.
 */
package com.galmeto.kkplugin.room;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.util.PluginUtil;

final class QuickChatToggleListener implements View.OnClickListener{
	final ChatInputPanel panel;

    QuickChatToggleListener(ChatInputPanel panel){
        this.panel = panel;
    }
	
	@Override
	public final void onClick(View v) {
        if(!panel.room.isStarted())
        {
            if(panel.quickChatView.isShown())
            {
                panel.hideQuickChat();
                PluginUtil.toggleSoftInput(panel.room);
            }else{
                ((ImageView)panel.rootView.findViewById(AppResources.ViewIds.btn_emo)).setImageResource(AppResources.DrawableRes.btn_emo_normal);
                // The same emoVisible flag marks the quick-chat list as open, so one flag covers
                // both panels.
                panel.emoVisible = true;
                panel.hideKeyboard();
                panel.quickChatButton.setImageResource(AppResources.DrawableRes.btn_quick_chat_pressed);
                panel.quickChatView.show();
                panel.emoView.hide();
            }
        }
	}
}
