package com.galmeto.kkcommon.chat.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.parser2.ContentParser;
import com.galmeto.kkcommon.parser2.GiftMessageParser;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.chat.ChatServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoomChatTest {

    /** A MessageEvents that queues each call as "name" with its arguments. */
    static final class Events implements InvocationHandler {
        final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<Object[]>();
        final MessageEvents proxy = (MessageEvents) Proxy.newProxyInstance(MessageEvents.class.getClassLoader(),
                new Class<?>[] { MessageEvents.class }, this);

        @Override
        public Object invoke(Object o, Method m, Object[] args) {
            calls.add(new Object[] { m.getName(), args });
            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }

        /** The arguments of the next call named name, skipping others. */
        Object[] next(String name) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                Object[] call = calls.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
                if (call != null && call[0].equals(name)) {
                    return call[1] == null ? new Object[0] : (Object[]) call[1];
                }
            }
            throw new AssertionError("no " + name);
        }
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        CommonSetting.init(context);
        ChatServer.start();
    }

    private SocketClient enter(Events events, long roomId) throws InterruptedException {
        SocketClient client = new SocketClient(context);
        client.addListener(1, events.proxy);
        client.connect(roomId, 1, ChatServer.URL);
        events.next("onRoomInfo");
        return client;
    }

    @Test
    public void textSentInRoomReachesTheOtherClientInIt() throws Exception {
        Events a = new Events();
        Events b = new Events();
        Events elsewhere = new Events();
        SocketClient first = enter(a, 7);
        SocketClient second = enter(b, 7);
        SocketClient other = enter(elsewhere, 8);
        assertTrue(second.isConnected());

        first.sendMessage(SocketMessages.buildTextMessage("hello room"));

        GiftMessageParser got = (GiftMessageParser) b.next("onChat")[0];
        assertEquals("hello room", got.getContent());
        assertNotNull(got.getSender());
        assertTrue(elsewhere.calls.stream().noneMatch(c -> c[0].equals("onChat")));
        first.release();
        second.release();
        other.release();
    }

    @Test
    public void disconnectReconnectsToTheSameRoomAndReleaseEndsIt() throws Exception {
        Events a = new Events();
        SocketClient client = enter(a, 9);

        // the room's own reconnect: a connected socket is dropped and entered again
        client.reconnect();
        a.next("onReady");
        a.next("onRoomInfo");
        assertTrue(client.isConnected());

        SocketConnection socket = client.socket;
        client.release();
        assertFalse(socket.isAlive());
        assertFalse(client.isConnected());
        assertNull(socket.getConnectedUrl());

        // a new connect builds a new socket and hands it the stored listener again
        client.connect(9, 1, ChatServer.URL);
        a.next("onRoomInfo");
        client.release();
    }

    @Test
    public void heartbeatOnAClosedSocketReportsStatus101WithItsTagUnlessTheRoomClosedIt() throws Exception {
        Events a = new Events();
        SocketConnection socket = new SocketConnection(context, 3, 1);
        socket.addListener(1, a.proxy);
        WebSocketListener bridge = new WebSocketListener(socket);
        HeartbeatTask beat = new HeartbeatTask(bridge);
        beat.run(); // no outbound thread yet: nothing is sent
        socket.outboundThread = new OutboundMessageThread(context, socket.listener, new ChatSocket(ChatServer.URL, 0));
        beat.run();

        Object[] status = a.next("onStatus");
        assertEquals(101, status[0]);
        assertEquals(10010299, status[1]);

        // the room's own close (release, or the reconnect's disconnect): a message that the outbound
        // thread had already taken fails on the closed socket and tells no one
        OutboundMessageThread outbound = new OutboundMessageThread(context, socket.listener, new ChatSocket(ChatServer.URL, 0));
        socket.outboundThread = outbound;
        socket.release();
        a.calls.clear();
        outbound.process(SocketMessages.buildPlatformMessage());
        assertNull(a.calls.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void inboundMessagesAreDispatchedByTagAfterTheFilter() throws Exception {
        Events a = new Events();
        MultiSocketListener fanOut = new MultiSocketListener();
        fanOut.listeners.put(1, a.proxy);
        InboundMessageThread in = new InboundMessageThread(context, fanOut);

        in.process("not json");
        in.process("{\"MsgTag\":10010353,\"leftTime\":5}");
        Object[] countdown = a.next("onCountdown");
        assertEquals(-1, countdown[0]);
        assertEquals(5, countdown[1]);

        in.setFilter((tag, json) -> tag == 20020101);
        in.process("{\"MsgTag\":20020101}");
        in.process("{\"MsgTag\":20020103}");
        assertEquals(20020103, a.next("onStatus")[0]);

        in.process("{\"MsgTag\":77}");
        Object[] unknown = a.next("onUnknown");
        assertEquals(77, unknown[0]);
        assertEquals(77, ((JSONObject) unknown[1]).getInt("MsgTag"));

        in.setState(SocketConnection.ConnectionState.CLOSED);
        in.process("{\"MsgTag\":5}");
        assertTrue(a.calls.isEmpty());
    }

    @Test
    public void aSystemAlertWithoutContentIsDroppedAndTheNextOneShows() throws Exception {
        Events a = new Events();
        MultiSocketListener fanOut = new MultiSocketListener();
        fanOut.listeners.put(1, a.proxy);
        InboundMessageThread in = new InboundMessageThread(context, fanOut);

        in.process("{\"MsgTag\":30000001}");
        in.process("{\"MsgTag\":30000001,\"content\":\"Welcome\"}");
        assertEquals("Welcome", ((ContentParser) a.next("onAppMessage")[0]).getContent());
    }
}
