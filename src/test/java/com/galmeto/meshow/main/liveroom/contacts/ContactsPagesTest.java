package com.galmeto.meshow.main.liveroom.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.news.chat.MulChat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        waitFor("the fans page's answer", () -> fans.getView2().findViewById(R.id.none_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fans.getView2().findViewById(R.id.list).getVisibility());
    }

    @Test
    public void groupCardOfAJoinedGroupOpensItsChat() throws Exception {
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
    public void aGroupCreatedAfterAFirstLoginTakesALine() throws Exception {
        XmppServer.start();
        signIn(TOM);
        ImManager im = ImManager.getInstance();
        if (im.isLogined()) {
            im.logout();
        }
        // the main screen that the login pages open signs in to the IM
        mainPage = Robolectric.buildActivity(com.galmeto.meshow.main.MainActivity.class).setup();
        waitFor("the IM sign-in", im::isLogined);

        // as a web page's startCustomActivity opens it: no extras
        GroupCreate create = Robolectric.buildActivity(GroupCreate.class).setup().get();
        create.groupNameEdit.setText("No");
        create.groupDesEdit.setText("late talk");
        create.findViewById(R.id.create_group_bt).performClick();
        assertEquals(create.getString(R.string.kk_group_name_limit3), ShadowToast.getTextOfLatestToast());
        create.groupNameEdit.setText("Night owls");
        create.findViewById(R.id.create_group_bt).performClick();
        waitFor("the new group's card", create::isFinishing);
        Intent card = shadowOf(create).getNextStartedActivity();
        assertEquals(GroupCard.class.getName(), card.getComponent().getClassName());
        long groupId = card.getLongExtra("groupid", 0);

        MulChat chat = Robolectric.buildActivity(MulChat.class,
                new Intent().putExtra("id", groupId).putExtra("name", "Night owls")).setup().get();
        ((android.widget.EditText) chat.findViewById(R.id.chat_edit)).setText("Hello owls");
        chat.findViewById(R.id.send_btn).performClick();
        android.widget.ListView lines = chat.findViewById(R.id.list);
        waitFor("the line in the chat", () -> lines.getAdapter().getCount() == 1);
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
