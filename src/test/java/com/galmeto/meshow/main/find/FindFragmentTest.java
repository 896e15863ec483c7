package com.galmeto.meshow.main.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.game.mode.LiveRoomItem;
import com.galmeto.meshow.main.MainHeaderView;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The discover tab as MainActivity adds it to its pager: the games, yesterday's hottest hosts
 * and the rooms that just went live, from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        MainBSupport.start();
        MainBSupport.signIn("fan_tom", "tom123");
    }

    private FindFragment openFindTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        root.setId(View.generateViewId());
        host.setContentView(root);
        FindFragment find = new FindFragment(host, new MainHeaderView(host));
        host.getSupportFragmentManager().beginTransaction().add(root.getId(), find).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return find;
    }

    @Test
    public void listsTheHotHostsAndTheLatestRooms() throws Exception {
        FindFragment find = openFindTab();
        // the pull-to-refresh finishes once all three sections have answered; each reports before
        // it takes its rooms, on the request's thread
        MainBSupport.waitFor("the three sections", () -> find.loadFlags == 7
                && find.hotController.getRoomCount() > 0 && find.lastController.getRoomCount() > 0);

        // yesterday: Mike got 5200, Yan 1500
        assertEquals(2, find.hotController.getRoomCount());
        assertEquals(10002L, ((LiveRoomItem) find.hotController.rooms.get(0)).getRoomId());
        assertEquals(10003L, ((LiveRoomItem) find.hotController.rooms.get(1)).getRoomId());
        // the two live rooms
        assertEquals(2, find.lastController.getRoomCount());
    }

    @Test
    public void moreOnTheHotTitleOpensYesterdaysHottest() throws Exception {
        FindFragment find = openFindTab();
        MainBSupport.waitFor("the three sections", () -> find.loadFlags == 7);
        View hotTitle = find.getView().findViewById(R.id.title_hot);
        hotTitle.findViewById(R.id.next_button).performClick();

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MainHotActivity.class.getName(), next.getComponent().getClassName());
        MainHotActivity hot = Robolectric.buildActivity(MainHotActivity.class, next).setup().get();
        assertEquals(hot.getString(R.string.kk_main_find_yesterday_hot),
                ((TextView) hot.findViewById(R.id.kk_title_text)).getText().toString());
        android.widget.ListView list = hot.findViewById(R.id.listView);
        MainBSupport.waitFor("the hot list", () -> list.getAdapter().getCount() > 1);
        // Tom's own place first (he got no gifts), the gap, then the two hosts
        assertEquals(4, list.getAdapter().getCount());
    }
}
