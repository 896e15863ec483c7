package com.galmeto.kkcommon.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.config.ConfigRegistry;
import com.galmeto.kkcommon.net.request.ModeRequest;
import com.galmeto.kkcommon.parser.LiveStreamParser;
import com.galmeto.kkcommon.task.ErrorCodeMapper;

import standin.api.ApiServer;

/**
 * A room's play address (ModeRequest, 60001002) sent through TaskManager, answered by the API
 * stand-in and read by LiveStreamParser; delivered on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoomStreamRequestTest {

    @Before
    public void setUp() {
        ApiServer.start().reset();
        KKCommonInit.init(RuntimeEnvironment.getApplication(), 2);
        ConfigRegistry.init();
        ConfigRegistry.setCurrentType(1);
    }

    private static LiveStreamParser request(long roomId, int streamType) throws Exception {
        BlockingQueue<LiveStreamParser> results = new ArrayBlockingQueue<LiveStreamParser>(1);
        TaskManager.getInstance().addTask(new ModeRequest(roomId, streamType, results::add));
        for (int i = 0; i < 150 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return results.poll(1, TimeUnit.SECONDS);
    }

    @Test
    public void liveRoomAnswersTheStreamOfTheAskedType() throws Exception {
        LiveStreamParser normal = request(10001, 7);
        assertNotNull(normal);
        assertEquals(0, normal.getResultCode());
        assertEquals("http://fms.stream.example/live/10001", normal.getLiveStream());

        assertEquals("http://fms.stream.example/live/10001_10", request(10001, 10).getLiveStream());
    }

    @Test
    public void roomNotLiveHasNoStreamAndUnknownRoomIsAnError() throws Exception {
        LiveStreamParser offline = request(10003, 7);
        assertEquals(0, offline.getResultCode());
        assertNull(offline.getLiveStream());

        LiveStreamParser unknown = request(99, 7);
        assertEquals(ApiServer.badInput(60001002), unknown.getResultCode());
        // a code the mapper does not know shows the unknown error; an expired token its own text
        assertEquals(com.galmeto.kkcommon.ResourceIds.StringIds.errorUnknownCode,
                ErrorCodeMapper.getErrorStringId(unknown.getResultCode()));
        assertEquals(com.galmeto.kkcommon.ResourceIds.StringIds.error30001005,
                ErrorCodeMapper.getErrorStringId(ApiServer.TOKEN_INVALID));
    }
}
