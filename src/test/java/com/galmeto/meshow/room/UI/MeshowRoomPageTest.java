package com.galmeto.meshow.room.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.play.PlaySurface;
import com.galmeto.kkcommon.play.VideoManager;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.room.redpackage.RedPacketActivity;
import com.galmeto.kkroom.KKRoomActivity;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;
import com.galmeto.meshow.room.poplayout.GiftPopContent;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.api.State;
import standin.chat.ChatServer;

/**
 * The meshow room pages as KKRoomActivity shows them in meshow mode (chat mode 1): room source 2
 * makes the precious box page current, room source 1 the tab page.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshowRoomPageTest {

    public static final long LILY = 10001, TOM = 10004;

    private Application app;
    private ApiServer server;
    private ActivityController<KKRoomActivity> room;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a room that an earlier test left open keeps its pages in the process-wide registry, and
        // the player takes the same room again as still playing: both are reset as leaving does
        RoomFragmentRegistry.getInstance().clear();
        VideoManager.getInstance().reset();
        // each test starts signed out
        CommonSetting.getInstance().logout();
        server = ApiServer.start();
        server.reset();
        ChatServer.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        ChatRoomConfig.setChatMode(1);
    }

    /** Leaves the room as the back key does: its destroy clears the registry. */
    @After
    public void tearDown() {
        if (room != null) {
            room.pause().stop().destroy();
        }
        // the panel's chosen gift and count are kept for the next panel (static): the next test starts afresh
        com.galmeto.meshow.room.poplayout.GiftScroller.clearSelectedGift();
        GiftPopContent.setDisplayCount(1);
    }

    /** Signs the user in as a login does: saved credential, id, token and balance. */
    public void signIn(long userId) {
        State.Account account = server.state().accounts.get(userId);
        GameSettings.getInstance().setLoginCredential(CommonUtil.encodeCredentials(account.name, account.password));
        CommonSetting setting = CommonSetting.getInstance();
        setting.setNewUserId(userId);
        setting.setSessionToken(server.state().newToken(account));
        setting.setMoney(account.money);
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

    /** Enters the room as kkroom's MainActivity does, and returns its current meshow page. */
    public AbstractRoomFragment enter(long roomId, int roomSource) throws Exception {
        return enter(roomId, roomSource, "Lily");
    }

    private AbstractRoomFragment enter(long roomId, int roomSource, final String owner) throws Exception {
        Intent intent = new Intent(app, KKRoomActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomSource", roomSource);
        room = Robolectric.buildActivity(KKRoomActivity.class, intent).setup();
        final AbstractRoomFragment page = (AbstractRoomFragment) RoomFragmentRegistry.getInstance().get(1);
        assertNotNull(page);
        // the room's owner comes with the entry into its chat room
        waitFor("the room's owner", () -> owner.contentEquals(text(page, R.id.room_owner_name)));
        return page;
    }

    private static CharSequence text(AbstractRoomFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText();
    }

    @Test
    public void enteringTheRoomShowsItsOwnerAndIdOnTheBoxPage() throws Exception {
        signIn(TOM);
        AbstractRoomFragment page = enter(LILY, 2);
        assertTrue(page instanceof PreciousBoxFragment);
        assertEquals("Room 10001", text(page, R.id.room_id_text).toString());
        // the entry's balance reached the settings
        assertEquals(12000, GameSettings.getInstance().getMoney());
    }

    @Test
    public void theOwnersCardOnTheBoxPageShowsADistanceInKilometres() throws Exception {
        signIn(TOM);
        PreciousBoxFragment page = (PreciousBoxFragment) enter(LILY, 2);
        // the owner 1500 meters away
        page.mRoomOwner.setIndex(1500);
        page.getView().findViewById(R.id.star_btn).performClick();
        TextView distance = page.menuPopup.getContentView().findViewById(R.id.user_card_distance);
        assertEquals("1.5 km away", distance.getText().toString());
    }

    @Test
    public void roomSourceOneShowsTheTabPageAndItsBoxOpensTheRedPackets() throws Exception {
        signIn(TOM);
        AbstractRoomFragment page = enter(LILY, 1);
        assertTrue(page instanceof RoomTabFragment);
        page.getView().findViewById(R.id.tab_fourth).performClick();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.box_container).getVisibility());
        View redPackets = page.getView().findViewById(R.id.box_container).findViewWithTag(15);
        redPackets.performClick();
        Intent started = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(RedPacketActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(LILY, started.getLongExtra("roomId", 0));
    }

    @Test
    public void theBoxMicItemTellsWhenTheRoomTakesNoMic() throws Exception {
        signIn(TOM);
        AbstractRoomFragment page = enter(LILY, 1);
        page.getView().findViewById(R.id.tab_fourth).performClick();
        // the tabs carry tags too: the item is looked up in the box
        page.getView().findViewById(R.id.box_container).findViewWithTag(1).performClick();
        assertEquals(app.getString(R.string.meshowrooma_mic_request_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVisitorIsSentToSignInInsteadOfOpeningTheGiftPanel() throws Exception {
        AbstractRoomFragment page = enter(LILY, 2);
        page.getView().findViewById(R.id.toolbar_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals("com.galmeto.meshow.account.UserLogin", started.getComponent().getClassName());
        assertEquals(LILY, started.getLongExtra("roomId", 0));
    }

    /** The texts of the public chat's rows. */
    public static String chatRows(AbstractRoomFragment page) {
        ListView list = (ListView) page.getView().findViewById(R.id.chatList);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collectText(list.getAdapter().getView(i, null, list), rows);
        }
        return rows.toString();
    }

    private static void collectText(View view, StringBuilder into) {
        if (view instanceof TextView) {
            into.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void aChatLineTypedInTheBarReachesTheRoomsChat() throws Exception {
        signIn(TOM);
        final AbstractRoomFragment page = enter(LILY, 2);
        EditText input = (EditText) page.getView().findViewById(R.id.inputText);
        input.setText("hello all");
        page.getView().findViewById(R.id.sendArea).performClick();
        assertEquals("", input.getText().toString());
        // the chat server relays the line to the room with the sender's name
        waitFor("the chat line", () -> chatRows(page).contains("hello all"));
        assertTrue(chatRows(page).contains("Tom"));
    }

    @Test
    public void theMemberTabListsWhoIsInTheRoom() throws Exception {
        signIn(TOM);
        final AbstractRoomFragment page = enter(LILY, 1);
        page.getView().findViewById(R.id.tab_member).performClick();
        final MeShowRoomMemLayout members = (MeShowRoomMemLayout) page.getView().findViewById(R.id.room_member_layout);
        assertEquals(View.VISIBLE, members.getVisibility());
        final ListView rows = (ListView) members.findViewById(R.id.listview);
        waitFor("Tom in the member list", () -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Object row = rows.getAdapter().getItem(i);
                if (row instanceof RoomMember && ((RoomMember) row).getUserId() == TOM) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aSignedInUserGetsTheGiftPanelFromTheGiftButton() throws Exception {
        signIn(TOM);
        AbstractRoomFragment page = enter(LILY, 2);
        page.getView().findViewById(R.id.toolbar_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.mPopupManager.content instanceof GiftPopContent);
        assertTrue(page.mPopupManager.popupWindow.isShowing());
    }

    @Test
    public void otherAmountTakesATypedCountIntoTheGiftPanel() throws Exception {
        signIn(TOM);
        AbstractRoomFragment page = enter(LILY, 2);
        page.getView().findViewById(R.id.toolbar_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.mPopupManager.content.getContentView().findViewById(R.id.count_text).performClick();
        // the picker's first row is "Other amount"
        ListView numbers = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.numberList);
        numbers.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog input = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        page.mInputEdit.setText("33");
        input.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.mPopupManager.popupWindow.isShowing());
        assertEquals("33", ((TextView) page.mPopupManager.content.getContentView().findViewById(R.id.count_text)).getText().toString());
    }

    @Test
    public void aGuardLinkInTheChatOpensTheGuardPopup() throws Exception {
        signIn(TOM);
        AbstractRoomFragment page = enter(LILY, 2);
        com.galmeto.meshow.room.util.RoomDialogUtils.handleRoomUrl(page, "http://www.liveroom.example/buyGuardSilverFromRoom", LILY);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.mPopupManager.content instanceof com.galmeto.meshow.room.poplayout.GuardBuyPopup);
        assertTrue(page.mPopupManager.popupWindow.isShowing());
        // the silver link opens on the second kind of the stand-in's guards, the gold one
        final View guard = page.mPopupManager.content.getContentView();
        waitFor("the guard's price", () -> "45,000".contentEquals(((TextView) guard.findViewById(R.id.guard_price_text)).getText()));
    }

    @Test
    public void theFollowButtonFollowsTheRoomsOwner() throws Exception {
        signIn(LILY);
        AbstractRoomFragment page = enter(10002, 2, "Mike");
        page.getView().findViewById(R.id.follow_button).performClick();
        waitFor("the follow", () -> server.state().accounts.get(LILY).follows.contains(10002L));
    }

    @Test
    public void theSunshineWaveTellsAUserWithNoSunshine() throws Exception {
        signIn(TOM);
        AbstractRoomFragment page = enter(LILY, 1);
        page.getView().findViewById(R.id.sunshine_wave_layout).performClick();
        assertEquals(app.getString(R.string.meshowrooma_no_sunshine), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSunshineCountAtTheRoomsOwnMaxShowsTheGaugeFull() throws Exception {
        signIn(TOM);
        AbstractRoomFragment page = enter(LILY, 1);
        // the room's max is 5 (the page starts from 10) and Tom holds all 5
        page.sendSunshineMessage(5, 0, 120, 5);
        View gauge = page.getView().findViewById(R.id.sunshineProgressBackground);
        assertEquals(R.drawable.meshowrooma_sunshine_progress_full, shadowOf(gauge.getBackground()).getCreatedFromResId());
    }

    @Test
    public void theBoxRankItemOpensTheRoomsRankWithItsGivers() throws Exception {
        signIn(TOM);
        final AbstractRoomFragment page = enter(LILY, 1);
        page.getView().findViewById(R.id.tab_fourth).performClick();
        page.getView().findViewById(R.id.box_container).findViewWithTag(4).performClick();
        assertEquals(View.VISIBLE, page.mRoomRankLayout.getVisibility());
        page.mRoomRankLayout.findViewById(R.id.rank_tab_one).performClick();
        final ListView rows = (ListView) page.mRoomRankLayout.findViewById(R.id.rank_list);
        waitFor("the rank rows", () -> rows.getAdapter().getCount() > 0);
        // Tom gave Lily gifts (the seed's gift record)
        StringBuilder first = new StringBuilder();
        collectText(rows.getAdapter().getView(0, null, rows), first);
        assertTrue(first.toString(), first.toString().contains("Tom"));
    }

    @Test
    public void aRoomSwitchedToShowsItsStreamAgainAfterHomeAndReturn() throws Exception {
        signIn(TOM);
        enter(LILY, 2);
        // another room comes to the running room as a new intent, as a room link does
        Intent next = new Intent(app, KKRoomActivity.class);
        next.putExtra("roomId", 10002L);
        next.putExtra("roomSource", 2);
        room.pause().newIntent(next).resume();
        // the surface comes up and the new room's stream plays
        final PlaySurface surface = (PlaySurface) room.get().findViewById(R.id.small_play_surface);
        waitFor("the new room's stream", () -> {
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
                callback.surfaceChanged(surface.getHolder(), 0, 720, 1280);
            }
            return VideoManager.getInstance().isPlaying();
        });
        // home, then back to the room: its stream is hung up and shown again
        room.pause().stop();
        assertTrue(VideoManager.getInstance().isHangup());
        room.restart().start().resume();
        assertFalse(VideoManager.getInstance().isHangup());
    }
}
