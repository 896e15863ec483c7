package com.galmeto.kkplugin.screen;

import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in of a granted screen capture (see {@link ShadowMediaProjectionManager}): it keeps the
 * virtual display asked for (its name, size and the surface the screen is drawn into) until the
 * capture stops. A JVM has no screen to draw, so no display object is handed back.
 */
@Implements(MediaProjection.class)
public class ShadowMediaProjection {

	private String displayName;
	private int width;
	private int height;
	private Surface surface;
	private boolean stopped;

	@Implementation
	protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
			Surface surface, VirtualDisplay.Callback callback, Handler handler) {
		this.displayName = name;
		this.width = width;
		this.height = height;
		this.surface = surface;
		return null;
	}

	@Implementation
	protected void stop() {
		stopped = true;
		surface = null;
	}

	/** The capture's size, "WIDTHxHEIGHT", null before a display was asked for. */
	public String getDisplaySize() {
		return displayName == null ? null : width + "x" + height;
	}

	public boolean isStopped() {
		return stopped;
	}
}
