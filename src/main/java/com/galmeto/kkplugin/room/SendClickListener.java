/*
 * Handles the send button. It reads the chat field and, under the same conditions
 * QuickChatSelectListener uses, sends the text to the room's current chat target over the room
 * socket. After sending, it closes the emoji panel, the keyboard and the input panel. This handler
 * does not clear the field.
 */
package com.galmeto.kkplugin.room;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.message.MessageBuilder;
import com.galmeto.kkplugin.util.PluginUtil;

final class SendClickListener implements View.OnClickListener{
	final ChatInputPanel panel;

    SendClickListener(ChatInputPanel panel){
        this.panel = panel;
    }
	
	@Override
	public final void onClick(View v) {
        String txt;
        DebugLog.logVerbose(ChatInputPanel.TAG, "getTag: sendClickListener");
        txt = panel.inputEditText.getText().toString();
        // Text equal to this fixed string, ignoring case, is never sent. A long toast with client
        // info built by PluginUtil is shown instead.
        if("com.galmeto.kkplugin".equalsIgnoreCase(txt)) {
            PluginUtil.showLongToast(panel.room, PluginUtil.buildClientInfo(panel.room));
        } else {
            // Nothing happens, and the field keeps its text, unless the text is non-empty, the
            // room is not started, chat is not disabled and a current user exists.
            if((!TextUtils.isEmpty(txt)) && (!panel.room.isStarted()) && !PluginManager.getInstance().isChatDisabled() && (PluginManager.getInstance().getCurrentUser() != null))
            {
                DebugLog.logVerbose(ChatInputPanel.TAG, "getTag:" + panel.sendButton.getTag());
                // The tag must be non-null here; setRoomId and InputTextWatcher set it. A blocked
                // tag means this click sends nothing: the button is disabled with its tag and
                // background reset, the keyboard hidden and the field disabled.
                if(panel.sendButton.getTag().equals(panel.room.getString(AppResources.StringIds.send_tag_blocked)))
                {
                    panel.sendButton.setEnabled(false);
                    panel.sendButton.setTag(panel.room.getString(AppResources.StringIds.send_tag_normal));
                    panel.sendButton.setBackgroundResource(AppResources.DrawableRes.btn_send_bg);
                    panel.hideKeyboard();
                    panel.inputEditText.setEnabled(false);
                }else{
                    // The field is enabled again before sending, undoing an earlier block.
                    panel.inputEditText.setEnabled(true);
                    if(panel.isOwnRoom && panel.sendButton.getTag().equals(panel.room.getString(AppResources.StringIds.send_tag_normal)))
                    {
                        TextUtils.isEmpty(panel.inputEditText.getText());
                    }

                    int chatType = panel.room.getChatTargetType();
                    DebugLog.logVerbose(ChatInputPanel.TAG, "==> send txt:" + txt + "," + "chattype" + '=' + chatType);
                    // The message is built from the chat target type and the target's user id, so
                    // getChatTarget must return non-null.
                    String msg = MessageBuilder.chatMsg(chatType, panel.room.getChatTarget().getUserId(), txt);
                    panel.room.getSocket().send(msg);
                    panel.closeEmoIfShown();
                    panel.hideKeyboard();
                    panel.room.hideInputPanel();
                }

            }
        }
	}
}
