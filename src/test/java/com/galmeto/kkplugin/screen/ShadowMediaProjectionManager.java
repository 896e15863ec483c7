package com.galmeto.kkplugin.screen;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in of the device's screen capture (the system's MediaProjection service, which a JVM does
 * not have): Robolectric runs it for MediaProjectionManager in the tests and the start runner
 * (src/test/resources/robolectric.properties names it). The user's consent is the result the
 * capture request gets; a granted one gives a projection (see {@link ShadowMediaProjection}), a
 * refused one none, as the system does.
 */
@Implements(MediaProjectionManager.class)
public class ShadowMediaProjectionManager {

	@Implementation
	protected Intent createScreenCaptureIntent() {
		return new Intent("android.media.projection.action.REQUEST_SCREEN_CAPTURE");
	}

	@Implementation
	protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
		if (resultCode != Activity.RESULT_OK || resultData == null) {
			return null;
		}
		return Shadow.newInstanceOf(MediaProjection.class);
	}
}
