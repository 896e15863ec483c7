package com.galmeto.kkcommon.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.net.request.PlatformConfigRequest;
import com.galmeto.kkcommon.parser.ActivityListParser;
import com.galmeto.meshow.game.mode.GameRoomNode;
import com.galmeto.meshow.game.parser.RoomListWithExpireParser;
import com.galmeto.meshow.game.request.GameRoomPageRequest;

import standin.api.ApiServer;

/**
 * The main screen's room requests as its adapters send them (TaskManager, ApiUrlBuilder, HttpTask),
 * answered by the API stand-in and read by the code's parsers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainScreenRoomRequestsTest {

    @Before
    public void setUp() {
        ApiServer.start().reset();
        KKCommonInit.init(RuntimeEnvironment.getApplication(), 2);
    }

    @Test
    public void roomPageListsTheLiveRoomsFirst() throws Exception {
        BlockingQueue<RoomListWithExpireParser> results = new ArrayBlockingQueue<RoomListWithExpireParser>(1);
        TaskManager.getInstance().addTask(new GameRoomPageRequest(0, 20, results::add));
        RoomListWithExpireParser page = await(results);

        assertNotNull(page);
        assertTrue(page.isSuccess());
        assertEquals(3, page.getRoomTotal());
        GameRoomNode first = page.getRooms().get(0);
        assertEquals(10001, first.getRoomId());
        assertEquals("Lily", first.getNickName());
        assertEquals(1, first.getLiveType());
        assertEquals(0, page.getRooms().get(2).getLiveType());
        assertTrue(first.getRoomBigThumb().startsWith("http://"));
    }

    @Test
    public void bannersComeFromTheCdnList() throws Exception {
        BlockingQueue<ActivityListParser> results = new ArrayBlockingQueue<ActivityListParser>(1);
        TaskManager.getInstance().addTask(new PlatformConfigRequest(1, results::add));
        ActivityListParser banners = await(results);

        assertNotNull(banners);
        assertTrue(banners.isSuccess());
        assertEquals(1, banners.getActivities().size());
        assertEquals(501, banners.getActivities().get(0).getType());
    }

    /** The result, which the request hands to the main thread: runs the main looper meanwhile. */
    private static <T> T await(BlockingQueue<T> results) throws InterruptedException {
        for (int i = 0; i < 750; i++) {
            ShadowLooper.idleMainLooper();
            T result = results.poll(20, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
