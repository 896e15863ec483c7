package com.galmeto.meshow.room.http;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.bean.FeedbackInfo;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.task.http.parser.DefaultParser;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.profile.ReportInfo;
import com.galmeto.meshow.room.http.parser.AlipayParser;
import com.galmeto.meshow.room.http.parser.BindAccountParser;
import com.galmeto.meshow.room.http.parser.ChargeResultParser;
import com.galmeto.meshow.room.http.parser.EmoPackageParser;
import com.galmeto.meshow.room.http.parser.HornVolumeParser;
import com.galmeto.meshow.room.http.parser.MiPayLoginParser;
import com.galmeto.meshow.room.http.parser.MiPayOrderParser;
import com.galmeto.meshow.room.parser.MoneyParser;
import com.galmeto.meshow.room.http.parser.OrderQueryParser;
import com.galmeto.meshow.room.http.parser.PayecoParser;
import com.galmeto.meshow.room.http.parser.ReportResultParser;
import com.galmeto.meshow.room.http.parser.TotalStationSpeakParser;
import com.galmeto.meshow.room.http.parser.UnicomPayParser;
import com.galmeto.meshow.room.parser.UserPushParser;
import com.galmeto.meshow.room.http.parser.WeChatPayParser;
import com.galmeto.meshow.room.mode.RoomModeManager;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * 异步访问服务器，底层使用http协议
 */
public final class HttpManager {
    /**
     * Single shared instance.
     */
    private static HttpManager instance = null;
    private List<RequestThread> workers;
    /**
     * Tasks waiting to run. A task without a token is moved back to the tail of this queue.
     */
    private Queue<ServerTask> requestQueue;
    private Object lock;
    private Boolean running2;
    final Object monitor;
    private final int threadCount;
    private final String baseUrl;


    /**
     * Keeps a response stream together with its connection so both can be released once the
     * response is parsed.
     */
    private final class HttpStream {
        InputStream stream;
        HttpURLConnection connection;

