package com.galmeto.kkplugin.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkplugin.KkpluginTestAccess;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.api.State;

/**
 * Applying to go live, as the main screen's go-live reaches it (LiveApplyManager.handleStatus), and
 * the application screen sending one to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApplyLiveTest {

    private ApiServer server;
    private Activity main;

    @Before
    public void setUp() {
        server = KkpluginTestAccess.start();
        main = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The main screen's manager, once it has fetched the user's state from the stand-in. */
    private LiveApplyManager managerFor(long userId, int expectedState) throws Exception {
        KkpluginTestAccess.signIn(server, userId);
        LiveApplyManager manager = new LiveApplyManager(main);
        KkpluginTestAccess.waitFor("apply state " + expectedState,
                () -> CommonSetting.getInstance().getIpCityIdCache() == expectedState);
        return manager;
    }

    private ApplyLiveActivity openForm(LiveApplyManager manager) {
        assertFalse(manager.handleStatus());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.kkroom_dialog_positive_button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplyLiveActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ApplyLiveActivity.class, next).setup().get();
    }

    private static void fill(ApplyLiveActivity form, String name, String id, String phone) {
        ((EditText) form.findViewById(R.id.kkplugin_name_input)).setText(name);
        ((EditText) form.findViewById(R.id.kkplugin_id_card_input)).setText(id);
        ((EditText) form.findViewById(R.id.kkplugin_phone_input)).setText(phone);
    }

    /** The photo area offers the gallery; the picture picked is cropped and uploaded. */
    private static String uploadPhoto(ApplyLiveActivity form) throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        form.findViewById(R.id.kkplugin_poster_layout).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.option_list);
        options.getAdapter().getView(1, null, options).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        try (FileOutputStream out = new FileOutputStream(form.posterFile)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        KkpluginTestAccess.waitFor("the photo upload", () -> !TextUtils.isEmpty(form.avatarUrl));
        return form.avatarUrl;
    }

    @Test
    public void aUserWithoutApplicationSendsOneAndWaitsForReview() throws Exception {
        LiveApplyManager manager = managerFor(KkpluginTestAccess.TOM, -2);
        ApplyLiveActivity form = openForm(manager);
        assertFalse(form.submitButton.isEnabled());
        String photo = uploadPhoto(form);

        fill(form, "Tom Lee", "11010519491231002X", "13800138000");
        assertTrue(form.submitButton.isEnabled());
        form.submitButton.performClick();
        KkpluginTestAccess.waitFor("the form to close", form::isFinishing);

        State.Account tom = server.state().accounts.get(KkpluginTestAccess.TOM);
        @SuppressWarnings("unchecked")
        Map<String, String> sent = (Map<String, String>) tom.extra.get("kkplugin.application");
        assertEquals("Tom Lee", sent.get("realName"));
        assertEquals("13800138000", sent.get("mobile"));
        assertEquals(photo, sent.get("identityPictureOnHand"));

        // the next go-live finds the application in review
        manager.refresh();
        KkpluginTestAccess.waitFor("state in review", () -> CommonSetting.getInstance().getIpCityIdCache() == 0);
        assertFalse(manager.handleStatus());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.kkroom_dialog_message);
        assertEquals(main.getString(R.string.kkplugin_apply_authorization_message), message.getText().toString());
    }

    @Test
    public void anIdNumberAlreadyUsedIsRefusedAndTheFormStays() throws Exception {
        State.Account mike = server.state().accounts.get(10002L);
        Map<String, String> earlier = new java.util.HashMap<String, String>();
        earlier.put("identityNumber", "11010519491231002X");
        earlier.put("mobile", "13900000000");
        mike.extra.put("kkplugin.application", earlier);

        LiveApplyManager manager = managerFor(KkpluginTestAccess.TOM, -2);
        GameSettings.getInstance().setApplyAvatarUrl("http://img.example/apply/tom.jpg");
        ApplyLiveActivity form = openForm(manager);
        fill(form, "Tom Lee", "11010519491231002x", "13800138000");
        form.submitButton.performClick();
        KkpluginTestAccess.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);

        assertEquals(main.getString(R.string.kkplugin_apply_error_901), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(null, server.state().accounts.get(KkpluginTestAccess.TOM).extra.get("kkplugin.applyState"));
    }

    @Test
    public void refusedAndApprovedUsersGetTheirState() throws Exception {
        LiveApplyManager refused = managerFor(KkpluginTestAccess.YAN, -1);
        assertEquals("The photo does not show the ID card", CommonSetting.getInstance().getTempState());
        assertFalse(refused.handleStatus());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.kkroom_dialog_message);
        assertTrue(message.getText().toString().endsWith("The photo does not show the ID card"));

        LiveApplyManager approved = managerFor(KkpluginTestAccess.LILY, 1);
        assertTrue(approved.handleStatus());
    }
}
