package com.galmeto.meshow.wirelessplans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The meshow data-plan screen: its carrier pages are on the plan server of the setting
 * (WirelessPlanManager.SERVER_URL); the phone number is looked up before a plan is ordered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UniWirelessPlansActivityTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CommonSetting.init(app);
        // the singleton outlives a test's application: bind it to this one
        CommonSetting.reset();
        CommonSetting.init(app);
        GameSettings.init(app);
    }

    private static Intent opened(UniWirelessPlansActivity screen) {
        screen.findViewById(R.id.buy_wirelessplans_layout).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WirelessPlansWebview.class.getName(), page.getComponent().getClassName());
        return page;
    }

    @Test
    public void pagesAreOnThePlanServerOfTheSetting() {
        GameSettings.getInstance().setPhoneNumber(null);
        UniWirelessPlansActivity screen = Robolectric.buildActivity(UniWirelessPlansActivity.class).setup().get();
        // the state is unknown until the carrier answers: the query failed text and "subscribe"
        assertEquals(app.getString(R.string.uni3gnet_ordered),
                ((TextView) screen.findViewById(R.id.buy_wirelessplans)).getText().toString());

        // no number yet: the number lookup page comes first
        Intent lookup = opened(screen);
        assertEquals(app.getString(R.string.uni3gnet_change_login), lookup.getStringExtra("web_title"));
        assertTrue(lookup.getStringExtra("web_url").startsWith(WirelessPlanManager.SERVER_URL + "/video/smsNumber.do?"));

        // with a number, a plan never ordered (state 0) opens the order page
        GameSettings.getInstance().setPhoneNumber("13800010004");
        WirelessPlanManager.getInstance(app).setPlanType(0);
        screen.showState(0);
        Intent order = opened(screen);
        assertEquals(app.getString(R.string.uni3gnet_buy_ok), order.getStringExtra("web_title"));
        assertTrue(order.getStringExtra("web_url").startsWith(WirelessPlanManager.SERVER_URL + "/video/order.do?cpid="));
    }
}
