package com.galmeto.meshow.main.meshow;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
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

/** The star-level page: four lists of rooms by catalog, the tab asked for shown; a failed list retries. */
@RunWith(RobolectricTestRunner.class)
public class StarLevelActivityTest {

    private ActivityController<StarLevelActivity> controller;

    @Before
    public void setUp() {
        MainBSupport.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private StarLevelActivity open(Intent intent) {
        controller = Robolectric.buildActivity(StarLevelActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void eachTabListsItsRooms() throws Exception {
        MainBSupport.network(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarLevelActivity.class).putExtra("tabpos", 1);
        StarLevelActivity page = open(intent);
        MainBSupport.waitFor("the lists", () -> page.purpleCrownListView.getVisibility() == View.VISIBLE
                && page.crownListView.getVisibility() == View.VISIBLE && page.diamondListView.getVisibility() == View.VISIBLE);

        assertEquals(page.getColor(R.color.kk_standard_orange), ((TextView) page.findViewById(R.id.starlevel_1)).getCurrentTextColor());
        assertEquals("Lily", nameInFirstRow(page.purpleCrownAdapter, page));
        assertEquals("Mike", nameInFirstRow(page.crownAdapter, page));
        assertEquals("Yan", nameInFirstRow(page.diamondAdapter, page));
        assertEquals(View.GONE, page.purpleCrownLoadingView.getVisibility());
    }

    @Test
    public void aFailedListIsLoadedAgainOnRetry() throws Exception {
        MainBSupport.network(true);
        StarLevelActivity page = open(new Intent(RuntimeEnvironment.getApplication(), StarLevelActivity.class));
        MainBSupport.waitFor("the lists", () -> page.diamondListView.getVisibility() == View.VISIBLE
                && page.redHeartListView.getVisibility() == View.VISIBLE);
        // the lists of catalogs 25 and 26 fail, as HttpManager tells it
        MessageDispatcher.getInstance().send(new AppMessage(10002002, 2002, 0, "25", null, new ArrayList<>()));
        MessageDispatcher.getInstance().send(new AppMessage(10002002, 2002, 0, "26", null, new ArrayList<>()));
        View retry2 = page.diamondProgressBar.findViewById(ResourceIds.ViewIds.retryImage);
        View retry3 = page.redHeartProgressBar.findViewById(ResourceIds.ViewIds.retryImage);
        MainBSupport.waitFor("the failures", () -> retry2.getVisibility() == View.VISIBLE && retry3.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.diamondListView.getVisibility());

        retry2.performClick();
        retry3.performClick();
        MainBSupport.waitFor("the lists again", () -> page.diamondListView.getVisibility() == View.VISIBLE
                && page.redHeartListView.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, retry2.getVisibility());
        assertEquals(View.INVISIBLE, retry3.getVisibility());
    }

    private static String nameInFirstRow(com.galmeto.meshow.main.liveroom.RoomListAdapter adapter, StarLevelActivity page) {
        View row = adapter.getView(0, null, page.purpleCrownListView);
        return ((TextView) row.findViewById(R.id.roomitem2_1).findViewById(R.id.room_name)).getText().toString();
    }
}
