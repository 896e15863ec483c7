/*
 * Builds request URLs for one fixed entrance endpoint. Each public method fills a JSONObject with
 * a FuncTag number that differs per request plus its arguments, then appends the JSON text after
 * ?parameter= without escaping it as a whole. Most builders add a=8 and c, the channel, and many
 * add the userId and token; these are read from PluginManager at call time. A JSONException is
 * only printed, and the URL is still returned with the keys put before the failure.
 * buildVersionUrl is the one signed request and goes through buildSignedUrl.
 */
package com.galmeto.kkplugin.http;

import android.text.TextUtils;

import com.galmeto.engine.utils.EncodeString;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.ReleaseConfig;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.model.DeviceInfo;
import com.galmeto.kkplugin.util.PluginUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameUrlBuilder {

    /**
     * Game list request with the current user's id and token; if getToken returns null, put
     * removes the token key, so the URL simply lacks it.
     */
    public static String buildGameListUrl() {
        JSONObject params = new JSONObject();
        try {
            params.put("FuncTag", 30030002);
            params.put("platform", 2);
            params.put("userId", PluginManager.getInstance().getUserId());
            params.put("token", PluginManager.getInstance().getToken());
            params.put("a", 8);
            params.put("c", PluginManager.getInstance().getChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

    /**
     * Builds the plain text a:8c:<channel>, then deviceUId:<id> when present, then
     * FuncTag:40000005platform:2version:, with names and values run together. It hashes that text
     * with EncodeString.EncodeMD5 and the version text, and the result goes in sv. For example,
     * channel abc, no device id and version 3 give the input
     * a:8c:abcFuncTag:40000005platform:2version: together with "3". Any change to these pieces or
     * their order changes sv.
     */
    private static String buildSignedUrl(int version) {
        String url = "a:8c:" + PluginManager.getInstance().getChannel();
        // When getDeviceId returns null, the deviceUId piece is left out of the digest input, and
        // putting null below removes the key from the JSON, so both agree.
        if (PluginUtil.getDeviceId() != null) {
            url = url + "deviceUId:" + PluginUtil.getDeviceId();
        }
        url = url + "FuncTag:40000005platform:2version:";
        // The digest text ends at version:, and the number itself is passed separately as the
        // second argument.
        url = EncodeString.EncodeMD5(url, version+"");
        JSONObject params = new JSONObject();
        try {
            params.put("a", 8);
            params.put("c", PluginManager.getInstance().getChannel());
            params.put("deviceUId", PluginUtil.getDeviceId());
            params.put("FuncTag", 40000005);
            params.put("platform", 2);
            params.put("version", version);
            params.put("sv", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

    /**
     * Public entry to the signed version request; it adds nothing to buildSignedUrl.
     */
    public static String buildVersionUrl(int version) {
        return buildSignedUrl(version);
    }

    /**
     * userId comes from the caller rather than PluginManager, and no token is sent.
     */
    public static String buildPagedUrl(int funcTag, long userId, int pageIndex) {
        JSONObject params = new JSONObject();
        try {
            params.put("a", 8);
            params.put("c", PluginManager.getInstance().getChannel());
            params.put("FuncTag", funcTag);
            params.put("platform", 2);
            params.put("userId", userId);
            params.put("pageIndex", pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

    /**
     * The caller supplies the version fields, and versionName goes into the JSON without URL
     * encoding.
     */
    public static String buildUpgradeUrl(int versionCode, String versionName, int sdkVersion) {
        JSONObject params = new JSONObject();
        try {
            params.put("a", 8);
            params.put("c", PluginManager.getInstance().getChannel());
            params.put("FuncTag", 10007002);
            params.put("platform", 2);
            params.put("versionCode", versionCode);
            params.put("versionName", versionName);
            params.put("sdkVersion", sdkVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

    /**
     * Follow request for one id, sent with the current user's id and token; buildCancelFollowUrl
     * is its counterpart.
     */
    public static String buildFollowUrl(long followedIds) {
        JSONObject params = new JSONObject();
        try {
            params.put("a", 8);
            params.put("c", PluginManager.getInstance().getChannel());
            params.put("FuncTag", 10003001);
            params.put("platform", 2);
            params.put("userId", PluginManager.getInstance().getUserId());
            params.put("token", PluginManager.getInstance().getToken());
            params.put("followedIds", followedIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

    /**
     * Sends only fields that differ from what PluginManager holds. The alias becomes nickname when
     * non-empty and not equal to the current nickname. Status becomes gender and guard level
     * becomes city, each when not -1 and different from the stored value. The avatar becomes photo
     * whenever non-empty. A null profile throws inside the try and is caught by the catch of
     * Exception, leaving only the base keys put before it.
     */
    public static String buildUpdateProfileUrl(UserProfile profile) {
        JSONObject params = new JSONObject();
        try {
            params.put("a", 8);
            params.put("c", PluginManager.getInstance().getChannel());
            params.put("FuncTag", 10005002);
            params.put("platform", 2);
            params.put("userId", PluginManager.getInstance().getUserId());
            params.put("token", PluginManager.getInstance().getToken());
            if (!TextUtils.isEmpty(profile.getAlias())
                    && !profile.getAlias().equals(
                    PluginManager.getInstance().getNickname())) {
                try {
                    if (!TextUtils.isEmpty(profile.getAlias())) {

                        // Double quotes are backslash-escaped before URL encoding, so a"b is sent
                        // as a%5C%22b.
                        String nicknameString = profile.getAlias()
                                .replace("\"", "\\\"");
                        DebugLog.logDebug("request", "nickname = " + nicknameString);
                        params.put("nickname",
                                URLEncoder.encode(nicknameString, "UTF-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (profile.getStatus() != -1
                    && profile.getStatus() != PluginManager.getInstance()
                    .getGender()) {
                params.put("gender", profile.getStatus());
            }
            if (profile.getGuardLevel() != -1
                    && profile.getGuardLevel() != PluginManager.getInstance()
                    .getCity()) {
                params.put("city", profile.getGuardLevel());
            }
            if (!TextUtils.isEmpty(profile.getAvatar())) {
                params.put("photo", profile.getAvatar());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

    /**
     * Device report. The token is added only when non-empty. After toString, every space in the
     * JSON text is replaced by %20, which no other builder does, so a model A1 B arrives as
     * A1%20B.
     */
    public static String buildDeviceInfoUrl(DeviceInfo deviceInfo) {
        JSONObject params = new JSONObject();
        try {
            params.put("a", 8);
            params.put("c", PluginManager.getInstance().getChannel());
            params.put("FuncTag", 10007003);
            params.put("platform", 2);
            params.put("userId", PluginManager.getInstance().getUserId());
            if (!TextUtils.isEmpty(PluginManager
                    .getInstance().getToken())) {
                params.put("token", PluginManager
                        .getInstance().getToken());
            }
            params.put("imei", deviceInfo.imei);
            params.put("ipSource", deviceInfo.ipSource);
            params.put("ipVersion", deviceInfo.ipVersion);
            params.put("model", deviceInfo.model);
            params.put("release", deviceInfo.release);
            params.put("screenHeight", deviceInfo.screenHeight);
            params.put("screenWidth", deviceInfo.screenWidth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString().replaceAll(" ", "%20");
    }

    /**
     * Sends only FuncTag, uuid, a and c; there is no user id, token or platform.
     */
    public static String buildUuidUrl(String uuid) {
        JSONObject params = new JSONObject();
        try {
            params.put("FuncTag", 10001055);
            params.put("uuid", uuid);
            params.put("a", 8);
            params.put("c", PluginManager.getInstance().getChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

    /**
     * Poster and theme are URL-encoded and added only when non-empty, and nextstarttime only when
     * non-zero. An UnsupportedEncodingException keeps the keys put before it.
     */
    public static String buildRoomUpdateUrl(String roomPoster, String roomTheme, long nextStartTime) {
        JSONObject params = new JSONObject();
        try {
            params.put("FuncTag", 30040001);
            params.put("platform", 2);
            params.put("a", 8);
            params.put("c", PluginManager.getInstance().getChannel());
            params.put("userId", PluginManager.getInstance().getUserId());
            params.put("token", PluginManager.getInstance().getToken());
            if (!TextUtils.isEmpty(roomPoster)) {
                params.put("roomPoster", URLEncoder.encode(roomPoster, "UTF-8"));
            }
            if (!TextUtils.isEmpty(roomTheme)) {
                params.put("roomTheme", URLEncoder.encode(roomTheme, "UTF-8"));
            }
            if (nextStartTime != 0) {
                params.put("nextstarttime", nextStartTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException ue) {
            ue.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

    /**
     * Request for the current user's info, with no platform key.
     */
    public static String buildUserInfoUrl() {
        JSONObject params = new JSONObject();
        try {
            params.put("a", 8);
            params.put("c", PluginManager.getInstance().getChannel());
            params.put("FuncTag", 10001025);
            params.put("userId", PluginManager.getInstance().getUserId());
            params.put("token", PluginManager.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

    /**
     * The encoding failure is caught inside, so the keys already put are kept.
     */
    public static String buildRoomThemeUrl(String roomTheme) {
        JSONObject params = new JSONObject();
        try {
            params.put("FuncTag", 10005055);
            params.put("a", 8);
            params.put("c", PluginManager.getInstance().getChannel());
            params.put("platform", 2);
            params.put("token", PluginManager.getInstance().getToken());
            params.put("userId", PluginManager.getInstance().getUserId());
            if (!TextUtils.isEmpty(roomTheme)) {
                try {
                    params.put("roomTheme", URLEncoder.encode(roomTheme, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

    /**
     * Room info by roomId, with no channel, user id or token.
     */
    public static String buildRoomInfoUrl(int roomId) {
        JSONObject params = new JSONObject();
        try {
            params.put("FuncTag", 30040011);
            params.put("platform", 2);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

    /**
     * Counterpart to buildFollowUrl: cancels following canceledId for the current user.
     */
    public static String buildCancelFollowUrl(long canceledId) {
        JSONObject params = new JSONObject();
        try {
            params.put("a", 8);
            params.put("c", PluginManager.getInstance().getChannel());
            params.put("FuncTag", 10003002);
            params.put("platform", 2);
            params.put("userId", PluginManager.getInstance().getUserId());
            params.put("token", PluginManager.getInstance().getToken());
            params.put("canceledId", canceledId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

    /**
     * Room list request that carries userId but no token.
     */
    public static String buildRoomListUrl() {
        JSONObject params = new JSONObject();
        try {
            params.put("FuncTag", 30040002);
            params.put("platform", 2);
            params.put("a", 8);
            params.put("c", PluginManager.getInstance().getChannel());
            params.put("userId", PluginManager.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

    /**
     * Sends only FuncTag and roomId.
     */
    public static String buildRoomStatusUrl(int roomId) {
        JSONObject params = new JSONObject();
        try {
            params.put("FuncTag", 80010201);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

    /**
     * ReleaseConfig.useTestRoomApi is read on each call to choose between two FuncTag values; only
     * the token is sent, not the userId.
     */
    public static String buildEnterRoomUrl(long roomId) {
        JSONObject params = new JSONObject();
        try {
            if (ReleaseConfig.useTestRoomApi) {
                params.put("FuncTag", 10001053);
            } else {
                params.put("FuncTag", 10001052);
            }

            params.put("roomId", roomId);
            params.put("token", PluginManager.getInstance().getToken());
            params.put("a", 8);
            params.put("c", PluginManager.getInstance().getChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

    /**
     * Carries only FuncTag, userId and token; there is no a, c or platform.
     */
    public static String buildRoomStopUrl() {
        JSONObject params = new JSONObject();
        try {
            params.put("FuncTag", 30040005);
            params.put("userId", PluginManager.getInstance().getUserId());
            params.put("token", PluginManager.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

    /**
     * Photo request for picId with the current user's id and token.
     */
    public static String buildPhotoUrl(int picId) {
        JSONObject params = new JSONObject();
        try {
            params.put("FuncTag", 30040006);
            params.put("userId", PluginManager.getInstance().getUserId());
            params.put("token", PluginManager.getInstance().getToken());
            params.put("picId", picId);
            params.put("a", 8);
            params.put("c", PluginManager.getInstance().getChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

    /**
     * userId is always put, while token is put only when non-null.
     */
    public static String buildSessionUrl() {
        JSONObject params = new JSONObject();
        try {
            params.put("FuncTag", 60001004);
            params.put("userId", PluginManager.getInstance().getUserId());
            if (PluginManager.getInstance().getToken() != null) {
                params.put("token", PluginManager.getInstance().getToken());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.example:8080/game/entrance?parameter=" + params.toString();
    }

}
