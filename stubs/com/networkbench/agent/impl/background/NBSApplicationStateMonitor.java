/*
 * Stand-in for the Tingyun monitoring SDK's application state monitor: not the SDK. It takes the
 * calls and records nothing.
 */
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {

    private static final NBSApplicationStateMonitor instance = new NBSApplicationStateMonitor();

    private NBSApplicationStateMonitor() {
    }

    public static NBSApplicationStateMonitor getInstance() {
        return instance;
    }

    public void activityStarted(String name) {
    }

    public void activityStopped(String name) {
    }
}
