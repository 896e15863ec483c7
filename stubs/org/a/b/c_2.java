/*
 * Stand-in for the WebSocket client SDK's protocol draft under its shortened name (org.a.b.c_2):
 * not the SDK. It is the served org.java-websocket RFC 6455 draft.
 */
package org.a.b;

import org.java_websocket.drafts.Draft_6455;

public class c_2 extends Draft_6455 {
}
