package com.galmeto.meshow.main.myfollow;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.RoomNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** My follows (and my fans), opened from the me page with the list type it sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyLoveActivityTest {

    @Before
    public void setUp() throws Exception {
        MainBSupport.start();
        MainBSupport.signIn("fan_tom", "tom123");
    }

    private ActivityController<MyLoveActivity> controller;

    /** One list page at a time, as in the app: a page left open would take the next one's answers. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private MyLoveActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyLoveActivity.class);
        intent.putExtra("kk.mylove.type", type);
        controller = Robolectric.buildActivity(MyLoveActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void listsWhomTheUserFollows() throws Exception {
        MyLoveActivity screen = open(1);
        MainBSupport.waitFor("the follows", () -> screen.listView.getVisibility() == View.VISIBLE);

        assertEquals(screen.getString(R.string.tab_title_my_attention),
                ((TextView) screen.findViewById(R.id.kk_title_text)).getText().toString());
        assertEquals(2, screen.roomAdapter.getCount());
        assertEquals(10001L, ((RoomNode) screen.roomAdapter.getItem(0)).getUserId());
        assertEquals(10002L, ((RoomNode) screen.roomAdapter.getItem(1)).getUserId());
        assertEquals(View.GONE, screen.loadingProgress.getVisibility());
    }
}
