/*
 * Stand-in for the analytics SDK's agent under its shortened name (com.c.a.f): not the SDK. It takes
 * the settings, page and activity calls and records and sends nothing.
 */
package com.c.a;

import android.content.Context;

public class f {

    public static void a(boolean enabled) {
    }

    public static void b(boolean enabled) {
    }

    public static void c(Context context) {
    }

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a(String page) {
    }

    public static void b(String page) {
    }
}
