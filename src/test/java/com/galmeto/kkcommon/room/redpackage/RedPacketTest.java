package com.galmeto.kkcommon.room.redpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.config.ConfigRegistry;
import com.galmeto.kkcommon.parser.RewardRecordParser;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.api.State;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class RedPacketTest {

    static final long LILY = 10001, TOM = 10004;

    private Application app;
    private ApiServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = ApiServer.start();
        server.reset();
        // a device id, as a device has one
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        KKCommonInit.init(app, 1);
        ChatRoomConfig.setChatMode(1);
        ConfigRegistry.setCurrentType(1);
    }

    /** Signs the user in as a login would: id, token, balance and wealth level. */
    private void signIn(long userId) {
        State.Account account = server.state().accounts.get(userId);
        CommonSetting setting = CommonSetting.getInstance();
        setting.setNewUserId(userId);
        setting.setSessionToken(server.state().newToken(account));
        setting.setMoney(account.money);
        setting.setNewUserLevel(account.richLevel);
    }

    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The screen as a room opens it, once the room's config has arrived. */
    private RedPacketActivity open(long roomId) throws Exception {
        Intent intent = new Intent(app, RedPacketActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomSource", 1);
        final RedPacketActivity activity = Robolectric.buildActivity(RedPacketActivity.class, intent).setup().get();
        waitFor("config", () -> "5~100".equals(String.valueOf(activity.countInput.getHint())));
        return activity;
    }

    @Test
    public void sentRedPacketIsListedAndItsDetailsOpenFromTheList() throws Exception {
        signIn(TOM);
        final RedPacketActivity first = open(LILY);
        // not Tom's room: the coffers are shown as not usable and the luck switch is hidden
        assertEquals(View.GONE, first.luckSwitch.getVisibility());
        waitFor("empty records", () -> first.emptyView.getVisibility() == View.VISIBLE);

        first.countInput.setText("5");
        first.amountInput.setText("100");
        first.sendButton.performClick();
        waitFor("send", first::isFinishing);
        assertEquals(11900, server.state().accounts.get(TOM).money);
        assertEquals(11900, CommonSetting.getInstance().getMoney());

        final RedPacketActivity second = open(LILY);
        waitFor("record", () -> second.recordAdapter.getCount() == 1);
        View row = second.recordAdapter.getView(0, null, second.recordsList);
        assertEquals("Red packet from Tom", ((TextView) row.findViewById(R.id.kkroom_name)).getText().toString());
        row.findViewById(R.id.kkroom_item_container).performClick();

        Intent details = shadowOf(second).getNextStartedActivity();
        assertEquals(RedPacketDetailsActivity.class.getName(), details.getComponent().getClassName());
        RedPacketDetailsActivity screen = Robolectric.buildActivity(RedPacketDetailsActivity.class, details).setup().get();
        View header = screen.listView.getAdapter().getView(0, null, screen.listView);
        assertEquals("Red packet from Tom", text(header, R.id.kkroom_sender_name));
        assertEquals("5 red packets, 100 coins in all", text(header, R.id.kkroom_info));
        assertEquals("Red packets are being taken", text(header, R.id.kkroom_status));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void ownRoomTakesTheCoffersFirstAndAddsTheBroadcastPrice() throws Exception {
        signIn(LILY);
        RedPacketActivity activity = open(LILY);
        // Lily's coffers hold 3000, so the luck switch starts on
        assertEquals(View.VISIBLE, activity.luckSwitch.getVisibility());
        assertTrue(activity.luckSwitch.isChecked());
        activity.amountInput.setText("5000");
        assertEquals(2000L, (long) activity.getAmount());
        ((CompoundButton) activity.luckSwitch.getRootView().findViewById(R.id.kkroom_bonus_switch)).setChecked(true);
        assertEquals(12000L, (long) activity.getAmount());
        assertEquals("12,000", activity.totalAmountText.getText().toString());
        activity.luckSwitch.setChecked(false);
        assertEquals(15000L, (long) activity.getAmount());
    }

    @Test
    public void sendChecksCountAmountBalanceAndLevelInThatOrder() throws Exception {
        signIn(TOM);
        RedPacketActivity activity = open(LILY);

        activity.countInput.setText("3");
        activity.amountInput.setText("100");
        activity.sendButton.performClick();
        assertEquals("Send 5 to 100 red packets", ShadowToast.getTextOfLatestToast());

        activity.countInput.setText("50");
        activity.amountInput.setText("20");
        activity.sendButton.performClick();
        assertEquals("Send at least 5 coins and at least one coin per red packet", ShadowToast.getTextOfLatestToast());

        CommonSetting.getInstance().setMoney(50);
        activity.amountInput.setText("100");
        activity.sendButton.performClick();
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.kkroom_dialog_message);
        assertEquals("Your balance is too low. Recharge now?", ((TextView) confirm).getText().toString());

        CommonSetting.getInstance().setMoney(12000);
        CommonSetting.getInstance().setNewUserLevel(1);
        activity.sendButton.performClick();
        assertEquals(12000, server.state().accounts.get(TOM).money);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void grabReplyAfterTheRoomReleasedTheBadgeChangesNothing() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        RedPacketFloatView badge = new RedPacketFloatView(room, null, 1, null, TOM);
        RedPacketGrabCallback callback = new RedPacketGrabCallback(new FloatClickListener(badge));
        // the user leaves the room while the grab is on its way
        badge.release();
        for (String code : new String[] {"0", "31070007"}) {
            RewardRecordParser reply = new RewardRecordParser();
            reply.setResultCode(reply.parse("{\"TagCode\":\"" + code + "\",\"sendId\":\"p1\",\"minRichLevel\":3}"));
            callback.onResult(reply);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }
}
