package com.galmeto.meshow.main.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.main.myfollow.MainBSupport;
import com.galmeto.meshow.main.myfollow.MyLoveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;

/**
 * Yesterday's hottest hosts, the discover tab's "more": the caller's own place, then the hosts by
 * the gifts they got; the heart on a row follows or unfollows the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.galmeto.kkcommon.KKCommonApplication.class)
public class MainHotActivityTest {

    private ApiServer server;
    private ActivityController<MainHotActivity> hotPage;
    private ActivityController<MyLoveActivity> followsPage;

    @Before
    public void setUp() throws Exception {
        server = MainBSupport.start();
        MainBSupport.signIn("fan_tom", "tom123");
        MainBSupport.loadFollowedIds();
    }

    /** The pages closed, as the app leaves them: one left open would take the next test's answers. */
    @After
    public void tearDown() {
        hotPage.pause().stop().destroy();
        followsPage.pause().stop().destroy();
    }

    @Test
    public void listsTheHostsAndUnfollowsOne() throws Exception {
        hotPage = Robolectric.buildActivity(MainHotActivity.class).setup();
        MainHotActivity hot = hotPage.get();
        ListView list = hot.findViewById(R.id.listView);
        MainBSupport.waitFor("the hot list", () -> list.getAdapter().getCount() > 1);

        // Tom's own place, the gap, then Mike (5200 yesterday) and Yan (1500)
        assertEquals(4, list.getAdapter().getCount());
        View mike = list.getAdapter().getView(2, null, list);
        assertEquals("Mike", ((TextView) mike.findViewById(R.id.name)).getText().toString());

        // Tom follows Mike: the heart unfollows him
        mike.findViewById(R.id.followed_icon).performClick();
        MainBSupport.waitFor("the unfollow", () -> !server.state().accounts.get(10004L).follows.contains(10002L));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyLoveActivity.class);
        intent.putExtra("kk.mylove.type", 1);
        followsPage = Robolectric.buildActivity(MyLoveActivity.class, intent).setup();
        MyLoveActivity follows = followsPage.get();
        MainBSupport.waitFor("the follows", () -> follows.findViewById(R.id.list).getVisibility() == View.VISIBLE);
        assertEquals(1, ((ListView) follows.findViewById(R.id.list)).getAdapter().getCount());
        assertFalse(server.state().accounts.get(10004L).follows.contains(10002L));
    }
}
