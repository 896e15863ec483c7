package com.galmeto.meshow.main.liveroom.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.mode.AudioLengthView;
import com.galmeto.kkcommon.group.message.TextMessage;
import com.galmeto.kkcommon.group.packet.ApplyGroupIQ;
import com.galmeto.kkcommon.group.packet.GroupQuitIQ;
import com.galmeto.kkcommon.im.group.GroupMessageParser;
import com.galmeto.kkcommon.im.group.ImConfig;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.im.group.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.news.NewsGroupNotify;
import com.galmeto.meshow.news.chat.MulChat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.api.State;
import standin.xmpp.XmppServer;

/**
 * The contacts pages and the group card, with the users of the API stand-in and the groups of
 * the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsPagesTest {

    private static final long LILY = 10001;
    private static final long TOM = 10004;
    /** The group card opened by a test: closed with it, so no later IM sign-in reaches it. */
    private org.robolectric.android.controller.ActivityController<GroupCard> cardPage;
    private org.robolectric.android.controller.ActivityController<com.galmeto.meshow.main.MainActivity> mainPage;
    private org.robolectric.android.controller.ActivityController<MulChat> chatPage;
    private org.robolectric.android.controller.ActivityController<NewsGroupNotify> noticesPage;

    @Before
    public void setUp() {
        ApiServer.start().reset();
    }

    @After
    public void tearDown() {
        if (cardPage != null) {
            cardPage.pause().stop().destroy();
        }
        if (mainPage != null) {
            mainPage.pause().stop().destroy();
        }
        if (chatPage != null) {
            chatPage.pause().stop().destroy();
        }
        if (noticesPage != null) {
            noticesPage.pause().stop().destroy();
        }
        // the IM session ends with the test, as on a sign-out
        ImManager im = ImManager.getInstance();
        if (im != null && im.isLogined()) {
            im.logout();
        }
    }

    @Test
    public void followingAndFansPagesListTheUsers() throws Exception {
        signIn(TOM);
        Contacts contacts = Robolectric.buildActivity(Contacts.class).setup().get();
        // the pager builds its pages when it is laid out, as on a screen
        contacts.viewPager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        contacts.viewPager.layout(0, 0, 480, 800);

        // the second tab: whom Tom follows
        LinearLayout tabs = (LinearLayout) contacts.findViewById(R.id.tabs_layout);
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        ContactsPanel following = (ContactsPanel) page(contacts, 1);
        waitFor("the followed users", () -> following.adapter.items.size() == 2);
        assertEquals(List.of("Lily", "Mike"), names(following.adapter.items));

        // the third tab: who follows Tom (nobody), the page that says so
        tabs.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        ContactsListView fans = (ContactsListView) page(contacts, 2);
        waitFor("the fans page's answer", () -> fans.getView().findViewById(R.id.none_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fans.getView().findViewById(R.id.list).getVisibility());
    }

    @Test
    public void thePagesLeaveTheDispatchersWhenTheContactsScreenCloses() throws Exception {
        signIn(TOM);
        org.robolectric.android.controller.ActivityController<Contacts> contactsPage =
                Robolectric.buildActivity(Contacts.class).setup();
        Contacts contacts = contactsPage.get();
        contacts.viewPager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        contacts.viewPager.layout(0, 0, 480, 800);
        // the friends page listens to the IM, the following page to the app's requests
        Contacts.ContactPage friends = page(contacts, 0);
        Contacts.ContactPage following = page(contacts, 1);
        assertTrue(listeners(MessageDispatcher.class, "callbacks").containsValue(friends));
        assertTrue(listeners(com.galmeto.kkcommon.message.MessageDispatcher.class, "listeners").containsValue(following));

        contactsPage.pause().stop().destroy();
        assertFalse(listeners(MessageDispatcher.class, "callbacks").containsValue(friends));
        assertFalse(listeners(com.galmeto.kkcommon.message.MessageDispatcher.class, "listeners").containsValue(following));
    }

    /** The listeners that a dispatcher hands its messages to. */
    public static java.util.Map<?, ?> listeners(Class<?> dispatcher, String field) throws Exception {
        java.lang.reflect.Field map = dispatcher.getDeclaredField(field);
        map.setAccessible(true);
        return (java.util.Map<?, ?>) map.get(dispatcher.getMethod("getInstance").invoke(null));
    }

    /** Tom, signed in to the IM, with a group of his own, "Night owls": its id. */
    private static long tomsGroup() throws Exception {
        XmppServer.start();
        signIn(TOM);
        ImManager im = ImManager.getInstance();
        if (im.isLogined()) {
            // a session that an earlier sign-in left open ends first, as on a sign-out
            im.logout();
        }
        im.login(String.valueOf(TOM), ApiServer.start().state().accounts.get(TOM).token);
        waitFor("the IM login", im::isLogined);
        final BlockingQueue<Object> created = new LinkedBlockingQueue<Object>();
        im.getGroupManager().createGroup("Night owls", "late talk", null, (action, rc, data) -> created.add(data[0]));
        long groupId = (Long) created.poll(10, TimeUnit.SECONDS);
        waitFor("the group in the store", () -> im.getGroupManager().getGroupDao().getGroup(groupId) != null);
        return groupId;
    }

    @Test
    public void groupCardOfAJoinedGroupOpensItsChat() throws Exception {
        long groupId = tomsGroup();
        cardPage = Robolectric.buildActivity(GroupCard.class, new Intent().putExtra("groupid", groupId)).setup();
        GroupCard card = cardPage.get();
        waitFor("the card", () -> card.groupInfo != null && card.operationView.hasOnClickListeners());
        assertEquals("Night owls", card.nameText.getText().toString());
        assertEquals(card.getString(R.string.kk_group_card_go_chat), card.operationText.getText().toString());

        card.operationView.performClick();
        Intent chat = shadowOf(card).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(MulChat.class.getName(), chat.getComponent().getClassName());
        assertEquals(groupId, chat.getLongExtra("id", 0));
        assertEquals("Night owls", chat.getStringExtra("name"));
    }

    @Test
    public void groupSearchSaysWhenNoneMatchesAndOpensTheCardOfTheGroupFound() throws Exception {
        long groupId = tomsGroup();
        // as a web page's startCustomActivity opens it: no extras; it asks for groups to recommend
        GroupSearch search = Robolectric.buildActivity(GroupSearch.class).setup().get();
        search.searchEdit.setText("zzz");
        search.searchButton.performClick();
        waitFor("the answer", () -> !search.progressDialog.isShowing());
        android.widget.TextView said = ShadowDialog.getLatestDialog().findViewById(R.id.kkroom_dialog_message);
        assertEquals(search.getString(R.string.kk_group_search_none), said.getText().toString());

        // by its number: the IM server's groups outlive each test, so the name may find others too
        search.searchEdit.setText(String.valueOf(groupId));
        search.searchButton.performClick();
        waitFor("the answer", () -> !search.progressDialog.isShowing());
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(GroupSearchResultPage.class.getName(), results.getComponent().getClassName());
        GroupSearchResultPage page = Robolectric.buildActivity(GroupSearchResultPage.class, results).setup().get();
        Intent card = shadowOf(page).getNextStartedActivity();
        assertEquals(GroupCard.class.getName(), card.getComponent().getClassName());
        assertEquals(groupId, card.getLongExtra("groupid", 0));
    }

    @Test
    public void aGroupCreatedAfterAFirstLoginTakesALineThatASecondMemberReadsAndAnswers() throws Exception {
        XmppServer.start();
        signIn(TOM);
        ImManager im = ImManager.getInstance();
        if (im.isLogined()) {
            im.logout();
        }
        // the main screen that the login pages open signs in to the IM
        mainPage = Robolectric.buildActivity(com.galmeto.meshow.main.MainActivity.class).setup();
        waitFor("the IM sign-in", im::isLogined);

        // as a web page's startCustomActivity opens it: no extras; create waits for a 3-letter name
        GroupCreate create = Robolectric.buildActivity(GroupCreate.class).setup().get();
        create.groupDesEdit.setText("late talk");
        create.groupNameEdit.setText("No");
        assertFalse(create.createButton.isEnabled());
        create.groupNameEdit.setText("  No ");
        assertTrue(create.createButton.isEnabled());
        create.createButton.performClick();
        assertEquals(create.getString(R.string.kk_group_name_limit3), ShadowToast.getTextOfLatestToast());
        create.groupNameEdit.setText("Night owls");
        create.createButton.performClick();
        waitFor("the new group's card", create::isFinishing);
        Intent card = shadowOf(create).getNextStartedActivity();
        assertEquals(GroupCard.class.getName(), card.getComponent().getClassName());
        long groupId = card.getLongExtra("groupid", 0);

        // Lily, on a client of her own, asks to join, and Tom lets her in
        XMPPConnection lily = otherClient(LILY, "lily123");
        ApplyGroupIQ apply = new ApplyGroupIQ(groupId, "let me in", lily);
        PacketCollector applied = lily.createPacketCollector(new PacketIDFilter(apply.getPacketID()));
        lily.sendPacket(apply);
        assertNotNull(applied.nextResult(10000));
        BlockingQueue<Integer> agreed = new LinkedBlockingQueue<Integer>();
        im.getGroupManager().agreeGroupJoin(groupId, LILY, "Lily", (action, rc, data) -> agreed.add(rc));
        assertEquals(Integer.valueOf(0), agreed.poll(10, TimeUnit.SECONDS));
        MultiUserChat lilyInGroup = new MultiUserChat(lily, GroupMessageParser.mucJid(groupId));
        lilyInGroup.join(String.valueOf(LILY));

        chatPage = Robolectric.buildActivity(MulChat.class,
                new Intent().putExtra("id", groupId).putExtra("name", "Night owls")).setup();
        MulChat chat = chatPage.get();
        ((android.widget.EditText) chat.findViewById(R.id.chat_edit)).setText("Hello owls");
        chat.findViewById(R.id.send_btn).performClick();
        Message got = lilyInGroup.nextMessage(10000);
        assertEquals("Hello owls", ((TextMessage) GroupMessageParser.parseGroupMessage(chat, got.getBody())).getText());

        TextMessage answer = new TextMessage();
        answer.setText("Welcome");
        Message line = lilyInGroup.createMessage();
        line.setPacketID(answer.getMsgId());
        line.setBody(answer.toXml());
        lilyInGroup.sendMessage(line);
        android.widget.ListView lines = chat.findViewById(R.id.list);
        waitFor("the answer in the chat", () -> "Welcome".equals(lastText(lines)));
        lily.disconnect();
    }

    @Test
    public void theOwnerLetsAnApplicantInFromTheGroupNoticesAndSheCanLeaveAgain() throws Exception {
        long groupId = tomsGroup();
        XMPPConnection lily = otherClient(LILY, "lily123");
        lily.sendPacket(new ApplyGroupIQ(groupId, "let me in", lily));
        waitFor("the application", () -> ImManager.getInstance().getDbHelper().getGroupNotificationDatabase()
                .loadLatestMessages(0, 1, 0).stream().anyMatch(m -> m.getMsgId() == groupId && m.getUserId() == LILY));
        noticesPage = Robolectric.buildActivity(NewsGroupNotify.class).setup();
        android.widget.ListView rows = noticesPage.get().findViewById(android.R.id.list);
        waitFor("the notices", () -> rows.getAdapter().getCount() > 0 && rows.getAdapter().getItemViewType(0) == 0);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Allow", ((android.widget.TextView) row.findViewById(R.id.allow)).getText().toString());
        row.findViewById(R.id.allow).performClick();
        // the list lays the row out again, in the view it had
        String agreed = noticesPage.get().getString(R.string.kk_agreed);
        waitFor("the approval", () -> agreed.equals(((android.widget.TextView) rows.getAdapter()
                .getView(0, row, rows).findViewById(R.id.state)).getText().toString()));

        BlockingQueue<Object> members = new LinkedBlockingQueue<Object>();
        ImManager.getInstance().getGroupManager().getGroupMembers(groupId, (action, rc, data) -> members.add(data[0]));
        List<?> list = (List<?>) members.poll(10, TimeUnit.SECONDS);
        assertTrue(list.stream().anyMatch(m -> ((com.galmeto.kkcommon.group.message.UserProfile) m).getUserId() == LILY));
        GroupQuitIQ quit = new GroupQuitIQ(lily, groupId);
        PacketCollector left = lily.createPacketCollector(new PacketIDFilter(quit.getPacketID()));
        lily.sendPacket(quit);
        assertEquals(null, left.nextResult(10000).getError());
        lily.disconnect();
    }

    @Test
    public void aVoiceRowReusedForALongerMessageShowsTheLongerBubble() {
        // the group chat's voice row, laid out for a 5 s message, then bound to a 100 s one
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        View row = android.view.LayoutInflater.from(page).inflate(R.layout.kk_im_chat_item_audio_left, null);
        AudioLengthView bubble = (AudioLengthView) row.findViewById(R.id.audiolayout);
        bubble.setAudioDuration(5);
        page.setContentView(row);
        ShadowLooper.idleMainLooper();
        int shortWidth = bubble.getWidth();
        bubble.setAudioDuration(100);
        ShadowLooper.idleMainLooper();
        assertTrue(bubble.getWidth() > shortWidth);
    }

    /** The text of the chat's last line. */
    private static String lastText(android.widget.ListView lines) {
        int count = lines.getAdapter().getCount();
        View row = count == 0 ? null : lines.getAdapter().getView(count - 1, null, lines).findViewById(R.id.txt);
        return row == null ? null : ((android.widget.TextView) row).getText().toString();
    }

    /** Another user's client, Smack as the app configures it. */
    private static XMPPConnection otherClient(long userId, String password) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration(ImConfig.getHost());
        config.setSASLAuthenticationEnabled(false);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSendPresence(false);
        XMPPConnection connection = new XMPPConnection(config);
        connection.connect();
        connection.login(String.valueOf(userId), password, "other");
        return connection;
    }

    /** The user signed in as the login screens leave it: the saved sign-in, user id and token. */
    private static void signIn(long userId) {
        State state = ApiServer.start().state();
        State.Account account = state.accounts.get(userId);
        String token = state.newToken(account);
        GameSettings.getInstance().setLoginCredential(CommonUtil.encodeCredentials(account.name, account.password));
        GameSettings.getInstance().setUserId(userId);
        GameSettings.getInstance().setToken(token);
    }

    private static Contacts.ContactPage page(Contacts contacts, int index) {
        return ((Contacts.ContactsPagerAdapter) contacts.viewPager.getAdapter()).getPage(index);
    }

    private static List<String> names(List<RoomNode> rows) {
        List<String> names = new ArrayList<String>();
        for (RoomNode row : rows) {
            names.add(row.getRoomName());
        }
        return names;
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
