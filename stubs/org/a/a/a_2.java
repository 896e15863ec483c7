/*
 * Stand-in for the WebSocket client SDK's client class under its shortened name (org.a.a.a_2):
 * not the SDK. It hands on to the served org.java-websocket client: the subclass receives the
 * client's events through b() (open), a(String) (text message), a(int, String, boolean) (close)
 * and a(Exception) (error); f() connects, c(String) sends a text frame and h() closes.
 */
package org.a.a;

import java.net.URI;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

public abstract class a_2 {

    private final WebSocketClient client;

    public a_2(URI uri, org.a.b.c_2 draft, Map<String, String> headers, int connectTimeout) {
        client = new WebSocketClient(uri, draft, headers, connectTimeout) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                b();
            }

            @Override
            public void onMessage(String message) {
                a(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                a(code, reason, remote);
            }

            @Override
            public void onError(Exception e) {
                a(e);
            }
        };
    }

    public abstract void b();

    public abstract void a(String message);

    public abstract void a(int code, String reason, boolean remote);

    public abstract void a(Exception e);

    /** Connects on the client's own thread; the outcome arrives through b() or a(...). */
    public void f() {
        client.connect();
    }

    /** Sends a text frame; throws g while the socket is not open. */
    public void c(String text) {
        try {
            client.send(text);
        } catch (WebsocketNotConnectedException e) {
            throw new org.a.c.g();
        }
    }

    public void h() {
        client.close();
    }
}
