package com.galmeto.game.room.namecard.personalvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.GameRestSupport;
import com.galmeto.game.room.ResourceIds;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.api.ApiServer;

/**
 * The personal video page as the name card's videos tab opens it (the "videoNode" extra): the
 * author's other videos, and a like that reaches the server once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PersonalVideoTest {

    @Test
    public void videoPageListsTheAuthorsVideosAndTakesALike() throws Exception {
        ApiServer server = GameRestSupport.start();
        GameRestSupport.signIn("fan_tom", "tom123");
        WorksNode node = new WorksNode();
        node.setNewId(501);
        node.setTitle("Evening songs, part 1");
        node.setMediaUrl("http://res.example/video/501.mp4");
        VideoInfo video = new VideoInfo();
        video.copyFrom(node);
        video.setWorkId(10001);
        video.setUrl("Lily");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalVideo.class);
        intent.putExtra("videoNode", video);
        PersonalVideo page = Robolectric.buildActivity(PersonalVideo.class, intent).setup().get();

        ListView works = page.findViewById(ResourceIds.IdRes.works_list);
        GameRestSupport.waitFor("Lily's videos", () -> works.getAdapter().getCount() >= 2);
        assertEquals("Lily", ((TextView) page.findViewById(ResourceIds.IdRes.title)).getText().toString());

        page.findViewById(ResourceIds.IdRes.attention_icon).performClick();
        GameRestSupport.waitFor("like", () -> {
            for (JSONObject v : (List<JSONObject>) server.state().accounts.get(10001L).extra.get("gamerest.videos")) {
                if (v.getLong("newsId") == 501 && v.getJSONArray("likes").length() == 1) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(!page.isFinishing());
    }
}
