package com.galmeto.kkplugin.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkplugin.KkpluginTestAccess;
import com.galmeto.kkplugin.PluginInitializer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.api.State;

/**
 * The application with an ID card's photo: the card is photographed, the photo checked and
 * uploaded, the details checked, and the application sent to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApplyIdentityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = KkpluginTestAccess.start();
        KkpluginTestAccess.signIn(server, KkpluginTestAccess.TOM);
        PluginInitializer.initialize(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void theCardsPhotoAndDetailsReachTheServer() throws Exception {
        ApplyIdentityScanActivity scan = Robolectric.buildActivity(ApplyIdentityScanActivity.class).setup().get();
        SurfaceView surface = scan.findViewById(R.id.kkplugin_apply_surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        scan.findViewById(R.id.kkplugin_apply_take_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ApplyIdentitySureActivity sure = next(scan, ApplyIdentitySureActivity.class);
        sure.findViewById(R.id.kkplugin_apply_use_photo).performClick();
        KkpluginTestAccess.waitFor("the photo upload", () -> shadowOf(sure).peekNextStartedActivity() != null);

        ApplyInfoSureActivity info = next(sure, ApplyInfoSureActivity.class);
        ((EditText) info.findViewById(R.id.kkplugin_apply_info_name)).setText("Tom Lee");
        ((EditText) info.findViewById(R.id.kkplugin_apply_info_number)).setText("11010519491231002X");
        ((EditText) info.findViewById(R.id.kkplugin_apply_info_phone)).setText("13800138000");
        info.findViewById(R.id.kkplugin_apply_info_next).performClick();

        ApplyPassActivity pass = next(info, ApplyPassActivity.class);
        pass.findViewById(R.id.kkplugin_apply_start_live).performClick();
        KkpluginTestAccess.waitFor("the application's answer", pass::isFinishing);

        State.Account tom = server.state().accounts.get(KkpluginTestAccess.TOM);
        @SuppressWarnings("unchecked")
        Map<String, String> sent = (Map<String, String>) tom.extra.get("kkplugin.application");
        assertEquals("Tom Lee", sent.get("realName"));
        assertEquals("11010519491231002X", sent.get("identityNumber"));
        assertTrue(sent.get("identityPictureOnHand").startsWith("http://"));
    }

    @Test
    public void anApplicationWithoutPhoneIsRefusedAndSentAgainOnceFilled() throws Exception {
        GameSettings.getInstance().setApplyName("Tom Lee");
        GameSettings.getInstance().setApplyIdCard("11010519491231002X");
        GameSettings.getInstance().setApplyAvatarUrl("http://img.example/apply/tom.jpg");
        ApplyPassActivity pass = Robolectric.buildActivity(ApplyPassActivity.class).setup().get();
        TextView tips = pass.findViewById(R.id.kkplugin_apply_txt_tips1);
        assertTrue(tips.getText().toString().contains(" join a family later"));
        pass.findViewById(R.id.kkplugin_apply_start_live).performClick();
        KkpluginTestAccess.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(pass.getString(R.string.kkplugin_apply_failed), ShadowToast.getTextOfLatestToast());

        GameSettings.getInstance().setApplyPhone("13800138000");
        pass.findViewById(R.id.kkplugin_apply_start_live).performClick();
        KkpluginTestAccess.waitFor("the application's answer", pass::isFinishing);
    }
}
