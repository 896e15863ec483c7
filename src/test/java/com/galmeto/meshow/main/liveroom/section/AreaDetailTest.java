package com.galmeto.meshow.main.liveroom.section;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.fillmoney.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The area picker's pick opens the rooms of the picked city, not of the user's own (Shanghai). */
@RunWith(RobolectricTestRunner.class)
public class AreaDetailTest {

    @Before
    public void setUp() throws Exception {
        PayTestSupport.start();
        PayTestSupport.signIn("fan_tom", "tom123");
    }

    @After
    public void tearDown() {
        PayTestSupport.closeAll();
    }

    @Test
    public void aPickedCityShowsItsRooms() throws Exception {
        AreaSelectActivity picker = PayTestSupport.open(AreaSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AreaSelectActivity.class));
        ListView cities = picker.findViewById(R.id.citylist);
        PayTestSupport.waitFor("the cities", () -> cities.getAdapter().getCount() == 3);
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            View row = cities.getAdapter().getView(i, null, cities);
            if ("Chengdu".equals(((TextView) row.findViewById(R.id.city)).getText().toString())) {
                row.performClick();
            }
        }
        AreaDetailActivity detail = PayTestSupport.open(AreaDetailActivity.class,
                shadowOf(picker).getNextStartedActivity());

        assertEquals("Chengdu", ((TextView) detail.findViewById(R.id.kk_title_text)).getText().toString());
        ListView rooms = detail.findViewById(R.id.popularity);
        PayTestSupport.waitFor("the rooms", () -> rooms.getAdapter().getCount() > 0);
        assertEquals(1, rooms.getAdapter().getCount());
        View row = rooms.getAdapter().getView(0, null, rooms);
        assertEquals("Yan", ((TextView) row.findViewById(R.id.roomitem2_1).findViewById(R.id.room_name)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.roomitem2_2).getVisibility());
    }
}
