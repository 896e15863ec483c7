package com.galmeto.kkplugin.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

    @Before
    public void setUp() {
        server = KkpluginTestAccess.start();
        KkpluginTestAccess.signIn(server, KkpluginTestAccess.LILY);
        CommonSetting.getInstance().setAvatarUrl("http://img.example/portrait/10001.jpg");
        Intent open = KkpluginTestAccess.fromMainScreen(
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RoomPosterActivity.class));
        poster = Robolectric.buildActivity(RoomPosterActivity.class, open).setup().get();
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
        android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.kkroom_dialog_message);
        assertEquals(poster.getString(R.string.kkplugin_session_invalid_tip), message.getText().toString());
        assertEquals("Evening songs", server.state().rooms.get(KkpluginTestAccess.LILY).theme);
    }

    @Test
    public void theTitleGoesToTheServerAndTheStartOpensTheRoom() throws Exception {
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
