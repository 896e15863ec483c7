/*
 * Receives one-to-one chat messages. The constructor registers a chat listener that attaches one
 * shared PrivateMessageListener to each new chat. That listener saves incoming messages through
 * messageStore and passes this manager as the update callback. onUpdated then broadcasts the saved
 * sheets as an IM_PRIVATE_CHAT_MSG event. detach removes only the chat listener, so chats already
 * created keep their message listener.
 */
package com.galmeto.kkcommon.im.group;

import android.content.Context;

import java.util.ArrayList;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;

import com.galmeto.kkcommon.db.message.MessageDatabase;
import com.galmeto.kkcommon.db.message.MessageSheetDatabase;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.util.DebugLog;

public class PrivateChatManager implements MessageDatabase.UpdateCallback {
    private Context context;
    private XMPPConnection connection;

    static final String logTag = PrivateChatManager.class.getSimpleName();

    /**
     * Despite the field name, this is the chat-creation listener, not a roster.
     */
    private ChatSessionListener friendRoster = new ChatSessionListener();
    private MessageListener messageListener = new PrivateMessageListener(this);

    MessageSheetDatabase messageStore;

    public PrivateChatManager(Context context, XMPPConnection connection) {
        this.context = context;
        this.connection = connection;
        // messageStore is package-visible so that PrivateMessageListener can save through it.
        this.messageStore = new MessageSheetDatabase(context, (byte) 0);
        this.connection.getChatManager().addChatListener(this.friendRoster);
    }

    final void detach() {
        this.connection.getChatManager().removeChatListener(
                this.friendRoster);
    }

    @Override
    public final void onUpdated(boolean success, ArrayList<BaseRecord> sheets) {
        if (success) {
            MessageDispatcher.getInstance().sendEvent(
                    new XmppMessage(GroupAction.IM_PRIVATE_CHAT_MSG,
                            0, new ArrayList<BaseRecord>(sheets)));
        } else {
            DebugLog.logError(logTag, "onUpdateMessage:"+success);
        }
    }

    final class ChatSessionListener implements ChatManagerListener {

        @Override
        public final void chatCreated(Chat chat, boolean createdLocally) {
            DebugLog.logVerbose(logTag, "chatCreated : " + createdLocally);
            chat.addMessageListener(messageListener);
        }

    }

}
