/*
 * Two-call lifecycle that RoomLauncher drives: start in onCreate, stop in onDestroy.
 */
package com.galmeto.game.fromh5;

public interface RoomLaunchable {
	public abstract void start();

	public abstract void stop();
}
