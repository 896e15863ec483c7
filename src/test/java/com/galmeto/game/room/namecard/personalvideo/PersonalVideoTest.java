package com.galmeto.game.room.namecard.personalvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.GameRestSupport;
import com.galmeto.game.R;
import com.galmeto.game.namecard.NameCard;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

/**
 * The personal video page as the name card's videos tab opens it: the author and the author's other
 * videos, and a like that reaches the server once.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalVideoTest {

    @Test
    public void videoFromTheCardShowsTheAuthorsVideosAndTakesALike() throws Exception {
        ApiServer server = GameRestSupport.start();
        GameRestSupport.signIn("fan_tom", "tom123");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtil.openNameCard(from, 10001, false, false);
        NameCard card = Robolectric.buildActivity(NameCard.class, shadowOf(from).getNextStartedActivity()).setup().get();
        GameRestSupport.waitFor("Lily's card", () -> card.findViewById(R.id.he_works) != null
                && ((ListView) card.findViewById(R.id.he_works)).getAdapter().getCount() >= 2);
        ListView videos = card.findViewById(R.id.he_works);
        videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
        Intent open = shadowOf(card).getNextStartedActivity();
        assertEquals(PersonalVideo.class.getName(), open.getComponent().getClassName());

        PersonalVideo page = Robolectric.buildActivity(PersonalVideo.class, open).setup().get();
        assertEquals("Lily", ((TextView) page.findViewById(ResourceIds.IdRes.title)).getText().toString());
        ListView works = page.findViewById(ResourceIds.IdRes.works_list);
        GameRestSupport.waitFor("Lily's videos", () -> works.getAdapter().getCount() >= 2);

        page.findViewById(ResourceIds.IdRes.attention_icon).performClick();
        GameRestSupport.waitFor("like", () -> {
            for (JSONObject v : (List<JSONObject>) server.state().accounts.get(10001L).extra.get("gamerest.videos")) {
                if (v.getLong("newsId") == 501 && v.getJSONArray("likes").length() == 1) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aVideoWithTheSameIdIsOneEntryInASet() {
        WorksNode listed = new WorksNode();
        listed.setNewId(501);
        listed.setTitle("Evening songs");
        WorksNode again = new WorksNode();
        again.setNewId(501);
        assertEquals(1, new HashSet<>(Arrays.asList(listed, again)).size());
    }
}
