package com.galmeto.meshow.room.http;

import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import com.galmeto.kkcommon.event.AppEvent;
import com.galmeto.kkcommon.event.EventCenter;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.task.http.parser.FollowParser;
import com.galmeto.kkcommon.task.http.parser.ParserUtil;
import com.galmeto.kkcommon.parser.RoomListParser;
import com.galmeto.kkcommon.task.http.parser.SimpleParser;
import com.galmeto.kkcommon.task.socket.SocketManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.parser.ActPreviewParser;
import com.galmeto.meshow.room.http.parser.CarListParser;
import com.galmeto.meshow.room.http.parser.CheckMatchParser;
import com.galmeto.meshow.room.http.parser.EnterMatchParser;
import com.galmeto.meshow.room.http.parser.HallPartRoomListParser;
import com.galmeto.meshow.room.http.parser.RegisterVerifyParser;
import com.galmeto.meshow.room.http.parser.StarListParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.apache.http.Header;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Runs ServerTask requests on worker threads and reports each result through EventCenter as an
 * AppEvent. Each static handler follows the same order: check the task is RUNNING, build the URL,
 * open the stream, check RUNNING again, parse, post the event, release the parser, disconnect,
 * then close the stream. If the task stopped running while the request was open, or no stream came
 * back, no event is posted.
 */
public final class HttpManager {
    private static HttpManager instance = null;
    private final int threadCount;
    final Object monitor;
    private List<RequestThread> workers;
    private Queue<ServerTask> requestQueue;
    private Object lock;
    private final String baseUrl;
    private Boolean running2;

    /**
     * Pairs the response stream with its connection so both can be released after parsing. Either
     * field may be null, and each is checked before use.
     */
    private final class HttpStream {
        InputStream stream;
        HttpURLConnection connection;

        public HttpStream(InputStream stream, HttpURLConnection connection) {
            this.stream = stream;
            this.connection = connection;
        }

        public final InputStream getStream() {
            return stream;
        }

        public final HttpURLConnection getConnection() {
            return connection;
        }
    }

