package com.galmeto.meshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
        UserLoginNew page = Robolectric.buildActivity(UserLoginNew.class).setup().get();
        ((EditText) page.findViewById(R.id.edit_account)).setText("fan_tom");
        ((EditText) page.findViewById(R.id.edit_pwd)).setText("wrongpass");
        page.findViewById(R.id.login_btn).performClick();
        String refused = page.getString(ErrorCodeMapper.getErrorStringId(1130104));
        MainBSupport.waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(refused));
        assertFalse(page.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) page.findViewById(R.id.edit_pwd)).setText("tom123");
        page.findViewById(R.id.login_btn).performClick();
        MainBSupport.waitFor("the login", page::isFinishing);
        assertEquals(10004, GameSettings.getInstance().getUserId());
        page.onDestroy();

        // again: the account is offered with its saved sign-in, the password masked
        ActivityController<UserLoginNew> again = Robolectric.buildActivity(UserLoginNew.class).setup();
        assertEquals("fan_tom", ((EditText) again.get().findViewById(R.id.edit_account)).getText().toString());
        assertEquals("************", ((EditText) again.get().findViewById(R.id.edit_pwd)).getText().toString());
        again.get().findViewById(R.id.login_btn).performClick();
        MainBSupport.waitFor("the second login", again.get()::isFinishing);
        assertEquals(10004, GameSettings.getInstance().getUserId());
        again.destroy();
    }

    private static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view instanceof TextView) {
            all.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }
}
