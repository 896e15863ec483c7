package com.galmeto.meshow.main.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galmeto.game.R;
import com.galmeto.game.room.giftdata.GiftCategory;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;

/**
 * The games page that the live tab's category titles open: one page of rooms per category, with
 * a follow button on each room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.galmeto.kkcommon.KKCommonApplication.class)
public class GameRoomsViewsTest {

    private ApiServer server;
    private ActivityController<GameRoomsViews> page;

    @Before
    public void setUp() throws Exception {
        server = MainBSupport.start();
        MainBSupport.signIn("fan_tom", "tom123");
        MainBSupport.loadFollowedIds();
    }

    /** The page closed, as the app leaves it: one left open would take the next test's answers. */
    @After
    public void tearDown() {
        page.pause().stop().destroy();
    }

    private static GiftCategory category(int id, String name) {
        GiftCategory c = new GiftCategory();
        c.setId(id);
        c.setName(name);
        return c;
    }

    @Test
    public void showsTheCategoryRoomsAndUnfollowsFromThem() throws Exception {
        ArrayList<GiftCategory> cates = new ArrayList<GiftCategory>();
        cates.add(category(11, "Singing"));
        cates.add(category(12, "Dancing"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameRoomsViews.class);
        intent.putExtra("cateList", cates);
        intent.putExtra("title", "Shows");
        page = Robolectric.buildActivity(GameRoomsViews.class, intent).setup();
        GameRoomsViews screen = page.get();

        GameRoomsPagerAdapter pages = (GameRoomsPagerAdapter) screen.viewPager.getAdapter();
        MainBSupport.waitFor("the first page", () -> pages.getPage(0) != null && pages.getPage(0).adapter.getCount() > 0);
        GameRoomFragment singing = pages.getPage(0);
        // Lily sings; Tom follows her
        assertEquals(1, singing.adapter.getCount());
        ListView list = singing.createView().findViewById(R.id.popularity);
        View row = singing.adapter.getView(0, null, list);
        row.findViewById(R.id.btn_search_attention).performClick();

        MainBSupport.waitFor("the unfollow", () -> !server.state().accounts.get(10004L).follows.contains(10001L));
        assertFalse(server.state().accounts.get(10004L).follows.contains(10001L));
    }

    @Test
    public void aFollowOfSomeoneNotListedLeavesAListEndingInTheLoadMoreRowStanding() throws Exception {
        ArrayList<GiftCategory> cates = new ArrayList<GiftCategory>();
        cates.add(category(11, "Singing"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameRoomsViews.class);
        intent.putExtra("cateList", cates);
        page = Robolectric.buildActivity(GameRoomsViews.class, intent).setup();
        // a full page of ten rooms and the row that loads more, all on screen
        ListView list = new ListView(page.get());
        GameRoomListAdapter adapter = new GameRoomListAdapter(page.get(), list);
        list.setAdapter(adapter);
        ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();
        for (int i = 1; i <= 10; i++) {
            RoomNode room = new RoomNode();
            room.setUserId(20000 + i);
            room.setRoomId(20000 + i);
            room.setRoomName("Room " + i);
            rooms.add(room);
        }
        adapter.appendRooms(rooms, true);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        assertEquals(11, list.getChildCount());

        // Tom follows Mike, whose room is not in this list
        final boolean[] answered = new boolean[1];
        String key = MessageDispatcher.getInstance().register(msg -> answered[0] |= msg.getMessageType() == 10003001);
        HttpManager.getInstance().enqueueFollowFriend(10003L);
        MainBSupport.waitFor("the follow's answer", () -> answered[0]);
        MessageDispatcher.getInstance().unregister(key);
        adapter.release();
        assertEquals(11, list.getChildCount());
    }
}
