package com.galmeto.meshow.main.liveroom;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.RoomNode;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.api.ApiServer;

/** The room search that the main screen's header opens, answered by the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomSearchTest {

    private ActivityController<RoomSearch> screen;

    @Before
    public void setUp() {
        ApiServer.start().reset();
    }

    @After
    public void tearDown() {
        // the page leaves the message dispatcher when it closes, as when the user goes back
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void searchFindsTheRoomByItsHost() throws Exception {
        screen = Robolectric.buildActivity(RoomSearch.class).setup();
        RoomSearch search = screen.get();
        search.searchEdit.setText("lil");
        search.findViewById(R.id.search_btn).performClick();
        waitFor("the result", () -> search.listView != null && search.listView.getVisibility() == View.VISIBLE);

        assertEquals(1, search.getListView().getAdapter().getCount());
        RoomNode found = (RoomNode) search.getListView().getAdapter().getItem(0);
        assertEquals(10001, found.getRoomId());

    }

    @Test
    public void searchWithNoMatchSaysSo() throws Exception {
        screen = Robolectric.buildActivity(RoomSearch.class).setup();
        RoomSearch search = screen.get();
        search.searchEdit.setText("nobody-of-that-name");
        search.findViewById(R.id.search_btn).performClick();
        waitFor("the answer", () -> search.errorInfo.getVisibility() == View.VISIBLE);

        assertEquals(search.getString(R.string.no_room_finded), search.errorInfo.getText().toString());
        assertEquals(View.GONE, search.listView.getVisibility());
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
