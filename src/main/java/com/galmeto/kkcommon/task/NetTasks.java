/*
 * Static entry points that pair each HttpTask subclass with the callback that handles its result,
 * then hand the task to the TaskManager singleton. Results return later on those callbacks, which
 * post AppMessages through MessageDispatcher instead of returning values here. buildMeShowUrl
 * assembles the MeShow request parameters from CommonSetting into a JSON object that MeShowTask
 * uses as its URL.
 */
package com.galmeto.kkcommon.task;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务的工厂类,可获取预置的各类任务。
 */
public final class NetTasks {

    /**
     * 提交获取3G号码的任务.
     */
    public static void checkMobileNumber() {
        // TokenSaveCallback may store the mobile URL in CommonSetting before posting its message.
        final Uni3GMobTask task = new Uni3GMobTask(new TokenSaveCallback());
        TaskManager.getInstance().addTask(task);
    }

    /**
     * 提交查询网络用户信息的任务.
     */
    public static void checkNetUser(final String realUrl) {

        // realUrl reaches the task as netUser and is passed to ApiUrlBuilder.getMeShowUrl when the
        // URL is built.
        final Uni3GNetUserTask task = new Uni3GNetUserTask(new PostResultCallback(), realUrl);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * 请求获取MeShowUrl地址.
     * 
     * @param nickname 用户在微博中的名字
     */
    public static void requestMeShowUrl(final String nickname) {
        // The nickname goes to both the task, for the URL, and the callback, so the posted message
        // carries the name that was requested.
        final MeShowTask task = new MeShowTask(new NicknameCallback(nickname), nickname);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * Each failure is caught locally, so this method always returns a URL; a failed step only
     * leaves keys out of the JSON.
     */
    static String buildMeShowUrl(final String nickname) {
        final JSONObject object = new JSONObject();

        try {
            object.put("a", ChatRoomConfig.chatMode);
            try {
                // Nested try: if the device info is not numeric, only the "c" key is skipped and
                // the later keys are still added.
                object.put("c", Integer.valueOf(CommonSetting.getInstance().getDeviceInfo()));
            } catch (final NumberFormatException e) {
                e.printStackTrace();
            }
            object.put("FuncTag", 10001015);
            object.put("platform", 2);
            object.put("userId", CommonSetting.getInstance().getProfileUserId());
            object.put("token", CommonSetting.getInstance().getSessionToken());
            object.put("uuid", CommonSetting.getInstance().getWeiboUid());
            // Only the nickname value is URL-encoded, UTF-8, so "a b" is stored as "a+b". A null
            // or empty nickname leaves the key out and is just logged.
            if (!TextUtils.isEmpty(nickname)) {
                try {
                    object.put("nickname", URLEncoder.encode(nickname, "UTF-8"));
                } catch (final UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            } else {
                DebugLog.logError("TAG", "get weibo name is null or empty....");
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        // The JSON text from toString is appended as is after "?parameter=", with no further
        // encoding of braces or quotes.
        return "http://api.showlive.example:8080/meShow/entrance" + "?parameter=" + object.toString();
    }
}
