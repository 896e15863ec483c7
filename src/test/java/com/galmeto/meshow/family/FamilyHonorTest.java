package com.galmeto.meshow.family;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galmeto.game.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A family's honours: its six ranks, a rank of 0 shown as not ranked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FamilyHonorTest {

    @Test
    public void theSixRanksAreShownAndRankZeroIsNotRanked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyHonor.class);
        intent.putExtra("consumeRank", 3);
        intent.putExtra("popularityRank", 0);
        intent.putExtra("medalRank", 5);
        intent.putExtra("totalLiveRank", 4);
        intent.putExtra("crownCountRank", 0);
        intent.putExtra("diamondCountRank", 7);
        FamilyHonor page = Robolectric.buildActivity(FamilyHonor.class, intent).setup().get();

        assertEquals(page.getString(R.string.title_family_honor),
                ((TextView) page.findViewById(R.id.kk_title_text)).getText().toString());
        GridView grid = (GridView) page.findViewById(R.id.family_honor_grid);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(6, adapter.getCount());
        String[] types = {page.getString(R.string.family_honor_type_consume), page.getString(R.string.family_honor_type_pop),
                page.getString(R.string.family_honor_type_medal), page.getString(R.string.family_honor_type_time),
                page.getString(R.string.family_honor_type_crown), page.getString(R.string.family_honor_type_bigcrown)};
        String[] ranks = {page.getString(R.string.family_honor_character, 3), page.getString(R.string.family_honor_norank),
                page.getString(R.string.family_honor_character, 5), page.getString(R.string.family_honor_character, 4),
                page.getString(R.string.family_honor_norank), page.getString(R.string.family_honor_character, 7)};
        for (int i = 0; i < 6; i++) {
            Map cell = (Map) adapter.getItem(i);
            assertEquals(types[i], cell.get("family_honor_type"));
            assertEquals(ranks[i], cell.get("family_honor_rank"));
            TextView shown = (TextView) adapter.getView(i, null, grid).findViewById(R.id.family_honor_rank);
            assertEquals(ranks[i], shown.getText().toString());
        }
    }
}
