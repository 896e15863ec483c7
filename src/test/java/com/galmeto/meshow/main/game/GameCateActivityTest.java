package com.galmeto.meshow.main.game;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.giftdata.GiftCategory;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The games page of one category, as the live tab and the discover tab open it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.galmeto.kkcommon.KKCommonApplication.class)
public class GameCateActivityTest {

    @Before
    public void setUp() throws Exception {
        MainBSupport.start();
        MainBSupport.signIn("fan_tom", "tom123");
        MainBSupport.network(true);
    }

    private static GameCateActivity open(int id, String name) {
        GiftCategory category = new GiftCategory();
        category.setId(id);
        category.setName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameCateActivity.class);
        intent.putExtra("cateList", category);
        intent.putExtra("title", name);
        return Robolectric.buildActivity(GameCateActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheRoomsOfTheCategory() throws Exception {
        GameCateActivity screen = open(13, "Chat");
        MainBSupport.waitFor("the rooms", () -> screen.adapter.getCount() > 0);

        assertEquals("Chat", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // Lily's room is the one chat room; two rooms share a row
        assertEquals(1, screen.adapter.getCount());
        ListView list = screen.roomList;
        View row = screen.adapter.getView(0, null, list);
        assertEquals("Lily", ((TextView) row.findViewById(R.id.cate_nickname_left)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.cate_main_right).getVisibility());

        // tapping the lone room hands the list, without the empty right cell, to the room cache
        row.findViewById(R.id.cate_main_left).performClick();
    }

    @Test
    public void anEmptyCategoryShowsNoRooms() throws Exception {
        GameCateActivity screen = open(99, "Nothing");
        MainBSupport.waitFor("the answer", () -> screen.noDataView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.roomList.getVisibility());
    }
}
