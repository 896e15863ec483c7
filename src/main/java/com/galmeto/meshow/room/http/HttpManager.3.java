package com.galmeto.meshow.room.http;

import android.text.TextUtils;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.task.http.parser.ParseUtil;
import com.galmeto.kkcommon.task.http.parser.UserRelationRoomsParser;
import com.galmeto.kkcommon.util.DigestUtil;
import com.galmeto.kkcommon.util.GuestStore;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.Settings;
import com.galmeto.meshow.parser.HotMediaListParser;
import com.galmeto.meshow.room.http.parser.ActorGuardInfosParser;
import com.galmeto.meshow.room.http.parser.ActorWeekRankParser;
import com.galmeto.meshow.room.http.parser.CatalogueCompositionParser;
import com.galmeto.meshow.room.http.parser.CatalogueDataParser;
import com.galmeto.meshow.room.http.parser.ColumnCompositionParser;
import com.galmeto.meshow.room.http.parser.GuardInfosParser;
import com.galmeto.meshow.room.http.parser.GuestUserParser;
import com.galmeto.meshow.room.http.parser.HotMediaTabsParser;
import com.galmeto.meshow.room.http.parser.PaymentConfigParser;
import com.galmeto.meshow.room.http.parser.ProvinceNewActorsParser;
import com.galmeto.meshow.room.http.parser.ProvinceRoomListParser;
import com.galmeto.meshow.room.http.parser.PurchaseGuardParser;
import com.galmeto.meshow.room.http.parser.RoomActivityInfoParser;
import com.galmeto.meshow.room.http.parser.UniParser;
import com.galmeto.meshow.room.model.Catalogue;
import com.galmeto.meshow.room.model.CatalogueData;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

/**
 * Holds the static request handlers. Each one takes the manager that opens the connection and the
 * task that supplies the arguments. A handler builds a URL, opens it, parses the body and
 * dispatches one AppMessage of the task's type. It then releases the parser, disconnects and
 * closes the stream.
 */
public final class HttpManager {
    private static HttpManager instance = null;
    final Object monitor;
	private final int threadCount;
	private final String baseUrl;
	private Queue<ServerTask> requestQueue;
	private List<RequestThread> workers;
	private Object lock;
	private Boolean running2;
	
    // Response stream of an open request together with its connection
    private final class HttpStream {

    	InputStream stream;
    	HttpURLConnection connection;
    	
		/**
		 * Either field may be null. Every handler checks each one separately before cleaning up.
		 */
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

