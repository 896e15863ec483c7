package com.galmeto.meshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.meshow.family.ActivityFamily;
import com.galmeto.meshow.match.MatchPagesTest;

import java.lang.reflect.Method;

import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page with its title and share button: a signed-in user shares it, the back button closes it. */
@RunWith(RobolectricTestRunner.class)
public class ActionWebviewTest {

    @Test
    public void aSignedInUserSharesThePageAndTheBackButtonClosesIt() throws Exception {
        MatchPagesTest.signIn("fan_tom", "tom123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionWebview.class);
        intent.putExtra(ActionWebview.WEB_URL, "http://www.livesite1.example/m/activity/summer.html");
        intent.putExtra(ActionWebview.WEB_TITLE, "Summer party");
        intent.putExtra(ActionWebview.WEB_SHARE_CONTNET, "Come to the summer party");
        intent.putExtra(ActionWebview.WEB_SHARE_URL, "http://www.livesite1.example/m/activity/summer.html");
        ActionWebview page = Robolectric.buildActivity(ActionWebview.class, intent).setup().get();

        assertEquals("http://www.livesite1.example/m/activity/summer.html", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Summer party", ((TextView) page.findViewById(R.id.title)).getText().toString());
        TextView share = (TextView) page.findViewById(R.id.share_text);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertTrue(page.mSharePoper.popupWindow.isShowing());
        // the sheet shares the page's link
        assertEquals("http://www.livesite1.example/m/activity/summer.html", ShareContent.resolveShareUrl(new ShareContent()));
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
    }

    /** The app's own page gets the user's nickname and opens the app's screens; a site it links to opens none. */
    @Test
    public void theOwnPageGetsTheNicknameAndOpensScreensALinkedSiteDoesNot() throws Exception {
        MatchPagesTest.signIn("fan_tom", "tom123");
        GameSettings.getInstance().setNickName("Tom O'Neil \"TJ\"");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionWebview.class);
        intent.putExtra(ActionWebview.WEB_URL, "http://www.livesite1.example/m/activity/summer.html");
        ActionWebview page = Robolectric.buildActivity(ActionWebview.class, intent).setup().get();
        WebView web = page.webView;

        call(web, "gameAPIJava", "getProperty", "nickName");
        String script = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:onMessage(\"SET_PROPERTY\",";
        assertEquals(prefix, script.substring(0, prefix.length()));
        assertEquals("Tom O'Neil \"TJ\"", new JSONTokener(script.substring(prefix.length(), script.length() - 1)).nextValue());

        call(web, "Application", "startCustomActivity", ActivityFamily.class.getName(), new String[0], new String[0]);
        assertEquals(ActivityFamily.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.example.org/news", null);
        call(web, "Application", "startCustomActivity", ActivityFamily.class.getName(), new String[0], new String[0]);
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    /** As the page's script calls a method of an object the screen gave its WebView. */
    public static void call(WebView web, String object, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(object);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }
}
