package com.galmeto.meshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.match.MatchPagesTest;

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
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
    }
}
