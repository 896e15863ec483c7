package com.galmeto.meshow.main.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.meshow.main.PosterCache;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.api.ApiServer;
import standin.api.State;

/**
 * The hot page of the main screen's live tab, as LiveRoomFragment builds and shows it, with the
 * rooms that the API stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomPagesTest {

    private Activity host;

    @Before
    public void setUp() {
        ApiServer.start().reset();
        // no banner row above the rooms, so that a room's row is its place in the list
        ApiServer.start().state().seed.remove("activities");
        network(ConnectivityManager.TYPE_WIFI);
    }

    @Test
    public void hotPageShowsTheRoomsOfTheStandIn() throws Exception {
        FlexibleLiveRoomFragment page = openLiveTab();
        StudioRoomAdapter adapter = (StudioRoomAdapter) page.adapter;
        waitFor("rooms", () -> page.listView.getVisibility() == View.VISIBLE);

        // three rooms, the live ones first
        assertEquals(3, adapter.getCount());
        assertEquals(10001L, adapter.getRoomIdAt(0).longValue());
        assertEquals(10003L, adapter.getRoomIdAt(2).longValue());
        View row = adapter.getView(0, null, page.listView);
        assertEquals("Lily", ((TextView) row.findViewById(R.id.main_nickname)).getText().toString());
        assertEquals("Evening songs", ((TextView) row.findViewById(R.id.main_title)).getText().toString());
        assertEquals(View.GONE, page.loadingView.getVisibility());
    }

    @Test
    public void followedPageShowsTheRoomsOfThoseTheUserFollows() throws Exception {
        // Tom follows Lily and Mike
        GameSettings.getInstance().setUserId(10004);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // the live tab's second page, as LiveRoomFragment builds it and loads its data
        AttentionView page = new AttentionView(host);
        host.setContentView(page);
        page.refresh();
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.listView);
        waitFor("the followed rooms", () -> list.getExpandableListAdapter().getChildrenCount(0) == 2);

        assertEquals(10001L, ((RoomNode) list.getExpandableListAdapter().getChild(0, 0)).getRoomId());
        assertEquals(10002L, ((RoomNode) list.getExpandableListAdapter().getChild(0, 1)).getRoomId());
    }

    @Test
    public void nextPageIsAppendedWithoutRepeatsAndPullRefreshStartsOver() throws Exception {
        State state = ApiServer.start().state();
        for (int i = 0; i < 22; i++) {
            State.Account owner = state.newAccount("host" + i, "pw" + i);
            owner.nickname = "Host " + i;
            State.Room room = new State.Room();
            room.roomId = owner.userId;
            room.ownerId = owner.userId;
            room.live = true;
            state.rooms.put(room.roomId, room);
        }
        FlexibleLiveRoomFragment page = openLiveTab();
        StudioRoomAdapter adapter = (StudioRoomAdapter) page.adapter;
        waitFor("the first page", () -> adapter.getRoomIdAt(0) != null);

        // a full page of 20 and the row that loads more
        assertEquals(21, adapter.getCount());
        // meanwhile a busier room goes live at the top, so the server's second page starts with
        // the last room of the first; drawing the last rows asks for that page
        State.Account newcomer = state.newAccount("newcomer", "pw");
        State.Room busy = new State.Room();
        busy.roomId = newcomer.userId;
        busy.ownerId = newcomer.userId;
        busy.live = true;
        busy.members.add(10004L);
        busy.members.add(10003L);
        state.rooms.put(busy.roomId, busy);
        adapter.getView(adapter.getCount() - 1, null, page.listView);
        waitFor("the second page", () -> adapter.getRoomIdAt(24) != null);
        assertEquals(25, adapter.getCount());
        Set<Long> ids = new HashSet<Long>();
        for (int i = 0; i < 25; i++) {
            ids.add(adapter.getRoomIdAt(i));
        }
        assertEquals(25, ids.size());

        // the server's rooms change; pulling down loads from the first page again
        state.rooms.remove(10002L);
        page.refreshListener.onRefresh();
        waitFor("the refreshed list", () -> adapter.getCount() == 21);
        for (int i = 0; i < 20; i++) {
            assertTrue(adapter.getRoomIdAt(i) != 10002L);
        }
    }

    @Test
    public void emptyListShowsNoRowsAndNoError() throws Exception {
        ApiServer.start().state().rooms.clear();
        FlexibleLiveRoomFragment page = openLiveTab();
        waitFor("the answer", () -> page.listView.getVisibility() == View.VISIBLE);

        assertEquals(0, page.adapter.getCount());
        assertEquals(View.GONE, page.loadingView.getVisibility());
    }

    @Test
    public void withoutNetworkTheErrorShowsAndRetryLoads() throws Exception {
        network(-1);
        FlexibleLiveRoomFragment page = openLiveTab();
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, page.listView.getVisibility());
        TextView message = (TextView) page.loadingProgress.findViewById(ResourceIds.ViewIds.messageText);
        assertTrue(message.getText().toString().startsWith(host.getString(R.string.kk_error_no_network)));

        network(ConnectivityManager.TYPE_WIFI);
        page.loadingProgress.performClick();
        waitFor("rooms after retry", () -> page.listView.getVisibility() == View.VISIBLE);
        assertEquals(3, page.adapter.getCount());
    }

    /**
     * The hot page as LiveRoomFragment builds it (the poster loaders of PosterCache) and shows it
     * when the live tab resumes.
     */
    private FlexibleLiveRoomFragment openLiveTab() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        StudioRoomAdapter adapter = new StudioRoomAdapter(host, PosterCache.getInstance(host).getSmallLoader(),
                PosterCache.getInstance(host).getLargeLoader());
        FlexibleLiveRoomFragment page = new FlexibleLiveRoomFragment(host, adapter);
        host.setContentView(page);
        page.onShow();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** Wi-Fi connected, or (-1) no network at all. */
    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = type == ConnectivityManager.TYPE_WIFI ? NetworkInfo.State.CONNECTED
                : NetworkInfo.State.DISCONNECTED;
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(wifi.name()), ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
    }

    /** Runs the main looper (where the requests' results land) until the condition holds. */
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
