package com.galmeto.kkcommon.chat.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.FaceMessage;
import com.galmeto.kkcommon.group.message.SystemMessage;
import com.galmeto.kkcommon.group.message.TextMessage;
import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.im.group.GroupMessageParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GroupMsgStoreTest {

    private static TextMessage text(String id, String body, long time, int state) {
        TextMessage m = new TextMessage();
        m.setMsgId(id);
        m.setText(body);
        m.setSortTime(time);
        m.setState(state);
        m.setUserId(10004);
        m.setGroupId(1001);
        return m;
    }

    private static List<ChatMessage> load(GroupMsgStore store, long before, int count) throws Exception {
        BlockingQueue<List<ChatMessage>> got = new LinkedBlockingQueue<List<ChatMessage>>();
        store.asyncLoadDatabase((messages, rc) -> got.add(messages), before, count, false);
        return got.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void storeKeepsOneRowPerMessageAndPagesOldestFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GroupMsgStore store = new GroupMsgStore(context, new GroupDatabaseHelper(context, 42), 1001);
        assertEquals(0, store.getLastUnreadTime());

        store.asynUpdateDatabase(new ArrayList<ChatMessage>(Arrays.asList(
                text("a", "first ]]> odd", 100, 1), text("b", "second", 200, 1), text("c", "third", 300, 1))), null);
        // a resent message replaces its row; history never overwrites one that is stored
        store.asynUpdateDatabase(new ArrayList<ChatMessage>(Arrays.asList(text("b", "second", 250, 6))), null);
        store.asynUpdateOfflineDatabase(text("c", "changed by history", 400, 6));

        List<ChatMessage> page = load(store, Long.MAX_VALUE, 2);
        assertEquals(2, page.size());
        assertEquals("b", page.get(0).getMsgId());
        assertEquals(250, page.get(0).getSortTime());
        assertEquals(6, page.get(0).getState());
        assertEquals("third", ((TextMessage) page.get(1)).getText());
        assertEquals(10004, page.get(1).getUserId());
        assertEquals(1001, page.get(1).getGroupId());

        List<ChatMessage> older = load(store, 250, 10);
        assertEquals(1, older.size());
        assertEquals("first ]]> odd", ((TextMessage) older.get(0)).getText());
        assertEquals(300, store.getLastUnreadTime());
    }

    @Test
    public void groupMessageBodiesAreReadByTheirTypes() {
        Context context = RuntimeEnvironment.getApplication();
        ChatMessage face = GroupMessageParser.parseGroupMessage(context,
                "<msgtype>21</msgtype><msgtype2>24</msgtype2><msgid>f</msgid>");
        assertTrue(face instanceof FaceMessage);

        TextMessage unknownSub = (TextMessage) GroupMessageParser.parseGroupMessage(context,
                "<msgtype>21</msgtype><msgtype2>99</msgtype2><msgid>x</msgid><timestamp>77</timestamp>");
        assertEquals("", unknownSub.getText());
        assertTrue(unknownSub.getExtra().contains("<msgtype2>99</msgtype2>"));
        assertEquals(77, unknownSub.getSortTime());

        SystemMessage quit = (SystemMessage) GroupMessageParser.parseGroupMessage(context,
                "<msgtype>10</msgtype><msgid>s</msgid><reason>quit</reason><actor>10004@chat.example</actor>");
        assertEquals("quit", quit.getReason());
        assertEquals(10004, quit.getActor());

        assertNull(GroupMessageParser.parseGroupMessage(context, "<msgtype>99</msgtype>"));
    }

    @Test
    public void contactsSavedAndReadFromTwoThreadsAtOnce() throws Exception {
        ContactInfoDb contacts = new ContactInfoDb(RuntimeEnvironment.getApplication());
        List<Throwable> failures = new CopyOnWriteArrayList<Throwable>();
        Thread saver = new Thread(() -> {
            try {
                for (int i = 0; i < 200; i++) {
                    UserProfile tom = new UserProfile();
                    tom.setUserId(10004);
                    tom.setNickname("Tom" + i);
                    assertTrue(contacts.saveContactInfo(tom));
                }
            } catch (Throwable t) {
                failures.add(t);
            }
        });
        saver.start();
        try {
            for (int i = 0; i < 200; i++) {
                contacts.getContactInfoByUserId(10004);
            }
        } catch (Throwable t) {
            failures.add(t);
        }
        saver.join();
        assertEquals("[]", failures.toString());
        assertEquals("Tom199", contacts.getContactInfoByUserId(10004).getNickname());
    }

    @Test
    public void notificationTableIsMadeWhileAGroupsMessagesAreRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GroupDatabaseHelper helper = new GroupDatabaseHelper(context, 43);
        GroupMsgStore store = new GroupMsgStore(context, helper, 1001);
        List<Throwable> failures = new CopyOnWriteArrayList<Throwable>();
        AtomicBoolean done = new AtomicBoolean();
        Thread reader = new Thread(() -> {
            try {
                while (!done.get()) {
                    store.getLastUnreadTime();
                }
            } catch (Throwable t) {
                failures.add(t);
            }
        });
        reader.start();
        Thread.sleep(50);
        try {
            for (int i = 0; i < 10; i++) {
                new GroupNotificationDb(context, helper);
            }
        } catch (Throwable t) {
            failures.add(t);
        }
        done.set(true);
        reader.join();
        assertEquals("[]", failures.toString());
    }
}
