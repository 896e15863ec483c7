package com.galmeto.kkplugin.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkplugin.KkpluginTestAccess;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.StudioPaths;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiServer;

/**
 * The room poster, the page the main screen's go-live opens for an approved user: a poster picked
 * from the gallery and uploaded, the show's title sent, and the start that opens the live room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoomPosterTest {

    private ApiServer server;
    private RoomPosterActivity poster;
    private org.robolectric.android.controller.ActivityController<RoomPosterActivity> page;

    @Before
    public void setUp() throws Exception {
        pluginDialogClosed();
        server = KkpluginTestAccess.start();
        KkpluginTestAccess.signIn(server, KkpluginTestAccess.LILY);
        CommonSetting.getInstance().setAvatarUrl("http://img.example/portrait/10001.jpg");
        Intent open = KkpluginTestAccess.fromMainScreen(
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RoomPosterActivity.class));
        page = Robolectric.buildActivity(RoomPosterActivity.class, open).setup();
        poster = page.get();
    }

    /** The page is closed as the test ends: a page that is finishing no longer answers messages. */
    @After
    public void closePage() throws Exception {
        poster.finish();
        page.pause().stop().destroy();
        pluginDialogClosed();
    }

    /**
     * The plugin shows one dialog at a time until its OK is pressed (which also shuts the plugin
     * down); a page of this or an earlier test may have left it up.
     */
    private static void pluginDialogClosed() throws Exception {
        java.lang.reflect.Field shown = com.galmeto.kkplugin.util.PluginUtil.class.getDeclaredField("dialogShowing");
        shown.setAccessible(true);
        shown.setBoolean(null, false);
    }

    @Test
    public void aPosterFromTheGalleryIsUploadedAndKept() throws Exception {
        poster.findViewById(R.id.kkplugin_gallery_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(poster).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        shadowOf(poster).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        ShadowActivity.IntentForResult crop = shadowOf(poster).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // the crop writes the square picture where the page asked it to
        File cropped = new File(StudioPaths.POSTER_FROM_ALBUM_PATH);
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(poster).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));

        KkpluginTestAccess.waitFor("the poster upload", () -> GameSettings.getInstance().getPosterUrl() != null);
        assertTrue(GameSettings.getInstance().getPosterUrl().length() > 0);
        assertTrue(!poster.progressDialog.isShowing());
    }

    @Test
    public void anExpiredSignInDropsTheTokenAndSaysSo() throws Exception {
        server.state().accounts.get(KkpluginTestAccess.LILY).token = null;
        ((EditText) poster.findViewById(R.id.kkplugin_input_text)).setText("Morning songs");
        poster.findViewById(R.id.kkplugin_post_button).performClick();
        KkpluginTestAccess.waitFor("the session dialog", () -> PluginManager.getInstance().getToken() == null);
        Dialog dialog = posterDialog();
        android.widget.TextView message = dialog.findViewById(R.id.kkroom_dialog_message);
        assertEquals(poster.getString(R.string.kkplugin_session_invalid_tip), message.getText().toString());
        assertEquals("Evening songs", server.state().rooms.get(KkpluginTestAccess.LILY).theme);
    }

    /**
     * The plugin's dialog (it shows one at a time): every page that is open hears the expired
     * sign-in, the first plugin page to hear it shows it, and pages of other parts that other
     * tests left open show dialogs of their own.
     */
    private static Dialog posterDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context.getClass().getName().startsWith("com.galmeto.kkplugin.")) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void theTitleGoesToTheServerAndTheStartOpensTheRoom() throws Exception {
        // the title box: the keyboard's popup under the top bar, then the input
        poster.findViewById(R.id.kkplugin_pick_photo).performClick();
        assertTrue(poster.emojiPanel.isShowing());
        ((EditText) poster.findViewById(R.id.kkplugin_input_text)).setText("Morning songs");
        poster.findViewById(R.id.kkplugin_post_button).performClick();
        KkpluginTestAccess.waitFor("the title", () -> "Morning songs".equals(PluginManager.getInstance().getRoomTheme()));
        assertEquals("Morning songs", server.state().rooms.get(KkpluginTestAccess.LILY).theme);

        // on a mobile network the page asks first
        poster.findViewById(R.id.kkplugin_submit_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.kkroom_dialog_positive_button).performClick();
        Intent room = shadowOf(poster).getNextStartedActivity();
        assertNotNull(room);
        assertEquals(ChatRoom.class.getName(), room.getComponent().getClassName());
        assertTrue(poster.isFinishing());
    }
}
