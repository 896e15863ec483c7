package com.galmeto.meshow.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.db.message.MessageSheetDatabase;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;

/** The message centre's activity notices come from the server and are listed, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsNoticesTest {

    private static final long TOM = 10004;

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static void signInTom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer.start().reset();
        KKCommonInit.init(app, 2);
        GameSettings.init(app);
        final AppMessage[] answer = new AppMessage[1];
        String key = MessageDispatcher.getInstance().register(msg -> {
            if (msg.getMessageType() == 10001013) {
                answer[0] = msg;
            }
        });
        HttpManager.getInstance().enqueueLoginWithAccount("fan_tom", "tom123", -2);
        waitFor("sign-in", () -> answer[0] != null);
        MessageDispatcher.getInstance().unregister(key);
        assertEquals(0, answer[0].getResultCode());
        CommonSetting.getInstance().setNewUserId(TOM);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void theActivityNoticesAreListedWithTheirTitleTextAndReadState() throws Exception {
        signInTom();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsNotification.class);
        intent.putExtra("type", 5);
        intent.putExtra("newcount", 1);
        NewsNotification page = Robolectric.buildActivity(NewsNotification.class, intent).setup().get();
        assertEquals(page.getString(R.string.kk_news_notice),
                ((TextView) page.findViewById(R.id.kk_title_text)).getText().toString());

        final ListView list = (ListView) page.findViewById(android.R.id.list);
        waitFor("the notices", () -> {
            ListAdapter adapter = list.getAdapter();
            return adapter != null && adapter.getCount() >= 2;
        });

        View newest = row(list, 0);
        assertEquals("Summer singing match", ((TextView) newest.findViewById(R.id.news_title)).getText().toString());
        assertEquals("Sign up before July.", ((TextView) newest.findViewById(R.id.news_message)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.news_readflag).getVisibility());

        View older = row(list, 1);
        assertEquals("Double gifts weekend", ((TextView) older.findViewById(R.id.news_title)).getText().toString());
        assertEquals(View.INVISIBLE, older.findViewById(R.id.news_readflag).getVisibility());
    }

    @Test
    public void aShortPageOfNotesShowsItsLastNoteAsARow() {
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ListView list = new ListView(screen);
        NewsListAdapter adapter = new NewsListAdapter(screen, 20, list, new android.os.Handler(Looper.getMainLooper()));
        java.util.ArrayList<com.galmeto.kkcommon.model.BaseRecord> page = new java.util.ArrayList<>();
        for (String text : new String[] {"Thanks for the flowers!", "See you tonight."}) {
            com.galmeto.kkcommon.model.SecretaryMessage note = new com.galmeto.kkcommon.model.SecretaryMessage();
            note.setName("http://img.example/lily.jpg");
            note.setSignature(text);
            page.add(note);
        }
        // a page shorter than twenty, with more said to follow
        adapter.setNewsData(page, 0, true);

        assertEquals(2, adapter.getCount());
        TextView message = (TextView) adapter.getView(1, null, list).findViewById(R.id.news_message);
        assertEquals("See you tonight.", message == null ? null : message.getText().toString());
    }

    @Test
    public void theMessageCentreShowsTheNewestSecretaryNoteAndSystemMessageUnread() throws Exception {
        signInTom();
        java.lang.reflect.Field instance = MessageSheetDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        org.robolectric.android.controller.ActivityController<NewsActivity> opened =
                Robolectric.buildActivity(NewsActivity.class).setup();
        NewsActivity centre = opened.get();
        final ListView list = (ListView) centre.findViewById(android.R.id.list);
        waitFor("the server's sheets", () -> list.getAdapter().getCount() == 2
                && "Thanks for the flowers!".equals(((TextView) row(list, 0).findViewById(R.id.news_message)).getText().toString()));

        View secretary = row(list, 0);
        assertEquals(centre.getString(R.string.kk_news_secretary),
                ((TextView) secretary.findViewById(R.id.news_name)).getText().toString());
        assertEquals("1", ((TextView) secretary.findViewById(R.id.news_count)).getText().toString());
        View system = row(list, 1);
        assertEquals(centre.getString(R.string.kk_news_sysmsg),
                ((TextView) system.findViewById(R.id.news_name)).getText().toString());
        assertEquals("Welcome to the show.", ((TextView) system.findViewById(R.id.news_message)).getText().toString());

        // the row opens the secretary's notes, telling the page how many are new
        secretary.performClick();
        Intent notes = shadowOf(centre).getNextStartedActivity();
        assertEquals(NewsNotification.class.getName(), notes.getComponent().getClassName());
        assertEquals(2, notes.getIntExtra("type", 0));
        assertEquals(1, notes.getIntExtra("newcount", 0));
        opened.pause().stop().destroy();
    }
}
