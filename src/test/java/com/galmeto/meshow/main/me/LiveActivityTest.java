package com.galmeto.meshow.main.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.galmeto.game.R;
import com.galmeto.kkplugin.room.RoomPosterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The go-live screen hands the camera show to kkplugin's poster page, inside this one app. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Test
    public void cameraOpensThePosterPage() {
        LiveActivity screen = Robolectric.buildActivity(LiveActivity.class).setup().get();
        screen.findViewById(R.id.live_host_camera).performClick();
        Intent start = shadowOf(screen).getNextStartedActivity();
        ResolveInfo target = screen.getPackageManager().resolveActivity(start, 0);
        assertEquals(RoomPosterActivity.class.getName(), target.activityInfo.name);
        assertEquals(0, start.getIntExtra("kkplugin_from", -1));
    }
}
