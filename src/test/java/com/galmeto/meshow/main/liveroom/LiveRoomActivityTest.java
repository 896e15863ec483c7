package com.galmeto.meshow.main.liveroom;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** One part's room list, under the title handed in: its rooms two a row, the live ones first. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {

    @Test
    public void aPartsRoomsAreListed() throws Exception {
        MainBSupport.start();
        MainBSupport.network(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("partId", 46L).putExtra("title", "Popular");
        ActivityController<LiveRoomActivity> controller = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        LiveRoomActivity page = controller.get();
        assertEquals("Popular", ((TextView) page.findViewById(R.id.kk_title_text)).getText().toString());
        MainBSupport.waitFor("the rooms", () -> page.listView.getVisibility() == View.VISIBLE);

        assertEquals(2, page.adapter.getCount());
        View row = page.adapter.getView(0, null, page.listView);
        assertEquals("Lily", ((TextView) row.findViewById(R.id.roomitem2_1).findViewById(R.id.room_name)).getText().toString());
        assertEquals("Mike", ((TextView) row.findViewById(R.id.roomitem2_2).findViewById(R.id.room_name)).getText().toString());
        assertEquals(View.GONE, page.progress.getVisibility());
        controller.pause().stop().destroy();
    }
}
