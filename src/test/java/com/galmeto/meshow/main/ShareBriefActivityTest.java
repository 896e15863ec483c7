package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmeto.game.room.openplatform.share.ShareActivity;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A share handed in by extras: to QQ (the SDK answers), or on to the share screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareBriefActivityTest {

    @Before
    public void setUp() {
        MainBSupport.start();
    }

    @Test
    public void aPluginPosterIsSharedToQq() throws Exception {
        AppMessage[] answer = new AppMessage[1];
        String key = MessageDispatcher.getInstance().register(msg -> {
            if (msg.getMessageType() == 10086) {
                answer[0] = msg;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareBriefActivity.class)
                .putExtra("kkplugin_share_method", 4).putExtra("kkplugin_share_roomid", 10001L)
                .putExtra("kkplugin_share_room_theme", "Lily sings").putExtra("kkplugin_share_from", 1);
        ActivityController<ShareBriefActivity> page = Robolectric.buildActivity(ShareBriefActivity.class, intent).setup();
        MainBSupport.waitFor("the QQ answer", () -> answer[0] != null);
        MessageDispatcher.getInstance().unregister(key);
        assertEquals(0, answer[0].getResultCode());
        // back from QQ: a share from the home screen goes back there
        assertFalse(page.get().isFinishing());
        page.pause().resume();
        assertTrue(page.get().isFinishing());
        assertEquals(Intent.CATEGORY_HOME, shadowOf(page.get()).getNextStartedActivity().getCategories().iterator().next());
    }

    @Test
    public void aShareGoesOnToTheShareScreen() {
        ShareContent share = new ShareContent();
        share.setContentType(4);
        share.setTitle("Lily's room");
        share.setTargetId(10001L);
        share.setWeiboText("http://images.example/room/10001.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareBriefActivity.class)
                .putExtra("share", share).putExtra("kkplugin_share_method", 2);
        ShareBriefActivity page = Robolectric.buildActivity(ShareBriefActivity.class, intent).setup().get();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        ShareContent handed = (ShareContent) next.getSerializableExtra("share");
        assertEquals("Lily's room", handed.getTitle());
        assertEquals(2, handed.getShareType());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPluginShareWithoutAPosterGoesOnToTheShareScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareBriefActivity.class)
                .putExtra("kkplugin_share_method", 2).putExtra("kkplugin_share_roomid", 10001L)
                .putExtra("kkplugin_share_room_theme", "Lily sings").putExtra("kkplugin_share_from", 1);
        ShareBriefActivity page = Robolectric.buildActivity(ShareBriefActivity.class, intent).setup().get();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Lily sings", ((ShareContent) next.getSerializableExtra("share")).getTitle());
    }
}
