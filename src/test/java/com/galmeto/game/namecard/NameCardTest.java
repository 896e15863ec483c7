package com.galmeto.game.namecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.game.GameRestSupport;
import com.galmeto.game.R;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.kkcommon.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

/**
 * A user's name card as the app opens it (CommonUtil.openNameCard in game mode): the card, the
 * live state of the user's room, the videos tab, and following and unfollowing from the card.
 */
@RunWith(RobolectricTestRunner.class)
public class NameCardTest {

    private static NameCard open(long userId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtil.openNameCard(from, userId, false, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(NameCard.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NameCard.class, intent).setup().get();
    }

    @Test
    public void cardOfALiveUserWithVideos() throws Exception {
        GameRestSupport.start();
        NameCard card = open(10001);
        TextView nick = card.findViewById(R.id.nick);
        GameRestSupport.waitFor("Lily's card", () -> "Lily".equals(nick.getText().toString()));
        assertEquals("Fans: 1", ((TextView) card.findViewById(R.id.fanscount)).getText().toString());
        // her room is live: the enter button, the tabs and the time since the show began
        assertEquals(View.VISIBLE, card.findViewById(R.id.top_tab_layout).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tab_layout).getVisibility());
        assertTrue(((TextView) card.findViewById(R.id.showtime)).getText().toString().startsWith("Live for"));
        // she has videos, so the card turns to the videos tab
        GameRestSupport.waitFor("videos tab", () -> card.getResources().getColor(R.color.kk_game_text_black)
                == ((TextView) card.findViewById(R.id.kk_namecard_works)).getCurrentTextColor());
    }

    @Test
    public void followFromTheCardOfAUserNotLive() throws Exception {
        ApiServer server = GameRestSupport.start();
        GameRestSupport.signIn("fan_tom", "tom123");
        NameCard card = open(10003);
        TextView fans = card.findViewById(R.id.fanscount);
        GameRestSupport.waitFor("Yan's card", () -> "Fans: 0".equals(fans.getText().toString()));
        assertEquals(View.GONE, card.findViewById(R.id.top_tab_layout).getVisibility());
        TextView follow = card.findViewById(R.id.right_bt);
        assertEquals("Follow", follow.getText().toString());

        follow.performClick();
        GameRestSupport.waitFor("followed", () -> "Fans: 1".equals(fans.getText().toString()));
        assertEquals("Following", follow.getText().toString());
        assertTrue(server.state().accounts.get(10004L).follows.contains(10003L));
    }

    @Test
    public void cardOfAFollowedUserUnfollows() throws Exception {
        ApiServer server = GameRestSupport.start();
        GameRestSupport.signIn("fan_tom", "tom123");
        NameCard card = open(10002);
        TextView fans = card.findViewById(R.id.fanscount);
        GameRestSupport.waitFor("Mike's card", () -> "Fans: 1".equals(fans.getText().toString()));
        TextView follow = card.findViewById(R.id.right_bt);
        assertEquals("Following", follow.getText().toString());

        follow.performClick();
        GameRestSupport.waitFor("unfollowed", () -> "Fans: 0".equals(fans.getText().toString()));
        assertEquals("Follow", follow.getText().toString());
        assertEquals(0, server.state().fansOf(10002));
    }

    @Test
    public void cardOfAUserWithoutARoomHasNoTabs() throws Exception {
        GameRestSupport.start();
        NameCard card = open(10004);
        TextView nick = card.findViewById(R.id.nick);
        GameRestSupport.waitFor("Tom's card", () -> "Tom".equals(nick.getText().toString()));
        assertEquals(View.GONE, card.findViewById(R.id.tab_layout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.top_tab_layout).getVisibility());
    }

    @Test
    public void aDistanceOfHalfAKilometreOrMoreShowsInKilometres() throws Exception {
        GameRestSupport.start();
        final Playlist[] reply = new Playlist[1];
        String key = MessageDispatcher.getInstance().register(msg -> {
            if (msg.getMessageType() == 10005001 && msg.getData() != null) {
                reply[0] = (Playlist) msg.getData();
            }
        });
        NameCard card = open(10004);
        TextView distance = card.findViewById(R.id.fly_view);
        GameRestSupport.waitFor("Tom's info", () -> reply[0] != null && "0m".equals(distance.getText().toString()));
        MessageDispatcher.getInstance().unregister(key);
        // the same reply, 1500 meters away
        Playlist far = reply[0].copyPlaylist();
        far.setDistance("1500");
        MessageDispatcher.getInstance().send(new AppMessage(10005001, 0, 0, null, "10004", far));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.5km", distance.getText().toString());
    }
}
