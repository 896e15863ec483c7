package com.galmeto.game.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.galmeto.game.GameRestSupport;
import com.galmeto.game.R;
import com.galmeto.game.room.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;
import standin.api.State;

/**
 * The fans and follows lists as the name card opens them (functionTag 10003004 for a user's
 * fans, 10003003 for whom the user follows), filled from the stand-in's follow records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FansOrFollowsTest {

    private final List<ActivityController<FansOrFollows>> opened = new ArrayList<>();

    private FansOrFollows open(int functionTag, long userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansOrFollows.class);
        intent.putExtra("functionTag", functionTag);
        intent.putExtra("userid", userId);
        ActivityController<FansOrFollows> controller = Robolectric.buildActivity(FansOrFollows.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void tearDown() {
        for (ActivityController<FansOrFollows> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    private static String rowName(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(ResourceIds.IdRes.room_name)).getText().toString();
    }

    @Test
    public void fansAndFollowsOfAUser() throws Exception {
        GameRestSupport.start();
        GameRestSupport.signIn("fan_tom", "tom123");

        FansOrFollows fans = open(10003004, 10001);
        TextView title = fans.findViewById(ResourceIds.IdRes.title);
        assertEquals(fans.getString(R.string.gamerest_his_fans), title.getText().toString());
        ListView list = fans.getListView();
        GameRestSupport.waitFor("Lily's fans", () -> list.getAdapter().getCount() > 0);
        assertEquals("Tom", rowName(list, 0)); // Tom follows Lily
        tearDown(); // back to the card: the lists share their screen's static state

        FansOrFollows follows = open(10003003, 10004);
        assertEquals(follows.getString(R.string.gamerest_my_follows),
                ((TextView) follows.findViewById(ResourceIds.IdRes.title)).getText().toString());
        ListView followed = follows.getListView();
        GameRestSupport.waitFor("Tom's follows", () -> followed.getAdapter().getCount() > 1);
        assertEquals("Lily", rowName(followed, 0));
        assertEquals("Mike", rowName(followed, 1));
    }

    @Test
    public void theNextPageStillComesAfterTheUserLeavesAndReturns() throws Exception {
        ApiServer server = GameRestSupport.start();
        for (long id = 20001; id <= 20021; id++) { // 21 fans of Yan: two pages
            State.Account fan = new State.Account();
            fan.userId = id;
            fan.nickname = "Fan " + id;
            fan.follows.add(10003L);
            server.state().accounts.put(id, fan);
        }
        FansOrFollows fans = open(10003004, 10003);
        ListView list = fans.getListView();
        GameRestSupport.waitFor("the first page", () -> list.getAdapter().getCount() == 21);
        opened.get(0).pause().stop().restart().start().resume(); // e.g. a room opened from the list, then back
        list.getAdapter().getView(20, null, list); // scrolled to the end: the next page is asked for
        GameRestSupport.waitFor("the next page", () -> fans.adapter.getPageIndex() == 2);
        assertEquals("Fan 20021", rowName(list, 20));
    }

    @Test
    public void noFansShowsTheEmptyText() throws Exception {
        GameRestSupport.start();
        FansOrFollows fans = open(10003004, 10003); // nobody follows Yan
        TextView empty = fans.findViewById(ResourceIds.IdRes.empty_text);
        GameRestSupport.waitFor("empty text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(fans.getString(R.string.gamerest_no_fans), empty.getText().toString());
    }
}
