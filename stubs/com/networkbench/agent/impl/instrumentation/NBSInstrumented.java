/*
 * Stand-in for the Tingyun monitoring SDK's NBSInstrumented marker: not the SDK. A marker with no
 * effect.
 */
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
