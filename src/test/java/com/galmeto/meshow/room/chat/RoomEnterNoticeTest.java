package com.galmeto.meshow.room.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.popup.ShareSheetPopup;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkroom.KKRoomActivity;
import com.galmeto.meshow.fillmoney.PaymentMethods;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.api.ApiServer;
import standin.api.State;
import standin.chat.ChatServer;

/**
 * The notice that a signed-in user finds first in a meshow room's public chat: its "Recharge" link
 * opens the payment methods for the room, its "share" link the share panel.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomEnterNoticeTest {

    private static final long LILY = 10001, TOM = 10004;

    private ActivityController<KKRoomActivity> room;

    @After
    public void tearDown() {
        if (room != null) {
            room.pause().stop().destroy();
        }
    }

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

    /** Taps the link over the given words, a second after any earlier tap (the app drops faster ones). */
    private static void tap(TextView view, String words) throws Exception {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (words.equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())) {
                Thread.sleep(1100);
                span.onClick(view);
                return;
            }
        }
        throw new AssertionError("no link " + words + " in " + text);
    }

    @Test
    public void theRechargeAndShareLinksOfTheEnterNoticeOpenPaymentAndSharing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RoomFragmentRegistry.getInstance().clear();
        ApiServer server = ApiServer.start();
        server.reset();
        ChatServer.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        ChatRoomConfig.setChatMode(1);
        State.Account tom = server.state().accounts.get(TOM);
        CommonSetting.getInstance().setNewUserId(TOM);
        CommonSetting.getInstance().setSessionToken(server.state().newToken(tom));
        GameSettings.getInstance().setLoginCredential(CommonUtil.encodeCredentials(tom.name, tom.password));

        Intent intent = new Intent(app, KKRoomActivity.class).putExtra("roomId", LILY).putExtra("roomSource", 2);
        room = Robolectric.buildActivity(KKRoomActivity.class, intent).setup();
        AbstractRoomFragment page = (AbstractRoomFragment) RoomFragmentRegistry.getInstance().get(1);
        waitFor("the room's owner", () -> "Lily".contentEquals(
                ((TextView) page.getView().findViewById(R.id.room_owner_name)).getText()));

        TextView notice = new TextView(page.getActivity());
        page.mPubProcesser.getFirstMessage().setAnchorView(notice);
        assertTrue(notice.getText().toString().startsWith(app.getString(R.string.room_payment_msg)));

        tap(notice, "Recharge");
        Intent pay = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(PaymentMethods.class.getName(), pay.getComponent().getClassName());
        assertEquals(LILY, pay.getLongExtra("PaymentMethods.roomid", 0));

        tap(notice, "share");
        assertTrue(page.mPopupManager.getContent() instanceof ShareSheetPopup);
        assertTrue(page.mPopupManager.isShowing());
    }
}
