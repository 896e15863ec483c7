/*
 * Sends a chosen quick-chat phrase to the room's current chat target over the room socket, using
 * the same checks as SendClickListener. The phrase is sent only when it is non-empty, the room is
 * not started, chat is not disabled and a current user exists. The send button's tag then decides
 * whether this selection is blocked.
 */
package com.galmeto.kkplugin.room;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.message.MessageBuilder;

final class QuickChatSelectListener implements RoomQuickChatView.OnQuickChatListener {
    final ChatInputPanel panel;

    QuickChatSelectListener(ChatInputPanel panel){
        this.panel = panel;
    }

    @Override
    public final void onChatSelected(String act) {
        // A null or empty phrase does nothing at all, not even closing the input panel.
        if (act != null && act.length() != 0) {
            String quickChat = act;
            if (!TextUtils.isEmpty(quickChat) && !panel.room.isStarted() && !PluginManager.getInstance().isChatDisabled() && PluginManager.getInstance().getCurrentUser() != null) {
                DebugLog.logVerbose(ChatInputPanel.TAG, "getTag:" + panel.sendButton.getTag());
                // Blocked tag: this selection sends nothing. The button is disabled, its tag reset
                // to normal and its background restored, the keyboard hidden and the field
                // disabled. Because the tag is now normal, the next selection reaches the sending
                // branch, which enables the field again.
                if (panel.sendButton.getTag().equals(panel.room.getString(AppResources.StringIds.send_tag_blocked))) {
                    panel.sendButton.setEnabled(false);
                    panel.sendButton.setTag(panel.room.getString(AppResources.StringIds.send_tag_normal));
                    panel.sendButton.setBackgroundResource(AppResources.DrawableRes.btn_send_bg);
                    panel.hideKeyboard();
                    panel.inputEditText.setEnabled(false);
                } else {
                    panel.inputEditText.setEnabled(true);
                    if (panel.isOwnRoom && panel.sendButton.getTag().equals(panel.room.getString(AppResources.StringIds.send_tag_normal))) {
                        TextUtils.isEmpty(panel.inputEditText.getText());
                    }

                    int chatType = panel.room.getChatTargetType();
                    DebugLog.logVerbose(ChatInputPanel.TAG, "==> send txt:" + quickChat + "," + "chattype" + '=' + chatType);
                    // The message is built from the target type and the target's user id, so
                    // getChatTarget must return non-null here.
                    String msg = MessageBuilder.chatMsg(chatType, panel.room.getChatTarget().getUserId(), quickChat);
                    panel.room.getSocket().send(msg);
                    panel.closeEmoIfShown();
                    panel.hideKeyboard();
                    panel.room.hideInputPanel();
                }

            }
            // Runs for every non-empty phrase, including when the checks failed or the send was
            // blocked, so the input panel closes either way.
            panel.room.hideInputPanel();
        }
    }
}
