package com.galmeto.game.room.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.giftdata.GiftShareData;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ErrorCodeMapper;

import standin.api.ApiServer;

/**
 * Register and sign-in as the register and login screens send them: HttpManager builds the
 * requests with ApiUrls, the API stand-in answers, RegisterRoomParser and LoginParser read it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountRequestsTest {

    private final List<AppMessage> received = new ArrayList<AppMessage>();
    private String listenerKey;

    @Before
    public void setUp() {
        ApiServer.start().reset();
        KKCommonInit.init(RuntimeEnvironment.getApplication(), 2);
        GameSettings.init(RuntimeEnvironment.getApplication());
        listenerKey = MessageDispatcher.getInstance().register(new MessageDispatcher.AppMessageListener() {
            @Override
            public void onMsg(AppMessage msg) {
                received.add(msg);
            }
        });
    }

    @After
    public void tearDown() {
        MessageDispatcher.getInstance().unregister(listenerKey);
    }

    @Test
    public void registerThenSignInWithTheSameNameAndPassword() {
        HttpManager.getInstance().enqueueRegister("alice", "secret1", 0);
        assertEquals(0, await(10001002).getResultCode());
        long registeredId = GameSettings.getInstance().getUserId();
        assertTrue(registeredId > 0);

        HttpManager.getInstance().enqueueLoginWithAccount("alice", "secret1", -2);
        assertEquals(0, await(10001013).getResultCode());
        assertEquals(registeredId, GameSettings.getInstance().getUserId());
        assertNotNull(GameSettings.getInstance().getToken());
    }

    @Test
    public void takenNameAndWrongPasswordGetTheScreensErrors() {
        HttpManager.getInstance().enqueueRegister("bob", "secret2", 0);
        assertEquals(0, await(10001002).getResultCode());

        HttpManager.getInstance().enqueueRegister("bob", "other", 0);
        assertEquals(ResourceIds.StringIds.error1020103,
                ErrorCodeMapper.getErrorStringId(await(10001002).getResultCode()));

        // the code that the login screen tells a wrong account or password by
        HttpManager.getInstance().enqueueLoginWithAccount("bob", "not-it", -2);
        assertEquals(1070103, await(10001013).getResultCode());
    }

    @Test
    public void weChatCodesOfOnePhoneUserTradeForOneUserAndAreGoodOnce() {
        HttpManager.getInstance().weChatLogin("5f1a2b-17");
        AppMessage token = await(2108);
        assertEquals(0, token.getResultCode());
        GiftShareData first = (GiftShareData) token.getData();
        HttpManager.getInstance().enqueueWeChatUserInfo(first.getTitle(), first.getOpenId());
        AppMessage user = await(2109);
        assertEquals(0, user.getResultCode());
        assertEquals(first.getOpenId(), ((GiftShareData) user.getData()).getOpenId());
        assertTrue(((GiftShareData) user.getData()).getName().length() > 0);

        // the same phone user signs in again: another code, the same openid
        HttpManager.getInstance().weChatLogin("5f1a2b-2c");
        assertEquals(first.getOpenId(), ((GiftShareData) await(2108).getData()).getOpenId());
        // a code is good once
        HttpManager.getInstance().weChatLogin("5f1a2b-17");
        assertEquals(40163, await(2108).getResultCode());
    }

    /**
     * The first message of this type, running the main looper meanwhile; the messages so far are
     * dropped (a register also sends the sign-in message of the account it made).
     */
    private AppMessage await(int type) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (AppMessage m : received) {
                if (m.getMessageType() == type) {
                    received.clear();
                    return m;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new AssertionError("no message " + type + " in time");
    }
}
