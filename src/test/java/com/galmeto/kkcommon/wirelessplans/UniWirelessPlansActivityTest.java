package com.galmeto.kkcommon.wirelessplans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ResourceIds;

/**
 * The data-plan screen as the settings open it: with the plan state unknown it offers to look up
 * the phone number on the plan server (the setting WirelessPlanManager.SERVER_URL) in the plan web
 * page; once a number is known, a lookup needs a network.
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
        CommonSetting.getInstance().setUni3GNetMob(null);
        // the plan manager outlives a test too: its plan state back to the unknown one it starts with
        WirelessPlanManager.getInstance(app).setPlanType(3);
    }

    @Test
    public void unknownStateOpensTheNumberLookupPageOfThePlanServer() {
        UniWirelessPlansActivity activity = Robolectric.buildActivity(UniWirelessPlansActivity.class)
                .setup().get();
        assertEquals(app.getString(ResourceIds.StringIds.uni_plans_title),
                ((TextView) activity.findViewById(ResourceIds.ViewIds.title_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.ViewIds.uni_fail_text).getVisibility());
        assertEquals(app.getString(ResourceIds.StringIds.uni_order_button),
                ((TextView) activity.findViewById(ResourceIds.ViewIds.uni_action_text)).getText().toString());

        activity.findViewById(ResourceIds.ViewIds.uni_action_button).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WirelessPlansWebview.class.getName(), next.getComponent().getClassName());
        assertEquals(app.getString(ResourceIds.StringIds.uni_query_number_title),
                next.getStringExtra(WirelessPlansWebview.WEB_TITLE));
        String url = next.getStringExtra(WirelessPlansWebview.WEB_URL);
        assertTrue(url.startsWith(WirelessPlanManager.SERVER_URL + "/video/smsNumber.do?cpid="));
        // the page calls back the app's own address, sent base64-encoded
        String callback = url.substring(url.indexOf("callback=") + 9, url.indexOf("&apptype"));
        assertEquals(WirelessPlansWebview.WEB_CALLBACK_MESSAGE, new String(java.util.Base64.getDecoder()
                .decode(java.net.URLDecoder.decode(callback))));
    }

    @Test
    public void knownNumberWithoutNetworkOnlyTellsSo() {
        CommonSetting.getInstance().setUni3GNetMob("13800000000");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        UniWirelessPlansActivity activity = Robolectric.buildActivity(UniWirelessPlansActivity.class)
                .setup().get();

        activity.findViewById(ResourceIds.ViewIds.uni_action_button).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(ResourceIds.StringIds.noNetwork), ShadowToast.getTextOfLatestToast());
    }
}