        public HttpStream(InputStream stream,
                          HttpURLConnection connection) {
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
     * 执行一个请求任务；没有登录信息时任务重新排队等待
     */
    static void processTask(HttpManager manager, ServerTask task) {
        // Stays false in every branch, so the stealth case below always stores the opposite of the
        // current setting.
        boolean flag = false;
        if (MeshowSetting.getInstance().getToken() != null) {
            switch (task.getType()) {
                case 409:
                    // Only a task still in RUNNING state sends a request. Any other state skips
                    // straight to the finish step below the switch.
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        int intArg = task.getIntArg();
                        long longArg = task.getLongArg();
                        // The object argument must be a String array of at least six entries. A
                        // shorter array throws ArrayIndexOutOfBoundsException.
                        String[] args = (String[]) task.getObjectArg();
                        String arg0 = args[0];
                        String arg1 = args[1];
                        String arg2 = args[2];
                        String arg3 = args[3];
                        String arg4 = args[4];
                        String arg5 = args[5];
                        String url = UrlBuilder.getUnicomInfoUrl(intArg, longArg, 9, arg0, arg1, arg2, arg3,
                                Integer.parseInt(task.getStringArg()), arg4, arg5);
                        DebugLog.logDebug("HttpManager", "getUnicomInfo url==" + url);
                        HttpStream response = manager.request(url, task.getType());
                        // State is checked again after the blocking request. A task whose state
                        // changed while it waited is neither parsed nor reported.
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            UnicomPayParser parser = new UnicomPayParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            parser.clear();
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, parser.getState(), parser.getOrderId(),
                                    parser.getPayInfo(), Integer.valueOf(intArg)));
                            // The connection is released and then the stream is closed. A close
                            // failure is only printed and does not stop the task from finishing.
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 413:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = UrlBuilder.getPaymentInfoUrl(task.getIntArg(), task.getLongArg(), 13,
                                (int) task.getLongArg2(), task.getStringArg2(), (String) task.getObjectArg(),
                                task.getStringArg());
                        DebugLog.logDebug("HttpManager", "getPayecoInfo url==" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            PayecoParser parser = new PayecoParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, parser.getState(), null, null,
                                    parser.getPayInfo()));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 415:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = UrlBuilder.getPaymentInfoUrl(task.getIntArg(), task.getLongArg(), 22,
                                Integer.parseInt(task.getStringArg()), task.getStringArg2(),
                                (String) task.getObjectArg(), null);
                        DebugLog.logDebug("HttpManager", "getWeChatInfo url==" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            WeChatPayParser parser = new WeChatPayParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, parser.getState(), null, null,
                                    parser.getPayInfo()));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 417:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        int intArg = task.getIntArg();
                        String url = UrlBuilder.getMiPayInfoUrl(intArg, task.getLongArg(), 29);
                        DebugLog.logDebug("HttpManager", "getMipayInfo url==" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            MiPayOrderParser parser = new MiPayOrderParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            parser.clear();
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, parser.getState(), parser.getOrderId(),
                                    parser.getPayInfo(), Integer.valueOf(intArg)));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10001005:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String stringArg = task.getStringArg();
                        String stringArg2 = task.getStringArg2();
                        String url = UrlBuilder.getResetPasswordUrl(stringArg2, stringArg);
                        DebugLog.logDebug("HttpManager", "reset psw");
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            DefaultParser parser = new DefaultParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, -1, stringArg, stringArg2, null));
                            parser.clear();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10001014:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = UrlBuilder.getQqBindUrl(task.getStringArg());
                        DebugLog.logDebug("HttpManager", "qqBindEx url=" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            DefaultParser parser = new DefaultParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, -1, task.getStringArg(), null, null));
                            parser.clear();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10001015:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = UrlBuilder.getWeiboBindUrl(task.getStringArg());
                        DebugLog.logDebug("HttpManager", "weiboBindEx url=" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            DefaultParser parser = new DefaultParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, -1, task.getStringArg(), null, null));
                            parser.clear();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10001016:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = UrlBuilder.getQqUnbindUrl();
                        DebugLog.logDebug("HttpManager", "qqUnBindEx url=" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            DefaultParser parser = new DefaultParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, -1, null, null, null));
                            parser.clear();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10001017:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = UrlBuilder.getWeiboUnbindUrl();
                        DebugLog.logDebug("HttpManager", "weiboUnBindEx url=" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            DefaultParser parser = new DefaultParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, -1, null, null, null));
                            parser.clear();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10001025:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = UrlBuilder.getLogoutUrl();
                        DebugLog.logDebug("HttpManager", "logout url==" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            DefaultParser parser = new DefaultParser();
                            ResponseParser.parse(response.getStream(), parser);
                            parser.clear();
                            // rc is not checked: once any response arrives, login state, room mode
                            // and user info are cleared. A rc of 0 is always dispatched.
                            MeshowSetting.getInstance().setLoginType(0);
                            MeshowSetting.getInstance().setLoginState(0, false);
                            MeshowSetting.getInstance().setLoggedOut(true);
                            DebugLog.logInfo("HttpManager", "==============logout_111111");
                            // Room mode is reset and cleared before user info is wiped.
                            // saveSetting comes after the clears, so the cleared values are what
                            // get persisted.
                            RoomModeManager.getInstance().reset();
                            RoomModeManager.getInstance().clear();
                            MeshowSetting.getInstance().clearUserInfo();
                            MeshowSetting.getInstance().saveSetting();
                            // Dispatched only after the settings are saved, so listeners see the
                            // logged-out state.
                            MessageDispatcher.getInstance().send(new AppMessage(task.getType(), 0, 0, null, null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10001042:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        HttpStream response = manager.request(UrlBuilder.getBindUrl(task.getStringArg()), task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            DefaultParser parser = new DefaultParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, -1, task.getStringArg(), null, null));
                            parser.clear();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10001043:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = UrlBuilder.getBindAccountUrl();
                        DebugLog.logDebug("HttpManager", "getBindAccountEx url=" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            BindAccountParser parser = new BindAccountParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            // The accounts are taken out of the parser before the stream is
                            // closed, so the settings below work from the parsed copy.
                            SparseArray<String> array = parser.getAccounts();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Local binding state changes only on rc 0. The message below is still
                            // dispatched on failure, with the failing rc.
                            if (rc == 0) {
                                MeshowSetting.getInstance().setBindChanged(false);
                                // A null or empty result marks both QQ and Weibo as unbound. Keys
                                // 1 and 2 carry the QQ and Weibo names; an empty name means that
                                // one is unbound.
                                if (array != null && array.size() > 0) {
                                    if (TextUtils.isEmpty(array.get(1))) {
                                        MeshowSetting.getInstance().setQqBound(false);
                                    } else {
                                        MeshowSetting.getInstance().setQqBound(true);
                                        MeshowSetting.getInstance().setQqName(array.get(1));
                                    }
                                    if (TextUtils.isEmpty(array.get(2))) {
                                        MeshowSetting.getInstance().setWeiboBound(false);
                                    } else {
                                        MeshowSetting.getInstance().setWeiboBound(true);
                                        MeshowSetting.getInstance().setWeiboName(array.get(2));
                                    }
                                    // The phone number is only written when key -4 has a value. An
                                    // empty or missing entry leaves the stored number alone.
                                    if (!TextUtils.isEmpty(array.get(-4))) {
                                        MeshowSetting.getInstance().setPhoneNumber(array.get(-4));
                                    }
                                } else {
                                    MeshowSetting.getInstance().setQqBound(false);
                                    MeshowSetting.getInstance().setWeiboBound(false);
                                }
                            }
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, -1, null, null, null));
                            parser.clear();
                        }
                    }
                    break;
                case 10004002:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        // The object argument must be a Photo. Its id and url both go into the
                        // request.
                        Photo photo = (Photo) task.getObjectArg();
                        String url = UrlBuilder.getDeletePhotoUrl(photo.getId(), photo.getUrl());
                        DebugLog.logDebug("HttpManager", "delete photo url=" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            DefaultParser parser = new DefaultParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            MessageDispatcher.getInstance().send(new AppMessage(task.getType(), rc, -1, null, null, photo));
                            // The photo is removed from local settings only on rc 0. The message
                            // carries the photo whether the call failed or not.
                            if (rc == 0) {
                                MeshowSetting.getInstance().removePhoto(photo);
                            }
                            parser.clear();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10005002:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        // The object argument must be a UserProfile. The same object is sent back
                        // with the result.
                        UserProfile profile = (UserProfile) task.getObjectArg();
                        String url = UrlBuilder.getUpdateProfileUrl(profile);
                        DebugLog.logDebug("HttpManager", "updateMyProfileEx url= " + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            DefaultParser parser = new DefaultParser();
                            // Reads the fields directly. This is the same data the getters return.
                            int rc = ResponseParser.parse(response.stream, parser);
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, -1, null, null, profile));
                            parser.clear();
                            if (response.connection != null) {
                                response.connection.disconnect();
                            }
                            try {
                                if (response.stream != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10005010:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        int vipType = task.getIntArg();
                        String url = UrlBuilder.getBuyVipUrl(vipType, task.getIntArg2(),
                                task.getStringArg() != null ? Long.parseLong(task.getStringArg()) : -1L);
                        DebugLog.logDebug("HttpManager", "buy vip url=" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            DefaultParser parser = new DefaultParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            if (rc == 0) {
                                DebugLog.logDebug("HttpManager", "buy vip success ");
                                // Price comes from the second string argument. A non-numeric value
                                // throws NumberFormatException out of this method. With no price,
                                // the balance and VIP type are left unchanged even on success.
                                if (task.getStringArg2() != null) {
                                    int price = Integer.parseInt(task.getStringArg2());
                                    // Local balance is lowered by the price and clamped at zero.
                                    // For example, a balance of 500 and a price of 800 give -300,
                                    // so 0 is stored.
                                    long money = MeshowSetting.getInstance().getMoney() - price;
                                    if (money < 0L) {
                                        DebugLog.logError("HttpManager", "buy vip but not enough money???");
                                        money = 0L;
                                    }
                                    MeshowSetting.getInstance().setMoney(money);
                                    MeshowSetting.getInstance().setVipType(vipType);
                                } else {
                                    DebugLog.logError("HttpManager", " buy vip for free ?");
                                }
                            } else {
                                DebugLog.logError("HttpManager", "buy vip failed " + rc);
                            }
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, -1, null, null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10005017:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        // The string argument is used as the full request URL and is not built by
                        // UrlBuilder.
                        HttpStream response = manager.request(task.getStringArg(), task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            ChargeResultParser parser = new ChargeResultParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            // The balance is stored only on rc 0 with a positive amount, so a zero
                            // or negative value never overwrites it.
                            if (rc == 0 && parser.getMoney() > 0L) {
                                MeshowSetting.getInstance().setMoney(parser.getMoney());
                            }
                            parser.clear();
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, parser.getState(), null, null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10005027:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = UrlBuilder.getQueryUnionPayMoneyUrl(task.getStringArg());
                        DebugLog.logDebug("HttpManager", "queryUnionPayMoney url==" + url);
                        // This type goes through requestWithTimeout with 30000 and 60000 rather
                        // than plain request.
                        HttpStream response = manager.requestWithTimeout(url, task.getType(), null, 30000, 60000);
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            MoneyParser parser = new MoneyParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            parser.clear();
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, -1, parser.getMoney(), null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10005028:
                case 10005062:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = UrlBuilder.getAlipayInfoUrl(task.getIntArg(), task.getLongArg(),
                                Integer.parseInt(task.getStringArg()), task.getStringArg2(), (String) task.getObjectArg());
                        DebugLog.logDebug("HttpManager", "getAlipayInfo url==" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            AlipayParser parser = new AlipayParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            parser.clear();
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, parser.getState(), parser.getPayInfo(),
                                    null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10005030:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = UrlBuilder.getRefreshMoneyUrl();
                        DebugLog.logDebug("HttpManager", "refreshMoney url==" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            MoneyParser parser = new MoneyParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            parser.clear();
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, 0, parser.getMoney(),
                                    "" + task.getLongArg(), null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10005057:
                    {
                        if (task.getState() == ServerTask.STATE_RUNNING) {
                            String url = UrlBuilder.getSetStealthUrl();
                            DebugLog.logDebug("HttpManager", "setStealth url=" + url);
                            HttpStream response = manager.request(url, task.getType());
                            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                                DefaultParser parser = new DefaultParser();
                                int rc = ResponseParser.parse(response.getStream(), parser);
                                if (rc == 0) {
                                    // With flag false, a successful call flips stealth: false
                                    // becomes true, true becomes false. A failed call leaves it as
                                    // it was.
                                    boolean stealth = CommonSetting.getInstance().isStealth();
                                    CommonSetting.getInstance().setStealth(!stealth ? true : flag);
                                }
                                MessageDispatcher.getInstance()
                                        .dispatch(new AppMessage(task.getType(), rc, -1, null, null, null));
                                parser.clear();
                                if (response.getConnection() != null) {
                                    response.getConnection().disconnect();
                                }
                                try {
                                    if (response.getStream() != null) {
                                        response.getStream().close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // This type marks itself finished and leaves the queue inside its own
                        // block. The shared step after the switch then repeats both calls on a
                        // task that is already out of the queue.
                        task.setState(ServerTask.STATE_FINISHED);
                        manager.requestQueue.remove(task);
                        break;
                    }
                case 10005067:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        long appId;
                        try {
                            appId = Long.valueOf("MIPAY_APP_ID");
                        } catch (Exception e) {
                            DebugLog.logError("HttpManager", "loginMiPay---appId is error");
                            break;
                        }
                        String url = UrlBuilder.getLoginMiPayUrl(appId, task.getLongArg2(), task.getStringArg2());
                        DebugLog.logDebug("HttpManager", "loginMiPay url==" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            MiPayLoginParser parser = new MiPayLoginParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            parser.clear();
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, 0, null, null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10005903:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = UrlBuilder.getQueryOrderUrl(task.getStringArg(), 50L);
                        DebugLog.logDebug("HttpManager", "queryOrder url==" + url);
                        // Uses requestWithTimeout with 20000 and 60000.
                        HttpStream response = manager.requestWithTimeout(url, task.getType(), null, 20000, 60000);
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            OrderQueryParser parser = new OrderQueryParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            parser.clear();
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, parser.getState(),
                                    Long.toString(parser.getAmount()), null,
                                    null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10006060:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = UrlBuilder.getHornVolumeNumUrl(task.getStringArg());
                        DebugLog.logDebug("HttpManager", "getHornVolumeNumEx url==" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            HornVolumeParser parser = new HornVolumeParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, 0, null, null,
                                    new ArrayList(parser.getList())));
                            parser.clear();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10006105:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = UrlBuilder.getDownloadUserPushUrl();
                        DebugLog.logDebug("HttpManager", "dowloadUserPush url==" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            UserPushParser parser = new UserPushParser(task.getType());
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            parser.clear();
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, 0, null, null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10006106:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        int intArg = task.getIntArg();
                        int intArg2 = task.getIntArg2();
                        String url = UrlBuilder.getUploadUserPushUrl(intArg, intArg2);
                        DebugLog.logDebug("HttpManager", "uploadUserPush url==" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            UserPushParser parser = new UserPushParser(task.getType(), intArg, intArg2);
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            parser.clear();
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, 0, null, null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10007001:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = UrlBuilder.getFeedbackUrl(task.getStringArg(), task.getStringArg2(),
                                task.getIntArg(), (FeedbackInfo) task.getObjectArg());
                        DebugLog.logDebug("HttpManager", "feedback url=" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            DefaultParser parser = new DefaultParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, -1, null, null, null));
                            parser.clear();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 20000002:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String stringArg = task.getStringArg();
                        String stringArg2 = task.getStringArg2();
                        int intArg = task.getIntArg();
                        String url = UrlBuilder.getSpeakToTotalStationUrl(stringArg, stringArg2, intArg);
                        DebugLog.logDebug("HttpManager", "speakToTotalStation url==" + url);
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            TotalStationSpeakParser parser = new TotalStationSpeakParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            parser.clear();
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, intArg, null, null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 20000007:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        long longArg = task.getLongArg();
                        int intArg = task.getIntArg();
                        String stringArg = task.getStringArg();
                        String url = UrlBuilder.getBuyEmoPackageUrl(longArg, intArg);
                        DebugLog.logDebug("HttpManager", "buyMucEmoPackage url==" + url);
                        // Uses requestWithTimeout with 30000 and 60000, the same as the report
                        // types below.
                        HttpStream response = manager.requestWithTimeout(url, task.getType(), null, 30000, 60000);
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            EmoPackageParser parser = new EmoPackageParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            parser.clear();
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, intArg, String.valueOf(parser.getBalance()),
                                    String.valueOf(longArg), stringArg));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 20000008:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = UrlBuilder.getReportUrl((ReportInfo) task.getObjectArg());
                        DebugLog.logDebug("HttpManager", "reportEx url==" + url);
                        HttpStream response = manager.requestWithTimeout(url, task.getType(), null, 30000, 60000);
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            DefaultParser parser = new DefaultParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            parser.clear();
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, -1, null, null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 20000009:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = UrlBuilder.getReportResultUrl(task.getLongArg(), task.getIntArg2());
                        DebugLog.logDebug("HttpManager", "getReportResult url==" + url);
                        HttpStream response = manager.requestWithTimeout(url, task.getType(), null, 30000, 60000);
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            ReportResultParser parser = new ReportResultParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            parser.clear();
                            MessageDispatcher.getInstance()
                                    .dispatch(new AppMessage(task.getType(), rc, -1, null, null, parser.getResult()));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 40000012:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String stringArg = task.getStringArg();
                        String url = UrlBuilder.getSetPasswordUrl(stringArg);
                        DebugLog.logDebug("HttpManager", "set psw");
                        HttpStream response = manager.request(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            DefaultParser parser = new DefaultParser();
                            int rc = ResponseParser.parse(response.getStream(), parser);
                            MessageDispatcher.getInstance().send(new AppMessage(task.getType(), rc, -1, stringArg, null, null));
                            parser.clear();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Every type, including unknown ones, ends here: the task is marked finished and
            // leaves the queue whether or not the request ran or returned a response.
            task.setState(ServerTask.STATE_FINISHED);
            manager.requestQueue.remove(task);
        } else {
            // Removing before adding keeps the task in the queue only once, at its tail rather
            // than its old place.
            manager.requestQueue.remove(task);
            task.setState(ServerTask.STATE_WAITING);
            manager.requestQueue.add(task);
        }
    }

}
