package com.galmeto.game.room.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.chat.socket.MessageEvents;
import com.galmeto.kkcommon.chat.socket.SocketClient;
import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.GiftRankItem;
import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser2.BalanceParser;
import com.galmeto.kkcommon.parser2.RoomBalanceParser;
import com.galmeto.kkcommon.task.ServerTask;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.b.a.c_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.api.ApiServer;
import standin.chat.ChatServer;

/**
 * The game room's API layer against the API stand-in: each request goes out on HttpManager's
 * workers, is parsed by the function's parser and comes back as an AppMessage on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpManagerTest {

    private final List<AppMessage> got = new ArrayList<AppMessage>();
    private String key;

    @Before
    public void setUp() {
        ApiServer.start().reset();
        // what MeshowApp does first: the common settings, then the game's
        KKCommonInit.init(RuntimeEnvironment.getApplication(), 2);
        GameSettings.init(RuntimeEnvironment.getApplication());
        key = MessageDispatcher.getInstance().register(new MessageDispatcher.AppMessageListener() {
            @Override
            public void onMsg(AppMessage msg) {
                got.add(msg);
            }
        });
    }

    @After
    public void tearDown() {
        MessageDispatcher.getInstance().unregister(key);
    }

    /** The next message of this type, waiting for the worker and running the main looper. */
    private AppMessage await(int type) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (AppMessage m : got) {
                if (m.getMessageType() == type) {
                    got.remove(m);
                    return m;
                }
            }
            Thread.sleep(20);
        }
        fail("no message " + type);
        return null;
    }

    /** The CPU time (ns) that HttpManager's workers have used so far. */
    private static long workersCpuTime() {
        ThreadMXBean bean = ManagementFactory.getThreadMXBean();
        long sum = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof HttpManager.HttpWorker) {
                sum += Math.max(0, bean.getThreadCpuTime(t.getId()));
            }
        }
        return sum;
    }

    /** The first argument of the next room event of this name. */
    private static Object next(BlockingQueue<Object[]> events, String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Object[] call = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (call != null && call[0].equals(name)) {
                return ((Object[]) call[1])[0];
            }
        }
        fail("no room event " + name);
        return null;
    }

    @Test
    public void roomListOfACategoryHoldsItsRoomsLiveFirst() throws Exception {
        HttpManager.getInstance().enqueueHallPartRoomList(1, 0, 10);

        AppMessage msg = await(20010302);
        assertEquals(0, msg.getResultCode());
        assertEquals("1", msg.getHParamStr());
        List<RoomNode> rooms = (List<RoomNode>) msg.getData();
        // category 1 (Shows) holds Lily's and Mike's rooms; Yan's game room is not in it
        assertEquals(2, rooms.size());
        assertEquals(10001, rooms.get(0).getRoomId());
        assertEquals(10002, rooms.get(1).getRoomId());
        assertEquals(1, msg.getLParam()); // one page
    }

    @Test
    public void userCardCarriesTheUsersFieldsAndNoCardForNobody() throws Exception {
        HttpManager.getInstance().enqueueViewNameCard(10001);

        AppMessage msg = await(10005001);
        assertEquals(0, msg.getResultCode());
        assertEquals("10001", msg.getLParamStr());
        Playlist card = (Playlist) msg.getData();
        assertEquals(10001, card.getLastActive());
        assertEquals("Lily", card.getAlias());
        assertEquals(8, card.getRoomLevel());
        assertEquals(3, card.getWealthLevel());
        assertEquals(571, card.getGuardLevel());
        assertEquals(1, card.getFansCount()); // Tom follows her

        HttpManager.getInstance().enqueueViewNameCard(99);
        AppMessage none = await(10005001);
        assertNotEquals(0, none.getResultCode());
        assertNull(none.getData());
    }

    @Test
    public void signInThenAGiftSentInARoomLowersTheBalance() throws Exception {
        String before = GameSettings.getInstance().getToken();
        HttpManager.getInstance().enqueueLoginWithAccount("fan_tom", "wrong", -2);
        AppMessage refused = await(10001013);
        assertEquals(1070103, refused.getResultCode());
        assertEquals(before, GameSettings.getInstance().getToken());

        HttpManager.getInstance().enqueueLoginWithAccount("fan_tom", "tom123", -2);
        AppMessage signedIn = await(10001013);
        assertEquals(0, signedIn.getResultCode());
        assertEquals(10004, GameSettings.getInstance().getUserId());
        assertNotNull(GameSettings.getInstance().getToken());
        assertNotEquals(before, GameSettings.getInstance().getToken());

        HttpManager.getInstance().enqueueRefreshMoney(0);
        assertEquals("12000", await(10005030).getHParamStr());

        // two cakes (100 each) sent to Lily in her room, over the room's socket as signed in
        ChatServer.start();
        final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
        MessageEvents listener = (MessageEvents) Proxy.newProxyInstance(MessageEvents.class.getClassLoader(),
                new Class<?>[] { MessageEvents.class }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        events.add(new Object[] { m.getName(), args });
                        return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        SocketClient room = new SocketClient(RuntimeEnvironment.getApplication());
        room.addListener(1, listener);
        room.connect(10001, 1, ChatServer.URL);
        assertEquals(12000, ((RoomBalanceParser) next(events, "onRoomInfo")).getLeftMoney());
        room.sendMessage(SocketMessages.buildSendGiftMessage(40002, 10001, 2, false));
        assertEquals(11800, ((BalanceParser) next(events, "onTask")).getLeftMoney());
        room.release();

        HttpManager.getInstance().enqueueRefreshMoney(1);
        AppMessage after = await(10005030);
        assertEquals("11800", after.getHParamStr());
        assertEquals("1", after.getLParamStr());
    }

    @Test
    public void giftStarsOfTheWeekAreTheTopReceiverOfEachGift() throws Exception {
        // the rank page asks for this week's stars (0) and last week's (1) of the star list "0"
        HttpManager.getInstance().enqueueLiveRoomList(0, 0, "0");
        AppMessage week = await(10002009);
        assertEquals(0, week.getResultCode());
        List<GiftRankItem> stars = (List<GiftRankItem>) week.getData();
        assertEquals(2, stars.size());
        assertEquals("Rose", stars.get(0).getGiftName());
        assertEquals(10002, stars.get(0).getUserId()); // Mike got the most roses
        assertEquals("Mike", stars.get(0).getName());
        assertEquals(520, stars.get(0).getCount());
        assertEquals("Cake", stars.get(1).getGiftName());
        assertEquals(10001, stars.get(1).getUserId());

        HttpManager.getInstance().enqueueLiveRoomList(0, 1, "1");
        AppMessage last = await(10002010);
        List<GiftRankItem> rich = (List<GiftRankItem>) last.getData();
        assertEquals(1, rich.size());
        assertEquals(10004, rich.get(0).getUserId()); // Tom sent last week's sports cars

        // this week's stars by what their gifts came to: Mike's 520 roses before Lily's 35 cakes
        HttpManager.getInstance().enqueueRankList(0, 0);
        List<RoomNode> rank = (List<RoomNode>) await(10002004).getData();
        assertEquals(10002, rank.get(0).getUserId());
        assertEquals(5200, rank.get(0).getContribution());
        assertEquals(10001, rank.get(1).getUserId());
    }

    @Test
    public void accountRequestWaitsQuietlyUntilSignIn() throws Exception {
        GameSettings.getInstance().setUserInfo(null); // signed out
        GameSettings.getInstance().setToken(null);
        HttpManager.getInstance().enqueueRefreshMoney(0);
        long cpu = workersCpuTime();
        Thread.sleep(500);
        // no user yet: the request waits in the queue and no worker keeps taking it up
        assertTrue(workersCpuTime() - cpu < 100000000L);

        HttpManager.getInstance().enqueueLoginWithAccount("fan_tom", "tom123", -2);
        assertEquals(0, await(10001013).getResultCode());
        assertEquals("12000", await(10005030).getHParamStr());
    }

    @Test
    public void videoCommentComesBackAsTyped() throws Exception {
        HttpManager.getInstance().enqueueLoginWithAccount("fan_tom", "tom123", -2);
        assertEquals(0, await(10001013).getResultCode());
        HttpManager.getInstance().enqueueSetGameVideoBarrage(501, "nice song #1", 1500);
        assertEquals(0, await(20020065).getResultCode());
        HttpManager.getInstance().enqueueGameVideoBarrage(501);
        List<c_2> comments = (List<c_2>) await(20020066).getData();
        assertEquals("nice song #1", comments.get(comments.size() - 1).c.toString());
    }

    @Test
    public void requestQueueHandsOnOnlyUnfinishedTasks() throws Exception {
        RequestQueue queue = new RequestQueue();
        ServerTask done = new ServerTask(10005001);
        done.setStartTime(10002);
        done.setState(ServerTask.STATE_DONE);
        ServerTask open = new ServerTask(10005001);
        open.setStartTime(10003);
        queue.enqueue(done);
        queue.enqueue(open);

        queue.flush();
        queue.flush(); // emptied by the first flush: nothing is sent twice

        AppMessage msg = await(10005001);
        assertEquals("10003", msg.getLParamStr());
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        for (AppMessage m : got) {
            assertTrue("only one card is asked for", m.getMessageType() != 10005001);
        }
    }
}
