package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkroom.KKRoomActivity;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;
import standin.api.State;

/**
 * The Kas sign-in into a room: on the Kas SDK's broadcast of the signed-in user, the user signs in
 * through the open platform (the API stand-in makes the account) and the room opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomOpenplatformJalvebexTest {

    @Test
    public void theKasUsersBroadcastSignsInAndOpensTheRoom() throws Exception {
        ApiServer server = MainBSupport.start();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("uid", "kas-77");
        RoomOpenplatformJalvebex kas = new RoomOpenplatformJalvebex(page, true, 10001L, extras);

        Intent user = new Intent("com.jalvebex.BROWSER");
        user.putExtra("kas_userid", "kas-77");
        user.putExtra("kas_nickname", "Kasper");
        user.putExtra("kas_gender", "f");
        page.sendBroadcast(user);
        MainBSupport.waitFor("the room", () -> shadowOf(page).peekNextStartedActivity() != null);

        Intent room = shadowOf(page).getNextStartedActivity();
        assertEquals(KKRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(10001L, room.getLongExtra("roomId", 0));
        assertTrue(page.isFinishing());
        State.Account made = null;
        for (State.Account a : server.state().accounts.values()) {
            if ("Kasper".equals(a.nickname)) {
                made = a;
            }
        }
        assertEquals(11, made.platform);
        assertEquals(0, made.gender);
        kas.release();
        // the next test starts signed out, as leaving the app does
        CommonSetting.getInstance().logout();
    }

    @Test
    public void anotherAppsKasBroadcastIsNotTaken() throws Exception {
        MainBSupport.start();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        RoomOpenplatformJalvebex kas = new RoomOpenplatformJalvebex(page, true, 10001L, new Bundle());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.kasgame";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);

        // another app with the Kas SDK tells of its own signed-in user
        Intent user = new Intent("com.jalvebex.BROWSER");
        user.putExtra("kas_userid", "kas-88");
        user.putExtra("kas_nickname", "Otto");
        RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0).sendBroadcast(user);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(kas.loadingDialog.isShowing());
        assertNull(shadowOf(page).peekNextStartedActivity());
        kas.release();
    }
}
