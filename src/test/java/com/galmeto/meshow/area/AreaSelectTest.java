package com.galmeto.meshow.area;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.main.liveroom.section.AreaDetailActivity;
import com.galmeto.meshow.main.liveroom.section.AreaSelectActivity;
import com.galmeto.meshow.match.MatchPagesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The area picker of the live tab lists the cities that have rooms; a pick opens that area's rooms. */
@RunWith(RobolectricTestRunner.class)
public class AreaSelectTest {

    @Test
    public void theCitiesWithRoomsAreListedAndAPickOpensTheArea() throws Exception {
        MatchPagesTest.signIn("fan_tom", "tom123");
        AreaSelectActivity page = Robolectric.buildActivity(AreaSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AreaSelectActivity.class)).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.citylist);
        MatchPagesTest.waitFor("the cities", () -> list.getAdapter().getCount() == 3);

        View hangzhou = list.getAdapter().getView(0, null, list);
        assertEquals("Hangzhou", ((TextView) hangzhou.findViewById(R.id.city)).getText().toString());
        assertEquals(page.getString(R.string.areacount, 1), ((TextView) hangzhou.findViewById(R.id.allnum)).getText().toString());
        assertEquals(View.VISIBLE, hangzhou.findViewById(R.id.ambitus_increase).getVisibility());
        View chengdu = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, chengdu.findViewById(R.id.ambitus_increase).getVisibility());

        chengdu.performClick();
        assertEquals(AreaDetailActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
