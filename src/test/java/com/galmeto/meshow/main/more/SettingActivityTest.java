package com.galmeto.meshow.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

/** Settings: logging out ends the session on the server and here, and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = MainBSupport.start();
        MainBSupport.signIn("fan_tom", "tom123");
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(GameSettings.getInstance().isLoggedOut());
        settings.findViewById(R.id.logout_view).performClick();

        MainBSupport.waitFor("the login screen", () -> settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserLogin.class.getName(), next.getComponent().getClassName());
        assertEquals("game", next.getStringExtra("Fragment"));
        assertNull(server.state().accounts.get(10004L).token);
        assertTrue(GameSettings.getInstance().isLoggedOut());
    }
}
