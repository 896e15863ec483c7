package com.galmeto.meshow.family;

import static com.galmeto.meshow.match.MatchPagesTest.signIn;
import static com.galmeto.meshow.match.MatchPagesTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The family list asks for the user's own family: its leader is offered her family, not a new one. */
@RunWith(RobolectricTestRunner.class)
public class MyFamilyTest {

    @Test
    public void aFamilyLeaderIsOfferedHerFamily() throws Exception {
        signIn("anchor_yan", "yan123");
        GameSettings.getInstance().setFamilyMemberState(-1);
        ActivityController<ActivityFamily> opened = Robolectric.buildActivity(ActivityFamily.class).setup();
        ActivityFamily list = opened.get();
        Button button = (Button) list.findViewById(R.id.opreation_bt);

        waitFor("her family", () -> list.getString(R.string.kk_family_my).equals(button.getText().toString()));
        assertEquals(502, GameSettings.getInstance().getFamilyId());
        assertEquals(1, GameSettings.getInstance().getFamilyRole());
        opened.pause().stop().destroy();
    }
}
