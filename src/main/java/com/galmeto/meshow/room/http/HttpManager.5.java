package com.galmeto.meshow.room.http;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.ActivityInfo;
import com.galmeto.kkcommon.model.DeviceInfo;
import com.galmeto.kkcommon.net.HttpTask;
import com.galmeto.kkcommon.net.http.parser.ResponseReader;
import com.galmeto.kkcommon.parser.RoomListParser;
import com.galmeto.kkcommon.net.http.parser.SimpleParser;
import com.galmeto.kkcommon.net.session.SessionStore;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.http.parser.ActivityListParser;
import com.galmeto.meshow.room.parser.FamilyInfoParser;
import com.galmeto.meshow.room.http.parser.FamilyMedalParser;
import com.galmeto.meshow.room.http.parser.FamilyRoomListParser;
import com.galmeto.meshow.room.http.parser.GuestLoginParser;
import com.galmeto.meshow.room.http.parser.InviterRewardParser;
import com.galmeto.meshow.room.http.parser.TaskParser;
import com.galmeto.meshow.room.http.parser.UnionPayOrderParser;
import com.galmeto.meshow.room.http.parser.VerifyCodeParser;
import com.galmeto.meshow.room.model.InviterReward;
import com.galmeto.meshow.room.model.RoomSource;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * Runs each request type as a static handler that opens a stream, parses it, and dispatches one
 * AppMessage carrying the result code and parsed data. All handlers share the same shape: check
 * the state, build the URL, open the stream, check the state again, parse, dispatch, then clean
 * up.
 */
public final class HttpManager {
    private static HttpManager instance = null;
    private final String baseUrl;
    private Queue<HttpTask> requestQueue;
    private List<RequestThread> workers;
    private Object lock;
    private Boolean running2;
    private final int threadCount;
    final Object monitor;

    /**
     * Keeps the response stream together with its connection, so a handler can both disconnect and
     * close once parsing is done.
     */
    private final class HttpStream {
        InputStream stream;
        java.net.HttpURLConnection connection;

        public HttpStream(InputStream stream,
                          java.net.HttpURLConnection connection) {
            this.stream = stream;
            this.connection = connection;
        }

        public final InputStream getStream() {
            return stream;
        }

        public final java.net.HttpURLConnection getConnection() {
            return connection;
        }
    }

    // Each task handler below only runs while the task is still in the running state,
    // and only dispatches a result if the task is still running once the stream is open.

