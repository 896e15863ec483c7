package com.galmeto.meshow.main.rank;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiServer;

/** A family's rank: its stars first, then, chosen from the title, its rich members. */
@RunWith(RobolectricTestRunner.class)
public class FamilyRankListTest {

    @Test
    public void aFamilysStarAndRichRanks() throws Exception {
        ApiServer server = MainBSupport.start();
        MainBSupport.network(true);
        MainBSupport.signIn("fan_tom", "tom123");
        server.state().accounts.get(10004L).extra.put("familyId", 501L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyRankList.class)
                .putExtra("com.galmeto.meshow.main.rank.FamilyRankList.familyId", 501L);
        ActivityController<FamilyRankList> controller = Robolectric.buildActivity(FamilyRankList.class, intent).setup();
        FamilyRankList page = controller.get();
        MainBSupport.waitFor("the star rank", () -> page.rankListView.getVisibility() == View.VISIBLE);
        assertEquals(2, page.rankListView.getAdapter().getCount());
        assertEquals(" Lily", name(page, 0));
        assertEquals(" Mike", name(page, 1));
        controller.pause().stop();
        ActivityController<FamilyRankList> second = Robolectric.buildActivity(FamilyRankList.class, intent).setup();
        // back from a second page: the first resumes before the second is destroyed
        second.pause();
        controller.restart().start().resume();
        second.stop().destroy();

        page.findViewById(R.id.kk_click_text).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.tab_title_family_richtop));
        assertEquals(page.getString(R.string.tab_title_family_richtop), ((TextView) page.findViewById(R.id.kk_click_text)).getText().toString());
        MainBSupport.waitFor("the rich rank", () -> page.rankListView.getVisibility() == View.VISIBLE
                && page.rankListView.getAdapter().getCount() == 1);
        assertEquals(" Tom", name(page, 0));
        controller.pause().stop().destroy();
    }

    private static String name(FamilyRankList page, int row) {
        ListView list = page.rankListView;
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(com.galmeto.game.room.ResourceIds.IdRes.roomName)).getText().toString();
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
