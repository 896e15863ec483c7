package com.galmeto.kkcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.galmeto.kkcommon.model.Playlist;

/**
 * Settings kept on the device: what CommonSetting saves comes back from its preferences after a
 * reset and a new init, as it does when the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonSettingTest {

    private static CommonSetting restart(Application app) {
        CommonSetting.reset();
        CommonSetting.init(app);
        return CommonSetting.getInstance();
    }

    @Test
    public void savedSettingsAndProfileComeBackAfterARestart() {
        Application app = RuntimeEnvironment.getApplication();
        CommonSetting.init(app);
        // the singleton outlives a test's application: bind it to this one first
        CommonSetting setting = restart(app);
        setting.setNickName("Lily");
        setting.setAvatarUrl("http://img.example/a.png");
        setting.setAnimEmo(true);
        setting.setVoiceState(false);
        setting.setNotifyStartMinute(30);
        Playlist server = new Playlist();
        server.setStatus(2);
        server.setLuckyId(888);
        server.setGuardLevel(101);
        setting.saveMyProfile(server);

        CommonSetting again = restart(app);
        assertEquals("Lily", again.getProfileNickName());
        assertEquals("http://img.example/a.png", again.getProfileAvatar());
        assertTrue(again.isAnimEmo());
        assertFalse(again.isVoiceState());
        assertEquals(30, again.getNotifyStartMinute());
        assertEquals(2, again.getProfileSex());
        assertEquals(888, again.getProfileIpCity());
        assertEquals(101, again.getProfileCityId());
    }

    @Test
    public void followIdsCountTheListAndAnEmptyListChangesNothing() {
        CommonSetting.init(RuntimeEnvironment.getApplication());
        CommonSetting setting = restart(RuntimeEnvironment.getApplication());
        setting.setFollowIds(new StringBuilder("7,9"));
        assertTrue(setting.isFollowing(9));
        assertFalse(setting.isFollowing(8));
        assertEquals(2, setting.getProfileRichLevel());
        setting.setFollowIds(new StringBuilder(""));
        assertTrue(setting.isFollowing(7));
        assertEquals(2, setting.getProfileRichLevel());
    }

    @Test
    public void anIdInsideALongerOneIsNeitherFollowedNorCutOutOfIt() {
        CommonSetting.init(RuntimeEnvironment.getApplication());
        CommonSetting setting = restart(RuntimeEnvironment.getApplication());
        setting.setFollowIds(new StringBuilder("17,9"));
        assertFalse(setting.isFollowing(7));
        setting.addFollowId(7);
        setting.cancelFollow(7);
        assertFalse(setting.isFollowing(7));
        assertTrue(setting.isFollowing(17));
    }

    @Test
    public void aFollowOnACopiedProfileLeavesTheOriginalsFollows() {
        Playlist original = new Playlist();
        original.setFollowIds("7");
        original.copyProfile().addFollowId(9);
        assertFalse(original.isFollowed(9));
    }
}
