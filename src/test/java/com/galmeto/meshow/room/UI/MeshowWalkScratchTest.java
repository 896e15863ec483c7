package com.galmeto.meshow.room.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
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
public class MeshowWalkScratchTest {

    static final long LILY = 10001, TOM = 10004;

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
    }

    /** Signs the user in as a login does: saved credential, id, token and balance. */
    private void signIn(long userId) {
        State.Account account = server.state().accounts.get(userId);
        GameSettings.getInstance().setLoginCredential(CommonUtil.encodeCredentials(account.name, account.password));
        CommonSetting setting = CommonSetting.getInstance();
        setting.setNewUserId(userId);
        setting.setSessionToken(server.state().newToken(account));
        setting.setMoney(account.money);
    }

    static void waitFor(String what, Callable<Boolean> done) throws Exception {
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
    private AbstractRoomFragment enter(long roomId, int roomSource) throws Exception {
        Intent intent = new Intent(app, KKRoomActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomSource", roomSource);
        room = Robolectric.buildActivity(KKRoomActivity.class, intent).setup();
        final AbstractRoomFragment page = (AbstractRoomFragment) RoomFragmentRegistry.getInstance().get(1);
        assertNotNull(page);
        // the room's owner comes with the entry into its chat room
        waitFor("the room owner", () -> "Mike".contentEquals(text(page, R.id.room_owner_name)));
        return page;
    }

    private static CharSequence text(AbstractRoomFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText();
    }


    static void p(String s) { System.out.println("WALK " + s); }
    static void idle() throws Exception { for (int i = 0; i < 60; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20);} }

    @Test
    public void walk() throws Exception {
        signIn(LILY);
        AbstractRoomFragment page = enter(10002, 2);
        p("owner=" + text(page, R.id.room_owner_name) + " members=" + text(page, R.id.room_member_count));
        page.getView().findViewById(R.id.follow_button).performClick();
        idle();
        p("follow: lily follows=" + server.state().accounts.get(LILY).follows + " toast=" + ShadowToast.getTextOfLatestToast() + " dialog=" + ShadowDialog.getLatestDialog());
        page.getView().findViewById(R.id.report_button).performClick();
        idle();
        p("report: toast=" + ShadowToast.getTextOfLatestToast() + " dialog=" + ShadowDialog.getLatestDialog() + " started=" + shadowOf(page.getActivity()).getNextStartedActivity());
        // gift
        page.getView().findViewById(R.id.toolbar_button).performClick();
        idle();
        View gift = page.mPopupManager.content.getContentView();
        p("gift panel texts=" + texts(gift));
        p("money before=" + server.state().accounts.get(LILY).money);
        View rose = find(gift, "Rose");
        for (View v = rose; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof android.widget.AdapterView) { android.widget.AdapterView<?> l = (android.widget.AdapterView<?>) v.getParent(); int ps = l.getPositionForView(v); l.performItemClick(v, ps, 0); p("item click"); break; }
            if (v.isClickable()) { v.performClick(); p("clicked " + v); break; }
        }
        idle();
        gift.findViewById(R.id.send_button).performClick();
        idle();
        p("after send toast=" + ShadowToast.getTextOfLatestToast() + " dialog=" + ShadowDialog.getLatestDialog() + " money=" + server.state().accounts.get(LILY).money);
        page.mPopupManager.dismiss();
        // member tab, click first row
        page.getView().findViewById(R.id.tab_member).performClick();
        idle();
        ListView rows = (ListView) page.getView().findViewById(R.id.room_member_layout).findViewById(R.id.listview);
        p("rows=" + rows.getAdapter().getCount());
        for (int i = 0; i < rows.getAdapter().getCount(); i++) p("row " + rows.getAdapter().getItem(i));
        if (rows.getAdapter().getCount() > 0) {
            int pos = rows.getAdapter().getCount() - 1;
            rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, 0);
            idle();
            p("row click: popup=" + page.mPopupManager.content + " showing=" + (page.mPopupManager.popupWindow != null && page.mPopupManager.popupWindow.isShowing()) + " started=" + shadowOf(page.getActivity()).getNextStartedActivity());
            if (page.mPopupManager.content != null) p("card texts=" + texts(page.mPopupManager.content.getContentView()));
        }
        // box items
        page.getView().findViewById(R.id.tab_fourth).performClick();
        idle();
        p("box texts=" + texts(page.getView().findViewById(R.id.box_container)));
    }

    static View find(View view, String t) {
        if (view instanceof TextView && t.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) { View f = find(((ViewGroup) view).getChildAt(i), t); if (f != null) return f; }
        return null;
    }
    static String texts(View v) { StringBuilder b = new StringBuilder(); collect(v, b); return b.toString(); }
    static void collect(View view, StringBuilder into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) into.append(((TextView) view).getText()).append('|');
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
    }
}
