package com.galmeto.meshow.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.namecard.CitySetter;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.meshow.ActionWebview;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

/** A match link in the web page opens the match; a signed-in user signs up for it from there. */
@RunWith(RobolectricTestRunner.class)
public class MatchPagesTest {

    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    public static void signIn(String name, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer.start().reset();
        KKCommonInit.init(app, 2);
        GameSettings.init(app);
        final AppMessage[] answer = new AppMessage[1];
        String key = MessageDispatcher.getInstance().register(msg -> {
            if (msg.getMessageType() == 10001013) {
                answer[0] = msg;
            }
        });
        HttpManager.getInstance().enqueueLoginWithAccount(name, password, -2);
        waitFor("sign-in", () -> answer[0] != null);
        MessageDispatcher.getInstance().unregister(key);
        assertEquals(0, answer[0].getResultCode());
    }

    @Test
    public void aMatchLinkOpensTheMatchAndTheUserSignsUp() throws Exception {
        signIn("fan_tom", "tom123");
        Intent web = new Intent(RuntimeEnvironment.getApplication(), ActionWebview.class);
        web.putExtra(ActionWebview.WEB_URL, "http://www.livesite1.example/m/?matchid=301");
        ActionWebview page = Robolectric.buildActivity(ActionWebview.class, web).setup().get();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(MatchInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(page.isFinishing());

        final MatchInfoActivity match = Robolectric.buildActivity(MatchInfoActivity.class, opened).setup().get();
        waitFor("the match", () -> "Summer singing match".equals(match.matchNameText.getText().toString()));
        waitFor("the first round's ranking", () -> match.rankAdapter.getCount() > 0);
        // rows: the first round's title, its three ranks, "whole ranking", then the final's title
        assertEquals(6, match.rankAdapter.getCount());
        match.rankAdapter.getView(4, null, match.rankList).performClick();
        Intent whole = shadowOf(match).getNextStartedActivity();
        assertEquals(MatchRankActivity.class.getName(), whole.getComponent().getClassName());
        final MatchRankActivity ranking = Robolectric.buildActivity(MatchRankActivity.class, whole).setup().get();
        assertEquals("First round", ((TextView) ranking.findViewById(R.id.kk_title_text)).getText().toString());
        waitFor("the whole ranking", () -> ranking.getListView().getAdapter().getCount() == 3);

        final Button signUp = (Button) match.findViewById(R.id.right_bt);
        waitFor("the sign-up state", () -> signUp.getVisibility() == View.VISIBLE);
        assertEquals(match.getString(R.string.match_sign_up), signUp.getText().toString());

        signUp.performClick();
        Intent form = shadowOf(match).getNextStartedActivity();
        assertEquals(MatchSignUpActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(301L, form.getLongExtra("matchId", 0));
        final MatchSignUpActivity signUpPage = Robolectric.buildActivity(MatchSignUpActivity.class, form).setup().get();
        assertEquals("Summer singing match", ((TextView) signUpPage.findViewById(R.id.titleValueView)).getText().toString());
        signUpPage.areaEditText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CitySetter.class.getName(), shadowOf(signUpPage).getNextStartedActivity().getComponent().getClassName());
        signUpPage.phoneEditText.setText("13800138000");
        signUpPage.qqEditText.setText("123456");
        signUpPage.findViewById(R.id.signUpBtn).performClick();
        waitFor("the sign-up answer", () -> signUpPage.resultDialog != null);

        final MatchInfoActivity again = Robolectric.buildActivity(MatchInfoActivity.class, opened).setup().get();
        final Button signedUp = (Button) again.findViewById(R.id.right_bt);
        waitFor("the signed-up state", () -> signedUp.getVisibility() == View.VISIBLE
                && again.getString(R.string.match_signed_up).equals(signedUp.getText().toString()));
        assertTrue(!signedUp.isEnabled());
    }

    @Test
    public void theMatchListThatAWebPageOpensShowsTheMatchesAgainOnReturn() throws Exception {
        signIn("fan_tom", "tom123");
        // as the web page's startCustomActivity starts it: no extras
        org.robolectric.android.controller.ActivityController<ActivityMatch> controller = Robolectric.buildActivity(
                ActivityMatch.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMatch.class)).setup();
        ActivityMatch list = controller.get();
        waitFor("the matches", () -> list.adapter.getCount() == 2);
        // back from a match's page, without a notice to flag
        controller.pause().resume();
        assertEquals(View.GONE, list.findViewById(R.id.news_flag).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.right_bt).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void theFormRefusesABadPhoneOrAShortQqAndTheServerASecondSignUp() throws Exception {
        signIn("fan_tom", "tom123");
        Intent form = new Intent(RuntimeEnvironment.getApplication(), MatchSignUpActivity.class);
        form.putExtra("matchId", 301L);
        final MatchSignUpActivity page = Robolectric.buildActivity(MatchSignUpActivity.class, form).setup().get();
        View send = page.findViewById(R.id.signUpBtn);
        page.phoneEditText.setText("2380013800");
        page.qqEditText.setText("123456");
        send.performClick();
        assertEquals(page.getString(R.string.kk_match_phone_tips), ShadowToast.getTextOfLatestToast());
        page.phoneEditText.setText("13800138000");
        page.qqEditText.setText("1234");
        send.performClick();
        assertEquals(page.getString(R.string.kk_match_qq_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(null, page.progressDialog);

        page.qqEditText.setText("12345");
        send.performClick();
        waitFor("the sign-up", () -> page.resultDialog != null);
        page.resultDialog = null;
        send.performClick();
        waitFor("the refusal", () -> !page.progressDialog.isShowing());
        assertEquals(null, page.resultDialog);
        assertEquals(page.getString(ErrorCodeMapper.getErrorStringId(2220005)), ShadowToast.getTextOfLatestToast());
    }
}
