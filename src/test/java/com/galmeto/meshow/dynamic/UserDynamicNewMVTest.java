package com.galmeto.meshow.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.galmeto.game.R;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

/** A video dynamic: the clip is uploaded, then published with its url and the words typed. */
@RunWith(RobolectricTestRunner.class)
public class UserDynamicNewMVTest {

    @Test
    public void aVideoDynamicIsPosted() throws Exception {
        ApiServer server = MainBSupport.start();
        MainBSupport.network(true);
        // an earlier test's "Published" toast does not hold this one back (the same text within a second)
        java.lang.reflect.Field last = com.galmeto.kkcommon.util.CommonUtil.class.getDeclaredField("lastTapTarget");
        last.setAccessible(true);
        last.set(null, null);
        MainBSupport.signIn("fan_tom", "tom123");
        File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDynamicNewMV.class)
                .putExtra("videoPath", clip.getPath());
        UserDynamicNewMV page = Robolectric.buildActivity(UserDynamicNewMV.class, intent).setup().get();

        ((EditText) page.findViewById(R.id.dynamicinfo)).setText("my first clip");
        assertEquals(" 13/140 ", page.promptView.getText().toString());
        page.findViewById(R.id.right_bt).performClick();
        MainBSupport.waitFor("the dynamic", page::isFinishing);

        assertEquals(page.getString(R.string.kk_dynamic_publish_success), ShadowToast.getTextOfLatestToast());
        JSONArray all = server.state().seed.getJSONObject("meshowrest").getJSONArray("dynamics");
        JSONObject posted = all.getJSONObject(all.length() - 1);
        assertEquals(10004L, posted.getLong("userId"));
        assertEquals("my first clip", posted.getString("content"));
        assertEquals(3, posted.getInt("mediaType"));
        assertTrue(posted.getString("mediaUrl"), posted.getString("mediaUrl").endsWith(".mp4"));
    }
}
