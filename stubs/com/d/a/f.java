/*
 * Stand-in for the event analytics SDK's agent under its shortened name (com.d.a.f): not the SDK.
 * It takes the events and records and sends nothing.
 */
package com.d.a;

import android.content.Context;

import java.util.Map;

public class f {

    public static void a(Context context, String eventId) {
    }

    public static void a(Context context, String eventId, Map<String, String> values) {
    }
}
