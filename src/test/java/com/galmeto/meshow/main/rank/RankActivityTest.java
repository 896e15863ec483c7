package com.galmeto.meshow.main.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The rank page: it opens on today's star rank, as the stand-in sums the gifts the hosts got; its title picks the other ranks. */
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

    @Test
    public void theTitleSwitchesToTheRichAndTheWeeklyStarLists() throws Exception {
        controller = Robolectric.buildActivity(RankActivity.class).setup();
        RankActivity screen = controller.get();
        MainBSupport.waitFor("the rank", () -> screen.rankList.getVisibility() == View.VISIBLE);

        choose(screen, R.string.tab_title_richtop);
        // the list shows again once the new rank is asked for (loadRankData clears tabChanged) and answered
        MainBSupport.waitFor("the rich rank", () -> !screen.tabChanged && screen.rankList.getVisibility() == View.VISIBLE);
        // the rich by the gifts they sent: Tom only
        assertEquals(1, screen.rankAdapter.getCount());
        assertEquals(" Tom", name(screen, 0));

        choose(screen, R.string.tab_title_weekstar);
        MainBSupport.waitFor("the weekly stars", () -> screen.giftList.getVisibility() == View.VISIBLE);
        // each star with the gift of the week that made it
        View first = screen.giftList.getAdapter().getView(0, null, screen.giftList);
        assertEquals("Mike", ((TextView) first.findViewById(R.id.gamerest_rank_name)).getText().toString());
        assertEquals("Rose", ((TextView) first.findViewById(R.id.gamerest_rank_subtitle)).getText().toString());
        assertEquals(2, screen.giftList.getAdapter().getCount());
    }

    /** Opens the title's list of ranks and taps the one named. */
    private static void choose(RankActivity screen, int rank) throws Exception {
        screen.findViewById(R.id.kk_click_text).performClick();
        ListView[] shown = new ListView[1];
        MainBSupport.waitFor("the ranks to choose", () -> (shown[0] = options()) != null && shown[0].getAdapter() != null);
        ListView options = shown[0];
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View option = options.getAdapter().getView(i, null, options);
            if (screen.getString(rank).equals(((TextView) option).getText().toString())) {
                option.performClick();
                return;
            }
        }
    }

    private static ListView options() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : popup.getContentView().findViewById(R.id.kkroom_option_list);
    }
}
