package com.galmeto.start;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The suite's JVM is one process for all tests. MeshowApp's CrashHandler ends the process when no
 * handler stood before it; this listener (surefire's "listener" property) puts one there before each
 * test creates the app, so a crash on a background thread is logged and the handler chains to it,
 * as on a device where the platform's handler stands before the app's.
 */
public class UncaughtExceptionsLogged extends RunListener {

	@Override
	public void testStarted(Description description) {
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			System.err.println("uncaught on " + thread.getName() + ":");
			e.printStackTrace();
		});
	}
}
