package com.galmeto.meshow.main.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The rank page: it opens on today's star rank, as the stand-in sums the gifts the hosts got. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RankActivityTest {

    private ActivityController<RankActivity> controller;

    @Before
    public void setUp() throws Exception {
        MainBSupport.start();
        MainBSupport.signIn("fan_tom", "tom123");
    }

    /** One rank page at a time, as in the app: a page left open would take the next page's answers. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void opensOnTheStarRank() throws Exception {
        controller = Robolectric.buildActivity(RankActivity.class).setup();
        RankActivity screen = controller.get();
        MainBSupport.waitFor("the rank", () -> screen.rankList.getVisibility() == View.VISIBLE);

        assertEquals(screen.getString(R.string.tab_title_startop),
                ((TextView) screen.findViewById(R.id.kk_click_text)).getText().toString());
        // this week: Mike got 520 gifts worth 10, Lily 35 worth 100
        assertEquals(2, screen.rankAdapter.getCount());
        assertEquals(" Mike", name(screen, 0));
        assertEquals(" Lily", name(screen, 1));
    }

    private static String name(RankActivity screen, int row) {
        View view = screen.rankAdapter.getView(row, null, screen.rankList);
        return ((TextView) view.findViewById(com.galmeto.game.room.ResourceIds.IdRes.roomName)).getText().toString();
    }

    @Test
    public void offlineShowsTheMessageAndRetryLoads() throws Exception {
        MainBSupport.network(false);
        controller = Robolectric.buildActivity(RankActivity.class).setup();
        RankActivity screen = controller.get();
        MainBSupport.waitFor("the message", () -> screen.progressBar.findViewById(
                ResourceIds.ViewIds.messageText).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.progressBar.getVisibility());
        TextView message = screen.progressBar.findViewById(ResourceIds.ViewIds.messageText);
        assertTrue(message.getText().toString().startsWith(screen.getString(R.string.kk_error_no_network)));

        MainBSupport.network(true);
        screen.progressBar.findViewById(ResourceIds.ViewIds.retryImage).performClick();
        MainBSupport.waitFor("the rank", () -> screen.rankList.getVisibility() == View.VISIBLE);
        assertEquals(2, screen.rankAdapter.getCount());
    }
}
