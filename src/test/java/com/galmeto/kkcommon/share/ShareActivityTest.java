package com.galmeto.kkcommon.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.config.ConfigRegistry;
import com.galmeto.kkcommon.model.RoomDetail;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.kkcommon.popup.ShareSheetPopup;
import com.galmeto.kkcommon.room.redpackage.RedPacketTest;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.api.State;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class ShareActivityTest {

    /** The share screen that a sheet's Weibo button opens, with Weibo chosen and the given text typed. */
    private static ShareActivity weiboScreen(Activity page, ShareSheetPopup sheet, String text) {
        sheet.setConfirmListener(v -> { });
        sheet.getContentView().findViewById(R.id.kkroom_share_weibo).performClick();
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        screen.contentEdit.setText(text);
        if (!screen.sinaSelected) {
            screen.choiceSina(null);
        }
        return screen;
    }

    /** Tom signed in. */
    private static State.Account signedIn() {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer server = ApiServer.start();
        server.reset();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        KKCommonInit.init(app, 1);
        ChatRoomConfig.setChatMode(1);
        ConfigRegistry.setCurrentType(1);
        State.Account tom = server.state().accounts.get(10004L);
        CommonSetting.getInstance().setNewUserId(tom.userId);
        CommonSetting.getInstance().setSessionToken(server.state().newToken(tom));
        return tom;
    }

    @After
    public void signOutOfWeibo() {
        CommonSetting.getInstance().clearWeiboInfo(false);
    }

    @Test
    public void roomSharedToWeiboFromTheShareSheet() throws Exception {
        State.Account tom = signedIn();

        // the room's share sheet: the Weibo button opens the share screen
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        RoomDetail info = new RoomDetail();
        info.setAlias("Lily");
        info.setGender(1);
        ShareSheetPopup sheet = new ShareSheetPopup(room, info, 4);
        sheet.setConfirmListener(v -> { });
        sheet.getContentView().findViewById(R.id.kkroom_share_weibo).performClick();
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());

        final ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        View share = screen.findViewById(R.id.kkroom_share_button);
        share.performClick();
        assertEquals("Choose where to share", ShadowToast.getTextOfLatestToast());

        // with a Weibo session the platform can be chosen, and the share goes out
        CommonSetting.getInstance().setWeiboInfo("7001", "weibo-token", 3600);
        screen.choiceSina(null);
        assertTrue(screen.sinaSelected);
        share.performClick();
        RedPacketTest.waitFor("share", screen::isFinishing);
        // the answer's thread posts the toast before it finishes the screen
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shared, thanks for sharing", ShadowToast.getTextOfLatestToast());
        RedPacketTest.waitFor("share record", () -> tom.extra.get("kkroom.shares") instanceof List);
    }

    @Test
    public void aPageLinkSharedToWeiboKeepsItsTextForTheNextTry() throws Exception {
        signedIn();
        CommonSetting.getInstance().setWeiboInfo("7001", "weibo-token", 3600);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShareSheetPopup sheet = new ShareSheetPopup(page, "Evening songs", "Come and listen ", "http://www.liveshow.example/songs", null);
        ShareActivity screen = weiboScreen(page, sheet, "Join me");
        screen.findViewById(R.id.kkroom_share_button).performClick();
        RedPacketTest.waitFor("share", screen::isFinishing);
        // the typed line follows the page's text once, however often the text is made
        assertEquals("Come and listen Join mehttp://www.liveshow.example/songs", ShareContent.getShareText(screen, screen.shareData));
    }

    @Test
    public void aRoomSharedToWeiboLeavesTheLinkOfLaterSharesAlone() throws Exception {
        signedIn();
        CommonSetting.getInstance().setWeiboInfo("7001", "weibo-token", 3600);
        // a share of content type 0, as a room page's share link opens
        ShareContent roomLink = new ShareContent();
        roomLink.setTargetId(10002L);
        String before = ShareContent.resolveShareUrl(roomLink);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        RoomDetail info = new RoomDetail();
        info.setUserId(10001L);
        info.setAlias("Lily");
        info.setGender(1);
        ShareActivity screen = weiboScreen(room, new ShareSheetPopup(room, info, 4), "");
        screen.findViewById(R.id.kkroom_share_button).performClick();
        RedPacketTest.waitFor("share", screen::isFinishing);
        assertEquals(before, ShareContent.resolveShareUrl(roomLink));
    }
}
