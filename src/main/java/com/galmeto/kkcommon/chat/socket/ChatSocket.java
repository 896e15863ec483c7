/*
 * Passes the Java-WebSocket client's open, message, error and close events to one replaceable
 * SocketCallback. While no callback is set, these events are discarded, so a callback must be
 * attached before the socket opens for onOpen to be seen.
 */
package com.galmeto.kkcommon.chat.socket;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 建立Socket连接 
 */
public final class ChatSocket
    extends WebSocketClient
{

    private SocketCallback callback;

    public ChatSocket(String host, int port)
        throws URISyntaxException
    {
        // The host string must be a full URI, or URISyntaxException is thrown. Null headers add
        // nothing to the handshake, and 20000 is the connect timeout in milliseconds.
        super(new URI(host), new Draft_6455(), null, 20000);
    }

    /**
     * The callback is cleared before close() runs, so any event raised during or after it reaches no
     * one.
     */
    public void disconnect()
    {
        callback = null;
        close();
    }

    public void clearCallback()
    {
        if (callback != null)
        {
            callback = null;
        }
    }

    @Override
    final public void onError(Exception e)
    {
        if (callback != null)
            callback.onError(e);
    }

    @Override
    public final void onClose(int code, String reason, boolean remote)
    {
        if (callback != null)
            callback.onClose(code, reason, remote);
    }

    public void setCallback(SocketCallback callback)
    {
        this.callback = callback;
    }
    
    @Override
    final public void onMessage(String message)
    {
        if (callback != null)
            callback.onMessage(message);
    }

    @Override
    final public void onOpen(ServerHandshake handshake)
    {
        if (callback != null)
            callback.onOpen();
    }

}
