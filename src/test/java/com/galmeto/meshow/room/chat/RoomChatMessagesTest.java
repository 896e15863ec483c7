package com.galmeto.meshow.room.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.meshow.room.chat.txt2html.TextHtmlParser;
import com.galmeto.meshow.room.parser2.ChatMessageParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Room chat as the room's message handler and chat list take it: a socket chat message is parsed,
 * turned into a chat row and shown; the names in a row open the name card, and the links of a
 * system message go to the room's link handler.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomChatMessagesTest {

    private Activity activity;
    private final List<Object[]> nameClicks = new ArrayList<Object[]>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        KKCommonInit.init(app, 2);
        GameSettings.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ClickableSpan[] spans(TextView view) {
        Spanned text = (Spanned) view.getText();
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }

    @Test
    public void chatMessageShowsSenderReceiverAndTextAndItsNamesOpenTheirCards() throws Exception {
        ChatMessageParser parser = new ChatMessageParser(new JSONObject(
                "{\"MsgTag\":10010224,\"sUserId\":10001,\"sNickname\":\"Lily\",\"dUserId\":10002,"
                        + "\"dNickname\":\"Mike\",\"content\":\"hello\"}"));
        parser.parse();
        UserMessageItem row = new UserMessageItem(activity, parser.getSender(), false, parser.getReceiver(),
                parser.getContent());
        row.setFlywayItem((name, userId, mystery, member) -> nameClicks.add(new Object[] {name, userId}));

        TextView view = new TextView(activity);
        row.setAnchorView(view);

        assertEquals("Lily\u2192Mike: hello", view.getText().toString());
        ClickableSpan[] names = spans(view);
        assertEquals(2, names.length);
        Spanned text = (Spanned) view.getText();
        assertEquals("Mike", text.subSequence(text.getSpanStart(names[1]), text.getSpanEnd(names[1])).toString());
        names[1].onClick(view);
        assertEquals("Mike", nameClicks.get(0)[0]);
        assertEquals(10002L, nameClicks.get(0)[1]);
    }

    @Test
    public void redPacketRowsNameTheSenderAndTheTakers() {
        RedPacketMessage sent = new RedPacketMessage(activity, 10001, "Lily", null, 0, 1, 500, 0);
        RedPacketMessage got = new RedPacketMessage(1, activity, 10002, "Mike", 10001, "Lily", null, 1, 0, 0, "coins",
                "50");
        sent.setFlywayItem((name, userId, mystery, member) -> nameClicks.add(new Object[] {name, userId}));
        got.setFlywayItem((name, userId, mystery, member) -> nameClicks.add(new Object[] {name, userId}));

        TextView sentView = new TextView(activity);
        sent.setAnchorView(sentView);
        TextView gotView = new TextView(activity);
        got.setAnchorView(gotView);

        assertEquals("Lily sent a red packet of 500 coins", sentView.getText().toString());
        assertEquals("Mike got 50 coins from the red packet of Lily", gotView.getText().toString());
        ClickableSpan[] gotNames = spans(gotView);
        assertEquals(2, gotNames.length);
        gotNames[1].onClick(gotView);
        assertEquals(10001L, nameClicks.get(0)[1]);
    }

    @Test
    public void systemMessageLinksGoToTheRoomsLinkHandler() {
        final List<String> links = new ArrayList<String>();
        CharSequence text = TextHtmlParser.parse("Recharge <a href=\"http://www.liveshow.example/pay\">now</a>",
                (link, type) -> links.add(link + "#" + type));

        TextView view = new TextView(activity);
        view.setText(text);
        assertEquals("Recharge now", view.getText().toString());
        ClickableSpan[] found = spans(view);
        assertEquals(1, found.length);
        found[0].onClick(view);
        assertEquals("http://www.liveshow.example/pay#1", links.get(0));
        assertTrue(TextHtmlParser.parse(null, null).length() == 0);
    }
}
