package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.chat.socket.MessageEvents;
import com.galmeto.kkcommon.chat.socket.SocketClient;
import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.meshow.main.myfollow.MainBSupport;
import com.galmeto.meshow.room.ResourceIds;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.chat.ChatServer;

/**
 * The room's pop-ups as the room page opens them: a member's card, filled from the API stand-in,
 * whose follow button follows and unfollows; and the gift panel, whose tabs and gifts are the list
 * that the room's chat socket brings.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPopupsTest {

    private ApiServer api;
    private Activity activity;

    @Before
    public void setUp() {
        // a device of its own: an earlier test's user and follows do not stay in the settings
        com.galmeto.kkcommon.CommonSetting.reset();
        com.galmeto.kkcommon.CommonSetting.init(org.robolectric.RuntimeEnvironment.getApplication());
        api = MainBSupport.start();
        MainBSupport.network(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void memberCardShowsTheMemberAndItsFollowButtonFollowsThenUnfollows() throws Exception {
        List<Integer> actions = new ArrayList<Integer>();
        GameSettings.getInstance().setToken(null); // a guest: following asks for a sign-in (action 10)
        RoomMemberPopMenu guestCard = new RoomMemberPopMenu(activity, "Mike", 10002, false, null, false);
        guestCard.setActionListener((action, userId, name, host) -> actions.add(action));
        guestCard.getContentView().findViewById(R.id.kk_btn_follow).performClick();
        assertEquals(10, (int) actions.get(0));
        guestCard.release();

        MainBSupport.signIn("anchor_lily", "lily123");
        RoomMemberPopMenu card = new RoomMemberPopMenu(activity, "Mike", 10002, false, null, false);
        TextView name = card.getContentView().findViewById(R.id.kk_room_member_name);
        TextView level = card.getContentView().findViewById(R.id.kk_level);
        TextView follow = card.getContentView().findViewById(R.id.kk_btn_follow);
        String followText = activity.getString(R.string.kk_card_follow);
        String followingText = activity.getString(R.string.kk_card_following);
        assertEquals("Mike", name.getText().toString());
        assertEquals("Private chat", ((TextView) card.getContentView().findViewById(R.id.kk_btn_report)).getText().toString());
        // the more button opens the card's action menu (remind, mute, kick out, report)
        card.getContentView().findViewById(R.id.one_more_btn).performClick();
        assertEquals(android.view.View.VISIBLE, card.getContentView().findViewById(R.id.kk_view_dialog_bg).getVisibility());
        MainBSupport.waitFor("the card", () -> (activity.getString(R.string.kk_miliao) + 10002).equals(level.getText().toString()));
        assertEquals(followText, follow.getText().toString());
        follow.performClick();
        MainBSupport.waitFor("following", () -> followingText.equals(follow.getText().toString()));
        assertTrue(api.state().accounts.get(10001L).follows.contains(10002L));

        follow.performClick();
        MainBSupport.waitFor("unfollowed", () -> followText.equals(follow.getText().toString()));
        assertFalse(api.state().accounts.get(10001L).follows.contains(10002L));
        card.release();
    }

    @Test
    public void giftPanelListsTheRoomsGiftsByCategoryAndSendsTheChosenOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ChatServer.start();
        GiftCategoryManager.getInstance().release();
        List<String> events = new java.util.concurrent.CopyOnWriteArrayList<String>();
        SocketClient socket = new SocketClient(app);
        socket.addListener(1, (MessageEvents) Proxy.newProxyInstance(MessageEvents.class.getClassLoader(),
                new Class<?>[] {MessageEvents.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
        socket.connect(10001, 1, ChatServer.URL);
        MainBSupport.waitFor("the room", () -> events.contains("onRoomInfo"));
        socket.sendMessage(SocketMessages.buildGiftVersionMessage(0));
        MainBSupport.waitFor("the gift list", () -> events.contains("onNotice"));
        // the room's two catalogues and the user's own stock of gifts
        assertEquals(3, GiftCategoryManager.getInstance().getCategories().size());
        socket.release();

        MainBSupport.signIn("anchor_lily", "lily123");
        GiftPopContent.setSelectedTab(0);
        GiftPopContent panel = new GiftPopContent(activity, activity.getWindow().getDecorView(), 10001, false);
        List<Object[]> sent = new ArrayList<Object[]>();
        panel.setItemSelectListener((gift, to, count) -> sent.add(new Object[] {gift, to, count}));
        panel.setGifts(new RoomMember(10001, "Lily"), new ArrayList<RoomMember>());
        activity.setContentView(panel.getContentView());
        ShadowLooper.idleMainLooper();

        LinearLayout tabs = (LinearLayout) ((HorizontalScrollView) activity.findViewById(ResourceIds.ViewIds.tab_scroller))
                .getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Popular", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Luxury", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = activity.findViewById(ResourceIds.ViewIds.giftPager);
        GridView grid = (GridView) pager.getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());

        // no gift chosen yet: the panel says so and sends nothing
        activity.findViewById(ResourceIds.ViewIds.send_button).performClick();
        assertEquals(activity.getString(ResourceIds.StringIds.noGiftSelectedTip), ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());

        // the second tab shows its own gift; choosing it and sending hands it on with the count
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        grid = (GridView) pager.getChildAt(0);
        assertEquals(1, grid.getAdapter().getCount());
        ViewGroup cell = (ViewGroup) grid.getAdapter().getView(0, null, grid);
        cell.performClick();
        // the count picker: its row "10" sets the count to send
        TextView count = activity.findViewById(ResourceIds.ViewIds.count_text);
        count.performClick();
        ListView numbers = ((NumberPickerPanel) panel.popup.getContent()).getContentView()
                .findViewById(ResourceIds.ViewIds.numberList);
        assertEquals("10", ((TextView) numbers.getAdapter().getView(3, null, numbers)).getText().toString());
        numbers.performItemClick(null, 3, 0);
        assertEquals("10", count.getText().toString());
        activity.findViewById(ResourceIds.ViewIds.send_button).performClick();
        assertEquals(1, sent.size());
        assertEquals("Sports car", ((Gift) sent.get(0)[0]).getName());
        assertEquals(10001L, ((RoomMember) sent.get(0)[1]).getUserId());
        assertEquals(10, sent.get(0)[2]);
        panel.release();
    }
}
