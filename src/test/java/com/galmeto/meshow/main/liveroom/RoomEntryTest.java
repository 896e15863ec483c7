package com.galmeto.meshow.main.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.meshow.main.PosterCache;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.api.ApiServer;

/** Tapping a room of the main screen's lists opens the room activity with that room's id. */
@RunWith(RobolectricTestRunner.class)
public class RoomEntryTest {

    private static final String ROOM = "com.galmeto.kkroom.KKRoomActivity";

    private ActivityController<RoomSearch> screen;

    @Before
    public void setUp() throws Exception {
        // a room opens on one tap a second: this test's tap is the first
        java.lang.reflect.Field last = com.galmeto.kkcommon.util.CommonUtil.class.getDeclaredField("lastThrottleTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        ApiServer.start().reset();
        ApiServer.start().state().seed.remove("activities");
        // on Wi-Fi, so that no mobile-data question comes first
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // the search page leaves the message dispatcher when it closes
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void tappingARoomOfTheHotPageOpensIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StudioRoomAdapter adapter = new StudioRoomAdapter(host, PosterCache.getInstance(host).getSmallLoader(),
                PosterCache.getInstance(host).getLargeLoader());
        FlexibleLiveRoomFragment page = new FlexibleLiveRoomFragment(host, adapter);
        host.setContentView(page);
        page.onShow();
        waitFor("rooms", () -> page.listView.getVisibility() == View.VISIBLE);

        adapter.getView(1, null, page.listView).findViewById(R.id.layout_main).performClick();

        Intent room = shadowOf(host).getNextStartedActivity();
        assertNotNull(room);
        assertEquals(ROOM, room.getComponent().getClassName());
        assertEquals(adapter.getRoomIdAt(1).longValue(), room.getLongExtra("roomId", 0));
    }

    @Test
    public void tappingASearchResultOpensIt() throws Exception {
        screen = Robolectric.buildActivity(RoomSearch.class).setup();
        RoomSearch search = screen.get();
        search.searchEdit.setText("mike");
        search.findViewById(R.id.search_btn).performClick();
        waitFor("the result", () -> search.listView.getVisibility() == View.VISIBLE);

        shadowOf(search.getListView()).performItemClick(0);

        Intent room = shadowOf(search).getNextStartedActivity();
        assertNotNull(room);
        assertEquals(ROOM, room.getComponent().getClassName());
        assertEquals(10002, room.getLongExtra("roomId", 0));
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
