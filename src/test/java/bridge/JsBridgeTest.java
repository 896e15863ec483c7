package bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsBridgeTest {
    private WebView webView;
    private WebBridgeHost page;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        new WebBridgeHost(activity, webView);
        // what the page reaches as window.JsBridge
        page = (WebBridgeHost) shadowOf(webView).getJavascriptInterface("JsBridge");
        assertNotNull(page);
    }

    /** The reply the page gets through onJsBridgeMessage(...), waiting for it to come. */
    private String seen;

    private JSONObject reply() throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != null && !url.equals(seen)) {
                seen = url;
                String prefix = "javascript:onJsBridgeMessage(";
                assertTrue(url, url.startsWith(prefix));
                return new JSONObject(url.substring(prefix.length(), url.length() - 1));
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no reply");
    }

    @Test
    public void toastCallFromPageShowsToastAndCallsBack() throws Exception {
        long asked = System.currentTimeMillis();
        page.handleMessage("{\"clientId\":\"c1\",\"func\":\"toast\",\"bundleName\":\"b\","
                + "\"param\":{\"content\":\"hello\",\"duration\":3000}}");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        JSONObject reply = reply();
        // the page hears back once the toast's 3000 ms are over
        assertTrue(System.currentTimeMillis() - asked >= 3000);
        assertEquals("callback", reply.getString("type"));
        assertEquals("c1", reply.getString("clientId"));
        assertEquals("true", reply.getJSONObject("param").getString("toastCallBack"));
    }

    @Test
    public void emptyFuncAndMissingParamAreAnsweredWithTheirErrors() throws Exception {
        page.handleMessage("{\"clientId\":\"c2\",\"func\":\"\",\"bundleName\":\"b\",\"param\":{}}");
        JSONObject reply = reply();
        assertEquals("c2", reply.getString("clientId"));
        assertEquals(JsMessage.ErrorCode.INVALID_PARAMETER.ordinal(), reply.getJSONObject("param").getInt("error"));

        page.handleMessage("{\"clientId\":\"c3\",\"func\":\"toast\",\"bundleName\":\"b\"}");
        reply = reply();
        assertEquals("c3", reply.getString("clientId"));
        assertEquals(JsMessage.ErrorCode.RUNTIME_ERROR.ordinal(), reply.getJSONObject("param").getInt("error"));
    }
}
