package com.galmeto.kkcommon.net.socket.listener;

/**
 * Told when the room chat socket has opened (SocketClient.setConnectListener).
 */
public interface ConnectListener {
    void onConnected();
}
