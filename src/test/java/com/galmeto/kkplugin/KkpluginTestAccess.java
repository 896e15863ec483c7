package com.galmeto.kkplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.galmeto.game.GameConfig;
import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.util.CommonUtil;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;
import standin.api.State;

/** What the going-live tests share: the app's start, a signed-in user, the main screen's intent. */
public final class KkpluginTestAccess {

    public static final long LILY = 10001, YAN = 10003, TOM = 10004;

    private KkpluginTestAccess() {
    }

    /** The stand-in from its seed, and what the app's start sets up. */
    public static ApiServer start() {
        ApiServer server = ApiServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        KKCommonInit.init(app, 1);
        GameSettings.init(app);
        CommonUtil.setContext(app);
        ImManager.init(app, GameConfig.buildConfig());
        ChatRoomConfig.setChatMode(1);
        // a new device: no application form kept from an earlier one
        GameSettings.getInstance().setApplyName("");
        GameSettings.getInstance().setApplyIdCard("");
        GameSettings.getInstance().setApplyPhone("");
        GameSettings.getInstance().setApplyAvatarUrl("");
        // a new start of the app: no plugin session from an earlier one
        try {
            java.lang.reflect.Field instance = PluginManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /**
     * Signs the user in as a login does: the user's id, the session token the server gave and the
     * user and room info of its answer.
     */
    public static String signIn(ApiServer server, long userId) {
        State.Account account = server.state().accounts.get(userId);
        String token = server.state().newToken(account);
        CommonSetting.getInstance().setNewUserId(userId);
        CommonSetting.getInstance().setSessionToken(token);
        CommonSetting.getInstance().setNickName(account.nickname);
        com.galmeto.kkcommon.model.Playlist login = new com.galmeto.kkcommon.model.Playlist();
        login.setUserId(userId);
        login.setNickName(account.nickname);
        login.setRoomId(userId);
        GameSettings.getInstance().setUserInfo(login);
        return token;
    }

    /** The intent of MainActivity.openRoomPoster: the signed-in user handed over in kkplugin_ extras. */
    public static Intent fromMainScreen(Intent intent) {
        intent.putExtra("kkplugin_userId", GameSettings.getInstance().getUserId());
        intent.putExtra("kkplugin_token", GameSettings.getInstance().getToken());
        intent.putExtra("kkplugin_appId", ChatRoomConfig.chatMode);
        intent.putExtra("kkplugin_room_title", GameSettings.getInstance().getRoomTitle());
        intent.putExtra("kkplugin_definition", GameSettings.getInstance().getStudioPlay());
        intent.putExtra("kkplugin_from", 0);
        intent.putExtra("kkplugin_stream_type", 2);
        intent.putExtra("kkplugin_nickname", CommonSetting.getInstance().getProfileNickName());
        return intent;
    }

    /** Runs the main looper until done holds (requests and the socket answer on other threads). */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
