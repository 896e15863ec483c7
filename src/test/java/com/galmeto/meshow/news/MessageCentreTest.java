package com.galmeto.meshow.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.db.message.MessageSheetDatabase;
import com.galmeto.kkcommon.im.group.ImConfigParams;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.news.chat.SingleChat;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;
import standin.xmpp.XmppServer;

@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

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

    /** Tom signs in to the API (the app's settings) and to the chat server. */
    private static void signInTom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer.start().reset();
        XmppServer.start();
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
        assertEquals(TOM, GameSettings.getInstance().getUserId());
        CommonSetting.getInstance().setNewUserId(TOM);
        ImConfigParams params = new ImConfigParams();
        params.host = "chat.example";
        params.resource = "3_2";
        params.packetReplyTimeout = 10000;
        // a test's app is a new process: the IM client of an earlier test's app signs out, and the
        // IM client and the message store are made again for this app
        ImManager.init(app, params);
        ImManager.getInstance().logout();
        dropInstance(ImManager.class);
        dropInstance(MessageSheetDatabase.class);
        ImManager.init(app, params);
        // the app signs in (and back in, when the connection closes) with the session's token
        ImManager.getInstance().login(String.valueOf(TOM), GameSettings.getInstance().getToken());
        waitFor("chat sign-in", ImManager.getInstance()::isLogined);
    }

    private static void dropInstance(Class<?> type) throws Exception {
        java.lang.reflect.Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        ImManager.getInstance().logout();
    }

    @Test
    public void aPrivateMessageIsStoredAndShownInTheMessageCentre() throws Exception {
        signInTom();
        Application app = RuntimeEnvironment.getApplication();
        // none yet: the private messages say so
        SingleChat none = Robolectric.buildActivity(SingleChat.class, new Intent(app, SingleChat.class)).setup().get();
        waitFor("the empty list", () -> ((TextView) none.findViewById(R.id.none)).isShown());
        assertEquals(app.getString(R.string.meshowrest_private_chat_none), ((TextView) none.findViewById(R.id.none)).getText().toString());

        // Lily writes to Tom from her own client
        ConnectionConfiguration config = new ConnectionConfiguration("chat.example");
        config.setSASLAuthenticationEnabled(false);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSendPresence(false);
        XMPPConnection lily = new XMPPConnection(config);
        lily.connect();
        lily.login("10001", "lily123", "other");
        lily.getChatManager().createChat(TOM + "@chat.example", null).sendMessage("see you at nine");

        // the app keeps it as Tom's private-message sheet
        final ArrayList<BaseRecord> stored = new ArrayList<BaseRecord>();
        waitFor("the stored message", () -> {
            stored.clear();
            MessageSheetDatabase.getInstance(app).loadMessages(stored::addAll, TOM, Long.MAX_VALUE, 50);
            Thread.sleep(100);
            for (BaseRecord r : new ArrayList<BaseRecord>(stored)) {
                if (r.getType() == 11 && "see you at nine".equals(r.getSignature())) {
                    return true;
                }
            }
            return false;
        });
        lily.disconnect();

        // its row in the message centre (type 11) opens the private messages, which show it
        Intent opened = new Intent(app, SingleChat.class);
        SingleChat chat = Robolectric.buildActivity(SingleChat.class, opened).setup().get();
        final ListView messages = chat.getListView();
        waitFor("the conversation", () -> messages.getAdapter().getCount() == 1);
        View first = messages.getAdapter().getView(0, null, messages);
        assertTrue(((TextView) first.findViewById(android.R.id.text2)).getText().toString().contains("see you at nine"));
    }

    @Test
    public void aMessageOfThisDayLastYearShowsItsDateNotTodaysTime() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        long at = lastYear.getTimeInMillis();
        String dated = new SimpleDateFormat("MM" + app.getString(R.string.month_suffix) + "dd"
                + app.getString(R.string.day_suffix) + " HH:mm", Locale.CHINA).format(at);
        assertEquals(dated, CommonUtil.formatChatTime(app, at));
    }
}
