package com.galmeto.meshow.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

/** Settings, change password: the page's own rules, then the change on the server. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = MainBSupport.start();
        MainBSupport.network(true);
        MainBSupport.signIn("fan_tom", "tom123");
    }

    @Test
    public void newPasswordReplacesTheOldOneAndSignsIn() throws Exception {
        ResetPassword page = Robolectric.buildActivity(ResetPassword.class).setup().get();
        page.oldPasswordInput.setText("tom123");
        // the same password in other letter case is no new password: nothing is sent
        page.newPasswordInput.setText("TOM123");
        assertTrue(page.confirmText.isEnabled());
        page.confirmText.performClick();
        assertEquals(page.getString(R.string.new_old_password_same), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        page.newPasswordInput.setText("night42");
        page.confirmText.performClick();
        MainBSupport.waitFor("the change", page::isFinishing);
        assertEquals("night42", server.state().accounts.get(10004L).password);
        MainBSupport.signIn("fan_tom", "night42");
    }

    /** An account that keeps the server's password: only a new one is asked for, and it is set. */
    @Test
    public void serverGivenPasswordIsReplacedWithoutTheOldOne() throws Exception {
        server.state().accounts.get(10004L).extra.put("defPwd", Boolean.TRUE);
        MainBSupport.signIn("fan_tom", "tom123");
        ResetPassword page = Robolectric.buildActivity(ResetPassword.class).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.reset_password_old).getVisibility());

        page.newPasswordInput.setText("night42");
        page.confirmText.performClick();
        MainBSupport.waitFor("the new password", page::isFinishing);
        assertEquals(page.getString(R.string.kk_set_password_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("night42", server.state().accounts.get(10004L).password);
    }
}