    static void bindPhoneEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String phone = task.getStringParam();
            String url = ServerUrls.bindPhoneUrl(phone, task.getExtraString());
            DebugLog.logInfo("HttpManager", "bindPhoneEx url=" + url);
            HttpStream result = manager.openStream(url, task.getType());
            // The state is checked again because the task can stop running while openStream
            // blocks. A result that arrives late is then dropped without an event.
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                SimpleParser parser = new SimpleParser();
                int rc = ParserUtil.parse(result.stream, parser);
                parser.release();
                // The phone number is stored locally only when the server accepts it (rc 0). The
                // event is posted for any rc, with the phone as its string argument.
                if (rc == 0) {
                    Util.savePhoneNumber(phone);
                }
                EventCenter.getInstance().post(new AppEvent(task.getType(), rc, 0, phone, null, null));
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                // A failure to close is only logged. The event has already been posted by this
                // point.
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void verifyRegisterCode(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String phone = task.getStringParam();
            String url = ServerUrls.verifyRegisterCodeUrl(phone, task.getExtraString());
            DebugLog.logInfo("HttpManager", "verifyRegisterCode url=" + url);
            HttpStream result = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                RegisterVerifyParser parser = new RegisterVerifyParser();
                int rc = ParserUtil.parse(result.stream, parser);
                if (rc == 0) {
                    MeshowSetting.getInstance().setPhoneNumber(phone);
                    MeshowSetting.getInstance().setRegistered(true);
                    MeshowSetting.getInstance().setAccountInfo(parser.getAccountInfo());
                    // The event carries its own ArrayList, built before parser.release() runs
                    // further down.
                    ArrayList list = new ArrayList<>(parser.getList());
                    MeshowSetting.getInstance().setNickname(parser.getNickname());
                    Util.savePhoneNumber(phone);
                    MeshowSetting.getInstance().setLoginType(-4);
                    // The socket account uses the user id and token read back from MeshowSetting
                    // after setAccountInfo has run, so these calls must stay in this order.
                    SocketManager.getInstance().setAccount(String.valueOf(MeshowSetting.getInstance().getUserId()),
                            MeshowSetting.getInstance().getToken());
                    manager.afterLogin();
                    EventCenter.getInstance().post(new AppEvent(task.getType(), rc, parser.getStatus(),
                            parser.getMessage(), phone, list));
                } else {
                    // On failure the status argument is -1 and no phone or list is sent.
                    EventCenter.getInstance().post(new AppEvent(task.getType(), rc, -1, null, null, null));
                }
                parser.release();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getRoomCategory stream null");
            }
        }
    }

    static void checkUserMatch(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            long extraId = task.getExtraLong();
            long matchId = task.getLongParam();
            String url = ServerUrls.checkUserMatchUrl(extraId, matchId);
            DebugLog.logInfo("HttpManager", "checkUserMatch url=" + url);
            HttpStream result = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                CheckMatchParser parser = new CheckMatchParser();
                int rc = ParserUtil.parse(result.stream, parser);
                // Stays 0 unless parsing succeeds, so listeners get 0 for any failed check.
                int matchState = 0;
                if (rc == 0) {
                    matchState = parser.getMatchState();
                    // Only state 1 records the match id. The contains check keeps the stored list
                    // free of duplicates. The long is boxed to Long, so equality is by value.
                    if (matchState == 1) {
                        List<Long> list = MeshowSetting.getInstance().getMatchList();
                        if (list != null) {
                            try {
                                if (!list.contains(matchId)) {
                                    list.add(Long.valueOf(matchId));
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        MeshowSetting.getInstance().setMatchList(list);
                    }
                }
                EventCenter.getInstance().post(new AppEvent(task.getType(), rc, matchState, null, null, null));
                parser.release();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void enterPeriodMatchEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int intParam = task.getIntParam();
            long matchId = task.getLongParam();
            // The param object must be a String[] with at least three entries. Anything else
            // throws before a request is made.
            String[] params = (String[]) task.getParamObject();
            String url = ServerUrls.enterPeriodMatchUrl(intParam, matchId, params[0], params[1], params[2]);
            DebugLog.logInfo("HttpManager", "enterPeriodMatchEx url=" + url);
            HttpStream result = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                EnterMatchParser parser = new EnterMatchParser();
                int rc = ParserUtil.parse(result.stream, parser);
                // On success the match id is recorded the same way as in checkUserMatch, without
                // duplicates.
                if (rc == 0) {
                    List<Long> list = MeshowSetting.getInstance().getMatchList();
                    if (list != null) {
                        try {
                            if (!list.contains(matchId)) {
                                list.add(Long.valueOf(matchId));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    MeshowSetting.getInstance().setMatchList(list);
                }
                EventCenter.getInstance().post(new AppEvent(task.getType(), rc, 0, null, null, null));
                parser.release();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Posts the authorization request and reads the code from the redirect's Location header.
    static void getOpenCode(HttpManager manager, ServerTask task) {
        // This handler never checks the task state and always posts an event, whether the request
        // succeeds or fails.
        int rc = 0;
        DebugLog.logInfo("HttpManager", "dopost get opencode url=https://open.service.example/OpenServer/oauth2/authorize");
        DefaultHttpClient client = new DefaultHttpClient();
        String clientId = task.getStringParam();
        // The custom redirect handler is set before execute, so the Location header of the
        // authorize response can be read here.
        client.setRedirectHandler(new OpenCodeRedirectHandler(manager));
        // Both the connect and read timeouts are 20000 ms, which is 20 seconds.
        client.getParams().setParameter("http.connection.timeout", 20000);
        client.getParams().setParameter("http.socket.timeout", 20000);
        HttpPost post = new HttpPost("https://open.service.example/OpenServer/oauth2/authorize");
        List<BasicNameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("uid", String.valueOf(MeshowSetting.getInstance().getUserId())));
        list.add(new BasicNameValuePair("token", MeshowSetting.getInstance().getToken()));
        list.add(new BasicNameValuePair("client_id", clientId));
        list.add(new BasicNameValuePair("redirect_uri", "http://www.app.example"));
        list.add(new BasicNameValuePair("response_type", "code"));
        list.add(new BasicNameValuePair("display", "android"));
        // Starts empty, so any exception below or a missing header leaves it empty and produces rc
        // -1.
        String code = "";
        try {
            post.setEntity(new UrlEncodedFormEntity(list));
            Header[] headers = client.execute(post).getHeaders("Location");
            if (headers.length > 0) {
                DebugLog.logInfo("HttpManager", "get code header received");
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
                // By default UrlQuerySanitizer drops parameters that were not registered. Without
                // this line getValue("code") would never find the code.
                sanitizer.setAllowUnregisteredParamaters(true);
                // Only the first Location header is parsed.
                sanitizer.parseUrl(headers[0].getValue());
                code = sanitizer.getValue("code");
            } else {
                DebugLog.logError("HttpManager", "get http header array failed.");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // isEmpty also covers a null result from getValue when the URL has no code parameter.
        if (!TextUtils.isEmpty(code)) {
            MeshowSetting.getInstance().setOpenCode(clientId, code);
        } else {
            rc = -1;
        }
        // The client id and code are echoed back so listeners can match the result to their
        // request.
        EventCenter.getInstance().post(new AppEvent(2040, rc, -1, clientId, code, null));
    }

    static void getActPreviewListEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int intParam = task.getIntParam();
            String url = ServerUrls.actPreviewListUrl(intParam, task.getLongParam(), task.getExtraLong(),
                    task.getExtraInt(), ((Integer) task.getParamObject()).intValue());
            DebugLog.logInfo("HttpManager", "getActPreviewListEx url=" + url);
            HttpStream result = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                ActPreviewParser parser = new ActPreviewParser();
                int rc = ParserUtil.parse(result.stream, parser);
                EventCenter.getInstance()
                        .post(new AppEvent(task.getType(), rc, intParam, null, null, new ArrayList(parser.getPreviewList())));
                parser.release();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void getHallPartRoomListEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            long partId = task.getLongParam();
            String url = ServerUrls.hallPartRoomListUrl(partId, task.getIntParam(), task.getExtraInt());
            DebugLog.logInfo("HttpManager", "getHallPartRoomListEx url=" + url);
            HttpStream result = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                HallPartRoomListParser parser = new HallPartRoomListParser();
                int rc = ParserUtil.parse(result.stream, parser);
                // The part id travels as a string, so listeners can tell which part the list
                // belongs to.
                EventCenter.getInstance()
                        .post(new AppEvent(task.getType(), rc, parser.getTotal(), "" + partId, null,
                                new ArrayList(parser.getRoomList())));
                parser.release();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void getUserManageRoomListEx(HttpManager manager, ServerTask task) {
        // Runs only when the task's long param is the current user's id. For any other id, nothing
        // is requested and no event is posted.
        if (task.getState() == ServerTask.STATE_RUNNING && task.getLongParam() == MeshowSetting.getInstance().getUserId()) {
            String url = ServerUrls.userManageRoomListUrl(task.getIntParam());
            DebugLog.logInfo("HttpManager", "getUserManageRoomListEx url=" + url);
            HttpStream result = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                RoomListParser parser = new RoomListParser();
                int total = parser.getTotal();
                int rc = ParserUtil.parse(result.stream, parser);
                EventCenter.getInstance()
                        .post(new AppEvent(task.getType(), rc, total, null, null, new ArrayList(parser.getRoomList())));
                parser.release();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void getFamilyRankEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int intParam = task.getIntParam();
            int extraInt = task.getExtraInt();
            // A null string param becomes -1. A non-numeric one throws NumberFormatException
            // before any request is made.
            String url = ServerUrls.familyRankUrl(task.getStringParam() != null ? Integer.parseInt(task.getStringParam()) : -1,
                    intParam, extraInt);
            DebugLog.logInfo("HttpManager", "getFamilyRankEx url=" + url);
            HttpStream result = manager.openStream(url, task.getType(), "" + intParam);
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                RoomListParser parser = new RoomListParser();
                int rc = ParserUtil.parse(result.stream, parser);
                ArrayList list = new ArrayList<>();
                list.addAll(parser.getRoomList());
                // extraInt and intParam are echoed back, with intParam as a string, so listeners
                // can match the page they asked for.
                EventCenter.getInstance().post(new AppEvent(task.getType(), rc, extraInt, "" + intParam,
                        parser.getExtraInfo(), list));
                parser.release();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void getStarList(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ServerUrls.starListUrl(task.getLongParam(), task.getIntParam());
            DebugLog.logInfo("HttpManager", "get star list url=" + url);
            HttpStream result = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                // The same int param selects the URL and configures the parser.
                StarListParser parser = new StarListParser(task.getIntParam());
                int rc = ParserUtil.parse(result.stream, parser);
                ArrayList list = new ArrayList<>();
                list.addAll(parser.getStarList());
                EventCenter.getInstance().post(new AppEvent(task.getType(), rc, 0, null, null, list));
                parser.release();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void getCarsEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            DebugLog.logInfo("HttpManager", "getCarsEx");
            String url = ServerUrls.carsUrl(task.getLongParam());
            DebugLog.logInfo("HttpManager", "getCarsEx url=" + url);
            HttpStream result = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                CarListParser parser = new CarListParser();
                int rc = ParserUtil.parse(result.stream, parser);
                // The task's extra int is passed back unchanged in the event.
                EventCenter.getInstance()
                        .post(new AppEvent(task.getType(), rc, task.getExtraInt(), null, null,
                                new ArrayList(parser.getCarList())));
                parser.release();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getCarsEx stream null");
            }
        }
    }

    static void followFriendEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            long friendId = task.getLongParam();
            String url = ServerUrls.followFriendUrl(friendId);
            DebugLog.logInfo("HttpManager", "followFriendEx url=" + url);
            HttpStream result = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                FollowParser parser = new FollowParser();
                int rc = ParserUtil.parse(result.stream, parser);
                // The isFollowing check stops a repeated follow from counting the same friend
                // twice in the follow count.
                if (rc == 0 && !MeshowSetting.getInstance().isFollowing(friendId)) {
                    MeshowSetting.getInstance().addFollowing(friendId);
                    int followCount = MeshowSetting.getInstance().getFollowCount() + 1;
                    MeshowSetting.getInstance().setFollowCount(followCount);
                }
                EventCenter.getInstance()
                        .post(new AppEvent(task.getType(), rc, (int) friendId, "" + friendId, "" + friendId,
                                Integer.valueOf(parser.getFollowResult())));
                parser.release();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void spawnWorker() {
        // The thread is added to workers before it starts.
        RequestThread requestThread = new RequestThread();
        workers.add(requestThread);
        requestThread.start();
    }

    static void cancelFollowEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            long friendId = task.getLongParam();
            String url = ServerUrls.cancelFollowUrl(friendId);
            DebugLog.logInfo("HttpManager", "cancelFollowEx url=" + url);
            HttpStream result = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                SimpleParser parser = new SimpleParser();
                int rc = ParserUtil.parse(result.stream, parser);
                if (rc == 0) {
                    // On success the change flag is set and the friend is removed before the
                    // follow count is lowered.
                    MeshowSetting.getInstance().setFollowChanged(true);
                    MeshowSetting.getInstance().removeFollowing(friendId);
                    int followCount = MeshowSetting.getInstance().getFollowCount() - 1;
                    MeshowSetting.getInstance().setFollowCount(followCount);
                }
                // The status argument is always -1. The friend id is sent in both string
                // arguments.
                EventCenter.getInstance().post(new AppEvent(task.getType(), rc, -1, "" + friendId, "" + friendId, null));
                parser.release();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Waits for a queued task and marks the first idle one as running.
    private ServerTask takeNextRequest() {
        // Blocks on lock until the queue holds at least one entry. An interrupt during this wait
        // returns null, so callers must handle a null task. A task is claimed by switching it from
        // IDLE to RUNNING while lock is held, so two workers cannot take the same task. Claimed
        // tasks stay in requestQueue; this method never removes them.
        ServerTask request = null;
        synchronized (lock) {
            while (requestQueue.size() == 0) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    DebugLog.logInfo("HttpManager", "InterruptedException:" + e.getMessage());
                    return null;
                }
            }
            for (ServerTask req : requestQueue) {
                if (req != null) {
                    if (req.getState() == ServerTask.STATE_IDLE) {
                        req.setState(ServerTask.STATE_RUNNING);
                        request = req;
                        break;
                    }
                }
            }

            // The queue was non-empty, but every entry was null or no longer IDLE. The worker
            // waits once more and then returns null instead of rescanning, so the caller's loop
            // must come back here.
            if (request == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
            }
        }
        return request;
    }

}
