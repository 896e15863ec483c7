package com.galmeto.meshow.account.openplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmeto.game.GameSettings;
import com.galmeto.game.login.QqLogin;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The platform sign-in page: once the platform has the user's id, the user signs in with it. */
@RunWith(RobolectricTestRunner.class)
public class OpenPlatformLoginTest {

    @Test
    public void aNewPlatformUserGoesOnToRegister() throws Exception {
        MainBSupport.start();
        MainBSupport.network(true);
        // what the QQ sign-in left: the user's open id and token
        GameSettings.getInstance().setCountry("5F3A9C0E11D24B7A8E6F0A1B2C3D4E5F");
        GameSettings.getInstance().setRegion("A1B2C3D4");
        QqLogin qq = new QqLogin();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenPlatformLogin.class)
                .putExtra("loginer", qq).putExtra("roomId", 10001L);
        ActivityController<OpenPlatformLogin> controller = Robolectric.buildActivity(OpenPlatformLogin.class, intent).setup();
        OpenPlatformLogin page = controller.get();
        assertTrue(page.progressDialog.isShowing());

        // the platform tells that it has the user's id
        MessageDispatcher.getInstance().send(new AppMessage(300, 0, 0, null, null, null));
        MainBSupport.waitFor("the sign-in", page::isFinishing);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(OpenPlatformRegiste.class.getName(), next.getComponent().getClassName());
        assertEquals(10001L, next.getLongExtra("roomId", 0));
        assertEquals(1, ((QqLogin) next.getSerializableExtra("loginer")).getPlatformType());
        controller.destroy();
    }

    @Test
    public void openedWithoutAPlatformItTellsTheFailure() throws Exception {
        MainBSupport.start();
        // as a page's startCustomActivity opens it: no extras
        ActivityController<OpenPlatformLogin> controller = Robolectric.buildActivity(OpenPlatformLogin.class,
                new Intent(RuntimeEnvironment.getApplication(), OpenPlatformLogin.class)).setup();
        // the failure's dialog, over the progress one
        assertTrue(ShadowDialog.getLatestDialog() != controller.get().progressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.destroy();
    }
}
