package com.galmeto.kkcommon.wirelessplans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.api.ApiServer;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonInit;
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
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CommonSetting.init(app);
        // the singleton outlives a test's application: bind it to this one
        CommonSetting.reset();
        CommonSetting.init(app);
        CommonSetting.getInstance().setUni3GNetMob(null);
        // the plan manager outlives a test too: made again for this application, in the unknown
        // plan state it starts with
        dropPlanManager();
        WirelessPlanManager.getInstance(app).setPlanType(3);
    }

    /** The next test's plan manager starts anew, with no plan state from this one. */
    @After
    public void dropPlanManager() throws Exception {
        java.lang.reflect.Field instance = WirelessPlanManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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

    /**
     * On the carrier's network with a known number, the page asks for the number's plan (the API
     * stand-in asks the data-plan stand-in): none yet, so it offers the order page; the order page
     * sends the browser back to the app's callback, and the page shows the plan as valid.
     */
    @Test
    public void theNumbersPlanIsAskedForAndAnOrderMakesItValid() throws Exception {
        ApiServer.start().reset();
        KKCommonInit.init(app, 2);
        CommonSetting.getInstance().setUni3GNetMob("13012345678");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("3gnet");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        ActivityController<UniWirelessPlansActivity> plans = Robolectric.buildActivity(UniWirelessPlansActivity.class).setup();
        UniWirelessPlansActivity activity = plans.get();

        activity.findViewById(ResourceIds.ViewIds.uni_action_button).performClick();
        waitFor("the plan", () -> activity.findViewById(ResourceIds.ViewIds.uni_phone_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(ResourceIds.ViewIds.uni_fail_text).getVisibility());

        activity.findViewById(ResourceIds.ViewIds.uni_action_button).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        WirelessPlansWebview page = Robolectric.buildActivity(WirelessPlansWebview.class, order).setup().get();
        // the browser loads the order page, which sends it on to the app's callback
        HttpURLConnection load = (HttpURLConnection) new URL(order.getStringExtra(WirelessPlansWebview.WEB_URL)).openConnection();
        load.setInstanceFollowRedirects(false);
        assertEquals(302, load.getResponseCode());
        WebView web = (WebView) page.findViewById(ResourceIds.ViewIds.web_view);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, load.getHeaderField("Location"));

        // back on the plan page
        plans.pause().resume();
        TextView status = (TextView) activity.findViewById(ResourceIds.ViewIds.uni_status_text);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(app.getString(ResourceIds.StringIds.uni_valid_status_format,
                app.getString(ResourceIds.StringIds.uni_phone_number_unknown)), status.getText().toString());
        plans.pause().stop().destroy();
    }

    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
