/*
 * Stand-in for the Tingyun monitoring SDK's event trace engine: not the SDK. It takes the calls and
 * records nothing.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSEventTraceEngine {

    public static void onPostCreateEvent(String name) {
    }

    public static void onPostResumeEvent(String name) {
    }
}
