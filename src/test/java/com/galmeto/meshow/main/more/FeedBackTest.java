package com.galmeto.meshow.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galmeto.game.R;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

/** Settings, feedback: blank text is not sent; a message reaches the server and clears the box. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = MainBSupport.start();
        MainBSupport.network(true);
        MainBSupport.signIn("fan_tom", "tom123");
    }

    @Test
    public void feedbackIsSentAndTheBoxCleared() throws Exception {
        FeedBack page = Robolectric.buildActivity(FeedBack.class).setup().get();
        page.feedbackInput.setText("   ");
        page.findViewById(R.id.right_bt_text).performClick();
        assertEquals(page.getString(R.string.more_setting_feedback_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(page.progressDialog.isShowing());

        page.feedbackInput.setText("sound drops & lags");
        page.findViewById(R.id.right_bt_text).performClick();
        MainBSupport.waitFor("the answer", () -> page.feedbackInput.getText().length() == 0);
        assertEquals(page.getString(R.string.more_setting_feedback_commit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("sound drops & lags"), server.state().accounts.get(10004L).extra.get("feedback"));
    }
}
