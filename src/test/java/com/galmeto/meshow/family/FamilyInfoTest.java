package com.galmeto.meshow.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.fillmoney.PayTestSupport;
import com.galmeto.meshow.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The family list that a web page opens, and a family's detail from it: its name, leaders and rooms. */
@RunWith(RobolectricTestRunner.class)
public class FamilyInfoTest {

    @After
    public void tearDown() {
        PayTestSupport.closeAll();
    }

    @Test
    public void aFamilyOfTheListShowsItsDetailAndRooms() throws Exception {
        PayTestSupport.start();
        PayTestSupport.signIn("fan_tom", "tom123");
        // as the web page's startCustomActivity starts it: no extras
        ActivityFamily list = PayTestSupport.open(ActivityFamily.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityFamily.class));
        PayTestSupport.waitFor("the families", () -> list.familyGrid.getAdapter().getCount() == 2);
        list.familyGrid.getAdapter().getView(0, null, list.familyGrid).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(FamilyInfoActivity.class.getName(), opened.getComponent().getClassName());

        FamilyInfoActivity family = PayTestSupport.open(FamilyInfoActivity.class, opened);
        ListView rows = family.listView;
        // the header, then the rooms of its leader (Lily) and deputy
        PayTestSupport.waitFor("the family's rooms", () -> family.listAdapter.getCount() == 3);
        PayTestSupport.waitFor("the family's detail", () -> family.listAdapter.getItem(0) != null);
        View header = family.listAdapter.getView(0, null, rows);
        assertEquals("Night Singers", ((TextView) header.findViewById(R.id.family_name)).getText().toString());
        assertEquals("Lily, Mike", ((TextView) header.findViewById(R.id.family_leaders)).getText().toString());
        // the user's card came back (10005001) without a medal of this family
        PayTestSupport.waitFor("the user's card", () -> family.familyDetail != null);
        assertEquals(10004, family.familyDetail.getUserId());
        assertEquals(View.GONE, header.findViewById(R.id.family_medal).getVisibility());
    }

    @Test
    public void aWebPageOpensAFamilyByItsIdAndTheUserAsksToJoinItOnce() throws Exception {
        PayTestSupport.start();
        PayTestSupport.signIn("fan_tom", "tom123");
        // as the web page's startCustomActivity starts it: the id as a long
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), FamilyInfoActivity.class).putExtra("familyId", 502L);
        FamilyInfoActivity family = PayTestSupport.open(FamilyInfoActivity.class, byId);
        PayTestSupport.waitFor("the family's detail", () -> family.listAdapter.getCount() > 0 && family.listAdapter.getItem(0) != null);
        View header = family.listAdapter.getView(0, null, family.listView);
        assertEquals("Yan's Friends", ((TextView) header.findViewById(R.id.family_name)).getText().toString());
        // a leader with no deputies
        PayTestSupport.waitFor("the leader", () -> "Yan".equals(((TextView) family.listAdapter.getView(0, null, family.listView)
                .findViewById(R.id.family_leaders)).getText().toString()));

        family.rightButton.performClick();
        PayTestSupport.waitFor("the application", () -> family.getString(R.string.kk_family_join_wait)
                .equals(ShadowToast.getTextOfLatestToast()));
        // the page opened again: the application waits, and a second one is refused here
        FamilyInfoActivity again = PayTestSupport.open(FamilyInfoActivity.class, byId);
        PayTestSupport.waitFor("the user's state", () -> UserSession.getInstance().getFamilyMemberState() == 1);
        again.rightButton.performClick();
        assertEquals(1, again.dialog.type);
    }
}
