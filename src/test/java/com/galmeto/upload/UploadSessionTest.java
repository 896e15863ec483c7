package com.galmeto.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;
import standin.api.State;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadSessionTest {
    private ApiServer server;
    private State.Account lily;
    private String token;
    private File picture;

    /** What the listener heard: the success data, or the error data under "error". */
    private final JSONObject[] outcome = new JSONObject[1];
    private final UploadListener listener = new UploadListener() {
        @Override
        public void onProgress(int position, int length, JSONObject data) {
        }

        @Override
        public void onSuccess(JSONObject data) {
            outcome[0] = data;
        }

        @Override
        public void onError(Throwable error, JSONObject data) {
            try {
                outcome[0] = new JSONObject().put("error", data == null ? JSONObject.NULL : data);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        server.reset();
        lily = server.state().accounts.get(10001L);
        token = server.state().newToken(lily);
        picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[] {1, 2, 3, 4, 5});
        out.close();
    }

    private JSONObject await() throws Exception {
        for (int i = 0; i < 300 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return outcome[0];
    }

    @Test
    public void pictureGoesThroughTicketStorageAndReport() throws Exception {
        new UploadSession(10001, 2, token).startUpload(listener, picture.getPath());
        JSONObject done = await();
        assertEquals(done.toString(), "00000000", done.getString("TagCode"));
        assertEquals("http://res.example/picture/10001/1.jpg", done.getString("url"));
        assertEquals("http://res.example/picture/10001/1.jpg!thumb", done.getString("thumbUrl"));
        // the API keeps it as the user's latest picture of that type
        assertEquals("/picture/10001/1.jpg", lily.extra.get("small.picture.2"));
    }

    @Test
    public void wrongTokenStopsAtTheTicket() throws Exception {
        new UploadSession(10001, 2, "not-" + token).startUpload(listener, picture.getPath());
        JSONObject error = await().getJSONObject("error");
        assertEquals(String.valueOf(ApiServer.TOKEN_INVALID), error.getString("TagCode"));
        assertNull(lily.extra.get("small.picture.2"));
    }
}
