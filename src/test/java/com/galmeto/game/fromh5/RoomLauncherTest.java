package com.galmeto.game.fromh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.galmeto.game.GameRestSupport;
import com.galmeto.game.room.GameRoomSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A room link from an H5 page (demoapp.game://live?roomid=...) opens RoomLauncher, which enters
 * the room named by the link.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomLauncherTest {

    @Test
    public void roomLinkEntersTheRoom() throws Exception {
        GameRoomSupport.startSignedIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("demoapp.game://live?roomid=10002&roomsource=1&screentype=2"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(RoomLauncher.class.getName(), target.activityInfo.name);

        RoomLauncher launcher = Robolectric.buildActivity(RoomLauncher.class, link).setup().get();
        assertTrue(launcher.isFinishing());
        Intent room = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.galmeto.kkroom.KKRoomActivity", room.getComponent().getClassName());
        assertEquals(10002L, room.getLongExtra("roomId", 0));
        assertEquals(1, room.getIntExtra("roomSource", 0));
        assertEquals(2, room.getIntExtra("screenType", 0));
    }

    @Test
    public void linkWithoutARoomOpensTheStartScreen() throws Exception {
        GameRestSupport.start();
        GameRestSupport.signIn("fan_tom", "tom123");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("demoapp.game://live?roomid=abc"));
        RoomLauncher launcher = Robolectric.buildActivity(RoomLauncher.class, link).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.galmeto.meshow.main.Loading", next.getComponent().getClassName());
    }
}