    /**
     * The task state is checked before the request and again after openStream returns. A task that
     * stops being active while the network call is pending gets no dispatched message.
     */
    static void getProvinceNewActorsEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            int arg1 = task.getArg1();
            int arg2 = task.getArg2();
            String url = UrlBuilder.getProvinceNewActorsExUrl(arg1, arg2);
            DebugLog.logDebug("HttpManager", "getProvinceNewActorsEx url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            // A null response means openStream produced nothing. In that case, and when the task
            // is no longer active, nothing is dispatched and the caller hears nothing back.
            if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                ProvinceNewActorsParser parser = new ProvinceNewActorsParser();
                int result = ParseUtil.parse(response.stream, parser);
                // arg1 and arg2 go back as strings so the receiver can tell which page or query
                // this reply answers. The actor list is wrapped in a new ArrayList, so the message
                // holds its own list whatever release later does to the parser's.
                MessageDispatcher.getInstance()
                        .dispatch(new AppMessage(task.getType(), result, 0, String.valueOf(arg1), String.valueOf(arg2),
                        new ArrayList(parser.getActors())));
                parser.release();
                // Cleanup runs only after dispatch, so receivers are handed their data before the
                // parser is released. The connection is disconnected before the stream is closed.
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

    static void getProvinceRoomListEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            long longArg = task.getLongArg();
            String url = UrlBuilder.getProvinceRoomListExUrl(longArg, task.getArg1(), task.getArg2());
            DebugLog.logDebug("HttpManager", "getProvinceRoomListEx url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                ProvinceRoomListParser parser = new ProvinceRoomListParser();
                int result = ParseUtil.parse(response.stream, parser);
                // The long argument is echoed as a string in the first string slot, and the
                // parser's total goes in the numeric slot.
                MessageDispatcher.getInstance()
                        .dispatch(new AppMessage(task.getType(), result, parser.getTotal(), "" + longArg, null, new ArrayList(parser.getRooms())));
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

    static void getUni3GMob(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            // The timestamp is in whole seconds, for example 1234567890123 ms becomes 1234567890.
            // The same value goes into the URL and into the digest, so both must come from this
            // one variable.
            long timestamp = System.currentTimeMillis() / 1000L;
            // the request is signed with a digest of id, timestamp and key
            String url = "http://203.0.113.10:8090/video/netNumber.do?cpid=YOUR_CP_ID&timestamp=" + timestamp + "&response="
                    + DigestUtil.digest("YOUR_CP_ID" + timestamp + "YOUR_CP_KEY") + "&apptype=app";
            DebugLog.logDebug("HttpManager", "getUni3GMob url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                UniParser parser = new UniParser(17664);
                int result = ParseUtil.parse(response.stream, parser);
                // The net number is stored only on result 0. An empty value or the literal text
                // "null" is never stored, so a previous stored value survives a bad reply. The
                // message below is still dispatched in every case, carrying whatever the parser
                // returned.
                if (result == 0 && !TextUtils.isEmpty(parser.getNetNumber()) && !parser.getNetNumber().equals("null")) {
                    Settings.getInstance().setUniNetNumber(parser.getNetNumber());
                }
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), result, -1, parser.getNetNumber(), null, null));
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

    static void getUni3GUser(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            String url = UrlBuilder.getUni3GUserUrl(task.getStrArg1());
            DebugLog.logDebug("HttpManager", "getUni3GUser url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                // The constant passed to UniParser differs for each of the three Uni handlers.
                // These constants should not be swapped between them.
                UniParser parser = new UniParser(17665);
                int result = ParseUtil.parse(response.stream, parser);
                MessageDispatcher.getInstance()
                        .dispatch(new AppMessage(task.getType(), result, -1, parser.getUserStatus(), "" + parser.getResultCode(), parser.getUserData()));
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

    static void getUni3GVideoUrl(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            String strArg1 = task.getStrArg1();
            String strArg2 = task.getStrArg2();
            // This reads the net number that getUni3GMob stores in Settings. If no good reply has
            // been stored yet, it gets whatever Settings currently holds.
            String url = UrlBuilder.getUni3GVideoUrl(task.getLongArg(), strArg1, strArg2, Settings.getInstance().getUniNetNumber());
            DebugLog.logDebug("HttpManager", "getUni3GVideoUrl" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                UniParser parser = new UniParser(17666);
                // The task object must be a JSONObject or null. Any other type throws
                // ClassCastException here, after the request has already been made.
                parser.setRequestParams((JSONObject) task.getObj());
                int result = ParseUtil.parse(response.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), result, -1, null, "" + parser.getResultCode(), parser.getVideoData()));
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

    static void getHotMediaList(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            try {
                // strArg1 must be a decimal int. Null or non-numeric text throws
                // NumberFormatException, which the outer catch swallows, so no message is
                // dispatched. That catch wraps the whole request, not only this parse.
                String url = UrlBuilder.getHotMediaListUrl(task.getArg1(), task.getArg2(), Integer.valueOf(task.getStrArg1()).intValue());
                DebugLog.logDebug("HttpManager", "getHotMediaList url=" + url);
                HttpStream response = manager.openStream(url, task.getType());
                if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                    HotMediaListParser parser = new HotMediaListParser();
                    int result = ParseUtil.parse(response.stream, parser);
                    MessageDispatcher.getInstance()
                            .dispatch(new AppMessage(task.getType(), result, task.getArg1(), task.getStrArg1(), null, parser.getMediaList()));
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
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    static void getHotMediaTabs(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            String url = UrlBuilder.getHotMediaTabsUrl(task.getArg1());
            DebugLog.logDebug("HttpManager", "getHotMediaTabs url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                HotMediaTabsParser parser = new HotMediaTabsParser();
                int result = ParseUtil.parse(response.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), result, -1, null, null, parser.getTabs()));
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

    static void getColumnComposition(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            String url = UrlBuilder.getColumnCompositionUrl();
            DebugLog.logDebug("HttpManager", "get getColumnComposition url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                ColumnCompositionParser parser = new ColumnCompositionParser();
                int result = ParseUtil.parse(response.stream, parser);
                MessageDispatcher.getInstance()
                        .dispatch(new AppMessage(task.getType(), result, 1, null, null, new ArrayList(parser.getColumns())));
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
                DebugLog.logError("HttpManager", "getRoomCategory stream null");
            }
        }
    }

    static void getCatalogueData(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            int arg1 = task.getArg1();
            int arg2 = task.getArg2();
            int intValue;
            try {
                // Null or non-numeric strArg1 falls back to 0 instead of aborting. This differs
                // from getHotMediaList, which gives up.
                intValue = Integer.valueOf(task.getStrArg1());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                intValue = 0;
            }
            String strArg2 = task.getStrArg2();
            task.getArg3();
            // The task object must be a Catalogue.Query or null, or the cast throws.
            String url = UrlBuilder.getCatalogueDataUrl(arg1, arg2, intValue, (Catalogue.Query) task.getObj());
            DebugLog.logDebug("HttpManager", "get getCatalogueData url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                CatalogueDataParser parser = new CatalogueDataParser();
                // The data reference is taken from the parser before parsing and dispatched as is.
                // The receiver gets whatever the parser has put into that object.
                CatalogueData data = parser.getCatalogueData();
                int result = ParseUtil.parse(response.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), result, task.getArg1(), strArg2, null, data));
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
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), -1, task.getArg1(), strArg2, null, null));
            }
        }
    }

    static void getCatalogueComposition(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            String url = UrlBuilder.getCatalogueCompositionUrl(task.getArg1());
            DebugLog.logDebug("HttpManager", "get getCatalogueComposition url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                CatalogueCompositionParser parser = new CatalogueCompositionParser();
                int result = ParseUtil.parse(response.stream, parser);
                MessageDispatcher.getInstance()
                        .dispatch(new AppMessage(task.getType(), result, 1, parser.getTitle(), null, new ArrayList(parser.getItems())));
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
                DebugLog.logError("HttpManager", "getCatalogueComposition stream null");
            }
        }
    }

    static void getMobileGuestUser(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            String url = UrlBuilder.getMobileGuestUserUrl();
            DebugLog.logDebug("HttpManager", "getMobileGuestUser url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                GuestUserParser parser = new GuestUserParser();
                int result = ParseUtil.parse(response.stream, parser);
                // The guest id is persisted only on result 0. The reply below is dispatched
                // whatever the result, carrying whatever user id the parser holds.
                if (result == 0) {
                    GuestStore.setGuestId(parser.getUserId());
                }
                MessageDispatcher.getInstance()
                        .dispatch(new AppMessage(task.getType(), result, 0, "" + parser.getUserId(), String.valueOf(parser.getToken()), parser.getUserInfo()));
                // This second message goes out after the main reply and before release. It does
                // not depend on the result code, only on the parser's new-user flag.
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

    static void getGuardInfos(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            String url = UrlBuilder.getGuardInfosUrl();
            DebugLog.logDebug("HttpManager", "getGuardInfos url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                GuardInfosParser parser = new GuardInfosParser();
                int result = ParseUtil.parse(response.stream, parser);
                MessageDispatcher.getInstance()
                        .dispatch(new AppMessage(task.getType(), result, 0, null, null, new ArrayList(parser.getGuardInfos())));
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

    static void purchaseGuard(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            // arg1 is widened to long for the URL builder. Any int value fits.
            String url = UrlBuilder.purchaseGuardUrl(task.getLongArg(), (long) task.getArg1(), task.getArg2());
            DebugLog.logDebug("HttpManager", "purchaseGuard url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                PurchaseGuardParser parser = new PurchaseGuardParser();
                int result = ParseUtil.parse(response.stream, parser);
                MessageDispatcher.getInstance()
                        .dispatch(new AppMessage(task.getType(), result, 0, null, null, Long.valueOf(parser.getBalance())));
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

    static void getActorGuardInfos(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            String url = UrlBuilder.getActorGuardInfosUrl(task.getLongArg());
            DebugLog.logDebug("HttpManager", "getActorGuardInfos url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                ActorGuardInfosParser parser = new ActorGuardInfosParser();
                int result = ParseUtil.parse(response.stream, parser);
                ArrayList list = new ArrayList<>();
                // The total is read before release, so the dispatched value matches the list
                // copied next.
                int total = parser.getTotal();
                list.addAll(parser.getGuardList());
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), result, total, null, null, list));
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

    static void getActorWeekRankEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            String url = UrlBuilder.getActorWeekRankExUrl(task.getLongArg(), task.getArg2());
            DebugLog.logDebug("HttpManager", "getActorWeekRankEx url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                ActorWeekRankParser parser = new ActorWeekRankParser();
                int result = ParseUtil.parse(response.stream, parser);
                ArrayList list = new ArrayList<>();
                list.addAll(parser.getRankList());
                // arg2 is echoed in the numeric slot so the receiver can tell which request this
                // ranking answers.
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), result, task.getArg2(), null, null, list));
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

    static void getPaymentConfigInfo(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            // The URL takes no task arguments. arg2 is still echoed back in the numeric slot of
            // the reply.
            String url = UrlBuilder.getPaymentConfigInfoUrl();
            DebugLog.logDebug("HttpManager", "getPaymentConfigInfo url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                PaymentConfigParser parser = new PaymentConfigParser();
                int result = ParseUtil.parse(response.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), result, task.getArg2(), null, null, parser.getConfig()));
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

    static void getUserRelationRooms(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            String url = UrlBuilder.getUserRelationRoomsUrl(task.getArg1(), task.getArg2());
            DebugLog.logDebug("HttpManager", "getUserRelationRooms url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                UserRelationRoomsParser parser = new UserRelationRoomsParser();
                int result = ParseUtil.parse(response.stream, parser);
                // The room list is dispatched as returned by the parser, not wrapped in a new
                // list.
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), result, parser.getTotal(), null, null, parser.getRooms()));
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

    static void getRoomActivityInfo(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_ACTIVE) {
            // The long argument and arg1 both go into the URL. The reply echoes neither, so the
            // receiver cannot tell concurrent requests apart by the message alone.
            String url = UrlBuilder.getRoomActivityInfoUrl(task.getLongArg(), task.getArg1());
            DebugLog.logDebug("HttpManager", "getRoomActivityInfo url=" + url);
            HttpStream response = manager.openStream(url, task.getType());
            if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
                RoomActivityInfoParser parser = new RoomActivityInfoParser();
                int result = ParseUtil.parse(response.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getType(), result, 0, null, null, parser.getActivityInfo()));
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
