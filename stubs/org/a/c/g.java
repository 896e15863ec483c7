/*
 * Stand-in for the WebSocket client SDK's "not connected" exception under its shortened name
 * (org.a.c.g): not the SDK. org.a.a.a_2.c(String) throws it when the socket is not open.
 */
package org.a.c;

public class g extends RuntimeException {
}
