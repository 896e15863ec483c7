package com.galmeto.meshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The one-page login: a wrong password is told; a login, then a login again with the saved account. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginNewTest {

    @Before
    public void setUp() {
        MainBSupport.start();
        MainBSupport.network(true);
    }

    @Test
    public void twoLoginsAndAWrongPassword() throws Exception {
        ActivityController<UserLoginNew> first = Robolectric.buildActivity(UserLoginNew.class).setup();
        UserLoginNew page = first.get();
        ((EditText) page.findViewById(R.id.edit_account)).setText("fan_tom");
        ((EditText) page.findViewById(R.id.edit_pwd)).setText("wrongpass");
        page.findViewById(R.id.login_btn).performClick();
        MainBSupport.waitFor("the refusal", () -> page.getString(R.string.kk_account_pwd_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.edit_pwd)).setText("tom123");
        page.findViewById(R.id.login_btn).performClick();
        MainBSupport.waitFor("the login", page::isFinishing);
        assertEquals(10004, GameSettings.getInstance().getUserId());
        first.destroy();

        // again: the account is offered with its saved sign-in, the password masked
        ActivityController<UserLoginNew> again = Robolectric.buildActivity(UserLoginNew.class).setup();
        assertEquals("fan_tom", ((EditText) again.get().findViewById(R.id.edit_account)).getText().toString());
        assertEquals("************", ((EditText) again.get().findViewById(R.id.edit_pwd)).getText().toString());
        again.get().findViewById(R.id.login_btn).performClick();
        MainBSupport.waitFor("the second login", again.get()::isFinishing);
        assertEquals(10004, GameSettings.getInstance().getUserId());
        again.destroy();
    }
}
