/*
 * Applies all changes to the chat list on the handler's thread: it changes ChatAdapter's messages
 * and messageCount, then notifies the adapter. messageCount is messages.size(), plus one extra row
 * while hasMore is set. SendCallback posts redraws here, and MSG_MESSAGE re-posts itself as
 * MSG_GOTO_LAST_MSG to scroll.
 */
package com.galmeto.meshow.news.chat;

import android.os.Handler;
import android.os.Message;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MessageHandler extends Handler {

	/**
	 * Values of msg.what; the meaning of arg1, arg2 and obj depends on the code.
	 */
	static final int MSG_REDRAW = 1;
	static final int MSG_MESSAGE = 2;
	static final int MSG_INSERT_LIST = 3;
	static final int MSG_CLEAR_MESSAGE = 4;
	static final int MSG_GOTO_LAST_MSG = 16;
	
	final ChatAdapter adapter;
	MessageHandler(ChatAdapter adapter){
		this.adapter=adapter;
	}

	@Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // arg1 is the row to select and arg2 an optional string resource to show as a toast. Rows
        // out of range are ignored; for example an empty list gives arg1 = -1 and nothing scrolls.
        case MSG_GOTO_LAST_MSG: {
            int pos = msg.arg1;
            DebugLog.logVerbose(ChatAdapter.logTag, "MSG_SET_POSITION : " + pos + " , count = " + adapter.messageCount);

            if (msg.arg2 > 0) {
                CommonUtil.showToastResId(adapter.context, msg.arg2);
            }

            if (pos >= 0 && pos < adapter.messageCount) {
                adapter.listView.setSelectionFromTop(pos, -1);
            }
            break;
        }
        case MSG_CLEAR_MESSAGE: {
            adapter.messages.clear();
            adapter.messageCount = 0;
            adapter.notifyDataSetChanged();
            break;
        }
        // obj is a page of older messages added at the front, and arg1 == 1 means more remain. An
        // empty page still updates hasMore and the count. For example, 20 inserted with hasMore
        // set selects row 21.
        case MSG_INSERT_LIST: {
            DebugLog.logInfo(ChatAdapter.logTag, "MSG_INSERT_LIST:" + msg.obj);

            if (msg.obj != null && msg.obj instanceof List) {
                @SuppressWarnings("unchecked")
                List<ChatMessage> messages = (List<ChatMessage>) msg.obj;
                if (!messages.isEmpty()) {
                    adapter.messages.addAll(0, messages);
                    DebugLog.logInfo(ChatAdapter.logTag, "insertList after add size:" + messages.size());

                    ChatAdapter.updateShowTime(adapter.messages);
                }
                boolean more = msg.arg1 == 1;
                adapter.hasMore = more;
                if (adapter.hasMore) {
                    adapter.messageCount = adapter.messages.size() + 1;
                } else {
                    adapter.messageCount = adapter.messages.size();
                }

                DebugLog.logInfo(ChatAdapter.logTag, "now count:" + adapter.messageCount);
                adapter.notifyDataSetChanged();
                int pos;
                if (adapter.hasMore) {
                    pos = messages.size() + 1;
                } else {
                    pos = messages.size();
                }
                DebugLog.logInfo(ChatAdapter.logTag, "set pos:" + pos);
                adapter.listView.setSelection(pos);
            }
            break;
        }
        case MSG_MESSAGE: {
            if (msg.obj != null && msg.obj instanceof ChatMessage) {
                ChatMessage chatMessage = (ChatMessage) msg.obj;

                // arg1 == 1 puts the message after the current last one; a last sortTime of 500
                // gives it 501.
                if (msg.arg1 == 1) {
                    int size = adapter.messages.size();
                    if (size > 0) {
                        ChatMessage current = adapter.messages.get(size - 1);
                        chatMessage.setSortTime(current.getSortTime() + 1);
                    }
                }

                // Finds an already listed copy through ChatMessage.equals. If found, the copy
                // takes the new sortTime, and takes the new state only when userId equals
                // GameSettings' getStartTime(); otherwise the message is appended and saved
                // through msgLoader.
                int idx = adapter.messages.indexOf(chatMessage);
                DebugLog.logInfo(ChatAdapter.logTag, "now msglist size:" + adapter.messages.size());
                DebugLog.logInfo(ChatAdapter.logTag, "at idx:" + idx);
                if (idx != -1) {
                    DebugLog.logVerbose(ChatAdapter.logTag, "sended msg received and update time,state");
                    ChatMessage cachedMessage = adapter.messages.get(idx);
                    if (chatMessage.getUserId() == GameSettings.getInstance().getStartTime()) {
                        cachedMessage.setState(chatMessage.getState());
                    }
                    cachedMessage.setSortTime(chatMessage.getSortTime());
                } else {
                    adapter.messages.add(chatMessage);

                    List<ChatMessage> list = new ArrayList<ChatMessage>();
                    list.add(chatMessage);
                    adapter.msgLoader.asynUpdateDatabase(list, null);
                }

                // Sorting comes before updateShowTime and the recount, so show times follow the
                // final order.
                Collections.sort(adapter.messages, adapter.comparator);

                ChatAdapter.updateShowTime(adapter.messages);

                if (adapter.hasMore) {
                    adapter.messageCount = adapter.messages.size() + 1;
                } else {
                    adapter.messageCount = adapter.messages.size();
                }

                adapter.notifyDataSetChanged();

                // For messages whose userId matches getStartTime(), a scroll to the last row is
                // posted 50 ms later; MSG_GOTO_LAST_MSG drops it if that row is out of range by
                // then.
                if (chatMessage.getUserId() == GameSettings.getInstance().getStartTime()) {
                    Message message = obtainMessage(MSG_GOTO_LAST_MSG);
                    message.arg1 = adapter.messageCount - 1;
                    sendMessageDelayed(message, 50);
                }
            }
            break;
        }
        case MSG_REDRAW: {
            adapter.notifyDataSetChanged();
            break;
        }
        }
    }
}
