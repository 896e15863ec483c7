package com.galmeto.meshow.room.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.GridView;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.meshow.main.myfollow.MainBSupport;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.model.RoomStatus;
import com.galmeto.meshow.room.poplayout.GuardBuyPopup;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.api.ApiServer;

/**
 * The meshow room's HTTP layer against the API stand-in: a request of HttpManager, built by
 * EntranceUrls, goes out on a worker; its parser reads the answer and the result comes back as an
 * AppMessage, which the room's popups read.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshowRoomHttpTest {

    private final List<AppMessage> got = new ArrayList<AppMessage>();
    private String key;

    @Before
    public void setUp() {
        ApiServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        KKCommonInit.init(app, 2);
        GameSettings.init(app);
        key = MessageDispatcher.getInstance().register(msg -> got.add(msg));
    }

    @After
    public void tearDown() {
        MessageDispatcher.getInstance().unregister(key);
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("no " + what);
    }

    /** The CPU time (ns) that HttpManager's workers have used so far. */
    private static long workersCpuTime() {
        ThreadMXBean bean = ManagementFactory.getThreadMXBean();
        long sum = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof HttpManager.RequestThread) {
                sum += Math.max(0, bean.getThreadCpuTime(t.getId()));
            }
        }
        return sum;
    }

    private AppMessage await(int type) throws Exception {
        final AppMessage[] found = new AppMessage[1];
        waitFor("message " + type, () -> {
            for (AppMessage m : new ArrayList<AppMessage>(got)) {
                if (m.getMessageType() == type) {
                    got.remove(m);
                    found[0] = m;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void userCardOfAMemberAndNoCardForNobody() throws Exception {
        HttpManager.getInstance().getGiftList(10001);

        AppMessage card = await(10005001);
        assertEquals(0, card.getResultCode());
        Playlist lily = (Playlist) card.getData();
        assertEquals(10001, lily.getUserId());
        assertEquals("Lily", lily.getAlias());

        HttpManager.getInstance().getGiftList(99);
        AppMessage none = await(10005001);
        assertNotEquals(0, none.getResultCode());
        assertNull(none.getData());
    }

    @Test
    public void accountRequestWaitsQueuedUntilSignInThenSavesTheNewName() throws Exception {
        GameSettings.getInstance().setToken(null); // signed out
        UserProfile profile = new UserProfile();
        profile.setAlias("Lilian");
        HttpManager.getInstance().updateRoomInfo(profile);

        // signed out: the request stays queued and nothing is answered
        long cpu = workersCpuTime();
        Thread.sleep(600);
        // ... and no worker keeps taking it up meanwhile
        assertTrue(workersCpuTime() - cpu < 100000000L);
        ShadowLooper.idleMainLooper();
        for (AppMessage m : got) {
            assertNotEquals(10005002, m.getMessageType());
        }

        MainBSupport.signIn("anchor_lily", "lily123");
        AppMessage saved = await(10005002);
        assertEquals(0, saved.getResultCode());
        assertEquals("Lilian", ApiServer.start().state().accounts.get(10001L).nickname);
    }

    @Test
    public void guardPopupListsTheGuardKindsAndThePricesOfTheChosenOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuardBuyPopup popup = new GuardBuyPopup(activity, 10001, 0, false);

        View content = popup.getContentView();
        GridView kinds = (GridView) content.findViewById(ResourceIds.ViewIds.category_grid);
        GridView prices = (GridView) content.findViewById(ResourceIds.ViewIds.price_grid);
        waitFor("guard kinds", () -> kinds.getAdapter().getCount() > 0);

        // the catalogue's two kinds; the first (silver) is chosen, with its two price tiers
        assertEquals(2, kinds.getAdapter().getCount());
        assertEquals(2, prices.getAdapter().getCount());
        popup.release();
    }

    @Test
    public void aPropReadAgainMinutesLaterIsTheSameEntryOfASet() {
        RoomStatus first = new RoomStatus(1);
        first.setNickname("Rose");
        first.setExpireTime(3600000L);
        RoomStatus later = new RoomStatus(1);
        later.setNickname("Rose");
        later.setExpireTime(3600000L - 5 * 60000L);
        assertEquals(first, later);

        HashSet<RoomStatus> props = new HashSet<RoomStatus>();
        props.add(first);
        assertTrue(props.contains(later));
    }
}
