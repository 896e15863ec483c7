package com.galmeto.meshow.room.http;
import android.text.TextUtils;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.OpenPlatformInfo;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.kkcommon.task.http.parser.SimpleResultParser;
import com.galmeto.kkcommon.task.session.SessionManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.UserIdUtil;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.parser.FacePackParser;
import com.galmeto.meshow.room.parser.GameListMd5Parser;
import com.galmeto.meshow.room.parser.GameListParser;
import com.galmeto.meshow.room.parser.GameListParser2;
import com.galmeto.meshow.room.http.parser.HttpUserIdParser;
import com.galmeto.meshow.room.http.parser.LiveRoomListParser;
import com.galmeto.meshow.room.http.parser.OpenPlatformRegisterParser;
import com.galmeto.meshow.room.parser.VersionParser;
import com.galmeto.meshow.room.parser.WxAccessTokenParser;
import com.galmeto.meshow.room.parser.WxUserInfoParser;
import com.galmeto.meshow.room.model.LiveLine;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public final class HttpManager {
    private static HttpManager instance = null;

    private final String baseUrl;
    private final int threadCount;

    final Object monitor;
    private List<RequestThread> workers;
    private Queue<ServerTask> requestQueue;
    private Boolean running2;
    private Object lock;

    private final class HttpStream{
        InputStream stream;
        HttpURLConnection connection;

        public HttpStream(InputStream ins, HttpURLConnection c){
            this.stream = ins;
            this.connection = c;
        }

        public final InputStream getStream(){
            return this.stream;
        }

        public final HttpURLConnection getConnection(){
            return this.connection;
        }
    }

    final class RequestThread extends Thread{
        private boolean running = false;

    }

    public void cancelRequest(ServerTask task) {
        if (task != null) {
            synchronized (lock) {
                task.setState(ServerTask.STATE_DONE);
                requestQueue.remove(task);
            }
        }
    }

    /**
     * 获取10005057：获取全局房间LOGO和标语
     * @return
     */
    public final ServerTask getRoomBanner() {
        ServerTask task = new ServerTask(10005057);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 获取10002036：获取首页“推荐”、“明星”、“大家在玩”列表
     * @return
     */
    public final ServerTask getRecommendRooms(int optionType, int count) {
        ServerTask task = new ServerTask(10002036);
        task.setCode(0);
        task.setSubCode(0);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    public final ServerTask getLiveRoomList(int userId, int page) {
        return getLiveRoomList(userId, 0, 20);
    }

    /**
     * 获取10002002：获取直播房间列表
     * @return
     */
    public final ServerTask getLiveRoomList(int userId, int page, int intervalSize) {
        DebugLog.logInfo("HttpManager", "getLiveRoomList->" + page);
        ServerTask task = new ServerTask(10002002);
        task.setName(userId + "");
        task.setCode(page);
        task.setSubCode(intervalSize);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    public final ServerTask getUserCard(long userId) {
        ServerTask task = new ServerTask(10003001);
        task.setStartTime(userId);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 装入所有表情
     * @param task
     */
    public final void loadMucEmoList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getUserTokenUrl();
            DebugLog.logInfo("HttpManager", "getMucEmoListEx url=" + url);
            HttpStream stream = openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                FacePackParser parser = new FacePackParser();

                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                if (ret == 0) {
                    AppState.getInstance().setFacePacks(parser.getFacePacks());
                    // 删除过期表情.
                    deleteStaleEmoticons(parser.getFacePacks());
                }
                MessageDispatcher.getInstance().register(
                        new AppMessage(task.getOperation(), ret, 0, null, null, parser.getFacePacks()));

                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getMucEmoListEx stream null");
            }
        }
    }

    public final ServerTask getRoomFollowers(int roomId, int page, int intervalSize) {
        ServerTask task = new ServerTask(10002037);
        task.setStartTime(roomId);
        task.setCode(page);
        task.setSubCode(intervalSize);

        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 获取礼物列表
     * @param roomId
     * @return
     */
    public final ServerTask getGiftList(long roomId) {
        ServerTask task = new ServerTask(10005001);
        task.setStartTime(roomId);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    public final ServerTask getGiftPackage(long roomId, int page) {
        ServerTask task = new ServerTask(10005025);
        task.setStartTime(roomId);
        task.setCode(page);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    public final void loadGameVersion(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getPromoUrl();
            DebugLog.logInfo("HttpManager", "getGameVersion url=" + url);
            HttpStream stream = openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                GameListMd5Parser parser = new GameListMd5Parser();

                ResponseParser.parseStream(stream.getStream(), parser);
                if(!TextUtils.isEmpty(parser.getMd5())){
                    if(TextUtils.isEmpty(AppState.getInstance().getGameVersion())){
                        AppState.getInstance().setGameVersionChanged(true);
                    }else if(!AppState.getInstance().getGameVersion().equals(parser.getMd5())){
                        AppState.getInstance().setGameVersionChanged(true);
                    }
                    AppState.getInstance().setGameVersion(parser.getMd5());
                }else{
                    AppState.getInstance().setGameVersion((String) null);
                }

                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getGameVersion stream null");
            }
        }
    }

    /**
     * 获取房间全局广播列表
     * @return
     */
    public final ServerTask getNotifyList() {
        ServerTask task = new ServerTask(80001001);

        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 获取所有游戏列表
     *
     * @param task
     */
    public final void loadGameList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getPromoListUrl();
            DebugLog.logInfo("HttpManager", "getGameListEx url=" + url);
            HttpStream stream = openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                GameListParser2 parser = new GameListParser2();

                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                MessageDispatcher.getInstance().register(
                        new AppMessage(task.getOperation(), ret, 0, null, null, parser.getGameList()));
                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getGameListEx stream null");
            }
        }
    }

    /**
     * 获取房间全局广告列表
     * @return
     */
    public final ServerTask getAdList() {
        ServerTask task = new ServerTask(80001002);

        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 获取游戏房号
     *
     * @param task
     */
    public final void loadRoomGameList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getAdConfigUrl();
            DebugLog.logInfo("HttpManager", "getRoomGameList url=" + url);
            HttpStream stream = openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                GameListParser parser = new GameListParser();

                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                MessageDispatcher.getInstance().register(
                        new AppMessage(task.getOperation(), ret, 0, null, null, parser.getGames()));
                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getRoomGameList stream null");
            }
        }
    }

    public final ServerTask getRoomState(int roomId) {
        ServerTask task = new ServerTask(20010303);
        task.setCode(roomId);

        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 获取房间版本号
     *
     * @param task
     */
    public final void loadRoomGameVersion(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getAdListUrl();
            DebugLog.logInfo("HttpManager", "getRoomGameVersion url=" + url);
            HttpStream stream = openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                VersionParser parser = new VersionParser();

                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                MessageDispatcher.getInstance().register(
                        new AppMessage(task.getOperation(), ret, 0, parser.getVersion(), null, null));
                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getRoomGameVersion stream null");
            }
        }
    }

    /**
     * 获取房间设置信息
     * @return
     */
    public final ServerTask getRoomSetting(int roomId, int myid, int flag) {
        ServerTask task = new ServerTask(10008003);
        task.setName(roomId + "");
        task.setCode(myid);
        task.setSubCode(2);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    public final ServerTask getMedalList() {
        ServerTask task = new ServerTask(20031001);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    public final ServerTask followUser(long userId, int nOperation) {
        ServerTask task = new ServerTask(10003013);
        task.setStartTime(userId);
        task.setCode(nOperation);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    public final ServerTask getRoomInfo(long roomId, int type) {
        ServerTask task = new ServerTask(20010010);
        task.setStartTime(roomId);
        task.setCode(type);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    public final ServerTask getUserGameInfo(long sessionId) {
        ServerTask task = new ServerTask(20031003);
        task.setStartTime(sessionId);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    public final ServerTask getGameRoomInfo(long isCar , int gameId) {
        ServerTask task = new ServerTask(20031004);
        task.setStartTime(isCar);
        task.setSubCode(gameId);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    public final ServerTask sendBarrage(long roomSrc , int nCount) {
        ServerTask task = new ServerTask(10005013);
        task.setStartTime(roomSrc);
        task.setSubCode(nCount);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 获取房间用户列表
     * @param sessionId
     * @param index 用户在房间分列表中的定位位置
     * @param size 请求数目
     */
    public final ServerTask getRoomUserList(long sessionId, int index, int size) {
        ServerTask task = new ServerTask(20031002);
        task.setStartTime(sessionId);
        task.setCode(index);
        task.setSubCode(size);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    public final ServerTask getUserRoomList(long userId, int page, int size) {
        ServerTask task = new ServerTask(10002032);
        task.setStartTime(userId);
        task.setCode(page);
        task.setSubCode(size);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 更改用户昵称
     * @param userId
     * @param sNickName
     */
    public final ServerTask updateUserName(long userId, String sNickName) {
        ServerTask task = new ServerTask(10003001);
        task.setStartTime(userId);
        task.setName(sNickName);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    public final ServerTask updateRoomInfo(final UserProfile user) {
        ServerTask task = new ServerTask(10005002);
        task.setData(user);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 获取用户信息
     * @param userId
     */
    public final ServerTask getUserInfo(long userId) {
        ServerTask task = new ServerTask(10003002);
        task.setStartTime(userId);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 发送房间聊天信息
     */
    public final ServerTask sendRoomMessage(int sessionId, int param, long mucSrc, int flag) {
        ServerTask task = new ServerTask(10005010);
        task.setCode(sessionId);
        task.setSubCode(param);
        task.setName(mucSrc + "");
        task.setExtra(flag + "");
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 加入聊天室
     */
    public final ServerTask joinRoom(int sessionId, int state, int id, boolean playUrl,
                                 LiveLine.LineType flag, boolean type) {
        ServerTask task = new ServerTask(20010302);
        task.setCode(sessionId);
        task.setSubCode(state);
        task.setName(String.valueOf(id));
        task.setExtra(String.valueOf(false));
        task.setEndTime(type ? 1L : 0L);
        task.setData(flag);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 获取验证码
     * @param sPhoneNumber
     * @return
     */
    public final ServerTask getVerifyCode(String sPhoneNumber) {
        ServerTask task = new ServerTask(10001015);
        task.setName(sPhoneNumber);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 使用密码登陆
     * @param sPhoneNumber
     * @return
     */
    public final ServerTask loginWithPassword(String sPhoneNumber, String sPassword, int clearPassword) {
        ServerTask task = new ServerTask(20000002);
        task.setName(sPhoneNumber);
        task.setExtra(sPassword);
        task.setCode(clearPassword);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    public final ServerTask getWebConfig(String configName) {
        ServerTask task = new ServerTask(10006060);
        task.setName(configName);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    static void loadHttpUserId(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getHttpUserIdUrl(task.getCode());
            DebugLog.logInfo("HttpManager", "getHttpUserId url=" + url);
            HttpStream stream = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                HttpUserIdParser parser = new HttpUserIdParser();
                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                if (ret == 0) {
                    UserIdUtil.setUserId(parser.getUserId());
                }
                MessageDispatcher.getInstance().register(
                        new AppMessage(task.getOperation(), ret, 0, "" + parser.getUserId(),
                                String.valueOf(parser.getAccountType()), parser.getExtraInfo()));
                // 额外通知消息 2011
                if (parser.needNotify()) {
                    MessageDispatcher.getInstance().register(new AppMessage(2011, 0, 0, null, null, null));
                }
                parser.reset();

                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void loadWeChatUserInfo(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + task.getName()
                    + "&openid=" + task.getExtra();
            DebugLog.logInfo("HttpManager", "weChatUserinfo");
            HttpStream stream = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                WxUserInfoParser parser = new WxUserInfoParser();
                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                MessageDispatcher.getInstance().register(
                        new AppMessage(task.getOperation(), ret, 0, null, null, parser.getUserInfo()));
                parser.reset();

                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void loadLiveRoomList(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String name = task.getName();
            String url = EntranceUrls.getLiveRoomListUrl(task.getName(), task.getCode(), task.getSubCode());
            DebugLog.logInfo("HttpManager", "get liveroom url=" + url);
            HttpStream stream = manager.openStream(url, task.getOperation(), name);
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                LiveRoomListParser parser = new LiveRoomListParser();
                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                ArrayList list = new ArrayList<>(parser.getRoomList());
                MessageDispatcher.getInstance().register(
                        new AppMessage(task.getOperation(), ret, parser.getRoomTotal(), name,
                                String.valueOf(task.getSubCode()), list));
                parser.reset();

                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void loadOpenPlatformRegister(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            OpenPlatformInfo info = (OpenPlatformInfo) task.getData();
            String url = EntranceUrls.getOpenPlatformRegisterUrl(info);
            DebugLog.logInfo("HttpManager", "openPlatformRegisteEx url=" + url);
            HttpStream stream = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                OpenPlatformRegisterParser parser = new OpenPlatformRegisterParser();
                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                if (ret == 0) {
                    AppState.getInstance().setLoggedIn(true);
                    AppState.getInstance().setUserInfo(parser.getUserInfo());
                    ArrayList list = new ArrayList<>(parser.getResultList());
                    AppState.getInstance().setOpenPlatformAccount(info.getOpenId(), info.getPlatformType());
                    AppState.getInstance().setToken(parser.getToken());
                    SessionManager.getInstance().setAccount(
                            String.valueOf(AppState.getInstance().getUserId()), AppState.getInstance().getToken());
                    manager.onLoginSuccess();
                    MessageDispatcher.getInstance().register(
                            new AppMessage(task.getOperation(), ret, parser.getStatus(), null, null, list));
                } else {
                    MessageDispatcher.getInstance().register(
                            new AppMessage(task.getOperation(), ret, -1, null, null, null));
                }
                // 额外通知消息 2011
                if (parser.needNotify()) {
                    MessageDispatcher.getInstance().register(new AppMessage(2011, 0, 0, null, null, null));
                }
                parser.reset();

                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void loadUpdateInfo(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String roomId = task.getName();
            int type = task.getCode();
            String value = task.getExtra();
            DebugLog.logInfo("HttpManager", "roomid=>" + roomId);
            String url = EntranceUrls.getUpdateInfoUrl(roomId, type, value);
            DebugLog.logInfo("HttpManager", "updateInfoEx url=" + url);
            HttpStream stream = manager.openStream(url, 10001008);
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                SimpleResultParser parser = new SimpleResultParser();
                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                parser.reset();
                UserProfile profile = new UserProfile();
                if (ret == 0) {
                    profile.setUserType(type);
                    profile.setIntroduction(value);
                    profile.setRoomId(roomId);
                }
                MessageDispatcher.getInstance().register(new AppMessage(10001008, ret, -1, null, null, profile));

                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void weChatLogin(ServerTask task){
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
                    + task.getName() + "&grant_type=authorization_code";

            DebugLog.logInfo("HttpManager", "weChatLogin");
            HttpStream stream = openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                WxAccessTokenParser parser = new WxAccessTokenParser();
                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                MessageDispatcher.getInstance().register(
                        new AppMessage(task.getOperation(), ret, 0, null, null, parser.getTokenInfo()));
                parser.reset();

                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    public final ServerTask weChatLogin(String code) {
        ServerTask task = new ServerTask(2108);
        task.setName(code);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }
}
