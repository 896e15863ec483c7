/*
 * Stand-in for the analytics SDK's configuration under its shortened name (com.c.a.a_2): not the
 * SDK. a(channel) takes the channel and keeps nothing.
 */
package com.c.a;

public class a_2 {

    public static void a(String channel) {
    }
}
