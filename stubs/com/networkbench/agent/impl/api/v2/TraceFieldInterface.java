/*
 * Stand-in for the Tingyun monitoring SDK's TraceFieldInterface: not the SDK. A marker with no
 * members.
 */
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
