package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The intro pager: four pages with their dots; the last page's button opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        MainBSupport.start();
    }

    @Test
    public void theLastPageOpensTheMainScreen() {
        MainBSupport.network(true);
        WelcomeActivity page = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = page.findViewById(R.id.viewPager);
        ViewGroup dots = page.findViewById(R.id.viewGroup);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());

        pager.setCurrentItem(3);
        assertEquals(R.drawable.kk_introduce_radio_sel, shadowOf(((ImageView) dots.getChildAt(3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.kk_introduce_radio, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        pager.findViewById(R.id.introduce_button).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutANetworkTheUserStays() {
        MainBSupport.network(false);
        WelcomeActivity page = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = page.findViewById(R.id.viewPager);
        pager.setCurrentItem(3);
        pager.findViewById(R.id.introduce_button).performClick();
        assertEquals(page.getString(R.string.kk_error_no_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aFirstLaunchAsksForTheDevicesGuestAccount() throws Exception {
        // a new device: the stores read this test's (empty) settings file
        CommonSetting.reset();
        CommonSetting.init(RuntimeEnvironment.getApplication());
        GameSettings.init(RuntimeEnvironment.getApplication());
        MainBSupport.network(true);
        AppMessage[] answer = new AppMessage[1];
        String key = MessageDispatcher.getInstance().register(msg -> {
            if (msg.getMessageType() == 40000016) {
                answer[0] = msg;
            }
        });
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        MainBSupport.waitFor("the guest account", () -> answer[0] != null);
        MessageDispatcher.getInstance().unregister(key);
        assertEquals(0, answer[0].getResultCode());
        assertTrue(Long.parseLong(answer[0].getHParamStr()) > 0);
    }
}
