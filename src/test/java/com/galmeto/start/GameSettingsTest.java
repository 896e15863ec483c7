package com.galmeto.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.meshow.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings store: values kept on the device across instances, one value under its several
 * names, and AppState as the meshow pages' name for the same store.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSettingsTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// a test's own device: the stores read this test's (empty) settings file
		CommonSetting.reset();
		CommonSetting.init(app);
		GameSettings.init2(app);
	}

	@Test
	public void valuesAreKeptAcrossInstances() {
		GameSettings settings = GameSettings.getInstance();
		settings.setPaymentState(2);
		settings.setLoginType(-3);
		settings.setCredentials("encoded-up");
		settings.addFollow(7);
		settings.addFollow(9);
		settings.setShowRoomGuide(false);

		GameSettings.init2(app);
		GameSettings again = GameSettings.getInstance();
		assertTrue(again != settings);
		assertEquals(2, again.getPaymentState());
		assertEquals(-3, again.getLoginType());
		assertTrue(again.isFollowed(7) && again.isFollowed(9));
		assertFalse(again.isShowRoomGuide());
		// one value under the names that set and read it
		assertEquals("encoded-up", again.getLoginPassword());
		assertEquals("encoded-up", again.getUserToken());
		assertEquals("encoded-up", again.getUp());
	}

	@Test
	public void aUserWithoutSavedLoginIsAVisitor() {
		GameSettings settings = GameSettings.getInstance();
		assertTrue(settings.isVisitor());
		settings.setPlatformAccount("openid-1", 1);
		assertFalse(settings.isVisitor());
		assertEquals(1, settings.getLoginType());
		settings.setUserToken(null);
		assertTrue(settings.isVisitor());
	}

	@Test
	public void followsAreMatchedWholeAndRemovedCleanly() {
		GameSettings settings = GameSettings.getInstance();
		settings.addFollow(12);
		settings.addFollow(123);
		assertFalse(settings.isFollowed(1));
		assertFalse(settings.isFollowed(23));
		settings.removeFollow(12);
		assertFalse(settings.isFollowed(12));
		assertTrue(settings.isFollowed(123));
		assertEquals("123", settings.getFollowIds());
	}

	@Test
	public void theLoginProfileGivesTheUserIdAndName() {
		Playlist profile = new Playlist();
		profile.setUserId(10001);
		profile.setNickName("Lily");
		GameSettings.getInstance().setUserInfo(profile);
		GameSettings.getInstance().setToken("t-1");

		GameSettings.init2(app);
		GameSettings again = GameSettings.getInstance();
		assertEquals(10001, again.getUserId());
		assertEquals("Lily", again.getNickName());
		assertEquals("t-1", again.getToken());
		assertEquals("t-1", again.getImPassword());
		assertNull(again.getUserInfo());
	}

	@Test
	public void appStateIsTheSameStore() {
		AppState.init(app);
		assertSame(GameSettings.getInstance(), AppState.getInstance());
		assertTrue(AppState.density > 0);
		assertTrue(AppState.screenWidth > 0);
	}
}
