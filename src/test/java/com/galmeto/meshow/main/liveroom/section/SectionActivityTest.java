package com.galmeto.meshow.main.liveroom.section;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.meshow.main.liveroom.PopularStarsAreaActivity;
import com.galmeto.meshow.room.model.RoomInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.api.ApiServer;
import standin.api.State;

/** A category's page: its sections as tabs, each with the rooms of that section. */
@RunWith(RobolectricTestRunner.class)
public class SectionActivityTest {

    private ActivityController<SectionActivity> controller;

    @Before
    public void setUp() {
        ApiServer.start().reset();
    }

    @After
    public void tearDown() {
        // the screen and its pages leave the message dispatcher when it closes
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void categoryShowsItsSectionsAndTheRoomsOfTheFirst() throws Exception {
        controller = Robolectric.buildActivity(SectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SectionActivity.class).putExtra("cataId", 1L));
        SectionActivity screen = controller.setup().get();
        // laid out as on a screen, before the sections arrive
        screen.viewPager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.viewPager.layout(0, 0, 480, 800);
        waitFor("the sections", () -> screen.sections.size() == 3);

        // the first section's page loads the rooms of the category the screen was opened for
        SectionFragment first = (SectionFragment) screen.pagerAdapter.getFragment(0);
        waitFor("the rooms", () -> first.adapter != null && first.adapter.getCount() > 0);
        assertEquals(10001, ((RoomNode) first.adapter.getItem(0)).getRoomId());
        assertEquals(10002, ((RoomNode) first.adapter.getItem(1)).getRoomId());
    }

    @Test
    public void theCityCategoryOpensTheAreaPicker() throws Exception {
        // as a web page's startCustomActivity sends it: the number as a long
        controller = Robolectric.buildActivity(SectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SectionActivity.class).putExtra("cataId", 42L)
                        .putExtra("titlename", "Cities"));
        SectionActivity screen = controller.setup().get();
        assertEquals("Cities", ((TextView) screen.findViewById(R.id.kk_title_text)).getText().toString());
        View areas = screen.findViewById(R.id.right_bt);
        assertEquals(View.VISIBLE, areas.getVisibility());
        areas.performClick();
        assertEquals(AreaSelectActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOddPageWithMoreToComeShowsItsLastRoomAloneAboveTheFooter() {
        List<RoomNode> rooms = new ArrayList<>();
        SectionRoomAdapter adapter = new SectionRoomAdapter(RuntimeEnvironment.getApplication(), rooms, 1,
                RoomInfo.LineType.API, true, 0);
        List<RoomNode> page = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            RoomNode room = new RoomNode();
            room.setRoomId(10001 + i);
            room.setRoomName("Room " + i);
            page.add(room);
        }
        // a full page, so the footer shows below the eleven room rows
        adapter.appendRooms(page);
        assertEquals(12, adapter.getCount());

        ListView list = new ListView(RuntimeEnvironment.getApplication());
        View row = adapter.getView(10, null, list);
        View left = row.findViewById(R.id.roomitem2_1);
        assertEquals("Room 20", ((TextView) left.findViewById(R.id.room_name)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.roomitem2_2).getVisibility());
    }

    @Test
    public void theFooterDrawnAgainWhileItsPageLoadsAsksForThatPageOnce() throws Exception {
        State state = ApiServer.start().state();
        for (int i = 0; i < 25; i++) {
            State.Account owner = state.newAccount("host" + i, "pw" + i);
            State.Room room = new State.Room();
            room.roomId = owner.userId;
            room.ownerId = owner.userId;
            room.live = true;
            room.categories.add(17);
            state.rooms.put(room.roomId, room);
        }
        ActivityController<PopularStarsAreaActivity> popular =
                Robolectric.buildActivity(PopularStarsAreaActivity.class).setup();
        try {
            ListView list = popular.get().findViewById(R.id.listview);
            SectionRoomAdapter adapter = (SectionRoomAdapter) list.getAdapter();
            // a full page of 20: ten rows of two and the footer
            waitFor("the first page", () -> adapter.getCount() == 11);

            // the footer is drawn three times before the next page comes
            for (int i = 0; i < 3; i++) {
                adapter.getView(10, null, list);
            }
            waitFor("the next page", () -> adapter.getCount() >= 13);
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            assertEquals(13, adapter.getCount());
            Set<Long> ids = new HashSet<Long>();
            for (int i = 0; i < 25; i++) {
                ids.add(((RoomNode) adapter.getItem(i)).getRoomId());
            }
            assertEquals(25, ids.size());
        } finally {
            popular.pause().stop().destroy();
        }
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
