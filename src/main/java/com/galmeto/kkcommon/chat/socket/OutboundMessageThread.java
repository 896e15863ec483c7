/*
 * Sends queued outgoing texts over the shared ChatSocket, one at a time on this thread. A send on
 * a disconnected socket is turned into a status event for the listener.
 */
package com.galmeto.kkcommon.chat.socket;

import android.content.Context;
import android.os.Process;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.util.DebugLog;

import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.json.JSONException;
import org.json.JSONObject;

public final class OutboundMessageThread
    extends MessageThread
{

    private ChatSocket client;

    private MessageEvents listener;

    private Context context;

    public OutboundMessageThread(Context context, MessageEvents messageListener, ChatSocket socket)
    {
        this.tag = "MessageOutThread";
        this.client = socket;
        this.listener = messageListener;
        this.context = context;
    }

    @Override
    protected final void handle(String json)
    {
        DebugLog.logInfo(tag, "doTask->" + json);
        // With a null socket, every message is silently skipped.
        if (json == null || client == null)
            return;

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        try
        {
            // Only WebsocketNotConnectedException is caught, and a send that succeeds produces no
            // event.
            client.send(json);
        }
        catch (WebsocketNotConnectedException e)
        {
            e.printStackTrace();
            // Status 101 only for a socket that closed by itself: one closed on purpose has
            // stopped this thread first (SocketConnection.close).
            if (listener != null && !isInterrupted())
            {
                JSONObject obj = null;
                try
                {
                    obj = new JSONObject(json);
                }
                catch (JSONException e1)
                {
                    e1.printStackTrace();
                }
                // Reported as type 101, with the failed message's tag as the value. Text that is
                // not JSON leaves obj null when it is handed to parseMsgTag.
                listener.onStatus(101, BaseParser.parseMsgTag(obj));
            }
        }
    }

}
