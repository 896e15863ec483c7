/*
 * Routes socket messages by numeric type to a fresh sub-filter: chat address messages to
 * ChatMessageFilter, mode and user messages to RoomModeFilter, and room-owner info to
 * RoomInfoFilter. It returns the sub-filter's result, and false for any other type.
 */
package com.galmeto.kkcommon.room;

import com.galmeto.kkcommon.chat.socket.MessageFilter;
import com.galmeto.kkcommon.room.filter.ChatMessageFilter;
import com.galmeto.kkcommon.room.filter.RoomInfoFilter;
import com.galmeto.kkcommon.room.filter.RoomModeFilter;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

public final class RoomMessageFilter implements MessageFilter {

    public RoomMessageFilter() {
        super();
    }

    @Override
    public final boolean filter(int message, JSONObject data) {
        boolean handled = false;
        // data must be non-null, since it is logged before dispatch.
        DebugLog.logDebug("", "1130-filter " + message + "  content:  " + data.toString());
        switch(message) {
            case 10010210: 
            case 10010326: {
                handled = new ChatMessageFilter().filter(message, data);
                break;
            }
            case 10010250: 
            case 10010312: 
            case 10010313: {
                handled = new RoomModeFilter().filter(message, data);
                break;
            }
            case 10010204: {
                handled = new RoomInfoFilter().filter(message, data);
                break;
            }
        }
        return handled;
    }
}
