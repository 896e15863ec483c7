package com.galmeto.kkcommon.im.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.chat.db.GroupMsgStore;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.TextMessage;
import com.galmeto.kkcommon.group.packet.GroupJoinApplyIQ;
import com.galmeto.kkcommon.group.packet.GroupJoinInfoExtension;
import com.galmeto.kkcommon.group.packet.RoomCreateIQ;
import com.galmeto.kkcommon.group.packet.UniqueRoomIQ;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;
import standin.api.State;
import standin.xmpp.XmppServer;

@RunWith(RobolectricTestRunner.class)
public class GroupImTest {

    private static final long TOM = 10004;
    private static final long LILY = 10001;
    private static final long YAN = 10003;

    /** Another user's client, Smack as the app configures it. */
    private static XMPPConnection signIn(String user, String password) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration(ImConfig.getHost());
        config.setSASLAuthenticationEnabled(false);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSendPresence(false);
        XMPPConnection connection = new XMPPConnection(config);
        connection.connect();
        connection.login(user, password, "other");
        return connection;
    }

    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            Thread.sleep(50);
        }
    }

    /** The process's IM client, signed in with the user's API session token. */
    private static ImManager signedInIm(long user) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        XmppServer.start();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        CommonSetting.init(context);
        State state = ApiServer.start().state();
        String token = state.newToken(state.accounts.get(user));
        CommonSetting.getInstance().setNewUserId(user);
        CommonSetting.getInstance().setSessionToken(token);
        ImConfigParams params = new ImConfigParams();
        params.host = "chat.example";
        params.resource = "3_2";
        params.packetReplyTimeout = 10000;
        ImManager.init(context, params);
        ImManager im = ImManager.getInstance();
        im.logout();
        im.login(String.valueOf(user), token);
        waitFor("login", im::isLogined);
        return im;
    }

    @After
    public void tearDown() {
        ImManager.getInstance().logout();
    }

    @Test
    public void userSignsInJoinsAGroupAndTalksWithAnotherMember() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Tom signs in through the app with his API session's token
        ImManager im = signedInIm(TOM);

        // Lily, on a client of her own, makes the group
        XMPPConnection lily = signIn(String.valueOf(LILY), "lily123");
        UniqueRoomIQ create = new UniqueRoomIQ();
        create.setName("Night owls");
        create.setDesc("late talk");
        create.setPortrait("");
        PacketCollector created = lily.createPacketCollector(new PacketIDFilter(create.getPacketID()));
        lily.sendPacket(create);
        long groupId = ((RoomCreateIQ) created.nextResult(10000)).getRoomId();
        assertTrue(groupId > 0);
        PacketCollector applications = lily.createPacketCollector(new PacketExtensionFilter("x", "jabber:x:muc#groupjoin"));

        // Tom asks to join
        final BlockingQueue<Integer> applied = new LinkedBlockingQueue<Integer>();
        im.getGroupManager().applyGroup(groupId, "let me in", (action, rc, data) -> applied.add(rc));
        assertEquals(Integer.valueOf(0), applied.poll(10, TimeUnit.SECONDS));

        // Lily gets the application and lets him in; the app then enters the group
        Message application = (Message) applications.nextResult(10000);
        GroupJoinInfoExtension info = (GroupJoinInfoExtension) application.getExtension("x", "jabber:x:muc#groupjoin");
        assertEquals(TOM, info.getApplication());
        assertEquals("let me in", info.getDesc());
        GroupJoinApplyIQ agree = new GroupJoinApplyIQ(groupId, TOM, "Tom", lily);
        lily.sendPacket(agree);
        final long group = groupId;
        waitFor("entering the group", () -> im.getGroupManager().getChat(group) != null);

        // Tom's message reaches Lily in the room
        org.jivesoftware.smackx.muc.MultiUserChat lilyInRoom =
                new org.jivesoftware.smackx.muc.MultiUserChat(lily, GroupMessageParser.mucJid(groupId));
        lilyInRoom.join(String.valueOf(LILY));
        TextMessage hello = new TextMessage();
        hello.setText("hello owls");
        im.getGroupManager().sendMessage(groupId, hello, null);
        Message got = lilyInRoom.nextMessage(10000);
        assertNotNull(got);
        assertEquals(GroupMessageParser.mucJid(groupId) + "/" + TOM, got.getFrom());
        TextMessage read = (TextMessage) GroupMessageParser.parseGroupMessage(context, got.getBody());
        assertEquals("hello owls", read.getText());

        // and Lily's answer lands in Tom's store of the group
        TextMessage answer = new TextMessage();
        answer.setText("welcome");
        lilyInRoom.sendMessage(answerMessage(lilyInRoom, answer));
        GroupMsgStore store = im.getDbHelper().getGroupMessageDatabase(groupId);
        final BlockingQueue<List<ChatMessage>> loaded = new LinkedBlockingQueue<List<ChatMessage>>();
        waitFor("the answer stored", () -> {
            store.asyncLoadDatabase((messages, rc) -> loaded.add(messages), Long.MAX_VALUE, 10, false);
            for (ChatMessage m : loaded.take()) {
                if (m instanceof TextMessage && "welcome".equals(((TextMessage) m).getText())) {
                    return m.getUserId() == LILY && m.getGroupId() == group;
                }
            }
            return false;
        });
        // the group goes with the owner's client: the IM server's groups outlive this test
        lilyInRoom.destroy(null, null);
        lily.disconnect();
    }

    @Test
    public void aGroupSearchOnAClosedConnectionAnswersWithAnErrorInsteadOfThrowing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImConfigParams params = new ImConfigParams();
        params.host = "chat.example";
        params.resource = "3_2";
        params.packetReplyTimeout = 10000;
        ImManager.init(context, params);
        // the search page's manager after the connection went down: nothing is sent
        GroupManager groups = new GroupManager(context, new XMPPConnection(new ConnectionConfiguration(ImConfig.getHost())));
        final BlockingQueue<Integer> answered = new LinkedBlockingQueue<Integer>();
        groups.searchGroup("Night owls", (action, rc, data) -> answered.add(rc));
        assertEquals(Integer.valueOf(-100), answered.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void anExplicitDisconnectLeavesTheImSignedOut() throws Exception {
        ImManager im = signedInIm(TOM);

        // the background timer drops the IM; it stays dropped until the app comes back to the front
        im.disconnect();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            assertFalse("connects again after disconnect", im.getConnection().isConnected());
            assertFalse(im.isLogining() || im.isLogined());
            Thread.sleep(50);
        }
    }

    @Test
    public void aMemberReportingAGroupReadGetsTheServersAnswer() throws Exception {
        ImManager im = signedInIm(YAN);
        // the app's dispatcher, made on the main thread as the app's screens make it
        com.galmeto.kkcommon.message.MessageDispatcher.getInstance();
        // Yan makes a group, so she is its member, and reports it read
        final BlockingQueue<Object> created = new LinkedBlockingQueue<Object>();
        im.getGroupManager().createGroup("Early birds", "morning talk", null, (action, rc, data) -> created.add(data[0]));
        long groupId = (Long) created.poll(10, TimeUnit.SECONDS);
        final BlockingQueue<Object> answered = new LinkedBlockingQueue<Object>();
        im.getGroupManager().notifyMessageReceived(groupId, (action, rc, data) -> answered.add(action + " " + rc));
        assertEquals("receivedMessage 0", answered.poll(10, TimeUnit.SECONDS));
    }

    private static Message answerMessage(org.jivesoftware.smackx.muc.MultiUserChat room, ChatMessage message) {
        Message m = room.createMessage();
        m.setPacketID(message.getMsgId());
        m.setBody(message.toXml());
        return m;
    }
}
