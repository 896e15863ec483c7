package com.galmeto.kkroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.galmeto.kkcommon.KKCommonApplication.class)
public class MainActivityTest {

    @Test
    public void typedRoomSourceAndUserIdOpenTheRoom() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ((EditText) activity.findViewById(ResourceIds.IdResources.roomSourceInput)).setText("2");
        ((EditText) activity.findViewById(ResourceIds.IdResources.userIdInput)).setText("10001");
        activity.findViewById(ResourceIds.IdResources.enterButton).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galmeto.kkroom.KKRoomActivity", started.getComponent().getClassName());
        assertEquals(10001L, started.getLongExtra("roomId", 0));
        assertEquals(2, started.getIntExtra("roomSource", 0));
    }

    @Test
    public void anEmptyUserIdOpensNoRoom() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(ResourceIds.IdResources.roomSourceInput)).setText("2");
        activity.findViewById(ResourceIds.IdResources.enterButton).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
