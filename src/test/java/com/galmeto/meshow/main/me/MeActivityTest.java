package com.galmeto.meshow.main.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.main.more.SettingActivity;
import com.galmeto.meshow.main.myfollow.MainBSupport;
import com.galmeto.meshow.main.myfollow.MyLoveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The me page shows the signed-in user's profile and leads to the follows and settings. */
@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

    @Before
    public void setUp() throws Exception {
        MainBSupport.start();
        MainBSupport.signIn("fan_tom", "tom123");
    }

    private static String text(MeActivity me, int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSignedInProfile() throws Exception {
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();

        assertEquals("Tom", text(me, R.id.me_tv_login_register));
        assertEquals("10004", text(me, R.id.me_user_id));
        assertEquals("2", text(me, R.id.attention_num));

        me.findViewById(R.id.layout_attention).performClick();
        Intent follows = shadowOf(me).getNextStartedActivity();
        assertEquals(MyLoveActivity.class.getName(), follows.getComponent().getClassName());
        assertEquals(1, follows.getIntExtra("kk.mylove.type", -1));
        me.findViewById(R.id.me_setting).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }
}
