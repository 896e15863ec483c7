package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The weekly star rank of a room's owner: the gifts the owner received this week, most first, from
 * the API stand-in; an owner with none gets the empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomStarRankActivityTest {

    private ActivityController<RoomStarRankActivity> screen;

    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    private RoomStarRankActivity open(long owner) {
        MainBSupport.start();
        MainBSupport.network(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomStarRankActivity.class);
        intent.putExtra("com.galmeto.meshow.room.RoomStarRankActivity.roomUserId", owner);
        screen = Robolectric.buildActivity(RoomStarRankActivity.class, intent).setup();
        return screen.get();
    }

    @Test
    public void theOwnersGiftsOfTheWeekAreRankedByCount() throws Exception {
        RoomStarRankActivity rank = open(10001);
        assertEquals("Weekly star ranking", ((TextView) rank.findViewById(R.id.kk_title_text)).getText().toString());
        MainBSupport.waitFor("the rank", () -> rank.starListView.getVisibility() == View.VISIBLE);
        assertEquals(3, rank.starListView.getAdapter().getCount());
        View first = rank.starListView.getAdapter().getView(0, null, rank.starListView);
        assertEquals("1", ((TextView) first.findViewById(R.id.star_rank_num)).getText().toString());
        assertEquals("Rose", ((TextView) first.findViewById(R.id.star_gift_name)).getText().toString());
        assertEquals("× 520", ((TextView) first.findViewById(R.id.star_gift_count)).getText().toString());
        View last = rank.starListView.getAdapter().getView(2, null, rank.starListView);
        assertEquals("Sports car", ((TextView) last.findViewById(R.id.star_gift_name)).getText().toString());
    }

    @Test
    public void anOwnerWithNoGiftsThisWeekGetsTheEmptyText() throws Exception {
        RoomStarRankActivity rank = open(10002);
        MainBSupport.waitFor("the empty text",
                () -> "No gifts ranked this week yet".equals(rank.loadingInfo.getText().toString()));
        assertEquals(View.GONE, rank.loadingProgress.getVisibility());
        assertEquals(View.GONE, rank.starListView.getVisibility());
    }
}