    static void doGetTaskList(HttpManager manager, HttpTask task) {
        // The message carries the parser's own task-data object, not a copy, and it is dispatched
        // before release() is called.
        if (task.getState() == HttpTask.STATE_RUNNING) {
            String url = HttpUrlBuilder.getTaskListUrl();
            DebugLog.logInfo("HttpManager", "get task list url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            // The state is checked again because openStream blocks. A task that leaves the running
            // state while the connection opens gets no message.
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                TaskParser parser = new TaskParser();
                int rc = ResponseReader.read(response.stream, parser);
                // The stored task count is updated before dispatch, so receivers of the message
                // already see the new count in settings.
                MeshowSetting.getInstance().setTaskCount(parser.getTaskData().getTaskCount());
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), rc, task.getParam1(), null, null, parser.getTaskData()));
                parser.release();
                // Disconnect first, then close the stream. A failed close is only printed and
                // never changes the result already dispatched.
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void doGetGuestLogin(HttpManager manager, HttpTask task) {
        if (task.getState() == HttpTask.STATE_RUNNING) {
            String url = HttpUrlBuilder.getGuestLoginUrl();
            DebugLog.logInfo("HttpManager", "get QuestLogin url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            // This else branch is reached when the stream is null and also when the task stopped
            // running during openStream, even though both log the same text.
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                GuestLoginParser parser = new GuestLoginParser();
                int rc = ResponseReader.read(response.stream, parser);
                // Only the result code is passed on. The parsed login data is not put into the
                // message.
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), rc, 0, null, null, null));
                parser.release();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getGuestLogin stream null");
            }
        }
    }

    static void doGetTaskMoney(HttpManager manager, HttpTask task) {
        if (task.getState() == HttpTask.STATE_RUNNING) {
            String url = HttpUrlBuilder.getTaskMoneyUrl(task.getParam1());
            DebugLog.logInfo("HttpManager", "get task money url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                TaskParser parser = new TaskParser();
                int rc = ResponseReader.read(response.stream, parser);
                MeshowSetting.getInstance().setTaskCount(parser.getTaskData().getTaskCount());
                MessageDispatcher.getInstance()
                        .dispatch(new AppMessage(task.getType(), rc, task.getParam1(), "" + task.getParam2(), "" + parser.getMoney(), parser.getTaskData()));
                parser.release();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void doGetTaskComplete(HttpManager manager, HttpTask task) {
        if (task.getState() == HttpTask.STATE_RUNNING) {
            String url = HttpUrlBuilder.getTaskCompleteUrl(task.getParam1());
            DebugLog.logInfo("HttpManager", "get task complete url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                TaskParser parser = new TaskParser();
                int rc = ResponseReader.read(response.stream, parser);
                MeshowSetting.getInstance().setTaskCount(parser.getTaskData().getTaskCount());
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), rc, task.getParam1(), null, null, parser.getTaskData()));
                parser.release();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void doGetRecommendList(HttpManager manager, HttpTask task) {
        if (task.getState() == HttpTask.STATE_RUNNING) {
            String url = HttpUrlBuilder.getRecommendListUrl();
            DebugLog.logInfo("HttpManager", "get tuijian list url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                RoomListParser parser = new RoomListParser();
                int rc = ResponseReader.read(response.stream, parser);
                // The rooms and the total are copied out before release(). The dispatched list is
                // a new ArrayList holding the same room references, not the parser's own list.
                List list = new ArrayList<>();
                list.addAll(parser.getRooms());
                int total = parser.getTotal();
                parser.release();
                // The int slot carries the server's total rather than a task param, and
                // stringParam1 is echoed back unchanged.
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), rc, total, task.getStringParam1(), null, list));
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void doGetUnionPayOrder(HttpManager manager, HttpTask task) {
        if (task.getState() == HttpTask.STATE_RUNNING) {
            // stringParam1 must be a decimal integer string. A null or non-numeric value throws
            // NumberFormatException before any request is made.
            int parseInt = Integer.parseInt(task.getStringParam1());
            String stringParam = task.getStringParam2();
            // The extra must be a String or null. Any other type throws ClassCastException here.
            String extra = (String) task.getExtra();
            String url = HttpUrlBuilder.getUnionPayOrderUrl(task.getParam1(), task.getLongParam(), parseInt, stringParam, extra);
            DebugLog.logInfo("HttpManager", "getUnionPayOrder url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                UnionPayOrderParser parser = new UnionPayOrderParser();
                int rc = ResponseReader.read(response.stream, parser);
                MessageDispatcher.getInstance()
                        .dispatch(new AppMessage(task.getType(), rc, parser.getPayType(), parser.getOrderId(), parser.getOrderInfo(), null));
                parser.release();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void doGetActivityList(HttpManager manager, HttpTask task) {
        if (task.getState() == HttpTask.STATE_RUNNING) {
            String url = HttpUrlBuilder.getActivityListUrl(task.getParam1());
            DebugLog.logInfo("HttpManager", "getHttpActivityList url===" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                ActivityListParser parser = new ActivityListParser();
                int rc = ResponseReader.read(response.stream, parser);
                ActivityInfo activityInfo = parser.getResult().getInfo();
                // The int slot is always -1 here. The payload is the ActivityInfo from the
                // parser's result.
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), rc, -1, null, null, activityInfo));
                parser.release();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void doGetFollowRecommendedList(HttpManager manager, HttpTask task) {
        if (task.getState() == HttpTask.STATE_RUNNING) {
            String url = HttpUrlBuilder.getFollowRecommendedListUrl(task.getParam2());
            DebugLog.logInfo("HttpManager", "getFollowRecommendedListEx url===" + url);
            // This overload of openStream also takes stringParam1. The URL itself is built only
            // from param2.
            HttpStream response = manager.openStream(url, task.getType(), task.getStringParam1());
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                RoomListParser parser = new RoomListParser();
                int rc = ResponseReader.read(response.stream, parser);
                ArrayList list = new ArrayList<>();
                list.addAll(parser.getRooms());
                parser.release();
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), rc, 0, null, null, list));
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void doGetHotRoomList(HttpManager manager, HttpTask task) {
        if (task.getState() == HttpTask.STATE_RUNNING) {
            // The long param is narrowed to int, so values outside the int range wrap; for
            // example, 4294967297L becomes 1. The CDN type is fixed to CDN_HAVE.
            String url = HttpUrlBuilder.getHotRoomListUrl(task.getParam1(), task.getParam2(), (int) task.getLongParam(), RoomSource.CdnType.CDN_HAVE);
            DebugLog.logInfo("HttpManager", "getKKHotRoomListEx url===" + url);
            HttpStream response = manager.openStream(url, task.getType(), task.getStringParam1());
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                RoomListParser parser = new RoomListParser();
                int rc = ResponseReader.read(response.stream, parser);
                ArrayList list = new ArrayList<>();
                list.addAll(parser.getRooms());
                parser.release();
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), rc, 0, null, null, list));
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void doSendDevicesInfo(HttpManager manager, HttpTask task) {
        if (task.getState() == HttpTask.STATE_RUNNING) {
            // The extra must be a DeviceInfo. No AppMessage is dispatched by this handler,
            // whatever the outcome.
            DeviceInfo deviceInfo = (DeviceInfo) task.getExtra();
            String url = HttpUrlBuilder.getDevicesInfoUrl(deviceInfo);
            DebugLog.logInfo("HttpManager", "send devices info url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                SimpleParser parser = new SimpleParser();
                int rc = ResponseReader.read(response.stream, parser);
                // Only rc 0 marks the device info as sent and stores its deviceId. Any other code
                // leaves both settings unchanged.
                if (rc == 0) {
                    DebugLog.logInfo("HttpManager", "sendDevicesInfoEx success,rc=" + rc);
                    MeshowSetting.getInstance().setDevicesInfoSent(true);
                    MeshowSetting.getInstance().setDeviceId(deviceInfo.deviceId);
                } else {
                    DebugLog.logError("HttpManager", "sendDevicesInfoEx failed,rc=" + rc);
                }
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "sendDevicesInfoEx failed");
            }
        }
    }

    static void doGetFamilyInfo(HttpManager manager, HttpTask task) {
        // This is the only handler that accepts a null task. The other handlers would throw on
        // task.getState().
        if (task != null && task.getState() == HttpTask.STATE_RUNNING) {
            String url = HttpUrlBuilder.getFamilyInfoUrl(task.getParam1());
            DebugLog.logInfo("HttpManager", "get familyInfo list url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                FamilyInfoParser parser = new FamilyInfoParser();
                int rc = ResponseReader.read(response.stream, parser);
                // The family info object from the parser is dispatched directly, and release() is
                // not called on this parser.
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), rc, task.getParam1(), null, null, parser.getFamilyInfo()));
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void doGetFamilyRoomList(HttpManager manager, HttpTask task) {
        if (task.getState() == HttpTask.STATE_RUNNING) {
            int param1 = task.getParam1();
            int param2 = task.getParam2();
            int parseInt;
            // A null stringParam1 becomes -1. A non-null value that is not a number throws
            // NumberFormatException.
            if (task.getStringParam1() != null) {
                parseInt = Integer.parseInt(task.getStringParam1());
            } else {
                parseInt = -1;
            }
            String url = HttpUrlBuilder.getFamilyRoomListUrl(parseInt, param1, param2);
            DebugLog.logInfo("HttpManager", "getFamilyRoomListEx url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                FamilyRoomListParser parser = new FamilyRoomListParser();
                int rc = ResponseReader.read(response.stream, parser);
                // The rooms are copied before dispatch. The message echoes the resolved id and
                // param1 as strings; for example, a null stringParam1 with param1 2 gives "-1" and
                // "2".
                ArrayList list = new ArrayList<>(parser.getRooms());
                MessageDispatcher.getInstance()
                        .dispatch(new AppMessage(task.getType(), rc, parser.getTotal(), "" + parseInt, "" + param1, list));
                parser.release();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void doApplyJoinFamily(HttpManager manager, HttpTask task) {
        if (task.getState() == HttpTask.STATE_RUNNING) {
            // Only param2 goes into the URL, and the response carries nothing but the result code.
            String url = HttpUrlBuilder.getJoinFamilyUrl(task.getParam2());
            DebugLog.logInfo("HttpManager", "applyJoinFamilyEx url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                SimpleParser parser = new SimpleParser();
                int rc = ResponseReader.read(response.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), rc, 0, null, null, null));
                parser.release();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void doApplyQuitFamily(HttpManager manager, HttpTask task) {
        if (task.getState() == HttpTask.STATE_RUNNING) {
            String url = HttpUrlBuilder.getQuitFamilyUrl(task.getParam2());
            DebugLog.logInfo("HttpManager", "applyQuitFamilyEx url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                SimpleParser parser = new SimpleParser();
                int rc = ResponseReader.read(response.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), rc, 0, null, null, null));
                parser.release();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void doBuyFamilyMedal(HttpManager manager, HttpTask task) {
        if (task.getState() == HttpTask.STATE_RUNNING) {
            // The extra must be a Long. A null extra throws NullPointerException on unboxing, and
            // any other type throws ClassCastException. Note the argument order: param2 comes
            // before param1.
            String url = HttpUrlBuilder.getBuyFamilyMedalUrl(task.getParam2(), task.getParam1(), ((Long) task.getExtra()).longValue());
            DebugLog.logInfo("HttpManager", "buyFamilyMedalEx url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                FamilyMedalParser parser = new FamilyMedalParser();
                int rc = ResponseReader.read(response.stream, parser);
                MessageDispatcher.getInstance()
                        .dispatch(new AppMessage(task.getType(), rc, 0, null, null, Long.valueOf(parser.getMoney())));
                parser.release();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void doGetRewardForInviter(HttpManager manager, HttpTask task) {
        if (task.getState() == HttpTask.STATE_RUNNING) {
            String url = HttpUrlBuilder.getRewardForInviterUrl(task.getParam1());
            DebugLog.logInfo("HttpManager", "getRewardForInviterEx url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                InviterRewardParser parser = new InviterRewardParser();
                int rc = ResponseReader.read(response.stream, parser);
                InviterReward reward;
                // A reward object is built only when rc is 0. For any other code the message
                // payload is null.
                if (rc == 0) {
                    reward = new InviterReward();
                    reward.setReward(parser.getRewardType());
                    reward.setReward(parser.getRewardAmount());
                    reward.setInviter(parser.getInviterId());
                    reward.setInviter(parser.getInviterName());
                    reward.setRewardDesc(parser.getRewardDesc());
                    reward.setRewardIcon(parser.getRewardIcon());
                } else {
                    reward = null;
                }
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), rc, 0, null, null, reward));
                parser.release();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void doSendSms(HttpManager manager, HttpTask task) {
        if (task.getState() == HttpTask.STATE_RUNNING) {
            // stringParam1 is kept in a local so the same value used in the URL is echoed back in
            // the message.
            String stringParam = task.getStringParam1();
            String url = HttpUrlBuilder.getSendSmsUrl(stringParam, task.getParam1());
            DebugLog.logInfo("HttpManager", "sendSMSEx url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                SimpleParser parser = new SimpleParser();
                int rc = ResponseReader.read(response.stream, parser);
                // release() runs before dispatch here, which is safe because the message holds
                // only the result code and the echoed string.
                parser.release();
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), rc, 0, stringParam, null, null));
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void doVerifyCode(HttpManager manager, HttpTask task) {
        if (task.getState() == HttpTask.STATE_RUNNING) {
            String url = HttpUrlBuilder.getVerifyCodeUrl(task.getStringParam1(), task.getStringParam2());
            DebugLog.logInfo("HttpManager", "verifyCodeEx url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == HttpTask.STATE_RUNNING && response != null) {
                VerifyCodeParser parser = new VerifyCodeParser();
                int rc = ResponseReader.read(response.stream, parser);
                if (rc == 0) {
                    // Verified: store the account and start the logged-in session.
                    MeshowSetting.getInstance().setUserProfile(parser.getUserProfile());
                    MeshowSetting.getInstance().setLoginType(-3);
                    getInstance().queueAccountTask();
                    manager.queueProfileTask(false);
                    // The user id is read back from settings after setUserProfile. Moving these
                    // two lines earlier would store whatever id was there before.
                    MeshowSetting.getInstance().setLoginAccount(String.valueOf(MeshowSetting.getInstance().getUserId()));
                    SessionStore.getInstance().saveToken(String.valueOf(MeshowSetting.getInstance().getUserId()), parser.getToken());
                    // onLoginVerified runs after the token is saved and before the result message,
                    // so receivers of the message see the new session already stored.
                    manager.onLoginVerified();
                }
                // The result message is sent for every rc, after the login steps when rc is 0, and
                // carries the parsed user id as text together with the parser's message.
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), rc, 0, "" + parser.getUserId(), parser.getMessage(), null));
                // The extra 2011 message depends only on the parser's new-user flag, not on rc,
                // and always follows the result message.
                if (parser.isNewUser()) {
                    MessageDispatcher.getInstance().send(new AppMessage(2011, 0, 0, null, null, null));
                }
                parser.release();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
