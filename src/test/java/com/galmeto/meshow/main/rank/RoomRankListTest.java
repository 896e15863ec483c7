package com.galmeto.meshow.main.rank;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A room's rank: today's as the room hands it, this week's from the server. */
@RunWith(RobolectricTestRunner.class)
public class RoomRankListTest {

    @Test
    public void todaysAndThisWeeksGivers() throws Exception {
        MainBSupport.start();
        MainBSupport.network(true);
        MainBSupport.signIn("fan_tom", "tom123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomRankList.class)
                .putExtra("com.galmeto.meshow.main.rank.RoomRankList.userId", 10001L);
        ActivityController<RoomRankList> controller = Robolectric.buildActivity(RoomRankList.class, intent).setup();
        RoomRankList page = controller.get();
        MainBSupport.waitFor("the empty day", () -> page.getString(R.string.kk_no_data).equals(page.errorInfoView.getText().toString()));
        controller.pause().stop();
        ActivityController<RoomRankList> second = Robolectric.buildActivity(RoomRankList.class, intent).setup();
        // back from a second page: the first resumes before the second is destroyed
        second.pause();
        controller.restart().start().resume();
        second.stop().destroy();

        RoomNode giver = new RoomNode();
        giver.setUserId(10002L);
        giver.setRoomName("Mike");
        ArrayList<RoomNode> today = new ArrayList<>();
        today.add(giver);
        RoomRankList.setRankList(today);
        MainBSupport.waitFor("today's rank", () -> page.rankListView.getVisibility() == View.VISIBLE);
        assertEquals(" Mike", name(page.rankListView, 0));

        page.findViewById(R.id.rank_tab_week).performClick();
        // Tom gave Lily gifts this week
        MainBSupport.waitFor("this week's rank", () -> page.rankListView.getVisibility() == View.VISIBLE
                && " Tom".equals(name(page.rankListView, 0)));
        assertEquals(1, page.rankListView.getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    private static String name(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(com.galmeto.game.room.ResourceIds.IdRes.roomName)).getText().toString();
    }
}
