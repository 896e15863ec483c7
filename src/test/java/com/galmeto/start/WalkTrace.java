package com.galmeto.start;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Helper 30's walk trace (temporary, not a test): the start runner with the app's log and toasts shown. */
@RunWith(RobolectricTestRunner.class)
public class WalkTrace extends StartRunner {
	@Before
	public void trace() {
		ShadowLog.stream = System.out;
		com.galmeto.kkcommon.config.ChatRoomConfig.featureEnabled = true;
	}

	@After
	public void toasts() {
		System.out.println("toasts: " + ShadowToast.shownToastCount() + ", last: " + ShadowToast.getTextOfLatestToast());
	}
}
